/*
 * Holds a region id, description and language, built from a cursor's current row or from given
 * values.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class Regione
{
	public int idRegione;
	public String descrizione;
	public String idLingua;

	public Regione(Cursor cursor)
	{
		idRegione = cursor.getInt(cursor.getColumnIndex("id_regione"));
		descrizione = cursor.getString(cursor.getColumnIndex("descrizione"));
		idLingua = cursor.getString(cursor.getColumnIndex("id_lingua"));
	}

	public Regione(int idRegione, String descrizione, String idLingua)
	{
		this.idRegione = idRegione;
		this.descrizione = descrizione;
		this.idLingua = idLingua;
	}
}
