/*
 * An Android screen that creates or edits a chat "clone" friend, then registers it with the
 * server. onCreate reads a FriendInfo from the "personinfo" extra, and its A value picks the mode.
 * It prefills the text rows, the background slots and the spinners, the last through setSpinner.
 * Tapping a row opens popup, spinner listeners write the choices into fields, and the save menu
 * item runs save. Once save's checks pass, useSeedConfirm or saveFriend writes per-friend
 * preferences and calls makeCloneServer. The server's reply reaches onNotifyMakeClone, which hands
 * a message to a main-thread Handler that shows the result and closes the screen or keeps it open.
 * A picked photo goes through CropImage and onActivityResult into three temp PNGs, which
 * makeCloneServer uploads and delTempFile removes.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Most screen state lives in fields rather than locals. Spinner listeners write sex, rel_new, old,
 * age, person, rjob, publicity, teach, month and birthd. Later save, setBack, saveFriend and
 * makeCloneServer read those fields, so whatever a listener last wrote is what gets checked and
 * sent.
 */
public class makefriend extends AppCompatActivity {

	/**
	 * getTempFile creates this file under mSdPath0 as the crop output, and onActivityResult reads
	 * it back as mSdPath0 + "/temp.jpg" before deleting it.
	 */
	private static final String TEMP_PHOTO_FILE = "temp.jpg";
	/**
	 * This request code marks results coming back from CropImage. Request code 1 is used for the
	 * gallery pick that comes before the crop.
	 */
	private static final int REQ_CODE_PICK_IMAGE = 100;
	private Button mButton;
	/**
	 * Base storage path from lib.mSdPathCache. It is set to "" when that directory does not exist,
	 * so every path built from it becomes relative to the process working directory.
	 */
	public	String mSdPath0;
	ImageView mPhotoImageView;
	/**
	 * The face cut from the last cropped photo. It stays in mPhotoImageView after it is saved and
	 * is recycled only in delTempFile.
	 */
	Bitmap faceBitmap;
	/**
	 * Face image written by onActivityResult. makeCloneServer uploads it as the second of its
	 * three paths.
	 */
	String photoPath;
	/**
	 * 90x90 scaled copy of the face, the third path in the upload list.
	 */
	String photoPath_t;
	/**
	 * Full cropped image before face extraction, the first path in the upload list.
	 */
	String photoPath_b;
	/**
	 * Folder for saved friend images, made in onCreate if missing.
	 */
	String friendPath;
	/**
	 * Holds the three temp PNGs. onBackPressed and delTempFile clear it.
	 */
	String friendTempPath;
	/**
	 * Folder for per-friend background JPGs. onCreate shows them and onBackPressed deletes them.
	 */
	String backgroundPath;

	TextView editText_name;
	TextView editText_nickname;
	TextView editText_msg;
	TextView editText_year;
	TextView editText_belong;
	TextView editText_height;
	TextView editText_weight;
	LinearLayout lyear;
	LinearLayout lmonthday;
	LinearLayout l1;
	LinearLayout l2;
	LinearLayout l3;
	LinearLayout l4;
	LinearLayout lbelong;
	LinearLayout lheight;
	LinearLayout lweight;
	Spinner spinnerMonth;
	Spinner spinnerDay;
	Spinner spinnerSex;
	Spinner spinnerRel;
	Spinner spinnerOld;
	Spinner spinnerPerson;
	Spinner spinnerJob;
	Spinner spinnerNation;
	Spinner spinnerPublic;
	Spinner spinnerTeach;


	Dialog dialog;
	/**
	 * Compared against AppCon.point in the locked background click handlers. Both branches of that
	 * check open the same purchase screen.
	 */
	int price= itemstore.price_001;
	DisplayImageOptions options;

	FriendInfo info;
	FriendInfo info1;
	Lib lib=new Lib();
	String name="";
	String nickname="";
	String birthyear="";
	String birthday="";
	/**
	 * Month spinner position, 0 to 12, where 0 is the blank entry. makeCloneServer puts it in
	 * front of the two-digit day to build birthday.
	 */
	int month=0;
	/**
	 * Day spinner position, 0 to 31, where 0 is blank. No check ties the day to the chosen month.
	 */
	int birthd=0;
	/**
	 * Greater than zero while a month pick started from the month/day row should open the day
	 * spinner next. The day listener resets it to 0.
	 */
	int monsel=0;
	/**
	 * Tap counter for the month/day row. Even values open the month spinner and odd values open
	 * the day spinner.
	 */
	int birthi=0;

	String sex="";
	/**
	 * Age relation code: 3 for younger, 2 for same age, 1 for older. The default 3 matches
	 * position 0 of the age spinner. save uses it in the relation/age checks, and it is sent to
	 * the server.
	 */
	int old=3;
	/**
	 * Korean label written together with old. setBack checks this label instead of the number.
	 */
	String age="";
	/**
	 * Relation code chosen in the relation spinner. saveFriend turns it into relation through
	 * lib.relData, and both are sent.
	 */
	String rel_new="";
	String relation="";
	/**
	 * Personality code. The value "랜덤" is replaced with one of the three real codes when save
	 * runs.
	 */
	String person="";
	String belong="";
	String height="";
	String weight="";
	String nation="";
	String s_msg="";
	String blood="";
	String usex="";
	/**
	 * Job spinner position, where 0 is the blank first entry. It is stored as a long preference
	 * and sent as a number.
	 */
	long rjob;
	/**
	 * Visibility choice as a spinner position. In mode "p" the spinner is locked at 0.
	 */
	int publicity=0;
	int teach=0;
	/**
	 * Lines read from a background .txt file. The first line is a 1-based index into the 12-color
	 * list built in onCreate.
	 */
	ArrayList<String> list_c;
	ArrayList<String> list_who;

	/**
	 * Rejects the whole typed chunk if it holds any of the listed separator characters. Returning
	 * "" drops the chunk, and returning null keeps it as typed.
	 */
	InputFilter specialCharacterFilter_sep = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			String ss1 = source.toString();
			boolean ckbol=false;
			// Only the newly typed range [start, end) is scanned. Characters already in dest are
			// not checked again.
			for (int jj = start; jj < end; jj++) {
				String ss3=ss1.substring(jj,jj + 1);
				boolean ckbol1= (ss3.equals(".") | ss3.equals(",") | ss3.equals("/") |ss3.equals("?")|ss3.equals("|")|ss3.equals("§")|ss3.equals("'")|ss3.equals("\""));

				// Non-short-circuit OR collects a hit from any character. For example, typing
				// "a.b" sets ckbol on the '.', so the whole chunk is dropped, not just the dot.
				ckbol= ckbol | (ss3.equals("\\") | ckbol1);
			}
			if(ckbol){
				Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sc_ch),Toast.LENGTH_SHORT).show();
				return "";
			}
			return null;
		}
	};

	/**
	 * A new HttpHelper is made on each makeCloneServer call. The callback below parses the reply
	 * through it, so it has to be set before any reply arrives.
	 */
	private HttpHelper mRank = null;
	/**
	 * Callback for the clone registration request. A successful transport still needs the parsed
	 * "execute" value to be "done" before the friend counts as registered.
	 */
	private OnNotifyEventListener onNotifyMakeClone = new OnNotifyEventListener() {
		String execute;

		@Override public void onNotify2(boolean isSuc, int reqCode, Object retVal, Object retVal2) {
		}

		@Override public void onNotify(boolean isSuc, int reqCode, Object retVal, String key, String key2, Map vars, int errCnt) {
			if (isSuc) {
				// The "execute" value is parsed for every successful reply, but only request code
				// 5569 is acted on. Replies with other codes are ignored.
				execute = mRank.PasingSingleValue(retVal, "execute");
				if (reqCode == 5569) {
					if (execute.trim().equals("done")) {
						if (!AppCon.mode.equals("p")) {
							// A seed is spent only after the server confirms. Mode "p" never
							// spends one, which matches save letting mode "p" through without the
							// seed check.
							AppCon.seed = AppCon.seed - 1;
						}
						String sendMsg = getResources().getString(R.string.success_register);
						// For a friend added from an existing profile, the friend's name is marked
						// "done" in a summon preference file. "summon_ori" is used when
						// AppCon.isOrigin is 2 or lower, and "summon" otherwise.
						if (info.A.equals("friend_add")) {
							if (AppCon.isOrigin <= 2) {
								savePref("summon_ori", info.name, "done");
							} else {
								savePref("summon", info.name, "done");
							}
						}
						if (info.A.equals("friend_add") & AppCon.isOrigin > 2) {
						} else {
						}
						// successHandler refreshes contacts and closes the screen. It is reached
						// from the UI thread through the Handler, not directly from this callback.
						successHandler.sendMessage(Message.obtain(successHandler, 1, sendMsg));
					} else if (execute.trim().equals("imgsavefail")) {
						String sendMsg = getResources().getString(R.string.fail_img_save);
						successHandler.sendMessage(Message.obtain(successHandler, 1, sendMsg));
					} else {
						String sendMsg = getResources().getString(R.string.server_fail);
						failHandler.sendMessage(Message.obtain(failHandler, 1, sendMsg));
					}
				}
			} else {
				// Transport failures retry through makeCloneServer with the count plus one. For
				// example, a failure reported with errCnt 1 retries with 2, then 3, and a failure
				// at 3 shows the network error instead.
				if (errCnt < 3) {
					makeCloneServer(errCnt + 1);
				} else {
					String sendMsg = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, sendMsg));
				}
			}
		}
	};
	/**
	 * This field is created while the activity is built on the main thread, so its messages are
	 * handled on the main looper. That lets the network callback post UI work here.
	 */
	Handler successHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString().trim();
			Toast.makeText(makefriend.this, result, Toast.LENGTH_LONG).show();

			showLoading(false);
			// The contacts refresh runs before finishActivity, so it happens while this activity
			// still exists.
			Chat_DB.mContext.sendFriendContacts();
			finishActivity();
		}
	};

	/**
	 * Shows the error and hides the loading overlay but leaves the screen open, so the user can
	 * correct input and save again.
	 */
	Handler failHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString().trim();

			Toast.makeText(makefriend.this, result, Toast.LENGTH_LONG).show();
			showLoading(false);
		}
	};

	/**
	 * makeCloneServer shows the overlay through this Handler. A retry started from the network
	 * callback therefore still changes the view on the main thread.
	 */
	Handler showLoadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation is read from the "setting" preferences before super.onCreate. Only "가로"
		// and "세로" force an orientation, and any other value, including a missing one, keeps the
		// default.
		if(getPref("setting","orientation").equals("가로")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if(getPref("setting","orientation").equals("세로"))  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makefriend);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.addfriend));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),  "thm_general_title_bg"));

		mButton = (Button) findViewById(R.id.button);
		// If the cached storage path does not exist, it is cleared and a toast warns the user. The
		// folders below are then created relative to the working directory.
		mSdPath0=lib.mSdPathCache(this);
		File sdCard2 = new File(mSdPath0);
		if (!sdCard2.exists())  mSdPath0="";
		if(mSdPath0=="") Toast.makeText(this,getResources().getString(R.string.sd_error_info),Toast.LENGTH_LONG).show();

		friendPath=mSdPath0+"CloneTalk/friend/";
	    File dir0 = new File(friendPath);
		if(!dir0.isDirectory()) 	dir0.mkdirs();
		friendTempPath=mSdPath0+"CloneTalk/friend/temp/";
		File dir1 = new File(friendTempPath);
		if(!dir1.isDirectory())  dir1.mkdirs();
		// friendTempPath already ends in "/", so these names have a doubled separator, which
		// java.io.File normalizes.
		photoPath=friendTempPath+ "/friend_temp.png";
		photoPath_t=friendTempPath+ "/friend_temp_t.png";
		photoPath_b=friendTempPath+ "/friend_temp_b.png";

		editText_name = (TextView) findViewById(R.id.Name);
		editText_nickname = (TextView) findViewById(R.id.Nickname);
		editText_msg = (TextView) findViewById(R.id.Message);
		editText_year = (TextView) findViewById(R.id.YearOfBirth);
		editText_belong = (TextView) findViewById(R.id.Belong);
		editText_height = (TextView) findViewById(R.id.Height);
		editText_weight = (TextView) findViewById(R.id.Weight);

		((TextView) findViewById(R.id.title_name)).setText(Html.fromHtml(getString(R.string.r_name) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_nickname)).setText(Html.fromHtml(getString(R.string.r_nickname) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_rbone)).setText(Html.fromHtml(getString(R.string.r_bone) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_gender)).setText(Html.fromHtml(getString(R.string.gender) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_rel)).setText(Html.fromHtml(getString(R.string.rel) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_person)).setText(Html.fromHtml(getString(R.string.person) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_r_public)).setText(Html.fromHtml(getString(R.string.r_public) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_r_teach_option)).setText(Html.fromHtml(getString(R.string.r_teach_option) + " <font color=red>*</font>"));
		((TextView) findViewById(R.id.title_old)).setText(Html.fromHtml(getString(R.string.old) + " <font color=red>*</font>"));

		// getExtras must hold a FriendInfo under "personinfo". Its A value picks the mode:
		// "friend_add" prefills from an existing profile, "FriendManage" starts with empty text,
		// and any other value prefills the text only.
		info = (FriendInfo)getIntent().getExtras().getParcelable("personinfo");
		backgroundPath=mSdPath0+"CloneTalk/background/";
		File dir = new File(backgroundPath);
		if(!dir.isDirectory()) 	dir.mkdirs();
		String documentPath =  this.getFilesDir().getAbsolutePath();
		ImageView ib1=(ImageView)findViewById(R.id.image01);
		ImageView ib2=(ImageView)findViewById(R.id.image02);
		ImageView ib3=(ImageView)findViewById(R.id.image03);
		// The user's own gender has to be read before setSpinner, because the relation labels and
		// codes at positions 1, 12 and 13 depend on it.
		usex=getPref("profile","psex");
		setSpinner();

		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
			.showImageOnFail(R.drawable.thm_general_default_profile_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Same file as photoPath, spelled out again.
		String path01=mSdPath0+"CloneTalk/friend/temp/friend_temp.png";
		mPhotoImageView = (ImageView) findViewById(R.id.image);

		// In friend_add mode, the existing profile picture at info.where is copied into the temp
		// face path. It is then shown and uploaded like a newly picked photo.
		if(info.A.equals("friend_add")){
			editText_name.setText(info.name);
			editText_nickname.setText(info.nickname);
			editText_msg.setText(info.message);
			String profpath=info.where;
			File profImgFile = new File(profpath);
			if (profImgFile.exists()) {
				Bitmap profBitmap = BitmapFactory.decodeFile(profpath);
				mPhotoImageView.setImageBitmap(profBitmap);
				Global.SaveBitmapToFileCache(profBitmap, path01);
			}
		}else if (!info.A.equals("FriendManage")) {
			editText_name.setText(info.name);
			editText_nickname.setText(info.nickname);
			editText_msg.setText(info.message);
		}
		System.out.println("path"+path01);
		File imgFile = new File(path01);
		// Whatever sits in the temp face file, whether just copied or left from before, is shown
		// with corners rounded at a radius of 20.
		if (imgFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path01);
			if(bitmap!=null) {
				Bitmap roundedBitmap = lib.getRoundedCornerBitmap(bitmap, 20);
				mPhotoImageView.setImageBitmap(roundedBitmap);
			}
		}
		// When backgrounds are unlocked, each of the three slots shows its saved JPG if there is
		// one. Otherwise a .txt file in internal storage names a color by 1-based index. For
		// example, a first line "3" selects list.get(2), "#7EA145".
		if (AppCon.backchange==1) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("#6783B2");
			list.add("#684B50");
			list.add("#7EA145");
			list.add("#DFD542");
			list.add("#A7B071");
			list.add("#E68E8A");
			list.add("#C76E9A");
			list.add("#7D7D7B");
			list.add("#92C3EC");
			list.add("#F89142");
			list.add("#7DB399");
			list.add("#69CDCD");
			// Slot 1 is built with no extra slash. Slots 2 and 3 add "/" after backgroundPath, and
			// File normalizes that.
			String name01 = backgroundPath+"background_" + info.name + "1.jpg";
			File namepath01=new File(name01);
			String file01="background_" + info.name+"1.txt";
			String name11=documentPath+"/"+"background_" + info.name+"1.txt";
			File namepathchk01=new File(name11);
			if(namepath01.exists()) {
				ib1.setImageURI(Uri.fromFile(new File(name01)));
			}else if(namepathchk01.exists()){

				list_c = new ArrayList<String>();
				addListFrFile_mm(file01, list_c);
				list_c = new ArrayList<String>();
				addListFrFile_mm(file01, list_c);
				if (list_c.size() > 0) {
					ib1.setBackgroundColor(Color.parseColor(list.get(Integer.parseInt(list_c.get(0)) - 1)));
				}
			}
			String name02 = backgroundPath+"/background_"  + info.name + "2.jpg";
			File namepath02=new File(name02);
			String file02="background_" + info.name+"2.txt";
			String name12=documentPath+"/"+"background_" + info.name+"2.txt";
			File namepathchk02=new File(name12);
			if(namepath02.exists()) {
				ib2.setImageURI(Uri.fromFile(new File(name02)));
			}else if(namepathchk02.exists()){
				list_c = new ArrayList<String>();
				addListFrFile_mm(file02, list_c);
				if (list_c.size() > 0) {
					ib2.setBackgroundColor(Color.parseColor(list.get(Integer.parseInt(list_c.get(0)) - 1)));
				}
			}
			String name03 = backgroundPath+"/background_"  + info.name + "3.jpg";
			File namepath03=new File(name03);
			String file03="background_"  + info.name+"3.txt";
			String name13=documentPath+"/"+"background_" + info.name+"3.txt";
			File namepathchk03=new File(name13);
			if(namepath03.exists()) {
				ib3.setImageURI(Uri.fromFile(new File(name03)));
			}else if(namepathchk03.exists()){
				list_c = new ArrayList<String>();
				addListFrFile_mm(file03, list_c);
				if (list_c.size() > 0) {
					ib3.setBackgroundColor(Color.parseColor(list.get(Integer.parseInt(list_c.get(0)) - 1)));
				}

			}
		}else {
			ib1.setImageResource(R.drawable.empty_lock);
			ib2.setImageResource(R.drawable.empty_lock);
			ib3.setImageResource(R.drawable.empty_lock);
		}
		// Unlocked slots open backgroundcrop through setBack with the slot number. Locked slots
		// send the user to the purchase screen through saveItem2, which closes this screen.
		if (AppCon.backchange==1) {
			ib1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBack("1");
				}
			});
			ib2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBack("2");
				}
			});
			ib3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setBack("3");
				}
			});
		}
		else {
			ib1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppCon.point >= price) {
						saveItem2();
					}else{
						saveItem2();
					}

				}
			});
			ib2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppCon.point >= price) {
					saveItem2();
				}else{
					saveItem2();
				}
				}
			});
			ib3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppCon.point >= price) {
					saveItem2();
				}else{
					saveItem2();
				}
				}
			});
		}
		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l3 = (LinearLayout) findViewById(R.id.l3);
		lyear= (LinearLayout) findViewById(R.id.l25);
		lmonthday= (LinearLayout) findViewById(R.id.l251);
		lbelong = (LinearLayout) findViewById(R.id.l50);
		lheight = (LinearLayout) findViewById(R.id.l51);
		lweight = (LinearLayout) findViewById(R.id.l52);

		// In friend_add mode the name row gets no click handler, so the name copied from the
		// profile cannot be edited.
		if (!info.A.equals("friend_add")) {
			l1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup(editText_name, getResources().getString(R.string.r_name), editText_name.getText().toString());

				}
			});
			l1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v,event);
					return false;
				}
			});
		}
		l2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(editText_nickname, getResources().getString(R.string.r_nickname),editText_nickname.getText().toString());

			}
		});
		l3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(editText_msg, getResources().getString(R.string.r_pmsg),editText_msg.getText().toString());

			}
		});
		lyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(editText_year, getResources().getString(R.string.r_bone),editText_year.getText().toString());

			}
		});
		// Taps alternate between the month and day spinners. For example, the first tap (birthi 0)
		// opens the month spinner and sets monsel to 1. Picking month 5 then opens the day spinner
		// automatically, and picking a day resets monsel. The next tap (birthi 1) opens the day
		// spinner directly.
		lmonthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(birthi%2==0) {
					spinnerMonth.performClick();
					birthi++;
					monsel++;
				}else  {
					spinnerDay.performClick();
					birthi++;
				}
			}
		});
		lbelong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(editText_belong, getResources().getString(R.string.r_belong),editText_belong.getText().toString());

			}
		});
		lheight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(editText_height, getResources().getString(R.string.r_height),editText_height.getText().toString());

			}
		});
		lweight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(editText_weight, getResources().getString(R.string.r_weight),editText_weight.getText().toString());

			}
		});
	   l2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});
		l3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});
		lyear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});
		lmonthday.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});
		lbelong.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});
		lheight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});
		lweight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v,event);
				return false;
			}
		});

		// Mode "p" hides the visibility and teaching rows. setSpinner also locks their spinners at
		// position 0.
		if(AppCon.mode.equals("p")){

			LinearLayout layer_public=(LinearLayout) findViewById(R.id.layer_public);
			LinearLayout layer_teach=(LinearLayout) findViewById(R.id.layer_teach);
			layer_public.setVisibility(View.GONE);
			layer_teach.setVisibility(View.GONE);
		}
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoChoose2();
			}
		});
		Button bt=(Button) findViewById(R.id.Button_pub);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lib.publicityConfirm(makefriend.this);

			}
		});
	}
	private void save() {
		// The whole save needs at least one seed unless the mode is "p". Without a seed only
		// noSeedConfirm runs, and no field is read or checked.
		if(((AppCon.seed > 0) | AppCon.mode.equals("p"))){
		name=editText_name.getText().toString().trim();
		nickname=editText_nickname.getText().toString().trim();
		s_msg=editText_msg.getText().toString().trim();
		belong=editText_belong.getText().toString().trim();
		birthyear=editText_year.getText().toString().trim();
		height=editText_height.getText().toString().trim();
		weight=editText_weight.getText().toString().trim();
		nation=spinnerNation.getSelectedItem().toString().trim();
		// A random personality is drawn once per save, with Math.random()*3 giving 0, 1 or 2 with
		// equal chance. The result overwrites person, so a later save keeps it unless the spinner
		// is touched again.
		if(person.equals("랜덤")){
			int tmprand=(int)(Math.random()*3);
			if(tmprand==0) person="다정";
			else if(tmprand==1) person="시크";
			else person="왔다 갔다";
		}
		name=name.trim();
		// Newlines become spaces and "|" is removed from the status message before it is stored
		// and sent.
		s_msg=s_msg.replace("\n"," ").replace("|", "");
		s_msg = s_msg.trim();
		int age2=0;
		// age2 counts the birth year as age 1. For example, a birth year 10 years before the
		// current year gives 11. Here it is only logged, but a year that does not parse or lies
		// more than 1000 years ahead stops the save.
		if(lib.isNumber2(birthyear)) {
			Calendar cal = Calendar.getInstance( );
			int thisyear=cal.get(Calendar.YEAR);
			int year=0;
			try {
				year = Integer.parseInt(birthyear);
			}catch (NumberFormatException e){
				Toast.makeText(makefriend.this,getResources().getString(R.string.year_error),Toast.LENGTH_SHORT).show();
				return;
			}
			if(year>thisyear+1000){
				Toast.makeText(makefriend.this,getResources().getString(R.string.year_error),Toast.LENGTH_SHORT).show();
				return;
			}
			age2 = thisyear - year + 1;
		}

        int myage=0;
		// The user's age is parsed only for the test-mode log line below.
		if(lib.isNumber2(AppCon.myage)) myage=Integer.parseInt(AppCon.myage);

		if(AppCon.testmode==1) Log.w("ages", myage+" "+age2+" "+old);
		String filePath = friendPath+ name+".png";
		File imgFile = new File(filePath);
		// The first failing check shows its toast and ends the save. The order is: name empty,
		// name characters, nickname empty, nickname characters, reserved names, personality,
		// relation against gender, relation against age, birth year, height, weight.
		if(name.equals("")){
			Toast.makeText(makefriend.this,getResources().getString(R.string.no_name),Toast.LENGTH_SHORT).show();
		}else if(lib.ischeckSC(name)){
			Toast.makeText(makefriend.this,getResources().getString(R.string.no_name_sc),Toast.LENGTH_SHORT).show();
		}else if(editText_nickname.getText().toString().trim().equals("")){
			Toast.makeText(makefriend.this,getResources().getString(R.string.no_nickname),Toast.LENGTH_SHORT).show();
		}else if(lib.ischeckSC2(editText_nickname.getText().toString().trim())){
			Toast.makeText(makefriend.this,getResources().getString(R.string.no_nickname_sc),Toast.LENGTH_SHORT).show();
		}else if (name.equals("me") | name.equals("클론톡") | name.equals("가짜톡") | name.equals("짜톡이") | name.equals("여친") | name.equals("남친") | name.equals("친구") | name.equals("연예인") | name.equals("원수")
		| name.equals("기타관계") | name.equals("공통")) {
				Toast.makeText(makefriend.this,getResources().getString(R.string.no_name_use),Toast.LENGTH_SHORT).show();
		}else if (name.equals("date") | name.equals("group")) {
			Toast.makeText(makefriend.this,getResources().getString(R.string.no_name_use),Toast.LENGTH_SHORT).show();
		}else if(person.equals("")){
			Toast.makeText(makefriend.this,getResources().getString(R.string.no_person),Toast.LENGTH_SHORT).show();
		}else if((rel_new.equals("남친") | rel_new.equals("남사친") | rel_new.equals("아버지") | rel_new.equals("아들") | rel_new.equals("오빠") | rel_new.equals("형") |rel_new.equals("남동생"))
				& !sex.equals("남자")){
			Toast.makeText(makefriend.this,getResources().getString(R.string.relation_gender_err),Toast.LENGTH_SHORT).show();
	}else if((rel_new.equals("여친") | rel_new.equals("여사친") | rel_new.equals("어머니") | rel_new.equals("딸") | rel_new.equals("누나") | rel_new.equals("언니") |rel_new.equals("여동생"))
					& !sex.equals("여자")){
				if(AppCon.testmode==1) Log.w("성별 관계 오류: 관계 - 봇성별",rel_new+" - "+sex);
				Toast.makeText(makefriend.this,getResources().getString(R.string.relation_gender_err),Toast.LENGTH_SHORT).show();
		}
		else if((rel_new.equals("어머니") | rel_new.equals("아버지")| rel_new.equals("오빠") | rel_new.equals("언니") | rel_new.equals("누나")|rel_new.equals("형")) & (old==3 |old==2)){

				Toast.makeText(makefriend.this,getResources().getString(R.string.relation_age_err),Toast.LENGTH_SHORT).show();
		}
		else if((rel_new.equals("딸") | rel_new.equals("아들") | rel_new.equals("남동생")|rel_new.equals("여동생")) & (old==1 |old==2)){

						Toast.makeText(makefriend.this,getResources().getString(R.string.relation_age_err),Toast.LENGTH_SHORT).show();
		}else if(!lib.isNumber2(birthyear) | birthyear.length()<3 |birthyear.length()>4){

			Toast.makeText(makefriend.this,getResources().getString(R.string.year_error),Toast.LENGTH_SHORT).show();
		}else if(lib.isNumber2(height)==false & !height.equals("")){

			Toast.makeText(makefriend.this,getResources().getString(R.string.height_error),Toast.LENGTH_SHORT).show();
		}else if(lib.isNumber2(weight)==false & !weight.equals("")){

			Toast.makeText(makefriend.this,getResources().getString(R.string.weight_error),Toast.LENGTH_SHORT).show();
		}
		else {
				// Only when every check passes: outside mode "p" the user first confirms spending
				// a seed, while mode "p" saves straight away.
				if(!AppCon.mode.equals("p")) useSeedConfirm();
				else saveFriend();
		}
		}
		else{
			noSeedConfirm();
		}
	}
	/**
	 * Asks before spending a seed and shows the current balance. Confirming runs saveFriend, but
	 * the seed itself is only taken off in the server callback after a "done" reply.
	 */
	public void useSeedConfirm(){
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setTitle(getResources().getString(R.string.addfriend));
    		alert.setMessage(getResources().getString(R.string.use_seed_confirm)+" ("+getResources().getString(R.string.seed_holding)+AppCon.seed+")");

    		alert.setPositiveButton(getResources().getString(R.string.confirm),
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
					saveFriend();}
        		});
  		alert.setNegativeButton(getResources().getString(R.string.cancel),
        		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {		}
                });
    		alert.show();
	}
	/**
	 * Shown when no seeds are left. Confirming opens the item store on top of this screen, and
	 * onResume later refreshes the seed count.
	 */
	public void noSeedConfirm(){
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setTitle(getResources().getString(R.string.addfriend));
    		alert.setMessage(getResources().getString(R.string.no_seed_confirm));

    		alert.setPositiveButton(getResources().getString(R.string.confirm),
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {

					Intent intent2 = new Intent(makefriend.this, itemstore.class);
					startActivity(intent2);

        				}
        		});
  		alert.setNegativeButton(getResources().getString(R.string.cancel),
        		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {		}
                });

    		alert.show();

	}
	/**
	 * The list has one entry, the album. Choosing it starts ACTION_PICK for images with request
	 * code 1, and onActivityResult passes the result on to cropping.
	 */
	private void photoChoose2() {
		final CharSequence[] items = {
			getResources().getString(R.string.album)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.choose_photo));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 1);
				}
				if (item == 1) {
					Intent intent2 = new Intent(makefriend.this, Web_search_photo.class);
					FriendInfo intentinfo = new FriendInfo();
					intentinfo.name = "temp_photo";
					intent2.putExtra("personinfo", intentinfo);
					startActivityForResult(intent2, 1000);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}



    /**
     * Builds every spinner and then restores their selections from info. It must run after info
     * and usex are set in onCreate.
     */
    private void setSpinner(){

		// Index 0 is blank in both locales, so a spinner position equals the month number. In
		// Korean the months are plain numbers, otherwise they are English abbreviations.
		String[] monthname= new String[13];
		if(AppCon.mlocale.equals("ko")){
			monthname[0]="";
			for(int j=1;j<13;j++){
				monthname[j]=j+"";
			}
		}else{
			monthname[0]="";
			monthname[1]="Jan";
			monthname[2]="Feb";
			monthname[3]="Mar";
			monthname[4]="Apr";
			monthname[5]="May";
			monthname[6]="Jun";
			monthname[7]="Jul";
			monthname[8]="Aug";
			monthname[9]="Sep";
			monthname[10]="Oct";
			monthname[11]="Nov";
			monthname[12]="Dec";
		}
		// Days 1 to 31 for every month, with index 0 left blank.
		String[] day= new String[32];
		day[0]="";
		for(int j=1;j<32;j++){
			day[j]=j+"";
		}
		spinnerMonth = (Spinner) findViewById(R.id.birthm);
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthname);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerMonth.setAdapter(a);
		spinnerMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				month=position;
				// The chain to the day picker only fires when a real month was chosen after a row
				// tap that set monsel.
				if(month!=0 && monsel>0)spinnerDay.performClick();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerDay = (Spinner) findViewById(R.id.birthd);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, day);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDay.setAdapter(aa);
		spinnerDay.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				birthd=position;
				monsel=0;

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
       ArrayList<String> sexItems = new ArrayList<String>();
       sexItems.add(getResources().getString(R.string.female));
       sexItems.add(getResources().getString(R.string.male));
  	 spinnerSex = (Spinner) findViewById(R.id.spinner02);
  	 ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexItems);
  		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	 spinnerSex.setAdapter(sexAdapter);
  	 spinnerSex.setOnItemSelectedListener(new OnItemSelectedListener() {
  	    public void onItemSelected(AdapterView<?> parent, View view,
               int position, long id) {

  		// Position 0 is the female entry, stored as "여자", and position 1 is male, stored as "남자".
  		// save and makeCloneServer compare against these literals.
  		switch (position) {
	   case 0:
	     sex="여자"; break;
	   case 1:
	     sex="남자"; break;
  		}

  	    }
  	    public void onNothingSelected(AdapterView<?> parent) {
  	    }
  	  });
     // This list order must stay aligned with the switch in onItemSelected and with the relPos
     // mapping near the end of this method.
     ArrayList<String> relItems = new ArrayList<String>();
	 relItems.add(getResources().getString(R.string.level_7));

	 // Position 1 shows a friend of the opposite gender to the user, and the switch below stores
	 // the matching code.
	 if (usex.equals("남자")) relItems.add(getResources().getString(R.string.female_friend));
	 else relItems.add(getResources().getString(R.string.male_friend));
	 relItems.add(getResources().getString(R.string.friend));
	 relItems.add(getResources().getString(R.string.friend_b));
	 relItems.add(getResources().getString(R.string.rel_i));
	 relItems.add(getResources().getString(R.string.fan_enter));
	 relItems.add(getResources().getString(R.string.celeb));
	 relItems.add(getResources().getString(R.string.fan_celeb));
	 relItems.add(getResources().getString(R.string.mother));
	 relItems.add(getResources().getString(R.string.father));
	 relItems.add(getResources().getString(R.string.daughter));
	 relItems.add(getResources().getString(R.string.son));
	 if (usex.equals("남자")) {
		 relItems.add(getResources().getString(R.string.older_sister_male));
		 relItems.add(getResources().getString(R.string.older_brother_male));
	 }
	 else {
		 relItems.add(getResources().getString(R.string.older_sister_female));
		 relItems.add(getResources().getString(R.string.older_brother_female));
	 }
	 relItems.add(getResources().getString(R.string.younger_sister));
	 relItems.add(getResources().getString(R.string.younger_brother));
 	 relItems.add(getResources().getString(R.string.teacher));
 	 relItems.add(getResources().getString(R.string.disciple));
 	 relItems.add(getResources().getString(R.string.etc));
 	spinnerRel = (Spinner) findViewById(R.id.spinner1);
    ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relItems);
	aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 	spinnerRel.setAdapter(aa2);
   spinnerRel.setOnItemSelectedListener(new OnItemSelectedListener() {
	  public void onItemSelected(AdapterView<?> parent, View view,
  	            int position, long id) {

			// Maps the list position to the Korean relation code used by the checks and the
			// server. For example, with usex "남자", position 12 stores "누나", and otherwise "언니".
			switch (position) {
		    case 0:
		    	rel_new ="친구이상"; break;
		    case 1:
		    	if (usex.equals("남자")) rel_new ="여사친";
		    	else rel_new ="남사친";
		    	 break;
		    case 2:
		    	rel_new ="친구"; break;
		    case 3:
		    	rel_new ="친구이하"; break;
		    case 4:
		    	rel_new ="연예인"; break;
		    case 5:
		    	rel_new ="팬(연예인)"; break;
		    case 6:
		    	rel_new ="유명인사"; break;
		    case 7:
		    	rel_new ="팬(유명인)"; break;
		    case 8:
		    	rel_new ="어머니"; break;
		    case 9:
		    	rel_new ="아버지"; break;
		    case 10:
		    	rel_new ="딸"; break;
		    case 11:
		    	rel_new ="아들"; break;
		    case 12:
		    	if (usex.equals("남자")) rel_new ="누나";
		    	else rel_new ="언니";
		    	 break;
		    case 13:
		    	if (usex.equals("남자")) rel_new ="형";
		    	else rel_new ="오빠";
		    	 break;
		    case 14:
		    	rel_new ="여동생"; break;
		    case 15:
		    	rel_new ="남동생"; break;
		    case 16:
		    	rel_new ="선생님"; break;
		    case 17:
		    	rel_new ="제자"; break;
		    case 18:
		    	rel_new ="기타관계"; break;
		    default:
		    break;
			}
			if(AppCon.testmode==1) Log.w("관계 선택",rel_new);
	    }
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	  });
   ArrayList<String> talkold = new ArrayList<String>();
   talkold.add(getResources().getString(R.string.younger));
   talkold.add(getResources().getString(R.string.same_age));
   talkold.add(getResources().getString(R.string.elder));
   spinnerOld = (Spinner) findViewById(R.id.spinner_old);
     ArrayAdapter<String> aaold = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, talkold);
     aaold.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
   spinnerOld.setAdapter(aaold);
   spinnerOld.setOnItemSelectedListener(new OnItemSelectedListener() {
	  public void onItemSelected(AdapterView<?> parent, View view,
	              int position, long id) {

		// The position runs opposite to old: position 0 (younger) sets old 3, and position 2
		// (older) sets old 1.
		switch (position) {
	     case 0:
	       age="연하";
		 old=3; break;
	     case 1:
	       age="동갑";
		 old=2; break;
	     case 2:
	       age="연상";
		 old=1; break;
		}
			}
	  public void onNothingSelected(AdapterView<?> parent) {
	    }
	  });
	 ArrayList<String> talkintro = new ArrayList<String>();
	talkintro.add(getResources().getString(R.string.kind));
	talkintro.add(getResources().getString(R.string.chic));
	talkintro.add(getResources().getString(R.string.changeable));
	talkintro.add(getResources().getString(R.string.random));
	spinnerPerson = (Spinner) findViewById(R.id.spinner45);
	ArrayAdapter<String> personAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, talkintro);
	personAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinnerPerson.setAdapter(personAdapter);
	spinnerPerson.setOnItemSelectedListener(new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			switch (position) {
			case 0:
				person="다정";
				break;
			case 1:
				person="시크";
				break;
			case 2:
				person="왔다 갔다";
				break;
			case 3:
				// Stored as a placeholder that save swaps for a real personality.
				person="랜덤";
				break;
			}
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});

	ArrayList<String> talkjob = new ArrayList<String>();
	talkjob.add("");
	talkjob.add(getResources().getString(R.string.r_job_1));
	talkjob.add(getResources().getString(R.string.r_job_2));
	talkjob.add(getResources().getString(R.string.r_job_3));
	talkjob.add(getResources().getString(R.string.r_job_4));
	talkjob.add(getResources().getString(R.string.r_job_5));
	talkjob.add(getResources().getString(R.string.r_job_6));
	talkjob.add(getResources().getString(R.string.r_job_7));
	talkjob.add(getResources().getString(R.string.r_job_8));
	talkjob.add(getResources().getString(R.string.r_job_9));
	spinnerJob = (Spinner) findViewById(R.id.spinner46);
	ArrayAdapter<String> jobAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, talkjob);
	jobAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinnerJob.setAdapter(jobAdapter);
	spinnerJob.setOnItemSelectedListener(new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The raw position is kept, so the job list order is part of what gets stored and
			// sent.
			rjob=position;
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});

		ArrayList<String> talkpubli = new ArrayList<String>();
		talkpubli.add(getResources().getString(R.string.public_no));
		talkpubli.add(getResources().getString(R.string.public_ok));
		spinnerPublic = (Spinner) findViewById(R.id.spinner56);
		ArrayAdapter<String> publi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, talkpubli);
		publi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPublic.setAdapter(publi);
	spinnerPublic.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				publicity=position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Outside mode "p" the visibility spinner starts at position 1. In mode "p" it is fixed at
		// 0 and disabled.
		boolean selbol=false;
		if(AppCon.mode.equals("p")) 	selbol=true;
		try{
			if(selbol) {
				spinnerPublic.setSelection(0);
				spinnerPublic.setEnabled(false);
			}else{
				spinnerPublic.setSelection(1);
			}
		}catch (Exception e){}

		ArrayList<String> talkteach = new ArrayList<String>();
		talkteach.add(getResources().getString(R.string.teach_person));
		talkteach.add(getResources().getString(R.string.teach_approve_no));

	spinnerTeach = (Spinner) findViewById(R.id.spinner57);
		ArrayAdapter<String> teachAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, talkteach);
		teachAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinnerTeach.setAdapter(teachAdapter);
	// The teaching spinner follows the same rule: position 1 by default, and fixed at 0 and
	// disabled in mode "p".
	selbol=false;
	if(AppCon.mode.equals("p")) 	selbol=true;
		try{
			if(selbol) {
				spinnerTeach.setSelection(0);
				spinnerTeach.setEnabled(false);
			}else{
				spinnerTeach.setSelection(1);
			}
		}catch (Exception e){}
		spinnerTeach.setOnItemSelectedListener(new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

				teach=position;
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
		ArrayList<String> talknation = new ArrayList<String>();
		String tmpnation = "";


			// On a device with telephony and a ready SIM, the SIM country code is turned into a
			// display name that becomes the default nation. In every other case tmpnation stays
			// "".
			boolean isphone = isCallAbleDevice(makefriend.this);
			if (isphone) {
				if (AppCon.testmode == 1) Log.i("폰인증", "전화기임");
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(makefriend.this.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					int SIM_STATE = telephonyManager.getSimState();
					if (telephonyManager.SIM_STATE_READY == SIM_STATE) {
						String countryISOCode = telephonyManager.getSimCountryIso();

						Locale LOCALE = new Locale("", countryISOCode);
						tmpnation = LOCALE.getDisplayName();



					}else{
						if (AppCon.testmode == 1) Log.i("폰인증", "비정상 전화 simState: "+SIM_STATE);
					}
				}
			}else{
				if (AppCon.testmode == 1) Log.i("폰인증", "전화기아님");
			}

   // All ISO country codes are turned into display names in the default locale. Blank names are
   // skipped and the rest sorted, so the nation stored in save is a localized name, not a code.
   String[] countries = Locale.getISOCountries();

   for (int i = 0; i < countries.length; i++) {
    Locale locale = new Locale("", countries[i]);
    	if(locale.getDisplayName()!=null)  if(!locale.getDisplayName().equals("")) talknation.add(locale.getDisplayName());
   }

   Collections.sort(talknation);

   // The index of the SIM country in the sorted list. If there is no match, including when
   // tmpnation is "", the first country alphabetically is selected.
   int tmpsellkey=0;
   for (int i=0;i<talknation.size();i++){
	   if(tmpnation.equals(talknation.get(i))){
		   tmpsellkey=i;
		  break;
	   }
   }

    spinnerNation = (Spinner) findViewById(R.id.spinner47);
    ArrayAdapter<String> nati = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, talknation);
    nati.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerNation.setAdapter(nati);

		try{
			spinnerNation.setSelection(tmpsellkey);
		}catch(Exception e){}

  	int relPos=0;
  	int sexPos=0;
  	int personPos=0;


        // Maps the stored relation back to its list position. "친구이상" and any unknown value stay at
        // 0. Paired codes such as "언니" and "누나" share a position because that label depends on
        // usex.
        if (!info.age.equals("친구이상")) {
  		if (info.age.equals("남사친") | info.age.equals("여사친")) {
  			relPos=1;
  		}
          else if (info.age.equals("친구")) {
  			relPos=2;
        }
        else if (info.age.equals("친구이하")) {
  			relPos=3;
        }else if (info.age.equals("연예인")) {
  			relPos=4;
        }else if (info.age.equals("팬(연예인)")) {
  			relPos=5;
        }else if (info.age.equals("유명인사")) {
  			relPos=6;
        }else if (info.age.equals("팬(유명인)")) {
  			relPos=7;
        }else if (info.age.equals("어머니")) {
  			relPos=8;
        }else if (info.age.equals("아버지")) {
  			relPos=9;
        }else if (info.age.equals("딸")) {
  			relPos=10;
        }else if (info.age.equals("아들")) {
  			relPos=11;
        }else if (info.age.equals("언니") | info.age.equals("누나")) {
  			relPos=12;
        }else if (info.age.equals("오빠") | info.age.equals("형")) {
  			relPos=13;
        }else if (info.age.equals("여동생")) {
  			relPos=14;
        }else if (info.age.equals("남동생")) {
  			relPos=15;
        }else if (info.age.equals("선생님")) {
  			relPos=16;
        }else if (info.age.equals("제자")) {
  			relPos=17;
        }else if (info.age.equals("기타관계")) {
					relPos=18;
				}

        }
  	try{
        spinnerRel.setSelection(relPos);
  	}catch (Exception e){}


  	// info.sex is compared with the woman and man string resources. Anything other than man
  	// selects position 0, female.
  	if (!info.sex.equals(getResources().getString(R.string.woman))) {
  		if (info.sex.equals(getResources().getString(R.string.man))) {
  			Log.d("성별",info.sex);
  			sexPos=1;
  		}
  	}
  	try{
  	spinnerSex.setSelection(sexPos);
  	}catch (Exception e){}


  	// "다정" and any unknown personality select position 0.
  	if (!info.type.equals("다정")) {
  		if (info.type.equals("시크")) {
  			personPos=1;
  		}
          else if (info.type.equals("왔다 갔다")) {
  			personPos=2;
        }
        else{
  			personPos=0;
        }
        }

  	try{
  	spinnerPerson.setSelection(personPos);
  	}catch (Exception e){}
  	int rjobj=0;
  	// info.Q holds the job position as text. A non-numeric value leaves the blank entry selected.
  	if(lib.isNumber2(info.Q)){
		 rjobj=Integer.parseInt(info.Q);
	}
		try{
			spinnerJob.setSelection(rjobj);
		}catch (Exception e){}

  	// For an added friend when AppCon.isOrigin is above 2, the relation, gender and personality
  	// spinners are locked and row l4 is hidden. rel_new is forced to the original relation, and
  	// makeCloneServer then uses makeCloneFake.
  	if (info.A.equals("friend_add") & AppCon.isOrigin > 2) {
          l4 = (LinearLayout) findViewById(R.id.l4);
          l4.setVisibility(View.GONE);

  		spinnerRel.setEnabled(false);
  		spinnerSex.setEnabled(false);
  		spinnerPerson.setEnabled(false);
  		rel_new=info.age;

		}
}

	/**
	 * Checks for telephony hardware only. Whether a SIM is ready is checked separately in
	 * setSpinner.
	 */
	private boolean isCallAbleDevice(Context context) {
		PackageManager packageManager = context.getPackageManager();
		return (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
	}

	/**
	 * Writes the friend's settings into a preference file named after the friend, then starts the
	 * upload as attempt 1.
	 */
	void saveFriend() {

		// data input
		savePref(name, "old", age);
		savePref(name, "sex", sex);
		savePref(name, "rlt", rel_new);
		savePref(name, "personality", person);
		savePrefi(name, "rjob", rjob);

		String tempexp="0";
		String templevel="0";
		// Starting experience and level follow the relation. "친구이상" gives 7200 and 7, "친구" gives
		// 5200 and 5, "친구이하" gives 3200 and 3, and any other relation gives "0" and "0".
		if (rel_new.equals("친구이상")) {
			tempexp="7200";
			templevel="7";
		}
		else if (rel_new.equals("친구")) {
			tempexp="5200";
			templevel="5";
		}
		else if (rel_new.equals("친구이하")) {
			tempexp="3200";
			templevel="3";
		}
		savePref(name,"exp",tempexp);
		savePref(name,"level",templevel);
		// relation is derived here from the relation code, the clone's gender and the user's
		// gender, just before it is sent.
		relation=lib.relData(rel_new,sex,usex);

		makeCloneServer(1);
	}

	/**
	 * Shows or hides the full-screen loading layer. It is called only on the main thread, through
	 * the Handlers.
	 */
	private void showLoading(boolean show) {
		LinearLayout layerLoad = (LinearLayout) findViewById(R.id.layer_load);

		if (show) {
			layerLoad.setVisibility(View.VISIBLE);
		} else {
			layerLoad.setVisibility(View.GONE);
		}
	}

	/**
	 * The leave time is stored in the "pass" preferences before closing. onDestroy then removes
	 * the temp photos.
	 */
	private void finishActivity() {
		savePref("pass", "onstoptime", System.currentTimeMillis() + "");
		finish();
	}

	public void makeCloneServer(int errCnt) {

		// birthday is the month number followed by a two-digit day. For example, month 3 and day 7
		// give "307", month 12 and day 25 give "1225", and nothing picked gives "000".
		DecimalFormat formatter = new DecimalFormat("00");
		String chtDate = formatter.format(birthd);
		birthday=month+chtDate;
		showLoadingHandler.sendEmptyMessage(1);
		int tmpsex=1;
		// The server takes 2 for "여자" and 1 for anything else.
		if(sex.equals("여자")) tmpsex=2;
		else tmpsex=1;
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photoPath_b);
		paths.add(photoPath);
		paths.add(photoPath_t);
		// dataCnt counts how many of the three temp images exist. The paths list always holds all
		// three in the order full, face, thumbnail.
		int dataCnt=0;
		for (int i=0;i<paths.size();i++){
			String dataPath=paths.get(i);
			File tmpFile=new File(dataPath);
			if(tmpFile.exists()) dataCnt++;
		}
			Map params;
			mRank = new HttpHelper();
			// The same condition as the locked-spinner case in setSpinner picks makeCloneFake,
			// which also sends the original relation and age from info.
			if (info.A.equals("friend_add") & AppCon.isOrigin > 2) {
				params = mRank.makeCloneFake(AppCon.myEmailid_enc, name, nickname, rjob, belong, tmpsex, height, weight, nation, birthday, blood, s_msg, teach, publicity, relation, rel_new, old, dataCnt, person, birthyear,info.rlt,info.old);
			}else{
				params = mRank.makeClone(AppCon.myEmailid_enc, name, nickname, rjob, belong, tmpsex, height, weight, nation, birthday, blood, s_msg, teach, publicity, relation, rel_new, old, dataCnt, person, birthyear);
			}
			// With at least one image on disk, the request goes as a multipart POST that carries
			// the paths. Otherwise a plain POST sends only the fields. Both report to
			// onNotifyMakeClone along with errCnt.
			if(dataCnt>0){
				new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, params, IRequestMethod.METHOD.POSTMULTI, paths).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMakeClone, "", "", params, errCnt);
		}else{
				new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMakeClone, "", "", params, errCnt);
		}
		if(AppCon.testmode==1) Log.i("param",""+params);
	}

	/**
	 * Opens the purchase screen for the background item and closes this one, so unsaved input is
	 * dropped. The FriendInfo fields carry item data: the code in nickname, the price in age, the
	 * end values in A and Q, and the return screen name in where.
	 */
	public void saveItem2() {
		FriendInfo info1 = new FriendInfo();
		info1.name = getResources().getString(R.string.wall2);
		info1.nickname = itemstore.item_code_001;
		info1.age = itemstore.price_001+"";
		info1.message = getResources().getString(R.string.wall2_info);
		info1.A = itemstore.item_end_001+"";
		info1.Q = itemstore.end_day_001_m+"";
		info1.where = "makefriend";
		Intent intent2 = new Intent(makefriend.this, itempurchase.class);
		intent2.putExtra("personinfo", info1);
		startActivity(intent2);
		finish();
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Creates an empty file as the crop target when external storage is mounted, and returns null
	 * otherwise. An IOException from createNewFile is ignored, and the File is still returned.
	 */
	private File getTempFile() {
		if (isSDCARDMOUNTED()) {
			File f = new File(mSdPath0, TEMP_PHOTO_FILE);
			try {
				f.createNewFile();
			} catch (IOException e) {
			}
			return f;
		} else {
			return null;
		}
	}

	/**
	 * True only when the state is exactly MEDIA_MOUNTED. A read-only mount counts as not mounted.
	 */
	private boolean isSDCARDMOUNTED() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent2) {
		super.onActivityResult(requestCode, resultCode, intent2);

		// Request 1 is the gallery pick, which goes on to cropping. REQ_CODE_PICK_IMAGE is the
		// crop result, which becomes the three temp images.
		switch (requestCode) {
		case 1:
			// A cancelled pick or a null intent does nothing, and any exception while reading the
			// URI is only printed.
			if (resultCode == RESULT_OK && intent2 != null) {
				try {
					Uri imgsrc = intent2.getData();
					imgsrc.getPath().toString();
					if(AppCon.testmode==1) Log.i("Imgsrc", "imgsrc : "+imgsrc);

					if(imgsrc!=null) imageCropBig(imgsrc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQ_CODE_PICK_IMAGE:

			if (resultCode == RESULT_OK && intent2 != null) {
				File tempFile=new File(mSdPath0+"/temp.jpg");
				if(tempFile!=null && tempFile.exists()){
					// The crop output is compressed and saved as the full image. The face is cut
					// from it, and only after that is the source bitmap recycled.
					Bitmap bitmap=Global.UriToBitmapCompress(mSdPath0+"/temp.jpg",this);

					Global.SaveBitmapToPath(bitmap, photoPath_b);
					faceBitmap =Global.faceBitmap(bitmap);

					if (bitmap != null) {
						bitmap.recycle();
					}
					Global.SaveBitmapToPath(faceBitmap, photoPath);
					// The 90x90 thumbnail is recycled once written. faceBitmap is kept because
					// mPhotoImageView shows it.
					Bitmap faceBitmap2=Bitmap.createScaledBitmap(faceBitmap, 90, 90, true);
					Global.SaveBitmapToPath(faceBitmap2, photoPath_t);

					if (faceBitmap2 != null) {
						faceBitmap2.recycle();
					}
					mPhotoImageView.setImageBitmap(faceBitmap);
					// The crop file is deleted after use, so a later crop starts with a new file
					// from getTempFile.
					tempFile.delete();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// Backing out discards the three temp photos even though onDestroy would delete them too.
		File dir1 = new File(mSdPath0+"CloneTalk/friend/temp");
		if(!dir1.isDirectory())  dir1.mkdirs();

		String photo=dir1 +"/friend_temp.png";
		File f0 = new File(photo);
		if(f0.exists()) f0.delete();
		String photo_t=dir1+ "/friend_temp_t.png";
		File f0_t = new File(photo_t);
		if(f0_t.exists()) f0_t.delete();
		String photo_b=dir1+ "/friend_temp_b.png";
		File f0_b = new File(photo_b);
		if(f0_b.exists()) f0_b.delete();

		// Outside FriendManage mode, backing out also deletes the background JPGs and color files
		// saved for info.name during this session. FriendManage keeps them.
		if (!info.A.equals("FriendManage")) {
			String name01 = mSdPath0+"CloneTalk/background/background_"  + info.name + "1.jpg";
			File f02 = new File(name01);
			if(f02.exists())    f02.delete();
			String name02 = mSdPath0+"CloneTalk/background/background_"  + info.name + "2.jpg";
			File f03 = new File(name02);
			if(f03.exists())    f03.delete();
			String name03 = mSdPath0+"CloneTalk/background/background_"  + info.name + "3.jpg";
			File f04 = new File(name03);
			if(f04.exists())    f04.delete();
			String documentPath =  this.getFilesDir().getAbsolutePath();
			String file01="background_" + info.name+"1.txt";
			String name11=documentPath+"/"+ file01;
			File f02t = new File(name11);
			if(f02t.exists())    f02t.delete();
			String file02="background_" + info.name+"2.txt";
			String name12=documentPath+"/"+ file02;
			File f03t = new File(name12);
			if(f03t.exists())    f03t.delete();
			String file03="background_" + info.name+"3.txt";
			String name13=documentPath+"/"+ file03;
			File f04t = new File(name13);
			if(f04t.exists())    f04t.delete();
		}
		AppCon.logInTime= System.currentTimeMillis();
		finish();
	}

	/**
	 * Writes with commit, so the value is on disk before the next line. makeCloneServer and
	 * finishActivity run right after these writes.
	 */
	public void savePref(String pref, String key, String value) {
		SharedPreferences pref_value = getSharedPreferences(pref, 0);
		SharedPreferences.Editor prefEdit;

		prefEdit = pref_value.edit();
		prefEdit.putString(key, value);
		prefEdit.commit();
	}

	/**
	 * Opens an input dialog that edits tv in place. The title string picks the rule applied on
	 * confirm, so it must equal one of the string resources checked below. Cancel leaves tv
	 * unchanged.
	 */
	public void popup(final TextView tv, final String title,String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.input));
		alert.setMessage(title);
		final EditText input = new EditText(this);
		// Only the status message is capped, at 65 characters.
		if(title.equals(getResources().getString(R.string.r_pmsg))) {
			int maxLength = 65;
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			input.setFilters(FilterArray);
		}
		alert.setView(input);
		input.setText(msg);
		// The 100 ms delay lets the dialog appear before the input is focused and the keyboard is
		// requested.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0);
			}
		}, 100);
		alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {
				String str = input.getText().toString();
				// Text flagged by lib.wordchk1 is cleared and nothing else is checked. Otherwise
				// name, nickname, message and belong go through lib.filterChar_sep, with a toast
				// when characters are removed.
				if (lib.wordchk1(str)) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.prohit), Toast.LENGTH_SHORT).show();
					str = "";
				}else{
					String tmpstr2;
					if(title.equals(getResources().getString(R.string.r_name))){
						tmpstr2 = lib.filterChar_sep(str);
						if (!str.equals(tmpstr2)) Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sc),Toast.LENGTH_SHORT).show();
						str=tmpstr2;
					}else if(title.equals(getResources().getString(R.string.r_nickname))){
						tmpstr2 = lib.filterChar_sep(str);
						if (!str.equals(tmpstr2)) Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sc_ch),Toast.LENGTH_SHORT).show();
						str=tmpstr2;
					}else if(title.equals(getResources().getString(R.string.r_pmsg))| title.equals(getResources().getString(R.string.r_belong))){
						tmpstr2 = lib.filterChar_sep(str);
						if (!str.equals(tmpstr2)) Toast.makeText(getBaseContext(),getResources().getString(R.string.no_sc_ch),Toast.LENGTH_SHORT).show();
						str=tmpstr2;
					}else if(title.equals(getResources().getString(R.string.r_bone))|title.equals(getResources().getString(R.string.r_height))|title.equals(getResources().getString(R.string.r_weight))){
							if (!lib.isNumber2(str)){
								str = "";
								Toast.makeText(getBaseContext(),getResources().getString(R.string.number_only),Toast.LENGTH_SHORT).show();
							}
					}
				}
				tv.setText(str);
			}
		});

		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.show();
	}

	private void addListFrFile_mm(String file01, ArrayList<String> list) { // 파일에서 저장된 리스트 읽어옴
		// Existence is checked on the full path in the files directory, but the read goes through
		// openFileInput with the bare name, which points to the same file. Any read error is
		// ignored, leaving the list as filled so far.
		String documentPath =  this.getFilesDir().getAbsolutePath();
		String tmpFile=documentPath+"/"+ file01;

		File file=new File(tmpFile);
		if(file.exists()){
			try{
				BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput(file01)));
				String line;
				while ((line = br.readLine()) != null) list.add(line);
				br.close();
			} catch(Exception e){
			}
		}
	}
	/**
	 * Opens backgroundcrop for the given slot and closes this screen. The FriendInfo it passes
	 * keeps the current input, so the crop screen can come back with it.
	 */
	private void setBack(String activitypath){
		Intent intent2 = new Intent(this, backgroundcrop.class);//background-crop
		info1 = new FriendInfo();
		name=name.trim();
			// In these two modes the current input is checked much like save before leaving. Here
			// the age check uses the age label instead of old. Failing any check shows a toast and
			// stays on this screen.
			if(info.A.equals("FriendManage") | info.A.equals("friend_add")){

				name=editText_name.getText().toString();
				nickname=editText_nickname.getText().toString();
				s_msg=editText_msg.getText().toString();
				s_msg=s_msg.replace("\n"," ");

				if(name.equals("")){
					Toast.makeText(makefriend.this,getResources().getString(R.string.no_name),Toast.LENGTH_SHORT).show();
				}else if(lib.ischeckSC(name)){
					Toast.makeText(makefriend.this,getResources().getString(R.string.no_name_sc),Toast.LENGTH_SHORT).show();
				}else if(editText_nickname.getText().toString().equals("")){
					Toast.makeText(makefriend.this,getResources().getString(R.string.no_nickname),Toast.LENGTH_SHORT).show();
				}else if(lib.ischeckSC2(editText_nickname.getText().toString())){
					Toast.makeText(makefriend.this,getResources().getString(R.string.no_nickname_sc),Toast.LENGTH_SHORT).show();
				}else if (name.equals("me") | name.equals("가짜톡") | name.equals("짜톡이") | name.equals("여친") | name.equals("남친") | name.equals("친구") | name.equals("연예인") | name.equals("원수")
										| name.equals("기타관계") | name.equals("공통")) {
					Toast.makeText(makefriend.this,getResources().getString(R.string.no_name_use),Toast.LENGTH_SHORT).show();
				}
				else if (name.equals("date") | name.equals("group")) {
					Toast.makeText(makefriend.this,getResources().getString(R.string.no_name_use),Toast.LENGTH_SHORT).show();
				}else if((rel_new.equals("남친") | rel_new.equals("남사친") | rel_new.equals("아버지") | rel_new.equals("아들") | rel_new.equals("오빠") | rel_new.equals("형") |rel_new.equals("남동생"))
						& !sex.equals("남자")){
					Toast.makeText(makefriend.this,getResources().getString(R.string.relation_gender_err),Toast.LENGTH_SHORT).show();
				}
				else if((rel_new.equals("여친") | rel_new.equals("여사친") | rel_new.equals("어머니") | rel_new.equals("딸") | rel_new.equals("누나") | rel_new.equals("언니") |rel_new.equals("여동생"))
						& !sex.equals("여자")){
					Toast.makeText(makefriend.this,getResources().getString(R.string.relation_gender_err),Toast.LENGTH_SHORT).show();
				}
				else if((rel_new.equals("어머니") | rel_new.equals("아버지")| rel_new.equals("오빠") | rel_new.equals("언니") | rel_new.equals("누나")|rel_new.equals("형")) & (age.equals("연하") |age.equals("동갑"))){
					Toast.makeText(makefriend.this,getResources().getString(R.string.relation_age_err),Toast.LENGTH_SHORT).show();
				}
				else if((rel_new.equals("딸") | rel_new.equals("아들") | rel_new.equals("남동생")|rel_new.equals("여동생")) & (age.equals("연상") |age.equals("동갑"))){
					Toast.makeText(makefriend.this,getResources().getString(R.string.relation_age_err),Toast.LENGTH_SHORT).show();
				}
				else {
						info1.name = name;
						info1.nickname = nickname;
						info1.age = rel_new;
						info1.message = s_msg;
						info1.A = "makefriend";
						info1.Q = activitypath;
						info1.old = age;
						info1.sex = sex;
						intent2.putExtra("personinfo", info1);
						startActivity(intent2);
					finish();
				}
			}else{
			// In other modes the original info values are passed on unchecked, with only age and
			// sex taken from the spinners.
			info1.name = info.name;
			info1.nickname = info.nickname;
			info1.age = info.age;
			info1.message = info.message;
			info1.A = "makefriend";
			info1.Q = activitypath;
			info1.old = age;
			info1.sex = sex;
			intent2.putExtra("personinfo", info1);
				startActivity(intent2);
				finish();

			}

	}
	/**
	 * Returns "" for a missing key, so callers compare with equals and never check for null.
	 */
	public String getPref(String pref, String key) {
		return getSharedPreferences(pref, 0).getString(key, "");
	}
	/**
	 * Square 200x200 crop into the temp file.
	 */
	public void imageCrop(Uri uri) {
		Intent intent1 = new Intent(this, CropImage.class);
		intent1.setDataAndType(uri, "image/*");

        intent1.putExtra("outputX", 200);
        intent1.putExtra("outputY", 200);
        intent1.putExtra("aspectX", 1);
        intent1.putExtra("aspectY", 1);
        intent1.putExtra("scale", true);


		intent1.putExtra("output", getTempUri());
		startActivityForResult(intent1, REQ_CODE_PICK_IMAGE);
	}

	/**
	 * Free-form crop of the picked image with face detection turned off. It writes to the temp
	 * file and returns under REQ_CODE_PICK_IMAGE.
	 */
	public void imageCropBig(Uri uri) {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int tWidth=dm.widthPixels;
		int tHeight=dm.heightPixels;

		tHeight=(tHeight/tWidth );
		tWidth=1;
		Intent intent1 = new Intent(this, CropImage.class);
		intent1.setDataAndType(uri, "image/*");

        intent1.putExtra("scale", true);
		intent1.putExtra("noFaceDetection", true);
		intent1.putExtra("output", getTempUri());
		startActivityForResult(intent1, REQ_CODE_PICK_IMAGE);
	}

	/**
	 * Same as savePref but for long values, used for the job position.
	 */
	public void savePrefi(String pref, String key, long value) {
		SharedPreferences pref_value = getSharedPreferences(pref, 0);
		SharedPreferences.Editor prefEdit;

		prefEdit = pref_value.edit();
		prefEdit.putLong(key, value);
		prefEdit.commit();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save action is always shown in the action bar. Its id, Menu.FIRST, is what
		// onOptionsItemSelected checks for.
		MenuItem saveItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.save));
		saveItem.setIcon(R.drawable.accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case Menu.FIRST:
				save();
				return true;
			// The up button goes through onBackPressed, so it deletes the same temp files as the
			// back key.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * onDestroy runs after every finish, including a successful save, so the temp photos are
	 * removed only after the upload callback has closed the screen.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		delTempFile();
	}

	private void delTempFile() {
		File f1 = new File(photoPath);
		if(f1.exists()) {
			if(AppCon.testmode==1) Log.w("my profile","삭제 "+ photoPath);
			f1.delete();
		}
		File f2 = new File(photoPath_t);
		if(f2.exists()) {
			if(AppCon.testmode==1) Log.w("my profile","삭제 "+photoPath_t);
			f2.delete();
		}
		File f3 = new File(photoPath_b);
		if(f3.exists()) {
			if(AppCon.testmode==1) Log.w("my profile","삭제 "+photoPath_b);
			f3.delete();
		}
		// faceBitmap is recycled here because mPhotoImageView kept it after onActivityResult.
		if(faceBitmap!=null)  faceBitmap.recycle();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Refreshes the seed and link counts every time the screen returns, for example from the
		// item store.
		TextView tv_seed = (TextView) findViewById(R.id.seed);
		TextView tv_link = (TextView) findViewById(R.id.link);
		tv_seed.setText(AppCon.seed+"");
		tv_link.setText(AppCon.link+"");
	}
	@Override
	public  void  onRestart(){
		super.onRestart();
		// Lib.passCheck runs each time the screen comes back from the stopped state.
		Lib.passCheck(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		// onStop records the time in AppCon.logInTime, as onBackPressed does.
		AppCon.logInTime= System.currentTimeMillis();
	}

}
