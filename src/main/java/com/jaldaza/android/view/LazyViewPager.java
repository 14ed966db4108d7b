package com.jaldaza.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page-change callbacks go through its own OnPageChangeListener; callers use it to
 * load a page's data only when the page is first selected. The support ViewPager keeps at least
 * one page on each side, so setOffscreenPageLimit(0) acts as 1.
 */
public class LazyViewPager extends ViewPager
{
	public interface OnPageChangeListener
	{
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public LazyViewPager(Context context)
	{
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * listener must not be null, because the wrapper calls it without a check.
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener)
	{
		// ViewPager keeps a single listener through this setter, so a later call replaces the
		// earlier one.
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position)
			{
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
