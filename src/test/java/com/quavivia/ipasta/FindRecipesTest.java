/*
 * Drives the recipe search paths end to end on Robolectric. Each test resets the singletons, sets
 * a language and launches a screen with the intent extras its path uses. It then acts on that
 * screen's wheels, lists and buttons and checks the intent it starts next, often launching the
 * following screen with that same intent. Recipe ids travel as the string array recipe_ids, where
 * a -1 entry separates the matching recipes from the alternatives listed after it. Rows are built
 * directly through the list's adapter, so no scroll or layout is needed to read them.
 */
package com.quavivia.ipasta;

import static com.quavivia.ipasta.TestSupport.launch;
import static com.quavivia.ipasta.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.location.Location;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavivia.ipasta.PastaFamilyGallery.PastaFamilyGallery;
import com.quavivia.ipasta.wheel.EventiWheelAdapter;
import com.quavivia.lab.PageControlView;
import com.quavivia.lab.WheelView;
import com.quavivia.model.LocationModel;
import com.quavivia.model.PastaModel;
import com.quavivia.model.data.Evento;
import com.quavivia.model.data.RicettaClasse;
import com.quavivia.model.data.UBLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FindRecipesTest {

	@Before
	public void setUp() throws Exception {
		// Resetting before every test stops a language or model loaded by one test from leaking
		// into the next.
		TestSupport.resetSingletons();
	}

	private static List<String> ids(Intent i) {
		return Arrays.asList(i.getStringArrayExtra("recipe_ids"));
	}

	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a fresh row for the position.
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * The title's colours while the wheel's row in the centre band is drawn, on a canvas that
	 * refuses clips replacing the parent's, as Android 9 and later do for apps that target them.
	 */
	private static List<Integer> drawn(WheelView wheel, int titleId) {
		// The first child's title is sampled at each one-argument clipRect call, so the returned
		// list holds the colour it had during each clipped part of the draw.
		final TextView title = (TextView) wheel.getChildAt(0).findViewById(titleId);
		final List<Integer> colours = new ArrayList<Integer>();
		wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public boolean clipRect(Rect r, Region.Op op) {
				// Any other op makes the draw fail, so a wheel that clips with, for example,
				// REPLACE or UNION stops the test here.
				if (op != Region.Op.INTERSECT && op != Region.Op.DIFFERENCE)
					throw new IllegalArgumentException("Invalid Region.Op " + op);
				return super.clipRect(r, op);
			}

			@Override
			public boolean clipRect(Rect r) {
				colours.add(title.getCurrentTextColor());
				return super.clipRect(r);
			}
		});
		return colours;
	}

	@Test
	public void byOccasionFindsRecipesOrTheAlternatives() {
		TestSupport.useLanguage("it");
		SupermercatoActivity a = launch(SupermercatoActivity.class, new Intent().putExtra("app_path", 1));
		WheelView eventi = (WheelView) a.findViewById(R.id.eventi_wheel);
		WheelView diffi = (WheelView) a.findViewById(R.id.diffi_wheel);
		List<String> names = new ArrayList<String>();
		// The wheel's adapter holds Evento objects, and their descriptions come back in the order
		// the wheel lists them.
		for (int i = 0; i < eventi.getAdapter().getCount(); i++)
			names.add(((Evento) eventi.getAdapter().getItem(i)).descrizione);
		assertEquals(Arrays.asList("Cena con amici", "Domenica in famiglia", "Pranzo veloce"), names);
		// The difficulty wheel is hidden before any drag on the events wheel.
		assertEquals(View.GONE, diffi.getVisibility());
		// The event in the centre band is drawn highlighted there, and only there.
		assertTrue(drawn(eventi, R.id.titolo_evento).contains(0xFFF8BF0C));
		// Once the draw has ended, the title's colour is white again.
		assertEquals(Color.WHITE, ((TextView) eventi.getChildAt(0).findViewById(R.id.titolo_evento)).getCurrentTextColor());

		// After a drag of zero distance on the events wheel, the difficulty wheel is shown.
		TestSupport.drag(eventi, 0);
		assertEquals(View.VISIBLE, diffi.getVisibility());
		assertTrue(drawn(diffi, R.id.diffi_row_label).contains(Color.WHITE));
		// The times wheel is drawn only to run the clip check on it; its colours are not asserted.
		drawn((WheelView) a.findViewById(R.id.tempi_wheel), R.id.tempi_row_label1);
		// The event rows on screen lie whole inside the events wheel once the other wheels are in.
		assertTrue(eventi.getChildCount() > 0);
		// Each row's left and right edges must lie between 0 and the wheel's width; the assertion
		// message shows them when they do not.
		for (int i = 0; i < eventi.getChildCount(); i++) {
			View r = eventi.getChildAt(i);
			assertTrue(r.getLeft() + ".." + r.getRight(), r.getLeft() >= 0 && r.getRight() <= eventi.getWidth());
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.supermercato_button_search).getVisibility());
		assertEquals("Quanto tempo e che difficoltà?", text(a, R.id.supermercato_titolo_text));

		a.findViewById(R.id.supermercato_button_search).performClick();
		Intent found = shadowOf(a).getNextStartedActivity();
		// mode 1 marks this search path; with the wheels where they now stand, recipes 5 and 1
		// match.
		assertEquals(1, found.getIntExtra("mode", 0));
		assertEquals(Arrays.asList("5", "1"), ids(found));

		// "difficile" matches none of the event's recipes: the event's others come after "-1".
		TestSupport.drag(diffi, -2 * diffi.getChildAt(0).getHeight());
		assertEquals(2, diffi.getCurrentSelection());
		a.findViewById(R.id.supermercato_button_search).performClick();
		Intent alternatives = shadowOf(a).getNextStartedActivity();
		assertEquals(Arrays.asList("-1", "5", "1", "2", "3"), ids(alternatives));
		RecipeListActivity list = launch(RecipeListActivity.class, alternatives);
		// The -1 entry is not counted and nothing comes before it, so the title reads 0 and
		// position 0 is the alternatives heading rather than a recipe.
		assertEquals("0 RICETTE", text(list, R.id.recipe_list_title));
		ListView lv = (ListView) list.findViewById(R.id.recipe_list_list);
		assertEquals("In alternativa prova", text(row(lv, 0), R.id.recipe_list_cell_title));
		assertEquals("Spaghetti alla caprese", text(row(lv, 1), R.id.recipe_list_cell_title));

		a.findViewById(R.id.button_hide_wheels).performClick();
		// Two seconds of idle time let whatever the button started finish before visibility is
		// checked.
		TestSupport.idle(2000);
		assertEquals(View.GONE, diffi.getVisibility());
		assertEquals("Per quale occasione cucini?", text(a, R.id.supermercato_titolo_text));

		// The event tapped is the one searched: showing the buttons leaves the wheels in place.
		TestSupport.drag(eventi, -2 * eventi.getChildAt(0).getHeight());
		TestSupport.drag(eventi, 0);
		a.findViewById(R.id.supermercato_button_search).performClick();
		// This result starts with -1, so with the difficulty still at index 2 nothing matches the
		// newly dragged event, and recipes 5, 1 and 4 follow.
		assertEquals(Arrays.asList("-1", "5", "1", "4"), ids(shadowOf(a).getNextStartedActivity()));
	}

	/** The rows that the wheel shows on screen after its layout pass, by their titles. */
	private static List<String> onScreen(WheelView wheel) {
		// Idling first lets the wheel lay out rows for an adapter that was just set.
		TestSupport.idle(100);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			View r = wheel.getChildAt(i);
			// A row counts when any part of it lies between the wheel's top and bottom edges; rows
			// laid out beyond those edges are left out.
			if (r.getBottom() > 0 && r.getTop() < wheel.getHeight())
				titles.add(text(r, R.id.titolo_evento));
		}
		return titles;
	}

	@Test
	public void theEventsWheelTakesNewEventsNoneOrARowAsHighAsItself() {
		TestSupport.useLanguage("en");
		SupermercatoActivity a = launch(SupermercatoActivity.class, new Intent().putExtra("app_path", 1));
		WheelView eventi = (WheelView) a.findViewById(R.id.eventi_wheel);
		ArrayList<Evento> all = new ArrayList<Evento>(Arrays.asList(IPastaCommons.getCommons().getEventoModel().getEventi()));
		// With all events loaded, the first title on screen is the first event's.
		assertEquals("DINNER WITH FRIENDS", onScreen(eventi).get(0));

		// A list holding only the third event replaces the rest on screen.
		eventi.setAdapter(new EventiWheelAdapter(a, new ArrayList<Evento>(all.subList(2, 3))));
		assertEquals(Arrays.asList("QUICK LUNCH"), onScreen(eventi));

		eventi.setAdapter(new EventiWheelAdapter(a, new ArrayList<Evento>()));
		// With an empty adapter no row is shown, and a drag leaves the selection at -1, meaning
		// none.
		assertEquals(0, onScreen(eventi).size());
		TestSupport.drag(eventi, 20);
		assertEquals(-1, eventi.getCurrentSelection());

		// A wheel just one row high shows that row.
		eventi.getLayoutParams().height = eventi.getHeight() / 3;
		eventi.setAdapter(new EventiWheelAdapter(a, all));
		TestSupport.idle(100);
		int row = eventi.getChildAt(0).getHeight();
		eventi.getLayoutParams().height = row;
		eventi.setAdapter(new EventiWheelAdapter(a, all));
		assertEquals(Arrays.asList("DINNER WITH FRIENDS"), onScreen(eventi));
		// The single row sits at the wheel's top edge.
		assertEquals(0, eventi.getChildAt(0).getTop());
	}

	@Test
	public void atTheStoveFromLineToPastaToRankedRecipes() {
		TestSupport.useLanguage("en");
		// app_path 2 is the same path value that tab2 passes on in the recipe list test.
		FornelliActivity f = launch(FornelliActivity.class, new Intent().putExtra("app_path", 2));
		PastaFamilyGallery gallery = (PastaFamilyGallery) f.findViewById(R.id.gallery_fornelli);
		assertEquals(2, gallery.getAdapter().getCount());
		// The page control has one child per gallery page, two here.
		assertEquals(2, ((PageControlView) f.findViewById(R.id.page_control)).getChildCount());
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		Intent line = shadowOf(f).getNextStartedActivity();
		// A tapped line is passed on by its id as a string extra.
		assertEquals("1", line.getStringExtra("id_linea"));

		PastaListActivity p = launch(PastaListActivity.class, line);
		ListView paste = (ListView) p.findViewById(R.id.pasta_list_list);
		assertEquals(2, paste.getAdapter().getCount());
		assertEquals("Penne rigate", text(row(paste, 0), R.id.pasta_list_cell_text));
		((TextView) p.findViewById(R.id.pasta_list_textedit_filter)).setText("spa");
		p.findViewById(R.id.button_cerca).performClick();
		// Idling lets the filtering started by the button finish before the count is read.
		TestSupport.idle(500);
		assertEquals(1, paste.getAdapter().getCount());
		shadowOf(paste).performItemClick(0);
		Intent pasta = shadowOf(p).getNextStartedActivity();
		assertEquals("101", pasta.getStringExtra("id_pasta"));

		IngredientiListActivity ing = launch(IngredientiListActivity.class, pasta);
		ListView classi = (ListView) ing.findViewById(R.id.ingredienti_list_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < classi.getAdapter().getCount(); i++) {
			// Each ingredient class row carries a toggle whose text is the class name; Tomato and
			// Herbs are switched on.
			ToggleButton check = (ToggleButton) row(classi, i).findViewById(R.id.ingredienti_list_cell_icon);
			shown.add(check.getText().toString());
			if (check.getText().toString().equals("Tomato") || check.getText().toString().equals("Herbs"))
				check.performClick();
		}
		assertEquals(6, shown.size());
		ing.findViewById(R.id.ingredienti_list_button_search).performClick();
		Intent ranked = shadowOf(ing).getNextStartedActivity();
		assertEquals(3, ranked.getIntExtra("mode", 0));
		// mode 3 is this path's ranked search: three recipes come before -1 and two are offered
		// after it.
		assertEquals(Arrays.asList("101", "105", "102", "-1", "104", "103"), ids(ranked));

		RecipeListActivity list = launch(RecipeListActivity.class, ranked);
		// Five recipes: the -1 entry is not counted, and at row 3 it becomes the heading of the
		// alternatives.
		assertEquals("5 RECIPES", text(list, R.id.recipe_list_title));
		ListView lv = (ListView) list.findViewById(R.id.recipe_list_list);
		assertEquals("You can also cook", text(row(lv, 3), R.id.recipe_list_cell_title));

		// The data behind it: a pasta of another language is none here, a line's pastas are its
		// own, and a recipe's ingredient classes are read.
		PastaModel pastaModel = IPastaCommons.getCommons().getPastaModel();
		assertNull(pastaModel.getIdPastaByIdRicetta("1"));
		assertEquals(Arrays.asList("101", "102"), pastaModel.getPasteTitle("1"));
		Set<String> classes = new TreeSet<String>();
		for (RicettaClasse c : IPastaCommons.getCommons().getRicettaClasseModel().getClassi(IPastaCommons.getCommons().getRicettaModel().getRicettaById("101")))
			classes.add(c.classe);
		assertEquals("[Fish, Herbs, Tomato, Vegetables]", classes.toString());
	}

	@Test
	public void byRegionListsRegionsWithTheirRecipes() {
		TestSupport.useLanguage("it");
		// mode 4 with app_path 5 opens the list of regions.
		RecipeListGeoLocActivity g = launch(RecipeListGeoLocActivity.class, new Intent().putExtra("mode", 4).putExtra("app_path", 5));
		ListView regions = (ListView) g.findViewById(R.id.region_list_list);
		assertEquals(4, regions.getAdapter().getCount());
		View campania = row(regions, 0);
		assertEquals("Campania", text(campania, R.id.region_list_cell_title));
		// Each region row shows its name, its recipe count and an icon.
		assertEquals("3 ricette", text(campania, R.id.region_list_cell_label_recipe));
		assertNotNull(((ImageView) campania.findViewById(R.id.region_list_cell_icon)).getDrawable());

		shadowOf(regions).performItemClick(0);
		Intent region = shadowOf(g).getNextStartedActivity();
		// Tapping the first region starts a list of its three recipe ids.
		assertEquals(Arrays.asList("5", "1", "4"), ids(region));
		RecipeListActivity list = launch(RecipeListActivity.class, region);
		// The next screen shows the region's name in capitals.
		assertEquals("CAMPANIA", text(list, R.id.nome_regione));
		assertEquals("3 RICETTE", text(list, R.id.recipe_list_title));
	}

	@Test
	public void recipeListRowsOpenTheOverviewAndTheBarsNavigate() {
		TestSupport.useLanguage("en");
		// A list can be opened directly with ids, without going through a search screen.
		Intent i = new Intent().putExtra("mode", 1).putExtra("app_path", 1)
				.putExtra("recipe_ids", new String[] { "102", "106" });
		RecipeListActivity list = launch(RecipeListActivity.class, i);
		assertEquals("2 RECIPES", text(list, R.id.recipe_list_title));
		ListView lv = (ListView) list.findViewById(R.id.recipe_list_list);
		View first = row(lv, 0);
		assertEquals("Spaghetti amatriciana", text(first, R.id.recipe_list_cell_title));
		// Time and difficulty labels appear in capitals, with the difficulty as a word.
		assertEquals("30 MIN", text(first, R.id.recipe_list_cell_label_time));
		assertEquals("MEDIUM", text(first, R.id.recipe_list_cell_label_diffi));
		assertEquals("HARD", text(row(lv, 1), R.id.recipe_list_cell_label_diffi));
		assertNotNull(((ImageView) first.findViewById(R.id.recipe_list_cell_icon)).getDrawable());

		shadowOf(lv).performItemClick(1);
		Intent overview = shadowOf(list).getNextStartedActivity();
		assertEquals(RecipeOverviewActivity.class.getName(), overview.getComponent().getClassName());
		// The tapped row's recipe id is passed on as idRicetta, and the current app_path is
		// carried along.
		assertEquals("106", overview.getStringExtra("idRicetta"));
		assertEquals(1, overview.getIntExtra("app_path", 0));

		// On path 1 tab1 is shown selected; tab2 switches to the stove screen with path 2.
		assertTrue(list.findViewById(R.id.tab1).isSelected());
		list.findViewById(R.id.tab2).performClick();
		Intent tab = shadowOf(list).getNextStartedActivity();
		assertEquals(FornelliActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals(2, tab.getIntExtra("app_path", 0));
		list.findViewById(R.id.ButtonHome).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.NavButtonPreferiti).performClick();
		// The favourites button starts a list in mode 5.
		assertEquals(5, shadowOf(list).getNextStartedActivity().getIntExtra("mode", 0));
		list.findViewById(R.id.ButtonBack).performClick();
		// Back only finishes the screen.
		assertTrue(list.isFinishing());
	}

	@Test
	public void locationGivesTheRegionOfTheNearestGridPoint() {
		TestSupport.useLanguage("it");
		// The home screen is set up before the location model is fetched from the commons.
		Robolectric.buildActivity(HomeActivity.class).setup();
		LocationModel model = IPastaCommons.getCommons().getLocationModel();
		// A point maps to the region stored with the grid point nearest to it; each point here
		// lands on a different region.
		assertEquals(7, model.getIdRegione(at(41.9, 12.1)));
		assertEquals(4, model.getIdRegione(at(41.2, 13.9)));
		// A point far from all the others still gets the region of its nearest grid point.
		assertEquals(21, model.getIdRegione(at(60.0, 30.0)));

		UBLocation record = new UBLocation();
		// A record is 12 bytes, read in order as a latitude float, a longitude float and a region
		// int, in the big-endian order ByteBuffer writes by default.
		record.fromByteArray(ByteBuffer.allocate(12).putFloat(41.5f).putFloat(-12.25f).putInt(13).array());
		// 41.5 and -12.25 are exact in a float, so a tolerance of zero holds.
		assertEquals(41.5, record.getCoordinates().getLatitude(), 0);
		assertEquals(-12.25, record.getCoordinates().getLongitude(), 0);
		assertEquals(13, record.getIdregione());
	}

	private static Location at(double lat, double lon) {
		Location l = new Location("");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}
}
