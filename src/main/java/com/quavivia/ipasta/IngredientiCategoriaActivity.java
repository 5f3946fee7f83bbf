/*
 * Lets the user move products into or out of one shopping-list category, whose name arrives as an
 * intent extra. The list has two sections: products already in the category, then products with no
 * category. Tapping a row toggles its "to move" flag and updates a counter that enables the move
 * button. Pressing the button deletes the category link of flagged products in the first section,
 * links flagged products in the second section to the category, and returns to the shopping list.
 * onResume rebuilds both sections from the model each time, so the screen reflects any changes
 * saved elsewhere.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.model.ListaSpesaCategoriaProdottoModel;
import com.quavivia.model.data.ListaSpesa;
import com.quavivia.model.data.ListaSpesaCategoriaProdotto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IngredientiCategoriaActivity extends IPastaActivity {

	private ListView lvIngredienti = null;
    private Button btnNuovoProdotto = null;
	private Button btnSpostaSelezionati = null;
	private TextView textViewActivityTitle = null;
	private SeparatedListAdapter lvIngredientiAdapter = null;
	/**
	 * Category name from the launching intent; used for the title, the first section's query, new
	 * products and the inserted links.
	 */
	private String mNomeCategoria = null;
	
	/**
	 * Number of rows currently flagged for moving; the move button is enabled only while it is
	 * above zero.
	 */
	private int mCountIngredientiDaSpostare = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ingredienti_categoria);

		mNomeCategoria = getIntent().getStringExtra(Constants.KID_CATEGORIA_LISTA_SPESA_KEY);
		
		lvIngredienti = (ListView)findViewById(R.id.ingredienti_list_list);
		textViewActivityTitle = (TextView)findViewById(R.id.TextViewListaSpesaTitle);
		btnNuovoProdotto = (Button) findViewById(R.id.button_nuovo_prodotto);
		btnSpostaSelezionati = (Button) findViewById(R.id.button_sposta_selezionati);

		textViewActivityTitle.setTypeface(IPastaCommons.getCommons().getMediumFont());
		textViewActivityTitle.setText(getString(R.string.ingredienti_categoria_titolo) + ' ' + mNomeCategoria);
		
		btnNuovoProdotto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(IngredientiCategoriaActivity.this, EditIngredienteActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
				intent.putExtra(Constants.KID_CATEGORIA_LISTA_SPESA_KEY, mNomeCategoria);
				
				IngredientiCategoriaActivity.this.startActivity(intent);
			}
		});

		btnSpostaSelezionati.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// A disabled button receives no further clicks, so the move cannot be started
				// twice while the database work and navigation run.
				btnSpostaSelezionati.setEnabled(false);
				spostaIngredientiSelezionati();
				Intent intent = new Intent(IngredientiCategoriaActivity.this, ListaSpesaActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing shopping-list activity and
				// finishes the activities above it, including this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				IngredientiCategoriaActivity.this.startActivity(intent);
			}
		});
		
	}
	
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after onCreate, so a product added through the
		// new-product screen appears when the user comes back.
		this.initListViewIngredienti(lvIngredienti);
	}
	
	private void initListViewIngredienti(ListView lv) {
		
		ArrayAdapter<String> listHeaders = new ArrayAdapter<String>(this, R.layout.ingredienti_categoria_separatore_cell) {

			public View getView(int position, View convertView, ViewGroup parent) {
			
				// Each call inflates a new view and ignores convertView. The header at position 0
				// gets zero height, which hides it; every other header gets the medium font.
				TextView tv = (TextView)getLayoutInflater().inflate(R.layout.ingredienti_categoria_separatore_cell, null);
				if (position == 0) {
					tv.setHeight(0);	
				}
				else {
					tv.setTypeface(IPastaCommons.getCommons().getMediumFont());
				}
				return tv;
			}
		};

		// The header adapter is handed to the separated adapter, which receives one titled section
		// per addSection call, in the order of the two calls below.
		lvIngredientiAdapter = new SeparatedListAdapter(this, listHeaders);
		
//		set ingredienti categoria Adapter section 1
		IngredienteSpesaAdapter ingredientiCategoriaAdapter = new IngredienteSpesaAdapter (this, R.layout.lista_spesa_cell_edit_mode, 
															R.id.TextViewNomeIngrediente, R.id.TextViewQuantitaIngrediente, 
															this.getNomiIngredientiByCategoria(mNomeCategoria));
		lvIngredientiAdapter.addSection(mNomeCategoria, ingredientiCategoriaAdapter);

//		set nessuna categoria Adapter section 2
		IngredienteSpesaAdapter ingredientiSenzaCategoriaAdapter = new IngredienteSpesaAdapter (this, R.layout.lista_spesa_cell_edit_mode,
				   							R.id.TextViewNomeIngrediente, R.id.TextViewQuantitaIngrediente, 
				   							this.getUncategorizedNomiIngredienti());
		lvIngredientiAdapter.addSection(getString(R.string.nessuna_categoria_lista_spesa), ingredientiSenzaCategoriaAdapter);
		
		// Both sections use the same checked condition and plain (not struck-through) text, so a
		// row's check mark follows its "to move" flag.
		ingredientiCategoriaAdapter.setCheckedCondition(IngredienteSpesaAdapter.CheckedCondition.INGREDIENTE_DA_SPOSTARE_CONDITION);
		ingredientiCategoriaAdapter.setStrikeCheckedText(false);
		ingredientiCategoriaAdapter.setNuovoIngredienteOnClick();
		
		ingredientiSenzaCategoriaAdapter.setCheckedCondition(IngredienteSpesaAdapter.CheckedCondition.INGREDIENTE_DA_SPOSTARE_CONDITION);
		ingredientiSenzaCategoriaAdapter.setStrikeCheckedText(false);		
		ingredientiSenzaCategoriaAdapter.setNuovoIngredienteOnClick();
		
		lvIngredienti.setAdapter(lvIngredientiAdapter);
		lvIngredienti.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvIngredienti.setOnItemClickListener(new SpostaIngredientiOnItemClickListener());
		
//		disabilita il button Sposta selezionati
		btnSpostaSelezionati.setEnabled(false);
		mCountIngredientiDaSpostare = 0;
	}
	
	/**
	 * Takes the child adapters in the order they were added: the first is the category section,
	 * the second the uncategorized one. If there are not exactly two sections, nothing is written.
	 */
	private void spostaIngredientiSelezionati() {
		Collection<Adapter> sections = lvIngredientiAdapter.getAllChildAdapters();
		Iterator<Adapter> itAdapters = sections.iterator();
		IngredienteSpesaAdapter adapter = null;
		ArrayList<ListaSpesa> spesaList;
		ListaSpesaCategoriaProdotto lsCatProdotto;
		ListaSpesaCategoriaProdottoModel lsCatProdottoModel = IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel();
		
		if (sections.size() == 2) {
			adapter = (IngredienteSpesaAdapter)itAdapters.next();
			spesaList = new ArrayList<ListaSpesa>();
			for (IngredienteSpesa spesaItem : adapter.getAllIngredientiList()) {
				if (spesaItem.isDaSpostare()) {
					spesaList.add(spesaItem);
				}
			}
			// Flagged rows from the category section are removed from the category in one call
			// with the whole list; an empty list skips the call.
			if (spesaList.size() > 0) {
					lsCatProdottoModel.deleteCategoriaProdotto(null, spesaList);
			}

			adapter = (IngredienteSpesaAdapter)itAdapters.next();
			// One record is reused for every insert: the category stays fixed and only the name is
			// overwritten before each call. For example, flagging two uncategorized products makes
			// two insert calls with the same category and different names.
			lsCatProdotto = new ListaSpesaCategoriaProdotto();
			lsCatProdotto.categoria = mNomeCategoria;

			for (IngredienteSpesa spesaItem : adapter.getAllIngredientiList()) {
				if (spesaItem.isDaSpostare()) {
					lsCatProdotto.nome = spesaItem.nome;
					lsCatProdottoModel.insertListaSpesaCategoriaProdotto(null, lsCatProdotto);
				}
			}
			
		}

	}
	
	/**
	 * Reads the "nome" column of every row the model returns for the category and tags each item
	 * with that category; the cursor is closed before returning.
	 */
	private ArrayList<IngredienteSpesa> getNomiIngredientiByCategoria(String nomeCategoria) {
		
		ArrayList<IngredienteSpesa> ingredienti = new ArrayList<IngredienteSpesa>();
		ListaSpesaCategoriaProdottoModel lsCatProdottoModel = IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel();
		IngredienteSpesa ingrediente;
		Cursor cursor = lsCatProdottoModel.fetchNomiIngredientiByCategoria(null, nomeCategoria);
		
		while (cursor.moveToNext()) {
			ingrediente = new IngredienteSpesa();
			ingrediente.nome = cursor.getString(cursor.getColumnIndex("nome"));
			ingrediente.setCategoria(nomeCategoria);
				
			ingredienti.add(ingrediente);
		}
		
		cursor.close();
		
		return ingredienti;		
	}

	/**
	 * Same loop as the category query, but no category is set on the items, because these products
	 * have none.
	 */
	private ArrayList<IngredienteSpesa> getUncategorizedNomiIngredienti() {
		
		ArrayList<IngredienteSpesa> ingredienti = new ArrayList<IngredienteSpesa>();
		ListaSpesaCategoriaProdottoModel lsCatProdottoModel = IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel();
		IngredienteSpesa ingrediente;
		Cursor cursor = lsCatProdottoModel.fetchUncategorizedNomiIngredienti(null);
		
		while (cursor.moveToNext()) {
			ingrediente = new IngredienteSpesa();
			ingrediente.nome = cursor.getString(cursor.getColumnIndex("nome"));
			ingredienti.add(ingrediente);
		}
		
		cursor.close();
		
		return ingredienti;		
	}

	
	public class SpostaIngredientiOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The position is mapped to an item by the separated adapter, and the result is cast to a
		 * product.
		 */
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long rowId)
		{
			SeparatedListAdapter adapter = (SeparatedListAdapter)adapterView.getAdapter();
			IngredienteSpesa ingredienteSpesa = (IngredienteSpesa)adapter.getItem(position);
			
			// The counter follows each toggle. Flagging two rows gives 2; unflagging one gives 1,
			// and the button stays enabled. Unflagging the last one gives 0 and disables it.
			ingredienteSpesa.toggleDaSpostare();
        	if (ingredienteSpesa.isDaSpostare()) {
        		mCountIngredientiDaSpostare++;
        	}
        	else {
        		mCountIngredientiDaSpostare--;
        	}
        	
        	btnSpostaSelezionati.setEnabled(mCountIngredientiDaSpostare > 0);
        	// Refresh so the row's check mark redraws from the new flag value.
        	adapter.notifyDataSetChanged();
        	
		}
		
	}
	
}
