/*
 * Callback a delegate implements to learn which application path number was switched to.
 */
package com.quavivia.ipasta;

public interface IToolbarDelegate {

	public void switchedToApplicationPath(int applicationPath);

}
