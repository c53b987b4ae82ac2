/*
 * Tests Global's image helpers under Robolectric's native graphics mode, so bitmaps are really
 * encoded to files, decoded and rotated. One test writes a photo, tags it with an EXIF rotation,
 * and checks that reading, rotating and saving it swaps its sides. The other checks that
 * faceBitmap returns a separate square bitmap cut from the centre.
 */
package com.teldalin.CloneTalk_util.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Chat_WALL.rotatePhoto's steps on a photo whose EXIF says "turn 90°". */
	@Test
	public void cameraPhotoIsTurnedUprightByItsExifOrientation() throws Exception {
		String path = new File(ctx.getCacheDir(), "capture.jpg").getPath();
		Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Global.SaveBitmapToFileCache(photo, path);
		// A file saved by SaveBitmapToFileCache has no orientation tag yet, which reads as 0.
		assertEquals(0, Global.GetExifOrientation(path));
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();

		int degrees = Global.GetExifOrientation(path);
		assertEquals(90, degrees);
		// Turning the 40x20 picture by 90 degrees gives 20 wide by 40 tall, which is what the
		// decoded file must show.
		Bitmap rotated = Global.GetRotatedBitmap(Global.getBitmapCamera(path), degrees);
		Global.SaveBitmapToFileCache(rotated, path);
		Bitmap b = BitmapFactory.decodeStream(new FileInputStream(path));
		assertEquals(20, b.getWidth());
		assertEquals(40, b.getHeight());
	}

	/** makefriend and backgroundcrop recycle the picture right after taking its face square. */
	@Test
	public void faceBitmapIsANewCentredSquare() {
		Bitmap tall = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
		tall.eraseColor(Color.GREEN);
		Bitmap square = Global.faceBitmap(tall);
		// The square is a new bitmap, so recycling the source leaves it usable. For 30x50 the side
		// is the smaller dimension, 30, and its centre pixel (15, 15) keeps the source colour.
		assertNotSame(tall, square);
		tall.recycle();
		assertEquals(30, square.getWidth());
		assertEquals(30, square.getHeight());
		assertEquals(Color.GREEN, square.getPixel(15, 15));
	}
}
