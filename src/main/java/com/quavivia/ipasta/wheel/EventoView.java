/*
 * A wheel row for an event with a title and an icon, drawn in two clipped passes so that the part
 * inside the parent's central band, one row tall, takes the selected colour and icon and loses its
 * separators. Unlike the other rows it also keeps a selected flag. setSelected switches the title
 * colour and icon outright, and drawChild then leaves that selected style in place after the band
 * pass instead of going back to normal. The icon setters and showTopSep store the state that
 * drawChild restores.
 */
package com.quavivia.ipasta.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.R;

public class EventoView extends LinearLayout {

	private int textColorNormal = Color.WHITE;
	/**
	 * Fixed ARGB colour used both for the band part and for a selected row; the normal colour
	 * stays white, with no resource override.
	 */
	private int textColorSelected = 0xFFF8BF0C;
	
	private boolean showTop = false;
	
	private TextView tvTitolo = null;
	private ImageView ivIcon = null;
	private ImageView ivSep = null;
	private ImageView ivSepTop = null;
	
	/**
	 * Set only by setSelected; drawChild reads it to decide whether the normal colour and icon
	 * come back after the band pass.
	 */
	private boolean _isSelected = false;
	
	private Bitmap normalIcon = null;
	private Bitmap selectedIcon = null;
	
	public EventoView(Context context) {
		super(context);
		init(context);
	}

	public EventoView(Context context, AttributeSet attr)
	{
		super(context, attr);
		init(context);
	}
	
	/**
	 * Inflates the row layout into this view so the lookups below find its children; the top
	 * separator stays hidden until showTopSep asks for it.
	 */
	private void init(Context context)
	{
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    li.inflate(R.layout.eventi_row, this);
	    
	    tvTitolo = (TextView)findViewById(R.id.titolo_evento);
	    ivIcon = (ImageView) findViewById(R.id.ico_evento);
	    ivSep = (ImageView) findViewById(R.id.evento_row_sep);
	    ivSepTop = (ImageView) findViewById(R.id.evento_row_sep_top);
	    
	    tvTitolo.setTypeface(IPastaCommons.getCommons().getMediumFont());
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
		ViewGroup vg = (ViewGroup) this.getParent();
		
		// offset is half the row's height and h is half the parent's, so the band runs from h -
		// offset to h + offset in parent coordinates, the same space as getTop and getBottom.
		int offset = this.getHeight() / 2;
		int h = vg.getHeight() / 2;
		
		if (this.getBottom() >= (h - offset) && this.getTop() <= (h + offset)) {
			
			Rect clip, clipCenter;
			if (this.getTop() < (h - offset)) { // se si trova nella parte alta del ViewGroup
				
				// With a parent 300 high and a row 60 high the band is 120 to 180; a row at top
				// 100 gets h1 = 20, normal above and selected from 20 down.
				int h1 = h - offset - this.getTop();
				clip = new Rect(0, 0, this.getWidth(), 0 + h1);
				clipCenter = new Rect(0, h1, this.getWidth(), this.getBottom());
			}
			else {  // se si trova nella parte bassa
				// A row at top 140 gets h1 = 180 - 140 = 40: selected from 0 to 40, normal below.
				int h1 = h + offset - this.getTop();
				clipCenter = new Rect(0 ,0, this.getWidth(), h1);
				clip = new Rect(0, h1, this.getWidth(), this.getBottom());
			}
			
			// Each pass draws only its own rectangle, inside the clip the row is given.
			canvas.save();
			canvas.clipRect(clip);
			
			// This pass uses whatever style is current, so a row marked selected is drawn selected
			// here too.
			super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			
			// The band half is drawn in the selected style; an unselected row gets its normal
			// style back below.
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
			if (_isSelected == false) {
				tvTitolo.setTextColor(textColorNormal);
				ivIcon.setImageBitmap(normalIcon);
			}
			// Separators come back whether or not the row is selected; the top one returns only
			// for the row showTopSep marked.
			ivSep.setVisibility(View.VISIBLE);
			ivSepTop.setVisibility(showTop ? View.VISIBLE : View.INVISIBLE);
			
		} 
		else {
			
			// Outside the band the child is drawn once in its current style, normal or selected.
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
		ivIcon.setImageBitmap(normalIcon);
	}

	public void setSelectedIcon(Bitmap icon)
	{
		// Stored only; it is shown by the band pass in drawChild and by setSelected(true).
		selectedIcon = icon;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Kept so that drawChild does not undo this style after its band pass.
		_isSelected = selected;
		
		if (selected) {
			tvTitolo.setTextColor(textColorSelected);
			ivIcon.setImageBitmap(selectedIcon);
		} else {
			tvTitolo.setTextColor(textColorNormal);
			ivIcon.setImageBitmap(normalIcon);
		}

		requestLayout();
	}
	
	
}
