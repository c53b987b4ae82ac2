package com.teldalin.CloneTalk_util.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teldalin.CloneTalk_p.AppCon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for photos: decoding files at a bounded size, saving as JPEG, EXIF rotation,
 * the square face crop of profile pictures and the colour dots of the background palette.
 */
public class Global {
	/** Longest side of a decoded camera photo; larger ones are subsampled. */
	private static final int CAMERA_MAX_SIZE = 2048;
	/** Longest side of a gallery grid thumbnail. */
	private static final int THUMB_MAX_SIZE = 200;

	/** A w×h bitmap holding a filled circle of the given colour, transparent around it. */
	public static Bitmap getCircleBitmapColor(int w, int h, int color) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The radius is half the shorter side, so the circle touches the nearer edges.
		new Canvas(bitmap).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		return bitmap;
	}

	/** Decodes an image file no larger than the screen's longer side; null if it can't be read. */
	public static Bitmap UriToBitmapCompress(String path, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080×2340 screen bounds the longer side at 2340.
		return decodeFile(path, Math.max(dm.widthPixels, dm.heightPixels));
	}

	/** Writes the bitmap as a JPEG file at path, creating its folder. */
	public static void SaveBitmapToPath(Bitmap bitmap, String path) {
		SaveBitmapToFileCache(bitmap, path);
	}

	/** Writes the bitmap as a JPEG file at path (replacing it), creating its folder. */
	public static void SaveBitmapToFileCache(Bitmap bitmap, String path) {
		// A null bitmap writes nothing.
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The bitmap is written as a JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			if (AppCon.testmode == 1) Log.w("Global", "save " + path + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A new square bitmap, as large as the picture's shorter side, centred on the face that
	 * FaceDetector finds, or on the picture's centre when it finds none.
	 */
	public static Bitmap faceBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		PointF mid = new PointF(w / 2f, h / 2f);
		try {
			// FaceDetector needs an RGB_565 bitmap of even width.
			Bitmap face565 = Bitmap.createBitmap(w - w % 2, h, Bitmap.Config.RGB_565);
			// The copy is drawn at 0,0, so face coordinates match the original. An odd width loses
			// its last column, for example 1001 becomes 1000.
			new Canvas(face565).drawBitmap(bitmap, 0, 0, null);
			FaceDetector.Face[] faces = new FaceDetector.Face[1];
			// At most one face is searched for.
			if (new FaceDetector(face565.getWidth(), h, 1).findFaces(face565, faces) > 0) {
				faces[0].getMidPoint(mid);
			}
			face565.recycle();
		} catch (RuntimeException e) {
			if (AppCon.testmode == 1) Log.w("Global", "face detection: " + e);
		}
		// The square is kept inside the picture. For example, with w=1000, h=600 and a face at
		// x=900, side is 600, and left = min(400, 600) = 400.
		int left = Math.max(0, Math.min(w - side, Math.round(mid.x - side / 2f)));
		int top = Math.max(0, Math.min(h - side, Math.round(mid.y - side / 2f)));
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		new Canvas(square).drawBitmap(bitmap, -left, -top, null);
		return square;
	}

	/** The rotation in degrees (0, 90, 180, 270) that the file's EXIF orientation asks for. */
	public static int GetExifOrientation(String path) {
		try {
			// A missing tag reads as normal. Flips and other values also give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			if (AppCon.testmode == 1) Log.w("Global", "exif " + path + ": " + e);
		}
		return 0;
	}

	/** Decodes a camera photo, subsampled to at most CAMERA_MAX_SIZE on its longer side. */
	public static Bitmap getBitmapCamera(String path) {
		return decodeFile(path, CAMERA_MAX_SIZE);
	}

	/**
	 * The bitmap turned by degrees about its centre. The original is recycled when a new bitmap is
	 * made; with 0 degrees, or without memory for the copy, the original comes back.
	 */
	public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap can return the same bitmap, so it is recycled only when a distinct
				// copy exists. On OutOfMemoryError the original is left intact.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return bitmap;
	}

	/** A small bitmap of the image file for a gallery thumbnail; null if it can't be read. */
	public static Bitmap filetobitmap(String path) {
		return decodeFile(path, THUMB_MAX_SIZE);
	}

	/** Decodes the file, subsampled by the smallest power of two that brings its longer side to maxSize or less. */
	public static Bitmap decodeFile(String path, int maxSize) {
		// A null path gives null.
		return path == null ? null : decodeUri(null, Uri.fromFile(new File(path)), maxSize);
	}

	/** decodeFile for a file or content Uri (context opens the latter); null if it can't be read. */
	public static Bitmap decodeUri(Context context, Uri uri, int maxSize) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = open(context, uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			int longer = Math.max(bounds.outWidth, bounds.outHeight);
			// Zero or negative bounds mean the size could not be read, so there is nothing to
			// decode.
			if (longer <= 0) {
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			// Integer steps for a longer side of 5000 and a maxSize of 2048: 5000, then 2500, then
			// 1250. The result is inSampleSize=4.
			while (longer / opts.inSampleSize > maxSize) {
				opts.inSampleSize *= 2;
			}
			in = open(context, uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException | RuntimeException | OutOfMemoryError e) {
			if (AppCon.testmode == 1) Log.w("Global", "decode " + uri + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static InputStream open(Context context, Uri uri) throws IOException {
		// decodeFile passes a null context, which is reached here only with file Uris.
		return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
	}
}
