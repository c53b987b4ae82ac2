/*
 * Draws a bitmap through a clamped shader: onBoundsChange scales the shader so the whole bitmap
 * stretches onto the bounds, and draw fills a rounded rectangle over those bounds with it.
 */
package com.teldalin.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A bitmap drawn to fill its bounds, with rounded corners (radius an eighth of the shorter side). */
public class RoundedCornerDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundedCornerDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// With a null bitmap the paint gets no shader, so draw returns early and onBoundsChange
		// stops before touching the shader.
		if (bitmap != null) paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		rect.set(bounds);
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
		Matrix m = new Matrix();
		// FILL scales each axis on its own, e.g. a 100x50 bitmap in 200x200 bounds scales by 2 and
		// 4.
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
		paint.getShader().setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null) return;
		// For 200x120 bounds the radius is 15.
		float r = Math.min(rect.width(), rect.height()) / 8f;
		canvas.drawRoundRect(rect, r, r, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Rounded corners leave pixels uncovered, so the drawable is never opaque.
		return PixelFormat.TRANSLUCENT;
	}
}
