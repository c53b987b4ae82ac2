package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.teldalin.CloneTalk_p.PurchaseTest.call;
import static com.teldalin.CloneTalk_p.PurchaseTest.waitFor;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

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

		screen.findViewById(R.id.rs_receive).performClick();
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		screen.findViewById(R.id.rs_receive).performClick();
		screen.findViewById(R.id.rs_vibrate).performClick();
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("진동", app.getSharedPreferences("setting", 0).getString("receivemethod", ""));
	}

	@Test
	public void roomBackgroundSlotsNeedTheBackgroundItem() throws Exception {
		Server.start();
		AppCon.myEmailid_enc = "room-test-" + System.nanoTime();
		call(new HttpHelper().updateUser(AppCon.myEmailid_enc, "en", "3.5", "google", "", "", "tester", "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1"));
		SQLdataHelper.getInstance().insertFriend("clone", "1", "c-room", "Bora", "bora", "", "친구", "친구", "2", "2", "0", "", "1", "0",
				"0", "", "0", "0", "0", "", "", "1", "0", "");
		FriendInfo room = new FriendInfo();
		room.fid = "c-room";
		room.nickname = "bora";
		room.Q = "indi";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), chatmore.class).putExtra("personinfo", room);

		AppCon.backchange = call(new HttpHelper().chkUser(AppCon.myEmailid_enc, "en", "3.5", "google", "", "", "", "", "")).getJSONObject(0).getLong("backchange");
		chatmore locked = Robolectric.buildActivity(chatmore.class, open).setup().get();
		locked.findViewById(R.id.cm_b2).performClick();
		assertEquals(itempurchase.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());

		Server.grant(AppCon.myEmailid_enc, "backchange", 1);
		AppCon.backchange = call(new HttpHelper().chkUser(AppCon.myEmailid_enc, "en", "3.5", "google", "", "", "", "", "")).getJSONObject(0).getLong("backchange");
		chatmore more = Robolectric.buildActivity(chatmore.class, open).setup().get();
		more.findViewById(R.id.cm_b2).performClick();
		FriendInfo crop = shadowOf(more).getNextStartedActivity().getParcelableExtra("personinfo");
		assertEquals("chatmore", crop.A);
		assertEquals("2", crop.Q);
		assertEquals("2", new Lib().getMemberData("c-room").getBackground());
	}

	@Test
	public void hiddenFriendIsShownAgainFromFriendManagement() throws Exception {
		Server.start();
		Lib lib = new Lib();
		String me = "hide-test-" + System.nanoTime(), friend = me + "-f";
		for (String u : new String[]{me, friend}) {
			call(new HttpHelper().updateUser(u, "en", "3.5", "google", "", "", lib.enc3("tester"), "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1"));
		}
		AppCon.myEmailid_enc = me;
		call(new HttpHelper().makeFriendChoose(me, friend));
		call(new HttpHelper().blockFriend(me, friend, "1", "user"));
		Chat_DB db = Robolectric.setupService(Chat_DB.class);
		db.sendFriendContacts();
		waitFor(() -> lib.isHidedBlockedFriend(friend));

		Setting_friend screen = Robolectric.buildActivity(Setting_friend.class).setup().get();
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
		screen.findViewById(R.id.tts_on).performClick();
		assertEquals("ON", setting.getString("TTS", ""));
		screen.findViewById(R.id.tts_on).performClick();
		assertEquals("OFF", setting.getString("TTS", ""));
	}
}
