/*
 * Displays the shopping list grouped into one section per category. It has a view mode for ticking
 * items as bought and an edit mode for marking, removing and deleting items. onResume rebuilds
 * everything: getIngredientiSpesaByCategoria reads the model cursor into a sorted map, each map
 * entry becomes an IngredienteSpesaAdapter section of a SeparatedListAdapter, and
 * setEditMode(false) applies the view-mode layout and click listener. mEditMode, checkableMode and
 * mCountIngredientiDaEliminare are shared by the button handlers, the two item click listeners and
 * goBack.
 */
package com.quavivia.ipasta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.quavivia.model.data.ListaSpesa;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ListaSpesaActivity extends IPastaActivity {
	    
	private ListView lvIngredienti = null;
	private TextView txtViewtitle = null;
	
	private ViewSwitcher footerViewSwitcher = null;
	
	private ToggleButton btnVediTutti = null;
	private ToggleButton btnVediAcquistati = null;
	private ToggleButton btnVediDaAcquistare = null;
	private Button btnNuovoProdotto = null;
	private Button btnNuovaCategoria = null;
	private Button btnModifica = null;
	private Button btnCategorie = null;
	private Button btnSvuota = null;
	private Button btnSalvaChiudi = null;
	private Button btnEliminaSelezionati = null;
	
	private boolean mEditMode = false;
	/**
	 * True only while the show-all toggle is active. The view-mode click listener ignores taps
	 * while it is false, so items can be ticked only when the list is unfiltered.
	 */
	private boolean checkableMode = true;
	
	private int mCountIngredientiDaEliminare = 0;
	
	private SeparatedListAdapter lvIngredientiAdapter = null;
	
	private AlertDialog.Builder svuotaListaDialogBuilder;
	
	/**
	 * Child indices passed to footerViewSwitcher.setDisplayedChild for view mode and for edit
	 * mode.
	 */
	private static final int VIEW_MODE_FOOTER = 0;
	private static final int EDIT_MODE_FOOTER = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lista_spesa);
				
		lvIngredienti = (ListView) findViewById(R.id.ingredienti_list_list);
		
		footerViewSwitcher = (ViewSwitcher) findViewById(R.id.footer_lista_spesa_view_switcher);
		
		btnNuovoProdotto = (Button) findViewById(R.id.button_nuovo_prodotto);
		btnNuovaCategoria = (Button) findViewById(R.id.button_nuova_categoria);
		btnVediTutti = (ToggleButton) findViewById(R.id.button_vedi_tutti);
		btnVediAcquistati = (ToggleButton) findViewById(R.id.button_vedi_acquistati);
		btnVediDaAcquistare = (ToggleButton) findViewById(R.id.button_vedi_da_acquistare);
		btnModifica = (Button) findViewById(R.id.button_modifica);
		btnCategorie = (Button) findViewById(R.id.button_categorie);
		btnSvuota = (Button) findViewById(R.id.button_svuota);
		btnSalvaChiudi = (Button) findViewById(R.id.button_salva_e_chiudi);
		btnEliminaSelezionati = (Button) findViewById(R.id.button_elimina_selezionati);
		
		txtViewtitle = (TextView) findViewById(R.id.TextViewListaSpesaTitle);
		
		txtViewtitle.setTypeface(IPastaCommons.getCommons().getMediumFont());
						
		btnVediTutti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCheckableMode(true);
				
				btnVediAcquistati.setChecked(false);
				btnVediDaAcquistare.setChecked(false);
				btnVediTutti.setChecked(true);
				
				// set state for every ingredienteSpesaAdapter of lvIngredientiAdapter
				for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters())
					((IngredienteSpesaAdapter)adapter).setCheckedFilterState(null);
				
				lvIngredientiAdapter.getFilter().filter(null);
			}
		});
		btnVediAcquistati.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCheckableMode(false);
				
				btnVediAcquistati.setChecked(true);
				btnVediDaAcquistare.setChecked(false);
				btnVediTutti.setChecked(false);

				// set state for every ingredienteSpesaAdapter of lvIngredientiAdapter
				for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters())
					((IngredienteSpesaAdapter)adapter).setCheckedFilterState(true);
				
				lvIngredientiAdapter.getFilter().filter(null);
			}
		});
		btnVediDaAcquistare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCheckableMode(false);
				
				btnVediAcquistati.setChecked(false);
				btnVediDaAcquistare.setChecked(true);
				btnVediTutti.setChecked(false);
				
				// set state for every ingredienteSpesaAdapter of lvIngredientiAdapter
				for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters())
					((IngredienteSpesaAdapter)adapter).setCheckedFilterState(false);
				
				lvIngredientiAdapter.getFilter().filter(null);
			}
		});
		btnModifica.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setEditMode(true);
			}
		});
		
		btnEliminaSelezionati.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// remove every ingredientiDaEliminare from every adapter
				for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters())
					((IngredienteSpesaAdapter)adapter).removeIngredientiDaEliminare();
				
				// refresh views
				lvIngredientiAdapter.getFilter().filter(null);
				
				btnSalvaChiudi.setEnabled(true);
				btnEliminaSelezionati.setEnabled(false);
				
				// can save list
				mCountIngredientiDaEliminare = 0;				
			}
		});
		btnSalvaChiudi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// persist data
				persistIngredientiEliminati();
			
				initListViewIngredienti(lvIngredienti);
			}
		});
		btnSvuota.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				showDialogSvuotaListaSpesa();
			}
		});
		
		btnNuovoProdotto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(ListaSpesaActivity.this, EditIngredienteActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
				startActivity(intent);		
			}
		});
		
		btnNuovaCategoria.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(ListaSpesaActivity.this, AggiungiCategoriaActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
				startActivity(intent);		
			}
		});

		btnCategorie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(ListaSpesaActivity.this, ListaCategorieActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
				startActivity(intent);		
			}
		});
	}

	@Override
	public void goBack() {
		// In edit mode, Back only leaves edit mode, which calls undoIngredientiEliminati on every
		// section; otherwise the base class handles it.
		if(mEditMode)
			setEditMode(false);
		else
			super.goBack();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilding on every resume picks up items and categories added in the activities
		// launched from this screen, and it drops any unsaved edit-mode state.
		initListViewIngredienti(lvIngredienti);
	}
	
	private void initListViewIngredienti(ListView lvIngredienti) {
		
		ArrayAdapter<String> listHeaders = new ArrayAdapter<String>(this, R.layout.lista_spesa_header_cell){		
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// convertView is reused when it is non-null. The font is set only on newly
				// inflated rows, while the background is set on every call so that it overwrites
				// whatever a recycled row showed.
				TextView row = (TextView) convertView;

				if (row == null) {
					row = (TextView)getLayoutInflater().inflate(R.layout.lista_spesa_header_cell, null);
					row.setTypeface(IPastaCommons.getCommons().getMediumFont());
				}

				row.setText(getItem(position));
				
				// Only the first header can be the no-category header, because the map's
				// comparator sorts that label before all others; that header gets a different
				// background.
				if(position == 0 && getItem(position).equals(getString(R.string.nessuna_categoria_lista_spesa)))
					row.setBackgroundResource(R.color.marroncino_ingredienti);
				else
					row.setBackgroundResource(R.color.azzurrino_sfondo_celle);
				
				return row;
			}
		};
				
		lvIngredientiAdapter = new SeparatedListAdapter(this, listHeaders);
		
		// put in list all ingredients ordered by categoria
		Map<String, ArrayList<IngredienteSpesa>> ingredientiByCategoria = getIngredientiSpesaByCategoria();
		
		
		IngredienteSpesaAdapter ingredientiAdapter;
		
		// The TreeMap's comparator fixes the section order: the no-category section first, then
		// the other names compared case-insensitively.
		for(String categoria : ingredientiByCategoria.keySet()) {

			ingredientiAdapter = new IngredienteSpesaAdapter(this,
					   R.layout.lista_spesa_cell,
					   R.id.TextViewNomeIngrediente,
					   R.id.TextViewQuantitaIngrediente,
					   ingredientiByCategoria.get(categoria));
			
			ingredientiAdapter.setModificaIngredienteOnClick();
			
			lvIngredientiAdapter.addSection(categoria, ingredientiAdapter);
		}

		// setEditMode needs the new sections in place, because it configures every child adapter
		// and replaces the item click listener.
		setEditMode(false);
		
		// Edit is offered only when the parent adapter reports a non-zero count.
		btnModifica.setEnabled(lvIngredientiAdapter.getCount() > 0);
		
		lvIngredienti.setAdapter(lvIngredientiAdapter);
		lvIngredienti.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Rebuilding always returns to the show-all toggle, with checkableMode set to true to
		// match.
		btnVediAcquistati.setChecked(false);
		btnVediDaAcquistare.setChecked(false);
		btnVediTutti.setChecked(true);
		
		setCheckableMode(true);
	}
		
	private void persistIngredientiEliminati() {
		ArrayList<ListaSpesa> ingredientiEliminati = new ArrayList<ListaSpesa>();
		
		// Walks each section's getAllIngredientiList and gathers the items flagged eliminato; the
		// model call is made even when none are found.
		for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters()) {
			IngredienteSpesaAdapter ingredienteAdapter = (IngredienteSpesaAdapter)adapter;
			
			for(IngredienteSpesa ingrediente : ingredienteAdapter.getAllIngredientiList()) {
				if(ingrediente.isEliminato())
					ingredientiEliminati.add(ingrediente);
			}
		}
		
		IPastaCommons.getCommons().getListaSpesaModel().deleteIngredientiListaSpesa(null, ingredientiEliminati);		
	}
		
	private void showDialogSvuotaListaSpesa() {
		// The builder is created once per activity instance and reused. The positive button
		// empties the list, the negative button only cancels, and setCancelable(false) keeps Back
		// from dismissing the dialog.
		if(svuotaListaDialogBuilder==null) {
			svuotaListaDialogBuilder = new AlertDialog.Builder(this);
		
			svuotaListaDialogBuilder
				   .setMessage(getString(R.string.dialog_svuota_lista_spesa))
				   .setCancelable(false)
				   .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog,int id) {
						   ListaSpesaActivity.this.svuotaListaSpesa();
					   }
				   })
				   .setNegativeButton(getString(R.string.alert_btn_chiudi), new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog,int id) {
						   dialog.cancel();
					   }
				   });
		}
		
		svuotaListaDialogBuilder.create();
		svuotaListaDialogBuilder.show();
	}
	
	private void svuotaListaSpesa() {		
		// The model truncates the whole list, and the screen is then rebuilt from an empty cursor.
		IPastaCommons.getCommons().getListaSpesaModel().truncateListaSpesa(null);
		initListViewIngredienti(lvIngredienti);
	}
	
	private void setEditMode(boolean editMode) {
		mEditMode = editMode;
		
		if(mEditMode) {
			// The count restarts at zero and becomes the sum of each section's
			// initIngredientiDaEliminare result; for example, sections returning 0 and 2 enable
			// delete with a count of 2.
			mCountIngredientiDaEliminare = 0;
			
			for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters()) {
				IngredienteSpesaAdapter currentAdapter = (IngredienteSpesaAdapter)adapter;
				
				currentAdapter.setCellResourceId(R.layout.lista_spesa_cell_edit_mode);
				currentAdapter.setCheckedCondition(IngredienteSpesaAdapter.CheckedCondition.INGREDIENTE_DA_ELIMINARE_CONDITION);
				mCountIngredientiDaEliminare += currentAdapter.initIngredientiDaEliminare();
			}
			
			lvIngredienti.setOnItemClickListener(new ModificaIngredientiOnItemClickListener());
			
			// Save stays disabled until a removal has been made with the delete button.
			btnSalvaChiudi.setEnabled(false);
			btnEliminaSelezionati.setEnabled(mCountIngredientiDaEliminare>0);
		}
		else {
			// Leaving edit mode restores the plain cell layout and the bought check condition on
			// every section, then calls undoIngredientiEliminati on each.
			for(Adapter adapter : lvIngredientiAdapter.getAllChildAdapters()) {				
				IngredienteSpesaAdapter currentAdapter = (IngredienteSpesaAdapter)adapter;
				
				currentAdapter.setCellResourceId(R.layout.lista_spesa_cell);
				currentAdapter.setCheckedCondition(IngredienteSpesaAdapter.CheckedCondition.INGREDIENTE_ACQUISTATO_CONDITION);
				currentAdapter.undoIngredientiEliminati();
			}
			
			lvIngredienti.setOnItemClickListener(new VisualizzaIngredientiOnItemClickListener());
		}
		
		// The footer switches only once filtering completes, so the buttons change together with
		// the redrawn rows; the listener reads mEditMode at the moment it runs.
		lvIngredientiAdapter.getFilter().filter(null, new Filter.FilterListener() {
			public void onFilterComplete(int count) {
				footerViewSwitcher.setDisplayedChild(mEditMode?EDIT_MODE_FOOTER:VIEW_MODE_FOOTER);
			}
		});
	}

	public boolean isCheckableMode() {
		return checkableMode;
	}

	public void setCheckableMode(boolean checkableMode) {
		this.checkableMode = checkableMode;
	}
		
	public class ModificaIngredientiOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long rowId) {
					
			SeparatedListAdapter adapter = (SeparatedListAdapter)adapterView.getAdapter();
					
			// The parent adapter maps the flat list position to the item inside its section.
			IngredienteSpesa ingredienteClicked = (IngredienteSpesa)adapter.getItem(position);
							
			// toogle
			ingredienteClicked.toggleDaEliminare();
			
			// The count follows the new flag, so the delete button is enabled after the first mark
			// and disabled again when the last mark is removed.
			if(ingredienteClicked.isDaEliminare())
				mCountIngredientiDaEliminare++;
			else
				mCountIngredientiDaEliminare--;
			
			btnEliminaSelezionati.setEnabled(mCountIngredientiDaEliminare>0);
			
			// should filter child adapter because filter was on parent
			IngredienteSpesaAdapter categoryAdapter = (IngredienteSpesaAdapter)adapter.getAdapter(position);		
			categoryAdapter.getFilter().filter(null);
		}
	}
	
	// TODO si potrebbe provare a non utilizzare la filtrazione della lista
	// potremmo utilizzare un semplice statement di if/then/else quindi controllare 
	// lo stato del singolo ingrediente aggiornare la variabile di "acquisto" 
	// e ridisegnare la singola cella (si potrebbe fare un metodo sull'Adapter che 
	// richiama il metodo per la cella nel suo view ListHolder)
	public class VisualizzaIngredientiOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long rowId) {
			
			// Taps do nothing in the bought and to-buy views. Only in show-all is an item toggled,
			// its section refiltered and the new state written to the model.
			if(isCheckableMode()) {//Purchased or Not view mode
				
				SeparatedListAdapter adapter = (SeparatedListAdapter)adapterView.getAdapter();
				
				IngredienteSpesa ingredienteClicked = (IngredienteSpesa)adapter.getItem(position);
				
				// toogle
				ingredienteClicked.toggleAcquistato();
				
				// should filter child adapter because filter was on parent
				IngredienteSpesaAdapter categoryAdapter = (IngredienteSpesaAdapter)adapter.getAdapter(position);		
				categoryAdapter.getFilter().filter(null);
				
				// update on database
				IPastaCommons.getCommons().getListaSpesaModel().updateIngredienteAcquistato(null, ingredienteClicked);
			}
		}
	}
	
	private Map<String, ArrayList<IngredienteSpesa>> getIngredientiSpesaByCategoria() {
		
		Comparator<String> categoriesComparator = new Comparator<String>() {
			
			// The no-category label is read once per comparator. It must match the label used
			// below for null categories, or those items would not sort first.
			String NESSUNA_CATEGORIA = getString(R.string.nessuna_categoria_lista_spesa);
			
			@Override
			public int compare(String c1, String c2) {
				// Example: the no-category label compared with "Bevande" returns -1, so it comes
				// first; "carne" against "Bevande" compares "carne" with "bevande" and returns a
				// positive value. Names that differ only in case compare as 0, so the TreeMap
				// files them under one section.
				if(c1.equals(c2))
					return 0;
				else if(NESSUNA_CATEGORIA.equals(c1))
					return -1;
				else if(NESSUNA_CATEGORIA.equals(c2))
					return 1;
				else
					return c1.toLowerCase().compareTo(c2.toLowerCase());
			}
		};
				
		TreeMap<String, ArrayList<IngredienteSpesa>> ingredientiSpesaMap = new TreeMap<String, ArrayList<IngredienteSpesa>>(categoriesComparator);
	
		Cursor cursor = IPastaCommons.getCommons().getListaSpesaModel().fetchAllIngredientiSpesaWithCategoria(null);
				
		String nomeCategoria;
		
		while(cursor.moveToNext()) {
	
			// The column index is looked up by name on every row. A null name is filed under the
			// localized no-category label, which places that section first and gives its header
			// the distinct background.
			nomeCategoria = cursor.getString(cursor.getColumnIndex("categoria"));
			
			// if the category name is null that's mean that ingredient has no category
			if(nomeCategoria == null) {
				nomeCategoria = getString(R.string.nessuna_categoria_lista_spesa);
			}

			// A list is created the first time a category is seen; later rows whose name compares
			// equal, including case variants, append to the same list.
			if(ingredientiSpesaMap.get(nomeCategoria) == null) {
				ingredientiSpesaMap.put(nomeCategoria, new ArrayList<IngredienteSpesa>());
			}
			
			// Each IngredienteSpesa is built from the cursor's current row together with the
			// resolved category name.
			ingredientiSpesaMap.get(nomeCategoria).add(new IngredienteSpesa(cursor,nomeCategoria));
		}
		
		cursor.close();
		
		return ingredientiSpesaMap;
	}	
}
