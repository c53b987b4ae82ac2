package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The quote board: lists by time, likes and speaker, a quote read, liked or reported, its comments; and the chat room's
 * share that posts a quote.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotTest {
	/**
	 * Filled again by accounts() before each test; me is the uid the app acts as and other posts
	 * most of the quotes.
	 */
	String me, other, tag;

	@Before
	public void accounts() throws Exception {
		ServerStandIn.start();
		// The nanoTime suffix makes every uid, title and speaker unique, so rows left by earlier
		// tests on the same server cannot match this test's lookups.
		tag = "" + System.nanoTime();
		me = ServerStandIn.register("quot-me-" + tag, "", "me");
		other = ServerStandIn.register("quot-other-" + tag, "", "other");
		// Same first step that ServerStandIn.signIn takes, without fetching any balances.
		AppCon.myEmailid_enc = me;
		AppCon.list_friend.clear(); // no friends yet: no full-screen ad before the board
	}

	/** A quote as Chat_WALL shares it: lines "fid|msg|date|time" joined by "||||"; returns its id. */
	String quote(String uid, String title, String line, String sayer) throws Exception {
		// For uid "u", line "hello" the quote line is "u|hello|2024.01.01|10:00"; the returned id
		// is the "id" value of the reply's first row.
		return send(new HttpHelper().insertQuot(title, uid, uid + "|" + line + "|2024.01.01|10:00", sayer)).get("id");
	}

	/** The board opened as more_fragment opens it, with its first page loaded. */
	quot open() {
		// where = "time" asks for the time-ordered list as the first page.
		FriendInfo pi = new FriendInfo();
		pi.where = "time";
		quot board = Robolectric.buildActivity(quot.class, new Intent(RuntimeEnvironment.getApplication(), quot.class)
				.putExtra("personinfo", pi)).setup().get();
		// Runs a simulated second of main-looper work so the first page's request is sent; the
		// wait then holds until the reply is in and the list has rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> !board.sendLock && board.c_adapter.getCount() > 0);
		return board;
	}

	/**
	 * List rows keep the quote title in their nickname field; the order of the result is the
	 * board's display order.
	 */
	static List<String> titles(quot board) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < board.c_adapter.getCount(); i++) {
			if (board.c_adapter.getItem(i).getMode().equals("list")) l.add(board.c_adapter.getItem(i).getNickname());
		}
		return l;
	}

	/**
	 * Returns the first adapter index whose mode matches and whose nickname or message equals
	 * text, or any row of that mode when text is null, and -1 when none matches.
	 */
	static int row(quot board, String mode, String text) {
		for (int i = 0; i < board.c_adapter.getCount(); i++) {
			quot.Person1 p = board.c_adapter.getItem(i);
			if (p.getMode().equals(mode) && (text == null || text.equals(p.getNickname()) || text.equals(p.getMessage()))) return i;
		}
		return -1;
	}

	/**
	 * Builds a fresh row view and reports it as clicked with position and id both equal to row, so
	 * the list's item listener runs as it would for a real tap.
	 */
	static void tap(quot board, int row) {
		ListView list = (ListView) board.findViewById(R.id.list2);
		list.performItemClick(board.c_adapter.getView(row, null, list), row, row);
	}

	/**
	 * The row view is inflated fresh (convertView null), so clicking the child runs the listener
	 * that getView attaches to it.
	 */
	static View view(quot board, int row, int id) {
		return board.c_adapter.getView(row, null, (ListView) board.findViewById(R.id.list2)).findViewById(id);
	}

	@Test
	public void listsByTimeByLikesAndBySpeaker() throws Exception {
		// liked is posted before newest, so the time order puts newest first, and me gives liked
		// one like.
		String liked = quote(other, "liked " + tag, "hello", "Bora" + tag);
		quote(other, "newest " + tag, "hi", "Mina" + tag);
		send(new HttpHelper().likeQuot("time", "", 0, liked, "1", "0", me));

		quot board = open();
		List<String> t = titles(board);
		assertTrue(t.toString(), t.indexOf("newest " + tag) < t.indexOf("liked " + tag));

		// Button03 switches to the likes order, where liked has to move above newest.
		board.findViewById(R.id.Button03).performClick();
		waitFor(() -> !board.sendLock && titles(board).indexOf("liked " + tag) >= 0
				&& titles(board).indexOf("liked " + tag) < titles(board).indexOf("newest " + tag));

		// Button04 asks for a speaker in a dialog whose view is the EditText; the name is unique
		// to this test, so exactly one quote is left.
		board.findViewById(R.id.Button04).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Bora" + tag);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !board.sendLock && titles(board).size() == 1);
		assertEquals("liked " + tag, titles(board).get(0));
	}

	@Test
	public void readQuoteIsLikedOnceAndReported() throws Exception {
		String id = quote(other, "read " + tag, "what a day", "Bora");
		quote(other, "bad " + tag, "rude words", "Mina");
		quot board = open();

		// Opening a quote adds its lines as "main" rows and one "good" row that holds the like and
		// report buttons.
		tap(board, row(board, "list", "read " + tag));
		waitFor(() -> !board.sendLock && row(board, "main", "what a day") >= 0);
		view(board, row(board, "good", null), R.id.buttont01).performClick();
		// The first like is confirmed by the reco_ok toast, and the server's time list then shows
		// a good count of 1.
		waitFor(() -> board.getString(R.string.reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", listed("read " + tag, "good"));
		view(board, row(board, "good", null), R.id.buttont01).performClick();
		// A second like is refused with reco_twice, which is checked right after the click without
		// waiting.
		assertEquals(board.getString(R.string.reco_twice), ShadowToast.getTextOfLatestToast());

		tap(board, row(board, "list", "bad " + tag));
		waitFor(() -> !board.sendLock && row(board, "main", "rude words") >= 0);
		// buttont02 reports the quote after its confirmation dialog; the server's bad count
		// becomes 1.
		view(board, row(board, "good", null), R.id.buttont02).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> board.getString(R.string.n_reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", listed("bad " + tag, "bad"));
	}

	@Test
	public void ownQuoteIsNotLiked() throws Exception {
		// The quote's poster is me, so liking it is refused with selfreco at once and the server
		// keeps good at "0".
		quote(me, "mine " + tag, "my words", "Bora");
		quot board = open();
		tap(board, row(board, "list", "mine " + tag));
		waitFor(() -> !board.sendLock && row(board, "main", "my words") >= 0);
		view(board, row(board, "good", null), R.id.buttont01).performClick();
		assertEquals(board.getString(R.string.selfreco), ShadowToast.getTextOfLatestToast());
		assertEquals("0", listed("mine " + tag, "good"));
	}

	@Test
	public void moreRowLoadsTheNextPage() throws Exception {
		// The 16 quotes are posted in order, so "page 0" is the oldest of them.
		for (int i = 0; i < 16; i++) quote(other, "page " + i + " " + tag, "line", "Bora");
		quot board = open();
		// The first page holds 15 list rows, whatever else the server holds.
		assertEquals(15, titles(board).size());
		tap(board, row(board, "morelist", null));
		// In time order "page 0" is the sixteenth of this test's quotes, so it only shows after
		// the "morelist" row loads the next page.
		waitFor(() -> !board.sendLock && titles(board).contains("page 0 " + tag));
		assertEquals(16, titles(board).stream().filter(t -> t.endsWith(" " + tag)).count());
	}

	@Test
	public void commentsAreReadLikedAndWritten() throws Exception {
		String id = quote(other, "talk " + tag, "guess what", "Bora");
		send(new HttpHelper().insertCommentQuot(id, "0", "", "", other, "so funny"));
		quot board = open();

		tap(board, row(board, "list", "talk " + tag));
		// The opened quote shows a "howmanycomment" row; tapping it loads the "comment" rows.
		waitFor(() -> !board.sendLock && row(board, "howmanycomment", null) >= 0);
		tap(board, row(board, "howmanycomment", null));
		waitFor(() -> !board.sendLock && row(board, "comment", "so funny") >= 0);
		// goodl2 on the comment row likes the comment, confirmed by the reco_ok toast.
		view(board, row(board, "comment", "so funny"), R.id.goodl2).performClick();
		waitFor(() -> board.getString(R.string.reco_ok).equals(ShadowToast.getTextOfLatestToast()));

		// The "writecomment" row opens a dialog whose view is the EditText for the new comment.
		tap(board, row(board, "writecomment", null));
		AlertDialog write = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(write).getView()).setText("me too");
		write.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !board.sendLock && row(board, "comment", "me too") >= 0);

		// The server returns the comments in order: other's comment with its one like, then the
		// one me just wrote.
		JSONArray c = (JSONArray) send(new HttpHelper().readComment(id, "0", me)).data;
		assertEquals(2, c.length());
		assertEquals("1", c.getJSONObject(0).getString("good"));
		assertEquals("me too", c.getJSONObject(1).getString("com"));
		assertEquals(me, c.getJSONObject(1).getString("uid"));
	}

	@Test
	public void chatLinesSharedFromTheRoomBecomeAQuote() throws Exception {
		// A 1:1 room with a clone friend, as the chat list opens it.
		SQLdataHelper db = SQLdataHelper.getInstance();
		String clone = "c-" + tag, room = "room-" + tag;
		ServerStandIn.friend(clone, "clone", "1", "");
		// Both rows are stored only on the phone, with no request to the server.
		ServerStandIn.friend(me, "user", "0", ""); // the user's own row, as the friend sync stores it
		db.insertChatList(room, clone, 2, "");
		db.insertChatMember(room, clone);
		db.insertChat(room, clone, "knock knock", "1000", "1000", 0, 0, 0, "clone", "", "", "", "", "", true, "", "");
		db.insertChat(room, me, "who is there", "2000", "2000", 0, 0, 0, "me", "", "", "", "", "", true, "", "");
		// Chat_WALL binds Chat_DB; Robolectric hands a bound service only when told which.
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's bindService hands back this binder when Chat_WALL binds Chat_DB.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class),
				Robolectric.setupService(Chat_DB.class).onBind(null));
		FriendInfo pi = new FriendInfo();
		pi.chatRoomId = room;
		// The room id and the A and Q values are filled in as the chat list fills them for a room.
		pi.A = pi.Q = "채팅";
		ActivityController<Chat_WALL> open = Robolectric.buildActivity(Chat_WALL.class, new Intent(app, Chat_WALL.class)
				.putExtra("personinfo", pi)).setup();
		Chat_WALL chat = open.get();
		ListView lines = (ListView) chat.findViewById(R.id.list);

		// Share → quotation, the first and the last bubble, share again → a title.
		chat.findViewById(R.id.Button2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dialog's choice take effect before the chat lines are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		// Finds each message's adapter position and taps it; the message has to be in the adapter,
		// or the scan runs past its end.
		for (String line : new String[]{"knock knock", "who is there"}) {
			int i = 0;
			while (!((ChatData) lines.getAdapter().getItem(i)).getMessage().equals(line)) i++;
			lines.performItemClick(null, i, i);
		}
		// A second press of Button2 asks for the quote's title.
		chat.findViewById(R.id.Button2).performClick();
		AlertDialog title = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(title).getView()).setText("door " + tag);
		title.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// listed returns null until the quote shows in the time list; its sayer is the clone, the
		// speaker of the first selected line.
		waitFor(() -> listed("door " + tag, "sayer") != null);
		assertEquals(clone, listed("door " + tag, "sayer"));
		// askMainQuot returns the quote's lines in order, each with its say text and sayerid.
		JSONArray said = (JSONArray) send(new HttpHelper().askMainQuot(listed("door " + tag, "id"), me)).data;
		assertEquals("knock knock", said.getJSONObject(0).getString("say"));
		assertEquals(clone, said.getJSONObject(0).getString("sayerid"));
		assertEquals("who is there", said.getJSONObject(1).getString("say"));
		// Runs the chat screen through pause, stop and destroy before the test ends.
		open.pause().stop().destroy();
	}

	/** The value of key in the server's time list row whose title is title. */
	String listed(String title, String key) {
		try {
			// Reads only the first time-ordered page the server returns for me, so a title not on
			// that page gives null.
			JSONArray a = (JSONArray) send(new HttpHelper().askListQuot("time", "", 0, me)).data;
			for (int i = 0; i < a.length(); i++) {
				if (a.getJSONObject(i).getString("title").equals(title)) return a.getJSONObject(i).getString(key);
			}
			return null;
		} catch (Exception e) {
			// Checked exceptions are wrapped so listed can be called inside the waitFor lambdas.
			throw new AssertionError(e);
		}
	}
}
