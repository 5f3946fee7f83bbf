/*
 * Holds one pasta shape read from a cursor's current row, or just an id via the string
 * constructor.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class Pasta 
{
	public String idPasta;
	
	public String nome;
	public int ricetteAssociate;
	
	public String image;
	public int tempoCottura;
	
	public boolean timerAvailable;
	
	public String idLinea;
	
	public Pasta(Cursor cursor)
	{
		idPasta = cursor.getString(cursor.getColumnIndex("id_pasta"));
		tempoCottura = cursor.getInt(cursor.getColumnIndex("tempocottura"));
		nome = cursor.getString(cursor.getColumnIndex("nome"));
		// The image column must be non-null; it is lowercased, with hyphens, spaces and
		// apostrophes turned into underscores, so "Penne Rigate-2" becomes "penne_rigate_2".
		image = cursor.getString(cursor.getColumnIndex("image")).toLowerCase().replace('-', '_').replace(' ', '_').replace("'", "_");
		ricetteAssociate = cursor.getInt(cursor.getColumnIndex("ricette_associate"));
		
		// True only when timer_available is exactly 1.
		timerAvailable = (1 == cursor.getInt(cursor.getColumnIndex("timer_available")));
		
		// getColumnIndex returns -1 when the query did not select id_linea, which leaves idLinea
		// null.
		final int cid = cursor.getColumnIndex("id_linea");
		if(cid >= 0)
		{
			idLinea = cursor.getString(cid); 
		}
		else
		{
			idLinea = null;
		}
	}
	
	public Pasta(final String idPasta)
	{
		this.idPasta = idPasta;
	}

	
}
