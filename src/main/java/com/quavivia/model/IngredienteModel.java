/*
 * Runs read-only queries over the recipe ingredient tables. Each method binds its filters as ?
 * arguments, walks the cursor once, wraps rows in data objects or collects the first column, and
 * closes the cursor before returning. Ingredient lists for a recipe are filtered by the language
 * from getIdLingua(), and one variant puts the recipe's default pasta in front. The class lookups
 * return distinct non-null classe values for all ingredients, for a given set of ids, or for
 * ingredients used by recipes linked to a pasta.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.model.data.Ingrediente;
import com.quavivia.model.data.IngredientiRicetta;
import com.quavivia.model.data.Ricetta;

import java.util.ArrayList;
import java.util.Vector;

public class IngredienteModel extends Model {

    /* Data l'idricetta restituisce il vettore degli ingredienti*/
    public Vector<IngredientiRicetta> getIngredienti(Ricetta ricetta) {
        Vector<IngredientiRicetta> ingredienti = new Vector<IngredientiRicetta>();

        // Joins each recipe row with its ingredient to pick up the name; id_lingua is left
        // unqualified, so SQLite needs it to resolve to a single column of the two joined tables.
        Cursor cursor = getDatabase().rawQuery("SELECT ir.*,i.nome" +
                                                       " FROM ingrediente_ricetta ir,ingrediente i" +
                                                       " WHERE ir.id_ingrediente = i.id_ingrediente" +
                                                       " AND id_ricetta = ?" +
                                                       " AND id_lingua = ?",
                                               new String[]{ ricetta.idRicetta, getIdLingua() });

        while (cursor.moveToNext()) {
            ingredienti.addElement(new IngredientiRicetta(cursor));
        }

        cursor.close();

        return ingredienti;
    }

    /* Data la ricetta restituisce il vettore degli ingredienti, compresa la pasta predefinita */
    public Vector<IngredientiRicetta> getIngredientiPastaUp(Ricetta ricetta) {
        Vector<IngredientiRicetta> ingredienti = new Vector<IngredientiRicetta>();
        // Both halves of the union yield the same nine columns, so IngredientiRicetta can read
        // either kind of row. The first half takes the recipe's default pasta (def=1) and fills
        // the attribute columns with empty strings, and the second takes the normal ingredients.
        // sortf is 0 for the pasta and 1 for ingredients, so ORDER BY sortf, nome lists the pasta
        // first and then the ingredients by name; UNION also drops rows that are identical in
        // every column.
        String query="select * from ( select 0 as sortf, p.id_pasta as id_ingrediente,id_ricetta, " +
                     "quantita, pr.unita as unita, nome, '' as attributo, '' as id_ingrediente_alternativo, '' as attributo_alternativo " +
                     " from pasta p, pasta_ricetta pr " +
                     "where pr.id_pasta = p.id_pasta and pr.def=1 and pr.id_ricetta = ? and p.id_lingua = ? " +
                     "union " +
                     "SELECT 1 as sortf,ir.id_ingrediente, ir.id_ricetta,ir.quantita,ir.unita as unita,i.nome, attributo, id_ingrediente_alternativo, attributo_alternativo " +
                     " FROM ingrediente_ricetta ir,ingrediente i " +
                     " WHERE ir.id_ingrediente = i.id_ingrediente AND id_ricetta = ? AND i.id_lingua = ? ) ORDER BY sortf, nome";
        //id pasta che deve essere nell'elenco tra gli ingredienti
        Cursor cursor = getDatabase().rawQuery(query, new String[]{ ricetta.idRicetta, getIdLingua(), ricetta.idRicetta, getIdLingua() });

        while (cursor.moveToNext()) {
            ingredienti.addElement(new IngredientiRicetta(cursor));
        }

        cursor.close();

        return ingredienti;
    }

    /* Dato l'id dell'ingrediente restituisce l'ingrediente */
    public Ingrediente getIngrediente(int idIngrediente) {
        // Stays null when no row matches; only the first matching row is used.
        Ingrediente ingrediente = null;

        Cursor cursor = getDatabase().rawQuery("SELECT * FROM ingrediente_ricetta" +
                                                       " WHERE id_ingrediente = ?",
                                               new String[]{ idIngrediente + "" });

        if (cursor.moveToNext()) {
            ingrediente = new Ingrediente(cursor);
        }

        cursor.close();

        return ingrediente;
    }

    /**
     * Passing null skips the IN filter, so this returns every distinct non-null class.
     */
    public ArrayList<String> getClassi() {
        return getClassi(null);
    }

    public ArrayList<String> getClassiByIdPasta(String idPasta) {
        ArrayList<String> classi = new ArrayList<String>();

        // Any pasta_ricetta link counts, not only default ones: the result holds the classes of
        // every ingredient in every recipe paired with the pasta.
        String query = "SELECT DISTINCT classe"
                       + " FROM ingrediente" +
                       " WHERE id_ingrediente"
                       + " IN (" +
                       "  SELECT DISTINCT id_ingrediente"
                       + " FROM ingrediente_ricetta ir, pasta_ricetta pr" +
                       " WHERE "
                       + " pr.id_ricetta = ir.id_ricetta AND pr.id_pasta = ?" +
                       " ) AND classe IS NOT NULL";

        Cursor cursor = getDatabase().rawQuery(query, new String[]{ idPasta });

        while (cursor.moveToNext()) {
            classi.add(cursor.getString(0));
        }

        cursor.close();

        return classi;
    }

    public ArrayList<String> getClassi(String[] ingredientiId) {
        ArrayList<String> classi = new ArrayList<String>();
        String[] classiarray = null;

        // With ingredient ids, one ? is appended per id and the trailing comma is removed; for
        // example {"3","7"} gives " AND id_ingrediente in (?,?)", with classiarray {"3","7"} bound
        // in the same order.
        StringBuilder query = new StringBuilder();
        query.append("SELECT DISTINCT classe FROM ingrediente" +
                     " WHERE classe IS NOT NULL");
        if (ingredientiId != null) {
            StringBuilder ids = new StringBuilder();
            classiarray = new String[ingredientiId.length];
            for (int i = 0; i < ingredientiId.length; i++) {
                ids.append("?,");
                classiarray[i] = ingredientiId[i];
            }
            ids.deleteCharAt(ids.length() - 1);
            query.append(" AND id_ingrediente in (" + ids + ")");
        }

        // classiarray is still null when no ids were passed, which matches a query that has no
        // placeholders.
        Cursor cursor = getDatabase().rawQuery(query.toString(), classiarray);

        while (cursor.moveToNext()) {
            classi.add(cursor.getString(0));
        }

        cursor.close();

        return classi;
    }

}
