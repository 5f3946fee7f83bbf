/*
 * A wheel row for a cooking time with a value label and a unit label, and no icon. drawChild finds
 * where the parent's central band, one row tall, crosses the row and draws each child twice.
 * Outside the band the child gets the normal colour and separators; inside, the selected colour
 * with both separators hidden. Afterwards the normal colour comes back, and showTopSep's stored
 * choice decides whether the top separator is restored.
 */
package com.quavivia.ipasta.wheel;

import android.content.Context;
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

public class TempoView extends LinearLayout{

	private int textColorNormal = Color.BLACK;
	private int textColorSelected = Color.WHITE;
	
	private boolean showTop = false;
	
	private TextView tvValue = null;
	private TextView tvMeasure = null;
	private ImageView ivSep = null;
	private ImageView ivSepTop = null;
	
	public TempoView(Context context) {
		super(context);
		init(context);
	}

	public TempoView(Context context, AttributeSet attr)
	{
		super(context, attr);
		init(context);
	}
	
	/**
	 * Inflates the row layout into this view; the resource colour replaces the BLACK default for
	 * both labels, the value gets the medium font and the unit the heavy one.
	 */
	private void init(Context context)
	{
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    li.inflate(R.layout.tempi_row, this);
	    
	    textColorNormal = context.getResources().getColor(R.color.blu_scuro_rotellone);
	    
	    tvValue = (TextView)findViewById(R.id.tempi_row_label1);
	    tvMeasure = (TextView)findViewById(R.id.tempi_row_label2);
	    ivSep = (ImageView) findViewById(R.id.tempi_row_sep);
	    ivSepTop = (ImageView) findViewById(R.id.tempi_row_sep_top);
	    
	    tvValue.setTypeface(IPastaCommons.getCommons().getMediumFont());
	    tvMeasure.setTypeface(IPastaCommons.getCommons().getHeavyFont());
	    tvValue.setTextColor(textColorNormal);
		tvMeasure.setTextColor(textColorNormal);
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
		
		int offset = this.getHeight() / 2;
		int h = vg.getHeight() / 2;
		
		// The band spans h - offset to h + offset in parent coordinates. A parent 400 high and a
		// row 80 high give 160 to 240, so a row spanning 200 to 280 overlaps it and one spanning
		// 250 to 330 does not.
		if (this.getBottom() >= (h - offset) && this.getTop() <= (h + offset)) {
			
			Rect clip, clipCenter;
			if (this.getTop() < (h - offset)) { // se si trova nella parte alta del ViewGroup
				
				// A row at top 150, above 160, gets h1 = 10, so 0 to 10 stays normal and 10 down
				// is selected.
				int h1 = h - offset - this.getTop();
				clip = new Rect(0, 0, this.getWidth(), 0 + h1);
				clipCenter = new Rect(0, h1, this.getWidth(), this.getBottom());
			}
			else {  // se si trova nella parte bassa
				// A row at top 200 gets h1 = 240 - 200 = 40, so 0 to 40 is selected and 40 down is
				// normal.
				int h1 = h + offset - this.getTop();
				clipCenter = new Rect(0 ,0, this.getWidth(), h1);
				clip = new Rect(0, h1, this.getWidth(), this.getBottom());
			}
			
			// Each pass draws only its own rectangle, inside the clip the row is given.
			canvas.save();
			canvas.clipRect(clip);
			
			super.drawChild(canvas, child, drawingTime);
			canvas.restore();

			// drawChild runs once per child, so both labels switch only between that child's two
			// passes.
			tvValue.setTextColor(textColorSelected);
			tvMeasure.setTextColor(textColorSelected);
			ivSep.setVisibility(View.INVISIBLE);
			ivSepTop.setVisibility(View.INVISIBLE);
			
			canvas.save();
			canvas.clipRect(clipCenter);
			super.drawChild(canvas, child, drawingTime);
			canvas.restore();

			//rimetto le impostazioni originali alle viste
			//per la cella selezionata
			tvValue.setTextColor(textColorNormal);
			tvMeasure.setTextColor(textColorNormal);
			ivSep.setVisibility(View.VISIBLE);
			ivSepTop.setVisibility(showTop ? View.VISIBLE : View.INVISIBLE);
			
		} 
		else {
			
			// A row wholly outside the band gets a single normal pass.
			super.drawChild(canvas, child, drawingTime);

		}
		
		
		// Reports true whatever the framework's drawChild returned.
		return true;
	}
	
	public void setValue(String value)
	{
		// Shown exactly as given; the adapter upper-cases only the measure.
		tvValue.setText(value);
	}
	
	public void setMeasure(String measure)
	{
		tvMeasure.setText(measure);
	}
}
