package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.teldalin.CloneTalk_p.PurchaseTest.call;
import static com.teldalin.CloneTalk_p.PurchaseTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.teldalin.CloneTalk_util.global.Globalvariable;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.mgallery.GalleryItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Server;

/** Screens that act on a clone the user made: teaching it, managing it, writing on its fan board. */
@RunWith(RobolectricTestRunner.class)
public class CloneScreensTest {
	String cid;

	@Before
	public void makeOwnClone() throws Exception {
		Server.start();
		AppCon.myEmailid_enc = "clone-test-" + System.nanoTime();
		call(new HttpHelper().updateUser(AppCon.myEmailid_enc, "en", "3.5", "google", "", "", "tester", "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1"));
		Server.grant(AppCon.myEmailid_enc, "seed", 1);
		cid = call(new HttpHelper().makeClone(AppCon.myEmailid_enc, "Bora", "bora", 0, "", 2, "", "", "kr", "101", "", "", 1, 1,
				"친구", "친구", 2, 0, "공통", "2000")).getJSONObject(0).getString("cid");
	}

	@Test
	public void teachingOwnCloneIsStoredByTheServer() {
		// As more_fragment forwards choosefriend2's choice.
		FriendInfo info = new FriendInfo();
		info.name = "me";
		info.A = "Teach Bora";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachSmart.class)
				.putExtra("personinfo", info).putExtra("fid", cid).putExtra("rel", "친구").putExtra("person", "공통")
				.putExtra("clonei", 1).putExtra("teachmode", 0);
		TeachSmart teach = Robolectric.buildActivity(TeachSmart.class, intent).setup().get();
		((EditText) teach.findViewById(R.id.ts_question)).setText("what do you like");
		((EditText) teach.findViewById(R.id.ts_answer)).setText("green tea");
		teach.findViewById(R.id.ts_send).performClick();

		String stored = teach.getString(R.string.success_register);
		waitFor(() -> stored.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) teach.findViewById(R.id.ts_question)).getText().toString());
	}

	@Test
	public void homeworkAnswersTheLineReportedAsIrrelevant() throws Exception {
		HttpHelper h = new HttpHelper();
		teach("where are you", "blue");
		// The user reports the clone's answer, as Chat_WALL does with the id its reply carried.
		String room = call(h.makeChatRoom(AppCon.myEmailid_enc, "", cid)).getJSONObject(0).getString("roomid");
		String said = call(h.RequestCloneReply(AppCon.myEmailid_enc, cid, "1", "", "", room, 0, System.currentTimeMillis(), "2", "", "친구", ""))
				.getJSONObject(0).getString("id");
		call(h.sendBad(said, "blue", "irrelevant", AppCon.myEmailid_enc, "", "", ""));

		TeachSmart teach = corner("homework0917", "", new Intent());
		EditText question = (EditText) teach.findViewById(R.id.ts_question);
		waitFor(() -> question.getText().toString().equals("where are you"));
		((EditText) teach.findViewById(R.id.ts_answer)).setText("at home");
		teach.findViewById(R.id.ts_send).performClick();
		// Answered, it is no homework any more: nothing is left and the corner closes.
		waitFor(teach::isFinishing);
		assertEquals("2", saydata());
	}

	@Test
	public void translatedLinesTeachTheCloneInTheUsersLanguage() throws Exception {
		String locale = AppCon.mlocale;
		try {
			AppCon.mlocale = "ko";
			teach("안녕", "반가워");
			AppCon.mlocale = "en";
			TeachSmart teach = corner("translate0705", "", new Intent());
			EditText question = (EditText) teach.findViewById(R.id.ts_question), answer = (EditText) teach.findViewById(R.id.ts_answer);
			waitFor(() -> question.getText().toString().equals("안녕"));
			answer.setText("hello");
			teach.findViewById(R.id.ts_send).performClick();
			waitFor(() -> question.getText().toString().equals("반가워"));
			answer.setText("nice to meet you");
			teach.findViewById(R.id.ts_send).performClick();
			waitFor(teach::isFinishing);
			// Both lines translated: the clone is taught the pair in English too.
			assertEquals("2", saydata());
		} finally {
			AppCon.mlocale = locale;
		}
	}

	@Test
	public void ownCloneSendsTheTypedMessageToItsFriends() throws Exception {
		// The synced friend list marks the clone as the user's own, which offers the multi message.
		Robolectric.setupService(Chat_DB.class).sendFriendContacts();
		waitFor(() -> new Lib().isManager(cid));
		String fan = "fan-" + System.nanoTime();
		call(new HttpHelper().updateUser(fan, "en", "3.5", "google", "", "", "fan", "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1"));
		Server.grant(fan, "link", 1);
		call(new HttpHelper().makeFriendClone(fan, cid, "친구", "친구", "2"));

		TeachSmart teach = corner("대리톡", "see you all tonight", new Intent().putExtra("fid", cid).putExtra("rel", "공통"));
		teach.findViewById(R.id.ts_send).performClick();
		waitFor(teach::isFinishing);
		JSONObject got = ((JSONArray) ServerStandIn.send(new HttpHelper().deliverMsg(fan, "", "")).data2()).getJSONObject(0);
		assertEquals(cid, got.getString("sender"));
		assertEquals("see you all tonight", got.getString("msg"));
	}

	private void teach(String q, String a) throws Exception {
		call(new HttpHelper().sendTeach(cid, "친구", "공통", "", "", q, a, 0, AppCon.myEmailid_enc, "0", "0", "", "", "0", "0", "0", "0",
				"-1", "-1", "-1", ""));
	}

	/** TeachSmart opened on a corner, as more_fragment and choosefriend2 open it. */
	private TeachSmart corner(String name, String a, Intent extras) {
		FriendInfo info = new FriendInfo();
		info.name = name;
		info.A = a;
		return Robolectric.buildActivity(TeachSmart.class, new Intent(RuntimeEnvironment.getApplication(), TeachSmart.class)
				.putExtras(extras).putExtra("personinfo", info)).setup().get();
	}

	private String saydata() throws Exception {
		return ((JSONArray) ServerStandIn.send(new HttpHelper().getCloneInfo(AppCon.myEmailid_enc, cid)).data2()).getJSONObject(0).getString("saydata");
	}

	@Test
	public void managerChangesReachTheCloneProfile() throws Exception {
		AppCon.is_update_clone = false;
		FriendInfo info = new FriendInfo();
		info.fid = cid;
		manage screen = Robolectric.buildActivity(manage.class, new Intent(RuntimeEnvironment.getApplication(), manage.class)
				.putExtra("personinfo", info)).setup().get();
		EditText nickname = (EditText) screen.findViewById(R.id.mg_nickname);
		waitFor(() -> nickname.getText().toString().equals("bora"));
		nickname.setText("bora2");
		screen.findViewById(R.id.mg_save).performClick();
		waitFor(screen::isFinishing);

		assertTrue(AppCon.is_update_clone);
		FriendInfo again = new FriendInfo();
		again.fid = cid;
		manage reopened = Robolectric.buildActivity(manage.class, new Intent(RuntimeEnvironment.getApplication(), manage.class)
				.putExtra("personinfo", again)).setup().get();
		waitFor(() -> ((EditText) reopened.findViewById(R.id.mg_nickname)).getText().toString().equals("bora2"));
	}

	@Test
	public void fanBoardPostCarriesPickedPhotos() throws Exception {
		document_write write = Robolectric.buildActivity(document_write.class, new Intent(RuntimeEnvironment.getApplication(), document_write.class)
				.putExtra("fid", cid).putExtra("page_name", "bora")).setup().get();
		write.findViewById(R.id.dw_pick).performClick();
		Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
		// What GalleryChoosePicMuti hands back for one picked photo.
		File photo = File.createTempFile("pick", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[]{1, 2, 3});
		}
		GalleryItem item = new GalleryItem();
		item.setPath(photo.getPath());
		Globalvariable.ImagePathList.add(item);
		shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, gallery);

		((EditText) write.findViewById(R.id.dw_title)).setText("hello bora");
		((EditText) write.findViewById(R.id.dw_body)).setText("my first post");
		MenuItem send = new RoboMenuItem(1);
		write.onOptionsItemSelected(send);
		waitFor(write::isFinishing);

		JSONObject post = call(new HttpHelper().askListFandom(cid, 0, AppCon.myEmailid_enc, "time")).getJSONObject(0);
		assertEquals("hello bora", post.getString("title"));
		JSONObject read = call(new HttpHelper().askMainFandom(post.getString("id"), AppCon.myEmailid_enc)).getJSONObject(0);
		assertEquals("my first post", read.getString("say"));
		assertEquals("1", read.getString("imgi"));
	}
}
