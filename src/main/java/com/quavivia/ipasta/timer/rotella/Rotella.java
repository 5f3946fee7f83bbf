/*
 * A dial the user drags sideways to set a cooking time. The bottom bitmap is drawn rotated by
 * rotationAngle under a fixed top bitmap, and both are raised by offset. getValue maps the angle
 * to hundredths of a second, with one degree worth 1000 and a full turn worth 360000, which is 60
 * minutes. A drag updates the linked Numeri live, and releasing reports the value to the Timer.
 * setAnimated turns the dial step by step on a java.util.Timer, and entra/esci slide it in and
 * out. All three report their end through delegate.animationEnd, so setNumeri and setDelegate must
 * be called before use.
 */
package com.quavivia.ipasta.timer.rotella;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quavivia.ipasta.R;

import java.util.TimerTask;

/**
 * <b>Project</b>: iPasta<br>
 * Rappresenta la classe Rotella
 * @see Timer
 */
public class Rotella extends View {

	Point start = new Point (0, 0);
	Matrix matrixTop = new Matrix(), matrixBottom = new Matrix();
	ImageView ghiera  = null;
	Bitmap bottom = null, top = null;
	Paint mPaint = null;
	double rotationAngle = 0;
	int h = 0, w = 0;
	Numeri mNumeri = null;
	static final int aniNumFadeIn = 0, aniNumFadeOut = 1, aniRotellaEntra = 2, aniRotellaEsci = 3, aniRotellaSet = 4, aniButtFadeIn = 5, aniButtFadeOut = 6;
	TranslateAnimation entraAnimation = null, esciAnimation = null;
	java.util.Timer mTimer = null;	
	TimerTask mTimerTask = null;
	Context ctx = null;
	Timer delegate = null;
	/**
	 * Given in dp and converted to pixels in the constructor. For example, at density 2 it becomes
	 * (int)(400 + 0.5) = 400.
	 */
	int offset = 200;
	float density = 1;
	boolean manual = true;
	
	public Rotella (Context context, AttributeSet aset) {
		super (context, aset);
		
		ctx = context;
		density = getContext().getResources().getDisplayMetrics().density;
		offset = (int)((offset * density) + 0.5f);
		
		bottom = BitmapFactory.decodeResource(getResources(), R.drawable.timer_bottom);
		top = BitmapFactory.decodeResource(getResources(), R.drawable.timer_top);
		// w scales the drag distance into an angle. w and h give the rotation pivot in onDraw.
		h = bottom.getHeight();
		w = bottom.getWidth();
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(0);
		
		// The top bitmap is raised by the same offset as the rotated bottom, and entraAnimation
		// starts from that height.
		matrixTop.setTranslate(0, -offset);
		
		// Slides down from -offset to 0 in 500 ms and keeps the end position.
		entraAnimation = new TranslateAnimation(0, 0, -offset, 0);
		entraAnimation.setDuration(500);
		entraAnimation.setFillAfter(true);
		entraAnimation.setFillEnabled(true);
		entraAnimation.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				delegate.animationEnd(aniRotellaEntra);
			}
		});
		
		esciAnimation = new TranslateAnimation(0, 0, 0, -offset);
		esciAnimation.setDuration(500);
		esciAnimation.setFillAfter(true);
		esciAnimation.setFillEnabled(true);
		esciAnimation.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {				
				delegate.animationEnd(aniRotellaEsci);
			}
		});
		
		setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				double temp = 0;
				int xDistance = 0;
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Stores the touch point so that each MOVE uses only the distance since
						// the previous event.
						start.set((int)event.getX(), (int)event.getY());
						break;
					
					case MotionEvent.ACTION_MOVE:
						// A leftward drag gives a positive distance and raises the angle. A drag
						// of w pixels turns the dial by π, half a turn.
						xDistance = (int)(start.x - event.getX());
						float modifier = (float) Math.PI / w * xDistance;
						rotationAngle += modifier;
						temp = rotationAngle/(Math.PI * 2);
			
						// Limitazione della rotazione della ghiera
						rotationAngle = (temp > 1) ? (rotationAngle-(temp*Math.PI*2)) : rotationAngle;
						// The line above resets the angle to 0 once it passes one positive turn,
						// since temp*2π equals the angle itself. This line pulls an angle beyond
						// -2π back by one turn; for example, -6.5 becomes about -0.22.
						rotationAngle = (Math.abs(rotationAngle) > (Math.PI*2)) ? rotationAngle-(((rotationAngle < 0) ? -1 : 1)*2*Math.PI) : rotationAngle;
						
						invalidate();
						// The digits follow the drag on every move, while the Timer hears only on
						// release.
						mNumeri.set(getValue());
						
						start.set((int)event.getX(), (int)event.getY());
						
						break;
						
					case MotionEvent.ACTION_UP:
						// Dividing by 100 reports whole seconds.
						delegate.manualValueChanges(getValue()/100);
						break;
				}
				
				// Returning true consumes the gesture, so MOVE and UP events keep arriving.
				return true;
			}
		});
	}
	
	/**
	 * A negative angle reads as |degrees|*1000, so -π/2 gives 90000 (15 minutes). A positive angle
	 * is counted from a full turn, so π/2 gives 360000 - 90000 = 270000. Truncating to a multiple
	 * of 100 keeps whole seconds, so 90123 becomes 90100.
	 */
	public int getValue () {
		int cur = 0;
	
		if (rotationAngle > 0)
			cur = (int) (360000 - Math.abs (Math.toDegrees(rotationAngle)*1000));
		else
			cur = (int) Math.abs (Math.toDegrees(rotationAngle)*1000);
		
		// Rimuove se ci sono le unita'
		cur -= cur%100;
		
		return cur;
	}
		
	public void setNumeri (Numeri num) {
		mNumeri = num;
	}
	
	public void setDelegate (Timer timer) {
		delegate = timer;
	}
	
	public void set (int cur) {
		// Stores the angle as -cur, the negative side that getValue reads directly. For example,
		// 90000 becomes -π/2.
		rotationAngle = Math.PI/180/1000*(-cur);
		invalidate();
	}
	
	/**
	 * Example: from angle 0 with cur 90000, the target is about 1.571 and the sign is -1. Seven
	 * ticks reach -1.4, and the eighth snaps the angle to -1.571, which getValue reads as 90000.
	 */
	public void setAnimated (int cur) {		
		// Touch stays off while the dial animates and is restored from the manual flag when the
		// animation ends.
		setEnabled (false);
		final double newRotationAngle = Math.PI/180/1000*cur;
		final double sign = (rotationAngle > newRotationAngle) ? 1 : -1;
		final double step = sign*0.2f;
		invalidate();
		
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				// A tick of an animation that a newer one has replaced does nothing.
				final TimerTask tick = this;
				((Activity) ctx).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {						
						if (tick != mTimerTask) return;
						if (Math.abs(rotationAngle+step) >= Math.abs(newRotationAngle)) {
							rotationAngle = sign*newRotationAngle;
							
							// The target has been reached, so the timer thread is stopped and both
							// references are cleared for the next setAnimated call.
							if (mTimer != null) mTimer.cancel();
							if (mTimerTask != null) mTimerTask.cancel();
							
							mTimer = null;
							mTimerTask = null;
							
							setEnabled (manual);
							delegate.animationEnd(aniRotellaSet);
						} else {
							rotationAngle += step;
						}
						
						invalidate();
					}
				});
			}
		};
		
		// An animation still running is stopped, so only the new target is pursued.
		if (mTimer != null) mTimer.cancel();
		mTimer = new java.util.Timer();
		// Ticks start at once and repeat every 100 ms on the timer's own thread. The work is
		// posted to the UI thread, which requires ctx to be an Activity.
		mTimer.schedule(mTimerTask, 0, 100);
	}
	
	public void setManual (boolean manual) {
		this.manual = manual;
	}
	
	@Override
	public void onDraw (Canvas canvas) {
		// Rotates about the bitmap centre, then raises the bitmap by offset to line it up with the
		// top bitmap.
		matrixBottom.setRotate((float)Math.toDegrees(rotationAngle), w/2, h/2);
		matrixBottom.postTranslate(0, -offset);
		
		canvas.drawBitmap(bottom, matrixBottom, mPaint);
		canvas.drawBitmap(top, matrixTop, mPaint);
	}
	
	/**
	 * Effettua l'animazione di entrata della ghiera
	 */
	public void entra () {
		startAnimation(entraAnimation);
	}
	
	/**
	 * Effettua l'animazione di uscita della ghiera
	 */
	public void esci () {
		// Slides back up to -offset; when it ends, the listener reports aniRotellaEsci.
		startAnimation(esciAnimation);
	}
		
}
