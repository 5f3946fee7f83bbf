/*
 * Array adapter over pastas whose filter keeps those whose name contains the typed text, ignoring
 * case. items holds an untouched copy of the starting list. publishResults empties the adapter and
 * refills it from the result, which edits the list passed to the constructor.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.quavivia.model.data.Pasta;

import java.util.ArrayList;

/**
 * Adapter delle paste con filtro sul nome
 * 
 */
public class PastaListAdapter extends ArrayAdapter<Pasta>
{
    /**
     * Starts as the very list given to the constructor. After each filter it holds the last
     * result.
     */
    public ArrayList<Pasta> filtered;
    public ArrayList<Pasta> items;
    private Filter filter;
    
    public PastaListAdapter(Context context, int textViewResourceId, ArrayList<Pasta> items)
    {
        super(context, textViewResourceId, items);
        this.filtered = items;
        this.items = new ArrayList<Pasta>(filtered);
        this.filter = new StringFilter();
    }
    
    @Override
    public Filter getFilter()
    {
        if ( filter == null )
        {
            filter = new StringFilter();
        }
        
        return filter;
    }
    
    public class StringFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults result = new FilterResults();
            
            // Null or empty text returns the full copy, which is how clearing the filter brings
            // back every row.
            if ( constraint == null || constraint.toString().length() == 0 )
            {
                synchronized ( this )
                {
                    result.values = items;
                    result.count = items.size();
                }
            }
            else
            {
                // Keep the pastas whose name contains the constraint.
                String s = constraint.toString().toLowerCase();
                
                ArrayList<Pasta> filtered = new ArrayList<Pasta>();
                ArrayList<Pasta> lItems = new ArrayList<Pasta>();
                
                // performFiltering runs off the UI thread, so items is copied under this lock and
                // the loop works on the copy.
                synchronized ( this )
                {
                    lItems.addAll(items);
                }
                
                int l = lItems.size();
                for ( int i = 0; i < l; i++ )
                {
                    Pasta p = lItems.get(i);
                    if ( p.nome.toLowerCase().contains(s) )
                    {
                        filtered.add(p);
                    }
                }
                
                result.count = filtered.size();
                result.values = filtered;
            }
            
            return result;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the UI thread with the result of performFiltering. Clearing and adding
            // rewrite the backing list in place instead of replacing it.
            filtered = (ArrayList<Pasta>) results.values;
            notifyDataSetChanged();
            clear();
            int l = filtered.size();
            for ( int i = 0; i < l; i++ )
                add(filtered.get(i));
            notifyDataSetInvalidated();
        }
    }
}
