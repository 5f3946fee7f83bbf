/*
 * Robolectric tests that drive the English recipe screens. They cover the overview with its age
 * question and nutrition panel, and the detail pages with scaling by number of people, ticking and
 * sending ingredients. They also cover the steps page and PassiLSActivity, which accelerometer
 * readings open and close, favourites kept in a preferences file per language, sending the recipe
 * as an HTML attachment, and the shopping-list panel. setUp resets the app singletons and picks
 * English before each test. The helpers launch screens, read or answer the latest dialog, press
 * views and then let time pass, and feed touch and sensor events straight to the activities.
 */
package com.quavivia.ipasta;

import static com.quavivia.ipasta.TestSupport.idle;
import static com.quavivia.ipasta.TestSupport.launch;
import static com.quavivia.ipasta.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.quavivia.model.data.ListaSpesa;
import com.quavivia.model.data.Ricetta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Runs under Robolectric, so activities, dialogs, sensors and shared preferences are simulated in
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// English text is asserted throughout, such as Anchovies and the dialog messages, and
		// favourites are looked up in the _en preferences file.
		TestSupport.useLanguage("en");
	}

	/**
	 * Opens the overview for a recipe id with app_path set to 1; every test reaches the recipe
	 * screens through it.
	 */
	private static RecipeOverviewActivity overview(String id) {
		return launch(RecipeOverviewActivity.class, new Intent().putExtra("idRicetta", id).putExtra("app_path", 1));
	}

	private static AlertDialog dialog() {
		// The dialog shown most recently, whichever screen showed it; callers check its message or
		// press one of its buttons.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Presses one of DialogInterface.BUTTON_POSITIVE, NEGATIVE or NEUTRAL on the latest dialog,
	 * then gives the screen 100 ms to react.
	 */
	private static void answer(int which) {
		dialog().getButton(which).performClick();
		idle(100);
	}

	/** A tap on the view, then the time its panel takes to slide. */
	private static void press(Activity a, int id) {
		// Searches from the decor view, so any view in the window can be found by id.
		press(a.getWindow().getDecorView(), id);
	}

	private static void press(View root, int id) {
		root.findViewById(id).performClick();
		idle(1000);
	}

	private static Ricetta recipe(String id) {
		// Looks up a recipe through the app-wide IPastaCommons, the same object the tests read
		// every other model from.
		return IPastaCommons.getCommons().getRicettaModel().getRicettaById(id);
	}

	/** The screen leaves and comes back, with an accelerometer at hand: it listens to it again. */
	private static void leaveAndReturn(ActivityController<? extends Activity> c) {
		// The accelerometer is added before the lifecycle runs again so that resume finds one to
		// register for; the cast in the assertion needs the activity itself to be the
		// SensorEventListener.
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		c.pause().stop().restart().start().resume();
		assertTrue(shadowOf(sm).hasListener((SensorEventListener) c.get()));
	}

	private static void sensor(android.hardware.SensorEventListener l, float x, float y) {
		// One accelerometer reading with the given x and y and zero z, handed straight to the
		// listener rather than through the sensor manager; the timestamp is fixed at 1.
		l.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setTimestamp(1).setValues(new float[] { x, y, 0 }).build());
	}

	@Test
	public void overviewTurnsToNutritionAndAsksTheAgeOnce() {
		// On first open, recipe 101 shows its name and image and asks the age question; answering
		// no hides the wine button.
		RecipeOverviewActivity a = overview("101");
		assertEquals("Spaghetti puttanesca", text(a, R.id.TextViewOverviewNomeRicetta));
		assertNotNull(((android.widget.ImageView) a.findViewById(R.id.ImageViewOverviewImmagine)).getDrawable());
		assertEquals("Are you of legal drinking age?", shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.GONE, a.findViewById(R.id.ButtonOverviewVino).getVisibility());

		// The nutrition panel replaces the normal one after a slide, hence the 2000 ms wait;
		// values are checked with their units, calories as kcal and kJ on two lines.
		a.findViewById(R.id.ButtonOverviewValori).performClick();
		idle(2000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.recipeoverviewNutrizionale).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.recipeoverviewNormal).getVisibility());
		assertEquals("78 g", text(a, R.id.TextViewCarboidratiValue));
		assertEquals("15 g", text(a, R.id.TextViewProteineValue));
		assertEquals("14 g", text(a, R.id.TextViewGrassiValue));
		assertEquals("502 KCal\n2100 KJ", text(a, R.id.TextViewCalorieValue));
		// Going back slides the normal panel in again, and the steps button is still enabled.
		a.findViewById(R.id.ButtonOverviewIndietro).performClick();
		idle(2000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.recipeoverviewNormal).getVisibility());
		assertTrue(a.findViewById(R.id.ButtonOverviewPassi).isEnabled());

		// A second overview reuses the earlier answer: no new dialog is shown, so the latest
		// dialog is the same object, and the wine button stays hidden for recipe 102.
		AlertDialog asked = dialog();
		RecipeOverviewActivity again = overview("102");
		assertTrue(asked == dialog());
		assertEquals(View.GONE, again.findViewById(R.id.ButtonOverviewVino).getVisibility());
	}

	@Test
	public void detailsScaleTickAndSendIngredientsAndMoveBetweenPages() {
		RecipeOverviewActivity o = overview("101");
		answer(DialogInterface.BUTTON_POSITIVE);
		o.findViewById(R.id.ButtonOverviewIngredienti).performClick();
		// The ingredients button starts the detail screen at page 0; the test then launches that
		// screen itself from the intent.
		Intent i = shadowOf(o).getNextStartedActivity();
		assertEquals(0, i.getIntExtra("currentViewIndex", -1));
		// A pasta and an ingredient stored under the same ids in another language too are listed once.
		int listed = IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(recipe("101")).size();
		IPastaCommons.getCommons().getDatabase().execSQL("INSERT INTO ingrediente VALUES (104, 'it', 'Acciughe', 'Pesce')");
		IPastaCommons.getCommons().getDatabase().execSQL("INSERT INTO pasta VALUES (101, 'it', 'Spaghetti', 'Classici Spaghetti', 9, 3, 1)");
		// The count was taken before the Italian rows were inserted, so an equal count shows that
		// only the English rows are listed.
		DettaglioRicettaActivity d = launch(DettaglioRicettaActivity.class, i);
		ListView lv = (ListView) d.findViewById(R.id.listViewIngredienti);
		assertEquals(listed, lv.getAdapter().getCount());
		// Row 0 is the pasta, at 320 g for the starting number of people.
		View pasta = lv.getAdapter().getView(0, null, lv);
		assertEquals("Spaghetti", text(pasta, R.id.check_text));
		assertEquals("320 g", text(pasta, R.id.qty_text));

		// buttonx2 rescales for two people: 320 g becomes 160 g, 80 g a head; plain counts keep a
		// trailing space where a unit would go, and q.b. items stay q.b.
		d.findViewById(R.id.buttonx2).performClick();
		assertEquals("160 g", text(lv.getAdapter().getView(0, null, lv), R.id.qty_text));
		assertEquals("2 ", text(lv.getAdapter().getView(row(lv, "Anchovies"), null, lv), R.id.qty_text));
		assertEquals("1 tbsp", text(lv.getAdapter().getView(row(lv, "Capers"), null, lv), R.id.qty_text));
		assertEquals("q.b.", text(lv.getAdapter().getView(row(lv, "Extra virgin olive oil"), null, lv), R.id.qty_text));
		// A fractional result is written as a whole part and a fraction, as 2 1/4 tbsp at six
		// people.
		d.findViewById(R.id.buttonx6).performClick();
		assertEquals("2 1/4 tbsp", text(lv.getAdapter().getView(row(lv, "Capers"), null, lv), R.id.qty_text));

		// Sending with nothing ticked shows a message and writes nothing to the list.
		d.findViewById(R.id.button_invia_lista_spesa).performClick();
		assertEquals("No ingredient selected.", shadowOf(dialog()).getMessage().toString());
		idle(100);
		lv.getChildAt(0).performClick();
		// The list redraws for the same number of people, and the tick stays on screen.
		d.findViewById(R.id.buttonx6).performClick();
		idle(100);
		assertTrue(lv.getChildAt(0).findViewById(R.id.ingredienti_cella).isSelected());
		// With the pasta ticked at six people, the list receives 6 × 80 g = 480.
		d.findViewById(R.id.button_invia_lista_spesa).performClick();
		Vector<ListaSpesa> inList = IPastaCommons.getCommons().getListaSpesaModel().getListaSpesaConNomeEUnita(null, "Spaghetti", "g");
		assertEquals("480", inList.get(0).quantita);
		// Yes on the follow-up dialog opens the shopping list screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ListaSpesaActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// Select all ticks every row; the fourth row is checked.
		d.findViewById(R.id.buttonSelezionaTutti).performClick();
		idle(100);
		assertTrue(lv.getChildAt(3).findViewById(R.id.ingredienti_cella).isSelected());

		// Page 0 has nothing to its left. Each right press runs the switcher's in-animation to its
		// end, then checks that the send button is hidden and the page title is visible.
		assertFalse(d.findViewById(R.id.left).isEnabled());
		String[] pages = { "Steps", "The chef says", "The wine" };
		for (String title : pages) {
			d.findViewById(R.id.right).performClick();
			TestSupport.runToEnd(((android.widget.ViewSwitcher) d.findViewById(R.id.ViewSwitcherDettaglioRicetta)).getInAnimation());
			assertEquals(View.INVISIBLE, d.findViewById(R.id.button_invia_lista_spesa).getVisibility());
			assertTrue(TestSupport.visibleTexts(d.findViewById(R.id.ViewSwitcherDettaglioRicetta)).contains(title));
		}
		// The last page shows the wine, and right is disabled there.
		assertTrue(TestSupport.visibleTexts(d.findViewById(R.id.ViewSwitcherDettaglioRicetta)).contains("Falanghina del Sannio"));
		assertFalse(d.findViewById(R.id.right).isEnabled());
	}

	/**
	 * Finds a row index by its check_text label, building each row view in turn; a missing name
	 * fails with that name.
	 */
	private static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(text(lv.getAdapter().getView(i, null, lv), R.id.check_text)))
				return i;
		throw new AssertionError(name);
	}

	@Test
	public void stepsPageTurnedShowsOneStepAtATime() {
		// The detail screen is launched directly at page 1, with the Ricetta for 102 passed in the
		// extras.
		RecipeOverviewActivity o = overview("102");
		Ricetta r = recipe("102");
		ActivityController<DettaglioRicettaActivity> dc = Robolectric.buildActivity(DettaglioRicettaActivity.class,
				new Intent(o, DettaglioRicettaActivity.class).putExtra("recipe", r).putExtra("currentViewIndex", 1)).setup();
		DettaglioRicettaActivity d = dc.get();
		// Leaving and returning makes the screen listen to the accelerometer before any reading is
		// fed.
		leaveAndReturn(dc);
		ListView passi = (ListView) d.findViewById(R.id.ListViewPassi);
		// Recipe 102 has three steps, all shown in a list here.
		assertEquals(3, passi.getAdapter().getCount());
		assertEquals("Brown the guanciale strips.", text(passi.getAdapter().getView(0, null, passi), R.id.TextViewPassoDesc));
		// A reading mostly along x opens PassiLSActivity.
		sensor(d, 9.0f, 1.0f);
		Intent ls = shadowOf(d).getNextStartedActivity();
		assertEquals(PassiLSActivity.class.getName(), ls.getComponent().getClassName());

		// Built from the intent the detail screen sent, then made to listen to the sensor in the
		// same way.
		ActivityController<PassiLSActivity> pc = Robolectric.buildActivity(PassiLSActivity.class, ls).setup();
		PassiLSActivity p = pc.get();
		leaveAndReturn(pc);
		assertEquals("Step 1", text(p, R.id.TextViewPassoNum));
		// The page control has one child per step, three here.
		assertEquals(3, ((com.quavivia.lab.PageControlView) p.findViewById(R.id.page_control)).getChildCount());
		// Finishes the opening animation before the first tap.
		TestSupport.runToEnd(((TextSwitcher) p.findViewById(R.id.TextSwitcherPassoDesc)).getOutAnimation());
		// A tap at 90% of the width moves forward one step, and the new text sits in the
		// switcher's second child. A tap at 10% moves back, and at step 1 a further back tap stays
		// put.
		tap(p, 0.9f);
		assertEquals("Step 2", text(p, R.id.TextViewPassoNum));
		TextSwitcher desc = (TextSwitcher) p.findViewById(R.id.TextSwitcherPassoDesc);
		assertEquals("Add the tomato and cook for 15 minutes.", ((TextView) desc.getChildAt(1)).getText().toString());
		tap(p, 0.1f);
		assertEquals("Step 1", text(p, R.id.TextViewPassoNum));
		tap(p, 0.1f);
		assertEquals("Step 1", text(p, R.id.TextViewPassoNum));

		// A reading mostly along y starts the detail screen at page 1 again and finishes this
		// screen.
		sensor(p, 1.0f, 9.0f);
		Intent back = shadowOf(p).getNextStartedActivity();
		assertEquals(DettaglioRicettaActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("currentViewIndex", -1));
		assertTrue(p.isFinishing());
	}

	private static void tap(Activity a, float fractionOfWidth) {
		// x is a fraction of the display width and y is fixed at 100 px. The up event comes 50 ms
		// after the down, then the description switcher's out-animation is run to its end so the
		// next assertion sees the new step.
		float x = a.getWindowManager().getDefaultDisplay().getWidth() * fractionOfWidth;
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
		TestSupport.runToEnd(((TextSwitcher) a.findViewById(R.id.TextSwitcherPassoDesc)).getOutAnimation());
	}

	@Test
	public void favouritesAreAddedListedAndRemovedPerLanguage() {
		// Mode 1 list of recipes 101 and 102; the pref button on row 0 opens an action sheet, and
		// its add/remove button adds the recipe.
		RecipeListActivity list = launch(RecipeListActivity.class, new Intent().putExtra("mode", 1)
				.putExtra("recipe_ids", new String[] { "101", "102" }));
		ListView lv = (ListView) list.findViewById(R.id.recipe_list_list);
		View row = lv.getAdapter().getView(0, null, lv);
		press(row, R.id.recipe_list_cell_pref);
		assertEquals(View.VISIBLE, list.findViewById(R.id.RelativeLayoutActionSheet).getVisibility());
		press(list, R.id.add_remove_button);
		assertEquals("The recipe has been added to your favourites.", shadowOf(dialog()).getMessage().toString());
		// Favourites go in a preferences file per language, with the recipe id as both key and
		// value.
		assertEquals("101", RuntimeEnvironment.getApplication().getSharedPreferences("iPastaFavoriteRecipes_en", 0).getString("101", null));
		// Yes on the confirmation opens the favourites list.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent fav = shadowOf(list).getNextStartedActivity();
		assertEquals(RecipeListPreferitiActivity.class.getName(), fav.getComponent().getClassName());

		// Adding 104 from the overview toolbar leaves two English favourites and none in the
		// Italian file.
		RecipeOverviewActivity o = overview("104");
		answer(DialogInterface.BUTTON_POSITIVE);
		press(o, R.id.ButtonOverviewToolbarPreferiti);
		press(o, R.id.add_remove_button);
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("iPastaFavoriteRecipes_en", 0).getAll().size());
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("iPastaFavoriteRecipes_it", 0).getAll().size());

		// Mode 5 favourites screen for 101 and 104; the controller is kept so it can be paused and
		// resumed later.
		ActivityController<RecipeListPreferitiActivity> pc = Robolectric.buildActivity(RecipeListPreferitiActivity.class,
				new Intent().putExtra("mode", 5).putExtra("recipe_ids", new String[] { "101", "104" })).setup();
		RecipeListPreferitiActivity p = pc.get();
		assertEquals("FAVOURITE RECIPES (2)", text(p, R.id.recipe_list_title));
		ListView favs = (ListView) p.findViewById(R.id.recipe_list_list);
		// Each round removes the top row, whose button reads Remove; after the neutral button is
		// pressed, the title count drops from 2 to 1 and then to 0.
		for (int n = 1; n >= 0; n--) {
			View r = favs.getAdapter().getView(0, null, favs);
			assertEquals("Remove", text(r, R.id.recipe_list_cell_pref));
			press(r, R.id.recipe_list_cell_pref);
			press(p, R.id.add_remove_button);
			answer(DialogInterface.BUTTON_NEUTRAL);
			assertEquals("FAVOURITE RECIPES (" + n + ")", text(p, R.id.recipe_list_title));
		}
		// With no favourites left, the empty panel shows and the English preferences file is
		// empty.
		assertEquals(View.VISIBLE, p.findViewById(R.id.layout_no_preferiti).getVisibility());
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("iPastaFavoriteRecipes_en", 0).getAll().size());

		// A favourite added on another screen shows here on return, in place of the empty panel.
		RuntimeEnvironment.getApplication().getSharedPreferences("iPastaFavoriteRecipes_en", 0).edit().putString("102", "102").commit();
		// A pause and resume is enough for the screen to read the preferences again.
		pc.pause().resume();
		assertEquals(View.GONE, p.findViewById(R.id.layout_no_preferiti).getVisibility());
		assertEquals("FAVOURITE RECIPES (1)", text(p, R.id.recipe_list_title));
		// The wait lets the list lay out its children before the first one is read.
		idle(100);
		assertEquals("Spaghetti amatriciana", text(favs.getChildAt(0), R.id.recipe_list_cell_title));
	}

	@Test
	public void sendByEmailWritesTheRecipeAsHtml() throws Exception {
		// The attachment is read back from external storage, so storage is set as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RecipeOverviewActivity o = overview("101");
		answer(DialogInterface.BUTTON_POSITIVE);
		press(o, R.id.ButtonOverviewToolbarInviaRicetta);
		press(o, R.id.send_email_button);
		// The send button starts a chooser wrapping an ACTION_SEND intent whose subject is the
		// recipe name.
		Intent chooser = shadowOf(o).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Spaghetti puttanesca", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The HTML is read as UTF-8 and must list the pasta before the other ingredients, and must
		// contain a quantity, a step, the wine and the calories.
		File html = new File(Environment.getExternalStorageDirectory(), "quavivia/attach.html");
		String body = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		assertTrue(body.indexOf("Spaghetti") < body.indexOf("Anchovies"));
		assertTrue(body.contains("160 g"));
		assertTrue(body.contains("Fry garlic, anchovies, olives and capers."));
		assertTrue(body.contains("Falanghina del Sannio"));
		assertTrue(body.contains("502 kcal"));
	}

	@Test
	public void shoppingListPanelAddsScaledIngredientsAndSumsThem() {
		// Recipe 105; cancelling the people panel adds nothing to the list.
		RecipeOverviewActivity o = overview("105");
		answer(DialogInterface.BUTTON_POSITIVE);
		press(o, R.id.ButtonOverviewToolbarListaSpesa);
		press(o, R.id.lista_spesa_persone_annulla);
		assertEquals(0, IPastaCommons.getCommons().getListaSpesaModel().getListaSpesaConNomeEUnita(null, "Spaghetti", "g").size());

		// Two rounds at two people, each answered no so the overview stays open: 160 g of
		// spaghetti twice sums to 320, and 4 basil leaves twice sums to 8.
		for (int n = 0; n < 2; n++) {
			press(o, R.id.ButtonOverviewToolbarListaSpesa);
			press(o, R.id.lista_spesa_persone_x2);
			answer(DialogInterface.BUTTON_NEGATIVE);
		}
		assertEquals("320", IPastaCommons.getCommons().getListaSpesaModel().getListaSpesaConNomeEUnita(null, "Spaghetti", "g").get(0).quantita);
		assertEquals("8", IPastaCommons.getCommons().getListaSpesaModel().getListaSpesaConNomeEUnita(null, "Basil", "leaves").get(0).quantita);
		// At eight people, a yes answer opens the shopping list screen.
		press(o, R.id.ButtonOverviewToolbarListaSpesa);
		press(o, R.id.lista_spesa_persone_x8);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ListaSpesaActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
	}
}
