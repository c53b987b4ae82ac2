/*
 * Shows one clone's profile and runs every action the user can take on it: adding it as a friend,
 * liking, reporting, hiding, teaching, upgrading, and uploading old talk data. onCreate starts an
 * asynchronous profile fetch. The reply fills the many string and int fields, and
 * successGetCloneInfoHandler then calls setUi to draw the screen. Each action sends a POST through
 * ConnectControler, and its reply comes back to onNotifymakeFriendClone or onNotify. Those
 * listeners never touch views directly. They post results to the Handler fields, which show
 * toasts, hide the loading layer and rebuild the options menu. All requests share mRank, which
 * each request replaces and each reply uses to parse its result.
 */
package com.teldalin.CloneTalk_p;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The fields below start as empty strings or zero and keep those defaults until a clone-info reply
 * is parsed, so code that reads them before then sees "" or 0.
 */
public class ProfileView extends AppCompatActivity	{	//액티비티 클래스
	/**
	 * Created in onCreate from the application's tracker and used again in onStart, which runs
	 * after onCreate, so it is set by the time onStart sends its event.
	 */
	private Tracker analyticsTracker; //analytics 타입 선언
	/**
	 * Static reference to the running instance, assigned at the start of onCreate so other screens
	 * can reach it.
	 */
	public static Context mContext; //자신의 컨텍스트
	Lib lib = new Lib();
	/**
	 * Cache directory path from lib.mSdPathCache, or "" when that directory does not exist; showBg
	 * prefixes it to background image paths.
	 */
	public String mSdPath0;
	String add_free;
	/**
	 * Shared parser and request builder; every request method replaces it with a new HttpHelper
	 * before sending, and the reply listeners parse through whichever instance is current.
	 */
	private HttpHelper mRank;
	/**
	 * Clone ids befriended during this screen's lifetime, added on a successful reply in case
	 * 5571, so isFriend can report the new friendship before the shared friend list has it.
	 */
	private ArrayList<String> list_make_friend = new ArrayList<String>();
	/**
	 * The board button; both onCreate and setUi hide it when prvt is "p".
	 */
	Button btn01;

	/**
	 * Profile passed in through the "personinfo" extra; its fid is used as the clone id for every
	 * server request made here.
	 */
	FriendInfo info;
	String fid = "", rname = "", nickname = "", person = "", belong = "", job = "", birthy = "", sex = "";
	String birth = "", height = "", weight = "", nation = "", blood = "", statusmsg = "";
	String creator = "", manager = "", maname = "";
	int teach = 0, publicity = 0;
	/**
	 * rel, rlt and rlt_transe come from the reply keys "rel", "rel2" and "rel3"; rlt decides the
	 * relation text, the heart row and whether onResume redraws backgrounds.
	 */
	String photoL = "", maPhotoL = "", rel = "", rlt = "", rlt_transe = "", old = "", clevel = "", rank = "";
	String rel_new = "";
	/**
	 * month and birthd are split out of the birth string during parsing, and level and exp drive
	 * the progress wheel in setUi.
	 */
	int level = 0, exp = 0, month = 0, birthd = 0, monsel = 0, birthi = 0, likecnt = 0, friendcnt = 0;
	int saydata = 0, rjob;
	String masmsg, mapublicity, matalk;
	/**
	 * Set from the reply's "private" key; the value "p" hides the board button, rank and teach
	 * rows, and the board menu item.
	 */
	String prvt = "";

	/* 클론생성 콜백 */
	private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener() {
		// Reply listener shared by the friend, info, hide, like/report and upgrade requests;
		// execute holds the last "execute" value parsed in onNotify.
		String execute;

		// Branches on the reply's what code, turns the server's execute text into a string
		// resource, and posts it to a success or fail handler, because the listener does not
		// update views itself.
		@Override
		public void onNotify(boolean success, int what,
							 Object obj, String path, String result, Map param, int handle) {
			if (success) {
				execute = mRank.PasingSingleValue(obj, "execute");

				switch (what) {
					case 5571:
						// On "done" this branch spends one link, records the befriended id from
						// the request's "cid" param, and posts success so the menu is rebuilt
						// without the add-friend item.
						if (execute.trim().equals("done")) {	//공백 제거
							AppCon.link--;
							list_make_friend.add(param.get("cid").toString());

							String str = getResources().getString(R.string.success_register);
							successmakeFriendCloneHandler.sendMessage(Message.obtain(successmakeFriendCloneHandler, 1, str));
						} else if (execute.trim().equals("relation_age_err")) {
							String str = getResources().getString(R.string.relation_age_err);
							failHandler.sendMessage(Message.obtain(failHandler, 1, str));
						} else if (execute.trim().equals("cloneStatusChanged")) {
							String str = getResources().getString(R.string.cloneStatusChanged);
							failHandler.sendMessage(Message.obtain(failHandler, 1, str));
						} else {
							String ret = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, ret));
						}
						break;
					case 5597:
						if (execute.trim().equals("done")) {
							// mode2 "0" or "1" stores the current time under likeClonei for this
							// fid, which starts the 24-hour cooldown checked in
							// onOptionsItemSelected, and spends one seed; any other mode2 gets the
							// n_reco_ok message instead.
							String mode2 = mRank.PasingSingleValue(obj, "mode2");
							String str = getResources().getString(R.string.reco_ok);

							if (mode2.equals("0") | mode2.equals("1")) {
								savePrefi("likeClonei", info.fid, System.currentTimeMillis());
								AppCon.seed--;
							} else {
								str = getResources().getString(R.string.n_reco_ok);
							}

							successLikeReportCloneHandler.sendMessage(Message.obtain(successLikeReportCloneHandler, 1, str));
						} else {
							String ret = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, ret));
						}
						break;
					case 5612:
						if (execute.trim().equals("done")) {
							// On "done" this branch spends one seed and reports success through
							// the same handler that resends the friend contacts.
							AppCon.seed--;
							String str = getResources().getString(R.string.success_register);

							successmakeFriendCloneHandler.sendMessage(Message.obtain(successmakeFriendCloneHandler, 1, str));
						} else {
							String ret = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, ret));
						}
						break;
					case 5586:
						if (execute.trim().equals("done")) {
							String str = getResources().getString(R.string.success_register);
							successmakeFriendCloneHandler.sendMessage(Message.obtain(successmakeFriendCloneHandler, 1, str));
						} else {
							String ret = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, ret));
						}
						break;
				}
			} else {
				// 연결 실패
				if (handle < 3) {
					// Retries a failed connection with the same path, result and params. Callers
					// start with handle 1, so the sends go out with 1, 2 and 3; after the third
					// failure 3 < 3 is false and err_ntw is shown, which makes three attempts in
					// all.
					handle++;
					ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
					mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, path, result, param, handle);

					if (AppCon.testmode == 1) {
						Log.w("networkerror", "재시도 " + handle);
					}
				} else {
					// 재시도 횟수가 3회 이상일경우... 알림
					String str = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, str));
				}
			}
		}

		// Parses list-shaped replies. The execute tested in case 5585 is the value onNotify last
		// stored on this listener, not one parsed here.
		@Override
		public void onNotify2(boolean arg0, int what, Object arg2, Object arg3){
			if(arg0){
				switch (what) {
					case 5585:
						if (execute.trim().equals("done")) {
							// Each row is a map keyed by the names listed here; if several rows
							// come back, the fields end up holding the last row's values.
							for (Object obj : mRank.PasingList(arg2, "id", "name", "nickname", "person", "job", "belong", "birthy", "sexi", "birth", "height", "weight", "nation", "blood", "statusmsg", "creator", "manager", "teachi", "publicityi", "photo", "rel", "rel2", "rel3", "oldi","level","exp","likecnt","maname","friend","maphoto","clevel","rank","saydata","masmsg","mapublicity","matalk","private")) {
								Map map = (Map) obj;

								fid = map.get("id").toString().trim();
								rname = map.get("name").toString().trim();
								nickname = map.get("nickname").toString().trim();
								person = map.get("person").toString().trim();
								job = map.get("job").toString().trim();
								belong = map.get("belong").toString().trim();
								birthy = map.get("birthy").toString().trim();
								sex = map.get("sexi").toString().trim();
								birth = map.get("birth").toString().trim();
								// birth is parsed as digits, with the last two taken as the day
								// and the rest as the month. For example, "1225" gives month 12
								// and day 25, and "315" gives month 3 and day 15. Two or fewer
								// characters leave both at 0.
								if(lib.isNumber2(birth) && birth.length() > 2){
									String m_str = birth.substring(0, birth.length() - 2);
									String d_str = birth.substring(birth.length() - 2);
									month = Integer.parseInt(m_str);
									birthd = Integer.parseInt(d_str);
								}
								height = map.get("height").toString().trim();
								weight = map.get("weight").toString().trim();
								nation = map.get("nation").toString().trim();
								blood = map.get("blood").toString().trim();

								statusmsg = map.get("statusmsg").toString().trim();
								// creator is passed through lib.dec3 before it is stored; the
								// other text fields are stored only trimmed.
								creator = lib.dec3(map.get("creator").toString().trim());
								manager = map.get("manager").toString().trim();
								String teach_str = map.get("teachi").toString().trim();
								// Each numeric field is parsed only when lib.isNumber2 accepts it,
								// so a non-numeric value leaves the previous value, which is 0 on
								// first load.
								if(lib.isNumber2(teach_str)){
									teach = Integer.parseInt(teach_str);
								}
								String publi_str = map.get("publicityi").toString().trim();
								if(lib.isNumber2(publi_str)){
									publicity = Integer.parseInt(publi_str);
								}
								photoL = map.get("photo").toString().trim();
								maPhotoL = map.get("maphoto").toString().trim();
								rel = map.get("rel").toString().trim();
								rlt = map.get("rel2").toString().trim();
								rlt_transe = map.get("rel3").toString().trim();
								old = map.get("oldi").toString().trim();
								String level_sr = map.get("level").toString().trim();
								if(lib.isNumber2(level_sr)){
									level = Integer.parseInt(level_sr);
								}
								String exp_sr = map.get("exp").toString().trim();
								if(lib.isNumber2(exp_sr)){
									exp = Integer.parseInt(exp_sr);
								}
								String likecnt_str = map.get("likecnt").toString().trim();
								if(lib.isNumber2(likecnt_str)){
									likecnt = Integer.parseInt(likecnt_str);
								}
								maname = map.get("maname").toString().trim();
								String friendcnt_str = map.get("friend").toString().trim();
								if(lib.isNumber2(friendcnt_str)){
									friendcnt = Integer.parseInt(friendcnt_str);
								}
								clevel = map.get("clevel").toString().trim();
								rank = map.get("rank").toString().trim();
								String saydata_str = map.get("saydata").toString().trim();
								if(lib.isNumber2(saydata_str)){
									saydata = Integer.parseInt(saydata_str);
								}

								masmsg = map.get("masmsg").toString().trim();
								mapublicity = map.get("mapublicity").toString().trim();
								matalk = map.get("matalk").toString().trim();
								prvt = map.get("private").toString().trim();
							}
							// Rendering is posted to the handler, so setUi runs on the handler's
							// thread after every field above has been assigned.
							successGetCloneInfoHandler.sendEmptyMessage(1);
						} else {
							String ret = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, ret));
						}
						break;
				}
			}
		}
	};

	/**
	 * Set by SendData when any answer in the talk file matches lib.wordchk1; sendteach shows the
	 * partial-prohibition toast once and resets it.
	 */
	private boolean prohibit = false;
	/**
	 * Listener for the teach upload sent by sendTeachServer; it reports the outcome through
	 * replyWithServerHandler and, on final network failure, through resultHandler.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int what,
							 Object obj, String path, String result, Map param, int handle) {
			if (success) {
				switch (what) {
					case 5556:
						String execute = mRank.PasingSingleValue(obj, "execute").trim();
						String rel = mRank.PasingSingleValue(obj, "rel").trim();
						String levStr = mRank.PasingSingleValue(obj, "lev").trim();
						int levNum = -1;
						// levNum stays -1 when "lev" is not numeric, so the prohibited message
						// then cannot be chosen.
						if(lib.isNumber2(levStr)) levNum = Integer.parseInt(levStr);

						if (execute.equals("done")) {
							String str;
							// Both the "rel" and "lev" checks must hold (rel "100" and level 100)
							// to show the prohit message; otherwise "done" is reported as
							// success_register.
							if(rel.equals("100") & levNum == 100){
								str = getResources().getString(R.string.prohit);
							}else{
								str = getResources().getString(R.string.success_register);
							}
							// Marking summon_data for this clone's name as "done" is what removes
							// menu item 1007, because onPrepareOptionsMenu adds it only while this
							// pref is not "done".
							savePref("summon_data", rname, "done");
							replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, what, str));
						} else if (execute.trim().equals("error")) {
							String str = getResources().getString(R.string.server_fail);
							replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, what, str));
						} else {
							String str = "Unknown Error!";
							replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, what, str));
						}
						break;
				}
			} else {
				// 연결 실패
				if (handle < 3) {
					// Same three-attempt retry as the other listener; when it gives up,
					// resultHandler shows network_error.
					handle++;
					if (AppCon.testmode == 1) {
						Log.e("서버 연결 실패 횟수 - param: ", handle + "" + param);
					}
					ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
					mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, handle);
				} else {
					// 재시도 횟수가 3회 이상일경우... 알림
					resultHandler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void onNotify2(boolean arg0, int arg1, Object arg2, Object arg3) {
		}
	};

	/**
	 * Shows the teach-upload result, hides the loading layer, and invalidates the menu so
	 * onPrepareOptionsMenu runs again and sees the updated summon_data pref.
	 */
	Handler replyWithServerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.obj.toString();
			Toast.makeText(ProfileView.this, str, Toast.LENGTH_SHORT).show();

			showLoading(false);

			supportInvalidateOptionsMenu();
		}
	};

	/**
	 * Sets up the screen and starts the profile fetch. The views that depend on the profile are
	 * filled later by setUi, when the reply arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		//프로그램 실행중 화면 회전 잠금
		if(this.getPref("setting", "orientation").equals("가로")){
			// 가로 고정 (어떤 방향으로 회전하든 무조건 가로로 고정)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if (this.getPref("setting", "orientation").equals("세로")){
			// 세로 고정 (어떤 방향으로 회전하든 무조건 세로로 고정)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The orientation lock above is requested before super.onCreate and setContentView, using
		// the "orientation" value in the "setting" prefs. Any other value leaves rotation free.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profileview);

		// The "add" value of the "product" prefs, or "" when unset.
		add_free = getPref("product", "add");
		mSdPath0 = lib.mSdPathCache(ProfileView.this);
		File sdDir = new File(mSdPath0);
		// When the cache directory is missing, the path is blanked and the user is warned once.
		// Background images looked up under it will then not be found.
		if (!sdDir.exists()) {
			mSdPath0 = "";
		}// SD 미인식 대비
		if (mSdPath0 == "") {
			String str = getResources().getString(R.string.sd_error_info);
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		}

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The caller must supply a FriendInfo parcelable under "personinfo"; info.fid and
		// info.nickname are read right after this.
		info = bd.getParcelable("personinfo");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(info.nickname);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		// The fetch is asynchronous. Every field read below still holds its default until
		// successGetCloneInfoHandler runs.
		getCloneInfo(info.fid);

		// Opens Fandom for this clone with where set to "time"; menu item 3 starts the same screen
		// with the same extras.
		btn01 = (Button) findViewById(R.id.board);
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendInfo info2 = new FriendInfo();
				info2.fid = info.fid;
				info2.nickname = info.nickname;
				info2.where = "time";

				Intent intent = new Intent(ProfileView.this, Fandom.class);
				intent.putExtra("personinfo", info2);
				startActivity(intent);
			}
		});

		// At this point prvt still holds its default "", so this check does not fire on first
		// load; setUi repeats it once the profile is known.
		if(prvt.equals("p")){
			btn01.setVisibility(View.GONE);
		}

		//Google Analysis
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.newTracker("UA-00000000-0");
		// The tracker is fetched from the application and this screen's view hit is sent once per
		// activity instance.
		if (analyticsTracker == null) {
			analyticsTracker = ((AppCon) getApplication()).getTracker(AppCon.TrackerName.APP_TRACKER);
			analyticsTracker.setScreenName("ProfilView");
			analyticsTracker.send(new HitBuilders.AppViewBuilder().build());
        }
	}

	/**
	 * Rebuilds the whole menu on every call, so any change of friendship, mode or prefs shows up
	 * after supportInvalidateOptionsMenu. While the profile is still loading, prvt is "" and rname
	 * is empty.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		menu.clear();

		// Friendship counts if either the shared list from lib.isFriend or the local
		// list_make_friend holds the id. Outside mode "p", non-friends get add-friend (id 2) and
		// friends get like (id 1).
		if(!AppCon.mode.equals("p") && (!lib.isFriend(info.fid) && !isFriend(info.fid))){
			menu.add(0, 2, 0, getString(R.string.friend_add)).setIcon(R.drawable.action_bar_invite_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}else if(!AppCon.mode.equals("p")){
			menu.add(0, 1, 0, getString(R.string.like)).setIcon(R.drawable.action_bar_like).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		// Board (id 3) appears only outside mode "p" and when the clone is not marked private.
		if(!AppCon.mode.equals("p") && !prvt.equals("p")){
			menu.add(0, 3, 0, getString(R.string.board)).setIcon(R.drawable.action_bar_board_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		// Only friends get the "more" submenu; for non-friends nothing is added here.
		if(!(lib.isFriend(info.fid) | isFriend(info.fid))){

		}else{
			SubMenu submenu = menu.addSubMenu(getString(R.string.more));
			// Hide (1001) is offered unless the clone is already in the hidden or blocked set, and
			// teach (1002) is always offered to friends.
			if(!lib.isHidedBlockedFriend(info.fid)) submenu.add(0, 1001, 0, getString(R.string.hide));
			submenu.add(0, 1002, 0, getString(R.string.teach));
			// Non-managers can only report (1003). Managers get multi-send, settings, upgrade for
			// private clones, and old-data upload.
			if(!lib.isManager(info.fid)){
				submenu.add(0, 1003, 0, getString(R.string.report));
			}else{
				if(!AppCon.mode.equals("p")) submenu.add(0, 1004, 0, getString(R.string.send_multi_msg));
				submenu.add(0, 1005, 0, getString(R.string.setting));
				if(!AppCon.mode.equals("p") & prvt.equals("p")) submenu.add(0, 1006, 0, getString(R.string.clone_upgrade));
				// Old-data upload (1007) needs isOrigin at most 2, no "done" mark for this name in
				// summon_data, and an existing talk_<rname>.csv under the Gatalk or Gatalk2 talk
				// folder. SendData reads the same path.
				if(AppCon.isOrigin <= 2 && !getPref("summon_data", rname).equals("done")){
					String mpath = lib.mSdPath0() + "Gatalk/talk/";
					if (AppCon.isOrigin == 2) mpath = lib.mSdPath0() + "Gatalk2/talk/";
					String filepath = mpath + "/talk_" + rname + ".csv";
					File mfile = new File(filepath);
					if(mfile.exists()) submenu.add(0, 1007, 0, getString(R.string.ori_data_title));
				}
			}

			// The submenu's own item is the icon shown in the action bar, so it is given an icon
			// and forced to always show.
			MenuItem subMenuitem = submenu.getItem();	//서브메뉴 아이템
			subMenuitem.setIcon(R.drawable.action_bar_menu_n);
			subMenuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}

	/**
	 * Each case checks its condition again before acting, since the menu may have been built
	 * before the state changed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			// Like works only for friends. A stored like time within 24 hours blocks it. With none
			// stored (0), the user gets the first-like confirmation (mode 0). Otherwise the paid
			// confirmation (mode 1) is offered only when AppCon.point is above 0.
			case 1:
				if(lib.isFriend(info.fid) | isFriend(info.fid)){
					// DAY_IN_MILLIS is 24 hours since the last like stored for this clone.
					if((System.currentTimeMillis() - getPrefi("likeClonei", info.fid)) < DateUtils.DAY_IN_MILLIS){
						String str = getResources().getString(R.string.reco_twice_time);
						Toast.makeText(ProfileView.this, str, Toast.LENGTH_LONG).show();
					}else{
						// getPrefi returns 0 when no like was ever stored. In that case the
						// elapsed-time check above always passes, because the current time is far
						// beyond one day.
						if(getPrefi("likeClonei", info.fid) == 0){
							likeConfirmFirst();
						}else if(AppCon.point > 0){
							likeConfirm();
						}else{
							noCellConfirm();
						}
					}
				}
				return true;
			case 2:
				if(!(lib.isFriend(info.fid) | isFriend(info.fid)) & !AppCon.mode.equals("p")){
					// sex "1" picks the "남자" label and anything else "여자"; lib.addRel uses this
					// label to build the relation choices.
					String rsex = "여자";	//성별 선택
					if(sex.equals("1")) rsex = "남자";

					// Adding a friend needs at least one link in AppCon.link; otherwise the user
					// is offered the item store.
					if(AppCon.link > 0){
						relConfirm(info.fid, rsex);
					}else{
						noLinkConfirm();
					}
				}
				return true;
			case 3: {
				FriendInfo info2 = new FriendInfo();
				info2.fid = info.fid;
				info2.nickname = info.nickname;
				info2.where = "time";

				Intent intent = new Intent(ProfileView.this, Fandom.class);
				intent.putExtra("personinfo", info2);
				startActivity(intent);
				return true;
			}
			case 1001:	//숨김
				if(lib.isFriend(info.fid) | isFriend(info.fid)){
					if(!lib.isHidedBlockedFriend(info.fid)){
						AlertDialog.Builder confirm = new AlertDialog.Builder(ProfileView.this);
						confirm.setTitle(getString(R.string.hide));
						confirm.setMessage(getString(R.string.hide_confirm));
						confirm.setPositiveButton(getString(R.string.confirm),
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										hideFriendServer();
									}
								});
						confirm.setNegativeButton(getString(R.string.cancel), null);
						confirm.show();
					}
				}
				return true;
			case 1002:
				if(lib.isFriend(info.fid) | isFriend(info.fid)) teach();
				return true;
			// Report is only carried out for non-managers, which matches the menu that offers 1003
			// only to them.
			case 1003:	//같은 클론을 가지고 있는 친구가 신고하는 경우는 신고 버튼 선택 불가
				if(!lib.isManager(info.fid)) reportConfirm();
				return true;
			case 1004:
				if(lib.isManager(info.fid) & !AppCon.mode.equals("p")){
					int clonei = 0;
					// clonei counts the teachable entries managed by this user that come before
					// this clone in the list. For example, if this user manages A, B and C and
					// info.fid is C, clonei is 2. The loop stops at the match.
					for(int cnt=0;cnt<AppCon.list_friend_teachable.size();cnt++){
						String fid = AppCon.list_friend_teachable.get(cnt).getFid();
						if(AppCon.list_friend_teachable.get(cnt).getManid().equals(AppCon.myEmailid_enc)){
							if(fid.equals(info.fid)){
								break;
							}else{
								clonei++;
							}
						}
					}

					// Without a numeric sex the selection screen is not opened, because rsex must
					// be passed as an int.
					if (!lib.isNumber2(sex)) return true;
					Intent intent = new Intent(ProfileView.this, choosefriend2.class);
					intent.putExtra("clonei", clonei);
					intent.putExtra("fid", info.fid);
					intent.putExtra("teachmode", 500);
					intent.putExtra("rsex", Integer.parseInt(sex));
					startActivityForResult(intent, 4321);
				}
				return true;
			case 1005:
				if(lib.isManager(info.fid)){
					FriendInfo info2 = new FriendInfo();
					info2.fid = info.fid;

					Intent intent = new Intent(ProfileView.this, manage.class);
					intent.putExtra("personinfo", info2);
					startActivity(intent);
				}
				return true;
			case 1006:
				// Upgrade is offered only to managers outside mode "p" and only while the clone is
				// private; the confirmation spends seeds through upgradeClone.
				if(lib.isManager(info.fid) && !AppCon.mode.equals("p") & prvt.equals("p")) useSeedConfirm();
				return true;
			case 1007:
				if(lib.isManager(info.fid)) {
					SendData();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Confirms the upgrade and shows the current seed count; only the positive button sends the
	 * request.
	 */
	public void useSeedConfirm(){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.clone_upgrade))
				.setMessage(getResources().getString(R.string.use_seed_confirm_up) + " (" + getResources().getString(R.string.seed_holding) + AppCon.seed + ")")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								upgradeClone();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	/**
	 * Shown for the first like on this clone, and sends likeReportClone with mode 0.
	 */
	public void likeConfirmFirst(){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.like_clone_tile))
				.setMessage(getResources().getString(R.string.use_seed_confirm_like_first))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								likeReportClone(info.fid, 0);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	/**
	 * Shown for later likes once the cooldown has passed, and sends mode 1. The message shows the
	 * current seed count.
	 */
	public void likeConfirm(){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.like_clone_tile))
				.setMessage(getResources().getString(R.string.use_seed_confirm_like) + " (" + getResources().getString(R.string.seed_holding) + AppCon.seed + ")")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								likeReportClone(info.fid, 1);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	/**
	 * Shown when the like cannot be paid for; confirming opens the Point screen.
	 */
	public void noCellConfirm(){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.like_clone_tile))
				.setMessage(getResources().getString(R.string.no_point))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(ProfileView.this, Point.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	/**
	 * Two-step report: this dialog only explains, and confirming opens reportChoose for the
	 * reason.
	 */
	public void reportConfirm(){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.report_clone_tile))
				.setMessage(getResources().getString(R.string.report_clone_info))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								reportChoose();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	private void reportChoose() {
		/* 신고사유선택 */
		final CharSequence[] items = {
				getResources().getString(R.string.report_clone_02),
				getResources().getString(R.string.report_clone_03),
				getResources().getString(R.string.report_clone_04),
				getResources().getString(R.string.report_clone_05),
				getResources().getString(R.string.report_clone_06)
		};
		AlertDialog.Builder dlg = new AlertDialog.Builder(ProfileView.this);
		dlg.setTitle(getResources().getString(R.string.choose_report_clone));
		dlg.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The five reasons map to modes 2 to 6 (which + 2), so a report uses a different
				// mode from the likes, which use 0 and 1. For example, the third reason (which 2)
				// sends mode 4.
				int likeMode = 0;

				if(which == 4) likeMode = 6;
				else if(which == 3) likeMode = 5;
				else if(which == 2) likeMode = 4;
				else if(which == 1) likeMode = 3;
				else if(which == 0) likeMode = 2;

				likeReportClone(info.fid, likeMode);
			}
		});
		AlertDialog alertDialog = dlg.create();
		alertDialog.show();
	}

	/**
	 * Shown when no links are left; confirming opens itemstore.
	 */
	public void noLinkConfirm(){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.addfriend))
				.setMessage(getResources().getString(R.string.no_link_confirm))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(ProfileView.this, itemstore.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	/**
	 * Opens choosefriend2 in teach mode 0, with this clone's relation and level ids and fixed
	 * defaults for the other choices. The result comes back in onActivityResult under request code
	 * 4321.
	 */
	public void teach() {
		int clonei = 0;
		// The position in the teachable list is looked up only when teaching is open (teach 1) or
		// this user is the manager. clonei is one-based here, so the first entry gives 1, and it
		// stays 0 when the clone is not found. In the other branch the error toast is shown and
		// clonei stays 0 while the steps below still run.
		if (teach == 1 | manager.equals(AppCon.myEmailid_enc)) {
			for (int cnt = 0; cnt < AppCon.list_friend_teachable.size(); cnt++) {
				String fid = AppCon.list_friend_teachable.get(cnt).getFid();

				if (fid.equals(info.fid)) {
					clonei = cnt + 1;
					break;
				}
			}
		} else {
			String str = getResources().getString(R.string.teach_err);
			Toast.makeText(ProfileView.this, str, Toast.LENGTH_LONG).show();
		}

		// lib.relationId and lib.levelId turn the stored relation text and numeric level into the
		// list ids that choosefriend2 expects.
		int reli = lib.relationId(rel);
		if (AppCon.testmode == 1) {
			Log.i("relationId", "relation: " + rel + " reli: " + reli);
		}

		int levelBi = lib.levelId(level);
		if (AppCon.testmode == 1) {
			Log.i("levelId", level + " " + levelBi);
		}

		if (!lib.isNumber2(sex)) return;
		Intent intent = new Intent(ProfileView.this, choosefriend2.class);
		intent.putExtra("clonei", clonei);
		intent.putExtra("rsex", Integer.parseInt(sex));
		// The values from here on are the fixed starting choices passed to choosefriend2,
		// including emi 11 and edi 30.
		intent.putExtra("teachmode", 0);
		intent.putExtra("reli", reli);
		intent.putExtra("levelB", 0);
		intent.putExtra("levelBi", levelBi);
		intent.putExtra("personi", 0);
		intent.putExtra("anii", 0);
		intent.putExtra("smi", 0);
		intent.putExtra("sdi", 0);
		intent.putExtra("emi", 11);
		intent.putExtra("edi", 30);
		intent.putExtra("week", 0);
		intent.putExtra("time", 0);
		intent.putExtra("rjob", 0);
		intent.putExtra("ujob", 0);
		intent.putExtra("info", "");

		startActivityForResult(intent, 4321);
	}

	/**
	 * Request code 4321 is used by both teach() and menu item 1004. A successful result is
	 * forwarded as a new TeachSmart launch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4321) {
			if (resultCode == RESULT_OK && data != null) {
				if (AppCon.testmode == 1) {
					Log.e("말가르치기2", "manage" + resultCode + " - " + requestCode);
				}
				// This local FriendInfo shadows the field info; its name is set to "me" and it
				// carries the result's "info" extra.
				FriendInfo info = new FriendInfo();
				Intent intent = new Intent(ProfileView.this, TeachSmart.class);
				info.name = "me";
				info.A = data.getStringExtra("info");

				// Every extra from choosefriend2's result is copied one-to-one, with 0 or null as
				// the default when it is absent.
				intent.putExtra("nickname", data.getStringExtra("nickname"));
				intent.putExtra("rel", data.getStringExtra("rel"));
				intent.putExtra("clonei", data.getIntExtra("clonei", 0));
				intent.putExtra("fid", data.getStringExtra("fid"));
				intent.putExtra("teachmode", data.getIntExtra("teachmode", 0));
				intent.putExtra("levelB", data.getIntExtra("levelB", 0));
				intent.putExtra("person", data.getStringExtra("person"));
				intent.putExtra("ani", data.getIntExtra("ani", 0));
				intent.putExtra("sd", data.getStringExtra("sd"));
				intent.putExtra("ed", data.getStringExtra("ed"));
				intent.putExtra("week", data.getIntExtra("week", 0));
				intent.putExtra("time", data.getIntExtra("time", 0));
				intent.putExtra("rjob", data.getIntExtra("rjob", 0));
				intent.putExtra("ujob", data.getIntExtra("ujob", 0));

				//list_index 추가
				intent.putExtra("reli", data.getIntExtra("reli", 0));
				intent.putExtra("levelBi", data.getIntExtra("levelBi", 0));
				intent.putExtra("personi", data.getIntExtra("personi", 0));
				intent.putExtra("anii", data.getIntExtra("anii", 0));
				intent.putExtra("smi", data.getIntExtra("smi", 0));
				intent.putExtra("sdi", data.getIntExtra("sdi", 0));
				intent.putExtra("emi", data.getIntExtra("emi", 0));
				intent.putExtra("edi", data.getIntExtra("edi", 0));

				intent.putExtra("personinfo", info);
				startActivity(intent);
				if (AppCon.testmode == 1) {
					Log.e("말가르치기3", "manage" + resultCode + " - " + requestCode);
				}
			}
		}
	}

	/**
	 * Reached only after onNotify's third failed attempt; it hides the loading layer and shows
	 * network_error.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			Toast.makeText(ProfileView.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Fills every profile view from the parsed fields and must run on the UI thread, which
	 * successGetCloneInfoHandler provides. It draws the relation section and the backgrounds only
	 * when rlt is known.
	 */
	private void setUi() {
		ImageView creatorPhoto = (ImageView) findViewById(R.id.creatorPhoto);

		// Photo keys get a one-character suffix before being requested: "2" for the creator photo
		// and "0" for the main image.
		String mpath = maPhotoL + "2";
		// These options are kept in the options field and reused for every image shown on this
		// screen. The default profile drawable is used for an empty URI or a failed load, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.thm_general_default_profile_image_big)
				.showImageOnFail(R.drawable.thm_general_default_profile_image_big)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The default image is shown when either value is null, when there is no photo, or when
		// mapublicity is "100"; otherwise the photo is loaded from the main server.
		if(photoL != null & mapublicity != null){
			if(photoL.equals("") | mapublicity.equals("100")){
				ImageLoader.getInstance().displayImage("drawable://" + lib.thmDraw(ProfileView.this, "thm_general_default_profile_image_big"), creatorPhoto, options);
			}else{
				ImageLoader.getInstance().displayImage("http://" + AppCon.IP_main_server + "/profileview.php?img=" + mpath, creatorPhoto, options);
			}
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + lib.thmDraw(ProfileView.this, "thm_general_default_profile_image_big"), creatorPhoto, options);
		}
		// When matalk is "100" the creator photo gets no click listener. Otherwise tapping it
		// opens MiniProfile for the manager, with this class's simple name stored in age.
		if(matalk.equals("100")){

		}else{
			creatorPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendInfo info = new FriendInfo();

					Intent intent = new Intent(ProfileView.this, MiniProfile.class);
					intent.putExtra("photoL", maPhotoL);
					intent.putExtra("nickname", maname);
					intent.putExtra("masmsg", masmsg);
					info.fid = manager;
					info.age = ProfileView.class.getSimpleName();
					intent.putExtra("personinfo", info);
					startActivity(intent);
				}
			});
		}

		TextView txt = (TextView) findViewById(R.id.master);
		txt.setText(maname);
		txt = (TextView) findViewById(R.id.rank);
		txt.setText(rank);
		txt = (TextView) findViewById(R.id.clevel);
		txt.setText(clevel);

		ImageView iv = (ImageView) findViewById(R.id.image);
		// The height is set to the view's current width so the photo is drawn square; the width is
		// read at the moment setUi runs.
		int width = iv.getWidth();  // ImageView의 가로길이
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.height = width;  // ImageView의 세로길이를 width로 변경
		String mpath0 = photoL + "0";
		if(!photoL.equals("")){
			ImageLoader.getInstance().displayImage("http://" + AppCon.IP_main_server + "/profileview.php?img=" + mpath0, iv, options);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + lib.thmDraw(ProfileView.this, "thm_general_default_profile_image_big"), iv, options);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileView.this, PhotoView.class);
				FriendInfo info = new FriendInfo();
				info.where = photoL;
				info.type = "manage";
				intent.putExtra("personinfo", info);
				startActivity(intent);
			}
		});

		txt = (TextView) findViewById(R.id.Nickname);//이름
		txt.setText(nickname);
		txt = (TextView) findViewById(R.id.friend);
		txt.setText(friendcnt + "");
		txt = (TextView) findViewById(R.id.like);
		txt.setText(likecnt + "");
		txt = (TextView) findViewById(R.id.saydata);
		txt.setText(saydata + "");

		txt = (TextView) findViewById(R.id.nation);
		txt.setText(nation);
		txt = (TextView) findViewById(R.id.job);
		txt.setText(job);
		txt = (TextView) findViewById(R.id.Belong);
		txt.setText(belong);

		// Korean layout is year, month, day, then height and weight. For example, birthy "1990",
		// month 12 and day 25 with 170 and 60 give "1990년 12월 25일  170cm 60kg".
		String birthInfo = birthy + "년 " + month + "월 " + birthd + "일  " + height + "cm " + weight + "kg";
		if(!AppCon.mlocale.equals("ko")){
			ArrayList<String> list_m = new ArrayList<String>();
			list_m.add("");
			list_m.add("Jan");
			list_m.add("Feb");
			list_m.add("Mar");
			list_m.add("Apr");
			list_m.add("May");
			list_m.add("Jun");
			list_m.add("Jul");
			list_m.add("Aug");
			list_m.add("Sep");
			list_m.add("Oct");
			list_m.add("Nov");
			list_m.add("Dec");
			// Index 0 of the month list is blank, so month 1 maps to "Jan" and the default month 0
			// gives an empty name. For example, 25, 12 and "1990" give "25 Dec 1990  170cm 60kg".
			birthInfo = birthd + " " + list_m.get(month) + " " + birthy + "  " + height + "cm " + weight + "kg";
		}
		txt = (TextView) findViewById(R.id.birth_info);
		txt.setText(birthInfo);
		txt = (TextView) findViewById(R.id.Message);
		txt.setText(statusmsg);

		// This local list shadows the list_teach field that SendData fills. Its two entries are
		// indexed by teach, so 0 shows teach_person and 1 shows teach_approve_no.
		ArrayList<String> list_teach = new ArrayList<String>();
		list_teach.add(getResources().getString(R.string.teach_person));
		list_teach.add(getResources().getString(R.string.teach_approve_no));

		txt = (TextView) findViewById(R.id.teach);
		txt.setText(getResources().getString(R.string.r_teach_option) + ": " + list_teach.get(teach));

		/* 시작 마음표현 */
		LinearLayout l100 = (LinearLayout) findViewById(R.id.l100);
		// The relation line combines personality, age order and sex labels, each falling back to
		// "?" when the stored value is not one of those listed.
		TextView rlt_txt = (TextView) findViewById(R.id.rlt);
		String person_name = "?", old_name = "?", sex_name = "?";
		int progress = 0;

		if(person.equals("다정")){	person_name = getResources().getString(R.string.kind); }
		else if(person.equals("시크")){	person_name = getResources().getString(R.string.chic); }
		else if(person.equals("왔다 갔다")){	person_name = getResources().getString(R.string.changeable); }

		if(old.equals("1")){	old_name = getResources().getString(R.string.elder);
		}
		else if(old.equals("2")){	old_name = getResources().getString(R.string.same_age); }
		else if(old.equals("3")){	old_name = getResources().getString(R.string.younger); }

		if(sex.equals("1")){	sex_name = getResources().getString(R.string.male); }
		else if(sex.equals("2")){	sex_name = getResources().getString(R.string.female); }

		// With no known relation, only the personality and sex are shown and the relation section
		// (l100) is hidden. The progress, hearts and backgrounds below are then skipped.
		if(rlt.equals("") | rlt.equals("?")){
			rlt_txt.setText(person_name + " " + sex_name);
			l100.setVisibility(View.GONE);
		}else{
			// On a Korean locale the second block below sets the final text. The particle "한 " is
			// used, or "하는 " when the personality is "왔다 갔다". For example, personality 다정 with rlt
			// 남친 gives kind label + "한 " + rlt_transe.
			if(AppCon.mlocale.equals("ko")){
				String josa = "한 ";
				if(!old.equals("") & !sex.equals("") & !rlt.equals("")){
					if(rlt.equals("마지막 남자") | rlt.equals("마지막 여자") |  rlt.equals("내남자") |  rlt.equals("내여자") |  rlt.equals("남친") |  rlt.equals("여친") |  rlt.equals("새남친") |  rlt.equals("새여친")){
						rlt_txt.setText(person_name + ", " + rlt_transe);
					}else{
						rlt_txt.setText(old_name + ", " + rlt_transe + ", " + person_name + ", " + sex_name);
					}
				}else{
					rlt_txt.setText(getResources().getString(R.string.rlt_err));
				}
				if(person.equals("왔다 갔다")) josa = "하는 ";
				if(!old.equals("") & !sex.equals("") & !rlt.equals("")){
					if(rlt.equals("마지막 남자") | rlt.equals("마지막 여자") |  rlt.equals("내남자") |  rlt.equals("내여자") |  rlt.equals("남친") |  rlt.equals("여친") |  rlt.equals("새남친") |  rlt.equals("새여친")){
						rlt_txt.setText(person_name + josa + rlt_transe);
					}else{
						rlt_txt.setText(old_name + "이고 " + rlt_transe + "이고 " + person_name + josa + sex_name);
					}
				}else{
					rlt_txt.setText("기억에서 지워진...");
				}
			}else{
				if(!old.equals("") & !sex.equals("") & !rlt.equals("")){
					if(rlt.equals("마지막 남자") | rlt.equals("마지막 여자") |  rlt.equals("내남자") |  rlt.equals("내여자") |  rlt.equals("남친") |  rlt.equals("여친") |  rlt.equals("새남친") |  rlt.equals("새여친")){
						rlt_txt.setText(person_name + ", " + rlt_transe);
					}else{
						rlt_txt.setText(old_name + ", " + rlt_transe + ", " + person_name + ", " + sex_name);
					}
				}else{
					rlt_txt.setText(getResources().getString(R.string.rlt_err));
				}
			}

			// Family, celebrity, teacher and "other" relations keep progress at 0. The remaining
			// relations get a progress percentage for the current level from exp.
			if(!(rlt.equals("연예인") | rlt.equals("팬(연예인)") | rlt.equals("유명인사") | rlt.equals("팬(유명인)") | rlt.equals("어머니") | rlt.equals("아버지") | rlt.equals("딸") | rlt.equals("아들") | rlt.equals("오빠") | rlt.equals("언니") | rlt.equals("누나") | rlt.equals("형") | rlt.equals("남동생") | rlt.equals("여동생") | rlt.equals("선생님") | rlt.equals("제자") | rlt.equals("기타관계"))){
				if(exp != 0){
					int sum = 0;
					// Each level has a base exp and a divisor that scale its range to about 100.
					// For example, level 3 with exp 3500 gives (3500 - 3000) / 10 = 50, level 9
					// with exp 10000 gives (10000 - 9250) / 15 = 50, and level 8 with exp 9000
					// gives 1000 / 12.5 = 80.
					if(level < 7 ){
						sum = 1000*level;
						progress = (exp - sum)/10;
					}else if(level >= 13){	//레벨 13 이상일 경우
						sum = 19753;
						progress = (exp - sum)/50;
					}else if(level >= 12){	//레벨 12일 경우
						sum = 15752;
						progress = (exp - sum)/40;
					}else if(level >= 11){	//레벨 11일 경우
						sum = 12751;
						progress = (exp - sum)/30;
					}else if(level >= 10){	//레벨 10일 경우
						sum = 10750;
						progress = (exp - sum)/20;
					}else if(level == 9){	//레벨 9일 경우
						sum = 9250;
						progress = (exp - sum)/15;
					}else if(level == 8){	//레벨 8일 경우
						sum = 8000;
						progress = (int) ((exp - sum) / 12.5);
					}else{
						sum = 1000*6 + 1000;
						progress = (exp - sum)/10;
					}
				}
			}
			// The result is capped at 100 but has no lower bound, so exp below the base gives a
			// negative value.
			if(progress > 100) progress = 100;
			if(AppCon.testmode == 1) Log.w("progress", progress + "");

			// The viewer's own name is built from the profile prefs: last name then first name in
			// Korean, and first name, a space, then last name elsewhere.
			String mname = getPref("profile", "plname") + getPref("profile", "pfname");
			if(!AppCon.mlocale.equals("ko")) mname = getPref("profile", "pfname") + " " + getPref("profile", "plname");

			String heart_str = nickname + "님의 " + mname + "님에 대한 속마음";
			if(!AppCon.mlocale.equals("ko")) heart_str = nickname + "'s heart to " + mname;

			TextView text_c = (TextView) findViewById(R.id.text_c);
			text_c.setText(heart_str);

			String heart_simbol = "";
			ImageView heart01 = (ImageView) findViewById(R.id.heart01);
			ImageView heart02 = (ImageView) findViewById(R.id.heart02);
			ImageView heart03 = (ImageView) findViewById(R.id.heart03);

			if(AppCon.testmode == 1) Log.w("simbol", heart_simbol);
			// rlt picks the three symbols. Romantic relations use hearts, with triple icons at
			// levels 11 to 13. Friend relations use stars, and hostile ones use crossed hearts.
			if(rlt.equals("내남자") | rlt.equals("내여자") | rlt.equals("마지막 남자") | rlt.equals("마지막 여자")){
				if(level == 13){
					heart_simbol = "(♥-♥)(♥-♥)(♥-♥)";
					heart01.setImageResource(R.drawable.heart_triple_solid);
					heart02.setImageResource(R.drawable.heart_triple_solid);
					heart03.setImageResource(R.drawable.heart_triple_solid);
				}else if(level == 12){
					heart_simbol = "(♥-♥)(♥-♥)(♡-♡)";
					heart01.setImageResource(R.drawable.heart_triple_solid);
					heart02.setImageResource(R.drawable.heart_triple_solid);
					heart03.setImageResource(R.drawable.heart_triple_empty);
				}else if(level == 11){
					heart_simbol = "(♥-♥)(♡-♡)(♡-♡)";
					heart01.setImageResource(R.drawable.heart_triple_solid);
					heart02.setImageResource(R.drawable.heart_triple_empty);
					heart03.setImageResource(R.drawable.heart_triple_empty);
				}else{
					heart_simbol = "♥♥♥";
					heart01.setImageResource(R.drawable.heart_single_solid);
					heart02.setImageResource(R.drawable.heart_single_solid);
					heart03.setImageResource(R.drawable.heart_single_solid);
				}
			}else if(rlt.equals("남친") | rlt.equals("여친")){
				heart_simbol = "♥♥♡";
				heart01.setImageResource(R.drawable.heart_single_solid);
				heart02.setImageResource(R.drawable.heart_single_solid);
				heart03.setImageResource(R.drawable.heart_single_empty);
			}else if(rlt.equals("새남친") | rlt.equals("새여친")){
				heart_simbol = "♥♡♡";
				heart01.setImageResource(R.drawable.heart_single_solid);
				heart02.setImageResource(R.drawable.heart_single_empty);
				heart03.setImageResource(R.drawable.heart_single_empty);
			}else if(rlt.equals("친구이상")){
				heart_simbol = "♡♡♡";
				heart01.setImageResource(R.drawable.heart_single_empty);
				heart02.setImageResource(R.drawable.heart_single_empty);
				heart03.setImageResource(R.drawable.heart_single_empty);
			}else if(rlt.equals("영친")){
				heart_simbol = "★★★";
				heart01.setImageResource(R.drawable.star_single_solid);
				heart02.setImageResource(R.drawable.star_single_solid);
				heart03.setImageResource(R.drawable.star_single_solid);
			}else if(rlt.equals("절친")){
				heart_simbol = "★★☆";
				heart01.setImageResource(R.drawable.star_single_solid);
				heart02.setImageResource(R.drawable.star_single_solid);
				heart03.setImageResource(R.drawable.star_single_empty);
			}else if(rlt.equals("친한 친구")){
				heart_simbol = "★☆☆";
				heart01.setImageResource(R.drawable.star_single_solid);
				heart02.setImageResource(R.drawable.star_single_empty);
				heart03.setImageResource(R.drawable.star_single_empty);
			}else if(rlt.equals("친구")){
				heart_simbol = "☆☆☆";
				heart01.setImageResource(R.drawable.star_single_empty);
				heart02.setImageResource(R.drawable.star_single_empty);
				heart03.setImageResource(R.drawable.star_single_empty);
			}else if(rlt.equals("안친한 친구")){
				heart_simbol = "Xxx";
				heart01.setImageResource(R.drawable.heart_single_e_solid);
				heart02.setImageResource(R.drawable.heart_single_e_empty);
				heart03.setImageResource(R.drawable.heart_single_e_empty);
			}else if(rlt.equals("친구이하")){
				heart_simbol = "XXx";
				heart01.setImageResource(R.drawable.heart_single_e_solid);
				heart02.setImageResource(R.drawable.heart_single_e_solid);
				heart03.setImageResource(R.drawable.heart_single_e_empty);
			}else if(rlt.equals("원수")){
				heart_simbol = "XXX";
				heart01.setImageResource(R.drawable.heart_single_e_solid);
				heart02.setImageResource(R.drawable.heart_single_e_solid);
				heart03.setImageResource(R.drawable.heart_single_e_solid);
			}else{
				// A relation without a symbol set hides both the progress frame and its caption.
				FrameLayout l_p = (FrameLayout) findViewById(R.id.lprogress);
				l_p.setVisibility(View.GONE);
				text_c.setVisibility(View.GONE);
			}

			if(AppCon.testmode == 1) Log.w("simbol", heart_simbol);
			ProgressWheel pw = (ProgressWheel) findViewById(R.id.pw_spinner);
			// The wheel takes degrees, so the 0 to 100 percentage is scaled by 3.6. For example,
			// 50 becomes 180.
			pw.setProgress((int)(progress*3.6));

			LinearLayout translinear = (LinearLayout) findViewById(R.id.wordrelayl);
			TextView wordrelay = (TextView)findViewById(R.id.wordrelay);

			// Word-relay results are stored in the "word" prefs under this clone's fid plus "win"
			// or "loose". For example, 3 wins and 1 loss give "4전 3승 1패 - 승률: 75.0%".
			long win = getPrefi("word", fid + "win");
			long loose = getPrefi("word", fid + "loose");
			long total = win + loose;
			double win_pr = ((double)win / (double) total) * 100;
			DecimalFormat df = new DecimalFormat("#########################.0");
			// The percentage is shown only when total is above 0, so the division by zero when no
			// games were played is never displayed.
			if(total > 0){
			wordrelay.setText(total + "전 " + win + "승 " + loose + "패 - 승률: " + df.format(win_pr) + "%");
			}else{
				wordrelay.setText("승패 기록 없음");
			}
			// The word-relay row is shown only on a Korean locale.
			if(!AppCon.mlocale.equals("ko")) translinear.setVisibility(View.GONE);
			/* 끝 마음표현 */

			showBg();
		}
		// Applied again here because onCreate ran this check before prvt was loaded.
		if(prvt.equals("p")){
			btn01.setVisibility(View.GONE);
			LinearLayout llr = (LinearLayout) findViewById(R.id.layer_rank);
			LinearLayout llt = (LinearLayout) findViewById(R.id.layer_teach);
			llr.setVisibility(View.GONE);
			llt.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the three background slots for this clone. onResume calls it again so a background
	 * chosen in backgroundcrop shows on return.
	 */
	private void showBg(){
		if(AppCon.testmode == 1) Log.w("showBg()","showBg");
		ImageView back1 = (ImageView) findViewById(R.id.image01);
		ImageView back2 = (ImageView) findViewById(R.id.image02);
		ImageView back3 = (ImageView) findViewById(R.id.image03);
		String absolutePath = getFilesDir().getAbsolutePath();
		// The slot images are read from the cache path, so they cannot be found when mSdPath0 was
		// blanked in onCreate.
		String dpath = mSdPath0 + "CloneTalk/background/";

		// When backchange is 1 the slots show images and open the crop screen. Otherwise they show
		// a lock image and lead to the purchase screen.
		if(AppCon.backchange == 1){
			// "/" in the clone id is replaced by "§" so the id can be used in file names.
			String fid_repl = fid.replace("/","§");

			// Colours for slots that store only a colour number; a stored value n selects entry n
			// - 1, so the valid values are 1 to 12.
			ArrayList<String> colorcode = new ArrayList<String>();
			colorcode.add("#6783B2");
			colorcode.add("#684B50");
			colorcode.add("#7EA145");
			colorcode.add("#DFD542");
			colorcode.add("#A7B071");
			colorcode.add("#E68E8A");
			colorcode.add("#C76E9A");
			colorcode.add("#7D7D7B");
			colorcode.add("#92C3EC");
			colorcode.add("#F89142");
			colorcode.add("#7DB399");
			colorcode.add("#69CDCD");

			String dest1 = dpath + "background_" + fid_repl + "1.jpg";
			File img1 = new File(dest1);
			String dest1_txt = "background_" + fid_repl + "1.txt";
			String dest1_txt_path = absolutePath + "/" + dest1_txt;
			File img1_txt = new File(dest1_txt_path);
			String dest1_txt_thm = "background_" + fid_repl + "1_thm.txt";
			String dest1_txt_thm_path = absolutePath + "/" + dest1_txt_thm;
			File img1_txt_thm = new File(dest1_txt_thm_path);

			// Lookup order for each slot: a .jpg under the cache path, then a _thm.txt marker in
			// internal storage that selects the theme chat background, then a .txt whose first
			// line is the colour number.
			if (img1.exists()) {
				back1.setImageURI(Uri.fromFile(new File(dest1)));
			}else if(img1_txt_thm.exists()){
				back1.setImageBitmap(((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap());
			}else if(img1_txt.exists()){
				ArrayList<String> str = new ArrayList<String>();
				addListFrFile_mm(dest1_txt, str);

				if(str.size() > 0){
					// For example, a first line of "3" gives index 2 and draws a 90x90 circle in
					// "#7EA145".
					int nn = Integer.parseInt(str.get(0)) - 1;
					Bitmap btm = Global.getCircleBitmapColor(90, 90, Color.parseColor(colorcode.get(nn)));
					back1.setImageBitmap(btm);
				}
			}

			// Slots 2 and 3 repeat slot 1's lookup with their own number in the file names.
			String dest2 = dpath + "background_" + fid_repl + "2.jpg";
			File img2 = new File(dest2);
			String dest2_txt = "background_" + fid_repl + "2.txt";
			String dest2_txt_path = absolutePath + "/" + dest2_txt;
			File img2_txt = new File(dest2_txt_path);
			String dest2_txt_thm = "background_" + fid_repl + "2_thm.txt";
			String dest2_txt_thm_path = absolutePath + "/" + dest2_txt_thm;
			File img2_txt_thm = new File(dest2_txt_thm_path);
			if (img2.exists()) {
				back2.setImageURI(Uri.fromFile(new File(dest2)));
			}else if(img2_txt_thm.exists()){
				back2.setImageBitmap(((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap());
			}else if(img2_txt.exists()){
				ArrayList<String> str = new ArrayList<String>();
				addListFrFile_mm(dest2_txt, str);

				if(str.size() > 0){
					int nn = Integer.parseInt(str.get(0)) - 1;
					Bitmap btm = Global.getCircleBitmapColor(90, 90, Color.parseColor(colorcode.get(nn)));
					back2.setImageBitmap(btm);
				}
			}

			String dest3 = dpath + "background_" + fid_repl + "3.jpg";
			File img3 = new File(dest3);
			String dest3_txt = "background_" + fid_repl + "3.txt";
			String dest3_txt_path = absolutePath + "/" + dest3_txt;
			File img3_txt = new File(dest3_txt_path);
			String dest3_txt_thm = "background_" + fid_repl + "3_thm.txt";
			String dest3_txt_thm_path = absolutePath + "/" + dest3_txt_thm;
			File img3_txt_thm = new File(dest3_txt_thm_path);
			if (img3.exists()) {
				back3.setImageURI(Uri.fromFile(new File(dest3)));
			}else if(img3_txt_thm.exists()){
				back3.setImageBitmap(((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap());
			}else if(img3_txt.exists()){
				ArrayList<String> str = new ArrayList<String>();
				addListFrFile_mm(dest3_txt, str);

				if(str.size() > 0){
					int nn = Integer.parseInt(str.get(0)) - 1;
					Bitmap btm = Global.getCircleBitmapColor(90, 90, Color.parseColor(colorcode.get(nn)));
					back3.setImageBitmap(btm);
				}
			}
		}else{
			back1.setImageResource(R.drawable.empty_lock);
			back2.setImageResource(R.drawable.empty_lock);
			back3.setImageResource(R.drawable.empty_lock);
		}

		// Each slot opens backgroundcrop with its slot number, "1" to "3", in Q. The clone id
		// comes from the activity's info, because a local FriendInfo with the same name shadows it
		// inside the listener.
		if(AppCon.backchange == 1) {
			back1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProfileView.this, backgroundcrop.class);

					FriendInfo info = new FriendInfo();
					info.name = rname;
					info.nickname = nickname;
					info.age = rel;
					info.message = statusmsg;
					info.Q = "1";
					info.A = "manage";
					info.rlt = rlt;
					info.fid = ProfileView.this.info.fid;

					intent.putExtra("personinfo", info);
					startActivity(intent);
				}
			});
			back2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProfileView.this, backgroundcrop.class);

					FriendInfo info = new FriendInfo();
					info.name = rname;
					info.nickname = nickname;
					info.age = rel;
					info.message = statusmsg;
					info.Q = "2";
					info.A = "manage";
					info.rlt = rlt;
					info.fid = ProfileView.this.info.fid;

					intent.putExtra("personinfo", info);
					startActivity(intent);
				}
			});
			back3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProfileView.this, backgroundcrop.class);

					FriendInfo info = new FriendInfo();
					info.name = rname;
					info.nickname = nickname;
					info.age = rel;
					info.message = statusmsg;
					info.Q = "3";
					info.A = "manage";
					info.rlt = rlt;
					info.fid = ProfileView.this.info.fid;

					intent.putExtra("personinfo", info);
					startActivity(intent);
				}
			});
		}else{
			// Tapping any locked slot opens the wall-item purchase screen through saveItem2.
			int price = itemstore.price_001;

			back1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppCon.point >= price) {
						saveItem2();
					} else {
						saveItem2();
					}
				}
			});
			back2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppCon.point >= price) {
						saveItem2();
					} else {
						saveItem2();
					}
				}
			});
			back3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppCon.point >= price) {
						saveItem2();
					} else {
						saveItem2();
					}
				}
			});
		}
	}

	/**
	 * Fills a FriendInfo from itemstore's constants for the wall item, opens itempurchase with
	 * where set to "manage", and closes this profile screen.
	 */
	public void saveItem2(){
		FriendInfo info = new FriendInfo();
		info.name = getResources().getString(R.string.wall2);
		info.old = getResources().getString(R.string.wall2);
		info.nickname = itemstore.item_code_001;
		info.age = itemstore.price_001 + "";
		info.message = getResources().getString(R.string.wall2_info);
		info.A = itemstore.item_end_001 + "";
		info.Q = itemstore.end_day_001_m + "";
		info.where = "manage";

		Intent intent = new Intent(ProfileView.this, itempurchase.class);
		intent.putExtra("personinfo", info);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors setUi's rule of drawing backgrounds only for a known relation. Before the
		// profile arrives, rlt is "" and nothing is drawn.
		if(!rlt.equals("") & !rlt.equals("?")){
			showBg();
		}
	}

	/**
	 * Checks only the ids befriended on this screen; callers pair it with lib.isFriend for the
	 * shared list.
	 */
	private boolean isFriend(String fid){
		for(int cnt=0;cnt<list_make_friend.size();cnt++){
			if(fid.equals(list_make_friend.get(cnt))) return true;
		}
		return false;
	}

	/**
	 * Appends each line of the named file in internal storage to list_result. A missing file or
	 * any read error leaves the list as it was, since exceptions are swallowed.
	 */
	private void addListFrFile_mm(String fileName ,ArrayList<String> list_result){
		String absolutePath = getFilesDir().getAbsolutePath();
		String newPath = absolutePath + "/" + fileName;
		File file = new File(newPath) ;

		if(file.exists()) {
			BufferedReader buf = null;
			try{
				buf = new BufferedReader(new InputStreamReader(openFileInput(fileName)));

				String temp;

				while((temp = buf.readLine()) != null){
					list_result.add(temp);
				}
				buf.close();	//파일 닫기
			}catch(Exception e){}
		}
	}

	/**
	 * Returns "" when the key is absent, so callers can compare the result with equals without a
	 * null check.
	 */
	public String getPref(String pref, String name){
		SharedPreferences preferences = getSharedPreferences(pref, 0);
		return(preferences.getString(name, ""));
	}

	public void savePref(String pref, String name, String save){
		SharedPreferences preferences = getSharedPreferences(pref, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(name, save);
		// commit writes synchronously, so a value saved here is seen by the next getPref call, as
		// onPrepareOptionsMenu relies on for summon_data.
		editor.commit();
	}

	/**
	 * Returns 0 when the key is absent; the like cooldown and the word-relay counts rely on that
	 * default.
	 */
	public long getPrefi(String pref, String name){
		SharedPreferences preferences = getSharedPreferences(pref, 0);
		return(preferences.getLong(name, 0));
	}

	public void savePrefi(String pref, String name, long save){
		SharedPreferences preferences = getSharedPreferences(pref, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(name, save);
		editor.commit();
	}

	/*관계맺기 시작*/
	Spinner spinner01;
	/**
	 * Builds the relation spinner from lib.addRel and stores it in spinner01. makeFriendClone
	 * reads the selection from that field later, so this dialog must be shown first.
	 */
	public void relConfirm(final String fid, final String rsex){
		ArrayList<String> spinnerArray = lib.addRel(rsex, ProfileView.this);

		spinner01 = new Spinner(this);
		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(spinnerArrayAdapter);

		AlertDialog.Builder confirm = new AlertDialog.Builder(ProfileView.this);
		confirm.setTitle(getString(R.string.friend_add));
		confirm.setMessage(getString(R.string.choose_relation));
		confirm.setView(spinner01);

		confirm.setPositiveButton(getString(R.string.confirm),
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A second confirmation shows the current link count before anything is
						// sent.
						useLinkConfirm(fid, rsex);
					}
				});
		confirm.setNegativeButton(getString(R.string.cancel), null);
		confirm.show();
	}

	/**
	 * Confirms spending a link; only the positive button calls makeFriendClone.
	 */
	public void useLinkConfirm(final String fid, final String rsex){
		new AlertDialog.Builder(ProfileView.this)
				.setTitle(getResources().getString(R.string.friend_add))
				.setMessage(getResources().getString(R.string.use_link_confirm) + " (" + getResources().getString(R.string.link_holding) + AppCon.link + ")")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								makeFriendClone(fid, rsex);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.show();
	}

	public void makeFriendClone(String fid, String rsex) {
		showLoading(true);
		// Reads the choice left in the spinner from relConfirm's dialog. lib.rel_newData converts
		// the label, and lib.relData combines it with both sexes for the request.
		String selectedRel = spinner01.getSelectedItem().toString();

		rel_new = lib.rel_newData(selectedRel, ProfileView.this);
		String rel_data = lib.relData(rel_new, rsex, AppCon.mysex);
		if(AppCon.testmode == 1) Log.w("관계 선택", rel_new);

		mRank = new HttpHelper();
		Map param = mRank.makeFriendClone(AppCon.myEmailid_enc, fid, rel_data, rel_new, AppCon.myage);
		ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		// Starts at attempt 1. On success the reply decrements AppCon.link and records the id in
		// list_make_friend.
		mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);

		if(AppCon.testmode == 1) Log.i("param", "" + param);
	}
	/*관계맺기 끝*/

	/*클론정보 가져오기*/
	public void getCloneInfo(String cid) {
		// Requests this clone's profile for the current user. The reply goes to
		// onNotifymakeFriendClone, whose parsing fills the fields that setUi draws.
		showLoading(true);
		mRank = new HttpHelper();
		Map param = mRank.getCloneInfo(AppCon.myEmailid_enc, cid);
		if(AppCon.testmode == 1) Log.i("param", "" + param);
		ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);
	}
	/*클론정보 가져오기 끝*/

	/*친구 차단 시작*/
	private void hideFriendServer(){
		// Sends a block request with "1" and "clone" for this clone. The result is reported
		// through the shared reply listener.
		showLoading(true);
		mRank = new HttpHelper();
		String sid = AppCon.myEmailid_enc;
		Map param = mRank.blockFriend(sid, info.fid, "1", "clone");
		ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);
	}
	/*친구 차단 끝*/

	/*좋아요 신고하기 시작*/
	public void likeReportClone(String fid, int mode) {
		// mode 0 and 1 are likes and 2 to 6 are report reasons, as chosen by the dialogs above.
		showLoading(true);
		mRank = new HttpHelper();
		Map param = mRank.likeReportClone(AppCon.myEmailid_enc, fid, mode);
		ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);
		if(AppCon.testmode == 1) Log.i("param", "" + param);
	}

	/**
	 * Shows the like or report result, then rebuilds the menu and hides the loading layer.
	 */
	Handler successLikeReportCloneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.obj.toString().trim();

			Toast.makeText(ProfileView.this, str, Toast.LENGTH_LONG).show();
			supportInvalidateOptionsMenu();
			showLoading(false);
		}
	};
	/*좋아요 신고하기 끝*/

	/*클론업그레이드 시작*/
	public void upgradeClone() {
		// Asks the server to upgrade this clone. On "done" the reply spends one seed.
		showLoading(true);
		mRank = new HttpHelper();
		Map param = mRank.upgradeClone(AppCon.myEmailid_enc, info.fid);
		if(AppCon.testmode == 1) Log.i("param", "" + param);
		ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);
	}
	/*클론업그레이드 끝*/

	Handler successGetCloneInfoHandler = new Handler() {
		// Runs setUi with the parsed fields on this handler's thread. If AppCon.is_update_clone is
		// set, it clears the flag and pushes the friend contacts once through Chat_DB.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setUi();
			showLoading(false);
			if(AppCon.is_update_clone) {	// 클론정보가 업데이트 되었을경우
				AppCon.is_update_clone = false;
				Chat_DB.mContext.sendFriendContacts();
			}
		}
	};

	/**
	 * After a friend, upgrade or other success, the friend contacts are always resent and the menu
	 * is rebuilt, so the add-friend item gives way to like.
	 */
	Handler successmakeFriendCloneHandler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.obj.toString().trim();

			Toast.makeText(ProfileView.this, str, Toast.LENGTH_LONG).show();
			Chat_DB.mContext.sendFriendContacts();
			supportInvalidateOptionsMenu();
			showLoading(false);
		}
	};

	/**
	 * Shows the failure message carried in msg.obj and hides the loading layer, leaving the menu
	 * unchanged.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.obj.toString().trim();

			Toast.makeText(ProfileView.this, str, Toast.LENGTH_LONG).show();
			showLoading(false);
		}
	};

	// 로딩 유무
	private void showLoading(boolean show) {
		// The layer_load overlay is shown for the whole time a request is pending and hidden by
		// whichever handler receives the reply.
		LinearLayout ll = (LinearLayout) findViewById(R.id.layer_load);
		ll.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reports the start to the analytics library and sends an "onStart" event through the tracker
	 * made in onCreate.
	 */
	@Override
	protected void onStart() {	//시작시 구글 analytics에 클래스 이름 보냄
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		analyticsTracker.send(new HitBuilders.EventBuilder()
			.setCategory("ProfilView")
			.setAction("onStart")
			.setLabel("ProfilView")
			.build());
	}

	@Override
	public void onRestart(){
		super.onRestart();
		// Runs Lib.passCheck whenever the screen returns from the stopped state.
		Lib.passCheck(ProfileView.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen, whether by stop or back, stores the current time in
		// AppCon.logInTime.
		AppCon.logInTime = System.currentTimeMillis();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed(){
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

	/*유전자 추출 시작*/
	private void SendData() {	//과거 대화 파일을 읽어 전송하기
		// Reads the talk file that menu item 1007 checks for, keeps the acceptable lines in
		// list_teach, and always calls sendteach, even when the file is missing.
		BufferedReader in = null;
		String mpath = lib.mSdPath0() + "Gatalk/talk/";
		if (AppCon.isOrigin == 2) mpath = lib.mSdPath0() + "Gatalk2/talk/";
		String filepath = mpath + "/talk_" + rname + ".csv";
		String msg;

		File file = new File(filepath);
		if (file.exists()) {
			if(AppCon.testmode == 1) Log.e("구데이터", "파일있음");
			try {
				in = new BufferedReader(new InputStreamReader(
						new FileInputStream(filepath), "MS949"));
				// The file is decoded as MS949, and each line is split on "|" into a question and
				// an answer.
				while ((msg = in.readLine()) != null) {	//한 라인씩 읽기
					if(AppCon.testmode == 1) Log.e("구데이터", msg);
					String[] str = msg.split("\\|");	//1|2|3 4 5... 형식으로 나눠짐
					if (str.length > 1) {
						if(AppCon.testmode == 1) Log.e("구데이터", "|있음");
						String txt1 = str[0].trim();
						String txt2 = str[1].trim();
						if(AppCon.testmode == 1) Log.e("구데이터", "Q: " + txt1 + " A: " + txt2);
						// A line is kept only when both parts are non-empty, the answer neither
						// starts nor ends with "/", has no "//", and does not match lib.wordchk1.
						// For example, "Q|A" is kept and "Q|/A" is dropped.
						if(!txt1.equals("") & !txt2.equals("") & !txt2.startsWith("/") & !txt2.endsWith("/") & !txt2.contains("//") & !lib.wordchk1(txt2)){
							if(AppCon.testmode == 1) Log.e("구데이터", "통과");
							list_teach.add(msg);
						}
						// A matching answer is dropped above and also sets prohibit, so sendteach
						// can report that part of the data was left out.
						if (lib.wordchk1(txt2)) {
							prohibit = true;
						}
					}
				}
			} catch (Exception e) {
			}
			// The reader is closed outside the read loop's try block, so it is also closed after a
			// read error.
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// sendteach runs even when nothing was read; it then shows the prohit message and sends
		// nothing.
		sendteach();
	}

	/**
	 * Lines accepted by SendData, each still in question|answer form; sendteach reads every entry.
	 */
	ArrayList<String> list_teach = new ArrayList<String>();
	/**
	 * Replaces the user's own name and common forms of address in each answer with placeholders,
	 * joins all pairs, and sends them in one teach request.
	 */
	private void sendteach(){
		String question = "";
		String answer = "";
		String lname = getPref("profile", "plname");
		String fname = getPref("profile", "pfname");
		sex = getPref("profile","psex");

		// The Korean name is last name plus first name with no space; other locales use first
		// name, a space, then last name.
		String myname = lname + fname;
		if(!AppCon.mlocale.equals("ko")) myname = fname + " " + lname;

		int size = list_teach.size();
		if(AppCon.testmode == 1) Log.e("구데이터", "" + size);
		// An empty list shows prohit; a non-empty list with prohibit set shows prohit_part once
		// and clears the flag.
		if(size == 0){	//예외 처리
			String msg = getResources().getString(R.string.prohit);
			Toast.makeText(ProfileView.this, msg, Toast.LENGTH_SHORT).show();
		}else{
			if(prohibit){
				String msg = getResources().getString(R.string.prohit_part);
				Toast.makeText(ProfileView.this, msg, Toast.LENGTH_SHORT).show();
				prohibit = false;
			}
		}
		for(int cnt=0;cnt<size; cnt++){
			String msg = list_teach.get(cnt);
			String[] str = msg.split("\\|");
			if(str.length > 1){
				String txt1 = str[0];
				String txt2 = str[1];

				//이름 변경 시작
				if(AppCon.mlocale.equals("ko")){
					if(AppCon.testmode == 1) Log.e("이름필터링-이름", myname);
					if(AppCon.testmode == 1) Log.e("이름필터링-이름", fname);
					// The full name is tried first, and the first name is tried only when the full
					// name is absent.
					if(txt2.contains(myname)){
						// Name-plus-particle forms become "_지칭_" with the particle kept, and
						// longer particles are replaced before their shorter endings. For example,
						// with first name X, "X이가" becomes "_지칭_가"; if "X이" were replaced first,
						// it would become "_지칭_이가".
						String josa_change = "_지칭_";
						txt2 = txt2.replace(myname + "이가", josa_change + "가");
						txt2 = txt2.replace(myname + "가", josa_change + "가");
						txt2 = txt2.replace(myname + "이를", josa_change + "를");
						txt2 = txt2.replace(myname + "를", josa_change + "를");
						txt2 = txt2.replace(myname + "을", josa_change + "을");
						txt2 = txt2.replace(myname + "이랑", josa_change + "랑");
						txt2 = txt2.replace(myname + "랑", josa_change + "랑");
						txt2 = txt2.replace(myname + "은", josa_change + "은");
						txt2 = txt2.replace(myname + "이는", josa_change + "는");
						txt2 = txt2.replace(myname + "는", josa_change + "는");
						txt2 = txt2.replace(myname + "이", josa_change + "이");
						josa_change = "_호칭_";
						// Vocative endings and the bare name become "_호칭_". For example, "X야 가자"
						// becomes "_호칭_ 가자". The bare name is replaced last so it does not break
						// the longer forms.
						txt2 = txt2.replace(myname + "아", josa_change);
						txt2 = txt2.replace(myname + "야", josa_change);
						txt2 = txt2.replace(myname, josa_change);
					}else if(txt2.contains(fname)){
						String josa_change = "_지칭_";
						txt2 = txt2.replace(fname + "이가", josa_change + "가");
						txt2 = txt2.replace(fname + "가", josa_change + "가");
						txt2 = txt2.replace(fname + "이를", josa_change + "를");
						txt2 = txt2.replace(fname + "를", josa_change + "를");
						txt2 = txt2.replace(fname + "을", josa_change + "을");
						txt2 = txt2.replace(fname + "이랑", josa_change + "랑");
						txt2 = txt2.replace(fname + "랑", josa_change + "랑");
						txt2 = txt2.replace(fname + "은", josa_change + "은");
						txt2 = txt2.replace(fname + "이는", josa_change + "는");
						txt2 = txt2.replace(fname + "는", josa_change + "는");
						txt2 = txt2.replace(fname + "이", josa_change + "이");
						josa_change = "_호칭_";
						txt2 = txt2.replace(fname + "아", josa_change);
						txt2 = txt2.replace(fname + "야", josa_change);
						txt2 = txt2.replace(fname, josa_change);
					}
					if(AppCon.testmode == 1) Log.e("호칭변환", txt2);
				}else{
					// Outside Korean every spacing of the two name parts becomes "_call_me_", and
					// the first name alone is tried only when none of them is present.
					String lname_fname = lname + fname;
					String lname_fname_s = lname + " " + fname;

					if(txt2.contains(myname) | txt2.contains(lname_fname) | txt2.contains(lname_fname_s)) {
						String josa_change = "_call_me_";	//호칭변환
						txt2 = txt2.replace(myname, josa_change);
						txt2 = txt2.replace(lname_fname, josa_change);
						txt2 = txt2.replace(lname_fname_s, josa_change);
					}else if(txt2.contains(fname)){
						String josa_change = "_call_me_";	//호칭변환
						txt2 = txt2.replace(fname, josa_change);
					}
				}

				List<String> mylist = new ArrayList<String>();
				// Forms of address are replaced in both locales, with the same particle rules as
				// the name. The list is checked in order, so "형님" is handled before "형".
				Collections.addAll(mylist,"누나", "오빠", "언니", "형님", "형", "동생", "동상", "누님", "누부야", "히야", "아저씨", "아줌마", "아가씨", "여보", "자기");
				for(int cnt2=0;cnt2<mylist.size();cnt2++){
					String text = mylist.get(cnt2);
					if(txt2.contains(text)){
						String josa_change = "_지칭_";
						txt2 = txt2.replace(text + "가", josa_change + "가");
						txt2 = txt2.replace(text + "를", josa_change + "를");
						txt2 = txt2.replace(text + "을", josa_change + "을");
						txt2 = txt2.replace(text + "이랑", josa_change + "랑");
						txt2 = txt2.replace(text + "랑", josa_change + "랑");
						txt2 = txt2.replace(text + "은", josa_change + "은");
						txt2 = txt2.replace(text + "는", josa_change + "는");
						txt2 = txt2.replace(text + "이", josa_change + "이");
						josa_change = "_호칭_";
						txt2 = txt2.replace(text + "아", josa_change);
						txt2 = txt2.replace(text + "야", josa_change);
						txt2 = txt2.replace(text, josa_change);
					}
				}

				//이름 변경 끝
				if(question.equals("")) {
					// Questions and answers are joined with "|" in the same order, so the nth
					// question matches the nth answer. For example, two pairs give "Q1|Q2" and
					// "A1|A2".
					question += txt1;
					answer += txt2;
				}else{
					question += "|" + txt1;
					answer += "|" + txt2;
				}
			}
		}
		if(size > 0){
			if(AppCon.testmode == 1) Log.e("데이터-전송", "Q: " + question + " A: " + answer);

			// Only the answers are passed through lib.filterPhoneNo before sending; the questions
			// are sent as read.
			String filteredAnswer = lib.filterPhoneNo(answer);
			// Sent once after the loop, carrying all pairs collected.
			sendTeachServer(fid, rel, person, "", "", question, filteredAnswer, level);
		}
	}

	/**
	 * Sends the collected pairs for this clone with its relation, personality and level, passing
	 * fixed "0" or "" for the other fields. The reply goes to onNotify.
	 */
	private void sendTeachServer(String cid, String rel, String person, String today_infoi, String today_info, String rec_sentence, String matching_sentence, int level) {
		showLoading(true);
		mRank = new HttpHelper();
		String mailid = AppCon.myEmailid_enc;

		Map param = mRank.sendTeachSD(cid, rel, person, today_infoi, today_info, rec_sentence, matching_sentence, level, mailid, "0", "0", "", "", "0", "0", "0", "0", "0", "0", "0", "");
		if(AppCon.testmode == 1) Log.i("param", "" + param);
		ConnectControler mcon = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		// Starts at attempt 1 so onNotify's retry rule allows two resends before resultHandler
		// reports the failure.
		mcon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1);
	}
	/*유전자 추출 끝*/

	DisplayImageOptions options;
}
