package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A chat between two users: the other user's message comes to this phone as a push, and each side learns what the other read. */
@RunWith(RobolectricTestRunner.class)
public class UserChatTest {
	static {
		// Set in a static block, so it is in place before any field initializer or test touches
		// the push host.
		System.setProperty("clonetalk.fcm.poll", "0");
	}

	Application app = RuntimeEnvironment.getApplication();
	SQLdataHelper db = SQLdataHelper.getInstance();
	String me, other, room;

	@Before
	public void twoUsers() throws Exception {
		ServerStandIn.start();
		db.deleteAllTable();
		// The game state is static and would otherwise carry over from other tests.
		Chat_DB.wordRelayInit();
		// Static flag, reset because an earlier test may leave it set.
		AppCon.Chat_WALL_ON = false;
		me = AppCon.myEmailid_enc = ServerStandIn.register("me-" + System.nanoTime(), "", "me");
		other = ServerStandIn.register("other-" + System.nanoTime(), "", "Yuna");
		// The phone's push token reaches the server as at the app's start.
		String token = FirebaseMessagingHost.getToken(app);
		// Setup waits until the token is stored on the phone under "regiID".
		waitFor(() -> token.equals(app.getSharedPreferences("FCM", Context.MODE_PRIVATE).getString("regiID", "")));
		Chat_DB chat = Robolectric.setupService(Chat_DB.class);
		// Binding to Chat_DB from any screen then gets this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class), chat.onBind(null));
	}

	@Test
	public void otherUsersMessageShowsInTheChatsTabAndBothSidesSeeItRead() throws Exception {
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		// The other user writes to me, as their phone sends it.
		room = send(new HttpHelper().makeChatRoom(other, me, "")).get("roomid");
		send(new HttpHelper().insertMsg(other, other, room, "hi, it's Yuna", System.currentTimeMillis(), "en", "", "", "", "", 0, "", ""));

		// The push stores the message, fetches who is in the room, and lists the room with a notification.
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) >= 0 && TabMain_fragment.chatlist_adapter.getCount() == 1);
		assertEquals(room, TabMain_fragment.chatlist_adapter.getItem(0).getCid());
		assertEquals("Yuna", TabMain_fragment.chatlist_adapter.getItem(0).getRoomname());
		assertEquals("hi, it's Yuna", TabMain_fragment.chatlist_adapter.getItem(0).getMessage());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The notification reads as sender's name, " - ", then the message.
		assertEquals("Yuna - hi, it's Yuna", shadowOf(n).getContentText());

		// Opening the room reads the message: the server counts it read by me.
		tab.findViewById(R.id.tabmain_tab1).performClick();
		ListView rooms = (ListView) tab.findViewById(R.id.list2);
		rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
		// The chat screen is built from the intent the room click started.
		ActivityController<Chat_WALL> open = Robolectric.buildActivity(Chat_WALL.class, shadowOf(tab).getNextStartedActivity()).setup();
		// By notRead's count, 1 means nobody is left who hasn't read it.
		waitFor(() -> notRead(other, room) == 1);

		// My answer waits for one reader; once the other user's phone confirms it, the count is gone.
		Chat_WALL wall = open.get();
		((EditText) wall.findViewById(R.id.Chat)).setText("hi Yuna");
		wall.findViewById(R.id.Button).performClick();
		// -1 until my message is stored; 1 while one reader is still pending.
		waitFor(() -> mine("hi Yuna") == 1);
		JSONArray got = send(new HttpHelper().deliverMsg(other, room, "thisroom")).data2();
		assertEquals("hi Yuna", got.getJSONObject(0).getString("msg"));
		send(new HttpHelper().confirmMsg(other, room, got.getJSONObject(0).getString("ctime"), "read"));
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) >= 0 && mine("hi Yuna") == 0);
		// Closes the chat screen so it does not outlive the test.
		open.pause().stop().destroy();
	}

	/** What the server counts for uid's first message in room: 1 + those who haven't read it. */
	private static int notRead(String uid, String room) {
		try {
			JSONArray mine = send(new HttpHelper().deliverMsg(uid, room, "thisroom")).data3();
			return mine.getJSONObject(0).getInt("notread");
		} catch (Exception e) {
			// Wrapped so the check can be used inside a waitFor lambda.
			throw new AssertionError(e);
		}
	}

	/** The phone's count of those who haven't read my message msg; -1 while it isn't stored. */
	private int mine(String msg) {
		Cursor c = db.queryChatAll(room, 0, 100);
		try {
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndexOrThrow("fidc")).equals(me) && c.getString(c.getColumnIndexOrThrow("msgc")).equals(msg))
					return c.getInt(c.getColumnIndexOrThrow("notread"));
			}
			return -1;
		} finally {
			// Closed on every path, including the early return from the loop.
			c.close();
		}
	}
}
