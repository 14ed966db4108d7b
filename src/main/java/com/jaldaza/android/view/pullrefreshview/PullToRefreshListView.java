package com.jaldaza.android.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView (getRefreshableView()); with scroll loading on, coming to
 * rest at the last row loads more, as a pull-up would.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs)
	{
		// attrs are not passed on, so layout attributes apply to the container only.
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// When scrolling comes to rest with the last row fully shown, this loads as a
				// pull-up would. startLoading drops the request while a refresh or load runs.
				if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp())
				{
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown()
	{
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullUp()
	{
		return isLastItemVisible(getRefreshableView());
	}
}
