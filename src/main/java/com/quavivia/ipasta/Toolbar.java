/*
 * Shows a horizontal tab bar that inflates four tab buttons, marks one as current and opens the
 * matching activity when another tab is tapped. The current tab is shown selected and made
 * non-clickable, first from the tab_id XML attribute in the constructor and later through
 * setCurrentSelection. After each launch the optional delegate is told which application path was
 * chosen, which TimerActivity uses to stop its countdown. getId and setId keep the bar's own id in
 * a field that starts as FAKE_ID.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class Toolbar extends LinearLayout {
	/**
	 * Optional listener; every tab handler checks it for null before calling it.
	 */
	private IToolbarDelegate del;
	
	Button tab1 = null;
	Button tab2 = null;
	Button tab6 = null;
	Button tab7 = null;
	
	/**
	 * Read and written through the overridden getId and setId instead of the view's own id.
	 */
	int id = Constants.FAKE_ID; 

	/**
	 * Inflates nothing, so the four tab fields stay null with this constructor.
	 */
	public Toolbar(Context context) {
		super(context);
	}
	
	
	public Toolbar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		this.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.toolbar, this);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
		// The tab_id attribute names the preselected tab's id. It is resolved by name in the
		// com.quavivia.ipasta package, and no tab is marked when no button has that id.
		String option = typedArray.getString(R.styleable.Toolbar_tab_id);
		
		String resourceId = "com.quavivia.ipasta:id/" + option;
		int optionId = getResources().getIdentifier(resourceId, null, null);
		
		Button currentOption = (Button)this.findViewById(optionId);
		if (currentOption != null) {
			currentOption.setSelected(true);
			currentOption.requestFocus(optionId);
			
			// A non-clickable current tab cannot relaunch the activity it already stands for.
			currentOption.setFocusable(false);
			currentOption.setClickable(false);
		}
		
		this.tab1 = (Button)this.findViewById(R.id.tab1);
		this.tab2 = (Button)this.findViewById(R.id.tab2);
		this.tab6 = (Button)this.findViewById(R.id.tab6);
		this.tab7 = (Button)this.findViewById(R.id.tab7);
		
		this.tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The activity is started before the delegate hears of the switch, and the same
				// order holds for all four tabs.
				Intent intent = new Intent(context, SupermercatoActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_SUPERMERCATO);
				context.startActivity(intent);
				
				if (Toolbar.this.del != null) {
					Toolbar.this.del.switchedToApplicationPath(Constants.KAPPLICATION_PATH_SUPERMERCATO);
				}
			}
		});
		
		this.tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, FornelliActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_FORNELLI);
				context.startActivity(intent);
				
				if (Toolbar.this.del != null) {
					Toolbar.this.del.switchedToApplicationPath(Constants.KAPPLICATION_PATH_FORNELLI);
				}
			}
		});
		
		this.tab6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, RecipeListGeoLocActivity.class);
				intent.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_REGIONAL);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_REGIONALE);
				context.startActivity(intent);
				
				if (Toolbar.this.del != null) {
					Toolbar.this.del.switchedToApplicationPath(Constants.KAPPLICATION_PATH_REGIONALE);
				}
			}
		});
		
		this.tab7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, AltriStrumentiActivity.class);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI);
				context.startActivity(intent);

				if (Toolbar.this.del != null) {
					Toolbar.this.del.switchedToApplicationPath(Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI);
				}
			}
		});		
	}
	
	public void setDelegate(IToolbarDelegate del) {
		this.del = del;
	}
		
	public IToolbarDelegate getDelegate() {
		return this.del;
	}


	/**
	 * Changes only focus and clickability, not selection; passing true also makes the current tab
	 * tappable again.
	 */
	public void enableAllButtons(boolean enabled) {
		this.tab1.setFocusable(enabled);
		this.tab1.setClickable(enabled);
		
		this.tab2.setFocusable(enabled);
		this.tab2.setClickable(enabled);
		
		this.tab6.setFocusable(enabled);
		this.tab6.setClickable(enabled);
			
		this.tab7.setFocusable(enabled);
		this.tab7.setClickable(enabled);
		
	}
	public void setCurrentSelection(int id) {
		// FAKE_ID means no current tab, so all four become unselected and clickable.
		if (Constants.FAKE_ID == id) {
			this.tab1.setSelected(false);
			this.tab1.setFocusable(true);
			this.tab1.setClickable(true);
			
			this.tab2.setSelected(false);
			this.tab2.setFocusable(true);
			this.tab2.setClickable(true);
			
			this.tab6.setSelected(false);
			this.tab6.setFocusable(true);
			this.tab6.setClickable(true);
				
			this.tab7.setSelected(false);
			this.tab7.setFocusable(true);
			this.tab7.setClickable(true);
			
		} else {
			// An id matching none of the buttons leaves currentOption null, and then every tab is
			// reset below.
			Button currentOption = (Button)this.findViewById(id);
			if (currentOption != null) {
				currentOption.setSelected(true);
				currentOption.requestFocus(id);
				
				currentOption.setFocusable(false);
				currentOption.setClickable(false);
			}
		
			// Compared by reference, so only the button found above keeps its selected state.
			if (this.tab1 != currentOption) {
				this.tab1.setSelected(false);
				this.tab1.setFocusable(true);
				this.tab1.setClickable(true);
			}
			
			if (this.tab2 != currentOption) {
				this.tab2.setSelected(false);
				this.tab2.setFocusable(true);
				this.tab2.setClickable(true);
			}
			
			if (this.tab6 != currentOption) {
				this.tab6.setSelected(false);
				this.tab6.setFocusable(true);
				this.tab6.setClickable(true);
			}
			
			if (this.tab7 != currentOption) {
				this.tab7.setSelected(false);
				this.tab7.setFocusable(true);
				this.tab7.setClickable(true);
			}
		}
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public void setId(int id) {
		this.id = id;
	}
	
	
}
