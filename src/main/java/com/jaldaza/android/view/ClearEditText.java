package com.jaldaza.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end. The button shows while the field has focus and
 * holds text; tapping it empties the field. A drawableRight set in the layout is used as the
 * button, otherwise the platform's clear icon at the text's height.
 */
public class ClearEditText extends EditText
{
	private Drawable clearDrawable;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Index 2 is the right-hand drawable, in the order left, top, right, bottom.
		Drawable right = getCompoundDrawables()[2];
		if (right == null)
		{
			right = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) getTextSize();
			// setCompoundDrawables needs bounds. A drawable from the layout already has them; the
			// fallback gets a square as tall as the text.
			right.setBounds(0, 0, size, size);
		}
		clearDrawable = right;
		// Hidden at first; it shows only with focus and text.
		setClearIconVisible(false);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor sets the text before clearDrawable is assigned.
		if (clearDrawable != null)
		{
			setClearIconVisible(isFocused() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While the icon is hidden the right drawable is null, so a tap there clears nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null)
		{
			// The tap counts when it lands between the icon's left edge and the right padding.
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon)
			{
				setText("");
			}
		}
		// The event still goes to EditText, so the cursor and focus behave as usual.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible)
	{
		Drawable[] drawables = getCompoundDrawables();
		// The other three drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}
}
