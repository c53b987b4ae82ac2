/*
 * Each test starts from the @Before state: a fresh server, emptied local tables, an owner with one
 * clone, a signed-in viewer, and the Chat_DB service set up. Tests open ProfileView for the clone
 * with only fid, name and nickname, pick menu items and confirm dialogs with okLatest. They then
 * wait for the toast or local DB change the app makes and cross-check the server through
 * getCloneInfo and chkUser. After each Server.grant the user signs in again before the screen is
 * opened, and the tests then read the new count from AppCon.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.menu;
import static com.teldalin.CloneTalk_p.AppRun.okLatest;
import static com.teldalin.CloneTalk_p.AppRun.pickMenu;
import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.ServerStandIn.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** A clone's profile, loaded from the server, and what a visitor, a friend and its manager do there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {
	/**
	 * cid starts as the owner's first clone; the manager test points it at a private clone
	 * instead.
	 */
	String owner, cid, viewer;
	/**
	 * One Lib serves all the local friend checks polled inside waitFor.
	 */
	final Lib lib = new Lib();

	@Before
	public void cloneOfAnotherUser() throws Exception {
		ServerStandIn.start();
		// Cleared so that isFriend, isManager and isHidedBlockedFriend see only what this test
		// syncs.
		SQLdataHelper.getInstance().deleteAllTable();
		owner = ServerStandIn.register("pv-owner-" + System.nanoTime(), "", "owner");
		cid = ServerStandIn.makeClone(owner);
		viewer = ServerStandIn.register("pv-viewer-" + System.nanoTime(), "", "viewer");
		ServerStandIn.signIn(viewer);
		// The service is created here, before any test calls Chat_DB.mContext.sendFriendContacts.
		Robolectric.setupService(Chat_DB.class);
	}

	@Test
	public void visitorAddsTheLoadedCloneAsFriendForALink() throws Exception {
		// Signing in again after the grant lets the app start with one link.
		Server.grant(viewer, "link", 1);
		ServerStandIn.signIn(viewer);
		ProfileView p = open();
		// The friend count shown is "1" before the add; the server reports "2" afterwards.
		assertEquals("1", ((TextView) p.findViewById(R.id.friend)).getText().toString());
		// Menu item 2 adds a non-friend, costing a link after the relation dialog.
		pickMenu(p, 2);
		okLatest(); // the relation chosen
		okLatest(); // a link spent
		// The app's sync stores the clone as a friend; the menu then offers a like.
		waitFor(() -> lib.isFriend(cid));
		// The link is spent on both sides: AppCon.link and the server's count go from 1 to 0.
		assertEquals(0, AppCon.link);
		assertEquals("0", ServerStandIn.chkUser(viewer, "", "").get("link"));
		assertEquals("2", info().getString("friend"));
		// Item 1, the like, is offered only once the clone is a local friend.
		assertNotNull(menu(p).findItem(1));
	}

	@Test
	public void visitorWithoutLinksIsOfferedTheItemStore() throws Exception {
		ProfileView p = open();
		pickMenu(p, 2);
		// With no link, item 2 asks to go to the item store; OK opens itemstore, and the server's
		// friend count stays "1".
		assertEquals(p.getString(R.string.no_link_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		okLatest();
		assertEquals(itemstore.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", info().getString("friend"));
	}

	@Test
	public void friendsLikeCostsASeedAndWaitsADay() throws Exception {
		// befriend spends its own granted link, so the seed granted next is left to pay for the
		// like.
		befriend();
		Server.grant(viewer, "seed", 1);
		ServerStandIn.signIn(viewer);
		ProfileView p = open();
		pickMenu(p, 1);
		okLatest();
		// The like is sent asynchronously, so the reco_ok toast marks its end.
		waitFor(() -> p.getString(R.string.reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, AppCon.seed);
		assertEquals("1", info().getString("likecnt"));

		// A second like the same day only shows reco_twice_time; the server's seed staying "0"
		// shows nothing more was charged.
		pickMenu(p, 1);
		assertEquals(p.getString(R.string.reco_twice_time), ShadowToast.getTextOfLatestToast());
		assertEquals("0", ServerStandIn.chkUser(viewer, "", "").get("seed"));
	}

	@Test
	public void friendReportsWithoutASeedThenHidesTheClone() throws Exception {
		befriend();
		ProfileView p = open();
		// Item 1003 reports: OK, then a list of reasons. likecnt "0" shows the report went through
		// with no seed granted.
		pickMenu(p, 1003);
		okLatest();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the first reason
		waitFor(() -> p.getString(R.string.n_reco_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", info().getString("likecnt"));

		// Item 1001 hides the clone; the menu drops the item only after the sync marks it hidden
		// locally.
		pickMenu(p, 1001);
		okLatest();
		// Hidden on the server, the next sync marks the friend hidden on the phone: no hide item any more.
		waitFor(() -> lib.isHidedBlockedFriend(cid));
		assertNull(menu(p).findItem(1001));
	}

	@Test
	public void managerUpgradesAPrivateCloneForASeed() throws Exception {
		ServerStandIn.signIn(owner);
		// The mode is restored in finally, so only this makeClone call sees "p".
		String mode = AppCon.mode;
		String priv;
		try {
			// A private clone, as the "p" build of the app makes them.
			AppCon.mode = "p";
			priv = ServerStandIn.makeClone(owner);
		} finally {
			AppCon.mode = mode;
		}
		// The sync is started by hand so the new clone reaches the phone, where isManager then
		// reports the owner as its manager.
		Chat_DB.mContext.sendFriendContacts();
		waitFor(() -> lib.isManager(priv));
		Server.grant(owner, "seed", 1);
		ServerStandIn.signIn(owner);
		// open() reads cid, so the screen now shows the private clone.
		cid = priv;
		ProfileView p = open();
		assertFalse(p.findViewById(R.id.layer_rank).isShown());
		// Item 1006 upgrades it: seed goes from 1 to 0, and the server's private becomes "" and
		// clevel becomes "2".
		pickMenu(p, 1006);
		okLatest();
		waitFor(() -> p.getString(R.string.success_register).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, AppCon.seed);
		assertEquals("", info().getString("private"));
		assertEquals("2", info().getString("clevel"));
	}

	/** Opened as the ranking lists open it. */
	private ProfileView open() {
		FriendInfo fi = new FriendInfo();
		fi.fid = cid;
		fi.name = "Bora";
		fi.nickname = "bora";
		ProfileView p = Robolectric.buildActivity(ProfileView.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileView.class).putExtra("personinfo", fi)).setup().get();
		// The profile loads asynchronously; the test returns only after the Nickname view reads
		// "bora".
		waitFor(() -> ((TextView) p.findViewById(R.id.Nickname)).getText().toString().equals("bora"));
		return p;
	}

	/** The user is the clone's friend on the server and, after the app's sync, on the phone. */
	private void befriend() throws Exception {
		Server.grant(viewer, "link", 1);
		// The friendship is made directly on the server as the viewer, spending the link granted
		// above.
		send(new HttpHelper().makeFriendClone(viewer, cid, "친구", "친구", "20"));
		Chat_DB.mContext.sendFriendContacts();
		waitFor(() -> lib.isFriend(cid));
	}

	private JSONObject info() throws Exception {
		// Queried as the current user; the first row of data2 is the clone's record.
		return send(new HttpHelper().getCloneInfo(AppCon.myEmailid_enc, cid)).data2().getJSONObject(0);
	}

}
