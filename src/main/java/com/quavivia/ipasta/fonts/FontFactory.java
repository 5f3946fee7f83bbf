package com.quavivia.ipasta.fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * <b>Project</b>: iPasta<br>
 * Fabbrica di creazione del font utilizzato dall'applicazione.
 * NOTA la classe e' un SINGLETON, non dimenticarsi di inizializzare la classe richiamando il metodo createInstance() una volta, ad esempio all'interno della prima activity.
 * Una volta inizializzata la classe e' possibile quindi recuperare il riferimento ad essa utilizzando il metodo getInstance().
 */
public abstract class FontFactory {
	
	/**
	 * Single shared instance. It stays null until createInstance runs, so getInstance returns null
	 * before then.
	 */
	private static FontFactory _fontFactory = null;
	public static String FONT_HELVETICA = "Helvetica";
	public static String FONT_HELVETICA_GREEK = "HelveticaGreek";
	public static String FONT_AVENIR = "Avenir";
	
	protected AssetManager assetManager = null;
	protected String fontType = null;
	
	protected FontFactory () {}
	
	public abstract Typeface createMediumFont ();
	public abstract Typeface createMediumItalicFont ();
	public abstract Typeface createHeavyFont ();
	public abstract Typeface createHeavyItalicFont ();
	public abstract Typeface createCursiveFont ();
	
	public static FontFactory getInstance () {
		return _fontFactory;
	}
	
	
	/**
	 * Only the first call picks the subclass and stores the asset manager; later calls return the
	 * existing instance and ignore both arguments.
	 */
	public static FontFactory createInstance (String fontType, AssetManager assetManager) {
		if (_fontFactory == null) {
			// Names match ignoring case. A null or unknown fontType falls back to Avenir.
			if (FONT_HELVETICA_GREEK.equalsIgnoreCase(fontType)) {
				_fontFactory = new HelveticaGreekFontFactory();
			} else if (FONT_HELVETICA.equalsIgnoreCase(fontType)) {
				_fontFactory = new HelveticaFontFactory();
			} else if (FONT_AVENIR.equalsIgnoreCase(fontType)) {
				_fontFactory = new AvenirFontFactory();
			} else {
				_fontFactory = new AvenirFontFactory();
			}
			// assetManager is set after construction, so subclass constructors cannot load fonts.
			_fontFactory.assetManager = assetManager;
		}
		return _fontFactory;
	}
		
}
