/*
 * Manages the user's shopping list categories, stored per language in lista_spesa_categoria. Every
 * method accepts a database and falls back to getDatabase() when passed null, so callers can reuse
 * an open handle, and every query is scoped to the language from getIdLingua(). createTable only
 * returns the DDL for a caller to execute, and doesTableExist checks whether the table has been
 * created. Deleting categories first removes the product assignments held by
 * ListaSpesaCategoriaProdottoModel and then removes the categories themselves.
 */
package com.quavivia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.model.data.ListaSpesaCategoria;

import java.util.List;
import java.util.Vector;

/**
 * Responsabile per la gestione del database per la tabella lista_spesa_categoria
 */
public class ListaSpesaCategoriaModel extends Model {
    /*STRINGHE PER IL DATABASE*/
    private static final String TABLE = "lista_spesa_categoria";
    private static final String COLONNA_ID = "_id";
    private static final String COLONNA_ID_LINGUA = "id_lingua";
    private static final String COLONNA_CATEGORIA = "categoria";
    /**
     * The unique pair lets a category name exist once per language; SQLite compares it with the
     * default binary collation, so case variants are kept out only by the lower() check in
     * insertListaSpesaCategoria.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
                                                       + COLONNA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                       + COLONNA_CATEGORIA + " TEXT NOT NULL, "
                                                       + COLONNA_ID_LINGUA + " TEXT NOT NULL"+", UNIQUE(" + COLONNA_CATEGORIA + "," + COLONNA_ID_LINGUA + ")"
                                                       + ");";

    public ListaSpesaCategoriaModel() {
        super();
    }

    public String createTable() {
        return CREATE_TABLE;
    }

    /**
     * Ritorna la lista di tutte le categorie salvate
     */
    public Vector<ListaSpesaCategoria> getListaSpesaCategoria(SQLiteDatabase db) {
        if (db == null) {
            db = getDatabase();
        }

        Vector<ListaSpesaCategoria> lista_spesa_categoria = new Vector<ListaSpesaCategoria>();

        // Rows come back sorted by category name.
        Cursor cursor = db.query(TABLE, null, COLONNA_ID_LINGUA + " = ?", new String[]{ getIdLingua() }, null, null, COLONNA_CATEGORIA);

        while (cursor.moveToNext()) {
            lista_spesa_categoria.addElement(new ListaSpesaCategoria(cursor));
        }
        cursor.close();

        return lista_spesa_categoria;
    }

    /**
     * Ritorna la categoria associata ad un determinato id
     */
    public String getCategoriaById(SQLiteDatabase db, int id) {
        if (db == null) {
            db = getDatabase();
        }
        // An empty string, not null, signals that no category with this id exists in the current
        // language.
        String categoria = "";
        Cursor cursor = db.rawQuery("SELECT " + COLONNA_CATEGORIA + " FROM " + TABLE + " WHERE " + COLONNA_ID_LINGUA + " =? AND " + COLONNA_ID + " =?", new String[]{ getIdLingua(), id + "" });
        if (cursor.moveToNext()) {
            categoria = new String(cursor.getString(0));
        }
        cursor.close();
        return categoria;
    }

    /**
     * Ritorna la categoria associata ad una determinata stringa
     */
    public String getCategoriaByCategoria(SQLiteDatabase db, String cat) {
        if (db == null) {
            db = getDatabase();
        }
        String categoria = "";
        // Using lower() on both sides finds the stored spelling regardless of case, so a stored
        // "Frutta" is returned for cat "frutta".
        Cursor cursor = db.rawQuery("SELECT " + COLONNA_CATEGORIA + " FROM " + TABLE + " WHERE " + COLONNA_ID_LINGUA + " =? AND lower(" + COLONNA_CATEGORIA +") = lower(?)", new String[]{ getIdLingua(), cat + "" });
        if (cursor.moveToNext()) {
            categoria = new String(cursor.getString(0));
        }
        cursor.close();
        return categoria;
    }

    /**
     * Inserisce una nuova categoria della lista della spesa
     */
    public long insertListaSpesaCategoria(SQLiteDatabase db, ListaSpesaCategoria lista_spesa_categoria) {
        if (db == null) {
            db = getDatabase();
        }
        // Returns 0 when a category with the same name in any letter case already exists;
        // otherwise it returns the row id from db.insert, which is -1 if the insert fails.
        long result = 0;
        if (getCategoriaByCategoria(db, lista_spesa_categoria.categoria).equals("")) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(COLONNA_CATEGORIA, lista_spesa_categoria.categoria);
            initialValues.put(COLONNA_ID_LINGUA, getIdLingua());

            result = db.insert(TABLE, null, initialValues);
        }
        return result;
    }

    /**
     * Controlla se la tabella "lista_spesa_categoria" esiste ancora
     */
    public boolean doesTableExist(SQLiteDatabase db) {
        if (db == null) {
            db = getDatabase();
        }
        // Any row in sqlite_master with this name means the table exists; no row leaves the result
        // false.
        Cursor cursor = db.query("sqlite_master", new String[]{ "name" }, "name = ?", new String[]{ TABLE }, null, null, null);
        boolean result = false;

        while (cursor.moveToNext()) {
            result = true;
        }

        cursor.close();

        return result;
    }

    /**
     * Elimina le ListaSpesaCategoria passate
     */
    public int deleteCategoriaListaSpesa(SQLiteDatabase db, List<ListaSpesaCategoria> categorieListaSpesa) {
        // After the null fallback, the product assignments for these categories are removed first,
        // through the same db, so no product stays assigned to a deleted category name.
        if (db == null) {
            db = getDatabase();
        }

        /* devo cancellare tutti gli elementi di ListaSpesaCategoriaProdotto con la categoria da cancellare */
        IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().deleteCategoriaProdottoByCategorie(db, categorieListaSpesa);

        // Each category's _id is bound to its own ?, so ids 4 and 9 give "_id IN (?,?)" with args
        // {"4","9"}; the return value is the number of category rows deleted.
        String[] args = new String[categorieListaSpesa.size()];

        StringBuffer inArgs = new StringBuffer();

        for (int i = 0; i < categorieListaSpesa.size(); ++i) {
            args[i] = String.valueOf(categorieListaSpesa.get(i)._id);
            inArgs.append("?,");
        }

        if (inArgs.length() > 0) {
            inArgs.deleteCharAt(inArgs.length() - 1);
        }

        String deletelista_spesaWhereClause = COLONNA_ID + " IN (" + inArgs.toString() + ")";
        return db.delete(TABLE, deletelista_spesaWhereClause, args);
    }
}
