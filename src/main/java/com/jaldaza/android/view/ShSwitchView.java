package com.jaldaza.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * iOS-style on/off switch: a rounded track, blue when on and grey when off, with a white knob.
 * A tap toggles it and calls the listener. setOn also calls the listener when the state changes;
 * setOnWithNoneCallback sets the state without calling it.
 */
public class ShSwitchView extends View
{
	public interface OnSwitchStateChangeListener
	{
		void onSwitchStateChange(boolean isOn);
	}

	private static final int TINT_COLOR = 0xFF2B8CE6;
	private static final int OFF_COLOR = 0xFFE3E3E3;
	private static final int KNOB_COLOR = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float knobMargin;

	private boolean isOn;
	/** Knob position: 0 at the left (off) end, 1 at the right (on) end. */
	private float knobFraction;
	private ValueAnimator animator;
	private OnSwitchStateChangeListener listener;

	public ShSwitchView(Context context)
	{
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The gap between the knob and the track edge is 2dp, in pixels. For example, density 3
		// gives 6px.
		knobMargin = 2 * context.getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener)
	{
		this.listener = listener;
	}

	public void setOn(boolean on)
	{
		// Setting the current state neither animates nor calls the listener.
		if (isOn != on)
		{
			// The listener runs as soon as the animation starts, not when it ends.
			setOnWithNoneCallback(on, true);
			if (listener != null)
			{
				listener.onSwitchStateChange(isOn);
			}
		}
	}

	public void setOnWithNoneCallback(boolean on, boolean animated)
	{
		isOn = on;
		// A running animation is cancelled so that two animators never write knobFraction at once.
		if (animator != null)
		{
			animator.cancel();
		}
		float target = on ? 1f : 0f;
		if (animated)
		{
			// The animation starts from where the knob is now, so a tap during an animation
			// reverses it from that point.
			animator = ValueAnimator.ofFloat(knobFraction, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					knobFraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		}
		else
		{
			knobFraction = target;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		// A tap counts only when the finger lifts inside the view. Returning true for every event
		// keeps the DOWN, and with it the rest of the gesture, coming here.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= 0 && event.getX() <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight())
		{
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick()
	{
		// The click listeners and the accessibility event run before the state flips.
		super.performClick();
		setOn(!isOn);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = height / 2;

		// The track colour follows the knob, so halfway across the track is halfway between grey
		// and blue.
		paint.setColor(blend(OFF_COLOR, TINT_COLOR, knobFraction));
		rect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float knobRadius = radius - knobMargin;
		float knobLeft = left + radius;
		float knobRight = left + width - radius;
		// The knob centre runs from one radius in from the left end to one radius in from the
		// right end.
		float cx = knobLeft + (knobRight - knobLeft) * knobFraction;
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}

	private static int blend(int from, int to, float fraction)
	{
		// Each channel is interpolated on its own and truncated. For example, 0x00 to 0xFF at 0.5
		// gives 127.
		int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * fraction);
		int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * fraction);
		int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * fraction);
		int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * fraction);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
