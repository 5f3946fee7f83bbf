/*
 * Prints what the first two screens show rather than asserting it, so its output is meant to be
 * read by a person.
 */
package com.quavivia.ipasta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on Robolectric, which stands in for the device: launches SplashActivity as the
 * launcher would, taps the language given by -Dlanguage (en or it), follows the intent to
 * HomeActivity and prints the visible texts of each screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Singletons are reset first so that state left by other tests cannot change the screens
		// shown.
		TestSupport.resetSingletons();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show(splash);

		// Any value other than en taps the Italian button; with no property set, the English one
		// is tapped.
		boolean english = "en".equals(System.getProperty("language", "en"));
		splash.findViewById(english ? R.id.button_english : R.id.button_italiano).performClick();
		// Under Robolectric the click only records the intent. The next screen is built from that
		// same intent, so its extras reach HomeActivity.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("tapped " + (english ? "English" : "Italiano") + ", started "
				+ next.getComponent().getShortClassName());

		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		show(home);
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": "
				+ TestSupport.visibleTexts(a.getWindow().getDecorView()));
	}
}
