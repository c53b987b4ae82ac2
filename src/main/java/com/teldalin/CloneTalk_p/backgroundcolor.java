/*
 * Lets the user pick one of twelve preset background colors. Each button is painted with
 * lib.back_color for its index, and a click stores that index as text and closes the screen. When
 * the FriendInfo's A field is "setting", the index goes to a global "color.txt" file and the
 * "back" preferences record the theme as "col". Otherwise the index goes to a per-room file named
 * from fid and Q, and that room's image background files and theme marker file are deleted. The
 * stop, back and restart hooks update AppCon.logInTime or call Lib.passCheck.
 */
package com.teldalin.CloneTalk_p;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class backgroundcolor extends AppCompatActivity { 

	FriendInfo info;
	Lib lib = new Lib();
	/**
	 * Storage prefix from lib.mSdPathCache, used to build image paths in SaveColor. An empty
	 * result only triggers a warning toast, and the screen stays usable.
	 */
	public String mSdPath0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getPref("setting", "orientation").equals("가로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bcolor);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.change_chatroom_color));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false); 
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg")); 
			
	        final Bundle extras = getIntent().getExtras();
		// The "personinfo" parcel must be present; SaveColor reads its A, fid and Q fields without
		// checks.
		info = extras.getParcelable("personinfo");
		
		mSdPath0 = lib.mSdPathCache(getBaseContext());
		
		if(mSdPath0 == ""){
			Toast.makeText(backgroundcolor.this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG).show();
		}

		// Buttons map to the index strings "1" to "12". Each color string must be one
		// Color.parseColor accepts, or it throws IllegalArgumentException during onCreate.
		Button1 = (Button) findViewById(R.id.button01);
		Button2 = (Button) findViewById(R.id.button02);
		Button3 = (Button) findViewById(R.id.button03);
		Button4 = (Button) findViewById(R.id.button04);
		Button5 = (Button) findViewById(R.id.button05);
		Button6 = (Button) findViewById(R.id.button06);
		Button7 = (Button) findViewById(R.id.button07);
		Button8 = (Button) findViewById(R.id.button08);
		Button9 = (Button) findViewById(R.id.button09);
		Button10 = (Button) findViewById(R.id.button10);
		Button11 = (Button) findViewById(R.id.button11);
		Button12 = (Button) findViewById(R.id.button12);

		Button1.setBackgroundColor(Color.parseColor(lib.back_color("1")));
		Button2.setBackgroundColor(Color.parseColor(lib.back_color("2")));
		Button3.setBackgroundColor(Color.parseColor(lib.back_color("3")));
		Button4.setBackgroundColor(Color.parseColor(lib.back_color("4")));
		Button5.setBackgroundColor(Color.parseColor(lib.back_color("5")));
		Button6.setBackgroundColor(Color.parseColor(lib.back_color("6")));
		Button7.setBackgroundColor(Color.parseColor(lib.back_color("7")));
		Button8.setBackgroundColor(Color.parseColor(lib.back_color("8")));
		Button9.setBackgroundColor(Color.parseColor(lib.back_color("9")));
		Button10.setBackgroundColor(Color.parseColor(lib.back_color("10")));
		Button11.setBackgroundColor(Color.parseColor(lib.back_color("11")));
		Button12.setBackgroundColor(Color.parseColor(lib.back_color("12")));

		// Each listener saves its own index, not the color value, then finishes; all twelve differ
		// only in that index.
		Button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("1");
				close();
			}
		});
		
		Button2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("2");
				close();
			}
		});
		
		Button3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("3");
				close();
			}
		});
		
		Button4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("4");
				close();
			}
		});
		
		Button5.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("5");
				close();
			}
		});
		
		Button6.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("6");
				close();
			}
		});
		
		Button7.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("7");
				close();
			}
		});
		
		Button8.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("8");
				close();
			}
		});
		
		Button9.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("9");
				close();
			}
		});
		
		Button10.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				SaveColor("10");
				close();
				
			}
		});
		
		Button11.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("11");
				close();
			}
		});
		
		Button12.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SaveColor("12");
				close();
			}
		});
	}
	
	/**
	 * color is the index string. For a room, "/" in fid becomes "§" because openFileOutput rejects
	 * names with path separators; for example, fid "a/b" with Q "3" gives "background_a§b3.txt".
	 */
	private void SaveColor(String color) {
		String fileBase = "color";
		if(!info.A.equals("setting")){
		fileBase = "background_"+info.fid.replace("/", "§") +info.Q;
		Log.w("backset", fileBase);
		}
				// MODE_PRIVATE replaces any earlier file of the same name, so only the latest
				// index is kept. The writer is closed in finally whether or not the write
				// succeeded.
				OutputStreamWriter out = null;
				try {
					
					try {
						out = new OutputStreamWriter(
								openFileOutput(fileBase+".txt",
										Context.MODE_PRIVATE));
						out.write(color);
						Toast.makeText(backgroundcolor.this, getResources().getString(R.string.change_success), Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(backgroundcolor.this, getResources().getString(R.string.change_fail), Toast.LENGTH_LONG).show();
					}
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

		if(!info.A.equals("setting")) {
			// Both image variants for this room, the "_f.jpg" one and the plain ".jpg" one, are
			// removed so only the stored color index remains as the room's background.
			File backfile2 = new File(mSdPath0+"CloneTalk/background/"+fileBase+"_f.jpg");
			if(backfile2.exists()){
				backfile2.delete();
			}
			File backfile = new File(mSdPath0+"CloneTalk/background/"+fileBase+".jpg");
			if(backfile.exists()){
				backfile.delete();
			}

			// This path adds a second "background_" prefix to fileBase, which already starts with
			// one.
			String t_file_thm = getFilesDir().getAbsolutePath()+"/background_"+fileBase+"_thm.txt";
			File backfile_thm = new File(t_file_thm);
			if(backfile_thm.exists()){
				backfile_thm.delete();
			}
		}else{
			// Global choice: records in the "back" preferences that the theme is a color,
			// alongside "color.txt".
			savePref("back", "theme", "col");
		}
	}
	
	/**
	 * Finishes without setResult, so the caller gets RESULT_CANCELED even after a save.
	 */
	private void close(){
		finish();
	}
	
	private Button Button1, Button2, Button3, Button4, Button5, Button6,
	Button7, Button8, Button9, Button10, Button11, Button12;
	public String getPref(String where, String token) {
		SharedPreferences pref = getSharedPreferences(where, 0);
		return(pref.getString(token, ""));
	}
	/**
	 * commit writes synchronously, so the value is stored before finish runs.
	 */
	public void savePref(String where, String token, String s) {
		SharedPreferences pref = getSharedPreferences(where, 0);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(token, s);
		ed.commit();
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
		// Calls Lib.passCheck with this activity each time it comes back from the stopped state.
		Lib.passCheck(backgroundcolor.this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stores the current time in AppCon.logInTime whenever the screen stops, and also on back.
		AppCon.logInTime = System.currentTimeMillis();
	}

	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
