/*
 * Shows a time given in hundredths of a second as six digit images, mm:ss:cc. Each digit's image
 * is picked from a drawable table indexed by the digit's value. The whole block fades in or out on
 * request, and the end of each fade is reported to the Timer delegate with the code aniNumFadeIn
 * or aniNumFadeOut. setDelegate must therefore be called before any fade finishes.
 */
package com.quavivia.ipasta.timer.rotella;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivia.ipasta.R;

/**
 * <b>Project</b>: iPasta<br>
 * Rappresenta i numeri che indicano i minuti:secondi:centesimi.<br>
 * @see Timer
 * @see Rotella
 */
public class Numeri extends RelativeLayout {
	
	/**
	 * Animation codes passed to Timer.animationEnd so it can tell which animation finished. They
	 * match the codes in Rotella, and only the two fade codes are used here.
	 */
	static final int aniNumFadeIn = 0, aniNumFadeOut = 1, aniRotellaEntra = 2, aniRotellaEsci = 3, aniRotellaSet = 4, aniButtFadeIn = 5, aniButtFadeOut = 6;
	/**
	 * Digit slots in display order, as filled by set: minutes tens, minutes units, seconds tens,
	 * seconds units, hundredths tens, hundredths units.
	 */
	ImageView numero0, numero1, numero2, numero3, numero4, numero5;
	/**
	 * The index equals the digit, so numbers[d] is the image of d. Field initializers run after
	 * the super constructor, which makes getResources usable here.
	 */
	Drawable numbers[] = {	getResources().getDrawable(R.drawable.timer_num_0),getResources().getDrawable(R.drawable.timer_num_1),
							getResources().getDrawable(R.drawable.timer_num_2),getResources().getDrawable(R.drawable.timer_num_3),
							getResources().getDrawable(R.drawable.timer_num_4),getResources().getDrawable(R.drawable.timer_num_5),
							getResources().getDrawable(R.drawable.timer_num_6),getResources().getDrawable(R.drawable.timer_num_7),
							getResources().getDrawable(R.drawable.timer_num_8),getResources().getDrawable(R.drawable.timer_num_9)};
	AlphaAnimation fadeInAnimation = null, fadeOutAnimation = null;
	Timer delegate = null;
	
	/**
	 * Inizializzazione della classe Numeri, viene caricato il layout, cercate le view piu' altre inizializzazioni.
	 * @param context Contesto
	 * @param attrs Attributi del layout
	 */
	public Numeri(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the digit views become children of this layout and can be found
		// with findViewById below.
		li.inflate(R.layout.component_numeri, this, true);
		
		numero0 = (ImageView) findViewById (R.id.Numero0);
		numero1 = (ImageView) findViewById (R.id.Numero1);
		numero2 = (ImageView) findViewById (R.id.Numero2);
		numero3 = (ImageView) findViewById (R.id.Numero3);
		numero4 = (ImageView) findViewById (R.id.Numero4);
		numero5 = (ImageView) findViewById (R.id.Numero5);
		
		// Fill-after keeps the final alpha, so after fadeOut the digits stay hidden until fadeIn
		// runs.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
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
				delegate.animationEnd(aniNumFadeIn);
			}
		});
        
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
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
				delegate.animationEnd(aniNumFadeOut);
			}
		});
        
	}
	
	/**
	 * Cambia i numeri indicando i minuti:secondi:centesimi
	 * @param durata Durata in centesimi
	 */
	public void set (int durata) {
		// Example: durata 12345 gives durata1 123 seconds, minutes 2 (digits 0 and 2), seconds 123
		// - 120 = 3 (0 and 3), hundredths 45 (4 and 5), shown as 02:03:45. durata must stay below
		// 600000 (100 minutes), because minuti_d indexes a ten-entry table.
		int durata1 = durata/100;
		int minuti_d = ((durata1/60))/10;
		int minuti_u = ((durata1/60))%10;
		int secondi_d = (durata1-(minuti_d*10+minuti_u)*60)/10;
		int secondi_u = (durata1-(minuti_d*10+minuti_u)*60)%10;
		int centesimi_d = (durata-durata1*100)/10;
		int centesimi_u = (durata-durata1*100)%10;
		
		// Le cifre negative vengono azzerate
		if (minuti_d < 0) minuti_d = 0;
		if (minuti_u < 0) minuti_u = 0;
		if (secondi_d < 0) secondi_d = 0;
		if (secondi_u < 0) secondi_u = 0;
		if (centesimi_d < 0) centesimi_d = 0;
		if (centesimi_u < 0) centesimi_u = 0;
		
		// Java division truncates toward zero, so a negative durata such as -150 gives durata1 -1,
		// secondi_u -1 and centesimi_d -5. After clamping, the display reads 00:00:00.
		numero0.setImageDrawable(numbers[minuti_d]);
		numero0.invalidate();
		numero1.setImageDrawable(numbers[minuti_u]);
		numero1.invalidate();
		numero2.setImageDrawable(numbers[secondi_d]);
		numero2.invalidate();
		numero3.setImageDrawable(numbers[secondi_u]);
		numero3.invalidate();
		numero4.setImageDrawable(numbers[centesimi_d]);
		numero4.invalidate();
		numero5.setImageDrawable(numbers[centesimi_u]);
		numero5.invalidate();
	}
	
	/**
	 * Fades the whole block over 1000 ms; the listener reports aniNumFadeIn when it ends.
	 */
	public void fadeIn () {
		startAnimation(fadeInAnimation);
	}
	
	public void fadeOut () {
		startAnimation(fadeOutAnimation);
	}
	
	/** 
	 * Imposta il Timer delegato, notificato al termine delle animazioni di fade
	 * @param timer Delegato stesso Timer
	 */
	public void setDelegate (Timer timer) {
		// Both fade listeners call this delegate.
		delegate = timer;
	}
	
}
