/*
 * Alarm receiver that posts a notification with sound, lights and vibration, opening
 * TimerActivity, but only when the timer preferences do not mark the timer as active. The intent's
 * one-minute flag chooses the first or the last notification id and message. The start and end
 * times from the incoming intent are copied to the notification's intent. First it applies the
 * language saved in preferences, so the strings resolve in that locale. Any exception is printed
 * and swallowed.
 */
package com.quavivia.ipasta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.Locale;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Sets the JVM default locale and updates the given context's resource configuration, so later
	 * getString calls on that context use this language.
	 */
	private void forceLocaleTo(Context ctx, String languageToLoad)
	{
		Locale locale = new Locale(languageToLoad);
		  Locale.setDefault(locale);
		  Configuration config = new Configuration();
		  config.locale = locale;
		  ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try
		{
			// forzo la lingua alla corrente
			SharedPreferences settings = context.getSharedPreferences("UbiPref", Context.MODE_PRIVATE);
			String language = settings.getString("language", "");
			forceLocaleTo(context, language);
			
			boolean isRunning = false;
			settings = context.getSharedPreferences(Constants.kPrefTimerKey, Context.MODE_PRIVATE);
			// AltriStrumentiActivity edits this same preferences file. When the key is absent, the
			// timer counts as stopped and the notification is shown.
			isRunning = settings.getBoolean(Constants.kPrefTimerIsActiveKey, false);
			
			if(!isRunning)
			{
				
				NotificationManager mNotificationManager = (NotificationManager) context
		                .getSystemService(Context.NOTIFICATION_SERVICE);
				
				boolean isOneMinuteTimer = intent.getBooleanExtra(Constants.kIsOneMinuteTimer, false);
				// When the incoming intent carries no time, -1 is passed on.
				long startTimer = intent.getLongExtra(Constants.kStartTimeLong, -1);
				long endTimer = intent.getLongExtra(Constants.kEndTimeLong, -1);
				
				// prepare the notification
				CharSequence from = context.getString(R.string.app_name);
				int icon = R.drawable.icon;
				String notificationTitle = context.getResources().getString(R.string.app_name);
				String notificationText1 = context.getResources().getString(R.string.notification_message_1);
				String notificationText2 = context.getResources().getString(R.string.notification_message_2);
				
				/* Creates an explicit intent for an Activity in your app */
		        Intent notificationIntent = new Intent(context, TimerActivity.class);
		        /*
		         * Gives the intent a unique action and brings an existing
		         * TimerActivity to the top instead of creating a new one
		         */
		        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
		        // The unique action set just above keeps each intent distinct. Without it,
		        // PendingIntent.getActivity with flags 0 could match an earlier intent and reuse
		        // its old extras. SINGLE_TOP delivers the intent to a TimerActivity already on top
		        // instead of starting another one.
		        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        notificationIntent.putExtra(Constants.kIsOneMinuteTimer, isOneMinuteTimer);
				notificationIntent.putExtra(Constants.kStartTimeLong, startTimer);
				notificationIntent.putExtra(Constants.kEndTimeLong, endTimer);
								
				// A one-minute alarm uses the first id. Otherwise the first notification is
				// cancelled and the final one is posted under its own id, so the earlier notice is
				// gone when the last one arrives.
				if(isOneMinuteTimer)
				{
					CharSequence tickerText = notificationText1;

					Notification msg = new Notification(icon, tickerText, System.currentTimeMillis());
					msg.sound = Uri.parse("android.resource://com.quavivia.ipasta/raw/ring");
					msg.flags |= Notification.FLAG_AUTO_CANCEL;
					msg.defaults |= Notification.DEFAULT_LIGHTS;
					msg.defaults |= Notification.DEFAULT_VIBRATE;
		
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					msg.setLatestEventInfo(context, notificationTitle, notificationText1, contentIntent);
					mNotificationManager.notify(Constants.kTimerFirstNotificationId, msg);
				}
				else
				{
					// cancello la prima notifica se non visualizzata...
					mNotificationManager.cancel(Constants.kTimerFirstNotificationId);
					CharSequence tickerText = notificationText2;

					Notification msg = new Notification(icon, tickerText, System.currentTimeMillis());
					msg.sound = Uri.parse("android.resource://com.quavivia.ipasta/raw/ring");
					msg.flags |= Notification.FLAG_AUTO_CANCEL;
					msg.defaults |= Notification.DEFAULT_LIGHTS;
					msg.defaults |= Notification.DEFAULT_VIBRATE;
		
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					msg.setLatestEventInfo(context, notificationTitle, notificationText2, contentIntent);
					mNotificationManager.notify(Constants.kTimerLastNotificationId, msg);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
