package com.jaldaza.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.view.customwheel.AbstractWheel;
import com.jaldaza.android.view.customwheel.OnWheelChangedListener;
import com.jaldaza.android.view.customwheel.adapter.AbstractWheelTextAdapter;

/**
 * Bottom popup with two linked wheels, year (tag FIRST) and month (tag SECOND): a change of the
 * year wheel is told to the delegate first, then the month wheel re-reads its rows and goes back
 * to item 0. Every change reaches the delegate through itemChanged; OK and cancel only close.
 */
public class DoubleWheelView
{
	/**
	 * Stored as each wheel's tag, so the delegate can tell the wheels apart.
	 */
	public static final int FIRST = 0x00;
	public static final int SECOND = 0x01;

	private View contentView;
	private DoubleWheelViewDelegate delegate;

	private PopupWindow popupWindow;
	private TextView tipsText;
	private AbstractWheel firstWheelView,secondWheelView;

	public DoubleWheelView(Context ct,final DoubleWheelViewDelegate delegate)
	{
		this(ct, delegate, R.layout.custom_datapicker_selectdate);
	}

	protected DoubleWheelView(Context ct,final DoubleWheelViewDelegate delegate,int layoutId)
	{
		this.delegate = delegate;
		initView(ct, layoutId);
	}

	public void showWheelView(View view)
	{
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int)(view.getY() - contentView.getHeight()));
	}

	/**
	 * Text of the tips line from the texts of the two wheels' current items.
	 */
	protected String formatTips(String firstText, String secondText)
	{
		return firstText + "年" + secondText + "月";
	}

	private void updateTips(int secondIndex)
	{
		String firstText = delegate.getItemText(firstWheelView, firstWheelView.getCurrentItem());
		String secondText = delegate.getItemsCount(secondWheelView) > secondIndex ? delegate.getItemText(secondWheelView, secondIndex) : "";
		tipsText.setText(formatTips(firstText, secondText));
	}

	private void initView(Context ct, int layoutId)
	{
		contentView = LayoutInflater.from(ct).inflate(layoutId, null);
		tipsText = (TextView)contentView.findViewById(R.id.Tv_Tips);

		popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(ct.getResources().getDrawable(R.color.color_bar));

		firstWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_year);
		firstWheelView.setTag(FIRST);
		firstWheelView.setVisibleItems(3);
		firstWheelView.setViewAdapter(new DoubleWheelViewAdapter(ct, firstWheelView));
		firstWheelView.setCurrentItem(0);

		secondWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_month);
		secondWheelView.setTag(SECOND);
		secondWheelView.setVisibleItems(3);
		secondWheelView.setViewAdapter(new DoubleWheelViewAdapter(ct, secondWheelView));
		secondWheelView.setCurrentItem(0);

		firstWheelView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				if(delegate != null)
				{
					// The delegate switches the data behind the month wheel before it is re-read.
					delegate.itemChanged(wheel,newValue);
					secondWheelView.invalidateItemsLayout(true);
					secondWheelView.setCurrentItem(0,false);
					updateTips(0);
				}
			}
		});
		secondWheelView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				if(delegate != null)
				{
					delegate.itemChanged(wheel,newValue);
					updateTips(newValue);
				}
			}
		});

		// Item 0 of each wheel raises no change, so the tips and the delegate are primed by hand,
		// first wheel before second.
		if(delegate != null)
		{
			delegate.itemChanged(firstWheelView,0);
			secondWheelView.invalidateItemsLayout(true);
			updateTips(0);
			delegate.itemChanged(secondWheelView,0);
		}

		Button cancelButton = (Button)contentView.findViewById(R.id.Tv_cancel);
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		Button okButton = (Button)contentView.findViewById(R.id.Tv_ok);
		okButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Rows and texts of one wheel, asked of the delegate with that wheel.
	 */
	private class DoubleWheelViewAdapter extends AbstractWheelTextAdapter
	{
		private AbstractWheel wheelView;

		protected DoubleWheelViewAdapter(Context context,AbstractWheel wheelView)
		{
			super(context, R.layout.item_select_date, NO_RESOURCE);
			this.wheelView = wheelView;
			setItemTextResource(R.id.Tv_date);
		}

		@Override
		public int getItemsCount()
		{
			return delegate != null ? delegate.getItemsCount(wheelView) : 0;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return delegate != null ? delegate.getItemText(wheelView,index) : null;
		}
	}

	public interface DoubleWheelViewDelegate
	{
		public int  getItemsCount(AbstractWheel wheel);
		public void itemChanged(AbstractWheel wheel,int index);
		public String getItemText(AbstractWheel wheel,int index);
	}
}
