package com.quavivia.lab;

import android.view.MotionEvent;

/**
 * Keeps the MotionEvent.getPointerCount call in its own class. WheelView reaches it only on API
 * level 5 or higher.
 */
public class WrapperNumPointer {
	/**
	 * Gets the number of pointers of data contained in this event.
	 */
	static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}
}
