/*
 * Interactive dosing circle: dragging sets its radius, and the radius is turned into a pasta
 * weight and a person count drawn inside it. A touch sets the radius to the finger's distance from
 * the center, clamped to a range. Each redraw draws the circle and divider, recomputes weight,
 * count and label from the radius, then draws the text and one figure per person. The center is
 * fixed on the first draw, and touches are measured from it.
 */
package com.quavivia.ipasta.dosaspaghetti;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.R;

public class Circle extends View 
{
    private Paint mPaint = null;
    
	private float r=100.f;
	
	private int maxWidth = 0;
	private int minWidth = 0;
	private int minValue = 0;
	
	private Point center = null; 
	
	private String persone = null;
	private int persons = 0;
	private float weight = 0.f;
	
	private Bitmap omino = null;

	float density = 1.f;
	
	private Typeface avenir65M = null;
	
	public Circle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		density = metrics.density;
		
		avenir65M = IPastaCommons.getCommons().getMediumFont();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE); 
		
		mPaint.setShadowLayer(0.9f, 1.0f, 1.f, 0x60000000);
        mPaint.setColor(0xddffffff);
        
        mPaint.setTypeface(avenir65M);
        mPaint.setTextSize(20*density);
        
        this.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				setR(distance(center, new Point((int) event.getX(), (int)event.getY()) ));
				return true;
			}
		});
        
        omino = BitmapFactory.decodeResource(getResources(), R.drawable.omino);
        
        persone = getResources().getString(R.string.dosaspaghetti_persone);
        
        minWidth = (int) (133.f*density);
        maxWidth = (int) (306.f*density);
        
        // With density 1: minWidth 133, maxWidth 306, and minValue (int)131.67 - 30 = 101.
        minValue = (int) ((minWidth-1.33f*density)/density) - 30;
	}

	public void setR(float _r) {
		
		// Clamps to half the min and max widths, using integer halves: at density 1 the radius
		// stays within 66 to 153.
		r = Math.max(minWidth/2, Math.min(maxWidth/2, _r));
		invalidate();
	}
	
	public float getR() {
		return r;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		drawCerchio(canvas);
		
		drawLine(canvas);
		
		updateValuesByRadius();
		
		drawString(canvas);
		
		drawPersons(canvas);
		
	}
	
	private void drawCerchio(Canvas canvas) 
	{
		// stroke width of the circle
		float w = 8;
		mPaint.setStrokeWidth(w);
        
		if (center == null)
		{
			// Set only once, from the first canvas size, 35 pixels above the middle.
			center = new Point( canvas.getWidth()/2, canvas.getHeight()/2 - 35);
		}
		
		canvas.drawCircle(center.x, center.y, r, mPaint);
		
	}
	
	private void drawString(Canvas canvas) 
	{
		mPaint.setStrokeWidth(0);
		
		// Each string is centered by shifting it left by half its measured width: the count sits
		// above the center, the label on it, and the weight below.
		String num = "x"+persons;
		int numLen = (int) mPaint.measureText(num);
        canvas.drawText(num, center.x - numLen/2, center.y - 18*density, mPaint);
		
		int persLen = (int) mPaint.measureText(persone);
		canvas.drawText(persone, center.x - persLen/2, center.y, mPaint);
		
		String weightString = (int)weight + " g";
		int weightLen = (int) mPaint.measureText(weightString);
        canvas.drawText(weightString, center.x - weightLen/2, center.y + 25*density, mPaint);
		
	}

	private void drawPersons(Canvas canvas) 
	{		
		// The shadow is cleared for the bitmaps and restored afterwards for the text and strokes.
		mPaint.setShadowLayer(0, 1, 1, 0);
        
		for (int i=0; i<persons; i++)
			canvas.drawBitmap(omino, center.x - (13.33f*density)+(i*13.33f*density), center.y - 40*density, mPaint);
		
		mPaint.setShadowLayer(0.9f, 1.0f, 1.f, 0x80000000);
	}

	private void drawLine(Canvas canvas) 
	{
		int persLen = (int) mPaint.measureText(persone);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(center.x - persLen/2, center.y + 5, center.x + persLen/2, center.y + 5, mPaint);
		
	}
	
	private float distance(Point a, Point b) {
		
		float x = a.x - b.x;
		float y = a.y - b.y;
		
		return (float) Math.sqrt(x*x+y*y);
	}

	private void updateValuesByRadius() {
		float width = r/density;
		float area = width*width;
		// Weight grows with the square of the radius in dp. At density 1, r 66 gives
		// 88*4356/(50.5*50.5)/2 ≈ 75 g and one person; r 153 gives about 404 g and (int)3.1+1 = 4
		// persons.
		weight = 88.f*area/((minValue/2.f)*(minValue/2.f))/2.f;
		persons = (int) (weight / 130.f) + 1;
		persone = (persons>1) ? getResources().getString(R.string.dosaspaghetti_persone) : getResources().getString(R.string.dosaspaghetti_persona);
		
		mPaint.setStrokeWidth(2);
	}


	
}
