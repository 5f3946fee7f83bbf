package com.quavivia.lab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivia.ipasta.R;

import java.util.ArrayList;

/**
 * Implementazione del page controller con "palline"
 * Questo controllo prende in input i seguenti parametri:
 * icon_off = icona usata per i background delle palline non selezionate
 * icon_on = icona usata per il background della palina selezionata
 * numPages = numero di pagine da gestire 
 * <br><b>NOTA:</b>setSelectedPage utilizza indici ottenuti a partire da 1 e non 0, nel
 * caso in cui questi vadano dall'indice 1 al numero di pallini creati andando a riempire la pallina con icon_on 
 * 
 */
public class PageControlView extends LinearLayout {

	private Context context = null;
	private Drawable iconOn = null, iconOff = null;
	private ArrayList<ImageView> pallinis = null;
	private int numPages = 0;
	private int paddingItem = 5;

	public PageControlView(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * Reads the styleable attributes, with defaults of 4 pages and padding 5. Without attrs
	 * the icons stay null, so no dots are ever built.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PageControlView);
			iconOn = typedArray.getDrawable(R.styleable.PageControlView_iconOn);
			iconOff = typedArray.getDrawable(R.styleable.PageControlView_iconOff);
			numPages = typedArray.getInt(R.styleable.PageControlView_numPages, 4);
			paddingItem = typedArray.getInt(R.styleable.PageControlView_paddingItem, 5);
			typedArray.recycle();
		}
		pallinis = new ArrayList<ImageView>();
		setNumPages(numPages);
		setSelectedPage(1);
	}
	
	public void setNumPages(int numPage) {
		int missing = numPage - pallinis.size();
		ImageView iv;
		// Both icons are required. Without them no dots exist, and setSelectedPage has nothing to
		// update.
		if (iconOff == null || iconOn == null)
			return;
		if (missing > 0) {
			for (int i=0; i<missing; i++) {
				iv = new ImageView(context);
				iv.setImageDrawable(iconOff);
				iv.setPadding(paddingItem, 0, paddingItem, 0);
				pallinis.add(iv);
				this.addView(iv);
			}
		} else {
			// Shrinking removes dots from the front. For example, going from 5 to 3 drops the
			// first two, and survivors keep their current icon.
			for (int i=missing; i<0; i++) {
				iv = pallinis.remove(0);
				this.removeView(iv);
			}
		}
	}
	
	/**
	 * The page number is 1-based. Values outside 1..dot count are ignored.
	 */
	public void setSelectedPage(int numPage) {
		if (numPage > 0 && numPage <= pallinis.size()) {
			if (iconOff == null || iconOn == null)
				return;
			for(int i=0; i<pallinis.size();i++) {
				if (i!=numPage-1)
					pallinis.get(i).setImageDrawable(iconOff);
				else
					pallinis.get(i).setImageDrawable(iconOn);
			}
		}
	}
}
