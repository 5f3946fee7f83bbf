/*
 * Base class for the app's screens. It ties each one to shared state in IPastaCommons and replaces
 * the default Back behaviour. onCreate makes sure the commons singleton exists, applies the saved
 * language and reloads the disabled-function list. setContentView then wires the navigation bar
 * and picks the toolbar tab from the path extra. onResume and onPause open and close the shared
 * database, write a counter to the UbiPref preferences, and register or unregister the shared
 * timer receiver. Back is handled on key release through goBack, which finishes the screen,
 * returns to HomeActivity or clears the region, depending on the class.
 */
package com.quavivia.ipasta;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Locale;

public class IPastaActivity extends Activity {
	
	/**
	 * Static, so it counts across all instances: it goes up on each resume and down on each pause.
	 */
	private static int numConnection = 0;

	@Override
	public void setContentView(int layoutResID) {
	     super.setContentView(layoutResID);
	     
	     NavigationBar nb = (NavigationBar) findViewById(R.id.navbar);
 	     
	     if (nb != null)
	    	 nb.setDelegate(this);
	    
	     // The path extra selects the tab. Without it FAKE_ID is used and the default branch
	     // applies. The same value also becomes the toolbar's view id.
	     int percorso = getIntent().getIntExtra(Constants.KAPPLICATION_PATH_KEY, Constants.FAKE_ID);
	     
	     Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
	     if (tb != null) {
	    	 tb.setId(percorso);
		     switch (percorso) {
		     	 case Constants.KAPPLICATION_PATH_SUPERMERCATO:
		     		 tb.setCurrentSelection(R.id.tab1);
		     		 break;
		     	 case Constants.KAPPLICATION_PATH_FORNELLI:
		     		 tb.setCurrentSelection(R.id.tab2);
		     		 break;
		     	 case Constants.KAPPLICATION_PATH_REGIONALE:
		     		 tb.setCurrentSelection(R.id.tab6);
		     		 break;
		     	 case Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI:
		     		 tb.setCurrentSelection(R.id.tab7);
		     		 break;
		     	default:
		     		tb.setCurrentSelection(Constants.FAKE_ID);
		     }
	     }
	}
	
	/**
	 * Order matters: the commons must exist before readDisabledFn, and the locale is forced before
	 * subclasses inflate layouts or load strings after their super.onCreate call.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    if (IPastaCommons.getCommons() == null)
	    	IPastaCommons.createCommons(getApplicationContext());
	    
	    forceToSelectedLanguage();
	    
	    IPastaCommons common = IPastaCommons.getCommons();
	    common.readDisabledFn();
	    
	    
	}
	
	/**
	 * Takes the language saved under "language" in UbiPref and makes it both the process-wide
	 * default Locale and this context's resource locale.
	 */
	private void forceToSelectedLanguage(){
		 SharedPreferences settings = getSharedPreferences("UbiPref", MODE_PRIVATE);
		 String language = settings.getString("language","");
		 forceLocaleTo(language);
	}
	
	private void forceLocaleTo(String languageToLoad){
	    Locale locale = new Locale(languageToLoad); 
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    // Updates the base context's resources, so strings loaded afterwards use the forced
	    // locale.
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	    }
	   
	@Override
	protected void onPause() {
		// The database is closed before super.onPause. The next screen's onResume reopens it
		// through getDatabase, since Android pauses the old activity before it resumes the new
		// one.
		numConnection--;
		IPastaCommons.getCommons().closeDatabase();
		super.onPause();
		SharedPreferences settings = getSharedPreferences("UbiPref", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Stores Constants.contatore minus one. contatore itself is not changed here, and onResume
	    // stores the same value plus one.
	    editor.putInt(Constants.CONTATORE_ACTIVITY, Constants.contatore-1);
	    editor.commit();
	    SecondBroadcastReceiver br = IPastaCommons.getCommons().getBroadcastReciver();
	    // A single unregisterReceiver call drops both registrations made in onResume, because one
	    // receiver object was registered for both filters.
	    unregisterReceiver(br);
	}
	
	@Override
	protected void onResume() {
		numConnection++;
		IPastaCommons.getCommons().getDatabase();
		super.onResume();
		SharedPreferences settings = getSharedPreferences("UbiPref", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt(Constants.CONTATORE_ACTIVITY, Constants.contatore+1);
	    editor.commit();
	    SecondBroadcastReceiver br = IPastaCommons.getCommons().getBroadcastReciver();
	    // The receiver is the commons' single instance, so every screen registers the same object
	    // for both timer actions while it is in the foreground.
	    registerReceiver(br, new IntentFilter("com.quavivia.ipasta.TIMER_ACTION"));
	    registerReceiver(br, new IntentFilter("com.quavivia.ipasta.TIMER_ACTION_END"));
	}
	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}
	
	
	/**
	 * Disabilita la funzione per il go back.
	 */
	@Override
	public void onBackPressed() {
	}
	
	
    /**
     * Set on the first Back press and cleared on release, so only a press that began in this
     * activity triggers goBack.
     */
    private boolean mIsTracking = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal;
        switch (keyCode) {
 		case KeyEvent.KEYCODE_BACK: {
 			// Only the first press is consumed; auto-repeat events go to the default handling.
 			if (event.getRepeatCount() == 0) {
 	        	retVal = true;
 	        	mIsTracking = true;
 			} else {
 				retVal = super.onKeyDown(keyCode, event);
 			}
 		}
 		break;
       	default:
       		retVal = super.onKeyDown(keyCode, event);
       		break;
        }
        return retVal;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean retVal;
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK: {
	            if (mIsTracking) {
	            	mIsTracking = false;
	            	goBack();
	                retVal = true;
	            } else {
	            	retVal = super.onKeyUp(keyCode, event);
	            }
	        }
	        break;
       	default:
       		retVal = super.onKeyUp(keyCode, event);
       		break;
        }
        return retVal;
    }

    /**
     * For example, FornelliActivity counts as a root in isTaskRoot, so Back starts HomeActivity
     * with the screens above it cleared. A screen not in that list is simply finished. On
     * HomeActivity, Back only resets the region id to -1, and the screen stays open.
     */
    public void goBack() {
    	if (!isTaskRoot()) {
    		finish();
    	} else if (!this.getClass().equals(HomeActivity.class)) {
    		Intent intent = new Intent(this, HomeActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	startActivity(intent);
    	} else if (this.getClass().equals(HomeActivity.class)){
    		IPastaCommons.getCommons().setIdRegione(-1);
    	}
    }
    
    /**
     * Indica se la Activity corrente e' "root" di una Task,
     * ad esempio SupermercatoActivity, FornelliActivity,
     * RecipeListGeoLocActivity, RecipeListPreferitiActivity.
     * @return boolean
     */
	@Override
	public boolean isTaskRoot() {
		// Root status comes from this fixed class list, not from the real task stack. A new
		// top-level screen must be added here, or Back will simply finish it.
		Class<? extends IPastaActivity> mClass = getClass();
		return ( 
			(  
				mClass.equals(HomeActivity.class)
				|| mClass.equals(SupermercatoActivity.class) 
				|| mClass.equals(FornelliActivity.class) 
				|| mClass.equals(AltriStrumentiActivity.class)
				|| mClass.equals(RecipeListPreferitiActivity.class)
				|| mClass.equals(RecipeListGeoLocActivity.class)
			) 
		);
	}
	
	@Override
	public boolean onSearchRequested() {
	    // Returning false means the search key starts no search.
	    return false;
	}
	
	public void setToolbarDelegate(IToolbarDelegate del) {
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		tb.setDelegate(del);
	}
}
