package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.longPress;
import static com.teldalin.CloneTalk_p.AppRun.okLatest;
import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The chat room: the user talks to a clone friend and the clone's reply comes back by push. */
@RunWith(RobolectricTestRunner.class)
public class Chat_WALLTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	String cid, friend;
	TabMain_fragment tab;

	/** A clone friend taught "what do you like" → "green tea", synced to the phone, and a user friend; the main screen is open. */
	@Before
	public void cloneFriend() throws Exception {
		ServerStandIn.start();
		SQLdataHelper.getInstance().deleteAllTable();
		Chat_DB.wordRelayInit(); // no word game left over from another test
		AppCon.Chat_WALL_ON = false;
		AppCon.myEmailid_enc = ServerStandIn.register("chat-" + System.nanoTime(), "", "tester");
		cid = ServerStandIn.makeClone(AppCon.myEmailid_enc);
		ServerStandIn.teach(cid, AppCon.myEmailid_enc, "what do you like", "green tea");
		// The app's sync stores the clone as a friend; the FCM token reaches the server as at the app's start.
		Chat_DB db = Robolectric.setupService(Chat_DB.class);
		db.sendFriendContacts();
		// Waits for the clone's row to be stored on the phone; the chat screens look it up there.
		waitFor(() -> new Lib().getMemberData(cid) != null);
		String token = FirebaseMessagingHost.getToken(app);
		waitFor(() -> token.equals(app.getSharedPreferences("FCM", Context.MODE_PRIVATE).getString("regiID", "")));
		// Chat_WALL binds Chat_DB; Robolectric hands a bound service only when told which.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class), db.onBind(null));
		friend = ServerStandIn.register("f-" + System.nanoTime(), "", "yuna");
		ServerStandIn.friend(friend, "user", "0", "");
		// Opened last, after the clone and the user friend are stored, so the friends tab lists
		// both.
		tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
	}

	@Test
	public void cloneFriendAnswersWhatItWasTaughtInTheOpenRoom() throws Exception {
		ActivityController<Chat_WALL> open = chatWith(cid);
		Chat_WALL room = open.get();

		((EditText) room.findViewById(R.id.Chat)).setText("what do you like?");
		assertTrue(room.findViewById(R.id.Button).isEnabled());
		room.findViewById(R.id.Button).performClick();
		// Stored and sent, the message sets the alarm that asks for the clone's reply.
		cloneAnswers();
		ListAdapter list = ((ListView) room.findViewById(R.id.list)).getAdapter();
		// The reply comes by push from another thread, so it is waited for.
		waitFor(() -> row(list, cid, "green tea", "") != null);
		assertTrue(row(list, AppCon.myEmailid_enc, "what do you like?", "") != null);

		// An emoticon picked from the panel is sent the same way: shown, stored, and the clone asked again.
		room.findViewById(R.id.Button4).performClick();
		GridView emoticons = (GridView) room.findViewById(R.id.emoticon_grid);
		// Picks the first emoticon of the panel.
		emoticons.performItemClick(emoticons.getAdapter().getView(0, null, emoticons), 0, 0);
		room.findViewById(R.id.Button).performClick();
		// An emoticon row has empty text and carries the emoticon's code instead.
		assertTrue(row(list, AppCon.myEmailid_enc, "", "110001") != null);
		// The first reply alarm was removed when it fired, so an alarm found now was set by the
		// emoticon.
		waitFor(() -> replyAlarm() != null);
		// The controller is closed here, since this class has no @After.
		open.pause().stop().destroy();
	}

	@Test
	public void cloneReplyInARoomWithAFriendCanBeReportedOnce() throws Exception {
		Chat_WALL room = groupWithFriendAndClone().get();
		say(room, "what do you like?");
		cloneAnswers();
		ListView view = (ListView) room.findViewById(R.id.list);
		ListAdapter list = view.getAdapter();
		waitFor(() -> row(list, cid, "green tea", "") != null);
		// A room with a friend in it fetches what the server holds for it a few seconds after it opens.
		ChatData shown = row(list, cid, "green tea", "");
		// Three seconds pass the room's delayed fetch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> row(list, cid, "green tea", "") != shown);

		// Tap the reply → "Report bad words", twice: the server takes it, the second is refused on the phone.
		for (String toast : new String[]{room.getString(R.string.success_report_bad), room.getString(R.string.report_twice)}) {
			// Looked up again on each round, since the rows may have been rebuilt.
			int at = indexOf(list, row(list, cid, "green tea", ""));
			view.performItemClick(list.getView(at, null, view), at, at);
			// Two dialogs in turn, each answered with its positive button.
			okLatest();
			okLatest();
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void cloneReplyShowsInTheRoomALineWasForwardedTo() throws Exception {
		ActivityController<Chat_WALL> chat = chatWith(friend);
		say(chat.get(), "what do you like?");
		// Long-press the line → forward → pick the clone: the chat closes, the clone's room opens and sends it.
		longPress((ListView) chat.get().findViewById(R.id.list), 1, chat.get().getString(R.string.forward_msg));
		Friendlist_choose choose = Robolectric.buildActivity(Friendlist_choose.class, shadowOf(chat.get()).getNextStartedActivity())
				.setup().get();
		Friendlist_chooseTest.pick(choose, "bora");
		choose.findViewById(R.id.btn_01).performClick();
		assertTrue(chat.get().isFinishing());
		// The clone's room is built from the intent the tab started.
		Chat_WALL room = Robolectric.buildActivity(Chat_WALL.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		// The system stops the old room once the new one shows.
		chat.pause().stop().destroy();

		// The clone answers the forwarded line: the open room shows it, with no notification of it.
		cloneAnswers();
		ListAdapter list = ((ListView) room.findViewById(R.id.list)).getAdapter();
		waitFor(() -> row(list, cid, "green tea", "") != null);
		// The room is open, so the reply must not raise a notification.
		assertNull(notes.getNotification(FireBaseMessagingService.NOTIFICATION_ID));
	}

	@Test
	public void cloneFriendTalksFirstWhenTheChatAlarmFires() throws Exception {
		// The user has a room with the clone and takes talks at any hour.
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.insertChatList("room1", "bora", 2, "");
		db.insertChatMember("room1", cid);
		app.getSharedPreferences("setting", 0).edit().putString("receivestart", "0").putString("receiveend", "0").commit();

		// After a reboot the chat alarm is set; when it goes off the clone says one of its lines.
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm chat = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// The chat alarm has roomId "any"; if several match, the last one wins.
			if ("any".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("roomId"))) chat = a;
		}
		// Cleared, so the next started service is the one this alarm starts.
		shadowOf(app).clearStartedServices();
		alarms.fireAlarm(chat);
		Robolectric.buildIntentService(RequestCloneReply.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) > 0);
		shadowOf(Looper.getMainLooper()).idle();
		Cursor c = db.queryChatAll("room1", 0, 100);
		assertTrue(c.moveToFirst());
		// The clone's line must be the room's first row.
		assertEquals(cid, c.getString(c.getColumnIndexOrThrow("fidc")));
		assertEquals("green tea", c.getString(c.getColumnIndexOrThrow("msgc")));
		c.close();
	}

	/** Friends tab → the friend's mini profile → its chat button opens the 1:1 room. */
	private ActivityController<Chat_WALL> chatWith(String fid) {
		ListView friends = (ListView) tab.findViewById(R.id.list1);
		int row = 0;
		while (!fid.equals(Friendlist_fragment.friendlist_adapter.getItem(row).getFid())) row++;
		friends.performItemClick(friends.getAdapter().getView(row, null, friends), row, row);
		MiniProfile profile = Robolectric.buildActivity(MiniProfile.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.btn_chat).performClick();
		return Robolectric.buildActivity(Chat_WALL.class, shadowOf(tab).getNextStartedActivity()).setup();
	}

	/** Chats tab → new chat → the user friend and the clone picked: the group room opens. */
	private ActivityController<Chat_WALL> groupWithFriendAndClone() throws Exception {
		tab.findViewById(R.id.tabmain_tab1).performClick();
		tab.findViewById(R.id.makechat).performClick();
		Friendlist_choose choose = Robolectric.buildActivity(Friendlist_choose.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		Friendlist_chooseTest.pick(choose, friend);
		Friendlist_chooseTest.pick(choose, "bora");
		choose.findViewById(R.id.btn_01).performClick();
		return Robolectric.buildActivity(Chat_WALL.class, shadowOf(tab).getNextStartedActivity()).setup();
	}

	private static void say(Chat_WALL room, String text) {
		((EditText) room.findViewById(R.id.Chat)).setText(text);
		room.findViewById(R.id.Button).performClick();
	}

	/** Fires the alarm the line sent in the open room set to ask the clone, and hands the server's push to the phone. */
	private void cloneAnswers() {
		waitFor(() -> replyAlarm() != null);
		// Cleared, so the next started service is the one this alarm starts.
		shadowOf(app).clearStartedServices();
		alarms.fireAlarm(replyAlarm());
		Intent ask = shadowOf(app).getNextStartedService();
		// The alarm must ask this clone, not another friend.
		assertEquals(cid, ask.getStringExtra("friendId"));
		Robolectric.buildIntentService(RequestCloneReply.class, ask).create().handleIntent();
		waitFor(() -> FirebaseMessagingHost.deliverPending(app) > 0);
	}

	private ShadowAlarmManager.ScheduledAlarm replyAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent ask = shadowOf(a.operation).getSavedIntent();
			// A reply alarm has mode "0" and the id of the room most recently opened
			// (Chat_WALL.chatID).
			if ("0".equals(ask.getStringExtra("mode")) && Chat_WALL.chatID.equals(ask.getStringExtra("roomId"))) return a;
		}
		return null;
	}

	private static ChatData row(ListAdapter list, String fid, String msg, String emoti) {
		for (int i = 0; i < list.getCount(); i++) {
			ChatData c = (ChatData) list.getItem(i);
			// All three fields must match: a text line has an empty emoticon, and an emoticon has
			// empty text.
			if (c.getFid().equals(fid) && c.getMessage().equals(msg) && c.getEmoti().equals(emoti)) return c;
		}
		return null;
	}

	private static int indexOf(ListAdapter list, Object item) {
		int i = 0;
		while (list.getItem(i) != item) i++;
		return i;
	}
}
