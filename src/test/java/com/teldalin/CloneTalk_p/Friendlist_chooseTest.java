package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.longPress;
import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Picking friends: a new group chat, an invite into an open room, forwarding a message. */
@RunWith(RobolectricTestRunner.class)
public class Friendlist_chooseTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Server user ids; group is set only by groupWithB.
	 */
	String me, b, c, group;
	TabMain_fragment tab;
	/**
	 * The chat screen last built by chat, destroyed by close after each test.
	 */
	ActivityController<Chat_WALL> room;

	@Before
	public void friends() throws Exception {
		ServerStandIn.start();
		SQLdataHelper.getInstance().deleteAllTable();
		Chat_DB.wordRelayInit();
		// Chat_WALL_ON is static, so it is reset before each test.
		AppCon.Chat_WALL_ON = false;
		// The registered id is both the app's own user id and the test's me.
		me = AppCon.myEmailid_enc = ServerStandIn.register("me-" + System.nanoTime(), "", "me");
		b = ServerStandIn.register("b-" + System.nanoTime(), "", "bee");
		c = ServerStandIn.register("c-" + System.nanoTime(), "", "cee");
		// Both friends are added with the same arguments, so they differ only by nickname, which
		// is how pick tells them apart.
		ServerStandIn.friend(b, "user", "0", "");
		ServerStandIn.friend(c, "user", "0", "");
		// Chat_WALL binds the chat service.
		Chat_DB db = Robolectric.setupService(Chat_DB.class);
		// Registers this service's binder for Chat_DB's component, so a bindService from Chat_WALL
		// connects to the same instance built above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class), db.onBind(null));
		tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
	}

	@After
	public void close() {
		if (room != null) room.pause().stop().destroy();
	}

	@Test
	public void newChatWithTwoFriendsMakesAGroupRoomWithBoth() throws Exception {
		tab.findViewById(R.id.tabmain_tab1).performClick();
		tab.findViewById(R.id.makechat).performClick();
		Friendlist_choose choose = open(Friendlist_choose.class, shadowOf(tab).getNextStartedActivity());
		// Nobody picked: the screen asks for someone and stays.
		choose.findViewById(R.id.btn_01).performClick();
		assertEquals(choose.getString(R.string.invite_noone), ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());
		pick(choose, b);
		pick(choose, c);
		choose.findViewById(R.id.btn_01).performClick();
		assertTrue(choose.isFinishing());

		Chat_WALL wall = chat(shadowOf(tab).getNextStartedActivity());
		((EditText) wall.findViewById(R.id.Chat)).setText("hello both");
		wall.findViewById(R.id.Button).performClick();

		// The message opens one room on the server for the three of us, and reaches both friends.
		for (String friend : new String[]{b, c}) {
			JSONObject got = received(friend);
			assertEquals("hello both", got.getString("msg"));
			// The count is 3 (me, b and c), checked through each friend's own copy of the room id.
			assertEquals(3, send(new HttpHelper().listFriendChat(friend, got.getString("roomid"), "")).data2().length());
		}
	}

	@Test
	public void friendsInvitedIntoTheOpenRoomJoinItOnTheServer() throws Exception {
		Chat_WALL wall = chat(groupWithB());
		shadowOf(wall).clickMenuItem(2003);
		Friendlist_choose choose = open(Friendlist_choose.class, shadowOf(wall).getNextStartedActivity());
		// Who is in the room already is not offered.
		assertEquals(1, ((ListView) choose.findViewById(R.id.list1)).getAdapter().getCount());
		pick(choose, c);
		choose.findViewById(R.id.btn_01).performClick();
		// Here finishing is awaited rather than asserted at once, as it is after the new-chat
		// pick.
		waitFor(choose::isFinishing);

		// Checked from b's side: me, b and now c make 3.
		assertEquals(3, send(new HttpHelper().listFriendChat(b, group, "")).data2().length());
		assertEquals("invite", received(c).getString("ctype"));
	}

	@Test
	public void forwardedMessageIsSentToTheFriendPicked() throws Exception {
		Chat_WALL wall = chat(groupWithB());
		// B's line in the room: long-press, forward, pick C.
		longPress((ListView) wall.findViewById(R.id.list), 1, wall.getString(R.string.forward_msg));
		Friendlist_choose choose = open(Friendlist_choose.class, shadowOf(wall).getNextStartedActivity());
		pick(choose, c);
		choose.findViewById(R.id.btn_01).performClick();
		assertTrue(wall.isFinishing());

		// The chat opened after forwarding is built here, so room holds it and close destroys it.
		chat(shadowOf(tab).getNextStartedActivity());
		JSONObject got = received(c);
		assertEquals("see you at 7", got.getString("msg"));
		// The forwarded text arrives with me as sender, not b who wrote it.
		assertEquals(me, got.getString("sender"));
	}

	/** A room of me and B on the server and the phone, with B's line in it; opened as the chats tab opens it. */
	private Intent groupWithB() throws Exception {
		// The room id from makeChatRoom's reply is kept in group for the invite test's server
		// check.
		group = send(new HttpHelper().makeChatRoom(me, b, "")).get("roomid");
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.insertChatList(group, "bee", 2, "");
		db.insertChatMember(group, b);
		// This line, "see you at 7", is the text the forward test expects to arrive at c.
		db.insertChat(group, b, "see you at 7", "1000", "1000", 1, 0, 0, "user", "", "", "", "", "", true, "", "");
		FriendInfo info = new FriendInfo();
		info.chatRoomId = group;
		info.A = info.Q = "채팅";
		return new Intent(app, Chat_WALL.class).putExtra("personinfo", info);
	}

	/** The first message the server holds for uid, once it has one. */
	private static JSONObject received(String uid) throws Exception {
		// A one-element array lets the lambda store the reply, since a captured local must be
		// effectively final.
		JSONArray[] got = new JSONArray[1];
		waitFor(() -> {
			try {
				// deliverMsg is polled until it returns at least one message; a null or empty
				// array means keep waiting.
				got[0] = send(new HttpHelper().deliverMsg(uid, "", "")).data2();
			} catch (InterruptedException e) {
				// InterruptedException is checked, so it is rethrown unchecked to leave the
				// lambda.
				throw new AssertionError(e);
			}
			return got[0] != null && got[0].length() > 0;
		});
		// Only the first message is returned; later ones are ignored.
		return got[0].getJSONObject(0);
	}

	/** Taps the check button of the friend shown as nickname. */
	static void pick(Friendlist_choose choose, String nickname) {
		ListView list = (ListView) choose.findViewById(R.id.list1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The first row whose nickname matches is tapped, so nicknames must be distinct.
			if (((Friendlist) list.getAdapter().getItem(i)).getNickname().equals(nickname)) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.btn_del).performClick();
				return;
			}
		}
		// A missing nickname fails the test instead of silently tapping nothing.
		throw new AssertionError("no " + nickname);
	}

	private <T extends Activity> T open(Class<T> c, Intent intent) {
		// Fails fast if the started intent targets another screen.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private Chat_WALL chat(Intent intent) {
		assertEquals(Chat_WALL.class.getName(), intent.getComponent().getClassName());
		room = Robolectric.buildActivity(Chat_WALL.class, intent).setup();
		// Runs the main-thread tasks queued during setup before the test touches the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return room.get();
	}
}
