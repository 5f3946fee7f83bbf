package com.quavivia.ipasta.timer.rotella;

/**
 * <b>Project</b>: iPasta<br>
 * Interfaccia Delegato che deve implementare chi utilizza la classe Timer
 * @see Timer
 */
public interface ITimerDelegate {
	
	/**
	 * Chiamato al premere del pulsante "Indietro" (Back)
	 */
	void onTimerBackButton (boolean isRunning);
	
	/**
	 * All'avvio del Timer
	 */
	void onTimerStart (int timerId);
	
	/**
	 * All'arresto del Timer
	 */
	void onTimerStop();
	
	/**
	 * Al termine della cottura
	 */
	void onTimerFinished(boolean fadeout);
	
	/**
	 * Al cambiamento manuale del tempo di cottura
	 */
	void onTimerManualValueChange(int tempoCottura);
	
}
