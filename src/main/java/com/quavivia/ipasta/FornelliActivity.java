/*
 * Shows the pasta lines from the shared LineaDiPastaModel as a swipeable gallery of images, and
 * opens PastaListActivity for the line the user taps. onCreate loads the lines once into linee and
 * fills the gallery through an adapter that draws each line's image from an ImageAssetsCache. It
 * then sets the page indicator and the claim text size for the current item. The gallery calls
 * back through the delegate methods: onTouchDown fades the claim out, and onTouchUp moves the
 * indicator, resizes the claim for the new line and fades it back in. Gallery positions index
 * linee directly, so both keep one order.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.ipasta.PastaFamilyGallery.IPastaFamilyGalleryDelegate;
import com.quavivia.ipasta.PastaFamilyGallery.PastaFamilyGallery;
import com.quavivia.ipasta.PastaFamilyGallery.PastaFamilyImageAdapter;
import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.lab.PageControlView;
import com.quavivia.model.LineaDiPastaModel;
import com.quavivia.model.data.LineaDiPasta;

public class FornelliActivity extends IPastaActivity implements IPastaFamilyGalleryDelegate {
	
    private PageControlView mPageControl = null;
    private TextView mTextViewClaim = null;
    private TextView mTextViewScegli_linea = null;
    private PastaFamilyGallery mPastaGallery = null;
    
	private ImageAssetsCache cache = null;
	/**
	 * Lines in model order; gallery position n both shows and opens linee[n].
	 */
	private LineaDiPasta[] linee = null;

	private Typeface avenir65M = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fornelli);
		
        // The font comes from the shared commons, which IPastaActivity.onCreate creates, so the
        // super.onCreate call above must come first.
        avenir65M = IPastaCommons.getCommons().getMediumFont();
        
        cache = new ImageAssetsCache(this);
        
        LineaDiPastaModel model = IPastaCommons.getCommons().getLineaDiPastaModel(); 
        linee = model.getLinee();
        
        mPageControl = (PageControlView) findViewById(R.id.page_control);
        mTextViewClaim = (TextView) findViewById(R.id.TextViewClaim);
        mTextViewScegli_linea = (TextView) findViewById(R.id.TextViewScegliLinea);
        mPastaGallery = (PastaFamilyGallery) findViewById(R.id.gallery_fornelli);
        mTextViewClaim.setTypeface(avenir65M);
        mTextViewScegli_linea.setTypeface(avenir65M);
        // Setta lo spazio tra un elemento della gallery ed un altro. 
		int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
        // Spacing is the screen width minus 148 pixels. On a 480-pixel-wide screen, for example,
        // items sit 332 pixels apart.
        mPastaGallery.setSpacing(screenwidth - 148);
        mPastaGallery.setDelegate(this);
        
	    mPastaGallery.setAdapter(new PastaFamilyImageAdapter(this) {
	    	
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	// A recycled view is reused as the ImageView it was built as; a new one is created
	        	// only when none is passed in.
	        	ImageView i = (ImageView)convertView;
	            if (i==null) {
	            	i = new ImageView(mContext);
	            } 
	        	// The cache key is "linee_" followed by the line's image name. The position must
	        	// be a valid index into linee, so the adapter's positions must stay within the
	        	// array.
	        	i.setImageBitmap(cache.getItem("linee_"+linee[position].image));
	            i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	            return i;
	        }
	    	
	    });
	    mPastaGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
	    // Handler degli eventi click sugli oggetti della galleria. 
	    mPastaGallery.setOnItemClickListener(new OnItemClickListener() {
	           public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	   LineaDiPasta ldp = linee[position];
	        	   Intent iPastaListAct = new Intent(FornelliActivity.this, PastaListActivity.class);
	        	   // The list screen receives the chosen line's id together with the FORNELLI path
	        	   // value, which is what IPastaActivity.setContentView reads to select the
	        	   // toolbar tab.
	        	   iPastaListAct.putExtra(Constants.KID_LINEA_KEY, ldp.idLinea);
	        	   iPastaListAct.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_FORNELLI);
	        	   startActivity(iPastaListAct);
	            }
	    });
        
        mPageControl.setNumPages(linee.length);
        // The page control counts from 1, so the first item, at position 0, is page 1. This step
        // and the font size below need linee to be non-empty, because the selected position
        // indexes it.
        mPageControl.setSelectedPage(mPastaGallery.getSelectedItemPosition()+1);
        mTextViewClaim.setTextSize(TypedValue.COMPLEX_UNIT_SP, linee[mPastaGallery.getSelectedItemPosition()].spFontSize);
		
	}

	/**
	 * Runs when the finger lifts, after the gallery may have moved to another line. It reads the
	 * new selection to update the page and the claim size, then fades the claim back in.
	 */
	public void onTouchUp(PastaFamilyGallery gallery) {
		mPageControl.setSelectedPage(mPastaGallery.getSelectedItemPosition()+1);
		mTextViewClaim.setTextSize(TypedValue.COMPLEX_UNIT_SP, linee[gallery.getSelectedItemPosition()].spFontSize);
		AnimationSet set = new AnimationSet(true);
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(200);
	    animation.setFillEnabled(true);
	    // Fill-after keeps the final alpha, so the claim stays fully visible here. In onTouchDown
	    // the same flag keeps it hidden from touch down until touch up.
	    animation.setFillAfter(true);
	    set.addAnimation(animation);
		mTextViewClaim.startAnimation(animation);
	}

	/**
	 * Fades the claim out over 200 ms while the user drags, so its size change in onTouchUp
	 * happens out of sight.
	 */
	public void onTouchDown(PastaFamilyGallery gallery) {
		AnimationSet set = new AnimationSet(true);
	    Animation animation = new AlphaAnimation(1.0f, 0.0f);
	    animation.setDuration(200);
	    animation.setFillEnabled(true);
	    animation.setFillAfter(true);
	    set.addAnimation(animation);
		mTextViewClaim.startAnimation(animation);
	}
}
