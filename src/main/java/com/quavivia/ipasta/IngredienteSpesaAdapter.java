/*
 * Feeds shopping list items to an Android list view, keeping the full item list and a separately
 * displayed subset. IngredienteCheckedFilter rebuilds the subset from the full list, leaving out
 * hidden items and, if a purchase state is set, items in the other state, then sorts by name.
 * getView fills each row's name and amount, checks its Checkable children when the chosen
 * CheckedCondition holds, and can open EditIngredienteActivity when a name is tapped. The deletion
 * helpers only change item flags, so the displayed subset reflects them only after the filter runs
 * again.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;

public class IngredienteSpesaAdapter extends BaseAdapter implements Filterable {

    /**
     * getView attaches the name click listener only to a name view whose plain tag equals this
     * value, so a cell layout enables name taps through its tag.
     */
    private final String EDIT_MODE_TAG_VALUE = "editMode";

    /**
     * Predicate choosing which items show as checked; the three instances test purchased, marked
     * for deletion and marked for moving.
     */
    static abstract class CheckedCondition<T> {

        public static CheckedCondition<IngredienteSpesa> INGREDIENTE_ACQUISTATO_CONDITION =
                new CheckedCondition<IngredienteSpesa> () {

                    @Override
                    public boolean isCheckedConditionVerified(IngredienteSpesa ingrediente) {
                        return ingrediente.isAcquistato();
                    }
                };

        public static CheckedCondition<IngredienteSpesa> INGREDIENTE_DA_ELIMINARE_CONDITION =
                new CheckedCondition<IngredienteSpesa>() {

                    @Override
                    public boolean isCheckedConditionVerified(IngredienteSpesa ingrediente) {
                        return ingrediente.isDaEliminare();
                    }
                };

        public static CheckedCondition<IngredienteSpesa> INGREDIENTE_DA_SPOSTARE_CONDITION =
                new CheckedCondition<IngredienteSpesa>() {

                    @Override
                    public boolean isCheckedConditionVerified(IngredienteSpesa ingrediente) {
                        return ingrediente.isDaSpostare();
                    }
                };

        public abstract boolean isCheckedConditionVerified(T item);

    }

    private Context mContext;

    private IngredienteCheckedFilter mFilter;

    /**
     * Source list handed to the constructor; the flag helpers and the filter read it.
     */
    private ArrayList<IngredienteSpesa> mAllIngredienti;
    /**
     * List behind getCount, getItem and getView; it is the same list as mAllIngredienti until the
     * first filter result replaces it.
     */
    private ArrayList<IngredienteSpesa> mDisplayedIngredienti;

    private final int mTextViewNomeResourceId;
    private final int mTextViewQuantitaResourceId;
    private int mCellResourceId;
    private LayoutInflater mInflater;
    private boolean mStrikeCheckedText = true;

    /**
     * When null, no row is checked or struck through.
     */
    private CheckedCondition<IngredienteSpesa> mIngredienteCheckedCondition;

    private View.OnClickListener nomeIngredienteClickListener;

    /**
     * Keeps the caller's list itself as both lists, so items flagged as eliminated still show
     * until a filter pass runs.
     */
    public IngredienteSpesaAdapter(Context context, int cellResourceId, int textViewNomeResourceId,
                                   int textViewQuantitaResourceId,
                                   ArrayList<IngredienteSpesa> ingredienti) {
        mTextViewNomeResourceId = textViewNomeResourceId;
        mTextViewQuantitaResourceId = textViewQuantitaResourceId;
        mCellResourceId = cellResourceId;
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplayedIngredienti = ingredienti;
        mAllIngredienti = ingredienti;
        mFilter = new IngredienteCheckedFilter();
    }

    /**
     * Name taps open EditIngredienteActivity on the shopping list path for the tapped item's _id,
     * found in the displayed list through the position tag set in getView.
     */
    public void setModificaIngredienteOnClick () {
        nomeIngredienteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IngredienteSpesa ingredienteClicked =
                        getItem((Integer)v.getTag(R.id.itemPosition));
                Intent intent = new Intent(mContext, EditIngredienteActivity.class);
                intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
                intent.putExtra(Constants.KID_INGREDIENTE_LISTA_SPESA_KEY,
                        ingredienteClicked._id);
                mContext.startActivity(intent);
            }
        };
    }


    /**
     * Name taps open EditIngredienteActivity with the tapped item's name and, when present, its
     * category instead of an id.
     */
    public void setNuovoIngredienteOnClick () {
        nomeIngredienteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IngredienteSpesa ingredienteClicked =
                        getItem((Integer)v.getTag(R.id.itemPosition));
                Intent intent = new Intent(mContext, EditIngredienteActivity.class);
                intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
                intent.putExtra(Constants.KID_NOME_INGREDIENTE_LISTA_SPESA_KEY,
                        ingredienteClicked.nome);
                if(ingredienteClicked.getCategoria() != null)
                    intent.putExtra(Constants.KID_CATEGORIA_LISTA_SPESA_KEY, ingredienteClicked.getCategoria());
                mContext.startActivity(intent);
            }
        };
    }
    /**
     * Read in getView, so it affects rows drawn after the change.
     */
    public void setCheckedCondition(
            CheckedCondition<IngredienteSpesa> checkedCondition) {
        mIngredienteCheckedCondition = checkedCondition;
    }

    public void setNomeIngredienteClickListener(View.OnClickListener listener) {
        nomeIngredienteClickListener = listener;
    }

    // Imposta il flag relativo alla possibilità di eliminare un ingrediente. Per default si può
    // eliminare un ingrediente solo se già acquistato. Restituisce il numero di ingredienti che si
    // può eliminare.
    public int initIngredientiDaEliminare() {
        int countDaEliminare = 0;
        for (IngredienteSpesa ingrediente : mAllIngredienti) {
            // Overwrites any earlier mark, so only purchased items end up marked.
            ingrediente.setDaEliminare(ingrediente.isAcquistato());
            if (ingrediente.isDaEliminare())
                countDaEliminare++;
        }
        return countDaEliminare;
    }

    /**
     * Elimina nominalmente dalla lista tutti gli ingredienti segnati per l'eliminazione. In realtà
     * sono nascosti alla visualizzazione perché sono visualizzati solo gli ingredienti che non sono
     * stati eliminati.
     */
    public void removeIngredientiDaEliminare() {
        for (IngredienteSpesa ingrediente : mAllIngredienti) {
            // Unmarked items get eliminato false, so a later call also shows again items hidden
            // before whose mark was since cleared.
            ingrediente.setEliminato(ingrediente.isDaEliminare());
        }
    }

    /**
     * Riporta visibili tutti gli ingredienti che sono stati rimossi dalla View mediante
     * removeIngredientiDaEliminare
     */
    public void undoIngredientiEliminati() {
        for (IngredienteSpesa ingrediente : mAllIngredienti) {
            ingrediente.setEliminato(false);
        }
    }

    /**
     * Returns the adapter's own list, so changes to it change what the filter sees.
     */
    public ArrayList<IngredienteSpesa> getAllIngredientiList() {
        return mAllIngredienti;
    }

    /**
     * getView compares recycled rows' ids with this value, so changing it makes old rows be
     * inflated again.
     */
    public void setCellResourceId(int resourceId) {
        mCellResourceId = resourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // Se la vista non contiene la CellResource specificata, creane una nuova.
        if(row == null || row.getId() != mCellResourceId) {
            row = mInflater.inflate(mCellResourceId, null);
            // Stamps the row with the layout id so the recycle check above can tell which layout a
            // reused row came from.
            row.setId(mCellResourceId);
        }

        IngredienteSpesa ingredienteSpesa = getItem(position);

        // Only direct children of the row are checked or struck through; nested views keep their
        // state.
        if (row instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) row;
            int childCount = viewGroup.getChildCount();
            boolean conditionVerified = ((mIngredienteCheckedCondition != null) && mIngredienteCheckedCondition.isCheckedConditionVerified(ingredienteSpesa));
            for (int i = 0; i < childCount; i++) {
                View v = viewGroup.getChildAt(i);

                if (v instanceof Checkable) {
                    ((Checkable)v).setChecked(conditionVerified);
                }

                if (mStrikeCheckedText && v instanceof CheckedTextView) {
                    CheckedTextView cv = (CheckedTextView)v;
                    // Setting or clearing the flag each time keeps a recycled row from keeping the
                    // strike of its previous item.
                    cv.setPaintFlags(conditionVerified ?
                            cv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                            : cv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

            }

        }

        CheckedTextView ingredienteTextView = (CheckedTextView)
                row.findViewById(mTextViewNomeResourceId);
        CheckedTextView quantitaTextView = (CheckedTextView)
                row.findViewById(mTextViewQuantitaResourceId);
        if (ingredienteTextView != null) {
            ingredienteTextView.setText(ingredienteSpesa.nome);
            ingredienteTextView.setTypeface(
                    IPastaCommons.getCommons().getMediumFont());
            // The position indexes the displayed list, which is what the click listeners pass to
            // getItem.
            ingredienteTextView.setTag(R.id.itemPosition, Integer.valueOf(position));
            if (EDIT_MODE_TAG_VALUE.equals(ingredienteTextView.getTag())
                    && nomeIngredienteClickListener != null) {
                ingredienteTextView.setOnClickListener(nomeIngredienteClickListener);
            }

        }

        if (quantitaTextView != null) {
            // getQuantitaUnita caches its text, so the amount is formatted once per item.
            quantitaTextView.setText(String.valueOf(ingredienteSpesa.getQuantitaUnita()));
            quantitaTextView.setTypeface(
                    IPastaCommons.getCommons().getMediumFont());
        }

        return(row);

    }

    @Override
    public int getCount() {

        return(mDisplayedIngredienti.size());

    }

    @Override
    public Filter getFilter() {

        return mFilter;

    }

    @Override
    public IngredienteSpesa getItem(int position) {

        return(mDisplayedIngredienti.get(position));

    }

    @Override
    public long getItemId(int position) {

        // Ids are positions in the displayed list, so they change when the filter reorders or
        // drops items.
        return(position);

    }

    /**
     * null shows both states, true only purchased items and false only unpurchased ones; it takes
     * effect on the next filter call.
     */
    public void setCheckedFilterState(Boolean checkedFilterState) {
        mFilter.setCheckedFilterState(checkedFilterState);
    }

    public void setStrikeCheckedText(boolean strikeText) {
        mStrikeCheckedText = strikeText;
    }

    public class IngredienteCheckedFilter extends Filter {

        private Boolean checkedFilterState;

        public void setCheckedFilterState(Boolean checkedFilterState) {
            this.checkedFilterState = checkedFilterState;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<IngredienteSpesa> filteredList = new ArrayList<IngredienteSpesa>();

            // Tiene gli ingredienti non eliminati con lo stato di acquisto richiesto
            synchronized (this) {
                for (IngredienteSpesa ingrediente : mAllIngredienti) {
                    if ( !ingrediente.isEliminato()
                            && (checkedFilterState == null
                                || ingrediente.isAcquistato() == checkedFilterState)) {
                        filteredList.add(ingrediente);
                    }
                }
            }

            // Ordinamento per nome
            Collections.sort(filteredList);

            results.count = filteredList.size();
            results.values = filteredList;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only the displayed list is replaced; mAllIngredienti keeps every item, hidden ones
            // included, for later passes.
            mDisplayedIngredienti = (ArrayList<IngredienteSpesa>) results.values;
            notifyDataSetChanged();

        }

    }

}
