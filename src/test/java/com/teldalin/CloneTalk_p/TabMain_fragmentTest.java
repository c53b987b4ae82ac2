package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.teldalin.lib.SQLdataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMain_fragmentTest {
	@Test
	public void showsFourTabsAndTheRoomsStoredOnThePhone() throws Exception {
		SQLdataHelper db = SQLdataHelper.getInstance();
		db.deleteAllTable();
		db.insertFriend("clone", "0", "c1", "클론", "클로니", "", "", "", "연상", "여자", "0", "", "1", "0", "", "0", "0", "0", "0",
				"", "", "0", "0", "");
		db.insertChatList("room1", "클로니", 2, "");
		db.insertChat("room1", "c1", "안녕", "1000", "1000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");

		final TabMain_fragment a = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		int[] tabs = {R.id.tabmain_tab0, R.id.tabmain_tab1, R.id.tabmain_tab2, R.id.tabmain_tab3};
		String[] labels = {"Friends", "Chats", "Discover", "More"};
		for (int i = 0; i < 4; i++) assertEquals(labels[i], ((TextView) a.findViewById(tabs[i])).getText().toString());
		// The friends tab: a section header, then the stored friend.
		assertEquals("Friends (1)", Friendlist_fragment.friendlist_adapter.getItem(0).getNickname());
		assertEquals("c1", Friendlist_fragment.friendlist_adapter.getItem(1).getFid());
		assertEquals(1, TabMain_fragment.chatlist_adapter.getCount());
		assertEquals("클로니", TabMain_fragment.chatlist_adapter.getItem(0).getRoomname());

		// A push service adds a room from its own thread.
		db.insertChatList("room2", "그룹", 3, "");
		db.insertChat("room2", "c1", "모여", "2000", "2000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");
		Thread t = new Thread(new Runnable() {
			public void run() {
				a.getChatDBData();
			}
		});
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, TabMain_fragment.chatlist_adapter.getCount());
		assertEquals("그룹", TabMain_fragment.chatlist_adapter.getItem(0).getRoomname());

		a.findViewById(R.id.tabmain_tab1).performClick();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("chats").isVisible());
		assertFalse(a.getSupportFragmentManager().findFragmentByTag("friends").isVisible());
		shadowOf(a).clickMenuItem(1);
		assertEquals(Chatlist_del.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
