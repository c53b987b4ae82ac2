/*
 * Offers three rows for screen orientation and hands the choice back to the caller. Tapping a row
 * puts a "mode" extra on the launching intent, sets RESULT_OK and finishes: l1 returns 자동, l2 the
 * value mapped to portrait elsewhere, l3 the value mapped to landscape. The stored
 * "setting"/"orientation" preference is applied before super.onCreate. Back navigation finishes
 * without setting a result.
 */
package com.teldalin.CloneTalk_p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Lib;

public class choosemode extends AppCompatActivity{
	Lib lib = new Lib();	
	
	LinearLayout l1;
	LinearLayout l2;
	LinearLayout l3;
	Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		if(getPref("setting","orientation").equals("가로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosemode);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.screen_mode));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_title_bg"));
		
		// The launching intent is reused as the result, so its existing extras return along with
		// "mode".
		intent = getIntent();
		l1 = (LinearLayout)findViewById(R.id.l1);
		l2 = (LinearLayout)findViewById(R.id.l2);
		l3 = (LinearLayout)findViewById(R.id.l3);
		
		l1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("mode","자동");
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		l2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("mode","세로");
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		l3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.putExtra("mode","가로");
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		// Touch listeners only run clickEffect and return false, so the click listeners above
		// still fire.
		l1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				return false;
			}
		});
		
		l2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				return false;
			}
		});
		
		l3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				return false;
			}
		});
		
	}
	
    @Override
    public void onBackPressed() {
    	AppCon.logInTime = System.currentTimeMillis(); // 시간 초기화
    	
    	finish();
    }
    
    public void savePref(String pref_name,String pref_str,String text) {
		SharedPreferences test_pref =  getSharedPreferences(pref_name, 0);
		SharedPreferences.Editor test_edit = test_pref.edit();       
		test_edit.putString(pref_str, text);
		test_edit.commit();
	}
    /**
     * Returns "" for a missing key, which matches neither orientation value and leaves orientation
     * unspecified.
     */
    public String getPref(String pref_name,String pref_str) {
		return getSharedPreferences(pref_name, 0).getString(pref_str, "");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
		// Runs the shared passCheck each time the screen returns from the background.
		Lib.passCheck(this);
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	AppCon.logInTime = System.currentTimeMillis(); // 시간 초기화
    }
}
