/*
 * Drives the alarm list and the alarm editor end to end: it seeds one clone friend, opens the
 * editor from the list's menu, reads the scheduled alarm back from the shadow AlarmManager, and
 * refreshes the list by pausing and resuming the same controller. On the list, menu item 1 opens a
 * new editor; on the editor, item 2 saves and finishes it, while item 1 deletes the alarm being
 * edited.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.PasscodeTest.next;
import static com.teldalin.CloneTalk_p.SettingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** The alarm talk screens: one made for a clone is listed, its switch sets or cancels its exact alarm, and it can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlarmlistVTest {
	@Test
	public void alarmTalkForACloneIsListedToggledAndDeleted() {
		// Empty tables make the adapter counts below (1, then 0) count only this alarm.
		SQLdataHelper.getInstance().deleteAllTable();
		ServerStandIn.friend("c-alarm", "clone", "0", "");
		new Lib().getFriendFriendDB();
		// The controller is kept so the list can be paused and resumed later, which reloads its
		// rows.
		ActivityController<AlarmlistV> open = Robolectric.buildActivity(AlarmlistV.class).setup();
		AlarmlistV list = open.get();
		shadowOf(list).clickMenuItem(1);
		Set_alarm set = next(list, Set_alarm.class);

		((TimePicker) set.findViewById(R.id.time_picker)).setHour(7);
		((TimePicker) set.findViewById(R.id.time_picker)).setMinute(30);
		// Tapping l5 opens a dialog whose EditText text becomes the alarm's name, shown later as
		// the row's name and in t5.
		set.findViewById(R.id.l5).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		SettingTest.find(name.getWindow().getDecorView(), EditText.class).setText("wake up");
		tap(name, DialogInterface.BUTTON_POSITIVE);
		shadowOf(set).clickMenuItem(2);
		assertTrue(set.isFinishing());

		// Saved: an exact alarm for 7:30 starts RequestCloneAlarm for the clone.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));
		// peek leaves the alarm scheduled, so the later size checks still see it.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The PendingIntent's saved intent tells which component the alarm starts and with what
		// extras.
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(RequestCloneAlarm.class.getName(), fires.getComponent().getClassName());
		assertEquals("c-alarm", fires.getStringExtra("friendId"));

		// Listed on return; its switch cancels and sets the alarm again.
		open.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.list2);
		assertEquals(1, rows.getAdapter().getCount());
		Alarmlist row = (Alarmlist) rows.getAdapter().getItem(0);
		assertEquals("wake up", row.getAname());
		assertEquals("c-alarm", row.getCid());
		// getView builds a fresh row for item 0; its btn_on first cancels the alarm (0 scheduled,
		// on = 0), and a second tap sets it again (1 scheduled, on = 1).
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_on).performClick();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, AppCon.list_alarm.get(0).getOn());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_on).performClick();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1, AppCon.list_alarm.get(0).getOn());

		// Opened from the list, the alarm talk shows what was saved; saved again as once only, its alarm says so.
		rows.performItemClick(null, 0, 0);
		Set_alarm edit = next(list, Set_alarm.class);
		assertEquals("wake up", ((TextView) edit.findViewById(R.id.t5)).getText().toString());
		((CheckBox) edit.findViewById(R.id.check_repeat)).setChecked(false);
		shadowOf(edit).clickMenuItem(2);
		// The default of -1 makes a missing "repeat" extra fail here instead of passing as 0.
		assertEquals(0, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("repeat", -1));
		// Deleted, it is no longer listed and its alarm is cancelled.
		open.pause().resume();
		// The alarm is reopened and deleted with editor menu item 1; after the refresh, both the
		// list and the alarm manager are empty.
		rows.performItemClick(null, 0, 0);
		shadowOf(next(list, Set_alarm.class)).clickMenuItem(1);
		open.pause().resume();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
