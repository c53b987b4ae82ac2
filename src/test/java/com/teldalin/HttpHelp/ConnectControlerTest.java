package com.teldalin.HttpHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldalin.CloneTalk_p.ServerStandIn;
import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chkUser request built by HttpHelper and sent by ConnectControler reaches the server and is parsed back. */
@RunWith(RobolectricTestRunner.class)
public class ConnectControlerTest {
	@Test
	public void chkUserSendsANewUserToTheTermsAndEchoesAKnownOneWithZeroBalances() throws Exception {
		ServerStandIn.start();
		String uid = new Lib().enc3("u" + System.nanoTime() + "@mail.example");
		ServerStandIn.Reply r = ServerStandIn.chkUser(uid, "", "");
		assertTrue(r.ok);
		assertEquals(HttpHelper.MODE_CHKUSER, r.mode);
		assertEquals("nodata", r.get("execute"));
		assertEquals("noid", r.get("uid"));

		ServerStandIn.register(uid, "", "Kim");
		r = ServerStandIn.chkUser(uid, "", "");
		assertEquals(HttpHelper.MODE_CHKUSER, r.mode);
		assertEquals("normal", r.get("execute"));
		assertEquals(uid, r.get("uid"));
		assertEquals("0", r.get("seed"));
		assertEquals("0", r.get("point"));
	}
}
