/*
 * Shows a recipe's step strings in a list, inflating each row itself so that a new row gets the
 * shared medium font before its text is set.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavivia.model.data.Ricetta;

/**
 * The steps of a recipe, one row each (layout passoitem).
 */
public class PassiListAdapter extends ArrayAdapter<String> {

	public PassiListAdapter(Context context, Ricetta ricetta) {
		super(context, R.layout.passoitem, R.id.TextViewPassoDesc, ricetta.passi);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Only freshly inflated rows get the typeface; recycled rows already carry it, so for them
		// only the text is reset.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.passoitem, parent, false);
			((TextView) row.findViewById(R.id.TextViewPassoDesc))
					.setTypeface(IPastaCommons.getCommons().getMediumFont());
		}
		((TextView) row.findViewById(R.id.TextViewPassoDesc)).setText(getItem(position));
		return row;
	}
}
