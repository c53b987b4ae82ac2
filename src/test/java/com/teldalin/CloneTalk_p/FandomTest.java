/*
 * Drives the Fandom board activity and document_write inside Robolectric, making posts through
 * ServerStandIn and HttpHelper, then checking both the rendered rows and the server's own listing.
 * cloneAndFan makes an owner with one clone, cid, and signs in a separate fan, me, so each test
 * can tell the owner's posts from the fan's. Fandom shows list entries, a post's body, its buttons
 * and its comments as rows of one adapter, told apart by their mode string. row, tap and view find
 * a row by mode and text, and tap waits until sendLock clears again. post creates posts directly;
 * board and listed read what the server lists.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.CloneTalk_util.global.Globalvariable;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.mgallery.GalleryItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A clone's fan board: its posts listed and read with their photos, written, liked or reported, commented on, and one's own deleted. */
@RunWith(RobolectricTestRunner.class)
public class FandomTest {
	/**
	 * tag is unique per test run, so titles can be matched on boards that hold posts from other
	 * tests.
	 */
	String owner, me, cid, tag;

	@Before
	public void cloneAndFan() throws Exception {
		ServerStandIn.start();
		tag = "" + System.nanoTime();
		owner = ServerStandIn.register("fandom-owner-" + tag, "", "owner");
		cid = ServerStandIn.makeClone(owner);
		me = ServerStandIn.register("fandom-fan-" + tag, "", "fan");
		AppCon.myEmailid_enc = me;
		AppCon.list_friend.clear(); // no friends yet: no full-screen ad before the board
	}

	/** A post on clone fid's board as document_write sends it (multipart with photos); returns its id. */
	String post(String uid, String fid, String title, String body, int photos) throws Exception {
		// Without photos a plain request is enough, and its reply carries the new post's id.
		if (photos == 0) return send(new HttpHelper().insertFandom(title, uid, fid, body, 0)).get("id");
		ArrayList<String> paths = new ArrayList<>();
		// Each temp file holds three bytes ending in its index, so the photos differ from each
		// other.
		for (int i = 0; i < photos; i++) {
			File f = File.createTempFile("photo", ".jpg");
			Files.write(f.toPath(), new byte[]{1, 2, (byte) i});
			paths.add(f.getPath());
		}
		// The last argument 1 marks a post with photos, sent as multipart below.
		Map params = new HttpHelper().insertFandom(title, uid, fid, body, 1);
		// The multipart upload replies through a listener, so a latch turns it into a wait of at
		// most ten seconds; no reply fails the assertion.
		CountDownLatch sent = new CountDownLatch(1);
		new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, params, IRequestMethod.METHOD.POSTMULTI, paths)
				.onConnection(HttpConnection.DATA_TYPE.JSON, new OnNotifyEventListener() {
					public void onNotify(boolean ok, int mode, Object data, String key, String value, Map p, int count) {
						sent.countDown();
					}

					public void onNotify2(boolean ok, int mode, Object data2, Object data3) {
					}
				}, "", "", params, 1);
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		// The multipart reply is not read; the id is taken from the board's first row, the newest,
		// which is this post unless another was posted meanwhile.
		return board(fid).getJSONObject(0).getString("id");
	}

	/** The board as the server lists it, newest first. */
	JSONArray board(String fid) throws Exception {
		// Page 0 of clone fid's board in "time" order, read as the fan.
		return (JSONArray) send(new HttpHelper().askListFandom(fid, 0, me, "time")).data;
	}

	/** The board opened as ProfileView opens it, with its first page loaded. */
	Fandom open(String fid) {
		FriendInfo pi = new FriendInfo();
		pi.fid = fid;
		pi.nickname = "bora";
		// "time" asks for the same newest-first order that board reads.
		pi.where = "time";
		Fandom page = Robolectric.buildActivity(Fandom.class, new Intent(RuntimeEnvironment.getApplication(), Fandom.class)
				.putExtra("personinfo", pi)).setup().get();
		// Runs the looper a second ahead, so delayed work in the screen's start runs before the
		// wait below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Opening succeeds only once a request has finished and at least one row is shown, so
		// callers need a post on the board first.
		waitFor(() -> !page.sendLock && page.c_adapter.getCount() > 0);
		return page;
	}

	/**
	 * The first index whose mode matches and whose title or content equals text; a null text takes
	 * the first row of that mode; -1 when none matches, e.g. row(page, "comment", "first!").
	 */
	static int row(Fandom page, String mode, String text) {
		for (int i = 0; i < page.c_adapter.getCount(); i++) {
			Fandom.Person1 p = page.c_adapter.getItem(i);
			if (p.getMode().equals(mode) && (text == null || text.equals(p.getTitle()) || text.equals(p.getContent()))) return i;
		}
		return -1;
	}

	/** Taps the row of mode holding text, then waits for the board's answer. */
	static void tap(Fandom page, String mode, String text) {
		ListView list = (ListView) page.findViewById(R.id.list2);
		int i = row(page, mode, text);
		// The position doubles as the row id in the click.
		list.performItemClick(page.c_adapter.getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		// sendLock is true while the board's request is running.
		waitFor(() -> !page.sendLock);
	}

	static View view(Fandom page, String mode, String text, int id) {
		// A fresh view of the matching row, built by the adapter, so its fields show the adapter's
		// current data.
		return page.c_adapter.getView(row(page, mode, text), null, (ListView) page.findViewById(R.id.list2)).findViewById(id);
	}

	static void confirm() {
		// Accepts the latest alert, then runs the main looper so the work it posted is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void postIsReadWithItsPhotos() throws Exception {
		// Two photos, so the post's body should show exactly two photo views.
		String id = post(owner, cid, "our trip " + tag, "look at the sea", 2);
		Fandom page = open(cid);

		tap(page, "list", "our trip " + tag);
		// Tapping a list entry adds the post's "main" row to the adapter.
		assertTrue(row(page, "main", "look at the sea") >= 0);
		assertEquals(View.VISIBLE, view(page, "main", null, R.id.mPhoto_02).getVisibility());
		assertEquals(View.GONE, view(page, "main", null, R.id.mPhoto_03).getVisibility());
		// The second photo is number 1: a post with id 42 shows it as 42_1.png.
		view(page, "main", null, R.id.mPhoto_02).performClick();
		FriendInfo shown = shadowOf(page).getNextStartedActivity().getParcelableExtra("personinfo");
		assertEquals("fandom_photo", shown.type);
		assertEquals(id + "_1.png", shown.where);
	}

	@Test
	public void postIsLikedOnceAndReported() throws Exception {
		String liked = post(owner, cid, "like me " + tag, "a good one", 0);
		String reported = post(owner, cid, "report me " + tag, "a bad one", 0);
		Fandom page = open(cid);

		tap(page, "list", "like me " + tag);
		// The first like is confirmed with reco_ok once the server answers; the second is refused
		// with reco_twice at once, with no wait.
		view(page, "good", null, R.id.buttont01).performClick();
		waitFor(() -> page.getString(R.string.reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		view(page, "good", null, R.id.buttont01).performClick();
		assertEquals(page.getString(R.string.reco_twice), ShadowToast.getTextOfLatestToast());

		tap(page, "list", "report me " + tag);
		// Reporting asks for confirmation first, then shows n_reco_ok.
		view(page, "good", null, R.id.buttont02).performClick();
		confirm();
		waitFor(() -> page.getString(R.string.n_reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The server counts one like on the first post and one report on the second.
		assertEquals("1", listed(liked, "good"));
		assertEquals("1", listed(reported, "bad"));
	}

	@Test
	public void commentsAreWrittenReadAndLiked() throws Exception {
		String id = post(owner, cid, "talk " + tag, "say something", 0);
		// A comment by the owner, so the board opens with one to read.
		send(new HttpHelper().insertCommentFandom(id, "0", owner, "first!"));
		Fandom page = open(cid);

		tap(page, "list", "talk " + tag);
		// Tapping the comment count row loads the post's comments as "comment" rows.
		tap(page, "howmanycomment", null);
		assertTrue(row(page, "comment", "first!") >= 0);
		view(page, "comment", "first!", R.id.goodl2).performClick();
		waitFor(() -> page.getString(R.string.reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Counted as a like on the board, next to the commenter's name.
		assertEquals("1", ((TextView) view(page, "comment", "first!", R.id.goodl2)).getText().toString());
		assertEquals("0", ((TextView) view(page, "comment", "first!", R.id.badl2)).getText().toString());
		assertEquals("owner", ((TextView) view(page, "comment", "first!", R.id.toptextl2)).getText().toString());

		// The write row opens a dialog whose EditText holds the new comment; confirm sends it.
		tap(page, "writecomment", null);
		AlertDialog write = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(write).getView()).setText("second");
		confirm();
		waitFor(() -> !page.sendLock && row(page, "comment", "second") >= 0);

		// The server lists comments oldest first: the owner's liked one, then the fan's.
		JSONArray c = (JSONArray) send(new HttpHelper().readCommentFandom(id, "0", me)).data;
		assertEquals("1", c.getJSONObject(0).getString("good"));
		assertEquals("second", c.getJSONObject(1).getString("com"));
		assertEquals(me, c.getJSONObject(1).getString("uid"));
	}

	@Test
	public void newPostWithAPickedPhotoIsListedOnTheOpenBoard() throws Exception {
		// An earlier post, because open waits for the board to show at least one row.
		post(owner, cid, "earlier " + tag, "old news", 0);
		Fandom page = open(cid);
		// Menu.FIRST on the board opens document_write.
		AppRun.pickMenu(page, Menu.FIRST);
		document_write write = PasscodeTest.next(page, document_write.class);
		write.findViewById(R.id.dw_pick).performClick();
		// The pick starts the gallery for a result; that intent is handed back below as the
		// result.
		Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
		// What GalleryChoosePicMuti hands back for one picked photo.
		File photo = File.createTempFile("pick", ".jpg");
		Files.write(photo.toPath(), new byte[]{1, 2, 3});
		// The picked path goes into the static Globalvariable.ImagePathList before the OK result
		// is delivered, as the gallery screen would leave it.
		GalleryItem item = new GalleryItem();
		item.setPath(photo.getPath());
		Globalvariable.ImagePathList.add(item);
		shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, gallery);
		((EditText) write.findViewById(R.id.dw_title)).setText("just now " + tag);
		((EditText) write.findViewById(R.id.dw_body)).setText("fresh");
		// Item 1 sends the post; the writer closes once it is sent.
		AppRun.pickMenu(write, 1);
		waitFor(write::isFinishing);
		// The open board refreshes and lists the new post.
		waitFor(() -> !page.sendLock && row(page, "list", "just now " + tag) >= 0);
		String id = send(new HttpHelper().askListFandom(cid, 0, me, "time")).get("id");
		// The server holds one image for the new post.
		assertEquals("1", send(new HttpHelper().askMainFandom(id, me)).get("imgi"));
	}

	@Test
	public void onlyOwnPostIsDeleted() throws Exception {
		String theirs = post(owner, cid, "theirs " + tag, "keep it", 0);
		String mine = post(me, cid, "mine " + tag, "remove it", 0);
		Fandom page = open(cid);

		tap(page, "list", "theirs " + tag);
		// The delete button on someone else's post opens no dialog: the latest one stays the same
		// object.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view(page, "good", null, R.id.buttont03).performClick();
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

		tap(page, "list", "mine " + tag);
		// On the fan's own post it asks to confirm, then shows delete_done and drops the entry.
		view(page, "good", null, R.id.buttont03).performClick();
		confirm();
		waitFor(() -> page.getString(R.string.delete_done).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, row(page, "list", "mine " + tag));
		// Gone from the server's listing, while the owner's post stays.
		assertNull(listed(mine, "id"));
		assertEquals(theirs, listed(theirs, "id"));
	}

	@Test
	public void allFanBoardsListEveryClonesPosts() throws Exception {
		// A second clone, owned by the fan, so the all-boards view spans two clones.
		String other = ServerStandIn.makeClone(me);
		post(owner, cid, "for bora " + tag, "hi bora", 0);
		post(me, other, "for mine " + tag, "hi", 0);
		// Friend_add_fragment's "more" on the fan board section.
		Fandom page = open("all");
		// A post on the fan's clone shows up beside those of the owner's clone.
		assertTrue(row(page, "list", "for mine " + tag) >= 0);
		// Each post names the clone whose board it is on.
		assertEquals("owner (bora)", ((TextView) view(page, "list", "for bora " + tag, R.id.nametextl)).getText().toString());
	}

	/** The value of key in the board's row of post id, null when it is not listed. */
	String listed(String id, String key) throws Exception {
		// Scans the current board of cid, newest first, reading each row's id as a string.
		JSONArray a = board(cid);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (o.getString("id").equals(id)) return o.getString(key);
		}
		return null;
	}
}
