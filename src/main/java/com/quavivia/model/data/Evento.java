/*
 * Holds an event id and description, built from the current row of a cursor with id_evento and
 * descrizione columns or from given values.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class Evento {

	public String idEvento;
	public String descrizione;
	
	public Evento(Cursor cursor) 
	{
		idEvento = cursor.getString(cursor.getColumnIndex("id_evento"));
		descrizione = cursor.getString(cursor.getColumnIndex("descrizione"));
	}
	
	public Evento(final String idEvento, final String descrizione)
	{
		this.idEvento = idEvento;
		this.descrizione = descrizione;
	}

}
