package com.jaldaza.android.view.pullrefreshview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaza.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh container: a header above and a footer below the refreshable view T, both kept
 * out of sight by negative padding. Pulling down at the top of T reveals the header and, when
 * released far enough, refreshes (onPullDownToRefresh); pulling up at the bottom does the same with
 * the footer and loads more (onPullUpToRefresh). While it refreshes or loads, the header or
 * footer stays in sight until the matching ...RefreshComplete() is called. A refresh can also be
 * started from code with doPullRefreshing.
 *
 * @param <T> the view that scrolls its content
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	/**
	 * Told when the user (or doPullRefreshing) asks for a refresh or for more data.
	 */
	public interface OnRefreshListener<V extends View>
	{
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** State of the header or the footer. */
	protected enum State
	{
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** Duration of the header/footer slide, in ms. */
	private static final int SCROLL_DURATION = 150;
	/** Finger travel per pixel of header travel. */
	private static final float OFFSET_RADIO = 2.5f;

	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;

	private View mHeaderLayout;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTimeLabel;
	private TextView mHeaderTime;
	private View mFooterLayout;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mHeaderHeight;
	private int mFooterHeight;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;

	private State mPullDownState = State.RESET;
	private State mPullUpState = State.RESET;

	private int mTouchSlop;
	private float mLastMotionY;
	private boolean mIsHandledTouchEvent;
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context)
	{
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/** Creates the view that scrolls the content; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first row at the top, so pulling down reveals the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when T shows its last row at the bottom, so pulling up reveals the footer. */
	protected abstract boolean isReadyForPullUp();

	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderArrow = mHeaderLayout.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeaderHint = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTimeLabel = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_last_update_time_text);
		mHeaderTime = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_time);
		mFooterLayout = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterProgress = (ProgressBar) mFooterLayout.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooterHint = (TextView) mFooterLayout.findViewById(R.id.pull_to_load_footer_hint_textview);

		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The header sits above the top edge and the footer below the bottom edge.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(unspecified, unspecified);
		mFooterLayout.measure(unspecified, unspecified);
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		mFooterHeight = mFooterLayout.getMeasuredHeight();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);

		setHeaderState(State.RESET);
		setFooterState(State.RESET);
	}

	// --------------------------------------------------------------------------------------
	// Public API

	public T getRefreshableView()
	{
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener)
	{
		mRefreshListener = refreshListener;
	}

	/** Pulling down to refresh; on by default. */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled)
	{
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	/** Pulling up to load more; off by default. */
	public void setPullLoadEnabled(boolean pullLoadEnabled)
	{
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** Loading more as soon as T comes to rest at its last row; off by default. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled)
	{
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	/**
	 * Starts a pull-down refresh after delayMillis, as if the user had pulled the header down:
	 * the header slides in (at once when smoothScroll is false) and onPullDownToRefresh is
	 * called.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis)
	{
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	/** Ends a pull-down refresh: the header shows the update time and slides away. */
	public void onPullDownRefreshComplete()
	{
		if (mPullDownState == State.REFRESHING)
		{
			mPullDownState = State.RESET;
			setHeaderState(State.RESET);
			mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
			mHeaderTimeLabel.setVisibility(View.VISIBLE);
			if (getScrollY() < 0 || mSmoothScrollRunnable != null)
			{
				smoothScrollTo(0, SCROLL_DURATION);
			}
		}
	}

	/** Ends a pull-up load: the footer slides away. */
	public void onPullUpRefreshComplete()
	{
		if (mPullUpState == State.REFRESHING)
		{
			mPullUpState = State.RESET;
			setFooterState(State.RESET);
			if (getScrollY() > 0)
			{
				smoothScrollTo(0, SCROLL_DURATION);
			}
		}
	}

	// --------------------------------------------------------------------------------------
	// Refreshing and loading

	protected boolean isScrollLoadEnabled()
	{
		return mScrollLoadEnabled;
	}

	protected boolean isPullRefreshing()
	{
		return mPullDownState == State.REFRESHING;
	}

	protected boolean isPullLoading()
	{
		return mPullUpState == State.REFRESHING;
	}

	private void startRefreshing(boolean smoothScroll)
	{
		if (isPullRefreshing() || isPullLoading())
		{
			return;
		}
		mPullDownState = State.REFRESHING;
		setHeaderState(State.REFRESHING);
		// The header is moved before the listener runs, so a listener that completes at once
		// still sends it away again.
		smoothScrollTo(-mHeaderHeight, smoothScroll ? SCROLL_DURATION : 0);
		if (mRefreshListener != null)
		{
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** Starts loading more: the footer stays in sight and onPullUpToRefresh is called. */
	protected void startLoading()
	{
		if (isPullRefreshing() || isPullLoading())
		{
			return;
		}
		mPullUpState = State.REFRESHING;
		setFooterState(State.REFRESHING);
		smoothScrollTo(mFooterHeight, SCROLL_DURATION);
		if (mRefreshListener != null)
		{
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderState(State state)
	{
		switch (state)
		{
			case RESET :
			case PULL_TO_REFRESH :
				mHeaderArrow.setVisibility(View.VISIBLE);
				mHeaderArrow.setRotation(0);
				mHeaderProgress.setVisibility(View.INVISIBLE);
				mHeaderHint.setText(R.string.pull_to_refresh_header_hint_normal);
				break;
			case RELEASE_TO_REFRESH :
				mHeaderArrow.setVisibility(View.VISIBLE);
				mHeaderArrow.setRotation(180);
				mHeaderProgress.setVisibility(View.INVISIBLE);
				mHeaderHint.setText(R.string.pull_to_refresh_header_hint_ready);
				break;
			case REFRESHING :
				mHeaderArrow.setVisibility(View.INVISIBLE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
				break;
		}
	}

	private void setFooterState(State state)
	{
		switch (state)
		{
			case RESET :
			case PULL_TO_REFRESH :
				mFooterProgress.setVisibility(View.GONE);
				mFooterHint.setText(R.string.pull_to_refresh_header_hint_normal2);
				break;
			case RELEASE_TO_REFRESH :
				mFooterProgress.setVisibility(View.GONE);
				mFooterHint.setText(R.string.pull_to_refresh_footer_hint_ready);
				break;
			case REFRESHING :
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterHint.setText(R.string.pull_to_refresh_header_hint_loading);
				break;
		}
	}

	// --------------------------------------------------------------------------------------
	// Touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (!mPullRefreshEnabled && !mPullLoadEnabled)
		{
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent)
		{
			return true;
		}
		switch (action)
		{
			case MotionEvent.ACTION_DOWN :
				mLastMotionY = event.getY();
				mIsHandledTouchEvent = false;
				break;
			case MotionEvent.ACTION_MOVE :
			{
				float deltaY = event.getY() - mLastMotionY;
				if (Math.abs(deltaY) > mTouchSlop)
				{
					mIsHandledTouchEvent = wantsPull(deltaY);
					if (mIsHandledTouchEvent)
					{
						mLastMotionY = event.getY();
					}
				}
				break;
			}
			default :
				break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN :
				mLastMotionY = event.getY();
				mIsHandledTouchEvent = false;
				return true;
			case MotionEvent.ACTION_MOVE :
			{
				float deltaY = event.getY() - mLastMotionY;
				mLastMotionY = event.getY();
				if (wantsPull(deltaY))
				{
					mIsHandledTouchEvent = true;
					if (getScrollY() < 0 || (deltaY > 0 && mPullRefreshEnabled && isReadyForPullDown()))
					{
						pullHeaderLayout(deltaY / OFFSET_RADIO);
					}
					else
					{
						pullFooterLayout(deltaY / OFFSET_RADIO);
					}
				}
				else
				{
					mIsHandledTouchEvent = false;
				}
				return true;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				mIsHandledTouchEvent = false;
				if (getScrollY() < 0)
				{
					if (mPullDownState == State.RELEASE_TO_REFRESH && !isPullLoading())
					{
						startRefreshing(true);
					}
					else
					{
						resetHeaderLayout();
					}
				}
				else if (getScrollY() > 0)
				{
					if (mPullUpState == State.RELEASE_TO_REFRESH)
					{
						startLoading();
					}
					else
					{
						resetFooterLayout();
					}
				}
				return true;
			default :
				return false;
		}
	}

	/** Whether a vertical move of deltaY should move the header or footer rather than T. */
	private boolean wantsPull(float deltaY)
	{
		int scrollY = getScrollY();
		if (mPullRefreshEnabled && (scrollY < 0 || (deltaY > 0 && scrollY == 0 && isReadyForPullDown())))
		{
			return true;
		}
		return mPullLoadEnabled && (scrollY > 0 || (deltaY < 0 && scrollY == 0 && isReadyForPullUp()));
	}

	private void pullHeaderLayout(float delta)
	{
		int newScrollY = Math.min(0, getScrollY() - Math.round(delta));
		scrollTo(0, newScrollY);
		if (!isPullRefreshing())
		{
			mPullDownState = -newScrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			setHeaderState(mPullDownState);
		}
	}

	private void pullFooterLayout(float delta)
	{
		int newScrollY = Math.max(0, getScrollY() - Math.round(delta));
		scrollTo(0, newScrollY);
		if (!isPullLoading())
		{
			mPullUpState = newScrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			setFooterState(mPullUpState);
		}
	}

	/** Header back to its place: in sight while refreshing, hidden otherwise. */
	private void resetHeaderLayout()
	{
		if (!isPullRefreshing())
		{
			mPullDownState = State.RESET;
			setHeaderState(State.RESET);
		}
		smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0, SCROLL_DURATION);
	}

	private void resetFooterLayout()
	{
		if (!isPullLoading())
		{
			mPullUpState = State.RESET;
			setFooterState(State.RESET);
		}
		smoothScrollTo(isPullLoading() ? mFooterHeight : 0, SCROLL_DURATION);
	}

	private void smoothScrollTo(int newScrollY, long duration)
	{
		if (mSmoothScrollRunnable != null)
		{
			mSmoothScrollRunnable.stop();
			mSmoothScrollRunnable = null;
		}
		if (getScrollY() == newScrollY)
		{
			return;
		}
		if (duration <= 0)
		{
			scrollTo(0, newScrollY);
			return;
		}
		mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY, duration);
		post(mSmoothScrollRunnable);
	}

	/**
	 * Slides the scroll position from one value to another over a duration.
	 */
	private final class SmoothScrollRunnable implements Runnable
	{
		private final int from;
		private final int to;
		private final long duration;
		private final Interpolator interpolator = new DecelerateInterpolator();
		private long startTime = -1;
		private boolean running = true;

		SmoothScrollRunnable(int from, int to, long duration)
		{
			this.from = from;
			this.to = to;
			this.duration = duration;
		}

		@Override
		public void run()
		{
			if (!running)
			{
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (startTime == -1)
			{
				startTime = now;
			}
			float fraction = Math.min(1f, (float) (now - startTime) / duration);
			int current = from + Math.round((to - from) * interpolator.getInterpolation(fraction));
			scrollTo(0, current);
			if (current != to)
			{
				postDelayed(this, 16);
			}
		}

		void stop()
		{
			running = false;
			removeCallbacks(this);
		}
	}

	// --------------------------------------------------------------------------------------
	// Helpers for list-like refreshable views

	/** True when the list is empty or its first row is fully in sight. */
	static boolean isFirstItemVisible(AbsListView list)
	{
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0)
		{
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** True when the list is empty or its last row is fully in sight. */
	static boolean isLastItemVisible(AbsListView list)
	{
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0)
		{
			return true;
		}
		if (list.getLastVisiblePosition() < adapter.getCount() - 1)
		{
			return false;
		}
		View lastChild = list.getChildAt(list.getChildCount() - 1);
		return lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
