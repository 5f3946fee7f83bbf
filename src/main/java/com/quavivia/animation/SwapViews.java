/*
 * Runs the second half of a two-view flip. The flag picks which view is hidden and which is shown,
 * and a Flip3DAnimation then starts on the shown view, turning about the centre of the first view.
 */
package com.quavivia.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Runs once the first half of a flip has ended: hides the face that was shown, shows the other one
 * and turns it in from -90 to 0 degrees.
 */
public final class SwapViews implements Runnable {

	private final boolean mIsFirstView;
	private final View mView1;
	private final View mView2;

	public SwapViews(boolean isFirstView, View view1, View view2) {
		mIsFirstView = isFirstView;
		mView1 = view1;
		mView2 = view2;
	}

	public void run() {
		final float centerX = mView1.getWidth() / 2.0f;
		final float centerY = mView1.getHeight() / 2.0f;
		final View shown = mIsFirstView ? mView2 : mView1;
		final View hidden = mIsFirstView ? mView1 : mView2;

		// Clearing first stops any animation still attached to the hidden view before it leaves
		// the layout.
		hidden.clearAnimation();
		hidden.setVisibility(View.GONE);
		shown.setVisibility(View.VISIBLE);
		shown.requestFocus();

		Flip3DAnimation rotation = new Flip3DAnimation(-90, 0, centerX, centerY);
		rotation.setDuration(500);
		// Keeps the final 0-degree frame once the 500 ms run ends.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		shown.startAnimation(rotation);
	}
}
