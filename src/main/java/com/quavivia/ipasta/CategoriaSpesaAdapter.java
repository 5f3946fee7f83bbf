/*
 * Feeds a list of shopping-list categories to an Android list view, with filtering, checked
 * rendering and click navigation. The constructor stores the full category list and uses the same
 * list as the displayed one. CategoriaFilter rebuilds the displayed list from the full one,
 * leaving out eliminated categories. getCount, getItem and getView all read the displayed list. In
 * each row, an optional CheckedCondition decides whether checkable children are checked and struck
 * through. The name view carries its row position, so the click listener can find the clicked
 * category.
 */
package com.quavivia.ipasta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.quavivia.ipasta.ListaCategorieActivity.CategoriaSpesa;

import java.util.ArrayList;

public class CategoriaSpesaAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private final int mTextViewNomeResourceId;
    private int mCellResourceId;
    /**
     * When null, every row is drawn unchecked and without strikethrough.
     */
    private CheckedCondition<CategoriaSpesa> mCategoriaCheckedCondition;
    /**
     * Replacing it with the setter only affects rows bound after the change, because getView
     * attaches it to each name view.
     */
    private OnClickListener nomeCategoriaClickListener;

    private ArrayList<CategoriaSpesa> mAllCategorie; // the list containing all categorie no matter what
    private ArrayList<CategoriaSpesa> mDisplayedCategorie; // the list containing all categorie shown (different from mAllCategorie because of filtering)

    private CategoriaFilter mFilter;

    public CategoriaSpesaAdapter(final Context context, int cellResourceId, int textViewNomeResourceId,
                                 ArrayList<CategoriaSpesa> categorie) {
        mTextViewNomeResourceId = textViewNomeResourceId;
        mCellResourceId = cellResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mAllCategorie = categorie;
        // Both fields start as the same list object, so until a filter result is published the
        // adapter shows every category, eliminated ones included.
        mDisplayedCategorie = categorie;
        mFilter = new CategoriaFilter();
        nomeCategoriaClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The position stored by getView indexes the displayed list, so the clicked item
                // is the one currently shown in that row, even after filtering.
                int itemPosition = (Integer) v.getTag(R.id.itemPosition);
                CategoriaSpesa categoriaClicked = getItem(itemPosition);

                Intent intent = new Intent(context,
                        IngredientiCategoriaActivity.class);
                // Passes the lista-spesa path and the category name, which the started activity
                // reads under these keys.
                intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
                intent.putExtra(Constants.KID_CATEGORIA_LISTA_SPESA_KEY, categoriaClicked.categoria);
                context.startActivity(intent);

            }
        };
    }

    public void setCheckedCondition(CheckedCondition<CategoriaSpesa> checkedCondition) {
        mCategoriaCheckedCondition = checkedCondition;
    }

    public void setNomeCategoriaClickListener(OnClickListener listener) {
    	this.nomeCategoriaClickListener = listener;
    }
    
    public int initCategorieDaEliminare() {
        return 0;
    }

    /** Marks as eliminated every categoria flagged for deletion */
    public void removeCategorieDaEliminare() {
        // The eliminated flag is overwritten, not only set. A category whose delete flag is false
        // becomes un-eliminated again. The displayed list changes only after the filter runs
        // again.
        for (CategoriaSpesa categoria: mAllCategorie) {
            categoria.setEliminato(categoria.isDaEliminare());
        }
    }

    public ArrayList<CategoriaSpesa> getAllCategorieList() {
        return mAllCategorie;
    }

    public void setCellResourceId(int resourceId) {
        mCellResourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            // A new row is inflated only when the list view offers no recycled one. Recycled rows
            // keep old state, which is why checked state and paint flags are reset below on every
            // call.
            row = mInflater.inflate(mCellResourceId, null);
        }

        final CategoriaSpesa categoriaSpesa = getItem(position);

		if (row instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) row;
			int childCount = viewGroup.getChildCount();
			// This is computed once per row and applied to every direct child. Nested children are
			// not visited.
			boolean conditionVerified = mCategoriaCheckedCondition != null
					&& mCategoriaCheckedCondition.isCheckedConditionVerified(categoriaSpesa);
			
			for (int i=0; i<childCount; i++) {
				View v = viewGroup.getChildAt(i);

				if (v instanceof Checkable) {
					((Checkable) v).setChecked(conditionVerified);
				}

				if (v instanceof CheckedTextView) {
					CheckedTextView cv = ((CheckedTextView)v);
					
					// The strike flag is added when checked and cleared otherwise. Example: with
					// the flag set and the condition false, ANDing with its complement removes
					// just that bit and leaves other paint flags intact.
					cv.setPaintFlags( conditionVerified
							? cv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
							: cv.getPaintFlags() &~ Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}
		}

        CheckedTextView categoriaTextView = (CheckedTextView)row.findViewById(mTextViewNomeResourceId);
        if (categoriaTextView != null) {
        	categoriaTextView.setText(categoriaSpesa.categoria);
            categoriaTextView.setTypeface(IPastaCommons.getCommons().getMediumFont());
            categoriaTextView.setTag(R.id.itemPosition, position);
            categoriaTextView.setOnClickListener(nomeCategoriaClickListener);
        }
			
		return row;
    }

    /** This class tell the adapter how to show an item as being checked */
    static abstract class CheckedCondition<T> {
        /**
         * Shows a category as checked exactly when it is flagged for deletion.
         */
        public static CheckedCondition<CategoriaSpesa> CATEGORIA_DA_ELIMINARE_CONDITION = new CheckedCondition<CategoriaSpesa>() {

            @Override
            public boolean isCheckedConditionVerified(CategoriaSpesa categoria) {
                return categoria.isDaEliminare();
            }
        };

        abstract public boolean isCheckedConditionVerified(T categoria);
        
    }

    public class CategoriaFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<CategoriaSpesa> filteredList = new ArrayList<CategoriaSpesa>();

            // This locks the filter object, not the adapter. The constraint is ignored: every
            // non-eliminated category passes, in original order.
            synchronized (this) {

                for (CategoriaSpesa cat : mAllCategorie) {
                    if (!cat.isEliminato()) {
                        filteredList.add(cat);
                    }
                }
            }
            results.count = filteredList.size();
            results.values = filteredList;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only swaps the list reference; getCount and getItem read the new list from then on.
            mDisplayedCategorie = (ArrayList<CategoriaSpesa>)results.values;
        }
    }

    @Override
    public int getCount() {
        return mDisplayedCategorie.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position in the displayed list, so it is not stable when filtering
        // changes that list.
        return position;
    }

    @Override
    public CategoriaSpesa getItem(int position) {
        return mDisplayedCategorie.get(position);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

}
