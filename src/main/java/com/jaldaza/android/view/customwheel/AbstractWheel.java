package com.jaldaza.android.view.customwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jaldaza.android.view.customwheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the picker wheels: holds the adapter, the current item and the change listeners, and
 * scrolls the items along one axis by dragging, flinging or tapping, always coming to rest with
 * one item in the centre. The concrete wheel (WheelVerticalView) measures, draws and tells which
 * axis the touch moves along.
 *
 * The items are drawn from the adapter's row views; the rows around the current item are bound
 * again on every draw, the current row last.
 */
public abstract class AbstractWheel extends View
{
	private static final int DEF_VISIBLE_ITEMS = 4;
	/** Duration of the scroll that settles the wheel on an item, in ms. */
	private static final int SCROLL_DURATION = 300;
	/** Row height used while the adapter has no rows to measure, in dp. */
	private static final int DEF_ITEM_DIMENSION_DP = 40;

	protected int mCurrentItem = 0;
	protected int mVisibleItems = DEF_VISIBLE_ITEMS;
	protected AbstractWheelTextAdapter mViewAdapter;

	/**
	 * Distance the items are moved from their rest position, in pixels; positive moves them down
	 * (or right), towards showing the earlier items.
	 */
	protected int mScrollingOffset;

	/** Parent handed to the adapter when it inflates rows; never attached. */
	protected LinearLayout mItemsParent;
	/** Row views by slot around the current item, reused as convert views. */
	private View[] mSlotViews = new View[0];
	/** Size of one row along the scroll axis; 0 when it has to be measured again. */
	private int mItemDimension;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Scroller mScroller;
	private int mLastScrollerPosition;
	private boolean mJustifying;
	private VelocityTracker mVelocityTracker;
	private float mLastTouchedPosition;
	private float mDownPosition;
	private boolean mDragged;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private final Runnable mScrollStep = new Runnable()
	{
		@Override
		public void run()
		{
			stepScrolling();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mItemsParent = new LinearLayout(context);
		mItemsParent.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	// --------------------------------------------------------------------------------------
	// What the concrete wheel provides

	/** Length of the wheel along the scroll axis, without padding. */
	protected abstract int getBaseDimension();

	/** Size of a measured row along the scroll axis. */
	protected abstract int getMeasuredItemDimension(View itemView);

	/** Touch position along the scroll axis. */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** Velocity along the scroll axis, after computeCurrentVelocity. */
	protected abstract float getMotionEventVelocity(VelocityTracker tracker);

	// --------------------------------------------------------------------------------------
	// Public API

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter)
	{
		mViewAdapter = viewAdapter;
		invalidateItemsLayout(true);
	}

	public void setVisibleItems(int count)
	{
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return mCurrentItem;
	}

	public void setCurrentItem(int index)
	{
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item and tells the changing listeners. An index outside the
	 * adapter's rows, or the item that is already current, changes nothing.
	 */
	public void setCurrentItem(int index, boolean animated)
	{
		int count = getItemsCount();
		if (count == 0 || index < 0 || index >= count || index == mCurrentItem)
		{
			return;
		}
		if (animated && getItemDimension() > 0)
		{
			// The distance in pixels is (old - new) * row - offset. For example, rows of 40, from
			// item 2 to 5 with offset 10, give -130. doScroll moves the current item as rows pass,
			// and justifying ends the scroll at offset 0.
			startScrolling((mCurrentItem - index) * getItemDimension() - mScrollingOffset, SCROLL_DURATION, true);
		}
		else
		{
			// Any running scroll is stopped first so that it cannot move the wheel off the new
			// item.
			stopScrolling();
			mScrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}

	/**
	 * Drops the measured rows so they are measured and bound again; with clearCaches the row
	 * views are inflated anew as well. Call it when the adapter's data changed.
	 */
	public void invalidateItemsLayout(boolean clearCaches)
	{
		if (clearCaches)
		{
			// The slot views are dropped, so every row is inflated again on the next draw.
			mSlotViews = new View[0];
		}
		// A size of 0 makes the next getItemDimension measure again.
		mItemDimension = 0;
		requestLayout();
		invalidate();
	}

	// --------------------------------------------------------------------------------------
	// Rows

	protected int getItemsCount()
	{
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	/** Size of one row along the scroll axis, measured from the current row when needed. */
	protected int getItemDimension()
	{
		if (mItemDimension > 0)
		{
			return mItemDimension;
		}
		int count = getItemsCount();
		if (count > 0)
		{
			// After the rows shrink the current item may be past the end; then row 0 is measured.
			int index = mCurrentItem < count ? mCurrentItem : 0;
			// The probe is inflated without a convert view and is not kept.
			View probe = mViewAdapter.getItem(index, null, mItemsParent);
			if (probe != null)
			{
				// A fixed size in the row layout counts, as it would in a parent layout.
				ViewGroup.LayoutParams params = probe.getLayoutParams();
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				probe.measure(params != null && params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : unspecified,
						params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : unspecified);
				mItemDimension = getMeasuredItemDimension(probe);
				if (mItemDimension > 0)
				{
					return mItemDimension;
				}
			}
		}
		// The fallback is not cached, so a later call measures again. For example, density 2 gives
		// 80px.
		return (int) (DEF_ITEM_DIMENSION_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** How many rows are bound on each side of the current one. */
	protected int getHalfRange()
	{
		// One more than half the visible count, so a row scrolled partly into view is bound too.
		// For example, 4 visible rows give 3 on each side.
		return mVisibleItems / 2 + 1;
	}

	/**
	 * Binds the rows from first to last (current item included) for drawing and returns them by
	 * position (index - first). The current row is bound last.
	 */
	protected View[] bindItems(int first, int last)
	{
		int half = getHalfRange();
		if (mSlotViews.length != 2 * half + 1)
		{
			// Slots are indexed by distance from the current item, so the array is rebuilt when
			// the visible count changes.
			mSlotViews = new View[2 * half + 1];
		}
		View[] views = new View[last - first + 1];
		for (int index = first; index <= last; index++)
		{
			if (index != mCurrentItem)
			{
				views[index - first] = bindItem(index, half);
			}
		}
		if (mCurrentItem >= first && mCurrentItem <= last)
		{
			views[mCurrentItem - first] = bindItem(mCurrentItem, half);
		}
		return views;
	}

	private View bindItem(int index, int half)
	{
		// The slot is in 0..2*half while the index is within half of the current item. For
		// example, half 3, current 10 and index 8 give slot 1.
		int slot = index - mCurrentItem + half;
		View view = mViewAdapter.getItem(index, mSlotViews[slot], mItemsParent);
		mSlotViews[slot] = view;
		return view;
	}

	private void changeCurrentItem(int index)
	{
		int old = mCurrentItem;
		mCurrentItem = index;
		// The list is copied so that a listener may add listeners while being told.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
		{
			listener.onChanged(this, old, index);
		}
	}

	// --------------------------------------------------------------------------------------
	// Scrolling

	/**
	 * Moves the items by delta pixels; the item nearest to the centre becomes current, and the
	 * ends cannot be pulled further than half a row.
	 */
	private void doScroll(int delta)
	{
		int count = getItemsCount();
		if (count == 0)
		{
			return;
		}
		int itemDimension = getItemDimension();
		mScrollingOffset += delta;
		// The nearest row wins. For example, with rows of 40, an offset of 50 rounds to 1, so the
		// target is the previous item.
		int target = mCurrentItem - Math.round((float) mScrollingOffset / itemDimension);
		if (target < 0)
		{
			target = 0;
		}
		else if (target > count - 1)
		{
			target = count - 1;
		}
		int moved = mCurrentItem - target;
		if (moved != 0)
		{
			// The offset is taken back by the rows moved so that the items do not jump. In that
			// example 50 becomes 10.
			mScrollingOffset -= moved * itemDimension;
			changeCurrentItem(target);
		}
		int limit = itemDimension / 2;
		if (mCurrentItem == 0 && mScrollingOffset > limit)
		{
			mScrollingOffset = limit;
		}
		if (mCurrentItem >= count - 1 && mScrollingOffset < -limit)
		{
			mScrollingOffset = -limit;
		}
		invalidate();
	}

	private void startScrolling(int distance, int duration, boolean justifying)
	{
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		// Scroller positions start at 0 on each run, and the deltas are taken from this mark.
		mLastScrollerPosition = 0;
		mJustifying = justifying;
		// Only y is used, whatever axis the wheel scrolls along.
		mScroller.startScroll(0, 0, 0, distance, duration);
		postOnAnimation(mScrollStep);
	}

	private void startFling(int velocity)
	{
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		mLastScrollerPosition = 0;
		mJustifying = false;
		// The bounds are wide enough that the Scroller never stops the fling itself. The ends are
		// enforced by doScroll and by the check in stepScrolling.
		mScroller.fling(0, 0, 0, velocity, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
		postOnAnimation(mScrollStep);
	}

	private void stopScrolling()
	{
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
	}

	private void stepScrolling()
	{
		// computeScrollOffset has to run before getCurrY to advance it.
		boolean more = mScroller.computeScrollOffset();
		int position = mScroller.getCurrY();
		int delta = position - mLastScrollerPosition;
		mLastScrollerPosition = position;
		if (delta != 0)
		{
			doScroll(delta);
		}
		// A fling that ran into an end stops there.
		int limit = getItemDimension() / 2;
		// At an end the offset is held at half a row; moving further outward ends the run.
		boolean atEnd = (mCurrentItem == 0 && mScrollingOffset >= limit && delta > 0)
				|| (mCurrentItem >= getItemsCount() - 1 && mScrollingOffset <= -limit && delta < 0);
		if (more && !atEnd)
		{
			postOnAnimation(mScrollStep);
			return;
		}
		mScroller.forceFinished(true);
		// A justifying run forces the offset to exactly 0, so any rounding its integer steps left
		// is dropped. Any other run settles through justify.
		if (mJustifying)
		{
			mJustifying = false;
			if (mScrollingOffset != 0)
			{
				mScrollingOffset = 0;
				invalidate();
			}
		}
		else
		{
			justify();
		}
	}

	/** Settles the wheel so that the current item sits in the centre. */
	private void justify()
	{
		if (mScrollingOffset != 0)
		{
			startScrolling(-mScrollingOffset, SCROLL_DURATION, true);
		}
	}

	// --------------------------------------------------------------------------------------
	// Touch

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// True even when disabled or empty, so the wheel still consumes the gesture.
		if (!isEnabled() || getItemsCount() == 0)
		{
			return true;
		}
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN :
				// Touching a moving wheel stops it where it is.
				stopScrolling();
				mJustifying = false;
				mDownPosition = mLastTouchedPosition = getMotionEventPosition(event);
				mDragged = false;
				if (getParent() != null)
				{
					// This keeps an enclosing scrolling parent from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE :
			{
				float position = getMotionEventPosition(event);
				// Movement within the touch slop still counts as a tap.
				if (!mDragged && Math.abs(position - mDownPosition) > mTouchSlop)
				{
					mDragged = true;
				}
				if (mDragged)
				{
					int delta = (int) (position - mLastTouchedPosition);
					if (delta != 0)
					{
						doScroll(delta);
						// The position advances by the whole pixels applied only, so the fractions
						// carry over to the next move.
						mLastTouchedPosition += delta;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP :
				if (mDragged)
				{
					// Pixels per second, capped at the platform maximum.
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					float velocity = getMotionEventVelocity(mVelocityTracker);
					if (Math.abs(velocity) > mMinFlingVelocity)
					{
						startFling((int) velocity);
					}
					else
					{
						justify();
					}
				}
				else
				{
					// A tap on a row above or below the centre scrolls to that row.
					int items = Math.round((getMotionEventPosition(event) - getBaseDimension() / 2f) / getItemDimension());
					int target = mCurrentItem + items;
					if (items != 0 && target >= 0 && target < getItemsCount())
					{
						setCurrentItem(target, true);
					}
					else
					{
						justify();
					}
					// Click listeners and accessibility are told of every tap, whether or not it
					// moved the wheel.
					performClick();
				}
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL :
				justify();
				releaseVelocityTracker();
				break;
			default :
				break;
		}
		return true;
	}

	private void releaseVelocityTracker()
	{
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// This stops pending scroll steps from running on a detached view.
		stopScrolling();
		super.onDetachedFromWindow();
	}
}
