/*
 * An adapter-backed vertical wheel that takes rows from the adapter, stacks them horizontally
 * centered, and recycles rows that leave the view into a cache. mListTop is the y of adapter item
 * 0's top, and mListTopOffset is the summed height of detached rows above the first attached one.
 * A drag changes mListTop through scrollList, which also moves the snap point on the Dynamics
 * object and requests a layout that refills and repositions rows. On release, a runnable steps the
 * dynamics every 16 ms until it is at rest, so flinging and snapping need setDynamics to have been
 * called.
 */
package com.quavivia.lab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.quavivia.ipasta.R;

import java.util.LinkedList;

public class WheelView extends AdapterView<Adapter> {

	/**
	 * This is default of visible items
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	
	private static final int INVALID_INDEX = -1;

	private static final int LAYOUT_MODE_BELOW = 0;
	private static final int LAYOUT_MODE_ABOVE = 1;

	private static final float ITEM_VERTICAL_SPACE = 1f;
	private static final float POSITION_TOLERANCE = 0.1f;
	private static final float VELOCITY_TOLERANCE = 0.5f;

	private static final int PIXELS_PER_SECOND = 1000;

	private static final int TOUCH_STATE_RESTING = 0;
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;

	private static final int[] SHADOWS_COLORS = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	/**
	 * Movement in pixels, checked on each axis separately, after which a press becomes a scroll.
	 */
	private static final int TOUCH_SCROLL_THRESHOLD = 10;
	
	////////////////////////////////////////
	// Attributes
	private int mTouchState = TOUCH_STATE_RESTING;
	private int mTouchStartX;
	/**
	 * Reset after every scrolling move, so each move scrolls only by the delta since the previous
	 * event.
	 */
	private int mTouchStartY;

	
	private Adapter adapter = null;
	/**
	 * Current value & label text
	 */
	private int currentItem = 0;
	
	private String label;
	
	/**
	 * Visible items
	 */
	private int visibleItems = DEF_VISIBLE_ITEMS;

	/**
	 * Height of a single item
	 */
	private float cellHeight = Float.MIN_VALUE;

	/**
	 * Scrolling
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * Integer.MIN_VALUE means no row has been placed yet; the first row placed by fillListDown
	 * replaces it with a top that centers that row.
	 */
	private int mListTop = Integer.MIN_VALUE;
	private int mListTopOffset;
	/**
	 * Meant to equal mListTop as derived from the first child's top minus the detached height
	 * above it.
	 */
	private int mListTopStart;
	private Dynamics mDynamics;
	/**
	 * Adapter position of the last attached row; -1 before the first fill.
	 */
	private int mLastItemPosition;
	private int mFirstItemPosition = 0;
	private Runnable mDynamicsRunnable;
	private Runnable mLongPressRunnable;

	/**
	 * Caches a bunch of item views
	 */
	private final LinkedList<View> mCachedItemViews = new LinkedList<View>();

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private Drawable centerDrawable;
	
	/**
	 * Wheel drawable
	 */
	private Drawable onTopDrawable = null;

	/**
	 * Starts at Integer.MIN_VALUE so the first computed snap always reaches the dynamics.
	 */
	private int mLastSnapPos = Integer.MIN_VALUE;
	
	private View selectedView = null;
	
	public WheelView(Context context) {
		super(context);
		init(null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void setDynamics(Dynamics dyna) {
		mDynamics = dyna;
	}

	private void init(AttributeSet attrs) {
		initResourcesIfNecessary(attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// The old rows go, kept ones too, and the new first item is centered at the next layout.
		removeAllViewsInLayout();
		mCachedItemViews.clear();
		mFirstItemPosition = 0;
		mListTopOffset = 0;
		mListTop = Integer.MIN_VALUE;
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void initResourcesIfNecessary(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WheelView);
			onTopDrawable = typedArray.getDrawable(R.styleable.WheelView_onTopDrawable);
			typedArray.recycle();
		}
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		}

		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		}

		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter != null) {
			int offsetl = 0;
			// With no rows yet, filling starts at adapter position 0 from mListTop; if that is
			// still the sentinel, the first row is centered.
			if (getChildCount() == 0) {
				mLastItemPosition = -1;
				fillListDown(mListTop, 0);
			} else {
				// How far the list moved since the last layout: with child 0 at top 80 and
				// mListTop + mListTopOffset now 50 after a 30 px drag upward, the offset is -30.
				// Rows keep their old bounds until positionItems, so culling and filling test old
				// edges plus this offset.
				offsetl = mListTop + mListTopOffset - getChildAt(0).getTop();
				removeNonVisibleViews(offsetl);
				fillList(offsetl);
			}

			positionItems();
			invalidate();
		}
	}

	/**
	 * Detached rows go to the end of mCachedItemViews for reuse. Top rows are only removed while
	 * the last adapter item is not attached, and bottom rows while position 0 is not attached. The
	 * childCount > 1 tests always leave at least one row attached.
	 */
	private void removeNonVisibleViews(int offset) {

		int childCount = getChildCount();

		// Check if we have to remove top views
		if (mLastItemPosition != adapter.getCount() - 1 && childCount > 1) {
			View firstChild = getChildAt(0);
			while (firstChild != null) {
				// Remove top one as it's out of view
				if (firstChild.getBottom() + offset >= 0)
					break;

				removeViewInLayout(firstChild);
				childCount--;

				mCachedItemViews.addLast(firstChild);
				mFirstItemPosition++;
				// The removed row's height moves into the offset, so positionItems still puts the
				// remaining rows where they were.
				mListTopOffset += firstChild.getMeasuredHeight();

				// Get the next first child
				firstChild = (childCount > 1) ? getChildAt(0) : null;
			}
		}

		// Check if we have to remove bottom views
		if (mFirstItemPosition != 0 && childCount > 1) {
			View lastChild = getChildAt(childCount - 1);
			while (lastChild != null) {
				// Remove bottom one as it's out of view
				if (lastChild.getTop() + offset <= getHeight())
					break;

				removeViewInLayout(lastChild);
				childCount--;

				mCachedItemViews.addLast(lastChild);
				mLastItemPosition--;

				lastChild = (childCount > 1) ? getChildAt(childCount - 1) : null;
			}
		}
	}

	/**
	 * A null result makes the adapter inflate a new row instead of reusing one.
	 */
	private View getCachedView() {
		if (mCachedItemViews.size() != 0) {
			return mCachedItemViews.removeFirst();
		}

		return null;
	}

	private void fillList(int offset) {

		// Bottom first, then top: both edges come from the rows attached before this fill.
		final int bottomEdge = getChildAt(getChildCount() - 1).getBottom();
		fillListDown(bottomEdge, offset);

		final int topEdge = getChildAt(0).getTop();
		fillListUp(topEdge, offset);
	}

	/**
	 * Appends rows until the shifted bottom edge reaches the view height or the adapter has no
	 * more items. For example, height 200 and rows 40 high: the first row centers at 100 - 20 =
	 * 80, so the edge is 120; rows follow at 120 and 160, the edge reaches 200, and positions 0 to
	 * 2 are attached.
	 */
	private void fillListDown(int bottomEdge, int offset) {
		while (bottomEdge + offset < getHeight() && mLastItemPosition < adapter.getCount() - 1) {
			mLastItemPosition++;
			View newBottomchild = adapter.getView(mLastItemPosition, getCachedView(), this);
			addAndMeasureChild(newBottomchild, LAYOUT_MODE_BELOW);

			final int h = newBottomchild.getMeasuredHeight();
			if (mListTop == Integer.MIN_VALUE) {
				cellHeight = h;

				// The first item is added, calculate the
				// top of the list in order to center the item
				int centerTop = (getHeight() / 2) - (h / 2);
				mListTop = centerTop;
				// The edge restarts at the new top, so the sentinel is never added to a row
				// height.
				bottomEdge = mListTop;
			}
			bottomEdge += h;
		}
	}

	/**
	 * Prepends earlier positions while the shifted top edge is still below 0. The offset is
	 * decreased by each row height, so positionItems starts that much higher.
	 */
	private void fillListUp(int topEdge, int offset) {
		while (topEdge + offset > 0 && mFirstItemPosition > 0) {
			mFirstItemPosition--;
			View newTopCild = adapter.getView(mFirstItemPosition, getCachedView(), this);

			addAndMeasureChild(newTopCild, LAYOUT_MODE_ABOVE);
			int childHeight = newTopCild.getMeasuredHeight();

			topEdge -= childHeight;
			mListTopOffset -= childHeight;
		}
	}

	/**
	 * The height is multiplied by 0f, so this returns 0 and getChildTop equals getTop.
	 */
	private int getChildMargin(View child) {
		return (int) ((child.getMeasuredHeight() * 0f) / 2);
	}

	private int getChildTop(View child) {
		return child.getTop() - getChildMargin(child);
	}

	private void addAndMeasureChild(View child, int layoutMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// LAYOUT_MODE_ABOVE inserts above at index 0. Any other value appends below.
		int index = layoutMode == LAYOUT_MODE_ABOVE ? 0 : -1;
		// The final true adds the view without requesting another layout, since this runs during
		// onLayout.
		addViewInLayout(child, index, params, true);

		final int itemWidth = getWidth();

		// Set fixed width for calculating height.
		child.measure(MeasureSpec.EXACTLY | itemWidth, 0);

		if (cellHeight == Float.MIN_VALUE) {
			cellHeight = child.getMeasuredHeight();
		}
	}

	private void positionItems() {
		// Rows are stacked without gaps in child order, so index i holds adapter position
		// mFirstItemPosition + i.
		int top = mListTop + mListTopOffset;

		int width, height, left;
		View child;
		for (int index = 0; index < getChildCount(); index++) {
			child = getChildAt(index);

			width = child.getMeasuredWidth();
			height = child.getMeasuredHeight();

			left = (getWidth() - width) / 2;

			child.layout(left, top, left + width, top + height);
			top += height;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (onTopDrawable != null) {
			onTopDrawable.setBounds(0, 0, getWidth(), getHeight());
			onTopDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A wheel with no rows has nothing to scroll or click.
		if (!isEnabled() || getChildCount() == 0) {
			return false;
		}

		int nPointer = 1;
		// Pointer counts are read through WrapperNumPointer only on API level 5 or later; older
		// levels count as one pointer.
		if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			nPointer = WrapperNumPointer.getPointerCount(event);
		}
		if (nPointer > 1) {
			// Multi-touch gestures are not handled
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			break;

		case MotionEvent.ACTION_MOVE:
			// A press stays a click until it leaves the threshold box; the same move may then
			// scroll at once.
			if (mTouchState == TOUCH_STATE_CLICK) {
				startScrollIfNeeded(event);
			}

			if (mTouchState == TOUCH_STATE_SCROLL) {
				if(selectedView != null) {
					selectedView.setSelected(false);
				}
				mVelocityTracker.addMovement(event);
				// For example, a press at y 300 that moves to 290 scrolls the list up by 10 px.
				scrollList((int) event.getY() - mTouchStartY);
				mTouchStartY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:

			float velocityY = 0;

			if (mTouchState == TOUCH_STATE_CLICK) {
				clickChildAt((int) event.getX(), (int) event.getY());
			}
			else if (mTouchState == TOUCH_STATE_SCROLL) {
				mVelocityTracker.addMovement(event);
				// The velocity is computed in pixels per second, the unit the dynamics state
				// receives.
				mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
				velocityY = mVelocityTracker.getYVelocity();
			}

			endTouch(velocityY);
			break;

		// Any other action, such as a cancel, ends the touch with no velocity, so the wheel only
		// snaps.
		default:
			endTouch(0);
			break;
		}

		return true;
	}

	/**
	 * Only taps inside the center band, one cell high, are clicked: with height 200 and cellHeight
	 * 40, y must lie strictly between 80 and 120.
	 */
	private void clickChildAt(int x, int y) {

		// if the user touched somewhere off the current scrolling
		// then don't do anything
		if(!(y > getHeight()/2 - (cellHeight/2f) &&
		   y < getHeight()/2 + (cellHeight/2f))) {
			return;
		}
		
		int index = getContainingChildIndex(x, y);
		if (index != INVALID_INDEX) {
			View itemView = getChildAt(index);
			int position = mFirstItemPosition + index;
			long id = adapter.getItemId(position);
			performItemClick(itemView, position, id);
		}
	}

	/**
	 * Hit rects are in this view's coordinates; the first row containing the point wins, or
	 * INVALID_INDEX if none does.
	 */
	private int getContainingChildIndex(int x, int y) {
		Rect mRect = null;
		if (mRect == null) {
			mRect = new Rect();
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(mRect);
			if (mRect.contains(x, y)) {
				return i;
			}
		}

		return INVALID_INDEX;
	}

	private void startTouch(MotionEvent event) {
		// Remove posted dynamics runnable
		removeCallbacks(mDynamicsRunnable);

		mTouchStartX = (int) event.getX();
		mTouchStartY = (int) event.getY();
		mListTopStart = getChildTop(getChildAt(0)) - mListTopOffset;

		startLongPressCheck();

		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);

		mTouchState = TOUCH_STATE_CLICK;
	}

	/**
	 * Each frame, the runnable reads the list top from the rows, steps the dynamics to the current
	 * animation time, and scrolls by the gap to the dynamics position. It reposts itself after 16
	 * ms until both velocity and distance fall under their tolerances. The state starts at
	 * mListTop with the release velocity.
	 */
	private void endTouch(float velocity) {

		mVelocityTracker.recycle();
		mVelocityTracker = null;

		removeCallbacks(mLongPressRunnable);

		if (mDynamicsRunnable == null) {
			mDynamicsRunnable = new Runnable() {
				@Override
				public void run() {
					if (mDynamics != null) {
						mListTopStart = getChildTop(getChildAt(0)) - mListTopOffset;

						mDynamics.update(AnimationUtils.currentAnimationTimeMillis());
						scrollList((int) mDynamics.getPosition() - mListTopStart);
						if (!mDynamics.isAtRest(VELOCITY_TOLERANCE, POSITION_TOLERANCE)) {
							postDelayed(this, 16);
						}
					}
				}
			};
		}

		if (mDynamics != null) {
			mDynamics.setState(mListTop, velocity, AnimationUtils.currentAnimationTimeMillis());
			post(mDynamicsRunnable);
		}

		mTouchState = TOUCH_STATE_RESTING;
	}

	private void scrollList(int scrolledDistance) {

		// ITEM_VERTICAL_SPACE is 1, so the distance is applied unchanged. The layout request lets
		// onLayout recycle, refill and reposition the rows.
		mListTop += (int) (scrolledDistance * ITEM_VERTICAL_SPACE);
		setSnapPoint();
		requestLayout();
	}

	private boolean startScrollIfNeeded(MotionEvent event) {
		final int xPos = (int) event.getX();
		final int yPos = (int) event.getY();

		if ((xPos < mTouchStartX - TOUCH_SCROLL_THRESHOLD) || (xPos > mTouchStartX + TOUCH_SCROLL_THRESHOLD)
				|| (yPos < mTouchStartY - TOUCH_SCROLL_THRESHOLD) || (yPos > mTouchStartY + TOUCH_SCROLL_THRESHOLD)) {
			removeCallbacks(mLongPressRunnable);
			mTouchState = TOUCH_STATE_SCROLL;
			return true;
		}
		return false;
	}

	/**
	 * The runnable is posted after the system long-press timeout and removed by
	 * startScrollIfNeeded or endTouch.
	 */
	private void startLongPressCheck() {
		if (mLongPressRunnable == null) {
			mLongPressRunnable = new Runnable() {
				@Override
				public void run() {
				}
			};
		}
		postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * Sets the dynamics limits to the item position closest to the current
	 * list top, clamped between the first and the last item.
	 */
	public void setSnapPoint() {
		if (mDynamics != null) {
			final int height = getHeight();
			final int center = height / 2;
			final int offset = (int) (cellHeight / 2);
			// maxSnap centers item 0, and each later item sits one cellHeight lower, down to
			// minSnap for the last item.
			final int maxSnap = center - offset;
			final int minSnap = (int) (maxSnap - cellHeight * (adapter.getCount() - 1));
			// Rounds to the nearest item position. With height 200, cellHeight 40 and 10 items,
			// maxSnap is 80 and minSnap is -280; mListTop 13 gives round(-67 / 40) = -2, so snap
			// is 80 - 80 = 0.
			int snap = maxSnap + (int) (Math.round(((float) mListTop - maxSnap) / cellHeight) * cellHeight);
			if (snap < minSnap) {
				snap = minSnap;
			}
			else if (snap > maxSnap) {
				snap = maxSnap;
			}

			if (snap != mLastSnapPos) {
				mLastSnapPos = snap;
				// Min and max are set to the same value, so the dynamics pull toward a single
				// point.
				mDynamics.setMaxPosition(mLastSnapPos);
				mDynamics.setMinPosition(mLastSnapPos);
			}
		}
	}

	@Override
	public void setSelection(int position) {
	}
	
	/**
	 * This view is deselected once a drag turns into a scroll.
	 */
	public void setSelectedView(View v) {
		selectedView = v;
	}
	
	@Override
	public View getSelectedView() {
		return selectedView;
	}
	
	/**
	 * Returns the adapter position under the center. Otherwise it returns 0 when the first row is
	 * below the center band, the last loaded position when the last row ends above it, and -1 in
	 * any other case, a wheel with no rows included.
	 */
	public int getCurrentSelection() {
		int position = INVALID_INDEX;
		final int y = getHeight()/2;
		final int x = getWidth()/2;
		final int index = getContainingChildIndex(x,y);
		if(index != INVALID_INDEX) {
			position = mFirstItemPosition + index;
		}
		else if (getChildCount() > 0) {
			View first = getChildAt(0);
			View last = getChildAt(getChildCount()-1);
			// The first row counts as selected when its top is at or below the upper edge of the
			// center band, as when the list is dragged past its start.
			if(first.getTop() >= y-(cellHeight/2f)) {
				// first item is selected
				position = 0;
			}
			else if(last.getBottom() <= y+cellHeight/2f) {
				// last item is selected
				position = mLastItemPosition;
			}
		}
		return position;
	}
}
