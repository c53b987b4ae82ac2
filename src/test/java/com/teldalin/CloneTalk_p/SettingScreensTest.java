package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Server;

/**
 * Setting screens: receiveset and TTSset write the values their readers compare against; chatmore sets a room's background;
 * Setting_friend shows a hidden friend again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	@Test
	public void receiveSettingsStopAndRestartCloneMessages() {
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		receiveset screen = Robolectric.buildActivity(receiveset.class).setup().get();

		// One tap from the default turns receiving off, so the boot broadcast schedules no alarm.
		screen.findViewById(R.id.rs_receive).performClick();
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		// The second tap turns receiving back on, and the vibrate choice is stored under
		// receivemethod.
		screen.findViewById(R.id.rs_receive).performClick();
		screen.findViewById(R.id.rs_vibrate).performClick();
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With receiving on, the same boot broadcast schedules exactly one alarm.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("진동", app.getSharedPreferences("setting", 0).getString("receivemethod", ""));
	}

	@Test
	public void roomBackgroundSlotsNeedTheBackgroundItem() throws Exception {
		ServerStandIn.start();
		AppCon.myEmailid_enc = ServerStandIn.register("room-test-" + System.nanoTime(), "", "tester");
		ServerStandIn.friend("c-room", "clone", "1", "");
		FriendInfo room = new FriendInfo();
		room.fid = "c-room";
		room.nickname = "bora";
		room.Q = "indi";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), chatmore.class).putExtra("personinfo", room);

		// A fresh account has a backchange balance of zero on the server, so cm_b2 sends the user
		// to itempurchase.
		AppCon.backchange = Long.parseLong(ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("backchange"));
		chatmore locked = Robolectric.buildActivity(chatmore.class, open).setup().get();
		locked.findViewById(R.id.cm_b2).performClick();
		assertEquals(itempurchase.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());

		// One backchange is granted and read back into AppCon before the second chatmore is built,
		// since that screen is opened after the balance changes.
		Server.grant(AppCon.myEmailid_enc, "backchange", 1);
		AppCon.backchange = Long.parseLong(ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("backchange"));
		chatmore more = Robolectric.buildActivity(chatmore.class, open).setup().get();
		more.findViewById(R.id.cm_b2).performClick();
		// With the item held, cm_b2 opens the next screen with A "chatmore" and Q "2", and the
		// member's background is already stored as "2".
		FriendInfo crop = shadowOf(more).getNextStartedActivity().getParcelableExtra("personinfo");
		assertEquals("chatmore", crop.A);
		assertEquals("2", crop.Q);
		assertEquals("2", new Lib().getMemberData("c-room").getBackground());
	}

	@Test
	public void hiddenFriendIsShownAgainFromFriendManagement() throws Exception {
		ServerStandIn.start();
		Lib lib = new Lib();
		String me = ServerStandIn.register("hide-test-" + System.nanoTime(), "", "tester");
		String friend = ServerStandIn.register(me + "-f", "", "tester");
		AppCon.myEmailid_enc = me;
		// The friend is made and then blocked with "1" on the server; sendFriendContacts syncs
		// that into the phone, where the friend shows as hidden.
		send(new HttpHelper().makeFriendChoose(me, friend));
		send(new HttpHelper().blockFriend(me, friend, "1", "user"));
		Chat_DB db = Robolectric.setupService(Chat_DB.class);
		db.sendFriendContacts();
		waitFor(() -> lib.isHidedBlockedFriend(friend));

		Setting_friend screen = Robolectric.buildActivity(Setting_friend.class).setup().get();
		// The sync time is read before the confirmation, because a later sync time is the only
		// sign that the list was fetched again after the server answered.
		long synced = db.getPrefi("friendsetting", "sync_time");
		((ListView) screen.findViewById(R.id.sf_list)).performItemClick(null, screen.fids.indexOf(friend), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list synced after the server's answer has the friend shown again.
		waitFor(() -> db.getPrefi("friendsetting", "sync_time") > synced);
		assertFalse(lib.isHidedBlockedFriend(friend));
		assertTrue(lib.isFriend(friend));
	}

	@Test
	public void ttsSettingTurnsReadingAloudOnAndOff() {
		SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
		TTSset screen = Robolectric.buildActivity(TTSset.class).setup().get();
		// Each tap flips the stored value, first to ON and then back to OFF.
		screen.findViewById(R.id.tts_on).performClick();
		assertEquals("ON", setting.getString("TTS", ""));
		screen.findViewById(R.id.tts_on).performClick();
		assertEquals("OFF", setting.getString("TTS", ""));
	}
}
