/*
 * Shared helpers for the Robolectric tests. They give each test the process state of a new launch,
 * save the app language, start screens and drive Robolectric's main looper. They also play view
 * animations and drag gestures and read the texts on screen. There are two kinds of waiting: idle
 * only advances the looper's clock, while settle alternates looper runs with real sleeps so that
 * work on other threads can post back. launch, runToEnd and drag each end with an idle, so callers
 * already see the first posted results.
 */
package com.quavivia.ipasta;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.ipasta.fonts.FontFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Helpers for the Robolectric tests and the start: each test gets a fresh process state, as the
 * app's singletons would have on a new launch.
 */
public final class TestSupport {

	private TestSupport() {}

	/** Clears the process-wide singletons that keep the previous test's context. */
	public static void resetSingletons() throws Exception {
		// The null check covers the first test, before anything has created the commons. The old
		// instance has its help flag cleared and its database closed before the reference is
		// dropped, so the database is closed and not just unreachable.
		if (IPastaCommons.getCommons() != null) {
			IPastaCommons.getCommons().setAlertTimerHelpVisualizzato(false);
			IPastaCommons.getCommons().closeDatabase();
		}
		// The field names must match the declarations in those classes. A rename there throws
		// NoSuchFieldException here and fails every test's setUp.
		setStatic(IPastaCommons.class, "commons", null);
		setStatic(FontFactory.class, "_fontFactory", null);
	}

	/** The language as the splash screen saves and applies it. */
	public static void useLanguage(String language) {
		// commit() is synchronous, so the next activity built reads this value.
		RuntimeEnvironment.getApplication().getSharedPreferences("UbiPref", 0).edit()
				.putString("language", language).commit();
		// Only the language is set. For "it" the default becomes a locale with no country.
		Locale.setDefault(new Locale(language));
	}

	/** Starts the activity as the given intent asks, and lets its first frames run. */
	public static <T extends android.app.Activity> T launch(Class<T> c, android.content.Intent i) {
		// setClass points the caller's own intent at c and returns it, so callers need to supply
		// only extras.
		T a = org.robolectric.Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		// 100 ms of looper time runs the posts and short delays queued during setup.
		idle(100);
		return a;
	}

	/** Lets filters that run on their own threads publish to the main looper. */
	public static void settle() {
		// There are 40 rounds of idle followed by a 10 ms sleep, about 400 ms of real time. Work
		// that another thread posts during one sleep is run by the next idle.
		for (int i = 0; i < 40; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The exception is wrapped so callers need not declare InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper's tasks due within the given time. */
	public static void idle(long millis) {
		// idleFor moves the looper's clock forward, so no real time passes.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs a view animation from its first to its last frame, listener included. Robolectric's
	 * ViewAnimator shadow switches children without animating them, so the host never does.
	 */
	public static void runToEnd(android.view.animation.Animation a) {
		android.view.animation.Transformation t = new android.view.animation.Transformation();
		long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
		a.setStartTime(now);
		// The first call, at the start time, starts the animation. The second lands 1 ms past
		// offset plus duration, for example at now+301 for offset 0 and duration 300, so the final
		// transformation applies and the end callback fires.
		a.getTransformation(now, t);
		a.getTransformation(now + a.getStartOffset() + a.getDuration() + 1, t);
		// The idle runs any listener call that was posted instead of made directly.
		idle(10);
	}

	/** A finger put down at the middle of the view, moved by dy pixels in steps, then lifted. */
	public static void drag(View v, int dy) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// There is one move per 5 px of travel, at least one. For dy=23 there are 4 steps, at
		// y+5.75, 11.5, 17.25 and 23; for dy=3 there is one step straight to y+3.
		int steps = Math.max(1, Math.abs(dy) / 5);
		for (int i = 1; i <= steps; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
		// Moves are 16 ms apart in event time. The lift comes 200 ms after the last move, exactly
		// at y+dy.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 16 + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Three seconds of looper time let whatever the view posts after the gesture run to its
		// end.
		idle(3000);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on c itself, and set(null, …) requires the
		// field to be static.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The text of the TextView with the given id under root. */
	public static String text(View root, int id) {
		// This throws a NullPointerException if no view has the id, and a ClassCastException if
		// that view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the given id on the activity's screen. */
	public static String text(android.app.Activity a, int id) {
		// Searching from the decor view covers the whole window, not only the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The texts of the visible TextViews (buttons included) under root, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	/**
	 * The walk is depth first: a parent before its children, and children in index order.
	 */
	private static void collect(View v, List<String> texts) {
		// A view that is not VISIBLE cuts off its whole subtree, even children that are themselves
		// marked VISIBLE.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// TextViews with empty text are skipped, so blank labels never appear in the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), texts);
		}
	}
}
