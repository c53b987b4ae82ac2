package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingHost;
import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): mvn -B -q test -Dtest=StartApp. Starts the server stand-in, launches
 * intro as the launcher does and follows the first run to the main screen, printing each screen's
 * text and saving its picture under target/screens/. Not a test of the suite (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int n = 0;
	private String last = "";

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in on http://" + ServerStandIn.start());
		// The output folder defaults to target and can be changed with -Dbuild.
		final File dir = new File(System.getProperty("build", "target"), "screens");
		dir.mkdirs();
		AppRun run = new AppRun();
		run.screens = new AppRun.Screens() {
			public void shown(Object screen, View root) {
				// Dialogs are named after the last activity shown, so their pictures sort next to
				// it.
				String name = screen instanceof Activity ? (last = screen.getClass().getSimpleName()) : last + "_dialog";
				// The running number gives every picture a unique name in the order shown, e.g.
				// 03_intro.png.
				File png = new File(dir, String.format("%02d_%s.png", ++n, name));
				System.out.println("\n== " + screen.getClass().getName() + "  -> " + png);
				for (String t : AppRun.texts(root, new java.util.ArrayList<String>())) System.out.println("   " + t.replace("\n", " / "));
				shoot(root, png);
			}
		};
		TabMain_fragment main = AppRun.firstRun(run);

		System.out.print("\nmain screen tabs:");
		int[] tabs = {R.id.tabmain_tab0, R.id.tabmain_tab1, R.id.tabmain_tab2, R.id.tabmain_tab3};
		for (int id : tabs) System.out.print("  [" + ((TextView) main.findViewById(id)).getText() + "]");
		// A push token held by the server shows the start's check went through with a real token.
		String uid = AppCon.myEmailid_enc, token = FirebaseMessagingHost.getToken(main);
		ServerStandIn.Reply r = ServerStandIn.chkUser(uid, "", token);
		System.out.println("\nserver: account " + new Lib().dec3(uid) + " -> chkUser " + r.get("execute") + ", push token held: "
				+ r.get("gcmchk").equals("1") + "; contacts sent: " + (main.getSharedPreferences("friendsetting", 0).getLong("sync_time", 0) > 0)
				+ ", own row from listFriend: " + (AppCon.myInfo != null ? AppCon.myInfo.getNickname() : "none"));
	}

	/** Draws the window into a PNG (NATIVE graphics); a window not laid out yet is laid out to the screen. */
	static void shoot(View v, File png) {
		// A width of 0 means the window has not been laid out. It is measured with AT_MOST the
		// screen size, so it takes no more than it needs.
		if (v.getWidth() == 0) {
			DisplayMetrics dm = v.getResources().getDisplayMetrics();
			v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		// At least 1×1, because Bitmap.createBitmap rejects a width or height of zero.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		} catch (IOException e) {
			System.out.println("   (no picture: " + e + ")");
		}
	}
}
