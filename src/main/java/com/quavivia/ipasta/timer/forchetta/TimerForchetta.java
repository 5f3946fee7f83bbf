package com.quavivia.ipasta.timer.forchetta;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.R;
import com.quavivia.ipasta.timer.ITimerView;
import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.data.Pasta;

/**
 * <b>Project</b>: iPasta<br>
 * Gestione della schermata a fine cottura, questa view viene richiamata quando il tempo di cottura della pasta ha raggiunto lo 0:00.
 * @see com.quavivia.ipasta.timer.ITimerView
 */
public class TimerForchetta extends RelativeLayout implements ITimerView {
	
	private View layout = null;
	private TextView mTextNomePasta = null, mTextCotturaPasta = null, mTextFineCottura = null;
	private ImageView timerImage = null;
	private Typeface avenir65M = null, avenir85H = null;
	private Animation animFadeIn = null, animFadeOut = null;
	private ImageAssetsCache cache = null;
	
	/**
	 * Only the single-argument constructor runs init; views built through this one or the next do
	 * not inflate timer_forchetta.
	 */
	public TimerForchetta(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimerForchetta(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerForchetta (Context context) {
		super (context);
		init (context);
	}
	
	/**
	 * Inizializza la view aggiungendo l'interfaccia grafica descritta nel file timer_forchetta.xml.<br>
	 * @param context Contesto dell'applicazione
	 */
	private void init (Context context) {
		// Inflates into this view, so layout is this view itself and the fades animate the whole
		// component.
		layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timer_forchetta, this);
		
		// Fonts come from IPastaCommons, which must be set up before this view is built.
		avenir65M = IPastaCommons.getCommons().getMediumFont();
		avenir85H = IPastaCommons.getCommons().getHeavyFont();
		
		// Both fades last 500 ms and keep their end alpha, so after fadeOut the view stays hidden
		// until fadeIn runs.
		animFadeOut = new AlphaAnimation(1.0f, 0.0f);
		animFadeOut.setDuration(500);
		animFadeOut.setFillEnabled(true);
		animFadeOut.setFillAfter(true);
		animFadeIn = new AlphaAnimation(0.0f, 1.0f);
		animFadeIn.setDuration(500);
		animFadeIn.setFillEnabled(true);
		animFadeIn.setFillAfter(true);
		
		mTextCotturaPasta = (TextView) findViewById(R.id.TempoCottura);
		mTextNomePasta = (TextView) findViewById(R.id.NomePasta);
		mTextFineCottura = (TextView) findViewById(R.id.cottura_terminata);
		
		mTextNomePasta.setTypeface(avenir65M);
		mTextCotturaPasta.setTypeface(avenir85H);
		mTextFineCottura.setTypeface(avenir65M);
		
		timerImage = (ImageView) findViewById(R.id.ImageViewForchetta);
		cache = new ImageAssetsCache(context);
	}
	
	/**
	 * Visualizza una schermata animata contenente l'informazione specificata dalla pasta passata come parametro.<br>
	 * Tale schermata e' composta da:
	 * <ul>
	 * 		<li>Immagine della pasta</li>
	 * 		<li>Tempo di cottura in minuti</li>
	 * 		<li>Descrizione della pasta (nome)</li>
	 * </ul>
	 * Se la pasta e' NULL, oltre alla foto di default, non appariranno le restanti informazioni.
	 * Se il timer della pasta non e' disponibile viene usata la foto di default.
	 * <BR>
	 * Applica all'immagine della pasta l'animazione di default: <b>timer_in_right</b>.
	 * @param pasta Pasta di cui mostrare l'informazione, se NULL viene mostrato lo schermo di default
	 * @see Pasta
	 */
	public void showForchettaAnimated (Pasta pasta) {
		String filename = null;
		
		mTextFineCottura.setText(R.string.cottura_terminata);
		
		// With no pasta only the default image and the end text show; name and time are hidden but
		// keep their layout space.
		if (pasta == null) {
			mTextNomePasta.setVisibility(View.INVISIBLE);
			mTextCotturaPasta.setVisibility(View.INVISIBLE);
			filename = "default_timer_forchetta";
		} else {
			// tempo_cottura_min is a format string that takes the cooking time as its argument.
			mTextCotturaPasta.setText(getContext().getResources().getString(R.string.tempo_cottura_min, pasta.tempoCottura));
			mTextNomePasta.setText(pasta.nome.toUpperCase());
			mTextNomePasta.setVisibility(View.VISIBLE);
			mTextCotturaPasta.setVisibility(View.VISIBLE);
			
			if (pasta.timerAvailable) {
				// Turns the image name into a resource-style name: whitespace, apostrophes and
				// hyphens become underscores, then lower case. Example: "Penne Rigate" gives
				// timer_forchetta_penne_rigate.
				String nome = pasta.image.replaceAll("[\\s\\']", "_").replaceAll("-", "_").toLowerCase();
				filename = "timer_forchetta_" + nome;
			} else {
				filename = "default_timer_forchetta";
			}
		}
		
		// Immagine della pasta
		timerImage.setImageBitmap(cache.getItem(filename.toLowerCase()));
		// The entry animation restarts on every call, after the new bitmap is set.
		timerImage.startAnimation (AnimationUtils.loadAnimation(getContext(),  R.anim.timer_in_right));
	}

	/**
	 * The listener is replaced on each call, so only the latest caller hears when the fade ends.
	 */
	@Override
	public void fadeOut(Animation.AnimationListener listener) {
		animFadeOut.setAnimationListener(listener);
		layout.startAnimation(animFadeOut);
	}

	@Override
	public void fadeIn(Animation.AnimationListener listener) {
		animFadeIn.setAnimationListener(listener);
		layout.startAnimation(animFadeIn);
	}

}
