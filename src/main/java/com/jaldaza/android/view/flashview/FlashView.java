package com.jaldaza.android.view.flashview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaza.android.R;
import com.jaldaza.android.view.flashview.listener.FlashViewListener;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's banner carousel: one page per image URL, loaded with BitmapUtils, a row of dots
 * for the current page, and an automatic turn to the next page every few seconds. A tap on a page
 * reports its index to the FlashViewListener.
 */
public class FlashView extends FrameLayout
{
	private static final long TURN_INTERVAL = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private BitmapUtils bitmapUtils;
	private FlashViewListener listener;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots = new ArrayList<View>();

	private final Runnable turnRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
			postDelayed(this, TURN_INTERVAL);
		}
	};

	public FlashView(Context context)
	{
		this(context, null);
	}

	public FlashView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.linearlayout);
		bitmapUtils = new BitmapUtils(context);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	/** Replaces the pages with one per URL and starts turning them when there is more than one. */
	public void setImageUris(List<String> imageUris)
	{
		removeCallbacks(turnRunnable);
		imageViews.clear();
		dots.clear();
		dotLayout.removeAllViews();

		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < imageUris.size(); i++)
		{
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(getResources().getColor(R.color.backgrey));
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onClick(position);
					}
				}
			});
			bitmapUtils.display(imageView, imageUris.get(i));
			imageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (7 * density), (int) (7 * density));
			params.leftMargin = (int) (3 * density);
			params.rightMargin = (int) (3 * density);
			dotLayout.addView(dot, params);
			dots.add(dot);
		}

		viewPager.setAdapter(new FlashPagerAdapter());
		selectDot(0);
		if (imageViews.size() > 1)
		{
			postDelayed(turnRunnable, TURN_INTERVAL);
		}
	}

	public void setOnPageClickListener(FlashViewListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		removeCallbacks(turnRunnable);
		if (imageViews.size() > 1)
		{
			postDelayed(turnRunnable, TURN_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(turnRunnable);
		super.onDetachedFromWindow();
	}

	private void selectDot(int position)
	{
		for (int i = 0; i < dots.size(); i++)
		{
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? 0xFF2B8CE6 : 0x99CCCCCC);
			dots.get(i).setBackgroundDrawable(circle);
		}
	}

	private class FlashPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
