/*
 * Lets the user take a photo or pick one from the gallery, then shrinks it to about 220 pixels on
 * its longer side. The shrunk image is saved as a JPEG in the app's files directory, and the
 * result screen is opened with that path. Each button starts an activity for a result under its
 * own request code, 1984 for the camera and 3101 for the gallery. onActivityResult uses that code
 * to find the image file.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScattaricettaActivity extends IPastaActivity {

	private Button scattaButton = null;
	
	private Button caricaButton = null;
	
	private TextView fraseTextView = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scattaricetta);
        
        scattaButton = (Button) findViewById(R.id.ButtonScattafoto); 
        caricaButton = (Button) findViewById(R.id.ButtonCaricaFoto);
        fraseTextView = (TextView) findViewById(R.id.TextViewScrittaSR);
        
        fraseTextView.setTypeface(IPastaCommons.getCommons().getPFReminderFont());
        fraseTextView.setLines(3);
        
        scattaButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
            	Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");  
          		
          		// Temporary file where the camera will write the image
          		final Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"srtemp.jpg"));  
          		
          		// "output" is the key the camera reads as the save location, so the photo lands in
          		// the external file that onActivityResult later opens by the same name.
          		cameraIntent.putExtra("return-data", true);
          		cameraIntent.putExtra("output", uri);
          		startActivityForResult(cameraIntent, 1984);
				
			}
        	
        	
        });
        
        caricaButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
            	Intent cameraIntent = new Intent(android.content.Intent.ACTION_PICK);  
          		cameraIntent.setType("image/*");
          		startActivityForResult(cameraIntent, 3101);				
			}
        	
        	
        });

    }
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        
		if (resultCode == RESULT_OK) {
			if (requestCode == 3101) {
				uri  = data.getData();
	
		        String[] proj = {MediaStore.Images.Media.DATA};
		        // The picked item comes back as a content URI, so its file path is read from the
		        // media store's DATA column, because the decoding below needs a path.
		        Cursor cursor = managedQuery(uri,proj,null,null,null);

		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        cursor.moveToFirst();
		        String path = cursor.getString(column_index);
		        // A picture the media store gives no file for is left, as a cancelled pick is.
		        if (path == null)
		        	return;
		        
		        uri = Uri.fromFile(new File(path));
			}
			else
			if (requestCode == 1984){
        		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"srtemp.jpg"));
			}
        	
        	// Analizza l'immagine per sapere quanto ridurla
        	BitmapFactory.Options o = new BitmapFactory.Options();
        	// With this flag set, the decode only fills outWidth and outHeight and loads no
        	// pixels.
        	o.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(uri.getPath(), o);
        	double scale = 1;
        	
        	if(o.outHeight > 220 || o.outWidth > 220) {
        		// The sample size is 2 raised to the rounded number of halvings from the longer
        		// side down to 220. For a 1000-pixel side, log(0.22)/log(0.5) is about 2.18, which
        		// rounds to 2, so scale is 4 and the decoded side is about 250.
        		scale = (int) Math.pow(2, (int) Math.round(Math.log(220 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));	
			}
        	
        	// Decodifica l'immagine ridotta
        	BitmapFactory.Options o1 = new BitmapFactory.Options();
        	o1.inSampleSize = (int)scale;
        	Bitmap image = BitmapFactory.decodeFile(uri.getPath(), o1);
        	
        	//elimino il vecchio file temporaneo che ora salverò con le nuove dimensioni
			File f = new File(uri.getPath());
			// Only the camera's external temporary file is removed. A gallery pick points at the
			// user's own picture, which is left in place.
			if (requestCode == 1984 && f.exists()) {
				f.delete();
			}
			
			// Scrive l'immagine ridotta su file
			if(image != null) {
				try {
					  // On a write error the result activity is not started.
					  FileOutputStream out = new FileOutputStream(getFilesDir() + "/srtemp.jpg");
					  // The JPEG is written at quality 90 into the app's files directory, under
					  // the same name the result screen is given below.
					  image.compress(Bitmap.CompressFormat.JPEG, 90, out);
					  out.close();
					}
					catch (FileNotFoundException e) {
						return;
					} catch (IOException e) {
						return;
					}
				
				Intent intent = new Intent(this, ScattaricettaResultActivity.class);
				intent.putExtra("imagePath", getFilesDir() + "/srtemp.jpg");
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI);
				startActivity(intent);
			}
		}

    }

}
