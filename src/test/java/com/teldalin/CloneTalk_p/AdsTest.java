package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.SQLdataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Server;

/** Ads when no network has one: the full-screen waterfall closes and hands back, the tabs keep their rows. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	String locale;

	@Before
	public void signIn() throws Exception {
		// Tests change AppCon.mlocale, so it is kept here and put back in restore.
		locale = AppCon.mlocale;
		ServerStandIn.start();
		// nanoTime gives each run a fresh account.
		AppCon.myEmailid_enc = ServerStandIn.register("ads-" + System.nanoTime(), "", "tester");
		// As intro keeps them from the account check.
		ServerStandIn.Reply me = ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "");
		AppCon.sheduleList_inter_c = me.get("sheduleList_inter_c");
		AppCon.ad_log_inter = me.get("ad_log_inter");
		AppCon.isCallInterAd = false;
		// Starts from an empty database with one clone friend. setFriendLists loads it into
		// AppCon.list_friend.
		SQLdataHelper.getInstance().deleteAllTable();
		ServerStandIn.friend("c-ads", "clone", "1", "");
		Chat_DB.setFriendLists();
	}

	@After
	public void restore() {
		// AppCon fields are static and outlive a test, so each one changed here is reset.
		AppCon.adfree = 0;
		RuntimeEnvironment.getApplication().getSharedPreferences("product", 0).edit().clear().commit();
		AppCon.mlocale = locale;
		AppCon.front_banner = "";
		AppCon.adSchedule_native = "";
		AppCon.is_mopub_init = false;
		AppCon.list_friend.clear();
	}

	static void idle(long ms) {
		// Runs main-looper tasks due within ms while advancing the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The quote board, opened as more_fragment opens it. */
	static quot board() {
		FriendInfo pi = new FriendInfo();
		pi.where = "time";
		return Robolectric.buildActivity(quot.class, new Intent(RuntimeEnvironment.getApplication(), quot.class)
				.putExtra("personinfo", pi)).setup().get();
	}

	@Test
	public void fullScreenAdWithNoFillClosesAndTheBoardGoesOn() {
		AppCon.mlocale = "ko"; // the longest waterfall: unity, admixer, mopub
		quot board = board();
		// With no ad held off, opening the board starts the full-screen ad first.
		Intent ad = shadowOf(board).getNextStartedActivity();
		assertEquals(Interstitial.class.getName(), ad.getComponent().getClassName());
		assertTrue(AppCon.isCallInterAd);

		Interstitial inter = Robolectric.buildActivity(Interstitial.class, ad).setup().get();
		// Five seconds lets every network in the waterfall report no fill.
		idle(5000);
		assertTrue(inter.isFinishing());
		assertFalse(AppCon.isCallInterAd);
		assertNull(shadowOf(inter).getNextStartedActivity());
		// Nothing was shown, so the next board visit tries again.
		assertEquals(0, inter.getSharedPreferences("tad", 0).getLong("lasttimeshowedi", 0));
		// The board's banner, held back while the full-screen ad ran, is placed.
		idle(1000);
		assertTrue(((ViewGroup) board.findViewById(R.id.LayoutParentAdmixer)).getChildCount() > 0);
	}

	@Test
	public void shownAdIsLoggedWhenTheServerAsksAndHoldsTheNextOneOff() throws Exception {
		Interstitial inter = Robolectric.buildActivity(Interstitial.class, shadowOf(board()).getNextStartedActivity()).setup().get();
		// Counts are taken first because the server's log is shared. The exact +1 checks below
		// also show the first pair logged nothing.
		int shown = Server.adLogged("ad_show 3.5 mopub_inter"), clicked = Server.adLogged("ad_click 3.5 mopub_inter");
		// What the ad network reports when it shows an ad and the user taps it; ad_log_inter is off by default.
		inter.onInterstitialShown(null);
		inter.onInterstitialClicked(null);
		try {
			Server.config("ad_log_inter", "1");
			AppCon.ad_log_inter = ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("ad_log_inter");
			inter.onInterstitialShown(null);
			inter.onInterstitialClicked(null);
			// The two reports go out on their own threads, in either order.
			AppRun.waitFor(() -> Server.adLogged("ad_click 3.5 mopub_inter") == clicked + 1
					&& Server.adLogged("ad_show 3.5 mopub_inter") == shown + 1);
		} finally {
			// Puts the server back to its default for the other tests.
			Server.config("ad_log_inter", "");
		}
		// A shown ad holds the next one off for interTime minutes.
		assertNull(shadowOf(board()).getNextStartedActivity());
	}

	@Test
	public void adFreeTimeOnTheAccountTurnsTheAdsOff() throws Exception {
		// 86400000 ms is one day of ad-free time.
		Server.grant(AppCon.myEmailid_enc, "adfree", 86400000L);
		// As intro keeps it from the account check, before the main screen opens.
		AppCon.adfree = Long.parseLong(ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("add"));
		Robolectric.buildActivity(TabMain_fragment.class).setup();
		assertNull(shadowOf(board()).getNextStartedActivity());
	}

	@Test
	public void tabsKeepTheirRowsWhenNoNativeAdComes() {
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.insertChatList("room-ads", "bora", 2, "");
		db.insertChat("room-ads", "c-ads", "hi", "1000", "1000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");
		AppCon.front_banner = "1";
		AppCon.mlocale = "ko";
		// One pass per native network. Static fields are set again on each pass.
		for (String network : new String[]{"cauly", ""}) {
			AppCon.adSchedule_native = network; // "" is MoPub
			// Marks MoPub as already initialised, so the "" pass uses it directly.
			AppCon.is_mopub_init = true;
			TabMain_fragment tabs = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
			idle(2000);
			assertEquals(2, Friendlist_fragment.friendlist_adapter.getCount());
			// The clone is still at row 1, so no ad row was put ahead of it.
			assertEquals("c-ads", Friendlist_fragment.friendlist_adapter.getItem(1).getFid());
			assertEquals(1, TabMain_fragment.chatlist_adapter.getCount());
			assertNotNull(TabMain_fragment.chatlist_adapter.getItem(0));

			tabs.findViewById(R.id.tabmain_tab1).performClick();
			android.widget.ListView rooms = (android.widget.ListView) tabs.findViewById(R.id.list2);
			// Tapping row 0 opens the chat, so row 0 is the room and not an ad.
			rooms.performItemClick(null, 0, 0);
			assertEquals(Chat_WALL.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
