package com.jaldaza.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that draws its progress number in a small bubble above the thumb (the credit score on
 * the account page). The space for the bubble is kept in the top padding:
 * setMyPadding(l, t, r, b) sets the padding around bar and bubble, setImagePadding(x, y) moves
 * the bubble and setTextPadding(x, y) moves the number inside it. Call setTextSize before
 * setMyPadding so the bubble's space fits the text.
 */
public class NumberSeekBar extends SeekBar
{
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bubbleRect = new RectF();
	private final float density;

	private int imagePaddingLeft;
	private int imagePaddingTop;
	private int textPaddingLeft;
	private int textPaddingTop;
	/** Top padding given by setMyPadding, above the bubble. */
	private int myPaddingTop;

	public NumberSeekBar(Context context)
	{
		this(context, null);
	}

	public NumberSeekBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public NumberSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12dp in pixels by default, e.g. 24 px at density 2.
		textPaint.setTextSize(12 * density);
		textPaint.setColor(Color.BLACK);
		bubblePaint.setStyle(Paint.Style.STROKE);
		bubblePaint.setStrokeWidth(density);
		bubblePaint.setColor(Color.BLACK);
		// Reserves the bubble's space above the bar, on top of the padding from the layout.
		setMyPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	/** Text size in pixels. */
	public void setTextSize(int size)
	{
		// The bubble's reserved space follows the new size only at the next setMyPadding call.
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color)
	{
		textPaint.setColor(color);
		bubblePaint.setColor(color);
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom)
	{
		myPaddingTop = top;
		// The real top padding is top + bubble height + vertical bubble offset, e.g. 10 + 30 + 4 =
		// 44.
		setPadding(left, top + bubbleHeight() + imagePaddingTop, right, bottom);
	}

	public void setImagePadding(int left, int top)
	{
		imagePaddingLeft = left;
		imagePaddingTop = top;
		// Passes the stored top and not getPaddingTop, which already includes the bubble space.
		setMyPadding(getPaddingLeft(), myPaddingTop, getPaddingRight(), getPaddingBottom());
	}

	public void setTextPadding(int left, int top)
	{
		textPaddingLeft = left;
		textPaddingTop = top;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		String text = String.valueOf(getProgress());

		// AbsSeekBar draws the thumb translated by (paddingLeft - thumbOffset).
		Drawable thumb = getThumb();
		float centerX;
		if (thumb != null)
		{
			// Thumb bounds are relative to that translation, so the padding and offset are added
			// back to get view coordinates.
			centerX = getPaddingLeft() - getThumbOffset() + thumb.getBounds().exactCenterX();
		}
		else
		{
			int available = getWidth() - getPaddingLeft() - getPaddingRight();
			// Without a thumb the position is proportional, e.g. progress 30 of max 100 across 200
			// px lies 60 px past the left padding.
			centerX = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0);
		}
		centerX += imagePaddingLeft;

		// Half the text width plus 6dp of margin on each side.
		float halfWidth = textPaint.measureText(text) / 2 + 6 * density;
		// Insetting by one stroke width at the top and bottom keeps the outline inside the band
		// from myPaddingTop to myPaddingTop + bubbleHeight.
		float top = myPaddingTop + bubblePaint.getStrokeWidth();
		bubbleRect.set(centerX - halfWidth, top, centerX + halfWidth, top + bubbleHeight() - 2 * bubblePaint.getStrokeWidth());
		// Keep the bubble inside the view at both ends of the bar.
		if (bubbleRect.left < 0)
		{
			bubbleRect.offset(-bubbleRect.left, 0);
		}
		if (bubbleRect.right > getWidth())
		{
			bubbleRect.offset(getWidth() - bubbleRect.right, 0);
		}
		canvas.drawRoundRect(bubbleRect, 3 * density, 3 * density, bubblePaint);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so this puts the middle of the text box on the bubble's centre line.
		float baseline = bubbleRect.centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, bubbleRect.centerX() + textPaddingLeft, baseline + textPaddingTop, textPaint);
	}

	private int bubbleHeight()
	{
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Text height plus 6dp, rounded up to whole pixels.
		return (int) Math.ceil(fm.descent - fm.ascent + 6 * density);
	}
}
