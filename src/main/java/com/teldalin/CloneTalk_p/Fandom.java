/*
 * Shows a paged board of fandom posts in a ListView and lets the user open a post to see its body,
 * photos, best and normal comments, and to recommend, report, delete or comment on it, while
 * banner ads from several networks rotate below. Requests are built as HttpHelper maps and sent
 * through ConnectControler. Replies arrive in onNotify, which fills the String[] caches, and
 * replyWithServerHandler then calls addQuotlist to rebuild c_orders for PersonAdapter1. The
 * sendLock flag set by showLoading lets only one board request run at a time. Each tick of
 * call_next_ad_Handler picks an ad network, and successAd and failAd steer the next pick.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdMixer;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.admixer.common.Logger;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.ScalableImageView;
import com.facebook.ads.AudienceNetworkAds;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the scroll listener and the Cauly, AdMixer and MoPub banner listener, so
 * those callbacks share the ad fields declared further down with the board code.
 */
public class Fandom extends AppCompatActivity implements AbsListView.OnScrollListener,
		CaulyAdViewListener, AdViewListener, MoPubView.BannerAdListener {

	/**
	 * Static references to the running activity. onCreate overwrites mContext and lContext for
	 * every new instance, so they always point at the most recently created Fandom.
	 */
	public static Context mContext;
	public static boolean passcheck;
	private String adName;

	private static String LOG_TAG = "InMobi_Add";
	private static final String LOGTAG = "Adam";
	private CaulyAdView adViewCauly;
    AdView adViewMixer;
	FriendInfo info;
	/**
	 * A fresh HttpHelper replaces this before every request, ad logging included. onNotify and
	 * onNotifyAd parse replies with whichever instance is current when the reply arrives.
	 */
	private HttpHelper mRank = null;

	Bitmap cachedBitmap = null;
	/**
	 * Backing list of c_adapter: every visible row, rebuilt by addQuotlist from list_quot and the
	 * comment caches. ArrayAdapter works on this same list, so c_adapter.remove in the collapse
	 * code removes entries from it directly.
	 */
	ArrayList<Person1> c_orders = new ArrayList<Person1>();
	public ArrayAdapter<Person1> c_adapter;
	public ArrayAdapter<Person1> e_adapter; // 에디트 텍트의 리스트 어댑터
	FrameLayout layout;
	ImageView dot;
	ImageView dot2;
	Spinner spinner01;

	StringBuffer sb2 = new StringBuffer();
	private ListView chatlistview; // 그룹 리스트
	DisplayImageOptions options;
	DisplayImageOptions options2;
	public static Context lContext;
    Bitmap bmp = null;
	Bitmap bmp1 = null;

	int add = 0;
	int back = 1;
	/**
	 * Posts of the current tab. Each entry has 15 slots in this order: id, title, fid, uid, date,
	 * good, bad, reple, nickname, photo, publicity, talk, statusmsg, cnick, cname, as the 5601
	 * reply stores them.
	 */
	ArrayList<String[]> list_quot = new ArrayList<String[]>();
	/**
	 * Per-tab copies of list_quot for time, timegood and good. They are written only when a fetch
	 * after a tab change replaces list_quot, and read back when the user returns to that tab.
	 */
	ArrayList<String[]> list_quot_t_01 = new ArrayList<String[]>();
	ArrayList<String[]> list_quot_t_02 = new ArrayList<String[]>();
	ArrayList<String[]> list_quot_t_03 = new ArrayList<String[]>();
	ArrayList<String[]> list_quot_t_04 = new ArrayList<String[]>();
	/**
	 * Body rows of opened posts as {chatid, say, imgi}. Entries are only added, never removed, so
	 * a post that was opened once is rebuilt from here without a second request.
	 */
	ArrayList<String[]> list_quot_m = new ArrayList<String[]>();
	/**
	 * Normal comments in 12 slots: id, chatid of the post, uid, com, time, good, bad, nickname,
	 * photo, publicity, talk, statusmsg. list_quot_c_s holds best comments in the same layout.
	 */
	ArrayList<String[]> list_quot_c = new ArrayList<String[]>();
	ArrayList<String[]> list_quot_c_s = new ArrayList<String[]>();
	LinearLayout layout_MoPub;
	LinearLayout layout_adMob;
	LinearLayout layout_adam;
	private LinearLayout layout_adfit;
	LinearLayout layout_admixer;
	LinearLayout layout_cauly;
	ArrayList<String> list_c;
	LinearLayout layout_inmobi;

	/**
	 * First visible row index, updated on every scroll. It is used to restore the list position
	 * after a morelist page has loaded.
	 */
	int fvino = 0;
	long callTadTime = 0;

	Lib lib = new Lib();
	/**
	 * Offset of the next page to request. Each 5601 reply adds ea, a tab change resets it to 0,
	 * and a cache restore sets it to the size of the restored list.
	 */
	int startno = 0;

	/**
	 * Id of the post whose details are open. New comments and post recommendations target it.
	 * askidc is the comment last voted on, and the 5606 reply reads it.
	 */
	String askid = "";
	String askidc = "";
	/**
	 * Row index of the expanded post, or -1 when none is open. eaShowMain is the number of rows
	 * its detail block adds below it, which the collapse code removes.
	 */
	int listNoShow = -1;
	int eaShowMain = -1;
	/**
	 * Page size. Each reply adds 15 to startno, and holding 15 or more posts shows the morelist
	 * row.
	 */
	int ea = 15;
	/**
	 * Row index of the morelist row last tapped.
	 */
	int NoMoreList = 0;
	/**
	 * Comment total of the open post, taken from its reple field. NoOfCommentRead is the number of
	 * normal comments loaded for it, and comparing the two decides whether more can be read.
	 */
	int NoOfComment = 0;
	int NoOfCommentRead = 0;
	/**
	 * Comment ids that bound the loaded comments of the open post. Both are reset to the string 0
	 * when a post is opened or its block is rebuilt.
	 */
	String lastIdRead = "0";
	String firstIdRead = "0";

	/**
	 * Current tab key sent with list requests: time, timegood or good. listmodeB names the tab
	 * whose posts list_quot currently holds, so a reply can file them into the right cache.
	 */
	String listmode = "time";
	String listmodeB = "";
	String listfriend = "";
	/**
	 * Set when a page arrives empty. A tap on morelist then only shows a toast, until changeButton
	 * clears the flag on a tab change.
	 */
	boolean isEndOfList = false;
	/**
	 * Background source for setBack: either a file path or the theme marker string compared there.
	 */
	String backpath = "";
	LinearLayout photo = null;
	ImageView icon01, icon02, icon03;
	Button Button01, Button02, Button03;
	Bitmap backp = null;
	/**
	 * Mode of the last tapped row. addQuotlist uses it to decide whether askid expands and where
	 * to scroll. A tab change empties it, so no post opens after the switch.
	 */
	String showMode = "";
	/**
	 * True between a tab change and the reply that replaces list_quot. It tells the 5601 reply to
	 * back up the old tab first, and it tells getQuotListHandler to skip its fetch.
	 */
	boolean modeChanged = false;
    // 설정값
    boolean isFacebookLogin = false;
	/**
	 * Product flag read from preferences. The value on disables both the interstitial and the
	 * banner setup.
	 */
	private String add_free = "";
	private Tracker analyticsTracker;

	/**
	 * Sets the orientation, may launch the interstitial, sets up the action bar, banner schedule,
	 * tabs and row clicks, and queues the first list fetch one second later. The personinfo extra
	 * is read without a check, so callers must always supply it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;

		// The stored orientation is applied before super.onCreate. Any value other than the two
		// tested leaves the default orientation in place.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);

		add_free = getPref("product", "add");
		// =================== 전면광고 코드, Start
		// ===============================================
		if (!add_free.equals("on")) {
			// The interstitial is considered only when the friend list is not empty. getPrefi
			// returns 0 when no time was saved, so the interval becomes the whole current epoch
			// time and the interstitial opens. With interTime 3, anything over 180000 ms since the
			// last showing qualifies.
			if (AppCon.list_friend.size() > 0) {
				long intervalTime = System.currentTimeMillis() - getPrefi(
						"tad", "lasttimeshowedi");
				if (intervalTime > AppCon.interTime * 60000.0F) {
					// While isCallInterAd is set, every banner handler below reposts itself every
					// 500 ms instead of loading. This holds banners back while the interstitial
					// screen is starting.
					AppCon.isCallInterAd = true;
					if (AppCon.testmode == 1)
						Log.e("전면광고", "요청");
					AppCon.title_bar_title = getResources().getString(
							R.string.fandom);
					startActivity(new Intent(Fandom.this, Interstitial.class));
				}

			}
		}
		// =================== 전면광고 코드, End
		// =================================================== //

		setContentView(R.layout.fandom);
		lContext = this;
		Intent intent1 = getIntent();

		Bundle b = intent1.getExtras();
		info = b.getParcelable("personinfo");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				// 프로그레스 설정
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(info.nickname);

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(
				lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));


		// Banner scheduling in the ko locale: 21 and up goes to callAdManHandler; 19 and 20 go to
		// showAdlibHandler or showAdMixerHandler depending on lib.isManTime; 18 uses AdMixer
		// alone; lower values use the rotating call_next_ad_Handler. In other locales, 21 and up
		// or exactly 1 rotate, and any other value uses AdMixer alone. Every path first waits
		// AppCon.adTime.
		if (!add_free.equals("on")) {
			// The AdMixer view is built for every schedule and stays paused until a handler
			// attaches or resumes it.
			adMixer_create();
			if (AppCon.mlocale.equals("ko")) {
				if (AppCon.adSchedule >= 21) {
					Log.w("ad_스케쥴", "맨-애드믹서");
					callAdManHandler.sendEmptyMessageDelayed(1,
							AppCon.adTime);
				} else if (AppCon.adSchedule >= 19) {
					// Both branches end in adMixer(): showAdlibHandler and showAdMixerHandler run
					// the same code once the interstitial flag is clear.
					if(lib.isManTime()){
						Log.w("ad_스케쥴", "애드립 only");
						showAdlibHandler.sendEmptyMessageDelayed(1,
								AppCon.adTime);
						
					} else {
						Log.w("ad_스케쥴", "애드믹서 only");
						showAdMixerHandler.sendEmptyMessageDelayed(1,
								AppCon.adTime);
						
					}
					
				} else if (AppCon.adSchedule >= 18) {
					showAdMixerHandler.sendEmptyMessageDelayed(1,
							AppCon.adTime);
				} else {
					Log.w("ad_스케쥴", "신 스케줄");
					call_next_ad_Handler.sendEmptyMessageDelayed(1,
							AppCon.adTime);
					
				}
			} else { // ko 외
				if (AppCon.adSchedule >= 21) {
					Log.w("ad_스케쥴", "신 스케줄");
					call_next_ad_Handler.sendEmptyMessageDelayed(1,
							AppCon.adTime);
				} else if (AppCon.adSchedule == 1) {
					Log.w("ad_스케쥴", "신 스케줄");
					call_next_ad_Handler.sendEmptyMessageDelayed(1,
							AppCon.adTime);

				} else {
					Log.w("ad_스케쥴", "애드믹서 only");
					showAdMixerHandler.sendEmptyMessageDelayed(1,
							AppCon.adTime);
				}
			}
		}

		// The fandom id sent with every list request. The value all lists every fandom, changes
		// how the write action behaves and adds the fandom name to each post row.
		listfriend = info.fid;

		// Any where value other than nu opens the screen on that tab instead of time.
		if (!info.where.equals("nu")) {
			listmode = info.where;
		}

		layout = (FrameLayout) findViewById(R.id.layout);
		dot = (ImageView) findViewById(R.id.dot);
		dot2 = (ImageView) findViewById(R.id.dot2);

		list_c = new ArrayList<String>();



		String id17 = getPref("back", "theme");

		String imgPath = getFilesDir().getAbsolutePath();
		String pathback2 = lib.mSdPathCache(this)
				+ "CloneTalk/background/background.jpg";
		String img = imgPath + "/color.txt";

		new File(pathback2);
		new File(img);

		// 백그라운드 신규 세팅
		if (id17.equals("thm") & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
			backpath = "theme02541dood983k4iij5";
			setBack();
		}

		// The first fetch runs one second later through getQuotListHandler. It is skipped if a tab
		// change has set modeChanged in the meantime.
		getQuotListHandler.sendEmptyMessageDelayed(1, 1000);
		
		chatlistview = (ListView) findViewById(R.id.list2);
		c_adapter = new PersonAdapter1(this, R.layout.row_friendlist,
				c_orders);

		chatlistview.setAdapter(c_adapter);
		chatlistview.setOnScrollListener(this);
		
		icon01 = (ImageView) findViewById(R.id.icon01);
		icon02 = (ImageView) findViewById(R.id.icon02);
		icon03 = (ImageView) findViewById(R.id.icon03);

		Button01 = (Button) findViewById(R.id.Button01);
		Button01.setSelected(true);
		icon01.setSelected(true);
		// Each tab button acts only when it is not the current tab. changeButton resets paging and
		// sets modeChanged. If the tab has a cached copy, it is shown at once and modeChanged is
		// cleared; otherwise a fetch runs, and its reply files the old list under listmodeB.
		Button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View tv) {
				// 현재 모드하고 다르다면 실행
				if (!listmode.equals("time")) {
					changeButton(1);
					listmode = "time";
					// Example: the time tab was fetched, then timegood; the timegood reply copied
					// the time posts into list_quot_t_01. Returning to time shows those posts with
					// startno equal to their count and sends no request.
					if (list_quot_t_01.size() > 0) {
						list_quot.clear();
						list_quot.addAll(list_quot_t_01);
						addQuotlist();
						startno = list_quot.size();
						modeChanged = false;
						listmodeB = listmode;
					} else {
						getFandomlist();
					}
				}
			}
		});
		// Same flow as the first button, for the timegood tab and list_quot_t_02.
		Button02 = (Button) findViewById(R.id.Button02);
		Button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View tv) {
				// 현재 모드하고 다르다면 실행
				if (!listmode.equals("timegood")) {
					changeButton(2);
					listmode = "timegood";

					if (list_quot_t_02.size() > 0) {

						list_quot.clear();
						list_quot.addAll(list_quot_t_02);
						addQuotlist();
						startno = list_quot.size();
						modeChanged = false;
						listmodeB = listmode;
					} else {
						getFandomlist();
					}
				}
			}
		});

		// Same flow again, for the good tab and list_quot_t_03.
		Button03 = (Button) findViewById(R.id.Button03);
		Button03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View tv) {
	
				// 현재 모드하고 다르다면 실행
				if (!listmode.equals("good")) {
					changeButton(3);
					listmode = "good";

					if (list_quot_t_03.size() > 0) {
						list_quot.clear();
						list_quot.addAll(list_quot_t_03);
						addQuotlist();
						startno = list_quot.size();
						modeChanged = false;
						listmodeB = listmode;
					} else {
						getFandomlist();
					}
				}
			}

		});
		// Icons and button backgrounds come from the theme: the quot resources when the theme
		// package is this app, the more-function resources otherwise.
		if(AppCon.thm_pkg_name.equals(AppCon.pkg_name)){
			icon01.setImageDrawable(lib.thmDraw(getApplicationContext(),
					"thm_quot_button_icon_time"));
			icon02.setImageDrawable(lib.thmDraw(getApplicationContext(),
					"thm_quot_button_icon_time_good"));
			icon03.setImageDrawable(lib.thmDraw(getApplicationContext(),
					"thm_quot_button_icon_good"));
			Button01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
					"thm_quot_function_item_bg"));
			Button02.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
					"thm_quot_function_item_bg"));
			Button03.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
					"thm_quot_function_item_bg"));
		}else{
			icon01.setImageDrawable(lib.thmDraw(getApplicationContext(),
					"thm_more_function_item_giftshop_icon"));
			icon02.setImageDrawable(lib.thmDraw(getApplicationContext(),
					"thm_more_function_item_itemstore_icon"));
			icon03.setImageDrawable(lib.thmDraw(getApplicationContext(),
					"thm_more_function_item_notice_icon"));
			Button01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
					"thm_more_function_item_bg"));
			Button02.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
					"thm_more_function_item_bg"));
			Button03.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
					"thm_more_function_item_bg"));
		
		}
		// Row taps dispatch on the row mode. Post rows open or close their details, comment-count
		// rows page in more comments, writecomment opens the input dialog, and morelist loads the
		// next page.
		chatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				boolean isDup = false;

				Person1 o = c_adapter.getItem(position);
				showMode = o.getMode();

				if (o.getMode().equals("list")) {

					// Tapping a closed post opens it. If its body rows are already cached, the
					// rows are rebuilt locally; otherwise askMainQuotServer fetches them and the
					// 5602 reply triggers the rebuild.
					if (listNoShow != position) {
						String who = o.getChatId();
						askid = who;

						// 이미 리스트가 있는가?

						for (int i = 0; i < list_quot_m.size(); i++) {
							String[] s = list_quot_m.get(i);
							String whoTemp = s[0];

							if (o.getChatId().equals(whoTemp)) {
								isDup = true;
								break;
							}

						}

						if (isDup) {
							addQuotlist();
						} else {
							askMainQuotServer(who);
						}

					} else {
						// Tapping the open post removes the eaShowMain rows beneath it. Each
						// removal shifts the next row up into position + 1, so a block of 12 rows
						// takes 12 removals of the row just below the post.
						for (int i = 0; i < eaShowMain; i++) {
							Person1 o1 = c_adapter
									.getItem(position + 1);
							c_adapter.remove(o1);

						}
						listNoShow = -1;
						askid = "";
						c_adapter.notifyDataSetChanged();
					}

				} else if (o.getMode().equals("howmanycomment")
						| o.getMode().equals("morecomment")) {

					// A total of 0 means there are no comments. A read count at or above the total
					// means all are loaded. Otherwise the next batch is requested starting after
					// firstIdRead.
					if (NoOfComment == 0) {
						Toast.makeText(Fandom.this,
								getResources().getString(R.string.no_comment),
								Toast.LENGTH_SHORT).show();

					} else

					if (NoOfCommentRead >= NoOfComment) {
						Toast.makeText(
								Fandom.this,
								getResources().getString(
										R.string.no_more_comment),
								Toast.LENGTH_SHORT).show();

					} else {
						readCommentServer();
					}

				} else if (o.getMode().equals("writecomment")) {

					writeCommentSever();

				} else if (o.getMode().equals("morelist")) {

					if (isEndOfList) {
						Toast.makeText(
								Fandom.this,
								getResources().getString(R.string.no_more_quot),
								Toast.LENGTH_SHORT).show();
					} else {
						NoMoreList = position;

						getFandomlist();
					}

				}

			}
		});

		// Profile images fall back to the default profile drawable when the URL is empty or
		// loading fails. options2, used for post photos, has no fallback. Both cache in memory and
		// on disk and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						R.drawable.thm_general_default_profile_image)
				.showImageOnFail(R.drawable.thm_general_default_profile_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");

		// 구글 애널리틱스=============================================
		if (analyticsTracker == null) {
			// The tracker comes from the AppCon application and sends one app-view hit under the
			// screen name Fandom. onStart later uses the same tracker.
			analyticsTracker = ((AppCon) getApplication())
					.getTracker(AppCon.TrackerName.APP_TRACKER);
			analyticsTracker.setScreenName("Fandom");
			analyticsTracker.send(new HitBuilders.AppViewBuilder().build());
		}
		// ========================================================
		 int initialTab = 0;
		if(listmode.equals("timegood")) initialTab = 2;
		else  initialTab = 1;
		changeButtonStart(initialTab);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The write action is added only when AppCon.mode is not p. The method returns true either
		// way, so the menu is still shown.
		if (!AppCon.mode.equals("p"))
			menu.add(0, Menu.FIRST, Menu.NONE, getString(R.string.write))
					.setIcon(R.drawable.action_bar_chat_icon)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS
									| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Writing from the all board first asks which fandom to post in. Inside a single fandom,
		// the editor opens straight away with that fandom's fid and name.
		case Menu.FIRST:
			String currentCat = info.fid;
			if (currentCat.equals("all")) {
				writeFandomConfirm();
			} else {
				Intent myIntent = new Intent(Fandom.this, document_write.class);
				myIntent.putExtra("fid", info.fid);
				myIntent.putExtra("page_name", info.nickname);
				startActivity(myIntent);
			}
			break;

		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Offers the nicknames of friend entries whose type contains clone in a spinner, then opens
	 * document_write for the chosen fandom. With an empty spinner, nothing is selected and the
	 * confirm button does nothing.
	 */
	public void writeFandomConfirm() {


		 ArrayList<String> fList = new ArrayList<String>();
		 for (Friendlist friend : AppCon.list_friend
					) {
			 String nick = friend.getNickname();
			 String type = friend.getType();
			 	
			 if (type.contains("clone")) {
				 	fList.add(nick);
		         }
	        
		}
		 

		spinner01 = new Spinner(this);
		ArrayAdapter<String> spinner01Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fList);
		spinner01Adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(spinner01Adapter);

		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.write));
		dlg.setMessage(getString(R.string.choose_fandom));

		dlg.setView(spinner01);
		dlg.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						if (spinner01.getSelectedItem() == null) return;
						String nname = spinner01.getSelectedItem().toString()
								.trim();
						String fid = "";
						// The chosen nickname is mapped back to a fid by scanning every friend.
						// The loop does not stop at the first match, so with repeated nicknames
						// the last one wins, and no match sends an empty fid.
						for (Friendlist friend : AppCon.list_friend
								) {
							String fid1 = friend.getFid();
							String nname1 = friend.getNickname();
							if(nname.equals(nname1)) {
								fid = fid1;
							}
		        
		         }
						Intent intent3 = new Intent(Fandom.this,
								document_write.class);
						intent3.putExtra("fid", fid);
						intent3.putExtra("page_name", nname);
						startActivity(intent3);
					}
				});
		dlg.setNegativeButton(getString(R.string.cancel), null);
		dlg.show();

	}

	/**
	 * On confirmation, a report is sent as type 0, report 1, with st equal to startno minus ea,
	 * the offset of the page loaded last. Example: after two pages startno is 30, so st is 15. A
	 * report reply makes 5605 add one to the post's bad count.
	 */
	public void reportQuotConfirm(final String chatId) {

		final AlertDialog.Builder dialogDelete = new AlertDialog.Builder(
				Fandom.this);
		dialogDelete.setMessage(
				getResources().getString(R.string.report_quot))
				.setPositiveButton(
						getResources().getString(R.string.report),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								 int st = startno - ea;
								 likeQuotServer(listmode, listfriend, st, chatId,"0","1");

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								return;
							}
						}).show();
	}

	/**
	 * Reports a comment as type 0, report 1, cr 0. The 5606 reply adds one to the bad count only
	 * when the server answers bad.
	 */
	public void reportCommentConfirm(final String chatId) {

		final AlertDialog.Builder dialogDelete = new AlertDialog.Builder(
				Fandom.this);
		dialogDelete.setMessage(
				getResources().getString(R.string.report_comment))
				.setPositiveButton(
						getResources().getString(R.string.report),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								likeCommentServer(chatId,"0","1","0");
								
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								return;
							}
						}).show();
	}

	/**
	 * Deletes after confirmation. The 5607 reply removes the post from list_quot using the id
	 * taken from the request parameters.
	 */
	public void delFandomConfirm(final String chatId) {

		final AlertDialog.Builder dialogDelete = new AlertDialog.Builder(Fandom.this);
		dialogDelete
				.setMessage(getResources().getString(R.string.del_confirm))
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								delFandomServer(chatId);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								return; 
							}
						}).show();
	}

	/**
	 * Fetches the next page of the current tab, starting at startno.
	 */
	public void getFandomlist() {
		askListFandomServer();

	}
	
	/**
	 * Rebuilds every row of c_orders from the caches: one list row per post, the detail block
	 * under the post matching askid when showMode is set, and a trailing morelist row. It then
	 * notifies the adapter and scrolls. It sends no request and does not change the caches.
	 */
	public void addQuotlist() { // 받아 둔 글로 목록 구성
		
		if (AppCon.testmode == 1)Log.w("Fandom", "addQuotlist");
		c_orders.clear();
		// 메인 리스트
		int isSelectedNo = -1;

		if (list_quot.size() > 0) {
			eaShowMain = -1;
			listNoShow = -1;
			String id, title, fid, uid, date, good, bad, reple;
			String nickname, photo, publicity, talk, statusmsg, cnick, cname;
			String[] sArr;
			int noo = 0;

			for (int ii = 0; ii < list_quot.size(); ii++) {
				sArr = list_quot.get(ii);
				id = sArr[0] + "";
				title = sArr[1] + "";
				fid = sArr[2] + "";
				uid = sArr[3] + "";
				date = sArr[4] + "";
				good = sArr[5] + "";
				bad = sArr[6] + "";
				reple = sArr[7] + "";
				nickname = sArr[8] + "";
				photo = sArr[9] + "";
				publicity = sArr[10] + "";
				talk = sArr[11] + "";
				statusmsg =  sArr[12] + "";
				cnick = sArr[13] + "";
				cname = sArr[14] + "";

				Person1 o1 = new Person1(id, id, title, fid, uid, nickname,
						date, good, bad, reple,"", photo, "list",0,publicity,talk,statusmsg,cnick,cname);
				c_orders.add(o1);

				// 선택된 리스트의 메인 퀏열기, 전체
				if (id.equals(askid) & !showMode.equals("")) {

					// reple holds the comment total. A non-numeric value leaves the previous
					// NoOfComment in place.
					if (lib.isNumber2(reple)) {
						NoOfComment = Integer.parseInt(reple);
					}

					listNoShow = noo;

					// main quot

					o1 = new Person1(id, id, title, fid, uid, nickname, date,
							good, bad, reple, "", photo, "dividertop",0,publicity,talk,statusmsg,cnick,cname);
					c_orders.add(o1);

					// 펼친 글 아래에 붙는 줄 수
					int noShow = 1;

					
					
					// 사진 붙이기
					String id_m = "";
					String title_m = "";
					String photo1 = "";
					int imgNo = 0;
					int noom = 0;
					// Each list_quot_m entry for askid becomes a main row. imgi is the photo
					// count, and a non-numeric value means no photos. The post's own fields are
					// copied into the row so its buttons know which post they belong to.
					for (int iii = 0; iii < list_quot_m.size(); iii++) {
						Person1 o;
						sArr = list_quot_m.get(iii);
						id_m = sArr[0] + "";

						if (askid.equals(id_m)) {

							title_m = sArr[1] + "";
							photo1 = sArr[2].trim() + ""; // 이미지 갯수
							if (lib.isNumber2(photo1)) {
								imgNo = Integer.parseInt(photo1);
							} else {
								imgNo = 0;
							}

							o = new Person1(id, id_m, title, fid, uid,
									nickname, date, good, bad, reple,
									title_m, photo, "main",imgNo,publicity,talk,statusmsg,cnick,cname);
							c_orders.add(o);
							noom = noom + 1;
						}

					}

					// The rest of the block is added only when at least one body row exists.
					// Without one, only the top divider follows the post and eaShowMain stays -1.
					if (noom > 0) {
						noShow = noShow + noom;
						// ===========================

						int NoOfBest = 0;
						int NoOfNormal = 0;

						Person1 o;
						String[] sArr1;
						String chatid, uid1, com, time, good1, bad1, nickname1, photo2, publicity2;
						String talk1, statusmsg1;
						

						o = new Person1(id, id, title, fid, uid, nickname,
								date, good, bad, reple, "", photo,
								"good",0,publicity,talk,statusmsg,cnick,cname);
						c_orders.add(o);

						o = new Person1(id, id, title, fid, uid, nickname,
								date, good, bad, reple, "", photo,
								"howmanycomment",0,publicity,talk,statusmsg,cnick,cname);
						c_orders.add(o);

						noShow = noShow + 2;

						// 베스트댓글 가져오기
						for (int iii = 0; iii < list_quot_c_s.size(); iii++) {
							sArr1 = list_quot_c_s.get(iii);
							chatid = sArr1[1] + "";

							if (askid.equals(chatid)) {

								id_m = sArr1[0] + "";
								uid1 = sArr1[2] + "";
								com = sArr1[3] + "";
								time = sArr1[4] + "";
								good1 = sArr1[5] + "";
								bad1 = sArr1[6] + "";
								nickname1 = sArr1[7] + "";
								photo2 = sArr1[8] + "";
								publicity2 =sArr1[9]+"";
								talk1 = sArr1[10]+"";
								statusmsg1 = sArr1[11]+"";
								o = new Person1(id_m, chatid, title, fid, uid1,
										nickname1, time, good1, bad1, reple, com,
										photo2, "commentbest",0,publicity2,talk1,statusmsg1,cnick,cname);
								c_orders.add(o);
								NoOfBest = NoOfBest + 1;
							}
						}

						NoOfNormal = 0;
						

						lastIdRead = "0";
						firstIdRead = "0";
						for (int iii = 0; iii < list_quot_c.size(); iii++) {
							sArr1 = list_quot_c.get(iii);
							chatid = sArr1[1] + "";

							if (askid.equals(chatid)) {
								// The first of this post's rows sets lastIdRead and the last of
								// them sets firstIdRead.
								if (NoOfNormal == 0) {
									lastIdRead = sArr1[0] + "";
								}

								firstIdRead = sArr1[0] + "";

		

								id_m = sArr1[0] + "";
								uid1 = sArr1[2] + "";
								com = sArr1[3] + "";
								time = sArr1[4] + "";
								good1 = sArr1[5] + "";
								bad1 = sArr1[6] + "";
								nickname1 = sArr1[7] + "";
								photo2 = sArr1[8] + "";
								publicity2 = sArr1[9]+"";
								talk1 = sArr1[10]+"";
								statusmsg1 = sArr1[11]+"";
								o = new Person1(id_m, chatid, title, fid, uid1,
										nickname1, time, good1, bad1, reple, com,
										photo2, "comment",0,publicity2,talk1,statusmsg1,cnick,cname);

								c_orders.add(o);

								NoOfNormal = NoOfNormal + 1;

							}
						}

						NoOfCommentRead = NoOfNormal;

						// morecomment appears only when some, but not all, comments are loaded.
						// Example: a reple of 10 with 3 loaded adds it; 0 loaded or 10 loaded does
						// not.
						if (NoOfCommentRead > 0 & NoOfCommentRead < NoOfComment) {
							o = new Person1(id, id, title, fid, uid, nickname,
									date, good, bad, reple, "", photo,
									"morecomment",0,"","","",cnick,cname);

							c_orders.add(o);
							noShow = noShow + 1;
						}

						o = new Person1(id, id, title, fid, uid, nickname,
								date, good, bad, reple, "", photo,
								"writecomment",0,"","","",cnick,cname);
						c_orders.add(o);

						o = new Person1(id, id, title, fid, uid, nickname,
								date, good, bad, reple, "", photo,
								"dividerbottom",0,"","","",cnick,cname);
						c_orders.add(o);

						noShow = noShow + 2;

						// 메인 퀏 리스트 위치 잡기
						eaShowMain = noShow + NoOfNormal + NoOfBest;

					}

					isSelectedNo = ii;
				}

				noo = noo + 1;
			}

			// ======================================================

			// 다음 리스트 붙이기
			if (noo >= ea) {
				Person1 o;
				o = new Person1("", "", "", "", "", "", "", "", "", "",
						"", "", "morelist",0,"","","","","");
				c_orders.add(o);

			}

		}

		if (c_adapter != null)
			c_adapter.notifyDataSetChanged();

		
		// After a morelist load, the list returns to the saved first visible row. After opening a
		// post or writing a comment, it jumps to the post. With nothing open, it goes to the top.
		// Errors from setSelection are ignored.
		if (showMode.equals("morelist")) {
			try {
				chatlistview.setSelection(fvino);
			} catch (Exception e) {

			}

		} else if (showMode.equals("list") | showMode.equals("writecomment")) {

			// 메인 리스트로 돌아가기
			try {
				chatlistview.setSelection(isSelectedNo);
			} catch (Exception e) {
			}

		} else if (listNoShow == -1) {

			try {
				chatlistview.setSelection(0);
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstViewVisible,
			int visibleCount, int totalCount) {
		// Records the first visible row on every scroll event. addQuotlist reads it back after a
		// page load.
		fvino = firstViewVisible;

	}

	/**
	 * isScroll is true while the user is touching or flinging the list, which makes
	 * showPhotoHandler skip its refresh.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScroll = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScroll = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScroll = true;
			break;
		}
	}

	boolean isScroll = false;
	// UI update after loading photos.
	Handler showPhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isScroll) {
				c_adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * After a pause, with schedule 2 or lower and no ad-free flag, restarts the ad rotation in 10
	 * ms. If a network was shown, it also records a click for it, so every pause while an ad is
	 * showing is logged as a click.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("ad_온리쥼", "온스타트 & is_onpaused: "+is_onpaused);
		if (is_onpaused) {
			if ((AppCon.adSchedule <= 2) && !add_free.equals("on")) {
				if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
				if (call_next_ad_Handler!=null) call_next_ad_Handler.sendEmptyMessageDelayed(1, 10);
				if(!ad_name.equals("")){
					Log.i("ad_click", ad_name +" Cliked!");
					ad_click(ad_name);
				}
			}
			is_onpaused = false;
		}

	}

	/**
	 * Runs Lib.passCheck each time the activity returns from the stopped state.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// 승인 관련
		Lib.passCheck(this);

	}
	

	/**
	 * Every request method here has the same shape: return early while sendLock is set, show the
	 * loading layer (which also sets the lock), build the parameter map with HttpHelper, and post
	 * it as JSON. The reply reaches onNotify with a starting retry count of 1. This one asks for
	 * the page at startno of listmode in listfriend.
	 */
	private void askListFandomServer() {// 글 목록 불러오기
		if (!sendLock) {
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.askListFandom(listfriend,startno, whoEnc,listmode);
				

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	/**
	 * Opening a post resets both comment cursors before asking for its body.
	 */
	private void askMainQuotServer(final String chatId) {// 질문 메인
		if (!sendLock) {
			lastIdRead = "0";
			firstIdRead = "0";
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.askMainFandom(chatId, whoEnc);

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	
	
	/**
	 * The parameters shadow the fields with the same names, so callers pass mode, fandom and
	 * offset explicitly. Type 1 with report 0 recommends; type 0 with report 1 reports.
	 */
	private void likeQuotServer(final String listmode,final String listfriend,final int startno, final String chatid,final String type,final String report) {
		if (!sendLock) {
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.likeFandom(listmode, listfriend, startno, chatid, type,report, whoEnc);

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	/**
	 * Sends the comment together with lastIdRead, the id of the first comment row loaded for the
	 * open post.
	 */
	private void insertCommentServer(final String chatid, final String message) {
		if (!sendLock) {
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.insertCommentFandom(chatid, lastIdRead, whoEnc, message);

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	private void delFandomServer(final String chatId) {// 글 삭제
		if (!sendLock) {
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.delFandom(chatId, whoEnc);

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	/**
	 * Asks for more comments of askid, continuing from firstIdRead, the id of the last comment row
	 * loaded.
	 */
	private void readCommentServer() {
		if (!sendLock) {
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.readCommentFandom(askid, firstIdRead, whoEnc);

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	/**
	 * Takes the same type and report flags as likeQuotServer, plus cr; every call in this class
	 * passes 0 for cr.
	 */
	private void likeCommentServer(final String chatid, final String type,final String report,final String cr) {
		if (!sendLock) {
			showLoading(true);

			mRank = new HttpHelper();
			String whoEnc = AppCon.myEmailid_enc;
			Map map = mRank.likeCommentFandom(chatid, type,report,whoEnc,cr);

			if (AppCon.testmode == 1)
				Log.i("param", map + "");

			ConnectControler mConnectCtrl = new ConnectControler(
					ConnectControler.URL, map, IRequestMethod.METHOD.POST);
			mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", map, 1);

		}
	}
	
	
	/**
	 * Rewrites the list_quot row of askid. good or bad add one to that count, and a numeric msg
	 * adds that many to reple. Example: reple 10 with msg 3 gives 13. The value error, or a count
	 * that is not a number, changes nothing.
	 */
	private void  addQuotListDupOff(String msg){
		String id, good, bad, reple;
		String[] sArr;
		ArrayList<String[]> list = new ArrayList<String[]>();
		for(int i= 0; i< list_quot.size();i++){
			id = list_quot.get(i)[0] + "";
	
			if(askid.equals(id)){
				sArr = list_quot.get(i);
				good = sArr[5] + "";
				bad = sArr[6] + "";
				reple = sArr[7] + "";
				if(msg.equals("good")){
					if (lib.isNumber2(good)) good= (Integer.parseInt(good)+1) + "";
				} else if(msg.equals("bad")){
					if (lib.isNumber2(bad)) bad= (Integer.parseInt(bad)+1) + "";
				} else if(lib.isNumber2(msg)){
					// 댓글 수 더하기
					int commentNumb = Integer.parseInt(msg);
					if(lib.isNumber2(reple)) reple = (Integer.parseInt(reple)+commentNumb) + "";
					
				}
				
				// The rebuilt array copies slots 0 to 12 from the old row and sets slots 13 to 16
				// to empty strings.
				list.add(new String[]{sArr[0], sArr[1],sArr[2],
								sArr[3],sArr[4],good,bad,
								reple,sArr[8],sArr[9],sArr[10],sArr[11],sArr[12],"","","",""});
			} else {
					list.add(list_quot.get(i));
			}
			
			
		}
		
		list_quot.clear();
		list_quot.addAll(list);
	}
	
	/**
	 * Same update for the comment whose id is askidc in list_quot_c. It adjusts good or bad and
	 * copies the other 10 slots unchanged.
	 */
	private void  addCommentListDupOff(String msg){
		String id, good, bad;
		String[] sArr;
		ArrayList<String[]> list = new ArrayList<String[]>();
		for(int i= 0; i< list_quot_c.size();i++){
			id = list_quot_c.get(i)[0] + "";
	
			if(askidc.equals(id)){
				sArr = list_quot_c.get(i);
				good = sArr[5] + "";
				bad = sArr[6] + "";
			
				if(msg.equals("good")){
					if (lib.isNumber2(good)) good= (Integer.parseInt(good)+1) + "";
				} else if(msg.equals("bad")){
					if (lib.isNumber2(bad)) bad= (Integer.parseInt(bad)+1) + "";
				} 
				list.add(new String[]{sArr[0], sArr[1],sArr[2],
						sArr[3],sArr[4],good,bad,
						sArr[7],sArr[8],sArr[9],sArr[10],sArr[11]});
	
			} else {
					list.add(list_quot_c.get(i));
			}
			
			
		}
		
		list_quot_c.clear();
		for (int i = 0; i < list.size(); i++) { // 최신부터
			list_quot_c.add(list.get(i));

		}


	}
	
	/**
	 * Replaces the post with id id1 by an 8-slot array built from the given fields. The other
	 * posts keep their order.
	 */
	private void addQuotListDup(String id1,String title1, String fid1,
			String uid1, String date1, String good1, String bad1, String repLe){
		String id;
		ArrayList<String[]> list = new ArrayList<String[]>();
		for(int i= 0; i< list_quot.size();i++){
			id = list_quot.get(i)[0] + "";
	
			if(id1.equals(id)){
			
				list.add(new String[]{id1, title1,fid1,
						uid1,date1,good1,bad1,
						repLe});
			} else {
					list.add(list_quot.get(i));
			}
			
			
		}
		
		list_quot.clear();
		for (int i = 0; i < list.size(); i++) { // 최신부터
			list_quot.add(list.get(i));

		}
	}
	
	/**
	 * Removes the first post whose id matches. If none matches, the list is left as it is.
	 */
	private void delFandomList(String id1){
		String id1Temp = "";
		int index = -1;
		for(int i= 0; i< list_quot.size();i++){
			id1Temp = list_quot.get(i)[0] + "";
	
			if(id1.equals(id1Temp)){
				index = i;
				break;
			} 
			
			
		}
		
		if(index >= 0){
			
			list_quot.remove(index);
			
		}
	
	}
	
	/**
	 * Recommendation marks are kept as appended lines in app-private storage: like.txt for posts,
	 * like_comment.txt for comments.
	 */
	private void saveLikedId(String chatid){
		saveFilemm("like.txt",chatid);
	}
	
	private void saveLikedIdComment(String chatid){
		saveFilemm("like_comment.txt",chatid);
	}
	
	/**
	 * Reads the whole list on every call and compares line by line. A list that was never written
	 * means not liked.
	 */
	boolean isLiked(String chatid){
		boolean isMatch = false;
		ArrayList<String> alist = new ArrayList<String>();
		addListFrFile_mm("like.txt",alist);
		for(int i=0;i< alist.size();i++){
			String chatIdT = alist.get(i);
			if(chatIdT.equals(chatid)){
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}
	
	boolean isLikedC(String chatid){
		boolean isMatch = false;
		ArrayList<String> alist = new ArrayList<String>();
		addListFrFile_mm("like_comment.txt",alist);
		for(int i=0;i< alist.size();i++){
			String chatIdT = alist.get(i);
			if(chatIdT.equals(chatid)){
				isMatch = true;
				break;
			}
		}
		
		return isMatch;
	}
	
	/**
	 * Appends content plus a newline using MODE_APPEND. If opening or writing fails, the save
	 * error toast is shown; the finally block still closes the writer, and a failing close is only
	 * printed.
	 */
	public void saveFilemm(String fileName,String content) {
        OutputStreamWriter fos = null;
        try {
            try {
                fos = new OutputStreamWriter(openFileOutput(fileName, MODE_APPEND));
                fos.write(content + "\n");
            } catch (Exception e) {
                Toast.makeText(Fandom.this, getResources().getString(R.string.save_error_file), Toast.LENGTH_LONG).show();
                return;
            } finally {
                if(fos != null) {
                	fos.close();
                }
            }
        } catch (IOException e) {
        	e.printStackTrace();
            return;
        }
    }
	
	 /**
	  * Adds each line of the stored list to list1. A missing list adds nothing, and a read error
	  * stops quietly, keeping the lines read so far.
	  */
	 private void addListFrFile_mm(String fileName,ArrayList<String> list1){

	        String filePath = getFilesDir().getAbsolutePath();
	        File file = new File(filePath + "/" + fileName);

	        if(file.exists()){
	            try {
	                BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput(fileName)));
	                String line = null;

	                while ((line = in.readLine()) != null) {

	                    list1.add(line);

	                }
	                in.close();
	            } catch (Exception e) {}
	        }
	    }


	/**
	 * Comment input is capped at 90 characters by a LengthFilter. The text is sent as typed, even
	 * when empty, for askid, unless a request is already running.
	 */
	public void writeCommentSever() {

		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.input));
		dlg.setMessage(getString(R.string.comment));

		final EditText input = new EditText(this);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(90) });

		dlg.setView(input);
		dlg.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						if (!sendLock) {
							String query = input.getText().toString();
							
							insertCommentServer(askid, query);
							

						}
					}
				});
		dlg.setNegativeButton(getString(R.string.cancel), null);

		dlg.show();

	}

	/**
	 * The only writer of sendLock. true shows layer_load and blocks new requests; false hides it
	 * and allows them again.
	 */
	private void showLoading(boolean _isLoading) {
		sendLock = _isLoading;
		LinearLayout fr = (LinearLayout) findViewById(R.id.layer_load);
		fr.setVisibility(_isLoading ? View.VISIBLE : View.GONE);
	}
	
	boolean sendLock = false;
	/**
	 * Runs on the UI thread after a reply. It shows msg.obj as a toast when it is not empty,
	 * rebuilds the rows, releases the lock and asks showPhotoHandler for a refresh.
	 */
	Handler replyWithServerHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (AppCon.testmode == 1)
				Log.w("Fandom", "replyWithServerHandler");
			String msg1 = msg.obj.toString();
			if (!msg1.equals("")) {
				Toast.makeText(Fandom.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
			addQuotlist();

			showLoading(false);
			
			showPhotoHandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Reached once the last retry has failed. It releases the lock and shows the network error
	 * toast.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
		
			super.handleMessage(msg);
			
			showLoading(false);
			
			Toast.makeText(
					Fandom.this,
					getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * If modeChanged is set, the flag is cleared and nothing is fetched. Otherwise the next page
	 * of the current tab is requested.
	 */
	Handler getQuotListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(modeChanged) 
				modeChanged = false;
			else
				getFandomlist();
		}
	};

	/***
	 * Network reply action. on finishing a network requesting, a new request
	 * will be put into UI thread handler the status of the requester can also
	 * retrieve from here.
	 ***/
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

		// Dispatches successful replies by mode_index: 5601 list page, 5602 post body, 5603 new
		// comments, 5604 comment batch, 5605 post recommend or report, 5606 comment vote, 5607
		// delete.
		@Override
		public void onNotify(boolean blnIsSuccess, int mode_index,
				Object msg_parsing, String who, String age, Map params,
				int cnt_reconnect) {
			if (blnIsSuccess) {
				switch (mode_index) {

				case 5601: { // 글 목록
					// 먼저 백업하기, 최신순
					if(modeChanged){
						if (listmodeB.equals("time")) {
							list_quot_t_01.clear();
							list_quot_t_01.addAll(list_quot);
						} else if(listmodeB.equals("timegood")){
							list_quot_t_02.clear();
							list_quot_t_02.addAll(list_quot);
						} else if(listmodeB.equals("good")){
							list_quot_t_03.clear();
							list_quot_t_03.addAll(list_quot);
						}
						list_quot.clear();
					}

					listmodeB = listmode;
					// 여기서 업로드
					List<Map> list = mRank
							.PasingList(msg_parsing, "id", "title", "fid","uid",
									"ctime","good","bad","reple","nickname","photoL","publicity","talk","statusmsg", "cnick","cname");

					String id, title, fid, uid, date, good, bad, reple;
					String nickname, photo, publicity, talk, statusmsg, cnick, cname;
					String[] s;
					for (Map map : list) {
						id = map.get("id").toString().trim();
						title = map.get("title").toString().trim();
						fid = map.get("fid").toString().trim();
						uid = map.get("uid").toString().trim();
						date = map.get("ctime").toString().trim();
						// Keeps the first 16 characters of ctime. A shorter value would make
						// substring throw.
						date = date.substring(0,16); // 년 월 일 시..
						good = map.get("good").toString().trim();
						bad = map.get("bad").toString().trim();
						reple = map.get("reple").toString().trim();
						nickname = lib.dec3(
								map.get("nickname").toString().trim());
						photo = map.get("photoL").toString().trim();
						publicity = map.get("publicity").toString().trim();
						talk = map.get("talk").toString().trim();
						statusmsg = map.get("statusmsg").toString().trim();
						cnick = map.get("cnick").toString().trim();
						cname = map.get("cname").toString().trim();
						s = new String[] { id,title,fid,uid,date,good,bad,
								reple,nickname,photo,publicity,talk,statusmsg,cnick,cname };
						list_quot.add(s);

					}
					
					modeChanged = false;

					
					// An empty page marks the end of the list.
					if (list.size() == 0)
						isEndOfList = true;
			
					replyWithServerHandler.sendMessage(Message.obtain(
							replyWithServerHandler, mode_index, ""));
					// The offset advances by ea even after a short or empty page. Example: pages
					// fetched at 0 and 15 leave startno at 30.
					startno = startno + ea;
					

					break;
				}
				// Body rows are appended to list_quot_m. addQuotlist later finds them by chatid.
				case 5602: { // 메인 글
					List<Map> list = mRank.PasingList(msg_parsing, "chatid",
							"say", "imgi");

					String id, title, photo;
					String[] s;
					for (Map map : list) {
						id = map.get("chatid").toString();
						title = map.get("say").toString();
						photo = map.get("imgi").toString();
					
						s = new String[] { id.trim(), title.trim(),  photo.trim() };
						list_quot_m.add(s);

					}
					// 여기서 업로드
					replyWithServerHandler.sendMessage(Message.obtain(
							replyWithServerHandler, mode_index, ""));

					break;
				}
				// Unlike 5601 and 5602, the 5603 and 5604 branches here post nothing to
				// replyWithServerHandler. They only append to list_quot_c, without a rebuild or an
				// unlock.
				case 5603: { // 새 코멘트

					String id, chatid, uid, com,time,good,bad,nickname,photo,publicity,talk,statusmsg;
					String[] s;

					List<Map> listp = mRank
							.PasingList(msg_parsing, "id", "chatid", "uid", "com",
									"rtime","good","bad","nickname","photoL","publicity","talk","statusmsg");

					// Adds the number of returned comments to the post's reple count before
					// storing the rows. Example: 2 rows turn reple 5 into 7.
					addQuotListDupOff("" + listp.size());
					
					for (Map map1 : listp) {
						id = map1.get("id").toString().trim();
						chatid = map1.get("chatid").toString().trim();
						uid = map1.get("uid").toString().trim();
						com = map1.get("com").toString().trim();
						time = map1.get("rtime").toString().trim();
						good = map1.get("good").toString().trim();
						bad = map1.get("bad").toString().trim();
					
						nickname = map1.get("nickname").toString().trim();
						nickname = lib.dec3(nickname);
						photo = map1.get("photoL").toString().trim();
						publicity = map1.get("publicity").toString().trim();
						talk = map1.get("talk").toString().trim();
						statusmsg= map1.get("statusmsg").toString().trim();
						s = new String[] { id, chatid,uid,com,time,good,bad,nickname,photo,publicity,talk,statusmsg };
						list_quot_c.add(s);

					}

					break;
				}
				case 5604: { // 코멘드 전체

					String id, chatid, uid, com,time,good,bad,nickname,photo,publicity,talk,statusmsg;
					String[] s;
					List<Map> list = mRank
							.PasingList(msg_parsing, "id", "chatid", "uid", "com",
									"rtime","good","bad","nickname","photoL","publicity","talk","statusmsg");

					
					for (Map map : list) {
						id = map.get("id").toString().trim();
						chatid = map.get("chatid").toString().trim();
						uid = map.get("uid").toString().trim();
						com = map.get("com").toString().trim();
						time = map.get("rtime").toString().trim();
						good = map.get("good").toString().trim();
						bad = map.get("bad").toString().trim();
					
						nickname = map.get("nickname").toString().trim();
						nickname = lib.dec3(nickname);
						photo = map.get("photoL").toString().trim();
						publicity = map.get("publicity").toString().trim();
						talk = map.get("talk").toString().trim();
						statusmsg= map.get("statusmsg").toString().trim();
						s = new String[] { id, chatid,uid,com,time,good,bad,nickname,photo,publicity,talk,statusmsg };
						list_quot_c.add(s);

					}
					
					break;
				}

				// An execute value of good adds one to the good count, and report adds one to the
				// bad count. Anything else keeps the server_fail toast and changes no count.
				case 5605: { // 추천하기
					String result = mRank.PasingSingleValue(msg_parsing,
							"execute");
					String result_idx="";
					String result_show = getResources().getString(
							R.string.server_fail);
					//type

					if(result.trim().equals("good")){
						result_idx="good";
						result_show = getResources().getString(
							R.string.reco_ok);
					} else if(result.trim().equals("report")){
						result_idx="bad";
						result_show = getResources().getString(
								R.string.n_reco_ok);
					} else{
						result_idx="error";
					}
					

				
						// askid is written to like.txt whatever the result, so any later tap on
						// this post gets the reco_twice toast.
						saveLikedId(askid);
						
					
					addQuotListDupOff(result_idx);
					
					replyWithServerHandler.sendMessage(Message.obtain(
							replyWithServerHandler, mode_index, result_show));
					break;
				}
				// Here bad, not report, counts as a bad vote. askidc is written to
				// like_comment.txt whatever the result.
				case 5606: { // 추천하기 댓글
					String result = mRank.PasingSingleValue(msg_parsing,
							"execute");
					String result_idx="";
					String result_show = getResources().getString(
							R.string.server_fail);
					//type

					if(result.trim().equals("good")){
						result_idx="good";
						result_show = getResources().getString(
							R.string.reco_ok);
					} else if(result.trim().equals("bad")){
						result_idx="bad";
						result_show = getResources().getString(
								R.string.n_reco_ok);
					} else{
						result_idx="error";
					}
					

				
					saveLikedIdComment(askidc);
						
					
					addCommentListDupOff(result_idx);
					
					replyWithServerHandler.sendMessage(Message.obtain(
							replyWithServerHandler, mode_index, result_show));
					break;
				}
				
				// The id comes from the request parameters, so the post leaves list_quot whether
				// or not the server answered done; only the toast differs.
				case 5607: { // 삭제하기
					String result = mRank.PasingSingleValue(msg_parsing,
							"execute");
					String result_show = result.trim().equals("done")? getResources().getString(R.string.delete_done):getResources()
							.getString(R.string.server_fail);
					String id = params.get("id").toString();
					delFandomList(id); 
					replyWithServerHandler.sendMessage(Message.obtain(
							replyWithServerHandler, mode_index, result_show));

					break;
				}

				default:
					break;
				}

			} else { // 실패 시 3번까지 다시 시도

				// Allows three attempts in total, provided ConnectControler hands back the count
				// it was given. A request first sent with count 1 is resent with 2 and then 3, and
				// a failure at 3 goes to resultHandler.
				if (cnt_reconnect < 3) {
					int cnt_reconnect_tmp = cnt_reconnect + 1;
					if (AppCon.testmode == 1)
						Log.e("서버 연결 실패 횟수 - param: ", "" + cnt_reconnect_tmp + params);

					// 다시 연결하기
					ConnectControler mConnectCtrl = new ConnectControler(
							ConnectControler.URL, params,
							IRequestMethod.METHOD.POST);
					mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,
							who, age, params, cnt_reconnect_tmp);
				} else {
					resultHandler.sendEmptyMessage(1);

				}

			}
		}

		// Second callback path: both 5603 and 5604 go to addList, which feeds the best-comment
		// list.
		@Override
		public void onNotify2(boolean blnIsSuccess, int mode_index,
				Object msg_parsing, Object param) {
			if (blnIsSuccess) {

				switch (mode_index) {
				
				case 5604: {
					addList(mode_index, msg_parsing);
					break;
				}
				case 5603: {
					addList(mode_index, msg_parsing);
					break;
				}

				}

			}

		}
		
		// Merges comment rows into list_quot_c_s. The first batch is stored as is. For later
		// batches, every stored row whose post appears in the batch is dropped and the batch is
		// put in front. Example: stored rows for posts A and B plus a batch for B leave the new B
		// rows followed by the old A rows.
		void addList(int mode_index,Object msg_parsing){
			String id, chatid, uid, com,time,good,bad,nickname,photo,publicity,talk,statusmsg;
			String[] s;

			ArrayList<String[]> list_quot_c_temp = new ArrayList<String[]>();

			List<Map> listp = mRank
					.PasingList(msg_parsing, "id", "chatid", "uid", "com",
							"rtime","good","bad","nickname","photoL","publicity","talk","statusmsg");

			if (list_quot_c_s.size() == 0) {
				for (Map map1 : listp) {
					id = map1.get("id").toString().trim();
					chatid = map1.get("chatid").toString().trim();
					uid = map1.get("uid").toString().trim();
					com = map1.get("com").toString().trim();
					time = map1.get("rtime").toString().trim();
					good = map1.get("good").toString().trim();
					bad = map1.get("bad").toString().trim();
				
					nickname = map1.get("nickname").toString().trim();
					nickname = lib.dec3(nickname);
					photo = map1.get("photoL").toString().trim();
					publicity = map1.get("publicity").toString().trim();
					talk = map1.get("talk").toString().trim();
					statusmsg= map1.get("statusmsg").toString().trim();
					s = new String[] { id, chatid,uid,com,time,good,bad,nickname,photo,publicity,talk,statusmsg };
					list_quot_c_s.add(s);

				}

			} else {
				// 데이터 중복 처리
				String chatIdT = "";
				int countT = 0;
				
				for ( String[] sTemp : list_quot_c_s) {
					chatIdT = sTemp[1];
					countT = 0;
					for (Map map1 : listp) {
						String idM = map1.get("chatid").toString();

						if (chatIdT.equals(idM)) {
							countT = countT + 1;
						}
					}
					if (countT == 0) {
						// 추가됨
						list_quot_c_temp.add(sTemp);
					}

				}

				list_quot_c_s.clear();
				list_quot_c_s.addAll(list_quot_c_temp);

				list_quot_c_temp.clear();
				for (Map map1 : listp) {
					id = map1.get("id").toString().trim();
					chatid = map1.get("chatid").toString().trim();
					uid = map1.get("uid").toString().trim();
					com = map1.get("com").toString().trim();
					time = map1.get("rtime").toString().trim();
					good = map1.get("good").toString().trim();
					bad = map1.get("bad").toString().trim();
					nickname = map1.get("nickname").toString().trim();
					nickname = lib.dec3(nickname);
					photo = map1.get("photoL").toString().trim();
					publicity = map1.get("publicity").toString().trim();
					talk = map1.get("talk").toString().trim();
					statusmsg= map1.get("statusmsg").toString().trim();
					s = new String[] { id, chatid,uid,com,time,good,bad,nickname,photo,publicity,talk,statusmsg };
					list_quot_c_temp.add(s);

				}

				list_quot_c_s.addAll(0, list_quot_c_temp);

			}
			
			replyWithServerHandler.sendMessage(Message.obtain(
					replyWithServerHandler, mode_index, ""));
		}

	};

	/**
	 * Renders every c_orders row from the single row_fandom layout. changeLayer shows only the one
	 * layer that matches the row mode.
	 */
	private class PersonAdapter1 extends ArrayAdapter<Person1> {

		private ArrayList<Person1> items;
		LayoutInflater vi;
		/**
		 * Reassigned on every getView call. changeLayer works on this field, so it must be set
		 * before any changeLayer call.
		 */
		ViewHolder vh;

		public class ViewHolder {
			LinearLayout l2, l3, l4, l5, l6, l7, l8, l19, l20, l21;
			TextView ntl, ttl, btl, dtl, gil, replel, goodl, comment, edit;
			TextView ttl2, btl2, dtl2, bt2;
			Button b1, b2, b3, b4,goodl2,badl;
			ImageView profilePic, profilePic2;
			ScalableImageView mPhoto_01, mPhoto_02, mPhoto_03;

		}

		public PersonAdapter1(Context context, int textViewResourceId,
				ArrayList<Person1> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Rows are inflated once and then reused. Theme colors are applied only at inflation,
			// and a reused row takes its holder from the view tag.
			if (v == null) {
				vh = new ViewHolder();
				v = vi.inflate(
						R.layout.row_fandom, null);
				// main

				vh.l2 = (LinearLayout) v.findViewById(R.id.layer02);
				vh.l3 = (LinearLayout) v.findViewById(R.id.layer03);
				vh.l4 = (LinearLayout) v.findViewById(R.id.layer04);
				vh.l5 = (LinearLayout) v.findViewById(R.id.layer05);
				vh.l6 = (LinearLayout) v.findViewById(R.id.layer06);
				vh.l7 = (LinearLayout) v.findViewById(R.id.layer07);
				vh.l8 = (LinearLayout) v.findViewById(R.id.layer08);
				vh.l19 = (LinearLayout) v.findViewById(R.id.layer19);
				vh.l20 = (LinearLayout) v.findViewById(R.id.layer20);
				vh.l21 = (LinearLayout) v.findViewById(R.id.layer21);

				vh.profilePic = (ImageView) v.findViewById(R.id.thumbnaill);
				vh.ntl = (TextView) v.findViewById(R.id.nametextl);
				vh.ttl = (TextView) v.findViewById(R.id.toptextl);
				vh.btl = (TextView) v.findViewById(R.id.bottomtextl);
				vh.dtl = (TextView) v.findViewById(R.id.timetextl);
				vh.gil = (TextView) v.findViewById(R.id.gnol);
				vh.replel = (TextView) v.findViewById(R.id.replel);
				vh.goodl = (TextView) v.findViewById(R.id.goodl);
				vh.b1 = (Button) v.findViewById(R.id.buttont01);
				vh.b2 = (Button) v.findViewById(R.id.buttont02);
				vh.b3 = (Button) v.findViewById(R.id.buttont03);
				vh.b4 = (Button) v.findViewById(R.id.buttont04);
				vh.comment = (TextView) v.findViewById(R.id.comment);
				
				vh.profilePic2 = (ImageView) v.findViewById(R.id.thumbnaill2);
				vh.ttl2 = (TextView) v.findViewById(R.id.toptextl2);
				vh.btl2 = (TextView) v.findViewById(R.id.bottomtextl2);
				vh.dtl2 = (TextView) v.findViewById(R.id.timetextl2);
				vh.goodl2 = (Button) v.findViewById(R.id.goodl2);
				vh.badl = (Button) v.findViewById(R.id.badl2);
				vh.edit = (TextView) v.findViewById(R.id.edit);
				
				vh.bt2 = (TextView) v.findViewById(R.id.bottomtext2);

				vh.mPhoto_01 = (ScalableImageView) v
						.findViewById(R.id.mPhoto_01);
				vh.mPhoto_02 = (ScalableImageView) v
						.findViewById(R.id.mPhoto_02);
				vh.mPhoto_03 = (ScalableImageView) v
						.findViewById(R.id.mPhoto_03);

				vh.bt2.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_chatroom_other_message_font_color"));
				
				vh.ntl.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.ttl.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.btl.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.dtl.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.gil.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.replel.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.goodl.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.edit.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				
				vh.ttl2.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.btl2.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.dtl2.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				
				vh.goodl2.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.badl.setTextColor(lib.thmColor(
						getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				v.setTag(vh);
			} else {

				vh = (ViewHolder) v.getTag();

			}

			final Person1 o = items.get(position);
			if (o != null) {
				if (o.getMode().equals("list")) {

					changeLayer(3);
					// Profile URLs append 1 to the stored photo name. An empty photo requests the
					// default profile image instead.
					String pho = o.getPhoto() + "1";
					if (o.getPhoto().equals("")) pho = "thm_general_default_profile_image.png";
					ImageLoader
							.getInstance()
							.displayImage(
									"http://" + AppCon.IP_main_server + "/profileview.php?img="
											+ pho, vh.profilePic, options);
					// A talk value of 100 disables the profile tap by installing an empty
					// listener, which also replaces any listener left from a reused row.
					if (!o.getTalk().equals("100")) {
						vh.profilePic.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v1) {
								FriendInfo info = new FriendInfo();
								Intent intent = new Intent(Fandom.this,
										MiniProfile.class);
								intent.putExtra("photoL", o.getPhoto());
								intent.putExtra("nickname", o.getNickname());
								intent.putExtra("masmsg", o.getStatusmsg());
								info.fid = o.getUid();
								info.age = "ProfileView";
								intent.putExtra("personinfo", info);
								startActivity(intent);
							}

						});
					} else {

						vh.profilePic.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v1) {
							}

						});

					}
					
					vh.ntl.setText(o.getNickname());
					// On the all board, each name is followed by the fandom name in parentheses.
					if(info.fid.equals("all")) {
						vh.ntl.setText(o.getNickname() + " (" + o.getCnick() + ")");
					}
					vh.ttl.setText(o.getTitle());
				
					vh.dtl.setText(o.getDate());
					vh.replel.setText(o.getReple());
					vh.goodl.setText(o.getGood());

				} else if (o.getMode().equals("good")) {
					changeLayer(4);
					vh.b1.setText(o.getGood());
					
					
					vh.b1.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v1) {
							// Recommendation checks, in order: a post already in like.txt gets
							// reco_twice; the user's own post (uid equals the encoded user id)
							// gets selfreco; otherwise a recommend is sent with the offset of the
							// last loaded page.
							if( !isLiked(o.getChatId())){
								if (AppCon.myEmailid_enc.equals(o
										.getUid()))
									Toast.makeText(
											Fandom.this,
											getResources().getString(
													R.string.selfreco),
											Toast.LENGTH_LONG).show();
								else {
									int st = startno - ea;
									likeQuotServer(listmode, listfriend, st, o.getChatId(),"1","0");
								}
							} else
								
								Toast.makeText(
										Fandom.this,
										getResources().getString(
												R.string.reco_twice),
										Toast.LENGTH_LONG).show();
					
						}
					});

					vh.b2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v1) {
							if(!isLiked(o.getChatId())) {
								if (AppCon.myEmailid_enc.equals(o
										.getUid())) 
									Toast.makeText(
											Fandom.this,
											getResources().getString(
													R.string.selfreco),
											Toast.LENGTH_LONG).show();
								else reportQuotConfirm(o.getChatId()); 
								
							} else 
								Toast.makeText(
										Fandom.this,
										getResources().getString(
												R.string.reco_twice),
										Toast.LENGTH_LONG).show();
							
						}
					});
					// Delete responds only for the author; for anyone else the tap does nothing.
					vh.b3.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v1) {
							if (AppCon.myEmailid_enc.equals(o
									.getUid())) delFandomConfirm(o.getChatId());
						
						
						}
					});
					// Opens the fandom's profile, passing fid and the fandom nickname as both name
					// and nickname.
					vh.b4.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v1) {
							FriendInfo fi = new FriendInfo();
							fi.fid = o.getFid();
							fi.name =o.getCnick();
							fi.nickname = o.getCnick();
							Intent intent = new Intent(Fandom.this,ProfileView.class);
							intent.putExtra("personinfo", fi);
							startActivity(intent);
						
						
						}
					});


				}  else if (o.getMode().equals("howmanycomment")) {

					changeLayer(5);
					vh.comment.setText(o.getReple());

				} else if (o.getMode().equals("comment")|o.getMode().equals("commentbest")) {
					
					changeLayer(6);
					boolean isBest = false;
					if(o.getMode().equals("commentbest")) isBest = true;
					// Best and normal comments share one layer and differ only in background.
					if(isBest) vh.l6.setBackgroundResource(R.drawable.layer_trans_8_b);	
					else vh.l6.setBackgroundResource(R.drawable.layer_trans_5_b);		
					String pho = o.getPhoto() + "1";
					if (o.getPhoto().equals("")) pho = "thm_general_default_profile_image.png";
					ImageLoader
							.getInstance()
							.displayImage(
									"http://" + AppCon.IP_main_server + "/profileview.php?img="
											+ pho, vh.profilePic2, options);
					if (!o.getTalk().equals("100")) {
						vh.profilePic2.setOnClickListener(new View.OnClickListener() {

							
							public void onClick(View v1) {
								FriendInfo info = new FriendInfo();
								Intent intent = new Intent(Fandom.this,
										MiniProfile.class);
								intent.putExtra("photoL", o.getPhoto());
								intent.putExtra("nickname", o.getNickname());
								intent.putExtra("masmsg", o.getStatusmsg());
								info.fid = o.getUid();
								info.age = "ProfileView";
								intent.putExtra("personinfo", info);
								startActivity(intent);
							}

						});
					}
					
					vh.ttl2.setText(o.getNickname());
					vh.btl2.setText(o.getContent());
					
					vh.dtl2.setText(o.getDate());	
					
					vh.goodl2.setText(o.getGood());
					vh.badl.setText(o.getBad());
					
					

					// Comment votes first check like_comment.txt and authorship. askidc is set
					// right after sending, so the 5606 reply knows which comment to count and
					// mark.
					vh.goodl2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v1) {
							if( !isLikedC(o.getId())){
								if (AppCon.myEmailid_enc.equals(o
										.getUid()))
									Toast.makeText(
											Fandom.this,
											getResources().getString(
													R.string.selfreco),
											Toast.LENGTH_LONG).show();
								else {
								
									likeCommentServer(o.getId(), "1","0","0");
									askidc = o.getId();
								}
							} else
								
								Toast.makeText(
										Fandom.this,
										getResources().getString(
												R.string.reco_twice),
										Toast.LENGTH_LONG).show();
							
							
							
						}
					});

					vh.badl.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v1) {
							if( !isLikedC(o.getId())){
								if (AppCon.myEmailid_enc.equals(o
										.getUid()))
									Toast.makeText(
											Fandom.this,
											getResources().getString(
													R.string.selfreco),
											Toast.LENGTH_LONG).show();
								else {
									
									likeCommentServer(o.getId(), "0","1","0");
									askidc = o.getId();
								}
							} else
								
								Toast.makeText(
										Fandom.this,
										getResources().getString(
												R.string.reco_twice),
										Toast.LENGTH_LONG).show();
							
							
							
						}
					});

				
					
				} else if (o.getMode().equals("morecomment")) {

					changeLayer(7);
				} else if (o.getMode().equals("writecomment")) {
					changeLayer(8);
				}  else if (o.getMode().equals("dividertop")) {

					changeLayer(19);
				} else if (o.getMode().equals("dividerbottom")) {

					changeLayer(20);
				} else if (o.getMode().equals("morelist")) {

					changeLayer(21);

				} else {
					// Any other mode, in practice main, shows the body text and up to three
					// photos. Example: imgNo 2 shows _0 and _1 and hides the third. Photo names
					// are the chatId plus _index.png, and a tap opens PhotoView with that name.
					changeLayer(2);
					vh.bt2.setText(o.getContent());
				
					
				
					if (o.getImgNo() > 0) {
						
						vh.mPhoto_01.setVisibility(View.VISIBLE);
						ImageLoader
								.getInstance()
								.displayImage(
										"http://"+AppCon.IP_main_server+"/fandomPhotoView.php?img="
												+ o.getChatId() + "_0.png",
										vh.mPhoto_01, options2);
						vh.mPhoto_01.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								photoView(o.getChatId() + "_0.png");
							}
						});
					} else {
						vh.mPhoto_01.setVisibility(View.GONE);
					}

			

					if (o.getImgNo() > 1) {
						
						vh.mPhoto_02.setVisibility(View.VISIBLE);
						ImageLoader
								.getInstance()
								.displayImage(
										"http://"+AppCon.IP_main_server+"/fandomPhotoView.php?img="
												+ o.getChatId() + "_1.png",
										vh.mPhoto_02, options2);
						vh.mPhoto_02.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								photoView(o.getChatId() + "_1.png");
							}
						});
					} else {
						vh.mPhoto_02.setVisibility(View.GONE);
					}

				
					if (o.getImgNo() > 2) {

						vh.mPhoto_03.setVisibility(View.VISIBLE);
						ImageLoader
								.getInstance()
								.displayImage(
										"http://"+AppCon.IP_main_server+"/fandomPhotoView.php?img="
												+ o.getChatId() + "_2.png",
										vh.mPhoto_03, options2);
						vh.mPhoto_03.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								photoView(o.getChatId() + "_2.png");
							}
						});
					} else {
						vh.mPhoto_03.setVisibility(View.GONE);
					}

				}
			}

			return v;
		}

		/**
		 * Shows exactly one layer: 2 body, 3 post, 4 actions, 5 comment count, 6 comment, 7 more
		 * comments, 8 write, 19 and 20 dividers, 21 next page. Any other number hides them all.
		 */
		private void changeLayer(int no) {
			vh.l2.setVisibility((no == 2) ? View.VISIBLE : View.GONE);
			vh.l3.setVisibility((no == 3) ? View.VISIBLE : View.GONE);
			vh.l4.setVisibility((no == 4) ? View.VISIBLE : View.GONE);
			vh.l5.setVisibility((no == 5) ? View.VISIBLE : View.GONE);
			vh.l6.setVisibility((no == 6) ? View.VISIBLE : View.GONE);
			vh.l7.setVisibility((no == 7) ? View.VISIBLE : View.GONE);
			vh.l8.setVisibility((no == 8) ? View.VISIBLE : View.GONE);
			vh.l19.setVisibility((no == 19) ? View.VISIBLE : View.GONE);
			vh.l20.setVisibility((no == 20) ? View.VISIBLE : View.GONE);
			vh.l21.setVisibility((no == 21) ? View.VISIBLE : View.GONE);
		}

		/**
		 * Opens PhotoView with the photo name in where and the type fandom_photo.
		 */
		private void photoView(String where) {

			Intent intent = new Intent(Fandom.this, PhotoView.class);
			FriendInfo info = new FriendInfo();
			info.where = where;
			info.type = "fandom_photo";
			intent.putExtra("personinfo", info);
			startActivity(intent);

		}

	}

	/**
	 * Stamps AppCon.logInTime before finishing.
	 */
	public void onBackPressed() {

		AppCon.logInTime = System.currentTimeMillis();
	
		finish();

	}

	/**
	 * Loads the background from the theme when backpath is the marker string, or from the file
	 * path otherwise, and puts it on a fresh full-screen layer. A missing bitmap or an empty
	 * backpath removes the layer instead.
	 */
	public void setBack() {

		if (!backpath.equals("")) {

			Bitmap bitmap = null;

			Display display = getWindowManager().getDefaultDisplay();
			int rotation = display.getRotation();
			if (backpath.equals("theme02541dood983k4iij5")) {
				try {
					BitmapDrawable bd = (BitmapDrawable) lib.thmDraw(
							getApplicationContext(), "thm_chatroom_bg");
					bitmap = bd.getBitmap();

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				File f = new File(backpath);

				if (f.exists()) {

					bitmap = decodeFile2(f);

				}
			}

			if (bitmap != null) {

				setLayout();

				// Any display rotation other than ROTATION_0 turns the bitmap 270 degrees.
				if (rotation != Surface.ROTATION_0) {
					bitmap = GetRotatedBitmap(bitmap, 270);

				}
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				photo.setBackgroundDrawable(drawable);

			} else {
				if (photo != null)
					layout.removeView(photo);
			}
		} else {
			if (photo != null)
				layout.removeView(photo);
		}
	}

	/**
	 * Removes dot and the old photo layer, then adds a new LinearLayout sized to the screen in
	 * pixels, so the background layer matches the current orientation.
	 */
	public void setLayout() {

		if (dot != null)
			layout.removeView(dot);
		if (photo != null)
			layout.removeView(photo);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				screenWidth, screenHeight);

		photo = new LinearLayout(this);
		layout.addView(photo, params2);

	}

	/**
	 * Rotates around the center. The source is recycled only when a new bitmap was created, and an
	 * OutOfMemoryError returns the source unrotated. 0 degrees or a null bitmap returns the input
	 * as is.
	 */
	public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap,
			int degrees) {
		if (degrees != 0 && null != bitmap) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError e) {

			}
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

		
	}

	/**
	 * Decodes in two passes: first only the bounds, then with a power-of-two inSampleSize near the
	 * longest side divided by 800.
	 */
	private Bitmap decodeFile2(File f) {
		try {
			int maxSide = 800;
			// decode image size
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o2);
			stream1.close();

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			int sValue = Math.max(o2.outHeight, o2.outWidth);
			if (o2.outHeight > maxSide || o2.outWidth > maxSide) {
				// scale = 2 to the power of round(log2(side / 800)). Example: 3000 px gives log2
				// of 3.75 = 1.91, rounded to 2, so scale 4; 2000 px gives scale 2; 1000 px rounds
				// to 0, so scale 1.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSide
						/ (double) (sValue)) / Math.log(0.5)));
			}
			// decode with inSampleSize

			BitmapFactory.Options o3 = new BitmapFactory.Options();
			o3.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);

			try {
				// The result is stored in backp so onDestroy can recycle it. On OutOfMemoryError
				// or IOException, whatever backp held before is returned.
				backp = BitmapFactory.decodeStream(stream2, null, o3);
			} catch (OutOfMemoryError e) {
				System.gc();
			}

			stream2.close();
		} catch (IOException e) {

		}
		return backp;
	}

	
	/**
	 * Both orientations rebuild the background so the layer and bitmap match the new screen size.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setBack();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setBack();
		}

	}

	/**
	 * Resets paging for a new tab: sets modeChanged, clears isEndOfList, startno and showMode,
	 * then highlights the button and icon for code 1, 2 or 3.
	 */
	private void changeButton(int code){
	
		modeChanged = true;
		isEndOfList = false;
		startno = 0;
		showMode = "";
		Button01.setSelected(false);
		Button02.setSelected(false);
		Button03.setSelected(false);
		
		icon01.setSelected(false);
		icon02.setSelected(false);
		icon03.setSelected(false);
		
		if(code==1) {
			Button01.setSelected(true);
			icon01.setSelected(true);
		} else if(code==2) {
			Button02.setSelected(true);
			icon02.setSelected(true);
		} else if(code==3) {
			Button03.setSelected(true);
			icon03.setSelected(true);
		}
		
	}
	private void changeButtonStart(int code){
		Button01.setSelected(false);
		Button02.setSelected(false);
		Button03.setSelected(false);
		
		icon01.setSelected(false);
		icon02.setSelected(false);
		icon03.setSelected(false);
		
		if(code==1) {
			Button01.setSelected(true);
			icon01.setSelected(true);
		} else if(code==2) {
			Button02.setSelected(true);
			icon02.setSelected(true);
		} else if(code==3) {
			Button03.setSelected(true);
			icon03.setSelected(true);
		}
		
	}
	
	/**
	 * Resets paging, closes any open post, returns to the time tab and fetches at once.
	 * modeChanged is cleared so getQuotListHandler actually fetches. The button highlight is not
	 * changed here.
	 */
	public void getFandomListNew()
	{
		fvino					= 0;
		startno					= 0;
		askid					= "";
		eaShowMain				= -1;
		listNoShow				= -1;
		listmode				= "time";
		showMode				= "";
		modeChanged				= false;
		list_quot.clear(); 
		
		getQuotListHandler.sendEmptyMessage(1);
	}
	
	/**
	 * One list row. Mode selects the layer. On post rows Id and ChatId both hold the post id; on
	 * comment rows Id is the comment and ChatId the post. Content holds body or comment text, and
	 * imgNo is the photo count of a body row.
	 */
	class Person1 {
		private String Id, ChatId, Fid, Uid ,Nickname,Date,Good,Bad,Reple,Title,
		Content,Photo,Mode,Publicity,Talk,Statusmsg,cnick,cname;
		private int imgNo = 0; 
		
		public Person1(String Id, String ChatId, String Title,  String Fid, String Uid, String Nickname, String Date,
				String Good, String Bad, String Reple,String Content,
				String Photo, String Mode, int imgNo,
				String Publicity,String Talk,String Statusmsg, String cnick,String cname) {
		
			this.Id = Id;
			this.ChatId = ChatId;
			
			this.Title = Title;
			this.Fid = Fid;
			this.Uid = Uid;
			this.Nickname = Nickname;
			this.Date = Date;
			this.Good = Good;
			this.Bad = Bad;
			this.Reple = Reple;
			this.Content = Content;
			this.Photo = Photo;
			this.Mode = Mode;
			this.imgNo = imgNo;
			this.Publicity = Publicity;
			this.Talk = Talk;
			this.Statusmsg =Statusmsg;
			this.cnick = cnick;
			this.cname = cname;
		}

		public String getId() {
			return Id;
		}
		
		
		public String getChatId() {
			return ChatId;
		}

		public String getTitle() {
			return Title;
		}

		public String getFid() {
			return Fid;
		}
		
		public String getUid() {
			return Uid;
		}

		public String getNickname() {
			return Nickname;
		}

		public String getDate() {
			return Date;
		}

		public String getGood() {
			return Good;
		}
		
		public String getBad() {
			return Bad;
		}

		public String getReple() {
			return Reple;
		}
		
		public String getContent() {
			return Content;
		}

		public String getPhoto() {
			return Photo;
		}
		
		public String getMode() {
			return Mode;
		}

		public int getImgNo() {
			return imgNo;
		}
	
		public String getPublicity(){
			return Publicity;
		}
		public String getTalk(){
			return Talk;
		}
		public String getStatusmsg(){
			return Statusmsg;
		}
		public String getCnick(){
			return cnick;
		}
		public String getCname(){
			return cname;
		}
	}
	
	// 구글 애널리틱스
			@Override
			protected void onStart() {
				super.onStart();
			
				// Reports the start to Google Analytics and sends an onStart event through the
				// tracker set up in onCreate.
				GoogleAnalytics.getInstance(this).reportActivityStart(this);
				analyticsTracker
						.send(new HitBuilders.EventBuilder()
								.setCategory("Fandom").setAction("onStart")
								.setLabel("Fandom").build());
			}

			/**
			 * Unless the interstitial flag is set, marks the pause for onResume, stops the
			 * rotation under schedule 2 or lower, and pauses the AdMixer, Cauly and AdFit views.
			 * The stop time is saved to the pass preferences in every case.
			 */
			@Override
			public void onPause() {
				super.onPause();
				Log.e("ad_온리쥼", "온포즈");
				if(!AppCon.isCallInterAd){
					is_onpaused = true;
					if (AppCon.adSchedule <= 2){
						call_next_ad_Handler.removeMessages(1);
					}
					if (adViewMixer != null) pause_admixer();
					if (adViewCauly != null) adViewCauly.pause();
					// adfit
					if (adView_adfit != null) adView_adfit.pause();
					if (AppCon.testmode == 1)
						Log.i("ad_click", ad_name + " clicked?");
	
				}

				savePref("pass", "onstoptime", "" + System.currentTimeMillis());
			}

			/**
			 * Stamps logInTime and reports the stop to Google Analytics.
			 */
			@Override
			protected void onStop() {
				super.onStop();
				AppCon.logInTime = System.currentTimeMillis();
				GoogleAnalytics.getInstance(this).reportActivityStop(this);
			}

			/**
			 * Recycles the held bitmaps, drops pending ad messages and sets call_next_ad_Handler
			 * to null, which the null checks in onResume, failAd and successAd rely on. A MoPub
			 * view that was never loaded is looked up from the layout so it can still be
			 * destroyed.
			 */
			@Override
			public void onDestroy() {
				super.onDestroy();

				if (cachedBitmap != null) {
					cachedBitmap.recycle();
					cachedBitmap = null;
				}

				if (backp != null) {

					backp.recycle();
					backp = null;

				}

				if (bmp != null)bmp.recycle();
				if (bmp1 != null)bmp1.recycle();
				showAdlibHandler.removeMessages(1);
				showAdMixerHandler.removeMessages(1);
				call_next_ad_Handler.removeMessages(1);
				call_next_ad_Handler = null;
				if (adViewMixer != null) pause_admixer();
				if (adViewCauly != null) adViewCauly.pause();
				// adfit
				if (adView_adfit != null){
					adView_adfit.destroy();
					adView_adfit = null;
				}
				
				if(moPubView != null) {
					moPubView.destroy();
					moPubView = null;
				} else {
					moPubView = (MoPubView) findViewById(R.id.adview_mopub);
					moPubView.destroy();
					moPubView = null;
				}
	

			}

			// ================ 광고 관련 변수
			boolean isInmobiCalled = false;
			boolean isAdamCalled = false;
			boolean isAdpost = false;
			boolean isAdam = false;
			boolean isInmobi = false;
			boolean isAdmob = false;
			private int adamShow = 0;
			private int caulyShow = 0;
			private int tadShow = 0;
			private int inmobiShow = 0;
			private boolean is_added_view_admixer = false;
			private boolean is_resume_admixer = false;
			private boolean isBadAdmixer = false;
			private int admixer_cnt = 0;
			private boolean is_onpaused = false;
			boolean isCaulyCalled = false;
			boolean isCauly = false;
			private BannerAdView adView_adfit = null;

			/**
			 * Waits in 500 ms steps while the interstitial flag is set, then shows the AdMixer
			 * banner.
			 */
			Handler showAdlibHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (AppCon.isCallInterAd) {
						sendEmptyMessageDelayed(1, 500);
					} else {
						Log.i("ad_adib", "adlib handler start!");
						adMixer();
					}
				}
			};

			Handler showAdMixerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (AppCon.isCallInterAd) {
						sendEmptyMessageDelayed(1, 500);
					} else {
						adMixer();
					}
				}
			};

			Handler callAgainAdManHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};

			/**
			 * Waits out the interstitial, then posts to chkAdManHandler after 2000 ms; that
			 * handler only calls its superclass.
			 */
			Handler callAdManHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (AppCon.isCallInterAd) {
						sendEmptyMessageDelayed(1, 500);
					} else {
						chkAdManHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			};

			Handler chkAdManHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};
		
			/**
			 * Pauses and hides the Cauly banner, but only once caulyaddJava has run and both the
			 * view and its layout exist.
			 */
			private void hideEtcAd(){ // 카울리 광고 숨기기
	
	            if (isCaulyCalled) { // 카울리 광고
	        		if (adViewCauly != null & layout_cauly != null) {
	        			adViewCauly.pause();
	        			layout_cauly.setVisibility(View.GONE);
					}
	        	}
			}

			/**
			 * Registers four mediation adapters, initializes AdMixer with three unit ids and the
			 * Mobile Ads and Audience Network SDKs, and builds a black banner for the 320x50 unit
			 * with unlimited retries (-1). The view ends paused, and adMixer shows it later.
			 */
			private void adMixer_create (){
				Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 oncreate!!");
        	
		
				ArrayList<String> adUnitIds = new ArrayList<String>(Arrays.asList(AppCon.adunitID_320x50, AppCon.adunitID_300x250, AppCon.adunitID_320x480_fullscreen));

				Logger.setLogLevel(Logger.LogLevel.Verbose); // for testing
				AdMixer.registerAdapter("adfit", "com.teldalin.adapters.AdfitAdapter"); // for adfit
				AdMixer.registerAdapter("admob", "com.teldalin.adapters.AdmobAdapter"); // for admob
				AdMixer.registerAdapter("cauly", "com.teldalin.adapters.CaulyAdapter"); // for cauly
				AdMixer.registerAdapter("facebook", "com.teldalin.adapters.FacebookAdapter"); // for facebook
				
				AdMixer.init(this, AppCon.ADMIXER_API_KEY, adUnitIds);
				
				AdMixer.setTagForChildDirectedTreatment(0);
				
				
				// google admob : initialization mobileAds sdk
		        MobileAds.initialize(this, new OnInitializationCompleteListener() {
		            @Override
		            public void onInitializationComplete(InitializationStatus initializationStatus) {
		            }
		        });
					
		        // facebook
				AudienceNetworkAds.initialize(this);

				AdInfo mAdInfo = new com.admixer.ads.AdInfo(AppCon.adunitID_320x50);

				mAdInfo.setMaxRetryCountInSlot(-1);
				adViewMixer = new AdView(this);
				
				
				adViewMixer = new AdView(this);
	            adViewMixer.setAdInfo(mAdInfo, this);
	            adViewMixer.setAdViewListener(this);
	            adViewMixer.setBackgroundColor(Color.BLACK);
				
				// ============== addInfo 설정 
				mAdInfo.setAdapterAdInfo("admob", "adSize", "BANNER");
				mAdInfo.setAdapterAdInfo("cauly","bannerHeight", "Fixed_50");
		        mAdInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
	            
	            adViewMixer.onPause(); // 붙이기 전까지 멈춤
			}
        	


			
			/**
			 * resume_admixer and pause_admixer keep is_resume_admixer in step with the view, so
			 * adMixer only resumes a banner that is actually paused.
			 */
			private void resume_admixer(){
				is_resume_admixer = true;
				adViewMixer.onResume();
			}
			private void pause_admixer(){
				is_resume_admixer = false;
				adViewMixer.onPause();
				
			}
			/**
			 * Attaches the banner to LayoutParentAdmixer once, resumes it and records the
			 * attachment.
			 */
			private void adMixer_addview (){
				layout_admixer = (LinearLayout) findViewById(R.id.LayoutParentAdmixer);
				if (adViewMixer != null) {
					layout_admixer.addView(adViewMixer);
					adViewMixer.onResume();
					is_added_view_admixer = true;
				}
			}
	        
			/**
			 * The first call attaches the view; later calls resume it if it is paused.
			 */
			private void adMixer (){
				
				if (is_added_view_admixer) {
					if (!is_resume_admixer) {
						resume_admixer();
			
					}
				} else {
				
					adMixer_addview ();
				}
				
			}

	        @Override
	        public void onClickedAd(String adcode, AdView adView) {
	            Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 클릭!! " + adcode + " - " + adView);
	        }

	        @Override
	        public void onFailedToReceiveAd(int errCode, String errDesc, AdView adView) {
	        	// An AdMixer failure sets isBadAdmixer and hands over to failAd.
	        	Log.w("ad_ADMIXER", "애드믹서 - 애드믹서 실패!! " + errCode + " - " + errDesc);
	        	isBadAdmixer = true;
	        	failAd("admixer");
	        }

	        @Override
	        public void onReceivedAd(String adcode, AdView adView) {
	            // The banner is raised only if successAd accepts it. adcode names the mediated
	            // network, which successAd stores as ad_name.
	            Log.d("ad_ADMIXER", "애드믹서 - 애드믹서 성공!! " + adcode + " - " + adView);
	            if (successAd("admixer", adcode)) {
	            	
	            	layout_admixer.bringToFront();
	            	adViewMixer.bringToFront();
	            }
	        }
	        
	        
	     // cauly add start
				private void caulyaddJava() {
					// The first call builds a Cauly banner with 20-second reloads and adds it to
					// LayoutParentCauly; later calls resume it. isCaulyCalled tells hideEtcAd that
					// the banner exists.
					isCaulyCalled = true;
					if (adViewCauly != null) {
						adViewCauly.resume();
					} else {
					CaulyAdInfo adInfo = new CaulyAdInfoBuilder(AppCon.caulyId_low)
			                .effect("RightSlide")
			                .allowcall(false)
			                .reloadInterval(20)
			                .bannerHeight("Fixed")
			                .build();
					
						adViewCauly = new CaulyAdView(this);
						adViewCauly.setAdInfo(adInfo);
						adViewCauly.setAdViewListener(this);
				
						layout_cauly = (LinearLayout) findViewById(R.id.LayoutParentCauly);
						layout_cauly.addView(adViewCauly);
				
					}
				}

				@Override
				public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
					// A non-chargeable Cauly ad is handled as a failure. A chargeable one is shown
					// only if successAd accepts it.
					if (!isChargeableAd) {
						Log.w("ad_Cauly", "free banner AD received.");
						isCauly = false;
						failAd("cauly");
					} else {
						Log.d("ad_Cauly", "광고 - 카울리 안정형 수신 성공");
						if (successAd("cauly", "")) {
							isCauly = true;
							caulyShow = caulyShow + 1;
						
						
							layout_cauly.setVisibility(View.VISIBLE);
							layout_cauly.bringToFront();
							adViewCauly.bringToFront();
						}
					
					}
				}

				@Override
				public void onFailedToReceiveAd(CaulyAdView adView, int errorCode,
						String errorMsg) {
					Log.w("ad_Cauly", "광고 - 카울리 실패!!");
					
					failAd("cauly");
					isCauly=false;
					
				}

				@Override
				public void onShowLandingScreen(CaulyAdView adView) {
					Log.d("ad_CaulyExample", "banner AD landing screen opened.");

				}

				@Override
				public void onCloseLandingScreen(CaulyAdView adView) {
					Log.d("ad_CaulyExample", "banner AD landing screen closed.");

				}
				// cauly add end
				// =======================
				
				private void adfit(){
					// Creates the AdFit banner once in the layout_adam container, requesting
					// 320x50 ads every 20 seconds, and loads it; later calls resume it. Load and
					// failure go through successAd and failAd.
					if (adView_adfit ==null){
						
						adView_adfit = new BannerAdView(this);
						if (layout_adfit == null) layout_adfit = (LinearLayout) findViewById(R.id.layout_adam);
				        layout_adfit.addView(adView_adfit);
				        
				        adView_adfit.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {
								Log.d("ad_adfit", "onAdLoaded");
								if (successAd("adfit", "")) {
									layout_adfit.bringToFront();
									layout_adfit.setVisibility(View.VISIBLE);
								} 
							}

			 			    @Override
							public void onAdFailed(int errCode) {
								Log.d("ad_adfit", "onAdFailed " + errCode);
								failAd("adfit");
							}

							@Override
							public void onAdClicked() {
								Log.d("ad_adfit", "onAdClicked");
							}
						});
				        
				        adView_adfit.setClientId(AppCon.adamId);
				        adView_adfit.setRequestInterval(20);
				        adView_adfit.setAdUnitSize("320x50");
				        adView_adfit.loadAd();
					}else {
						adView_adfit.resume();
					}
					
				}
				
				
				  private MoPubView moPubView;

				  @Nullable
				  PersonalInfoManager mPersonalInfoManager;

				  @Nullable
				  private ConsentStatusChangeListener mConsentStatusChangeListener;

				  @Override
				  public void onBannerClicked(MoPubView banner) {
				    Log.d("ad_moPub"," clicked.");
				  }

				  @Override
				  public void onBannerLoaded(MoPubView banner) {
					  // An accepted MoPub banner is made the only child of its layout, which is
					  // then shown and raised.
					  if (successAd("mopub", "")) {
						 
						  layout_MoPub.setVisibility(View.VISIBLE);
			            	layout_MoPub.bringToFront();
							layout_MoPub.removeAllViews();
							layout_MoPub.addView(moPubView);
					}
					  Log.d("ad_moPub"," loaded.");
				  }

				  // 광고 로딩 요청이 실패할 때 호출
				  @Override
				  public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				    Log.d("ad_moPub"," failed to load: " + (errorCode!=null?errorCode.toString():""));
					  failAd("mopub");
				  }

				  @Override
				  public void onBannerExpanded(MoPubView banner) {
					  Log.d("ad_moPub"," expanded.");
				  }

				  @Override
				  public void onBannerCollapsed(MoPubView banner) {
					  Log.d("ad_moPub"," collapsed.");
				  }
				  
				  /**
				   * The first call finds the MoPub view in the layout, sets this activity as
				   * listener and the banner unit, and loads. Later calls just load again.
				   */
				  private void moPub(){
					  if(moPubView != null){
						  moPubView.loadAd();
					  }else {
						  layout_MoPub = (LinearLayout) findViewById(R.id.LayoutParentMopub);
						  moPubView = (MoPubView) findViewById(R.id.adview_mopub);
						  	// setBannerAdListener(this) 로 Listener 를 붙여줘야 onBannerLoaded 등의
						    // listener 가 호출됩니다
						    moPubView.setBannerAdListener(this);

						    // 배너 ID를 할당합니다.
						    moPubView.setAdUnitId(AppCon.moPubIdBanner);

						    // 배너를 로딩합니다.
						    moPubView.loadAd();
					  }
					  
				  }
				  
				  /**
				   * Initializes MoPub with the banner unit and subscribes
				   * mConsentStatusChangeListener when a manager exists. After initialization, the
				   * consent dialog is loaded if MoPub says it should be shown, and shown as soon
				   * as it has loaded.
				   */
				  private void initmoPub(){

						/*
						 * ad-unit-id -> moPub, initialize
						 */
							MoPub.initializeSdk(this, new SdkConfiguration.Builder(AppCon.moPubIdBanner).build(), initSdkListener());
						
						/*
						 * 맞춤 동의창 활성화를 위해 아래와 같이 등록해 줍니다.
						 */
						mPersonalInfoManager = MoPub.getPersonalInformationManager();
						 if (mPersonalInfoManager != null) {
					            mPersonalInfoManager.subscribeConsentStatusChangeListener(mConsentStatusChangeListener);
					        }
					   
				  }
				  private SdkInitializationListener initSdkListener() {
					        return new SdkInitializationListener() {
					            @Override
					            public void onInitializationFinished() {
					                // 동의창을 보여야 하면 불러오기
					                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
					                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
					                }
					            }
					        };
					    }
				  private ConsentDialogListener initDialogLoadListener() {
				        return new ConsentDialogListener() {
				            @Override
				            public void onConsentDialogLoaded() {
				                /* 맞춤동의 폼 load가 성공하면 바로 사용자에게 동의여부 창을 띄워주도록 합니다 */
				                if (mPersonalInfoManager != null) {
				                    mPersonalInfoManager.showConsentDialog();
				                }
				            }

				            @Override
				            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode errorCode) {
				            }
				        };
				    }

		
				//애드 관련 끝
					
					private void ad_show(final String name) {// 광고 노출 기록
						// Impressions and clicks are sent only when AppCon.ad_log is 1. Replies go
						// to onNotifyAd, which has no retry path.
						if(AppCon.ad_log.equals("1")){
							mRank = new HttpHelper();
							String whoEnc = AppCon.myEmailid_enc;
							Map map = mRank.ad_show(whoEnc, name);
							ConnectControler mConnectCtrl = new ConnectControler(ConnectControler.URL, map, IRequestMethod.METHOD.POST);
							mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", map, 1 );
							if (AppCon.testmode == 1)
								Log.i("ad_param", map + "");

						}
					}
					
					private void ad_click(final String name) {// 광고 클릭 기록
						if(AppCon.ad_log.equals("1")){
							mRank = new HttpHelper();
							String whoEnc = AppCon.myEmailid_enc;
							Map map = mRank.ad_click(whoEnc, name);
							ConnectControler mConnectCtrl = new ConnectControler(ConnectControler.URL, map, IRequestMethod.METHOD.POST);
							mConnectCtrl.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", map, 1);
							if (AppCon.testmode == 1)
								Log.i("ad_param", map + "");
							
						}
						// The click time is stored under ad_name in ad_click_time whether or not
						// logging is on.
						savePrefi("ad_click_time",ad_name,System.currentTimeMillis());
					}

					
					/***
					 * Network reply action. on finishing a network requesting, a
					 * new request will be put into UI thread handler
					 * the status of the requester can also retrieve from here.
					 ***/
					private OnNotifyEventListener onNotifyAd = new OnNotifyEventListener() {

						@Override
						public void onNotify(boolean blnIsSuccess, int mode_index,
								Object msg_parsing, String who, String age, Map params,
								int cnt_reconnect) {
							// Both result codes are only logged, and only in test mode.
							if (blnIsSuccess) {
								String result = mRank.PasingSingleValue(msg_parsing,
										"execute");

								switch (mode_index) {
								
								case 5614: { // 광고 노출
									if (AppCon.testmode == 1)
										Log.i("MODE_ADSHOW", result);

									// 아래 case로 이어짐
								}
								case 5615: {
									if (AppCon.testmode == 1)
										Log.i("MODE_ADCLICK", result);

									break;
								}

								default:
									break;
								}

							}
						}

						@Override
						public void onNotify2(boolean blnIsSuccess, int mode_index,
								Object msg_parsing, Object param) {


						}

					};
					
					// 새로운 애드 매니저 start
					
					private int ad_i=0;
					/**
					 * Starts at 5 so the first call_next_ad parses the schedule. It is the shared
					 * denominator of every network's share, and the per-network counters below
					 * start at 1.
					 */
					private int ad_call = 5;
					private int mejo_call=1;
					private int adfit_call=1;
					private int admixer_call=1;
					private int cauly_call=1;
					private int admob_call=1;
					private int mopub_call=1;
					private long ad_call_time = 0;
					private long ad_show_time = 0;
					private boolean is_sucess_ad = false;
					private boolean recent_ad_failed = false;
					private boolean main_ad_failed = false;
					private boolean is_bad_ad = false;
					
					
				/**
				 * One rotation step. While the interstitial flag is set, it retries in 500 ms.
				 * Otherwise, a network that was loaded schedules the next step in 20 s, and a
				 * skipped entry moves on to the next entry at once.
				 */
				public Handler call_next_ad_Handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if(AppCon.isCallInterAd){
								sendEmptyMessageDelayed(1, 500);
								
							}else {
								
							if (AppCon.testmode == 1) {
								long elapsed = System.currentTimeMillis() - ad_call_time;
								if (AppCon.testmode == 1)
									Log.i("ad_call_handler", "ad_call_handler() run ------------------ " + elapsed);
							}
							
							if(call_next_ad()){
								sendEmptyMessageDelayed(1, 20000);
							} else {
								sendEmptyMessage(1);
							}
								
								ad_call_time = System.currentTimeMillis();
							}
							
						}
	
					};
					    
					private String ad_name = "";

					/**
					 * Parses AppCon.sheduleList, a comma-separated list of name-ratio pairs, into
					 * AppCon.adList. An empty list, a list without a comma or a dash, fewer than
					 * two entries, or any entry without a dash falls back to the built-in default.
					 * Example: mopub-0.45 becomes adName mopub with adRatio 0.45.
					 */
					private void getAdlist() {
						if (AppCon.sheduleList.equals("")) {
							if (AppCon.testmode == 1) Log.w("ad_신 스케쥴", "신 스케줄 = 공백");
							AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
						}
						if (!AppCon.sheduleList.contains(",") || !AppCon.sheduleList.contains("-")) {
							if (AppCon.testmode == 1) Log.w("ad_신 스케쥴", "신 스케줄 구분자 없음.");
							AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
						}
						if (AppCon.testmode == 1) Log.w("ad_신 스케쥴", AppCon.adSchedule + " & " + AppCon.sheduleList);

						AppCon.adList = new ArrayList<>();
						String[] adArr = AppCon.sheduleList.split(",");
						if (adArr.length < 2) {
							AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
							adArr = AppCon.sheduleList.split(",");
						}
						for (int i = 0; i < adArr.length; i++) {
							// Only the first two dash-separated parts of an entry are used.
							String[] adItem = adArr[i].split("-");
							if (adItem.length < 2) {
								// 형식이 틀리면 기본 스케줄로 다시 채우기
								AppCon.adList = new ArrayList<>();
								AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
								String[] defArr = AppCon.sheduleList.split(",");
								for (int j = 0; j < defArr.length; j++) {
									String[] defItem = defArr[j].split("-");
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("adName", defItem[0]);
									map.put("adRatio", defItem[1]);
									AppCon.adList.add(map);
								}
								break;
							}
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("adName", adItem[0]);
							map.put("adRatio", adItem[1]);
							AppCon.adList.add(map);
						}
					}

					/**
					 * Takes the entry at ad_i, advances ad_i cyclically and ad_call by one, and
					 * loads that network if its count divided by ad_call is at most its ratio.
					 * adfit and admixer also pass after recent_ad_failed, and cauly after
					 * main_ad_failed. Names without a branch, such as mejo, return false.
					 */
					private boolean call_next_ad(){
						if(AppCon.adList==null || AppCon.adList.size()==0 || ad_call ==5){
							getAdlist();
						}
						
						
							// ===============================
	
								HashMap<String, String> map_adlist = AppCon.adList.get(ad_i);
								adName = map_adlist.get("adName");
								String adRatioStr = map_adlist.get("adRatio");
								// A ratio that is not a number makes parseDouble throw.
								double adRatio = Double.parseDouble(adRatioStr);
								if (AppCon.testmode == 1)
									Log.i("ad_list", "adName: " + adName + " adRatio: " + adRatio);
							
								

								// With the default schedule: ad_call 6 picks mejo, false; 7 picks
								// mopub, 1/7 ≈ 0.14 ≤ 0.45, loaded; 8 admixer, 1/8 = 0.125 > 0.1,
								// skipped; 9 cauly, 1/9 ≈ 0.11 > 0.05, skipped; 10 mejo; 11 mopub,
								// 2/11 ≈ 0.18, loaded.
								ad_call = ad_call + 1;
								ad_i++;
								if (ad_i > AppCon.adList.size() - 1) {
									ad_i = 0;
								}
							

			
							if (adName.equals("adfit")){
								double rate = (double) adfit_call / (double) ad_call;
								if (recent_ad_failed || rate <= adRatio) {
									if (AppCon.testmode == 1) {
							
										Log.i("ad_list", "adfit_call: " + adfit_call + " ad_call: " + ad_call + " ratio: " + (
												(double) adfit_call / (double) ad_call)
												+ " : " + adRatio);
									}
									adfit();
									adfit_call++;
									return true;
								}
							}
							if (adName.equals("admixer")){
								double rate = (double) admixer_call / (double) ad_call;
								if (recent_ad_failed || rate <= adRatio) {
									if (AppCon.testmode == 1) {
									
										Log.i("ad_list", "admixer_cll: " + admixer_call + " ad_call: " + ad_call + " ratio: " + (
												(double) admixer_call / (double) ad_call)
												+ " : " + adRatio);
									}
									adMixer();
									admixer_call++;
									return true;
								}
							}
							if (adName.equals("cauly")){
								double rate = (double) cauly_call / (double) ad_call;
								if (main_ad_failed || rate <= adRatio) {
									if (AppCon.testmode == 1) {
									
										Log.i("ad_list", "cauly_call: " + cauly_call + " ad_call: " + ad_call + " ratio: " + (
												(double) cauly_call / (double) ad_call)
												+ " : " + adRatio);
									}
									caulyaddJava();
									cauly_call++;
									return true;
								}
							}
							if (adName.equals("mopub")){
								double rate = (double) mopub_call / (double) ad_call;
								if (rate <= adRatio) {
									if (AppCon.testmode == 1) {
									
										Log.i("ad_list", "mopub_call: " + mopub_call + " ad_call: " + ad_call + " ratio: " + (
												(double) mopub_call / (double) ad_call)
												+ " : " + adRatio);
									}
									moPub();
									mopub_call++;
									return true;
								}
							}
						
							if (AppCon.testmode == 1) Log.e("ad_call_next_ad", adName + "ratio is smaller other ad will be called");
							
					
						
						return false;
						
						
						
					}
				
					
					/**
					 * Under schedule 2 or lower, a failure sets recent_ad_failed (and
					 * main_ad_failed for mejo, admixer or adfit) and runs the next rotation step
					 * at once. Other schedules fall back directly: mejo goes to AdMixer, and
					 * adfit, admixer and cauly go to Cauly.
					 */
					private void failAd(String ad) {
						if (AppCon.testmode == 1) Log.e("ad_successAd", ad + " _____________________________________FAIL!");
						// While is_bad_ad is set, an adlib failure goes to Cauly, and a Cauly
						// failure clears the flag and returns before the schedule handling.
						if (is_bad_ad) {
							if (AppCon.testmode == 1) Log.e("ad_successAd", ad + " _________BAD AD TRY FAIL");
							if (ad.equals("adlib")) {
							caulyaddJava();
							} else if (ad.equals("cauly")) {
								is_bad_ad = false;
								if(adViewCauly != null) {
									if(!ad.equals("cauly")){
										adViewCauly.pause();
									}
								}
						
								
								return;
							}
						
						}
						
						if (AppCon.adSchedule <= 2){
							if(ad.equals("mejo")|ad.equals("admixer")|ad.equals("adfit")) main_ad_failed = true;
							is_sucess_ad = false;
							recent_ad_failed = true;
							
							if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
							if (call_next_ad_Handler!=null) call_next_ad_Handler.sendEmptyMessage(1);
							
						}else {
							
							if(ad.equals("mejo")) adMixer();
							else if(ad.equals("adfit")) caulyaddJava();
							else if(ad.equals("admixer")) caulyaddJava();
							else if(ad.equals("cauly")) caulyaddJava();
						
						}
						
					}
					/**
					 * Decides whether a loaded banner may show. Under schedule 2 or lower, a
					 * network other than the current pick adName is refused unless is_bad_ad is
					 * set. Under schedule 2, a mejo pick is refused within 18 s of the last shown
					 * ad. An accepted ad sets ad_name, logs the impression, pauses or empties
					 * every other network's view and updates ad_show_time.
					 */
					private boolean successAd(String ad,String ad_mediate) {
						// ################　로그 출력
						if (AppCon.testmode == 1) Log.i("ad_successAd", ad + " - successed");
						
						// 조정된 광고 스케줄이면
						if (AppCon.adSchedule  <= 2){
							// main_ad_failed is cleared before the adName check, so even a refused
							// load from a main network clears it.
							if(ad.equals("mejo")|ad.equals("admixer")|ad.equals("adfit")) main_ad_failed = false;
							if (!ad.equals(adName) & !is_bad_ad) {
	
								if (AppCon.testmode == 1)
									Log.e("ad_list", "adName and ad is not equal this ad will be passed: "
											+ adName + " vs " + ad);
								return false;
							}else{
								if (AppCon.testmode == 1)
									Log.d("ad_list", "OK: adName and ad is equal other ad will be stoped");

							}
							is_sucess_ad = true;
						}

						// ################　광고가 mejo면은 18초 안에 광고 갱신 금지
						if(AppCon.adSchedule ==2 && adName.equals("mejo")){
							// Example: a mejo ad arriving 12 s after the last shown one gives
							// 12000 < 18000 and is refused.
							if(System.currentTimeMillis() - ad_show_time < 18*1000){
								if (AppCon.testmode == 1)
									Log.e("ad_list", "Too rapid reflesh time ad will be changed!");
								return false;
							}
						}
						
						
						recent_ad_failed = false;
						// ################　 ad관련 변수 설정
						if (ad_mediate.equals(""))ad_name = ad;
							else ad_name = ad_mediate;
							ad_show(ad_name);
							

						// ################　 다른 adView pause
						
						if(layout_adfit != null) { // 애드핏 있을 때
							if(!ad.equals("adfit")){
								
								adView_adfit.pause();
							}
						}
						
						if(adViewMixer != null) { // 애드믹서 애드뷰 있을 때
							if(!ad.equals("admixer")){
								pause_admixer();
							}
						}
						if(adViewCauly != null) { // 카울리 어드 있을 때
							if(!ad.equals("cauly")){
								adViewCauly.pause();
							}
						}
						if(layout_MoPub != null) { // 모펍 광고 있을 때
							if(!ad.equals("mopub")){
								layout_MoPub.removeAllViews();
							}
						}
						
						// ############# 실패한 전면광고 일 때
						if (is_bad_ad & (ad.equals("adlib") |ad.equals("cauly"))){

							is_bad_ad = false;
							if (AppCon.adSchedule  <= 2){
								if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
								if (call_next_ad_Handler!=null) call_next_ad_Handler.sendEmptyMessageDelayed(1,20000);
							}
						}
							

						// ################　 메디에이션 리프레시
						if (ad.equals("mejo") & AppCon.adSchedule > 2) 
							showAdMixerHandler.sendEmptyMessageDelayed(1,20000);
						

						// ################　 전면 광고를 메디에이션 할 때
						if (ad.equals("admixer") & (ad_mediate.equals("admob") | ad_mediate.equals("tad")) ) {
							// AdMixer mediating admob or tad under schedule 0, or 22 and up, sets
							// is_bad_ad. That flag changes how failAd and successAd treat the next
							// Cauly or adlib event.
							if ((AppCon.adSchedule ==0 || AppCon.adSchedule >= 22)) {
								if (AppCon.testmode == 1) Log.e("ad_successAd", ad_mediate + " _________BAD AD");
								is_bad_ad = true;
							}

						}

						
	

						if (AppCon.testmode == 1) Log.d("ad_successAd", ad + " "+ ad_mediate + " _____________________________________SUCESS!___" +((System.currentTimeMillis() - ad_show_time)/1000));
						ad_show_time = System.currentTimeMillis();

						return true;
					}

					// 새로운 애드 매니저 end
					public String getPref(String pref, String key) {

						// Reads private-mode preferences. A missing key reads as an empty string
						// here, and getPrefi reads a missing long as 0.
						SharedPreferences prefs = getSharedPreferences(pref, 0);
						String str = prefs.getString(key, "");
						return str;

					}
					/**
					 * commit writes synchronously and returns only once the value is stored.
					 * savePrefi does the same for longs.
					 */
					public void savePref(String pref, String key, String str) {

						SharedPreferences prefs = getSharedPreferences(pref, 0);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(key, str);
						editor.commit();

					}
					
					public long getPrefi(String pref, String key) {

						SharedPreferences prefs = getSharedPreferences(pref, 0);
						long time = prefs.getLong(key, 0);
						return time;

					}

					
					public void savePrefi(String pref, String key, long time) {

						SharedPreferences prefs = getSharedPreferences(pref, 0);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong(key, time);
						editor.commit();
						

					}
						
	
}
