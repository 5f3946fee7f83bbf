/*
 * Home menu that maps each of six buttons to a screen and starts it. onCreate builds the
 * favourites preference name from the current language, inflates the layout and routes every
 * button's click to onClick. onClick compares the clicked view with each stored button, fills an
 * Intent with the target activity and its extras, and launches it with FLAG_ACTIVITY_CLEAR_TOP.
 * The favourites button first reads every stored recipe id from the per-language preference file
 * and passes them on as a String array.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.util.Locale;
import java.util.Map;

public class HomeActivity extends IPastaActivity implements OnClickListener {

	private Button btnSupermercato = null;
	private Button btnFornelli = null;
	private Button btnRicettePreferite = null;
	private Button btnSpesa = null;
	private Button btnAltriStrumenti = null;
	private Button btnRegionali = null;
	
	/**
	 * Favourites are stored in a separate preference file per language, for example
	 * "iPastaFavoriteRecipes_it". The name is fixed in onCreate, once the saved language is forced.
	 */
	private String mSharedPreferencesKey = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate because IPastaActivity.onCreate sets the default Locale from
		// the saved language. Read any earlier, the name could follow the device language instead.
		mSharedPreferencesKey = Constants.kFavoriteRecipesKey 
			+ "_" + Locale.getDefault().getLanguage();
		
		setContentView(R.layout.home);
		
		btnSupermercato = (Button) findViewById(R.id.home_button_supermercato);
		btnFornelli = (Button) findViewById(R.id.home_button_fornelli);
		btnRicettePreferite = (Button) findViewById(R.id.home_button_ricette_preferite);
		btnSpesa = (Button) findViewById(R.id.home_button_spesa);
		btnAltriStrumenti = (Button) findViewById(R.id.home_button_altristrumenti);
		btnRegionali = (Button) findViewById(R.id.home_button_regionali);
		
		// All six buttons share one listener, and onClick tells them apart by object identity.
		btnSupermercato.setOnClickListener(this);
		btnFornelli.setOnClickListener(this);
		btnRicettePreferite.setOnClickListener(this);
		btnSpesa.setOnClickListener(this);
		btnAltriStrumenti.setOnClickListener(this);
		btnRegionali.setOnClickListener(this);
		
	}

	
	public void onClick(View v) {
		// Exactly one branch below sets i for each of the six buttons.
		Intent i = null;
        if (v == btnAltriStrumenti) {
        	i = new Intent(HomeActivity.this, AltriStrumentiActivity.class);
        	i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI);
        } else if (v == btnSupermercato) {
        	i = new Intent(HomeActivity.this, SupermercatoActivity.class);
        	i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_SUPERMERCATO);
        } else if (v == btnFornelli) {
        	i = new Intent(HomeActivity.this, FornelliActivity.class);
        	i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_FORNELLI);
        } else if (v == btnSpesa) {
        	i = new Intent(HomeActivity.this, ListaSpesaActivity.class);
        	i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
        } else if (v == btnRicettePreferite) {
        	// Each entry in the file is one favourite. Only the values are used, as recipe ids;
        	// the keys serve only to look them up. The order follows the map's key set, so array
        	// order is not fixed. With two saved favourites the array has length 2; with none it
        	// is empty and is still sent.
        	SharedPreferences settings = getSharedPreferences(mSharedPreferencesKey, MODE_PRIVATE);
            Map<String, ?> map = settings.getAll();
            
            String[] idRicette = new String[map.size()];
            int j = 0;
            for(String key: map.keySet()) {
            	idRicette[j++] = settings.getString(key, "");
    	    }
        	i = new Intent(HomeActivity.this, RecipeListPreferitiActivity.class);
        	i.putExtra(Constants.KRECIPE_LIST_IDS_KEY, idRicette);
			// No path extra is added here, so a reader of KAPPLICATION_PATH_KEY gets its default,
			// which is FAKE_ID in IPastaActivity.setContentView.
			i.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_FAVORITE);
        } else if (v == btnRegionali) {
        	
        	i = new Intent(HomeActivity.this, RecipeListGeoLocActivity.class);
        	i.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_REGIONAL);
        	i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_REGIONALE);
        	
        }
        
        // If the target is already in the task, the activities above it are finished, so repeated
        // trips from home do not pile up screens.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}

}
