package com.jaldaza.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jaldaza.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's rolling notice line: shows the titles of setNewInfoList one after another,
 * rolling up every few seconds between startRoll and stopRoll, and tells the delegate the index
 * of the title now on screen.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory
{
	private static final long ROLL_INTERVAL = 3000;

	public interface AutoRollTextSelectItem
	{
		void autoRollTextSelect(int itemPosition);
	}

	public AutoRollTextSelectItem delegate;

	private List<String> infoList = new ArrayList<String>();
	private int currentIndex;

	private final Runnable rollRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (infoList.isEmpty())
			{
				return;
			}
			currentIndex = (currentIndex + 1) % infoList.size();
			showCurrent();
			postDelayed(this, ROLL_INTERVAL);
		}
	};

	public AutoTextView(Context context)
	{
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFactory(this);
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	@Override
	public View makeView()
	{
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(getResources().getColor(R.color.color_text_subject));
		return textView;
	}

	public void setNewInfoList(List<String> list)
	{
		infoList = new ArrayList<String>(list);
		currentIndex = 0;
	}

	/** Shows the first title at once, then rolls while there is more than one. */
	public void startRoll()
	{
		if (infoList.isEmpty())
		{
			return;
		}
		currentIndex = 0;
		setCurrentText(infoList.get(0));
		notifyDelegate();
		if (infoList.size() > 1)
		{
			postDelayed(rollRunnable, ROLL_INTERVAL);
		}
	}

	public void stopRoll()
	{
		removeCallbacks(rollRunnable);
	}

	private void showCurrent()
	{
		setText(infoList.get(currentIndex));
		notifyDelegate();
	}

	private void notifyDelegate()
	{
		if (delegate != null)
		{
			delegate.autoRollTextSelect(currentIndex);
		}
	}

	private static Animation slide(float fromY, float toY)
	{
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}
}
