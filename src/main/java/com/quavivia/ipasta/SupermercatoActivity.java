/*
 * Search screen where the user picks an event, a difficulty and a cooking time on three wheels and
 * then opens a recipe list. Clicking an event posts wheel2In, which slides in the difficulty and
 * time wheels and the hide button and fades in the search button. The hide button posts wheel2Out,
 * which reverses this. Both slides reuse one lazily built in-animation and one out-animation.
 * onAnimationStart and onAnimationEnd recognise them by identity to switch visibility and enabled
 * state. Search reads the three wheel selections, asks the recipe model for matches and starts
 * RecipeListActivity with the recipe ids.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quavivia.ipasta.wheel.DiffiWheelAdapter;
import com.quavivia.ipasta.wheel.Difficolta;
import com.quavivia.ipasta.wheel.EventiWheelAdapter;
import com.quavivia.ipasta.wheel.TempiWheelAdapter;
import com.quavivia.ipasta.wheel.Tempo;
import com.quavivia.lab.SimpleDynamics;
import com.quavivia.lab.WheelView;
import com.quavivia.model.EventoModel;
import com.quavivia.model.data.Evento;
import com.quavivia.model.data.Ricetta;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Activity della pagina del supermercato.
 * 
 */
public class SupermercatoActivity extends IPastaActivity implements Animation.AnimationListener {

	/**
	 *  La label del titolo.
	 */
	private TextView titolo = null;
	/**
	 *  La wheel degli Eventi.
	 */
	private WheelView eventi = null;
	/**
	 *  La wheel della difficoltà.
	 */
	private WheelView difficolta = null;
	/**
	 *  La wheel del Tempo
	 */
	private WheelView tempi = null;
	/**
	 * Il pulsante per nascondere le wheel secondarie.
	 */
	private Button hideWheel2 = null;
	/**
	 * Il pulsante per cercare le ricette
	 */
	private Button searchButton = null;

	/**
	 * Usato per le azioni in coda.
	 */
	private Handler h = new Handler();
	/**
	 * Runnable per l'animazione in delle wheel secondarie.
	 */
	private Runnable wheel2In = null;
	/**
	 * Runnable per l'animazione in out delle wheel secondarie.
	 */
	private Runnable wheel2Out = null;
	/**
	 * Animazione out delle wheel secondarie.
	 */
	private Animation translateOutAnim = null;
	/**
	 * Animazione in delle wheel secondarie.
	 */
	private Animation translateInAnim = null;
	
	/**
	 * Larghezza dello schermo.
	 */
	private int screenWidth = -1;
	
	/**
	 * Durata delle animazioni.
	 */
	private final int ANIMATION_DURATION = 800;
	
	private String titolo1 = null;
	private String titolo2 = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supermercato);
        
        // Read before any translate animation exists, because the animations use twice this width
        // as the off-screen offset.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        titolo1 = getResources().getString(R.string.supermercato_titolo_1);
        titolo2 = getResources().getString(R.string.supermercato_titolo_2);
        
        titolo = (TextView)findViewById(R.id.supermercato_titolo_text);
        titolo.setTypeface(IPastaCommons.getCommons().getMediumFont());
        
        titolo.setText(titolo1);
        
        eventi = (WheelView)findViewById(R.id.eventi_wheel);
        eventi.setAdapter(new EventiWheelAdapter(this, createEventi()));
        eventi.setDynamics(new SimpleDynamics(0.55f, 1.0f));
        eventi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		
        		// Posting defers the slide-in to the handler's queue, so it runs after this click
        		// callback returns.
        		h.post(wheel2In);
				
        		view.setSelected(true);
        		eventi.setSelectedView(view);
			}
		});
        
        difficolta = (WheelView)findViewById(R.id.diffi_wheel);
        difficolta.setAdapter(new DiffiWheelAdapter(this, createDifficolta()));
        difficolta.setDynamics(new SimpleDynamics(0.55f, 1.0f));
        
        tempi = (WheelView)findViewById(R.id.tempi_wheel);
        tempi.setAdapter(new TempiWheelAdapter(this, createTempi()));
        tempi.setDynamics(new SimpleDynamics(0.55f, 1.0f));
        
        hideWheel2 = (Button)findViewById(R.id.button_hide_wheels);
        hideWheel2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Relies on an event click having set a selected view: this button is made visible
				// only by wheel2In, and only the event click posts it.
				eventi.getSelectedView().setSelected(false);
				eventi.setSelectedView(null);
				h.post(wheel2Out);
			}
		});
        
        
        searchButton = (Button)findViewById(R.id.supermercato_button_search);
        searchButton.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * Al click sul pulsante search faccio partire la recipe list.
			 */
			public void onClick(View v) {
				
				// Each wheel's current selection is an index into its adapter. Difficulty indexes
				// 0..2 follow createDifficolta's order, so they become levels 1..3 below.
				Evento ev = (Evento)eventi.getAdapter().getItem(eventi.getCurrentSelection());
				// Piu' uno perchè i valori partono da 0.
				int d = difficolta.getCurrentSelection() + 1;
				Tempo t = (Tempo)tempi.getAdapter().getItem(tempi.getCurrentSelection());
				String tm = t.getValue();
				
				Vector<Ricetta> ricette = getRicette(ev, d, Integer.parseInt(tm));
				// When the model returns null, the list becomes a Ricetta with id "-1" followed by
				// the getRicetteLOR results, so the list screen receives "-1" as its first id.
				if(ricette == null){
					ricette = new Vector<Ricetta>();
					ricette.add(new Ricetta("-1"));
					ricette.addAll(getRicetteLOR(ev, d, Integer.parseInt(tm)));
				}
				
				// Only the ids go into the intent, in the same order as the vector.
				String[] idRicette = new String[ricette.size()];
				for (int i = 0; i < ricette.size(); i++)
				{
					Ricetta r = ricette.elementAt(i);
					idRicette[i] = r.idRicetta;
				}
				
				Intent iRecipeList = new Intent(SupermercatoActivity.this, RecipeListActivity.class);
				iRecipeList.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_LIST);
				iRecipeList.putExtra(Constants.KRECIPE_LIST_IDS_KEY, idRicette);
				iRecipeList.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_SUPERMERCATO);
				SupermercatoActivity.this.startActivity(iRecipeList);

			}
		});
        
        // Must run after the views are looked up, since the runnables it builds and posts use
        // these fields.
        init();
    }

	private void init() {
		
		// Makes the views visible before starting their animations, so the slide-in is drawn from
		// the start.
		wheel2In = new Runnable() {
			
			public void run() {
				
				titolo.setText(titolo2);
				hideWheel2.setVisibility(View.VISIBLE);
				tempi.setVisibility(View.VISIBLE);
				difficolta.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
				
				translateInAnimation(hideWheel2);
				translateInAnimation(tempi);
				translateInAnimation(difficolta);
				showViewFade(searchButton);
			}
		};
		
		wheel2Out = new Runnable() {
			
			public void run() {
				titolo.setText(titolo1);
				translateOutAnimation(hideWheel2);
				translateOutAnimation(tempi);
				translateOutAnimation(difficolta);
				hideViewFade(searchButton);
			}
		};
		
		// Posted rather than run directly, so it executes after onCreate returns. It hides the
		// secondary controls and runs the out-animation once, which also creates the shared
		// translateOutAnim. Its fill-after then leaves the views off screen.
		h.post(new Runnable() {
			
			public void run() {
				hideWheel2.setVisibility(View.GONE);
				tempi.setVisibility(View.GONE);
				difficolta.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				
				translateOutAnimation(hideWheel2);
				translateOutAnimation(tempi);
				translateOutAnimation(difficolta);
				hideViewFade(searchButton);
			}
		});
	}
	
	/**
	 * Copies the model's event array into a list in the same order, which is the order shown on
	 * the wheel.
	 */
	private ArrayList<Evento> createEventi() {
		
		EventoModel mod = new EventoModel();
		Evento[] eventi = mod.getEventi();
		ArrayList<Evento> ev = new ArrayList<Evento>();
		for (int i = 0; i < eventi.length; i++) {
			Evento o = eventi[i];
			ev.add(o);
		}
		
		return ev;
	}

	private ArrayList<Difficolta> createDifficolta() {
		
		ArrayList<Difficolta> diffs = new ArrayList<Difficolta>();
		
		// The add order fixes the wheel index: easy 0, medium 1, hard 2.
		Difficolta diff = new Difficolta(getResources().getString(R.string.facile).toUpperCase(), "icon_cappello_off", "icon_cappello_on");
		diffs.add(diff);
		
		Difficolta diff1 = new Difficolta(getResources().getString(R.string.medio).toUpperCase(), "icon_cappello_offx2", "icon_cappello_onx2");
		diffs.add(diff1);
		
		Difficolta diff2 = new Difficolta(getResources().getString(R.string.difficile).toUpperCase(), "icon_cappello_offx3", "icon_cappello_onx3");
		diffs.add(diff2);
		
		return diffs;
	}
	
	private ArrayList<Tempo> createTempi() {
		
		ArrayList<Tempo> tempi = new ArrayList<Tempo>();
		
		String msrMinuti = getResources().getString(R.string.minuti);
		
		// The wheel shows these times in ascending order. The search handler parses the chosen
		// entry's value as an int.
		Tempo t = new Tempo("20", msrMinuti);
		tempi.add(t);
		
		Tempo t1 = new Tempo("30", msrMinuti);
		tempi.add(t1);
		
		Tempo t2 = new Tempo("45", msrMinuti);
		tempi.add(t2);
		
		Tempo t3 = new Tempo("60", msrMinuti);
		tempi.add(t3);
		
		Tempo t4 = new Tempo("90", msrMinuti);
		tempi.add(t4);
		
		Tempo t5 = new Tempo("120", msrMinuti);
		tempi.add(t5);
		
		Tempo t6 = new Tempo("180", msrMinuti);
		tempi.add(t6);
		
		return tempi;
	}
	
	private void showViewFade(View v) {
		
		if(v != null){
			
			// Animazione di fade.
			Animation an = AnimationUtils.loadAnimation(this, R.anim.fadein);
			v.clearAnimation();
			v.startAnimation(an);
			// Visibility is set after the fade starts, so the view appears as the fade-in runs.
			v.setVisibility(View.VISIBLE);
		}
	}
	
	private void translateInAnimation( View v ) {
		translateInAnimation( v, ANIMATION_DURATION );
	}
	
	private void translateInAnimation( View v, int duration) {
		
		if(v != null){
			
			// Built once and shared by every view. The duration passed on the first call is kept;
			// durations passed later have no effect.
			if(translateInAnim == null){
				// Animazione di traslazione.
				translateInAnim = new TranslateAnimation(Animation.ABSOLUTE, screenWidth * 2, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				translateInAnim.setAnimationListener(this);
				translateInAnim.setDuration(duration);
				translateInAnim.setFillEnabled(true);
				translateInAnim.setFillAfter(true);
				translateInAnim.setZAdjustment(Animation.ZORDER_TOP);
			}
			v.clearAnimation();
			v.startAnimation( translateInAnim );
		}
	}
	
	private void translateOutAnimation( View v ) {
		translateOutAnimation( v, ANIMATION_DURATION );
	}
	
	private void translateOutAnimation( View v, int duration) {
		
		if(v != null){
			if(translateOutAnim == null){
				// Animazione di traslazione.
				translateOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, screenWidth * 2, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
				translateOutAnim.setAnimationListener(this);
				translateOutAnim.setDuration(duration);
				translateOutAnim.setFillEnabled(true);
				translateOutAnim.setFillAfter(true);
				translateOutAnim.setZAdjustment(Animation.ZORDER_BOTTOM);
			}
			v.clearAnimation();
			v.startAnimation( translateOutAnim );
		}
	}
	
	private void hideViewFade(View v) {
		hideViewFade(v, ANIMATION_DURATION);
	}
	
	private void hideViewFade(View v, int duration) {
		
		if(v != null){
			
			// Animazione di fade.
			Animation an = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			v.clearAnimation();
			v.startAnimation(an);
			// GONE is set right after the fade starts instead of waiting for the animation's end.
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the out-slide hides the three slid views here. The search button is hidden by
	 * hideViewFade instead.
	 */
	public void onAnimationEnd(Animation animation) {
		
		if( animation == translateOutAnim) {

			hideWheel2.setVisibility(View.GONE);
			difficolta.setVisibility(View.GONE);
			tempi.setVisibility(View.GONE);
		}
	}

	public void onAnimationRepeat(Animation animation) {}

	/**
	 * The in-slide re-enables the controls as soon as it starts. The out-slide disables them as
	 * soon as it starts, so taps during the slide-out have no effect.
	 */
	public void onAnimationStart(Animation animation) {
		
		if( animation == translateInAnim) {
			hideWheel2.setVisibility(View.VISIBLE);
			difficolta.setVisibility(View.VISIBLE);
			tempi.setVisibility(View.VISIBLE);
			
			hideWheel2.setClickable(true);
			difficolta.setClickable(true);
			tempi.setClickable(true);
			
			hideWheel2.setEnabled(true);
			difficolta.setEnabled(true);
			tempi.setEnabled(true);
		}else if( animation == translateOutAnim) {
			hideWheel2.setClickable(false);
			difficolta.setClickable(false);
			tempi.setClickable(false);
			
			hideWheel2.setEnabled(false);
			difficolta.setEnabled(false);
			tempi.setEnabled(false);
		}
	}
	
	/**
	 * Both lookups delegate to the recipe model held by IPastaCommons. A null from getRicette
	 * triggers the getRicetteLOR fallback in the search handler.
	 */
	private Vector<Ricetta> getRicette(Evento evento, int difficolta, int tempo) {
		
		return IPastaCommons.getCommons().getRicettaModel().getRicette(evento, difficolta, tempo);
	}
	
	private Vector<Ricetta> getRicetteLOR(Evento evento, int difficolta, int tempo) {
		
		return IPastaCommons.getCommons().getRicettaModel().getRicetteLOR(evento, difficolta, tempo);
	}
}
