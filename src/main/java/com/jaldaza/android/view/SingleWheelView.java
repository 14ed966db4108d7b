/*
 * Shows a bottom popup holding one scroll wheel whose item count and texts come from a
 * SingleWheelDelegate, plus a tips label that echoes the selected text. The constructor inflates
 * and wires everything at once, so showWheelView only has to display the popup. Each wheel change
 * runs through the adapter's listener to delegate.itemChanged, and then back into the label using
 * the delegate's text for the new index. With a null delegate the wheel has no items and no
 * callbacks run.
 */
package com.jaldaza.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.view.customwheel.AbstractWheel;
import com.jaldaza.android.view.customwheel.OnWheelChangedListener;
import com.jaldaza.android.view.customwheel.adapter.AbstractWheelTextAdapter;

public class SingleWheelView
{
	private SingleWheelDelegate delegate;

	private View contentView;
	private PopupWindow popupWindow;
	private TextView tipsText;
	
	/**
	 * The delegate must be assigned before initView runs, because the adapter and the starting
	 * label both read it there.
	 */
	public SingleWheelView(Context ct,final SingleWheelDelegate delegate)
	{
		this.delegate = delegate;
		initView(ct);
	}

	public void showWheelView(View view)
	{
		// With Gravity.BOTTOM the y offset counts from the bottom edge and is the anchor's Y minus
		// the content's current height; for example, an anchor at Y 500 with content 200 high
		// gives an offset of 300.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int)(view.getY() - contentView.getHeight()));
	}

	public void setTipsText(String tips)
	{
		tipsText.setText(tips);
	}

	private void initView(Context ct)
	{
		contentView = LayoutInflater.from(ct).inflate(R.layout.datepicker, null);	
		tipsText = (TextView)contentView.findViewById(R.id.Tv_Tips);
		
		popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(ct.getResources().getDrawable(R.color.color_bar));
		
		AbstractWheel wheelView = (AbstractWheel) contentView.findViewById(R.id.content_view);
		wheelView.setVisibleItems(3);
		SingleWheelAdapter singleWheelAdapter = new SingleWheelAdapter(ct,wheelView,delegate);
		wheelView.setViewAdapter(singleWheelAdapter);
		wheelView.setCurrentItem(0);
		
		// Reports index 0 to the delegate directly and fills the label with its text, so both
		// match the starting selection before any scroll.
		if(delegate != null)
		{
			setTipsText(delegate.getItemText(wheelView,0));
			delegate.itemChanged(wheelView,0);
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
	
	private class SingleWheelAdapter extends AbstractWheelTextAdapter
	{
		private AbstractWheel wheelView;
		private SingleWheelDelegate dataSource;
		
		protected SingleWheelAdapter(Context context,AbstractWheel wheelView,final SingleWheelDelegate delegate)
		{
			super(context, R.layout.item_select_date, 0);
			
			this.wheelView = wheelView;
			// On every change this listener notifies the delegate first, then shows the delegate's
			// text for newValue in the label.
			this.wheelView.addChangingListener(new OnWheelChangedListener()
			{
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
				{
					if(delegate != null)
					{
						delegate.itemChanged(wheel,newValue);
						setTipsText((String)getItemText(newValue));
					}
				}
			});
			dataSource = delegate;
			setItemTextResource(R.id.Tv_date);
		}
		
		@Override
		public View getItem(int index,View cachedView,ViewGroup parent)
		{
			View view = super.getItem(index,cachedView,parent);
			return view;
		}
		
		@Override
		public int getItemsCount()
		{
			// With no delegate the wheel has no items, and getItemText returns null.
			return dataSource != null ? dataSource.getItemsCount(wheelView) : 0;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return dataSource != null ? dataSource.getItemText(wheelView,index) : null;
		}
	}
	
	public interface SingleWheelDelegate
	{
		public int  getItemsCount(AbstractWheel wheel);
		public void itemChanged(AbstractWheel wheel,int index);
		public String getItemText(AbstractWheel wheel,int index);
	}
}
