package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The chat room: the user talks to a clone friend and the clone's reply comes back by push. */
@RunWith(RobolectricTestRunner.class)
public class Chat_WALLTest {
	@Test
	public void cloneFriendAnswersWhatItWasTaughtInTheOpenRoom() throws Exception {
		ServerStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		SQLdataHelper.getInstance().deleteAllTable();
		Chat_DB.wordRelayInit(); // no word game left over from another test
		AppCon.myEmailid_enc = ServerStandIn.register("chat-" + System.nanoTime(), "", "tester");
		String cid = ServerStandIn.makeClone(AppCon.myEmailid_enc);
		ServerStandIn.teach(cid, AppCon.myEmailid_enc, "what do you like", "green tea");
		// The app's sync stores the clone as a friend; the FCM token reaches the server as at the app's start.
		Chat_DB db = Robolectric.setupService(Chat_DB.class);
		db.sendFriendContacts();
		waitFor(() -> new Lib().getMemberData(cid) != null);
		String token = FirebaseMessagingHost.getToken(app);
		waitFor(() -> token.equals(app.getSharedPreferences("FCM", Context.MODE_PRIVATE).getString("regiID", "")));
		// Chat_WALL binds Chat_DB; Robolectric hands a bound service only when told which.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class), db.onBind(null));

		// Friends tab → the clone's mini profile → its chat button opens the 1:1 room.
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		ListView friends = (ListView) tab.findViewById(R.id.list1);
		int row = 0;
		while (!cid.equals(Friendlist_fragment.friendlist_adapter.getItem(row).getFid())) row++;
		friends.performItemClick(friends.getAdapter().getView(row, null, friends), row, row);
		MiniProfile profile = Robolectric.buildActivity(MiniProfile.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.btn_chat).performClick();
		ActivityController<Chat_WALL> open = Robolectric.buildActivity(Chat_WALL.class, shadowOf(tab).getNextStartedActivity()).setup();
		Chat_WALL room = open.get();

		((EditText) room.findViewById(R.id.Chat)).setText("what do you like?");
		assertTrue(room.findViewById(R.id.Button).isEnabled());
		room.findViewById(R.id.Button).performClick();

		// Stored and sent, the message sets the alarm that asks for the clone's reply.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		shadowOf(app).clearStartedServices();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent ask = shadowOf(app).getNextStartedService();
		assertEquals(cid, ask.getStringExtra("friendId"));
		Robolectric.buildIntentService(RequestCloneReply.class, ask).create().handleIntent();

		// The server pushes the reply; the room reloads from the phone's database, which holds both lines.
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) > 0);
		ListAdapter list = ((ListView) room.findViewById(R.id.list)).getAdapter();
		waitFor(() -> shows(list, cid, "green tea", ""));
		assertTrue(shows(list, AppCon.myEmailid_enc, "what do you like?", ""));

		// An emoticon picked from the panel is sent the same way: shown, stored, and the clone asked again.
		room.findViewById(R.id.Button4).performClick();
		GridView emoticons = (GridView) room.findViewById(R.id.emoticon_grid);
		emoticons.performItemClick(emoticons.getAdapter().getView(0, null, emoticons), 0, 0);
		room.findViewById(R.id.Button).performClick();
		assertTrue(shows(list, AppCon.myEmailid_enc, "", "110001"));
		waitFor(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				if ("0".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("mode"))) return true;
			}
			return false;
		});
		open.pause().stop().destroy();
	}

	private static boolean shows(ListAdapter list, String fid, String msg, String emoti) {
		for (int i = 0; i < list.getCount(); i++) {
			ChatData c = (ChatData) list.getItem(i);
			if (c.getFid().equals(fid) && c.getMessage().equals(msg) && c.getEmoti().equals(emoti)) return true;
		}
		return false;
	}
}
