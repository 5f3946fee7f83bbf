/*
 * Shows a chosen picture, runs a colour analysis on a 150-pixel copy in the background, and lets
 * the user pick two of the three colours found to search recipes by colour. onCreate loads the
 * image from a shared stream URI or from a file path extra, scales it and copies its pixels.
 * onStart then starts ProcessingWrapper, which fills dominantColors from the engine's result and,
 * on the UI thread, tints and shows the three colour notes. Tapping a note toggles its circle
 * through postItTouch, which keeps chosenColors in step.
 */
package com.quavivia.ipasta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.scattaricetta.ScattaRicettaEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public class ScattaricettaResultActivity extends IPastaActivity{
	
	/**
	 * Six values from the engine, reordered: positions 0 to 2 hold result entries 3 to 5, and
	 * positions 3 to 5 hold entries 0 to 2. So note index i pairs position i with position i+3.
	 */
	private Vector<Integer> dominantColors = null;

	/**
	 * Holds one pair per chosen note: engine entry 3+i, then entry i. Four values therefore mean
	 * two notes, and the search button reads them by position.
	 */
	private Vector<Integer> chosenColors = null;
	
	private ProgressDialog dialog = null;

	/**
	 * ARGB pixels of the scaled image, w per row, handed to the engine.
	 */
	private int[] pixels = null;
	
	private Bitmap image = null;
	
	private int w = 0;			
	
	private int h = 0;			
	
	private ImageView imageView = null;
	
	private TextView textViewColor01 = null;
	
	private TextView textViewColor02 = null;
	
	private TextView textViewColor03 = null;
	
	private TextView textViewCerchio01 = null;
	
	private TextView textViewCerchio02 = null;
	
	private TextView textViewCerchio03 = null;
	
	/**
	 * Circle views in tag order, so a note's tag index picks its circle.
	 */
	private Vector<TextView> textViewVector = null;
	
	/**
	 * The colour note chosen most recently. postItTouch deselects it when a third note is tapped.
	 */
	private TextView textViewCerchioLast = null;
	
	private TextView textViewFrase = null;
	
	private Button buttonCercaRicette = null;
    
	/**
	 * Non-null only while the analysis runs. onPause and onPostExecute both reset it.
	 */
	protected ProcessingWrapper processing = null;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scattaricettaresult);
                
        imageView = (ImageView) findViewById(R.id.ImageViewChosen);
        
        textViewColor01 = (TextView) findViewById(R.id.TextViewColor01);
        textViewColor02 = (TextView) findViewById(R.id.TextViewColor02);
        textViewColor03 = (TextView) findViewById(R.id.TextViewColor03);
        
        textViewCerchio01 = (TextView) findViewById(R.id.TextViewCerchio01);
        textViewCerchio02 = (TextView) findViewById(R.id.TextViewCerchio02);
        textViewCerchio03 = (TextView) findViewById(R.id.TextViewCerchio03);
        
        textViewVector = new Vector<TextView>();
        textViewVector.add(textViewCerchio01);
        textViewVector.add(textViewCerchio02);
        textViewVector.add(textViewCerchio03);
        
        textViewFrase = (TextView) findViewById(R.id.TextViewSRR);
        buttonCercaRicette = (Button) findViewById(R.id.ButtonCercaRicettaSR);

        Intent intent = getIntent();
		  // A stream URI, as sent by a share, takes precedence. Otherwise the image comes from the
		  // file path extra, and that file is deleted once decoded.
		  Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		  try {
		  	if(uri == null) {
		  		Log.i(Constants.LOG_PREFIX, "EXT Processing: " + intent.getStringExtra("imagePath"));
		  		image = BitmapFactory.decodeFile(intent.getStringExtra("imagePath"));
				
		  		// Elimino il file temporaneo
		  		File f = new File(intent.getStringExtra("imagePath"));
				if (f.exists()) {
					f.delete();
				}
		  	} else {
		  		Log.i(Constants.LOG_PREFIX, "MST Processing: " + uri.getPath());
			  	// Prende l'immagine
				image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		  	}
		  	
		  	imageView.setImageBitmap(image);
			w = image.getWidth();
			h = image.getHeight();

			Log.i(Constants.LOG_PREFIX, "Original image size " + w + "x" + h);
			
			// Ridimensiona l'immagine riducendola mantenendo l'aspect ratio
			float ratio = (float)h/w;
			// The longer side becomes 150 and the other side keeps the ratio. 220x165 gives ratio
			// 0.75 and 150x112; 165x220 gives 112x150. A square goes to the else branch and
			// becomes 150x150.
			final int scaleSize = 150; 
			
			if (w > h)
				image = Bitmap.createScaledBitmap(image, scaleSize, (int)(scaleSize*ratio), true);
			else
				image = Bitmap.createScaledBitmap(image, (int)(scaleSize/ratio), scaleSize, true);

			h = image.getHeight();
			w = image.getWidth();

			Log.i(Constants.LOG_PREFIX, "Scaled image size " + w + "x" + h);
		
			// Prendo i pixel
			Log.i(Constants.LOG_PREFIX, "Getting pixarray");
			
			pixels = new int[w*h];
			image.getPixels(pixels, 0, w, 0, 0, w, h);
			
			Log.i(Constants.LOG_PREFIX, "Pixarray len: " + pixels.length ); // w*h
		  } catch (FileNotFoundException e) {
		  } catch (IOException e) {
		  } catch (OutOfMemoryError err) {
		  }
		    
		  textViewColor01.setTypeface(IPastaCommons.getCommons().getPFReminderFont());
		  // The tag is the note's index, which postItTouch uses for both its circle and its pair
		  // of colours.
		  textViewColor01.setTag(new Integer(0));
		  textViewColor01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				postItTouch((TextView)v);				
			}

		  });
		  
	    textViewColor02.setTypeface(IPastaCommons.getCommons().getPFReminderFont());
	    textViewColor02.setTag(new Integer(1));
		  textViewColor02.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        postItTouch((TextView)v);				
			}

		  });
        
	    textViewColor03.setTypeface(IPastaCommons.getCommons().getPFReminderFont());
	    textViewColor03.setTag(new Integer(2));
		  textViewColor03.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				postItTouch((TextView)v);				
			}
		  });

	    textViewFrase.setTypeface(IPastaCommons.getCommons().getPFReminderFont());
	    
	    // Stays disabled until postItTouch finds two notes chosen.
	    buttonCercaRicette.setEnabled(false);
	    buttonCercaRicette.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int[] colorsId = new int[2];
				int[] colors   = new int[2];
				
				// Positions 0 and 2 hold each chosen note's engine entry from 3 to 5. Positions 1
				// and 3 hold its entry from 0 to 2, the values used to tint the notes.
				colorsId[0]=chosenColors.elementAt(0).intValue();
				colorsId[1]=chosenColors.elementAt(2).intValue();
				
				colors[0]=chosenColors.elementAt(1).intValue();
				colors[1]=chosenColors.elementAt(3).intValue();
				
				Intent i = new Intent(ScattaricettaResultActivity.this, RecipeListActivity.class);
				i.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_COLOR);
				i.putExtra(Constants.KRECIPE_LIST_COLOR_IDS_KEY, colorsId);
				i.putExtra(Constants.KRECIPE_LIST_COLORS_KEY, colors);
				i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_SCATTARICETTA);
				startActivity(i);
			}
		});
	    
	    chosenColors = new Vector<Integer>();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Processo l'immagine. A picture that could not be loaded is not analysed, so it shows no
		// colours.
		if (dominantColors == null && pixels != null) { 
			// The dialog stays up until onPostExecute or onPause dismisses it.
			dialog = ProgressDialog.show(this, null, getResources().getString(R.string.scattaricetta_caricamento), true);
			System.gc();
			processing = new ProcessingWrapper();
			processing.execute();
		}
	}
	
	  @Override
	  public void onPause(){
		  super.onPause();
		  
		  // Leaving while the analysis still runs dismisses the dialog, cancels the task and
		  // finishes the activity. After completion, processing is null and pausing does nothing
		  // here.
		  if (processing!=null){
			  dialog.dismiss();
			  processing.cancel(true);
			  processing=null;
			  finish();
		  }
	  }
	
	
	
	// Gestisce il toggle dei postit alla loro pressione
	private void postItTouch(TextView textView){
    	int index = ((Integer)(textView.getTag())).intValue();
    	TextView view = textViewVector.elementAt(index);
    	// An invisible circle means the note is not chosen yet. With two notes already chosen
    	// (size 4), the recursive call first deselects the last chosen note. The new pair is then
    	// added, and this note becomes the last chosen.
    	if(view.getVisibility() == View.INVISIBLE) {
    		if (chosenColors.size() == 4)
    			postItTouch(textViewCerchioLast);
    		    chosenColors.add(dominantColors.elementAt(index));
    		    chosenColors.add(dominantColors.elementAt(index+3));
			    view.setVisibility(View.VISIBLE);
			    textViewCerchioLast = textView;
    	} else {
			// Removal is by value, taking out the first equal Integer for each of the two entries.
			chosenColors.remove(dominantColors.elementAt(index));
			chosenColors.remove(dominantColors.elementAt(index+3));
			view.setVisibility(View.INVISIBLE);
		}
		// Two notes, that is four values, is the only state that enables the search.
		buttonCercaRicette.setEnabled(chosenColors.size() == 4);

	}
    
    private class ProcessingWrapper extends AsyncTask<Void,Void,Void>{
    	private long start;
		private long finish;
		private int[] colors;
		/**
		 * Kept so onCancelled can stop a run in progress. It is cleared once the result is in.
		 */
		protected ScattaRicettaEngine engine = null;
		
		@Override
		protected void onCancelled() {
			if (engine != null) 
				engine.cancelProcessing(); 
		}

		@Override
		protected Void doInBackground(Void... params) {
			start = System.currentTimeMillis();
			Log.i(Constants.LOG_PREFIX, "Analysis starting...");
			
			engine = new ScattaRicettaEngine();
			
			// The code reads entries 0 to 5 of the result. Entries 0 to 2 tint the notes, and 3 to
			// 5 are logged as what was found.
			colors = engine.doImageProcessingNDK(pixels);
			
			dominantColors = new Vector<Integer>();
			dominantColors.add(new Integer(colors[3]));
			dominantColors.add(new Integer(colors[4]));
			dominantColors.add(new Integer(colors[5]));
			dominantColors.add(new Integer(colors[0]));
			dominantColors.add(new Integer(colors[1]));
			dominantColors.add(new Integer(colors[2]));
			engine=null;
			return null;			
		}
    	
		// Al termine del processing, colora le textviews facendole diventare visibili
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			System.gc();
			
	       	finish = System.currentTimeMillis();
			Log.i(Constants.LOG_PREFIX, "Done in: "+(finish-start)/1000+" sec. Found: "+colors[3]+" "+colors[4]+" "+colors[5]);

			dialog.dismiss();
			
			processing = null;
			
			// MULTIPLY blends each note's background with its colour, so the note takes that tint.
			textViewColor01.getBackground().setColorFilter(colors[0], PorterDuff.Mode.MULTIPLY);
			textViewColor01.setVisibility(View.VISIBLE);
			
			textViewColor02.getBackground().setColorFilter(colors[1], PorterDuff.Mode.MULTIPLY);
			textViewColor02.setVisibility(View.VISIBLE);
			
			textViewColor03.getBackground().setColorFilter(colors[2], PorterDuff.Mode.MULTIPLY);
			textViewColor03.setVisibility(View.VISIBLE);
			

		}

	}
}
