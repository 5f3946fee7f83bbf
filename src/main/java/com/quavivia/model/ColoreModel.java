/*
 * Loads every row of the colore table into an array of Colore objects, sizing the array from the
 * cursor's row count and building one object per row.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.model.data.Colore;

/**
 * In questa classe vengono definiti solo i methods di accesso ai dati
 * @see Colore
 */
public class ColoreModel extends Model {

    public Colore[] getColori() {
        Colore[] colori;

        Cursor cursor = getDatabase().rawQuery("SELECT * FROM colore", null);

        int numcolori = cursor.getCount();

        colori = new Colore[numcolori];

        for (int j = 0; j < numcolori; j++) {
            cursor.moveToNext();
            colori[j] = new Colore(cursor);
        }

        cursor.close();

        return colori;
    }

}
