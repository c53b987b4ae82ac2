package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static com.teldalin.CloneTalk_p.PasscodeTest.next;
import static com.teldalin.CloneTalk_p.SettingTest.click;
import static com.teldalin.CloneTalk_p.SettingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import server.Server;

/** Friend recovery: a friend from the old app's CSV is summoned into makefriend, which takes a seed. */
@RunWith(RobolectricTestRunner.class)
public class FriendRecoverTest {
	@Test
	public void oldFriendIsSummonedWithASeedAndNotOfferedAgain() throws Exception {
		// Both values are read before the try, so the finally block restores them even when setup
		// or an assert fails.
		int origin = AppCon.isOrigin, summon = AppCon.summon;
		try {
			AppCon.isOrigin = 1; // the old app's six-column friend list
			AppCon.summon = 1; // recovery offered, as chkUser's "summon" sets it
			ServerStandIn.start();
			String me = ServerStandIn.register("summon-" + System.nanoTime(), "", "tester");
			AppCon.myEmailid_enc = me;
			// Starting with no local seed sends the first tap down the item store path.
			AppCon.seed = 0;
			Robolectric.setupService(Chat_DB.class); // makefriend hands the new clone to its friend sync
			File csv = new File(new Lib().mSdPath0() + "Gatalk/friend/friend.csv");
			csv.getParentFile().mkdirs();
			// The line is pipe-separated into six fields in MS949. The test later expects the
			// first field as the name and the fourth as the message.
			Files.write(csv.toPath(), "민수|x|minsu|hello there|x|친구\n".getBytes("MS949"));

			Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
			click(settings, "8.5");
			ActivityController<friendrecover> open = Robolectric.buildActivity(friendrecover.class, shadowOf(settings).getNextStartedActivity()).setup();
			friendrecover recover = open.get();
			ListView list = (ListView) recover.findViewById(R.id.list2);
			// The single CSV line gives exactly one row.
			assertEquals(1, list.getAdapter().getCount());

			// No seed: the item store is offered instead.
			list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
			tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			next(recover, itemstore.class);

			Server.grant(me, "seed", 1);
			// The local seed is refreshed from the server's reply, so the app now sees the 1
			// granted seed.
			AppCon.seed = Long.parseLong(ServerStandIn.chkUser(me, "", "").get("seed"));
			list.getAdapter().getView(0, null, list).findViewById(R.id.btn_del).performClick();
			makefriend make = next(recover, makefriend.class);
			assertEquals("민수", ((TextView) make.findViewById(R.id.Name)).getText().toString());
			assertEquals("hello there", ((TextView) make.findViewById(R.id.Message)).getText().toString());

			((TextView) make.findViewById(R.id.YearOfBirth)).setText("1990");
			make.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
			tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			// Polls until makefriend is finishing, so the server count is read only after the save
			// has closed the screen.
			waitFor(make::isFinishing);
			// The one granted seed is spent: 1 becomes 0.
			assertEquals("0", ServerStandIn.chkUser(me, "", "").get("seed"));
			// The list is read again after a pause and resume, and the summoned friend is no
			// longer offered.
			open.pause().resume();
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			AppCon.isOrigin = origin;
			AppCon.summon = summon;
		}
	}
}
