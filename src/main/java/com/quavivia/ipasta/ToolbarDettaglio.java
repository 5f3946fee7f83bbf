/*
 * Horizontal footer bar inflated from a layout. Its left and right arrow buttons ask the detail
 * activity to switch view in that direction, and a send button is shown or hidden by mode. The
 * activity must be given through setActivity before an arrow is clicked, since the listeners call
 * it directly.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ToolbarDettaglio extends LinearLayout {

	private DettaglioRicettaActivity mActivity = null;
	private FooterMode mFooterMode = FooterMode.FOOTER_ARROWS;
	
	
	public ToolbarDettaglio(Context context) {
		super(context);
	}
	
	
	/**
	 * Only this constructor inflates the layout and wires the arrow buttons; the context-only
	 * constructor does neither.
	 */
	public ToolbarDettaglio(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.toolbardettaglio, this);
		
		Button buttonLeft  = (Button) findViewById(R.id.left);
		buttonLeft.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.switchView(Constants.ANIMATION_DIRECTION_LEFT);
			}
		});
		
		Button buttonRight = (Button) findViewById(R.id.right);
		buttonRight.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.switchView(Constants.ANIMATION_DIRECTION_RIGHT);
			}
		});
	}
	
	
	public void setActivity(DettaglioRicettaActivity activity) {
		mActivity = activity;
	}
	
	
	static public enum FooterMode {
		FOOTER_INGREDIENTI,
		FOOTER_ARROWS,
	}
	
	
	/**
	 * Stores the mode and shows the send button only in ingredient mode; INVISIBLE still keeps its
	 * space in the row.
	 */
	public void setFooterMode(FooterMode footerMode) {
		mFooterMode = footerMode;
		
		View buttonInvia = findViewById(R.id.button_invia_lista_spesa);
		
		switch (mFooterMode) {
		case FOOTER_ARROWS:
			buttonInvia.setVisibility(View.INVISIBLE);
			break;

		case FOOTER_INGREDIENTI:
			buttonInvia.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}
}
