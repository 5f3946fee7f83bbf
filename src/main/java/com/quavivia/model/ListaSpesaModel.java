/*
 * Data access for the shopping-list table in SQLite. It supplies the CREATE statement, reads rows
 * into ListaSpesa objects or a raw Cursor, and inserts, updates and deletes rows. Each method that
 * takes a database falls back to the shared one from Model when it is passed null. Reads and
 * inserts are scoped to the device language through getIdLingua. Updates and deletes select rows
 * by _id alone and ignore the language.
 */
package com.quavivia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivia.model.data.ListaSpesa;

import java.util.List;
import java.util.Vector;

public class ListaSpesaModel extends Model {
	private static final String TABLE = "lista_spesa";
	private static final String COLONNA_ID = "_id";
	private static final String COLONNA_TIPO_PRODOTTO = "tipo_prodotto";
	private static final String COLONNA_NOME = "nome";
	private static final String COLONNA_ID_LINGUA = "id_lingua";
	private static final String COLONNA_ACQUISTATO = "acquistato";
	private static final String COLONNA_UNITA = "unita";
	private static final String COLONNA_QUANTITA = "quantita";
	
	

	/**
	 * The UNIQUE constraint on name, language and unit makes a second insert of the same product
	 * in the same unit and language fail. The same name is still allowed in a different unit, for
	 * example grams and pieces.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " 
		+ TABLE
		+ " (" + COLONNA_ID
		+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
		+ COLONNA_TIPO_PRODOTTO + " TEXT, "
		+ COLONNA_NOME + " TEXT NOT NULL, "
		+ COLONNA_ID_LINGUA + " TEXT NOT NULL, "
		+ COLONNA_ACQUISTATO + " TEXT, "	
		+ COLONNA_UNITA + " TEXT NOT NULL, "	
		+ COLONNA_QUANTITA + " NUMERIC, "
		+ "UNIQUE("+COLONNA_NOME+","+COLONNA_ID_LINGUA+","+COLONNA_UNITA+") "
		+ ")";
	
	public String createTable() {
		return CREATE_TABLE;
	}
	
	public Vector<ListaSpesa> getListaSpesa(SQLiteDatabase db) {
		if (db == null)
			db = getDatabase();
		Vector<ListaSpesa> lista_spesa = new Vector<ListaSpesa>();
		// Only name, quantity and product type are selected, so the cursor each ListaSpesa is
		// built from carries neither _id nor acquistato.
		Cursor cursor = db.query(TABLE, new String[] {COLONNA_NOME,COLONNA_QUANTITA,COLONNA_TIPO_PRODOTTO}, COLONNA_ID_LINGUA + " = ? ", new String[] {getIdLingua()},null, null, null);
		while (cursor.moveToNext()) {
			lista_spesa.addElement(new ListaSpesa(cursor));
		}
		cursor.close();
		return lista_spesa;
	}
	
	public ListaSpesa getListaSpesaById(SQLiteDatabase db,int id_ing) {
		if (db == null) db = getDatabase();
		ListaSpesa lista_spesa = null;
		Cursor cursor = db.query(TABLE, new String[] {
				COLONNA_ID,
				COLONNA_TIPO_PRODOTTO,
				COLONNA_NOME,
				COLONNA_ID_LINGUA,
				COLONNA_ACQUISTATO,
				COLONNA_UNITA,
				COLONNA_QUANTITA
		}, COLONNA_ID + " = ? ", new String[] { String.valueOf(id_ing)}, null, null, null);
		// _id is the primary key, so at most one row matches. The result stays null when no row
		// has that id.
		while (cursor.moveToNext()) {
			lista_spesa = new ListaSpesa(cursor);
		}
		cursor.close();
		return lista_spesa;
	}
	
	public Vector<ListaSpesa> getListaSpesaConNomeEUnita(SQLiteDatabase db, String nome,String unita) {
		if (db == null)
			db = getDatabase();
		Vector<ListaSpesa> lista_spesa = new Vector<ListaSpesa>();
		// The three filters cover the whole UNIQUE key, so the vector holds at most one element.
		// An empty vector means the product is not yet listed in that unit.
		Cursor cursor = db.rawQuery("SELECT * FROM lista_spesa WHERE " + COLONNA_NOME + "=? AND " + COLONNA_UNITA + "=? AND " + COLONNA_ID_LINGUA + " =?", new String[]{nome,unita,getIdLingua()});
		while (cursor.moveToNext()) {
			lista_spesa.addElement(new ListaSpesa(cursor));
		}
		cursor.close();
		return lista_spesa;
	}
	
	public  long insertListaSpesa(SQLiteDatabase db, ListaSpesa lista_spesa) {
		if (db == null)
			db = getDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLONNA_TIPO_PRODOTTO,lista_spesa.tipoProdotto);
		initialValues.put(COLONNA_NOME,lista_spesa.nome);
		// The stored language comes from the current locale, not from the object passed in.
		initialValues.put(COLONNA_ID_LINGUA,getIdLingua());
		initialValues.put(COLONNA_ACQUISTATO,lista_spesa.acquistato);
		initialValues.put(COLONNA_UNITA,lista_spesa.unita);
		initialValues.put(COLONNA_QUANTITA,lista_spesa.quantita);
		
		// Returns the new row id, or -1 when the insert fails, for example on a UNIQUE conflict.
		return db.insert(TABLE, null, initialValues);
		
		
	}
	
	public  long updateListaSpesa(SQLiteDatabase db,ListaSpesa lista_spesa) {
		if (db == null)
			db = getDatabase();
		ContentValues values = new ContentValues();
		values.put(COLONNA_QUANTITA, lista_spesa.quantita);
		values.put(COLONNA_NOME,lista_spesa.nome);
		values.put(COLONNA_TIPO_PRODOTTO,lista_spesa.tipoProdotto);
		values.put(COLONNA_UNITA,lista_spesa.unita);
		// The language and the purchased flag are left as they are. The numeric _id is
		// concatenated into the where clause. The result is the count of changed rows, 0 when no
		// row has that id.
		return db.update(TABLE, values, COLONNA_ID+"="+lista_spesa._id,null);
	}

	public long updateIngredienteAcquistato(SQLiteDatabase db, ListaSpesa lista_spesa) {
		if (db == null)
			db = getDatabase();
		ContentValues values = new ContentValues();
		values.put(COLONNA_ACQUISTATO, lista_spesa.acquistato);
		// Only the purchased flag changes here, so toggling it never touches quantity or name.
		return db.update(TABLE, values, COLONNA_ID+"="+lista_spesa._id,null);
	}
	
	public boolean doesTableExist(SQLiteDatabase db) {
		boolean isValid = false;
		if (db == null) {
			db = getDatabase();
		}
		// True as soon as sqlite_master lists an object with the table's name.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name='" + TABLE + "'", null);
		while (cursor.moveToNext()) {
			isValid = true;
		}
		cursor.close();
		return isValid;
	}

	public Cursor fetchAllIngredientiSpesaWithCategoria(SQLiteDatabase db) {
		if (db == null)
			db = getDatabase();
		
		// The LEFT OUTER JOIN keeps every list row, and categoria is null when no category
		// matches. The name match ignores case but must share the language. A name with several
		// category rows appears once per category. The caller must close the returned cursor.
		String sql = "SELECT cat.categoria as categoria, ls.* FROM lista_spesa ls "
				+ "LEFT OUTER JOIN lista_spesa_categoria_prodotto cat ON lower(ls.nome) = lower(cat.nome) AND ls.id_lingua = cat.id_lingua "
				+ "WHERE ls.id_lingua = ? "
				+ "ORDER BY ls.nome";
		return db.rawQuery(sql, new String[] { getIdLingua() });
	}
	
	
	public int deleteIngredientiListaSpesa(SQLiteDatabase db,List<ListaSpesa> ingredientiListaSpesa) {
		if (db == null)
			db = getDatabase();
		// Builds one placeholder and one argument per item. For ids 4 and 9 the clause becomes
		// "_id IN (?,?)" with arguments {"4","9"}.
		String[] whereArgs = new String[ingredientiListaSpesa.size()];
		StringBuffer inCondition = new StringBuffer();
		for (int i = 0; i < ingredientiListaSpesa.size(); i++) {
			ListaSpesa lista_spesa = ingredientiListaSpesa.get(i);
			whereArgs[i] = String.valueOf(lista_spesa._id);
			inCondition.append("?,");
		}
		// Drops the trailing comma. With an empty list this is skipped and the clause reads "_id
		// IN ()".
		if (inCondition.length() > 0)
			inCondition.deleteCharAt(inCondition.length()-1);
		return db.delete(TABLE, COLONNA_ID + " IN (" + inCondition.toString() + ")", whereArgs);
	}
	
	public int truncateListaSpesa(SQLiteDatabase db) {
		if (db == null)
			db = getDatabase();
		// A null where clause deletes every row in every language. The return value is the number
		// removed.
		return db.delete(TABLE, null, null);
	}
	
}
