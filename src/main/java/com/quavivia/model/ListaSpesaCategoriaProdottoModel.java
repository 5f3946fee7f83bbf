/*
 * Stores which shopping list category each product name belongs to, per language, in
 * lista_spesa_categoria_prodotto. Like the category model, each method takes a database handle,
 * uses getDatabase() when it is null, and compares product and category names case-insensitively
 * through lower(). Rows point to categories by category text rather than by id, so
 * ListaSpesaCategoriaModel calls deleteCategoriaProdottoByCategorie before it deletes categories.
 * The two fetch methods return open cursors that the caller must close: one lists the products of
 * a category, the other lists names from user products, ingredients and pastas that have no
 * category yet.
 */
package com.quavivia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivia.model.data.ListaSpesa;
import com.quavivia.model.data.ListaSpesaCategoria;
import com.quavivia.model.data.ListaSpesaCategoriaProdotto;

import java.util.List;
import java.util.Vector;

/**
 * Responsabile per la gestione del database per la tabella lista_spesa_categoria_prodotto
 */
public class ListaSpesaCategoriaProdottoModel extends Model {
    /*STRINGHE PER IL DATABASE*/
    private static final String TABLE = "lista_spesa_categoria_prodotto";
    private static final String COLONNA_NOME = "nome";
    private static final String COLONNA_ID_LINGUA = "id_lingua";
    private static final String COLONNA_CATEGORIA = "categoria";
    /**
     * The unique triple allows a given product name once per category and language, compared
     * case-sensitively by SQLite's default collation; the same name may still appear under
     * different categories.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
                                                       + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                       + COLONNA_NOME + " TEXT NOT NULL, "
                                                       + COLONNA_ID_LINGUA + " TEXT NOT NULL, "
                                                       + COLONNA_CATEGORIA + " TEXT NOT NULL, "
                                                       + "UNIQUE(" + COLONNA_CATEGORIA + "," + COLONNA_NOME + "," + COLONNA_ID_LINGUA + ")"
                                                       + ");";

    public ListaSpesaCategoriaProdottoModel() {
        super();
    }

    public String createTable() {
        return CREATE_TABLE;
    }

    /**
     * Ritorna tutte le associazioni prodotto-categoria salvate per la lingua corrente
     */
    public Vector<ListaSpesaCategoriaProdotto> getListaSpesaCategoriaProdotto(SQLiteDatabase db) {
        if (db == null) {
            db = getDatabase();
        }

        Vector<ListaSpesaCategoriaProdotto> lista_spesa_categoria_prodotto = new Vector<ListaSpesaCategoriaProdotto>();

        // Unlike the category list, these rows are returned in no declared order.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + COLONNA_ID_LINGUA + " =?", new String[]{ getIdLingua() });

        while (cursor.moveToNext()) {
            lista_spesa_categoria_prodotto.addElement(new ListaSpesaCategoriaProdotto(cursor));
        }
        cursor.close();

        return lista_spesa_categoria_prodotto;
    }

    /**
     * Restituisce la categoria assegnata ad un prodotto identificato dalla stringa "prodotto"
     */
    public String getCategoriaByProdotto(SQLiteDatabase db, String prodotto) {
        if (db == null) {
            db = getDatabase();
        }

        // Stays null, not an empty string as in ListaSpesaCategoriaModel, when the product has no
        // category in the current language; the name comparison ignores letter case.
        String categoria = null;
        Cursor cursor = db.rawQuery("SELECT " + COLONNA_CATEGORIA + " FROM " + TABLE + " WHERE " + COLONNA_ID_LINGUA + " =? AND lower(" + COLONNA_NOME +") = lower(?)", new String[]{ getIdLingua(), prodotto });
        if (cursor.moveToNext()) {
            categoria = new String(cursor.getString(0));
        }
        cursor.close();
        return categoria;
    }

    /**
     * Inserisce un prodotto all'interno della tabella lista_spesa_categoria_prodotto
     */
    public long insertListaSpesaCategoriaProdotto(SQLiteDatabase db, ListaSpesaCategoriaProdotto lista_spesa_categoria_prodotto) {
        if (db == null) {
            db = getDatabase();
        }
        // The language column always comes from getIdLingua(), not from the object; db.insert
        // returns the new row id, or -1 on failure, for example when the row duplicates the unique
        // triple.
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLONNA_NOME, lista_spesa_categoria_prodotto.nome);
        initialValues.put(COLONNA_ID_LINGUA, getIdLingua());
        initialValues.put(COLONNA_CATEGORIA, lista_spesa_categoria_prodotto.categoria);
        return db.insert(TABLE, null, initialValues);
    }

    /**
     * Modifica un determinato prodotto
     */
    public long updateListaSpesaCategoriaProdotto(SQLiteDatabase db, ListaSpesaCategoriaProdotto lista_spesa_categoria_prodotto) {
        if (db == null) {
            db = getDatabase();
        }
        // Only the category is changed. The row is found by name in any letter case within the
        // current language, and the result is the number of rows updated, which is 0 when the
        // product has no row yet.
        ContentValues values = new ContentValues();
        values.put(COLONNA_CATEGORIA, lista_spesa_categoria_prodotto.categoria);

        return db.update(TABLE, values, "lower(" + COLONNA_NOME + ") = lower(?) AND " + COLONNA_ID_LINGUA + " = ?", new String[]{ lista_spesa_categoria_prodotto.nome, getIdLingua() });
    }

    /**
     * Controlla se una tabella è esistente oppure no
     */
    public boolean doesTableExist(SQLiteDatabase db) {
        if (db == null) {
            db = getDatabase();
        }
        // The table name is written literally here and must match TABLE.
        Cursor mCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name='lista_spesa_categoria_prodotto'", null);
        boolean result = false;
        while (mCursor.moveToNext()) {
            result = true;
        }
        mCursor.close();
        return result;
    }

    /**
     * Cancella dalla tabella lista_spesa_categoria_prodotto i prodotti passati nella lista
     * "db" passato come parametro è il db dell'utente, "ingredientiListaSpesa" gli ingredienti della lista della spesa
     */
    public void deleteCategoriaProdotto(SQLiteDatabase db, List<ListaSpesa> ingredientiListaSpesa) {
        if (db == null) {
            db = getDatabase();
        }

        // args[0] holds the language for the first ?, and each product name, lowercased in Java,
        // fills the next slot to match lower(nome) in the IN list; for "Pane" and "Latte" the
        // clause becomes "id_lingua = ? and lower(nome) in (?,?)" with args {language, "pane",
        // "latte"}.
        String[] args = new String[ingredientiListaSpesa.size() + 1];

        args[0] = getIdLingua();

        StringBuffer inArgsNomiIngredienti = new StringBuffer();

        for (int i = 0; i < ingredientiListaSpesa.size(); ++i) {
            args[i + 1] = ingredientiListaSpesa.get(i).nome.toLowerCase();
            inArgsNomiIngredienti.append("?,");
        }

        if (inArgsNomiIngredienti.length() > 0) {
            inArgsNomiIngredienti.deleteCharAt(inArgsNomiIngredienti.length() - 1);
        }

        String deletelista_spesaCategoriaProdottoWhereClause = COLONNA_ID_LINGUA + " = ? and lower(" + COLONNA_NOME + ") in (" + inArgsNomiIngredienti.toString() + ")";

        db.delete(TABLE, deletelista_spesaCategoriaProdottoWhereClause, args);
    }

    /**
     * Cancella dalla tabella lista_spesa_categoria_prodotto i prodotti delle categorie passate nella lista
     */
    public void deleteCategoriaProdottoByCategorie(SQLiteDatabase db, List<ListaSpesaCategoria> categorie) {
        if (db == null) {
            db = getDatabase();
        }

        // Uses the same argument layout as deleteCategoriaProdotto but matches lowercased category
        // names, so every product assigned to one of these categories in the current language is
        // removed.
        String[] args = new String[categorie.size() + 1];

        args[0] = getIdLingua();

        StringBuffer inArgsNomiCategorie = new StringBuffer();

        for (int i = 0; i < categorie.size(); ++i) {
            args[i + 1] = categorie.get(i).categoria.toLowerCase();
            inArgsNomiCategorie.append("?,");
        }

        if (inArgsNomiCategorie.length() > 0) {
            inArgsNomiCategorie.deleteCharAt(inArgsNomiCategorie.length() - 1);
        }

        String deletelista_spesaCategoriaProdottoWhereClause = COLONNA_ID_LINGUA + " = ? and lower(" + COLONNA_CATEGORIA + ") in (" + inArgsNomiCategorie.toString() + ")";

        db.delete(TABLE, deletelista_spesaCategoriaProdottoWhereClause, args);
    }

    /**
     * Ritorna i nomi di tutti i prodotti associati ad una determinata categoria
     */
    public Cursor fetchNomiIngredientiByCategoria(SQLiteDatabase db, String categoria) {
        if (db == null) {
            db = getDatabase();
        }
        // The distinct query returns each product name once, sorted with Android's LOCALIZED
        // collation for the device locale; the returned cursor stays open and the caller must
        // close it.
        return db.query(true, TABLE, new String[]{ COLONNA_NOME }, "lower(" + COLONNA_CATEGORIA + ") = lower(?) AND " + COLONNA_ID_LINGUA + " = ?", new String[]{ categoria, getIdLingua() }, null, null, COLONNA_NOME + " COLLATE LOCALIZED ASC", null);
    }

    /**
     * Questo metodo ritorna una lista di nomi di ingredienti che non sono ancora presenti in lista_spesa_categoria_prodotto
     * i nomi possono essere salvati in lista_spesa_prodotto_utente, negli ingredienti o nelle paste
     */
    public Cursor fetchUncategorizedNomiIngredienti(SQLiteDatabase db) {
        if (db == null) {
            db = getDatabase();
        }
        String id_lingua = getIdLingua();

        // The inner union gathers names of one language from user products, ingredients and
        // pastas, and UNION already removes duplicates across them. The outer filter drops null
        // names and any name already categorized, compared in lower case, and sorts the rest by
        // locale.
        String query = "SELECT DISTINCT " + COLONNA_NOME
                       +" FROM ("
                       +"SELECT DISTINCT " + COLONNA_NOME + " FROM lista_spesa_prodotto_utente "
                       + "WHERE " + COLONNA_ID_LINGUA + " = ? "
                       + "UNION "
                       + "SELECT DISTINCT " + COLONNA_NOME + " FROM ingrediente"
                       + " WHERE " + COLONNA_ID_LINGUA + " = ? "
                       + "UNION "
                       + "SELECT DISTINCT " + COLONNA_NOME + " FROM pasta "
                       + "WHERE " + COLONNA_ID_LINGUA + " = ?"
                       + ") "
                       + "WHERE " + COLONNA_NOME +" NOT NULL AND lower(" + COLONNA_NOME +") NOT IN ("
                       + "SELECT DISTINCT lower(" + COLONNA_NOME + ") as nome FROM " + TABLE + " "
                       + "WHERE " + COLONNA_ID_LINGUA + " = ?) "
                       + "ORDER BY nome COLLATE LOCALIZED ASC";

        // All four placeholders take the same language id: three for the union sources and one for
        // the exclusion subquery.
        return db.rawQuery(query, new String[]{ id_lingua, id_lingua, id_lingua, id_lingua });
    }
}
