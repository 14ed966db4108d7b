/*
 * Shows a bottom popup with three dependent scroll wheels, tagged FIRST, SECOND and THIRD, whose
 * counts and texts all come from one TripleWheelViewDelegate, plus a tips label that joins the
 * three selected texts. Each wheel gets two change listeners. One comes from its adapter: it
 * notifies the delegate and rebuilds the label according to the wheel's tag. The other comes from
 * initView: it notifies the delegate and, for the first two wheels, makes the wheels after it
 * re-read their items and reset to index 0. The delegate therefore hears of a change before the
 * dependent wheels re-query their counts and texts.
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

public class TripleWheelView
{
	private View contentView;
	private TripleWheelViewDelegate delegate;
	
	private PopupWindow popupWindow;
	private TextView tipsText;
	/**
	 * These are assigned in initView in the order first, second, third, and the listeners read the
	 * later fields, so no listener may run before all three are set.
	 */
	private AbstractWheel firstWheelView,secondWheelView,thirdWheelView;
	
	/**
	 * Each value is stored as a wheel's tag, so the shared adapter listener can tell which wheel
	 * changed.
	 */
	public static final int FIRST = 0x00;
	public static final int SECOND = 0x01;
	public static final int THIRD = 0x02;
	
	public TripleWheelView(Context ct,final TripleWheelViewDelegate delegate)
	{
		this.delegate = delegate;
		
		initView(ct);
	}

	protected void setTipsText(String tips)
	{
		tipsText.setText(tips);
	}
	
	public void showWheelView(View view)
	{
		// With Gravity.BOTTOM the y offset is the anchor's Y minus the content's current height;
		// for example, 600 - 250 gives 350.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int)(view.getY() - contentView.getHeight()));
	}
	
	private void initView(Context ct)
	{
		contentView = LayoutInflater.from(ct).inflate(R.layout.custom_datapicker_area, null);
		tipsText = (TextView)contentView.findViewById(R.id.Tv_Tips);
		
		popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(ct.getResources().getDrawable(R.color.color_bar));
		
		firstWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_province);
		firstWheelView.setTag(FIRST);
		firstWheelView.setVisibleItems(3);	
		TripleWheelViewAdapter firstAdapter = new TripleWheelViewAdapter(ct,(AbstractWheel)firstWheelView,delegate);
		firstWheelView.setViewAdapter(firstAdapter);
		firstWheelView.setCurrentItem(0);
		// Moving the first wheel invalidates the item layouts of the second and third wheels, so
		// they re-read counts and texts from the delegate, then snaps both to index 0 without
		// animation.
		firstWheelView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				if(delegate != null)
				{
					
					delegate.itemChanged(wheel,newValue);
					secondWheelView.invalidateItemsLayout(true);
					secondWheelView.setCurrentItem(0,false);
					thirdWheelView.invalidateItemsLayout(true);
					thirdWheelView.setCurrentItem(0,false);
				}
			}
		});
		
		secondWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_city);
		secondWheelView.setTag(SECOND);
		secondWheelView.setVisibleItems(3);
		TripleWheelViewAdapter secondAdapter = new TripleWheelViewAdapter(ct,(AbstractWheel)secondWheelView,delegate);
		secondWheelView.setViewAdapter(secondAdapter);
		secondWheelView.setCurrentItem(0);
		// Moving the second wheel resets only the third and leaves the first untouched.
		secondWheelView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				if(delegate != null)
				{
					delegate.itemChanged(wheel,newValue);
					thirdWheelView.invalidateItemsLayout(true);
					thirdWheelView.setCurrentItem(0,false);
				}
			}
		});
		
		thirdWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_zone);
		thirdWheelView.setTag(THIRD);
		thirdWheelView.setVisibleItems(3);
		TripleWheelViewAdapter thirdAdapter = new TripleWheelViewAdapter(ct,(AbstractWheel)thirdWheelView,delegate);
		thirdWheelView.setViewAdapter(thirdAdapter);
		thirdWheelView.setCurrentItem(0);
		thirdWheelView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				if(delegate != null) delegate.itemChanged(wheel,newValue);
			}
		});

		// Builds the starting label from each wheel's index-0 text, then reports index 0 for the
		// wheels in order from first to third. If the delegate returns a null text, string
		// concatenation puts the word null into the label.
		if(delegate != null)
		{
			setTipsText(delegate.getItemText(firstWheelView,0) + delegate.getItemText(secondWheelView,0) + delegate.getItemText(thirdWheelView, 0));
		
			delegate.itemChanged(firstWheelView,0);
			delegate.itemChanged(secondWheelView,0);
			delegate.itemChanged(thirdWheelView, 0);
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
	
	private class TripleWheelViewAdapter extends AbstractWheelTextAdapter
	{
		private AbstractWheel wheelView;
		private TripleWheelViewDelegate dataSource;
		
		protected TripleWheelViewAdapter(Context context,AbstractWheel wheelView,final TripleWheelViewDelegate delegate)
		{
			super(context, R.layout.item_select_date, 0);
			
			this.wheelView = wheelView;
			this.wheelView.addChangingListener(new OnWheelChangedListener()
			{
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
				{
					if(delegate != null)
					{
						delegate.itemChanged(wheel,newValue);
						
						// setTag boxed this value from FIRST, SECOND or THIRD, and the cast and
						// unboxing assume one of them; any other int falls to default and leaves
						// the label unchanged.
						int type = (Integer) wheel.getTag();
						switch (type)
						{
							// A first-wheel change resets the other two wheels, so their index-0
							// texts are used; for example, first at 2 gives text(first,2) +
							// text(second,0) + text(third,0).
							case FIRST :
							{
								String firstTips = delegate.getItemText(firstWheelView,firstWheelView.getCurrentItem());
								String secondTips = delegate.getItemText(secondWheelView,0);
								String thirdTips = delegate.getItemText(thirdWheelView,0);
								setTipsText(firstTips + secondTips + thirdTips);
								break;
							}
							// A second-wheel change resets only the third wheel, so only the third
							// is read at index 0.
							case SECOND :
							{
								String firstTips = delegate.getItemText(firstWheelView,firstWheelView.getCurrentItem());
								String secondTips = delegate.getItemText(secondWheelView,secondWheelView.getCurrentItem());
								String thirdTips = delegate.getItemText(thirdWheelView,0);
								setTipsText(firstTips + secondTips + thirdTips);					
								break;
							}
							// This change resets no wheel, so all three current items are read.
							case THIRD :
							{
								String firstTips = delegate.getItemText(firstWheelView,firstWheelView.getCurrentItem());
								String secondTips = delegate.getItemText(secondWheelView,secondWheelView.getCurrentItem());
								String thirdTips = delegate.getItemText(thirdWheelView,thirdWheelView.getCurrentItem());
								setTipsText(firstTips + secondTips + thirdTips);
								break; 
							}
							default :
								break;
						}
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
			// Each adapter asks the delegate about its own wheel; with no delegate that wheel is
			// empty and its texts are null.
			return dataSource != null ? dataSource.getItemsCount(wheelView) : 0;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return dataSource != null ? dataSource.getItemText(wheelView,index) : null;
		}
	}

	/**
	 * Calling getTag on the wheel passed in yields FIRST, SECOND or THIRD, so a single
	 * implementation can tell which level it is serving.
	 */
	public interface TripleWheelViewDelegate
	{
		public int  getItemsCount(AbstractWheel wheel);
		public void itemChanged(AbstractWheel wheel,int index);
		public String getItemText(AbstractWheel wheel,int index);
	}
}
