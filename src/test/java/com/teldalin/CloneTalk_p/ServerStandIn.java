package com.teldalin.CloneTalk_p;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * Test helper: the backend server stand-in (stubs/server) for tests. start() starts it once per
 * JVM on the clonetalk.server address (all Robolectric sandboxes share it); send() posts a request
 * the way the app does (ConnectControler.URL, POST, JSON) and waits for the listener. Balances and
 * purchases a test needs are given with server.Server.grant / confirmPurchase.
 */
public final class ServerStandIn {
	private ServerStandIn() {
	}

	/** Starts the stand-in; waits up to two minutes while another process holds the port. */
	public static String start() throws Exception {
		for (int i = 0; i < 120; i++) {
			Server.start();
			if (Server.serving()) return Server.address();
			Thread.sleep(1000);
		}
		throw new IllegalStateException(Server.address() + " is held by another process; run with -Dclonetalk.server=127.0.0.1:<free port>");
	}

	/** Sends params built by HttpHelper and returns what the listener got (null after 10 s). */
	public static Reply send(Map params) throws InterruptedException {
		final Reply r = new Reply();
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,
				new OnNotifyEventListener() {
					public void onNotify(boolean ok, int mode, Object data, String key, String value, Map p, int count) {
						r.ok = ok;
						r.mode = mode;
						r.data = data;
						r.got.countDown();
					}

					public void onNotify2(boolean ok, int mode, Object data2, Object data3) {
						r.data2 = data2;
						r.got2.countDown();
					}
				}, "", "", params, 1);
		return r.got.await(10, TimeUnit.SECONDS) ? r : null;
	}

	public static final class Reply {
		public boolean ok;
		public int mode;
		public Object data;
		private Object data2;
		private final CountDownLatch got = new CountDownLatch(1), got2 = new CountDownLatch(1);

		/** data[0].key as HttpHelper.PasingSingleValue reads it. */
		public String get(String key) {
			return new HttpHelper().PasingSingleValue(data, key);
		}

		/** The second list, for the modes that have one (it arrives just after data). */
		public Object data2() throws InterruptedException {
			got2.await(5, TimeUnit.SECONDS);
			return data2;
		}
	}
}
