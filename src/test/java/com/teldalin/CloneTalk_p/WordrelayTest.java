package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** The word-chain game with a clone in its room: the user's words checked by the server's dictionary, the robot's answers, win and loss. */
@RunWith(RobolectricTestRunner.class)
public class WordrelayTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Used to find the alarm a sent line schedules and fire it by hand.
	 */
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	String cid, room;
	ActivityController<Chat_WALL> open;
	Chat_WALL wall;

	@Before
	public void roomWithAClone() throws Exception {
		ServerStandIn.start();
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.deleteAllTable();
		// The game state is static; it is reset here and again after each test.
		Chat_DB.wordRelayInit();
		AppCon.Chat_WALL_ON = false;
		AppCon.myEmailid_enc = ServerStandIn.register("word-" + System.nanoTime(), "", "me");
		cid = ServerStandIn.makeClone(AppCon.myEmailid_enc);
		room = ServerStandIn.cloneRoom(cid);
		Chat_DB chat = Robolectric.setupService(Chat_DB.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Chat_DB.class), chat.onBind(null));
		FriendInfo info = new FriendInfo();
		info.chatRoomId = room;
		info.A = info.Q = "채팅";
		open = Robolectric.buildActivity(Chat_WALL.class, new Intent(app, Chat_WALL.class).putExtra("personinfo", info)).setup();
		wall = open.get();

		// "Let's play the word chain": the clone opens the game with a word of its own.
		say("끝말잇기 하자");
		// The game flag is set by the time say returns.
		assertTrue(Chat_DB.wordrelay);
		String first = Chat_DB.list_word_re.get(0);
		waitFor(() -> shows(first));
		// The clone's word is fixed from here on, so that the user's answers are known: 천사 (…사).
		Chat_DB.list_word_re.set(0, "천사");
	}

	@After
	public void close() {
		open.pause().stop().destroy();
		// Clears the static game state so it cannot leak into the next test.
		Chat_DB.wordRelayInit();
	}

	@Test
	public void wordTheCloneCannotFollowWinsAndGivesTheFriendshipExperience() throws Exception {
		say("사랑");
		// No word of the clone's starts with 랑: it gives up, and the user's win is counted.
		assertFalse(Chat_DB.wordrelay);
		waitFor(() -> shows(Chat_DB.GIVE_UP));
		// The user's win count is kept in the "word" preferences under "mewin".
		assertEquals(1, Chat_DB.mContext.getPrefi("word", "mewin"));

		// The next line gets the clone's congratulations and the experience the win earns (10).
		say("재밌다");
		waitFor(() -> new Lib().getMemberData(cid).getExp() == 10);
		assertEquals("10", send(new HttpHelper().getCloneInfo(AppCon.myEmailid_enc, cid)).data2().getJSONObject(0).getString("exp"));
	}

	@Test
	public void wordTheServerDoesNotKnowLosesAndAKnownOneIsAnswered() throws Exception {
		say("사과");
		// 사과 is in the dictionary: the clone answers with a word on 과 and the game goes on.
		assertTrue(Chat_DB.wordrelay);
		// The clone's latest word is the last in the list.
		String answer = Chat_DB.list_word_re.get(Chat_DB.list_word_re.size() - 1);
		assertTrue(answer, answer.startsWith("과"));
		waitFor(() -> shows(answer));

		// Starts on the right syllable, so only the dictionary check can refuse it.
		say(answer.substring(answer.length() - 1) + "뿡뿡");
		// Not a word the server knows: the clone wins.
		assertFalse(Chat_DB.wordrelay);
		assertTrue(Chat_DB.wordrelay_robot_win);
		// The clone's win is counted under the key cid + "winU".
		assertEquals(1, Chat_DB.mContext.getPrefi("word", cid + "winU"));
	}

	/** Types text and sends it; the alarm that asks Wordrelay for the clone's move goes off, and the clone's delayed line follows. */
	private void say(String text) {
		// Emptied first so the next started service is the one this alarm starts.
		shadowOf(app).clearStartedServices();
		((EditText) wall.findViewById(R.id.Chat)).setText(text);
		wall.findViewById(R.id.Button).performClick();
		// A one-element array, because the lambda can only capture an effectively final local.
		ShadowAlarmManager.ScheduledAlarm[] move = new ShadowAlarmManager.ScheduledAlarm[1];
		waitFor(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				Intent i = shadowOf(a.operation).getSavedIntent();
				// Matched on both class and message, so an alarm left from an earlier line is not
				// fired; if several match, the last one wins.
				if (i.getComponent().getClassName().endsWith(".Wordrelay") && text.equals(i.getStringExtra("message"))) move[0] = a;
			}
			return move[0] != null;
		}, "the alarm for Wordrelay");
		alarms.fireAlarm(move[0]);
		// The intent service does not run by itself here, so it is built and its intent handled
		// directly.
		Robolectric.buildIntentService(Wordrelay.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		// Three seconds of main-looper time let the clone's delayed line be posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The open room shows a line of the clone's with this text. */
	private boolean shows(String msg) {
		ListAdapter list = ((ListView) wall.findViewById(R.id.list)).getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			ChatData c = (ChatData) list.getItem(i);
			// Only the clone's lines count, so the user's own typed text never matches.
			if (c.getFid().equals(cid) && c.getMessage().equals(msg)) return true;
		}
		return false;
	}
}
