/*
 * Robolectric tests of the Italian shopping list. They cover items grouped under category headers
 * and ticked as bought, an edit mode whose deletions only take effect on save, the product editor,
 * the category list, moving products between categories, and a database update that keeps the
 * list. setUp resets the singletons, selects Italian and launches HomeActivity before reading
 * IPastaCommons, and the helpers write items straight through its models. Rows are read from the
 * adapter, where a String is a header and anything else is an IngredienteSpesa. Taps go to the
 * ListView through dispatchTouchEvent, so the x position decides whether the tick or the name is
 * hit, and settle runs after each action.
 */
package com.quavivia.ipasta;

import static com.quavivia.ipasta.TestSupport.launch;
import static com.quavivia.ipasta.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.model.data.ListaSpesa;
import com.quavivia.model.data.ListaSpesaCategoria;
import com.quavivia.model.data.ListaSpesaCategoriaProdotto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

	/**
	 * Set in setUp and again after each reset in the update test; item and stored go through it.
	 */
	private IPastaCommons commons;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.useLanguage("it");
		// Commons is read only after this launch, and every helper in the test uses that instance.
		launch(HomeActivity.class, new Intent());
		commons = IPastaCommons.getCommons();
	}

	/**
	 * Stores one item of type R with the given bought flag. A non-null category is also inserted
	 * and linked to the item's name; null leaves the item uncategorised, listed under nessuna
	 * categoria.
	 */
	private void item(String nome, String quantita, String unita, String categoria, boolean bought) {
		ListaSpesa ls = new ListaSpesa();
		ls.nome = nome;
		ls.quantita = quantita;
		ls.unita = unita;
		ls.tipoProdotto = "R";
		ls.acquistato = bought;
		commons.getListaSpesaModel().insertListaSpesa(null, ls);
		if (categoria != null) {
			ListaSpesaCategoria c = new ListaSpesaCategoria();
			c.categoria = categoria;
			commons.getListaSpesaCategoriaModel().insertListaSpesaCategoria(null, c);
			ListaSpesaCategoriaProdotto link = new ListaSpesaCategoriaProdotto();
			link.nome = nome;
			link.categoria = categoria;
			commons.getListaSpesaCategoriaProdottoModel().insertListaSpesaCategoriaProdotto(null, link);
		}
	}

	private ListaSpesa stored(String nome, String unita) {
		List<ListaSpesa> l = commons.getListaSpesaModel().getListaSpesaConNomeEUnita(null, nome, unita);
		// The first row with that name and unit, or null when there is none, which the delete
		// checks rely on.
		return l.isEmpty() ? null : l.get(0);
	}

	/** The rows as the list shows them: header titles and item names. */
	private static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Headers get a # prefix so they can't be confused with items of the same name; any
			// other item type fails the cast.
			r.add(o instanceof String ? "#" + o : ((IngredienteSpesa) o).nome);
		}
		return r;
	}

	private static int position(ListView lv, String nome) {
		// -1 when the name is absent.
		return rows(lv).indexOf(nome);
	}

	/** The row that the list shows on screen at the position, after its layout pass. */
	private static View onScreen(ListView lv, int position) {
		// The wait lets the list lay out first. The child index is relative to the first visible
		// row, so a row off screen gives null.
		TestSupport.idle(100);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** A finger put down and lifted on the row at the position, x pixels from its left edge. */
	private static void tap(ListView lv, int position, float x) {
		View row = onScreen(lv, position);
		// The vertical middle of the row in list coordinates, since getTop is relative to the
		// list.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows the down by 50 ms; the 500 ms wait and settle let the list handle
		// the tap and redraw.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.idle(500);
		settle();
	}

	/** A tap on the row's tick, at its right end. */
	private static void tapTick(ListView lv, int position) {
		// 20 px in from the right edge lands on the tick, which ticked expects to be the row's
		// last child.
		tap(lv, position, onScreen(lv, position).getWidth() - 20);
	}

	/** Whether the row on screen shows its tick: the last view of the row carries it. */
	private static boolean ticked(View row) {
		ViewGroup g = (ViewGroup) row;
		// Throws ClassCastException if the row's last child is not Checkable.
		return ((Checkable) g.getChildAt(g.getChildCount() - 1)).isChecked();
	}

	private static boolean struck(View row) {
		// True when the name is drawn struck through, as rows marked bought or for deletion are in
		// these tests.
		return (((TextView) row.findViewById(R.id.TextViewNomeIngrediente)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private static void click(View v) {
		// settle after each click so the list is rebuilt before anything is asserted.
		v.performClick();
		settle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void listGroupsItemsByCategoryAndTogglesBought() {
		// Two Frutta items and one bought item with no category: the nessuna categoria header
		// comes first, then Frutta with its items.
		item("Mele", "1", "kg", "Frutta", false);
		item("Sale", "1", "", null, true);
		item("Pere", "3", "", "Frutta", false);
		ActivityController<ListaSpesaActivity> c = Robolectric.buildActivity(ListaSpesaActivity.class,
				new Intent().putExtra("app_path", 8)).setup();
		ListaSpesaActivity a = c.get();
		settle();
		ListView lv = (ListView) a.findViewById(R.id.ingredienti_list_list);
		assertEquals(List.of("#nessuna categoria", "Sale", "#Frutta", "Mele", "Pere"), rows(lv));
		TextView header = (TextView) lv.getAdapter().getView(0, null, lv);
		View frutta = lv.getAdapter().getView(2, null, lv);
		// The header row's background differs from an item row's.
		assertTrue(!header.getBackground().equals(frutta.getBackground()));
		View sale = onScreen(lv, 1);
		// Sale starts out bought, so it shows ticked and struck.
		assertTrue(ticked(sale) && struck(sale));

		// A tap on the tick marks Mele bought both in the database and on screen.
		tapTick(lv, position(lv, "Mele"));
		assertTrue(stored("Mele", "kg").acquistato);
		View mele = onScreen(lv, position(lv, "Mele"));
		assertTrue(ticked(mele) && struck(mele));

		// The bought filter shows only Sale and Mele, and a row click there does not unmark Mele.
		// The to-buy filter shows Pere alone, with both headers kept even when one is empty, and
		// all brings back five rows.
		click(a.findViewById(R.id.button_vedi_acquistati));
		assertEquals(List.of("#nessuna categoria", "Sale", "#Frutta", "Mele"), rows(lv));
		shadowOf(lv).performItemClick(position(lv, "Mele"));
		settle();
		assertTrue(stored("Mele", "kg").acquistato);
		click(a.findViewById(R.id.button_vedi_da_acquistare));
		assertEquals(List.of("#nessuna categoria", "#Frutta", "Pere"), rows(lv));
		click(a.findViewById(R.id.button_vedi_tutti));
		assertEquals(5, lv.getAdapter().getCount());

		// An item added while the screen is paused shows after resume, ahead of Sale in its group.
		item("Latte", "1", "l", null, false);
		c.pause().resume();
		settle();
		assertEquals(List.of("#nessuna categoria", "Latte", "Sale", "#Frutta", "Mele", "Pere"), rows(lv));
	}

	@Test
	public void editModeDeletesOnlyWhenSavedAndEmptyAsksFirst() {
		item("Mele", "1", "kg", "Frutta", false);
		item("Sale", "1", "", null, false);
		item("Pere", "3", "", "Frutta", false);
		ListaSpesaActivity a = launch(ListaSpesaActivity.class, new Intent().putExtra("app_path", 8));
		settle();
		ListView lv = (ListView) a.findViewById(R.id.ingredienti_list_list);

		// In edit mode, delete starts disabled; a tap on the tick marks Mele without opening
		// anything and enables delete.
		click(a.findViewById(R.id.button_modifica));
		assertFalse(a.findViewById(R.id.button_elimina_selezionati).isEnabled());
		tapTick(lv, position(lv, "Mele"));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.findViewById(R.id.button_elimina_selezionati).isEnabled());
		View mele = onScreen(lv, position(lv, "Mele"));
		assertTrue(ticked(mele) && struck(mele));
		// A tap on the middle of the name opens the editor instead.
		View name = onScreen(lv, position(lv, "Sale")).findViewById(R.id.TextViewNomeIngrediente);
		tap(lv, position(lv, "Sale"), name.getLeft() + name.getWidth() / 2f);
		assertEquals(EditIngredienteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Delete hides Mele from the view only: Back brings it back, and it is still stored.
		click(a.findViewById(R.id.button_elimina_selezionati));
		assertEquals(List.of("#nessuna categoria", "Sale", "#Frutta", "Pere"), rows(lv));
		click(a.findViewById(R.id.ButtonBack));
		assertEquals(List.of("#nessuna categoria", "Sale", "#Frutta", "Mele", "Pere"), rows(lv));
		assertNotNull(stored("Mele", "kg"));

		click(a.findViewById(R.id.button_modifica));
		// In edit mode a row click marks Pere; after delete, save and close removes it from
		// storage.
		shadowOf(lv).performItemClick(position(lv, "Pere"));
		settle();
		click(a.findViewById(R.id.button_elimina_selezionati));
		click(a.findViewById(R.id.button_salva_e_chiudi));
		assertNull(stored("Pere", ""));
		assertEquals(List.of("#nessuna categoria", "Sale", "#Frutta", "Mele"), rows(lv));

		// Emptying the list asks first: no keeps Sale, and yes removes everything.
		click(a.findViewById(R.id.button_svuota));
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertNotNull(stored("Sale", ""));
		click(a.findViewById(R.id.button_svuota));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(stored("Sale", ""));
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void newAndEditedProductsAreStoredWithTheirCategory() {
		ListaSpesaActivity list = launch(ListaSpesaActivity.class, new Intent().putExtra("app_path", 8));
		// For a new product, the name field suggests known ingredient names such as Basilico and
		// Spaghetti.
		click(list.findViewById(R.id.button_nuovo_prodotto));
		Intent nuovo = shadowOf(list).getNextStartedActivity();
		EditIngredienteActivity e = launch(EditIngredienteActivity.class, nuovo);
		AutoCompleteTextView nome = (AutoCompleteTextView) e.findViewById(R.id.prodotto_field);
		List<String> suggestions = new ArrayList<String>();
		for (int i = 0; i < nome.getAdapter().getCount(); i++)
			suggestions.add(nome.getAdapter().getItem(i).toString());
		assertTrue(suggestions.contains("Basilico"));
		assertTrue(suggestions.contains("Spaghetti"));

		// Saving without a name shows a message and leaves the editor open.
		click(e.findViewById(R.id.button_save));
		assertEquals("Inserisci il nome del prodotto.", shadowOf(dialog()).getMessage().toString());
		assertFalse(e.isFinishing());

		// A free-text quantity is stored whole with an empty unit and type M; the category is
		// linked, and the name is kept as a user product.
		nome.setText("Latte");
		((EditText) e.findViewById(R.id.quantita_field_grande)).setText("2 litri");
		((EditText) e.findViewById(R.id.categoria_field)).setText("Frigo");
		click(e.findViewById(R.id.button_save));
		assertTrue(e.isFinishing());
		ListaSpesa latte = stored("Latte", "");
		assertEquals("2 litri", latte.quantita);
		assertEquals("M", latte.tipoProdotto);
		assertEquals("Frigo", commons.getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, "Latte"));
		assertTrue(commons.getListaSpesaProdottoUtenteModel().nomeIngredienteExists(null, "Latte"));

		// Editing an existing item, opened by its _id, shows the edit title, a quantity field and
		// the unit label g.
		item("Farina", "500", "g", null, false);
		EditIngredienteActivity edit = launch(EditIngredienteActivity.class,
				new Intent().putExtra("id_ingrediente_lista_spesa", stored("Farina", "g")._id));
		assertEquals("Modifica prodotto", ((TextView) edit.findViewById(R.id.view_title)).getText().toString());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.quantita_field).getVisibility());
		assertEquals("g", ((TextView) edit.findViewById(R.id.unita_label)).getText().toString());
		((EditText) edit.findViewById(R.id.quantita_field)).setText("750");
		View picker = edit.findViewById(R.id.categoria_picker);
		long t = SystemClock.uptimeMillis();
		// The picker reacts to a lone ACTION_UP. Its dialog lists two categories, and item 1 is
		// Frigo, which is saved along with the new quantity 750.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		AlertDialog pick = dialog();
		assertEquals(2, pick.getListView().getAdapter().getCount());
		shadowOf(pick).clickOnItem(1);
		assertEquals("Frigo", ((TextView) picker).getText().toString());
		click(edit.findViewById(R.id.button_save));
		assertEquals("750", stored("Farina", "g").quantita);
		assertEquals("Frigo", commons.getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, "Farina"));
	}

	@Test
	public void categoriesAreAddedOnceAndDeletedWithTheirLinks() {
		// Frutta and frutta count as one category, so three adds leave two.
		for (String name : new String[] { "Frutta", "frutta", "Forno" }) {
			AggiungiCategoriaActivity add = launch(AggiungiCategoriaActivity.class, new Intent());
			((EditText) add.findViewById(R.id.textAreaNomeCategoria)).setText(name);
			click(add.findViewById(R.id.button_aggiungi));
			assertTrue(add.isFinishing());
		}
		assertEquals(2, commons.getListaSpesaCategoriaModel().getListaSpesaCategoria(null).size());
		// Pane is linked to Forno, which is listed first.
		item("Pane", "1", "", "Forno", false);

		ListaCategorieActivity a = launch(ListaCategorieActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.ingredienti_list_list);
		assertEquals("Forno", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.TextViewNomeIngrediente)).getText().toString());
		// A tap on the tick marks Forno without opening it. Delete hides it, and save and close
		// deletes it along with its link to Pane.
		tapTick(lv, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(ticked(onScreen(lv, 0)) && struck(onScreen(lv, 0)));
		click(a.findViewById(R.id.button_elimina_selezionati));
		assertEquals(1, lv.getAdapter().getCount());
		click(a.findViewById(R.id.button_salva_e_chiudi));
		assertTrue(a.isFinishing());
		assertEquals(1, commons.getListaSpesaCategoriaModel().getListaSpesaCategoria(null).size());
		assertNull(commons.getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, "Pane"));
	}

	@Test
	public void aCategorysProductsMoveInAndOut() {
		item("Mele", "1", "kg", "Frutta", false);
		ListaCategorieActivity cats = launch(ListaCategorieActivity.class, new Intent());
		ListView catList = (ListView) cats.findViewById(R.id.ingredienti_list_list);
		// Tapping a category name opens its product list, with the category name in the extras.
		click(catList.getAdapter().getView(0, null, catList).findViewById(R.id.TextViewNomeIngrediente));
		Intent open = shadowOf(cats).getNextStartedActivity();
		assertEquals("Frutta", open.getStringExtra("categoria_lista_spesa"));

		IngredientiCategoriaActivity a = launch(IngredientiCategoriaActivity.class, open);
		settle();
		// The category's own products come first under its header, then the uncategorised ones,
		// including recipe ingredients such as Acciughe and Spaghetti.
		assertEquals("Prodotti in Frutta", ((TextView) a.findViewById(R.id.TextViewListaSpesaTitle)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.ingredienti_list_list);
		List<String> shown = rows(lv);
		assertEquals(List.of("#Frutta", "Mele", "#nessuna categoria", "Acciughe"), shown.subList(0, 4));
		assertTrue(shown.contains("Spaghetti"));
		// Tapping a product name opens the editor with its name and category.
		click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.TextViewNomeIngrediente));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("Mele", edit.getStringExtra("nome_ingrediente_lista_spesa"));
		assertEquals("Frutta", edit.getStringExtra("categoria_lista_spesa"));

		// Ticking Mele, selecting Spaghetti and moving: Mele loses Frutta, Spaghetti gains it, and
		// the shopping list screen opens.
		tapTick(lv, 1);
		assertTrue(ticked(onScreen(lv, 1)));
		shadowOf(lv).performItemClick(shown.indexOf("Spaghetti"));
		click(a.findViewById(R.id.button_sposta_selezionati));
		assertNull(commons.getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, "Mele"));
		assertEquals("Frutta", commons.getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, "Spaghetti"));
		assertEquals(ListaSpesaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUpdateCopiesTheDatabaseAfreshAndKeepsTheList() throws Exception {
		// Clearing evento and setting db_version_string to 0 makes the next start copy the
		// database afresh. The three events come back, the list item and its category survive, the
		// version becomes 1 and db_old.sqlite is gone.
		item("Mele", "1", "kg", "Frutta", false);
		commons.getDatabase().execSQL("DELETE FROM evento");
		RuntimeEnvironment.getApplication().getSharedPreferences("dbprefs", 0).edit().putInt("db_version_string", 0).commit();
		TestSupport.resetSingletons();
		launch(HomeActivity.class, new Intent());
		commons = IPastaCommons.getCommons();
		assertEquals(3, commons.getEventoModel().getEventi().length);
		assertEquals("1", stored("Mele", "kg").quantita);
		assertEquals("Frutta", commons.getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, "Mele"));
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("dbprefs", 0).getInt("db_version_string", 0));
		File old = RuntimeEnvironment.getApplication().getDatabasePath("db_old.sqlite");
		assertFalse(old.exists());

		// An update whose copy of the list fails keeps the old file, and the list with it.
		commons.getDatabase().execSQL("ALTER TABLE lista_spesa ADD COLUMN extra TEXT");
		RuntimeEnvironment.getApplication().getSharedPreferences("dbprefs", 0).edit().putInt("db_version_string", 0).commit();
		TestSupport.resetSingletons();
		launch(HomeActivity.class, new Intent());
		assertTrue(old.exists());
	}
}
