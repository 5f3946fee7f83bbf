/*
 * Turns a view in 3D about the vertical line through a given point. Each frame interpolates the
 * angle, has a Camera turn about the Y axis, and shifts the resulting matrix so the turn happens
 * about (centerX, centerY) rather than the view's origin. The Camera is created only in
 * initialize, which the animation framework calls before the first frame.
 */
package com.quavivia.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis, through the point (centerX, centerY), from one angle in
 * degrees to another.
 */
public class Flip3DAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public Flip3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// From 0 to 90 at interpolatedTime 0.5 this gives 45 degrees.
		final float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();

		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
