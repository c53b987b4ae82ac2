/*
 * Runs the screens a clone's owner uses, TeachSmart in its corners and manage, inside Robolectric,
 * checking each outcome by reading it back from the server. makeOwnClone registers a fresh user as
 * AppCon.myEmailid_enc and makes one clone whose id, cid, the tests and helpers share. corner
 * opens TeachSmart with a FriendInfo whose name picks the corner. askClone and saydata query the
 * server directly for the clone's reply and its saydata value. The screens work asynchronously, so
 * each test waits on a toast, a field's text or isFinishing before asserting.
 */
package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;

import android.content.Intent;
import android.widget.EditText;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Screens that act on a clone the user made: teaching it, managing it. */
@RunWith(RobolectricTestRunner.class)
public class CloneScreensTest {
	/**
	 * Set anew before each test, so no test sees another's clone.
	 */
	String cid;

	@Before
	public void makeOwnClone() throws Exception {
		ServerStandIn.start();
		// The registered id becomes the signed-in user, which TeachSmart and manage send as the
		// owner.
		AppCon.myEmailid_enc = ServerStandIn.register("clone-test-" + System.nanoTime(), "", "tester");
		cid = ServerStandIn.makeClone(AppCon.myEmailid_enc);
	}

	@Test
	public void teachingOwnCloneIsStoredByTheServer() throws Exception {
		// As more_fragment forwards choosefriend2's choice.
		FriendInfo info = new FriendInfo();
		// Name "me" with the corner title as A, plus the fid, rel, person, clonei and teachmode
		// extras as more_fragment passes them.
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
		// The success toast appears only after the server has answered, so waiting on it orders
		// the check below after the store.
		waitFor(() -> stored.equals(ShadowToast.getTextOfLatestToast()));
		// The question field is cleared after a successful send, ready for the next pair.
		assertEquals("", ((EditText) teach.findViewById(R.id.ts_question)).getText().toString());
		// Its only taught answer is what the clone says when asked.
		assertEquals("green tea", askClone().get("answered"));
	}

	@Test
	public void homeworkAnswersTheLineReportedAsIrrelevant() throws Exception {
		// The pair is taught directly, so the reply fetched next carries the id of this answer.
		ServerStandIn.teach(cid, AppCon.myEmailid_enc, "where are you", "blue");
		// The user reports the clone's answer, as Chat_WALL does with the id its reply carried.
		send(new HttpHelper().sendBad(askClone().get("id"), "blue", "irrelevant", AppCon.myEmailid_enc, "", "", ""));

		// The homework corner opens with empty text and no extras; it loads the reported line by
		// itself.
		TeachSmart teach = corner("homework0917", "", new Intent());
		EditText question = (EditText) teach.findViewById(R.id.ts_question);
		// The reported line's question appears in the question field once the corner has loaded.
		waitFor(() -> question.getText().toString().equals("where are you"));
		((EditText) teach.findViewById(R.id.ts_answer)).setText("at home");
		teach.findViewById(R.id.ts_send).performClick();
		// Answered, it is no homework any more: nothing is left and the corner closes.
		waitFor(teach::isFinishing);
		// saydata is read back as "2" once the homework is answered.
		assertEquals("2", saydata());
	}

	@Test
	public void translatedLinesTeachTheCloneInTheUsersLanguage() throws Exception {
		// AppCon.mlocale is static and shared with later tests, so it is saved here and restored
		// in finally.
		String locale = AppCon.mlocale;
		try {
			// The pair is taught under "ko" and the corner opened under "en", so the corner offers
			// the Korean lines for translation.
			AppCon.mlocale = "ko";
			ServerStandIn.teach(cid, AppCon.myEmailid_enc, "안녕", "반가워");
			AppCon.mlocale = "en";
			TeachSmart teach = corner("translate0705", "", new Intent());
			EditText question = (EditText) teach.findViewById(R.id.ts_question), answer = (EditText) teach.findViewById(R.id.ts_answer);
			waitFor(() -> question.getText().toString().equals("안녕"));
			answer.setText("hello");
			teach.findViewById(R.id.ts_send).performClick();
			// After the first send the corner moves on to the pair's answer line.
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
		// The sync runs asynchronously; isManager turns true once the clone is marked as the
		// user's own.
		waitFor(() -> new Lib().isManager(cid));
		String fan = ServerStandIn.register("fan-" + System.nanoTime(), "", "fan");
		// The fan is granted a link and befriends the clone, which makes the fan one of the
		// clone's friends to receive the message.
		Server.grant(fan, "link", 1);
		send(new HttpHelper().makeFriendClone(fan, cid, "친구", "친구", "2"));

		// The typed message goes in as A, with the clone's fid and a rel extra.
		TeachSmart teach = corner("대리톡", "see you all tonight", new Intent().putExtra("fid", cid).putExtra("rel", "공통"));
		teach.findViewById(R.id.ts_send).performClick();
		waitFor(teach::isFinishing);
		// The fan's first delivered message must come from the clone with the typed text.
		JSONObject got = send(new HttpHelper().deliverMsg(fan, "", "")).data2().getJSONObject(0);
		assertEquals(cid, got.getString("sender"));
		assertEquals("see you all tonight", got.getString("msg"));
	}

	/** The clone's reply in a room with the user, with no message to answer (mode2 "2"): any taught answer. */
	private ServerStandIn.Reply askClone() throws Exception {
		// A room between the user and the clone, made on the server, for the reply request below.
		String room = send(new HttpHelper().makeChatRoom(AppCon.myEmailid_enc, "", cid)).get("roomid");
		return send(new HttpHelper().RequestCloneReply(AppCon.myEmailid_enc, cid, "1", "", "", room, 0, System.currentTimeMillis(), "2", "",
				"친구", ""));
	}

	/** TeachSmart opened on a corner, as more_fragment and choosefriend2 open it. */
	private TeachSmart corner(String name, String a, Intent extras) {
		FriendInfo info = new FriendInfo();
		info.name = name;
		info.A = a;
		return Robolectric.buildActivity(TeachSmart.class, new Intent(RuntimeEnvironment.getApplication(), TeachSmart.class)
				.putExtras(extras).putExtra("personinfo", info)).setup().get();
	}

	/**
	 * The saydata field of the first row of the clone's info.
	 */
	private String saydata() throws Exception {
		return send(new HttpHelper().getCloneInfo(AppCon.myEmailid_enc, cid)).data2().getJSONObject(0).getString("saydata");
	}

	@Test
	public void managerChangesReachTheCloneProfile() throws Exception {
		// Reset first, so the assertion below proves that saving set it.
		AppCon.is_update_clone = false;
		FriendInfo info = new FriendInfo();
		info.fid = cid;
		manage screen = Robolectric.buildActivity(manage.class, new Intent(RuntimeEnvironment.getApplication(), manage.class)
				.putExtra("personinfo", info)).setup().get();
		EditText nickname = (EditText) screen.findViewById(R.id.mg_nickname);
		// The nickname field fills asynchronously with "bora", the name makeClone gave the clone.
		waitFor(() -> nickname.getText().toString().equals("bora"));
		nickname.setText("bora2");
		screen.findViewById(R.id.mg_save).performClick();
		// Saving closes the screen once the change is sent.
		waitFor(screen::isFinishing);

		assertTrue(AppCon.is_update_clone);
		FriendInfo again = new FriendInfo();
		again.fid = cid;
		manage reopened = Robolectric.buildActivity(manage.class, new Intent(RuntimeEnvironment.getApplication(), manage.class)
				.putExtra("personinfo", again)).setup().get();
		// A fresh manage screen loads the nickname from the server, so seeing "bora2" shows the
		// change was stored there.
		waitFor(() -> ((EditText) reopened.findViewById(R.id.mg_nickname)).getText().toString().equals("bora2"));
	}
}
