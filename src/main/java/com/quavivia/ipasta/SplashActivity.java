/*
 * Splash screen that settles the UI language and then opens HomeActivity. The language comes from
 * preferences, falling back to a value derived from the package name, and is applied and saved at
 * once. When it is "int", the screen waits for an English or Italian tap; otherwise a timer opens
 * the home screen after three seconds. The launching flag, shared by the timer thread and the UI
 * thread, lets only the first of the timer and a tap start HomeActivity.
 */
package com.quavivia.ipasta;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Volatile because the timer's thread and the UI thread both read and set it.
	 */
	private volatile boolean launching;
	
	private TimerTask timerTask = null;
	private Timer timer = null;
	private Button btnEng = null;
	private Button btnIta = null;
	private String language = null;
	private SharedPreferences settings = null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		launching = false;
		
		setContentView(R.layout.splash);
		btnEng = (Button)findViewById(R.id.button_english);
		btnIta = (Button)findViewById(R.id.button_italiano);
		
	    settings = getSharedPreferences("UbiPref", MODE_PRIVATE);
		// A package ending in "ipasta" defaults to "int", and any other package uses its last
		// segment, so a package ending ".it" gives "it". A saved choice then overrides this.
		language = getPackageName().endsWith("ipasta")?"int":getPackageName().substring(getPackageName().lastIndexOf(".")+1);
		language = settings.getString("language",language);
		
		forceLocaleTo(language);
	    saveLanguage(language);	    
	    
	    // The shared commons are created here only if nothing made them earlier, and before the
	    // fonts are read from them.
	    if (IPastaCommons.getCommons() == null)
	    	IPastaCommons.createCommons(getApplicationContext());
	    
	    btnEng.setTypeface(IPastaCommons.getCommons().getMediumFont());
	    btnIta.setTypeface(IPastaCommons.getCommons().getMediumFont());
		
	    // Se è la versione con le lingue scrivo, altrimenti nascondo i bottoni	
	    if(!getPackageName().endsWith("ipasta")){
	    	btnIta.setVisibility(View.INVISIBLE);
	    	btnEng.setVisibility(View.INVISIBLE);	    	
	    } else {
		    btnIta.setOnClickListener(this);
		    btnEng.setOnClickListener(this);
	    }
	    
	    this.timer = new Timer();
		
		this.timerTask =	new TimerTask()
							{
								@Override
								public void run()
								{
									if (!launching)
									{
										launching = true;
										Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
										// Uses the same flags as the button path, so both routes
										// open the home screen the same way.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
										SplashActivity.this.startActivity(intent);
										SplashActivity.this.finish();
									}
								}
							};
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// "int" means no language has been chosen yet, so there is no auto-advance and a button
		// tap is needed. The task is scheduled once: a later onStart finds it handed on.
		if (!language.equalsIgnoreCase("int") && timerTask != null) {
			timer.schedule(this.timerTask, 3000);
			timerTask = null;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer's thread once the screen is gone, whether or not its task has run.
		if (timer != null)
			timer.cancel();
	}
	
	
	private void saveLanguage(String language){
	    SharedPreferences.Editor editor = settings.edit();	    
	    editor.putString("language", language);
	    editor.commit();				
	}

	@Override
	public void onClick(View v) {
		// Cancelling the timer first keeps a pending task from running after the tap.
		if (timer != null){
			timer.cancel();
			timer = null;
		}
			
		if (!launching)
		{
			launching = true;
			
			String s;				
			// Any button other than English selects Italian.
			if (v==btnEng)
				s= "en";
			else
				s= "it";
			
			saveLanguage(s);
			forceLocaleTo(s);
			
			Intent i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			this.finish();			
		}
		
	}
	
	// Funzione che forza il cambiamento della lingua 
	private void forceLocaleTo(String languageToLoad) {
		 
			Locale locale = new Locale(languageToLoad); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
			
	}
	
}
