/*
 * A Gallery whose touch input can be handed to another view and whose presses are reported to a
 * listener. When a redirect view is set, every touch event goes to it. Otherwise press and release
 * are announced to the delegate before Gallery's normal handling runs.
 */
package com.quavivia.ipasta.PastaFamilyGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class PastaFamilyGallery extends Gallery {

	private View del = null;
	IPastaFamilyGalleryDelegate delegate = null;

	public PastaFamilyGallery(Context context) {
		super(context);
	}

	public PastaFamilyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PastaFamilyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View getDel() {
		return del;
	}

	public synchronized void setDel(View del) {
		this.del = del;
	}

	public void setDelegate(IPastaFamilyGalleryDelegate _delegate) {
		delegate = _delegate;
	}

	/**
	 * Consumes flings without calling Gallery's handler, so a swipe stops without momentum
	 * scrolling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDel() != null) {
			return del.dispatchTouchEvent(event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				delegate.onTouchUp(this);
			} 
			else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				delegate.onTouchDown(this);
			}
			return super.onTouchEvent(event);
		}
	}
}
