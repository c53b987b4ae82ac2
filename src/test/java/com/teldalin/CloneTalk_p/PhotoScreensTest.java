/*
 * Two Robolectric tests of the photo screens. The first uploads a generated 40x30 PNG through
 * ConnectControlerMulti to the server that ServerStandIn starts. It reads the stored photo name
 * from the JSON reply and opens PhotoView with that name, then waits for its ImageView to hold a
 * bitmap of the same size. The second registers Media as the "media" provider so
 * GalleryChoosePicMuti lists four photos, taps all four, and checks that only three come back
 * through Globalvariable.ImagePathList. QueryOnly gives Media do-nothing versions of the provider
 * methods it does not need.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.teldalin.CloneTalk_util.global.Globalvariable;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.mgallery.GalleryChoosePicMuti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Photos: a profile photo shown full size from the server, and photos picked from the phone's gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {
	@Test
	public void profilePhotoIsShownFromTheServer() throws Exception {
		// The upload and PhotoView's later fetch both go to this server, so it starts before the
		// request is built.
		ServerStandIn.start();
		// A user saves a profile with a 40x30 photo, as myprofile uploads it.
		Map params = new HttpHelper().updateUser("photo-" + System.nanoTime(), "en", AppCon.current_version, "google", "", "",
				new Lib().enc3("mina"), "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1");
		ArrayList<String> paths = new ArrayList<String>();
		// A single file path, sent as the multipart upload's one photo.
		paths.add(png(40, 30).getPath());
		final String[] photo = new String[1];
		// The callback runs off the test thread, so the latch lets the test block until the name
		// is stored, for up to 10 seconds.
		final CountDownLatch saved = new CountDownLatch(1);
		new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, params, IRequestMethod.METHOD.POSTMULTI, paths).onConnection(
				HttpConnection.DATA_TYPE.JSON, new OnNotifyEventListener() {
					public void onNotify(boolean ok, int mode, Object data, String key, String value, Map p, int count) {
						// PasingSingleValue takes the "photo" field from the reply; that
						// server-side name is all PhotoView is given.
						photo[0] = new HttpHelper().PasingSingleValue(data, "photo");
						saved.countDown();
					}

					public void onNotify2(boolean ok, int mode, Object data2, Object data3) {
					}
				}, "", "", params, 1);
		assertTrue(saved.await(10, TimeUnit.SECONDS));

		// Tapped on a mini profile: PhotoView gets the photo's name.
		FriendInfo info = new FriendInfo();
		// where carries the uploaded photo's name, and type marks the call as coming from a mini
		// profile.
		info.where = photo[0];
		info.type = "miniprofile";
		PhotoView view = Robolectric.buildActivity(PhotoView.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoView.class).putExtra("personinfo", info)).setup().get();
		ImageView image = (ImageView) view.findViewById(R.id.imageView);
		// Loading is asynchronous, so the test polls for a BitmapDrawable. The 40 and 30 checks
		// then show that the uploaded image came back at its own size.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable, "the photo");
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void galleryHandsBackAtMostThreePickedPhotos() throws Exception {
		// Registered under the "media" authority that MediaStore URIs use, so the gallery's
		// queries reach Media.
		Robolectric.setupContentProvider(Media.class, "media");
		// ImagePathList is static and shared with the gallery, so it is cleared so that the count
		// below covers only this test's picks.
		Globalvariable.ImagePathList.clear();
		GalleryChoosePicMuti gallery = Robolectric.buildActivity(GalleryChoosePicMuti.class).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gvImageList);
		// The grid fills in the background; a count of 4 matches the four thumbnail rows Media
		// returns.
		waitFor(() -> grid.getAdapter().getCount() == 4, "the phone's photos");

		// Clicking all four passes the limit of three, so the fourth tap shows exceed_max_err
		// instead of adding a photo.
		for (int i = 0; i < 4; i++) grid.getAdapter().getView(i, null, grid).performClick();
		assertEquals(gallery.getString(R.string.exceed_max_err), ShadowToast.getTextOfLatestToast());
		// Menu item 1 finishes the gallery with RESULT_OK and the picked list.
		shadowOf(gallery).clickMenuItem(1);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(3, Globalvariable.ImagePathList.size());
		// The first pick traces as thumbnail image_id 0, then a query for id 0, then
		// "/sdcard/DCIM/photo0.jpg".
		assertEquals(Media.photo(0), Globalvariable.ImagePathList.get(0).getPath());
	}

	/** The phone's media store with four photos, each with its mini thumbnail. */
	public static class Media extends QueryOnly {
		static String photo(int i) {
			return "/sdcard/DCIM/photo" + i + ".jpg";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A thumbnail query gets all four rows at once: _id 100 to 103, image_id 0 to 3, kind
			// 1.
			if (uri.getPath().contains("thumbnails")) {
				MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "image_id", "kind"});
				for (int i = 0; i < 4; i++) c.addRow(new Object[]{100 + i, "/sdcard/thumbs/" + i + ".jpg", i, 1});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
			// Every other query is a lookup of one image. Stripping the non-digits from the
			// selection leaves the id, so a selection holding 2 yields photo2.
			int id = Integer.parseInt(selection.replaceAll("\\D", ""));
			c.addRow(new Object[]{id, photo(id)});
			return c;
		}
	}

	/** A provider that answers queries only: the rest does nothing. */
	public abstract static class QueryOnly extends ContentProvider {
		/**
		 * Returning true reports that the provider loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a blank w x h ARGB_8888 bitmap as a PNG to a temp file and returns that file for its
	 * path.
	 */
	static File png(int w, int h) throws Exception {
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
