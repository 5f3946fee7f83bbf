/*
 * Lists the regions, each with its recipe count and icon, and on a tap opens the recipe list
 * filtered to that region. The adapter gets each row's count from the shared recipe model and its
 * icon from an asset cache keyed by region id. The click handler gathers that region's recipe ids
 * into a string array and passes it in the intent extras, with the region name and the mode.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.RegioneModel;
import com.quavivia.model.RicettaModel;
import com.quavivia.model.data.Regione;
import com.quavivia.model.data.Ricetta;

import java.util.ArrayList;

public class RecipeListGeoLocActivity extends IPastaActivity {

	private ListView lvRegioni = null;
	/**
	 * Created in onCreate before the adapter, because the adapter's rows read their icons from it.
	 */
	private ImageAssetsCache cache = null;
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_list);

		cache = new ImageAssetsCache(this);

		lvRegioni = (ListView)findViewById(R.id.region_list_list);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter's backing list comes from getRegioni, so the row order follows the array
		// that the region model returns.
		ArrayAdapter<Regione> lvadapter = new ArrayAdapter<Regione>(this,R.layout.region_list_cell,getRegioni())
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A fresh row is inflated on every call, so each row's views are looked up and
				// filled in completely here.
				View row = mInflater.inflate(R.layout.region_list_cell, null);
				Regione r = getItem(position);

				ImageView regionIcon = (ImageView) row.findViewById(R.id.region_list_cell_icon);
				TextView regionTitle = (TextView) row.findViewById(R.id.region_list_cell_title);
				TextView numRecipe = (TextView) row.findViewById(R.id.region_list_cell_label_recipe);

				regionTitle.setTypeface(IPastaCommons.getCommons().getMediumFont());
				numRecipe.setTypeface(IPastaCommons.getCommons().getHeavyFont());

				regionTitle.setText(r.descrizione);
				// The count is queried from the recipe model each time a row is built. For
				// example, a region with 12 recipes shows "12" followed by the localised label.
				int numrec = IPastaCommons.getCommons().getRicettaModel().countRicetteByRegione(r.idRegione);
				numRecipe.setText(numrec+" "+getResources().getString(R.string.label_ricette));

				// Icons are looked up under "regioni_" plus the id, for example "regioni_5". When
				// the cache has no icon, the icon view keeps what the layout gives it.
				Bitmap bt = cache.getItem("regioni_"+r.idRegione);

				if (bt != null)
					regionIcon.setImageBitmap(bt);		          

				return(row);
			}
		};

		lvRegioni.setAdapter(lvadapter);

		lvRegioni.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

				Regione r = (Regione)lvRegioni.getItemAtPosition(position);
				// The id array has one slot per recipe in the region, in the order the model fills
				// the list. An empty region sends an empty array.
				ArrayList<Ricetta> ricette = getRicette(r.idRegione);
				String[] idRicette = new String[ricette.size()];
				for (int i=0; i< ricette.size(); i++)
				{
					Ricetta ricetta = ricette.get(i);				
					idRicette[i] = ricetta.idRicetta;
				}
				
				
				Intent iRecipeList = new Intent(RecipeListGeoLocActivity.this, RecipeListActivity.class);
				iRecipeList.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_REGIONAL);
				iRecipeList.putExtra(Constants.KRECIPE_LIST_REGIONE_KEY, r.descrizione);
				iRecipeList.putExtra(Constants.KRECIPE_LIST_IDS_KEY, idRicette);
				iRecipeList.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_REGIONALE);
				startActivity(iRecipeList);
			}
		});
	}
	
	private ArrayList<Regione> getRegioni() {
		RegioneModel mod = new RegioneModel();
		Regione[] regioni = mod.getRegioni();
		ArrayList<Regione> rg = new ArrayList<Regione>();
		
		for (int i=0; i < regioni.length; i++) {
			Regione o = regioni[i];
			rg.add(o);
		}
		
		return rg;
	}
	
	/**
	 * Fills a new list with one region's recipes through the shared recipe model.
	 */
	private ArrayList<Ricetta> getRicette(int idRegione) {
		RicettaModel mdl = IPastaCommons.getCommons().getRicettaModel();
		ArrayList<Ricetta> ricettes = new ArrayList<Ricetta>();
		mdl.getRicetteByRegioneIntoArray(idRegione, ricettes);
		
		return ricettes;
	}

}
