/*
 * Reads pasta rows for the current language, joined with lineadipasta_pasta so that each row also
 * carries its line id. Lookups go by line, by pasta id, by the timer flag, or by recipe. The
 * recipe lookup finds the recipe's default pasta id and then loads that pasta through the shared
 * PastaModel's getPasta.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.model.data.Pasta;

import java.util.ArrayList;
import java.util.Vector;

public class PastaModel extends Model {
	public Vector<Pasta> getPaste(String idLineaPasta) {
		Vector<Pasta> paste = new Vector<Pasta>();
		// Keeps only pastas with at least one associated recipe and sorts names without regard to
		// case.
		Cursor cursor = getDatabase().rawQuery("SELECT p.*,ldp.id_linea FROM pasta p, lineadipasta_pasta ldp "
				+ " WHERE p.id_pasta = ldp.id_pasta"
				+ " AND ldp.id_linea = ?"
				+ " AND p.ricette_associate > 0"
				+ " AND id_lingua = ?"
				+ " ORDER BY upper(nome)",new String[]{idLineaPasta,getIdLingua()});
		while (cursor.moveToNext()) {
			paste.addElement(new Pasta(cursor));
		}
		cursor.close();
		return paste;
	}
	
	/**
	 * The join yields one row per line the pasta belongs to, and only the first row is read. Null
	 * when the pasta has no row in the current language.
	 */
	public Pasta getPasta(String idPasta) {
		Pasta pasta = null;
		Cursor cursor = getDatabase().rawQuery("SELECT p.*,ldp.id_linea FROM pasta p,"
				+ "lineadipasta_pasta ldp "
				+ "WHERE p.id_pasta = ldp.id_pasta "
				+ "AND p.id_pasta = ? "
				+ "AND p.id_lingua = ? ",new String[]{idPasta,getIdLingua()});
		if (cursor.moveToNext())
			pasta = new Pasta(cursor);
		cursor.close();
		return pasta;
	}
	
	public ArrayList<String> getPasteTitle(String idLineaPasta) {
		ArrayList<String> paste = new ArrayList<String>();
		Cursor cursor = getDatabase().rawQuery("SELECT p.*,ldp.id_linea FROM pasta p, lineadipasta_pasta ldp "
				+ "WHERE p.id_pasta = ldp.id_pasta "
				+ "AND ldp.id_linea = ? "
				+ "AND p.id_lingua = ?",new String[]{idLineaPasta,getIdLingua()});
		while (cursor.moveToNext()) {
			// Column 0 is the first column of p.*, so the list holds that column's value for each
			// row.
			paste.add(cursor.getString(0));
		}
		cursor.close();
		return paste;
	}
	
	public Pasta getIdPastaByIdRicetta(String id_ricetta) {
		// def = 1 picks the recipe's default pasta, and only the first such row is used. The
		// result is null when there is no default or when getPasta finds no row in the current
		// language.
		Cursor cursor = getDatabase().rawQuery("SELECT p.id_pasta FROM pasta_ricetta p WHERE p.id_ricetta = ? AND def = 1", new String[] { id_ricetta });
		Pasta pasta = null;
		if (cursor.moveToNext()) {
			pasta = IPastaCommons.getCommons().getPastaModel().getPasta(cursor.getString(0));
		}
		cursor.close();
		return pasta;
	}
	
	public ArrayList<Pasta> getPasteByTimerAvailable() {
		ArrayList<Pasta> paste = new ArrayList<Pasta>();
		// A pasta belonging to several lines appears once per line.
		Cursor cursor = getDatabase().rawQuery(
				"SELECT p.*,ldp.id_linea FROM pasta p,lineadipasta_pasta ldp WHERE p.id_pasta = ldp.id_pasta AND p.timer_available = 1 AND p.id_lingua = ? ORDER BY p.nome",
				new String[] { getIdLingua() });
		while (cursor.moveToNext()) {
			paste.add(new Pasta(cursor));
		}
		cursor.close();
		return paste;
	}
	
}
