/*
 * Supplies the Helvetica typefaces from asset files through the inherited assetManager. Medium
 * maps to the Roman and Oblique files and heavy to the Bold ones. The assetManager is only set
 * when the factory is built by FontFactory.createInstance.
 */
package com.quavivia.ipasta.fonts;

import android.graphics.Typeface;

/**
 * <b>Project</b>: iPasta<br>
 * Factory del font Helvetica
 *@see FontFactory
 */
public class HelveticaFontFactory extends FontFactory {
	
	public HelveticaFontFactory () {
		super();
	}
	
	@Override
	public Typeface createMediumFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaRoman.ttf");
	}

	@Override
	public Typeface createMediumItalicFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaOblique.ttf");
	}

	@Override
	public Typeface createHeavyFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaBold.ttf");
	}

	@Override
	public Typeface createHeavyItalicFont() {
		return Typeface.createFromAsset(assetManager, "font/HelveticaBoldOblique.ttf");
	}
	
	/**
	 * The cursive file is shared with the other factories.
	 */
	@Override
	public Typeface createCursiveFont() {
		return Typeface.createFromAsset(assetManager, "font/pfreminder.ttf");
	}
	
}
