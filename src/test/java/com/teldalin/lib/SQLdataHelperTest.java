/*
 * Robolectric tests for the SQLdataHelper singleton, with every table emptied before each test.
 * One checks that item purchase rows keep each column enc2-encoded, numbers included. The other
 * feeds insertFriendAll maps shaped like the server's friend list and checks the decoded rows, and
 * that a chat room's title follows its member's nickname.
 */
package com.teldalin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.teldalin.CloneTalk_p.AppCon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SQLdataHelperTest {
	private final Lib lib = new Lib();
	private SQLdataHelper db;

	@Before
	public void setUp() {
		db = SQLdataHelper.getInstance();
		db.deleteAllTable();
	}

	@Test
	public void itemTableKeepsEveryValueThroughEnc2() {
		// Every value, numbers included, is read back as an enc2 string, so the columns are
		// compared only after dec2.
		db.insertOrder("buy", "clonetalk_item_cell_100", 2, 1, 1000L, "point", "", "", "n");
		Cursor c = db.queryAllPurchasedItems();
		assertTrue(c.moveToFirst());
		String name = c.getString(c.getColumnIndexOrThrow(SQLdataHelper.NAME));
		assertNotEquals("clonetalk_item_cell_100", name);
		assertEquals("clonetalk_item_cell_100", Lib.dec2(name));
		assertEquals("2", Lib.dec2(c.getString(c.getColumnIndexOrThrow(SQLdataHelper.BUYQ))));
		assertEquals("1000", Lib.dec2(c.getString(c.getColumnIndexOrThrow(SQLdataHelper.TIME))));
		assertEquals("n", Lib.dec2(c.getString(c.getColumnIndexOrThrow(SQLdataHelper.SERVER))));
		c.close();
	}

	@Test
	public void friendListFromTheServerIsStoredDecodedAndNamesItsRoom() {
		AppCon.myEmailid_enc = lib.enc3("me@example.com");
		db.insertChatList("room1", "old name", 2, "");
		db.insertChatMember("room1", AppCon.myEmailid_enc);
		db.insertChatMember("room1", "u1");

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The user's name and nickname arrive enc3-encoded while the clone's are plain, with only
		// its creator encoded; every field checked comes back readable.
		list.add(friend("user", "u1", lib.enc3("김철수"), lib.enc3("철수"), ""));
		list.add(friend("clone", "c1", "클론", "클로니", lib.enc3("me@example.com")));
		db.insertFriendAll(list);

		Cursor c = db.queryFriend("u1");
		assertTrue(c.moveToFirst());
		assertEquals("김철수", c.getString(c.getColumnIndexOrThrow(SQLdataHelper.NAME)));
		assertEquals("철수", c.getString(c.getColumnIndexOrThrow(SQLdataHelper.NICKNAME)));
		// The old value "3" from the map is stored as 연하.
		assertEquals("연하", c.getString(c.getColumnIndexOrThrow(SQLdataHelper.OLD)));
		c.close();
		c = db.queryFriend("c1");
		assertTrue(c.moveToFirst());
		assertEquals("클로니", c.getString(c.getColumnIndexOrThrow(SQLdataHelper.NICKNAME)));
		assertEquals("me@example.com", c.getString(c.getColumnIndexOrThrow(SQLdataHelper.CREATOR)));
		c.close();
		// The room's stored title "old name" gives way to the nickname of its other member, u1.
		assertEquals("철수", lib.getRoomTitle("room1"));
	}

	/**
	 * Builds one server row with every key insertFriendAll reads set blank, then fills type,
	 * friendship "000", id, names, old "3", sex "2" and creator.
	 */
	private Map<String, String> friend(String type, String id, String name, String nickname, String creator) {
		Map<String, String> m = new HashMap<String, String>();
		for (String k : new String[] {"statusmsg", "rel", "rel2", "newf", "photo", "level", "exp", "honor", "rank", "clevel",
				"friend", "likecnt", "man_id", "teach", "mms", "phone"}) m.put(k, "");
		m.put("type", type);
		m.put("friendship", "000");
		m.put("id", id);
		m.put("name", name);
		m.put("nickname", nickname);
		m.put("old", "3");
		m.put("sex", "2");
		m.put("creator", creator);
		return m;
	}
}
