/*
 * Robolectric tests of how the app handles pushes. Server pushes arrive in two ways: straight into
 * FireBaseMessagingService.onMessageReceived with a RemoteMessage built by push, or through
 * FirebaseMessagingHost, which holds the token and delivers what the server queued after a request
 * sent through ServerStandIn. Local paths are driven by running GcmMsgShow with intents built in
 * the test, by Chat_DB.ReplyAndSave, and by the noti_intent broadcast. Results are read from the
 * shadowed NotificationManager and from the local chat tables through members and said. Before
 * each test the server is fresh, the tables are empty, both screen flags are off, and a new user
 * is in AppCon.myEmailid_enc.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.google.firebase.messaging.RemoteMessage;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** Pushes: the operator's notice and update, a room's invite and leave, and the app's local stand-ins for a push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static {
		// A static initializer sets the property before any test code in the class runs.
		System.setProperty("clonetalk.fcm.poll", "0");
	}

	Application app = RuntimeEnvironment.getApplication();
	SQLdataHelper db = SQLdataHelper.getInstance();
	/**
	 * The shadow records every notification the app posts during the test.
	 */
	ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	String me;

	@Before
	public void account() throws Exception {
		ServerStandIn.start();
		db.deleteAllTable();
		// Both flags are cleared so that no earlier test's screen state carries over.
		AppCon.Chat_WALL_ON = false;
		AppCon.tabmain_fragment_ON = false;
		// me and AppCon.myEmailid_enc hold the same new registered id.
		me = AppCon.myEmailid_enc = ServerStandIn.register("push-" + System.nanoTime(), "", "me");
	}

	@Test
	public void noticeOpensTheAppAndUpdateOpensTheStore() throws Exception {
		FireBaseMessagingService fcm = Robolectric.setupService(FireBaseMessagingService.class);
		fcm.onMessageReceived(push("mode", "notice", "title", "New corner", "msg", "Try the quote board", "ticker", "news"));
		Notification n = notes.getAllNotifications().get(0);
		assertEquals("New corner", shadowOf(n).getContentTitle());
		// A notice opens intro.
		assertEquals(intro.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		fcm.onMessageReceived(push("mode", "update", "title", "Update", "msg", "Version 3.6 is out", "ticker", "update",
				"pkg", "com.teldalin.CloneTalk_p"));
		// get(0) is read again after the second push and now holds the update's text.
		n = notes.getAllNotifications().get(0);
		assertEquals("Version 3.6 is out", shadowOf(n).getContentText());
		Intent store = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// An update push opens the market page for the package named in "pkg" with ACTION_VIEW.
		assertEquals("market://details?id=com.teldalin.CloneTalk_p", store.getDataString());
	}

	@Test
	public void inviteAddsTheGroupRoomAndLeaveUpdatesItsMembersSilently() throws Exception {
		// Before any push is sent, the test waits until the app has saved the host's token under
		// regiID in the "FCM" preferences.
		String token = FirebaseMessagingHost.getToken(app);
		waitFor(() -> token.equals(app.getSharedPreferences("FCM", Context.MODE_PRIVATE).getString("regiID", "")));
		String a = ServerStandIn.register("a-" + System.nanoTime(), "", "Ari");
		String b = ServerStandIn.register("b-" + System.nanoTime(), "", "Bo");
		// The room's id comes from the "roomid" field of the reply.
		String room = send(new HttpHelper().makeChatRoom(a, b, "")).get("roomid");

		// Ari invites me into the room Ari has with Bo: the phone gets the room with its three members.
		send(new HttpHelper().inviteFriendChat(a, room, me, "", "Ari invite me", System.currentTimeMillis(), "en"));
		// Each poll first delivers pending pushes; the >= 0 only puts that call inside the
		// condition. The room must then have 3 members and there must be one notification.
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) >= 0 && members(room) == 3 && notes.size() == 1);
		// The title lists the other members, not the user.
		assertEquals("Ari, Bo", new Lib().getRoomTitle(room));
		assertEquals("Ari - Ari invite me", shadowOf(notes.getAllNotifications().get(0)).getContentText());

		// Bo leaves: the line is stored and the room is two again, with no notification for it.
		send(new HttpHelper().leaveChatroom(b, room, "Bo leaved this chatting room.", System.currentTimeMillis(), "en"));
		// The leave line is stored and the member count drops to 2. notes.size stays 1 and the one
		// notification still shows the invite, so the leave posted nothing.
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) >= 0 && members(room) == 2);
		assertTrue(said(room, b, "Bo leaved this chatting room."));
		assertEquals(1, notes.size());
		assertEquals("Ari - Ari invite me", shadowOf(notes.getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void localPushFromAnAlarmTalkIsStoredAndNotified() throws Exception {
		// c1 is seeded with state "0"; reseeding it with "110" below is what the test treats as
		// blocked.
		ServerStandIn.friend("c1", "clone", "0", "");
		// The local room room1 has c1 as a member and a member count of 2.
		db.insertChatList("room1", "bora", 2, "");
		db.insertChatMember("room1", "c1");
		// As RequestCloneAlarm hands a clone's answer over when the server sends no push.
		Intent show = new Intent().setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".GcmMsgShow"))
				.putExtra("mode", "u2u_alarm").putExtra("cid", "room1").putExtra("fid", "c1").putExtra("msg", "good morning")
				.putExtra("msg_info", "").putExtra("time", "5000").putExtra("ctype", "clone").putExtra("cate", "").putExtra("situ", "")
				.putExtra("pkg", "").putExtra("did", "7").putExtra("msgb", "").putExtra("emoti", "").putExtra("photosend", "");
		// handleIntent runs the service's work on the test thread; idling the main looper then
		// runs anything it posted there.
		Robolectric.buildIntentService(GcmMsgShow.class, show).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(said("room1", "c1", "good morning"));
		Notification n = notes.getAllNotifications().get(0);
		// The notification text is built as sender, " - ", message.
		assertEquals("c1 - good morning", shadowOf(n).getContentText());
		// Not signed in on this phone (no mail id stored): the notification opens the app's start.
		assertEquals(intro.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// A push for "any" clone of mine ("indi") waits on the receive setting; it goes into that clone's room.
		Intent indi = new Intent(show).putExtra("mode", "u2u").putExtra("cid", "indi").putExtra("fid", "any").putExtra("msg", "miss you")
				.putExtra("time", "6000");
		// commit writes at once, so the service run next reads "OFF".
		app.getSharedPreferences("setting", 0).edit().putString("receivemessage", "OFF").commit();
		Robolectric.buildIntentService(GcmMsgShow.class, indi).create().handleIntent();
		// With "OFF" the line is dropped; after "ON" the same intent stores it in room1, c1's
		// room.
		assertFalse(said("room1", "c1", "miss you"));
		app.getSharedPreferences("setting", 0).edit().putString("receivemessage", "ON").commit();
		Robolectric.buildIntentService(GcmMsgShow.class, indi).create().handleIntent();
		assertTrue(said("room1", "c1", "miss you"));
		// Nothing comes in from a friend the user blocked.
		ServerStandIn.friend("c1", "clone", "110", "");
		// A copy of show with a new msg and time, so it cannot match an earlier stored line.
		Robolectric.buildIntentService(GcmMsgShow.class, new Intent(show).putExtra("msg", "hello?").putExtra("time", "7000")).create()
				.handleIntent();
		assertFalse(said("room1", "c1", "hello?"));
	}

	@Test
	public void cloneLineShownLocallyRefreshesTheChatsTabAndNotifies() throws Exception {
		ServerStandIn.friend("c1", "clone", "0", "");
		db.insertChatList("room1", "bora", 2, "");
		db.insertChatMember("room1", "c1");
		// An existing "hello" line gives room1 a row on the chat list before the reply.
		db.insertChat("room1", "c1", "hello", "1000", "1000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");
		// The tab is built so that its static chatlist_adapter exists to be refreshed.
		Robolectric.buildActivity(TabMain_fragment.class).setup();
		Chat_DB chat = Robolectric.setupService(Chat_DB.class);
		Chat_DB.friendId = "c1";
		chat.ReplyAndSave("apple", "room1");
		shadowOf(Looper.getMainLooper()).idle();
		// The first chat-list row now shows the reply, and newMessage is set.
		assertEquals("apple", TabMain_fragment.chatlist_adapter.getItem(0).getMessage());
		assertTrue(TabMain_fragment.newMessage);
		assertEquals("c1 - apple", shadowOf(notes.getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void notiIntentStartsTheChatService() {
		// Reset so that the assertion sees only what this broadcast does.
		Chat_DB.isIntent = false;
		app.sendBroadcast(new Intent(app, noti_intent.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Chat_DB.isIntent);
		assertEquals(Chat_DB.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** The member count of the room on the phone's chat list; 0 before it is there. */
	private int members(String room) {
		// The cursor is closed in finally on both paths.
		Cursor c = db.queryChatListNoti(room);
		try {
			return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(SQLdataHelper.MEMBER)) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Scans every row the query returns for one whose fidc and msgc both match.
	 */
	private boolean said(String room, String fid, String msg) {
		Cursor c = db.queryChatAll(room, 0, 100);
		try {
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndexOrThrow("fidc")).equals(fid) && c.getString(c.getColumnIndexOrThrow("msgc")).equals(msg))
					return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	/** A data push as the FCM host hands it over. */
	static RemoteMessage push(String... kv) throws Exception {
		Map<String, String> data = new HashMap<>();
		// Arguments are read as key, value pairs; an odd count would throw on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
		// The (String, Map) constructor is not public, so it is opened by reflection, with
		// "server" as the sender.
		Constructor<RemoteMessage> c = RemoteMessage.class.getDeclaredConstructor(String.class, Map.class);
		c.setAccessible(true);
		return c.newInstance("server", data);
	}
}
