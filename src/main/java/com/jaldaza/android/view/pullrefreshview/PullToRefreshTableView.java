package com.jaldaza.android.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a sectioned ESTableView (getRefreshableView()).
 */
public class PullToRefreshTableView extends PullToRefreshBase<ESTableView>
{
	public PullToRefreshTableView(Context context)
	{
		super(context);
	}

	public PullToRefreshTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected ESTableView createRefreshableView(Context context, AttributeSet attrs)
	{
		// attrs are not passed on; ESTableView sets its own adapter and click listener.
		return new ESTableView(context);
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
