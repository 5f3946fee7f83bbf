package com.quavivia.ipasta.timer;

import android.view.animation.Animation;

/**
 * <b>Project</b>: iPasta<br>
 * Interfaccia che un oggetto deve implementare per poter essere utilizzato nella classe Timer.<br>
 * Tramite questa interfaccia e' possibile far "apparire" la view in modo animato e viceversa.
 */
public interface ITimerView {
	
	/**
	 * Implementations hand the listener to the animation, so callers learn when the fade ends.
	 */
	public void fadeOut (Animation.AnimationListener listener);
	public void fadeIn (Animation.AnimationListener listener);
	
}
