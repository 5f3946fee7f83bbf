/*
 * Holds one pasta line row read from a cursor's current row.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class LineaDiPasta 
{
	public String idLinea;
	
	public String nome;
	public String payoff;
	public String image;
	/**
	 * Filled from the fontsize column.
	 */
	public int spFontSize;
	
	public LineaDiPasta(Cursor cursor)
	{
		idLinea = cursor.getString(cursor.getColumnIndex("id_linea"));
		nome = cursor.getString(cursor.getColumnIndex("nome"));
		payoff = cursor.getString(cursor.getColumnIndex("payoff"));
		image = cursor.getString(cursor.getColumnIndex("image"));
		spFontSize = cursor.getInt(cursor.getColumnIndex("fontsize"));
	}
}
