/*
 * Process-wide holder for the objects the screens share: the database helper, the model objects,
 * fonts, the timer receiver, the chosen region id and the list of disabled functions. A single
 * instance is built by createCommons, which IPastaActivity.onCreate calls while getCommons still
 * returns null. The constructor opens the database at once. Each model, font, helper and receiver
 * getter creates its object on first call and returns that same object afterwards, so callers
 * share its state. The database is opened and closed through the synchronized getDatabase and
 * closeDatabase, which the screens call on resume and pause.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;

import com.quavivia.database.SQLiteDBHelper;
import com.quavivia.ipasta.fonts.FontFactory;
import com.quavivia.model.ColoreModel;
import com.quavivia.model.EventoModel;
import com.quavivia.model.IngredienteModel;
import com.quavivia.model.LineaDiPastaModel;
import com.quavivia.model.ListaSpesaCategoriaModel;
import com.quavivia.model.ListaSpesaCategoriaProdottoModel;
import com.quavivia.model.ListaSpesaModel;
import com.quavivia.model.ListaSpesaProdottoUtenteModel;
import com.quavivia.model.LocationModel;
import com.quavivia.model.PastaModel;
import com.quavivia.model.RegioneModel;
import com.quavivia.model.RicettaClasseModel;
import com.quavivia.model.RicettaModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class IPastaCommons { 
	
	/**
	 * Null until createCommons runs; getCommons never creates it.
	 */
	private static IPastaCommons commons = null;
	/**
	 * Static, though read and written through instance methods, so the flag belongs to the class
	 * rather than to the instance.
	 */
	private static boolean alertTimerHelpVisualizzato = false ;
	private ArrayList<String> elencoFn = null;
	private SecondBroadcastReceiver broadcastReciver = null;
	/**
	 * -1 means no region is chosen; Back on HomeActivity resets it to this value.
	 */
	private int idRegione=-1;
	/**
	 * Used for the database helper, raw resources and fonts. IPastaActivity passes the application
	 * context here, so it is not tied to any one screen.
	 */
	private Context context = null;
	private SQLiteDBHelper databaseHelper = null;

	private Typeface mediumFont = null;
	private Typeface mediumItalicFont = null;
	private Typeface heavyFont = null;
	private Typeface heavyItalicFont = null;
	private Typeface cursiveFont = null;
	
	
	private ColoreModel coloreModel = null;
	private EventoModel eventoModel = null;
	private IngredienteModel  ingredienteModel = null;
	private LineaDiPastaModel  lineaDiPastaModel = null;
	private LocationModel  locationModel = null;
	private PastaModel  pastaModel = null;
	private RicettaClasseModel  ricettaClasseModel = null;
	private RicettaModel ricettaModel = null;
	private RegioneModel regioneModel = null;
	
	
	private ListaSpesaModel listaSpesaModel = null;
	private ListaSpesaCategoriaModel listaSpesaCategoriaModel = null;
	private ListaSpesaCategoriaProdottoModel listaSpesaCategoriaProdottoModel = null;
	private ListaSpesaProdottoUtenteModel listaSpesaProdottoUtenteModel = null;

	
	private IPastaCommons(Context ctx){		
		super();		
		this.context = ctx;
		// Building the helper and opening the database here means the database is open as soon as
		// the commons exist.
		this.getDatabase();
	}

	public static IPastaCommons getCommons(){
    		return commons;
	}
	
	public static void createCommons(Context ctx) {
		// Only the first call creates the instance; later calls, even with another context, change
		// nothing.
		if (commons == null) {
	    	commons = new IPastaCommons(ctx);
    	}
	}
	
	public boolean isAlertTimerHelpVisualizzato() {
		return alertTimerHelpVisualizzato;
	}

	public void setAlertTimerHelpVisualizzato(
			boolean alertTimerHelpVisualizzato) {
		IPastaCommons.alertTimerHelpVisualizzato = alertTimerHelpVisualizzato;
	}
	
	/**
	 * One receiver for the whole process, which lets every screen register and unregister the same
	 * object.
	 */
	public  SecondBroadcastReceiver getBroadcastReciver() {
		if (broadcastReciver == null) {
			broadcastReciver = new SecondBroadcastReceiver();
		} 
		
		return broadcastReciver;
	}
	
	/**
	 * The model getters below follow one pattern: each model is built with no arguments on first
	 * request and reused after that. They are not synchronized.
	 */
	public ColoreModel getColoreModel() {
		if (coloreModel == null) {
			coloreModel = new ColoreModel();
		}
		return coloreModel;
	}

	public EventoModel getEventoModel() {
		if (eventoModel == null) {
			eventoModel = new EventoModel();
		}
		return eventoModel;
	}

	public IngredienteModel getIngredienteModel() {
		if (ingredienteModel == null) {
			ingredienteModel  = new IngredienteModel();
		}
		return ingredienteModel;
	}

	public LineaDiPastaModel getLineaDiPastaModel() {
		if (lineaDiPastaModel == null) {
			lineaDiPastaModel  = new LineaDiPastaModel();
		}
		return lineaDiPastaModel;
	}

	public  LocationModel getLocationModel() {
		if (locationModel == null) {
			locationModel = new LocationModel();
		}
		return locationModel;
	}

	public PastaModel getPastaModel() {
		if (pastaModel == null) {
			pastaModel = new PastaModel();
		}
		return pastaModel;
	}

	public RicettaClasseModel getRicettaClasseModel() {
		if (ricettaClasseModel == null) {
			ricettaClasseModel = new RicettaClasseModel();
		}
		return ricettaClasseModel;
	}
	
	public RicettaModel getRicettaModel() {
		if (ricettaModel == null) {
			ricettaModel = new RicettaModel();
		}
		return ricettaModel;
	}

	public RegioneModel getRegioneModel() {
		if (regioneModel == null) {
			regioneModel = new RegioneModel();
		}
		return regioneModel;
	}
	
	public ListaSpesaModel getListaSpesaModel() {
		if (listaSpesaModel == null) {
			listaSpesaModel = new ListaSpesaModel();
		}
		return listaSpesaModel;
	}

	public ListaSpesaCategoriaModel getListaSpesaCategoriaModel() {
		if (listaSpesaCategoriaModel == null) {
			listaSpesaCategoriaModel = new ListaSpesaCategoriaModel();
		}
		return listaSpesaCategoriaModel;
	}
	
	public ListaSpesaCategoriaProdottoModel getListaSpesaCategoriaProdottoModel() {
		if (listaSpesaCategoriaProdottoModel == null) {
			listaSpesaCategoriaProdottoModel = new ListaSpesaCategoriaProdottoModel();
		}
		return listaSpesaCategoriaProdottoModel;
	}
	
	public ListaSpesaProdottoUtenteModel getListaSpesaProdottoUtenteModel() {
		if (listaSpesaProdottoUtenteModel == null) {
			listaSpesaProdottoUtenteModel = new ListaSpesaProdottoUtenteModel();
		}
		return listaSpesaProdottoUtenteModel;
	}
	
	public SQLiteDBHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = new SQLiteDBHelper(context);
		}
		return databaseHelper;
	}

	/**
	 * Synchronized on this instance together with closeDatabase, so opening and closing do not
	 * interleave. Each call goes through the helper's getWritableDatabase.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		return this.getDatabaseHelper().getWritableDatabase();
	}

	public  synchronized void closeDatabase() {
		// Closes through the shared helper; a later getDatabase opens again through that same
		// helper.
		this.getDatabaseHelper().close();
	}
	
	public int getIdRegione() {
		return idRegione;
	}

	public void setIdRegione(int idReg) {
		this.idRegione = idReg;
	}
	
	public void readDisabledFn(){
		// The raw file holds one function name per line. The field is replaced only after a full
		// read. On IOException the previous list, or null, is kept. The reader is closed either way.
		InputStream input = context.getResources().openRawResource(R.raw.funzioni_disabilitate);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(input))) {
			ArrayList<String> elencoFunzioni = new ArrayList<String>();
			// Reading stops as soon as the reader reports that no input is ready.
			while(in.ready()){
				String funzione = in.readLine();				
				if(!funzione.startsWith("//")||!funzione.startsWith(""))
					elencoFunzioni.add(funzione);
			}
			elencoFn = elencoFunzioni;
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

	/**
	 * Until readDisabledFn has stored a list, every function counts as enabled. Matching uses
	 * whole-line string equality, so a listed line with trailing spaces does not match the bare
	 * name.
	 */
	public boolean functionDisabled(String funzione){
		if(elencoFn ==  null)
			return false;
		
		return elencoFn.contains(funzione);
	}
	
	
	/**
	 * Reuses the FontFactory singleton when one exists; otherwise it builds one from the font_type
	 * string resource. Any exception on that path, a missing resource for example, falls back to
	 * FONT_AVENIR.
	 */
	public FontFactory getFontFactoryInstance() {
		FontFactory fontFactory;
		if (FontFactory.getInstance() != null) {
			fontFactory = FontFactory.getInstance();
		} else {
			try {
				String language = context.getString(R.string.font_type);
				fontFactory = FontFactory.createInstance(language, context.getAssets());
			} catch (Exception e) {
				Log.w(Constants.LOG_PREFIX, "font_type non configurato, utilizzo il font di default!");
				fontFactory = FontFactory.createInstance(FontFactory.FONT_AVENIR, context.getAssets());
			}	
		}
		return fontFactory;
	}
	
	/**
	 * Each font getter keeps its Typeface in a field, so the factory is asked only once per style
	 * for the life of the commons.
	 */
	public Typeface getHeavyFont() {
		if (heavyFont == null) {
			heavyFont = getFontFactoryInstance().createHeavyFont();
		}
		return heavyFont;
	}
	
	public Typeface getHeavyItalicFont() {
		if (heavyItalicFont == null) {
			heavyItalicFont = getFontFactoryInstance().createHeavyItalicFont();
		}
		return heavyItalicFont;
	}

	public Typeface getMediumFont() {
		if (mediumFont == null) {
			mediumFont = getFontFactoryInstance().createMediumFont();
		}
		return mediumFont;
	}
	
	public Typeface getMediumItalicFont() {
		if (mediumItalicFont == null) {
			mediumItalicFont = getFontFactoryInstance().createMediumItalicFont();
		}
		return mediumItalicFont;
	}
	
	/**
	 * The reminder font is the factory's cursive font.
	 */
	public Typeface getPFReminderFont() {
		if (cursiveFont == null) {
			cursiveFont = getFontFactoryInstance().createCursiveFont();
		}
		return cursiveFont;
	}

	
}
