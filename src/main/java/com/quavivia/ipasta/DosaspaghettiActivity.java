/*
 * Lets the user resize a Circle view's radius with a "+" and a "-" button. A tap changes the
 * radius by 10. Holding a button starts a Timer that changes it by 5 on each tick. Each button's
 * touch listener stops that button's Timer when the finger lifts or the gesture is cancelled.
 * Ticks run on the Timer's own thread, so increaseZoom and decreaseZoom post the view change to
 * the UI thread.
 */
package com.quavivia.ipasta;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;

import com.quavivia.ipasta.dosaspaghetti.Circle;

import java.util.Timer;
import java.util.TimerTask;

public class DosaspaghettiActivity extends IPastaActivity {
	private Circle mCircle = null;
	private Button mButtonPiu = null;
	private Button mButtonMeno = null;
	
	/**
	 * One flag for both buttons: a long click sets it and a release or cancel clears it, and a
	 * release only stops a timer while the flag is set.
	 */
	private boolean longTouch = false;
	
	/**
	 * Non-null only while "+" is auto-repeating; the long-click handler checks it so that a second
	 * Timer is never started for the same hold.
	 */
	private Timer timerAutorepeatI = null;
	private TimerTask timerTaskIncrease = null;
	
	private Timer timerAutorepeatD = null;
	private TimerTask timerTaskDecrease = null;
	
	/**
	 * Milliseconds between repeats. The first tick comes 90 ms after the long press, so a hold of
	 * 1000 ms more gives (1000-90)/50 = 18 full periods plus the first tick, 19 ticks of +5, for a
	 * total of +95.
	 */
	private long shotPeriod = 50;
	    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dosaspaghetti);
		
		mCircle = (Circle) findViewById(R.id.DosaSpaghettiCircle);
		mButtonPiu = (Button) findViewById(R.id.ButtonDosaPiu);
		mButtonMeno = (Button) findViewById(R.id.ButtonDosaMeno);
		
		/*
		 * Quando premo il bottone "+"
		 */
		mButtonPiu.setOnClickListener(new OnClickListener() {
			// Not called after a long click, because onLongClick returns true and so consumes the
			// press.
			public void onClick(View v) {
				float currentZoom = mCircle.getR();
				currentZoom = currentZoom + 10;
				mCircle.setR(currentZoom);				
			}
		});
		
		/*
		 * Annullo l'autorepeat rilasciando il bottone "+"
		 */
		mButtonPiu.setOnTouchListener(new OnTouchListener() {
			// Returning false leaves the event to the button itself, which still needs it to
			// detect taps and long presses.
			public boolean onTouch(View v, MotionEvent event) {
				// A cancelled gesture ends the hold as a lifted finger does.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (longTouch) {
						longTouch = false;
						
						if (timerAutorepeatI != null) {
							timerAutorepeatI.cancel();
							timerAutorepeatI = null;
							
							// The task is dropped as well, because a cancelled TimerTask cannot be
							// scheduled again; the next long click builds a new one.
							timerTaskIncrease.cancel();
							timerTaskIncrease = null;
						}
					}
				}
				
				return false;
			}
		});
		
		/*
		 * Autorepeat sul singolo bottone "+"
		 */
		mButtonPiu.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				longTouch = true;
				
				if (timerAutorepeatI == null) {
					timerAutorepeatI = new Timer();
					
					if (timerTaskIncrease == null) {
						timerTaskIncrease = new TimerTask() {
							public void run() {
								increaseZoom();			
							}
						};
					}
					
					// Fixed rate keeps ticks 50 ms apart on average even if one runs late.
					timerAutorepeatI.scheduleAtFixedRate(timerTaskIncrease, 90, shotPeriod);
				}

				return true;
			}
		});
		
		/*
		 * Quando premo il bottone "-"
		 */
		mButtonMeno.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				float currentZoom = mCircle.getR();
				currentZoom = currentZoom - 10;
				mCircle.setR(currentZoom);
			}
		});
				
		/*
		 * Annullo l'autorepeat rilasciando il bottone "-"
		 */
		mButtonMeno.setOnTouchListener(new OnTouchListener() {
			// Same release logic as for "+", but it only touches the "-" timer pair.
			public boolean onTouch(View v, MotionEvent event) {
				// A cancelled gesture ends the hold as a lifted finger does.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (longTouch) {
						longTouch = false;
						
						if (timerAutorepeatD != null) {
							timerAutorepeatD.cancel();
							timerAutorepeatD = null;
							
							timerTaskDecrease.cancel();
							timerTaskDecrease = null;
						}
					}
				}
				return false;
			}
			
		});
		
		/*
		 * Autorepeat sul singolo bottone "-"
		 */
		mButtonMeno.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Sets the flag that the "-" touch listener checks before stopping
					// timerAutorepeatD.
					longTouch = true;				
					
					if (timerAutorepeatD == null) {
						timerAutorepeatD = new Timer();
						
						if (timerTaskDecrease == null) {
							timerTaskDecrease = new TimerTask() {
								public void run() {
									decreaseZoom();
								}
							};
						}
						
						timerAutorepeatD.scheduleAtFixedRate(timerTaskDecrease, 90, shotPeriod);						
					}
					
					return true;
				}
		});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A hold still repeating when the screen goes ends with it.
    	if (timerAutorepeatI != null)
    		timerAutorepeatI.cancel();
    	if (timerAutorepeatD != null)
    		timerAutorepeatD.cancel();
    }
    
    /*
	 * Aggiungo un runnable che aumenta il view
	 * 
	 */
	private void increaseZoom() {
		// Called from the Timer's background thread, and views may only be changed on the UI
		// thread, so the radius update is posted there.
		runOnUiThread(new Runnable() {
					public void run() {
						float currentZoom = mCircle.getR();						
						currentZoom = currentZoom + 5;
						mCircle.setR(currentZoom);
		}});
	}
	
	/*
	 * Aggiungo un runnable che diminuisce il view
	 * 
	 */
	private void decreaseZoom() {
		// Same UI-thread hand-off as increaseZoom, with a step of -5.
		runOnUiThread(new Runnable() {
					public void run() {
						float currentZoom = mCircle.getR();						
						currentZoom = currentZoom - 5;
						mCircle.setR(currentZoom);
		}});
	}
}
