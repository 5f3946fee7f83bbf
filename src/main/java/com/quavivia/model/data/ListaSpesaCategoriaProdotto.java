/*
 * Holds one product of a shopping-list category, read from a cursor's current row with name,
 * language and category text, or left empty by the no-argument constructor.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class ListaSpesaCategoriaProdotto {
	public int _id;
	
	public String nome;
	public String id_lingua;
	
	public String categoria;
	
	public ListaSpesaCategoriaProdotto(Cursor cursor)
	{
		_id = cursor.getInt(cursor.getColumnIndex("_id"));
		nome = cursor.getString(cursor.getColumnIndex("nome"));
		id_lingua = cursor.getString(cursor.getColumnIndex("id_lingua"));
		categoria = cursor.getString(cursor.getColumnIndex("categoria"));
	}
	
	public ListaSpesaCategoriaProdotto() 
	{
		
	}

}
