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
 * Bottom popup with one wheel, like SingleWheelView, for business choices (loan term, months):
 * the caller decides what OK does with setOKListener and closes the popup with setPopDismiss.
 * Until an OK listener is set, OK only closes the popup.
 */
public class BusinessSingleWheelView
{
	private SingleWheelDelegate delegate;

	private View contentView;
	private PopupWindow popupWindow;
	private TextView tipsText;
	private Button okButton;

	public BusinessSingleWheelView(Context ct, final SingleWheelDelegate delegate)
	{
		this.delegate = delegate;
		initView(ct);
	}

	public void showWheelView(View view)
	{
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int)(view.getY() - contentView.getHeight()));
	}

	public void setOKListener(OnClickListener listener)
	{
		// Replaces the default listener, which only dismisses. The new listener must call
		// setPopDismiss itself to close the popup.
		okButton.setOnClickListener(listener);
	}

	public void setPopDismiss()
	{
		popupWindow.dismiss();
	}

	private void setTipsText(String tips)
	{
		tipsText.setText(tips);
	}

	private void initView(Context ct)
	{
		contentView = LayoutInflater.from(ct).inflate(R.layout.datepicker, null);
		tipsText = (TextView)contentView.findViewById(R.id.Tv_Tips);

		// true makes the popup focusable, so it takes the back key and touches outside it.
		popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// A background drawable is needed for outside touches and back to dismiss the popup on
		// older platform versions.
		popupWindow.setBackgroundDrawable(ct.getResources().getDrawable(R.color.color_bar));

		AbstractWheel wheelView = (AbstractWheel) contentView.findViewById(R.id.content_view);
		wheelView.setVisibleItems(3);
		wheelView.setViewAdapter(new SingleWheelAdapter(ct,wheelView));
		wheelView.setCurrentItem(0);
		wheelView.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
			{
				if(delegate != null)
				{
					// itemChanged runs before getItemText, so the delegate can update its state
					// before the tips text is read.
					delegate.itemChanged(wheel,newValue);
					setTipsText(delegate.getItemText(wheel,newValue));
				}
			}
		});

		// Item 0 raises no change, so the tips and the delegate are primed with it here.
		if(delegate != null && delegate.getItemsCount(wheelView) > 0)
		{
			setTipsText(delegate.getItemText(wheelView,0));
			// Same order as on a change: the tips are set, then the delegate is told.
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

		// Kept in a field so that setOKListener can replace this listener.
		okButton = (Button)contentView.findViewById(R.id.Tv_ok);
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
	 * Rows and texts come from the delegate.
	 */
	private class SingleWheelAdapter extends AbstractWheelTextAdapter
	{
		private AbstractWheel wheelView;

		protected SingleWheelAdapter(Context context,AbstractWheel wheelView)
		{
			// NO_RESOURCE: the row layout itself holds the text view named by setItemTextResource.
			super(context, R.layout.item_select_date, NO_RESOURCE);
			this.wheelView = wheelView;
			setItemTextResource(R.id.Tv_date);
		}

		@Override
		public int getItemsCount()
		{
			// Without a delegate the wheel has no rows.
			return delegate != null ? delegate.getItemsCount(wheelView) : 0;
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			return delegate != null ? delegate.getItemText(wheelView,index) : null;
		}
	}

	public interface SingleWheelDelegate
	{
		public int  getItemsCount(AbstractWheel wheel);
		public void itemChanged(AbstractWheel wheel,int index);
		public String getItemText(AbstractWheel wheel,int index);
	}
}
