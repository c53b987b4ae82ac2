/*
 * Drives StartLockScreen's checkboxes and reads back the "setting" preferences it writes, with
 * AppCon.list_friend holding one user and one clone. Switching on stores the clone's id, nickname,
 * status text and photo, and starts ScreenService. Unticking the talk box writes OFF, and
 * switching off writes OFF and stops the service.
 */
package com.zalvabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.R;
import com.teldalin.lib.Friendlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLockScreenTest {

	@Test
	public void switchingOnStoresTheCloneAndStartsScreenServiceAndOffStopsIt() {
		// The list is cleared so the screen can only pick c1, the only clone, and not the user row
		// placed before it.
		AppCon.list_friend.clear();
		AppCon.list_friend.add(new Friendlist("u1", "user", "Kim", "20", "kim", "", "m", "", "", 0, "", 1, 0, "", "", "", 0, ""));
		AppCon.list_friend.add(new Friendlist("c1", "clone", "Mina", "20", "mina", "hello there", "f", "", "", 0, "p_c1", 1, 0, "", "", "", 0, ""));
		StartLockScreen a = Robolectric.buildActivity(StartLockScreen.class).setup().get();
		SharedPreferences p = a.getSharedPreferences("setting", 0);

		((CheckBox) a.findViewById(R.id.sl_on)).performClick();
		// One click on the on-box writes ON together with c1's fid, nickname, status message and
		// photo.
		assertEquals("ON", p.getString("slock", ""));
		assertEquals("c1", p.getString("slock_clone", ""));
		assertEquals("mina", p.getString("slock_nick", ""));
		assertEquals("hello there", p.getString("slock_text", ""));
		assertEquals("p_c1", p.getString("slock_photol", ""));
		// The service's class name is built from AppCon.pkg_name.
		assertEquals(AppCon.pkg_name + ".ScreenService", shadowOf(a).getNextStartedService().getComponent().getClassName());

		((CheckBox) a.findViewById(R.id.sl_talk)).performClick();
		// One click on the talk box stores OFF, so it starts out ticked.
		assertEquals("OFF", p.getString("slock_talk", ""));
		((CheckBox) a.findViewById(R.id.sl_on)).performClick();
		assertEquals("OFF", p.getString("slock", ""));
		// Switching off stops the same ScreenService that was started above.
		assertEquals(AppCon.pkg_name + ".ScreenService", shadowOf(a).getNextStoppedService().getComponent().getClassName());
	}
}
