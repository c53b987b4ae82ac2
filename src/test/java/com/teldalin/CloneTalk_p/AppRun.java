package com.teldalin.CloneTalk_p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the app from intro in Robolectric as the launcher, the system and a user would.
 * It opens each activity the app starts with the intent it started, starts the services it asks
 * for, hands results of startActivityForResult back, closes finished screens, and waits for the
 * network callbacks by idling the main looper with short sleeps. A listener sees each new screen
 * and dialog.
 */
final class AppRun {
	interface Screens {
		void shown(Object screen, View root);
	}

	/**
	 * Milliseconds; the longest waitFor polls before it fails.
	 */
	static final long TIMEOUT = 20000;

	final Application app = RuntimeEnvironment.getApplication();
	/** Intents the app started that leave it (a store page, for one). */
	final List<Intent> outside = new ArrayList<>();
	Screens screens;

	private final List<Open> open = new ArrayList<>();
	/**
	 * An identity set: each dialog instance is reported once, whatever its equals says.
	 */
	private final Set<Dialog> seen = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());

	private static final class Open {
		Activity a;
		ActivityController<? extends Activity> c;
		Activity parent;
		int request;
		Intent intent;
	}

	AppRun() {
		// A value set earlier (AlarmTalkTest's static block) is kept; otherwise "0".
		System.setProperty("clonetalk.fcm.poll", System.getProperty("clonetalk.fcm.poll", "0"));
		// A new process: the app's static state starts as it does at a cold start.
		AppCon.is_Chat_DB = false;
		AppCon.intro_show = false;
		AppCon.tabmain_fragment_ON = false;
		AppCon.myEmailid_enc = "noemail";
		Chat_DB.mContext = null;
		intro.mContext = null;
		intro.myEmailid_enc = "none";
		// The permission library keeps a static context too, so it is cleared with the app's.
		com.gun0912.tedpermission.provider.TedPermissionProvider.context = null;
	}

	/** The first run: intro, the guest choice, the terms, the profile, the main screen. */
	static TabMain_fragment firstRun(AppRun run) {
		run.launch();
		run.act(run.to(auth.class));
		run.act(run.to(TermViewF.class));
		run.act(run.to(myprofile.class));
		return run.to(TabMain_fragment.class);
	}

	/** Opens the launcher activity with the launcher's intent (MAIN/LAUNCHER of the manifest). */
	intro launch() {
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(start, null, -1);
		step();
		// The launched screen is always the first entry in open.
		return (intro) open.get(0).a;
	}

	Activity top() {
		// From the newest down: the latest screen that is not finishing. Null when there is none.
		for (int i = open.size() - 1; i >= 0; i--) {
			if (!open.get(i).a.isFinishing()) return open.get(i).a;
		}
		return null;
	}

	/** Runs until c is the top screen. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T to(final Class<T> c) {
		// system() always returns true. It comes first so that each poll runs a step and answers
		// permission prompts.
		waitFor(() -> system() && c.isInstance(top()), c.getSimpleName());
		return (T) top();
	}

	/** Runs until a dialog not seen before shows, and returns it. */
	Dialog dialog() {
		final Dialog[] d = new Dialog[1];
		// The assignment keeps the dialog the last poll found; newDialog marks it as seen, so it
		// is never returned twice.
		waitFor(() -> system() && (d[0] = newDialog()) != null, "a dialog");
		return d[0];
	}

	/** Taps the dialog's positive button, or its only one. */
	void ok(Dialog d) {
		View b = button(d, DialogInterface.BUTTON_POSITIVE);
		// Falls back to the negative button when there is no positive one or it is hidden. The
		// dialog must have one of the two.
		if (b == null || !b.isShown()) b = button(d, DialogInterface.BUTTON_NEGATIVE);
		b.performClick();
		step();
	}

	static View button(Dialog d, int which) {
		if (d instanceof AlertDialog) return ((AlertDialog) d).getButton(which);
		// Any dialog that is not a framework AlertDialog must be an appcompat one, or the cast
		// throws.
		return ((androidx.appcompat.app.AlertDialog) d).getButton(which);
	}

	/** What a user does on each screen of the first run. */
	void act(Activity a) {
		if (a instanceof auth) {
			a.findViewById(R.id.l2).performClick();
			ok(dialog());
		} else if (a instanceof TermViewF) {
			a.findViewById(R.id.termviewf_agree).performClick();
		} else if (a instanceof myprofile) {
			((EditText) a.findViewById(R.id.myprofile_fname)).setText("Mina");
			((EditText) a.findViewById(R.id.myprofile_lname)).setText("Kim");
			a.findViewById(R.id.myprofile_female).performClick();
			a.findViewById(R.id.myprofile_save).performClick();
		} else if (a instanceof TedPermissionActivity) {
			Dialog d = newDialog();
			if (d != null) ok(d);
			// No prompt asked yet: nothing to grant.
			ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
			if (req == null) return;
			int[] granted = new int[req.requestedPermissions.length];
			for (int i = 0; i < granted.length; i++) granted[i] = PackageManager.PERMISSION_GRANTED;
			// Granted in the shadow app and also reported to the screen, so later permission
			// checks see it granted as well.
			shadowOf(app).grantPermissions(req.requestedPermissions);
			a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
		}
		step();
	}

	/** Idles the main looper with short sleeps until done holds (TIMEOUT ms at most). */
	static void waitFor(BooleanSupplier done) {
		waitFor(done, "awaited state");
	}

	static void waitFor(BooleanSupplier done, String what) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " within " + TIMEOUT + " ms");
			try {
				// The 20 ms sleeps let network threads move on between idles of the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A step() in which the system's permission prompt is answered "allow"; always true. */
	private boolean system() {
		step();
		if (top() instanceof TedPermissionActivity) act(top());
		return true;
	}

	/** One round of what the system does: callbacks, services, started and finished screens. */
	void step() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) startService(s);
		// Before launch() there is no screen whose started activities could be read.
		if (open.isEmpty()) return;
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(open.get(0).a).getNextStartedActivityForResult()) != null) started.add(0, r);
		// The current top counts as the parent that gets the result.
		for (ShadowActivity.IntentForResult f : started) start(f.intent, top(), f.requestCode);
		// Iterates over a copy, so finished screens can be removed from open.
		for (Open o : new ArrayList<>(open)) {
			if (!o.a.isFinishing()) continue;
			open.remove(o);
			// launch() uses request -1, so the first screen hands back no result; any request of 0
			// or more goes to the parent.
			if (o.parent != null && o.request >= 0) {
				shadowOf(o.parent).receiveResult(o.intent, shadowOf(o.a).getResultCode(), shadowOf(o.a).getResultIntent());
			}
			// A finished screen runs through pause, stop and destroy, as the system would.
			o.c.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Activity parent, int request) {
		// Resolved on the test classpath. An intent with no component or an unknown class is
		// recorded in outside and not opened.
		Class<? extends Activity> cls = (Class<? extends Activity>) appClass(intent);
		if (cls == null) {
			outside.add(intent);
			return;
		}
		Open o = new Open();
		o.intent = intent;
		o.parent = parent;
		o.request = request;
		o.c = Robolectric.buildActivity(cls, intent).setup();
		o.a = o.c.get();
		open.add(o);
		shadowOf(Looper.getMainLooper()).idle();
		// A screen that finishes during setup is never reported to the listener.
		if (screens != null && !o.a.isFinishing()) screens.shown(o.a, o.a.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		Class<?> cls = appClass(intent);
		if (cls != null && Service.class.isAssignableFrom(cls)) {
			// Flags 0, start id 1.
			Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
		}
	}

	private Class<?> appClass(Intent intent) {
		if (intent.getComponent() == null) return null;
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private Dialog newDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// seen.add is false for a dialog reported before, so only a new one is returned.
			if (d.isShowing() && seen.add(d)) {
				if (screens != null) screens.shown(d, d.getWindow().getDecorView());
				return d;
			}
		}
		return null;
	}

	/** The text the user sees: shown TextViews and Buttons, in the order of the view tree. */
	static List<String> texts(View v, List<String> out) {
		// A hidden view is skipped along with all of its children.
		if (!v.isShown()) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** Long-presses row pos and picks the item titled title from the menu that shows. */
	static void longPress(ListView list, int pos, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		// Without a measure and layout the list has no child views, and getChildAt returns null.
		list.measure(1000, 2000);
		list.layout(0, 0, 1000, 2000);
		list.showContextMenuForChild(list.getChildAt(pos - list.getFirstVisiblePosition()));
		shadowOf(Looper.getMainLooper()).idle();
		// The context menu shows as the latest AlertDialog.
		AlertDialog m = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = m.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** The action bar menu as the screen builds and prepares it. */
	static Menu menu(Activity a) {
		// Built anew on every call, so onPrepareOptionsMenu sees the screen's current state.
		MenuBuilder m = new MenuBuilder(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	/** Taps the menu item (in a submenu too), which the screen must offer. */
	static void pickMenu(Activity a, int id) {
		MenuItem item = menu(a).findItem(id);
		if (item == null) throw new AssertionError("no menu item " + id);
		a.onOptionsItemSelected(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the positive button of the latest alert dialog. */
	static void okLatest() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
