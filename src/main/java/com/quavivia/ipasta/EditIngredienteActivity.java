/*
 * Screen that creates or edits one shopping-list product together with the category it is linked
 * to. It reads a product id from the Intent, where 0 means a new item, and optionally a product
 * name and category name. setupDatiProdotto fills the form from the stored item and from those
 * extras. The product field autocompletes from the user's saved product names, and picking or
 * focusing it fills in that product's known category. Saving runs four model updates in a fixed
 * order and then closes the screen.
 */
package com.quavivia.ipasta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivia.model.data.ListaSpesa;
import com.quavivia.model.data.ListaSpesaCategoria;
import com.quavivia.model.data.ListaSpesaCategoriaProdotto;
import com.quavivia.model.data.ListaSpesaProdottoUtente;

import java.util.ArrayList;

public class EditIngredienteActivity extends IPastaActivity {
	TextView 		view_title 				= null;
	TextView 		prodotto_title 			= null;
	TextView 		quantita_title 			= null;
	TextView 		quantita_grande_title 	= null;
	TextView 		categoria_title 		= null;
	TextView 		categoria_subtitle1 	= null;
	TextView 		categoria_subtitle2 	= null;
	Button			btnSave					= null;
	AutoCompleteTextView prodotto_field		= null;
	EditText		quantita_field			= null;
	EditText		quantita_field_grande	= null;
	TextView		unita_label				= null;
	TextView  		categoria_picker		= null;
	EditText		categoria_field			= null;
	/**
	 * 0 means a new item; any other value is the id of an existing ListaSpesa row to edit.
	 */
	int 			id_prodotto 			= 0;
	/**
	 * Category passed in by the caller. When it is set, associaCategoria leaves the picker alone,
	 * so the caller's choice is not overwritten by a lookup.
	 */
	String 			nome_categoria 			= "";
	String 			nome_ingrediente 		= "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        id_prodotto 		= i.getIntExtra(Constants.KID_INGREDIENTE_LISTA_SPESA_KEY, 0);
        nome_categoria 		= i.getStringExtra(Constants.KID_CATEGORIA_LISTA_SPESA_KEY);
        nome_ingrediente 	= i.getStringExtra(Constants.KID_NOME_INGREDIENTE_LISTA_SPESA_KEY);
                
        setContentView(R.layout.edit_ingrediente);
        
        setupDatiProdotto(id_prodotto, nome_categoria, nome_ingrediente);
                
        // The suggestions are read once when the screen opens, so names saved later show up only
        // the next time it is opened.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,getNomiIngredienti());
        prodotto_field.setAdapter(adapter);
        
        prodotto_field.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				associaCategoria();
			}
		});
        
        prodotto_field.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			// Runs on both gaining and losing focus, so a name typed by hand gets its category
			// once the user leaves the field.
			public void onFocusChange(View v, boolean hasFocus) {
				associaCategoria();
			}
		});
        
        categoria_picker.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog opens on ACTION_UP only, so a single touch opens one dialog.
				// Returning true consumes all touch events on the picker.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final CharSequence[] items = getCategoriesItems();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(EditIngredienteActivity.this);
					builder.setTitle(R.string.associa_categoria_esistente);
					
					builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
		    				categoria_picker.setText(items[item]);
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();					
				}
				return true;
			}
			
			private CharSequence[] getCategoriesItems() {
				ArrayList<String> categorie = new ArrayList<String>();
	    		
	    		for (ListaSpesaCategoria lsc : IPastaCommons.getCommons().getListaSpesaCategoriaModel().getListaSpesaCategoria(null)) {
	    			categorie.add(lsc.categoria);
				}
	    		
	    		// One slot more than the number of categories, because index 0 holds the "no
	    		// category" label. With 2 stored categories the array has 3 entries and the picked
	    		// index maps straight to the list entry.
	    		CharSequence[] items = new CharSequence[categorie.size()+1];
	    		items[0] = getResources().getString(R.string.nessuna_categoria_lista_spesa);
	    		int i = 1;
	    		for (String cat : categorie) {
	    			items[i] = cat;
	    			i++;
				}
				
				return items;
			}
		});
        
        btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View btn) {
				// An empty product name shows an alert and saves nothing. The check uses the raw
				// text, so a name of only spaces passes and is later saved trimmed.
				if ("".equals(prodotto_field.getText().toString())) {
					alertDialogProdotto();
				} else {
					aggiungiProdotto();
				}
			}
		});
    }
    
    private void associaCategoria() {
    	// Lookup happens only when no category came from the Intent. If no mapping exists, the
    	// picker shows the "no category" label.
    	if ("".equals(nome_categoria) || nome_categoria == null) {
    		//ricerco se il nome del prodotto è già associato a qualche categoria 
			String lsCategoriaProdotto = IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, prodotto_field.getText().toString());
			if (lsCategoriaProdotto != null) {
				categoria_picker.setText(lsCategoriaProdotto);
			} else {
				categoria_picker.setText(R.string.nessuna_categoria_lista_spesa);
			}
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    private void setupDatiProdotto(int id_prodotto, String nome_categoria, String nome_ingrediente) {
    	view_title 				= (TextView) findViewById(R.id.view_title);
    	prodotto_title 			= (TextView) findViewById(R.id.nome_prodotto_title);
    	quantita_title 			= (TextView) findViewById(R.id.quantita_title);
    	quantita_grande_title	= (TextView) findViewById(R.id.quantita_grande_title);
    	categoria_subtitle1 	= (TextView) findViewById(R.id.categoria_subtitle1);
    	categoria_subtitle2		= (TextView) findViewById(R.id.categoria_subtitle2);
    	btnSave 				= (Button) findViewById(R.id.button_save);
    	prodotto_field 			= (AutoCompleteTextView) findViewById(R.id.prodotto_field);
    	quantita_field 			= (EditText) findViewById(R.id.quantita_field);
    	quantita_field_grande 	= (EditText) findViewById(R.id.quantita_field_grande);
    	unita_label				= (TextView) findViewById(R.id.unita_label);
    	categoria_picker 		= (TextView) findViewById(R.id.categoria_picker);
    	categoria_field			= (EditText) findViewById(R.id.categoria_field);
    	
    	view_title.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	prodotto_title.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	quantita_title.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	quantita_grande_title.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	unita_label.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	categoria_subtitle1.setTypeface(IPastaCommons.getCommons().getHeavyFont());
    	categoria_subtitle2.setTypeface(IPastaCommons.getCommons().getHeavyFont());
    	prodotto_field.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	quantita_field.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	quantita_field_grande.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	categoria_picker.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	categoria_field.setTypeface(IPastaCommons.getCommons().getMediumFont());
    	
    	// Editing an existing item: the title switches to edit mode, and the quantity widgets
    	// shown depend on the item type.
    	if (id_prodotto != 0) {
    		view_title.setText(getResources().getString(R.string.modifica_prodotto));
    		ListaSpesa ls = IPastaCommons.getCommons().getListaSpesaModel().getListaSpesaById(null, id_prodotto);
    		if (ls != null) {
	    		prodotto_field.setText(ls.nome);
	    		// Recipe items show the small quantity field with its unit. All other items show
	    		// only the large free-text quantity field.
	    		if (ls.tipoProdotto.equals(Constants.LISTA_SPESA_TIPO_PRODOTTO_RICETTA)) {
	    			quantita_field.setText(ls.quantita);
	    			unita_label.setText(ls.unita);
	    			
	    			quantita_grande_title.setVisibility(View.INVISIBLE);
	    			quantita_field_grande.setVisibility(View.INVISIBLE);
	    			quantita_title.setVisibility(View.VISIBLE);
	    			quantita_field.setVisibility(View.VISIBLE);
	    			unita_label.setVisibility(View.VISIBLE);
	    			
	    		} else {
	    			quantita_field_grande.setText(ls.quantita);
	    			quantita_grande_title.setVisibility(View.VISIBLE);
	    			quantita_field_grande.setVisibility(View.VISIBLE);
	    			quantita_title.setVisibility(View.INVISIBLE);
	    			quantita_field.setVisibility(View.INVISIBLE);
	    			unita_label.setVisibility(View.INVISIBLE);
	    		}
	    		
	    		String ls_categoria_prodotto = IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, ls.nome);
	    		if (ls_categoria_prodotto != null) {
	    			categoria_picker.setText(ls_categoria_prodotto);
	    		} else {
	    			categoria_picker.setText(getResources().getString(R.string.nessuna_categoria_lista_spesa));
	    		}
    		}
    	}
    	
    	// The name and category extras are applied after the stored item has been loaded, so when
    	// both are present the extras win.
    	if (!"".equals(nome_ingrediente) && nome_ingrediente != null) {
    		prodotto_field.setText(nome_ingrediente);
    	}
    	
    	if (!"".equals(nome_categoria) && nome_categoria != null) {
    		String ls_categoria = IPastaCommons.getCommons().getListaSpesaCategoriaModel().getCategoriaByCategoria(null, nome_categoria); 
    		// An empty result is taken to mean that the category is not stored, and the "no
    		// category" label is shown instead.
    		if (!"".equals(ls_categoria)) {
    			categoria_picker.setText(ls_categoria);
    		} else {
    			categoria_picker.setText(getResources().getString(R.string.nessuna_categoria_lista_spesa));
    		}
    	}
    }
    
    /**
     * Order matters. The category has to be inserted by listaSpesaCategoriaModel before
     * listaSpesaCategoriaProdottoModel looks it up by name to link the product to it.
     */
    private void aggiungiProdotto() {
    	listaSpesaModel();
    	listaSpesaCategoriaModel();
    	listaSpesaCategoriaProdottoModel();
    	listaSpesaProdottoUtenteModel();
    	finish();
    }

	private void listaSpesaProdottoUtenteModel() {
    	// Remembers each new trimmed product name, which is where the autocomplete list in
    	// getNomiIngredienti comes from.
    	if (!IPastaCommons.getCommons().getListaSpesaProdottoUtenteModel().nomeIngredienteExists(null, prodotto_field.getText().toString().trim())) {
    		ListaSpesaProdottoUtente lspu = new ListaSpesaProdottoUtente();
    		lspu.nome = prodotto_field.getText().toString().trim();
    		IPastaCommons.getCommons().getListaSpesaProdottoUtenteModel().insertListaSpesaProdottoUtente(null, lspu);
		}
    }
    
    private void listaSpesaCategoriaProdottoModel() {
    	String nome_prodotto = prodotto_field.getText().toString().trim();
		String categoria;
		
		// Text typed in categoria_field takes priority over the picker. listaSpesaCategoriaModel
		// chooses the category the same way, so both steps work on the same name.
		if (categoria_field.getText().toString().trim().equals("")) {
			categoria = categoria_picker.getText().toString();
		} else {
			categoria = categoria_field.getText().toString().trim();			
		}
		
		String sCategoriaProdotto = IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().getCategoriaByProdotto(null, nome_prodotto);
		
		// Choosing "no category" is matched case-insensitively, and it removes any existing
		// product-to-category link. The delete call takes a list of items, so a one-element list
		// holding only the name is built.
		if (categoria.toLowerCase().equals(getString(R.string.nessuna_categoria_lista_spesa).toLowerCase())) {
			if (sCategoriaProdotto != null) {
				ListaSpesa ls = new ListaSpesa();
	    		ls.nome = nome_prodotto;
	    		ArrayList<ListaSpesa> ingredienteDaSpostare = new ArrayList<ListaSpesa>();
	    		ingredienteDaSpostare.add(ls);
				IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().deleteCategoriaProdotto(null, ingredienteDaSpostare);
			}
		} else {
			// Replaces the typed name with the stored category name, which
			// listaSpesaCategoriaModel has just inserted if it was new.
			categoria = IPastaCommons.getCommons().getListaSpesaCategoriaModel().getCategoriaByCategoria(null, categoria);
			
			// No existing link leads to an insert, a different category leads to an update, and
			// the same category leads to no write at all.
			if (sCategoriaProdotto == null) {
			//se non esiste alcuna categoria associata la inserisco
			ListaSpesaCategoriaProdotto lscp = new ListaSpesaCategoriaProdotto();
			lscp.nome = nome_prodotto;
			lscp.categoria = categoria;
			IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().insertListaSpesaCategoriaProdotto(null, lscp);
			} else if (!categoria.equals(sCategoriaProdotto)){
				//se la categoria è diversa da quella selezionata 
						ListaSpesaCategoriaProdotto lscp = new ListaSpesaCategoriaProdotto();
						lscp.nome = nome_prodotto;
						lscp.categoria = categoria;
						IPastaCommons.getCommons().getListaSpesaCategoriaProdottoModel().updateListaSpesaCategoriaProdotto(null, lscp);
			}
		}
    }

	private void listaSpesaCategoriaModel() {
    	String s;
    	if (categoria_field.getText().toString().trim().equals("")) {
			s = categoria_picker.getText().toString();
		} else {
			s = categoria_field.getText().toString().trim();			
		}
    	
    	String lsCategoria = IPastaCommons.getCommons().getListaSpesaCategoriaModel().getCategoriaByCategoria(null, s);
    	
    	// A new category is inserted only when no stored category matches it and it is not the "no
    	// category" label.
    	if ("".equals(lsCategoria) && !s.toLowerCase().equals(getResources().getString(R.string.nessuna_categoria_lista_spesa).toLowerCase())) {
    		ListaSpesaCategoria lsc = new ListaSpesaCategoria();
    		lsc.categoria = s;
    		IPastaCommons.getCommons().getListaSpesaCategoriaModel().insertListaSpesaCategoria(null, lsc);
    	}
    }
    
    private void listaSpesaModel() {
    	String nome_prodotto = prodotto_field.getText().toString().trim();
		// A new item is always saved as a manual item with the large quantity field, an empty
		// unit, and marked as not bought.
		if (id_prodotto == 0) {
			ListaSpesa ls = new ListaSpesa();
    		ls.nome 		= nome_prodotto;
    		ls.quantita 	= quantita_field_grande.getText().toString();
    		ls.tipoProdotto = Constants.LISTA_SPESA_TIPO_PRODOTTO_MANUALE;
    		ls.unita 		= "";
    		ls.acquistato 	= false;
    		IPastaCommons.getCommons().getListaSpesaModel().insertListaSpesa(null, ls);
		} else {
    		ListaSpesa lista_spesa = IPastaCommons.getCommons().getListaSpesaModel().getListaSpesaById(null, id_prodotto);
    		boolean nomeHasChanged;
    		
    		if (nome_prodotto.equals(lista_spesa.nome)) {
				nomeHasChanged = false;
			} else {
				nomeHasChanged = true;
			}
    		
    		lista_spesa.nome 		= nome_prodotto;
    		// For recipe items the quantity text is parsed and reformatted. If parsing throws, the
    		// text is kept exactly as typed.
    		if (Constants.LISTA_SPESA_TIPO_PRODOTTO_RICETTA.equals(lista_spesa.tipoProdotto)) {
    			String quantita = quantita_field.getText().toString();
    			
    			try {
					quantita = IPastaUtility.formatDecimalNumberToString(Float.valueOf(quantita));
				} catch (Exception e) {
					
				}
    			
    			// Renaming a recipe item turns it into a manual item. Its quantity is then
    			// computed from the stored unit and stored quantity by calcoloQuantitaUnita rather
    			// than from the edited field, and the unit is cleared.
    			if (nomeHasChanged) {
    				lista_spesa.tipoProdotto = Constants.LISTA_SPESA_TIPO_PRODOTTO_MANUALE;
    				lista_spesa.quantita = IPastaUtility.calcoloQuantitaUnita(lista_spesa.unita, lista_spesa.quantita);
    				lista_spesa.unita = "";
				} else {
					lista_spesa.quantita = quantita;
				}
				
			} else {
				// For manual items the large field's text is stored without any parsing.
				lista_spesa.quantita 	= quantita_field_grande.getText().toString();
			}
    		IPastaCommons.getCommons().getListaSpesaModel().updateListaSpesa(null, lista_spesa);
    	}
    }

    private void alertDialogProdotto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The only button just closes the alert, so the user stays on the form to enter a name.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        	}
        };
        	
        builder.setNeutralButton(getResources().getString(R.string.alert_btn_chiudi), dialogClickListener);
        
        builder.setMessage(getResources().getString(R.string.messaggio_alert_prodotto));

        builder.show();
	}
    
    private String[] getNomiIngredienti() {
    	Cursor cursor = IPastaCommons.getCommons().getListaSpesaProdottoUtenteModel().fetchNomiIngredienti(null);
    	
    	// The array is sized from the cursor's row count and each loop step moves one row forward,
    	// so every row fills exactly one slot from its "nome" column.
    	String[] ingredienti = new String[cursor.getCount()];
    	
    	for (int count = 0; count < ingredienti.length; count++) {
			cursor.moveToNext();
			ingredienti[count] = cursor.getString(cursor.getColumnIndex("nome"));
		}
    	
    	cursor.close();
    	return ingredienti;
    }

}
