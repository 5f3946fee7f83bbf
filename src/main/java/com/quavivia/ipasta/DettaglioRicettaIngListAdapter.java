/*
 * Array adapter over a recipe's ingredients that also holds the serving count, starting at 2;
 * setNumPerson stores a new count and redraws the rows so subclasses recompute quantities.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quavivia.model.data.IngredientiRicetta;

import java.util.List;

public class DettaglioRicettaIngListAdapter extends ArrayAdapter<IngredientiRicetta> {
	protected int numP=2;
	
	public DettaglioRicettaIngListAdapter(Context context, int textViewResourceId,
			List<IngredientiRicetta> objects) {
		super(context, textViewResourceId, objects);
	}

	public void setNumPerson(int numP){
		this.numP=numP;
		this.notifyDataSetChanged();
	}

}
