package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * Test helper: the backend server stand-in (stubs/server) for tests. start() starts it once per
 * JVM on the clonetalk.server address (all Robolectric sandboxes share it); send() posts a request
 * the way the app does (ConnectControler.URL, POST, JSON) and waits for the listener. The requests
 * several tests set up with (an account, a clone, a taught pair) are sent here as the app's screens
 * send them. Balances and purchases a test needs are given with server.Server.grant / confirmPurchase.
 */
public final class ServerStandIn {
	private ServerStandIn() {
	}

	/** Starts the stand-in; waits up to two minutes while another process holds the port. */
	public static String start() throws Exception {
		// 120 tries, one second apart, make the two minutes.
		for (int i = 0; i < 120; i++) {
			// start is retried each time. serving() tells whether this JVM now holds the port.
			Server.start();
			if (Server.serving()) return Server.address();
			Thread.sleep(1000);
		}
		throw new IllegalStateException(Server.address() + " is held by another process; run with -Dclonetalk.server=127.0.0.1:<free port>");
	}

	/** Sends params built by HttpHelper and returns what the listener got (fails after 10 s without). */
	public static Reply send(Map params) throws InterruptedException {
		final Reply r = new Reply();
		// The request takes the app's own URL, method and data type, so the app's parsing code
		// reads the reply.
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,
				new OnNotifyEventListener() {
					public void onNotify(boolean ok, int mode, Object data, String key, String value, Map p, int count) {
						// Filled in before the count-down, so the waiting thread sees these
						// values.
						r.ok = ok;
						r.mode = mode;
						r.data = data;
						r.got.countDown();
					}

					public void onNotify2(boolean ok, int mode, Object data2, Object data3) {
						r.data2 = data2;
						r.data3 = data3;
						r.got2.countDown();
					}
				}, "", "", params, 1);
		// A reply with ok false still counts down. send fails only when nothing arrives at all.
		assertTrue("no reply within 10 s", r.got.await(10, TimeUnit.SECONDS));
		return r;
	}

	/** Creates an account as TermViewF and myprofile do (balances zero); returns uid. */
	public static String register(String uid, String phone, String nickname) throws InterruptedException {
		// Asserts "done" so a failed setup fails here, at its cause. The nickname goes through
		// enc3 as the app sends it.
		assertEquals("done", send(new HttpHelper().updateUser(uid, "en", AppCon.current_version, "google", phone, "",
				new Lib().enc3(nickname), "", 0, "20", "1", "", "", 0, 0, "", "", "1", "1")).get("execute"));
		return uid;
	}

	/** The start's account check, as intro sends it. */
	public static Reply chkUser(String uid, String phone, String token) throws InterruptedException {
		return send(new HttpHelper().chkUser(uid, "en", AppCon.current_version, "google", phone, "", "", "", token));
	}

	/** Signs uid in as intro does after its account check: the id and the balances the server holds. */
	public static void signIn(String uid) throws InterruptedException {
		AppCon.myEmailid_enc = uid;
		Reply me = chkUser(uid, "", "");
		// parseLong throws if the reply lacks one of these keys, for example for an unknown uid.
		AppCon.point = Long.parseLong(me.get("point"));
		AppCon.seed = Long.parseLong(me.get("seed"));
		AppCon.link = Long.parseLong(me.get("link"));
		AppCon.backchange = Long.parseLong(me.get("backchange"));
	}

	/** A seed granted to uid and spent on a clone "bora", as makeclone sends it; returns the clone's id. */
	public static String makeClone(String uid) throws InterruptedException {
		return makeClone(uid, 2);
	}

	/** The same clone with the server's sex code (1 male, 2 female). */
	public static String makeClone(String uid, int sex) throws InterruptedException {
		// Making a clone spends a seed, and a new account holds none.
		Server.grant(uid, "seed", 1);
		return send(new HttpHelper().makeClone(uid, "Bora", "bora", 0, "", sex, "", "", "kr", "101", "", "", 1, 1,
				"친구", "친구", 2, 0, "공통", "2000")).get("cid");
	}

	/** uid teaches clone cid to answer q with a, as TeachSmart sends it. */
	public static void teach(String cid, String uid, String q, String a) throws InterruptedException {
		send(new HttpHelper().sendTeach(cid, "친구", "공통", "", "", q, a, 0, uid, "0", "0", "", "", "0", "0", "0", "0",
				"-1", "-1", "-1", ""));
	}

	/** A friend row on the phone (name and nickname = fid), as the friend list sync stores it. */
	public static void friend(String fid, String type, String friendship, String photo) {
		SQLdataHelper.getInstance().insertFriend(type, friendship, fid, fid, fid, "", "", "", "", "", "0", photo, "1", "0", "", "0",
				"0", "0", "0", "", "", "0", "0", "");
	}

	/** The user's 1:1 room with clone friend cid ("bora"), made on the server and stored on the phone as the chat list holds it. */
	public static String cloneRoom(String cid) throws InterruptedException {
		String room = send(new HttpHelper().makeChatRoom(AppCon.myEmailid_enc, "", cid)).get("roomid");
		friend(cid, "clone", "0", "");
		SQLdataHelper.getInstance().insertChatList(room, "bora", 2, "");
		SQLdataHelper.getInstance().insertChatMember(room, cid);
		return room;
	}

	public static final class Reply {
		public boolean ok;
		public int mode;
		public Object data;
		private Object data2, data3;
		private final CountDownLatch got = new CountDownLatch(1), got2 = new CountDownLatch(1);

		/** data[0].key as HttpHelper.PasingSingleValue reads it. */
		public String get(String key) {
			return new HttpHelper().PasingSingleValue(data, key);
		}

		/** The second list, for the modes that have one (it arrives just after data). */
		public JSONArray data2() throws InterruptedException {
			// The await result is ignored. After 5 s without onNotify2, this returns whatever
			// data2 holds, possibly null.
			got2.await(5, TimeUnit.SECONDS);
			return (JSONArray) data2;
		}

		/** deliverMsg's third list (the sender's own messages with their unread counts). */
		public JSONArray data3() throws InterruptedException {
			got2.await(5, TimeUnit.SECONDS);
			return (JSONArray) data3;
		}
	}
}
