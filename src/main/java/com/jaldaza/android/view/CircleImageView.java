package com.jaldaza.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a centred circle (centre-crop scaling), with a thin
 * white border. Used for the user's avatar.
 */
public class CircleImageView extends ImageView
{
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private final float borderWidth;

	private Drawable shaderDrawable;
	private Bitmap bitmap;
	private BitmapShader bitmapShader;

	public CircleImageView(Context context)
	{
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 2dp in pixels, e.g. 4 px at density 2.
		borderWidth = 2 * context.getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return;
		}
		// The bitmap and shader are rebuilt only when getDrawable returns a different object than
		// at the last draw.
		if (drawable != shaderDrawable)
		{
			bitmap = toBitmap(drawable);
			// CLAMP repeats the edge pixels wherever the bitmap does not reach.
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapPaint.setShader(bitmapShader);
			shaderDrawable = drawable;
		}

		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle fits the smaller side, e.g. 100x80 content gives a diameter of 80, centred in
		// the padded area.
		float diameter = Math.min(width, height);
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;

		// Centre-crop the bitmap into the circle's square.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		// For example, a 200x100 bitmap in an 80 px circle: scale = max(0.4, 0.8) = 0.8, giving
		// 160x80, of which the middle 80x80 shows.
		shaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on (cx, cy).
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		bitmapShader.setLocalMatrix(shaderMatrix);

		canvas.drawCircle(cx, cy, diameter / 2, bitmapPaint);
		// A stroke is centred on its path, so the radius shrinks by half the border width to keep
		// the border inside the image circle.
		canvas.drawCircle(cx, cy, (diameter - borderWidth) / 2, borderPaint);
	}

	private static Bitmap toBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour drawables have no intrinsic size, so they are drawn into a small square.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return result;
	}
}
