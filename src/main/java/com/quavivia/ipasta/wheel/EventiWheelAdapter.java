/*
 * Supplies the wheel's event rows. Each Evento becomes an EventoView, or reuses a recycled one,
 * showing the event's description. Its two icons are looked up in this adapter's own cache under
 * names built from the event's idEvento.
 */
package com.quavivia.ipasta.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.data.Evento;

import java.util.ArrayList;

public class EventiWheelAdapter extends ArrayAdapter<Evento> {

	private ImageAssetsCache cache = null;
	
	public EventiWheelAdapter(Context context, ArrayList<Evento> eventi) {
		// Resource id 0 because getView builds its rows itself.
		super(context, 0, eventi);
		
		cache = new ImageAssetsCache(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		if (view==null) {
			
			view = new EventoView(parent.getContext());
			
		}
		
		EventoView evv = (EventoView)view;
		
		evv.showTopSep(position==0);    //setta i separatori da mostrare per l'item corrente
		evv.setTitolo(getItem(position).descrizione);
		
		// mappo l'evento coi path delle sue icone
		String strIcon = "ico_" + getItem(position).idEvento.replace(" ", "_").toLowerCase();
		// Example: idEvento "Pasta Fresca" gives "ico_pasta_fresca" for the normal icon and
		// "ico_pasta_fresca_selected" for the selected one.
		String icoNormal = strIcon;
		String icoSelected = strIcon + "_selected";
		
		evv.setNormalIcon(cache.getItem(icoNormal));
		evv.setSelectedIcon(cache.getItem(icoSelected));
		
		return view;
	}
	
}
