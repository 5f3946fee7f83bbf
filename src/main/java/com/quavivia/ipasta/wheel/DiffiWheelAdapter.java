/*
 * Supplies the wheel's difficulty rows: each Difficolta in the list becomes a DiffiView, or reuses
 * a recycled one, filled with its title and two icon bitmaps looked up by path in this adapter's
 * own image cache.
 */
package com.quavivia.ipasta.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quavivia.lab.ImageAssetsCache;

import java.util.ArrayList;

public class DiffiWheelAdapter extends ArrayAdapter<Difficolta> {

	private ImageAssetsCache cache = null;
	
	public DiffiWheelAdapter(Context context, ArrayList<Difficolta> valori) {
		// Resource id 0 because getView builds its rows itself and never inflates one.
		super(context, 0, valori);
		
		cache = new ImageAssetsCache(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		if (view==null) {
			
			view = new DiffiView(parent.getContext());
			
		}
		
		DiffiView dv = (DiffiView)view;
		Difficolta diff = getItem(position);
		
		// Only the first item shows the top separator; title, separator and both icons are set on
		// every call, overwriting what a recycled row showed.
		dv.showTopSep(position==0);    //setta i separatori da mostrare per l'item corrente
		dv.setTitolo(diff.getValue());
		
		String icoNormal = diff.getNormalIconPath();
		String icoSelected = diff.getSelectedIconPath();
		
		dv.setNormalIcon(cache.getItem(icoNormal));
		dv.setSelectedIcon(cache.getItem(icoSelected));
		
		return view;
	}
	
}
