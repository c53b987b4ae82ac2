package com.teldalin.CloneTalk_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.teldalin.lib.Lib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/** The app's start through intro, against the server stand-in: first run, returning user, intro's answers. */
@RunWith(RobolectricTestRunner.class)
public class introTest {
	private final Lib lib = new Lib();
	/**
	 * Appended to each registered name and e-mail, so users registered by different tests on the
	 * same server do not share an id.
	 */
	private final String n = "" + System.nanoTime();

	@Before
	public void server() throws Exception {
		ServerStandIn.start();
	}

	@After
	public void reset() {
		// Each of these keys is set by some test; it is reset here so that a refusal or notice
		// from one test does not meet the next launch.
		for (String k : new String[]{"min_version", "server_chk", "blocked", "notice_no", "notice_title", "notice"}) Server.config(k, "");
		AppCon.phoneNumber_enc = "";
		AppCon.normalPhone = false;
	}

	@Test
	public void firstRunRegistersAGuestWithItsProfileAndPushTokenAndOpensTheMainScreen() throws Exception {
		AppRun run = new AppRun();
		// firstRun follows a new user from intro to the main screen and returns that screen.
		TabMain_fragment main = AppRun.firstRun(run);

		String uid = AppCon.myEmailid_enc;
		// The uid is held in enc3 form and the stored mail_id in enc2 form, so both are decoded
		// before comparing; equal plain ids mean the registered account is the one the phone
		// keeps.
		assertEquals(lib.dec3(uid), Lib.dec2(main.getSharedPreferences("mail_id", 0).getString("mail_id", "")));
		// Asking the server with the phone's push token confirms the account is active ("normal")
		// and that the token is held ("1").
		ServerStandIn.Reply r = ServerStandIn.chkUser(uid, "", FirebaseMessagingHost.getToken(main));
		assertEquals("normal", r.get("execute"));
		assertEquals("1", r.get("gcmchk"));
		// The profile is kept on the phone, and the contact sync went on to listFriend, whose own row carries it.
		assertEquals("MinaKim", main.getSharedPreferences("setting", 0).getString("myname", ""));
		assertEquals("여자", main.getSharedPreferences("profile", 0).getString("psex", ""));
		assertEquals("MinaKim", AppCon.myInfo.getNickname());
		assertFalse(AppCon.intro_show);
	}

	@Test
	public void contactSavedWithoutANameIsPassedOverOnTheWayToTheMainScreen() {
		// With normalPhone set, the contact sync reads the phone's contacts, which here come from
		// the Contacts provider registered under "com.android.contacts".
		AppCon.normalPhone = true;
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		AppRun.firstRun(new AppRun());
		// Of the provider's two rows only Jun's is kept, so the row without a display name is
		// skipped.
		assertEquals(1, AppCon.list_contacts.size());
		assertEquals("Jun", AppCon.list_contacts.get(0).getName());
	}

	/** The phone's contacts: one saved without a name, one with. */
	public static class Contacts extends PhotoScreensTest.QueryOnly {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns display_name and data1; the first row has a null display name to exercise
			// that case.
			MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1"});
			c.addRow(new Object[]{null, "010-1234-5678"});
			c.addRow(new Object[]{"Jun", "010-2345-6789"});
			return c;
		}
	}

	@Test
	public void signingUpWithTheDevicesAccountShowsItsEmailInSettings() {
		String email = "mina" + n + "@example.com";
		AppRun run = new AppRun();
		run.launch();
		auth a = run.to(auth.class);
		// Accounts allowed; the system's account chooser answers with the account picked.
		shadowOf(run.app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		a.findViewById(R.id.l1).performClick();
		// Hands the account chooser's intent back as answered, with the e-mail as the account name
		// and "com.google" as its type.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
		// act answers each signup screen so intro's flow moves on to the next one.
		run.act(run.to(TermViewF.class));
		run.act(run.to(myprofile.class));
		run.to(TabMain_fragment.class);

		// Settings' account row shows the e-mail, not "Temporary account".
		Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
		String account = null;
		// Looks for the settings row numbered "1.9"; if none is found, account stays null and the
		// assertion fails.
		for (int i = 0; i < settings.p_adapter.getCount(); i++) {
			if (settings.p_adapter.getItem(i).getNo().equals("1.9")) account = settings.p_adapter.getItem(i).getContents();
		}
		assertEquals(email, account);
	}

	@Test
	public void returningUserSeesTheNewNoticeThenTheMainScreenWithoutSigningUp() throws Exception {
		// Storing an id that is already registered makes this launch a returning user's.
		storeId(ServerStandIn.register(lib.enc3("r" + n), "", "r"));
		// notice_no 5 is newer than any notice the phone has read; the expected dialog text shows
		// the notice without its "notice_baek_" prefix.
		Server.config("notice_no", "5");
		Server.config("notice_title", "News");
		Server.config("notice", "notice_baek_Clones can sing now");
		AppRun run = new AppRun();
		final List<String> screens = new ArrayList<>();
		run.screens = new AppRun.Screens() {
			public void shown(Object screen, View root) {
				screens.add(screen.getClass().getSimpleName());
			}
		};
		run.launch();
		Dialog notice = run.dialog();
		assertEquals("[News, Clones can sing now, OK]", texts(notice));
		run.ok(notice);
		run.to(TabMain_fragment.class);
		assertFalse(screens.contains("auth") || screens.contains("TermViewF") || screens.contains("myprofile"));
		// The notice's number, 5, is recorded on the phone as read.
		assertEquals(5, AppCon.getContext().getSharedPreferences("notice", 0).getLong("readnoticeno", 0));
	}

	@Test
	public void withoutANetworkIntroShowsTheErrorAndCloses() {
		AppRun run = new AppRun();
		// A null active network makes intro show its network error before anything else.
		shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		intro i = run.launch();
		Dialog d = run.dialog();
		assertEquals("[Network error, Could not connect to the server. Please check your network and try again., OK]", texts(d));
		run.ok(d);
		assertTrue(i.isFinishing());
	}

	/** An old version, maintenance and a blocked account: intro shows why and closes. */
	@Test
	public void refusedStartsShowTheirDialogAndClose() throws Exception {
		String uid = ServerStandIn.register(lib.enc3("x" + n), "", "x");
		storeId(uid);
		// Each row gives a config key, the value that triggers a refusal and the dialog texts
		// expected, with the buttons last.
		String[][] cases = {
				{"min_version", "9.0", "[A new version is available. Update now?, Later, OK]"},
				{"server_chk", "1", "[Maintenance, Back at six, OK]"},
				{"blocked", uid, "[Server error. Please try again later., OK]"}};
		// These two keys supply the title and text of the maintenance dialog.
		Server.config("notice_title", "Maintenance");
		Server.config("notice", "Back at six");
		for (String[] c : cases) {
			Server.config(c[0], c[1]);
			// A fresh AppRun for each case, so one launch's screens and outside intents are not
			// mixed with the next.
			AppRun run = new AppRun();
			intro i = run.launch();
			Dialog d = run.dialog();
			assertEquals(c[0], c[2], texts(d));
			run.ok(d);
			assertTrue(c[0], i.isFinishing());
			// Only the version case sends the user out of the app, to the store page recorded
			// first in run.outside.
			if (c[0].equals("min_version")) assertEquals("market://details?id=com.teldalin.CloneTalk_p", run.outside.get(0).getDataString());
			// Clearing the key after each case means the next case meets only its own refusal.
			Server.config(c[0], "");
		}
	}

	/** A phone number that differs from the account's, and a new id on a number with two accounts. */
	@Test
	public void accountQuestionsAnsweredGoOnToTheMainScreen() throws Exception {
		// The account is registered with one number while the phone reports another (+1555 against
		// +1556), which produces the mismatch dialog.
		String uid = ServerStandIn.register(lib.enc3("m" + n), lib.enc3("+1555" + n), "m");
		storeId(uid);
		AppCon.phoneNumber_enc = lib.enc3("+1556" + n);
		AppRun run = new AppRun();
		run.launch();
		Dialog d = run.dialog();
		assertEquals("[Account mismatch, Your account information does not match. Please sign in again., Cancel, OK]", texts(d));
		run.ok(d);
		run.to(TabMain_fragment.class);
		// After OK, the server accepts the account with the phone's new number.
		assertEquals("normal", ServerStandIn.chkUser(uid, AppCon.phoneNumber_enc, "").get("execute"));

		String phone = lib.enc3("+1557" + n);
		ServerStandIn.register(lib.enc3("d1" + n), phone, "d1");
		String second = ServerStandIn.register(lib.enc3("d2" + n), phone, "d2");
		// Clearing mail_id removes the stored id, so the phone number alone must lead to an
		// account and intro goes through auth.
		AppCon.getContext().getSharedPreferences("mail_id", 0).edit().clear().commit();
		AppCon.phoneNumber_enc = phone;
		run = new AppRun();
		run.launch();
		run.act(run.to(auth.class));
		d = run.dialog();
		assertTrue(texts(d).startsWith("[Warning, This account is already signed in on another device., d"));
		// The warning dialog's view is a spinner that offers the two accounts on the shared
		// number.
		Spinner accounts = (Spinner) shadowOf((AlertDialog) d).getView();
		assertEquals(2, accounts.getCount());
		// Picks d2's position, whichever order the spinner lists the accounts in.
		accounts.setSelection(accounts.getItemAtPosition(0).equals("d2" + n) ? 0 : 1, false);
		run.ok(d);
		run.to(TabMain_fragment.class);
		assertEquals(second, AppCon.myEmailid_enc);
		assertEquals("d2" + n, Lib.dec2(AppCon.getContext().getSharedPreferences("mail_id", 0).getString("mail_id", "")));
	}

	private static String texts(Dialog d) {
		// Joins the texts found in the dialog's window as a list string, such as "[Network error,
		// ..., OK]".
		return AppRun.texts(d.getWindow().getDecorView(), new ArrayList<String>()).toString();
	}

	/** The id a former run stored on the phone. */
	private void storeId(String uid) {
		AppCon.getContext().getSharedPreferences("mail_id", 0).edit().putString("mail_id", Lib.enc2(lib.dec3(uid))).commit();
	}
}
