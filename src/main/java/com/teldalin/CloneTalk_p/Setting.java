/*
 * Runs the app's settings screen, a themed list whose rows are rebuilt from shared preferences, a
 * password file and version data each time the screen resumes. setList fills p_orders with Person2
 * rows, PersonAdapter2 draws them as section headers or menu items, and the item-click listener
 * dispatches on each row's number string to open other screens, show dialogs or flip a preference
 * and redraw. Results from launched screens come back through onActivityResult by request code,
 * which saves preferences or starts teaching and mail export. Account withdrawal posts to the
 * server through ConnectControler, retries failed calls, and reports back through two Handlers.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.zalvabex.StartLockScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Setting extends AppCompatActivity {

	StringBuffer sb2 = new StringBuffer();
	ArrayList<Person2> p_orders = new ArrayList<Person2>();
	ArrayAdapter<Person2> p_adapter;
	/**
	 * One-entry list rebuilt by setList: "ON" when password.txt exists in the app files directory,
	 * else "OFF"; the click handler for row "2.5" reads index 0, so setList must run before that
	 * row can be tapped.
	 */
	private ArrayList<String> list_p = new ArrayList<String>();
	/**
	 * Static reference to the most recently created instance, set first thing in onCreate.
	 */
	public static Context mContext;
	String path;

	/**
	 * Base external storage path from lib.mSdPathCache; the friend, talk and export folders are
	 * built by plain string concatenation onto it.
	 */
	public String mSdPath0;
	

	int tabno = 0;
	int newme = 0;
	int newset = 0;
	int add = 0;
	int back = 1;

	boolean isSelected = false;
	boolean isDev = false;

	boolean isEdit = false;

	String realation_choose = "";

	/**
	 * Set by setList's version comparison; row "0.1" only offers the store dialog while this is
	 * true.
	 */
	boolean update = false;

	Dialog dialog;
	Dialog dialog_s;
	Drawable img_02;
	Drawable img_04;
	Lib lib = new Lib();

	private ListView preflistview;

	/**
	 * Hold the sound row tapped in the sound dialog until its confirm button saves them; only the
	 * single-choice listener writes these.
	 */
	String uriChoosed = "";
	String titleChoosed = "";

	/**
	 * Kept as a field so the network callback can parse the reply with the same helper that built
	 * the withdraw parameters.
	 */
	private HttpHelper mRank = null;
	/**
	 * Applies the saved orientation before super.onCreate so the window starts in that mode, sets
	 * up the themed action bar and background, makes sure the friend folder exists, and wires the
	 * list; rows are filled later by onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;

		// Only the two stored values saved from choosemode switch orientation; an empty or other
		// value leaves the system default.
		if(getPref("setting", "orientation").equals("가로"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if(getPref("setting", "orientation").equals("세로"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setSupportProgressBarIndeterminateVisibility(false);

		getSupportActionBar().setTitle(getResources().getString(R.string.setting));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		// Internal files directory; setList checks path + "/password.txt" to decide whether the
		// lock is on.
		path = getFilesDir().getAbsolutePath();
		mSdPath0 = lib.mSdPathCache(Setting.this);
		if(mSdPath0==""){
			Toast.makeText(Setting.this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG).show();
		}

		// SD카드 확인후 폴더 없으면 생성.
		File dir_thm = new File(mSdPath0+"CloneTalk/friend/");

		// mkdirs creates any missing parent folders under the storage path as well.
		if(!dir_thm.isDirectory()){
			dir_thm.mkdirs(); //폴더가 없으면 생성.
		}

		LinearLayout l01 = (LinearLayout) findViewById(R.id.l01);
		l01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_setting_bg"));

		preflistview = (ListView) findViewById(R.id.list4);

		// The adapter wraps p_orders itself, so setList can clear and refill that list and
		// notifyDataSetChanged is enough to redraw.
		p_adapter = new PersonAdapter2(this, R.layout.row_set, p_orders);
		preflistview.setAdapter(p_adapter);

		// Each row's number string picks the action; the numbers are distinct, so at most one of
		// these branches runs per tap, and header rows numbered "0" match none.
		preflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				Person2 p = p_adapter.getItem(pos);

				if (p.getNo().equals("0.1")) {
					if(update) {
						versionConfirm();
					}
				}
				if (p.getNo().equals("1")) {
					savePref("setting", "help_readp", "view");
					FriendInfo person = new FriendInfo();
					person.name = "help";

					Intent i = new Intent(Setting.this, news.class);

					i.putExtra("personinfo", person);
					startActivity(i);
				}
				if (p.getNo().equals("1.1")) {
					Intent i = new Intent(Setting.this, TermView.class);

					FriendInfo person = new FriendInfo();
					person.where = "term";

					i.putExtra("personinfo", person);
					startActivity(i);
				}
				if (p.getNo().equals("1.2")) {
					Intent i = new Intent(Setting.this, TermView.class);

					FriendInfo person = new FriendInfo();
					person.where = "person";

					i.putExtra("personinfo", person);
					startActivity(i);
				}
				if (p.getNo().equals("1.5")) {
					contactConfirm();
				}

				if (p.getNo().equals("1.91")) {
					withdrawConfirm();
				}
				if (p.getNo().equals("2.0")) {
					Intent i = new Intent(Setting.this, Setting_friend.class);
					startActivity(i);
				}

				if (p.getNo().equals("2.5")) {
					// With a password set the lock screen is shown first, passing name "setting"
					// and age "1"; without one the user goes straight to lock_set to create a
					// password.
					if(list_p.get(0).equals("ON")) {
						Intent i = new Intent(Setting.this, lock.class);

						FriendInfo person = new FriendInfo();
						person.name = "setting";
						person.age = "1";

						i.putExtra("personinfo", person);
						startActivity(i);
					}
					else{
						Intent i = new Intent(Setting.this, lock_set.class);
						startActivity(i);
					}
				}

				if (p.getNo().equals("3.0")) {
					textSizeChoose();
				}

				if (p.getNo().equals("3")) {
					String second = getPref("setting", "replytime");
					FriendInfo person = new FriendInfo();
					person.name = second;
					Intent i = new Intent(Setting.this, choosesecond.class);

					i.putExtra("personinfo", person);
					startActivityForResult(i, 5);
				}

				if(p.getNo().equals("3.6")) {
					// back starts at 1, so the wallpaper crop screen opens with A set to
					// "setting".
					if(back!=0 && back==1){
						Intent i = new Intent(Setting.this, backgroundcrop.class);

						FriendInfo person = new FriendInfo();
						person.A = "setting";

						i.putExtra("personinfo", person);
						startActivity(i);
					}
				}

				if(p.getNo().equals("3.61")) {
					Intent i = new Intent(Setting.this, receiveset.class);
					startActivity(i);
				}

				if(p.getNo().equals("3.615")) {
					soundChoose();
				}

				if(p.getNo().equals("3.616")) {
					// Toggle flips between "OFF" and "ON"; an unset (empty) value counts as not
					// "OFF" and becomes "OFF" on the first tap.
					if(getPref("setting", "notimsg").equals("OFF")) {
						savePref("setting", "notimsg", "ON");
					}
					else{
						savePref("setting", "notimsg", "OFF");
					}

					setList();
					p_adapter.notifyDataSetChanged();
				}

				if (p.getNo().equals("4")) {
					Intent i = new Intent(Setting.this, choosefriend2.class);

					// Starts the friend picker with fixed filter defaults (emi 11, edi 30, all
					// others 0 or empty); the chosen friend returns under request code 1.
					i.putExtra("clonei", 0);
					i.putExtra("teachmode", 0);
					i.putExtra("reli", 0);
					i.putExtra("levelB", 0);
					i.putExtra("levelBi", 0);
					i.putExtra("personi", 0);
					i.putExtra("anii", 0);

					i.putExtra("smi", 0);
					i.putExtra("sdi", 0);
					i.putExtra("emi", 11);
					i.putExtra("edi", 30);
					i.putExtra("week", 0);
					i.putExtra("time", 0);
					i.putExtra("rjob", 0);
					i.putExtra("ujob", 0);
					i.putExtra("info", "");

					// Request code 1 is matched in onActivityResult, which forwards the returned
					// extras to TeachSmart.
					startActivityForResult(i, 1);
				}

				if (p.getNo().equals("8")) {

					Intent i = new Intent(Setting.this, choosemode.class);
					// Request code 6 returns the chosen mode, saved as the orientation; it takes
					// effect the next time onCreate runs.
					startActivityForResult(i, 6);
				}
				if (p.getNo().equals("8.5")) {
					Intent i = new Intent(Setting.this, friendrecover.class);
					startActivity(i);
				}
				if (p.getNo().equals("8.6")) {
					Intent i = new Intent(Setting.this, StartLockScreen.class);
					startActivity(i);
				}
				if (p.getNo().equals("9")){
					if(getPref("setting", "kareco").equals("OFF")){
						savePref("setting", "kareco", "ON");
					}
					else{
						savePref("setting", "kareco", "OFF");
					}

					setList();
					p_adapter.notifyDataSetChanged();
				}
				if(p.getNo().equals("10")){
					Intent i = new Intent(Setting.this, TTSset.class);
					startActivity(i);
				}
				if(p.getNo().equals("10.5")){
					Intent i = new Intent(Setting.this, AlarmlistV.class);
					startActivity(i);
				}

				if(p.getNo().equals("3.621")){
					sendKakaoTalkLink();
				}

				if(p.getNo().equals("11")) {
					savePref("setting", "thm_read", "view");

					// The activity finishes after starting the theme screen, so a new settings
					// screen is created later and picks up the new theme drawables.
					Intent i = new Intent(Setting.this, theme.class);
					startActivity(i);
					finish();
				}

			}

		});

	}

	/**
	 * Builds one list of bundled sounds plus system notification sounds, preselects the saved one,
	 * plays each tapped sound as a preview, and saves the choice on confirm.
	 */
	private void soundChoose() {
		/* 알림 사운드 선택 */
		RingtoneManager manager = new RingtoneManager(Setting.this);

		manager.setType(RingtoneManager.TYPE_NOTIFICATION);

		Cursor cursor = manager.getCursor();

		//동적 배열 객체 생성
		ArrayList<String> list_uri = new ArrayList<String>();
		ArrayList<String> list_title = new ArrayList<String>();

		String[] title = {
				getResources().getString(R.string.notification_sound_00),
				getResources().getString(R.string.notification_sound_01),
				getResources().getString(R.string.notification_sound_02),
				getResources().getString(R.string.notification_sound_03),
				getResources().getString(R.string.notification_sound_04),
				getResources().getString(R.string.notification_sound_05),
				getResources().getString(R.string.notification_sound_06),
				getResources().getString(R.string.notification_sound_07),
				getResources().getString(R.string.notification_sound_08),
				getResources().getString(R.string.notification_sound_09),
				getResources().getString(R.string.notification_sound_10),
				getResources().getString(R.string.notification_sound_11)
		};
		
		// Index-aligned with title: entry 0 is the "mute" marker and entries 1 to 11 are
		// android.resource URIs of bundled raw sounds, so title[i] names uri[i].
		String[] uri = {
				"mute",
				"android.resource://" + getPackageName() + "/" + R.raw.item_added,
				"android.resource://" + getPackageName() + "/" + R.raw.until_when,
				"android.resource://" + getPackageName() + "/" + R.raw.here,
				"android.resource://" + getPackageName() + "/" + R.raw.good_night,
				"android.resource://" + getPackageName() + "/" + R.raw.ding,
				"android.resource://" + getPackageName() + "/" + R.raw.message_incoming,
				"android.resource://" + getPackageName() + "/" + R.raw.hi,
				"android.resource://" + getPackageName() + "/" + R.raw.haha,
				"android.resource://" + getPackageName() + "/" + R.raw.knock,
				"android.resource://" + getPackageName() + "/" + R.raw.beep,
				"android.resource://" + getPackageName() + "/" + R.raw.piccolo
		};

		// Copies the 12 bundled pairs first, so system sounds start at index 12 in both lists.
		for(int i = 0 ; i < title.length ; i++){
			list_uri.add(uri[i]);
			list_title.add(title[i]);
		}

		while(cursor.moveToNext()){
			String str_title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			String str_uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
			String str_id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
			//ArrayList<String> 의 add() 메서드를 사용해서 데이터 추가 한다.
			list_uri.add(str_uri + "/" + str_id);
			list_title.add(str_title);
		}

		String uri_saved = getPref("setting", "notisound");

		// Defaults to index 1, the first bundled sound, when nothing saved matches, for example on
		// first use when notisound is empty.
		int nIndex = 1;

		for (int i = 0; i < list_uri.size(); i++) {
			String this_uri = list_uri.get(i);
			// No break, so if two entries share the saved URI the later index wins.
			if (this_uri.equals(uri_saved)) {nIndex = i;}
			if(AppCon.testmode==1) Log.w("notisound_choose" , "uri_saved: " + uri_saved + " this_uri " + this_uri);
		}

		CharSequence[] itemList = list_title.toArray(new String[list_title.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setTitle(getResources().getString(R.string.noti_sound));

		// A tap only remembers and previews; nothing is saved until the positive button. "mute" is
		// not played.
		builder.setSingleChoiceItems(itemList, nIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (AppCon.testmode == 1)
					Log.w("soundChoose()", list_uri.get(which));
				if(list_uri.get(which).equals("mute")) {
					uriChoosed = "mute";
					titleChoosed = list_title.get(which);
				}
				else {
					uriChoosed = list_uri.get(which);
					titleChoosed = list_title.get(which);
					Uri notification = Uri.parse(uriChoosed);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					if (r != null) {
						r.play();
					}
				}
			}
		});

		// Saves both URI and title; setList shows notititle as the row's value, so the two must be
		// saved together.
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				savePref("setting", "notisound", uriChoosed);
				savePref("setting", "notititle", titleChoosed);

				// From Android O onward sound is set per notification channel, so a channel named
				// after the chosen title is created with that sound; mute creates none.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !uriChoosed.equals("mute"))
					NotiManager.createChannel(Setting.this, getResources().getString(R.string.new_msg_s) + " - " + titleChoosed, uriChoosed, titleChoosed, NotificationManager.IMPORTANCE_DEFAULT);


				setList();
				p_adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	/**
	 * Rebuilds every row from current state and must be followed by notifyDataSetChanged;
	 * onResume, the toggles and the dialogs all use this pair.
	 */
	public void setList() {
		p_orders.clear();
		list_p.clear();

		// Clearing list_p and re-adding one entry keeps "ON"/"OFF" at index 0 for row "2.5".
		String passwordPath = path + "/password.txt";
	    File passwordFile = new File(passwordPath);
	    if (passwordFile.exists() == true) {
	    	list_p.add("ON");
	    }
	    else {
	    	list_p.add("OFF");
	    }

		String second = getPref("setting", "replytime");
		getPref("setting", "mychat");
		String pw_on_off = list_p.get(0);

	    String orientation = getPref("setting", "orientation");
		getPref("setting", "kareco");
		String receive = getPref("setting", "receivemessage");
		String tts = getPref("setting", "TTS");

		String theme = getPref("setting", "theme");

		String slock = getPref("setting", "slock");

		String notimsg = getPref("setting", "notimsg");

		String textsize = getResources().getString(R.string.normal);

		// getPrefi returns 0 when unset, so the label stays "normal" until a size is chosen; a
		// stored value matching none of the three constants also keeps "normal".
		if(getPrefi("setting", "textsize") != 0) {
			long send_f_size = getPrefi("setting", "textsize");

			if(send_f_size == AppCon.TEXT_SIZE_SMALL){
				textsize = getResources().getString(R.string.small);
			}
			else if(send_f_size == AppCon.TEXT_SIZE_NORMAL){
				textsize = getResources().getString(R.string.normal);
			}
			else if(send_f_size == AppCon.TEXT_SIZE_BIG){
				textsize = getResources().getString(R.string.big);
			}
		}

		String ver_cur = lib.appVersion();

		// Versions are compared as digit strings with dots removed: installed "1.2.3" becomes 123
		// and AppCon's "1.3.0" becomes 130; 123 < 130, so the row shows the update text and update
		// is true.
		String ver_cur_num_str = ver_cur.replace(".", "");
		String ver_cur_new = AppCon.version_name_new;
		String ver_cur_new_num_str = ver_cur_new.replace(".", "");

		int ver_cur_num_int = 0;

		// A string that fails lib.isNumber2 stays 0, so a non-numeric installed version reads as
		// older than any numeric new version.
		if(lib.isNumber2(ver_cur_num_str)) {
			ver_cur_num_int = Integer.parseInt(ver_cur_num_str);
		}

		int ver_cur_new_num_int = 0;

		if(lib.isNumber2(ver_cur_new_num_str)) {
			ver_cur_new_num_int = Integer.parseInt(ver_cur_new_num_str);
		}

		String ver_status = "";

		// Equal or higher counts as current, which also covers both values being 0.
		if(ver_cur_num_int >= ver_cur_new_num_int) {
			ver_status = ver_cur + " " + getResources().getString(R.string.app_ver_new);
			update = false;
		}
		else {
			ver_status = ver_cur + " " + getResources().getString(R.string.app_ver_up);
			update = true;
		}


		Person2 i_0 = null;
		Person2 i_0_1 = null;
		Person2 i_1 = null;
		Person2 i_1_1 = null;
		Person2 i_1_2 = null;
		Person2 i_1_5 = null;
		Person2 i_3 = null;
		Person2 i_3_6 = null;
		Person2 i_3_61 = null;
		Person2 i_3_615 = null;
		Person2 i_3_616 = null;
		Person2 i_4 = null;
		Person2 i_8 = null;
		Person2 i_8_5 = null;
		Person2 i_8_6 = null;

		// Rows titled "대분류" are section headers: the adapter shows their Contents field as the
		// header text and hides the menu layout.
		i_0 = new Person2("0", "대분류", getResources().getString(R.string.basic_information), "", "");

			i_0_1 = new Person2("0.1", getResources().getString(R.string.app_ver)
					, "", ver_status, "");

			i_1 = new Person2("1", getResources().getString(R.string.help), "", "", TabMain_fragment.newi_help);
			i_1_1 = new Person2("1.1", getResources().getString(R.string.term), "", "", "");
			i_1_2 = new Person2("1.2", getResources().getString(R.string.term_privacy), "", "", "");
			i_1_5 = new Person2("1.5", getResources().getString(R.string.contact_us), "", "", "");

		Person2 i_1_9_Sec;
		Person2 i_1_9 = null;

			i_1_9_Sec = new Person2("0", "대분류", getResources().getString(R.string.person_info), "", "");

				// 1.9 계정정보
			if (!getPref("mail_id", "type").equals("certify")) {
				// An account not stored with type "certify" shows the temporary-account text;
				// otherwise the stored certified email ID is passed through lib.dec3 for display.
				i_1_9 = new Person2("1.9", getResources().getString(R.string.clonetak_account),
						getResources().getString(R.string.account_temp), "", "");
			} else {
				i_1_9 = new Person2("1.9", getResources().getString(R.string.clonetak_account),
						lib.dec3(getPref("mail_id", "emailID_certify")), "", "");
			}

		Person2 i_1_91 =
			new Person2("1.91", getResources().getString(R.string.withdraw), "", "", "");


		Person2 i_2_Main;

			i_2_Main = new Person2("2.0", getResources().getString(R.string.friend_manage), "", "", "");


		Person2 i_2_5;

			i_2_5 = new Person2("2.5", getResources().getString(R.string.pass_lock), "", pw_on_off, "");

		Person2 i_3_Sec;
		Person2 i_3_0;

			i_3_Sec = new Person2("0", "대분류", getResources().getString(R.string.chat_settings), "", "");

				i_3_0 = new Person2("3.0", getResources().getString(R.string.chatting_font_size), "", textsize, "");

				i_3 = new Person2("3", getResources().getString(R.string.response_time), "", second, "");
				i_3_6 = new Person2("3.6", getResources().getString(R.string.wallpaper), "", "", "");
				i_3_61 = new Person2("3.61", getResources().getString(R.string.receive), "", receive, "");
				i_3_615 = new Person2("3.615", getResources().getString(R.string.noti_sound), "", getPref("setting", "notititle"), "");
				i_3_616 = new Person2("3.616", getResources().getString(R.string.noti_msg), "", notimsg, "");


		Person2 i_10 = null;
		Person2 i_10_5 = null;
		Person2 i_11 = null;


			i_10 = new Person2("10", getResources().getString(R.string.tts), "", tts, "");
			i_10_5 = new Person2("10.5", getResources().getString(R.string.alarmtalk), "", "", "");
			i_11 = new Person2("11", getResources().getString(R.string.Theme), "", theme, TabMain_fragment.newi_thm);

		Person2 i_4_Sec;


		i_4_Sec = new Person2("0", "대분류", getResources().getString(R.string.System), "", "");

		i_8 = new Person2("8", getResources().getString(R.string.screen_mode), "", orientation, "");
		i_8_5 = new Person2("8.5", getResources().getString(R.string.summon), "", "", "");
		i_8_6 = new Person2("8.6", getResources().getString(R.string.screenlock), "", slock, "");


		Person2 i_4_1_sec;

		i_4_1_sec = new Person2("0", "대분류", getResources().getString(R.string.teach), "","");
		i_4 = new Person2("4", getResources().getString(R.string.teach), "","","");


		// Insertion order is display order; each section header is added before its own rows.
		p_orders.add(i_0);

			p_orders.add(i_0_1);
			p_orders.add(i_1);
			p_orders.add(i_1_1);
			p_orders.add(i_1_2);
			p_orders.add(i_1_5);

		p_orders.add(i_1_9_Sec);

			p_orders.add(i_1_9);
			p_orders.add(i_1_91);

			p_orders.add(i_2_Main);

		p_orders.add(i_2_5);

		p_orders.add(i_3_Sec);

			p_orders.add(i_3_0);
			p_orders.add(i_3);
			p_orders.add(i_3_6);
			p_orders.add(i_3_61);
			p_orders.add(i_3_615);
			p_orders.add(i_3_616);
			p_orders.add(i_10);
			p_orders.add(i_10_5);
			p_orders.add(i_11);

			p_orders.add(i_4_Sec);

			p_orders.add(i_8);

			// The summon row exists only when AppCon.summon is 1, so later rows shift by one
			// position in that case.
			if(AppCon.summon == 1)
				p_orders.add(i_8_5);

			p_orders.add(i_8_6);

		p_orders.add(i_4_1_sec);

			p_orders.add(i_4);
	}

	/**
	 * Both buttons finish this screen; the positive one first opens the store listing for
	 * AppCon.pkg_name.
	 */
	public void versionConfirm() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.version_up))
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if ("google".equals("tstore")) {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000270107/0"));
						} else {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppCon.pkg_name));
						}

						startActivity(intent);

						finish();
					}
				}).setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	/**
	 * Dialog order small, normal, big maps to indices 0, 1, 2; any other index falls into the big
	 * branch.
	 */
	private void textSizeChoose() {
		CharSequence[] _list_size = new CharSequence[] {getResources().getString(R.string.small),
				getResources().getString(R.string.normal),
				getResources().getString(R.string.big)};

		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setTitle(getResources().getString(R.string.choose));

		builder.setItems(_list_size, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {

				if(which==0) {
					savePrefi("setting", "textsize", AppCon.TEXT_SIZE_SMALL);
				}
				else if(which==1) {
					savePrefi("setting", "textsize", AppCon.TEXT_SIZE_NORMAL);
				}
				else {
					savePrefi("setting", "textsize", AppCon.TEXT_SIZE_BIG);
				}

				setList();
				p_adapter.notifyDataSetChanged();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}


	/**
	 * Mode 0 is private mode; a missing key yields "", so callers can call equals on the result
	 * without a null check.
	 */
	public String getPref(String name, String key) {
		return getSharedPreferences(name, 0).getString(key, "");
	}

	/**
	 * Missing key yields 0, which setList treats as "no size chosen".
	 */
	public long getPrefi(String name, String key) {
		return getSharedPreferences(name, 0).getLong(key, 0);
	}

	/**
	 * Deletes the entries directly inside mSdPath0 + folder; nothing happens when the folder is
	 * missing, since files stays null.
	 */
	public void removeFiles(String _file_addfolder) {

		String friendfile_add = mSdPath0+_file_addfolder+"/";

    	String[] files = null;
    	final File dir = new File(friendfile_add);

      	// dir.list returns names only, so each is rejoined with the folder path before deleting.
      	if(dir.exists() && dir.isDirectory()) {
      		files = dir.list();
      	}
      	if(files!=null) {
      		for (int i = 0; i < files.length; i++) {
          		String filename = files[i];
          		File removefile = new File(friendfile_add+filename);

          		if(removefile.exists()) {
          			removefile.delete();
          		}

      		}
      	}
    }

    /**
     * commit writes synchronously, so a following setList reads the new value.
     */
    public void savePref(String name, String key, String value) {
    	SharedPreferences pref = getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit(); // 완료한다.
	}

	/**
	 * Long counterpart of savePref, used for the text size constants.
	 */
	public void savePrefi(String name, String key, long value) {
		SharedPreferences pref = getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit(); // 완료한다.
	}

	/**
	 * Only RESULT_OK with non-null data is handled; a cancelled picker changes nothing. Request
	 * codes: 1 teaching, 3 and 4 mail export, 5 reply time, 6 orientation.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
  	  	if (resultCode == RESULT_OK) {
  	  		FriendInfo person = new FriendInfo();

  	  		if (i != null) {
  	  			// Passes the picked friend's extras through to TeachSmart unchanged, adding a
  	  			// FriendInfo named "me" whose A field carries the returned "info" text.
  	  			if (requestCode == 1) {

					Intent intent = new Intent(Setting.this,
							TeachSmart.class);

					person.name = "me";

					person.A = i.getStringExtra("info");

					intent.putExtra("nickname", i.getStringExtra("nickname"));
					intent.putExtra("rel", i.getStringExtra("rel"));
					intent.putExtra("clonei", i.getIntExtra("clonei", 0));
					intent.putExtra("fid", i.getStringExtra("fid"));

					intent.putExtra("teachmode", i.getIntExtra("teachmode", 0));


					intent.putExtra("levelB", i.getIntExtra("levelB", 0));
					intent.putExtra("person", i.getStringExtra("person"));
					intent.putExtra("ani", i.getIntExtra("ani", 0));
					intent.putExtra("sd", i.getStringExtra("sd"));
					intent.putExtra("ed", i.getStringExtra("ed"));
					intent.putExtra("week", i.getIntExtra("week", 0));
					intent.putExtra("time", i.getIntExtra("time", 0));
					intent.putExtra("rjob", i.getIntExtra("rjob", 0));
					intent.putExtra("ujob", i.getIntExtra("ujob", 0));

					intent.putExtra("reli", i.getIntExtra("reli", 0));
					intent.putExtra("levelBi", i.getIntExtra("levelBi", 0));
					intent.putExtra("personi", i.getIntExtra("personi", 0));
					intent.putExtra("anii", i.getIntExtra("anii", 0));

					intent.putExtra("smi", i.getIntExtra("smi", 0));
					intent.putExtra("sdi", i.getIntExtra("sdi", 0));
					intent.putExtra("emi", i.getIntExtra("emi", 0));
					intent.putExtra("edi", i.getIntExtra("edi", 0));

					intent.putExtra("personinfo", person);

					startActivity(intent);
		   	  		}


  	  			if(requestCode == 3) {
					mailTo("nonedev",  i.getStringExtra("rel"));
  				}
  	  			if(requestCode == 4) {
  	  				mailTo("dev",i.getStringExtra("rel"));
  				}

				// saveSecond stores the value and also refreshes the list, unlike code 6, which
				// relies on onResume for the redraw.
				if(requestCode == 5) {
  	  				saveSecond(i.getStringExtra("second"));
  				}
				if(requestCode == 6) {
					savePref("setting", "orientation", i.getStringExtra("mode"));
				}
  	  		}
  	  	}
   }

	/**
	 * Copies CloneTalk/talk/talk_<relation>.csv into CloneTalk/export under a unique name and
	 * offers it through an ACTION_SEND chooser; a toast is shown when the source file is missing.
	 */
	protected void mailTo(String devmode, String relation) {

		mSdPath0 = lib.mSdPathCache(getBaseContext());

    	File dir = new File(mSdPath0+"CloneTalk/talk/");

    	if(!dir.isDirectory()){
 		    dir.mkdirs(); // 폴더가 없으면 생성
 		}

    	File dir2 = new File(mSdPath0+"CloneTalk/export/");

		// 폴더가 없으면 생성
		if(!dir2.isDirectory()){
			dir2.mkdirs();
		}

		String mailtalkfile_name = dir + "/talk_" + relation + ".csv";

		File file = new File(mailtalkfile_name);
		String myname = getPref("setting", "myname");

        String prefix = "";

        // A relation outside these six leaves the prefix empty.
        if(relation.equals("공통")){
            prefix = "common_";
        }
        else if(relation.equals("여친")){
            prefix = "girl_";
        }
        else if(relation.equals("남친")){
            prefix = "boy_";
        }
        else if(relation.equals("친구")){
            prefix = "friend_";
        }
        else if(relation.equals("연예인")){
            prefix = "idol_";
        }
        else if(relation.equals("원수")){
            prefix = "enemy_";
        }

		if(file.exists() == true)
		{
            // For relation "친구" and myname "Kim", the copy is export/talk_friend_Kim followed by
            // the current milliseconds and ".csv"; the timestamp keeps repeated exports from
            // overwriting each other.
            String exportPath = dir2 + "/talk_" + prefix + myname + String.valueOf(System.currentTimeMillis()) + ".csv";

            FileInputStream ins = null;
			FileOutputStream oStream = null;

            try {
                ins = new FileInputStream(file);
				oStream = new FileOutputStream(exportPath, false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

			int b = 0;
			try {

				// Copies one byte per read until read returns -1 at end of file.
				while((b = ins.read()) != -1)
				{
					oStream.write(b);
				}

				if (ins != null) ins.close();
				if (oStream != null) oStream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

            String fileUri = "file://" + exportPath;

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, myname + "님이 가톡에게 가르친 말(" + relation + ")" );

			// Only "dev" mode fills the recipient field; the other mode leaves the address for the
			// user to enter.
			if(devmode.equals("dev")) {
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example"});
				isDev = false;
			}

			emailIntent.putExtra(Intent.EXTRA_TEXT, "가톡에서 공통으로 가르친 말");

			// 복사된 파일의 경로

			emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(fileUri));

			emailIntent.setType("text/csv");

			Intent i = Intent.createChooser(emailIntent, "이메일 애플리케이션을 선택하세요");

			startActivity(i);
		}
		else
		{
			Toast.makeText(Setting.this, "가르친 말이 없습니다.", Toast.LENGTH_SHORT).show();

		}
	}

    /**
     * Saves the reply time returned by choosesecond and redraws the row that shows it.
     */
    public void saveSecond(String second) {
		savePref("setting", "replytime", second);

		setList();
		p_adapter.notifyDataSetChanged();

    }

    /**
     * One list row. No is the dispatch key for clicks; Title "대분류" marks a section header;
     * Contents is the header text or a grey subtitle; Pref is the value on the right; Newi equal
     * to "newi" shows the new badge.
     */
    class Person2 {
		private String No;
		private String Title;
		private String Contents;

		private String Pref;

		private String Newi;

		public Person2(String No, String Title, String Contents, String Pref, String Newi) {
			this.No = No;
			this.Title = Title;
			this.Contents = Contents;

			this.Pref = Pref;

			this.Newi = Newi;
		}

		public String getNo() {
			return No;
		}

		public String getTitle() {
			return Title;
		}

		public String getContents() {
			return Contents;
		}

		public String getPref() {
			return Pref;
		}

		public String getNewi() {
			return Newi;
		}
	}

	private class PersonAdapter2 extends ArrayAdapter<Person2> {
		private ArrayList<Person2> items;

		LayoutInflater vi = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		public PersonAdapter2(Context context, int textViewResourceId, ArrayList<Person2> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Views are recycled, so every branch sets the visibility of both the header and the menu
		 * layouts; otherwise a reused view could keep the other row type's layout.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			Person2 person = items.get(position);

			String Title = person.getTitle();

			// Inflates without a parent only when no recycled view is offered.
			if (v == null) {
				v = vi.inflate(R.layout.row_set, null);
			}

			if (person != null) {
				LinearLayout headerLayout = (LinearLayout)v.findViewById(R.id.cho);
				LinearLayout menu = (LinearLayout)v.findViewById(R.id.menu);

				TextView sectionText = (TextView) v.findViewById(R.id.section);
				TextView titleText = (TextView) v.findViewById(R.id.toptext);
				TextView prefText = (TextView) v.findViewById(R.id.timetext);
				TextView newBadge = (TextView) v.findViewById(R.id.newi);
				TextView contentsText = (TextView) v.findViewById(R.id.bottomtext);

				// Theme drawables and colours are applied on every bind, so a reused view always
				// follows the current theme.
				headerLayout.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_default_list_section_header_bg"));
				menu.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_default_list_item_bg"));

				sectionText.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_section_header_font_color"));
				titleText.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));


				// Header rows use the section text view and show Contents; every other row uses
				// the title, value, subtitle and badge views.
				if(Title.equals("대분류")) {
					if (sectionText != null) {
						headerLayout.setVisibility(View.VISIBLE);
						menu.setVisibility(View.GONE);
						sectionText.setText(person.getContents());
					}
				}
				else {
					if (titleText != null) {
						headerLayout.setVisibility(View.GONE);
						menu.setVisibility(View.VISIBLE);
						titleText.setText(person.getTitle());
					}

					if (prefText != null) {
						prefText.setText(person.getPref());
					}

					// An empty Contents hides the subtitle line, which leaves single-line rows.
					if(person.getContents().equals("")) {
						contentsText.setVisibility(View.GONE);
					}
					else {
						if (contentsText != null) {
							contentsText.setVisibility(View.VISIBLE);
							contentsText.setText(person.getContents());
						}
					}

					if(newBadge!=null) {
						// Only the exact string "newi" shows the badge; an empty value clears both
						// the background and the text.
						if(person.getNewi().equals("newi")) {
							newBadge.setBackgroundResource(R.drawable.newme);
							newBadge.setText("N");
						}
						else{
							newBadge.setBackgroundResource(0);
							newBadge.setText("");
						}
					}
				}
			}
			return v;
		}
	}

	/**
	 * Rebuilding here brings the list up to date after any launched screen returns, such as lock,
	 * theme or receive settings.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setList();
		p_adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the support page in a browser with query parameters for the user ID, device brand,
	 * model, Android version, app version, email, mode and locale.
	 */
	private void QNA() {
		String email = "";

		String mode = AppCon.mode;
		// Uses AppCon's email when it is a valid address, otherwise the stored certified ID after
		// lib.dec3; with neither, the email parameter stays empty.
		if (Patterns.EMAIL_ADDRESS.matcher(AppCon.myEmailid_dec).matches()) {
			email = AppCon.myEmailid_dec;
		} else if(!getPref("mail_id", "emailID_certify").equals("")) {
			email = lib.dec3(getPref("mail_id", "emailID_certify"));
		}

		String myid = AppCon.myEmailid_enc;

		String brand = Build.BRAND;
		String model = Build.MODEL;
		String androidver =  Build.VERSION.RELEASE;
		String versionname = null;

		try {
			versionname = Setting.this.getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// These values are URL-encoded before being put into the query string.
		try {
			myid = URLEncoder.encode(myid, "utf-8");
			brand = URLEncoder.encode(brand, "utf-8");
			model = URLEncoder.encode(model, "utf-8");
			androidver = URLEncoder.encode(androidver, "utf-8");
			versionname = URLEncoder.encode( versionname, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Parameters are joined by string concatenation in a fixed order into one GET URL.
		Uri uri = Uri.parse("http://www.support.example/qna2/index.php?uid=" + myid + "&brand=" + brand + "&model=" + model + "&aver=" + androidver + "&cver=" + versionname + "&email=" + email + "&mode=" + mode + "&mlocale=" + AppCon.mlocale);

		startActivity(new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE));
	}

	/**
	 * Prepares a mail to the developer address whose body lists manufacturer, model, Android
	 * version, app name and app version.
	 */
	private void sendEmail() {
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String androidver =  Build.VERSION.RELEASE;
		String versionname = null;

		try {
			versionname = Setting.this.getPackageManager()
					.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" );
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example"});
		emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Manufacturer) + brand + " " + getResources().getString(R.string.model) +model + " " + getResources().getString(R.string.andoid_ver) + androidver + " " + getResources().getString(R.string.app_name) + "3" + " " + getResources().getString(R.string.app_ver) + versionname + "\n");

		emailIntent.setType("text/csv");

		Intent i = Intent.createChooser(emailIntent, getResources().getString(R.string.choose_mail));

		startActivity(i);
	}

	/**
	 * Positive opens the support page; negative finishes the whole settings screen, not just the
	 * dialog.
	 */
	public void contactConfirm() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.help_info_qna))
				.setPositiveButton(getResources().getString(R.string.contact_us), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QNA();
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Linear scan of installed applications; returns true at the first exact package-name match.
	 */
	private boolean checkPackage(String targetPackage) {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {
			String packageName = packageInfo.packageName;
			if (targetPackage.equals(packageName))
				return true;
		}

		return false;
	}

	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

	/**
	 * Builds a KakaoTalk link message with text, an app link carrying execute and market
	 * parameters for Android and an execute parameter for iOS phones, plus an app button, then
	 * sends it.
	 */
	private void sendKakaoTalkLink() {
		try {

			kakaoTalkLinkMessageBuilder.addText(getString(R.string.kakao_ment));

			kakaoTalkLinkMessageBuilder.addAppLink(
				getString(R.string.kakaolink_applink),
				new AppActionBuilder().addActionInfo(AppActionInfoBuilder
						.createAndroidActionInfoBuilder()
						.setExecuteParam("execparamkey1=1111")
						.setMarketParam("referrer=kakaotalklink")
						.build())
				.addActionInfo(AppActionInfoBuilder
						.createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE)
						.setExecuteParam("execparamkey1=1111")
						.build()).build());

			kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.kakaolink_appbutton));

			// A KakaoParameterException from any builder call skips the send and shows its message
			// instead.
			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), this);

		} catch (KakaoParameterException e) {

			alert(e.getMessage());

		}

		// Runs on both the success and the error path, so the settings screen closes either way.
		finish();
	}

	/**
	 * Shows the error message in a dialog with only an OK button, titled with the app name.
	 */
	private void alert(final String errorMessage) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name).setMessage(errorMessage)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.show();
	}

	/**
	 * The action bar's up arrow takes the same path as the back key, so the login time is recorded
	 * there too.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Offers 21 reasons in a spinner inside a confirmation dialog; entry withdraw_00 acts as the
	 * prompt and sends nothing.
	 */
	public void withdrawConfirm() {
		final ArrayList<String> list=new ArrayList<String>();
		list.add(getString(R.string.withdraw_00));
		list.add(getString(R.string.withdraw_01));
		list.add(getString(R.string.withdraw_02));
		list.add(getString(R.string.withdraw_03));
		list.add(getString(R.string.withdraw_04));
		list.add(getString(R.string.withdraw_05));
		list.add(getString(R.string.withdraw_06));
		list.add(getString(R.string.withdraw_07));
		list.add(getString(R.string.withdraw_08));
		list.add(getString(R.string.withdraw_09));
		list.add(getString(R.string.withdraw_10));
		list.add(getString(R.string.withdraw_11));
		list.add(getString(R.string.withdraw_12));
		list.add(getString(R.string.withdraw_13));
		list.add(getString(R.string.withdraw_14));
		list.add(getString(R.string.withdraw_15));
		list.add(getString(R.string.withdraw_16));
		list.add(getString(R.string.withdraw_17));
		list.add(getString(R.string.withdraw_18));
		list.add(getString(R.string.withdraw_19));
		list.add(getString(R.string.withdraw_20));

		// The spinner selects its first item by default, so confirming without touching it hits
		// the prompt branch.
		final Spinner spinner=new Spinner(this);
		ArrayAdapter<String> adapter=new ArrayAdapter<>((this),android.R.layout.simple_spinner_item,list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.withdraw));
		builder.setMessage(getString(R.string.withdraw_confirm));
		builder.setView(spinner);
		builder.setPositiveButton(getString(R.string.withdraw), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The reason is read as the text of the selected view and sent to the server as
				// written.
				String msg=((TextView)spinner.getSelectedView()).getText().toString();
				if(msg.equals(getString(R.string.withdraw_00))){
					Toast.makeText(Setting.this, getString(R.string.withdraw_00),Toast.LENGTH_LONG).show();
				}else{
					withdraw(msg);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * Shows the loading layer, builds the withdraw parameters from AppCon.myEmailid_enc and the
	 * reason, and posts them as JSON with try count 1; the answer arrives in onNotify.
	 */
	public void withdraw(String reason) {
		showLoading(true);

		// Create objects for network communicate.

		mRank = new HttpHelper();
		Map params = mRank.withdraw(AppCon.myEmailid_enc, reason);

		// The parameter map is passed to the connection a second time so the callback receives it
		// back and can resend the same request.
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);

		if (AppCon.testmode == 1) {
			Log.i("param", "" + params);
		}
	}

	/**
	 * Network callback. On success it reads the "execute" value and branches on the command index;
	 * on failure it resends the same parameters until three tries have been made.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int comIdx, Object msg, String code, String num, Map params, int count) {
			if(success){

				// Parsed before the switch, so it is read for every successful reply, whatever the
				// command index.
				String execute = mRank.PasingSingleValue(msg, "execute");

				switch (comIdx) {
					// 회원 탈퇴 요청 결과
					case 5613:

						if(execute.equals("done")) {
							String msg_str = getResources().getString(R.string.withdraw_done);
							resultHandler.sendMessage(Message.obtain(failHandler, 1, msg_str));
						}
						else{
							String msg_str = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, msg_str));
						}

						break;

					default:
						break;
				}
			}
			else{
				// withdraw starts at count 1, so failures at counts 1 and 2 retry as 2 and 3; a
				// failure at 3 shows the network error through failHandler and hides the loading
				// layer.
				if (count < 3) {
					int trycount = count + 1;

					ConnectControler httpCon = null;

					httpCon = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);

					httpCon.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, trycount);

					if (AppCon.testmode == 1) Log.w("networkerror", "재시도 " + trycount);
				} else {
					String msg_str = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, msg_str));
				}
			}

		}

		@Override
		public void onNotify2(boolean result, int comIdx, Object msg1, Object msg2) {

		}
	};

	/**
	 * Handles a confirmed withdrawal on the main thread: clears every local database table, hides
	 * the loading layer and shows the final dialog.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message result) {
			super.handleMessage(result);
			// Local data is wiped only after the server reports "done".
			SQLdataHelper.getInstance().deleteAllTable();
			showLoading(false);
			String msg = result.obj.toString().trim();
			showResult(msg);
		}
	};

	/**
	 * Hides the loading layer and shows the message text as a long toast, for both server refusal
	 * and network failure.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message result) {
			super.handleMessage(result);
			showLoading(false);
			String msg = result.obj.toString().trim();
			Toast.makeText(Setting.this, msg, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Confirming closes the main tab activity through its static mContext and then this screen.
	 */
	public void showResult(String msg) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.withdraw))
				.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TabMain_fragment)TabMain_fragment.mContext).finish();
						finish();
					}
				}).show();
	}

	/**
	 * Toggles the overlay that covers the screen while the withdraw request is in flight.
	 */
	private void showLoading(boolean isShow) {
		LinearLayout layer_load = findViewById(R.id.layer_load);
		layer_load.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs the password check each time the screen comes back from the background.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		Lib.passCheck(this);
	}


	// 자동 로그아웃 시간 초기화.
	@Override
	public void onStop() {
		super.onStop();

		// Records when the app left the foreground; the same timestamp is written when leaving
		// with back.
		AppCon.logInTime = System.currentTimeMillis();
	}

	/**
	 * Finishes directly without calling super, after recording the login time.
	 */
	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();

		finish();
	}

}
