/*
 * Reads the events of the current language, sorted by descrizione, into an array of Evento
 * objects.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.model.data.Evento;

/**
 * In questa classe vengono definiti solo i methods di accesso ai dati
 * @see Evento
 */
public class EventoModel extends Model {

    public Evento[] getEventi() {
        Evento[] eventi;

        Cursor cursor = getDatabase().rawQuery("SELECT * FROM evento" +
                                                       " WHERE id_lingua = ?" +
                                                       " ORDER BY descrizione",
                                               new String[]{ getIdLingua() });

        int numeventi = cursor.getCount();

        // The array is sized from getCount, so each moveToNext in the loop lands on the next row
        // and fills exactly that many slots; an empty result gives an empty array.
        eventi = new Evento[numeventi];

        for (int j = 0; j < numeventi; j++) {
            cursor.moveToNext();
            eventi[j] = new Evento(cursor);
        }

        cursor.close();

        return eventi;
    }

}
