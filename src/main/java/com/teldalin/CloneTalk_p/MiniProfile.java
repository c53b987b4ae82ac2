/*
 * Shows a friend's or the user's own mini profile and lets the user act on it: open a chat,
 * bookmark, manage the profile, pick one of three chat backgrounds, or register a clone relation
 * with the server. onCreate loads the person from the launching intent's "personinfo" extra and
 * the member database, then fills the photo, status, relation progress and background thumbnails.
 * The per-slot path and flag fields set in onCreate are read later by the thumbnail click
 * listeners. setLayout must run before any background is drawn, because it creates the photo view
 * those steps paint. Server replies for clone registration go through onNotifymakeFriendClone,
 * which reports back via successHandler or failHandler.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection.DATA_TYPE;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod.METHOD;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MiniProfile extends Activity implements OnClickListener{

	Button btn_b;
	FriendInfo info;
	Friendlist friendInfoChoosed;
	Spinner spinner01;
	String point_e = "";
	/**
	 * Absolute paths of the full-size slot image (no suffix) and the image actually painted as the
	 * background ("f" suffix), one pair per slot 1 to 3; set in onCreate and read by the thumbnail
	 * click listeners.
	 */
	String back_name01 = "";
	String back_name02 = "";
	String back_name03 = "";
	String back_name01f = "";
	String back_name02f = "";
	String back_name03f = "";
	/**
	 * True when the full-size slot image file exists; the "f" flags are true instead when only a
	 * theme marker or a colour marker file exists for that slot.
	 */
	boolean backimage01 = false;
	boolean backimage02 = false;
	boolean backimage03 = false;
	boolean backimage01f = false;
	boolean backimage02f = false;
	boolean backimage03f = false;
	/**
	 * Selected background slot: "1" to "3" or "R" for random; it is read from the friend record
	 * and becomes "1" when that value is empty.
	 */
	String backi = "";
	/**
	 * Item price copied from itemstore when the activity is created and compared with AppCon.point
	 * in the locked-background listeners.
	 */
	int price = itemstore.price_001;
	Lib lib = new Lib();
	private ProgressBar progressBar1;
	String imgPath;
	String imgPath_t;

	/**
	 * Cache root returned by lib.mSdPathCache; the friend and background folders are created under
	 * it.
	 */
	public String mSdPath0;

	Bundle extras;
	LinearLayout photo = null;
	/**
	 * Set only when the person is not in the member database and the screen was opened from
	 * ProfileView, so a placeholder record was built from the intent extras.
	 */
	boolean isNotFriend = false;
	/**
	 * Points at the most recently created instance so other screens can reach it statically.
	 */
	public static Context mContext;
	/**
	 * Posting any message here runs goChatWall on the handler's thread.
	 */
	Handler openChatHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			goChatWall();
		}
	};
	/**
	 * Relation value derived from the spinner choice in makeFriendClone.
	 */
	String rel_new = "";
	private HttpHelper mRank = null;
	/**
	 * Handles the clone-registration reply. On success it parses the "execute" field; on failure
	 * it retries. Results are passed as messages to successHandler or failHandler rather than
	 * shown directly.
	 */
	private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener()
	{
		String execute;

		// Only requestCode 5571 is acted on; replies with any other code are parsed and then
		// ignored.
		public void onNotify(boolean result, int requestCode,Object obj, String url, String sendMsg, Map map, int retry)
		{
			if( result )
			{
				execute = mRank.PasingSingleValue(obj, "execute");
				switch ( requestCode )
				{
					// "done" consumes one link and closes the screen through successHandler; two
					// known error keys and any other value each map to a failure toast.
					case 5571:

						if (execute.trim().equals("done")) {
							AppCon.link = AppCon.link - 1;
							String message = getResources().getString(R.string.success_register);
							successHandler.sendMessage(Message.obtain(successHandler,1, message));
							// When opened from the rank list, the new clone's cid from the request
							// map is recorded and the rank screen is told to refresh.
							if (info.age.equals("friend_add_rank")) {
								CloneRank.list_make_friend.add((map.get("cid")).toString());
								CloneRank.notiHandler.sendEmptyMessage(1);
							}
						}else if(execute.trim().equals("relation_age_err")){
							String message = getResources().getString(R.string.relation_age_err);
							failHandler.sendMessage(Message.obtain(failHandler,1, message));
						}else if(execute.trim().equals("cloneStatusChanged")){
							String message = getResources().getString(R.string.cloneStatusChanged);
							failHandler.sendMessage(Message.obtain(failHandler,1, message));
						}else{
							String message = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler,1, message));
						}
						break;

				}
			}
			else
			{
				// makeFriendClone sends with retry 1, so a failure at 1 resends with 2, a failure
				// at 2 resends with 3, and a failure at 3 shows the network error: three attempts
				// in total.
				if ( retry < 3 )
				{
					ConnectControler getData = new ConnectControler(ConnectControler.URL, map, METHOD.POST);
					getData.onConnection(DATA_TYPE.JSON, onNotifymakeFriendClone, url, sendMsg, map, retry+1);
					if (AppCon.testmode == 1) {
						Log.w("networkerror", "재시도 "+(retry+1));
					}
				}
				else
				{
					String message = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler,1, message));
				}
			}
		}

		@Override
		public void onNotify2(boolean arg0, int arg1, Object arg2, Object arg3) {
		}
	};
	/**
	 * Shows the server message, hides the loading layer, asks Chat_DB to send the friend contacts
	 * and closes the screen.
	 */
	Handler successHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			String message = msg.obj.toString();
			message = message.trim();
			Toast.makeText(MiniProfile.this, message, Toast.LENGTH_LONG).show();
			showLoading(false);
			Chat_DB.mContext.sendFriendContacts();
			finish();
		}
	};
	/**
	 * Shows the failure message and hides the loading layer but leaves the screen open so the user
	 * can try again.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			String message = msg.obj.toString();
			message = message.trim();
			Toast.makeText(MiniProfile.this, message, Toast.LENGTH_LONG).show();
			showLoading(false);
		}
	};
	DisplayImageOptions options;
	Intent i;
	LinearLayout layout;

	/**
	 * Builds the whole screen; requires a "personinfo" Parcelable extra, and later steps read
	 * friendInfoChoosed without null checks, so the fid must resolve in the member database unless
	 * the ProfileView placeholder path applies.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// Orientation is requested before super.onCreate and setContentView so the layout is
		// inflated once in the chosen orientation; any other stored value leaves the default.
		if (getPref("setting","orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		info = (FriendInfo) intent.getExtras().getParcelable("personinfo");
		setContentView(R.layout.miniprofile);

		friendInfoChoosed = lib.getMemberData(info.fid);
		// Uses the non-short-circuit &, so info.age is read even when a member record was found;
		// on this path the placeholder is built with type "user" and an empty bookmark value.
		if(friendInfoChoosed == null&info.age.equals("ProfileView")){
			String nickname = "";
			nickname = intent.getStringExtra("nickname");
			String name = nickname;
			String photoL = intent.getStringExtra("photoL");
			String masmsg = intent.getStringExtra("masmsg");
			friendInfoChoosed = new Friendlist(info.fid,"user",name, "", nickname, masmsg, "", "", "", 0, photoL, 0, 0, "", "", "", 0, "");
			isNotFriend = true;
			if (AppCon.testmode == 1) {
				Log.w("MiniProfile","from ProfileView");
			}
		}
		if (friendInfoChoosed!=null) {
			backi = friendInfoChoosed.getBackground();
		}
		if (backi.equals("")) {
			backi = "1";
		}

		mSdPath0 = lib.mSdPathCache(this);
		if(mSdPath0=="")
			Toast.makeText(this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG).show();

		// Creates the friend and background cache folders under the cache root if they are
		// missing; the background folder is later used for the slot image paths.
		File newDirectory1 = new File(mSdPath0 + "CloneTalk/friend/");
		if (!newDirectory1.isDirectory()) {
			newDirectory1.mkdirs();
		}
		
		File newDirectory2 = new File(mSdPath0 + "CloneTalk/background/");
		if (!newDirectory2.isDirectory()) {
			newDirectory2.mkdirs();
		}

		LinearLayout layout0 = (LinearLayout) findViewById(R.id.profile_bg);
		layout0.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_bg"));

		layout0 = (LinearLayout) findViewById(R.id.profile_bg_top);
		layout0.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_addon_box_bg"));

		// setLayout must come before the background code below, which paints the photo view it
		// creates.
		layout = (LinearLayout) findViewById(R.id.layout);
		setLayout();

		if (intent != null) {
			ImageView imageView = (ImageView) findViewById(R.id.image);
			TextView textView = (TextView) findViewById(R.id.name);
			textView.setTextColor(lib.thmColor(getApplicationContext(), "thm_minipf_nickname_font_color"));
			TextView textView2 = (TextView) findViewById(R.id.text2);
			textView2.setTextColor(lib.thmColor(getApplicationContext(), "thm_minipf_status_font_color"));

			String imageName = "";
			// The photo name gets a "1" appended for the server request; a missing photo gives
			// "0", but the empty-photo check below then selects the bundled default image instead.
			if (friendInfoChoosed!=null&&friendInfoChoosed.getPhoto()!=null) {
				imageName = friendInfoChoosed.getPhoto()+"1";
			}else{
				imageName = "0";
			}
			// RGB_565 halves per-pixel memory compared with ARGB_8888; the default profile
			// drawable covers both an empty URI and a failed load.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
			.showImageOnFail(R.drawable.thm_general_default_profile_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			if (friendInfoChoosed!=null&&friendInfoChoosed.getPhoto()!=null&&!friendInfoChoosed.getPhoto().equals("")) {
				ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/"+"profileview.php?img=" + imageName, imageView, options);					
			}else{
				ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.thm_general_default_profile_image, imageView, options);					
			}

			textView.setText(friendInfoChoosed.getNickname());
			// "e_m_p_t_y" is a stored marker for no status message and is shown as blank text.
			if (friendInfoChoosed.getMessage().equals("e_m_p_t_y")) {
				textView2.setText("");
			}else{
				textView2.setText(friendInfoChoosed.getMessage());
			}
			// The level progress and relation symbols appear only for clone-type records and not
			// in the two friend-add modes.
			if (friendInfoChoosed.getType().contains("clone")&!info.age.equals("friend_add")&!info.age.equals("friend_add_rank")) {
				TextView link = (TextView) findViewById(R.id.text_l);
				link.setTextColor(lib.thmColor(getApplicationContext(), "thm_minipf_status_font_color"));

				String relation2 = friendInfoChoosed.getRelation2();
				//발전도
				int exp = (int) friendInfoChoosed.getExp();
				int level = friendInfoChoosed.getLevel();
				int pro = 0;
				// Progress is computed only when the relation is outside the listed family,
				// celebrity and other fixed relations and both level and exp are nonzero;
				// otherwise it stays 0.
				if (!(relation2.equals("연예인") | relation2.equals("팬(연예인)")
						| relation2.equals("유명인사") | relation2.equals("팬(유명인)")
						| relation2.equals("어머니") | relation2.equals("아버지") | relation2.equals("딸") | relation2.equals("아들")
						| relation2.equals("오빠") | relation2.equals("언니") | relation2.equals("누나") | relation2.equals("형") | relation2.equals("남동생") | relation2.equals("여동생")
						| relation2.equals("선생님") | relation2.equals("제자") | relation2.equals("기타관계"))&(level!=0&exp!=0)) {
					if (exp != 0) {
						// Each level band has its own base exp and step: level 3 with exp 3500
						// gives (3500 - 3000) / 10 = 50; level 8 with exp 9000 gives (9000 - 8000)
						// / 12.5 = 80; level 13 with exp 24753 gives (24753 - 19753) / 50 = 100.
						if (level < 7) {
							pro = (exp - level * 1000) / 10;
						} else if (level >=13) {
							pro = (exp - 19753) / 50;						
						} else if (level >=12) {
							pro = (exp - 15752) / 40;						
						} else if (level >=11) {
							pro = (exp - 12751) / 30;						
						} else if (level >=10) {
							pro = (exp - 10750) / 20;						
						} else if (level ==9) {
							pro = (exp - 9250) / 15;						
						} else if (level ==8) {
							pro = (int) ((exp - 8000) / 12.5);						
						} else {
							pro = (exp - 7000) / 10;
						}
					}
				}
				// Capped at 100, the progress bar's range in this layout.
				if (pro > 100) {
					pro = 100;
				}
				progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setProgress(pro);
				String warmth = "";
				// Maps the relation to a symbol string; for the first group, levels 11 to 13 show
				// one to three paired hearts and any other level shows three hearts; a relation
				// not listed leaves the text empty.
				if (relation2.equals("내남자") | relation2.equals("내여자") | relation2.equals("마지막 남자") | relation2.equals("마지막 여자")) {
					if (level == 13) {
						warmth = "(♥-♥)(♥-♥)(♥-♥)";
					} else if (level == 12) {
						warmth = "(♥-♥)(♥-♥)(♡-♡)";
					} else if (level == 11) {
						warmth = "(♥-♥)(♡-♡)(♡-♡)";
					} else {
						warmth = "♥♥♥";
					}
				} else if (relation2.equals("남친") | relation2.equals("여친")) {
					warmth = "♥♥♡";
				} else if (relation2.equals("새남친") | relation2.equals("새여친")) {
					warmth = "♥♡♡";
				} else if (relation2.equals("친구이상")) {
					warmth = "♡♡♡";
				} else if (relation2.equals("영친")) {
					warmth = "★★★";
				} else if (relation2.equals("절친")) {
					warmth = "★★☆";
				} else if (relation2.equals("친한 친구")) {
					warmth = "★☆☆";
				} else if (relation2.equals("친구")) {
					warmth = "☆☆☆";
				} else if (relation2.equals("안친한 친구")) {
					warmth = "Xxx";
				} else if (relation2.equals("친구이하")) {
					warmth = "XXx";
				} else if (relation2.equals("원수")) {
					warmth = "XXX";
				}
				link.setText(warmth);
			}
			// Tapping the photo opens the full-size viewer with the photo name and closes this
			// screen.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MiniProfile.this,PhotoView.class);
					FriendInfo finfo = new FriendInfo();
					finfo.where = friendInfoChoosed.getPhoto();
					finfo.type = "miniprofile";
					i.putExtra("personinfo", finfo);
					startActivity(i);
					finish();
				}
			});
		}
		
		String path = getFilesDir().getAbsolutePath();
		
		ImageView image_t01 = (ImageView) findViewById(R.id.image_t01);
		ImageView image_t02 = (ImageView) findViewById(R.id.image_t02);
		ImageView image_t03 = (ImageView) findViewById(R.id.image_t03);
		ImageView image_t04 = (ImageView) findViewById(R.id.image_t04);		

		// For the user's own profile the three thumbnail icons become counters for points, seed
		// and link from AppCon.
		if (info.fid.equals(AppCon.myEmailid_enc)) {
			image_t01.setImageResource(R.drawable.icon_cell_me);
			image_t02.setImageResource(R.drawable.icon_seed_me);
			image_t03.setImageResource(R.drawable.icon_link_me);
			TextView cell = (TextView) findViewById(R.id.cell);
			TextView seed = (TextView) findViewById(R.id.seed);
			TextView link = (TextView) findViewById(R.id.link);
			cell.setText(""+AppCon.point);
			seed.setText(""+AppCon.seed);
			link.setText(""+AppCon.link);

			// In mode "p" only the point counter stays visible.
			if (AppCon.mode.equals("p")) {
				image_t02.setVisibility(View.GONE);
				image_t03.setVisibility(View.GONE);
				seed.setVisibility(View.GONE);
				link.setVisibility(View.GONE);
			}
		}else if(!info.fid.equals(AppCon.myEmailid_enc)&!info.age.equals("friend_add")&!info.age.equals("friend_add_rank")){
			image_t04.setImageResource(R.drawable.random);
			if (AppCon.backchange==1) {

				// A "/" in the fid would be read as a folder separator, so it is replaced before
				// the fid is used in file names.
				String back_name00 = info.fid.replace("/", "§");

				// Colour palette for the colour markers; the marker file's first line is a 1-based
				// index into this list.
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

				// The full-size image lives in the external background folder, while the theme and
				// colour marker text files live in internal storage (getFilesDir).
				back_name01 = newDirectory2 + "/background_" + back_name00 + "1.jpg";
				back_name01f = newDirectory2 + "/background_" + back_name00 + "1_f.jpg";

				File back_file01 = new File(back_name01);
				String back_name_t01 = "background_" + back_name00 + "1.txt";
				String back_name0_t01 = path + "/" + back_name_t01;
				File back_file_t01 = new File(back_name0_t01);
				
				String back_name_thm01 = "background_" + back_name00 + "1_thm.txt";
				String back_name0_thm01 = path + "/" + back_name_thm01;
				File back_file_thm01 = new File(back_name0_thm01);
				
				// Lookup order per slot: full-size image, then theme marker (shows the theme chat
				// background), then colour marker (90x90 circle in the listed colour), else an
				// empty icon. A marker whose first line is "3" gives list.get(2), "#7EA145".
				if (back_file01.exists()) {
					backimage01 = true;
					Uri imageUri = null;
					imageUri = Uri.fromFile(new File(back_name01));
					image_t01.setImageURI(imageUri);
				}else if(back_file_thm01.exists()){
					backimage01f = true;
					image_t01.setImageBitmap(((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap());
				}else{
					if (back_file_t01.exists()) {
						backimage01f = true;
						list_c = new ArrayList<String>();
						addListFrFile_mm(back_name_t01,list_c);
						if (list_c.size() > 0) {
							Bitmap bitmap2 = Global.getCircleBitmapColor(90,90,Color.parseColor(list.get(Integer.parseInt(list_c.get(0)) - 1)));
							image_t01.setImageBitmap(bitmap2);
						}
					}else{
						image_t01.setImageResource(R.drawable.empty);
					}
				}

				back_name02 = newDirectory2 + "/background_" + back_name00 + "2.jpg";
				back_name02f = newDirectory2 + "/background_" + back_name00 + "2_f.jpg";

				File back_file02 = new File(back_name02);
				String back_name_t02 = "background_" + back_name00 + "2.txt";
				String back_name0_t02 = path + "/" + back_name_t02;
				File back_file_t02 = new File(back_name0_t02);
				
				String back_name_thm02 = "background_" + back_name00 + "2_thm.txt";
				String back_name0_thm02 = path + "/" + back_name_thm02;
				File back_file_thm02 = new File(back_name0_thm02);
				
				if (back_file02.exists()) {
					backimage02 = true;
					Uri imageUri2 = null;
					imageUri2 = Uri.fromFile(new File(back_name02));
					image_t02.setImageURI(imageUri2);
				}else if(back_file_thm02.exists()){
					backimage02f = true;
					image_t02.setImageBitmap(((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap());
				}else{
					if (back_file_t02.exists()) {
						backimage02f = true;
						list_c = new ArrayList<String>();
						addListFrFile_mm(back_name_t02,list_c);
						if (list_c.size() > 0) {
							Bitmap bitmap = Global.getCircleBitmapColor(90,90,Color.parseColor(list.get(Integer.parseInt(list_c.get(0)) - 1)));
							image_t02.setImageBitmap(bitmap);
						}
					}else{
						image_t02.setImageResource(R.drawable.empty);
					}
				}

				back_name03 = newDirectory2 + "/background_" + back_name00 + "3.jpg";
				back_name03f = newDirectory2 + "/background_" + back_name00 + "3_f.jpg";

				File back_file03 = new File(back_name03);
				String back_name_t03 = "background_" + back_name00 + "3.txt";
				String back_name0_t03 = path + "/" + back_name_t03;
				File back_file_t03 = new File(back_name0_t03);
				
				String back_name_thm03 = "background_" + back_name00 + "3_thm.txt";
				String back_name0_thm03 = path + "/" + back_name_thm03;
				File back_file_thm03 = new File(back_name0_thm03);
				
				if (back_file03.exists()) {
					backimage03 = true;
					Uri imageUri3 = null;
					imageUri3 = Uri.fromFile(new File(back_name03));
					image_t03.setImageURI(imageUri3);
				}else if(back_file_thm03.exists()){
					backimage03f = true;
					image_t03.setImageBitmap(((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap());
				}else{
					if (back_file_t03.exists()) {
						backimage03f = true;
						list_c = new ArrayList<String>();
						addListFrFile_mm(back_name_t03,list_c);
						if (list_c.size() > 0) {
							Bitmap bitmap = Global.getCircleBitmapColor(90,90,Color.parseColor(list.get(Integer.parseInt(list_c.get(0)) - 1)));
							image_t03.setImageBitmap(bitmap);
						}
					}else{
						image_t03.setImageResource(R.drawable.empty);
					}
				}

				// Only slots with a real image can be picked at random; with "R" and no such slot,
				// backi stays "R" and no thumbnail is highlighted.
				List<String> rlist = new ArrayList<String>();
				if (backimage01) {
					rlist.add("1");
				}
				if (backimage02) {
					rlist.add("2");
				}
				if (backimage03) {
					rlist.add("3");
				}
				Collections.shuffle(rlist);
				if (backi.equals("R")&rlist.size() > 0 ) {
					backi = rlist.get(0);
				}
				// The _f image is painted only when the chosen slot has its full-size image;
				// colour and theme choices leave the photo view unpainted here.
				if (rlist.size() > 0 ) {
					if (backi.equals("1")&backimage01 == true) {
						photo.setBackgroundDrawable(Drawable.createFromPath(back_name01f));
					} else if (backi.equals("2")&backimage02 == true) {
						photo.setBackgroundDrawable(Drawable.createFromPath(back_name02f));
					} else if (backi.equals("3")&backimage03 == true) {
						photo.setBackgroundDrawable(Drawable.createFromPath(back_name03f));
					}
				}

			}else{
				image_t01.setImageResource(R.drawable.empty_lock);
				image_t02.setImageResource(R.drawable.empty_lock);
				image_t03.setImageResource(R.drawable.empty_lock);
			}
			showSelectedBg(backi);

			if (AppCon.backchange==1 ) {
				final SQLdataHelper mDbHelper = SQLdataHelper.getInstance();
				// Each slot click stores the choice in the database and highlights it; with an
				// image it paints the _f file; with no image and no marker it opens the crop
				// screen for that slot; with only a marker it just stores the choice.
				image_t01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDbHelper.backgroundFriend(friendInfoChoosed.getFid(),"1");
						showSelectedBg("1");
						if (backimage01) {
							photo.setBackgroundDrawable(Drawable.createFromPath(back_name01f));
						}else{
							if(!backimage01f){
								goBackSet("1");
							}
						}
					}
				});
				image_t02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDbHelper.backgroundFriend(friendInfoChoosed.getFid(),"2");
						showSelectedBg("2");
						if (backimage02) {
							photo.setBackgroundDrawable(Drawable.createFromPath(back_name02f));
						}else{
							if(!backimage02f){
								goBackSet("2");
							}
						}
					}
				});
				image_t03.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDbHelper.backgroundFriend(friendInfoChoosed.getFid(),"3");
						showSelectedBg("3");
						if (backimage03) {
							photo.setBackgroundDrawable(Drawable.createFromPath(back_name03f));
						}else{
							if(!backimage03f){
								goBackSet("3");
							}
						}
					}
				});
				// The random choice is stored as "R" but highlighted as "4"; the toast appears
				// only when none of the six slot flags is set.
				image_t04.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDbHelper.backgroundFriend(friendInfoChoosed.getFid(),"R");
						showSelectedBg("4");
						if (backimage01 == false & backimage02 == false & backimage03 == false & backimage01f == false & backimage02f == false & backimage03f == false) {
							Toast.makeText(getBaseContext(), getResources().getString(R.string.wall2_info), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				// Without backchange every thumbnail leads to the background purchase screen.
				image_t01.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						if (AppCon.point >= price) {
							saveItem2();
						}else{
							saveItem2();
						}
					}
				});
				image_t02.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						if (AppCon.point >= price) {
							saveItem2();
						}else{
							saveItem2();
						}
					}
				});
				image_t03.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppCon.point >= price) {
							saveItem2();
						}else{
							saveItem2();
						}
					}
				});	
				image_t04.setOnClickListener(new OnClickListener() {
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
		}else{
			// For the user's own profile and friend-add modes, the stored profile background path
			// is painted unless opened from the friend list.
			if(!info.age.equals("friend_list")){
				String ppath = getPref("profile", "ppath");
				if(new File(ppath).exists()) {
					photo.setBackgroundDrawable(Drawable.createFromPath(ppath));
				}
			}
		}

		btn_b = (Button) findViewById(R.id.btn_book);
		if (friendInfoChoosed.getBookmark().equals("on")) {
			btn_b.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_favorite_remove_button_icon"));
		}else{
			btn_b.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_favorite_add_button_icon"));
		}
		btn_b.setOnClickListener(this);
		if (AppCon.testmode == 1) {
			Log.w("MiniProfile infoage", info.age);
		}
		// The bookmark button stays only for other people opened from the friend list.
		if (!(info.age.equals("friend_list"))|friendInfoChoosed.getFid().equals(AppCon.myEmailid_enc)) {
			btn_b.setVisibility(View.GONE);
		}

		// The chat button is hidden for "me" and for the user's own record; for non-friends it is
		// hidden in mode "p" and relabelled otherwise.
		Button btn_chat = (Button) findViewById(R.id.btn_chat);
		if (info.age.equals("me")){
			btn_chat.setVisibility(View.GONE);
			btn_chat.setEnabled(false);
		}else if(isNotFriend){
			if (AppCon.mode.equals("p")) {
				btn_chat.setVisibility(View.GONE);
			}else{
				btn_chat.setText(getResources().getString(R.string.freechat_no_friend));				
			}
		}
		if (friendInfoChoosed.getFid().equals(AppCon.myEmailid_enc)) {
			btn_chat.setVisibility(View.GONE);
		}
		btn_chat.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_button_bg"));
		btn_chat.setTextColor(lib.thmColor(getApplicationContext(), "thm_minipf_button_font_color"));
		btn_chat.setOnClickListener(this);

		// For the user's own record the manage button opens my profile; for plain users it is
		// hidden, so only clones can be managed.
		Button btn_manage = (Button) findViewById(R.id.btn_manage);
		btn_manage.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_button_bg"));
		btn_manage.setTextColor(lib.thmColor(getApplicationContext(), "thm_minipf_button_font_color"));
		btn_manage.setOnClickListener(this);
		if (friendInfoChoosed.getFid().equals(AppCon.myEmailid_enc)) {	
			btn_manage.setText(getResources().getString(R.string.myprofile));
		}else{
			if (friendInfoChoosed.getType().equals("user")) {
				btn_manage.setVisibility(View.GONE);
			}
		}

		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_close_button_icon"));
		btn_close.setOnClickListener(this);

		Button acting_talk = (Button) findViewById(R.id.acting_talk);
		acting_talk.setOnClickListener(this);
		// The acting talk button is shown only to the clone's manager and never in mode "p".
		if (!lib.isManager(info.fid)|AppCon.mode.equals("p")) {
			acting_talk.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scratch list refilled from a colour marker file for each slot in onCreate.
	 */
	ArrayList<String> list_c;
	/**
	 * Highlights the slot frame named "1" to "4" and clears the other three; any other value
	 * clears all four.
	 */
	private void showSelectedBg(String n){
		LinearLayout l1 = (LinearLayout) findViewById(R.id.l1);
		LinearLayout l2 = (LinearLayout) findViewById(R.id.l2);
		LinearLayout l3 = (LinearLayout) findViewById(R.id.l3);
		LinearLayout l4 = (LinearLayout) findViewById(R.id.l4);
		l1.setBackgroundResource(n.equals("1") ? R.drawable.thm_minipf_bg_selected_icon : 0);
		l2.setBackgroundResource(n.equals("2") ? R.drawable.thm_minipf_bg_selected_icon : 0);
		l3.setBackgroundResource(n.equals("3") ? R.drawable.thm_minipf_bg_selected_icon : 0);
		l4.setBackgroundResource(n.equals("4") ? R.drawable.thm_minipf_bg_selected_icon : 0);
	}
	/**
	 * Single dispatcher for the buttons registered with this activity as listener.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_close :
			// Records the leave time before closing.
			savePref("pass", "onstoptime", System.currentTimeMillis()+"");
			finish();
			break;
		case R.id.btn_book :
			// Toggles the bookmark in the database and reloads the record, so the next tap reads
			// the new state.
			if (friendInfoChoosed.getBookmark().equals("on")) {
				SQLdataHelper mDbHelper = SQLdataHelper.getInstance();
				mDbHelper.bookmarkFriend(info.fid,"off");
				friendInfoChoosed = lib.getMemberData(info.fid);
				btn_b.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_favorite_add_button_icon"));
				Toast.makeText(this, getResources().getString(R.string.bookmark_del), Toast.LENGTH_SHORT).show();
			}else{
				SQLdataHelper mDbHelper = SQLdataHelper.getInstance();
				mDbHelper.bookmarkFriend(info.fid,"on");
				friendInfoChoosed = lib.getMemberData(info.fid);
				btn_b.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_minipf_favorite_remove_button_icon"));
				Toast.makeText(this, getResources().getString(R.string.bookmark_add), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_chat:
			goChat();
			break;
		case R.id.btn_manage:
			// Both branches close this screen after launching the next one.
			if (info.fid.equals(AppCon.myEmailid_enc)) {
				Intent intent = new Intent(MiniProfile.this, myprofile.class);
				FriendInfo finfo = new FriendInfo();
				finfo.where = "0";
				intent.putExtra("personinfo", finfo);
				startActivity(intent);
			}else {
				FriendInfo finfo = new FriendInfo();
				finfo.fid = info.fid;
				finfo.name = info.name;
				finfo.nickname = info.nickname;
				Intent i = new Intent(MiniProfile.this,ProfileView.class);
				i.putExtra("personinfo", finfo);
				startActivity(i);
			}
			finish();
			break;
		case R.id.acting_talk:
			if (lib.isManager(info.fid)) {
				// position of this friend among the clones managed by me
				int i = 0;
				int rsex = 0;
				// Counts only entries managed by the user and stops at this fid: with entries A
				// (mine), B (not mine), C (mine) and fid C, i is 1; an fid not found yields the
				// count of all such entries.
				for (int j = 0; j < AppCon.list_friend_teachable.size(); j++) {
					String fidx = AppCon.list_friend_teachable.get(j).getFid();
					if(AppCon.list_friend_teachable.get(j).getManid().equals(AppCon.myEmailid_enc)){
						if (fidx.equals(info.fid)) {
							break;
						}
						i++;
					}
				}
				Intent intent = new Intent(this, choosefriend2.class);
				intent.putExtra("clonei", i);
				intent.putExtra("fid", info.fid);
				intent.putExtra("teachmode", 500);
				// rsex is 1 or 2 for the two sex values and stays 0 for anything else.
				if (friendInfoChoosed.getSex().equals("남자")) {
					rsex = 1;
				}else if(friendInfoChoosed.getSex().equals("여자")){
					rsex = 2;
				}
				intent.putExtra("rsex", rsex);
				startActivityForResult(intent, 4321);
			}
			break;
		}
	}

	/**
	 * Confirmation that opens the item store; cancelling does nothing beyond closing the dialog.
	 */
	public void noLinkConfirm(){
		new AlertDialog.Builder(MiniProfile.this)
		.setTitle(getResources().getString(R.string.addfriend))
		.setMessage(getResources().getString(R.string.no_link_confirm))
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(MiniProfile.this,itemstore.class);
				startActivity(intent);
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	/**
	 * Opens the background crop screen for slot q, passing the person's data and "miniprofile" as
	 * the return marker, then closes this screen.
	 */
	private void goBackSet(String q) {
		Intent intent = new Intent(MiniProfile.this,backgroundcrop.class);
		FriendInfo finfo = new FriendInfo();
		finfo.name = info.name;
		finfo.nickname = info.nickname;
		finfo.age = info.age;
		finfo.message = info.message;
		finfo.Q = q;
		finfo.A = "miniprofile";
		finfo.rlt = info.rlt;
		finfo.fid = info.fid;
		intent.putExtra("personinfo", finfo);
		startActivity(intent);
		finish();	
	}

	/**
	 * If the chat wall is already showing this chat or the user's own record, only this screen
	 * closes; a different open chat is closed first so a single chat wall remains.
	 */
	private void goChatWall() {
		if (AppCon.Chat_WALL_ON) {
			if (Chat_WALL.chatID.equals(friendInfoChoosed.getName())|friendInfoChoosed.getFid().equals(AppCon.myEmailid_enc)) {
				finish();
				return;
			}else{
				((Chat_WALL)Chat_WALL.mContext).onBackPressed();
			}
		}
		Intent intent = new Intent(MiniProfile.this, Chat_WALL.class);
		FriendInfo finfo =  new FriendInfo();
		finfo.name = friendInfoChoosed.getName();
		finfo.age = friendInfoChoosed.getRelation();
		finfo.A = "채팅";
		finfo.Q = "채팅";
		finfo.fid = info.fid;
		// Non-friends get a separate room type and carry the placeholder photo, nickname and
		// message so the chat screen can show them.
		if (isNotFriend) {
			finfo.chatRoomId = "일대일_친구아님";
			intent.putExtra("photoL",friendInfoChoosed.getPhoto());
			intent.putExtra("nickname",friendInfoChoosed.getNickname());
			intent.putExtra("masmsg",friendInfoChoosed.getMessage());
		}else{
			finfo.chatRoomId = "일대일";
		}
		intent.putExtra("personinfo", finfo);

		// The chat starts through the tab screen's ad gate; without that screen this one only
		// closes.
		if (((TabMain_fragment)TabMain_fragment.mContext)!=null) {
			((TabMain_fragment)TabMain_fragment.mContext).showAdOrGo(intent);
		}
		finish();
	}

	/**
	 * Ends in goChatWall for every record type.
	 */
	void goChat() {
		if (friendInfoChoosed.getType().contains("clone")) {
			String fid = info.fid;
		}else{
			String fid = info.fid;
		}
		goChatWall();
	}

	/**
	 * Appends each line of an internal-storage file to aList; a missing file leaves the list
	 * unchanged and a read error keeps the lines read so far.
	 */
	private void addListFrFile_mm(String filetoopen, ArrayList<String> aList) {
		String path = getFilesDir().getAbsolutePath();
		File f = new File(path + "/"+ filetoopen);
		if (f.exists()) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(
						openFileInput(filetoopen)));
				String line;
				while ((line = in.readLine()) != null) {
					aList.add(line);
				}
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Packs the background item's code, price, name, info and end values from itemstore into a
	 * FriendInfo for the purchase screen, then closes this screen.
	 */
	public void saveItem2(){
		FriendInfo finfo =  new FriendInfo();
		finfo.name = getResources().getString(R.string.wall2);
		finfo.nickname = itemstore.item_code_001;
		finfo.age = itemstore.price_001+"";
		finfo.message = getResources().getString(R.string.wall2_info);		
		finfo.A = itemstore.item_end_001+"";
		finfo.Q = itemstore.end_day_001_m+"";		
		finfo.where = "MiniProfile";
		Intent intent = new Intent(MiniProfile.this,itempurchase.class);
		intent.putExtra("personinfo", finfo);		
		startActivity(intent);
		finish();
	}

	public void showProduct(){
		startActivity(new Intent(this,itemstore.class));
	}
	
	/**
	 * Reads a private preference string, giving "" when the key is absent.
	 */
	public String getPref(String file,String key) {
		SharedPreferences prefs = getSharedPreferences(file, 0);
		return prefs.getString(key, "");
	}

	/**
	 * commit writes synchronously, so the value is stored before finish runs in the close handler.
	 */
	public void savePref(String file, String key, String value) {
		SharedPreferences prefs = getSharedPreferences(file, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Creates the photo view at full display size and adds it to the layout; every background
	 * paint in this class targets it.
	 */
	public void setLayout(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

		photo = new LinearLayout(this);
		layout.addView(photo, params);

	}

	//인연등록 컨펌
	public void useLinkConfirm(final String fid,final String rsex){
		// The message shows the links held so that the user sees the cost before confirming.
		new AlertDialog.Builder(MiniProfile.this)
		.setTitle(getResources().getString(R.string.friend_add))
		.setMessage(getResources().getString(R.string.use_link_confirm)+" ("+getResources().getString(R.string.link_holding)+AppCon.link+")")
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				makeFriendClone(fid,rsex);
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	//인연등록 서버 실행
	public void makeFriendClone(String fid,String rsex){
		// The relation comes from the spinner through lib.rel_newData and is combined with rsex
		// and the user's sex; the request starts at retry 1 and its reply arrives in
		// onNotifymakeFriendClone.
		showLoading(true);
		rel_new = lib.rel_newData(spinner01.getSelectedItem().toString(),this);
		String rsex2 = lib.relData(rel_new, rsex, AppCon.mysex);
		if (AppCon.testmode == 1) {
			Log.w("관계 선택",rel_new);
		}
		mRank = new HttpHelper();
		final Map map = mRank.makeFriendClone(AppCon.myEmailid_enc, fid, rsex2, rel_new, AppCon.myage);
		ConnectControler getData = new ConnectControler(ConnectControler.URL, map, METHOD.POST);
		getData.onConnection(DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", map, 1);		
		if (AppCon.testmode == 1) {
			Log.i("param",""+map);
		}
	}
	/**
	 * Toggles the loading overlay; both result handlers hide it again.
	 */
	private void showLoading(boolean show) {
		LinearLayout view_loading = (LinearLayout) findViewById(R.id.layer_load);
		view_loading.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	/**
	 * Runs the pass check each time the screen comes back from the background.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Lib.passCheck(this);
	}
	/**
	 * Stores the time the screen stopped in AppCon.logInTime.
	 */
	@Override
	public void onStop() {
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}
	/**
	 * Records the time and closes directly without calling the superclass method.
	 */
	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
