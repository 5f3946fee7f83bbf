/*
 * Holds one recipe with its nutrition values and ordered step texts, read from a cursor row that
 * must carry both ricetta and nutrizionale columns. The id-only constructor is what RicettaModel
 * uses for its "-1" placeholders. Steps arrive separately through setPassi, and the class is
 * Serializable.
 */
package com.quavivia.model.data;

import android.database.Cursor;

import java.io.Serializable;

public class Ricetta implements Serializable
{
	/**
	 * Keeping this fixed lets serialized recipes be read back after compatible class changes.
	 */
	private static final long serialVersionUID = -456313600507835211L;

	public String idRicetta;
	public int idGrado;
	public int porzioni;
	public int kjoule;
	public int kcal;
	public int tempoPreparazione;
	public float grassi;
	public float proteine;
	public float carboidrati;
	public float fibre;
	public float sodio;
	public float colesterolo;
	
	public String titolo;
	public String imgSmall;
	public String descrizione;
	public String vino;
	public String note;
	/**
	 * Not read from the cursor, so it stays 0 until assigned.
	 */
	public int rank;

	/**
	 * Step descriptions in the order of the cursor given to setPassi; null when that cursor had no
	 * rows.
	 */
	public String[] passi;

	public Ricetta(final String idRicetta)
	{
		this.idRicetta = idRicetta;
		this.rank=0;
	}

	public Ricetta(Cursor cursor)
	{
		idRicetta = cursor.getString(cursor.getColumnIndex("id_ricetta"));
		idGrado = cursor.getInt(cursor.getColumnIndex("id_grado"));
		porzioni = cursor.getInt(cursor.getColumnIndex("porzioni"));	

		kjoule = cursor.getInt(cursor.getColumnIndex("kjoule"));
		kcal = cursor.getInt(cursor.getColumnIndex("kcal"));
		tempoPreparazione = cursor.getInt(cursor.getColumnIndex("tempoPreparazione"));

		grassi = cursor.getFloat(cursor.getColumnIndex("grassi"));
		proteine = cursor.getFloat(cursor.getColumnIndex("proteine"));
		carboidrati = cursor.getFloat(cursor.getColumnIndex("carboidrati"));
		fibre = cursor.getFloat(cursor.getColumnIndex("fibre"));
		sodio = cursor.getFloat(cursor.getColumnIndex("sodio"));
		colesterolo = cursor.getFloat(cursor.getColumnIndex("colesterolo"));
		
		
		titolo = cursor.getString(cursor.getColumnIndex("titolo"));
		imgSmall = cursor.getString(cursor.getColumnIndex("img_small"));

		descrizione = cursor.getString(cursor.getColumnIndex("descrizione"));
		vino = cursor.getString(cursor.getColumnIndex("vino"));

		note = cursor.getString(cursor.getColumnIndex("note"));
	}


	/**
	 * Recipes are equal when their ids match, with two null ids counting as equal; every other
	 * field is ignored, so any two "-1" placeholders are equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		Ricetta ricetta = (Ricetta)obj;
		return idRicetta == null ? ricetta.idRicetta == null : idRicetta.equals(ricetta.idRicetta);
	}

	/**
	 * Advances with moveToNext from the cursor's current position, so it expects a fresh cursor
	 * still before its first row; each row's descrizione fills the next slot, and an empty cursor
	 * leaves passi unchanged.
	 */
	public void setPassi(Cursor cursor)
	{		
		int cursorCount = cursor.getCount();
		if (cursorCount!=0) 
		{
			passi = new String[cursorCount];
			int i = 0;
			while (cursor.moveToNext())
			{			
				passi[i++] =  cursor.getString(cursor.getColumnIndex("descrizione"));
			}	
		}
	}

}
