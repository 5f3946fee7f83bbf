/*
 * Runs when a timer broadcast arrives and applies the language saved in preferences to the app's
 * resources. Unless the timer screen is marked active, it stores the expired timer's details and
 * asks in a dialog whether to open TimerActivity. Any exception in this path is caught and
 * printed, so a failure ends the handling without being rethrown.
 */
package com.quavivia.ipasta;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class SecondBroadcastReceiver extends BroadcastReceiver {

	
	/**
	 * Sets the JVM default locale and the context's resources to the given language, so strings
	 * loaded afterwards, including the dialog's, follow it.
	 */
	private void forceLocaleTo(Context context, String languageToLoad) {
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
		
		Configuration config = new Configuration();		
        config.locale = locale;
        
    	context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		try
		{
			// Forziamo la lingua salvata nelle preferenze
			SharedPreferences sp = context.getSharedPreferences("UbiPref", Context.MODE_PRIVATE);
			// "UbiPref" is the file SplashActivity saves the language to. An empty default is used
			// when none was saved.
			String language = sp.getString("language", "");
			forceLocaleTo(context, language);
			
			SharedPreferences settings = context.getSharedPreferences(Constants.kPrefTimerKey, Context.MODE_PRIVATE);
			boolean isRunning = settings.getBoolean(Constants.kPrefTimerIsActiveKey, false);
			
			// Se l'attivita "timer" non e' in esecuzione mostra la notifica
			if(!isRunning) {
				//GUARDIAMO SE QUESTO TIMER E' UN TIMER DI 1 MINUTO O DI 10, ECC.
				final boolean isOneMinuteTimer = intent.getBooleanExtra(Constants.kIsOneMinuteTimer,false);
				// -1 is stored when the broadcast carries no end time.
				final long endTimer = intent.getLongExtra(Constants.kEndTimeLong, -1);
				
				final Intent intentTimer = new Intent(context, TimerActivity.class);
				// Using the current time as the action gives each intent a distinct action string.
				intentTimer.setAction(Long.toString(System.currentTimeMillis()));
				intentTimer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				//Salvo il valore del timer scaduto
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(Constants.kIsOneMinuteTimer, isOneMinuteTimer);
				editor.putLong(Constants.kEndTimeLong, endTimer);
				// Committed synchronously, before the dialog is shown.
				editor.commit();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	
							   //DIALOG PER APRIRE TIMERACTIVITY
				        	context.startActivity(intentTimer);
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            //No button clicked
				            break;
				        }
				    }
				};

				// The one-minute flag picks both the message and the positive button's label.
				builder.setMessage(isOneMinuteTimer ? R.string.notification_message_1 : R.string.notification_message_2);
				builder.setPositiveButton(isOneMinuteTimer ? R.string.timer_vedi_button : R.string.timer_scola_button, dialogClickListener );
				builder.setNegativeButton(R.string.alert_btn_chiudi, dialogClickListener );
				
				builder.show();
		
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
