/*
 * Stores the product names the user entered for the shopping list, one row per name and language,
 * with an optional unit. Reads and inserts use the device language, and a null database falls back
 * to the shared one. Two lookups search this table together with the ingrediente and pasta tables.
 * One returns the merged names as a cursor, and the other tells whether a given name already
 * exists in any of them.
 */
package com.quavivia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivia.model.data.ListaSpesaProdottoUtente;

import java.util.Vector;

public class ListaSpesaProdottoUtenteModel extends Model {
	private static final String TABLE = "lista_spesa_prodotto_utente";

	private static final String COLONNA_NOME = "nome";
	private static final String COLONNA_ID_LINGUA = "id_lingua";
	private static final String COLONNA_UNITA = "unita";
	

	

	
	/**
	 * Uniqueness covers name and language only, so a name cannot be stored twice even with a
	 * different unit. The unit may be null.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " 
		+ TABLE
		 + " (" 
		 + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
		+ COLONNA_NOME + " TEXT NOT NULL, "
		+ COLONNA_ID_LINGUA + " TEXT NOT NULL, "
		+ COLONNA_UNITA + " TEXT , "
		+ "UNIQUE(" + COLONNA_NOME+"," +COLONNA_ID_LINGUA+"));"
		;
	
	public String createTable() {
		return CREATE_TABLE;
	}	
	
	public Vector<ListaSpesaProdottoUtente> getListaSpesaProdottoUtente(SQLiteDatabase db) {
		if (db == null)
			db = getDatabase();
		Vector<ListaSpesaProdottoUtente> lista_spesa_prodotto_utente = new Vector<ListaSpesaProdottoUtente>();
		// Returns every stored name for the current language. The vector is empty when there are
		// none.
		Cursor cursor = db.rawQuery("SELECT * FROM lista_spesa_prodotto_utente WHERE " + COLONNA_ID_LINGUA + " =?", new String[]{getIdLingua()});
		while (cursor.moveToNext()) {
			lista_spesa_prodotto_utente.addElement(new ListaSpesaProdottoUtente(cursor));
		}
		cursor.close();
		
		return lista_spesa_prodotto_utente;
	}
	
	public  long insertListaSpesaProdottoUtente(SQLiteDatabase db, ListaSpesaProdottoUtente lista_spesa_prodotto_utente) {
		if (db == null)
			db = getDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLONNA_NOME,lista_spesa_prodotto_utente.nome);
		initialValues.put(COLONNA_ID_LINGUA,getIdLingua());
		initialValues.put(COLONNA_UNITA,lista_spesa_prodotto_utente.unita);		
		// Returns -1 rather than a row id when the name already exists in this language.
		return db.insert(TABLE, null, initialValues);
	}
	
	
	public Boolean doesTableExist(SQLiteDatabase db) {
		if (db == null)
			db = getDatabase();
		Boolean isValid = false;
		// Same sqlite_master check as in the shopping-list model, but the result is a boxed
		// Boolean.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name='" + TABLE + "'", null);
		while (cursor.moveToNext()) {
			isValid = true;
		}
		cursor.close();
		return isValid;
	}

	public Cursor fetchNomiIngredienti(SQLiteDatabase db) {
		if (db == null)
			db = getDatabase();
		
		String idLingua = getIdLingua();
		// UNION merges the names of the three tables and drops exact duplicates. Case still
		// matters, so "Salt" and "salt" both come back. The language is bound once for each of the
		// three placeholders. The caller must close the cursor.
		return db.rawQuery("SELECT DISTINCT nome FROM lista_spesa_prodotto_utente" + " WHERE " + COLONNA_ID_LINGUA + " = ?" + " AND nome NOT NULL " + "UNION SELECT DISTINCT nome FROM ingrediente" + " WHERE " + COLONNA_ID_LINGUA + " = ?" + " AND " + COLONNA_NOME + " NOT NULL " + "UNION SELECT DISTINCT nome FROM pasta" + " WHERE " + COLONNA_ID_LINGUA + " = ?"
				+ " AND " + COLONNA_NOME + " NOT NULL ", new String[] {idLingua, idLingua, idLingua});
	}

	public boolean nomeIngredienteExists(SQLiteDatabase db, String nomeIngrediente) {
		if (db == null)
			db = getDatabase();
		
		String idLingua = getIdLingua();
		// Both sides are lowercased, so "Farfalle" matches "farfalle". The four arguments fill the
		// three language placeholders first, then the name.
		Cursor mCursor = db.rawQuery(
				"SELECT DISTINCT lower(nome) as nome FROM (SELECT DISTINCT nome FROM lista_spesa_prodotto_utente" + " WHERE " + COLONNA_ID_LINGUA + " = ?" 
				+ " UNION SELECT DISTINCT nome FROM ingrediente" + " WHERE " + COLONNA_ID_LINGUA + " = ?"
				+ " UNION SELECT DISTINCT nome FROM pasta" + " WHERE " + COLONNA_ID_LINGUA + " = ?"
				+ ") WHERE lower(nome) = lower(?)" 
				, new String[] {idLingua, idLingua, idLingua, nomeIngrediente});
		// Any row means some table already has the name in this language.
		boolean valido = mCursor.getCount() > 0;
		mCursor.close();
		return valido;
	}	
	

	
}
