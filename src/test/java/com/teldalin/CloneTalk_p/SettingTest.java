package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings list: withdrawing, and the chat settings it stores where their readers look. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The preferences file that the tests expect the screen to write and that its readers use.
	 */
	final SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);

	@Test
	public void withdrawDeletesTheAccountAndThePhonesDataAndClosesTheApp() throws Exception {
		ServerStandIn.start();
		AppCon.myEmailid_enc = ServerStandIn.register("withdraw-" + System.nanoTime(), "", "tester");
		// The phone's tables are emptied and one clone friend is added, so it can be shown that
		// withdrawing removes it.
		SQLdataHelper.getInstance().deleteAllTable();
		ServerStandIn.friend("c-gone", "clone", "0", "");
		// The main tab is built first so the test can check that withdrawing finishes it as well.
		TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();

		// No reason chosen: refused without a request.
		click(screen, "1.91");
		tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(screen.getString(R.string.withdraw_00), ShadowToast.getTextOfLatestToast());
		// The account still exists: chkUser still returns its uid.
		assertEquals(AppCon.myEmailid_enc, ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("uid"));

		click(screen, "1.91");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the spinner's third entry as the reason; find returns the first Spinner in the
		// dialog's view tree.
		find(ask.getWindow().getDecorView(), Spinner.class).setSelection(2);
		tap(ask, DialogInterface.BUTTON_POSITIVE);
		// The finished withdrawal shows a new dialog in place of ask.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.withdraw_done), shadowOf(done).getMessage().toString());
		assertNull(new Lib().getMemberData("c-gone"));
		// Once deleted, chkUser answers "noid" for the uid.
		assertEquals("noid", ServerStandIn.chkUser(AppCon.myEmailid_enc, "", "").get("uid"));

		tap(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertTrue(tab.isFinishing());
	}

	@Test
	public void chatSettingsAreStoredForTheChatAndShownInTheList() {
		// Cleared so the rows start from their defaults.
		setting.edit().clear().commit();
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();

		click(screen, "3.0");
		// The text size dialog's third item is stored as AppCon.TEXT_SIZE_BIG and the row then
		// shows the big label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals((long) AppCon.TEXT_SIZE_BIG, setting.getLong("textsize", 0));
		assertEquals(screen.getString(R.string.big), shown(screen, "3.0"));

		// Reply delay: choosesecond opens on the current value and returns the chosen one.
		click(screen, "3");
		// Tapping l9 on choosesecond returns "30", which is stored as replytime and shown on row
		// "3".
		choosesecond second = result(screen, choosesecond.class, R.id.l9);
		assertEquals("30", setting.getString("replytime", ""));
		assertEquals("30", shown(screen, "3"));
		click(screen, "3");
		// Opening the row again passes the stored value in personinfo.name.
		assertEquals("30", ((FriendInfo) shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra("personinfo")).name);

		// Orientation: the screens opened afterwards are laid out in the chosen one.
		click(screen, "8");
		// l3 on choosemode stores the landscape choice, and a Setting screen built afterwards
		// requests landscape.
		result(screen, choosemode.class, R.id.l3);
		assertEquals("가로", setting.getString("orientation", ""));
		Setting reopened = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reopened.getRequestedOrientation());
		assertEquals("가로", shown(reopened, "8"));
	}

	@Test
	public void notificationSoundGetsItsOwnChannel() {
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
		click(screen, "3.615");
		AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
		// The sixth item of the sound list is the ding sound; positive saves it.
		shadowOf(sounds).clickOnItem(5);
		tap(sounds, DialogInterface.BUTTON_POSITIVE);

		String ding = "android.resource://" + screen.getPackageName() + "/" + R.raw.ding;
		String title = screen.getString(R.string.notification_sound_05);
		assertEquals(ding, setting.getString("notisound", ""));
		assertEquals(title, shown(screen, "3.615"));
		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The stored sound is the raw resource URI, and a channel named after the sound's title
		// plays it.
		assertEquals(Uri.parse(ding), nm.getNotificationChannel(title).getSound());
	}

	@Test
	public void helpTermsAndPrivacyOpen() {
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
		click(screen, "1");
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(news.class.getName(), help.getComponent().getClassName());
		// Row "1" opens news with name "help"; rows "1.1" and "1.2" open TermView with the terms
		// and the privacy text.
		assertEquals("help", ((FriendInfo) help.getParcelableExtra("personinfo")).name);

		click(screen, "1.1");
		TermView terms = Robolectric.buildActivity(TermView.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(screen.getString(R.string.termview_terms_text), ((TextView) terms.findViewById(R.id.termview_text)).getText().toString());
		click(screen, "1.2");
		TermView privacy = Robolectric.buildActivity(TermView.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals(screen.getString(R.string.termview_privacy_text), ((TextView) privacy.findViewById(R.id.termview_text)).getText().toString());
	}

	/** Taps a dialog button; its listener runs from the main looper. */
	static void tap(AlertDialog d, int which) {
		// Idling before lets the dialog finish showing; idling after runs the work the listener
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the settings row numbered no. */
	static void click(Setting screen, String no) {
		ListView list = (ListView) screen.findViewById(R.id.list4);
		for (int i = 0; i < screen.p_adapter.getCount(); i++) {
			if (screen.p_adapter.getItem(i).getNo().equals(no)) {
				// Passes a null view, so only the position and id reach the list's item listener.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A missing row fails the test instead of silently doing nothing.
		fail("no row " + no);
	}

	/** The value a row shows on its right. */
	static String shown(Setting screen, String no) {
		for (int i = 0; i < screen.p_adapter.getCount(); i++) {
			if (screen.p_adapter.getItem(i).getNo().equals(no)) return screen.p_adapter.getItem(i).getPref();
		}
		// null when no row has that number.
		return null;
	}

	/** Opens the screen started for a result, taps row, and hands its result back. */
	static <T extends Activity> T result(Activity from, Class<T> c, int row) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(c.getName(), asked.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(c, asked.intent).setup().get();
		child.findViewById(row).performClick();
		assertTrue(child.isFinishing());
		// The child's result code and intent are delivered to from, as onActivityResult would get
		// them.
		shadowOf(from).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return child;
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V find(View v, Class<V> c) {
		if (c.isInstance(v)) return (V) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null) return found;
			}
		}
		return null;
	}
}
