package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.zalvabex.LockScreenAppActivity;
import com.zalvabex.StartLockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lock screen: switched on for a clone, it comes up with the screen and shows the clone's latest message. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	@Test
	public void lockScreenShowsTheClonesLatestMessageUnlocksAndOpensItsChat() {
		Application app = RuntimeEnvironment.getApplication();
		// Signed in as a guest, as intro stores it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
		app.getSharedPreferences("mail_id", 0).edit().putString("mail_id", Lib.enc2("a1b2c3d4e5")).commit();
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.deleteAllTable();
		ServerStandIn.friend("c-lock", "clone", "0", "");
		new Lib().getFriendFriendDB();
		db.insertChatList("room-lock", "Bora", 2, "");
		db.insertChatMember("room-lock", "c-lock");
		db.insertChat("room-lock", "c-lock", "good night", "1000", "1000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");
		db.insertChat("room-lock", "c-lock", "good morning", "2000", "2000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");

		// Off, the lock screen closes itself.
		assertTrue(Robolectric.buildActivity(LockScreenAppActivity.class).setup().get().isFinishing());

		StartLockScreen settings = Robolectric.buildActivity(StartLockScreen.class).setup().get();
		settings.findViewById(R.id.sl_on).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Intent up = shadowOf(app).getNextStartedActivity();
		ActivityController<LockScreenAppActivity> shown = Robolectric.buildActivity(LockScreenAppActivity.class, up).setup();
		LockScreenAppActivity lock = shown.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("good morning", ((TextView) lock.findViewById(R.id.talk)).getText().toString());
		// Sized from its measured width on the first showing, the profile image is a tall box.
		View profile = lock.findViewById(R.id.profile);
		assertEquals(profile.getWidth() - lock.getWindowManager().getDefaultDisplay().getHeight() / 32, profile.getHeight());
		// A volume key is held by the screen's own key handling.
		assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// Dropping the handle on the lock icon unlocks: the lock screen closes and opens nothing.
		drag(lock.findViewById(R.id.droid), lock.findViewById(R.id.home));
		assertTrue(lock.isFinishing());
		assertNull(shadowOf(lock).getNextStartedActivity());
		shown.pause().stop().destroy();
		// Gone, the screen no longer listens for calls.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(app.getSystemService(TelephonyManager.class)).getEventFlags());

		// Dragging the handle onto the talk icon opens the chat with the clone.
		shown = Robolectric.buildActivity(LockScreenAppActivity.class, up).setup();
		lock = shown.get();
		shadowOf(Looper.getMainLooper()).idle();
		drag(lock.findViewById(R.id.droid), lock.findViewById(R.id.app));
		assertTrue(lock.isFinishing());
		Intent chat = shadowOf(lock).getNextStartedActivity();
		assertEquals(Chat_WALL.class.getName(), chat.getComponent().getClassName());
		FriendInfo info = chat.getParcelableExtra("personinfo");
		assertEquals("c-lock", info.fid);
		assertEquals("lock", info.Q);
		assertEquals("일대일", info.chatRoomId);
		shown.pause().stop().destroy();
	}

	/** Touches the handle and moves it onto the icon's top edge, right of its middle. */
	private static void drag(View handle, View icon) {
		int[] at = new int[2];
		icon.getLocationOnScreen(at);
		touch(handle, MotionEvent.ACTION_DOWN, at[0] + icon.getWidth() * 3 / 4, at[1]);
		touch(handle, MotionEvent.ACTION_MOVE, at[0] + icon.getWidth() * 3 / 4, at[1]);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
