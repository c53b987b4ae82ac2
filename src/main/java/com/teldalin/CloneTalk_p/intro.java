/*
 * Runs the app's startup screen. It checks the network, works out the user's account email,
 * verifies it with the server, copies the settings the server returns into static AppCon fields
 * and preferences, then opens the main tab. Control passes from onCreate through statusChk and
 * chkUserId, either directly or via the auth activity's result, to chkUser, which posts the
 * request from a worker thread. onNotify parses each response by its id and forwards outcomes to
 * Handler fields, which run dialogs and navigation on the main thread: noticeChk, goToMain, the
 * contact sync thread and finally goTabMain. The email in myEmailid_enc and the nomatch/duplicate
 * flags are shared between these steps and sent again on each re-check.
 */
package com.teldalin.CloneTalk_p;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.CountryCodeNumber;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Several of its dialogs end startup by calling finish(): no network, no account, storage path
 * missing, bad user, server check, permission denied.
 */
public class intro extends AppCompatActivity {

	/**
	 * Set from the "type" extra of the auth result (requestCode 1000) and passed on as
	 * FriendInfo.where when the terms screen is opened.
	 */
	public static String accountType = "";
	/**
	 * Holds this activity instance; assigned at the top of onCreate.
	 */
	public static Context mContext = null;
	public static String myEmailid_enc = "none";

	boolean offlline;
	String CRYPTO_SEED_PASSWORD = "YOUR_CRYPTO_SEED";

	/**
	 * Absolute path of the app's internal files directory; it stays "" if getFilesDir() returned
	 * null.
	 */
	String path = "";
	/**
	 * These three flags are set from the active network type in onCreate; statusChk treats all
	 * three false as offline.
	 */
	boolean is4g = false;
	boolean is3g = false;
	boolean isWifi = false;
	Lib lib = new Lib();
	long servererror = 0;

	/**
	 * Filled from the user-check response in onNotify. nomatch and duplicate become "ok" only
	 * after the user confirms the matching dialog, and chkUser sends them with the next request.
	 */
	String shedule = "", notice_title = "", notice = "", errormsg = "", version_name_new = "", nomatch = "", duplicate = "";
	/**
	 * notice_no is compared with the stored "readnoticeno" to decide whether the notice is shown;
	 * news_no and help_no are copied to AppCon in goToMain.
	 */
	long notice_no = 0, news_no = 0, help_no = 0;
	/**
	 * Comma-separated normalized phone numbers gathered by addContact, used to drop duplicate
	 * contacts.
	 */
	String contact0 = "";
	boolean isGcmIdServer = true;
	public final String SENDER_ID = "YOUR_FCM_SENDER_ID";

	/**
	 * 푸시관련
	 */
	private String GCMtype = "new";


	/**
	 * Startup entry point. It starts the DB service if it is not running yet, prepares the splash
	 * image and locale, reads the connection type, then hands off to statusChk.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro0);

		// The DB service is started from a separate thread (startDB) and only when
		// AppCon.is_Chat_DB is false.
		if (!AppCon.is_Chat_DB) {
			onStartThread1();
		}

		// Stays true while this activity exists; onDestroy resets it.
		AppCon.intro_show = true;

		File file = getFilesDir();
		if (file != null) path = file.getAbsolutePath();
		// An empty path means the internal files directory could not be resolved, so an install
		// error is shown and the activity is finished.
		if (path.equals("")) {
			String err = getResources().getString(R.string.install_error);
			Toast.makeText(this, err, Toast.LENGTH_LONG).show();
			finish();
		}
		// Runs only in test mode and only writes lib.enc3/dec3 results of fixed strings to the
		// log.
		if (AppCon.testmode == 1) {
			Log.w("test_mail", lib.enc3("noname"));
			Log.w("test_mail", lib.enc3("운영자"));
			Log.w("test_mail", lib.dec3("+WJdYjfHMPhe0TcjOaRkkQ=="));
			Log.w("test_mail", lib.enc3("(삭제된 대화명)"));
			Log.w("test_mail", lib.enc3("(금지된 대화명)"));
			Log.w("test_mail", lib.enc3("가짜톡"));
			Log.w("test_mail", lib.enc3("tester1@mail.example"));
			Log.w("test_mail", lib.enc3("tester2@mail.example"));
		}

		ImageView mImage = (ImageView) findViewById(R.id.splash2);
		// The splash drawable is looked up by theme resource name through lib.thmDraw.
		mImage.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_general_splash_image"));

		// Clears the AppCon notification flag for this launch.
		AppCon.noti = false;

		//언어받기
		AppCon.mlocale = getResources().getConfiguration().locale.getLanguage();
		Log.i("mlocale", AppCon.mlocale);

		//네트워크 상태 받기
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network leaves all three flags false, so statusChk shows the network error
		// dialog.
		if (cm.getActiveNetworkInfo() != null) {
			int type = cm.getActiveNetworkInfo().getType();
			// Only Wi-Fi, mobile and WiMAX set a flag. Any other connection type, such as
			// Ethernet, leaves all three false and is treated as no network.
			switch (type) { // 현재 망 상태를 체크해서 각 변수를 참으로 바꾼다
				case ConnectivityManager.TYPE_WIFI:
					isWifi = true;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					is3g = true;
					break;
				case ConnectivityManager.TYPE_WIMAX:
					is4g = true;
					break;
			}
		}
		statusChk();
	}
	
	//약관 페이지로 이동
	private void goTermView(String type){
		FriendInfo info = new FriendInfo();
		Intent intent = new Intent(this, TermViewF.class);
			info.type=type;
			info.where=accountType;
		intent.putExtra("personinfo", info);
		startActivity(intent);
	}
	
	//프로필로 이동
	private void goMyProfile(){
		FriendInfo info = new FriendInfo();
		Intent intent = new Intent(this, myprofile.class);
			info.where="1";
		intent.putExtra("personinfo", info);
		startActivity(intent);
	}	

	/**
	 * Offline shows a dialog whose button finishes the activity; any flagged connection continues
	 * to the account check.
	 */
	private void statusChk() {
		if (!is4g & !is3g & !isWifi) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.nw_error));
			builder.setMessage(getResources().getString(R.string.nw_error_info));
			builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			chkUserId();
		}
	}

	/**
	 * Picks where the account email comes from. A readable stored value goes straight to the
	 * server check, API 23+ without one goes to the auth screen, and older devices use their
	 * registered accounts.
	 */
	private void chkUserId() {
		if (AppCon.testmode == 1) Log.w("pref 계정", "chkUserId()");
		// The stored value is encoded with enc2, while the server check uses enc3, so it is
		// converted below.
		String login_mail_enc = getPref("mail_id", "mail_id");

		if (AppCon.testmode == 1) Log.w("pref 계정", login_mail_enc);
		if (AppCon.testmode == 1 & !login_mail_enc.equals("")) Log.w("pref 계정 dec", lib.dec2(login_mail_enc));

		// A stored value that dec2 cannot decode ("dec_err") is erased and handled as if no
		// account had been saved.
		if (!login_mail_enc.equals("")) {
			if (lib.dec2(login_mail_enc).equals("dec_err")) {
				savePref("mail_id", "mail_id", "");
				login_mail_enc = "";
			}
		}
		//계정저장이 처음인 경우
		if (login_mail_enc.equals("")) {
			if (AppCon.testmode == 1) Log.w("pref 계정", "empty!");

			//계정 구분
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//로그인페이지로 이동
				loginSNS();
			} else {
				// Below API 23 the device's registered accounts, as returned by lib.acountArray,
				// become the candidate emails.
				ArrayList<String> myDeviceEmails = lib.acountArray(this);
				if (AppCon.testmode == 1) {
					for (int i = 0; i < myDeviceEmails.size(); i++) {
						Log.w("계정", myDeviceEmails.get(i));
					}
				}

				for (int i = 0; i < myDeviceEmails.size(); i++) {
					if (myEmailid_enc.equals("none")) {
						myEmailid_enc = lib.enc3(myDeviceEmails.get(i));
					} else {
						myEmailid_enc = myEmailid_enc + "\u00a7" + lib.enc3(myDeviceEmails.get(i));
					}
				}

				// No device accounts leaves "none", and authConfirm ends the activity.
				if (myEmailid_enc.equals("none")) {
					authConfirm("");
				} else {
					onStartThreadChkUser();
				}
			}
		} else {
			//계정정보가 있음
			myEmailid_enc = lib.enc3(lib.dec2(login_mail_enc));

			if (AppCon.testmode == 1) Log.w("pref 계정 enc", myEmailid_enc);
			if (AppCon.testmode == 1) Log.w("hacker",lib.dec3("V3Bewot46284q4+ZNhf7Q8gvxrp4i/900c9Df1ViDPc="));

			onStartThreadChkUser();
		}
	}

	/**
	 * Starts the auth screen with where="first"; its result is handled under requestCode 1000 in
	 * onActivityResult.
	 */
	private void loginSNS() {
			Intent intent = new Intent(this, auth.class);
			FriendInfo info = new FriendInfo();
			info.where = "first";
		intent.putExtra("personinfo", info);
		startActivityForResult(intent, 1000);
	}

	private void chooseAccountIntent(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google", "com.android.email", "com.nhn.android.naveraccount"}, null, null, null, null);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Handles both account sources. Code 1 reads the system account chooser extras, and code 1000
	 * reads "emailId"/"type" from the auth screen. Any cancel ends in authConfirm, which finishes
	 * the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					String email = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
					// This local variable shadows the static accountType field, so the chooser
					// branch never updates the field.
					String accountType = bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);

					Log.d("Account", "Account Name: " + email);
					Log.d("Account", "Account Type: " + accountType);

					// For this one account type a fixed domain is appended to the name before
					// encoding. Other names are used only if they match the email address pattern.
					if(accountType.equals("com.nhn.android.naveraccount")){
						myEmailid_enc = lib.enc3(email+"@naver.com");
						Log.d("Account", "Account Name nvaer: " + email+"@naver.com");
					}else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						myEmailid_enc = lib.enc3(email);
					}
				}
				// If nothing was accepted, myEmailid_enc keeps its earlier value, and "none" there
				// means an error exit.
				if (myEmailid_enc.equals("none")) {
					authConfirm("");
				} else {
					onStartThreadChkUser();
				}
			} else {
				authConfirm("");
			}
		}else if (requestCode == 1000){
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					String email = bundle.getString("emailId");
					// Stored in the static field so goTermView can pass it on later.
					accountType = bundle.getString("type");

					if (email != null && !email.equals("")){
						if (AppCon.testmode == 1) Log.d("Account", "Account Name: " + email);
						myEmailid_enc = lib.enc3(email);
					}else{
						authConfirm("");
					}
				}
				if (myEmailid_enc.equals("none")) {
					authConfirm("");
				} else {
					onStartThreadChkUser();
				}
			} else {
				authConfirm("");
			}
		}
	}

	/**
	 * An empty email shows the generic message; otherwise the email is placed above the auth error
	 * text. Either way the only button finishes the activity.
	 */
	private void authConfirm(String email) {
		String strMsg = email + "\n\n" + getResources().getString(R.string.auth_err);
		if (email.equals("")) strMsg = getResources().getString(R.string.auth_err_non);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(strMsg);
		builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});// 종료
		AlertDialog alert = builder.create();
		alert.show();
	}

	//폴더만들기
	private void makeDirectory() {
		BufferedWriter out = null;
		// 캐시 SD카드 PATH받기
		String mSdPath = lib.mSdPathCache(this);
		if (mSdPath.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.sd_error));
			builder.setMessage(getResources().getString(R.string.sd_error_info));
			builder.setPositiveButton(getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			AlertDialog dialog = builder.create();
			dialog.show();
		}else {
			//폴더생성하기
			File f1 = new File(mSdPath + "CloneTalk/");
			// mkdirs also creates any missing parent directories; its result is not checked.
			if (!f1.isDirectory()) f1.mkdirs();

			File f2 = new File(mSdPath + "CloneTalk/friend/");
			if (!f2.isDirectory()) f2.mkdirs();

			//Nomedia생성하기
			String noMediaName = "/.nomedia";
			// File.toString() has no trailing slash, hence the leading "/" in noMediaName. For
			// example, mSdPath "/c/" gives "/c/CloneTalk/.nomedia".
			String fname = f1 + noMediaName;
			if (new File(fname).exists() == false) {
				try {
					// Writing an empty string is enough, because only the file's existence
					// matters; it is created only when missing.
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fname), "UTF-8"));
					out.write("");
				} catch (Exception e) {
				} finally {
					if (out != null) try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			fname = f2 + noMediaName;
			if(new File(fname).exists()==false) {
				try {
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fname), "UTF-8"));
					out.write("");
				} catch (Exception e) {
				} finally {
					if (out != null) try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Final step before the main tab: prepares folders, publishes the server values to AppCon,
	 * registers a changed push token, and starts the contact sync that leads to goTabMain.
	 */
	public void goToMain() {
		//폴더 만들기
		makeDirectory();

		// adSchedule changes only when shedule is non-empty and numeric; otherwise it keeps its
		// earlier value.
		if (!shedule.equals("") & lib.isNumber2(shedule)) AppCon.adSchedule = Integer.parseInt(shedule);
		if (AppCon.testmode == 1) Log.w("스케쥴", "" + AppCon.adSchedule);

		AppCon.news_no = news_no;
		AppCon.help_no = help_no;
		AppCon.version_name_new = version_name_new;
		// The token request completes asynchronously, so registration can finish after the contact
		// sync has started.
		FirebaseInstanceId.getInstance().getInstanceId()
			.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
				@Override
				public void onSuccess(InstanceIdResult instanceIdResult) {
					String newToken = instanceIdResult.getToken();
					if (newToken != null && !newToken.equals("")) {
						//이미 등록된 토큰이면 다시 보내지 않음
						if (getPref("FCM", "regiID").equals(newToken)) {
							if (AppCon.testmode == 1) Log.d("FCM", "Refreshed token already registered: " + newToken);
						} else {
							if (AppCon.testmode == 1) Log.d("FCM", "Refreshed token regist: " + newToken);
							sendRegistrationID(newToken);
						}
					}
				}
			});

		//친구목록만들기
		onStartThreadFriendList();
		// Shows the loading overlay while the contact sync thread runs.
		showLoading(true);
	}

	public String getFromInstalledMarket(Context context, String packageName) {
		return context.getPackageManager().getInstallerPackageName(packageName);
	}

	//디비서비스작동시키기
	public void onStartThread1() {
		Thread thread1 = new startDB();
		thread1.start();
	}

	void startServiceDB() {
		Intent intent = new Intent(intro.this, Chat_DB.class);
		startService(intent);
	}

	private void chkProduct() {
		ChkProduct chk = new ChkProduct(this);
			chk.getPointNew(this);
			chk.checkProductNew(this);
	}

	/**
	 * Mode 0 is the private preferences mode; a missing key yields "".
	 */
	public String getPref(String file, String pref) {
		SharedPreferences setting = getSharedPreferences(file, 0);
		return setting.getString(pref, "");
	}

	/**
	 * Shown for the "update" response. Confirm opens the store details page for AppCon.pkg_name;
	 * both buttons finish this activity.
	 */
	public void versionConfirm() {
		String versionConfirm = getResources().getString(R.string.version_up);
		String ok = getResources().getString(R.string.confirm);
		String no = getResources().getString(R.string.later);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(versionConfirm);// 메세지지정
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = null;
				String store = "google";
				if (store.equals("tstore")) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000270107/0"));
				}else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppCon.pkg_name));
				}
				startActivity(intent);
				intro.this.finish();
			}
		});// 확인버튼지정

		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				intro.this.finish();
			}
		});// 종료

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void versionConfirmTemp() {
		String versionConfirm = getResources().getString(R.string.version_up);
		String ok = getResources().getString(R.string.confirm);
		String no = getResources().getString(R.string.later);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(versionConfirm);// 메세지지정
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = null;
				intent = checkPackage("com.teldalin.installclonetalk");
				startActivity(intent);
				intro.this.finish();
			}
		});// 확인버튼지정

		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				intro.this.finish();
			}
		});// 종료

		AlertDialog alert = builder.create();
		alert.show();
	}

	private Intent checkPackage(String pack) {
		Intent intent_check;
		PackageManager pm = getPackageManager();
		List < ApplicationInfo > infoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		intent_check = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pack));
		for (ApplicationInfo info : infoList) {
			if (pack.equals(info.packageName)) {
				intent_check = new Intent(pm.getLaunchIntentForPackage(info.packageName));
				break;
			}
		}

		return intent_check;
	}

	/**
	 * Shown for the "baduser" response; its only button finishes the activity.
	 */
	public void errorConfirm() {
		String msg = getResources().getString(R.string.server_error);
		String ok = getResources().getString(R.string.confirm);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Message
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Showing Alert Message
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * Shown for the "server_chk" response, using the server's notice title and text; its only
	 * button finishes the activity.
	 */
	public void serverChkConfirm() {
		String ok = getResources().getString(R.string.confirm);
		String msg = notice;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(notice_title);// 제목지정
		builder.setMessage(msg);// 메세지지정

		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				intro.this.finish();
			}
		});// 확인버튼지정

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the unread notice. Confirm saves its number as read, so noticeChk skips it next
	 * launch, then continues to goToMain.
	 */
	public void noticeConfirm() {
		String ok = getResources().getString(R.string.confirm);
		String msg = notice;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(notice_title);// 제목지정
		builder.setMessage(msg);// 메세지지정

		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				savePrefi("notice", "readnoticeno", notice_no);
				dialog.cancel();
				goToMain();
			}
		});// 확인버튼지정

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * commit() writes synchronously; its boolean result is ignored.
	 */
	public void savePref(String file, String pref, String val) {
		SharedPreferences setting = getSharedPreferences(file, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(pref, val);
		editor.commit();
	}

	/**
	 * Toggles the loading overlay; GONE removes it from layout rather than just hiding it.
	 */
	private void showLoading(boolean flag) {
		LinearLayout load = (LinearLayout) findViewById(R.id.layer_load);
		load.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		// Resets the flag that onCreate set.
		super.onDestroy();
		AppCon.intro_show = false;
	}

	/**
	 * A missing key yields 0, so any positive notice_no counts as unread on first run.
	 */
	public long getPrefi(String file, String pref) {
		SharedPreferences setting = getSharedPreferences(file, 0);
		return setting.getLong(pref, 0);
	}

	public void savePrefi(String file, String pref, long val) {
		SharedPreferences setting = getSharedPreferences(file, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(pref, val);
		editor.commit();
	}

	//유저확인
	public void onStartThreadChkUser() {
		Thread thread1 = new chkUserServer();
		thread1.start();
	}

	/**
	 * Sends the user-check request with the current email, locale, version, phone data,
	 * nomatch/duplicate flags and the stored push token. The final argument 1 starts the retry
	 * counter used in onNotify.
	 */
	public void chkUser() {
		// A new helper replaces mRank, and onNotify parses responses with whatever mRank holds
		// when they arrive.
		mRank = new HttpHelper();
		String gcmId = getPref("FCM", "regiID");
		Map<String, String> params = mRank.chkUser(myEmailid_enc, AppCon.mlocale, AppCon.current_version, "google", AppCon.phoneNumber_enc, AppCon.imei, nomatch, duplicate, gcmId);
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
			.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
		if (AppCon.testmode == 1) Log.i("param", ""+params);
	}


	/**
	 * Shared by chkUser, sendRegistrationID and onNotify.
	 */
	private HttpHelper mRank = null;
	/**
	 * Parses every response from this screen. The "execute" field is read first, and the request
	 * id picks the branch.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String result;

		@Override
		public void onNotify2(boolean isSuccess, int id, Object data, Object param) {
		}

		@Override
		public void onNotify(boolean isSuccess, int id, Object data, String regi, String i, Map params, int count) {
			if (isSuccess) {
				// "execute" is read and trimmed before the switch, so every branch compares
				// against the trimmed value.
				result = mRank.PasingSingleValue(data, "execute");
				result=result.trim();
				switch (id) {
					// User-check response: ad scheduling and timing values, notice data, the
					// account id, balances and feature flags.
					case 5579:
						if (AppCon.testmode == 1) Log.i("CHKUSER", result);
						shedule = mRank.PasingSingleValue(data, "shedule4");
						shedule = shedule.trim();
						AppCon.sheduleList=mRank.PasingSingleValue(data, "sheduleList");
						AppCon.sheduleList=AppCon.sheduleList.trim();
						savePref("adinfo", "sheduleList", AppCon.sheduleList);
						
						AppCon.sheduleList_inter_f=mRank.PasingSingleValue(data, "sheduleList_inter_f");
						AppCon.sheduleList_inter_f=AppCon.sheduleList_inter_f.trim();
						AppCon.sheduleList_inter_c=mRank.PasingSingleValue(data, "sheduleList_inter_c");
						AppCon.sheduleList_inter_c=AppCon.sheduleList_inter_c.trim();
	
						// These ad values are trimmed strings; the numeric ones are checked with
						// lib.isNumber2 before parsing.
						String si = mRank.PasingSingleValue(data, "shedule_inter2");
						si = si.trim();						
						String se = mRank.PasingSingleValue(data, "shedule_inter_cpi");
						se = se.trim();
						String sn = mRank.PasingSingleValue(data, "shedule_native");
						sn = sn.trim();
						String at = mRank.PasingSingleValue(data, "at");
						at = at.trim();
						String at_n = mRank.PasingSingleValue(data, "at_n");
						at_n = at_n.trim();
						String at_i = mRank.PasingSingleValue(data, "at_i");
						at_i = at_i.trim();
						String it = mRank.PasingSingleValue(data, "it");
						it = it.trim();
						String ref_time = mRank.PasingSingleValue(data, "rt");
						ref_time = ref_time.trim();
						// refresh_time has no fallback; non-numeric input keeps the earlier value.
						if(lib.isNumber2(ref_time)){
							AppCon.refresh_time=Integer.parseInt(ref_time);
						}
						AppCon.refresh_cli=mRank.PasingSingleValue(data, "ref_cli");
						AppCon.refresh_cli=AppCon.refresh_cli.trim();
						AppCon.ad_log=mRank.PasingSingleValue(data, "ad_log");
						AppCon.ad_log=AppCon.ad_log.trim();
						AppCon.ad_log_inter=mRank.PasingSingleValue(data, "ad_log_inter");
						AppCon.ad_log_inter=AppCon.ad_log_inter.trim();
						
						AppCon.adMixerAlt=mRank.PasingSingleValue(data, "adMixerAlt");
						AppCon.adMixerAlt=AppCon.adMixerAlt.trim();
						String adt_s = mRank.PasingSingleValue(data, "adAltTime_s");
						adt_s=adt_s.trim();
						if(lib.isNumber2(adt_s)){
							AppCon.adAltTime_s=Integer.parseInt(adt_s);
						}
						String adt_e = mRank.PasingSingleValue(data, "adAltTime_e");
						adt_e=adt_e.trim();
						if(lib.isNumber2(adt_e)){
							AppCon.adAltTime_e=Integer.parseInt(adt_e);
						}

						AppCon.front_banner = mRank.PasingSingleValue(data, "front_banner");
						AppCon.front_banner=AppCon.front_banner.trim();
						
						AppCon.movieSchedule = mRank.PasingSingleValue(data, "movieSchedule");
						AppCon.movieSchedule=AppCon.movieSchedule.trim();
						savePref("adinfo", "movieSchedule", AppCon.movieSchedule);
						
						String defban=mRank.PasingSingleValue(data, "defBan");
						defban=defban.trim();
						// A numeric value is applied and persisted. Anything else resets the
						// runtime value to 0 and leaves the stored preference as it was.
						if(!defban.equals("") & lib.isNumber2(defban)){
							AppCon.defaultBanner=Integer.parseInt(defban);
							savePref("adinfo", "defaultBanner", defban);
						}else{
							AppCon.defaultBanner=0;
						}
						defban=mRank.PasingSingleValue(data, "defBan2");
						defban=defban.trim();
						if(!defban.equals("") & lib.isNumber2(defban)){
							AppCon.defaultBanner2=Integer.parseInt(defban);
							savePref("adinfo", "defaultBanner2", defban);
						}else{
							AppCon.defaultBanner2=0;
						}
						defban=mRank.PasingSingleValue(data, "defBan_sea");
						defban=defban.trim();
						if(!defban.equals("") & lib.isNumber2(defban)){
							AppCon.defaultBanner_sea=Integer.parseInt(defban);
							savePref("adinfo", "defaultBanner_sea", defban);
						}else{
							AppCon.defaultBanner_sea=0;
						}
						AppCon.adSchedule_inter = si;
						savePref("adinfo", "adSchedule_inter", si);

						AppCon.adSchedule_inter_cpi = se;
						savePref("adinfo", "adSchedule_inter_cpi", se);
						
						AppCon.adSchedule_native = sn;
						
						// For example, at="15" sets adTime to 15 and saves "15", while at="" sets
						// adTime to 0 and saves nothing.
						if(!at.equals("") & lib.isNumber2(at)){
							AppCon.adTime=Integer.parseInt(at);
							savePref("adinfo", "adTime", at);
						}else{
							AppCon.adTime=0;
						}
						if(!at_n.equals("") & lib.isNumber2(at_n)){
							AppCon.adTime_n=Integer.parseInt(at_n);
							savePref("adinfo", "adTime_n", at_n);
						}else{
							AppCon.adTime_n=0;
						}
						if(!at_i.equals("") & lib.isNumber2(at_i)){
							AppCon.adTime_i=Integer.parseInt(at_i);
							savePref("adinfo", "adTime_i", at_i);
						}else{
							AppCon.adTime_i=0;
						}	
						// interTime falls back to 2 instead of 0.
						if(!it.equals("") & lib.isNumber2(it)){
							AppCon.interTime=Integer.parseInt(it);
							savePref("adinfo", "interTime", it);
						}else{
							AppCon.interTime = 2;
						}
	
						AppCon.cfirst = mRank.PasingSingleValue(data, "cfirst");
						AppCon.cfirst = AppCon.cfirst.trim();
	
						String na = mRank.PasingSingleValue(data, "notice_no");
						na = na.trim();
						// notice_no stays unchanged unless the value is numeric; noticeChk uses it
						// for the unread comparison.
						if (lib.isNumber2(na)) {
							notice_no = Long.parseLong(na);
						}
						notice_title = mRank.PasingSingleValue(data, "notice_title");
						notice_title = notice_title.trim();
	
						notice = mRank.PasingSingleValue(data, "notice");
						notice = notice.trim();
	
						na = mRank.PasingSingleValue(data, "news_no");
						na = na.trim();
						if (lib.isNumber2(na)) {
							news_no = Long.parseLong(na);
						}
	
						na = mRank.PasingSingleValue(data, "help_no");
						na = na.trim();
						if (lib.isNumber2(na)) {
							help_no = Long.parseLong(na);
						}
	
						version_name_new = mRank.PasingSingleValue(data, "version_name");
						version_name_new = version_name_new.trim();
	
						String term = mRank.PasingSingleValue(data, "term");
						term = term.trim();
	
						String uid = mRank.PasingSingleValue(data, "uid");
						uid = uid.trim();
						String[] uids = uid.split("\u00a7");
	
						// Empty uid, "noid" or result "nodata" sends the user to the terms screen
						// with the server's term type.
						if(uid.equals("") || uid.equals("noid") ||result.equals("nodata")){
							termHandler.sendMessage(Message.obtain(termHandler,1, term));
							
						}else if (uids.length == 1) {
							// A single usable uid becomes the active id. When it decodes, it is
							// stored in enc2 form as mail_id, so the next launch skips account
							// selection.
							if (!uids[0].equals("error")) {
								AppCon.myEmailid_enc = uids[0];
								AppCon.myEmailid_dec=lib.dec3(AppCon.myEmailid_enc);
								if(!AppCon.myEmailid_dec.equals("dec_err")){
									savePref("mail_id", "mail_id", lib.enc2(AppCon.myEmailid_dec));
									// The certified entries are written only when the locally
									// chosen email still decodes to a valid address, and this runs
									// before myEmailid_enc is replaced below.
									if(Patterns.EMAIL_ADDRESS.matcher(lib.dec3(myEmailid_enc)).matches()){
										savePref("mail_id", "emailID_certify", myEmailid_enc);
										savePref("mail_id", "type", "certify");
									}
								}
								
								myEmailid_enc = AppCon.myEmailid_enc;
							}
							// "noterm" also routes to the terms screen; every other result goes to
							// chkUserHandler.
							if(result.equals("noterm")){
								termHandler.sendMessage(Message.obtain(termHandler,1, term));
							}else{							
								chkUserHandler.sendMessage(Message.obtain(chkUserHandler,1, result));
							}
						}else{
							// The raw uid list is passed on, and duplicateConfirm splits and
							// decodes it for selection.
							duplicateHandler.sendMessage(Message.obtain(duplicateHandler,1, mRank.PasingSingleValue(data, "uid")));
						}
	
						String addf = mRank.PasingSingleValue(data, "add");
						addf = addf.trim();
						// Balance and flag values are applied only when numeric; otherwise the
						// earlier AppCon values remain.
						if (lib.isNumber2(addf)) {
							AppCon.adfree = Long.parseLong(addf);
						}
	
						String pof = mRank.PasingSingleValue(data, "point");
						pof = pof.trim();
						if (lib.isNumber2(pof)) {
							AppCon.point = Long.parseLong(pof);
						}
						String poft = mRank.PasingSingleValue(data, "gold");
						poft = poft.trim();
						if (lib.isNumber2(poft)) {
							AppCon.gold = Long.parseLong(poft);
						}
						String pofb = mRank.PasingSingleValue(data, "backchange");
						pofb = pofb.trim();
						if (lib.isNumber2(pofb)) {
							AppCon.backchange = Long.parseLong(pofb);
						}
						pof = mRank.PasingSingleValue(data, "seed");
						pof = pof.trim();
						if (lib.isNumber2(pof)) {
							AppCon.seed = Long.parseLong(pof);
						}
						
						String link = mRank.PasingSingleValue(data, "link");
						link = link.trim();
						if (lib.isNumber2(link)) {
							AppCon.link = Long.parseLong(link);
						}																	

						//GCMID_CHECK
						String GCMId_Check = mRank.PasingSingleValue(data, "gcmchk");
						GCMId_Check = GCMId_Check.trim();
						// Only the exact value "0" clears isGcmIdServer.
						if(GCMId_Check.equals("0")){
							isGcmIdServer=false;
						}						

						String load_time = mRank.PasingSingleValue(data, "lstt");
						load_time = load_time.trim();
						if (lib.isNumber2(load_time)) {
							AppCon.lstt = Long.parseLong(load_time);
						}

						AppCon.iv = mRank.PasingSingleValue(data, "iv");
						AppCon.iv = AppCon.iv.trim();
						AppCon.sec = mRank.PasingSingleValue(data, "sec");
						AppCon.sec = AppCon.sec.trim();
						AppCon.load = mRank.PasingSingleValue(data, "load");
						AppCon.load = AppCon.load.trim();
						
						AppCon.adamId = mRank.PasingSingleValue(data, "adamId");
						AppCon.adamId = AppCon.adamId.trim();
	
						AppCon.caulyId = mRank.PasingSingleValue(data, "caulyId");
						AppCon.caulyId = AppCon.caulyId.trim();												
						
						if (AppCon.testmode == 1) Log.i("adid", AppCon.adamId+" "+AppCon.caulyId);
						
						
						AppCon.mejo_media = mRank.PasingSingleValue(data, "media");
						AppCon.mejo_media = AppCon.mejo_media.trim();
						AppCon.mejo_section_banner = mRank.PasingSingleValue(data, "section_b");
						AppCon.mejo_section_banner = AppCon.mejo_section_banner.trim();
						AppCon.mejo_section_inter = mRank.PasingSingleValue(data, "section_i");
						AppCon.mejo_section_inter = AppCon.mejo_section_inter.trim();
						
						
						if (AppCon.testmode == 1) Log.i("adid", AppCon.mejo_media+" "+AppCon.mejo_section_banner+" "+AppCon.mejo_section_inter);																										
						
						String summon = mRank.PasingSingleValue(data, "summon");
						summon = summon.trim();
						if (lib.isNumber2(summon)) {
							AppCon.summon = Integer.parseInt(summon);
						}
						
						String f_inst = mRank.PasingSingleValue(data, "f_inst");
						f_inst = f_inst.trim();
						// f_inst "1" turns both the message notification and the talk lock
						// settings off.
						if (f_inst.equals("1")) {
							savePref("setting", "notimsg", "OFF");
							savePref("setting", "slock_talk", "OFF");
						}						
						
						break;
					case 5572:
						// Server "error" is reported with a toast.
						if (result.trim().equals("error")) {
							String msg = getResources().getString(R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler, 1, msg));
						}
						break;					
					case 5580:
						// Only "done" is forwarded to chkUserHandler.
						if (result.equals("done")) {
							chkUserHandler.sendMessage(Message.obtain(chkUserHandler, 1, result));
						}
						if (AppCon.testmode == 1) Log.i("CHKUSER", result);
						break;
					case 4482:						
						// On "done", the token passed as regi is stored with the app and OS
						// versions, so goToMain will not send the same token again.
						if (result.trim().equals("done")) {
							if (AppCon.testmode == 1) Log.i("FCM","서버등록완료");
							savePref("FCM", "regiID", regi);
							savePref("FCM", "regiVersion", AppCon.current_version);
							savePref("FCM", "regianver", Build.VERSION.RELEASE);
							savePref("FCM", "GCMtype", GCMtype);	
						}
						break;						

					default:
						break;
				}

			} else {
				// Failed requests are resent with the same params and listener. The count goes 1
				// to 2 to 3, so the third failure shows the network error toast instead of
				// retrying.
				if (count < 3) {
					count += 1;
					new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
						.onConnection(HttpConnection.DATA_TYPE.JSON, this, regi, i, params, count);
					if (AppCon.testmode == 1)
						Log.w("networkerror", "재시도 " + count);
				} else {
					String msg = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, msg));
				}
			}
		}
	};

	/**
	 * Runs on the main thread, since it was created with the activity, and turns the server's
	 * "execute" result into the next UI step. "nouid" is accepted and ignores it.
	 */
	Handler chkUserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String conf = msg.obj.toString().trim();
			if (conf.equals("nouid")) {

			} else if (conf.equals("nomatch")) {
				nomatchConfirm();
			} else if (conf.equals("normal")) {
				noticeChk();
			} else if (conf.equals("update")) {
				versionConfirm();
			} else if (conf.equals("baduser")) {
				errorConfirm();
			} else if (conf.equals("server_chk")) {
				serverChkConfirm();
			} else if (conf.equals("MODE_UPDATEUSER_DONE")) {
				// Takes the id the server response stored in AppCon before the notice check.
				myEmailid_enc = AppCon.myEmailid_enc;
				noticeChk();
			}
		}
	};

	/**
	 * Lets the contact sync thread start the main tab from the main thread.
	 */
	Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goTabMain();
		}
	};

	/**
	 * Shows the message as a toast only; the activity stays open.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = msg.obj.toString().trim();
			Toast.makeText(intro.this, message, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Receives the term type from the response thread and opens the terms screen on the main
	 * thread.
	 */
	Handler termHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String termType = msg.obj.toString().trim();

			goTermView(termType);
		}
	};

	Handler duplicateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String confirm = msg.obj.toString().trim();
			duplicateConfirm(confirm);
		}
	};


	/**
	 * Shows a message whose only button finishes the activity.
	 */
	public void gcmErrorConfirm(String msg) {
		String ok = getResources().getString(R.string.confirm);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Message
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		});
		// Showing Alert Message
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * An empty token shows an error only when AppCon.mode is "r"; otherwise it is ignored. A
	 * non-empty token is sent with the server-side id in AppCon.myEmailid_enc.
	 */
	public void sendRegistrationID(String regi) {
		if (regi.equals("")) {
			if (AppCon.mode.equals("r")) {
				String msg = getResources().getString(R.string.no_gcm_id_info);
				gcmErrorConfirm(msg);
			}
		} else {
			mRank = new HttpHelper();
			Map<String, String> params = mRank.rgiGCM(AppCon.myEmailid_enc, regi);

			new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
				.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, regi, "", params, 1);

			if (AppCon.testmode == 1) Log.i("GCM-param", ""+params);
		}
	}

	//친구목록만들기
	public void onStartThreadFriendList() {
		Thread thread = new makeFriendContacts();
		thread.start();
	}
	
	//친구불러오기
	private class makeFriendContacts extends Thread {
		@Override
		public void run() {
			SyncFriendList();
		}
	}

	/**
	 * Confirm marks nomatch as "ok" and repeats the user check with that flag; cancel finishes the
	 * activity.
	 */
	public void nomatchConfirm() {
		String title = getResources().getString(R.string.nomatch_tilte);
		String ok = getResources().getString(R.string.confirm);
		String msg = getResources().getString(R.string.nomatch);
		String no = getResources().getString(R.string.cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);// 제목지정
		builder.setMessage(msg);// 메세지지정

		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				nomatch = "ok";
				onStartThreadChkUser();
			}
		});// 확인버튼지정

		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});// 종료

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Lists each dec3-decoded id in a spinner. Confirm re-encodes the selected entry, sets
	 * duplicate to "ok" and re-checks. Cancel passes a null listener, so the dialog just closes
	 * and the activity stays open.
	 */
	public void duplicateConfirm(String list) {
		String title = getString(R.string.warning);
		String ok = getString(R.string.confirm);
		String msg = getString(R.string.dupicate_err);
		String no = getString(R.string.cancel);

		String[] ids = list.split("\u00a7");
		ArrayList<String> spinnerArray = new ArrayList<>();

		for (int i = 0; i < ids.length; i++) {
			spinnerArray.add(lib.dec3(ids[i]));
		}

		final Spinner spinner01 = new Spinner(this);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(spinnerArrayAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setView(spinner01);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// simple_spinner_item inflates a TextView, which is why the selected view can be
				// cast to one.
				TextView name = (TextView) spinner01.getSelectedView();
				String email = name.getText().toString();
				
				myEmailid_enc = lib.enc3(email);
				duplicate = "ok";
				onStartThreadChkUser();
				dialog.cancel();
			}
		});
		builder.setNegativeButton(no, null);
		builder.show();
	}

	private class chkUserServer extends Thread {
		@Override
		public void run() {
			chkUser();
		}
	}
	
	//파일 접속 권한 획득
	private void noticeChk() {
		PermissionListener permissionlistener = new PermissionListener() {

			@Override
			public void onPermissionGranted() {
				if (getPrefi("notice", "readnoticeno") < notice_no) {
					// The marker is stripped before display. For example, "notice_baek_Hi" shows
					// "Hi", while "notice_baek_" alone becomes empty and skips straight to main.
					if (!notice.equals("") & notice.contains("notice_baek_")) {
						notice = notice.replace("notice_baek_", "");
						if (!notice.equals("")) {
							noticeConfirm();
						} else {
							goToMain();
						}
					} else {
						goToMain();
					}
				} else {
					goToMain();
				}
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				Toast.makeText(intro.this, getResources().getText(R.string.permission_denied), Toast.LENGTH_SHORT).show();
				finish();
			}
		};

		TedPermission.with(this)
			.setPermissionListener(permissionlistener)
			.setRationaleMessage(getResources().getText(R.string.rationale_storage))
			.setDeniedMessage(getResources().getText(R.string.denied_msg))
			.setRationaleConfirmText(getResources().getText(R.string.confirm))
			.setGotoSettingButtonText(getResources().getText(R.string.setting))
			.setDeniedCloseButtonText(getResources().getText(R.string.close))
			.setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.check();
	}
	
	private void appInvenConfirm(String type) {
		String title = getResources().getString(R.string.contentPolicyConfirm_t);
		String ok = getResources().getString(R.string.confirm);
		String msg = getResources().getString(R.string.contentPolicyConfirm);
		String no = getResources().getString(R.string.cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);// 제목지정
		builder.setMessage(msg);// 메세지지정

		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				goTermView(type);				
			}
		});// 확인버튼지정

		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});// 종료

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Opens TabMain_fragment with name "intro" in the FriendInfo extra; this activity is not
	 * finished here.
	 */
	private void goTabMain(){
		FriendInfo info = new FriendInfo();
		Intent intent = new Intent(this, TabMain_fragment.class);
		info.name="intro";
		intent.putExtra("personinfo", info);
		startActivity(intent);
	}	
		
	private class startDB extends Thread {
		@Override
		public void run() {
			startServiceDB();
		}
	}
	
	
	/**
	 * On a normal phone outside mode "p", rebuilds AppCon.list_contacts from the device contacts
	 * sorted by display name. It then either sends contacts through Chat_DB or goes straight to
	 * the main tab.
	 */
	private void SyncFriendList() {
		if (AppCon.normalPhone & !AppCon.mode.equals("p")) {
		AppCon.list_contacts.clear();
			CountryCodeNumber ccn=new CountryCodeNumber();
			String strName, phoneNumber, phoneNumber_, phoneNumber_first;
			Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
			int i = 0;
			// moveToFirst already returns false for an empty cursor, so the count check adds
			// nothing.
			if (c.moveToFirst() && c.getCount() > 0) {
				do {
					strName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					if (strName != null) strName = strName.trim();
					phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (phoneNumber != null) phoneNumber = phoneNumber.trim();
	 
					// Short-circuit && skips the equals calls when either value is null.
					if (strName != null && !strName.equals("") && phoneNumber != null && !phoneNumber.equals("")) {
						// Only numbers longer than three characters are used. For example,
						// "010-1234 5678" becomes "01012345678" and is then passed to
						// insertCountryNumber with AppCon.country.
						if (phoneNumber.length() > 3) {
							phoneNumber_ = phoneNumber.replace("-", "").replace(" ", "");
							phoneNumber_first = ccn.insertCountryNumber(phoneNumber_, AppCon.country);
							// The user's own number is skipped, although the counter below still
							// counts it.
							if (!AppCon.myPhoneNumber.equals(phoneNumber_first)) {
								addContact(phoneNumber_first, strName,	phoneNumber_, phoneNumber);
							}
							i += 1;
						}
					}
				} while (c.moveToNext());
			}
			c.close();
			if (AppCon.testmode == 1 )Log.i("연락처", contact0);
			if (AppCon.testmode == 1 )Log.i("연락처", "연락처 수"+i);
		}		
		
		// A missing sync_time reads as 0, so the first run always exceeds the 43200000 ms interval
		// and sends contacts.
		long msynctime=getPrefi("friendsetting","sync_time");
			
		// 마지막 동기화 후 12시간이 지났으면 서버로 연락처 전송
		if(System.currentTimeMillis() - msynctime > 43200000){
			// On this branch successHandler is not messaged here, so moving on to the main tab
			// depends on whatever sendFriendContacts does afterwards.
			Chat_DB.mContext.sendFriendContacts();
		}else{			
			// Posts to successHandler because this method runs on the makeFriendContacts thread
			// and goTabMain starts an activity.
			successHandler.sendEmptyMessage(1);
		}	
	}

	/**
	 * Adds a contact once per normalized number. contact0 and AppCon.contact_enc grow in the same
	 * order, holding plain and enc3 values. The Friendlist entry uses the fixed "contacts" values
	 * plus the display name and both number forms.
	 */
	private void addContact(String phoneNumber_first, String strName, String phoneNumber_, String phoneNumber) {
		String phoneNumber_enc = lib.enc3(phoneNumber_first);
		// The check is a substring search over the whole comma-joined string, not a match against
		// separate entries.
		if (!contact0.contains(phoneNumber_first)) {
			if (contact0.equals("")) {
				contact0 = phoneNumber_first;
				AppCon.contact_enc = phoneNumber_enc;				
			} else {
				contact0 = contact0 + "," + phoneNumber_first;
				AppCon.contact_enc = AppCon.contact_enc + "," + phoneNumber_enc;				
			}
			AppCon.list_contacts.add(new Friendlist(
				phoneNumber_, "contacts", strName, "contacts", strName, phoneNumber,
				"contacts", "contacts", "contacts", 100, "",
				0, 0, "contacts", "",
				"", 0,""));
		}
	}	
		
		
	private void oriConfirm() {
		String msg = "가짜톡1, 2 운영 방식 변경 안내";
		String ok = "확인";
		String strMsg = "가짜톡1과 가짜톡2의 운영 방식이 변경되었습니다. " +
			"\n\n- 폰에 저장되던 친구 목록, 가르친 말이 서버로 저장되어 폰을 바꾸셔도 다른 폰에서 그대로 유지됩니다." +
			"\n- 가짜톡3.5 까지 추가 되었던 모든 기능이 가짜톡1, 2에도 적용됩니다." +
			"\n\n폰에 저장된 기존의 친구는 '더보기-설정-가짜톡 친구 소환' 메뉴를 통해 서버로 이전 하실 수 있습니다." +
			"\n\n기존 친구에게 가르친 말은 '친구의 프로필-메뉴-구버전 가르친 말 이전' 메뉴를 통해 서버로 이전 하실수 있습니다.";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(msg);

			builder.setMessage(strMsg).setPositiveButton(ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					savePref("setting", "ori_info", "read");
					statusChk();						
					dialog.dismiss();
				}
			}).show();
	}	


}
