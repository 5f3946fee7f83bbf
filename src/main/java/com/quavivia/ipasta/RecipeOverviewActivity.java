/*
 * Shows one recipe, chosen by the idRicetta extra of the launching intent, as a card with two
 * faces: a front face with title, image and buttons to the detail screens, and a back face with
 * nutrition values, switched by a 3D flip. Toolbar buttons slide in modal panels: a favorite
 * toggle kept in a per-language SharedPreferences file, an email panel that writes an HTML page of
 * the recipe to external storage and shares it, and a servings picker that adds the ingredients to
 * the shopping list. The field isOverview records which face is showing. setEnabledObject disables
 * the main controls while a flip result or panel is active, and enables them again when it closes.
 * Each panel's setup method must run before its show and hide methods, because setup binds the
 * view fields they use.
 */
package com.quavivia.ipasta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.animation.DisplayNextView;
import com.quavivia.animation.Flip3DAnimation;
import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.RicettaModel;
import com.quavivia.model.data.IngredientiRicetta;
import com.quavivia.model.data.Pasta;
import com.quavivia.model.data.Ricetta;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Android lifecycle sets the order: onCreate binds both faces and loads the recipe, onStart
 * runs the age check for the wine button, and onResume redraws the favorite icon from the stored
 * preferences.
 */
public class RecipeOverviewActivity extends IPastaActivity {

	/**
	 * Loaded once in onCreate from the shared RicettaModel. Every click handler and getEmailBody
	 * read it without a null check, so the id passed in must match a recipe.
	 */
	private Ricetta mRicetta = null;
	/**
	 * Key for this recipe in the favorites preferences. onCreate overwrites the "-1" initial value
	 * with the intent extra before anything reads it.
	 */
	private String idRicetta = "-1";
	
	/**
	 * viewNormal and viewNutrizionale are the two faces that applyRotation animates, and both are
	 * bound in setupViewNormal.
	 */
	private View viewNormal = null;
	private View viewNutrizionale = null;
	/**
	 * The three panel roots stay null until their setup method runs on the first click of the
	 * matching toolbar button.
	 */
	private View viewListaSpesaPersone = null;
	private View viewPref = null;
	private View viewInvioMail = null;
	
	/**
	 * True while the front face is visible. The valori and back handlers flip it right after they
	 * start a rotation, and the preferiti handler ignores clicks while it is false.
	 */
	private boolean isOverview = true;

	private ImageAssetsCache cache = null;
	/**
	 * Small recipe image from the asset cache, shown on both faces. It is null when the cache has
	 * no entry, and the layout's own image then stays in place.
	 */
	private Bitmap bt = null;
	private Typeface avenir65M = null;

	/**
	 * Working copy of the recipe's ingredients. Each servings button reloads it before the
	 * shopping-list insert, and getEmailBody reloads it too.
	 */
	private ArrayList<IngredientiRicetta> ingredienti = null;
	
	private Button btnAddRemoveFavorite = null;
	private Button btnAnnulla = null;
	private Button preferiti = null;
	private Button invia_ricetta = null;
	private Button lista_spesa_x2 = null;
	private Button lista_spesa_x4 = null;
	private Button lista_spesa_x6 = null;
	private Button lista_spesa_x8 = null;
	private Button annulla = null;
	private Button btnInvioMail = null;
	private Button annullaInvio = null;
	/**
	 * Servings count. A servings button sets it to 2, 4, 6 or 8 just before
	 * insertIngredientiRicettaInListaSpesa reads it.
	 */
	private int numPersone = 0;
	
	/**
	 * Rebuilt from scratch on every send in the email panel's handler, so it always holds the path
	 * of the latest attachment.
	 */
	private String emailFilePath = "";
	
	/**
	 * Favorites store, one file per device language. Each favorite is saved with the recipe id as
	 * both key and value. Whether a recipe is a favorite is decided only by the presence of its
	 * key.
	 */
	private SharedPreferences settings = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipeoverviewcontainer);

		avenir65M = IPastaCommons.getCommons().getMediumFont();

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with idRicetta. getExtras() returns null when
		// there are none, and this call would then throw.
		idRicetta = extras.getString("idRicetta");

		RicettaModel mRicettaModel = IPastaCommons.getCommons().getRicettaModel();
		// The lookup result is used directly below (imgSmall, titolo), so an unknown id stops
		// onCreate.
		mRicetta = mRicettaModel.getRicettaById(idRicetta);
		
		cache = new ImageAssetsCache(this);
		// The cache key is built from the recipe's small image name. For example, imgSmall
		// "carbonara" gives "ricette_carbonara_d".
		bt = cache.getItem("ricette_" + mRicetta.imgSmall + "_d");
		
		// The file name is the favorites key, an underscore and the two-letter language code. An
		// Italian locale gives "<key>_it", so favorites saved under one language are not seen
		// under another.
		settings = getSharedPreferences(Constants.kFavoriteRecipesKey + "_" + Locale.getDefault().getLanguage(), MODE_PRIVATE);
		
		// setupViewNormal must run first. It assigns viewNutrizionale, which setupViewNutrizionale
		// hides as its last step.
		setupViewNormal();
		setupViewNutrizionale();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The icon is re-read from the preferences each time the activity returns to the
		// foreground. Favorites removed or added in another screen are then reflected, not only
		// the state seen in onCreate.
		Map<String,?> keys = settings.getAll();
		if(keys.containsKey(idRicetta))
		{
			preferiti.setBackgroundDrawable(getResources().getDrawable(R.drawable.overview_toolbar_elimina_preferiti));
		}
		else
		{
			preferiti.setBackgroundDrawable(getResources().getDrawable(R.drawable.overview_toolbar_preferiti));
		}
	}
	
	/**
	 * Binds the front face and the toolbar, stores the buttons that other methods change later in
	 * fields, and attaches a click handler to each button.
	 */
	private void setupViewNormal() {
		Button ingredienti = (Button) findViewById(R.id.ButtonOverviewIngredienti);
		Button valori = (Button) findViewById(R.id.ButtonOverviewValori);
		Button passi = (Button) findViewById(R.id.ButtonOverviewPassi);
		Button chef = (Button) findViewById(R.id.ButtonOverviewChef);
		Button vino = (Button) findViewById(R.id.ButtonOverviewVino);
		TextView nomeRicetta = (TextView) findViewById(R.id.TextViewOverviewNomeRicetta);
		ImageView immagineRicetta = (ImageView) findViewById(R.id.ImageViewOverviewImmagine);
		
		// Kept in a field because onResume and addOrRemoveRicettaPref change its background after
		// setup.
		preferiti = (Button) findViewById(R.id.ButtonOverviewToolbarPreferiti);
		invia_ricetta = (Button) findViewById(R.id.ButtonOverviewToolbarInviaRicetta);
		Button lista_spesa = (Button) findViewById(R.id.ButtonOverviewToolbarListaSpesa);
		Button timer = (Button) findViewById(R.id.ButtonOverviewToolbarTimer);
		
		// Both faces are looked up here rather than in setupViewNutrizionale, so they exist before
		// that method hides the back face.
		viewNormal = findViewById(R.id.recipeoverviewNormal); 
		viewNutrizionale = findViewById(R.id.recipeoverviewNutrizionale); 
		
		ingredienti.setTypeface(avenir65M);
		valori.setTypeface(avenir65M);
		passi.setTypeface(avenir65M);
		chef.setTypeface(avenir65M);
		timer.setTypeface(avenir65M);
		preferiti.setTypeface(avenir65M);
		invia_ricetta.setTypeface(avenir65M);
		lista_spesa.setTypeface(avenir65M);
		
		// The same key check as onResume. The two copies must stay in step, or the icon would
		// disagree with the stored state until the next resume.
		Map<String,?> keys = settings.getAll();
		if(keys.containsKey(idRicetta))
		{
			preferiti.setBackgroundDrawable(getResources().getDrawable(R.drawable.overview_toolbar_elimina_preferiti));
		}
		else
		{
			preferiti.setBackgroundDrawable(getResources().getDrawable(R.drawable.overview_toolbar_preferiti));
		}

		nomeRicetta.setTypeface(avenir65M);		
		nomeRicetta.setText(mRicetta.titolo);
		if (bt != null)
			immagineRicetta.setImageBitmap(bt);
		
		// When the wine function is locked, the button is removed from the layout and gets no
		// handler. onStart can also hide it later, based on the stored age answer.
		if (IPastaCommons.getCommons().functionDisabled(Constants.LOCK_VINO)) {
			vino.setVisibility(View.GONE);
		} else {
			vino.setTypeface(avenir65M);
			vino.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(RecipeOverviewActivity.this,
							DettaglioRicettaActivity.class);
					intent.putExtra("recipe", mRicetta);
					intent.putExtra("currentViewIndex", Constants.DETTAGLIO_VINO);
					startActivity(intent);
				}
			});
		}
		
		timer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This local shadows the favorites field and opens the separate timer preferences
				// file.
				SharedPreferences settings = getSharedPreferences(Constants.kPrefTimerKey, MODE_PRIVATE);
				// The recipe's pasta supplies the timer's pasta id and cooking time. The result is
				// used without a null check.
				Pasta pasta = IPastaCommons.getCommons().getPastaModel().getIdPastaByIdRicetta(mRicetta.idRicetta);
				
				SharedPreferences.Editor editor = settings.edit();
				// clear() drops every earlier timer entry, so only the three values written below
				// describe the new countdown.
				editor.clear();
				editor.putString(Constants.kTimerIdPastaKey, pasta.idPasta);
				// Cooking time is stored in minutes and converted to seconds for the reset value.
				// For example, tempoCottura 11 gives 660.
				editor.putInt(Constants.kTimerToReset, pasta.tempoCottura * 60);
				editor.putBoolean(Constants.kTimerFromOverview, true);
				editor.commit();
				
				Intent intent = new Intent(RecipeOverviewActivity.this,
						TimerActivity.class);
				// Forwards the navigation path this activity was opened with, and falls back to
				// the supermarket path when the intent carries none.
				int percorso = getIntent().getIntExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_SUPERMERCATO);
				intent.putExtra(Constants.KAPPLICATION_PATH_KEY, percorso);
				intent.putExtra("recipe", mRicetta);
				startActivity(intent);
				
			}
		});
		
		ingredienti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RecipeOverviewActivity.this,
						DettaglioRicettaActivity.class);
				intent.putExtra("recipe", mRicetta);
				intent.putExtra("currentViewIndex", Constants.DETTAGLIO_INGREDIENTI);
				startActivity(intent);
			}
		});

		valori.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Controls stay disabled for as long as the back face is showing; the back
				// button's handler enables them again. The flip only starts from the front face.
				// isOverview is toggled after applyRotation has read it, so the rotation animates
				// the face that is currently visible.
				setEnabledObject(false);
				if (isOverview) {
					applyRotation(0, 90);
					isOverview = !isOverview;
				}
			}
		});

		passi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RecipeOverviewActivity.this,
						DettaglioRicettaActivity.class);
				intent.putExtra("recipe", mRicetta);
				intent.putExtra("currentViewIndex", Constants.DETTAGLIO_PASSI);
				startActivity(intent);
			}
		});

		chef.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RecipeOverviewActivity.this,
						DettaglioRicettaActivity.class);
				intent.putExtra("recipe", mRicetta);
				intent.putExtra("currentViewIndex", Constants.DETTAGLIO_CHEF);
				startActivity(intent);
			}
		});

		preferiti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The favorites panel only opens from the front face. Setup runs on every click
				// and rebinds the panel's listeners before mostraViewModale reads the fields it
				// sets.
				if (isOverview) {
					setupViewPreferiti();
					mostraViewModale();
				}
			}
		});
 
		invia_ricetta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The attachment is written to external storage, so the email panel opens only
				// when that storage is mounted. Otherwise the click does nothing.
				boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					setupViewSendEmail();
					mostraViewInvioMail() ;

				}
			}
		});

		lista_spesa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setup binds the panel views and the servings handlers, then the slide-in
				// animation makes them visible.
				setupViewListaSpesaPersone();
				runListaSpesaInTop();
			}
		});		
	}
	
    /** Check if user is a major or not */
    @Override
    protected void onStart() {
    	super.onStart();
    	// Found again here because onStart can run before the field-free setup code in any later
    	// lifecycle pass.
    	final Button vino = (Button) findViewById(R.id.ButtonOverviewVino);
		// Check if user is a major or not for functions
		if(IPastaCommons.getCommons().functionDisabled(Constants.LOCK_VINO_18))
		{
			// The stored answer from isUser18. It stays kOver18Unknown until the user has answered
			// the dialog below.
			int res = isUser18();

			// 0: user declared not of age, -1: not yet asked
			if(res == Constants.kOver18No)
			{
				vino.setVisibility(View.GONE);
			}
			else if(res == Constants.kOver18Unknown)
			{
				// The answer is stored before the switch, for both buttons: positive stores yes,
				// negative stores no. Later onStart calls then take a stored branch and do not ask
				// again. If the dialog is cancelled without a button press, nothing is stored and
				// the question comes back on the next onStart.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
			    		storeIsUser18(which == DialogInterface.BUTTON_POSITIVE);
				    	switch (which){
				    	case DialogInterface.BUTTON_POSITIVE:

				        //Yes button clicked
				    	break;

				    	case DialogInterface.BUTTON_NEGATIVE:
				    	// A no answer hides the wine button at once and shows an info alert with a
				    	// single OK button. The same answer hides the button on later starts
				    	// through the branch above.
				    	vino.setVisibility(View.GONE);
				        //No button clicked
				    	AlertDialog.Builder builder = new AlertDialog.Builder(RecipeOverviewActivity.this);
				    	builder.setMessage(R.string.alert_no_vino);
				    	builder.setNeutralButton(android.R.string.ok, null);
				    	builder.show() ;

				    	break;
				    	}
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.alert_maggiorenne);
				builder.setPositiveButton(R.string.si, dialogClickListener);
				builder.setNegativeButton(R.string.no, dialogClickListener);
				builder.show() ;
			}
		}
    }

    /** Get or set the VINO18 preference */
    public int isUser18() {
    	// Reads the age answer from a file named by LOCK_VINO_18, under the key LOCK_VINO. It
    	// returns kOver18Unknown when nothing has been stored yet.
    	SharedPreferences settings = getSharedPreferences(Constants.LOCK_VINO_18, MODE_PRIVATE);
    	return settings.getInt(Constants.LOCK_VINO, Constants.kOver18Unknown);
    }

    public void storeIsUser18(boolean isOver18) {
    	SharedPreferences settings = getSharedPreferences(Constants.LOCK_VINO_18, MODE_PRIVATE);

    	SharedPreferences.Editor editor = settings.edit();
    	// Maps the boolean to one of the two stored constants. commit() writes synchronously, so
    	// an isUser18 call right after sees the value.
    	editor.putInt(Constants.LOCK_VINO, (isOver18 ? Constants.kOver18Yes : Constants.kOver18No));
    	editor.commit();
    }
    
    
    /**
     * Invia la ricetta via email come allegato html
     */
    private void setupViewSendEmail() {
    	// Rebinds the email panel and its two buttons on each open, replacing any listeners set by
    	// an earlier open.
    	viewInvioMail = findViewById(R.id.viewModaleEmailOverview);
    	btnInvioMail = (Button) findViewById(R.id.send_email_button);
    	annullaInvio = (Button) findViewById(R.id.annulla_email_button);
    	
    	annullaInvio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				nascondiViewInvioMail();
			}
		});
    	
    	btnInvioMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg1) {
				// The panel's hide animation starts before the file work, so the panel slides away
				// while the attachment is built.
				nascondiViewInvioMail();
				
				String directory = "quavivia" ;
				String fileName = "attach.html";
				// The attachment path is the external storage root, then "/quavivia", then
				// "/attach.html". A root of "/sdcard" gives "/sdcard/quavivia/attach.html".
				emailFilePath = Environment.getExternalStorageDirectory() + "/" + directory; 
				File fileDirectory = new File(emailFilePath);
				// The result of mkdirs() is not checked. If the directory cannot be created, the
				// FileOutputStream below throws FileNotFoundException, which the catch handles.
				fileDirectory.mkdirs();
				emailFilePath += "/" + fileName;
				String body = getEmailBody();
				// Each send overwrites the previous attachment. A failed write is logged and nothing is
				// sent, so no missing or stale attachment goes out.
				try (FileOutputStream out = new FileOutputStream(emailFilePath)) {
					// getBytes() uses the platform default charset, which on Android is UTF-8.
					// This matches the charset declared in the page's meta tag.
					out.write(body.getBytes());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				
				// The share intent carries the recipe title as the subject and the HTML file as a
				// stream. The chooser lets the user pick the sending app.
				Intent i = new Intent(android.content.Intent.ACTION_SEND); 
				i.setType("text/html"); 
				i.putExtra(Intent.EXTRA_SUBJECT, mRicetta.titolo); 
				String uri = "file://" + emailFilePath;
				i.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)); 
				
				startActivity(Intent.createChooser(i, "email")); 
				
				
				
			}
		});
    	
	}

    /**
     * Popup aggiungi_elimina ricetta preferiti
     */
    private void setupViewPreferiti(){
    	// Binds the favorites panel each time it opens, so mostraViewModale and nascondiViewModale
    	// find non-null fields.
    	viewPref = findViewById(R.id.viewModalePreferitiOverview);
    	btnAddRemoveFavorite = (Button) findViewById(R.id.add_remove_button);
    	btnAnnulla = (Button) findViewById(R.id.annulla_button);
    	
    	btnAnnulla.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nascondiViewModale();
			}
		});
    	btnAddRemoveFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg1) {
				// The toggle runs first and shows its own alert, then the panel slides out.
				addOrRemoveRicettaPref(mRicetta, preferiti);
				nascondiViewModale();
			}
		});
    }
    
	/**
	 * Fills the back face once, in onCreate. Its values come only from mRicetta, so they do not
	 * change while the activity lives.
	 */
	private void setupViewNutrizionale() {
		TextView carboidrati = (TextView) findViewById(R.id.TextViewOverviewCarboidrati);
		TextView proteine = (TextView) findViewById(R.id.TextViewOverviewProteine);
		TextView grassi = (TextView) findViewById(R.id.TextViewOverviewGrassi);
		TextView calorie = (TextView) findViewById(R.id.TextViewOverviewCalorie);
		
		TextView carboidratiValue = (TextView) findViewById(R.id.TextViewCarboidratiValue);
		TextView proteineValue = (TextView) findViewById(R.id.TextViewProteineValue);
		TextView grassiValue = (TextView) findViewById(R.id.TextViewGrassiValue);
		TextView calorieValue = (TextView) findViewById(R.id.TextViewCalorieValue);

		Button back = (Button) findViewById(R.id.ButtonOverviewIndietro);
		TextView nomeRicettaNutrizionale = (TextView) findViewById(R.id.TextViewOverviewNomeRicettaNutrizionale);
		ImageView immagineRicettaNutrizionale = (ImageView) findViewById(R.id.ImageViewOverviewImmagineNutrizionale);

		carboidrati.setTypeface(avenir65M);
		grassi.setTypeface(avenir65M);
		proteine.setTypeface(avenir65M);
		calorie.setTypeface(avenir65M);
		back.setTypeface(avenir65M);
		
		carboidratiValue.setTypeface(avenir65M);
		grassiValue.setTypeface(avenir65M);
		proteineValue.setTypeface(avenir65M);
		calorieValue.setTypeface(avenir65M);
		back.setTypeface(avenir65M);

		nomeRicettaNutrizionale.setTypeface(avenir65M);
		if (bt != null)
			immagineRicettaNutrizionale.setImageBitmap(bt);
		
		// Nutrient values are truncated to whole grams, and zero or negative values print as "0
		// g". For example, 12.7 gives "12 g" and -1 gives "0 g".
		carboidratiValue.setText(mRicetta.carboidrati>0?(int)mRicetta.carboidrati+" g":"0 g");
		grassiValue.setText(mRicetta.grassi>0?(int)mRicetta.grassi+" g":"0 g");
		proteineValue.setText(mRicetta.proteine>0?(int)mRicetta.proteine+" g":"0 g");
		// Calories print on two lines with kilojoules when kcal is positive. For example, kcal 450
		// and kjoule 1883 give "450 KCal\n1883 KJ". Otherwise a fixed zero text is shown.
		calorieValue.setText(mRicetta.kcal>0?mRicetta.kcal+" KCal\n"+mRicetta.kjoule+" KJ":"0 kcal\n0 kjoule");
		nomeRicettaNutrizionale.setText(mRicetta.titolo);

		// Mirrors the valori handler. It re-enables the controls disabled when the flip to this
		// face started, and rotates only while the back face is current.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setEnabledObject(true);
				if (!isOverview ) {
					applyRotation(0, 90);
					isOverview = !isOverview;
		    	}
			}
		});

		// The back face starts hidden, so only the front face shows until the first flip.
		viewNutrizionale.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both callers pass 0 to 90 degrees, so each call turns the visible face a quarter turn until
	 * it is edge-on. The rest of the switch is left to the DisplayNextView listener, which
	 * receives the current face flag and both views.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the view
		final float centerX = viewNormal.getWidth() / 2.0f;
		final float centerY = viewNormal.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3DAnimation rotation = new Flip3DAnimation(start, end,
				centerX, centerY);
		// The turn lasts 500 ms. fillAfter keeps the view at its end angle once the animation
		// stops, instead of snapping back to 0 degrees.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isOverview,
				viewNormal, viewNutrizionale));

		// isOverview is read here before the caller toggles it, so the animation always starts on
		// the face the user is looking at.
		if (isOverview)
			viewNormal.startAnimation(rotation);
		else
			viewNutrizionale.startAnimation(rotation);
	}
		 
	/**
	 * The four servings buttons differ only in the count they set: 2, 4, 6 or 8. Each one reloads
	 * the ingredients, inserts them into the shopping list, then slides the panel out and asks
	 * whether to open the list.
	 */
	private void setupViewListaSpesaPersone() {
		viewListaSpesaPersone = findViewById(R.id.lista_spesa_persone_layout);
		lista_spesa_x2 = (Button) findViewById(R.id.lista_spesa_persone_x2);
		lista_spesa_x4 = (Button) findViewById(R.id.lista_spesa_persone_x4);
		lista_spesa_x6 = (Button) findViewById(R.id.lista_spesa_persone_x6);
		lista_spesa_x8 = (Button) findViewById(R.id.lista_spesa_persone_x8);
		annulla = (Button) findViewById(R.id.lista_spesa_persone_annulla);
		
		lista_spesa_x2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				numPersone = 2;
				// The copy constructor gives the field its own list, so the insert works on a list
				// separate from the model's collection.
				ingredienti = new ArrayList<IngredientiRicetta>(IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(mRicetta));
				insertIngredientiRicettaInListaSpesa();
				runListaSpesaInBottom(false);
			}
		});
		
		lista_spesa_x4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				numPersone = 4;
				ingredienti = new ArrayList<IngredientiRicetta>(IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(mRicetta));
				insertIngredientiRicettaInListaSpesa();
				runListaSpesaInBottom(false);
			}
		});
		
		lista_spesa_x6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				numPersone = 6;
				ingredienti = new ArrayList<IngredientiRicetta>(IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(mRicetta));
				insertIngredientiRicettaInListaSpesa();
				runListaSpesaInBottom(false);
			}
		});
		
		lista_spesa_x8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				numPersone = 8;
				ingredienti = new ArrayList<IngredientiRicetta>(IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(mRicetta));
				insertIngredientiRicettaInListaSpesa();
				runListaSpesaInBottom(false);
			}
		});
		
		annulla.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passing true closes the panel without the follow-up dialog, because nothing was
				// added.
				runListaSpesaInBottom(true);
			}
		});
	}
	
	/**
	 * Shown only after ingredients were inserted. The positive button opens the shopping list on
	 * the shopping-list path, and the negative button just closes the dialog.
	 */
	private void alertDialogListaSpesa() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //Yes button clicked
		        	Intent intent = new Intent(RecipeOverviewActivity.this, ListaSpesaActivity.class);
		        	// Unlike the timer, which forwards the incoming path, this always sets the
		        	// shopping-list path.
		        	intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
					startActivity(intent);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};
		
		builder.setMessage(R.string.alert_ingredienti_lista_spesa);
	    builder.setNegativeButton(R.string.alert_btn_chiudi, dialogClickListener);
	    builder.setPositiveButton(R.string.alert_btn_lista_spesa, dialogClickListener);
	    builder.show();
	}
	
	/**
	 * Slides the servings panel out. Hiding the panel and its buttons waits for onAnimationEnd, so
	 * they stay visible while they move. The flag decides whether the shopping-list dialog
	 * follows.
	 */
	private void runListaSpesaInBottom(boolean btnAnnullaClick) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.lista_spesa_in_bottom);
		animation.setAnimationListener(new AnimationListener() {
			@Override public void onAnimationStart(Animation animation) { }
			@Override public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-enables the controls that runListaSpesaInTop disabled, whichever button
				// closed the panel.
				setEnabledObject(true);
				viewListaSpesaPersone.setVisibility(View.GONE);
				lista_spesa_x2.setVisibility(View.GONE);
				lista_spesa_x4.setVisibility(View.GONE);
				lista_spesa_x6.setVisibility(View.GONE);
				lista_spesa_x8.setVisibility(View.GONE);
				annulla.setVisibility(View.GONE);
				if(!btnAnnullaClick) {
					alertDialogListaSpesa();
				}
				
			}
		});
		viewListaSpesaPersone.startAnimation(animation);
		
	}
	
	/**
	 * The panel and its buttons are made visible in onAnimationStart, so they appear at the start
	 * of the slide-in. The main controls are disabled at the same moment so they cannot be used
	 * behind the panel.
	 */
	private void runListaSpesaInTop() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.lista_spesa_in_top);
		animation.setAnimationListener(new AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				setEnabledObject(false);
				viewListaSpesaPersone.setVisibility(View.VISIBLE);
				lista_spesa_x2.setVisibility(View.VISIBLE);
				lista_spesa_x4.setVisibility(View.VISIBLE);
				lista_spesa_x6.setVisibility(View.VISIBLE);
				lista_spesa_x8.setVisibility(View.VISIBLE);
				annulla.setVisibility(View.VISIBLE);
			}
			@Override public void onAnimationRepeat(Animation animation) { }
			@Override public void onAnimationEnd(Animation animation) { }
		});
		viewListaSpesaPersone.startAnimation(animation);
	}
	
    /**
     * Inserisci ingredienti in lista spesa
     */
    private void insertIngredientiRicettaInListaSpesa() {
    	// GESTIONE LISTA SPESA
    	IPastaUtility.insertIngredientiRicettaInListaSpesa(ingredienti, mRicetta, numPersone);
    }
    
    /**
     * Reuses the shopping-list slide-out animation for the favorites panel. The buttons are
     * disabled as well as hidden at the end, so the panel cannot take clicks until
     * mostraViewModale enables them again.
     */
    public void nascondiViewModale() {
    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.lista_spesa_in_bottom);
    	animation.setAnimationListener(new AnimationListener() {
    		@Override public void onAnimationStart(Animation animation) { }
    		@Override public void onAnimationRepeat(Animation animation) { }

    		@Override
    		public void onAnimationEnd(Animation animation) {
    			viewPref.setVisibility(View.GONE);
    			btnAnnulla.setVisibility(View.GONE);
    			btnAddRemoveFavorite.setVisibility(View.GONE);
    			btnAnnulla.setEnabled(false);
    			btnAddRemoveFavorite.setEnabled(false);
    			setEnabledObject(true);
    		}
    	});
    	viewPref.startAnimation(animation);

    }
    
    /**
     * The panel's button image is chosen from the stored state before the animation starts. A
     * favorite gets the remove image, and any other recipe gets the add image. setupViewPreferiti
     * must have run, or the fields used here are null.
     */
    public void mostraViewModale() {
    	Map<String, ?> keys = settings.getAll();
		if(keys.containsKey(idRicetta)) {
			btnAddRemoveFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_elimina_preferite));
		} else {
			btnAddRemoveFavorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_aggiungi_tue_preferite));
		}
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.lista_spesa_in_top);
    	animation.setAnimationListener(new AnimationListener() {
    		// The panel's two buttons are enabled after setEnabledObject(false), because that call
    		// only covers the toolbar, the navigation bar and the overview buttons.
    		@Override public void onAnimationStart(Animation animation) { 
    			setEnabledObject(false);
    			btnAnnulla.setEnabled(true);
        		btnAddRemoveFavorite.setEnabled(true);
    			viewPref.setVisibility(View.VISIBLE);
    			btnAnnulla.setVisibility(View.VISIBLE);
    			btnAddRemoveFavorite.setVisibility(View.VISIBLE);
    		}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) { }
    	});
    	viewPref.startAnimation(animation);

    }
    
    /**
     * Funzioni aggiungi o elimina ricetta da preferiti
     */
    private void addOrRemoveRicettaPref(Ricetta ricetta, Button preferiti) {
        SharedPreferences.Editor editor = settings.edit();
		// This local shadows the idRicetta field. getString returns the given default when the key
		// is absent, so a recipe that is not yet stored takes the add branch below.
		String idRicetta = settings.getString(ricetta.idRicetta, "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		if(idRicetta.equalsIgnoreCase("")) {
			// The id is stored as both key and value. The key is what onResume and
			// mostraViewModale test, and the value is what the list below collects.
			editor.putString(ricetta.idRicetta, ricetta.idRicetta);
			editor.commit();
			
			preferiti.setBackgroundDrawable(getResources().getDrawable(R.drawable.overview_toolbar_elimina_preferiti));

			// Read after commit(), so the new favorite is included. The values are copied into an
			// array sized from the map, in the map's own iteration order.
			Map<String,?> keys = settings.getAll();
			final String[] idRicette = new String[keys.size()]; 
			int i = 0;
			for(String key : keys.keySet()){
				String recipe = settings.getString(key, "");
			    idRicette[i++] = recipe;
			}
			
			// The positive button opens the favorites list with the collected ids and favorite
			// mode. The negative button only closes the dialog.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	switch (which){
			    	case DialogInterface.BUTTON_POSITIVE:
			        //Yes button clicked
			    		Intent intentPreferite = new Intent(RecipeOverviewActivity.this, RecipeListPreferitiActivity.class);
			    		intentPreferite.putExtra(Constants.KRECIPE_LIST_IDS_KEY, idRicette);
			    		intentPreferite.putExtra(Constants.KRECIPE_LIST_MODE_KEY, Constants.KRECIPE_LIST_MODE_FAVORITE);
			    		startActivity(intentPreferite);
			        break;
			    	case DialogInterface.BUTTON_NEGATIVE:
			        //No button clicked
			    	break;
			    	}
			    }
			};

			builder.setMessage(R.string.alert_preferite_aggiungi);
		    builder.setPositiveButton(R.string.alert_btn_preferite, dialogClickListener);
		    builder.setNegativeButton(R.string.alert_btn_chiudi, dialogClickListener);
		}
		else {
			// Removing the key alone is enough to clear the favorite, because every check tests
			// for the key.
			editor.remove(ricetta.idRicetta);
			editor.commit();
			
			preferiti.setBackgroundDrawable(getResources().getDrawable(R.drawable.overview_toolbar_preferiti));
			
			// The listener does nothing, so the neutral button only closes the alert.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			};

			builder.setMessage(R.string.alert_preferite_elimina);
		    builder.setNeutralButton(R.string.alert_btn_chiudi, dialogClickListener);
		}
		
		// A single show() covers both branches, each of which has configured the message and
		// buttons on the same builder.
		builder.show();
    }
    
    /**
     * Same slide-out pattern as nascondiViewModale, applied to the email panel. The send handler
     * calls it before writing the file, so the controls are enabled again after a send as well as
     * after a cancel.
     */
    public void nascondiViewInvioMail(){
    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.lista_spesa_in_bottom);
    	animation.setAnimationListener(new AnimationListener() {
    		@Override public void onAnimationStart(Animation animation) { }
    		@Override public void onAnimationRepeat(Animation animation) { }

    		@Override
    		public void onAnimationEnd(Animation animation) {
    			viewInvioMail.setVisibility(View.GONE);
    			annullaInvio.setVisibility(View.GONE);
    			btnInvioMail.setVisibility(View.GONE);
    			annullaInvio.setEnabled(false);
    			btnInvioMail.setEnabled(false);
    			setEnabledObject(true);
    		}
    	});
    	viewInvioMail.startAnimation(animation);

    }
    
    /**
     * Same slide-in pattern as mostraViewModale: the main controls are disabled and the panel's
     * own buttons enabled when the slide starts.
     */
    public void mostraViewInvioMail(){
    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.lista_spesa_in_top);
    	animation.setAnimationListener(new AnimationListener() {
    		@Override public void onAnimationStart(Animation animation) { 
    			setEnabledObject(false);
    			annullaInvio.setEnabled(true);
    			btnInvioMail.setEnabled(true);
    			annullaInvio.setVisibility(View.VISIBLE);
    			btnInvioMail.setVisibility(View.VISIBLE);
    			viewInvioMail.setVisibility(View.VISIBLE);
    		}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
    	});
    	viewInvioMail.startAnimation(animation);

    }
    
    /**
     * One switch for every control outside the panels, called with false when a flip or panel
     * starts and with true when it ends. The wine button is toggled even when it is GONE, which
     * has no visible effect.
     */
    private void setEnabledObject(boolean enabled) {
    	((Toolbar) findViewById(R.id.toolbar)).enableAllButtons(enabled);
		((NavigationBar) findViewById(R.id.navbar)).enableAllButtons(enabled);
		findViewById(R.id.ButtonOverviewIngredienti).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewPassi).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewChef).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewVino).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewValori).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewToolbarPreferiti).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewToolbarInviaRicetta).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewToolbarListaSpesa).setEnabled(enabled);
		findViewById(R.id.ButtonOverviewToolbarTimer).setEnabled(enabled);
	}
    
    /**
     * TEMPLATE EMAIL
     * @return stringa del body mail con contenuto html
     */
    private String getEmailBody() {

		// Each image address is a fixed remote location. The header and the download banner add
		// the uppercased language code, so an "it" locale picks the "IT" variants.
		String dataStrTGif = "http://media.recipes.example/ipa/images/t.gif";
		String dataHeader = "http://media.recipes.example/ipa/images/header_"
				+ getIdLingua().toUpperCase() + ".gif";
		String dataTimer = "http://media.recipes.example/ipa/images/ico_tempo.gif";
		String dataDifficolta = "http://media.recipes.example/ipa/images/ico_difficolta.gif";
		String dataChef = "http://media.recipes.example/ipa/images/ico_chef.gif";
		String dataVino = "http://media.recipes.example/ipa/images/ico_vino.gif";
		String dataStrScarica = "http://media.recipes.example/ipa/images/scarica_ipasta_android_" + getIdLingua().toUpperCase() + ".jpg";
		// Headings and labels come from string resources, so the page follows the device language
		// like the rest of the screen.
		String visualizzaMsg = getString(R.string.visualizzaMsg) ;
		String cliccaQui = getString(R.string.cliccaQui) ;
		String tiConsiglio = getString(R.string.tiConsiglio) ;
		String ingredientiX2 = getString(R.string.ingredientiX2) ;
		String preparazione = getString(R.string.passi_titolo);
		String chefConsiglia = getString(R.string.chef_titolo);
		String vinoConsigliato = getString(R.string.vino_titolo);
		String nutrizionali = getString(R.string.nutrizionali_titolo);
		String grassi = getString(R.string.grassi_titolo);
		String calorie = getString(R.string.calorie_titolo);
		String carboidrati = getString(R.string.carboidrati_titolo);
		String proteine = getString(R.string.proteine_titolo);
		String nonRispondere = getString(R.string.emailNonRispondere);

		// Same whole-gram truncation as the back face, so the email and the screen show the same
		// numbers.
		String carboidratiValue = mRicetta.carboidrati>0?
				(int)mRicetta.carboidrati + " g" 
				: "0 g";
		
		String grassiValue = mRicetta.grassi>0?
				(int)mRicetta.grassi + " g" 
				: "0 g";

		String proteineValue = mRicetta.proteine>0?
				(int)mRicetta.proteine + " g" 
				: "0 g";

		// Calories go on one line here, unlike the two-line screen text. For example, 450 kcal and
		// 1883 kJ give "450 kcal / 1883 kj".
		String calorieValue = mRicetta.kcal>0?
				mRicetta.kcal + " kcal / " + mRicetta.kjoule + " kj" 
				: "0 kcal/0 kjoule";

		// The buffer grows with each append, and the page is only turned into a String once, at
		// the end.
		StringBuffer emailBodyBuffer = new StringBuffer();
		emailBodyBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\""
				+ "http://www.w3.org/TR/html4/loose.dtd\"><html><head><title>iPasta Pastificio Esempio: un amico ti consiglia una nuova ricetta!"
				+ "</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>");
		emailBodyBuffer.append("<body topmargin=\"0\" bottommargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" "
				+ "marginwidth=\"0\" marginheight=\"0\">");

		// TOP MAIL
		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" "
						+ "bgcolor=\"#FFFFFF\" style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" "
						+ "valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\" style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table width=\"540\" "
						+ "border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr><td width=\"540\" "
						+ "align=\"center\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"1\" height=\"10\" border=\"0\"></td></tr><tr><td width=\"540\" "
						+ "align=\"center\" valign=\"top\" style=\"line-height:12px;\"><span style=\"font-family:Arial;font-size:10px; "
						+ "font-weight:normal; color:#999999;\">"+visualizzaMsg);
		emailBodyBuffer
				.append("<a href=\"http://www.recipes.example\" target=\"_blank\" style=\"font-family:Arial; "
						+ "font-size:10px; font-weight:normal; color:#002246; text-decoration:underline;\">"
						+ " "+cliccaQui+"</a>."
						+ "</span></td></tr><tr><td width=\"540\" align=\"center\" valign=\"top\"><img "
						+ "src=\""
						+ dataStrTGif
						+ "\" width=\"1\" height=\"10\" border=\"0\"></td></tr></table></td></tr></table></td>"
						+ "</tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#003362\""
						+ "    style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><table"
						+ " width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr>"
						+ "<td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td valign=\"top\">");
		emailBodyBuffer.append("<img src=\"" + dataHeader
				+ "\" width=\"540\" height=\"90\" border=\"0\"></td></tr></table></td></tr></table></td></tr>"
				+ "</table>");

		emailBodyBuffer.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" "
				+ "bgcolor=\"#3A5E83\" "
				+ "style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><img "
				+ "src=\""
				+ "\" width=\"1\" height=\"1\" border=\"0\">"
				+ "</td></tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#002246\" "
						+ "style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><table "
						+ "width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr>"
						+ "<td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"500\" valign=\"top\" "
						+ "style=\"line-height:16px; padding-top:15px; padding-bottom:15px;\"><span "
						+ "style=\"font-family:Arial; font-size:14px; font-weight:normal; color:#FFFFFF;\">" + tiConsiglio
						+ "</span></td><td width=\"20\" valign=\"top\"><img src=\""+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr></table></td></tr>"
						+ "</table>");
		emailBodyBuffer.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" "
				+ "style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\">");
		emailBodyBuffer.append("<table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#F7F2E6\" "
				+ "style=\"line-height:0;\">");

		// CORPO EMAIL - TABELLE DETTAGLIO RICETTA
		emailBodyBuffer
				.append("<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"10\" border=\"0\"></td><td width=\"80\" valign=\"top\">"
						+ "<img src=\"" + dataStrTGif
						+ "\" width=\"80\" height=\"10\" border=\"0\"></td><td width=\"1\" valign=\"top\"><img src=\""
						+ dataStrTGif
						+ "\" width=\"1\" height=\"10\" border=\"0\"></td><td width=\"20\" valign=\"top\"><img src=\""
						+ dataStrTGif + "\" width=\"20\" height=\"10\" border=\"0\"></td>"
						+ "<td width=\"399\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"399\" height=\"10\" border=\"0\"></td><td width=\"20\" valign=\"top\"><img src=\""
						+ dataStrTGif + "\" width=\"20\" height=\"10\" border=\"0\"></td></tr><tr><td width=\"20\" valign=\"top\">"
						+ "<img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"10\" border=\"0\"></td><td width=\"80\" valign=\"middle\" style=\"line-height:14px;\">"
						+ "<img src=\"" + dataTimer
						+ "\" width=\"13\" height=\"13\" border=\"0\"><br><span style=\"font-family:Arial; font-size:11px; "
						+ "font-weight:bold; color:#789FD1;\">" + mRicetta.tempoPreparazione + " " + getString(R.string.minuti).toUpperCase()
						+ "</span><br><img src=\"" + dataDifficolta + "\" width=\"13\" height=\"13\" border=\"0\">"
						+ "<br><span style=\"font-family:Arial; font-size:11px; font-weight:bold; color:#789FD1;\">");

		// idGrado: 2 medio, 3 difficile, altrimenti facile
		String difficolta;
		switch (mRicetta.idGrado) {
		case 2:
			difficolta = getString(R.string.medio).toUpperCase();
			break;
		case 3:
			difficolta = getString(R.string.difficile).toUpperCase();
			break;
		default:
			difficolta = getString(R.string.facile).toUpperCase();
			break;
		}
		emailBodyBuffer
				.append(difficolta
						+ "</span></td><td width=\"1\" valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\""
						+ dataStrTGif
						+ "\" width=\"1\" height=\"60\" border=\"0\"></td><td width=\"20\" valign=\"top\">"
						+ "<img src=\"" + dataStrTGif + "\" width=\"20\" height=\"10\" border=\"0\"></td>"
						+ "<td width=\"399\" valign=\"middle\" style=\"line-height:18px;\"><span style=\"font-family:Arial; "
						+ "font-size:18px; font-weight:bold; color:#B0A376;\">" + mRicetta.titolo + "</span></td><td width=\"20\""
						+ " valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"10\" border=\"0\"></td></tr><tr><td width=\"20\" valign=\"top\">"
						+ "<img src=\"" + dataStrTGif + "\" width=\"20\" height=\"10\" border=\"0\"></td><td width=\"80\" "
						+ "valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"80\" height=\"10\" border=\"0\"></td><td width=\"1\" valign=\"top\"><img src=\""
						+ dataStrTGif + "\" width=\"1\" height=\"10\" border=\"0\"></td><td width=\"20\" "
						+ "valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"10\" border=\"0\"></td>"
						+ "<td width=\"399\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"399\" height=\"10\" border=\"0\"></td><td width=\"20\" valign=\"top\"><img src=\""
						+ dataStrTGif + "\" width=\"20\" height=\"10\" border=\"0\"></td></tr></table></td></tr></table>"
						+ "</td>  </tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#FFFFFF\" "
						+ "style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><img src=\""
						+ dataStrTGif
						+ "\" width=\"1\" height=\"1\" border=\"0\"></td></tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\">"
						+ "<tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" "
						+ "cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#789FD1\" style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\">"
						+ "<table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" valign=\"top\">"
						+ "<img src=\""
						+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"520\" height=\"30\" valign=\"middle\" style=\"line-height:18px;\">"
						+ "<span style=\"font-family:Arial; font-size:18px; font-weight:bold; color:#FFFFFF;\">"
						+ ingredientiX2+"</span></td></tr></table></td></tr></table></td></tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\">"
						+ "<tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\" bgcolor=\"#FBF9F6\" style=\"line-height:0;\">");

		// CORPO INGREDIENTI
		List<IngredientiRicetta> listIngRic ;
		// The pasta is looked up again by recipe id to learn its name, which decides the
		// ingredient order below. The ingredienti field is overwritten here too, so a later
		// shopping-list insert reloads it anyway.
		Pasta pasta = IPastaCommons.getCommons().getPastaModel().getIdPastaByIdRicetta(mRicetta.idRicetta);
		ingredienti = new ArrayList<IngredientiRicetta>(IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(mRicetta));
		listIngRic = ingredienti ;
		String nomePasta = pasta.nome;
		String quantita ;

		// The first pass prints only rows whose name equals the pasta name, so the pasta heads the
		// list. Every matching entry is printed, not only the first one.
		for (IngredientiRicetta ingrediente : listIngRic) {
			if (ingrediente.nome.equals(nomePasta)) {

				// Quantities are computed for two people, which matches the ingredientiX2 heading
				// of this section.
				quantita = IPastaUtility.calcoloQuantitaUnita(mRicetta, ingrediente, 2);

				emailBodyBuffer
						.append("<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\""
								+ "cellspacing=\"0\"><tr><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
								+ "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"420\" valign=\"middle\" "
								+ "style=\"line-height:14px; padding-top:10px; padding-bottom:10px;\"><span style=\"font-family:Arial; "
								+ "font-size:14px; font-weight:normal; color:#002246;\">" + nomePasta + "</span></td><td "
								+ "width=\"80\" align=\"right\" valign=\"middle\" style=\"line-height:14px; padding-top:10px; "
								+ "padding-bottom:10px;\"><span style=\"font-family:Arial; font-size:14px; "
								+ "font-weight:normal; color:#002246;\">" + quantita + "</span></td><td "
								+ "width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
								+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr>");
				emailBodyBuffer.append("<tr><td width=\"540\" valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\" "
								+ dataStrTGif + "\" width=\"540\" height=\"1\" border=\"0\"></td></tr>");
			}
		}

		// The second pass prints every other ingredient in the model's order, with the same
		// two-person quantities and a divider row after each one.
		for (IngredientiRicetta ingrediente : listIngRic) {
			if (!ingrediente.nome.equals(nomePasta)) {

				quantita = IPastaUtility.calcoloQuantitaUnita(mRicetta, ingrediente, 2);

				emailBodyBuffer
						.append("<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\""
								+ "cellspacing=\"0\"><tr><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
								+ "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"420\" valign=\"middle\" "
								+ "style=\"line-height:14px; padding-top:10px; padding-bottom:10px;\"><span style=\"font-family:Arial; "
								+ "font-size:14px; font-weight:normal; color:#002246;\">" + ingrediente.nome + "</span></td><td "
								+ "width=\"80\" align=\"right\" valign=\"middle\" style=\"line-height:14px; padding-top:10px; "
								+ "padding-bottom:10px;\"><span style=\"font-family:Arial; font-size:14px; "
								+ "font-weight:normal; color:#002246;\">" + quantita + "</span></td><td "
								+ "width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
								+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr>");
				emailBodyBuffer.append("<tr><td width=\"540\" valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\" "
								+ dataStrTGif + "\" width=\"540\" height=\"1\" border=\"0\"></td></tr>");
			}
		}

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"> "
						+ "<tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\" bgcolor=\"#789FD1\" style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table "
						+ "width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" "
						+ "valign=\"top\"><img src=\""
						+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td> "
						+ "<td width=\"520\" height=\"30\" valign=\"middle\" style=\"line-height:18px;\"><span style=\"font-family:Arial; "
						+ "font-size:18px; font-weight:bold; color:#FFFFFF;\">" + preparazione + "</span></td></tr></table></td></tr>"
						+ "</table></td></tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr>"
						+ "<td width=\"100%\" align=\"center\"  valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\" bgcolor=\"#FBF9F6\" style=\"line-height:0;\"><tr>");
		
		// Steps are numbered from 1 in list order, so the first step prints as "1." and the third
		// as "3.".
		int count = 1 ;
		for (String passo : mRicetta.passi) {

			emailBodyBuffer
					.append("<td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
							+ "cellspacing=\"0\"><tr><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
							+ "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"40\" valign=\"top\" style=\"line-height:24px; "
							+ "padding-top:15px; padding-bottom:15px;\"><span style=\"font-family:Arial; font-size:24px; "
							+ "font-weight:bold; color:#789FD1;\">" + Integer.valueOf(count).toString() + ".</span></td><td "
							+ "width=\"460\" valign=\"top\" style=\"line-height:16px; padding-top:15px; padding-bottom:15px;\"><span "
							+ "style=\"font-family:Arial; font-size:14px; font-weight:normal; color:#002246;\">" + passo + "</span></td>"
							+ "<td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
							+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr><tr>");
			// A divider row follows each step, including the last one.
			emailBodyBuffer.append("<tr><td width=\"540\" valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\" "
					+ dataStrTGif + "\" width=\"540\" height=\"1\" border=\"0\"></td></tr>");
			
			count++ ;
	
		}

		emailBodyBuffer.append("<table width=\"100%\" border=\"0\" padding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
				+ "cellspacing=\"0\" bgcolor=\"#789FD1\" style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table "
				+ "width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" "
				+ "valign=\"top\"><img src=\"" + dataStrTGif + "\" width=\"20\" height=\"1\" border=\"0\"></td><td "
				+ "width=\"520\" height=\"30\" valign=\"middle\" style=\"line-height:18px;\"><span style=\"font-family:Arial; "
				+ "font-size:18px; font-weight:bold; color:#FFFFFF;\">" + chefConsiglia + "</span></td></tr></table></td>"
				+ "</tr></table></td></tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr>"
						+ "<td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#FBF9F6\" "
						+ "style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>"
						+ "<td width=\"20\" valign=\"top\"><img src=\""+ dataStrTGif + "\" width=\"20\" height=\"1\" border=\"0\"></td>"
						+ "<td width=\"40\" valign=\"top\" style=\"padding-top:15px; padding-bottom:15px;\">");

		// The chef icon and the recipe's note text open a cell. It is closed either inside the
		// wine branch or by the closing append after it.
		emailBodyBuffer.append("<img src=\"" + dataChef
				+ "\" height=\"31\" border=\"0\"></td><td width=\"460\" valign=\"top\" style=\"line-height:16px; padding-top:15px; "
						+ "padding-bottom:15px;\"><span style=\"font-family:Arial; font-size:14px; "
						+ "font-weight:normal; color:#002246;\">" + mRicetta.note);

		// The wine section depends only on LOCK_VINO, not on the stored age answer that onStart
		// checks. When it is skipped, the append after the branch closes the chef note cell.
		if (!IPastaCommons.getCommons().functionDisabled(Constants.LOCK_VINO)) {
			emailBodyBuffer
					.append("</span></td><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
							+ "\" width=\"20\" height=\"1\" border=\"0\">"
							+ "</td></tr></table></td></tr></table></td></tr></table>");

			emailBodyBuffer
					.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr>"
							+ "<td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" "
							+ "cellpadding=\"0\" "
							+ "cellspacing=\"0\" bgcolor=\"#789FD1\" "
							+ "style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" "
							+ "cellpadding=\"0\" "
							+ "cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" valign=\"top\">"
							+ "<img src=\"" + dataStrTGif + "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"520\" height=\"30\" "
							+ "valign=\"middle\" style=\"line-height:18px;\"><span style=\"font-family:Arial; font-size:18px; font-weight:bold; "
							+ "color:#FFFFFF;\">"
							+ vinoConsigliato
							+ "</span></td></tr></table></td></tr></table>"
							+ "</td></tr></table>");

			emailBodyBuffer
					.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr>"
							+ "<td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" "
							+ "cellpadding=\"0\" "
							+ "cellspacing=\"0\" bgcolor=\"#FBF9F6\" "
							+ "style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" "
							+ "cellpadding=\"0\" "
							+ "cellspacing=\"0\"><tr><td width=\"20\" valign=\"top\">"
							+ "<img src=\"" + dataStrTGif + "\" width=\"20\" height=\"1\" border=\"0\"></td><td "
							+ "width=\"40\" "
							+ "valign=\"top\" style=\"padding-top:15px; padding-bottom:15px;\">");

			// The wine text opens a cell that the shared closing append below finishes.
			emailBodyBuffer.append("<img src=\"" + dataVino
					+ "\" width=\"23\" height=\"31\" border=\"0\">"
							+ "</td><td width=\"460\" valign=\"top\" style=\"line-height:16px; "
							+ "padding-top:15px; padding-bottom:15px;\"><span style=\"font-family:Arial; "
							+ "font-size:14px; font-weight:normal; color:#002246;\">" + mRicetta.vino);
		}

		// Closes whichever text cell is still open at this point: the chef notes when wine is
		// skipped, or the wine text when it is included.
		emailBodyBuffer.append("</span></td><td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
				+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr></table></td>"
						+ "</tr></table>");

		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\">"
						+ "<tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" "
						+ "cellpadding=\"0\" "
						+ "cellspacing=\"0\" bgcolor=\"#789FD1\" style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\">"
						+ "<table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" valign=\"top\">"
						+ "<img src=\"" + dataStrTGif + "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"520\" "
						+ "height=\"30\" valign=\"middle\" style=\"line-height:18px;\"><span style=\"font-family:Arial; font-size:18px; "
						+ "font-weight:bold; color:#FFFFFF;\">" + nutrizionali + "</span></td></tr></table></td></tr></table></td>"
						+ "</tr></table>");

		// The calories row comes first in the nutrition table, then the carbohydrate, protein and
		// fat rows, each with a divider after it.
		emailBodyBuffer
				.append("<body><html><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" "
						+ "style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" "
						+ "border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#FBF9F6\" style=\"line-height:0;\"><tr><td "
						+ "width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>"
						+ "<td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif + "\" width=\"20\" "
						+ "height=\"1\" border=\"0\"></td><td width=\"320\" valign=\"middle\" style=\"line-height:14px; "
						+ "padding-top:10px; padding-bottom:10px;\"><span style=\"font-family:Arial; font-size:14px; "
						+ "font-weight:normal; color:#002246;\">" + calorie + "</span></td>"
						+ "<td width=\"180\" align=\"right\" valign=\"middle\" style=\"line-height:14px; "
						+ "padding-top:10px; padding-bottom:10px;\"><span style=\"font-family:Arial; "
						+ "font-size:14px; font-weight:normal; color:#002246;\">" + calorieValue + "</span></td>"
						+ "<td width=\"20\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr><tr><td width=\"540\" "
						+ "valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\"" + dataStrTGif
						+ "\" width=\"540\" height=\"1\" border=\"0\">"
						+ "</td></tr>");

		// NUTRIZIONALI
		emailBodyBuffer
				.append("<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" valign=\"top\"><img src=\""
						+ dataStrTGif + "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"320\" height=\"30\" "
						+ "valign=\"middle\" style=\"line-height:14px;\"><span style=\"font-family:Arial; font-size:14px; "
						+ "font-weight:normal; color:#002246;\">" + carboidrati
						+ "</span></td><td width=\"180\" height=\"30\" align=\"right\" valign=\"middle\" style=\"line-height:14px;\"><span "
						+ "style=\"font-family:Arial; font-size:14px; font-weight:normal; color:#002246;\">"
						+ carboidratiValue
						+ "</span></td><td "
						+ "width=\"20\" height=\"30\" valign=\"top\"><img src=\""+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td>"
						+ "</tr><tr>"
						+ "<td width=\"540\" valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\"" + dataStrTGif
						+ "\" width=\"540\" height=\"1\" border=\"0\">"
						+ "</td></tr>");

		emailBodyBuffer
				.append("<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" valign=\"top\"><img "
						+ "src=\""
						+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td>"
						+ "<td width=\"320\" height=\"30\" valign=\"middle\" "
						+ "style=\"line-height:14px;\"><span style=\"font-family:Arial; font-size:14px; "
						+ "font-weight:normal; color:#002246;\">" + proteine
						+ "</span></td>"
						+ "<td width=\"180\" height=\"30\" align=\"right\" valign=\"middle\" style=\"line-height:14px;\"><span "
						+ "style=\"font-family:Arial; font-size:14px; font-weight:normal; color:#002246;\">"
						+ proteineValue
						+ "</span></td><td "
						+ "width=\"20\" height=\"30\" valign=\"top\"><img src=\""
						+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td></tr></table></td></tr><tr><td width=\"540\" "
						+ "valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\""
						+ dataStrTGif
						+ "\" width=\"540\" height=\"1\" border=\"0\">"
						+ "</td></tr>");

		emailBodyBuffer
				.append("<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" "
						+ "cellspacing=\"0\"><tr><td width=\"20\" height=\"30\" valign=\"top\"><img "
						+ "src=\""
						+ dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\"></td><td width=\"320\" height=\"30\" "
						+ "valign=\"middle\" style=\"line-height:14px;\"><span style=\"font-family:Arial; font-size:14px; "
						+ "font-weight:normal; color:#002246;\">" + grassi + "</span></td><td "
						+ "width=\"180\" height=\"30\" align=\"right\" valign=\"middle\" style=\"line-height:14px;\"><span "
						+ "style=\"font-family:Arial; font-size:14px; font-weight:normal; color:#002246;\">" + grassiValue + "</span></td><td "
						+ "width=\"20\" height=\"30\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"20\" height=\"1\" border=\"0\">"
						+ "</td></tr></table></td></tr><tr><td width=\"540\" valign=\"top\" bgcolor=\"#E5DBB8\"><img src=\"" + dataStrTGif
						+ "\" width=\"540\" height=\"1\" border=\"0\"></td></tr>"
						+ "<tr><td width=\"540\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" "
						+ "bgcolor=\"#F7F2E6\"><tr><td width=\"540\" valign=\"top\"><table width=\"540\" height=\"30\" border=\"0\">"
						+ "</td></tr></table></td></tr></table></td></tr></table>");

		// The download banner is a linked image sized to the 540-pixel layout width.
		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr><td width=\"100%\" "
						+ "align=\"center\" valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" "
						+ "bgcolor=\"#789FD1\" style=\"line-height:0;\"><tr><td width=\"540\" valign=\"top\"><table "
						+ "width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"540\" valign=\"middle\"><a "
						+ "href=\"https://market.android.com/details?id=com.quavivia.ipasta\" target=\"_blank\"><img "
						+ "src=\"" + dataStrScarica + "\" width=\"540\" height=\"130\" border=\"0\"></a></td>"
						+ "</tr></table></td></tr></table></td></tr></table>");

		// The footer shows the do-not-reply text and closes the remaining tables and the document.
		emailBodyBuffer
				.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#FFFFFF\" "
						+ "style=\"line-height:0;\"><tr><td width=\"100%\" align=\"center\" valign=\"top\"><table width=\"540\" "
						+ "border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\"><tr><td width=\"540\" "
						+ "valign=\"top\"><table width=\"540\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"line-height:0;\">"
						+ "<tr><td width=\"540\" align=\"center\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"1\" height=\"10\" border=\"0\">" + "</td></tr><tr><td width=\"540\" align=\"center\" valign=\"top\" "
						+ "style=\"line-height:12px;\"><span style=\"font-family:Arial; font-size:10px; font-weight:normal; "
						+ "color:#999999;\">" + nonRispondere + "<br><br>&copy; 2011 Pastificio Esempio.</span></td></tr><tr><td width=\"540\" align=\"center\" valign=\"top\"><img src=\"" + dataStrTGif
						+ "\" width=\"1\" height=\"10\" border=\"0\">" + "</td></tr></table></td></tr></table></td></tr></table></body></html>");

		return emailBodyBuffer.toString();
	}
    
    /**
     * restituisce codice lingua in minuscolo
     */
    protected String getIdLingua(){
    	// Returns the language part of the default locale, for example "it" or "en". getEmailBody
    	// uppercases it for image names.
    	Locale l = Locale.getDefault();
    	return l.getLanguage();
    }
    
}
