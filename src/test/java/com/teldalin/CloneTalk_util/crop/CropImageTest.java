package com.teldalin.CloneTalk_util.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.teldalin.CloneTalk_p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private Uri picture(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		File f = new File(ctx.getCacheDir(), "in.jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** backgroundcrop's call: a file output, outputY handed over as a double, a kept ratio. */
	@Test
	public void writesTheScaledCropToAFileUri() throws Exception {
		File out = new File(ctx.getCacheDir(), "temp.jpg");
		Intent i = new Intent(ctx, CropImage.class).setDataAndType(picture(400, 300), "image/*");
		i.putExtra("outputX", 120);
		i.putExtra("outputY", 120 * 0.75);
		i.putExtra("aspectX", 4);
		i.putExtra("aspectY", 3);
		i.putExtra("scale", true);
		i.putExtra("noFaceDetection", true);
		i.putExtra("output", Uri.fromFile(out));
		Activity a = Robolectric.buildActivity(CropImage.class, i).setup().get();
		a.findViewById(R.id.crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNotNull(shadowOf(a).getResultIntent());
		assertTrue(a.isFinishing());
		Bitmap b = BitmapFactory.decodeStream(new FileInputStream(out));
		assertEquals(120, b.getWidth());
		assertEquals(90, b.getHeight());
	}
}
