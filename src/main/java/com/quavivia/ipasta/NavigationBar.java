/*
 * Horizontal bar, inflated from the navigation layout, with three buttons: back forwards to the
 * activity given to setDelegate, home reopens HomeActivity, and the favorites button collects the
 * saved recipe ids for the current language and opens RecipeListPreferitiActivity in favorite
 * mode. setDelegate must be called before back is tapped, because that click calls goBack on the
 * stored activity.
 */
package com.quavivia.ipasta;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.Map;

/**
 * Utility class to handle navigation bar.
 * 
 * use {@link #setDelegate(IPastaActivity)} to allow navigation buttons treats Back events properly.
 * 
 *
 */
public class NavigationBar extends LinearLayout{
	
	
	IPastaActivity mActivity = null;
	Button back = null;
	Button home = null;
	Button preferiti = null;

	/**
	 * Evaluated once for each bar, so favorites are kept in one preferences file per device
	 * language, for example the favorites key followed by "_it" when the language is Italian. A
	 * language change affects only bars built after it.
	 */
	private final String mSharedPreferencesKey = Constants.kFavoriteRecipesKey + "_"+Locale.getDefault().getLanguage();
	
	public NavigationBar(Context context) {
		super(context);
	}
	public NavigationBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.navigation, this);
		
		back = (Button) findViewById(R.id.ButtonBack);
		home = (Button) findViewById(R.id.ButtonHome);
		preferiti  = (Button) findViewById(R.id.NavButtonPreferiti);
		
		back.setGravity(Gravity.LEFT);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mActivity.goBack();								
			}
		});
		
		home.setGravity(Gravity.RIGHT);
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeActivity.class);
				// CLEAR_TOP finishes any activities above an existing HomeActivity in the task
				// instead of stacking another copy on top of them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			}
		});
		
		preferiti.setSelected(false);
		preferiti.setFocusable(true);
		preferiti.setClickable(true);
		preferiti.setGravity(Gravity.RIGHT);
		preferiti.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = context.getSharedPreferences(mSharedPreferencesKey, Context.MODE_PRIVATE);
				Map<String,?> map = settings.getAll();
				// Each stored value is read as a string and used as a recipe id. The ids follow
				// the map's key iteration order, and an empty file yields an empty array.
				String[] idRicette= new String[map.size()];
				int index =0;
				for(String key:map.keySet()) {
					String ricetta = settings.getString(key, "");
					idRicette[index]=ricetta;
					index++;
				}
				Intent i = new Intent(context,RecipeListPreferitiActivity.class);
				i.putExtra(Constants.KRECIPE_LIST_IDS_KEY, idRicette);
				i.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_FAVORITE);
				context.startActivity(i);				
			}
		});
	}
	
	
	/**
	 * Informs navigation bar about the Activity instance that handles Back events
	 *
	 * @param activity - activity instance
	 */
	public void setDelegate(IPastaActivity activity) {
		mActivity = activity;
	}

	
	
	/**
	 * Changes only focusability and clickability. The listeners stay attached, so enabling the
	 * buttons again restores the same behavior.
	 */
	public void enableAllButtons(boolean enable){
		preferiti.setFocusable(enable);
		preferiti.setClickable(enable);
		home.setFocusable(enable);
		home.setClickable(enable);
		back.setFocusable(enable);
		back.setClickable(enable);
	}
	
}
