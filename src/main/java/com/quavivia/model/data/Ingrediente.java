/*
 * Holds one ingredient row, copying id_ingrediente, nome and classe from the cursor's current row.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class Ingrediente
{
	public String idIngrediente;
	
	public String nome;
	public String classe;
	
	public Ingrediente(Cursor cursor)
	{
		idIngrediente = cursor.getString(cursor.getColumnIndex("id_ingrediente"));
		nome = cursor.getString(cursor.getColumnIndex("nome"));
		classe = cursor.getString(cursor.getColumnIndex("classe"));
	}
}
