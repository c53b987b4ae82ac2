package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.billing.util.IabHelper;
import com.teldalin.billing.util.IabResult;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.ChatlistAdapter;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;

/**
 * The main screen: four tabs (friends, chats, discover, more) over the shared lists the tab
 * fragments show, and the billing helper the store screens use.
 */
public class TabMain_fragment extends AppCompatActivity {

	public static Context mContext = null;

	/** The chat tab's rows: t_ is built first, then copied into chatlist_orders for the adapter. */
	public static ArrayAdapter<Chatlist> chatlist_adapter;
	public static ArrayList<Chatlist> chatlist_orders = new ArrayList<Chatlist>();
	public static ArrayList<Chatlist> t_chatlist_orders = new ArrayList<Chatlist>();
	/** Set while the chat and friend lists are rebuilt; native ads wait for them. */
	public static boolean chatDataLock = false;
	public static boolean friendDataLock = false;
	/** A message came in while the main screen was up: the chats tab shows a badge. */
	public static boolean newMessage = false;

	/** The discover tab's rows: section titles and recommended clones. */
	public static ArrayList<Ranklist> clone_orders = new ArrayList<Ranklist>();
	public static ArrayAdapter<Ranklist> reco_clone_adapter;

	/** "newi" while a corner of the more tab or of the settings has not been opened yet. */
	public static String newi_help = "", newi_thm = "", newi_teachs = "", newi_news = "", newi_quot = "", newi_translate = "";
	public static int newset = 0;

	public static IabHelper mHelper;
	public static String SKU_ADFREE_01 = "adfree_01";

	static final String ALL_FRIENDS = "all_sde4feske9eikf8rfj2jdufje7ssej6efe";
	private static final String HEADER = "chosung_003_456_873_afeg_jr4_8uefs3029";
	private static final String MAKE_FRIEND = "make_friend_nfr_002_4528_jdjf";
	private static final int MENU_DEL_CHAT = 1;

	Lib lib = new Lib();
	private final TextView[] tabs = new TextView[4];
	private final String[] tags = {"friends", "chats", "discover", "more"};
	private int current = 0;

	/** Copies the staged chat rows into the adapter's list on the main thread. */
	public static Handler notifyChatHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			chatlist_orders.clear();
			chatlist_orders.addAll(t_chatlist_orders);
			// A loaded MoPub ad takes the row at nativeAdPosition, so a placeholder keeps the rooms in line.
			if (ChatlistAdapter.nativeAd != null && Chatlist_fragment.nativeAdPosition <= chatlist_orders.size())
				chatlist_orders.add(Chatlist_fragment.nativeAdPosition, null);
			if (chatlist_adapter != null) ((ChatlistAdapter) chatlist_adapter).refreshAdapter(chatlist_orders);
		}
	};

	/** ChkProduct reports here when a purchase sent from the main screen ("tap_main") was registered. */
	public Handler successResistItemHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(TabMain_fragment.this, getString(R.string.tabmain_item_registered), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppCon.tabmain_fragment_ON = true;
		setContentView(R.layout.tabmain);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		// The chat adapter keeps a list of its own: refreshAdapter clears it before copying chatlist_orders.
		chatlist_adapter = new ChatlistAdapter(this, R.layout.row_chatlist, new ArrayList<Chatlist>());

		mHelper = new IabHelper(this);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (AppCon.testmode == 1) Log.d("TabMain_fragment", "billing setup: " + result);
			}
		});

		// Every screen's ads follow product/add: "on" while the account's ad-free time (chkUser) runs.
		ChkProduct chk = new ChkProduct(this);
		chk.checkProductNew(this);
		getSharedPreferences("product", 0).edit().putString("add", chk.add == 1 ? "on" : "").commit();

		Chat_DB.setFriendLists();
		addFriendList(ALL_FRIENDS, this);
		setCloneOrders();

		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(tags[0]) == null) {
			fm.beginTransaction()
					.add(R.id.tabmain_content, Friendlist_fragment.newInstance(), tags[0])
					.add(R.id.tabmain_content, Chatlist_fragment.newInstance(), tags[1])
					.add(R.id.tabmain_content, Friend_add_fragment.newInstance(), tags[2])
					.add(R.id.tabmain_content, more_fragment.newInstance(), tags[3])
					.commitNow();
		}
		int[] ids = {R.id.tabmain_tab0, R.id.tabmain_tab1, R.id.tabmain_tab2, R.id.tabmain_tab3};
		for (int i = 0; i < 4; i++) {
			final int tab = i;
			tabs[i] = (TextView) findViewById(ids[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		showTab(startTab(getIntent()));

		// Coming from the splash screen, the splash leaves the back stack.
		FriendInfo info = (FriendInfo) getIntent().getParcelableExtra("personinfo");
		if (info != null && info.name.equals("intro") && intro.mContext != null) ((Activity) intro.mContext).finish();
	}

	/** A chat closed from a notification reopens this screen with name "1": the chats tab. */
	private int startTab(Intent intent) {
		FriendInfo info = (FriendInfo) intent.getParcelableExtra("personinfo");
		return info != null && info.name.equals("1") ? 1 : 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(startTab(intent));
	}

	void showTab(int tab) {
		current = tab;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < 4; i++) {
			Fragment f = fm.findFragmentByTag(tags[i]);
			if (f != null) {
				if (i == tab) ft.show(f);
				else ft.hide(f);
			}
			tabs[i].setTypeface(null, i == tab ? Typeface.BOLD : Typeface.NORMAL);
			tabs[i].setTextColor(i == tab ? 0xFF1E63B4 : 0xFF616161);
		}
		ft.commitNow();
		if (tab == 1) newMessage = false;
		showNewMessage();
		getSupportActionBar().setTitle(tabs[tab].getText());
		invalidateOptionsMenu();
	}

	private void showNewMessage() {
		findViewById(R.id.tabmain_badge_chats).setVisibility(newMessage && current != 1 ? View.VISIBLE : View.GONE);
	}

	/** Opens a screen picked on a tab; the screens show their own interstitial ads. */
	public void showAdOrGo(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Reloads the chat rooms from the database. Push services call it from their own threads, so
	 * the rows are read here and handed to the main thread.
	 */
	public void getChatDBData() {
		chatDataLock = true;
		final ArrayList<Chatlist> rows = new ArrayList<Chatlist>();
		ArrayList<Long> times = new ArrayList<Long>();
		Cursor cursor = SQLdataHelper.getInstance().queryChatList();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
					int member = cursor.getInt(cursor.getColumnIndexOrThrow("member"));
					String roomphoto = cursor.getString(cursor.getColumnIndexOrThrow("roomphoto"));
					// A room of two shows the friend's photo.
					if (member == 2) roomphoto = lib.getFriendPhotoRoom(cid);
					// The query's row of a room holds any one of its messages: the room shows its last
					// message, and the room with the latest comes first.
					Cursor last = SQLdataHelper.getInstance().queryLastChat(cid);
					last.moveToFirst();
					long time = last.getLong(last.getColumnIndexOrThrow("time"));
					int at = 0;
					while (at < times.size() && times.get(at) >= time) at++;
					times.add(at, time);
					rows.add(at, new Chatlist(cid, cursor.getString(cursor.getColumnIndexOrThrow("roomname")),
							last.getString(last.getColumnIndexOrThrow("msgc")), lib.MillToDate(time, AppCon.mdateform),
							lib.MillToDate(time, "a hh:mm"), cursor.getInt(cursor.getColumnIndexOrThrow("newmel")) + "", member,
							roomphoto, last.getString(last.getColumnIndexOrThrow("emoti")),
							last.getString(last.getColumnIndexOrThrow("photosend"))));
					last.close();
				}
			} catch (Exception e) {
				if (AppCon.testmode == 1) Log.w("getChatDBData", "" + e);
			} finally {
				cursor.close();
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				t_chatlist_orders.clear();
				t_chatlist_orders.addAll(rows);
				// A Cauly ad stays in its row: its placeholder goes back where the ad is.
				if (Chatlist_fragment.caulyNativeSuccess && Chatlist_fragment.r <= t_chatlist_orders.size())
					t_chatlist_orders.add(Chatlist_fragment.r, null);
				chatDataLock = false;
				notifyChatHandler.sendEmptyMessage(1);
				showNewMessage();
			}
		});
	}

	/**
	 * Builds the friends tab: my profile, favorites and all friends under section headers, or,
	 * for a search, the friends whose nickname holds the query. ALL_FRIENDS shows everyone.
	 */
	public static void addFriendList(String query, Context ctx) {
		friendDataLock = true;
		ArrayList<Friendlist> rows = new ArrayList<Friendlist>();
		if (query.equals(ALL_FRIENDS)) {
			if (AppCon.myInfo != null) {
				rows.add(header(ctx.getString(R.string.tabmain_my_profile)));
				rows.add(AppCon.myInfo);
			}
			if (AppCon.list_friend_book.size() > 0) {
				rows.add(header(ctx.getString(R.string.tabmain_favorites, AppCon.list_friend_book.size())));
				rows.addAll(AppCon.list_friend_book);
			}
			ArrayList<Friendlist> friends = new ArrayList<Friendlist>();
			for (Friendlist f : AppCon.list_friend) {
				if (!f.getFid().equals(AppCon.myEmailid_enc)) friends.add(f);
			}
			rows.add(header(ctx.getString(R.string.tabmain_friends, friends.size())));
			rows.addAll(friends);
			if (friends.isEmpty()) {
				rows.add(new Friendlist("", "", MAKE_FRIEND, "", ctx.getString(R.string.tabmain_make_clone), "", "", "", "",
						0, "", 0, 0, "", "", "", 0, ""));
			}
		} else {
			rows.add(header(ctx.getString(R.string.tabmain_search)));
			String q = query.toLowerCase();
			for (Friendlist f : AppCon.list_friend) {
				if (f.getNickname().toLowerCase().contains(q)) rows.add(f);
			}
		}
		if (Friendlist_fragment.caulyNativeSuccess && Friendlist_fragment.r_n <= rows.size())
			rows.add(Friendlist_fragment.r_n, null);
		Friendlist_fragment.t_friendlist_orders.clear();
		Friendlist_fragment.t_friendlist_orders.addAll(rows);
		friendDataLock = false;
		Friendlist_fragment.notifyFriendlistHandler.sendEmptyMessage(1);
	}

	private static Friendlist header(String title) {
		return new Friendlist("", "", HEADER, "", title, "", "", "", "", 0, "", 0, 0, "", "", "", 0, "");
	}

	/** The discover tab: recommended clones, new ones, then the fandom and quote boards. */
	void setCloneOrders() {
		clone_orders.clear();
		clone_orders.add(title("reco", getString(R.string.reco_clone)));
		clone_orders.addAll(AppCon.list_friend_reco_clone);
		clone_orders.add(title("reco_new", getString(R.string.reco_clone_new)));
		clone_orders.addAll(AppCon.list_friend_reco_clone_new);
		clone_orders.add(title("fandom", getString(R.string.fandom)));
		clone_orders.add(title("quot", getString(R.string.quot)));
		if (reco_clone_adapter != null) reco_clone_adapter.notifyDataSetChanged();
	}

	private static Ranklist title(String name, String text) {
		return new Ranklist("", "title", name, 0, "", text, "", 0, 0, 0, "", "", 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (current == 1) menu.add(0, MENU_DEL_CHAT, 0, getString(R.string.del_chatting_room));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DEL_CHAT) {
			startActivity(new Intent(this, Chatlist_del.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// The more tab reads these flags when it resumes, which comes after this.
		newi_teachs = newi("newcorner", "teachsp");
		newi_quot = newi("newcorner", "quot");
		newi_translate = newi("newcorner", "translate");
		newi_help = newi("setting", "help_readp");
		newi_thm = newi("setting", "thm_read");
		newi_news = getSharedPreferences("news", MODE_PRIVATE).getLong("news_down", 0) < AppCon.news_no ? "newi" : "";
		newset = (newi_help.equals("newi") ? 1 : 0) + (newi_thm.equals("newi") ? 1 : 0);
		super.onResume();
		getChatDBData();
		// A screen on top may have changed the stored friends (a favorite set on a mini profile).
		Chat_DB.setFriendLists();
		addFriendList(ALL_FRIENDS, this);
	}

	/** "newi" until the corner's preference says it was viewed. */
	private String newi(String file, String key) {
		SharedPreferences pref = getSharedPreferences(file, MODE_PRIVATE);
		return pref.getString(key, "").equals("view") ? "" : "newi";
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Lib.passCheck(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mContext == this) {
			AppCon.tabmain_fragment_ON = false;
			mHelper.dispose();
			mHelper = null;
		}
	}
}
