/*
 * Draws a drawable as the product of two matrices: fit scales the image's intrinsic size into the
 * view, centred, and zoom holds the user's pinch and drag on top. The two gesture detectors turn
 * touches into onScale, onDrag and reset calls. Each call changes zoom, then apply rebuilds the
 * image matrix and clamps the photo to the view. A new drawable, uri or view size rebuilds fit and
 * clears zoom.
 */
package com.teldalin.lib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.teldalin.CloneTalk_util.photoview.gestures.OnGestureListener;

/**
 * The photo viewer's image: shown whole and centred, zoomed by a pinch (up to 4 times) and moved
 * by a drag while zoomed; a double tap shows it whole again.
 */
public class ImgViewTouch extends ImageView implements OnGestureListener {

	private static final float MAX_ZOOM = 4f;

	private final Matrix fit = new Matrix();
	private final Matrix zoom = new Matrix();
	/**
	 * Total factor held in zoom, kept between 1 and MAX_ZOOM by onScale; reset returns it to 1.
	 */
	private float zoomScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector dragDetector;

	public ImgViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImgViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				ImgViewTouch.this.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are old minus new position, so they are negated to follow the
				// finger; drags during a pinch are skipped.
				if (!scaleDetector.isInProgress()) onDrag(-dx, -dy);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				reset();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		dragDetector.onTouchEvent(event);
		return true;
	}

	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Clamps the step so zoomScale times f stays in 1..MAX_ZOOM: at zoomScale 3 a factor of 2
		// becomes min(2, 4/3), ending at 4.
		float f = Math.max(1f / zoomScale, Math.min(scaleFactor, MAX_ZOOM / zoomScale));
		zoomScale *= f;
		zoom.postScale(f, f, focusX, focusY);
		apply();
	}

	public void onDrag(float dx, float dy) {
		zoom.postTranslate(dx, dy);
		apply();
	}

	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// A fling moves the photo no further than the drag did.
	}

	/** Whole photo, centred. */
	private void reset() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// zoom is null when ImageView's constructor sets a drawable before this class's fields
		// exist; zero size means no layout yet, and onSizeChanged calls again later.
		if (d == null || zoom == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
		fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		zoom.reset();
		zoomScale = 1f;
		apply();
	}

	/** Applies the zoom, keeping the photo over the view (centred where it is smaller). */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) return;
		Matrix m = new Matrix(fit);
		m.postConcat(zoom);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(r);
		// A narrower photo is centred; a wider one shifts only to close an edge gap, e.g. width
		// 1000 with r at 100..1600 gives dx -100.
		float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		// The correction goes into zoom too, so later gestures start from the clamped position.
		zoom.postTranslate(dx, dy);
		m.postTranslate(dx, dy);
		setImageMatrix(m);
	}
}
