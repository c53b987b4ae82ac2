package com.teldalin.HttpHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.ServerStandIn;
import com.teldalin.lib.Lib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectControlerTest {
	private final HttpHelper h = new HttpHelper();
	private String uid;

	@Before
	public void setUp() throws Exception {
		ServerStandIn.start();
		uid = new Lib().enc3("u" + System.nanoTime() + "@mail.example");
	}

	private ServerStandIn.Reply chkUser() throws InterruptedException {
		return ServerStandIn.send(h.chkUser(uid, "en", AppCon.current_version, "google", "", "", "", "", ""));
	}

	@Test
	public void chkUserOfANewUserSendsItToTheTerms() throws Exception {
		ServerStandIn.Reply r = chkUser();
		assertTrue(r.ok);
		assertEquals(HttpHelper.MODE_CHKUSER, r.mode);
		assertEquals("nodata", r.get("execute"));
		assertEquals("noid", r.get("uid"));
	}

	@Test
	public void chkUserOfARegisteredUserEchoesItsIdAndZeroBalances() throws Exception {
		ServerStandIn.Reply reg = ServerStandIn.send(h.updateUser(uid, "en", AppCon.current_version, "google", "", "",
				new Lib().enc3("Kim"), "", 0, "", "1", "", "", 0, 0, "", "", "", ""));
		assertEquals("done", reg.get("execute"));

		ServerStandIn.Reply r = chkUser();
		assertEquals(HttpHelper.MODE_CHKUSER, r.mode);
		assertEquals("normal", r.get("execute"));
		assertEquals(uid, r.get("uid"));
		assertEquals("0", r.get("seed"));
		assertEquals("0", r.get("point"));
	}
}
