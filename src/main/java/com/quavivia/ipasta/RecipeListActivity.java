/*
 * Shows a list of recipes in one of five modes picked by an Intent extra: plain list, colour pair,
 * rank, region or favourites. onCreate picks the layout, loads the recipes into the vector
 * ricette, writes the count into the title and binds an adapter over a copy of that vector.
 * Entries whose id is "-1" are drawn as separator rows and cannot be opened. Each row's favourites
 * button opens an animated action sheet whose buttons add or remove the recipe in the per-language
 * SharedPreferences file. In favourites mode, onResume rebuilds the list from that file so changes
 * made on other screens show up.
 */
package com.quavivia.ipasta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.data.Ricetta;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class RecipeListActivity extends IPastaActivity {

	/**
	 * Read once in onCreate from the Intent; it picks the layout, the separator text, how the
	 * title count is worked out, and whether removing a favourite also drops its row.
	 */
	private int mode = Constants.KRECIPE_LIST_MODE_LIST;

	private ArrayAdapter<Ricetta> myAdapter = null;
	/**
	 * Backing list of myAdapter, built as a copy of ricette; the removal handler and onResume's
	 * clear and add calls change this list directly.
	 */
	private ArrayList<Ricetta> array_ricette = null;

	private TextView ivColor1 = null;
	private TextView ivColor2 = null;
	private TextView tvTitolo = null;
	private TextView regione = null;
	private ListView lvRicette = null;
	private ImageAssetsCache cache = null;

	/**
	 * Vector returned by the recipe model; the item click handler indexes into it by list
	 * position, so its order must match array_ricette.
	 */
	private Vector<Ricetta> ricette = null;
	private String mTextSepa = null;
	private LayoutInflater mInflater;
	private View viewModale = null;
	private Button btnAddRemoveFavorite = null;
	private Button btnAnnulla = null;
	private Button navButtonPreferiti = null;
	private View layoutNoPref = null;

	/**
	 * Favourites are kept per language, the one saved in the app and forced by onCreate, which
	 * sets this: with "it" the file is iPastaFavoriteRecipes_it. Each entry uses the recipe id as
	 * both key and value.
	 */
	private String mSharedPreferencesKey = null;

	/**
	 * When favourites mode arrives with an empty id array, only the empty-favourites panel is set
	 * up and no adapter is built. myAdapter therefore stays null and onResume does nothing for
	 * that screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferencesKey = Constants.kFavoriteRecipesKey + "_" + Locale.getDefault().getLanguage();

		Intent intent = getIntent();
		mode = intent.getIntExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_LIST);

		if (mode == Constants.KRECIPE_LIST_MODE_FAVORITE && intent.getStringArrayExtra(Constants.KRECIPE_LIST_IDS_KEY).length == 0) {
			setContentView(R.layout.recipe_list);
			layoutNoPref = findViewById(R.id.layout_no_preferiti);
			navButtonPreferiti = (Button) findViewById(R.id.NavButtonPreferiti);
			((TextView) layoutNoPref.findViewById(R.id.titolo_no_preferiti)).setTypeface(IPastaCommons.getCommons().getMediumFont());
			((TextView) layoutNoPref.findViewById(R.id.testo_no_preferiti)).setTypeface(IPastaCommons.getCommons().getMediumFont());
			layoutNoPref.setVisibility(View.VISIBLE);
			// The favourites tab is shown as selected and made inert because this screen already
			// is the favourites screen.
			navButtonPreferiti.setSelected(true);
			navButtonPreferiti.setFocusable(false);
			navButtonPreferiti.setClickable(false);
		} else {

			// The regional layout has no empty-favourites panel, so layoutNoPref and
			// navButtonPreferiti stay null in that mode.
			if (mode == Constants.KRECIPE_LIST_MODE_REGIONAL)
				setContentView(R.layout.recipe_list_geoloc);
			else {
				setContentView(R.layout.recipe_list);
				layoutNoPref = findViewById(R.id.layout_no_preferiti);
				navButtonPreferiti = (Button) findViewById(R.id.NavButtonPreferiti);
				if (mode == Constants.KRECIPE_LIST_MODE_FAVORITE) {
					layoutNoPref.setVisibility(View.GONE);
					navButtonPreferiti.setSelected(true);
					navButtonPreferiti.setFocusable(false);
					navButtonPreferiti.setClickable(false);
				}
			}

			cache = new ImageAssetsCache(this);

			viewModale = findViewById(R.id.RelativeLayoutActionSheet);
			btnAddRemoveFavorite = (Button) findViewById(R.id.add_remove_button);
			btnAnnulla = (Button) findViewById(R.id.annulla_button);

			ivColor1 = (TextView) findViewById(R.id.recipe_list_title_color1);
			ivColor2 = (TextView) findViewById(R.id.recipe_list_title_color2);

			tvTitolo = (TextView) findViewById(R.id.recipe_list_title);
			tvTitolo.setTypeface(IPastaCommons.getCommons().getMediumFont());
			lvRicette = (ListView) findViewById(R.id.recipe_list_list);

			// imposto il testo separatore
			mTextSepa = mode == Constants.KRECIPE_LIST_MODE_LIST ? getResources().getString(R.string.in_alternativa_prova) : getResources().getString(R.string.puoi_cucinare_anche);

			// Each case below fills ricette and sets the title from its own count rule.
			int numrec = 0;

			String[] ids;

			switch (mode) {
			case Constants.KRECIPE_LIST_MODE_LIST:
				// setto il titolo
				ivColor1.setVisibility(View.GONE);
				ivColor2.setVisibility(View.GONE);

				ids = intent.getStringArrayExtra(Constants.KRECIPE_LIST_IDS_KEY);
				loadRecipes(ids);

				numrec = 0;
				// If the first entry is the separator row, the title count is 0; otherwise it is
				// the full size of the vector.
				if (!ricette.elementAt(0).idRicetta.equalsIgnoreCase("-1")) {
					numrec = ricette.size();
				}
				tvTitolo.setText(numrec + " " + getResources().getString(R.string.recipe_list_title).toUpperCase());
				break;
			case Constants.KRECIPE_LIST_MODE_COLOR:
				ivColor1.setVisibility(View.VISIBLE);
				ivColor2.setVisibility(View.VISIBLE);

				int[] colorsId = intent.getIntArrayExtra(Constants.KRECIPE_LIST_COLOR_IDS_KEY);
				int[] colors = intent.getIntArrayExtra(Constants.KRECIPE_LIST_COLORS_KEY);

				// Expects at least two colours in the extra; the two side labels show them as
				// swatches above the title.
				ivColor1.setBackgroundColor(colors[0]);
				ivColor2.setBackgroundColor(colors[1]);

				ricette = IPastaCommons.getCommons().getRicettaModel().getRicetteByColori(colorsId);
				numrec = ricette.size();

				tvTitolo.setText(numrec + " " + getResources().getString(R.string.recipe_list_title).toUpperCase());
				break;
			case Constants.KRECIPE_LIST_MODE_RANK:

				ivColor1.setVisibility(View.GONE);
				ivColor2.setVisibility(View.GONE);

				ids = intent.getStringArrayExtra(Constants.KRECIPE_LIST_IDS_KEY);
				loadRecipes4Rank(ids);

				int offset = 0;

				// Rank results may hold several separator rows, so all of them are left out of the
				// count; for example, 5 entries with one "-1" give a title of 4.
				for (int i = 0; i < ricette.size(); i++) {
					Ricetta r = ricette.elementAt(i);
					if (r.idRicetta.equalsIgnoreCase("-1")) {
						offset++;
					}
				}
				numrec = ricette.size() - offset;

				tvTitolo.setText(numrec + " " + getResources().getString(R.string.recipe_list_title).toUpperCase());
				break;
			case Constants.KRECIPE_LIST_MODE_REGIONAL:

				ivColor1.setVisibility(View.GONE);
				ivColor2.setVisibility(View.GONE);

				regione = (TextView) findViewById(R.id.nome_regione);
				regione.setTypeface(IPastaCommons.getCommons().getMediumFont());
				regione.setText(intent.getStringExtra(Constants.KRECIPE_LIST_REGIONE_KEY).toUpperCase());

				ids = intent.getStringArrayExtra(Constants.KRECIPE_LIST_IDS_KEY);
				loadRecipes(ids);

				numrec = 0;
				if (!ricette.elementAt(0).idRicetta.equalsIgnoreCase("-1")) {
					numrec = ricette.size();
				}
				tvTitolo.setText(numrec + " " + getResources().getString(R.string.recipe_list_title).toUpperCase());
				break;
			case Constants.KRECIPE_LIST_MODE_FAVORITE:

				// setto il titolo
				ivColor1.setVisibility(View.GONE);
				ivColor2.setVisibility(View.GONE);

				ids = intent.getStringArrayExtra(Constants.KRECIPE_LIST_IDS_KEY);
				loadRecipes(ids);

				// Favourite lists have no separators here, so the count is the plain size.
				numrec = ricette.size();
				tvTitolo.setText(getResources().getString(R.string.recipe_list_title_fav).toUpperCase() + " (" + numrec + ")");
				break;
			}

			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The adapter works on this copy, not on ricette, so each later change has to touch
			// both lists.
			array_ricette = new ArrayList<Ricetta>(ricette);

			myAdapter = new ArrayAdapter<Ricetta>(this, R.layout.recipe_list_cell, array_ricette) {

				// Two view types let the ListView hand back a recycled row of the same kind, so a
				// separator row is never reused as a recipe cell.
				private final static int VIEW_TYPE_CELL = 0;
				private static final int VIEW_TYPE_SEPA = 1;
				private static final int MAX_TYPE = VIEW_TYPE_SEPA + 1;

				@Override
				public int getItemViewType(int position) {
					Ricetta r = getItem(position);
					if (r.idRicetta.equalsIgnoreCase("-1")) {
						return VIEW_TYPE_SEPA;
					} else {
						return VIEW_TYPE_CELL;
					}

				}

				@Override
				public int getViewTypeCount() {
					return MAX_TYPE;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View row = convertView;

					// Separator rows all show the same mTextSepa, so a recycled separator is
					// returned as it is; recipe cells are refilled in full on every call.
					int type = getItemViewType(position);

					if (row == null) {
						switch (type) {
						case VIEW_TYPE_CELL:
							row = mInflater.inflate(R.layout.recipe_list_cell, null);
							break;
						case VIEW_TYPE_SEPA:
							row = mInflater.inflate(R.layout.recipe_list_cell_dummy, null);
							TextView title_lbl = (TextView) row.findViewById(R.id.recipe_list_cell_title);
							title_lbl.setTypeface(IPastaCommons.getCommons().getMediumFont());
							title_lbl.setText(mTextSepa);

							return row;
						}

					} else {
						switch (type) {
						case VIEW_TYPE_CELL:
							break;
						case VIEW_TYPE_SEPA:
							return convertView;
						}
					}

					final Ricetta r = getItem(position);

					final ImageView recipeIcon = (ImageView) row.findViewById(R.id.recipe_list_cell_icon);
					final TextView recipeTitle = (TextView) row.findViewById(R.id.recipe_list_cell_title);
					final TextView timeLabel = (TextView) row.findViewById(R.id.recipe_list_cell_label_time);
					final TextView diffiLabel = (TextView) row.findViewById(R.id.recipe_list_cell_label_diffi);
					final Button btnPreferiti = (Button) row.findViewById(R.id.recipe_list_cell_pref);

					btnPreferiti.setBackgroundColor(Color.TRANSPARENT);
					// non possiamo far avere il focus per il passaggio dell'evento OnClick al bottone sottostante
					btnPreferiti.setFocusable(false);

					// The star icon comes from the favourites file: an empty stored value means
					// the recipe is not a favourite.
					SharedPreferences settings = getSharedPreferences(mSharedPreferencesKey, MODE_PRIVATE);
					String idRicetta = settings.getString(r.idRicetta, "");
					if (idRicetta.equalsIgnoreCase("")) {
						btnPreferiti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stella_preferiti, 0, 0, 0);
					} else {
						btnPreferiti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.elimina_preferiti_icon, 0, 0, 0);
					}

					btnPreferiti.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Each tap binds new listeners to the two sheet buttons, replacing the
							// earlier ones, so the sheet always acts on the row tapped last.
							mostraViewModale(r);
							myAdapter.notifyDataSetChanged();
							
							btnAnnulla.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									nascondiViewModale();
								}
							});

							btnAddRemoveFavorite.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The recipe is read again from the position captured when the
									// row was drawn, and the sheet is hidden before the preference
									// is toggled.
									Ricetta r = getItem(position);
									nascondiViewModale();
									myAdapter.notifyDataSetChanged();
									addOrRemoveRicettaPref(r, btnPreferiti);

									if (mode == Constants.KRECIPE_LIST_MODE_FAVORITE) {
										// Removal by position from the adapter list and by object
										// from ricette keeps both lists in the same order. When
										// the last favourite goes, the empty-favourites panel is
										// shown in place of the list.
										array_ricette.remove(position);
										ricette.remove(r);
										tvTitolo.setText(getResources().getString(R.string.recipe_list_title_fav).toUpperCase() + " (" + array_ricette.size() + ")");
										if (array_ricette.size() != 0) {
											myAdapter.notifyDataSetChanged();
										} else {
											layoutNoPref.setVisibility(View.VISIBLE);
											navButtonPreferiti.setSelected(true);
											navButtonPreferiti.setFocusable(false);
											navButtonPreferiti.setClickable(false);
										}

									}
								}
							});
						}
					});

					recipeTitle.setTypeface(IPastaCommons.getCommons().getMediumFont());

					timeLabel.setTypeface(IPastaCommons.getCommons().getHeavyFont());
					diffiLabel.setTypeface(IPastaCommons.getCommons().getHeavyFont());
					btnPreferiti.setTypeface(IPastaCommons.getCommons().getHeavyFont());

					// Only favourites mode puts a text label on the button; in the other modes it
					// shows the icon alone.
					btnPreferiti.setText(mode == Constants.KRECIPE_LIST_MODE_FAVORITE ? getString(R.string.elimina_pref) : "");

					recipeTitle.setText(r.titolo);

					// A preparation time of 0 is shown as 10 minutes.
					if (r.tempoPreparazione != 0)
						timeLabel.setText(r.tempoPreparazione + " " + getResources().getString(R.string.minuti_short).toUpperCase());
					else
						timeLabel.setText(10 + " " + getResources().getString(R.string.minuti_short).toUpperCase());

					// Cache key built from the small image name, e.g. imgSmall "abc" gives
					// "ricette_abc_l"; when the cache returns null the icon is left as it is.
					Bitmap bt = cache.getItem("ricette_" + r.imgSmall + "_l");

					if (bt != null) {
						recipeIcon.setImageBitmap(bt);
					}

					String diffi = "";

					// Difficulty grades 1 to 3 map to easy, medium and hard; any other grade
					// leaves the label empty.
					switch (r.idGrado) {
					case 1:
						diffi = getResources().getString(R.string.facile).toUpperCase();
						break;
					case 2:
						diffi = getResources().getString(R.string.medio).toUpperCase();
						break;
					case 3:
						diffi = getResources().getString(R.string.difficile).toUpperCase();
						break;
					}

					diffiLabel.setText(diffi);

					return row;
				}
			};

			lvRicette.setAdapter(myAdapter);

			lvRicette.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position indexes ricette, not the adapter, which works only while both lists
					// share their order; separator rows do nothing.
					Ricetta r = ricette.elementAt(position);

					if (!r.idRicetta.equalsIgnoreCase("-1")) {
						Intent intent = new Intent(RecipeListActivity.this, RecipeOverviewActivity.class);
						intent.putExtra("idRicetta", r.idRicetta);
						// The application path extra is passed on unchanged, with
						// Constants.FAKE_ID when it was missing.
						intent.putExtra(Constants.KAPPLICATION_PATH_KEY, getIntent().getIntExtra(Constants.KAPPLICATION_PATH_KEY, Constants.FAKE_ID));
						startActivity(intent);
					}
				}

			});
		}
	}

	@Override
	protected void onResume() {
		if (myAdapter != null) {
			// The favourite ids are rebuilt from the stored values, which equal their keys, so
			// favourites added or removed on other screens are picked up on return.
			if (mode == Constants.KRECIPE_LIST_MODE_FAVORITE) {
				SharedPreferences settings = getSharedPreferences(mSharedPreferencesKey, MODE_PRIVATE);
				Map<String, ?> map = settings.getAll();
				String[] ids = new String[map.size()];

				int i = 0;
				for (String key : map.keySet()) {
					String recipe = settings.getString(key, "");
					ids[i] = recipe;
					i++;
				}
				// Clearing the adapter also empties array_ricette, since that list backs it; the
				// adapter is then refilled from the newly loaded ricette so both lists match.
				myAdapter.clear();

				if (ids.length > 0) {
					layoutNoPref.setVisibility(View.GONE);
					loadRecipes(ids, true);
					for (int j = 0; j < ricette.size(); j++) {
						myAdapter.add(ricette.get(j));
					}
					tvTitolo.setText(getResources().getString(R.string.recipe_list_title_fav).toUpperCase() + " (" + ricette.size() + ")");
				} else {
					layoutNoPref.setVisibility(View.VISIBLE);
					navButtonPreferiti.setSelected(true);
					navButtonPreferiti.setFocusable(false);
					navButtonPreferiti.setClickable(false);
				}

			}
			myAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * Shorthand that always asks the model for its standard order.
	 */
	private void loadRecipes(String[] ids) {
		loadRecipes(ids, true);
	}

	private void loadRecipes(String[] ids, boolean useStdOrder) {
		// Replaces ricette with a new vector from the model; callers that already built an adapter
		// must copy the new entries into it themselves.
		ricette = IPastaCommons.getCommons().getRicettaModel().getRicetteByIds(ids, useStdOrder);
	}

	private void loadRecipes4Rank(String[] ids) {
		ricette = IPastaCommons.getCommons().getRicettaModel().getRicetteByIds4Rank(ids);
	}

	/**
	 * Slides the action sheet out, and only when the animation ends turns the screen controls back
	 * on, turns the sheet buttons off and hides the sheet.
	 */
	public void nascondiViewModale() {
		final Animation a = AnimationUtils.loadAnimation(RecipeListActivity.this, R.anim.lista_spesa_in_bottom);
		a.setFillEnabled(true);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setEnabledObject(true);
				btnAnnulla.setEnabled(false);
				btnAddRemoveFavorite.setEnabled(false);
				viewModale.setVisibility(View.GONE);
			}
		});

		viewModale.startAnimation(a);
	}

	/**
	 * The sheet's main button shows remove or add depending on whether the recipe id is a key in
	 * the favourites file. The screen controls are turned off and the sheet is shown as the
	 * slide-in animation starts.
	 */
	public void mostraViewModale(final Ricetta ricetta) {
		SharedPreferences settings = getSharedPreferences(mSharedPreferencesKey, MODE_PRIVATE);
		Map<String, ?> map = settings.getAll();
		if (map.containsKey(ricetta.idRicetta)) {
			btnAddRemoveFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_elimina_preferite));
		} else {
			btnAddRemoveFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_aggiungi_tue_preferite));
		}

		final Animation a = AnimationUtils.loadAnimation(RecipeListActivity.this, R.anim.lista_spesa_in_top);
		a.setFillEnabled(true);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setEnabledObject(false);
				btnAnnulla.setEnabled(true);
				btnAddRemoveFavorite.setEnabled(true);
				viewModale.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		viewModale.startAnimation(a);
	}

	/**
	 * Toggles the recipe in the favourites file and shows a dialog. The row's star icon changes at
	 * once, and commit writes the change before the file is read again.
	 */
	public void addOrRemoveRicettaPref(Ricetta ricetta, Button btnPreferiti) {
		SharedPreferences settings = getSharedPreferences(mSharedPreferencesKey, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (settings.getString(ricetta.idRicetta, "").equalsIgnoreCase("")) {
			btnPreferiti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.elimina_preferiti_icon, 0, 0, 0);
			editor.putString(ricetta.idRicetta, ricetta.idRicetta);
			editor.commit();

			// The ids are gathered after the commit, so the list given to the favourites screen
			// already holds the recipe just added.
			Map<String, ?> map = settings.getAll();
			final String[] idRicette = new String[map.size()];

			int i = 0;
			for (String key : map.keySet()) {
				String recipe = settings.getString(key, "");
				idRicette[i] = recipe;
				i++;
			}

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button has an action: it opens the favourites list with
					// the current ids. The negative button shares this listener and just closes
					// the dialog.
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// yes
						Intent intentPreferite = new Intent(RecipeListActivity.this, RecipeListPreferitiActivity.class);
						intentPreferite.putExtra(Constants.KRECIPE_LIST_IDS_KEY, idRicette);
						intentPreferite.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_FAVORITE);
						startActivity(intentPreferite);
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						// chiudi
						break;
					}
				}
			};
			builder.setMessage(R.string.alert_preferite_aggiungi);
			
			builder.setPositiveButton(R.string.alert_btn_preferite, dialogClickListener);
			builder.setNegativeButton(R.string.alert_btn_chiudi, dialogClickListener);
			
		} else {
			// Removal path: the key is deleted and the star icon restored, then a dialog with a
			// single close button is shown.
			editor.remove(ricetta.idRicetta);
			editor.commit();
			btnPreferiti.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stella_preferiti, 0, 0, 0);

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEUTRAL:
						// chiudi
						break;
					}
				}
			};
			builder.setMessage(R.string.alert_preferite_elimina);
			
			builder.setNeutralButton(R.string.alert_btn_chiudi, dialogClickListener);
		}
		builder.show();
	}
	
	/**
	 * Turns the navigation bar and four tab controls on or off while the action sheet is up. Each
	 * id must exist in the current layout, because the result of findViewById is used without a
	 * check.
	 */
	private void setEnabledObject(boolean enabled) {
		findViewById(R.id.ButtonBack).setEnabled(enabled);
		findViewById(R.id.NavButtonPreferiti).setEnabled(enabled);
		findViewById(R.id.ButtonHome).setEnabled(enabled);
		findViewById(R.id.tab1).setEnabled(enabled);
		findViewById(R.id.tab2).setEnabled(enabled);
		findViewById(R.id.tab6).setEnabled(enabled);
		findViewById(R.id.tab7).setEnabled(enabled);
	}
}
