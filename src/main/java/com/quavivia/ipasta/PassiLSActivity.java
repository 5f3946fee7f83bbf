/*
 * Shows a recipe's steps one at a time while the device is sideways: a TextSwitcher fades between
 * step texts, and a step label and a page indicator follow the 0-based mCounter. Arrow drawables
 * under the text react to presses. Touches go to a GestureDetector built around
 * UbiGestureListener, which receives this activity, so nextPage, prevPage, onShowPress and
 * resetDrawables are public. The accelerometer is watched from onCreate until onStop and again
 * after onRestart. Once the readings show the device upright, the activity opens
 * DettaglioRicettaActivity on the steps view and finishes.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quavivia.lab.PageControlView;
import com.quavivia.model.data.Ricetta;

public class PassiLSActivity extends IPastaActivity 
implements ViewSwitcher.ViewFactory,SensorEventListener{
	
	private TextView numPasso = null;
	private TextSwitcher descPasso = null;
	private TextView textViewTempo = null;
	private TextView textViewDifficolta = null;
	private TextView textViewPassiBottom = null;

	private PageControlView mPageControl = null;

	/**
	 * Index of the step on screen, kept between 0 and passi.length - 1. The label and the page
	 * control show this value plus one.
	 */
	private int mCounter = 0;

	private Ricetta mRicetta = null;
	private Drawable left_on = null;
	private Drawable left_off = null;
	private Drawable right_on = null;
	private Drawable right_off = null;

	private Sensor sensor = null;
	private SensorManager sensorm = null;
	private GestureDetector gesture = null;
	
	private Animation switchAnimationOut = null;
	private Animation switchAnimationIn = null;
	
	/**
	 * Flipped in updateCounter and flipped back when the fade-out animation ends, so nextPage and
	 * prevPage ignore taps while a step change is still fading.
	 */
	private boolean changing = false;
	
	private Typeface avenir65M = null;
	private Typeface avenir85H = null;	
	private int width = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.overviewpassils);
		
		avenir65M = IPastaCommons.getCommons().getMediumFont();
		avenir85H = IPastaCommons.getCommons().getHeavyFont();
		
		// The recipe arrives under the "recipe" extra. passi must not be empty, because step 0 is
		// shown right away by updateCounter.
		mRicetta = (Ricetta) getIntent().getExtras().get("recipe");

		mPageControl = (PageControlView) findViewById(R.id.page_control);
		mPageControl.setNumPages(mRicetta.passi.length);
		mPageControl.setSelectedPage(1);
		
		numPasso = (TextView) findViewById(R.id.TextViewPassoNum);
		descPasso = (TextSwitcher) findViewById(R.id.TextSwitcherPassoDesc);

		textViewDifficolta = (TextView) findViewById(R.id.TextViewPassiDifficolta);
		textViewTempo = (TextView) findViewById(R.id.TextViewPassiTempo);
		textViewPassiBottom = (TextView) findViewById(R.id.TextViewPassiBottom);
		
		right_off = getResources().getDrawable(R.drawable.freccia_off);
		right_on = getResources().getDrawable(R.drawable.freccia_on);
		
		left_off = getResources().getDrawable(R.drawable.freccia_back_off);
		left_on = getResources().getDrawable(R.drawable.freccia_back_on);
		
		numPasso.setTypeface(avenir85H);
		
		textViewDifficolta.setTypeface(avenir85H);
		textViewTempo.setTypeface(avenir85H);
		
		switchAnimationIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        switchAnimationOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);	        
        switchAnimationOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				changing = !changing;
			}
		});
        
        // The factory calls makeView, which uses avenir65M, so the fonts must be loaded before
        // this line runs.
        descPasso.setFactory(this);
        descPasso.setInAnimation(switchAnimationIn);
        descPasso.setOutAnimation(switchAnimationOut);
        
		textViewTempo.setText(mRicetta.tempoPreparazione+" "+getString(R.string.minuti_short).toUpperCase());
		// Only grades 1 to 3 set a label. Any other value leaves the view with the text from its
		// layout.
		switch (mRicetta.idGrado) {
			case 1:	textViewDifficolta.setText(getString(R.string.facile).toUpperCase());	break;
			case 2:	textViewDifficolta.setText(getString(R.string.medio).toUpperCase());	break;
			case 3:	textViewDifficolta.setText(getString(R.string.difficile).toUpperCase());	break;
		}

		gesture = new GestureDetector(this, new UbiGestureListener(this));	
        gesture.setIsLongpressEnabled(false);
          
        // Full display width, read once here. onShowPress uses it to split the screen into a left
        // half and a right half.
        width = getWindowManager().getDefaultDisplay().getWidth();
        
		updateCounter();
		
		resetDrawables();
		
		startOrientationMonitoring();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesture.onTouchEvent(event);
	}
	
	private void updateCounter() {
		// Example: mCounter 2 shows "Step 3", the third step text and page 3 of the indicator.
		numPasso.setText("Step " + (mCounter + 1));
		changing = !changing;
        descPasso.setText(mRicetta.passi[mCounter]);
        mPageControl.setSelectedPage((mCounter + 1));
	}
	
	public void nextPage() {
		// With 5 steps, mCounter stops at 4. A call made while changing is true does nothing.
		if((mCounter!= (mRicetta.passi.length-1)) && !changing) { 
			mCounter++;
			updateCounter();
		}
	}

	public void prevPage() {
		if((mCounter !=0 ) && !changing) {
			mCounter--;
			updateCounter();
		}
	}

	/**
	 * Builds each TextView the switcher swaps between: medium font, dark blue, 16sp, with the text
	 * aligned to the top.
	 */
	public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.TOP);            
        t.setTypeface(avenir65M);
        t.setTextColor(getResources().getColor(R.color.blu_scuro));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return t;
	}
	
	public void onShowPress(MotionEvent e) {
		// With a width of 480, a press at x 300 lights the right arrow and a press at x 100 lights
		// the left one.
		if(e.getX() > (width/2)) 
			textViewPassiBottom.setCompoundDrawablesWithIntrinsicBounds(left_off, null, right_on, null);
		else 
			textViewPassiBottom.setCompoundDrawablesWithIntrinsicBounds(left_on, null, right_off, null);
	}
	
	public void resetDrawables() {
		// The first step hides the left arrow and the last step hides the right one. A recipe with
		// a single step takes the first branch and still shows the right arrow.
		if(mCounter == 0) 
			textViewPassiBottom.setCompoundDrawablesWithIntrinsicBounds(null, null, right_off, null);
		else if(mCounter == (mRicetta.passi.length-1)) 
			textViewPassiBottom.setCompoundDrawablesWithIntrinsicBounds(left_off, null, null , null);
		else
			textViewPassiBottom.setCompoundDrawablesWithIntrinsicBounds(left_off, null, right_off, null);
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	void startOrientationMonitoring() {
		sensorm = (SensorManager)getSystemService(SENSOR_SERVICE);
		if (sensorm!= null) 
			sensor = sensorm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor!= null) 
			sensorm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	void stopOrientationMonitoring() {
			if ((sensorm!= null) && (sensor!= null)) {
				sensorm.unregisterListener(this, sensor);
				}
		}

	public void onSensorChanged(SensorEvent event) {
		float directions[] = event.values;
		float x = directions[0];
		float y = directions[1];
		
		// device turned back to portrait: show the recipe detail on the steps view
		float delta = StrictMath.abs(x-y);
		// Accelerometer values are in m/s². For example, x 1 and y 9.5 give a delta of 8.5 and
		// switch views, while x 5 and y 6 give a delta of 1 and stay. The margin of 2 keeps
		// near-diagonal tilts from flipping the view.
		if(x<y && delta>=2) {
	    	Intent intent = new Intent(this, DettaglioRicettaActivity.class);
	        intent.putExtra("recipe", mRicetta);
	        intent.putExtra("currentViewIndex", Constants.DETTAGLIO_PASSI);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			// Unregistering first stops further sensor events from starting more detail activities
			// before finish takes effect.
			stopOrientationMonitoring();
	        
	        startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopOrientationMonitoring();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		startOrientationMonitoring();
	}
}
