package com.teldalin.CloneTalk_util.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.R;
import com.teldalin.CloneTalk_util.global.Global;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops a picture. The caller passes the picture as the intent's data and the extras: output (the
 * file or content Uri the cropped JPEG is written to), outputX/outputY (the size it is scaled to
 * when scale is on; a number of any type), aspectX/aspectY (the ratio the crop box keeps),
 * fullCrop (the box starts on the whole picture) and sendPhoto (the button reads "send"). The box
 * starts centred (no face detection) and is moved by dragging inside it and resized by its corners.
 * Saving returns RESULT_OK with an intent holding the output Uri; cancelling, RESULT_CANCELED.
 */
public class CropImage extends Activity {
	/** Longest side of the picture as loaded; larger ones are subsampled. */
	private static final int MAX_SIZE = 2048;

	private Bitmap mBitmap;
	private CropView mCropView;
	private Uri mOutput;
	private int mOutputX, mOutputY;
	private boolean mScale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		mOutput = extras.getParcelable("output");
		mOutputX = intExtra(extras, "outputX");
		mOutputY = intExtra(extras, "outputY");
		// Scaling is on unless the caller passes scale=false.
		mScale = extras.getBoolean("scale", true);

		// The picture is subsampled by a power of two to at most MAX_SIZE on its longer side. The
		// crop box and outputX/outputY therefore apply to the loaded pixels, not the source
		// file's.
		mBitmap = Global.decodeUri(this, getIntent().getData(), MAX_SIZE);
		if (mBitmap == null) {
			Toast.makeText(this, getResources().getString(R.string.crop_load_error), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropView = new CropView(this, mBitmap, intExtra(extras, "aspectX"), intExtra(extras, "aspectY"),
				extras.getBoolean("fullCrop", false));
		((FrameLayout) findViewById(R.id.crop_area)).addView(mCropView);

		Button save = (Button) findViewById(R.id.crop_save);
		save.setText(extras.getBoolean("sendPhoto", false) ? R.string.crop_send : R.string.save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** An int, long or double extra as an int (rounded); 0 when absent. */
	private static int intExtra(Bundle extras, String key) {
		Object value = extras.get(key);
		// For example, 1.6 gives 2, while a string or missing value gives 0, which turns off
		// aspect and scaling.
		return value instanceof Number ? (int) Math.round(((Number) value).doubleValue()) : 0;
	}

	/** Writes the box's part of the picture, scaled if asked, as a JPEG to the output Uri. */
	private void save() {
		Rect r = mCropView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		// Scaling ignores the box's shape. A 300×200 box with outputX=outputY=100 comes out
		// squashed to 100×100.
		if (mScale && mOutputX > 0 && mOutputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
		}
		OutputStream out = null;
		try {
			// File Uris are written directly, and every other scheme goes through the content
			// resolver.
			out = "file".equals(mOutput.getScheme()) ? new FileOutputStream(mOutput.getPath())
					: getContentResolver().openOutputStream(mOutput);
			cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (IOException | RuntimeException e) {
			if (AppCon.testmode == 1) Log.w("CropImage", "save " + mOutput + ": " + e);
			Toast.makeText(this, getResources().getString(R.string.fail_img_save), Toast.LENGTH_LONG).show();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// RESULT_OK is reached only when opening and compressing did not throw.
		setResult(RESULT_OK, new Intent().setData(mOutput));
		finish();
	}

	/**
	 * Shows the picture fitted in the view, dims what lies outside the crop box and lets the box be
	 * dragged (inside) or resized (near a corner). The box is kept in picture pixels.
	 */
	private static class CropView extends View {
		/**
		 * Modes 0-3 are corner indices, as cornerX/cornerY number them. MOVE and NONE lie outside
		 * that range.
		 */
		private static final int NONE = -1, MOVE = 4;

		private final Bitmap bitmap;
		private final int aspectX, aspectY;
		private final RectF crop = new RectF();
		private final RectF shown = new RectF();
		private final Paint dim = new Paint();
		private final Paint border = new Paint();
		/**
		 * The smallest box side a resize allows is a tenth of the shorter side, never under 1 px.
		 * For example, an 800×600 picture gives 60.
		 */
		private final float minSide;
		private float scale = 1, dx, dy, lastX, lastY;
		private int mode = NONE;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY, boolean full) {
			super(context);
			this.bitmap = bitmap;
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			float w = bitmap.getWidth(), h = bitmap.getHeight();
			minSide = Math.max(1, Math.min(w, h) / 10);
			// The box starts at 80% of each side, or at the whole picture with full.
			float cw = full ? w : w * 0.8f, ch = full ? h : h * 0.8f;
			if (keepsAspect()) {
				// This shrinks whichever side is too long for aspectX:aspectY. For a full 1000×500
				// picture at 1:1, cw becomes 500 and the box spans x 250-750.
				if (cw * aspectY > ch * aspectX) {
					cw = ch * aspectX / aspectY;
				} else {
					ch = cw * aspectY / aspectX;
				}
			}
			crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
			dim.setColor(Color.argb(160, 0, 0, 0));
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		}

		private boolean keepsAspect() {
			return aspectX > 0 && aspectY > 0;
		}

		Rect getCropRect() {
			Rect r = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
			// Rounding can push the box past the picture, so it is clipped. Each side is then kept
			// at least 1 px so createBitmap gets a positive size.
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			if (r.width() < 1) r.right = Math.min(bitmap.getWidth(), r.left + 1);
			if (r.height() < 1) r.bottom = Math.min(bitmap.getHeight(), r.top + 1);
			return r;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The picture is fitted whole and centred. scale, dx and dy are recomputed on every
			// draw, and touches are mapped with the values from the last draw.
			scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			dx = (getWidth() - bitmap.getWidth() * scale) / 2;
			dy = (getHeight() - bitmap.getHeight() * scale) / 2;
			float right = dx + bitmap.getWidth() * scale, bottom = dy + bitmap.getHeight() * scale;
			canvas.drawBitmap(bitmap, null, new RectF(dx, dy, right, bottom), null);
			shown.set(dx + crop.left * scale, dy + crop.top * scale, dx + crop.right * scale, dy + crop.bottom * scale);
			// These four dim strips cover, in order, above, below, left of and right of the box.
			canvas.drawRect(dx, dy, right, shown.top, dim);
			canvas.drawRect(dx, shown.bottom, right, bottom, dim);
			canvas.drawRect(dx, shown.top, shown.left, shown.bottom, dim);
			canvas.drawRect(shown.right, shown.top, right, shown.bottom, dim);
			canvas.drawRect(shown, border);
			float handle = 6 * getResources().getDisplayMetrics().density;
			for (int c = 0; c < 4; c++) {
				float x = cornerX(c) * scale + dx, y = cornerY(c) * scale + dy;
				canvas.drawRect(x - handle, y - handle, x + handle, y + handle, border);
			}
		}

		/** Corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
		private float cornerX(int c) {
			return c == 0 || c == 3 ? crop.left : crop.right;
		}

		private float cornerY(int c) {
			return c < 2 ? crop.top : crop.bottom;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The touch point is converted from view coordinates to picture pixels.
			float x = (event.getX() - dx) / scale, y = (event.getY() - dy) / scale;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The grab distance is 24dp on screen, converted into picture pixels.
				float reach = 24 * getResources().getDisplayMetrics().density / scale;
				mode = crop.contains(x, y) ? MOVE : NONE;
				// Corners are tested after the inside test, so a corner grab wins over a move.
				// When the box is small and several corners are in reach, the last one tested
				// wins.
				for (int c = 0; c < 4; c++) {
					if (Math.abs(x - cornerX(c)) <= reach && Math.abs(y - cornerY(c)) <= reach) {
						mode = c;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MOVE) {
					// The offset is clamped so the whole box stays inside the picture.
					float ox = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
					float oy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
					crop.offset(ox, oy);
				} else if (mode != NONE) {
					resize(mode, x, y);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
			}
			// The point is kept on every event, so the first move of a drag measures from the down
			// position.
			lastX = x;
			lastY = y;
			return true;
		}

		/** Moves corner c towards (x, y), the opposite corner staying put, inside the picture. */
		private void resize(int c, float x, float y) {
			// The fixed corner is the opposite one: 0 pairs with 2, and 1 pairs with 3.
			float fx = cornerX((c + 2) % 4), fy = cornerY((c + 2) % 4);
			int sx = c == 0 || c == 3 ? -1 : 1, sy = c < 2 ? -1 : 1;
			float maxW = sx < 0 ? fx : bitmap.getWidth() - fx;
			float maxH = sy < 0 ? fy : bitmap.getHeight() - fy;
			// Width lies between minSide and the room to the picture edge, and the room wins when
			// it is smaller. With fx=100 and sx=-1, maxW is 100. Dragging to x=90, or past the
			// fixed corner, gives minSide.
			float w = Math.max(Math.min(minSide, maxW), Math.min(maxW, sx * (x - fx)));
			float h = Math.max(Math.min(minSide, maxH), Math.min(maxH, sy * (y - fy)));
			if (keepsAspect()) {
				// Width leads when an aspect is kept. If the derived height does not fit, it is
				// capped at maxH and the width shrinks to match, so it stays within maxW.
				h = w * aspectY / aspectX;
				if (h > maxH) {
					h = maxH;
					w = h * aspectX / aspectY;
				}
			}
			float left = sx < 0 ? fx - w : fx, top = sy < 0 ? fy - h : fy;
			crop.set(left, top, left + w, top + h);
		}
	}
}
