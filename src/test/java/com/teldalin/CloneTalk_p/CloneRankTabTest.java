package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.teldalin.lib.FriendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloneRankTabTest {

	/** Opened from Friend_add_fragment's recommended section (its title as type); a tapped tab opens its list. */
	@Test
	public void tabsFollowThePagerAndNameTheList() throws Exception {
		ServerStandIn.start();
		FriendInfo pi = new FriendInfo();
		pi.name = "";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CloneRankTab.class).putExtra("personinfo", pi);
		pi.type = RuntimeEnvironment.getApplication().getString(R.string.reco_clone);
		CloneRankTab rank = Robolectric.buildActivity(CloneRankTab.class, i).setup().get();
		ViewPager pager = (ViewPager) rank.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) rank.findViewById(R.id.indicator);
		assertEquals(4, tabs.getChildCount());
		assertEquals(rank.getString(R.string.rank_new), ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertEquals(2, CloneRankTab.tabNo);

		tabs.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertEquals(rank.getString(R.string.hot_clone_new), rank.getSupportActionBar().getTitle().toString());
	}
}
