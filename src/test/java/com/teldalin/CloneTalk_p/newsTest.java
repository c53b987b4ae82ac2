package com.teldalin.CloneTalk_p;

import static com.teldalin.CloneTalk_p.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.teldalin.lib.FriendInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** News and help: the text is downloaded from the server's /news files, shown, and fetched again only when its number grows. */
@RunWith(RobolectricTestRunner.class)
public class newsTest {
	final Context app = RuntimeEnvironment.getApplication();
	String locale;
	ServerStandIn.Reply account;

	@Before
	public void signIn() throws Exception {
		// The help test changes the static AppCon.mlocale, so it is saved here and put back after
		// each test.
		locale = AppCon.mlocale;
		ServerStandIn.start();
		account = ServerStandIn.chkUser(ServerStandIn.register("news-" + System.nanoTime(), "", "tester"), "", "");
	}

	@After
	public void restore() {
		AppCon.mlocale = locale;
	}

	/** The screen as more_fragment ("news") or Setting ("help") opens it, once its text is shown. */
	news open(String name) {
		FriendInfo pi = new FriendInfo();
		pi.name = name;
		news screen = Robolectric.buildActivity(news.class, new Intent(app, news.class).putExtra("personinfo", pi)).setup().get();
		// Waiting for both conditions ensures the download has finished and its number has been
		// recorded before any assertion reads them.
		waitFor(() -> screen.p_adapter.getCount() > 0 && app.getSharedPreferences("news", 0).getLong(name + "_down", 0) > 0);
		return screen;
	}

	@Test
	public void newsIsDownloadedShownAndFetchedAgainOnlyWhenNewer() throws Exception {
		AppCon.news_no = Long.parseLong(account.get("news_no"));
		news screen = open("news");
		assertEquals("Welcome to CloneTalk", screen.p_adapter.getItem(0).getContents());
		assertEquals(AppCon.news_no, app.getSharedPreferences("news", 0).getLong("news_down", 0));
		// A title opens its text.
		ListView list = (ListView) screen.findViewById(R.id.list4);
		// Clicking the first title inserts its text as the row right below it.
		list.performItemClick(null, 0, 0);
		assertEquals("contents", screen.p_adapter.getItem(1).getKind());
		assertTrue(screen.p_adapter.getItem(1).getContents().startsWith("Make a clone"));

		// The copy on the phone stands while the server's number is no higher than the one downloaded.
		File kept = new File(app.getFilesDir(), "e000001_clone.arc");
		// Overwrites the kept copy with one title. Because news_no still equals news_down, opening
		// again shows this file rather than downloading.
		Files.write(kept.toPath(), "Title_Older news|2023.01.01|1\nold\nend_of_news\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("Older news", open("news").p_adapter.getItem(0).getContents());
		// One above the stored news_down is enough to trigger a new download, which replaces the
		// kept copy and raises news_down to match.
		AppCon.news_no++;
		news newer = open("news");
		waitFor(() -> newer.p_adapter.getItem(0).getContents().equals("Welcome to CloneTalk")
				&& app.getSharedPreferences("news", 0).getLong("news_down", 0) == AppCon.news_no);
	}

	@Test
	public void helpIsInTheUsersLanguage() throws Exception {
		AppCon.mlocale = "ko";
		// Asks the server with locale "ko", so help_no is the number for the Korean help text that
		// the screen should download.
		AppCon.help_no = Long.parseLong(ServerStandIn.send(new com.teldalin.HttpHelp.HttpHelper().chkUser(account.get("uid"), "ko",
				AppCon.current_version, "google", "", "", "", "", "")).get("help_no"));
		news screen = open("help");
		assertEquals("클론 가르치기", screen.p_adapter.getItem(0).getContents());
		assertEquals(AppCon.help_no, app.getSharedPreferences("news", 0).getLong("help_down", 0));
	}
}
