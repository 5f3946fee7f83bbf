/*
 * Adapts a string list for an Android list view and filters it by case-insensitive substring. The
 * constructor hands the caller's list to ArrayAdapter as the displayed list and keeps a copy in
 * items. StringFilter matches the constraint against that copy. publishResults then rewrites the
 * displayed list through clear and add.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

public class StringListAdapter extends ArrayAdapter<String> {

	public ArrayList<String> items;
	public ArrayList<String> filtered;
	private Filter filter;

	// Work on a copy of the items.
	public StringListAdapter(Context context, int resource, ArrayList<String> items) {
		super(context, resource, items);
		this.filtered = items;
		// The copy is what clear() in publishResults cannot empty, because clear() and add() act
		// on the caller's list given to super.
		this.items = new ArrayList<String>(this.filtered);
		filter = new StringFilter();
	}
	
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new StringFilter();
		}
		return filter;
	}

	public class StringFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults result = new FilterResults();

			// A null or empty constraint matches everything and returns the full copy. For
			// example, "Pa" matches "pasta" and "Pane" because both sides are lowercased.
			if (constraint != null && constraint.toString().length() > 0) {
				
				String s = constraint.toString().toLowerCase();

				ArrayList<String> filtered = new ArrayList<String>();
				ArrayList<String> lItems = new ArrayList<String>(); 

				synchronized (this) {
					lItems.addAll(items);
				}
				
				int l = lItems.size();
				for (int i = 0; i < l; i++) {
					String m = lItems.get(i);
					if(m.toLowerCase().contains(s)){
						filtered.add(m);
					}
				} 
				
				result.count = filtered.size();
				result.values = filtered;

			} else {
				
				synchronized (this) {
					result.values = items;
					result.count = items.size();
				}
				
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		 protected void publishResults(CharSequence constraint, FilterResults results) {

			filtered = (ArrayList<String>) results.values;
			notifyDataSetChanged();
			// Refills the caller's list with the matches, in the order they were found in items.
			clear();
			int l = filtered.size();
			for (int i = 0; i < l; i++) {
				add(filtered.get(i));
			}
			notifyDataSetInvalidated();
		}
		
	}

}
