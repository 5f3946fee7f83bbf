/*
 * Drives a countdown screen that moves among three modes by swapping views in a ViewSwitcher:
 * choosing a pasta or a manual time, a running countdown, and a finished screen. Timer state lives
 * in a private SharedPreferences file: the stored end time (-1 when none), pasta id, reset seconds
 * and from-overview flag. Creation and each new intent read that state to pick the mode, and the
 * selection, start, stop, finish and pause callbacks write it back. Starting a countdown schedules
 * broadcast alarms through AlarmManager, and cancelling them also rewrites stored times. onResume
 * rebuilds a running countdown from the stored end time, and onPause saves or wipes state
 * depending on mode and the pause flag.
 */
package com.quavivia.ipasta;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.quavivia.ipasta.timer.forchetta.TimerForchetta;
import com.quavivia.ipasta.timer.rotella.ITimerDelegate;
import com.quavivia.ipasta.timer.rotella.Timer;
import com.quavivia.ipasta.timer.selezione.ITimerSelectionDelegate;
import com.quavivia.ipasta.timer.selezione.TimerSelection;
import com.quavivia.model.data.Pasta;
import com.quavivia.model.data.Ricetta;

import java.util.Calendar;

public class TimerActivity extends IPastaActivity implements ITimerSelectionDelegate, ITimerDelegate, IToolbarDelegate {

	/**
	 * Values for mode; mode stays 0 until the first switchView, so at start it matches none of
	 * them.
	 */
	private static final int SELEZIONE = 1;
	private static final int RUNNING = 2;
	private static final int FORCHETTA = 3;
	
	private ViewSwitcher viewSwitcher = null;
	private NavigationBar navBar = null;
	private Button backButton = null;
	private Button selManuale = null;
	private Toolbar tb = null;
	
	private View currentView = null;
	private TimerSelection viewSelezione = null;
	private Timer viewTimer = null;
	private TimerForchetta viewForchetta = null;
	
	private ImageView pentola = null;
	private Animation animFadeOut = null;
	private Animation animFadeIn = null;
	
	/**
	 * Set false only by onTimerStart and back to true by onTimerStop; goBack and onPause read it
	 * to choose between wiping the stored state and leaving a live countdown alone.
	 */
	boolean timerInPausa = true;
	private int mode;	
	
	/**
	 * A null value means a manual time with no pasta attached; the finished view receives it when
	 * FORCHETTA is shown.
	 */
	private Pasta currentPasta = null;
	private SharedPreferences settings = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);

		setToolbarDelegate(this);
		this.navBar = (NavigationBar)this.findViewById(R.id.navbar);
		this.backButton = (Button)this.navBar.findViewById(R.id.ButtonBack);
		this.tb = (Toolbar)this.findViewById(R.id.toolbar);
		
		this.selManuale = (Button)this.findViewById(R.id.TimerIndietro);
		
		this.viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switch);
		
		this.viewSelezione = new TimerSelection(this);
		this.viewTimer = new Timer(this);
		this.viewForchetta = new TimerForchetta(this);
		
		this.viewSelezione.setDelegate(this);
		this.viewTimer.setDelegate(this);

		this.settings = this.getSharedPreferences(Constants.kPrefTimerKey, MODE_PRIVATE);
		// Must come after settings and the three views are set up, because it reads preferences,
		// fills the timer view and calls switchView.
		this.handleTheIntent(this.getIntent(), "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.handleTheIntent(intent, "onNewIntent");
	}

	private void handleTheIntent(Intent intent, String method) {
		
		// -1 means no countdown is pending, and a missing key reads the same way.
		long endTime = settings.getLong(Constants.kEndTimeLong, -1);
		String idPasta = settings.getString(Constants.kTimerIdPastaKey, "");
		int timeToReset = settings.getInt(Constants.kTimerToReset, -1);
		boolean fromOverview = settings.getBoolean(Constants.kTimerFromOverview, false);
		
		if (!idPasta.equals("")) {
			Pasta pasta = IPastaCommons.getCommons().getPastaModel().getPasta(idPasta);
			currentPasta = pasta;
		}
		
		if (endTime == -1) {
			// Non ci sono preferenze, mostro RUNNING o SELECT
			if (!idPasta.equals("")) {
				// RUNNING
				Pasta pasta = IPastaCommons.getCommons().getPastaModel().getPasta(idPasta);
				
				// With a stored pasta but no end time, only a timer opened from an overview starts
				// straight away at the full cook time (11 minutes gives 660 seconds); otherwise
				// the user picks again.
				if (fromOverview) {
					// timer da OVERVIEW
					this.viewTimer.set(pasta.tempoCottura * 60, false, pasta.tempoCottura * 60, fromOverview);
					this.switchView(RUNNING);
				} else {
					this.switchView(SELEZIONE);
				}
			} else {
				// SELECT
				Editor editor = settings.edit();
				editor.putLong(Constants.kEndTimeLong, -1);
				editor.putString(Constants.kTimerIdPastaKey, "");
				editor.putInt(Constants.kTimerToReset, -1);
				editor.putBoolean(Constants.kTimerFromOverview, false);
				editor.putBoolean(Constants.kIsOneMinuteTimer, false);
				editor.commit();
				
				editor.clear();
				
				this.switchView(SELEZIONE);
			}
		} else {
			// Se trovo un tempo di fine salvato
			
			if (endTime < System.currentTimeMillis()) {
				// Scaduto, mostro forchetta
				this.switchView(FORCHETTA);
			} else {
				if (fromOverview) {
					// Remaining whole seconds, truncated: an end time 90 500 ms away gives 90.
					int secs = (int)((endTime - System.currentTimeMillis()) / 1000);
					this.viewTimer.set(secs, false, timeToReset, fromOverview);
					this.switchView(RUNNING);
					// Re-arms both alarms from the remaining seconds and stores a fresh end time,
					// so the alarms match the countdown shown after reopening from an overview.
					this.onTimerStart(secs);
				} else {
					// Altrimenti running con tempo impostato
					int secs = (int)((endTime - System.currentTimeMillis()) / 1000);
					// The alarms already scheduled are left as they are; the second argument is
					// true when no pasta is stored, as in the other set calls of this class.
					this.viewTimer.set(secs, (currentPasta == null), timeToReset);
					this.switchView(RUNNING);
				}
			}
		}
	}

	public void switchView(int toMode) {
		this.switchView(toMode, false);
	}	
	
	public void switchView(int toMode, boolean useAnimation) {
		// mode starts at 0, so the first call always switches. Asking for the current mode does
		// nothing, including the back-button re-enable below.
		if (toMode != this.mode) {
			this.mode = toMode;

			// Looked up again on every real switch, and the two animations are rebuilt each time.
			pentola = (ImageView)this.findViewById(R.id.img_pentola);
			
			// The fade-out lasts 1000 ms, and fill-after makes both animations keep their final
			// alpha.
			animFadeOut = new AlphaAnimation(1.0f,0.0f);
			animFadeOut.setDuration(1000);
			animFadeOut.setFillEnabled(true);
			animFadeOut.setFillAfter(true);

			animFadeIn = new AlphaAnimation(0.0f,1.0f);
			animFadeIn.setFillEnabled(true);
			animFadeIn.setFillAfter(true);
			
			View newView; 
			switch (toMode) {
			case SELEZIONE:
				pentola.startAnimation(animFadeIn);
				
				// Entering selection drops the pasta id, saved end time and time-to-go and cancels
				// both alarms, so an old countdown cannot resurface.
				this.clearStateKeys();
				this.cancelNotifications();
				
				// Selection replaces every child, while the other two modes add the new view, show
				// it and then remove the previous one, so the switcher ends with a single child.
				this.viewSwitcher.removeAllViews();
				newView = this.viewSelezione;
				this.viewSwitcher.addView(newView);
				this.currentView = newView;
				
				this.viewSelezione.fadeIn(null);
				
				// The help alert appears at most once, because its shown flag is set before the
				// dialog is built.
				if (IPastaCommons.getCommons().functionDisabled(Constants.HIDE_TIMER_HELP)) {
					if (!IPastaCommons.getCommons().isAlertTimerHelpVisualizzato()) {
						IPastaCommons.getCommons().setAlertTimerHelpVisualizzato(true);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
						    }
						};
		
						builder.setMessage(this.getString(R.string.alert_timer_help));
						builder.setNegativeButton(this.getString(R.string.ok), dialogClickListener);
						builder.show();
					}
				}
				
				break;
			case RUNNING:
				pentola.startAnimation(animFadeIn);
			
				newView = this.viewTimer;
				this.viewSwitcher.addView(newView);
				this.viewSwitcher.showNext();
				this.viewSwitcher.removeView(this.currentView);
				
				this.currentView = newView;
				
				break;
			case FORCHETTA:
				newView = this.viewForchetta;
				this.viewSwitcher.addView(newView);
				this.viewSwitcher.showNext();
				
				this.viewSwitcher.removeView(this.currentView);
				this.currentView = newView;
				
				pentola.startAnimation(animFadeOut);
				this.viewForchetta.showForchettaAnimated(currentPasta);
				
				// An editor applies clear() first at commit whatever the call order, so the file
				// is emptied and then holds just these five reset values.
				Editor editor = settings.edit();
				editor.putLong(Constants.kEndTimeLong, -1);
				editor.putString(Constants.kTimerIdPastaKey, "");
				editor.putInt(Constants.kTimerToReset, -1);
				editor.putBoolean(Constants.kTimerFromOverview, false);
				editor.putBoolean(Constants.kIsOneMinuteTimer, false);
				editor.clear();
				editor.commit();
				
				break;
			}
			// goBack disables this button, and only a real mode change or onResume turns it back
			// on.
			this.backButton.setEnabled(true);
		}
	}
	
	
	@Override
	public void selectedPastaOrNull(Pasta p) {
		if (p != null) {
			this.currentPasta = p;
			// Cook time is in minutes and the timer works in seconds: 8 minutes become 480.
			this.viewTimer.set(p.tempoCottura * 60, false, p.tempoCottura * 60); 
			this.savePastaPref(this.currentPasta.idPasta);
			
			// Time-to-go and reset seconds are stored so that onResume can rebuild the timer view
			// for this pasta.
			Editor editor = settings.edit();
			editor.putLong(Constants.kTimeToGo, p.tempoCottura * 60);
			editor.putInt(Constants.kTimerToReset, p.tempoCottura * 60);
			editor.putString(Constants.kTimerIdPastaKey, p.idPasta);
			editor.commit();
		} else {
			this.currentPasta = null;
			this.savePastaPref(null);
			// A manual timer starts from zero seconds.
			this.viewTimer.set(0, true, 0);
		}

		this.switchView(TimerActivity.RUNNING);
	}
	
	@Override
	public void onTimerStart(int secs) { 
		// The one-minute warning is only scheduled when more than 60 seconds remain.
		boolean needsOneMinute = (secs > 60);

		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		
		// For secs = 300 the warning is due in 240 s and the end in 300 s; for secs = 45 cal1
		// would lie in the past, but only the end alarm is set.
		cal1.add(Calendar.SECOND, secs - 60);
		cal2.add(Calendar.SECOND, secs);
		
		// Both times travel in the alarm extras and are also written to preferences by the two
		// helpers.
		long start = System.currentTimeMillis();
		long end = cal2.getTimeInMillis();
		
		// Each helper also writes preferences, and the second one runs last, so the stored
		// one-minute flag ends up false.
		PendingIntent sender1 = this.getPendingIntent1(start, end);
		PendingIntent sender2 = this.getPendingIntent2(start, end);
				
		if (needsOneMinute) {
			am.set(AlarmManager.RTC_WAKEUP, cal1.getTimeInMillis(), sender1); 	
		}

		am.set(AlarmManager.RTC_WAKEUP, cal2.getTimeInMillis(), sender2);	
		
		// Stored after the helpers so the end time seen by handleTheIntent and onResume is this
		// exact value.
		Editor editor = settings.edit();
		editor.putLong(Constants.kTimerEndTimeSave, end);
		editor.putLong(Constants.kEndTimeLong, end);
		editor.commit();
		
		this.timerInPausa = false;
	} 
	
	public void savePastaPref(String idPasta) { 
		Editor editor = settings.edit();
		if (idPasta != null) {
			editor.putString(Constants.kTimerIdPastaKey, idPasta);		
		} else {
			editor.remove(Constants.kTimerIdPastaKey);
		}
		editor.commit(); 
	} 
	
	public Pasta getPastaByPref() {
		String idPasta = settings.getString(Constants.kTimerIdPastaKey, "");
		
		// An empty id means no pasta, so callers treat the timer as manual.
		if (idPasta.equalsIgnoreCase("")) {
			return null;
		} else {
			return IPastaCommons.getCommons().getPastaModel().getPasta(idPasta);
		}
	}
	
	@Override
	public void onTimerStop() {
		Editor editor = settings.edit();
		// Only the end time is reset here; the pasta id and reset seconds stay so the same timer
		// can be restarted.
		editor.putLong(Constants.kEndTimeLong, -1);
		editor.commit();
		
		this.timerInPausa = true;
		
		this.cancelNotifications();
		// The flag variant removes only the saved end time.
		this.clearStateKeys(true);
	}

	@Override
	public void onTimerFinished(boolean fadeout) {
		if (!fadeout) {
			try { 
				// create returns null when no player can be built, and an IllegalStateException is
				// ignored, so the screen still switches to finished without sound.
				MediaPlayer mp = MediaPlayer.create(TimerActivity.this, R.raw.ring);
				if (mp != null) {
					// The player is released once the ring has played.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.start();
				}
			} catch (IllegalStateException e) {
				
			}
			
			this.switchView(FORCHETTA);
			
			// Runs after the switch to FORCHETTA and writes the same reset values, so a later
			// handleTheIntent finds no pending timer.
			Editor editor = this.settings.edit();
			editor.putLong(Constants.kEndTimeLong, -1);
			editor.putString(Constants.kTimerIdPastaKey, "");
			editor.putInt(Constants.kTimerToReset, -1);
			editor.putBoolean(Constants.kTimerFromOverview, false);
			editor.putBoolean(Constants.kIsOneMinuteTimer, false);
			editor.commit();
		} else {
			// A fade-out finish skips the sound and the reset and goes straight back to selection.
			this.switchView(SELEZIONE, true);
		}
	}
	
	/**
	 * The action and request code are fixed, so every call, including those from
	 * cancelNotifications, yields the same PendingIntent and FLAG_UPDATE_CURRENT swaps in the new
	 * extras. An end time of 0 is stored as -1, the no-timer value.
	 */
	private PendingIntent getPendingIntent1(long startTime, long endTime) {

		Intent intent1 = new Intent("com.quavivia.ipasta.TIMER_ACTION");
		intent1.putExtra(Constants.kIsOneMinuteTimer, true);
		intent1.putExtra(Constants.kStartTimeLong, startTime);
		intent1.putExtra(Constants.kEndTimeLong, endTime);
		
		PendingIntent sender1 = PendingIntent.getBroadcast(this, 192837, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
			
		Editor editor = this.settings.edit();
		editor.putBoolean(Constants.kIsOneMinuteTimer, true);
		editor.putLong(Constants.kStartTimeLong, startTime);
		editor.putLong(Constants.kEndTimeLong, (endTime == 0 ? -1 : endTime));
		editor.commit();
		
		return sender1;
	}
	
	private PendingIntent getPendingIntent2(long startTime, long endTime) {
		
		Intent intent2 = new Intent("com.quavivia.ipasta.TIMER_ACTION_END");
		intent2.putExtra(Constants.kIsOneMinuteTimer, false);
		intent2.putExtra(Constants.kStartTimeLong, startTime);
		intent2.putExtra(Constants.kEndTimeLong, endTime);
		
		PendingIntent sender2 = PendingIntent.getBroadcast(this, 192838, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Editor editor = this.settings.edit();
		editor.putBoolean(Constants.kIsOneMinuteTimer, false);
		editor.putLong(Constants.kStartTimeLong, startTime);
		editor.putLong(Constants.kEndTimeLong, (endTime == 0 ? -1 : endTime));
		editor.commit();

		return sender2;
	}
	
	@Override
	public void onTimerBackButton(boolean callrotella) {
		if (callrotella) {
			// When asked, the timer view handles the back press itself instead of leaving the
			// mode.
			this.viewTimer.back(false);
		} else {
			this.goBack();
		}
	}
	
	@Override
	public void goBack() {
		// Disabled to block repeated taps while a mode change or activity launch is under way.
		this.backButton.setEnabled(false);
		
		boolean isFromOverview = settings.getBoolean(Constants.kTimerFromOverview, false);
		
		if (mode == SELEZIONE) {
			// Selezione
			this.cancelNotifications();
			this.clearStateKeys();
			
			// Leaving selection opens the other-tools activity.
			Intent i = new Intent(this, AltriStrumentiActivity.class);
			i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI);
			this.startActivity(i);
			
		} else if (mode == RUNNING) {
			//Running
			
			if (isFromOverview) {
				// passo ricetta a overview
				Ricetta ricetta = (Ricetta)this.getIntent().getSerializableExtra("recipe");
				if (ricetta != null) {
					Intent intent = new Intent(this, RecipeOverviewActivity.class);
					intent.putExtra("idRicetta", ricetta.idRicetta);
					// tb.getId() returns the toolbar's own id field, and it is sent as the
					// application path.
					intent.putExtra(Constants.KAPPLICATION_PATH_KEY, tb.getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					this.startActivity(intent);
				}
			} else {
				// non da overview
				
				if (this.timerInPausa) {
					// timer in pausa -> selezione
					
					this.cancelNotifications();
					this.clearStateKeys();
	
					tb.setCurrentSelection(R.id.tab7);
					
					Editor editor = settings.edit();
					editor.putBoolean(Constants.kTimerFromOverview, false);
					editor.commit();
					
					this.switchView(SELEZIONE);
				} else {
					// timer running -> tapback normale
					
					super.goBack();
				}
			}
		} else if (this.mode == FORCHETTA) {

			this.cancelNotifications();
			this.clearStateKeys();
			this.switchView(SELEZIONE);
		}
	}
	
	@Override
	protected void onPause() { 
		// Marks the timer inactive and stores the timer view's current seconds as time-to-go.
		this.saveStateRunning(false); 
		
		// The receiver is registered in onResume, so each pause undoes the matching resume.
		this.unregisterReceiver(this.getReceiver());
		
		// Selection with no running countdown wipes the whole preferences file.
		if (mode == SELEZIONE && this.timerInPausa) {
			// se sono in selezione e pausa, resetto tutto
			Editor editor = settings.edit();
			this.currentPasta = null;
			editor.clear();
			editor.commit();
		} 
		
		if (mode == RUNNING) {
			if (this.timerInPausa) {
				// se sono running e in pausa, resetto tutto
				Editor editor = settings.edit();
				this.currentPasta = null;
				editor.clear();
				editor.commit();
			}

			// Stops the view, then saves the pasta id again, so that it survives the wipe above;
			// when the wipe ran it is saved as null, because currentPasta was cleared.
			this.viewTimer.stop(false);
			if (this.currentPasta != null) {
				this.savePastaPref(this.currentPasta.idPasta);
			} else {
				this.savePastaPref(null);
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() { 
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Any countdown notifications are removed once the screen is visible again.
		mNotificationManager.cancel(Constants.kTimerFirstNotificationId);
		mNotificationManager.cancel(Constants.kTimerLastNotificationId);
		
		this.saveStateRunning(true); 

		// Both actions go to the same receiver instance.
		this.registerReceiver(this.getReceiver(), new IntentFilter("com.quavivia.ipasta.TIMER_ACTION"));
		this.registerReceiver(this.getReceiver(), new IntentFilter("com.quavivia.ipasta.TIMER_ACTION_END"));

		this.backButton.setEnabled(true);

		if (this.mode == RUNNING) {
			this.currentPasta = this.getPastaByPref();
			long end = settings.getLong(Constants.kEndTimeLong, -1);
			if (end != -1) {
				// Milliseconds left; later divided by 1000, so 5 400 ms shows as 5 seconds.
				int delta = (int)(end - System.currentTimeMillis());

				if (delta > 0) {
			
					this.cancelNotifications();
										
					if (this.currentPasta != null) {
						this.viewTimer.set(delta / 1000, false, this.currentPasta.tempoCottura * 60);
					} else {
						this.viewTimer.set(delta / 1000, true, settings.getInt(Constants.kTimerToReset, delta / 1000));
					}
					this.viewTimer.start();	
				} else {
					// The countdown ended while the screen was away, so the finished view is shown
					// directly.
					this.switchView(FORCHETTA);
				}
			} else {
				this.cancelNotifications();
				if (this.currentPasta != null) {
					this.viewTimer.set(this.currentPasta.tempoCottura * 60, false, this.currentPasta.tempoCottura * 60);
				} else {
					tb.setCurrentSelection(R.id.tab7);
					// A manual timer is rebuilt from the time-to-go and reset seconds saved in
					// preferences, defaulting to 0.
					this.viewTimer.set(settings.getInt(Constants.kTimeToGo, 0), true, settings.getInt(Constants.kTimerToReset, 0));
				}
			}
		}
		
		boolean fromOverview = settings.getBoolean(Constants.kTimerFromOverview, false);
		if (this.selManuale != null) {
			// The manual-selection button is visible only for timers opened from an overview.
			this.selManuale.setVisibility(fromOverview ? View.VISIBLE : View.INVISIBLE);
		}
		
		if (!fromOverview) {
			tb.setCurrentSelection(R.id.tab7);
		}
		
		super.onResume();
	}

	/**
	 * Stores the active flag together with the timer view's current value in one commit.
	 */
	public synchronized void saveStateRunning(boolean running) {
		Editor editor = settings.edit();
		editor.putBoolean(Constants.kPrefTimerIsActiveKey, running);
		editor.putInt(Constants.kTimeToGo, this.viewTimer.get());
		editor.commit();
	}						
	
	/**
	 * Besides cancelling, building the two PendingIntents with zero times writes -1 as the stored
	 * end time and 0 as the start time.
	 */
	private void cancelNotifications() {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

		am.cancel(getPendingIntent1(0, 0));		
		am.cancel(getPendingIntent2(0, 0));
	}	

	private void clearStateKeys(boolean cancellaTutto) {
		Editor editor = this.settings.edit();
		editor.remove(Constants.kTimerEndTimeSave);
		editor.commit();
	}	
	/**
	 * Removes the pasta id, saved end time and time-to-go, but keeps the end time, reset seconds
	 * and from-overview flag.
	 */
	private void clearStateKeys() {
		Editor editor = this.settings.edit();
		
		editor.remove(Constants.kTimerIdPastaKey);
		editor.remove(Constants.kTimerEndTimeSave);
		editor.remove(Constants.kTimeToGo);
	
		editor.commit();
	}	
	
	
	private BroadcastReceiver receiver = null;
	/**
	 * Created once and then reused, so registerReceiver and unregisterReceiver always get the same
	 * object.
	 */
	private BroadcastReceiver getReceiver() {
		if (this.receiver == null) {
			this.receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					
					try {
						intent.getBooleanExtra(Constants.kIsOneMinuteTimer, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			};
		}
		return this.receiver;
	}
	
	@Override
	public void switchedToApplicationPath(int applicationPath) {

		// Leaving the timer path for another tab stops the running countdown view.
		if (applicationPath != Constants.KAPPLICATION_PATH_TIMER && this.mode == RUNNING) {
			this.viewTimer.stop(false);		
		}
	}
	
	@Override
	public void onTimerManualValueChange(int secs) {
		// A manual change makes the timer pasta-free: the new seconds become the reset value and
		// the pasta and overview link are dropped.
		Editor editor = this.settings.edit();
		editor.putInt(Constants.kTimerToReset, secs);
		editor.putBoolean(Constants.kTimerFromOverview, false);
		editor.putString(Constants.kTimerIdPastaKey, "");
		editor.commit();
		
		currentPasta = null;
	}
	
}
