/*
 * Screen for adding a category. It fills an auto-complete field with the names of the existing
 * categories. The button inserts the trimmed text as a new category, unless that text matches the
 * nessuna_categoria_lista_spesa string, and then closes the screen. Blank input does nothing, and
 * the screen stays open.
 */
package com.quavivia.ipasta;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.quavivia.model.data.ListaSpesaCategoria;

import java.util.ArrayList;
import java.util.Vector;

public class AggiungiCategoriaActivity extends IPastaActivity {

	AutoCompleteTextView textArea = null;
	TextView titleView = null;
	TextView textView = null;
	Button aggiungiButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aggiungi_categoria);
		
		// get from layout
		this.titleView = (TextView)findViewById(R.id.textViewNuovaCategoriaTitle);
		this.textArea = (AutoCompleteTextView)findViewById(R.id.textAreaNomeCategoria);
		this.textView = (TextView)findViewById(R.id.textViewNomeCategoria);
		this.aggiungiButton = (Button)findViewById(R.id.button_aggiungi);
		
		// set fonts
		this.titleView.setTypeface(IPastaCommons.getCommons().getMediumFont());
		this.textArea.setTypeface(IPastaCommons.getCommons().getMediumFont());
		this.textView.setTypeface(IPastaCommons.getCommons().getMediumFont());
		
		// generate auto completion
		// fetch categories
		Vector<ListaSpesaCategoria> categorie = IPastaCommons.getCommons().getListaSpesaCategoriaModel().getListaSpesaCategoria(null);
		// The suggestions hold each returned category's name in the order the model returns them,
		// with no duplicates removed.
		ArrayList<String> categorieName = new ArrayList<String>(categorie.size());
		for(ListaSpesaCategoria c : categorie)
		{
			categorieName.add(c.categoria);
		}
		this.textArea.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, categorieName));
		
		this.textArea.setImeActionLabel("Aggiungi", EditorInfo.IME_ACTION_DONE);
		
		// add button
		this.aggiungiButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Text made only of whitespace counts as empty, so nothing is inserted and the
				// screen stays open.
				if(!textArea.getText().toString().trim().equals(""))
				{
					aggiungiCategoria();
				}
			}
		});
		
	}
	
	///////
	// Private methods
	///////
	private void aggiungiCategoria()
	{
		ListaSpesaCategoria categoria = new ListaSpesaCategoria();
		categoria.categoria = textArea.getText().toString().trim();
		// The comparison ignores case and runs after trimming. For example, typing " X " when the
		// string resource is "x" skips the insert but still closes the screen. No check against
		// existing names is made here.
		if(!getString(R.string.nessuna_categoria_lista_spesa).toLowerCase().equals(categoria.categoria.toLowerCase()))
		{
			IPastaCommons.getCommons().getListaSpesaCategoriaModel().insertListaSpesaCategoria(null, categoria);
		}
		
		this.finish();
	}
	
}
