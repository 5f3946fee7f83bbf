/*
 * A wheel row that shows a difficulty title and icon, and restyles whatever part of itself lies in
 * the parent's central band, a strip one row tall centred in the parent. drawChild finds where
 * that band crosses the row and draws each child twice under two complementary clips. Outside the
 * band the child gets the normal style; inside it gets the selected text colour and icon, with
 * both separators hidden. After the second pass drawChild puts back the stored normal icon and the
 * showTop setting, so the icon setters and showTopSep feed the state it restores.
 */
package com.quavivia.ipasta.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.R;

public class DiffiView extends LinearLayout{

	private int textColorNormal = Color.BLACK;
	private int textColorSelected = Color.WHITE;
	
	/**
	 * Remembered so drawChild can bring the top separator back after hiding it for the band pass.
	 */
	private boolean showTop = false;
	
	private TextView tvTitolo = null;
	private ImageView ivIcon = null;
	private ImageView ivSep = null;
	private ImageView ivSepTop = null;
	
	private Bitmap normalIcon = null;
	/**
	 * Never set on the ImageView here; it appears only while drawing the part of the row inside
	 * the central band.
	 */
	private Bitmap selectedIcon = null;
	
	private Typeface avenir85H = null;
	
	public DiffiView(Context context) {
		super(context);
		init(context);
	}

	public DiffiView(Context context, AttributeSet attr)
	{
		super(context, attr);
		init(context);
	}
	
	/**
	 * Inflates the row layout with this view as its root, so the lookups below find its children;
	 * the resource colour replaces the BLACK default, and the top separator stays hidden until
	 * showTopSep asks for it.
	 */
	private void init(Context context)
	{
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    li.inflate(R.layout.difficolta_row, this);
	    
	    textColorNormal = context.getResources().getColor(R.color.blu_scuro_rotellone);
	    
	    avenir85H = IPastaCommons.getCommons().getHeavyFont();
	    
	    tvTitolo = (TextView)findViewById(R.id.diffi_row_label);
	    ivIcon = (ImageView) findViewById(R.id.diffi_row_icon);
	    ivSep = (ImageView) findViewById(R.id.diffi_row_sep);
	    ivSepTop = (ImageView) findViewById(R.id.diffi_row_sep_top);
	    
	    tvTitolo.setTypeface(avenir85H);
	    tvTitolo.setTextColor(textColorNormal);
	    ivSepTop.setVisibility(View.INVISIBLE);
	}
	
	public void showTopSep(boolean show)
	{
		showTop = show;
		ivSepTop.setVisibility(showTop ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child,
			long drawingTime) 
	{
		// getTop and getBottom are relative to this parent, and the band is centred in the
		// parent's height; the cast needs the parent to be a ViewGroup.
		ViewGroup vg = (ViewGroup) this.getParent();
		
		int offset = this.getHeight() / 2;
		int h = vg.getHeight() / 2;
		
		// True when the row overlaps the band from h - offset to h + offset. For example, a parent
		// 300 high and a row 60 high give h 150, offset 30 and a band from 120 to 180.
		if (this.getBottom() >= (h - offset) && this.getTop() <= (h + offset)) {
			
			Rect clip, clipCenter;
			if (this.getTop() < (h - offset)) { // se si trova nella parte alta del ViewGroup
				
				// h1 is the band's top edge in row coordinates: a row at top 100 gives h1 = 120 -
				// 100 = 20, so rows 0 to 20 stay normal and 20 down is selected.
				int h1 = h - offset - this.getTop();
				clip = new Rect(0, 0, this.getWidth(), 0 + h1);
				clipCenter = new Rect(0, h1, this.getWidth(), this.getBottom());
			}
			else {  // se si trova nella parte bassa
				// h1 is the band's bottom edge in row coordinates: a row at top 140 gives h1 = 180
				// - 140 = 40, so 0 to 40 is selected and 40 down is normal.
				int h1 = h + offset - this.getTop();
				clipCenter = new Rect(0 ,0, this.getWidth(), h1);
				clip = new Rect(0, h1, this.getWidth(), this.getBottom());
			}
			
			// Each pass draws only its own rectangle, inside the clip the row is given.
			canvas.save();
			canvas.clipRect(clip);
			
			super.drawChild(canvas, child, drawingTime);
			canvas.restore();

			// drawChild runs once per child, so the style switches between this child's two passes
			// rather than once for the whole row.
			tvTitolo.setTextColor(textColorSelected);
			ivIcon.setImageBitmap(selectedIcon);
			ivSep.setVisibility(View.INVISIBLE);
			ivSepTop.setVisibility(View.INVISIBLE);
			
			canvas.save();
			canvas.clipRect(clipCenter);
			super.drawChild(canvas, child, drawingTime);
			canvas.restore();

			//rimetto le impostazioni originali alle viste
			//per la cella selezionata
			tvTitolo.setTextColor(textColorNormal);
			ivIcon.setImageBitmap(normalIcon);
			ivSep.setVisibility(View.VISIBLE);
			ivSepTop.setVisibility(showTop ? View.VISIBLE : View.INVISIBLE);
			
		} 
		else {
			
			// A row wholly outside the band is drawn once in its normal style.
			super.drawChild(canvas, child, drawingTime);

		}
		
		
		return true;
	}
	
	public void setTitolo(String titolo)
	{
		// The title is shown upper-cased; a null title throws.
		tvTitolo.setText(titolo.toUpperCase());
	}
	
	public void setNormalIcon(Bitmap icon)
	{
		normalIcon = icon;
		// Shown at once, and put back by drawChild after every band pass.
		ivIcon.setImageBitmap(normalIcon);
	}

	public void setSelectedIcon(Bitmap icon)
	{
		selectedIcon = icon;
	}
}
