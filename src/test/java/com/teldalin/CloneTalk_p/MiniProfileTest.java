package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mini profile card of a friend (from the friends tab) and of a clone's manager (from its profile). */
@RunWith(RobolectricTestRunner.class)
public class MiniProfileTest {
	String me;
	final Lib lib = new Lib();

	@Before
	public void signIn() throws Exception {
		ServerStandIn.start();
		SQLdataHelper.getInstance().deleteAllTable();
		me = ServerStandIn.register("mini-" + System.nanoTime(), "", "mina");
		ServerStandIn.signIn(me);
		// The first test reaches this service through Chat_DB.mContext after this setup.
		Robolectric.setupService(Chat_DB.class);
	}

	@Test
	public void friendCardBookmarksTheFriendAndOpensItsFullProfile() throws Exception {
		String cid = ServerStandIn.makeClone(me);
		Chat_DB.mContext.sendFriendContacts();
		// Waits until the sync has put the clone into the local member data.
		waitFor(() -> lib.getMemberData(cid) != null);
		ActivityController<TabMain_fragment> main = Robolectric.buildActivity(TabMain_fragment.class).setup();
		TabMain_fragment tab = main.get();
		ListView friends = (ListView) tab.findViewById(R.id.list1);
		int row = 0;
		while (!cid.equals(Friendlist_fragment.friendlist_adapter.getItem(row).getFid())) row++;
		friends.performItemClick(friends.getAdapter().getView(row, null, friends), row, row);
		// The tab is paused while the card is in front, so the later resume brings it back.
		main.pause();
		MiniProfile card = Robolectric.buildActivity(MiniProfile.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals("bora", ((TextView) card.findViewById(R.id.name)).getText().toString());

		card.findViewById(R.id.btn_book).performClick();
		assertEquals(card.getString(R.string.bookmark_add), ShadowToast.getTextOfLatestToast());
		// The bookmark is written to the clone's local member data as "on".
		assertEquals("on", lib.getMemberData(cid).getBookmark());

		card.findViewById(R.id.btn_manage).performClick();
		Intent full = shadowOf(card).getNextStartedActivity();
		assertEquals(ProfileView.class.getName(), full.getComponent().getClassName());
		assertEquals(cid, ((FriendInfo) full.getParcelableExtra("personinfo")).fid);
		assertTrue(card.isFinishing());
		// Back on the friends tab, the friend is listed under the favorites.
		main.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// tabmain_favorites takes a count: 1 for the one bookmarked friend.
		String favorites = tab.getString(R.string.tabmain_favorites, 1);
		int header = 0;
		// The search stops at the last index at most, so header + 1 names a real row only when the
		// header is found before the end. The clone must be that next row.
		while (header < Friendlist_fragment.friendlist_adapter.getCount() - 1
				&& !favorites.equals(Friendlist_fragment.friendlist_adapter.getItem(header).getNickname())) header++;
		assertEquals(cid, Friendlist_fragment.friendlist_adapter.getItem(header + 1).getFid());
	}

	@Test
	public void managersCardFromACloneProfileOffersAChatWithoutFriendship() throws Exception {
		// The clone's owner is a second user, so the clone is no friend of me.
		String owner = ServerStandIn.register("mini-owner-" + System.nanoTime(), "", "owner");
		String cid = ServerStandIn.makeClone(owner);
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		FriendInfo fi = new FriendInfo();
		fi.fid = cid;
		fi.nickname = "bora";
		ProfileView profile = Robolectric.buildActivity(ProfileView.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileView.class).putExtra("personinfo", fi)).setup().get();
		// Waits until ProfileView shows "owner", the nickname registered above, before its creator
		// photo is tapped.
		waitFor(() -> ((TextView) profile.findViewById(R.id.master)).getText().toString().equals("owner"));
		profile.findViewById(R.id.creatorPhoto).performClick();
		MiniProfile card = Robolectric.buildActivity(MiniProfile.class, shadowOf(profile).getNextStartedActivity()).setup().get();

		assertEquals("owner", ((TextView) card.findViewById(R.id.name)).getText().toString());
		// For a non-friend card, bookmark and manage are both hidden.
		assertFalse(card.findViewById(R.id.btn_book).isShown());
		assertFalse(card.findViewById(R.id.btn_manage).isShown());
		Button chat = (Button) card.findViewById(R.id.btn_chat);
		assertEquals(card.getString(R.string.freechat_no_friend), chat.getText().toString());
		chat.performClick();
		FriendInfo room = (FriendInfo) shadowOf(tab).getNextStartedActivity().getParcelableExtra("personinfo");
		assertEquals(owner, room.fid);
		// The no-friend case also shows in the room id handed to the chat.
		assertEquals("일대일_친구아님", room.chatRoomId);
	}
}
