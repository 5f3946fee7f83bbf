/*
 * Holds one shopping-list row read from a cursor's current row, or an empty item from the
 * no-argument constructor for the caller to fill.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class ListaSpesa {
	public int _id;
	public String tipoProdotto;
	public boolean acquistato;
	
	public String nome;
	public String id_lingua;
	
	public String unita;
	/**
	 * Kept as text, not parsed as a number.
	 */
	public String quantita;
	
	public ListaSpesa(Cursor cursor)
	{
		_id = cursor.getInt(cursor.getColumnIndex("_id"));
		tipoProdotto = cursor.getString(cursor.getColumnIndex("tipo_prodotto"));
		// Only a stored value of exactly 1 counts as bought; 0 or any other number gives false.
		acquistato = ((1 == cursor.getInt(cursor.getColumnIndex("acquistato"))) ? true : false);

		nome = cursor.getString(cursor.getColumnIndex("nome"));
		id_lingua = cursor.getString(cursor.getColumnIndex("id_lingua"));
		unita = cursor.getString(cursor.getColumnIndex("unita"));
		quantita = cursor.getString(cursor.getColumnIndex("quantita"));
	}
	
	
	public ListaSpesa() 
	{
		
	}

}
