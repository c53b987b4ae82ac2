package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Server;

/** Making a clone on its own screen, opened from the discover tab's "make clone" button. */
@RunWith(RobolectricTestRunner.class)
public class makefriendTest {
	String uid;
	TabMain_fragment tab;

	@Before
	public void openDiscoverTab() throws Exception {
		ServerStandIn.start();
		SQLdataHelper.getInstance().deleteAllTable();
		uid = ServerStandIn.register("makefriend-" + System.nanoTime(), "", "maker");
		ServerStandIn.signIn(uid);
		Robolectric.setupService(Chat_DB.class);
		tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
		tab.findViewById(R.id.tabmain_tab2).performClick();
	}

	@Test
	public void cloneMadeWithAGrantedSeedIsSyncedAsOwnFriend() throws Exception {
		// The seed is granted on the server, and the user signs in again afterwards so that the
		// session the form opens under already holds it.
		Server.grant(uid, "seed", 1);
		ServerStandIn.signIn(uid);
		makefriend form = open();
		type(form, R.id.l1, "Bori");
		type(form, R.id.l2, "bori");
		type(form, R.id.l25, "1999");
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(2); // a friend
		// A photo from the album, cropped; the phone's storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The photo button opens a chooser dialog; its item 0 starts the album pick, which is
		// answered below with a file Uri of the generated picture.
		form.findViewById(R.id.button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		// After the album result, the form asks for a crop. Robolectric does not run started
		// activities, so the test builds CropImage from that intent, saves, and hands its result
		// code and intent back to the form.
		Intent cut = shadowOf(form).getNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, cut).setup().get();
		crop.findViewById(R.id.crop_save).performClick();
		shadowOf(form).receiveResult(cut, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		save(form);
		// Confirms the dialog that spends the seed; until then nothing is sent to the server.
		AppRun.okLatest(); // spend the seed

		waitFor(form::isFinishing);
		// The app's sync brings the new clone into the friend list, managed by the user.
		waitFor(() -> own("bori") != null);
		Friendlist clone = own("bori");
		assertEquals("clone", clone.getType());
		assertEquals("친구", clone.getRelation2());
		assertFalse(clone.getPhoto().isEmpty());
		// The one granted seed is spent, so both the app's count and the server's stored count
		// fall to zero.
		assertEquals(0, AppCon.seed);
		assertEquals("0", ServerStandIn.chkUser(uid, "", "").get("seed"));
	}

	@Test
	public void noSeedOffersTheItemStoreInsteadOfTheForm() {
		// No seed was granted in this test, so the button asks to go to the item store instead of
		// opening the form.
		tab.findViewById(R.id.btn_make_friend).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tab.getString(R.string.no_seed_confirm), shadowOf(d).getMessage().toString());
		AppRun.okLatest();
		assertEquals(itemstore.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void relationThatDoesNotFitTheGenderIsRefusedBeforeTheSeedIsAsked() throws Exception {
		Server.grant(uid, "seed", 1);
		ServerStandIn.signIn(uid);
		makefriend form = open();
		type(form, R.id.l1, "Dad");
		type(form, R.id.l2, "dad");
		type(form, R.id.l25, "1960");
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(9); // father, for the default female clone
		((Spinner) form.findViewById(R.id.spinner_old)).setSelection(2); // older
		// The refusal comes from a toast with no dialog open. The null check holds because save()
		// clears the recorded dialogs first, and the server's seed count is still 1.
		save(form);
		assertEquals(form.getString(R.string.relation_gender_err), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1", ServerStandIn.chkUser(uid, "", "").get("seed"));
	}

	/**
	 * Writes a real 120x160 blue PNG to a temp file, so the crop screen has a decodable image to
	 * load.
	 */
	private static File picture() throws Exception {
		File f = File.createTempFile("album", ".png");
		Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private makefriend open() {
		tab.findViewById(R.id.btn_make_friend).performClick();
		// Robolectric only records the started intent, so the form is built from it by hand.
		return Robolectric.buildActivity(makefriend.class, shadowOf(tab).getNextStartedActivity()).setup().get();
	}

	/** Taps a row of the form and types the value into the input dialog it opens. */
	private static void type(makefriend form, int row, String value) {
		form.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The input dialog's field is found by searching its decor view, so the test does not
		// depend on the dialog's layout IDs.
		editText(d.getWindow().getDecorView()).setText(value);
		AppRun.okLatest();
	}

	private static void save(makefriend form) {
		// Clears the recorded dialogs so the next getLatestAlertDialog() can only return one
		// opened by saving.
		ShadowAlertDialog.reset();
		AppRun.pickMenu(form, Menu.FIRST);
	}

	/**
	 * Depth-first search that returns the first EditText under v, or null when there is none.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = editText(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		}
		return null;
	}

	/**
	 * Returns the first friend with this nickname whose fid Lib reports the user manages, or null,
	 * so clones owned by others are ignored.
	 */
	private Friendlist own(String nickname) {
		for (Friendlist f : AppCon.list_friend) {
			if (f.getNickname().equals(nickname) && new Lib().isManager(f.getFid())) return f;
		}
		return null;
	}
}
