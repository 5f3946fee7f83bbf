/*
 * Region lookups: the description for one id, and the regions in the current language that have at
 * least one recipe through regione_ricetta, grouped so each description appears once.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.model.data.Regione;

public class RegioneModel extends Model {
	
	public String getRegioneById(int idRegione) {
		// Returns an empty string when the id has no row. This lookup does not filter by language,
		// and only the first row is read.
		String regione = "";
		Cursor cursor = getDatabase().rawQuery("SELECT descrizione FROM regione WHERE id_regione= ?", new String[]{""+idRegione});
		if (cursor.moveToNext()) {
			regione = new String(cursor.getString(0)); 
		}
		cursor.close();
		return regione;
	}

	public Regione[] getRegioni() {
		Cursor cursor = getDatabase().rawQuery("SELECT * FROM regione JOIN regione_ricetta using(id_regione) WHERE regione.id_lingua = ? GROUP BY descrizione",new String[]{getIdLingua()});
		// The array is sized from the row count and filled by stepping the cursor once per slot.
		int numregioni = cursor.getCount();
		Regione regioni[] = new Regione[numregioni];
		for (int j = 0; j < numregioni; j++) {
			cursor.moveToNext();
			regioni[j] = new Regione(cursor);
		}
		cursor.close();
		return regioni;
	}
}
