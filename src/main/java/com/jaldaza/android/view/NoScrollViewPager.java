package com.jaldaza.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped until a caller sets status to true (the progress pages do so once
 * the data allows the second page).
 */
public class NoScrollViewPager extends ViewPager
{
	/** true: 允许左右滑动 */
	public boolean status = false;

	public NoScrollViewPager(Context context)
	{
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// While status is false, no swipe starts and touches stay with the pages.
		return status && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// setCurrentItem still changes pages either way.
		return status && super.onTouchEvent(event);
	}
}
