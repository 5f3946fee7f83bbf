/*
 * Turns gestures on a page activity into page turns, split at the horizontal middle of the
 * display. Flings that cross the middle go forward when moving leftward and back when moving
 * rightward. Taps and long presses go forward on the right half and back otherwise.
 */
package com.quavivia.ipasta;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class UbiGestureListener extends GestureDetector.SimpleOnGestureListener {

	private PassiLSActivity delegate = null;
	private int width = -1;
	
	public UbiGestureListener(PassiLSActivity del) {
		delegate = del;
		width = delegate.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling that starts and ends on the same side turns no page but still resets the
		// drawables.
		if (e1.getX()>width/2 && e2.getX()<width/2){
			delegate.nextPage();
		}
		else if (e1.getX()<width/2 && e2.getX()>width/2) {
			delegate.prevPage();
		}
		delegate.resetDrawables();
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if (e.getX()>width/2){
			delegate.nextPage();
		}
		else {
			delegate.prevPage();
		}
		delegate.resetDrawables();
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (e.getX()>width/2){
			delegate.nextPage();
		}
		else {
			delegate.prevPage();
		}
		delegate.resetDrawables();
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		delegate.onShowPress(e);
	}

}
