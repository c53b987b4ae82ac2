/*
 * Tests the chat background picker reached from settings: a colour button on the palette screen,
 * then the gallery pick followed by CropImage, with each result checked by opening a fresh 1:1
 * Chat_WALL room with the clone "c-back" and reading the layer behind its messages. Each room
 * opened by room() is kept in a list and torn down after the test. The second test sets the static
 * theme package name and restores it in finally, since static fields outlive the test. photo()
 * tells a picture background from a plain colour by looking for a bitmap among the layer's
 * children.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.PasscodeTest.next;
import static com.teldalin.CloneTalk_p.SettingTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The chat background chosen in the settings: a colour from the palette, or a cropped photo. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Controllers of rooms opened by room(), so closeRooms can destroy each one.
	 */
	private final List<ActivityController<Chat_WALL>> rooms = new ArrayList<>();

	@After
	public void closeRooms() {
		// Lifecycle order pause, stop, destroy, as the system tears an activity down.
		for (ActivityController<Chat_WALL> room : rooms) room.pause().stop().destroy();
	}

	@Test
	public void chosenColourThenPhotoBecomeTheChatBackground() throws Exception {
		SQLdataHelper.getInstance().deleteAllTable();
		// "c-back" is the friend id that room() opens the chat with.
		ServerStandIn.friend("c-back", "clone", "0", "");
		Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
		click(settings, "3.6");
		backgroundcrop crop = next(settings, backgroundcrop.class);

		// Button01 opens the palette; button07 picks colour "7" and finishes the palette.
		crop.findViewById(R.id.Button01).performClick();
		backgroundcolor palette = next(crop, backgroundcolor.class);
		palette.findViewById(R.id.button07).performClick();
		assertTrue(palette.isFinishing());
		// The room is opened after the choice, so it reads the saved colour, compared with
		// Color.parseColor of back_color("7").
		assertEquals(Color.parseColor(new Lib().back_color("7")), ((ColorDrawable) room().getBackground()).getColor());

		// A photo from the gallery, cropped to the screen's shape on the phone's storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, Button02 starts a gallery pick for a result.
		crop.findViewById(R.id.Button02).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(crop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A real 60x100 PNG is written to disk so the cropper has a picture it can decode.
		File picked = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the file's uri as the gallery's result makes the screen start CropImage for a
		// result.
		shadowOf(crop).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult cropping = shadowOf(crop).getNextStartedActivityForResult();
		CropImage cropper = Robolectric.buildActivity(CropImage.class, cropping.intent).setup().get();
		cropper.findViewById(R.id.crop_save).performClick();
		// The cropper's result code and intent are passed back to the picker screen as the system
		// would pass them.
		shadowOf(crop).receiveResult(cropping.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		assertTrue(photo(room()));
	}

	@Test
	public void withAThemeAppliedEachApplyButtonShowsItsOwnChoice() {
		// The static theme name is saved here and restored in finally, so later tests see the old
		// value.
		String theme = AppCon.thm_pkg_name;
		try {
			AppCon.thm_pkg_name = "com.example.theme"; // as the theme screen leaves it
			SQLdataHelper.getInstance().deleteAllTable();
			ServerStandIn.friend("c-back", "clone", "0", "");
			Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
			click(settings, "3.6");
			backgroundcrop crop = next(settings, backgroundcrop.class);

			// Button03s applies the photo; Button01s then applies a colour, and the room must drop
			// the picture and show back_color("9").
			crop.findViewById(R.id.Button03s).performClick();
			assertTrue(photo(room()));
			crop.findViewById(R.id.Button01s).performClick();
			ViewGroup room = room();
			assertFalse(photo(room));
			assertEquals(Color.parseColor(new Lib().back_color("9")), ((ColorDrawable) room.getBackground()).getColor());
		} finally {
			AppCon.thm_pkg_name = theme;
		}
	}

	/** Whether the room shows a picture over its colour. */
	private static boolean photo(ViewGroup room) {
		// Only children are checked, so a room showing only a colour, set on the layer itself,
		// counts as no photo.
		for (int i = 0; i < room.getChildCount(); i++) {
			if (room.getChildAt(i).getBackground() instanceof BitmapDrawable) return true;
		}
		return false;
	}

	/** The background layer of a 1:1 room with the clone, opened as the lock screen opens it. */
	private ViewGroup room() {
		// The FriendInfo values are set as they stand, as the lock screen sets them; fid selects
		// the clone.
		FriendInfo info = new FriendInfo();
		info.A = "채팅";
		info.fid = "c-back";
		info.chatRoomId = "일대일";
		// Chat_WALL binds Chat_DB; Robolectric hands a bound service only when told which.
		Application app = RuntimeEnvironment.getApplication();
		// The service's binder is registered, so Chat_WALL's bindService gets it.
		Chat_DB db = Robolectric.setupService(Chat_DB.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class), db.onBind(null));
		ActivityController<Chat_WALL> chat = Robolectric.buildActivity(Chat_WALL.class, new Intent().putExtra("personinfo", info)).setup();
		// Registered before returning, so closeRooms destroys the room even if a later assertion
		// fails.
		rooms.add(chat);
		return (ViewGroup) chat.get().findViewById(R.id.layout);
	}
}
