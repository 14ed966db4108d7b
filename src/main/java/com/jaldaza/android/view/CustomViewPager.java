package com.jaldaza.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * LazyViewPager whose swiping can be turned off with setScrollable(false); pages then change only
 * through setCurrentItem.
 */
public class CustomViewPager extends LazyViewPager
{
	private boolean scrollable = true;

	public CustomViewPager(Context context)
	{
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Not intercepting leaves the touches to the page's children. && skips the super call, so
		// no drag ever starts.
		return scrollable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false leaves the event unconsumed for the parent.
		return scrollable && super.onTouchEvent(event);
	}
}
