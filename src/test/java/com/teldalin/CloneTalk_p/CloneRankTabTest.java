/*
 * Drives the clone ranking screens, CloneRankTab and the CloneRank search result, inside
 * Robolectric, with accounts, clones, likes and links set up through ServerStandIn and
 * Server.grant before a screen opens. Most tests start from signedInWithANewClone, which clears
 * the local tables, starts the Chat_DB service and signs in a fresh user who owns one public
 * clone. open() then starts the ranking screen with an empty name and type. The lists live in
 * static adapters (c_adapter_t, c_adapter_tn, c_adapter_r, c_adapter_rn, CloneRank.c_adapter) that
 * fill from server replies, so every read of them is preceded by a waitFor until they hold rows.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.AppRun.okLatest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Ranklist;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class CloneRankTabTest {

	/** Opened from Friend_add_fragment's recommended section (its title as type); a tapped tab opens its list. */
	@Test
	public void tabsFollowThePagerAndNameTheList() throws Exception {
		// No user is signed in here; only ServerStandIn is running, which is enough for the tabs
		// to build.
		ServerStandIn.start();
		FriendInfo pi = new FriendInfo();
		pi.name = "";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CloneRankTab.class).putExtra("personinfo", pi);
		// With the recommended section's title as type, the screen is expected to open on page 2
		// rather than page 0.
		pi.type = RuntimeEnvironment.getApplication().getString(R.string.reco_clone);
		CloneRankTab rank = Robolectric.buildActivity(CloneRankTab.class, i).setup().get();
		ViewPager pager = (ViewPager) rank.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) rank.findViewById(R.id.indicator);
		// Four indicator children, one per pager page; the child's index is the page index that
		// the clicks below rely on.
		assertEquals(4, tabs.getChildCount());
		assertEquals(rank.getString(R.string.rank_new), ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		// The static tabNo follows the pager's current page.
		assertEquals(2, CloneRankTab.tabNo);

		tabs.getChildAt(1).performClick();
		// The page change is posted to the main looper, so it must run before the pager and the
		// indicator are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		// The action bar title follows the selected tab: page 1 gives hot_clone_new.
		assertEquals(rank.getString(R.string.hot_clone_new), rank.getSupportActionBar().getTitle().toString());
	}

	/** The newest clone heads the "new" tab; its row opens its profile, and its add button spends a link. */
	@Test
	public void rankingListsTheServersClonesAndAddsOneForALink() throws Exception {
		// The clone made here is the newest on the server, so it is expected first in the "new"
		// list.
		String cid = signedInWithANewClone("kiwi" + System.nanoTime());
		Server.grant(AppCon.myEmailid_enc, "link", 1);
		// Signed in again after the grant, so that AppCon.link starts at the granted 1, which the
		// add below brings to 0.
		ServerStandIn.signIn(AppCon.myEmailid_enc);
		CloneRankTab rank = open();
		waitFor(() -> CloneRankTab.c_adapter_tn.getCount() > 0);
		assertEquals(cid, CloneRankTab.c_adapter_tn.getItem(0).getFid());
		// Ranks in the ranking list must strictly increase from row to row; with zero or one row
		// the loop checks nothing.
		for (int i = 1; i < CloneRankTab.c_adapter_t.getCount(); i++) {
			assertTrue(CloneRankTab.c_adapter_t.getItem(i - 1).getRank() < CloneRankTab.c_adapter_t.getItem(i).getRank());
		}
		// "android:switcher:<pager id>:<page>" is the tag FragmentPagerAdapter gives its pages, so
		// this finds page 1's fragment and its list.
		ListView newest = (ListView) rank.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
				.getView().findViewById(R.id.list2);
		View row = newest.getAdapter().getView(0, null, newest);
		// The row shows the maker's name from register ("ranker") with an @ in front.
		assertEquals("@ranker", ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
		newest.performItemClick(row, 0, 0);
		// A row tap starts the profile screen with a FriendInfo whose fid is the tapped clone.
		assertEquals(cid, ((FriendInfo) shadowOf(rank).getNextStartedActivity().getParcelableExtra("personinfo")).fid);

		// In these rows btn_del is the add button, not a delete.
		row.findViewById(R.id.btn_del).performClick();
		okLatest(); // the relation chosen
		okLatest(); // a link spent
		// The link count falls asynchronously, once the server confirms the add.
		waitFor(() -> AppCon.link == 0);
		// The server's own count, read back as a string, must agree with the app's.
		assertEquals("0", ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("link"));
		// Added, the clone's row offers no add button any more.
		assertEquals(View.INVISIBLE, newest.getAdapter().getView(0, null, newest).findViewById(R.id.l_add).getVisibility());
	}

	/** A search typed in the ranking's action bar lists the matching clones; adding one without a link offers the store. */
	@Test
	public void searchListsTheMatchingCloneAndAsksForALink() throws Exception {
		// The nanoTime suffix makes the nickname unique, so the search below can expect exactly
		// one match.
		String nick = "plum" + System.nanoTime();
		String cid = signedInWithANewClone(nick);
		CloneRankTab rank = open();
		// Item id 1 is the search action; selecting it expands it, after which its action view is
		// the EditText typed into.
		MenuItem find = AppRun.menu(rank).findItem(1);
		rank.onOptionsItemSelected(find);
		EditText search = (EditText) find.getActionView();
		search.setText(nick);
		// The IME search action starts CloneRank, whose intent is picked up and built into the
		// activity below.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent open = shadowOf(rank).getNextStartedActivity();
		CloneRank found = Robolectric.buildActivity(CloneRank.class, open).setup().get();

		waitFor(() -> CloneRank.c_adapter.getCount() > 0);
		assertEquals(1, CloneRank.c_adapter.getCount());
		assertEquals(cid, CloneRank.c_adapter.getItem(0).getFid());
		assertEquals(found.getString(R.string.findclone), found.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) found.findViewById(R.id.list2);
		// This user was granted no link, so adding asks first with no_link_confirm.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
		assertEquals(found.getString(R.string.no_link_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		okLatest();
		// Confirming that dialog opens itemstore.
		assertEquals(itemstore.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clones of other users liked 2, 1 and 0 times, made a, b, c in that order: after the friend sync,
	 * "Recommended" ranks them by likes and "Recommended new" lists the newest first, as the server sends them.
	 */
	@Test
	public void recommendedTabsListTheClonesInTheServersOrder() throws Exception {
		// One suffix for all three nicknames; each call below registers a new maker, so a, b and c
		// are made in that order and c is newest.
		String n = "" + System.nanoTime();
		String a = signedInWithANewClone("a" + n), b = signedInWithANewClone("b" + n), c = signedInWithANewClone("c" + n);
		// a is listed twice: a gets 2 likes, b 1, c none, each from a fresh fan granted one seed.
		for (String liked : new String[]{a, a, b}) {
			String fan = ServerStandIn.register("fan-" + System.nanoTime(), "", "fan");
			Server.grant(fan, "seed", 1);
			ServerStandIn.send(new HttpHelper().likeReportClone(fan, liked, 0));
		}
		// The viewer owns none of the three clones, so all of them may be recommended.
		ServerStandIn.signIn(ServerStandIn.register("viewer-" + System.nanoTime(), "", "viewer"));
		long synced = System.currentTimeMillis();
		Chat_DB.mContext.sendFriendContacts();
		// The friend sync is asynchronous; its end is seen as the stored sync_time reaching at
		// least the moment it started.
		waitFor(() -> Chat_DB.mContext.getPrefi("friendsetting", "sync_time") >= synced);
		Robolectric.buildActivity(TabMain_fragment.class).setup();
		open();

		List<String> reco = ids(CloneRankTab.c_adapter_r);
		// The list itself is the failure message; a must be present and ahead of b.
		assertTrue(reco.toString(), reco.indexOf(a) >= 0 && reco.indexOf(a) < reco.indexOf(b));
		// c has no likes and may be missing, but if listed it must come after b.
		assertTrue(reco.indexOf(c) < 0 || reco.indexOf(b) < reco.indexOf(c));
		// Only the first three rows are compared; clones left from other tests may follow them.
		assertEquals(Arrays.asList(c, b, a), ids(CloneRankTab.c_adapter_rn).subList(0, 3));
	}

	/**
	 * The clone ids of an adapter's rows, in display order.
	 */
	private static List<String> ids(ArrayAdapter<Ranklist> list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) ids.add(list.getItem(i).getFid());
		return ids;
	}

	/** A new user who made a public clone of that nickname (as makefriend sends it); returns its id. */
	private static String signedInWithANewClone(String nickname) throws Exception {
		ServerStandIn.start();
		// Clearing the local tables and starting Chat_DB here gives every caller the same clean
		// phone state.
		SQLdataHelper.getInstance().deleteAllTable();
		Robolectric.setupService(Chat_DB.class);
		String uid = ServerStandIn.register("rank-" + System.nanoTime(), "", "ranker");
		Server.grant(uid, "seed", 1);
		ServerStandIn.signIn(uid);
		// The arguments mirror what makefriend sends; only the nickname varies, and the reply's
		// cid is the new clone's id.
		return ServerStandIn.send(new HttpHelper().makeClone(uid, "Kiwi", nickname, 0, "", 1, "", "", "kr", "101", "", "", 1, 1,
				"친구", "친구", 2, 0, "공통", "2000")).get("cid");
	}

	/** Opened as the discover tab's section "more" opens it. */
	private static CloneRankTab open() {
		// Empty name and type, unlike the recommended section, which passes its title as type.
		FriendInfo pi = new FriendInfo();
		pi.name = "";
		pi.type = "";
		return Robolectric.buildActivity(CloneRankTab.class,
				new Intent(RuntimeEnvironment.getApplication(), CloneRankTab.class).putExtra("personinfo", pi)).setup().get();
	}
}
