package com.jaldaza.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quota page's cash-loan bar: a SpringProgressView in orange.
 */
public class XJSpingProgressView extends SpringProgressView
{
	public XJSpingProgressView(Context context)
	{
		this(context, null);
	}

	public XJSpingProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// onDraw reads colors on every draw, so replacing them here applies from the first draw.
		colors = new int[] { 0xFFFFC27A, 0xFFFF8A00 };
	}
}
