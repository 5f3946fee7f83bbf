/*
 * Lists the pastas of the line whose id arrives in the intent. Each row shows the name and, when
 * the cache has one, a pack image. The search button or the Enter key applies a typed filter, and
 * the cancel button removes it; PastaListAdapter narrows the rows by name. Tapping a row opens
 * IngredientiListActivity for that pasta with the FORNELLI application path. The paste list is
 * handed to the adapter, so filtering rewrites it and row positions index straight into it.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.data.Pasta;

import java.util.ArrayList;

public class PastaListActivity extends IPastaActivity
{
    private ArrayAdapter<Pasta> myAdapter = null;

    private Button btFiltra = null;
    private Button btCancella = null;
    private ListView lvPaste = null;
    private EditText edFiltro = null;

    private ArrayList<Pasta> paste = null;
    
    private LayoutInflater mInflater = null;
    
    private ImageAssetsCache cache = null;    
    private Typeface avenir65M = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pasta_list);
        
       avenir65M = IPastaCommons.getCommons().getMediumFont();

        cache = new ImageAssetsCache(this);        

        String idLinea = getIntent().getStringExtra(Constants.KID_LINEA_KEY);
        // Copied into a new ArrayList because the adapter edits the list it is given, and this
        // copy is that list.
        paste = new ArrayList<Pasta>(IPastaCommons.getCommons().getPastaModel().getPaste(idLinea));
        edFiltro = (EditText) findViewById(R.id.pasta_list_textedit_filter);
        lvPaste = (ListView) findViewById(R.id.pasta_list_list);
        btFiltra = (Button) findViewById(R.id.button_cerca);
        btCancella = (Button) findViewById(R.id.button_cancella_filtro);
        
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        edFiltro.setTypeface(avenir65M);
        
        // getView is overridden to apply the font and the pack image. It reads paste, which the
        // adapter keeps in step with the shown rows after each filter.
        myAdapter = new PastaListAdapter(this, R.layout.pasta_list_cell, paste)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View row = convertView;
                // A row is inflated only when the list has none to recycle.
                if (row == null)
                {
                    row = mInflater.inflate(R.layout.pasta_list_cell, null);
                }

                TextView tx = (TextView) row.findViewById(R.id.pasta_list_cell_text);
                tx.setTypeface(avenir65M);
                
                String s = paste.get(position).nome;
                tx.setText(s);
                
                if(paste.get(position).image!=null)
                {
                	// Lowercases the image name and turns whitespace, apostrophes and hyphens into
                	// underscores. For example, "Penne Rigate" becomes the cache key
                	// "pack_penne_rigate".
                	String img = paste.get(position).image.toLowerCase().replaceAll("[\\s\\']", "_").replace("-", "_");
                	Bitmap bt = cache.getItem("pack_"+img);
                	if(bt != null)
                	{
                  	 	BitmapDrawable bd = new BitmapDrawable(bt);
                  	 	// setCompoundDrawables needs bounds to be set, so the icon is drawn 70 by
                  	 	// 70 pixels at the right of the text.
                  	 	bd.setBounds(0 ,0 ,70 ,70);
                   	 	tx.setCompoundDrawables(null, null, bd, null);
                	}
                }

                return row;
            }
        };

        lvPaste.setAdapter(myAdapter);
        lvPaste.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position refers to the filtered rows, and paste holds those rows after any
                // filter.
                Pasta p = paste.get(position);
                Intent i = new Intent(PastaListActivity.this, IngredientiListActivity.class);
                i.putExtra(Constants.KID_PASTA_KEY, p.idPasta);
                i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_FORNELLI);
                startActivity(i);
            }
        });
        
        btFiltra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                String filter = edFiltro.getText().toString();
                // Filtering runs asynchronously, and the rows change only when the adapter
                // publishes its results.
                myAdapter.getFilter().filter(filter);
            }
        });

        btCancella.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // A null constraint makes the adapter restore its full list.
                myAdapter.getFilter().filter(null);
                edFiltro.setText("");
            }
        });
        
        edFiltro.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean consumed=false;
                // Only the key-down of Enter is handled: it hides the soft keyboard and filters as
                // the search button does. Other keys are left to the field by returning false.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                	
                    String filter = edFiltro.getText().toString();
                    myAdapter.getFilter().filter(filter);
                    consumed=true;
                }
                return consumed;
            }
        });
    }
}
