/*
 * Callback receiving the chosen Pasta, or null when none was picked.
 */
package com.quavivia.ipasta.timer.selezione;

import com.quavivia.model.data.Pasta;

public interface ITimerSelectionDelegate {

	public void selectedPastaOrNull(Pasta pasta);
	
}
