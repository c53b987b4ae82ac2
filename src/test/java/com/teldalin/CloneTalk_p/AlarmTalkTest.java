package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Alarm talks: a clone's message at the time the user set, re-armed when the phone starts. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTalkTest {
	static {
		// Set in the static initializer so the value is in place before the fields below are
		// built. AppRun's constructor keeps a value that is already set.
		System.setProperty("clonetalk.fcm.poll", "0");
	}

	Application app = RuntimeEnvironment.getApplication();
	SQLdataHelper db = SQLdataHelper.getInstance();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	Calendar at = Calendar.getInstance();
	String cid, room;

	@Before
	public void cloneWithARoom() throws Exception {
		ServerStandIn.start();
		db.deleteAllTable();
		AppCon.Chat_WALL_ON = false;
		AppCon.tabmain_fragment_ON = false;
		AppCon.myEmailid_enc = ServerStandIn.register("alarm-" + System.nanoTime(), "", "me");
		cid = ServerStandIn.makeClone(AppCon.myEmailid_enc);
		room = ServerStandIn.cloneRoom(cid);
		// Every alarm here is one hour from now. The checks compare only hour and minute, so a
		// roll past midnight still matches.
		at.add(Calendar.HOUR_OF_DAY, 1);
	}

	@Test
	public void bootReArmsTheAlarmAndTheCloneSaysItsMessageAtThatTime() throws Exception {
		String token = FirebaseMessagingHost.getToken(app);
		// The token must reach the "FCM" preferences before any push is expected; only then can
		// the server's reply arrive.
		waitFor(() -> token.equals(app.getSharedPreferences("FCM", Context.MODE_PRIVATE).getString("regiID", "")));
		// One made on the alarm talk screen (today, vibrate, "wake-up call" (81)); one more switched off.
		int aid = alarmTalk("time to get up!");
		// Alarm "8" is switched off (on = 0), so a boot must not set it. That is why exactly one
		// alarm is expected below.
		alarm("8", 1, 0, 1);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowAlarmManager.ScheduledAlarm> talks = talks();
		assertEquals(1, talks.size());
		// The alarm's intent carries the saved alarm's id as "msgtime"; this ties the scheduled
		// alarm to the one made on the screen.
		assertEquals(aid, shadowOf(talks.get(0).operation).getSavedIntent().getIntExtra("msgtime", 0));
		Calendar set = Calendar.getInstance();
		set.setTimeInMillis(talks.get(0).triggerAtTime);
		assertEquals(at.get(Calendar.HOUR_OF_DAY), set.get(Calendar.HOUR_OF_DAY));
		assertEquals(at.get(Calendar.MINUTE), set.get(Calendar.MINUTE));

		// The time comes: the clone's message reaches the room as the alarm's, with the alarm's vibration.
		shadowOf(app).clearStartedServices();
		alarms.fireAlarm(talks.get(0));
		// Firing takes the alarm off the shadow. A count of 0 here proves that the alarm found
		// later was set anew.
		assertEquals(0, talks().size());
		// The shadow only records the service the alarm started, so fire() runs it by hand.
		fire(shadowOf(app).getNextStartedService());
		// deliverPending runs on every round to hand waiting pushes to the app; said(...) decides
		// when the wait ends.
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) >= 0 && said("time to get up!"));
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> notes.getNotification(FireBaseMessagingService.NOTIFICATION_ID) != null);
		assertEquals("vibration", notes.getNotification(FireBaseMessagingService.NOTIFICATION_ID).getChannelId());
		// A repeating alarm is set again, at its time of day.
		assertEquals(1, talks().size());
		set.setTimeInMillis(talks().get(0).triggerAtTime);
		assertEquals(at.get(Calendar.HOUR_OF_DAY), set.get(Calendar.HOUR_OF_DAY));
		assertEquals(at.get(Calendar.MINUTE), set.get(Calendar.MINUTE));
	}

	@Test
	public void alarmOfAnotherDayWaitsAndOneForABlockedFriendIsDropped() throws Exception {
		// Set for no weekday, once: not today, so it is only looked at again tomorrow.
		alarm("9", 0, 1, 0);
		// The intent as RequestCloneAlarm gets it for alarm "9": mode "81", repeat 0.
		Intent due = new Intent().putExtra("mode", "81").putExtra("relation", "").putExtra("friendId", cid).putExtra("roomId", room)
				.putExtra("msgtime", 9).putExtra("repeat", 0);
		fire(due);
		// Not due today: the alarm is handled without being said and is set again for a later day.
		assertEquals(1, talks().size());

		// The friend blocked ("100"): the alarm is deleted and not set again.
		ServerStandIn.friend(cid, "clone", "100", "");
		// getNextScheduledAlarm removes the alarm, so the count below sees only what the second
		// fire sets.
		alarms.getNextScheduledAlarm();
		fire(due);
		assertNull(new Lib().getAlarm("9"));
		assertEquals(0, talks().size());
	}

	/** Saves an alarm talk of clone cid on the alarm talk screen: one hour from now, vibrate, saying msg; returns its id. */
	private int alarmTalk(String msg) {
		new Lib().getFriendFriendDB();
		AlarmlistV list = Robolectric.buildActivity(AlarmlistV.class).setup().get();
		// Menu item 1 starts Set_alarm for a new alarm talk.
		shadowOf(list).clickMenuItem(1);
		Set_alarm set = PasscodeTest.next(list, Set_alarm.class);
		((TimePicker) set.findViewById(R.id.time_picker)).setHour(at.get(Calendar.HOUR_OF_DAY));
		((TimePicker) set.findViewById(R.id.time_picker)).setMinute(at.get(Calendar.MINUTE));
		((Spinner) set.findViewById(R.id.spinner_noti)).setSelection(1);
		set.findViewById(R.id.l4).performClick();
		AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
		SettingTest.find(text.getWindow().getDecorView(), EditText.class).setText(msg);
		SettingTest.tap(text, DialogInterface.BUTTON_POSITIVE);
		// Menu item 2 saves the alarm talk.
		shadowOf(set).clickMenuItem(2);
		return set.aidi;
	}

	/** An alarm of clone cid at the time one hour from now; days 1 = every day, 0 = none. */
	private void alarm(String aid, int days, int on, int repeat) {
		int h = at.get(Calendar.HOUR_OF_DAY);
		// days fills all seven weekday fields. An hour below 12 gives "AM", so 13 gives "PM".
		db.insertAlarm(aid, "wake", h < 12 ? "AM" : "PM", h, at.get(Calendar.MINUTE), days, days, days, days, days, days, days, repeat, 1, "", "", 81,
				"time to get up!", on, cid);
	}

	private void fire(Intent intent) {
		Robolectric.buildIntentService(RequestCloneAlarm.class, intent).create().handleIntent();
	}

	/** The alarm talks set (RequestCloneAlarm), not the clone's repeating chat alarm. */
	private List<ShadowAlarmManager.ScheduledAlarm> talks() {
		List<ShadowAlarmManager.ScheduledAlarm> l = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Matched by the target class, so alarms for other services (the chat alarm's
			// RequestCloneReply) are left out.
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith(".RequestCloneAlarm")) l.add(a);
		}
		return l;
	}

	private boolean said(String msg) {
		// Reads only the first 100 rows of the room.
		Cursor c = db.queryChatAll(room, 0, 100);
		try {
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndexOrThrow("fidc")).equals(cid) && c.getString(c.getColumnIndexOrThrow("msgc")).equals(msg)) return true;
			}
			return false;
		} finally {
			// Closed even when getColumnIndexOrThrow throws.
			c.close();
		}
	}
}
