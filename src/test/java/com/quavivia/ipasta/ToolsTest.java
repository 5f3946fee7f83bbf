/*
 * Robolectric tests for the tools screen, the pasta timer with its dial, alarms and alerts, and
 * the spaghetti doser. Every test starts from reset singletons with Italian saved as the app
 * language, so on-screen strings are compared in Italian. The timer does work on its own threads,
 * so the tests use two kinds of waiting: idle, which only advances the main looper's clock, and
 * waitFor or settle, which let real time pass. Timer state is seeded and read through the
 * "iPastaPrefTimer" preferences. Effects are checked on the shadows of AlarmManager,
 * NotificationManager, the dialogs and MediaPlayer.
 */
package com.quavivia.ipasta;

import static com.quavivia.ipasta.TestSupport.idle;
import static com.quavivia.ipasta.TestSupport.launch;
import static com.quavivia.ipasta.TestSupport.settle;
import static com.quavivia.ipasta.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivia.ipasta.PastaFamilyGallery.PastaFamilyGallery;
import com.quavivia.ipasta.dosaspaghetti.Circle;
import com.quavivia.ipasta.timer.rotella.Rotella;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * This is the application context from setUp, used for preferences, system services and
	 * broadcasts.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// The reset comes first, so the language written next and every screen built later see no
		// stale commons.
		TestSupport.resetSingletons();
		TestSupport.useLanguage("it");
		app = RuntimeEnvironment.getApplication();
	}

	private SharedPreferences timerPrefs() {
		// The timer screens keep their state in these preferences. Tests write them before
		// launching and read them after clicks.
		return app.getSharedPreferences("iPastaPrefTimer", 0);
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		// A cancelled alarm leaves this list, which is how stopping the timer is checked.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Waits, in real time, until the timer's own threads have moved it on. */
	private static void waitFor(long millis) {
		// settle is called until the wall clock passes the deadline. Each settle lasts about 400
		// ms, so waitFor(200) really waits about 400 ms.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
			settle();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant. Each call sends a single event, so a
		// gesture takes one call per action, in order.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static TimerActivity timer() {
		// 7 is the app_path that the tools screen passes on, as the first test asserts.
		TimerActivity t = launch(TimerActivity.class, new Intent().putExtra("app_path", 7));
		// settle lets the timer's start-up work on other threads reach the screen before the test
		// reads it.
		settle();
		return t;
	}

	@Test
	public void otherToolsOpenTheirScreensAndKeepOnlyAnArmedTimer() {
		AltriStrumentiActivity a = launch(AltriStrumentiActivity.class, new Intent().putExtra("app_path", 7));
		// The two arrays are parallel: buttons[i] must open screens[i].
		int[] buttons = { R.id.ButtonStrumentiSpesa, R.id.ButtonStrumentiScattaRicetta, R.id.ButtonStrumentiTimer, R.id.ButtonStrumentiDosaSpaghetti };
		Class<?>[] screens = { ListaSpesaActivity.class, ScattaricettaActivity.class, TimerActivity.class, DosaspaghettiActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			// Taking each intent off the queue leaves the next round seeing only its own start.
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(7, started.getIntExtra("app_path", 0));
		}
		// A pasta id with no end time is saved. Opening the timer is expected to drop it.
		timerPrefs().edit().putString("TimerIdPasta", "1").commit();
		a.findViewById(R.id.ButtonStrumentiTimer).performClick();
		assertFalse(timerPrefs().contains("TimerIdPasta"));

		// With an end time saved, the timer counts as armed: the pasta is kept and only the "from
		// overview" flag is removed.
		timerPrefs().edit().putString("TimerIdPasta", "1").putLong("TimerEndTimeLong", 123L).putBoolean("TimerFromOverview", true).commit();
		a.findViewById(R.id.ButtonStrumentiTimer).performClick();
		assertEquals("1", timerPrefs().getString("TimerIdPasta", null));
		assertFalse(timerPrefs().contains("TimerFromOverview"));
	}

	@Test
	public void timerByPastaSetsTheDialArmsTwoAlarmsAndStops() {
		TimerActivity t = timer();
		// The help dialog shown on the first launch is kept, so that at the end the test can check
		// that a second launch did not show a new one.
		AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Scegli una pasta o gira la rotella per impostare il tempo, poi premi start.", shadowOf(help).getMessage().toString());
		PastaFamilyGallery gallery = (PastaFamilyGallery) t.findViewById(R.id.gallery_timer);
		assertEquals(4, gallery.getAdapter().getCount());
		assertNotNull(((android.widget.ImageView) gallery.getSelectedView()).getDrawable());

		gallery.setSelection(3);
		// Item 3 is selected and long-pressed, which puts "Spaghetti" on the label. The view from
		// getDel then gets a move and a lift 490 px lower, after which the dial and the saved
		// pasta id must change.
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(), 3, 3);
		assertEquals("Spaghetti", text(t.getWindow().getDecorView(), R.id.NomePasta));
		View picked = gallery.getDel();
		touch(picked, MotionEvent.ACTION_MOVE, 10, 10);
		touch(picked, MotionEvent.ACTION_UP, 10, 500);
		waitFor(3000);
		Rotella dial = (Rotella) t.findViewById(R.id.Rotella);
		// The dial counts 100 units per second, so 9 minutes is 9*60*100 = 54000. The start below
		// therefore expects the end alarm 540000 ms later.
		assertEquals(9 * 60 * 100, dial.getValue());
		assertEquals("1", timerPrefs().getString("TimerIdPasta", null));

		long before = System.currentTimeMillis();
		t.findViewById(R.id.ButtonStart).performClick();
		List<ShadowAlarmManager.ScheduledAlarm> armed = alarms();
		assertEquals(2, armed.size());
		// Two alarms are armed, one at the end and one a minute before it. Their order in the list
		// is not relied on, hence min and max.
		long oneMinuteBefore = Math.min(armed.get(0).getTriggerAtMs(), armed.get(1).getTriggerAtMs());
		long end = Math.max(armed.get(0).getTriggerAtMs(), armed.get(1).getTriggerAtMs());
		// The 2000 ms tolerance covers the time between reading the clock and the click.
		assertEquals(before + 540000, end, 2000);
		assertEquals(end - 60000, oneMinuteBefore, 2000);

		// A second press on the same button stops the timer and cancels both alarms.
		t.findViewById(R.id.ButtonStart).performClick();
		settle();
		assertEquals(0, alarms().size());
		// The first goBack returns to the pasta gallery. The second leaves for the tools screen.
		t.goBack();
		settle();
		assertEquals(View.VISIBLE, t.findViewById(R.id.gallery_timer).getVisibility());
		t.goBack();
		assertEquals(AltriStrumentiActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		timer();
		// The same object still being the latest dialog means the relaunch showed no help. Nothing
		// within one test clears that state; setUp does so between tests.
		assertTrue(help == ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void anEndedTimerShowsTheForkWithItsPasta() {
		// Pasta "4" with an end time one second in the past makes the timer open straight on its
		// ended state.
		timerPrefs().edit().putString("TimerIdPasta", "4").putLong("TimerEndTimeLong", System.currentTimeMillis() - 1000).commit();
		TimerActivity t = timer();
		View root = t.getWindow().getDecorView();
		assertEquals("Cottura terminata!", text(root, R.id.cottura_terminata));
		assertEquals("RIGATONI", text(root, R.id.NomePasta));
		// Pasta 4 is rigatoni with 13 minutes, the same time the recipe test below expects on the
		// dial.
		assertEquals("Cottura: 13 min", text(root, R.id.TempoCottura));
		t.goBack();
		settle();
		// Back from the ended state must return to the pasta gallery.
		assertNotNull(t.findViewById(R.id.gallery_timer));
	}

	@Test
	public void manualTimerCountsDownAndRings() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The ring sound's data source is registered with a 60 s duration so the shadow player can
		// prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quavivia.ipasta/" + R.raw.ring),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Every player created is collected, so the test can check that exactly one exists after
		// the ring.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		TimerActivity t = timer();
		// A click on the time text starts manual mode with the dial at 0.
		t.findViewById(R.id.TextTimer).performClick();
		waitFor(1000);
		Rotella dial = (Rotella) t.findViewById(R.id.Rotella);
		assertEquals(0, dial.getValue());
		// A second turn of the dial while the first still runs: the dial ends where the second goes.
		dial.setAnimated(300000);
		waitFor(200);
		dial.setAnimated(0);
		waitFor(1000);
		assertEquals(0, dial.getValue());
		// A 1 px move to the right at this point of the dial must give 500 units, which is 5 s at
		// 100 units per second.
		touch(dial, MotionEvent.ACTION_DOWN, 150, 50);
		touch(dial, MotionEvent.ACTION_MOVE, 151, 50);
		touch(dial, MotionEvent.ACTION_UP, 151, 50);
		assertEquals(500, dial.getValue());

		t.findViewById(R.id.ButtonStart).performClick();
		// A 5 s run arms a single alarm, where the 9-minute run above armed two.
		assertEquals(1, alarms().size());
		// Eight seconds of real time cover the 5 s count plus the threads' margin. By then the end
		// text must be shown and the one player must be playing.
		waitFor(8000);
		assertEquals("Cottura terminata!", text(t.getWindow().getDecorView(), R.id.cottura_terminata));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void timerFromARecipeRunsOnItsPastaAndGoesBackToIt() {
		// Recipe "4" is opened from app path 1, and the dialog shown on opening is confirmed
		// before the toolbar is used.
		RecipeOverviewActivity o = launch(RecipeOverviewActivity.class, new Intent().putExtra("idRicetta", "4").putExtra("app_path", 1));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		o.findViewById(R.id.ButtonOverviewToolbarTimer).performClick();
		Intent i = shadowOf(o).getNextStartedActivity();
		assertEquals(TimerActivity.class.getName(), i.getComponent().getClassName());
		// Building from the recipe's own intent keeps the extras it set.
		ActivityController<TimerActivity> c = Robolectric.buildActivity(TimerActivity.class, i).setup();
		TimerActivity t = c.get();
		waitFor(3000);
		// 13 minutes is 13*60*100 = 78000 dial units, the cooking time of pasta 4.
		assertEquals(13 * 60 * 100, ((Rotella) t.findViewById(R.id.Rotella)).getValue());
		assertEquals(View.VISIBLE, t.findViewById(R.id.TimerIndietro).getVisibility());
		t.findViewById(R.id.ButtonStart).performClick();
		// Back after starting goes to the recipe overview and carries the id "4", not to the tools
		// screen.
		t.goBack();
		Intent back = shadowOf(t).getNextStartedActivity();
		assertEquals(RecipeOverviewActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("4", back.getStringExtra("idRicetta"));

		// Back on the recipe, the one-minute alarm's dialog reopens the timer, and Back works there.
		c.pause().stop().destroy();
		// The receiver kept in the commons is called directly with the recipe screen as context,
		// as if the one-minute alarm fired while the timer, destroyed above, was not in front.
		IPastaCommons.getCommons().getBroadcastReciver().onReceive(o, new Intent("com.quavivia.ipasta.TIMER_ACTION").putExtra("TimerIsOneMinuteTimer", true));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle runs the work queued by the dialog's positive button, which starts the timer.
		idle(100);
		TimerActivity again = launch(TimerActivity.class, shadowOf(o).getNextStartedActivity());
		// The relaunched timer must again show its back control, and goBack must run without
		// error.
		assertEquals(View.VISIBLE, again.findViewById(R.id.TimerIndietro).getVisibility());
		again.goBack();
	}

	private StatusBarNotification notification(int id) {
		// This returns the active notification with the given id, or null. Below, id 1 holds the
		// one-minute warning and id 2 the end.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : shadowOf(nm).getActiveNotifications())
			if (n.getId() == id)
				return n;
		return null;
	}

	@Test
	public void alarmsNotifyOrAskWhenTheTimerIsNotInFront() {
		// With home in front instead of the timer, both a notification and a dialog are expected.
		HomeActivity home = launch(HomeActivity.class, new Intent());
		app.sendBroadcast(new Intent("com.quavivia.ipasta.TIMER_ACTION").putExtra("TimerIsOneMinuteTimer", true));
		// sendBroadcast is delivered only when the looper runs, hence the idle before reading.
		idle(100);
		Notification one = notification(1).getNotification();
		assertEquals("Manca un minuto!", one.tickerText.toString());
		// The notification's content intent opens the timer screen.
		assertEquals(TimerActivity.class.getName(), shadowOf(one.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Manca un minuto!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		app.sendBroadcast(new Intent("com.quavivia.ipasta.TIMER_ACTION_END").putExtra("TimerIsOneMinuteTimer", false));
		idle(100);
		// The end broadcast removes the one-minute notification and posts the end one under id 2.
		assertNull(notification(1));
		assertEquals("La pasta è pronta: scolala!", notification(2).getNotification().tickerText.toString());
		// Android hands a receiver that an activity registered that activity as its context.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.quavivia.ipasta.TIMER_ACTION_END")));
		// Called with home as context, the receiver asks with a dialog, and its "Scola" button
		// must start the timer from home.
		IPastaCommons.getCommons().getBroadcastReciver().onReceive(home, new Intent("com.quavivia.ipasta.TIMER_ACTION_END"));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Scola", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(TimerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// isActivityRunning set to true marks the timer as in front. The end broadcast must then
		// post no notification and no new dialog, so the earlier dialog stays the latest.
		timerPrefs().edit().putBoolean("isActivityRunning", true).commit();
		app.sendBroadcast(new Intent("com.quavivia.ipasta.TIMER_ACTION_END"));
		idle(100);
		assertNull(notification(2));
		assertTrue(ask == ShadowAlertDialog.getLatestDialog());
	}

	/** What the circle writes when it is drawn. */
	private static List<String> drawn(Circle c) {
		final List<String> texts = new ArrayList<String>();
		// The canvas records drawText calls instead of drawing. Bitmap.createBitmap throws if the
		// circle's width or height is 0, so it must already be laid out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		c.draw(canvas);
		return texts;
	}

	/** Holds the button for the time, ends the touch with the action, and gives the radius, which then stays. */
	private static float hold(Circle c, View button, long millis, int end) {
		// The long click starts the repeated change, and waitFor lets it run in real time. The
		// touch with action end must then stop it.
		button.performLongClick();
		waitFor(millis);
		touch(button, end, 1, 1);
		settle();
		float r = c.getR();
		waitFor(300);
		// The radius read after the stop and again 300 ms later must match within 0.01, which
		// shows the change has stopped.
		assertEquals(r, c.getR(), 0.01);
		return r;
	}

	@Test
	public void doserGrowsAndShrinksTheCircleAndCountsPeople() {
		DosaspaghettiActivity a = launch(DosaspaghettiActivity.class, new Intent().putExtra("app_path", 7));
		Circle c = (Circle) a.findViewById(R.id.DosaSpaghettiCircle);
		// After setR(0) the circle shows one person and 75 g. r is read back instead of being
		// assumed to be 0.
		c.setR(0);
		assertEquals(List.of("x1", "persona", "75 g"), drawn(c));
		float r = c.getR();
		a.findViewById(R.id.ButtonDosaPiu).performClick();
		// Each tap on "+" or "-" changes the radius by exactly 10.
		assertEquals(r + 10, c.getR(), 0.01);
		a.findViewById(R.id.ButtonDosaMeno).performClick();
		assertEquals(r, c.getR(), 0.01);

		float held = hold(c, a.findViewById(R.id.ButtonDosaPiu), 1000, MotionEvent.ACTION_UP);
		// A one-second hold grows the circle by more than two taps would.
		assertTrue(held > r + 20);
		// A hold on "-" that the system cancels stops as a lifted finger does.
		assertTrue(hold(c, a.findViewById(R.id.ButtonDosaMeno), 300, MotionEvent.ACTION_CANCEL) < held);

		// A touch 500 px right of the centre must leave four people and 403 g, with "persona"
		// turned into "persone".
		touch(c, MotionEvent.ACTION_DOWN, c.getWidth() / 2f + 500, c.getHeight() / 2f);
		assertEquals(List.of("x4", "persone", "403 g"), drawn(c));
	}
}
