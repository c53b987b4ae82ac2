/*
 * Robolectric tests for Lib's helpers: the enc2/dec2 and enc3/dec3 encodings, passCheck's choice
 * to start the lock screen, room and friend lookups over SQLdataHelper rows, Korean and number
 * checks, relation mapping, and theme art fallback. Several tests write the static AppCon fields
 * that Lib reads (logInTime, myEmailid_enc, list_friend, thm_pkg_name). The lookup test fills the
 * database through SQLdataHelper and ServerStandIn first.
 */
package com.teldalin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStreamWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LibTest {
	private final Lib lib = new Lib();

	@Test
	public void enc2RoundTripsAndRefusesWhatItCannotHaveMade() {
		String s = "user@mail.com|클론톡 /§\n1";
		assertNotEquals(s, Lib.enc2(s));
		assertEquals(s, Lib.dec2(Lib.enc2(s)));
		// decodes to '/', which enc2 would have left as it is
		assertEquals("dec_err", Lib.dec2(String.valueOf((char) ('/' - 1058 + 65536))));
		// decodes to a lone surrogate
		assertEquals("dec_err", Lib.dec2(Lib.enc2("\uD800")));
		// null gives "dec_err" rather than throwing.
		assertEquals("dec_err", Lib.dec2(null));
	}

	@Test
	public void enc3IsDeterministicFormSafeAndReversible() {
		String id = "홍길동@example.com";
		String e = lib.enc3(id);
		// The same input always gives the same output, using only letters, digits, "_", "=" and
		// "-". Cutting 4 characters off the end makes dec3 refuse it.
		assertEquals(e, lib.enc3(id));
		assertTrue(e, e.matches("[A-Za-z0-9_=-]+"));
		assertEquals(id, lib.dec3(e));
		assertEquals("dec_err", lib.dec3("not an id"));
		assertEquals("dec_err", lib.dec3(e.substring(0, e.length() - 4)));
	}

	@Test
	public void passCheckAsksForThePasscodeOnlyWhenSetAndTheAppWasLeft() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		// No password.txt exists yet, so passCheck starts nothing even though logInTime is 0.
		AppCon.logInTime = 0;
		Lib.passCheck(a);
		assertNull("no passcode set", shadowOf(a).getNextStartedActivity());

		// A passcode counts as set once password.txt holds its enc3 form.
		OutputStreamWriter out = new OutputStreamWriter(a.openFileOutput("password.txt", Context.MODE_PRIVATE));
		out.write(lib.enc3("1234"));
		out.close();
		AppCon.logInTime = System.currentTimeMillis();
		Lib.passCheck(a);
		assertNull("just left", shadowOf(a).getNextStartedActivity());

		// A minute has passed since logInTime, but the onstoptime stamp just written stops the
		// lock from being shown.
		AppCon.logInTime = System.currentTimeMillis() - 60000;
		a.getSharedPreferences("pass", 0).edit().putString("onstoptime", "" + System.currentTimeMillis()).commit();
		Lib.passCheck(a);
		assertNull("a finishing screen stamped the time", shadowOf(a).getNextStartedActivity());

		// With the stamp emptied, passCheck starts Lock_new and passes a FriendInfo with age "1"
		// and name "start".
		a.getSharedPreferences("pass", 0).edit().putString("onstoptime", "").commit();
		Lib.passCheck(a);
		Intent lock = shadowOf(a).getNextStartedActivity();
		assertEquals("com.teldalin.CloneTalk_p.Lock_new", lock.getComponent().getClassName());
		FriendInfo info = lock.getParcelableExtra("personinfo");
		assertEquals("1", info.age);
		assertEquals("start", info.name);
	}

	@Test
	public void roomAndFriendLookupsFollowTheStoredRows() {
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.deleteAllTable();
		AppCon.myEmailid_enc = lib.enc3("me@example.com");
		// While the only room holding u1 is a three-member group, getChatRoomId returns "". Once a
		// two-member room of me and u1 exists, that room is returned.
		db.insertChatList("group", "group", 3, "");
		for (String fid : new String[] {AppCon.myEmailid_enc, "u1", "u2"}) db.insertChatMember("group", fid);
		assertEquals("", lib.getChatRoomId("u1"));
		db.insertChatList("room", "", 2, "");
		db.insertChatMember("room", AppCon.myEmailid_enc);
		db.insertChatMember("room", "u1");
		assertEquals("room", lib.getChatRoomId("u1"));

		// getFriendFriendDB keeps c2 then u1 in AppCon.list_friend. u2, with an empty friendship
		// value, and c1, with "reco", are left out, and c2 with "100" counts as hidden or blocked.
		ServerStandIn.friend("u1", "user", "000", "u1.png");
		ServerStandIn.friend("u2", "user", "", "");
		ServerStandIn.friend("c1", "clone", "reco", "");
		ServerStandIn.friend("c2", "clone", "100", "");
		// The room's photo is that of its other member, u1.
		assertEquals("u1.png", lib.getFriendPhotoRoom("room"));
		lib.getFriendFriendDB();
		ArrayList<String> fids = new ArrayList<String>();
		for (Friendlist f : AppCon.list_friend) fids.add(f.getFid());
		assertEquals("[c2, u1]", fids.toString());
		assertFalse(lib.isFriend("c1"));
		assertTrue(lib.isHidedBlockedFriend("c2"));
		assertFalse(lib.isHidedBlockedFriend("u1"));
	}

	@Test
	public void koreanAndNumberChecks() {
		// 준 ends in a final consonant and 수 does not, and a Latin name is never counted as having
		// one.
		assertTrue(lib.isEndsWithJongSung("민준"));
		assertFalse(lib.isEndsWithJongSung("민수"));
		assertFalse(lib.isEndsWithJongSung("Tom"));
		assertEquals("FULL_HANGUL", lib.IsHangul("기차"));
		assertEquals("PART_HANGUL", lib.IsHangul("기차1"));
		assertTrue(lib.isNumber2("1700000000000"));
		assertFalse(lib.isNumber2(""));
		assertFalse(lib.isNumber2("12a"));
		// Syllables split by spaces are still caught.
		assertTrue(lib.wordchk1("너 씨 발"));
		assertFalse(lib.wordchk1("안녕"));
	}

	@Test
	public void relationChosenForACloneMapsToTheStoredRelationAndTheTeachSpinner() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The first relation label offered for a female clone maps to the key 친구이상. With genders
		// 여자 and 남자, that becomes the stored relation 여친, which is spinner entry 1; levelId maps 8
		// to 2 and 5 to 0.
		ArrayList<String> labels = lib.addRel("여자", ctx);
		String key = lib.rel_newData(labels.get(0), ctx);
		assertEquals("친구이상", key);
		assertEquals("여친", lib.relData(key, "여자", "남자"));
		assertEquals(1, lib.relationId("여친"));
		assertEquals(2, lib.levelId(8));
		assertEquals(0, lib.levelId(5));
	}

	@Test
	public void themeArtFallsBackToTheAppsOwnWhenTheThemeIsMissing() {
		Context ctx = RuntimeEnvironment.getApplication();
		// With the theme package missing, a known art name still comes from the app's own
		// resources while an unknown one gives null. The package is reset afterwards, since the
		// field is static.
		AppCon.thm_pkg_name = "com.example.not.installed";
		assertNotNull(lib.thmDraw(ctx, "thm_general_title_bg"));
		assertNull(lib.thmDraw(ctx, "no_such_art"));
		AppCon.thm_pkg_name = AppCon.pkg_name;
	}
}
