/*
 * Drives the main tab's third page in Robolectric. One clone friend is seeded and loaded, each row
 * button is clicked, and the test checks which activity starts and, for some rows, fields of the
 * FriendInfo passed as "personinfo". The Teach row is a two-step flow: it starts choosefriend2 for
 * a result, and the faked result then leads to TeachSmart. AppCon.mlocale is a static shared with
 * the app, so it is changed and restored inside try/finally.
 */
package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.zalvabex.StartLockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The more tab: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	@Test
	public void eachEntryOpensItsScreen() {
		// Saved so the finally block can put the static locale back whatever the assertions do.
		String locale = AppCon.mlocale;
		try {
			AppCon.mlocale = "ko"; // the news and word-chain rows are the Korean build's
			// Tables are emptied first so the friend list holds only the clone seeded on the next
			// line.
			SQLdataHelper.getInstance().deleteAllTable();
			ServerStandIn.friend("c-more", "clone", "0", "");
			new Lib().getFriendFriendDB();
			TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
			tab.findViewById(R.id.tabmain_tab3).performClick();

			// The profile row is told apart by where "3"; rows whose intent carries no personinfo
			// still pass through opens.
			assertEquals("3", opens(tab, R.id.Button01, myprofile.class).where);
			opens(tab, R.id.Button03, TeachSmart.class);
			opens(tab, R.id.Button04, Setting.class);
			opens(tab, R.id.Button05, Point.class);
			opens(tab, R.id.Button06, itemstore.class);
			assertEquals("time", opens(tab, R.id.Button07, quot.class).where);
			opens(tab, R.id.Button08, StartLockScreen.class);
			opens(tab, R.id.Button09, AlarmlistV.class);
			// Button03 and Button10 both open TeachSmart; only the name "translate0705" marks this
			// one as the translate row.
			assertEquals("translate0705", opens(tab, R.id.Button10, TeachSmart.class).name);
			assertEquals("news", opens(tab, R.id.Button11, news.class).name);
			// Field A is compared with the Korean label exactly as the code holds it.
			assertEquals("채팅끝말잇기", opens(tab, R.id.Button12, Friendlist_choose.class).A);

			// Teach: the clone picked in choosefriend2 goes on to TeachSmart.
			tab.findViewById(R.id.Button02).performClick();
			// Teach uses a for-result start, which sits in a separate queue from
			// getNextStartedActivity.
			ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
			assertEquals(choosefriend2.class.getName(), pick.intent.getComponent().getClassName());
			// receiveResult runs the tab's onActivityResult with RESULT_OK and the fid and rel
			// that choosefriend2 would return.
			shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("fid", "c-more").putExtra("rel", "친구"));
			Intent teach = shadowOf(tab).getNextStartedActivity();
			assertEquals(TeachSmart.class.getName(), teach.getComponent().getClassName());
			assertEquals("c-more", teach.getStringExtra("fid"));
			// The name "me" is not in the result intent, so the tab fills it in before starting
			// TeachSmart.
			assertEquals("me", ((FriendInfo) teach.getParcelableExtra("personinfo")).name);
		} finally {
			AppCon.mlocale = locale;
		}
	}

	/**
	 * Each call pops one started intent, so the calls must follow the click order. A missing extra
	 * becomes a blank FriendInfo, so callers can read its fields without a null check.
	 */
	private static FriendInfo opens(Activity tab, int button, Class<?> screen) {
		tab.findViewById(button).performClick();
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		FriendInfo info = started.getParcelableExtra("personinfo");
		return info == null ? new FriendInfo() : info;
	}
}
