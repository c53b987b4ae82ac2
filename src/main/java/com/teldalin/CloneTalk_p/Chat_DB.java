package com.teldalin.CloneTalk_p;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The chat service: started by intro and bound by Chat_WALL. It sends the friend contacts to the
 * server and refreshes the friend lists from the reply, and it keeps the state of the word-chain
 * game (끝말잇기) that Wordrelay plays for a clone: the dictionary, the words used so far, the turn
 * timer and the clone's replies into the room.
 */
public class Chat_DB extends Service {

	/**
	 * Set in onCreate; callers null-check it before use, as Setting_friend does.
	 */
	public static Chat_DB mContext = null;
	public static boolean isIntent = false;

	// The clone and room of the game, and the forms of address Wordrelay sets for it
	public static String friendId = "", chatIDB = "", call = "", who = "", lastname = "";
	/**
	 * sendtimeword is the time of the user's last word. wordHandler counts the turn timeout from
	 * it.
	 */
	public static long msgtime = 0, sendtime = 0, sendtimeword = 0;
	/** Time the user has to answer, in ms, before the turn is lost. */
	public static int wordsec = 10000;
	public static int wordrelayed = 0, wordrelayed3 = 0, player = 0, playercap = 0, cateProcess = 0;
	public static boolean wordrelay = false, wordrelay3 = false, wordrelay_robot_win = false, wordrelay_robot_loose = false;
	public static boolean wordrelay_user_win = false, wordrelay_draw = false, nohonor = false, overtime = false;
	/** The word game is open to every user; no item is needed for it. */
	public static boolean wordpay = true;

	/** Words said in the running game, the dictionary, initial-sound pairs "a|b" and the address table. */
	public static List<String> list_word_re = new ArrayList<String>();
	public static List<String> list_word = new ArrayList<String>();
	public static List<String> list_word_doo = new ArrayList<String>();
	public static List<String> list_call = new ArrayList<String>();

	/** What the robot says when it finds no word; Wordrelay reads it as the robot's loss. */
	static final String GIVE_UP = "아.. 모르겠다 ㅠ";
	/**
	 * friendRows gives every row all of these keys, so insertFriendAll never meets a missing one.
	 */
	private static final String[] FRIEND_KEYS = {"type", "friendship", "id", "name", "nickname", "statusmsg", "rel", "rel2",
			"old", "sex", "newf", "photo", "level", "exp", "honor", "rank", "clevel", "friend", "likecnt", "creator",
			"man_id", "teach", "mms", "phone"};

	Lib lib = new Lib();
	private final Random random = new Random();
	/**
	 * ReplyAndSave may be called off the main thread; the message is always shown on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The last reply time handed out. nextReplyTime keeps these times strictly increasing.
	 */
	private long lastReplyTime = 0;
	private final IBinder binder = new cbinder();

	public class cbinder extends Binder {
		public Chat_DB getService() {
			return Chat_DB.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		AppCon.is_Chat_DB = true;
		// The lists are static and readLines appends, so a service recreated in the same process
		// (e.g. after START_STICKY) would otherwise load every word twice.
		if (list_word.isEmpty()) {
			readLines(R.raw.word_list, list_word, false);
			readLines(R.raw.word_doo, list_word_doo, false);
		}
		// The address table is hidden data: each line goes through lib.dec, as GcmMsgShow reads it.
		if (list_call.isEmpty()) readLines(R.raw.l000002, list_call, true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** mContext stays set, so callers that still hold on to the service keep working. */
	@Override
	public void onDestroy() {
		AppCon.is_Chat_DB = false;
		// Without this, a pending turn timer would still end the game and post the robot's win
		// after the service is gone.
		wordHandler.removeMessages(1);
		super.onDestroy();
	}

	private void readLines(int res, List<String> into, boolean decode) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(getResources().openRawResource(res), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed and blank lines dropped, so a trailing newline adds no empty
				// word.
				if (line.equals("")) continue;
				into.add(decode ? lib.dec(line) : line);
			}
		} catch (Exception e) {
			// A failed read leaves only the lines read so far. An empty list is read again the
			// next time the service is created.
			if (AppCon.testmode == 1) Log.w("Chat_DB", "read raw " + res + ": " + e);
		} finally {
			try {
				if (br != null) br.close();
			} catch (Exception e) {
			}
		}
	}

	// ------------------------------------ friend contacts ------------------------------------

	private HttpHelper mRank = null;
	/** The last listFriend reply said "done"; its rows follow in onNotify2. */
	private boolean listDone = false;
	/** The recommended clones of the last listFriend reply, in the server's order. */
	private static ArrayList<Ranklist> reco = new ArrayList<Ranklist>(), recoNew = new ArrayList<Ranklist>();

	/**
	 * Sends the phone contacts (AppCon.contact_enc) to the server, which makes friends of the
	 * users among them, then asks for the user's friend list (listFriend). The list is stored,
	 * the friend screens are refreshed, and intro, if it is waiting on this sync, goes on to the
	 * main screen, on success or failure alike.
	 */
	public void sendFriendContacts() {
		mRank = new HttpHelper();
		// The count starts at 1; onNotifyContacts retries until count 3.
		connect(mRank.makeFriendContacts(AppCon.myEmailid_enc, AppCon.contact_enc), 1);
	}

	/** HttpHelper has no builder for listFriend: its fields are set here as the builders set them. */
	private Map listFriendParams() {
		Map params = new HashMap();
		params.put("mode", HttpHelper.PRAM_MODE_LISTFRIEND);
		try {
			// Java always supports UTF-8, so the catch below only satisfies the checked exception.
			params.put("uid", URLEncoder.encode(AppCon.myEmailid_enc, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			params.put("uid", AppCon.myEmailid_enc);
		}
		params.put("say", "n");
		return params;
	}

	private void connect(Map params, int count) {
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
				.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyContacts, "", "", params, count);
		if (AppCon.testmode == 1) Log.i("param", "" + params);
	}

	private OnNotifyEventListener onNotifyContacts = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int mode, Object data, String key, String value, Map params, int count) {
			if (success) {
				boolean done = mRank.PasingSingleValue(data, "execute").trim().equals("done");
				// A "done" reply of mode 5572 goes on to listFriend. Any other result ends the
				// sync as failed, which still lets intro go on.
				if (mode == 5572) {
					if (done) connect(listFriendParams(), 1);
					else contactsDoneHandler.sendMessage(Message.obtain(contactsDoneHandler, 1, false));
				} else if (mode == 5574) {
					// onNotify2 stores the rows only when this flag was set. This relies on
					// onNotify running before onNotify2 for the same reply.
					listDone = done;
					if (!done) contactsDoneHandler.sendMessage(Message.obtain(contactsDoneHandler, 1, false));
				}
			} else if (count < 3) {
				connect(params, count + 1);
				if (AppCon.testmode == 1) Log.w("networkerror", "재시도 " + (count + 1));
			} else {
				contactsDoneHandler.sendMessage(Message.obtain(contactsDoneHandler, 1, false));
			}
		}

		@Override
		public void onNotify2(boolean success, int mode, Object data2, Object data3) {
			if (!success || mode != 5574 || !listDone) return;
			// Recommended clones come with the list again, so the old ones go first.
			SQLdataHelper db = SQLdataHelper.getInstance();
			// Old recommended rows are deleted before the insert; otherwise recommendations the
			// server dropped would stay.
			db.deleteFriendReco();
			db.insertFriendAll(friendRows(data2));
			// The friend table keeps one row per clone, so the recommended lists are read off the reply, as the ranking's rows are.
			ArrayList<Ranklist> r = new ArrayList<Ranklist>(), rn = new ArrayList<Ranklist>();
			JSONArray ary = (JSONArray) data2;
			for (int i = 0; i < ary.length(); i++) {
				JSONObject o = ary.optJSONObject(i);
				// Non-object entries get an empty tag and are skipped.
				String tag = o == null ? "" : o.optString("friendship");
				if (tag.equals("reco") || tag.equals("reco_new")) (tag.equals("reco") ? r : rn).add(new Ranklist(o.optString("id"), o.optString("type"),
						o.optString("name"), o.optInt("rank"), o.optString("nickname"), o.optString("statusmsg"), o.optString("sex"), o.optInt("friend"),
						o.optInt("likecnt"), o.optInt("newf"), o.optString("photo"), lib.dec3(o.optString("creator")), o.optInt("clevel")));
			}
			// The lists are replaced whole, and setFriendLists copies them on the main thread
			// after the message below.
			reco = r;
			recoNew = rn;
			// The only path that reports success; every other path sends false.
			contactsDoneHandler.sendMessage(Message.obtain(contactsDoneHandler, 1, true));
		}
	};

	/** The reply rows that describe a friend, as maps of the keys SQLdataHelper.insertFriendAll reads; a key the row lacks is "". */
	private List<Map<String, String>> friendRows(Object data) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		JSONArray ary = (JSONArray) data;
		for (int i = 0; i < ary.length(); i++) {
			JSONObject o = ary.optJSONObject(i);
			// Entries without an "id" are not friend rows and are left out.
			if (o == null || !o.has("id")) continue;
			Map<String, String> row = new HashMap<String, String>();
			for (String k : FRIEND_KEYS) row.put(k, o.optString(k, ""));
			// A listed friend; "0" is the friendship of a friend shown in the lists.
			if (row.get("friendship").equals("")) row.put("friendship", "0");
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Rebuilds the friend lists the screens read from the stored friends: all friends, the
	 * favorites, the clones the user may teach (open to teaching or managed by the user), the
	 * user's own row, and the recommended clones of the discover tab as the last listFriend reply listed them.
	 */
	static void setFriendLists() {
		// The loop below reads AppCon.list_friend, so this call comes first.
		new Lib().getFriendFriendDB();
		ArrayList<Friendlist> book = new ArrayList<Friendlist>(), teachable = new ArrayList<Friendlist>();
		// Stays null when the user's own row is not stored; AppCon.myInfo then becomes null.
		Friendlist me = null;
		for (Friendlist f : AppCon.list_friend) {
			if (f.getFid().equals(AppCon.myEmailid_enc)) me = f;
			if (f.getBookmark().equals("on")) book.add(f);
			if (f.getType().contains("clone") && (f.getTeach() == 1 || f.getManid().equals(AppCon.myEmailid_enc))) teachable.add(f);
		}
		AppCon.myInfo = me;
		// The shared lists are cleared and refilled rather than replaced, so adapters holding
		// these list objects see the new contents.
		AppCon.list_friend_book.clear();
		AppCon.list_friend_book.addAll(book);
		AppCon.list_friend_teachable.clear();
		AppCon.list_friend_teachable.addAll(teachable);
		AppCon.list_friend_reco_clone.clear();
		AppCon.list_friend_reco_clone.addAll(reco);
		AppCon.list_friend_reco_clone_new.clear();
		AppCon.list_friend_reco_clone_new.addAll(recoNew);
	}

	/** Runs on the main thread: the lists the screens read are rebuilt there. */
	Handler contactsDoneHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// intro waits for this sync only while the main screen is not up yet; that screen builds the lists as it opens.
			boolean toMain = AppCon.intro_show && !AppCon.tabmain_fragment_ON && intro.mContext != null;
			if ((Boolean) msg.obj) {
				// Only a successful sync records its time.
				savePrefi("friendsetting", "sync_time", System.currentTimeMillis());
				// When intro is about to open the main screen, that screen builds the lists, so
				// they are not built twice.
				if (!toMain) setFriendLists();
				if (AppCon.tabmain_fragment_ON) {
					TabMain_fragment.addFriendList(TabMain_fragment.ALL_FRIENDS, Chat_DB.this);
					((TabMain_fragment) TabMain_fragment.mContext).setCloneOrders();
				}
			}
			// intro goes on to the main screen whether the sync succeeded or failed.
			if (toMain) {
				((intro) intro.mContext).successHandler.sendEmptyMessage(1);
			}
		}
	};

	// ------------------------------------ word-chain game ------------------------------------

	/** Resets the game for a new round; the caller has set wordrelay3 for a three-letter game. */
	public static void wordRelayStartInit() {
		// Unlike wordRelayInit, this keeps the counters (wordrelayed, wordrelayed3, player,
		// playercap) across rounds.
		wordrelay = true;
		wordrelay_robot_win = false;
		wordrelay_robot_loose = false;
		wordrelay_user_win = false;
		wordrelay_draw = false;
		wordsec = 10000;
		list_word_re.clear();
	}

	/** Ends any game when the chat screen closes. */
	public static void wordRelayInit() {
		wordrelay = false;
		wordrelay3 = false;
		wordrelay_robot_win = false;
		wordrelay_robot_loose = false;
		wordrelay_user_win = false;
		wordrelay_draw = false;
		wordrelayed = 0;
		wordrelayed3 = 0;
		player = 0;
		playercap = 0;
		wordsec = 10000;
		list_word_re.clear();
		// This is a static method that may run while no service exists, hence the null check.
		if (mContext != null) mContext.wordHandler.removeMessages(1);
	}

	/**
	 * The turn timer: Wordrelay posts what 1 with the room id after each of the robot's words.
	 * If the user has sent nothing since, the time is up and the robot wins.
	 */
	public Handler wordHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A timer that fires after the game has already ended is ignored.
			if (msg.what != 1 || !wordrelay) return;
			// The user answered within the last 10 s, so the turn is not lost.
			if (System.currentTimeMillis() - sendtimeword < 10000) return;
			String gid = msg.obj.toString();
			wordrelay = false;
			wordrelay3 = false;
			wordrelay_robot_win = true;
			recordUserLoose();
			// Must come before list_word_re is cleared: the answer is built from the last word
			// said.
			String answer = showAnswer();
			list_word_re.clear();
			// nextReplyTime gives the second line a later time, so the two lines keep this order.
			ReplyAndSave("땡! 시간 초과.. 내가 이김 ㅎ", gid);
			ReplyAndSave(answer, gid);
		}
	};

	/**
	 * The robot's next word. With mode "시작" any word opens the game; otherwise ("" or "테스트")
	 * it is a word that starts with the last letter of word (or that letter's initial-sound form,
	 * e.g. 력 → 역) and was not said yet in this game. GIVE_UP when there is none.
	 */
	public String wordRelayString(String word, String mode) {
		String next = mode.equals("시작") ? pick("", "") : nextWord(word);
		return next == null ? GIVE_UP : next;
	}

	private String nextWord(String word) {
		// Drops everything from the first "(" to the last ")", e.g. "사과(열매)" becomes "사과", so the
		// last letter is "과".
		String say = word.replaceAll("\\(.*\\)", "").trim();
		if (say.length() == 0) return null;
		String last = say.substring(say.length() - 1);
		String alt = "";
		for (String pair : list_word_doo) {
			String[] p = pair.split("\\|");
			// If several pairs share the same letter, the last pair in the file wins.
			if (p.length == 2 && p[0].equals(last)) alt = p[1];
		}
		return pick(last, alt);
	}

	private String pick(String first, String alt) {
		List<String> found = new ArrayList<String>();
		for (String w : list_word) {
			// The three-letter game accepts exactly 3 characters; the normal game accepts 2 or
			// more.
			if (wordrelay3 ? w.length() != 3 : w.length() < 2) continue;
			// An empty first accepts any word, which is how "시작" opens the game.
			if (!first.equals("") && !w.startsWith(first) && (alt.equals("") || !w.startsWith(alt))) continue;
			if (isDuplicate(w)) continue;
			found.add(w);
		}
		// Picks at random among all valid words; returns null when there are none, which becomes
		// GIVE_UP.
		return found.isEmpty() ? null : found.get(random.nextInt(found.size()));
	}

	/** A word the user could have said after the robot's last word. */
	public String showAnswer() {
		String next = null;
		// With no word said yet there is nothing to follow, so the fallback line is used.
		if (list_word_re.size() > 0) next = nextWord(list_word_re.get(list_word_re.size() - 1));
		return next == null ? "사실 나도 다음 말은 모르겠어 ㅎ" : "'" + next + "' 같은 말이 있었는데 ㅎ";
	}

	/** One more game the user lost to this clone (Wordrelay's record: winU = the clone's wins). */
	public void recordUserLoose() {
		String key = friendId + "winU";
		// A clone with no record starts from 0, since getPrefi defaults to 0.
		savePrefi("word", key, getPrefi("word", key) + 1);
	}

	public boolean isDuplicate(String word) {
		// Words are compared without their parenthesized part or surrounding spaces, as in
		// nextWord.
		String w = word.replaceAll("\\(.*\\)", "").trim();
		for (String said : list_word_re) {
			if (said.replaceAll("\\(.*\\)", "").trim().equals(w)) return true;
		}
		return false;
	}

	/**
	 * Posts the clone's line into the room and stores it, as a pushed message is: through
	 * GcmMsgShow2, which saves it and shows it in the open chat or as a notification. The forms of
	 * address (_호칭_, _지칭_) become the ones Wordrelay chose for this clone.
	 */
	public void ReplyAndSave(String msg, final String roomId) {
		// Null or empty text posts nothing.
		if (msg == null || msg.equals("")) return;
		final String text = lib.filterCall(msg, call, who, AppCon.mynamef);
		// friendId is read now, so a queued reply still goes to the clone that was current when it
		// was made.
		final String fid = friendId;
		final long time = nextReplyTime();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				new GcmMsgShow2().showMessage(Chat_DB.this, "u2u", roomId, fid, text, "", "" + time,
						"wordrelay", "", "", "", "", "", "", "");
			}
		});
	}

	/** Message times are row keys, so two replies in the same millisecond still get two times. */
	private synchronized long nextReplyTime() {
		long now = System.currentTimeMillis();
		// Two calls at 1000 ms return 1000 and 1001. A clock that goes back still gives
		// lastReplyTime + 1.
		lastReplyTime = now > lastReplyTime ? now : lastReplyTime + 1;
		return lastReplyTime;
	}

	public long getPrefi(String file, String key) {
		// A key never saved reads as 0.
		return getSharedPreferences(file, 0).getLong(key, 0);
	}

	public void savePrefi(String file, String key, long value) {
		SharedPreferences.Editor editor = getSharedPreferences(file, 0).edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
