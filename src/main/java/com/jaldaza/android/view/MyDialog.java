package com.jaldaza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * A dialog around a content view the caller has inflated, in the given theme. A width or height
 * of 0 keeps the content's own size (wrap_content).
 */
public class MyDialog extends Dialog
{
	public MyDialog(Context context, int width, int height, View layout, int style)
	{
		super(context, style);
		setContentView(layout);
		// Comes after setContentView. Sizes are in pixels. Anything not above 0, MATCH_PARENT (-1)
		// included, becomes WRAP_CONTENT.
		getWindow().setLayout(width > 0 ? width : LayoutParams.WRAP_CONTENT,
				height > 0 ? height : LayoutParams.WRAP_CONTENT);
	}
}
