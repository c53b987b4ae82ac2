/*
 * Registers and signs in a user who owns one clone, then drives choosefriend2 from two entry
 * points. From the more tab it must hand back the picked clone and relation as an activity result.
 * From the clone's profile it must refuse an empty multi message and, once text is given, start
 * TeachSmart itself with the message. Robolectric does not launch started activities, so each test
 * builds the next screen from the intent the previous one recorded.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.AppRun.pickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Choosing which clone to teach, and in what context; for a multi message, what the clone says to all its friends. */
@RunWith(RobolectricTestRunner.class)
public class choosefriend2Test {
	String cid;

	@Before
	public void ownClone() throws Exception {
		// Order matters: the server starts first, then the local tables are cleared, then the user
		// is registered, signed in and given a clone.
		ServerStandIn.start();
		SQLdataHelper.getInstance().deleteAllTable();
		String me = ServerStandIn.register("choose-" + System.nanoTime(), "", "teacher");
		ServerStandIn.signIn(me);
		cid = ServerStandIn.makeClone(me);
		// Sending the contacts syncs the friends list from the server; the wait below lasts until
		// the phone counts the new clone as managed, which the spinners in both tests rely on.
		Robolectric.setupService(Chat_DB.class).sendFriendContacts();
		waitFor(() -> new Lib().isManager(cid));
	}

	@Test
	public void teachCornerGetsBackThePickedCloneAndRelation() {
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		// tabmain_tab3 shows the "more" page, whose Button02 starts choosefriend2 for a result.
		tab.findViewById(R.id.tabmain_tab3).performClick();
		tab.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.Button02).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(tab).getNextStartedActivityForResult();
		choosefriend2 choose = Robolectric.buildActivity(choosefriend2.class, asked.intent).setup().get();
		((Spinner) choose.findViewById(R.id.clone)).setSelection(1); // the first teachable clone: the user's own
		((Spinner) choose.findViewById(R.id.rel)).setSelection(1); // a girlfriend
		// Lets the spinners' selection callbacks run before the confirm item is picked.
		shadowOf(Looper.getMainLooper()).idle();
		// Menu item 1 confirms the choice, finishing the screen with RESULT_OK and the extras
		// checked below.
		shadowOf(choose).clickMenuItem(1);

		assertTrue(choose.isFinishing());
		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals(cid, result.getStringExtra("fid"));
		assertEquals("여친", result.getStringExtra("rel"));
		// "공통" is expected for person although the test picks no person.
		assertEquals("공통", result.getStringExtra("person"));
	}

	@Test
	public void multiMessageNeedsTextAndStartsTheSendingItself() {
		FriendInfo fi = new FriendInfo();
		fi.fid = cid;
		fi.nickname = "bora";
		// The profile is opened for the user's own clone, with the nickname the spinner should
		// later show.
		ProfileView profile = Robolectric.buildActivity(ProfileView.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileView.class).putExtra("personinfo", fi)).setup().get();
		// Waits until the profile has loaded, so the menu acts on a ready screen.
		waitFor(() -> ((TextView) profile.findViewById(R.id.Nickname)).getText().toString().equals("bora"));
		// Option 1004 of the profile's menu starts choosefriend2 for a result, as the next line
		// takes for granted.
		pickMenu(profile, 1004);
		choosefriend2 choose = Robolectric.buildActivity(choosefriend2.class, shadowOf(profile).getNextStartedActivityForResult().intent)
				.setup().get();
		// Only the user's own clones are offered, the managed one first.
		assertEquals("bora", ((Spinner) choose.findViewById(R.id.clone)).getSelectedItem().toString());

		// With the message box still empty, confirming shows the input error toast and leaves the
		// screen open.
		shadowOf(choose).clickMenuItem(1);
		assertEquals(choose.getString(R.string.input_msg_err), ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());

		((EditText) choose.findViewById(R.id.editText0)).setText("see you all tonight");
		// With text entered, confirming finishes the screen and starts TeachSmart directly instead
		// of returning a result.
		shadowOf(choose).clickMenuItem(1);
		assertTrue(choose.isFinishing());
		Intent send = shadowOf(choose).getNextStartedActivity();
		assertEquals(TeachSmart.class.getName(), send.getComponent().getClassName());
		assertEquals(cid, send.getStringExtra("fid"));
		// The multi message is sent in teach mode 500, and the personinfo extra carries "대리톡" as
		// its name and the typed text as A.
		assertEquals(500, send.getIntExtra("teachmode", 0));
		FriendInfo msg = send.getParcelableExtra("personinfo");
		assertEquals("대리톡", msg.name);
		assertEquals("see you all tonight", msg.A);
	}
}
