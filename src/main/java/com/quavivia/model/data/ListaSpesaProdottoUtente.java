/*
 * Holds one product row with its name, language and unit, read from a cursor's current row or left
 * empty by the no-argument constructor.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class ListaSpesaProdottoUtente {
	public int _id;
	
	public String nome;
	public String id_lingua;
	
	public String unita;
	
	public ListaSpesaProdottoUtente(Cursor cursor)
	{
		_id = cursor.getInt(cursor.getColumnIndex("_id"));
		nome = cursor.getString(cursor.getColumnIndex("nome"));
		id_lingua = cursor.getString(cursor.getColumnIndex("id_lingua"));
		unita = cursor.getString(cursor.getColumnIndex("unita"));
	}
	
	public ListaSpesaProdottoUtente() 
	{
		
	}

}
