package com.jaldaza.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar that fills currentCount / maxCount of its width with a gradient (the used
 * part of the credit-card quota on the quota page).
 */
public class SpringProgressView extends View
{
	/** Gradient of the filled part, from left to right. */
	protected int[] colors = { 0xFF7CC4FF, 0xFF2B8CE6 };
	protected int backgroundColor = 0xFFE5E5E5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float maxCount;
	private float currentCount;

	public SpringProgressView(Context context)
	{
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMaxCount(float maxCount)
	{
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount)
	{
		this.currentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		// This clears the gradient left from the last draw, or the background would be painted
		// with it.
		paint.setShader(null);
		paint.setColor(backgroundColor);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);

		// The fraction is clamped to 0..1, and a maxCount of 0 or less shows an empty bar. For
		// example, 30 of 120 fills a quarter of the width.
		float section = maxCount > 0 ? Math.min(Math.max(currentCount / maxCount, 0f), 1f) : 0f;
		if (section > 0)
		{
			float right = getWidth() * section;
			// The gradient spans only the filled part, so its full range shows however short the
			// bar is.
			paint.setShader(new LinearGradient(0, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
			rect.set(0, 0, right, getHeight());
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
