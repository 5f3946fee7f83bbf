/*
 * Shows the list of pastas that have a timer and lets the user choose one for the timer, using an
 * inflated layout with a PastaFamilyGallery, a name label, a cooking-time label and a manual-timer
 * button. The gallery's touch callbacks fade the labels out and then back in with the selected
 * pasta's data. A long press copies the pressed image into an overlay ImageView that the user
 * drags downward. A drag past half its height slides it away and hands the selected pasta to the
 * delegate; a shorter drag slides it back and restores the gallery. The manual button hands null
 * to the delegate instead, and fadeIn/fadeOut, which share two alpha animations, let the host show
 * or hide the screen.
 */
package com.quavivia.ipasta.timer.selezione;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivia.ipasta.IPastaCommons;
import com.quavivia.ipasta.PastaFamilyGallery.IPastaFamilyGalleryDelegate;
import com.quavivia.ipasta.PastaFamilyGallery.PastaFamilyGallery;
import com.quavivia.ipasta.PastaFamilyGallery.PastaFamilyImageAdapter;
import com.quavivia.ipasta.R;
import com.quavivia.ipasta.timer.ITimerView;
import com.quavivia.lab.ImageAssetsCache;
import com.quavivia.model.data.Pasta;

import java.util.ArrayList;

public class TimerSelection extends RelativeLayout implements
		IPastaFamilyGalleryDelegate, AnimationListener, ITimerView {
	/**
	 * Root returned by inflating timer_selezione into this view; the overlay ImageView is added to
	 * it and removed from it.
	 */
	private RelativeLayout layout = null;

	private TextView mTextNomePasta = null;
	private TextView mTextCotturaPasta = null;
	private PastaFamilyGallery mPastaGallery = null;
	/**
	 * Overlay shown during a long-press drag. While it is non-null, further long presses are
	 * ignored. Every path that ends the drag sets it back to null.
	 */
	private ImageView imgView = null;
	private Button btnManuale = null;
	private ImageAssetsCache cache = null;

	/**
	 * Pastas with a timer, fetched once in init. Gallery positions index straight into this list,
	 * so the adapter and the label code depend on it staying unchanged.
	 */
	private ArrayList<Pasta> paste = null;

	private Typeface avenir65M = null;
	private Typeface avenir85H = null;

	/**
	 * Raw screen Y of the first move in the current drag. Zero doubles as "not yet recorded", and
	 * it is reset to zero on every release.
	 */
	private int entryY = 0;
	/**
	 * Shared 500 ms alpha animations. Their listener is swapped by fadeIn/fadeOut, and
	 * onAnimationEnd ignores them by identity.
	 */
	private Animation animFadeIn = null;
	private Animation animFadeOut = null;

	private Context context = null;

	/**
	 * Receives the chosen pasta, or null for manual mode. While it is null, the manual button and
	 * the drag-to-select path do nothing.
	 */
	private ITimerSelectionDelegate delegate = null;

	public TimerSelection(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TimerSelection(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public TimerSelection(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		init();
	}

	
	public void setDelegate(ITimerSelectionDelegate del){
		this.delegate = del;
	}
	
	public ITimerSelectionDelegate getDelegate(){
		return this.delegate;
	}
	
	
	/**
	 * Builds the whole screen. The fade animations, fonts, cache and pasta list must exist before
	 * the listeners that use them can fire, so they are created first.
	 */
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layout = (RelativeLayout) mInflater.inflate(
				R.layout.timer_selezione, this);

		animFadeOut = new AlphaAnimation(1.f, 0.f);
		animFadeOut.setDuration(500);
		// fillAfter keeps the faded views transparent after the animation ends, until a later
		// animation such as animFadeIn replaces it.
		animFadeOut.setFillBefore(false);
		animFadeOut.setFillAfter(true);

		animFadeIn = new AlphaAnimation(0, 1);
		animFadeIn.setDuration(500);
		animFadeIn.setFillEnabled(true);
		animFadeIn.setFillBefore(false);
		animFadeIn.setFillAfter(true);

		avenir65M = IPastaCommons.getCommons().getMediumFont();
		avenir85H = IPastaCommons.getCommons().getHeavyFont();

		cache = new ImageAssetsCache(getContext());

		paste = IPastaCommons.getCommons().getPastaModel()
				.getPasteByTimerAvailable();

		mTextCotturaPasta = (TextView) findViewById(R.id.TempoCottura);
		mTextNomePasta = (TextView) findViewById(R.id.NomePasta);
		mPastaGallery = (PastaFamilyGallery) findViewById(R.id.gallery_timer);
		btnManuale = (Button) findViewById(R.id.TextTimer);

		mPastaGallery.setVisibility(VISIBLE);

		// Manual mode: the button is disabled before notifying the delegate so that a second tap
		// cannot report again. fadeIn enables it again.
		btnManuale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(delegate != null){
					btnManuale.setEnabled(false);
					delegate.selectedPastaOrNull(null);
					mPastaGallery.startAnimation(animFadeOut);
				}
			
			}
		});

		mTextNomePasta.setTypeface(avenir65M);
		mTextCotturaPasta.setTypeface(avenir85H);

		// The context must be an Activity, otherwise this cast throws. Spacing grows with screen
		// width: for example, a 720 px screen gives 560 px between items.
		Activity act = (Activity) getContext();
		int screenwidth = act.getWindowManager().getDefaultDisplay().getWidth();
		mPastaGallery.setSpacing(screenwidth - 160);
		mPastaGallery.setDelegate(this);

		mPastaGallery.setAdapter(new PastaFamilyImageAdapter(getContext(),
				paste) {
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView i = (ImageView) convertView;

				if (i == null) {
					i = new ImageView(mContext);
				}
				Pasta pasta = paste.get(position);
				// Turns the image name into a cache key: whitespace, apostrophes and hyphens
				// become underscores, and the result is lower-cased. For example "Penne Rigate"
				// becomes timer_pasta_penne_rigate.
				String nome = pasta.image.replaceAll("[\\s\\']", "_")
						.replaceAll("-", "_").toLowerCase();
				i.setImageBitmap(cache.getItem("timer_pasta_" + nome.toLowerCase()));
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);

				return i;
			}
		});

		mPastaGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		mPastaGallery.bringToFront();
		mPastaGallery
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View v, int position, long id) {

						// Starts a drag only when no overlay exists and the gallery has a
						// selection. The labels show the selected item, while the overlay image
						// uses the pressed position.
						if (imgView == null) {
							if (mPastaGallery.getSelectedItemPosition() >= 0) {
								mTextCotturaPasta
										.setText(getContext()
												.getResources()
												.getString(
														R.string.tempo_cottura_min,
														paste.get(
																mPastaGallery
																		.getSelectedItemPosition()).tempoCottura));
								mTextNomePasta.setText(paste.get(
										mPastaGallery.getSelectedItemPosition()).nome);

								Animation a2 = new AlphaAnimation(0, 1);
								a2.setDuration(200);
								a2.setFillEnabled(true);
								a2.setFillAfter(true);

								mTextNomePasta.startAnimation(a2);
								mTextCotturaPasta.startAnimation(a2);

								imgView = new ImageView(context);

								// Converts 180 dp to pixels, rounding by adding 0.5. For example,
								// density 2.0 gives 360.5, which becomes 360 px.
								int px = (int) ((180 * getContext()
										.getResources().getDisplayMetrics().density) + 0.5);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT, px);
								params.topMargin = mPastaGallery.getTop();
								imgView.setLayoutParams(params);

								Pasta pasta = paste.get(position);
								String nome = pasta.image
										.replaceAll("[\\s\\']", "_")
										.replaceAll("-", "_").toLowerCase();
								imgView.setImageBitmap(cache
										.getItem("timer_pasta_" + nome));
								imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								imgView.setVisibility(VISIBLE);
								imgView.bringToFront();

								setUpImageViewListener();

								layout.addView(imgView);

								mPastaGallery.setDel(imgView);
								mPastaGallery.setVisibility(INVISIBLE);

								// A 10 ms fade to zero with fillAfter keeps the gallery
								// transparent even after later visibility changes, until fadeIn or
								// a rollback plays a fade back in.
								Animation a3 = new AlphaAnimation(1, 0);
								a3.setDuration(10);
								a3.setFillEnabled(true);
								a3.setFillAfter(true);

								mPastaGallery.startAnimation(a3);
							}
						}

						// Returning true consumes the long press, so the gallery does not also
						// handle it as a click.
						return true;
					}
				});

		// Fills the labels from the gallery's initial selection, or clears them when nothing is
		// selected (position -1).
		if (mPastaGallery.getSelectedItemPosition() > -1) {
			mTextNomePasta.setText(paste.get(
					mPastaGallery.getSelectedItemPosition()).nome);
			mTextCotturaPasta.setText(getContext().getResources().getString(
					R.string.tempo_cottura_min,
					paste.get(mPastaGallery.getSelectedItemPosition()).tempoCottura));
		} else {
			mTextNomePasta.setText("");
			mTextCotturaPasta.setText("");
		}

		this.setEnabled(true);
	}

	/**
	 * Drag handling for the overlay. Each event first clears the running animation, so each move
	 * starts a fresh translation to the finger's current offset.
	 */
	private void setUpImageViewListener() {
		if (imgView != null) {
			imgView.setOnTouchListener(new OnTouchListener() {
				private PointF start = null;

				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if (imgView != null) {
						imgView.clearAnimation();
						if (e.getAction() == MotionEvent.ACTION_DOWN
								|| e.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
							// nothing to do on touch down
						} else if (e.getAction() == MotionEvent.ACTION_UP
								|| e.getAction() == MotionEvent.ACTION_POINTER_UP) {

							// Drag distance from the first move point. A release with no prior
							// move records the start point here and keeps diff at 0, which always
							// leads to the rollback.
							int diff = 0;
							if (start != null) {
								diff = (int) (e.getRawY() - start.y);
							} else {
								start = new PointF(e.getRawX(), e.getRawY());
								entryY = (int) e.getRawY();
							}

							mPastaGallery.setDel(null);

							// Dismiss when the drag exceeds half the overlay's height. For
							// example, with a 360 px overlay, dragging from raw Y 500 to 720 gives
							// diff 220, which is more than 180, so the image slides away. Ending
							// at 600 gives 100, which rolls back.
							if (diff > (v.getHeight() / 2)) {
								/* delete */
								TranslateAnimation animvert = new TranslateAnimation(
										Animation.ABSOLUTE,
										0,
										Animation.ABSOLUTE,
										0,
										Animation.ABSOLUTE,
										Math.abs(entryY - (int) e.getRawY()),
										Animation.ABSOLUTE, 400);

								animvert.setDuration(150);
								// Its end is handled by onAnimationEnd of this class, which
								// removes the overlay and reports the selected pasta.
								animvert.setAnimationListener(TimerSelection.this);
								animvert.setInterpolator(new AccelerateInterpolator(
										1.0f));
								imgView.startAnimation(animvert);
							} else {
								/* roll back */
								TranslateAnimation animvert = new TranslateAnimation(
										Animation.ABSOLUTE,
										0,
										Animation.ABSOLUTE,
										0,
										Animation.ABSOLUTE,
										Math.abs(entryY - (int) e.getRawY()),
										Animation.ABSOLUTE, 0);
								animvert.setDuration(150);

								animvert.setInterpolator(new AccelerateInterpolator(
										1.0f));
								// The rollback runs from the current drag offset back to 0. When
								// it ends, the gallery is faded back in, the labels are refreshed,
								// and the overlay is hidden and then removed 100 ms later.
								animvert.setFillBefore(true);
								animvert.setFillAfter(true);
								animvert.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationEnd(Animation animation) {
										Animation a1 = new AlphaAnimation(0, 1);
										a1.setDuration(10);
										a1.setFillEnabled(true);
										a1.setFillAfter(true);
										a1.setAnimationListener(new AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {

											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {

											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												onTouchUp(mPastaGallery);
												mPastaGallery.bringToFront();
												imgView.setVisibility(GONE);
												getHandler().postDelayed(
														new Runnable() {

															@Override
															public void run() {
																layout.removeView(imgView);
																imgView = null;
															}
														}, 100);

											}
										});

										mPastaGallery.startAnimation(a1);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationStart(
											Animation animation) {

									}
								});

								imgView.startAnimation(animvert);

							}

							// Resets the drag state so that the next gesture measures from its own
							// first move.
							start = null;
							entryY = 0;

						} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
							if (start == null) {
								start = new PointF(e.getRawX(), e.getRawY());
							}

							int val = (int) e.getRawY();

							if (entryY == 0)
								entryY = val;

							int fromYValue, toYValue;
							// Only downward drags move the overlay. Upward movement is clamped to
							// 0. Equal from and to values, held by fillAfter, pin the image at the
							// finger's offset.
							fromYValue = toYValue = (val - entryY > 0) ? val
									- entryY : 0;

							TranslateAnimation animvert = new TranslateAnimation(
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									0, Animation.ABSOLUTE, fromYValue,
									Animation.ABSOLUTE, toYValue);

							animvert.setDuration(150);
							animvert.setInterpolator(new AccelerateInterpolator(
									1.0f));
							animvert.setFillAfter(true);

							imgView.startAnimation(animvert);

						}
					}

					return true;
				}
			});
		}
	}

	/**
	 * Gallery callback after a touch ends: refreshes both labels from the selected item and fades
	 * them in over 200 ms. Nothing happens when there is no selection.
	 */
	@Override
	public void onTouchUp(PastaFamilyGallery gallery) {
		if (mPastaGallery.getSelectedItemPosition() >= 0) {
			mTextCotturaPasta.setText(getContext().getResources().getString(
					R.string.tempo_cottura_min,
					paste.get(mPastaGallery.getSelectedItemPosition()).tempoCottura));
			mTextNomePasta.setText(paste
					.get(gallery.getSelectedItemPosition()).nome);

			Animation a2 = new AlphaAnimation(0, 1);
			a2.setDuration(200);
			a2.setFillEnabled(true);
			a2.setFillAfter(true);

			mTextNomePasta.startAnimation(a2);
			mTextCotturaPasta.startAnimation(a2);
		}
	}

	@Override
	public void onTouchDown(PastaFamilyGallery gallery) {
		/* TEXTS */
		AnimationSet set = new AnimationSet(true);
		Animation a3 = new AlphaAnimation(1, 0);
		a3.setDuration(200);
		a3.setFillEnabled(true);
		a3.setFillAfter(true);

		set.addAnimation(a3);

		mTextNomePasta.startAnimation(a3);
		mTextCotturaPasta.startAnimation(a3);
	}

	@Override
	public void fadeIn(AnimationListener callBackHideImg) {
		mPastaGallery.setVisibility(VISIBLE);
		mPastaGallery.setDel(null);

		Animation a1 = new AlphaAnimation(0, 1);
		a1.setDuration(10);
		a1.setFillEnabled(true);
		a1.setFillAfter(true);
		mPastaGallery.startAnimation(a1);
		onTouchUp(mPastaGallery);
		mPastaGallery.bringToFront();
		btnManuale.startAnimation(animFadeIn);
		animFadeIn.setAnimationListener(callBackHideImg);
		layout.startAnimation(animFadeIn);
		this.btnManuale.setEnabled(true);
	}

	@Override
	public void fadeOut(AnimationListener endAnimationListener) {
		animFadeOut.setAnimationListener(endAnimationListener);
		mTextNomePasta.startAnimation(animFadeOut);
		mTextCotturaPasta.startAnimation(animFadeOut);
		btnManuale.startAnimation(animFadeOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(delegate!=null && animation != animFadeIn && animation != animFadeOut){
			imgView.setVisibility(INVISIBLE);
			imgView.clearAnimation();
			layout.removeView(imgView);
			imgView = null;
			delegate.selectedPastaOrNull(paste.get(mPastaGallery.getSelectedItemPosition()));
		}
		
	}
}
