/*
 * Holds a recipe's class link (recipe id, class id and class name), built from a cursor row or
 * from an id pair that leaves the name null.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class RicettaClasse
{
	public String idRicetta;
	
	public int idClasse;
	
	public String classe;
	
	public RicettaClasse(Cursor cursor)
	{
		idRicetta = cursor.getString(cursor.getColumnIndex("id_ricetta"));
		idClasse = cursor.getInt(cursor.getColumnIndex("id_classe"));	
		classe = cursor.getString(cursor.getColumnIndex("classe"));	
	}
	
	public RicettaClasse(final String idRicetta, final int idClasse)
	{
		this.idRicetta = idRicetta;
		this.idClasse = idClasse;
	}
	
	/**
	 * Equality looks only at the class name; recipe and class ids are ignored.
	 */
	public boolean equals(Object obj) 
	{		
		return ((RicettaClasse)obj).classe.equals(classe);
	}
	
	public byte[] toByteArray()
	{
		return null;
	}

}
