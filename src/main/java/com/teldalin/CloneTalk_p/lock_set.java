/*
 * Settings screen for the passcode. When password.txt exists in the app's files directory, it
 * shows "ON" and paints the change label black. Tapping the on/off row deletes the file if it
 * exists, or else starts lock with age "2" and name "ON". Tapping the change row starts lock with
 * age "2" and name "change", but only when the file exists. Each launch finishes this screen, and
 * lock later opens a new lock_set. Leaving through back or the up button stores the current time
 * under "onstoptime" in the "pass" preferences.
 */
package com.teldalin.CloneTalk_p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.File;

public class lock_set extends AppCompatActivity {
	LinearLayout onOffRow, changeRow, thirdRow;
	Lib lib=new Lib();
	TextView editText01, changeLabel, onOffText;
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getPref("setting","orientation").equals("가로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        setContentView(R.layout.lock_set);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    setSupportProgressBarIndeterminateVisibility(false);
	    getSupportActionBar().setTitle(getResources().getString(R.string.pass_set));
	    getSupportActionBar().setDisplayUseLogoEnabled(false);
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		
        editText01 = (TextView)findViewById(R.id.Name);
        changeLabel = (TextView)findViewById(R.id.Nickname);
        onOffText = (TextView)findViewById(R.id.onoff);
        onOffRow = (LinearLayout)findViewById(R.id.l1);
        changeRow = (LinearLayout)findViewById(R.id.l2);
		// Both listeners capture this File and check exists() again on every tap, so their
		// behaviour follows the file on disk, not the label on screen.
		final String path = this.getFilesDir().getAbsolutePath() + "/password.txt";
	    final File file = new  File(path);
	    if(file.exists()){//기존 패스워드가 있을 때
	    	onOffText.setText("ON");
	    	changeLabel.setTextColor(Color.parseColor("#000000"));
	    }
	    
	    onOffRow.setOnClickListener(new View.OnClickListener() {	    	
		    @Override
		    public void onClick(View view) {
		    	if(file.exists()){//기존 패스워드가 있을 때
		    		// With the file gone, lock in age "1" finds no saved code. The label and
		    		// colour are updated in place because this branch, unlike the other one, does
		    		// not finish the activity.
		    		file.delete();
		    		onOffText.setText("OFF");
		    		changeLabel.setTextColor(Color.parseColor("#A9A9A9"));
		    	}else{
					Intent intent = new Intent(lock_set.this, lock.class);
	    			FriendInfo info = new FriendInfo();
	    			info.name = "ON";
	    			info.age = "2";
	    			intent.putExtra("personinfo", info);
	    			startActivity(intent);
	    			finish();    		    		
		    	}
		    }
		});	    

	    changeRow.setOnClickListener(new View.OnClickListener() {	    	
		    @Override
		    public void onClick(View view) {
		    	if(file.exists()){//기존 패스워드가 있을 때
					Intent intent = new Intent(lock_set.this, lock.class);
	    			FriendInfo info = new FriendInfo();
	    			info.name = "change";
	    			info.age = "2";
	    			intent.putExtra("personinfo", info);
	    			startActivity(intent);
	    			finish();
		    	}
		    }
		});
	    // Returning false lets the click listener still fire after lib.clickEffect has handled the
	    // touch.
	    onOffRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });
	    changeRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });

	}
	public void onBackPressed(){
		// Stored as a decimal string of epoch milliseconds. commit writes synchronously, so the
		// value is saved before finish runs.
		savePref("pass","onstoptime",System.currentTimeMillis()+"");
		finish();
	}
	public void savePref(String pref_name, String key, String value){
		SharedPreferences pref=getSharedPreferences(pref_name, MODE_PRIVATE);
		SharedPreferences.Editor edit=pref.edit();
		edit.putString(key, value);
		edit.commit();	
	}
	public String getPref(String pref_name, String key){
		SharedPreferences pref=getSharedPreferences(pref_name, MODE_PRIVATE);
		return pref.getString(key,"");
	}
	/**
	 * The up arrow goes through onBackPressed, so both ways out store the timestamp.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
	     int id = item.getItemId();
	     if (id == android.R.id.home) {
	          onBackPressed();
	          return true;
	     }
	     return super.onOptionsItemSelected(item);
	}
}
