package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.teldalin.lib.FriendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatEmoticonTest {

	/** Tapping the third emoticon tab shows that tab's set; tapping one arms it for sending. */
	@Test
	public void tabSelectsItsSetAndAPickedEmoticonIsArmed() throws Exception {
		ServerStandIn.start();
		AppCon.myEmailid_enc = "emoticon-test";
		FriendInfo pi = new FriendInfo();
		pi.name = "Mina";
		pi.age = "";
		pi.A = "채팅";
		pi.fid = "u1";
		// As MiniProfile opens a chat with someone not in the friend list.
		pi.chatRoomId = "일대일_친구아님";
		// The chat room binds the chat service, as the system would hand its binder over.
		Intent db = new Intent(RuntimeEnvironment.getApplication(), Chat_DB.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(db.getComponent(),
				Robolectric.buildService(Chat_DB.class, db).create().get().onBind(db));
		Chat_WALL chat = Robolectric.buildActivity(Chat_WALL.class, new Intent(RuntimeEnvironment.getApplication(), Chat_WALL.class)
				.putExtra("personinfo", pi).putExtra("nickname", "mina").putExtra("photoL", "").putExtra("masmsg", "")).setup().get();

		ViewGroup tabs = (ViewGroup) chat.findViewById(R.id.indicatortab);
		assertEquals(3, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ViewPager) chat.findViewById(R.id.pager_emoti)).getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertEquals("140001", Chat_WALL.e_orders.get(0).getName());

		GridView grid = null;
		ViewPager pager = (ViewPager) chat.findViewById(R.id.pager_emoti);
		for (int i = 0; i < pager.getChildCount(); i++) {
			grid = (GridView) pager.getChildAt(i).findViewById(R.id.emoticon_grid);
		}
		grid.performItemClick(null, 3, 3);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_emoti_show).getVisibility());
		assertTrue(chat.findViewById(R.id.Button).isEnabled());
	}
}
