package com.teldalin.CloneTalk_p;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

/**
 * More options of a chat room ("personinfo": fid of the friend, where = room id, Q = "group" or
 * "indi"): the room's background. A 1:1 room picks one of the friend's three background slots or
 * random, and sets a slot's picture in backgroundcrop (A = "chatmore", which comes back here).
 * Friend backgrounds need the background item; without it a slot opens its purchase. A group
 * room uses the background of all rooms.
 */
public class chatmore extends AppCompatActivity {
	Lib lib = new Lib();
	FriendInfo info;
	Button[] slots = new Button[4];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatmore);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.chat_settings));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		info = getIntent().getExtras().getParcelable("personinfo");
		slots[0] = (Button) findViewById(R.id.cm_b1);
		slots[1] = (Button) findViewById(R.id.cm_b2);
		slots[2] = (Button) findViewById(R.id.cm_b3);
		slots[3] = (Button) findViewById(R.id.cm_random);
		slots[3].setText(R.string.random);
		((Button) findViewById(R.id.cm_general)).setText(R.string.setting_chatroom_bg);

		findViewById(R.id.cm_general).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo f = new FriendInfo();
				f.A = "setting";
				startActivity(new Intent(chatmore.this, backgroundcrop.class).putExtra("personinfo", f));
			}
		});

		// Friend backgrounds apply to 1:1 rooms only (backgroundcrop comes back without Q).
		if (info.Q.equals("group")) {
			findViewById(R.id.cm_friend).setVisibility(View.GONE);
			return;
		}
		((TextView) findViewById(R.id.cm_info)).setText(AppCon.backchange == 1
				? getResources().getString(R.string.chatmore_friend_bg, info.nickname.equals("nu") ? "" : info.nickname)
				: getResources().getString(R.string.wall2_info));
		for (int n = 0; n < 4; n++) {
			final String slot = n < 3 ? "" + (n + 1) : "R";
			slots[n].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (AppCon.backchange != 1) {
						buyItem();
						return;
					}
					SQLdataHelper.getInstance().backgroundFriend(info.fid, slot);
					showSelected(slot);
					if (slot.equals("R")) {
						Toast.makeText(chatmore.this, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
					} else {
						goBackSet(slot);
					}
				}
			});
		}
		showSelected(getBackground());
	}

	/** The friend's chosen slot ("1".."3", "R"), "1" when none. */
	String getBackground() {
		Friendlist f = lib.getMemberData(info.fid);
		return f == null || f.getBackground().equals("") ? "1" : f.getBackground();
	}

	void showSelected(String slot) {
		for (int n = 0; n < 4; n++) {
			boolean on = AppCon.backchange == 1 && slot.equals(n < 3 ? "" + (n + 1) : "R");
			slots[n].setTextColor(on ? Color.parseColor("#1E6FD9") : Color.BLACK);
			slots[n].setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	void goBackSet(String slot) {
		FriendInfo f = new FriendInfo();
		f.fid = info.fid;
		f.name = info.name;
		f.age = info.age;
		f.nickname = info.nickname;
		f.message = info.message;
		f.rlt = info.rlt;
		f.old = info.old;
		f.sex = info.sex;
		f.Q = slot;
		f.A = "chatmore";
		startActivity(new Intent(this, backgroundcrop.class).putExtra("personinfo", f));
		finish();
	}

	void buyItem() {
		FriendInfo f = new FriendInfo();
		f.name = getResources().getString(R.string.wall2);
		f.nickname = itemstore.item_code_001;
		f.age = itemstore.price_001 + "";
		f.message = getResources().getString(R.string.wall2_info);
		f.A = itemstore.item_end_001 + "";
		f.where = "chatmore";
		startActivity(new Intent(this, itempurchase.class).putExtra("personinfo", f));
		finish();
	}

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
