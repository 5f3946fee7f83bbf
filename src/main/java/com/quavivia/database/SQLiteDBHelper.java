package com.quavivia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavivia.ipasta.Constants;
import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.model.ListaSpesaCategoriaModel;
import com.quavivia.model.ListaSpesaCategoriaProdottoModel;
import com.quavivia.model.ListaSpesaModel;
import com.quavivia.model.ListaSpesaProdottoUtenteModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteDBHelper extends SQLiteOpenHelper {

	/**
	 * Set by the constructor from the Context's database folder. Every file path below depends on it, so it
	 * stays empty until a helper has been built.
	 */
	private static String DB_PATH = "";
	private static String DB_NAME = "db.sqlite";
	private static String DB_OLD_NAME = "db_old.sqlite";
	private SQLiteDatabase myDataBase;
	private final Context ctx;
	
	private static String PREFS_DB_KEY = "db_version_string";
	private SharedPreferences prefs = null;
	
	// ///////
	// Public constructor
	// ///////
	public SQLiteDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.ctx = context;
		
		prefs = ctx.getSharedPreferences(Constants.PREFS_DATABASE, Context.MODE_PRIVATE);
		DB_PATH = ctx.getDatabasePath(DB_NAME).getParent() + "/";
	}
	
	private void storePreferences() {
		SharedPreferences.Editor edit = prefs.edit();
		// Stays -1 if the package lookup fails, and that is what gets stored.
		int ndbVersion = -1;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			ndbVersion = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nnf) {
		}
		edit.putInt(PREFS_DB_KEY, ndbVersion);
		edit.commit();
	}

	///////
	// Creates a empty database on the system and rewrites it with your own database
	///////
	private void createDataBase() throws IOException {

		// check version
		int cdbVersion = prefs.getInt(PREFS_DB_KEY, -1);
		// A stored value that differs from the installed versionCode, including -1 when nothing is
		// stored yet, moves the current file aside below.
		int ndbVersion = 0;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			ndbVersion = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nnf) {
		}
		
		File fdb_old = null;
		// Renaming to DB_OLD_NAME makes checkDataBase(DB_NAME) fail, so a fresh copy is made from
		// the raw resources and user rows are carried over from the old file.
		if(cdbVersion != ndbVersion) {
			// rename the current database to the old name
			File fdb = new File(DB_PATH + DB_NAME);
			
			fdb_old = new File(DB_PATH + DB_OLD_NAME);
			if (fdb.exists()) {
				fdb.renameTo(fdb_old);
			}
		}
		
		// The copy runs only when no openable database file exists.
		if (!checkDataBase(DB_NAME)) {
			// raise copy databases
			super.getWritableDatabase();
			// closes it
			try {
				// The handle opened by super.getWritableDatabase() is released before copyDataBase
				// overwrites the file.
				this.close();
				copyDataBase();
				this.openDataBaseReadWrite();
				// Commons are created so the list models can be fetched. The tables they check
				// belong to the freshly copied file.
				IPastaCommons.createCommons(ctx);
				ListaSpesaModel listaSpesaModel = IPastaCommons.getCommons()
						.getListaSpesaModel();
				ListaSpesaCategoriaModel listaSpesaCategoriaModel = IPastaCommons
						.getCommons().getListaSpesaCategoriaModel();
				ListaSpesaCategoriaProdottoModel listaSpesaCategoriaProdottoModel = IPastaCommons
						.getCommons().getListaSpesaCategoriaProdottoModel();
				ListaSpesaProdottoUtenteModel listaSpesaProdottoUtenteModel = IPastaCommons
						.getCommons().getListaSpesaProdottoUtenteModel();
				// make sure tables are created
				if (!listaSpesaCategoriaModel.doesTableExist(myDataBase)) {
					// Tables missing from the shipped file are created so the user's shopping-list
					// rows have somewhere to go.
					myDataBase.execSQL(listaSpesaCategoriaModel
							.createTable());
				}
				if (!listaSpesaCategoriaProdottoModel.doesTableExist(myDataBase)) {
					myDataBase.execSQL(listaSpesaCategoriaProdottoModel
							.createTable());
				}
				if (!listaSpesaModel.doesTableExist(myDataBase)) {
					myDataBase.execSQL(listaSpesaModel.createTable());
				}
				if (!listaSpesaProdottoUtenteModel.doesTableExist(myDataBase)) {
					myDataBase.execSQL(listaSpesaProdottoUtenteModel
							.createTable());
				}
				// Runs only when the renamed file exists and opens as SQLite. The old file is
				// deleted afterwards only when its rows were copied.
				if(checkDataBase(DB_OLD_NAME)) {
					boolean copiati = true;
					SQLiteDatabase myDataBaseOld;
					myDataBaseOld = SQLiteDatabase.openDatabase(DB_PATH+DB_OLD_NAME, null, SQLiteDatabase.OPEN_READONLY);
					boolean esisteListaSpesa = listaSpesaModel.doesTableExist(myDataBaseOld);
					boolean esisteListaSpesaCategoria = listaSpesaCategoriaModel.doesTableExist(myDataBaseOld);
					boolean esisteListaSpesaCategoriaProdotto = listaSpesaCategoriaProdottoModel.doesTableExist(myDataBaseOld);
					boolean esisteListaSpesaProdottoUtente = listaSpesaProdottoUtenteModel.doesTableExist(myDataBaseOld);
					if (esisteListaSpesa || esisteListaSpesaCategoria || esisteListaSpesaCategoriaProdotto|| esisteListaSpesaProdottoUtente) {
						// ATTACH lets one statement read the old file. INSERT ... SELECT * needs
						// the column count and order to match between old and new tables.
						myDataBase.execSQL("ATTACH DATABASE '" + DB_PATH+DB_OLD_NAME + "' as OldDb;");
						// All four copies commit together. An exception is logged and not
						// rethrown, so a failed copy leaves none of the old rows in the new file,
						// and the old file is kept.
						myDataBase.beginTransaction();
						try {
							if (esisteListaSpesa)
								myDataBase.execSQL("INSERT INTO main.lista_spesa SELECT * FROM OldDb.lista_spesa; ");
							 if (esisteListaSpesaCategoria)
								 myDataBase.execSQL("INSERT INTO main.lista_spesa_categoria SELECT * FROM OldDb.lista_spesa_categoria; ");
							 if (esisteListaSpesaCategoriaProdotto)
								 myDataBase.execSQL("INSERT INTO main.lista_spesa_categoria_prodotto SELECT * FROM OldDb.lista_spesa_categoria_prodotto; ");
							 if (esisteListaSpesaProdottoUtente)
								 myDataBase.execSQL("INSERT INTO main.lista_spesa_prodotto_utente SELECT * FROM OldDb.lista_spesa_prodotto_utente; ");
								myDataBase.setTransactionSuccessful();
						} catch (Exception e) {
							copiati = false;
							Log.e(Constants.LOG_PREFIX, e.getMessage());
						} finally {
							myDataBase.endTransaction();
						}									
					}
					if (myDataBaseOld != null)
						myDataBaseOld.close();
					
					// delete old db 
					if (copiati)
						fdb_old.delete();
					
				} /* if checkDataBase */
			} catch (IOException e) {
				// The IOException becomes an Error, which the catches in getWritableDatabase do
				// not handle.
				throw new Error("Error copying database");
			}
		}
	}

	///////
	// Check if the database exists and return true if it exists
	///////
	private boolean checkDataBase(String name_db) {

		// Opening read-only is the existence test. A file that exists but does not open as SQLite
		// counts as missing.
		SQLiteDatabase checkDB = null;
		
		try 
		{
			String myPath = DB_PATH + name_db;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} 
		catch (SQLiteException e) 
		{
			// database doesn't exist yet.
		}

		if (checkDB != null) 
		{
			checkDB.close();
		}

		return checkDB != null;
	}

	///////
	// Copies the database from the raw resources (db_1, db_2, ...) to the database file in the
	// system folder, from where it can be accessed and handled.
	// This is done by transfering bytestream.
	///////
	private void copyDataBase() throws IOException {

		InputStream myInput;
		OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
		
		// Resources db_1, db_2, ... are appended in index order into one file. The loop stops at
		// the first missing index, so numbering must run from 1 without gaps.
		int nextIndex = 1;

		while (true) {
			int resID = ctx.getResources()
					.getIdentifier(
							"com.quavivia.ipasta:raw/db_" + nextIndex, null,
							null);
			// getIdentifier returns 0 when no such resource exists.
			if (resID <= 0)
				break;
			try {
				myInput = ctx.getResources().openRawResource(resID);
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myInput.close();
				nextIndex++;
			} catch (Resources.NotFoundException nfe) {
				nextIndex++;
			}
		}
		myOutput.flush();
		myOutput.close();
		
		// The version is recorded only after the whole copy has completed.
		storePreferences();
	}

	///////
	// Open the database, so we can query it
	///////
	private void openDataBaseReadWrite() throws SQLException 
	{
		// Only one handle is kept, so the previous one is closed before reopening.
		if(this.myDataBase != null)
			this.myDataBase.close();
		
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		try 
		{
			// Only the first call runs the version check and copy. Every call closes the
			// previously returned handle and opens a new one.
			if (this.myDataBase == null)
			{
				this.createDataBase();
			}
			openDataBaseReadWrite();
		} 
		catch (SQLException e) 
		{
			// Callers get null when opening fails.
			this.myDataBase = null;
			e.printStackTrace();
		}
		catch (IOException ioe) 
		{
			this.myDataBase = null;
			ioe.printStackTrace();
		}
		return this.myDataBase;

	}

	@Override
	public synchronized void close() {

		if (this.myDataBase != null) {
			this.myDataBase.close();

		}

		super.close();

	}

	/**
	 * Left empty because the schema comes from the copied file and versioning is tracked in
	 * preferences, not in the fixed helper version 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		

	}
}
