/*
 * Tests Chat_DB's word relay game and its contact sync, each against an empty database and a newly
 * created Chat_DB service. The game state lives in static fields of Chat_DB (used words, whose
 * turn, who won, the three-letter mode, the friend and the turn timer), so setUp resets it before
 * every test.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.Message;

import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Chat_DBTest {
	private final Lib lib = new Lib();
	private SQLdataHelper sql;
	private Chat_DB db;

	@Before
	public void setUp() {
		sql = SQLdataHelper.getInstance();
		sql.deleteAllTable();
		db = Robolectric.setupService(Chat_DB.class);
		// Both resets are needed because static game state would otherwise carry over from another
		// test.
		Chat_DB.wordRelayInit();
		Chat_DB.wordRelayStartInit();
	}

	@Test
	public void robotChainsFromTheLastLetterWithAWordNotSaidYet() {
		// "과일" is marked as already said, so the robot's answer to "사과" must start with "과" yet
		// never be "과일"; the check runs 20 times.
		Chat_DB.list_word_re.add("과일");
		for (int i = 0; i < 20; i++) {
			String w = db.wordRelayString("사과", "");
			assertTrue(w, w.startsWith("과"));
			assertNotEquals("과일", w);
		}
		String w = db.wordRelayString("노력", "");
		// For "노력", an answer may start with either "역" or "력".
		assertTrue(w, w.startsWith("역") || w.startsWith("력"));
		assertEquals(Chat_DB.GIVE_UP, db.wordRelayString("달걀", ""));
		// With wordrelay3 on, each answer must be exactly three letters long.
		Chat_DB.wordrelay3 = true;
		assertEquals(3, db.wordRelayString("사자", "").length());
	}

	@Test
	public void unansweredTurnIsLostAndTheRobotSaysSoInTheRoom() {
		ServerStandIn.friend("c1", "clone", "0", "");
		sql.insertChatList("room1", "클로니", 2, "");
		sql.insertChatMember("room1", "c1");
		Chat_DB.friendId = "c1";
		Chat_DB.list_word_re.add("사과");
		// With the turn timer at 0, the handler's message 1 for "room1" ends the turn at once as a
		// timeout.
		Chat_DB.sendtimeword = 0;

		db.wordHandler.sendMessage(Message.obtain(db.wordHandler, 1, "room1"));
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(Chat_DB.wordrelay);
		assertTrue(Chat_DB.wordrelay_robot_win);
		// The robot's win count for c1 is kept in the "word" preferences.
		assertEquals(1, db.getPrefi("word", "c1winU"));
		Cursor c = sql.queryChatAll("room1", 0, 10);
		assertEquals(2, c.getCount());
		assertTrue(c.moveToFirst());
		assertTrue(c.getString(c.getColumnIndexOrThrow("msgc")).contains("시간 초과"));
		c.close();
	}

	@Test
	public void contactSyncStoresTheFriendTheServerFound() throws Exception {
		ServerStandIn.start();
		long n = System.nanoTime();
		// The nanoTime suffix keeps accounts unique between runs; the friend registers with the
		// same phone that is set as the user's contact.
		String me = lib.enc3("me" + n + "@mail.example"), friend = lib.enc3("f" + n + "@mail.example");
		String phone = lib.enc3("+8210" + n);
		ServerStandIn.register(me, "", "나");
		ServerStandIn.register(friend, phone, "철수");
		AppCon.myEmailid_enc = me;
		AppCon.contact_enc = phone;

		db.sendFriendContacts();
		// A positive sync_time marks the sync as done; waitFor idles the main looper until then.
		waitFor(() -> db.getPrefi("friendsetting", "sync_time") > 0);

		// The list holds the user's own row too: that becomes AppCon.myInfo.
		assertEquals(me, AppCon.myInfo.getFid());
		// The list's order is not relied on: whichever row is not the user's own is the friend.
		Friendlist f = AppCon.list_friend.get(0).getFid().equals(me) ? AppCon.list_friend.get(1) : AppCon.list_friend.get(0);
		assertEquals(2, AppCon.list_friend.size());
		assertEquals(friend, f.getFid());
		assertEquals("철수", f.getNickname());
	}
}
