/*
 * Holds one-dimensional scroll state and steps it through time. Callers set a state, then call
 * update with the current time on each frame. update hands the elapsed milliseconds, capped, to
 * the subclass's onUpdate, which moves position and velocity using the limits and
 * getDistanceToLimit.
 */
package com.quavivia.lab;

/**
 * Position and velocity of a scrolled list between a minimum and a maximum position. Subclasses
 * move the state forward in onUpdate.
 */
public abstract class Dynamics {

	/**
	 * A step longer than this is cut, so a late frame does not throw the list far away.
	 */
	private static final int MAX_TIMESTEP = 50;

	protected float mPosition;
	protected float mVelocity;
	/**
	 * The limits default to the whole float range, so with none set the position is never outside
	 * them.
	 */
	protected float mMaxPosition = Float.MAX_VALUE;
	protected float mMinPosition = -Float.MAX_VALUE;
	protected long mLastTime = 0;

	public void setState(float position, float velocity, long now) {
		mVelocity = velocity;
		mPosition = position;
		mLastTime = now;
	}

	public float getPosition() {
		return mPosition;
	}

	public float getVelocity() {
		return mVelocity;
	}

	/**
	 * At rest when slower than velocityTolerance and within positionTolerance of the limits.
	 */
	public boolean isAtRest(float velocityTolerance, float positionTolerance) {
		final boolean standingStill = Math.abs(mVelocity) < velocityTolerance;
		final boolean withinLimits = mPosition - positionTolerance < mMaxPosition
				&& mPosition + positionTolerance > mMinPosition;
		return standingStill && withinLimits;
	}

	public void setMaxPosition(float maxPosition) {
		mMaxPosition = maxPosition;
	}

	public void setMinPosition(float minPosition) {
		mMinPosition = minPosition;
	}

	public void update(long now) {
		// Example: a frame 120 ms after the last one passes 50 to onUpdate.
		int dt = (int) (now - mLastTime);
		if (dt > MAX_TIMESTEP) {
			dt = MAX_TIMESTEP;
		}
		onUpdate(dt);
		// This is set after onUpdate, so onUpdate still sees the previous frame's time in
		// mLastTime.
		mLastTime = now;
	}

	/**
	 * Signed distance from the position to the nearest limit, 0 inside them.
	 */
	protected float getDistanceToLimit() {
		float distance = 0;
		if (mPosition > mMaxPosition) {
			// Example: a maximum of 100 and a position of 130 give -30, the move needed to come
			// back.
			distance = mMaxPosition - mPosition;
		} else if (mPosition < mMinPosition) {
			distance = mMinPosition - mPosition;
		}
		return distance;
	}

	protected abstract void onUpdate(int dt);
}
