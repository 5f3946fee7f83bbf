package com.quavivia.ipasta;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.ipasta.fonts.FontFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the Robolectric tests and the start: each test gets a fresh process state, as the
 * app's singletons would have on a new launch.
 */
public final class TestSupport {

	private TestSupport() {}

	/** Clears the process-wide singletons that keep the previous test's context. */
	public static void resetSingletons() throws Exception {
		if (IPastaCommons.getCommons() != null)
			IPastaCommons.getCommons().closeDatabase();
		setStatic(IPastaCommons.class, "commons", null);
		setStatic(FontFactory.class, "_fontFactory", null);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The texts of the visible TextViews (buttons included) under root, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), texts);
		}
	}
}
