/*
 * Reuses RecipeListActivity's behaviour unchanged as a separately named activity.
 */
package com.quavivia.ipasta;

public class RecipeListPreferitiActivity extends RecipeListActivity  
{
	
}
