package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.longPress;
import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chats tab: its long-press menu (rename, mute, leave) and the screen that deletes several rooms. */
@RunWith(RobolectricTestRunner.class)
public class ChatlistTest {
	SQLdataHelper db;
	String me, friend, group;

	@Before
	public void rooms() throws Exception {
		ServerStandIn.start();
		db = SQLdataHelper.getInstance();
		// Local tables are wiped so rows left by an earlier test cannot shift the list positions
		// asserted below.
		db.deleteAllTable();
		AppCon.Chat_WALL_ON = false;
		me = AppCon.myEmailid_enc = ServerStandIn.register("list-" + System.nanoTime(), "", "me");
		friend = ServerStandIn.register("f1-" + System.nanoTime(), "", "f1");
		String other = ServerStandIn.register("f2-" + System.nanoTime(), "", "f2");
		// A group room of three on the server, and on the phone with a 1:1 room with a clone.
		group = send(new HttpHelper().makeChatRoom(me, friend + "," + other, "")).get("roomid");
		ServerStandIn.friend(friend, "user", "", "");
		db.insertChatList(group, "group", 3, "");
		// The group's last message at 2000 is later than room1's at 1000, and the test expects the
		// group at row 0 and room1 at row 1.
		db.insertChat(group, friend, "hi all", "2000", "2000", 1, 0, 0, "user", "", "", "", "", "", true, "", "");
		ServerStandIn.friend("c1", "clone", "0", "");
		db.insertChatList("room1", "bora", 2, "");
		db.insertChatMember("room1", "c1");
		db.insertChat("room1", "c1", "hello", "1000", "1000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");
	}

	@Test
	public void longPressRenamesMutesAndLeavesARoom() throws Exception {
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		// The chat list is read only after the chats tab has been shown.
		tab.findViewById(R.id.tabmain_tab1).performClick();
		ListView list = (ListView) tab.findViewById(R.id.list2);
		assertEquals(group, TabMain_fragment.chatlist_adapter.getItem(0).getCid());

		// Rename: the name typed in the dialog is stored and shown.
		longPress(list, 1, tab.getString(R.string.set_room_name));
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(rename).getView()).setText("family");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the posted rename reach the database and the adapter before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("family", new Lib().getRoomTitle("room1"));
		assertEquals("family", TabMain_fragment.chatlist_adapter.getItem(1).getRoomname());

		// Mute, then the same item offers to turn notifications on again.
		longPress(list, 1, tab.getString(R.string.off_alarm));
		assertEquals("off", new Lib().getNotiSoundRoom("room1", "off"));
		longPress(list, 1, tab.getString(R.string.on_alarm));
		assertEquals("", new Lib().getNotiSoundRoom("room1", "off"));

		// Leaving the group room tells the server first; the room goes once the server agrees.
		longPress(list, 0, tab.getString(R.string.del_chat_room));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This waits, rather than idling, because the room is dropped only after the server has
		// answered.
		waitFor(() -> new Lib().getRoomTitle(group).equals(""));
		waitFor(() -> TabMain_fragment.chatlist_adapter.getCount() == 1);
		// Only this user leaves, and the friend stays a member of the room on the server.
		assertFalse(members(group).contains(me));
		assertTrue(members(group).contains(friend));

		// A 1:1 room's messages are deleted on the phone alone.
		longPress(list, 0, tab.getString(R.string.del_chat_room));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A 1:1 delete needs no server reply, so running the main looper is enough.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.queryChatAll("room1", 0, 10).getCount());
		assertEquals(0, TabMain_fragment.chatlist_adapter.getCount());
	}

	@Test
	public void deleteScreenFromTheChatsMenuRemovesEachRoomPicked() throws Exception {
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		tab.findViewById(R.id.tabmain_tab1).performClick();
		// Menu item 1 is the one that starts Chatlist_del, which is built from that intent next.
		shadowOf(tab).clickMenuItem(1);
		Chatlist_del del = Robolectric.buildActivity(Chatlist_del.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) del.findViewById(R.id.list2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getAdapter().getCount());

		// The loop always takes row 0 because each confirmed delete removes the top row; two rooms
		// give two passes.
		for (int i = 0; i < 2; i++) {
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_del).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, rows.getAdapter().getCount());
		// The group room is left on the server and then dropped from the phone; the 1:1 room loses its messages.
		waitFor(() -> new Lib().getRoomTitle(group).equals(""));
		assertFalse(members(group).contains(me));
		assertEquals(0, db.queryChatAll("room1", 0, 10).getCount());
	}

	/** The ids of the room's members, as the server lists them. */
	private String members(String room) throws Exception {
		// The query is sent as the friend, who stays in the room throughout, including after this
		// user has left.
		JSONArray rows = send(new HttpHelper().listFriendChat(friend, room, "")).data2();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) b.append(rows.getJSONObject(i).getString("id")).append(',');
		return b.toString();
	}
}
