package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermViewFTest {
	@Test
	public void agreeingRegistersTheAccountAndOpensTheFirstRunProfile() throws Exception {
		ServerStandIn.start();
		String uid = new Lib().enc3("new" + System.nanoTime() + "@mail.example");
		intro.myEmailid_enc = uid;
		FriendInfo info = new FriendInfo();
		info.type = "join";
		info.where = "email";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TermViewF.class).putExtra("personinfo", info);
		final TermViewF a = Robolectric.buildActivity(TermViewF.class, start).setup().get();

		a.findViewById(R.id.termviewf_agree).performClick();
		Chat_DBTest.waitFor(() -> a.isFinishing());

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(myprofile.class.getName(), next.getComponent().getClassName());
		assertEquals("1", ((FriendInfo) next.getParcelableExtra("personinfo")).where);
		assertEquals(uid, AppCon.myEmailid_enc);
		assertTrue(Lib.dec2(a.getSharedPreferences("mail_id", 0).getString("mail_id", "")).startsWith("new"));
	}
}
