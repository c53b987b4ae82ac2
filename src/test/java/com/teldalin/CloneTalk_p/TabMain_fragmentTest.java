/*
 * Seeds the shared phone database with one friend and one chat room, opens the main tab activity
 * and checks what its friends and chats adapters list. It then stores a second room and calls
 * getChatDBData from a separate thread, checking that the list picks it up once the main looper
 * has run. It ends by clicking every tab, checking that only that tab's page is visible, and by
 * picking the menu item that opens Chatlist_del.
 */
package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
		// The helper is a single shared instance, so rows left by other tests are cleared first;
		// every count below assumes an empty start.
		db.deleteAllTable();
		ServerStandIn.friend("c1", "clone", "0", "");
		db.insertChatList("room1", "클로니", 2, "");
		db.insertChat("room1", "c1", "안녕", "1000", "1000", 1, 0, 0, "clone", "", "", "", "", "", true, "", "");

		final TabMain_fragment a = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		// Runs the work the activity posted to the main thread, so the adapters are filled before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The friends tab: a section header, then the stored friend.
		assertEquals("Friends (1)", Friendlist_fragment.friendlist_adapter.getItem(0).getNickname());
		// Index 1, because index 0 holds the section header checked on the line above.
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
		// The join waits for the background refresh to finish, and the idle after it runs whatever
		// that refresh posted to the main looper; only then is the count read.
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, TabMain_fragment.chatlist_adapter.getCount());
		// The room whose message time is 2000 is expected ahead of the one at 1000.
		assertEquals("그룹", TabMain_fragment.chatlist_adapter.getItem(0).getRoomname());

		// Each of the four tabs shows its own page alone; the chats tab ends selected.
		int[] tabs = {R.id.tabmain_tab0, R.id.tabmain_tab2, R.id.tabmain_tab3, R.id.tabmain_tab1};
		String[] pages = {"friends", "discover", "more", "chats"};
		// tabs[i] and pages[i] pair by index, and tab1 comes last so the chats page is the one
		// left showing; each assertion is labelled with its page's tag.
		for (int i = 0; i < 4; i++) {
			a.findViewById(tabs[i]).performClick();
			for (int j = 0; j < 4; j++) assertEquals(pages[j], i == j, a.getSupportFragmentManager().findFragmentByTag(pages[j]).isVisible());
		}
		shadowOf(a).clickMenuItem(1);
		assertEquals(Chatlist_del.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
