/*
 * A settings screen whose controls each start from a value in the "setting" SharedPreferences file
 * and write their new value straight back whenever the user changes them. There is no separate
 * save step. The checkbox also shows or hides the hours panel. onStop and the back path both stamp
 * AppCon.logInTime, and onRestart runs Lib.passCheck whenever the screen comes back from being
 * stopped.
 */
package com.teldalin.CloneTalk_p;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Lib;

import java.util.ArrayList;

/**
 * Settings for messages that clones send on their own: whether they come at all
 * (setting/receivemessage "ON"/"OFF"), the hours they may come in (receivestart/receiveend, 0-23,
 * 11 to 23 when unset) and how they alert (receivemethod "소리" sound, "진동" vibrate, "무음" silent).
 */
public class receiveset extends AppCompatActivity {
	Lib lib = new Lib();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate and the layout. "가로" forces landscape and
		// "세로" forces portrait; any other value, unset included, leaves the system default.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiveset);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.receive));
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		final View hours = findViewById(R.id.rs_hours);
		CheckBox receive = (CheckBox) findViewById(R.id.rs_receive);
		// Only "OFF" turns receiving off; an unset pref reads as on, as its readers take it.
		receive.setChecked(!getPref("setting", "receivemessage").equals("OFF"));
		// Sets the panel's starting visibility; afterwards the listener keeps it in step with the
		// box.
		hours.setVisibility(receive.isChecked() ? View.VISIBLE : View.GONE);
		// The listener is attached only after setChecked, so filling in the saved state does not
		// write the pref back.
		receive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean on) {
				savePref("setting", "receivemessage", on ? "ON" : "OFF");
				hours.setVisibility(on ? View.VISIBLE : View.GONE);
			}
		});

		// The defaults 11 and 23 apply when the stored hour is missing, not numeric or outside
		// 0-23. Start and end are saved separately, and nothing here keeps start before end.
		setHourSpinner((Spinner) findViewById(R.id.rs_start), "receivestart", 11);
		setHourSpinner((Spinner) findViewById(R.id.rs_end), "receiveend", 23);

		((TextView) findViewById(R.id.rs_silent)).setText(R.string.silent);
		RadioGroup method = (RadioGroup) findViewById(R.id.rs_method);
		String m = getPref("setting", "receivemethod");
		// Any value other than "진동" or "소리", an unset one included, selects silent. check() runs
		// before the listener is attached, so loading saves nothing.
		method.check(m.equals("진동") ? R.id.rs_vibrate : m.equals("소리") ? R.id.rs_sound : R.id.rs_silent);
		method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int id) {
				// Any checked id other than vibrate or silent is saved as "소리".
				savePref("setting", "receivemethod", id == R.id.rs_vibrate ? "진동" : id == R.id.rs_silent ? "무음" : "소리");
			}
		});
	}

	/** Hours 0-23 shown as "0:00"…"23:00"; the stored value is the hour as a string. */
	void setHourSpinner(Spinner sp, final String key, int def) {
		ArrayList<String> hours = new ArrayList<String>();
		// The list position equals the hour, so position 7 is "7:00" and the position can be
		// stored as the hour.
		for (int h = 0; h < 24; h++) hours.add(h + ":00");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hours);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		String stored = getPref("setting", key);
		// For example, a stored "30" passes the number test and is parsed, then fails the range
		// check below, so the start spinner falls back to 11.
		int h = lib.isNumber2(stored) ? Integer.parseInt(stored) : def;
		sp.setSelection(h >= 0 && h < 24 ? h : def, false);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Saves the position as a decimal string; choosing "7:00" stores "7".
				savePref("setting", key, "" + position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * commit() writes synchronously before returning. Mode 0 is MODE_PRIVATE.
	 */
	public void savePref(String name, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(name, 0).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getPref(String name, String key) {
		// A missing key returns "" rather than null, so callers can call equals on the result
		// directly.
		return getSharedPreferences(name, 0).getString(key, "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate is routed through onBackPressed, so it too stamps
		// logInTime before finishing.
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
		// super is not called; the time is stamped and the activity finishes directly.
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
