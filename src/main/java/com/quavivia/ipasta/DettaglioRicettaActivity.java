/*
 * Shows one recipe as a row of pages (ingredients, steps, chef notes and, when allowed, wine) that
 * the user moves through inside a ViewSwitcher. onCreate reads the recipe and the starting page
 * index from the intent or saved state, builds every page at once in initViewArray, and shows the
 * page at currentViewIndex. switchView slides to a neighbouring page and keeps the index, the
 * arrow buttons and the footer in step. While the steps page is showing, the accelerometer is
 * watched, and a sideways tilt opens the landscape steps screen. On the ingredients page the user
 * picks a serving count and ticks ingredients, whose names gather in selected and can be sent to
 * the shopping list.
 */
package com.quavivia.ipasta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.quavivia.model.data.IngredientiRicetta;
import com.quavivia.model.data.Ricetta;

import java.util.ArrayList;

public class DettaglioRicettaActivity extends IPastaActivity implements SensorEventListener{
	private Animation switchAnimationOut=null, switchAnimationIn=null;
	private ToolbarDettaglio mToolbarDettaglio=null;
	/**
	 * Pages indexed by the Constants.DETTAGLIO_* values; its length is 3, or 4 when the wine page
	 * is built.
	 */
	private View[] viewArray=null;
	/**
	 * Must hold a valid page index by the time initViewArray runs, because that method indexes
	 * viewArray with it directly.
	 */
	private int currentViewIndex=-1;
	private ViewSwitcher mViewSwitcher=null;
	private Button leftButton=null, rightButton=null;
	private Animation.AnimationListener mAnimationListener=null;
	private Ricetta mRicetta=null;
	/**
	 * currentView is the page now inside the switcher; newView is the page being brought in by
	 * switchView.
	 */
	private View viewIngredienti=null,viewPassi=null,viewChef=null,viewVino=null,
			currentView=null,newView=null;
	/**
	 * Filled by startOrientationMonitoring; stopOrientationMonitoring only unregisters when both
	 * are set.
	 */
	private Sensor sensor=null;
	private SensorManager sensorm=null;
	
	/*LISTA INGREDIENTI*/
	private RadioButton buttonX2=null, buttonX4=null, buttonX6=null, buttonX8=null;
	private ToggleButton buttonSelezionaTutti=null;
	private Button buttonInviaListaSpesa=null;
	/**
	 * Serving count used for quantities and for the shopping list; it starts at 4 and is pushed to
	 * the adapter, replacing the adapter's own default of 2.
	 */
	private int numP=4;
	private ListView lvIngrs=null;
	private ArrayList<IngredientiRicetta> ingredienti=null;
	/**
	 * Holds getConcatNomeAttributo strings of ticked ingredients; rows are highlighted when their
	 * name is in it, and only these names are sent to the shopping list.
	 */
	private ArrayList<String> selected = new ArrayList<String> ();
	
	private LayoutInflater mInflater=null;
	private DettaglioRicettaIngListAdapter adapter=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagliricetta);
		// The "recipe" extra is required; the page index extra falls back to -1 when absent.
		mRicetta=(Ricetta)getIntent().getExtras().get("recipe");
		currentViewIndex=getIntent().getIntExtra("currentViewIndex", -1);
		// A saved index other than -1 wins, e.g. after a rotation on the chef page; otherwise the
		// intent's index is kept.
		if(savedInstanceState!=null)
			currentViewIndex=savedInstanceState.getInt("currentViewIndex", -1)!=-1?savedInstanceState.getInt("currentViewIndex", -1):getIntent().getIntExtra("currentViewIndex", -1);
		leftButton=(Button)findViewById(R.id.left);
		rightButton=(Button)findViewById(R.id.right);
		mToolbarDettaglio=(ToolbarDettaglio)findViewById(R.id.ToolbarDettaglio);
		// Runs after setContentView and after the toolbar is found, because it sets currentView,
		// and setupIngredienti looks up a button on the activity's layout; updateFooter and
		// addView both depend on its result.
		initViewArray();
		updateFooter();
		mViewSwitcher=(ViewSwitcher)findViewById(R.id.ViewSwitcherDettaglioRicetta);
		mViewSwitcher.addView(currentView);
		mToolbarDettaglio.setActivity(this);
		leftButton.setEnabled(currentViewIndex>0);
		rightButton.setEnabled(currentViewIndex<viewArray.length-1);
		// Attached to both the in and the out animation: the arrows are disabled while a slide
		// runs so no second switch can start, and re-enabled for the new index when it ends.
		mAnimationListener=new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				leftButton.setEnabled(false);
				rightButton.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				leftButton.setEnabled(currentViewIndex>0);
				rightButton.setEnabled(currentViewIndex<viewArray.length-1);					
				updateFooter();
			}
			
		};
		// The accelerometer is only watched on the steps page.
		if(currentViewIndex==Constants.DETTAGLIO_PASSI)
			startOrientationMonitoring();
		else
			stopOrientationMonitoring();			
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops sensor updates while the activity is not visible; onRestart starts them again.
		stopOrientationMonitoring();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes monitoring only on the steps page, matching onCreate and switchView.
		if(currentViewIndex==Constants.DETTAGLIO_PASSI)
			startOrientationMonitoring();
	}
	
	/**
	 * Counts the pages as they are built, so the array is sized 3 without the wine page and 4 with
	 * it; the slots rely on the DETTAGLIO_* constants fitting inside that length.
	 */
	private void initViewArray()
	{
		int lunghezzaAray=0;
		setupIngredienti();
		lunghezzaAray++;
		setupPassi();
		lunghezzaAray++;
		setupChef();
		lunghezzaAray++;
		// The wine page is offered when the stored age answer is yes or still unknown, and only if
		// the wine function is not disabled.
		boolean vinoEnabled=isUser18()==Constants.kOver18Yes||isUser18()==Constants.kOver18Unknown;
		vinoEnabled=(!IPastaCommons.getCommons().functionDisabled(Constants.LOCK_VINO))&&vinoEnabled;
		if(vinoEnabled){ 
			setupVino();
			lunghezzaAray++;
		}		
		viewArray=new View[lunghezzaAray];
		viewArray[Constants.DETTAGLIO_INGREDIENTI]=viewIngredienti;
		viewArray[Constants.DETTAGLIO_PASSI]=viewPassi;
		viewArray[Constants.DETTAGLIO_CHEF]=viewChef;
		if(vinoEnabled)viewArray[Constants.DETTAGLIO_VINO]=viewVino;
		currentView=viewArray[currentViewIndex];
	}
	
	private void setupIngredienti()
	{
		//Calcolo risultati query
		ingredienti=new ArrayList<IngredientiRicetta>(IPastaCommons.getCommons().getIngredienteModel().getIngredientiPastaUp(mRicetta));		

		mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewIngredienti=View.inflate(this,R.layout.overviewingredienti, null);
		
		/*LISTA INGREDIENTI E QUANTITA */
		buttonX2=(RadioButton)viewIngredienti.findViewById(R.id.buttonx2);
		buttonX4=(RadioButton)viewIngredienti.findViewById(R.id.buttonx4);
		buttonX6=(RadioButton)viewIngredienti.findViewById(R.id.buttonx6);
		buttonX8=(RadioButton)viewIngredienti.findViewById(R.id.buttonx8);
		buttonSelezionaTutti=(ToggleButton)viewIngredienti.findViewById(R.id.buttonSelezionaTutti);
		TextView ingTitolo=(TextView)viewIngredienti.findViewById(R.id.TextViewIngredientiTitolo);
		ingTitolo.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		TextView testoSpuntaIngredienti=(TextView)viewIngredienti.findViewById(R.id.ingredienti_spunta_gia_acq);
		testoSpuntaIngredienti.setTypeface(IPastaCommons.getCommons().getMediumFont());
		
		// Reads which radio button is checked rather than which view was clicked; if none is
		// checked numP keeps its value. Example: tapping x6 sets numP to 6 and setNumPerson(6)
		// redraws every row with quantities for six.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(buttonX2.isChecked())
					numP=2;
				else if(buttonX4.isChecked())
					numP=4;
				else if(buttonX6.isChecked())
					numP=6;
				else if(buttonX8.isChecked())
					numP=8;
				
				if (adapter != null){
					adapter.setNumPerson(numP);
				}
			}
		};		
		
		buttonX2.setOnClickListener(listener);
		buttonX4.setOnClickListener(listener);
		buttonX6.setOnClickListener(listener);
		buttonX8.setOnClickListener(listener);
		
		// Checking adds every listed name not already present; unchecking clears all selections,
		// including ones ticked row by row, and the redraw updates the highlights.
		buttonSelezionaTutti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {			
				
				if(isChecked) {
					int elementCount = adapter.getCount();

					for (int elNumber = 0; elNumber < elementCount; elNumber++) {
						String nome = (adapter.getItem(elNumber)).getConcatNomeAttributo();
						if (!selected.contains(nome))
							selected.add(nome);
					}
				}
				else {
					selected.clear();
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// Looked up on the activity's layout, not on the ingredients page view.
		buttonInviaListaSpesa=(Button)findViewById(R.id.button_invia_lista_spesa);
		buttonInviaListaSpesa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked only a warning is shown; otherwise the ticked ingredients
				// are stored for the current numP and a confirmation dialog follows.
				if(selected.size()==0)
					alertNessunIngredienteSelezionato();
				else{
					insertSelectedIngredientiInListaSpesa(numP);
					alertConfermaInvioListaSpesa();
				}
			}
		});
		
		lvIngrs = (ListView)viewIngredienti.findViewById(R.id.listViewIngredienti);
        lvIngrs.setChoiceMode(ListView.CHOICE_MODE_NONE); 
        
        // The subclass draws each row from selected and the serving count; inside getView, numP
        // resolves to the adapter's inherited field set by setNumPerson, not to the activity's
        // field.
        adapter = new DettaglioRicettaIngListAdapter(this, R.layout.ingredienti_ricetta_list_cell, ingredienti) {    	
        	@Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = convertView;
                final IngredientiRicetta ir = (IngredientiRicetta) lvIngrs.getItemAtPosition(position);
                String s = ir.getConcatNomeAttributo();
                boolean chkd = selected.contains(s);
                
                //INFLATE UNA VOLTA SOLA!
                if (row == null) {
                	 // The click listener is set once, when the row is first inflated; it reads
                	 // the name back from the row's text, so it follows whatever item a recycled
                	 // row now shows, toggling that name in selected and the row highlight.
                	 row = mInflater.inflate(R.layout.ingredienti_ricetta_list_cell, null);
                	 row.setClickable(true); 
                	 row.setOnClickListener(new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					LinearLayout rl = (LinearLayout) v.findViewById(R.id.ingredienti_cella);
        					TextView tv = (TextView) v.findViewById(R.id.check_text);
        					
        					String s = tv.getText()+"";
        					
                            boolean checked=false;
                            if(!selected.contains(s)) {                                        	
                            	selected.add(s);
                            	checked=true;
                            } else {
                            	selected.remove(s);
                            	checked=false;
                            }
                            rl.setSelected(checked);
        					
        				}
        			});
                }
                LinearLayout rl = (LinearLayout) row.findViewById(R.id.ingredienti_cella);
                TextView check = (TextView) row.findViewById(R.id.check_text);
                TextView qty = (TextView) row.findViewById(R.id.qty_text);
                
                check.setTypeface(IPastaCommons.getCommons().getMediumFont());
                check.setText(s);                
                qty.setTypeface(IPastaCommons.getCommons().getMediumFont());
                // Quantity text is recomputed for the adapter's serving count on every bind.
                String val = IPastaUtility.calcoloQuantitaUnita(mRicetta, ir, numP);
                qty.setText(val);    
                // The highlight is reset on every bind because recycled rows keep the state of the
                // item they showed before.
                rl.setSelected(chkd);       
                return row;
            }
        };
        
        // Gives the adapter the activity's starting count before the list is first drawn.
        adapter.setNumPerson(numP);
        lvIngrs.setAdapter(adapter);
	}
	
	private void setupPassi()
	{
		viewPassi=View.inflate(this,R.layout.overviewpassi, null);
		TextView textViewTitolo=(TextView) viewPassi.findViewById(R.id.TextViewPassiTitolo);
		TextView textViewTempo=(TextView) viewPassi.findViewById(R.id.TextViewPassiTempo);
		TextView textViewDifficolta=(TextView) viewPassi.findViewById(R.id.TextViewPassiDifficolta);
		ListView listViewPassi=(ListView) viewPassi.findViewById(R.id.ListViewPassi);
		
		textViewTitolo.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		textViewDifficolta.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		textViewTempo.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		
		// E.g. tempoPreparazione 20 becomes "20 " followed by the uppercased minuti_short string.
		textViewTempo.setText(new StringBuilder(String.valueOf(mRicetta.tempoPreparazione)).append(" ")
				.append(getString(R.string.minuti_short).toUpperCase()).toString());
		// Only grades 1 to 3 set a text; any other value leaves the layout's own text.
		switch(mRicetta.idGrado){
			case 1:
				textViewDifficolta.setText(getString(R.string.facile).toUpperCase());
				break;
			case 2:
				textViewDifficolta.setText(getString(R.string.medio).toUpperCase());
				break;
			case 3:
				textViewDifficolta.setText(getString(R.string.difficile).toUpperCase());
				break;
		}
		
		listViewPassi.setAdapter(new PassiListAdapter(this,mRicetta));
	}
	
	private void setupChef()
	{
		viewChef=View.inflate(this,R.layout.overviewchef, null);
		TextView textViewChefTitolo=(TextView) viewChef.findViewById(R.id.TextViewChefTitolo);
		TextView textViewDesc=(TextView) viewChef.findViewById(R.id.TextViewChefDesc);
		TextView textViewTitoloNote=(TextView) viewChef.findViewById(R.id.TextViewChefTitoloNote);
		TextView textViewNote=(TextView) viewChef.findViewById(R.id.TextViewChefNote);
		
		textViewChefTitolo.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		textViewDesc.setTypeface(IPastaCommons.getCommons().getMediumFont());
		textViewTitoloNote.setTypeface(IPastaCommons.getCommons().getPFReminderFont());
		textViewNote.setTypeface(IPastaCommons.getCommons().getMediumFont());
		
		// The description is hidden when absent; missing notes leave the layout's default text.
		if(mRicetta.descrizione!=null){
			textViewDesc.setVisibility(View.VISIBLE);
			textViewDesc.setText(mRicetta.descrizione);
		}else textViewDesc.setVisibility(View.GONE);
		
		if(mRicetta.note!=null){
			textViewNote.setText(mRicetta.note);
		}
		
		viewChef.setLayoutParams(new ViewGroup.LayoutParams(
        		   ViewGroup.LayoutParams.MATCH_PARENT,
        		   ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void setupVino()
	{
		viewVino=View.inflate(this,R.layout.overviewvino, null);
		
		TextView textViewVino=(TextView) viewVino.findViewById(R.id.TextViewVinoTesto);
		TextView textViewVinoTitolo=(TextView) viewVino.findViewById(R.id.TextViewVinoTitolo);
		textViewVino.setTypeface(IPastaCommons.getCommons().getMediumFont());
		textViewVinoTitolo.setTypeface(IPastaCommons.getCommons().getHeavyFont());
		// Clears the text so a missing wine does not leave the layout's placeholder.
		if(mRicetta.vino!=null)
			textViewVino.setText(mRicetta.vino);
		else
			textViewVino.setText("");
		// The post-it image is only shown when the over-18 wine function is disabled.
		if(IPastaCommons.getCommons().functionDisabled(Constants.LOCK_VINO_18)){
			ImageView postit=(ImageView) viewVino.findViewById(R.id.imageViewPostIt);
			postit.setVisibility(View.VISIBLE);
			postit.setImageDrawable(getResources().getDrawable(R.drawable.postit));
		}
		viewVino.setLayoutParams(new ViewGroup.LayoutParams(
        		   ViewGroup.LayoutParams.MATCH_PARENT,
        		   ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Reads the stored age answer from the preferences file named LOCK_VINO_18 under key
	 * LOCK_VINO, defaulting to kOver18Unknown when nothing has been stored.
	 */
	public int isUser18(){
		SharedPreferences settings=getSharedPreferences(Constants.LOCK_VINO_18, MODE_PRIVATE);
		return settings.getInt(Constants.LOCK_VINO, Constants.kOver18Unknown);
	}
	
	/**
	 * Direction is added to the index, so a move that would leave the array is ignored. Removing
	 * the old page right after showNext keeps the switcher down to one child, so the next addView
	 * stays within the two children a ViewSwitcher allows.
	 */
	public void switchView(int direction){
		if(currentViewIndex+direction>viewArray.length-1||currentViewIndex+direction<0)
			return;
		newView=viewArray[currentViewIndex+direction];
		// A negative direction slides the new page in from the right and the old one out to the
		// left; a positive one does the reverse.
		switchAnimationIn=direction<0?AnimationUtils.loadAnimation(this, R.anim.slide_in_right) : AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		switchAnimationOut=direction<0?AnimationUtils.loadAnimation(this, R.anim.slide_out_left): AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		switchAnimationIn.setAnimationListener(mAnimationListener);
		switchAnimationOut.setAnimationListener(mAnimationListener);
		mViewSwitcher.addView(newView);
		mViewSwitcher.setInAnimation(switchAnimationIn);
		mViewSwitcher.setOutAnimation(switchAnimationOut);
		mViewSwitcher.showNext();
		mViewSwitcher.removeView(currentView);
		currentView=newView;
		// The index changes before the animations end, so onAnimationEnd enables the arrows and
		// sets the footer for the new page.
		currentViewIndex+=direction;
		if(currentViewIndex==Constants.DETTAGLIO_PASSI)
			startOrientationMonitoring();
		else
			stopOrientationMonitoring();
	}

	/**
	 * When no accelerometer is available nothing is registered and the steps page stays as it is.
	 */
	void startOrientationMonitoring(){
		sensorm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorm != null)
            sensor = sensorm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
 
        if (sensor != null)
            sensorm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	void stopOrientationMonitoring(){
		if ((sensorm != null) && (sensor != null))
            sensorm.unregisterListener(this, sensor);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example: upright, x is about 0 and y about 9.8, so x is not greater than y and nothing
		// happens; turned on its side, x 9 and y 1 give a delta of 8, which is at least 2, so the
		// landscape steps screen opens.
		float[] directions=event.values;
		float x=directions[0], y=directions[1];
		float delta=Math.abs(x-y);
		if(x>y&&delta>=2){
			// Unregisters first so further readings cannot launch the landscape screen a second
			// time before this activity finishes.
			stopOrientationMonitoring();
			Intent intent=new Intent(this, PassiLSActivity.class);
			intent.putExtra("recipe", mRicetta);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);	   
	    // Read back in onCreate so the same page is shown after recreation.
	    outState.putInt("currentViewIndex", currentViewIndex);
	  }
	 
	 public void alertNessunIngredienteSelezionato(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    
		    builder.setMessage(R.string.alert_nessun_ingrediente_selezionato);
			// Close only dismisses the dialog.
			builder.setNegativeButton(R.string.alert_btn_chiudi, new DialogInterface.OnClickListener() {
				
	            @Override
	            public void onClick(DialogInterface dialog, int which) {	               
	            }
	        });
		    builder.show();
	 }

	  public void alertConfermaInvioListaSpesa(){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    
		    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // Only the positive button acts, opening the shopping list; the close button
		            // just dismisses the dialog.
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		            	Intent intent=new Intent(DettaglioRicettaActivity.this, ListaSpesaActivity.class);
		            	intent.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_LISTA_SPESA);
		        	    startActivity(intent);
		                break;
		            }
		        }
		    };
		    

		    builder.setMessage(R.string.alert_ingredienti_lista_spesa);
			builder.setPositiveButton(R.string.alert_btn_lista_spesa, dialogClickListener);
		    builder.setNegativeButton(R.string.alert_btn_chiudi, dialogClickListener);
		    builder.show();
	 }
	  
	 /**
	  * The ingredients page gets its own footer; every other page gets the arrow footer.
	  */
	 private void updateFooter(){
		 switch(currentViewIndex){
		 case Constants.DETTAGLIO_INGREDIENTI:
			 mToolbarDettaglio.setFooterMode(ToolbarDettaglio.FooterMode.FOOTER_INGREDIENTI);
			 break;
		 default:
			 mToolbarDettaglio.setFooterMode(ToolbarDettaglio.FooterMode.FOOTER_ARROWS);
			 break;
				 
		 }
	 }
	 
	 /**
	  * Keeps the recipe's order and takes every ingredient whose name is in selected, so two
	  * ingredients sharing a name are both sent.
	  */
	 private void insertSelectedIngredientiInListaSpesa(int numPersone){
		 final ArrayList<IngredientiRicetta> ingredientiSelected = new ArrayList<IngredientiRicetta>();
			
			for(IngredientiRicetta i: ingredienti){
				if (selected.contains(i.getConcatNomeAttributo()))
					ingredientiSelected.add(i);
			}
			
			IPastaUtility.insertIngredientiRicettaInListaSpesa(ingredientiSelected, mRicetta, numPersone);
	 }

}
