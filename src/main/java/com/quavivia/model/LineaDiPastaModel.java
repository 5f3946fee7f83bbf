/*
 * Returns the pasta lines of the current language that have a positive priority and at least one
 * associated recipe, ordered by ascending priority, in an array sized from the cursor's row count.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.model.data.LineaDiPasta;

public class LineaDiPastaModel extends Model {

    /* Restituisce il vettore delle linee di pasta ordinate per priority */
    public LineaDiPasta[] getLinee() {
        LineaDiPasta[] paste;

        Cursor cursor = getDatabase().rawQuery("SELECT * FROM lineadipasta WHERE priority > 0 AND id_lingua = ? AND ricette_associate > 0 ORDER BY priority",
                                               new String[]{ getIdLingua() });

        int numlinee = cursor.getCount();

        paste = new LineaDiPasta[numlinee];

        int j = 0;
        while (cursor.moveToNext()) {
            paste[j++] = new LineaDiPasta(cursor);
        }

        cursor.close();

        return paste;
    }

}
