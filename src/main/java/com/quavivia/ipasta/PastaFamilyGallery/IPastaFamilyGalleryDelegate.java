/*
 * Callback contract letting a listener hear when a gallery is pressed and released.
 */
package com.quavivia.ipasta.PastaFamilyGallery;

public interface IPastaFamilyGalleryDelegate {
	
	public void onTouchDown(PastaFamilyGallery gallery);
	public void onTouchUp(PastaFamilyGallery gallery);
	
}
