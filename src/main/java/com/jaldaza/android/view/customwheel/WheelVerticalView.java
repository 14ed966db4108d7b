package com.jaldaza.android.view.customwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Vertical wheel: the current item sits in the middle between two divider lines, the items
 * before it above and the ones after it below, fading towards the edges. Its height, when not
 * fixed by the layout, is the visible item count times the row height.
 */
public class WheelVerticalView extends AbstractWheel
{
	private static final int DIVIDER_COLOR = 0xFFDDDDDD;
	/**
	 * Mostly opaque white fading to transparent towards the centre row.
	 */
	private static final int[] SHADOW_COLORS = new int[] {0xEEFFFFFF, 0x00FFFFFF};

	private final Paint dividerPaint;
	private final GradientDrawable topShadow;
	private final GradientDrawable bottomShadow;

	public WheelVerticalView(Context context)
	{
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		dividerPaint = new Paint();
		dividerPaint.setColor(DIVIDER_COLOR);
		// The divider is 1dp wide, but never thinner than one pixel.
		dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	}

	@Override
	protected int getBaseDimension()
	{
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected int getMeasuredItemDimension(View itemView)
	{
		return itemView.getMeasuredHeight();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event)
	{
		return event.getY() - getPaddingTop();
	}

	@Override
	protected float getMotionEventVelocity(VelocityTracker tracker)
	{
		return tracker.getYVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The wanted height is the row height times the visible rows, plus padding. For example,
		// 40 * 4 gives 160. A fixed size in the layout overrides it.
		int desiredHeight = getItemDimension() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemDimension();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The top of the centre row. For example, a base of 160 with rows of 40 gives 60 below the
		// top padding.
		int centerTop = getPaddingTop() + (getBaseDimension() - itemHeight) / 2;

		if (count > 0 && width > 0)
		{
			int half = getHalfRange();
			// Only rows within the half range of the current item, kept within the adapter's
			// range.
			int first = Math.max(0, mCurrentItem - half);
			int last = Math.min(count - 1, mCurrentItem + half);
			if (first <= last)
			{
				View[] views = bindItems(first, last);
				canvas.save();
				canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
				for (int index = first; index <= last; index++)
				{
					View view = views[index - first];
					// Rows the adapter returns as null are skipped.
					if (view == null)
					{
						continue;
					}
					// Rows are rebound into reused slot views on every draw, so each is measured
					// and laid out to one row again.
					view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
					view.layout(0, 0, width, itemHeight);
					canvas.save();
					// Each row is offset from the centre by its distance from the current item
					// plus the scroll offset.
					canvas.translate(getPaddingLeft(), centerTop + mScrollingOffset + (index - mCurrentItem) * itemHeight);
					view.draw(canvas);
					canvas.restore();
				}
				canvas.restore();
			}
		}

		// Fading towards the edges, then the lines around the centre row.
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		// The shadows are drawn after the rows so that they cover them, and the dividers are drawn
		// last, on top.
		topShadow.setBounds(left, getPaddingTop(), right, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(left, centerTop + itemHeight, right, getHeight() - getPaddingBottom());
		bottomShadow.draw(canvas);
		canvas.drawLine(left, centerTop, right, centerTop, dividerPaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, dividerPaint);
	}
}
