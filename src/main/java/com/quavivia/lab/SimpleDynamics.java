/*
 * Each update adds the distance to the limit, scaled by the snap factor, to the velocity, moves
 * the position by that velocity, then damps it by friction.
 */
package com.quavivia.lab;

public class SimpleDynamics extends Dynamics {

	private float mFrictionFactor;
	private float mSnapToFactor;

	public SimpleDynamics(float frictionFactor, float snapToFactor) {
		mFrictionFactor = frictionFactor;
		mSnapToFactor = snapToFactor;
	}

	@Override
	protected void onUpdate(int dt) {
		mVelocity += getDistanceToLimit() * mSnapToFactor;
		mPosition += mVelocity * dt / 1000;
		mVelocity *= mFrictionFactor;
	}
}
