package com.teldalin.CloneTalk_p;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Lib;

/**
 * Turns reading clone replies aloud on or off: setting/TTS is "ON" or "OFF"; the chat room reads
 * replies aloud only for "ON".
 */
public class TTSset extends AppCompatActivity {
	Lib lib = new Lib();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttsset);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.tts));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		CheckBox tts = (CheckBox) findViewById(R.id.tts_on);
		tts.setChecked(getPref("setting", "TTS").equals("ON"));
		tts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean on) {
				savePref("setting", "TTS", on ? "ON" : "OFF");
			}
		});
	}

	public void savePref(String name, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(name, 0).edit();
		editor.putString(key, value);
		editor.commit();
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
