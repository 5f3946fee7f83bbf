/*
 * Supplies the wheel's cooking-time rows: each Tempo becomes a TempoView, or reuses a recycled
 * one, showing its value as given and its measure upper-cased.
 */
package com.quavivia.ipasta.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class TempiWheelAdapter extends ArrayAdapter<Tempo> {

	public TempiWheelAdapter(Context context, ArrayList<Tempo> valori) {
		// Resource id 0 because getView builds its rows itself.
		super(context, 0, valori);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view==null) {
			view = new TempoView(parent.getContext());
		}
		
		TempoView tv = (TempoView)view;
		Tempo t = getItem(position);
		
		// Only the first item shows the top separator.
		tv.showTopSep(position==0);    //setta i separatori da mostrare per l'item corrente
		tv.setValue(t.getValue());
		tv.setMeasure(t.getMeasure().toUpperCase());
		
		return view;
		
	}
	
}
