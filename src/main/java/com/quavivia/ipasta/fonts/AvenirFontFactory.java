/*
 * Supplies the Avenir typefaces by loading font files from the app assets through the assetManager
 * inherited from FontFactory, which FontFactory.createInstance assigns after building the factory.
 * Each call creates a new Typeface.
 */
package com.quavivia.ipasta.fonts;

import android.graphics.Typeface;

/**
 * <b>Project</b>: iPasta<br>
 * Factory del font Avenir
 *@see FontFactory
 */
public class AvenirFontFactory extends FontFactory {

	@Override
	public Typeface createMediumFont() {
		return Typeface.createFromAsset(assetManager, "font/Avenir65Medium.ttf");
	}

	@Override
	public Typeface createMediumItalicFont() {
		return Typeface.createFromAsset(assetManager, "font/Avenir65MediumItalic.ttf");
	}

	@Override
	public Typeface createHeavyFont() {
		return Typeface.createFromAsset(assetManager, "font/Avenir85Heavy.ttf");
	}

	@Override
	public Typeface createHeavyItalicFont() {
		return Typeface.createFromAsset(assetManager, "font/Avenir85HeavyItalic.ttf");
	}
	
	/**
	 * Uses the same cursive file as the Helvetica factories.
	 */
	@Override
	public Typeface createCursiveFont() {
		return Typeface.createFromAsset(assetManager, "font/pfreminder.ttf");
	}
	
}
