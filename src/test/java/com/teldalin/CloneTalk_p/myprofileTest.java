package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myprofileTest {
	@Test
	public void firstRunProfileIsSavedThenTheMainScreenOpens() throws Exception {
		ServerStandIn.start();
		AppCon.myEmailid_enc = new Lib().enc3("p" + System.nanoTime() + "@mail.example");
		AppCon.mlocale = "ko";
		FriendInfo info = new FriendInfo();
		info.where = "1";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), myprofile.class).putExtra("personinfo", info);
		final myprofile a = Robolectric.buildActivity(myprofile.class, start).setup().get();
		((EditText) a.findViewById(R.id.myprofile_lname)).setText("김");
		((EditText) a.findViewById(R.id.myprofile_fname)).setText("민지");
		((RadioButton) a.findViewById(R.id.myprofile_female)).setChecked(true);

		a.findViewById(R.id.myprofile_save).performClick();
		Chat_DBTest.waitFor(() -> a.isFinishing());

		SharedPreferences profile = a.getSharedPreferences("profile", 0);
		assertEquals("민지", profile.getString("pfname", ""));
		assertEquals("여자", profile.getString("psex", ""));
		assertEquals("김민지", a.getSharedPreferences("setting", 0).getString("myname", ""));
		assertEquals(TabMain_fragment.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
