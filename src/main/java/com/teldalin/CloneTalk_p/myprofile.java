package com.teldalin.CloneTalk_p;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * The user's own profile: name, status message, sex and photo, saved to the server (updateUser)
 * and to the "profile" preferences the other screens read. Opened from the more tab (where "3"),
 * from the own mini profile ("0") and, at the first run, after the terms ("1"): then saving or
 * going back goes on to the main screen.
 */
public class myprofile extends AppCompatActivity {
	Lib lib = new Lib();
	FriendInfo info;
	private HttpHelper mRank = null;
	private EditText lname, fname, status;
	private RadioGroup sex;
	private ImageView photo;
	/** A newly picked photo waiting to be sent; null when the photo is unchanged. */
	private File newPhoto = null;
	private static final int PICK_PHOTO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);
		info = (FriendInfo) getIntent().getParcelableExtra("personinfo");
		if (info == null) info = new FriendInfo();
		getSupportActionBar().setTitle(getString(R.string.myprofile));
		getSupportActionBar().setDisplayHomeAsUpEnabled(!isFirstRun());
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		lname = (EditText) findViewById(R.id.myprofile_lname);
		fname = (EditText) findViewById(R.id.myprofile_fname);
		status = (EditText) findViewById(R.id.myprofile_status);
		sex = (RadioGroup) findViewById(R.id.myprofile_sex);
		photo = (ImageView) findViewById(R.id.myprofile_photo);

		lname.setText(getPref("profile", "plname"));
		fname.setText(getPref("profile", "pfname"));
		status.setText(AppCon.myInfo != null ? AppCon.myInfo.getMessage() : getPref("profile", "pstatus"));
		String psex = getPref("profile", "psex");
		if (psex.equals("남자")) sex.check(R.id.myprofile_male);
		else if (psex.equals("여자")) sex.check(R.id.myprofile_female);
		String ppath = getPref("profile", "ppath");
		if (!ppath.equals("") && new File(ppath).exists()) photo.setImageBitmap(BitmapFactory.decodeFile(ppath));

		findViewById(R.id.myprofile_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_PHOTO);
			}
		});
		findViewById(R.id.myprofile_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private boolean isFirstRun() {
		return info.where.equals("1");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The picked image, subsampled to under 960 px a side.
			Bitmap bmp = Global.decodeUri(this, data.getData(), 959);
			if (bmp == null) return;
			File f = new File(getFilesDir(), "myprofile_new.jpg");
			try {
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				newPhoto = f;
				photo.setImageBitmap(bmp);
			} catch (Exception e) {
				if (AppCon.testmode == 1) Log.w("myprofile", "photo: " + e);
			}
		}
	}

	void save() {
		if (fname.getText().toString().trim().equals("") && lname.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.myprofile_name_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading(true);
		mRank = new HttpHelper();
		// Server sex code: 1 male, 2 female, 0 not given.
		String usex = sex.getCheckedRadioButtonId() == R.id.myprofile_male ? "1"
				: sex.getCheckedRadioButtonId() == R.id.myprofile_female ? "2" : "0";
		String photolB = AppCon.myInfo != null ? AppCon.myInfo.getPhoto() : "";
		int withPhoto = newPhoto != null ? 1 : 0;
		// A photo goes as a multipart upload, whose text fields are sent unencoded. A user's
		// nickname is kept by the server in enc3 form, as the friend lists bring it back.
		Map params = mRank.updateUser(AppCon.myEmailid_enc, AppCon.mlocale, AppCon.current_version, "google",
				AppCon.phoneNumber_enc, AppCon.imei, lib.enc3(nickname()), status.getText().toString().trim(), 0, AppCon.myage,
				usex, "", "", withPhoto, withPhoto, photolB, "", "", "");
		send(params, 1);
		if (AppCon.testmode == 1) Log.i("param", "" + params);
	}

	private void send(Map params, int count) {
		if (newPhoto != null) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(newPhoto.getAbsolutePath());
			new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, params, IRequestMethod.METHOD.POSTMULTI, paths)
					.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, count);
		} else {
			new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
					.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, count);
		}
	}

	/** Korean names put the family name first, as the rest of the app does. */
	private String nickname() {
		String f = fname.getText().toString().trim(), l = lname.getText().toString().trim();
		return AppCon.mlocale.equals("ko") ? l + f : f + l;
	}

	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int mode, Object data, String key, String value, Map params, int count) {
			if (success) {
				if (mode == 5580) {
					if (mRank.PasingSingleValue(data, "execute").trim().equals("done")) savedHandler.sendEmptyMessage(1);
					else failHandler.sendMessage(Message.obtain(failHandler, 1, getString(R.string.server_fail)));
				}
			} else if (count < 3) {
				send(params, count + 1);
			} else {
				failHandler.sendMessage(Message.obtain(failHandler, 1, getString(R.string.err_ntw)));
			}
		}

		@Override
		public void onNotify2(boolean success, int mode, Object data, Object data2) {
		}
	};

	Handler savedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			String f = fname.getText().toString().trim(), l = lname.getText().toString().trim();
			int checked = sex.getCheckedRadioButtonId();
			String psex = checked == R.id.myprofile_male ? "남자" : checked == R.id.myprofile_female ? "여자" : "";
			savePref("profile", "pfname", f);
			savePref("profile", "plname", l);
			savePref("profile", "psex", psex);
			savePref("profile", "pstatus", status.getText().toString().trim());
			savePref("setting", "myname", nickname());
			AppCon.mynamef = f;
			AppCon.mynamel = l;
			AppCon.mysex = psex;
			if (newPhoto != null) {
				File kept = new File(getFilesDir(), "myprofile.jpg");
				if (newPhoto.renameTo(kept)) savePref("profile", "ppath", kept.getAbsolutePath());
				newPhoto = null;
			}
			if (isFirstRun()) {
				goOn(myprofile.this);
			} else {
				Toast.makeText(myprofile.this, getString(R.string.myprofile_saved), Toast.LENGTH_SHORT).show();
				// The own row of the friend list comes from the server.
				if (Chat_DB.mContext != null) Chat_DB.mContext.sendFriendContacts();
			}
			finish();
		}
	};

	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			Toast.makeText(myprofile.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * After the registration: intro takes the account as registered and goes on to the main
	 * screen (MODE_UPDATEUSER_DONE); with intro gone, the main screen opens here.
	 */
	static void goOn(Context context) {
		if (AppCon.intro_show && intro.mContext != null) {
			((intro) intro.mContext).chkUserHandler.sendMessage(
					Message.obtain(((intro) intro.mContext).chkUserHandler, 1, "MODE_UPDATEUSER_DONE"));
		} else {
			FriendInfo p = new FriendInfo();
			p.name = "intro";
			context.startActivity(new Intent(context, TabMain_fragment.class).putExtra("personinfo", p));
		}
	}

	@Override
	public void onBackPressed() {
		// The profile is optional: at the first run going back still goes on.
		if (isFirstRun()) goOn(this);
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showLoading(boolean show) {
		findViewById(R.id.myprofile_load).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.myprofile_save).setEnabled(!show);
	}

	public String getPref(String file, String key) {
		return getSharedPreferences(file, 0).getString(key, "");
	}

	public void savePref(String file, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(file, 0).edit();
		editor.putString(key, value);
		editor.commit();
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
}
