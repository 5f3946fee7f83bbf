/*
 * Supplies the Greek Helvetica typefaces from asset files through the inherited assetManager.
 * Medium maps to the Upright and Inclined files and heavy to the Bold ones.
 * FontFactory.createInstance builds this factory when the requested type matches
 * FONT_HELVETICA_GREEK, ignoring case.
 */
package com.quavivia.ipasta.fonts;

import android.graphics.Typeface;

/**
 * <b>Project</b>: iPasta<br>
 * Factory del font Helvetica Greek
 *@see FontFactory
 */
public class HelveticaGreekFontFactory extends FontFactory {

	public HelveticaGreekFontFactory () {
		super();
	}
	
	@Override
	public Typeface createMediumFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaGreekUpright.ttf");
	}

	@Override
	public Typeface createMediumItalicFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaGreekInclined.ttf");
	}

	@Override
	public Typeface createHeavyFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaGreekBold.ttf");
	}

	@Override
	public Typeface createHeavyItalicFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaGreekBoldInclined.ttf");
	}
	
	/**
	 * The cursive file is shared with the other factories.
	 */
	@Override
	public Typeface createCursiveFont() {
		return Typeface.createFromAsset(assetManager, "font/pfreminder.ttf");
	}

}
