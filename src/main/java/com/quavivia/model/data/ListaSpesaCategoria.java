/*
 * Holds one shopping-list category row with its id and language, read from a cursor's current row
 * or left empty by the no-argument constructor.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class ListaSpesaCategoria {
	public int _id;
	
	public String categoria;
	public String id_lingua;
	
	public ListaSpesaCategoria(Cursor cursor)
	{
		_id = cursor.getInt(cursor.getColumnIndex("_id"));
		categoria = cursor.getString(cursor.getColumnIndex("categoria"));
		id_lingua = cursor.getString(cursor.getColumnIndex("id_lingua"));
	}
	
	public ListaSpesaCategoria() 
	{
		
	}
	
	
}
