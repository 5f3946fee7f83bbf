/*
 * Shows the ingredient classes of one pasta (its id comes from the intent) as a list of toggle
 * buttons, and collects the toggled ones. Three lists work together: ingredienti holds every
 * class, selected holds the toggled ones, and correnti is the list shown by the adapter, refilled
 * from one of the other two when the "selected only" toggle changes. Text filtering works only in
 * show-all mode. The search button asks the recipe model for recipe ids matching the selected
 * classes and this pasta, then opens the recipe list in rank mode.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class IngredientiListActivity extends IPastaActivity {

	private static final int  KMODE_SHOW_ALL 		= 1;
	private static final int  KMODE_SHOW_SELECTED 	= 2;
	/**
	 * Tracks which list correnti was filled from; the filter button, Clear and the Enter key do
	 * nothing unless this is show-all.
	 */
	private int mode = KMODE_SHOW_ALL;
	private Button btFiltra 					= null;
	private EditText edFiltro 					= null;
	private Button btCancella					= null;
	private ListView lvIngredienti 				= null;
	private ToggleButton btSelezionati 			= null;
	private Button btCerca 						= null;
	private LayoutInflater mInflater 			= null;
	private ArrayList<String> ingredienti		= null;
	private ArrayList<String> correnti			= null;
	private ArrayList<String> selected			= null;
	private ArrayAdapter<String> myAdapter 		= null;
	private String idPasta						= "-1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ingredienti_list);
		
		this.idPasta = getIntent().getStringExtra(Constants.KID_PASTA_KEY);
		
		btFiltra 		= (Button) findViewById(R.id.button_cerca);
		edFiltro 		= (EditText) findViewById(R.id.ingredienti_list_textedit_filter);
		btCancella		= (Button) findViewById(R.id.button_cancella_filtro);
		lvIngredienti   = (ListView)findViewById(R.id.ingredienti_list_list);
		btCerca	   		= (Button)findViewById(R.id.ingredienti_list_button_search);
		btSelezionati 	= (ToggleButton)findViewById(R.id.ingredienti_list_toggle_selezionati);
		lvIngredienti.setTextFilterEnabled(true);
		edFiltro.setTypeface(IPastaCommons.getCommons().getMediumFont());
		
		TextView titolo = (TextView)findViewById(R.id.ingredienti_list_title);
		titolo.setTypeface(IPastaCommons.getCommons().getMediumFont());
	

		idPasta = getIntent().getStringExtra(Constants.KID_PASTA_KEY);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ingredienti = IPastaCommons.getCommons().getIngredienteModel().getClassiByIdPasta(idPasta);
		// Holds a copy of the full list, so clearing correnti later never empties ingredienti.
		correnti = new ArrayList<String>(ingredienti);
		selected = new ArrayList<String>();
		btSelezionati.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mode = isChecked ? KMODE_SHOW_SELECTED : KMODE_SHOW_ALL;
				correnti.clear();
				// correnti is cleared and refilled in place, not replaced, and then the adapter is
				// notified.
				correnti.addAll(isChecked ? selected : ingredienti);
				btFiltra.setEnabled(!isChecked);
				edFiltro.setEnabled(!isChecked);
				edFiltro.setFocusable(!isChecked);
				edFiltro.setFocusableInTouchMode(!isChecked);
				btCancella.setEnabled(!isChecked);
				// Switching to selected-only also closes the soft keyboard, since the filter field
				// has just been disabled.
				if (isChecked)
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(btFiltra.getWindowToken(), 0);
				myAdapter.notifyDataSetChanged();
			}
		});

		myAdapter = new StringListAdapter (this, R.layout.ingredienti_list_cell, correnti) {


			@Override
			public View getView(int position, View row, ViewGroup parent) {
				String s = (String)lvIngredienti.getItemAtPosition(position);
				boolean chkd = selected.contains(s);
				if (row == null) {
					// The checked-change listener is attached only when a row is inflated. A
					// recycled row may show another item, so the listener reads the item from the
					// toggle's off-text, which is reset on every bind below.
					row = mInflater.inflate(R.layout.ingredienti_list_cell, null);
					ToggleButton check = (ToggleButton)row.findViewById(R.id.ingredienti_list_cell_icon);
					check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if ( ( (ToggleButton)buttonView).getTextOff() != null ) {
								String s = ((ToggleButton)buttonView).getTextOff().toString();
//								Se il toggle diventa checked e la chiave non e' gia' selezionata aggiungila alla lista
								if ( isChecked && !selected.contains(s) ) {
									selected.add(s);
									btCerca.setBackgroundDrawable(getResources().getDrawable(R.drawable.ingredienti_list_button_search));
								}
								else if ( !isChecked && selected.contains(s) ) {
									selected.remove(s);
									if (selected.size() == 0) {
										// Once the last class is unselected, the search button
										// switches back to its other background drawable.
										btCerca.setBackgroundDrawable(getResources().getDrawable(R.drawable.ingredienti_list_button_search_all));
									}
								// In selected-only mode, an unchecked class also leaves the
								// visible list at once.
								if (btSelezionati.isChecked()) {
										correnti.remove(s);
										myAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					});
				}
				
				ToggleButton check = (ToggleButton)row.findViewById(R.id.ingredienti_list_cell_icon);
				check.setTypeface(IPastaCommons.getCommons().getMediumFont());
				check.setTextOff(getItem(position));
				check.setTextOn(getItem(position));
				check.setText(getItem(position));
				// Applied after the off/on texts are set, so any listener call made by this line
				// reads the current item's name.
				check.setChecked(chkd);	
				return row;
			}
		};
		lvIngredienti.setAdapter(myAdapter);
		
		btCerca.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						doSearch();
					}
		});
		
		btFiltra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mode == KMODE_SHOW_ALL) {
					String filter = edFiltro.getText().toString();
					myAdapter.getFilter().filter(filter);
				}
			}
		});
		
		btCancella.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				if (mode == KMODE_SHOW_ALL) {
					myAdapter.getFilter().filter(null);
					edFiltro.setText("");
				}
			}
		});
		
		edFiltro.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    if (mode != KMODE_SHOW_ALL) 
			    	return false;
			    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String filter = edFiltro.getText().toString();
			        myAdapter.getFilter().filter(filter);
			        // Returning true consumes the Enter key-down, so the field does not handle it
			        // further after filtering.
			        return true;
			    }
			    return false;
			}
			});		
	}
	
	private void doSearch() {
		// The current selection and pasta id go to the recipe model, and the returned id array is
		// passed on unchanged as an extra.
		String[] ids = IPastaCommons.getCommons().getRicettaClasseModel().getRicetteByClasseIdPasta(this.selected, idPasta);
		
		Intent i = new Intent (this, RecipeListActivity.class);
		i.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_RANK);
		i.putExtra(Constants.KRECIPE_LIST_IDS_KEY, ids);
		i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_FORNELLI);
		startActivity(i);
	}
}
