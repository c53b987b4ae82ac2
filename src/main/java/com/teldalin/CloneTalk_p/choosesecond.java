/*
 * Lets the user pick a seconds value from eleven fixed rows and hands the choice back to the
 * activity that started it. onCreate reads the current value from the name field of the
 * "personinfo" parcelable, highlights the matching row, and wires every row with the same click
 * and touch handling. A click writes a "second" extra into the launching intent, returns it with
 * RESULT_OK, stamps the current time under pass/onstoptime and finishes. Orientation comes from
 * the shared "setting" preferences before the layout is built. Back, Up and onStop stamp
 * AppCon.logInTime, and onRestart runs Lib.passCheck.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

public class choosesecond extends AppCompatActivity {
	
	/**
	 * The eleven rows are bound to l1 through l11 in onCreate, in this order, and each gets one
	 * click listener and one touch listener.
	 */
	LinearLayout zeroSecondLayout,oneSecondLayout,twoSecondLayout,threeSecondLayout,fourSecondLayout,fiveSecondLayout,sevenSecondLayout,nineSecondLayout,thirtySecondLayout,sixtySecondLayout,randomSecondLayout;
	/**
	 * Supplies the themed action bar background and the touch feedback used by every row.
	 */
	Lib lib = new Lib();
	/**
	 * Holds the launching intent, which is also handed to setResult. The extras it arrived with,
	 * "personinfo" included, therefore travel back beside the added "second".
	 */
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so the requested orientation is in place before the
		// layout is inflated. Any other stored value, including the empty string getPref returns
		// for a missing key, leaves orientation unchanged.
		if(getPref("setting", "orientation").equals("가로")) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if(getPref("setting", "orientation").equals("세로")) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesecond);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.choose_second));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		intent = getIntent();
		// The caller must supply extras containing "personinfo". Otherwise getExtras() returns
		// null and this line throws.
		FriendInfo f2 = intent.getExtras().getParcelable("personinfo");
		// The name field is read as the currently chosen seconds value, not as a person's name.
		String second = f2.name;
		zeroSecondLayout = (LinearLayout) findViewById(R.id.l1);
		oneSecondLayout=  (LinearLayout) findViewById(R.id.l2);
		twoSecondLayout=  (LinearLayout) findViewById(R.id.l3);
		threeSecondLayout=  (LinearLayout) findViewById(R.id.l4);
		fourSecondLayout=  (LinearLayout) findViewById(R.id.l5);
		fiveSecondLayout=  (LinearLayout) findViewById(R.id.l6);
		sevenSecondLayout=  (LinearLayout) findViewById(R.id.l7);
		nineSecondLayout=  (LinearLayout) findViewById(R.id.l8);
		thirtySecondLayout=  (LinearLayout) findViewById(R.id.l9);
		sixtySecondLayout=  (LinearLayout) findViewById(R.id.l10);
		randomSecondLayout=  (LinearLayout) findViewById(R.id.l11);
		// Exact string compare against each known value. For example, "30" highlights l9 and the
		// random value highlights l11. Anything unmatched, such as "" or "8", falls to the final
		// else and highlights l3 instead.
		if(second.equals("0")) {
			zeroSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("1")) {
			oneSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("2")) {
			twoSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("3")) {
			threeSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("4")) {
			fourSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("5")) {
			fiveSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("7")) {
			sevenSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else if(second.equals("10")) {
			nineSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		}
		else if(second.equals("30")) {
			thirtySecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		}
		else if(second.equals("60")) {
			sixtySecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		}
		else if(second.equals("랜덤")) {
			randomSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		} else {
			twoSecondLayout.setBackgroundColor(Color.parseColor("#EDEFE2"));
		}
		// Every row's handler has the same shape and differs only in the string it puts. setResult
		// must run before finish so the caller receives RESULT_OK with the updated intent.
		zeroSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "0");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				// The time is saved as decimal milliseconds. savePref commits synchronously, so
				// the value is written before finish runs.
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		oneSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "1");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		twoSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "2");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		threeSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "3");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		fourSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "4");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		fiveSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "5");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		sevenSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "7");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		nineSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This string is what the caller receives for l8.
				intent.putExtra("second", "9");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		thirtySecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "30");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		sixtySecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intent.putExtra("second", "60");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		randomSecondLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This sends the same string the highlight chain checks for l11, so reopening the
				// screen with this value marks the same row.
				intent.putExtra("second", "랜덤");
				setResult(RESULT_OK, intent);
				long time = System.currentTimeMillis();
				savePref("pass", "onstoptime", String.valueOf(time));
				finish();
			}
		});
		
		
		// Each touch listener only plays lib's click effect. Returning false leaves the event
		// unconsumed, so the row's click listener still fires.
		zeroSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		oneSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		twoSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		threeSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		fourSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		fiveSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		sevenSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		nineSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		thirtySecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		sixtySecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
		randomSecondLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent e) {
				
				lib.clickEffect(v, e);
				return false;
			}
		});
	}
	/**
	 * No setResult is called on this path, so the caller gets Android's default RESULT_CANCELED
	 * and no "second" extra. onStop will stamp logInTime again shortly after.
	 */
	@Override
	public void onBackPressed() {
		AppCon.logInTime =System.currentTimeMillis();
		finish();
	}
	/**
	 * Writes one string into the named private preference file. commit() blocks until the write
	 * finishes; its boolean result is ignored.
	 */
	public void savePref(String name, String key, String value) {
		SharedPreferences pref = getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Returns "" when the key is absent, so the equals checks in onCreate are never made on null.
	 */
	public String getPref(String name, String key) {
		SharedPreferences pref = getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// The action bar Up arrow goes through onBackPressed, so it cancels and stamps logInTime
		// exactly like the back key.
		case android.R.id.home:
			onBackPressed();
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onRestart() {
		super.onRestart();
		// Runs each time this activity comes back from the stopped state, before it is shown
		// again.
		Lib.passCheck(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stamps the time on every path that stops the activity, whether a row was chosen, back
		// was pressed or another app was opened.
		AppCon.logInTime =System.currentTimeMillis();
	}
}
