/*
 * Holds one ingredient line of a recipe, read from a cursor's current row, with an optional
 * alternative ingredient and attribute beside quantity and unit.
 */
package com.quavivia.model.data;

import android.database.Cursor;

public class IngredientiRicetta 
{
	public String idIngrediente;
	public String idIngredienteAlternativo;
	public String attributo;
	public String attributoAlternativo;
	public String idRicetta;
	
	public float quantita;
	
	public String unita;
	
	public String nome;
	
	public IngredientiRicetta(Cursor cursor)
	{
		idIngrediente = cursor.getString(cursor.getColumnIndex("id_ingrediente"));
		idIngredienteAlternativo = cursor.getString(cursor.getColumnIndex("id_ingrediente_alternativo"));
		attributo = cursor.getString(cursor.getColumnIndex("attributo"));
		attributoAlternativo = cursor.getString(cursor.getColumnIndex("attributo_alternativo"));
		
		idRicetta = cursor.getString(cursor.getColumnIndex("id_ricetta"));
		quantita = cursor.getFloat(cursor.getColumnIndex("quantita"));
		unita = cursor.getString(cursor.getColumnIndex("unita"));
		nome = cursor.getString(cursor.getColumnIndex("nome"));	
	}

	/**
	 * Adds the attribute after a space only when it is neither null nor empty: nome "burro" with
	 * attributo "fuso" gives "burro fuso", with a null attributo just "burro".
	 */
	public String getConcatNomeAttributo() 
	{
		return (nome + (((attributo == null) || "".equals(attributo)) ? "" : (" "+attributo)));
	}
}
