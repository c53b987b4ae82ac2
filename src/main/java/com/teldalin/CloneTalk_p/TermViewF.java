package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.util.Map;

/**
 * The terms at the first run, opened by intro when the server knows no account for the id or
 * asks for the terms again. Agreeing registers the account with the server (updateUser); a new
 * user then fills in the profile, and intro goes on to the main screen. Not agreeing closes the
 * app.
 */
public class TermViewF extends AppCompatActivity {
	Lib lib = new Lib();
	FriendInfo info;
	private HttpHelper mRank = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termviewf);
		info = getIntent().getParcelableExtra("personinfo");
		if (info == null) info = new FriendInfo();
		getSupportActionBar().setTitle(getString(R.string.termviewf_title));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		findViewById(R.id.termviewf_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		findViewById(R.id.termviewf_decline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decline();
			}
		});
	}

	/** The id intro checked; where carries the kind of account ("email" or "no_email"). */
	void register() {
		showLoading(true);
		mRank = new HttpHelper();
		Map params = mRank.updateUser(intro.myEmailid_enc, AppCon.mlocale, AppCon.current_version, "google",
				AppCon.phoneNumber_enc, AppCon.imei, "", "", 0, AppCon.myage, "", info.where, "", 0, 0, "", "", "", "");
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
				.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
		if (AppCon.testmode == 1) Log.i("param", "" + params);
	}

	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int mode, Object data, String key, String value, Map params, int count) {
			if (success) {
				if (mode == 5580) {
					if (mRank.PasingSingleValue(data, "execute").trim().equals("done")) {
						String uid = mRank.PasingSingleValue(data, "uid").trim();
						registeredHandler.sendMessage(Message.obtain(registeredHandler, 1, uid));
					} else {
						failHandler.sendMessage(Message.obtain(failHandler, 1, getString(R.string.server_fail)));
					}
				}
			} else if (count < 3) {
				new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
						.onConnection(HttpConnection.DATA_TYPE.JSON, this, key, value, params, count + 1);
				if (AppCon.testmode == 1) Log.w("networkerror", "재시도 " + (count + 1));
			} else {
				failHandler.sendMessage(Message.obtain(failHandler, 1, getString(R.string.err_ntw)));
			}
		}

		@Override
		public void onNotify2(boolean success, int mode, Object data, Object data2) {
		}
	};

	/** The account exists now: keep its id, as intro does after a log-in, and go on. */
	Handler registeredHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			String uid = msg.obj.toString();
			AppCon.myEmailid_enc = uid.equals("") ? intro.myEmailid_enc : uid;
			AppCon.myEmailid_dec = lib.dec3(AppCon.myEmailid_enc);
			if (!AppCon.myEmailid_dec.equals("dec_err")) {
				SharedPreferences.Editor editor = getSharedPreferences("mail_id", 0).edit();
				editor.putString("mail_id", lib.enc2(AppCon.myEmailid_dec));
				if (Patterns.EMAIL_ADDRESS.matcher(AppCon.myEmailid_dec).matches()) {
					editor.putString("emailID_certify", AppCon.myEmailid_enc);
					editor.putString("type", "certify");
				}
				editor.commit();
			}
			if (getSharedPreferences("setting", 0).getString("myname", "").equals("")) {
				// A new user: the profile first; it goes on to the main screen.
				FriendInfo p = new FriendInfo();
				p.where = "1";
				Intent intent = new Intent(TermViewF.this, myprofile.class);
				intent.putExtra("personinfo", p);
				startActivity(intent);
			} else {
				myprofile.goOn(TermViewF.this);
			}
			finish();
		}
	};

	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			Toast.makeText(TermViewF.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
		}
	};

	/** Without the terms there is no account: intro and this screen close. */
	void decline() {
		if (intro.mContext != null) ((Activity) intro.mContext).finish();
		finish();
	}

	@Override
	public void onBackPressed() {
		decline();
	}

	private void showLoading(boolean show) {
		findViewById(R.id.termviewf_load).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.termviewf_agree).setEnabled(!show);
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
