/*
 * Opens the theme screen from settings with no theme package installed, accepts the notice dialog
 * and checks the single row it then lists. Clicking that row must store the app's own package as
 * the theme, finish both the main tab screen and the theme screen, and start intro.
 */
package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.PasscodeTest.next;
import static com.teldalin.CloneTalk_p.SettingTest.click;
import static com.teldalin.CloneTalk_p.SettingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The theme screen with no theme package installed: only the app's own theme is listed, as the one
 * applied, and applying it restarts the app from intro.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	@Test
	public void withNoThemeInstalledOnlyTheBasicThemeIsListedAndApplyingRestartsTheApp() {
		// AppCon.mlocale is static and shared by every test, so it is saved here and put back in
		// the finally block even when an assertion fails.
		String locale = AppCon.mlocale;
		try {
			AppCon.mlocale = "ko"; // the Korean build asks to agree to a notice once
			// The main tab screen is built first only so that the test can later check it is
			// finished along with the theme screen.
			TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
			Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
			// Row "11" of settings opens the theme screen, and settings closes itself as it does.
			click(settings, "11");
			assertTrue(settings.isFinishing());
			theme screen = next(settings, theme.class);
			ListView list = (ListView) screen.findViewById(R.id.list4);
			// While the notice dialog is up, the list has no rows; tapping the dialog's positive
			// button fills it with one.
			assertEquals(0, list.getAdapter().getCount());
			tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

			assertEquals(1, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(screen.getString(R.string.basic_thm), ((TextView) row.findViewById(R.id.toptext)).getText().toString());
			assertEquals(screen.getString(R.string.applied_a), ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());

			// A click on the only row, at position 0, applies the basic theme.
			list.performItemClick(row, 0, 0);
			assertEquals(AppCon.pkg_name, RuntimeEnvironment.getApplication().getSharedPreferences("theme", 0).getString("thm_pkg_name", ""));
			assertTrue(tab.isFinishing());
			assertTrue(screen.isFinishing());
			assertEquals(intro.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			AppCon.mlocale = locale;
		}
	}
}
