/*
 * Restores friends that the user has hidden or blocked. onCreate applies the saved orientation,
 * binds the list to the names and fills it through loadHidden. A confirmed tap runs unhide, which
 * posts the request; onNotify retries or judges the reply and passes a message to handler. On
 * success handler reloads the list and, if the chat service is running, starts a friend sync.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Friend management: the friends the user has hidden or blocked. Tapping one shows it again: the
 * server is told (blockFriend with friendship "0"), the stored friend row is updated and the
 * friend list is synced again.
 */
public class Setting_friend extends AppCompatActivity {
	Lib lib = new Lib();
	HttpHelper mRank;
	/**
	 * fids, types and names run in parallel: index i of each describes the same stored friend, so
	 * they are cleared and filled together.
	 */
	ArrayList<String> fids = new ArrayList<String>();
	ArrayList<String> types = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate: "가로" locks landscape, "세로" locks portrait, and any other
		// value leaves the system's choice.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_friend);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.friend_manage));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		ListView list = (ListView) findViewById(R.id.sf_list);
		list.setEmptyView(findViewById(R.id.sf_empty));
		// The adapter reads names directly, so refilling that list and notifying is enough to
		// redraw.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(Setting_friend.this)
						.setMessage(getResources().getString(R.string.sf_unhide_confirm, names.get(position)))
						.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The fid and type are taken from the same position as the tapped
								// name.
								unhide(fids.get(position), types.get(position));
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancel), null)
						.show();
			}
		});
		loadHidden();
	}

	void loadHidden() {
		fids.clear();
		types.clear();
		names.clear();
		// Only rows that lib.isHidedBlockedFriend reports are kept. A null cursor or no match
		// leaves the lists empty, and sf_empty is shown.
		Cursor c = SQLdataHelper.getInstance().queryFriendAll();
		if (c != null) {
			while (c.moveToNext()) {
				String fid = c.getString(c.getColumnIndexOrThrow(SQLdataHelper.FID));
				if (!lib.isHidedBlockedFriend(fid)) continue;
				fids.add(fid);
				types.add(c.getString(c.getColumnIndexOrThrow(SQLdataHelper.TYPE)));
				names.add(c.getString(c.getColumnIndexOrThrow(SQLdataHelper.NICKNAME)));
			}
			c.close();
		}
		// Without this notify the list keeps showing the rows from before the reload.
		adapter.notifyDataSetChanged();
	}

	void unhide(String fid, String type) {
		// The sf_load spinner stays up until handler receives a result, whether it succeeds or
		// fails.
		findViewById(R.id.sf_load).setVisibility(View.VISIBLE);
		mRank = new HttpHelper();
		// A friendship of "0" is what marks the friend as shown again.
		Map param = mRank.blockFriend(AppCon.myEmailid_enc, fid, "0", type);
		// The fid is passed as the callback's key, so onNotify knows which stored row to update.
		// The attempt count starts at 1.
		new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, fid, "", param, 1);
	}

	OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean success, int what, Object obj, String fid, String result, Map param, int attempt) {
			if (!success) {
				// Failed attempts 1 and 2 resend the same params. A third failure reports a
				// network error, so at most three requests are made.
				if (attempt < 3) {
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, fid, result, param, attempt + 1);
				} else {
					handler.sendMessage(Message.obtain(handler, 0, getResources().getString(R.string.err_ntw)));
				}
				return;
			}
			// Only a "done" reply clears the stored block; any other reply leaves the friend
			// hidden and shows server_fail.
			if (mRank.PasingSingleValue(obj, "execute").trim().equals("done")) {
				SQLdataHelper.getInstance().updateFriendBlock(fid, "0");
				handler.sendMessage(Message.obtain(handler, 1, getResources().getString(R.string.change_success)));
			} else {
				handler.sendMessage(Message.obtain(handler, 0, getResources().getString(R.string.server_fail)));
			}
		}

		@Override
		public void onNotify2(boolean success, int what, Object obj, Object obj2) {
		}
	};

	/**
	 * Message what 1 means success and 0 means failure; obj is the text to toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.sf_load).setVisibility(View.GONE);
			Toast.makeText(Setting_friend.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			if (msg.what == 1) {
				loadHidden();
				// The resync refreshes the friend lists so the restored friend appears. It is
				// skipped when the service is not running.
				if (Chat_DB.mContext != null) Chat_DB.mContext.sendFriendContacts();
			}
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
		// logInTime is stamped both when the screen stops and when back is pressed.
		AppCon.logInTime = System.currentTimeMillis();
	}

	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
