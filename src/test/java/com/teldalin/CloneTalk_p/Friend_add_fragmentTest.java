package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.AppRun.okLatest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** The discover tab: recommended clones from the friend sync, the boards' entries, adding a clone with a link. */
@RunWith(RobolectricTestRunner.class)
public class Friend_add_fragmentTest {
	String viewer, cid;
	ActivityController<TabMain_fragment> shown;
	TabMain_fragment tab;
	ListView list;

	@Before
	public void syncedRecommendations() throws Exception {
		ServerStandIn.start();
		SQLdataHelper.getInstance().deleteAllTable();
		cid = ServerStandIn.makeClone(ServerStandIn.register("fa-owner-" + System.nanoTime(), "", "owner"), 1); // male
		viewer = ServerStandIn.register("fa-viewer-" + System.nanoTime(), "", "viewer");
		ServerStandIn.signIn(viewer);
		// The app's sync brings the recommended clones; the newest public clone is among the new ones.
		Robolectric.setupService(Chat_DB.class).sendFriendContacts();
		waitFor(() -> new Lib().getMemberData(cid) != null);
		shown = Robolectric.buildActivity(TabMain_fragment.class).setup();
		tab = shown.get();
		tab.findViewById(R.id.tabmain_tab2).performClick();
		list = (ListView) tab.getSupportFragmentManager().findFragmentByTag("discover").getView().findViewById(R.id.list1);
	}

	@Test
	public void recommendedMaleCloneOpensItsProfileAndIsAddedAsABoyfriendForALink() throws Exception {
		Server.grant(viewer, "link", 1);
		ServerStandIn.signIn(viewer);
		View row = row(cid);
		list.performItemClick(row, position(cid), 0);
		Intent profile = shadowOf(tab).getNextStartedActivity();
		assertEquals(ProfileView.class.getName(), profile.getComponent().getClassName());
		assertEquals(cid, ((FriendInfo) profile.getParcelableExtra("personinfo")).fid);

		row.findViewById(R.id.btn_del).performClick();
		// A male clone is offered no female-only relation; the first, Lover, is kept.
		Spinner offered = ((Friend_add_fragment) tab.getSupportFragmentManager().findFragmentByTag("discover")).spinner01;
		for (int female : new int[] {R.string.female_friend, R.string.mother, R.string.daughter, R.string.older_sister_male,
				R.string.older_sister_female, R.string.younger_sister}) {
			for (int i = 0; i < offered.getCount(); i++) assertNotEquals(tab.getString(female), offered.getItemAtPosition(i));
		}
		assertEquals(tab.getString(R.string.level_7), offered.getSelectedItem());
		okLatest(); // the relation chosen
		okLatest(); // a link spent
		// Added on the server, the clone comes back from the next sync as a friend.
		waitFor(() -> new Lib().isFriend(cid));
		assertEquals("남친", new Lib().getMemberData(cid).getRelation());
		assertEquals(0, AppCon.link);
		assertEquals("0", ServerStandIn.chkUser(viewer, "", "").get("link"));
	}

	@Test
	public void anAddStillAnsweredAfterTheMainScreenIsLeft() throws Exception {
		Server.grant(viewer, "link", 1);
		ServerStandIn.signIn(viewer);
		row(cid).findViewById(R.id.btn_del).performClick();
		okLatest(); // the relation chosen
		okLatest(); // a link spent
		shown.pause().stop().destroy(); // the main screen left before the reply is handled
		waitFor(() -> tab.getString(R.string.success_register).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ServerStandIn.chkUser(viewer, "", "").get("link"));
	}

	@Test
	public void noLinkOffersTheItemStore() throws Exception {
		row(cid).findViewById(R.id.btn_del).performClick();
		assertEquals(tab.getString(R.string.no_link_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		okLatest();
		assertEquals(itemstore.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new Lib().isFriend(cid));
	}

	@Test
	public void sectionTitlesOpenTheRankingAndTheBoards() {
		String[] sections = {"reco", "fandom", "quot"};
		Class<?>[] opens = {CloneRankTab.class, Fandom.class, quot.class};
		for (int i = 0; i < sections.length; i++) {
			row(sections[i]).findViewById(R.id.reco_more).performClick();
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			FriendInfo pi = next.getParcelableExtra("personinfo");
			if (i == 0) assertEquals(tab.getString(R.string.reco_clone), pi.type);
			if (i == 1) assertEquals("all", pi.fid);
		}
	}

	/** The row of a clone (by id) or of a section title (by name), as the list shows it. */
	private View row(String key) {
		int p = position(key);
		return list.getAdapter().getView(p, null, list);
	}

	private int position(String key) {
		for (int p = 0; p < TabMain_fragment.clone_orders.size(); p++) {
			com.teldalin.lib.Ranklist r = TabMain_fragment.clone_orders.get(p);
			if (key.equals(r.getFid()) || (r.getType().equals("title") && key.equals(r.getName()))) return p;
		}
		throw new AssertionError("no row " + key);
	}
}
