/*
 * Robolectric tests that build the splash and home screens from their real layouts and check where
 * each tap leads. Every test first clears the app's singletons, so nothing a previous test stored
 * in them carries over. The shared preferences written here ("UbiPref" for the language, the
 * favourites store) are input that the screens read. Results are read from each activity's shadow,
 * whose started-intent queue hands out each launched intent once, in order, and null when nothing
 * was started.
 */
package com.quavivia.ipasta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {

	@Before
	public void setUp() throws Exception {
		// This must run before any activity is built, or the screens would find the singletons
		// that the previous test left behind.
		TestSupport.resetSingletons();
	}

	private Context context() {
		// This is the application context. Preferences opened here under a name are the same store
		// the activities open under that name, so a commit made before setup is what the screens
		// see.
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstLaunchWaitsForALanguageAndATapOpensHome() {
		// setup() runs the lifecycle up to resume, so the splash is on screen with no language
		// saved yet.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Button english = (Button) splash.findViewById(R.id.button_english);
		// visibleTexts walks the whole window, so any other visible label at this point would
		// lengthen the list and fail the check.
		assertEquals(Arrays.asList("English", "Italiano"), TestSupport.visibleTexts(english.getRootView()));

		english.performClick();

		// One click must both save the choice in "UbiPref" and switch the JVM default locale, and
		// both are asserted.
		assertEquals("en", context().getSharedPreferences("UbiPref", 0).getString("language", null));
		assertEquals("en", Locale.getDefault().getLanguage());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// isFinishing shows that the splash finished itself after starting home.
		assertTrue(splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "it")
	public void savedLanguageGoesOnToHomeByItselfInItalian() throws Exception {
		// commit() writes synchronously, so the saved "it" is in place before the splash is
		// created. The "it" qualifier makes resources resolve to the Italian strings.
		context().getSharedPreferences("UbiPref", 0).edit().putString("language", "it").commit();
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		// Right after setup nothing has been started, so the move to home is deferred rather than
		// made during creation.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Leaving and coming back within the three seconds keeps the one pending start.
		c.pause().stop().restart().start().resume();

		// This is a real wall-clock wait, half a second past the three-second delay, not an idle
		// of the looper.
		Thread.sleep(3500);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// A fresh home screen under the Italian qualifier must label the favourites button in
		// Italian.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Ricette preferite",
				((Button) home.findViewById(R.id.home_button_ricette_preferite)).getText().toString());
	}

	/**
	 * Clicks buttonId on home and returns the intent it started, or null if none. Each call takes
	 * that intent off the shadow's queue, so clicks and reads must alternate in order.
	 */
	private Intent tap(Activity home, int buttonId) {
		home.findViewById(buttonId).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeButtonsOpenTheirScreensAndBackStays() {
		// One favourite with id "101" is stored under the English favourites name, which the
		// favourites button reads once English is the saved app language.
		context().getSharedPreferences("iPastaFavoriteRecipes_en", 0).edit().putString("101", "101").commit();
		context().getSharedPreferences("UbiPref", 0).edit().putString("language", "en").commit();
		// The device speaks Italian; the language chosen in the app is English.
		Locale.setDefault(Locale.ITALIAN);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertEquals(SupermercatoActivity.class.getName(), tap(home, R.id.home_button_supermercato).getComponent().getClassName());
		Intent fornelli = tap(home, R.id.home_button_fornelli);
		assertEquals(FornelliActivity.class.getName(), fornelli.getComponent().getClassName());
		// Extras are read with 0 as the default, so a screen opened without its app_path or mode
		// fails here instead of passing.
		assertEquals(2, fornelli.getIntExtra("app_path", 0));
		assertEquals(8, tap(home, R.id.home_button_spesa).getIntExtra("app_path", 0));
		Intent altri = tap(home, R.id.home_button_altristrumenti);
		assertEquals(AltriStrumentiActivity.class.getName(), altri.getComponent().getClassName());
		assertEquals(7, altri.getIntExtra("app_path", 0));
		Intent fav = tap(home, R.id.home_button_ricette_preferite);
		assertEquals(RecipeListPreferitiActivity.class.getName(), fav.getComponent().getClassName());
		assertEquals(5, fav.getIntExtra("mode", 0));
		// The single stored entry must arrive as the string array ["101"].
		assertEquals(Arrays.asList("101"), Arrays.asList(fav.getStringArrayExtra("recipe_ids")));
		// The locale is set to Italian again just before the favourites screen is built, so that
		// screen runs with a device language that differs from the saved English.
		Locale.setDefault(Locale.ITALIAN);
		Activity favourites = Robolectric.buildActivity(RecipeListPreferitiActivity.class, fav).setup().get();
		// GONE on the empty-list layout means the screen found the favourite passed in the intent.
		assertEquals(View.GONE, favourites.findViewById(R.id.layout_no_preferiti).getVisibility());
		Intent geo = tap(home, R.id.home_button_regionali);
		assertEquals(RecipeListGeoLocActivity.class.getName(), geo.getComponent().getClassName());
		assertEquals(4, geo.getIntExtra("mode", 0));

		// A region id is set so that the Back press below has something to clear. After Back it
		// must read -1.
		IPastaCommons.getCommons().setIdRegione(3);
		// Down and up are both sent, as on a real key press. Home must then neither finish nor
		// start anything.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(!home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(-1, IPastaCommons.getCommons().getIdRegione());
	}
}
