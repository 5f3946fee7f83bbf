/*
 * Shows the shopping-list categories sorted by name and lets the user mark several for deletion,
 * remove them from the list, then persist the removal. onResume rebuilds the CategoriaSpesa
 * wrappers from the category model on every return. The item click listener toggles each wrapper's
 * deletion mark and keeps mCountCategorieDaEliminare in step. The delete button hands the marked
 * rows to the adapter. The save button collects the wrappers flagged isEliminato, passes them to
 * the model's delete call and finishes the activity.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.model.data.ListaSpesaCategoria;

import java.util.ArrayList;
import java.util.Collections;

public class ListaCategorieActivity extends IPastaActivity {
    
    private ArrayList<CategoriaSpesa> categorie = null;
    private TextView titleView = null;
    private ListView lvCategorie = null;
    private Button btnNuovaCategoria = null;
    private Button btnSalvaChiudi = null;
    private Button btnEliminaSelezionati = null;
    /**
     * Number of rows currently marked for deletion; it is seeded from the adapter's initial count
     * and moves up or down by one per click, and the delete button is enabled only while it is
     * positive.
     */
    private int mCountCategorieDaEliminare = 0;
    
    private CategoriaSpesaAdapter lvCategorieAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lista_categorie);
		
    	lvCategorie = (ListView) findViewById(R.id.ingredienti_list_list);
		
		titleView = (TextView) findViewById(R.id.textViewListingCategorieTitle);
				
		btnNuovaCategoria = (Button) findViewById(R.id.button_nuova_categoria);
		btnSalvaChiudi = (Button) findViewById(R.id.button_salva_e_chiudi);
		btnEliminaSelezionati = (Button) findViewById(R.id.button_elimina_selezionati);
		
		titleView.setTypeface(IPastaCommons.getCommons().getMediumFont());
		
		btnEliminaSelezionati.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// The adapter's removal step runs first, then its filter is re-run with a null
				// constraint. notifyDataSetChanged waits for onFilterComplete because Android
				// filtering completes asynchronously.
				lvCategorieAdapter.removeCategorieDaEliminare();
				
				lvCategorieAdapter.getFilter().filter(null, new Filter.FilterListener() {
					public void onFilterComplete(int count) {
						lvCategorieAdapter.notifyDataSetChanged();
					}
				});
				
				// After a removal, saving becomes possible and the marked count is zeroed, so the
				// save and delete buttons swap their enabled states.
				btnSalvaChiudi.setEnabled(true);
				btnEliminaSelezionati.setEnabled(false);
				
				// can save list
				mCountCategorieDaEliminare = 0;				
			}
		});
		
		btnSalvaChiudi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// persist data
				persistCategorieEliminati();		
				// Rebuilds the list from the model after the deletions are written;
				// persistCategorieEliminati has already called finish on the activity.
				initListViewCategorie(lvCategorie);
			}
		});
		
		btnNuovaCategoria.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(ListaCategorieActivity.this, AggiungiCategoriaActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
				// Unlike the category launch in ListaSpesaActivity, this intent also carries an
				// empty string under the ingredient-id key.
				intent.putExtra(Constants.KID_INGREDIENTE_LISTA_SPESA_KEY,"");
				startActivity(intent);		
			}
		});
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so the list reflects categories added elsewhere; any
		// marks that were not saved are discarded.
		initListViewCategorie(lvCategorie);
	}
	
	private void initListViewCategorie(ListView lvCategorie) {
		
		// Each model category is wrapped in a new CategoriaSpesa that carries the deletion flags.
		// The list is then sorted case-insensitively through CategoriaSpesa.compareTo.
		categorie = new ArrayList<CategoriaSpesa>();

		for(ListaSpesaCategoria lsc : IPastaCommons.getCommons().getListaSpesaCategoriaModel().getListaSpesaCategoria(null))
			categorie.add(new CategoriaSpesa(lsc));
		
		Collections.sort(categorie);
		
		lvCategorieAdapter = new CategoriaSpesaAdapter(this,
				   R.layout.lista_spesa_cell_edit_mode,
				   R.id.TextViewNomeIngrediente,
				   categorie);
		
		// The count is reset before the adapter's initial marked count is added, so repeated
		// rebuilds never accumulate an old total.
		mCountCategorieDaEliminare = 0;
			
		lvCategorieAdapter.setCellResourceId(R.layout.lista_spesa_cell_edit_mode);
		lvCategorieAdapter.setCheckedCondition(CategoriaSpesaAdapter.CheckedCondition.CATEGORIA_DA_ELIMINARE_CONDITION);
		mCountCategorieDaEliminare += lvCategorieAdapter.initCategorieDaEliminare();
		
		lvCategorie.setOnItemClickListener(new EliminaCategorieOnItemClickListener());
		
		btnSalvaChiudi.setEnabled(false);
		btnEliminaSelezionati.setEnabled(mCountCategorieDaEliminare>0);
		
		lvCategorie.setAdapter(lvCategorieAdapter);
		lvCategorie.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	/**
	 * Only wrappers flagged eliminato are sent to the model's delete call; the list is passed even
	 * when it is empty, and the activity then finishes.
	 */
	private void persistCategorieEliminati() {
		ArrayList<ListaSpesaCategoria> categorieEliminati = new ArrayList<ListaSpesaCategoria>();
		
		for(CategoriaSpesa categoria : categorie) {
			if(categoria.isEliminato())
				categorieEliminati.add(categoria);
		}
				
		IPastaCommons.getCommons().getListaSpesaCategoriaModel().deleteCategoriaListaSpesa(null, categorieEliminati);		
		this.finish();
	}
	
	public class EliminaCategorieOnItemClickListener implements AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long rowId) {
					
			CategoriaSpesaAdapter adapter = (CategoriaSpesaAdapter)adapterView.getAdapter();
					
			CategoriaSpesa categoriaClicked = adapter.getItem(position);
			
			// toogle
			categoriaClicked.toggleDaEliminare();
			
			// The count follows the new value of the flag: marking adds one and unmarking
			// subtracts one, so two clicks on the same row leave the count unchanged.
			if(categoriaClicked.isDaEliminare())
				mCountCategorieDaEliminare++;
			else
				mCountCategorieDaEliminare--;
			
			btnEliminaSelezionati.setEnabled(mCountCategorieDaEliminare>0);
			adapter.notifyDataSetChanged();
		}
	}
	
	public class CategoriaSpesa extends ListaSpesaCategoria implements Comparable<CategoriaSpesa>{
		
		private boolean daEliminare = false;
		private boolean eliminato = false;
		
		/**
		 * Copies categoria, _id and id_lingua from the model object into the wrapper; both flags
		 * start false.
		 */
		public CategoriaSpesa(ListaSpesaCategoria ls) {
			super();
			super.categoria = ls.categoria;
			super._id = ls._id;
			super.id_lingua = ls.id_lingua;
		}
		
		public boolean isDaEliminare() {
			return daEliminare;
		}
		
		public void setDaEliminare(boolean daEliminare) {
			this.daEliminare = daEliminare;
		}	
		
		public boolean isEliminato() {
			return eliminato;
		}
		
		public void setEliminato(boolean eliminato) {
			this.eliminato = eliminato;
		}

		public void toggleDaEliminare() {
			this.daEliminare = !this.daEliminare;
		}
		
		/**
		 * Orders by lower-cased categoria, so "Frutta" and "frutta" compare equal; categoria must
		 * be non-null on both sides.
		 */
		public int compareTo(CategoriaSpesa another) {
	        return this.categoria.toLowerCase().compareTo(another.categoria.toLowerCase());
	    }
	}
}
