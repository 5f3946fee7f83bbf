/*
 * Merges several child adapters into one sectioned list, where each section adds a header row
 * followed by its children. Every lookup walks the sections in insertion order, subtracting each
 * section's size (children plus one) until the position falls inside one. The headers adapter and
 * the section map must stay in the same order, because header views are taken from the headers
 * adapter by section index. View types give 0 to headers and offset each section's types after
 * those of the sections before it. Filtering fans out to every filterable child and reports once
 * all of them have finished.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * A list made of sections: each section is a header row, drawn by the headers adapter, followed by
 * the rows of its own child adapter. Positions count the header rows too.
 */
public class SeparatedListAdapter extends BaseAdapter implements Filterable {

	private static final int TYPE_SECTION_HEADER = 0;

	/**
	 * LinkedHashMap keeps sections in the order they were added, which every position walk and
	 * header index relies on.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final ArrayAdapter<String> headers;
	private final Filter filter = new SectionsFilter();

	public SeparatedListAdapter(Context context, ArrayAdapter<String> headers) {
		this.headers = headers;
	}

	/**
	 * A change that the section's adapter reports is passed on to the list.
	 */
	public void addSection(String section, Adapter adapter) {
		// Both collections grow together here, so section n in the map is item n in the headers
		// adapter.
		this.headers.add(section);
		this.sections.put(section, adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * The child adapters in the order their sections were added.
	 */
	public Collection<Adapter> getAllChildAdapters() {
		return sections.values();
	}

	/**
	 * The header's title on a header row, otherwise the child adapter's item.
	 */
	public Object getItem(int position) {
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			// Example: with section A of 2 items and B of 3, position 4 is past A's 3 rows,
			// becomes 1 in B, and returns B's item 0.
			int size = adapter.getCount() + 1;
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	/**
	 * The child adapter of the section that holds the position, header row included.
	 */
	public Adapter getAdapter(int position) {
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position < size)
				return adapter;
			position -= size;
		}
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 for the header type, so sections with 1 and 2 types give 4.
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Offsets start at 1 so that no child type collides with the header's 0. With a first
		// section of one type, the second section's type 1 maps to 1 + 1 + 1 = 3.
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are the only disabled rows, which is why areAllItemsEnabled answers false.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
			sectionnum++;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Runs the filter of every filterable section with the same constraint and waits for all of
	 * them to publish, so that completion is reported once every section is redrawn.
	 */
	private class SectionsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// There is one count per section. Sections without a filter count down at once, so the
			// wait ends when every filterable child has reported.
			final CountDownLatch done = new CountDownLatch(sections.size());
			Filter.FilterListener listener = new Filter.FilterListener() {
				public void onFilterComplete(int count) {
					done.countDown();
				}
			};
			for (Adapter adapter : sections.values()) {
				if (adapter instanceof Filterable)
					((Filterable) adapter).getFilter().filter(constraint, listener);
				else
					done.countDown();
			}
			try {
				// This blocks the filter's worker thread, not the caller of filter. On
				// interruption the flag is restored and empty results are returned without waiting
				// any further.
				done.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new FilterResults();
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The results carry nothing; the redraw reads the children's counts and items, which
			// are already filtered.
			notifyDataSetChanged();
		}
	}
}
