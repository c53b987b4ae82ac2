package com.zalvabex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.R;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

/**
 * Lock screen settings. Turning it on writes setting/slock "ON" and starts ScreenService, whose
 * screen-on receiver brings up LockScreenAppActivity; turning it off writes "OFF" and stops
 * ScreenService and MyService (which gives the system keyguard back). The clone shown is picked
 * from the friend list's clones: its fid, nickname, status message and photo go to slock_clone,
 * slock_nick, slock_text and slock_photol. slock_talk "ON"/"OFF" says whether the latest talk
 * with it is shown.
 */
public class StartLockScreen extends AppCompatActivity {
	Lib lib = new Lib();
	private final ArrayList<Friendlist> clones = new ArrayList<Friendlist>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the activity starts in the saved orientation. Any other
		// value leaves the orientation to the system.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startlockscreen);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.screenlock));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		// Only clones can be shown, as in the alarm talk's clone list.
		ArrayList<String> names = new ArrayList<String>();
		int chosen = 0;
		String fid = getPref("setting", "slock_clone");
		for (Friendlist f : AppCon.list_friend) {
			// Both clone types are listed.
			if (f.getType().equals("clone") | f.getType().equals("clone_p")) {
				// The saved clone's index in clones. If no fid matches, or none is saved, the
				// first clone is selected.
				if (f.getFid().equals(fid)) chosen = clones.size();
				clones.add(f);
				names.add(f.getNickname());
			}
		}
		final Spinner clone = (Spinner) findViewById(R.id.sl_clone);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		clone.setAdapter(adapter);
		clone.setSelection(chosen, false);
		clone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A pick is stored at once, whether the lock screen is on or off.
				saveClone(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		CheckBox on = (CheckBox) findViewById(R.id.sl_on);
		on.setChecked(getPref("setting", "slock").equals("ON"));
		on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				if (checked) {
					// The clone's fields are stored before the lock screen is switched on, so they
					// are in place when ScreenService starts.
					saveClone(clone.getSelectedItemPosition());
					savePref("setting", "slock", "ON");
					startService(screenService());
				} else {
					savePref("setting", "slock", "OFF");
					stopService(screenService());
					// Stopping MyService brings back the system keyguard.
					stopService(new Intent(StartLockScreen.this, MyService.class));
				}
			}
		});

		CheckBox talk = (CheckBox) findViewById(R.id.sl_talk);
		// Only "OFF" hides the talk; unset reads as shown, as LockScreenAppActivity takes it.
		talk.setChecked(!getPref("setting", "slock_talk").equals("OFF"));
		talk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				savePref("setting", "slock_talk", checked ? "ON" : "OFF");
			}
		});
	}

	/** ScreenService, named as the app names its services. */
	Intent screenService() {
		// ScreenService must sit at pkg_name + ".ScreenService" for start and stop to reach it.
		return new Intent().setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".ScreenService"));
	}

	/** Stores the clone at position in the list; no clone (an empty list) stores nothing. */
	void saveClone(int position) {
		// An empty spinner reports position -1, which falls into this check.
		if (position < 0 || position >= clones.size()) {
			return;
		}
		Friendlist f = clones.get(position);
		savePref("setting", "slock_clone", f.getFid());
		savePref("setting", "slock_nick", f.getNickname());
		savePref("setting", "slock_text", f.getMessage());
		savePref("setting", "slock_photol", f.getPhoto());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public String getPref(String prefName, String prefStr) {
		// An unset key reads as "", so callers can call equals without checking for null.
		return getSharedPreferences(prefName, MODE_PRIVATE).getString(prefStr, "");
	}

	public void savePref(String prefName, String prefStr, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(prefName, MODE_PRIVATE).edit();
		editor.putString(prefStr, value);
		// commit writes synchronously, so the value is stored before the service reads it.
		editor.commit();
	}
}
