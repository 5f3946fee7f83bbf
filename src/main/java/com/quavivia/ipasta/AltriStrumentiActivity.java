/*
 * Menu screen with four buttons, each opening another activity. Before each launch it resets the
 * timer preferences: the whole file is cleared when no end time is stored, otherwise only the
 * overview marker is removed. The launched activity gets an extra naming this screen as the path,
 * plus CLEAR_TOP. On resume, the toolbar highlights tab7.
 */
package com.quavivia.ipasta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AltriStrumentiActivity extends IPastaActivity implements
		View.OnClickListener {

	// private fields
	private Typeface avenir65M = null;
	private Button btnStrumentiSpesa = null;
	private Button btnStrumentiScattaRicetta = null;
	private Button btnStrumentiTimer = null;
	private Button btnStrumentiDosaSpagetti = null;
	private TextView textViewAltriStrumentiTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.altri_strumenti);
		avenir65M = IPastaCommons.getCommons().getMediumFont();

		this.btnStrumentiSpesa = (Button) this
				.findViewById(R.id.ButtonStrumentiSpesa);
		this.btnStrumentiSpesa.setTypeface(avenir65M);
		this.btnStrumentiScattaRicetta = (Button) this
				.findViewById(R.id.ButtonStrumentiScattaRicetta);
		this.btnStrumentiScattaRicetta.setTypeface(avenir65M);
		this.btnStrumentiTimer = (Button) this
				.findViewById(R.id.ButtonStrumentiTimer);
		this.btnStrumentiTimer.setTypeface(avenir65M);
		this.btnStrumentiDosaSpagetti = (Button) this
				.findViewById(R.id.ButtonStrumentiDosaSpaghetti);
		this.btnStrumentiDosaSpagetti.setTypeface(avenir65M);
		this.textViewAltriStrumentiTitle = (TextView) this
				.findViewById(R.id.TextViewAltriStrumentiTitle);
		this.textViewAltriStrumentiTitle.setTypeface(avenir65M);

		// set on click listeners
		this.btnStrumentiSpesa.setOnClickListener(this);
		this.btnStrumentiScattaRicetta.setOnClickListener(this);
		this.btnStrumentiTimer.setOnClickListener(this);
		this.btnStrumentiDosaSpagetti.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is set only on the four buttons, so one of the branches below always
		// assigns this.
		Intent i = null;
		
		// This is the same preferences file the alarm receiver reads.
		SharedPreferences settings = this.getSharedPreferences(Constants.kPrefTimerKey, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		if (v == this.btnStrumentiSpesa)
			i = new Intent(this, ListaSpesaActivity.class);
		else if (v == this.btnStrumentiScattaRicetta)
			i = new Intent(this, ScattaricettaActivity.class);
		else if (v == this.btnStrumentiTimer)
		{
			i = new Intent(this, TimerActivity.class);
			// setFlags replaces any earlier flags with these three. CLEAR_TOP is added again
			// below, as it is for the other targets.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		else if (v == this.btnStrumentiDosaSpagetti)
			i = new Intent(this, DosaspaghettiActivity.class);
		
		// An end time that is missing or -1 means no timer is set, so every timer key is dropped.
		// When an end time is saved, the running timer's data stays and only kTimerFromOverview is
		// removed.
		if(settings.getLong(Constants.kEndTimeLong, -1) == -1)
			editor.clear();
		else
			editor.remove(Constants.kTimerFromOverview);
		editor.commit();
		
		i.putExtra(Constants.KAPPLICATION_PATH_KEY, Constants.KAPPLICATION_PATH_ALTRI_STRUMENTI);
	
		// start the activity
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(i);
	}

	

	// on resume
	@Override
	protected void onResume() {
		
		// call super method
		super.onResume();
		
		// The toolbar may be absent from this layout, so the selection is set only when the
		// toolbar is found.
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		if(tb != null)
			tb.setCurrentSelection(R.id.tab7);
	} 
	
}
