/*
 * Holds one colour row, read from a cursor's current row.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class Colore
{
	public int idColore;
	public String colore;

	public Colore(Cursor cursor)
	{
		idColore = cursor.getInt(cursor.getColumnIndex("id_colore"));
		colore = cursor.getString(cursor.getColumnIndex("colore"));
	}

}
