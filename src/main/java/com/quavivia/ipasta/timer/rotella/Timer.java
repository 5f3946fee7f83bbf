/*
 * Runs a countdown timer widget. It inflates a layout holding a dial (Rotella) and a digit display
 * (Numeri), wires the start, reset and manual-select buttons, and reports changes to an
 * ITimerDelegate. Times are kept in hundredths of a second: set multiplies seconds by 100 and get
 * divides back. start schedules a java.util.Timer every 100 ms whose task hops to the UI thread to
 * call tick, and tick recomputes the remaining time from the start Date; stop cancels that
 * schedule. Rotella and Numeri both get this object as their delegate.
 */
package com.quavivia.ipasta.timer.rotella;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivia.ipasta.Constants;
import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.R;

import java.util.Date;
import java.util.TimerTask;

/**
 * Il Timer di iPasta
 * 
 *
 */
public class Timer  extends RelativeLayout {

	/**
	 * Sentinel written into currentTime when a countdown reaches zero; animationEnd passes false
	 * to onTimerFinished exactly when currentTime holds this value.
	 */
	static final int kTimerExpired = 559038242;
	
	
    // I delegati
    ITimerDelegate delegate = null;
    
	
	Numeri mNumeri = null;
	Rotella mRotella = null;
	
	Button mButtonStart = null;
	Button mButtonReset = null;
	
	
	TextView rimanente = null;
	Button selManuale = null;
	
	ImageView frecce = null;
	
	LinearLayout mLayoutBottoni = null;
	
	Drawable start = null;
	Drawable stop = null;
	
	Date startDate = null;
	/**
	 * Last value set by the user, in hundredths; reset restores it.
	 */
	int timeToBurn = 0;
	/**
	 * Remaining time when start was pressed, in hundredths; tick subtracts elapsed time from it
	 * without changing it, and stop reloads it from the dial.
	 */
	int currentTime = 0;
	
	/**
	 * Created anew by each start and nulled by stop, so at most one schedule is live.
	 */
	java.util.Timer mTimer = null;
	TimerTask mTimerTask = null;
	
	boolean isRunning = false;
	boolean isManual = false;
	
	Activity ctx = null;
	
	AlphaAnimation fadeInAnimation = null;
	AlphaAnimation fadeOutAnimation = null;
	AlphaAnimation animationManuale = null;
	
	/**
	 * Identificativo delle animazioni
	 */
	static final int aniNumFadeIn = 0, aniNumFadeOut = 1, aniRotellaEntra = 2, aniRotellaEsci = 3, aniRotellaSet = 4;
	static final int aniButtFadeIn = 5, aniButtFadeOut = 6;
 	
	
	public Timer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Salviamo il context
		init(context);
	}
	
	public Timer(Context context) {
		super(context);
		
		init(context);
	}
	
	/**
	 * The context must be an Activity, because the cast below fails otherwise and the listeners
	 * need runOnUiThread.
	 */
	private void init(Context context) {
		// Salviamo il context
		ctx = (Activity) context;
		
		// Leggo il layout
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
		      ( Context.LAYOUT_INFLATER_SERVICE );
				
	 	// Inflating with this as root attaches the children, so the findViewById calls below can
	 	// find them.
	 	inflater.inflate(R.layout.timer_running, this);
		
	 	mNumeri = (Numeri)findViewById(R.id.Numeri);
		mRotella = (Rotella)findViewById(R.id.Rotella);
		
		mButtonStart = (Button)findViewById(R.id.ButtonStart);
		mButtonReset = (Button)findViewById(R.id.ButtonReset);
		
		mLayoutBottoni = (LinearLayout)findViewById(R.id.Bottoni);
		
		selManuale = (Button)findViewById(R.id.TimerIndietro);
		rimanente =  (TextView)findViewById(R.id.TimerRimanente);
		frecce = (ImageView)findViewById(R.id.TimerFrecce);
		 
		// Caratteristiche del bottone
		selManuale.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		selManuale.setTextSize(16);
		selManuale.setEnabled(false);
		selManuale.setVisibility(View.INVISIBLE);
		
		rimanente.setTypeface(IPastaCommons.getCommons().getMediumFont());
		rimanente.setTextSize(18);
		
		//Setto i listener di IPastaTimer
		selManuale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View btn) {
				
				// Puts the widget back into manual mode at zero and clears the timer keys in the
				// shared preferences file.
				setDaOverview(0, true, 0);
				// Cancello il timer
				stop(true);
				
				// Cancello le informazioni anche da ipastatimer
				SharedPreferences settings = ctx.getSharedPreferences(Constants.kPrefTimerKey, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(Constants.kTimerFromOverview, false);
				editor.putString(Constants.kTimerIdPastaKey, "");
				editor.putInt(Constants.kTimerToReset, 0);
				
				// commit writes synchronously before the button is hidden.
				editor.commit();
				
				// Nascondi il bottone
				ctx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						selManuale.setVisibility(View.INVISIBLE);
					}
				});				
			}
		});
		
		// Listeners
		mButtonStart.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (isRunning) {
            		stop(true);
            	} else {
            		// Starting is ignored while the dial reads zero; a press while running always
            		// stops instead.
            		if (mRotella.getValue() != 0) {
            			start();
            		}
            	}
            }
        });
		
		mButtonReset.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ctx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						reset();						
					}
				});
            }
        });
		
		
		// The 500 ms fades keep their final alpha through fillAfter, and each instance is shared
		// by three views.
		fadeInAnimation = new AlphaAnimation(0.f, 1.f);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setFillEnabled(true);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				animationEnd(aniButtFadeIn);
			}
		});
		
		fadeOutAnimation = new AlphaAnimation(1.f, 0.f);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setFillEnabled(true);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				animationEnd(aniButtFadeOut);
			}
		});
		
		// Prendo le immagini
		start = ctx.getResources().getDrawable(R.drawable.btn_start);
		stop = ctx.getResources().getDrawable(R.drawable.btn_stop);
		
		// Imposto i delegati ed i riferimenti
		mRotella.setNumeri(mNumeri);
		mRotella.setDelegate(this);
		mNumeri.setDelegate(this);
	}
	
	/**
	 * Setto il delegato specificato.
	 * @param delegate
	 */
	public void setDelegate(ITimerDelegate delegate) {
		this.delegate = delegate;
		
	}
	
	/**
	 * Set con i valori passati, senza aggiornare altre informazioni.
	 * @param secondiRimasti Il numero di secondi rimasti alla fine della cottura.
	 * @param isManuale Indica se il timer è stato impostato manualmente
	 * @param secondiDaImpostare Il numero di secondi da impostare
	 */
	public void set(int secondiRimasti, boolean isManuale, int secondiDaImpostare) {
		isManual = isManuale;
		mRotella.setManual(isManual);
		mRotella.setEnabled(isManual);
		
		// Seconds become hundredths, e.g. 90 becomes 9000.
		timeToBurn = secondiDaImpostare * 100;
		currentTime = secondiRimasti * 100;		
		
		fadeIn();
		// The arrows show only in manual mode.
		frecce.setVisibility(isManual?View.VISIBLE:View.INVISIBLE);
		frecce.setAlpha(isManual?255:0);
	}
	
	/**
	 * Unlike the other overload, this one does not fade in, always hides the arrows, and shows and
	 * enables the manual-select button.
	 */
	public void set(int secondiRimasti, boolean isManuale, int secondiDaImpostare, boolean arrivaDaIpastaTimer) {
		isManual = isManuale;
		mRotella.setManual(isManual);
		mRotella.setEnabled(isManual);
		
		timeToBurn = secondiDaImpostare * 100;
		currentTime = secondiRimasti * 100;		
		
		frecce.setVisibility(View.INVISIBLE);
		frecce.setAlpha(0);
		
		selManuale.setEnabled(true);
		selManuale.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Stops the countdown, then resets the dial, the digits and both stored times to zero in
	 * manual mode with the arrows shown.
	 */
	public void setDaOverview(int secondiRimasti, boolean isManuale, int secondiDaImpostare) 
	{		
		isManual = true;
		 
		// blocca il rolling e l'esecuzione del timer
		stop(true);
		
		mRotella.setManual(true);
		mRotella.setEnabled(true);
		mRotella.set(0);
		
		timeToBurn = 0;
		currentTime = 0;

		frecce.setVisibility(View.VISIBLE);
		frecce.setAlpha(255);
		
		mNumeri.set(0);
		
	}
	
	public int get() {
		// Truncates to whole seconds, e.g. 5990 gives 59.
		return mRotella.getValue() / 100;
	}
	
	
	/**
	 * Setto il timer con i valori correnti e lo faccio partire.
	 */
	public void start() {
		isRunning = true;
		// isRunning was just set, so this always disables the dial; the runnable below also leaves
		// manual mode.
		mRotella.setEnabled(!isRunning && isManual);
		mButtonStart.setBackgroundDrawable(stop);
		
		startDate = new Date();
		
		if (isManual) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRotella.setManual(false);
					mRotella.setEnabled(false);
				}
			});
		}
		
		// The task runs on the java.util.Timer thread, so UI work is posted to the UI thread, and
		// the isRunning check drops ticks queued before a stop.
		mTimerTask = new TimerTask() {
			public void run() {
				ctx.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isRunning) {
							tick();	
						}
					}
				});
			}
		};
	
		mTimer = new java.util.Timer();
		// No initial delay and a 100 ms period give about ten display updates a second.
		mTimer.schedule(mTimerTask, 0, 100);
		
		// Chiamo il delegato per tornare l'ora
		delegate.onTimerStart(currentTime / 100);
	}
	
	/**
	 * Stoppo il timer.
	 */
	public void stop(boolean chiama) {
		
		isRunning = false;
		
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer = null;
		mTimerTask = null;
		
		
		// The value shown by the dial becomes the base for the next start, since tick never writes
		// currentTime.
		currentTime = mRotella.getValue();
		mRotella.setEnabled(!isRunning && isManual);
		mButtonStart.setBackgroundDrawable(start);
			
		if (chiama) {
			delegate.onTimerStop();
		}
	}

	/**
	 * Ripristino il valore da impostare precedentemente all'avvio del timer, 
	 * ovvero l'ultimo valore impostato.
	 */
	public void reset() {
		
		// Example: timeToBurn 6000, stopped with the dial at 4500, so currentTime 4500 differs and
		// the dial animates back to 6000; if the dial still read 6000, it goes to zero instead.
		if (isRunning) {
			stop(true);
			
			if (timeToBurn == currentTime) {
				updateValuesAnimated(0);
				currentTime = 0;
			} else {
				updateValuesAnimated(timeToBurn);
				currentTime = timeToBurn;
				
				if (isManual) {
					mRotella.setManual(true);
					mRotella.setEnabled(true);
				}
			}
				
		} else {
			
			// When idle, manual mode clears everything to zero, while preset mode returns to the
			// last set value.
			if (isManual) {
				updateValues(0);
				currentTime = 0;
				timeToBurn = 0;
				
				mRotella.setManual(true);
				mRotella.setEnabled(true);
			} else { 
				updateValues(timeToBurn);
				currentTime = timeToBurn;
			}
		}
		
		// Reports whole seconds.
		delegate.onTimerManualValueChange(currentTime / 100);
		
	}
	
	/**
	 * Effetua l'update del timer.
	 */
	public void tick() {
	
		Date now = new Date();
		// Elapsed milliseconds since start; currentTime is not decremented, so each tick measures
		// from the same base.
		double diff = now.getTime() - startDate.getTime();
		
		// currentTime è in centesimi di secondo, diff in millisecondi
		double newTime = currentTime - (diff / 10);
		
		// Example: currentTime 6000, diff 1500 ms gives 6000 minus 150, so 5850 is displayed.
		updateValues((int)newTime);
		
		// On expiry, stop notifies onTimerStop, then the sentinel replaces currentTime before the
		// fade-out, so animationEnd can tell expiry apart.
		if (newTime <= 0) {
			
			stop(true);
			
			mButtonStart.setBackgroundDrawable(start);
						
			currentTime = kTimerExpired;
			
			fadeOut();
		}		
	}
	
	/**
	 * Utilizzato per simulare la pressione del tasto back
	 */
	public void back(boolean calldel) {
		// Reset
		stop(true);
		// Clears the display and fades the widget out; the delegate hears of it only when calldel
		// is true.
		updateValues(0);
		fadeOut();
		
		if (delegate!=null && calldel) 
			delegate.onTimerBackButton(false);
		
	}
	
	
	/**
	 * Aggiorna i valori del timer con l'animazione.
	 * @param seconds
	 */
	private void updateValuesAnimated(int seconds) {
		// Only the dial animates; the digits jump straight to the new value.
		mRotella.setAnimated(seconds);
		mNumeri.set(seconds);
	}
	
	/**
	 * Aggiorna i valori del timer
	 * @param seconds
	 */
	private void updateValues(int seconds) {
		mRotella.set(seconds);
		mNumeri.set(seconds);
	}
	
	/**
	 * Effetua la animazione di comparsa del timer.
	 */
	public void fadeIn() {
		
		mLayoutBottoni.startAnimation(fadeInAnimation);
		frecce.startAnimation(fadeInAnimation);
		rimanente.startAnimation(fadeInAnimation);
		mRotella.entra();
		mNumeri.fadeIn();
	}
	
	/**
	 * Effetua la animazione di sparizione del timer.
	 */
	public void fadeOut() {
		
		mLayoutBottoni.startAnimation(fadeOutAnimation);
		frecce.startAnimation(fadeOutAnimation);
		rimanente.startAnimation(fadeOutAnimation);
		mRotella.esci();
		mNumeri.fadeOut();
	}

	/**
	 * Notifica la fine di una animazione
	 */
	public void animationEnd(int id) {
		// The two button fades defined in init arrive here too but match no case.
		switch(id) {
			case aniRotellaEntra: {
				// Once the dial has entered, it animates to the stored time.
				mRotella.setAnimated(currentTime);
			} break;
			case aniRotellaEsci: {
				// After the dial exits, the delegate learns whether the countdown ended by expiry.
				delegate.onTimerFinished(currentTime != kTimerExpired);
			} break;
			case aniRotellaSet: {
				mNumeri.set(currentTime);
			} break;
		}
	}
	
	public void manualValueChanges(int secondi) {
		// A manual dial change sets both the running base and the reset target to the dial value.
		currentTime = mRotella.getValue();
		timeToBurn = currentTime;
		delegate.onTimerManualValueChange(secondi);
	}
}
