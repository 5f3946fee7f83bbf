/*
 * Base for the models: the shared database and the device locale's language code (e.g. "it") used
 * as id_lingua.
 */
package com.quavivia.model;

import android.database.sqlite.SQLiteDatabase;

import com.quavivia.ipasta.IPastaCommons;

import java.util.Locale;

public class Model {
	protected SQLiteDatabase getDatabase() {
		return IPastaCommons.getCommons().getDatabase();
	}
	protected String getIdLingua() {
		return Locale.getDefault().getLanguage();
	}
 }
