package com.teldalin.CloneTalk_p;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import java.util.Map;

/**
 * The manager's edit screen of a clone ("personinfo" fid): loads the clone's profile, lets the
 * manager change its nickname, status message, who may teach it and whether it is public, and
 * saves it with manageClone. A saved change sets AppCon.is_update_clone, so the profile screen
 * syncs the friend list when it reloads.
 */
public class manage extends AppCompatActivity {
	Lib lib = new Lib();
	HttpHelper mRank;
	FriendInfo info;
	EditText nicknameEdit, statusEdit;
	Spinner teachSp, publicSp;
	String execute = "";
	String nickname = "", job = "0", belong = "", height = "", weight = "", nation = "", birthy = "", birth = "", blood = "", statusmsg = "", photo = "";
	int teach = 0, publicity = 0, old = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.setting));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		info = getIntent().getExtras().getParcelable("personinfo");
		((TextView) findViewById(R.id.mg_l_nickname)).setText(R.string.r_nickname);
		((TextView) findViewById(R.id.mg_l_status)).setText(R.string.r_pmsg);
		((TextView) findViewById(R.id.mg_l_teach)).setText(R.string.r_teach_option);
		((TextView) findViewById(R.id.mg_l_public)).setText(R.string.r_public);
		((TextView) findViewById(R.id.mg_save)).setText(R.string.save);
		nicknameEdit = (EditText) findViewById(R.id.mg_nickname);
		statusEdit = (EditText) findViewById(R.id.mg_status);
		// Positions are the values sent, in the order makefriend offers them (teach 1 = friends may
		// teach it too, public 1 = public).
		teachSp = (Spinner) findViewById(R.id.mg_teach);
		teachSp.setAdapter(adapter(getString(R.string.teach_person), getString(R.string.teach_approve_no)));
		publicSp = (Spinner) findViewById(R.id.mg_public);
		publicSp.setAdapter(adapter(getString(R.string.public_no), getString(R.string.public_ok)));
		findViewById(R.id.mg_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.mg_save).setEnabled(false);

		mRank = new HttpHelper();
		connect(mRank.getCloneInfo(AppCon.myEmailid_enc, info.fid));
	}

	ArrayAdapter<String> adapter(String... items) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	void save() {
		String nick = nicknameEdit.getText().toString().trim();
		String status = statusEdit.getText().toString().trim();
		if (nick.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.no_nickname), Toast.LENGTH_SHORT).show();
			return;
		}
		if (lib.wordchk1(nick) || lib.wordchk1(status)) {
			Toast.makeText(this, getResources().getString(R.string.prohit), Toast.LENGTH_SHORT).show();
			return;
		}
		long jobL = lib.isNumber2(job) ? Long.parseLong(job) : 0;
		mRank = new HttpHelper();
		connect(mRank.manageClone(AppCon.myEmailid_enc, info.fid, nick, jobL, belong, height, weight, nation, birthy, birth, blood, status,
				teachSp.getSelectedItemPosition(), publicSp.getSelectedItemPosition(), 0, 0, photo, old));
	}

	void connect(Map param) {
		findViewById(R.id.mg_load).setVisibility(View.VISIBLE);
		new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1);
	}

	OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int what, Object obj, String path, String result, Map param, int handle) {
			if (!success) {
				if (handle < 3) {
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, path, result, param, handle + 1);
				} else {
					handler.sendMessage(Message.obtain(handler, 0, getResources().getString(R.string.err_ntw)));
				}
				return;
			}
			execute = mRank.PasingSingleValue(obj, "execute").trim();
			if (what == HttpHelper.MODE_MANAGECLONE) {
				if (execute.equals("done")) AppCon.is_update_clone = true;
				handler.sendMessage(Message.obtain(handler, what, getResources().getString(execute.equals("done") ? R.string.change_success : R.string.change_fail)));
			}
		}

		/** The clone's profile, with the keys the profile screen reads. */
		@Override
		public void onNotify2(boolean success, int what, Object obj, Object obj2) {
			if (!success || what != HttpHelper.MODE_GETCLONEINFO) return;
			if (!execute.equals("done")) {
				handler.sendMessage(Message.obtain(handler, 0, getResources().getString(R.string.server_fail)));
				return;
			}
			for (Object o : mRank.PasingList(obj, "nickname", "job", "belong", "birthy", "birth", "height", "weight", "nation", "blood", "statusmsg", "teachi", "publicityi", "photo", "oldi")) {
				Map map = (Map) o;
				nickname = map.get("nickname").toString().trim();
				job = map.get("job").toString().trim();
				belong = map.get("belong").toString().trim();
				birthy = map.get("birthy").toString().trim();
				birth = map.get("birth").toString().trim();
				height = map.get("height").toString().trim();
				weight = map.get("weight").toString().trim();
				nation = map.get("nation").toString().trim();
				blood = map.get("blood").toString().trim();
				statusmsg = map.get("statusmsg").toString().trim();
				String t = map.get("teachi").toString().trim();
				if (lib.isNumber2(t)) teach = Integer.parseInt(t);
				String p = map.get("publicityi").toString().trim();
				if (lib.isNumber2(p)) publicity = Integer.parseInt(p);
				photo = map.get("photo").toString().trim();
				String ol = map.get("oldi").toString().trim();
				if (lib.isNumber2(ol)) old = Integer.parseInt(ol);
			}
			handler.sendMessage(Message.obtain(handler, what, null));
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.mg_load).setVisibility(View.GONE);
			if (msg.what == HttpHelper.MODE_GETCLONEINFO) {
				nicknameEdit.setText(nickname);
				statusEdit.setText(statusmsg);
				if (teach == 0 || teach == 1) teachSp.setSelection(teach);
				if (publicity == 0 || publicity == 1) publicSp.setSelection(publicity);
				findViewById(R.id.mg_save).setEnabled(true);
				return;
			}
			Toast.makeText(manage.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			if (msg.what == HttpHelper.MODE_MANAGECLONE && AppCon.is_update_clone) finish();
		}
	};

	public String getPref(String name, String key) {
		return getSharedPreferences(name, 0).getString(key, "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Lib.passCheck(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}

	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
