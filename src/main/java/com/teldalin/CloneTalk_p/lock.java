/*
 * Shows a four-digit keypad and compares the typed code with an expected value picked by the
 * FriendInfo extra. If info.age is "1", the code is checked against the first line of
 * password.txt. If it is "2", any code is accepted. If it is "3", the code must match
 * info.nickname, which is the code carried over from an earlier "2" screen. The ten digit keys
 * share onClick, which fills one dot per press. On the fourth press it joins the digits, runs them
 * through lib.enc3 and compares. A match goes to PassOK, which picks the next screen or writes the
 * file through savePass, and a mismatch goes to PassNG.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class lock extends Activity implements View.OnClickListener {

	/**
	 * onCreate puts the expected value at index 0 of savedList for age "1", "2" or "3", and
	 * onClick reads only that index. enteredList holds at most three digits, because the fourth
	 * digit is used directly and never added.
	 */
	ArrayList<String> savedList = new ArrayList<String>(), enteredList = new ArrayList<String>();
	/**
	 * Kept so that PassOK and onBackPressed can put the "pass" extra into the launching intent and
	 * return it through setResult.
	 */
	Intent intent;
	Lib lib=new Lib();
	ImageView passDot1, passDot2, passDot3, passDot4;
	/**
	 * Read from the "personinfo" extra. age picks how the expected value is found, name picks
	 * where PassOK goes next, and nickname carries the first encoded entry into the confirm step.
	 */
	FriendInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate and setContentView. Any other stored
		// value, including the empty default from getPref, leaves the orientation unchanged.
		if(getPref("setting","orientation").equals("가로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock);
		
		intent = getIntent();
		// getExtras() is used without a null check, so this activity must be started with a
		// "personinfo" extra. lock_set and PassOK both supply one.
		info = intent.getExtras().getParcelable("personinfo");
    	LinearLayout keyPad = (LinearLayout) findViewById(R.id.back01);
    	keyPad.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_bg"));
    	Button key1 = (Button) findViewById(R.id.button01);
    	Button key2 = (Button) findViewById(R.id.button02);
    	Button key3 = (Button) findViewById(R.id.button03);
    	Button key4 = (Button) findViewById(R.id.button04);
    	Button key5 = (Button) findViewById(R.id.button05);
    	Button key6 = (Button) findViewById(R.id.button06);
    	Button key7 = (Button) findViewById(R.id.button07);
    	Button key8 = (Button) findViewById(R.id.button08);
    	Button key9 = (Button) findViewById(R.id.button09);
    	Button key0 = (Button) findViewById(R.id.button00);    	
    	Button key_d = (Button) findViewById(R.id.buttondel);
    	Button key_n = (Button) findViewById(R.id.buttonno);
    	
    	key1.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key2.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key3.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key4.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key5.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key6.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key7.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key8.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key9.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key0.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key_d.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	key_n.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
    	ImageView key1n = (ImageView) findViewById(R.id.button01n);
    	ImageView key2n = (ImageView) findViewById(R.id.button02n);
    	ImageView key3n = (ImageView) findViewById(R.id.button03n);
    	ImageView key4n = (ImageView) findViewById(R.id.button04n);
    	ImageView key5n = (ImageView) findViewById(R.id.button05n);
    	ImageView key6n = (ImageView) findViewById(R.id.button06n);
    	ImageView key7n = (ImageView) findViewById(R.id.button07n);
    	ImageView key8n = (ImageView) findViewById(R.id.button08n);
    	ImageView key9n = (ImageView) findViewById(R.id.button09n);
    	ImageView key0n = (ImageView) findViewById(R.id.button00n);    	
    	ImageView key_dn = (ImageView) findViewById(R.id.buttondeln);
    	ImageView key_nn = (ImageView) findViewById(R.id.buttonnon);
    	key1n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_1_button_icon"));
    	key2n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_2_button_icon"));
    	key3n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_3_button_icon"));
    	key4n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_4_button_icon"));
    	key5n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_5_button_icon"));
    	key6n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_6_button_icon"));
    	key7n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_7_button_icon"));
    	key8n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_8_button_icon"));
    	key9n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_9_button_icon"));
    	key0n.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_0_button_icon"));
    	key_dn.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_back_button_icon"));
    	key_nn.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_0_button_icon"));
    	
    	passDot1 = (ImageView)findViewById(R.id.image1);
    	passDot2 = (ImageView)findViewById(R.id.image2);
    	passDot3 = (ImageView)findViewById(R.id.image3);
    	passDot4 = (ImageView)findViewById(R.id.image4);
    	// All four dots start with the unchecked image. onClick switches them to the checked image
    	// one at a time, and the delete key and PassNG switch them back.
    	passDot1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	passDot2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	passDot3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	passDot4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
        final TextView textView2 = (TextView) findViewById(R.id.text2);//새 암호 입력 설명
        textView2.setTextColor(lib.thmColor(getApplicationContext(), "thm_passlock_description_font_color"));
    	// Age "1" keeps the description text from the layout.
    	if(info.age.equals("2")){
    		textView2.setText(R.string.pass_input_sub);
    	}else if(info.age.equals("3")){
    		textView2.setText(R.string.pass_confirm_sub);
    	}
		// The File object is used only for the exists() check. Reading goes through openFileInput,
		// which resolves the same name inside getFilesDir, so both refer to the same file.
		final String path = this.getFilesDir().getAbsolutePath() + "/password.txt";
	    final File file = new  File(path);
	    if(info.age.equals("1")){
		    if(file.exists()){
		    	   try {
		                // Each line becomes one entry, but only savedList.get(0) is compared. A
		                // read failure is swallowed, and an empty list then gets the same
		                // placeholder as a missing file.
		                BufferedReader bufreader = new BufferedReader(new InputStreamReader(openFileInput("password.txt")));
		                String line = null;
		                while ((line = bufreader.readLine()) != null) {
		                    savedList.add(line);
		                }
		                bufreader.close();
		            } catch (Exception e) {}
		            if(savedList.isEmpty()){
		            	savedList.add("");
		            }
		    }else{
		    	// With no saved file, a placeholder keeps savedList.get(0) valid for onClick, and
		    	// the toast tells the user.
		    	savedList.add("");
		    	Toast.makeText(this,  "There's no password!",  Toast.LENGTH_LONG).show();
		    }
	    }else if(info.age.equals("2")){
	    	// The "new" marker makes the check in onClick accept any four digits, because
	    	// old.equals("new") is then true.
	    	savedList.add("new");
	    }else if(info.age.equals("3")){
	    	// nickname already holds the encoded first entry, so the second entry, encoded the
	    	// same way in onClick, is compared string to string.
	    	savedList.add(info.nickname);//새 암호 확인이므로, 이전에 입력한 암호를 불러와 저장
	    }
	    
	    key1.setOnClickListener(this);
	    key2.setOnClickListener(this);
	    key3.setOnClickListener(this);
	    key4.setOnClickListener(this);
	    key5.setOnClickListener(this);
	    key6.setOnClickListener(this);
	    key7.setOnClickListener(this);
	    key8.setOnClickListener(this);
	    key9.setOnClickListener(this);
	    key0.setOnClickListener(this);
	    // Removes the last stored digit and resets its dot. The list never holds four digits, so
	    // this handler never touches dot 4, and with an empty list it does nothing.
	    key_d.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
		    	if(enteredList.size()==3){
		    		passDot3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
		    		enteredList.remove(2);
		    	}else if(enteredList.size()==2){
		    		passDot2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
		    		enteredList.remove(1);	    		
		    	}else if(enteredList.size()==1){
		    		passDot1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
		    		enteredList.remove(0);
		    	}
			}			
	    });
	}

	@Override
	public void onClick(View v) {
		String digit = null;
		// Read before the switch. get(0) throws if onCreate added nothing, which happens only when
		// age is not "1", "2" or "3".
		String old=savedList.get(0);
		// Maps each digit key's view id to its digit character. Any other id leaves digit as null.
		switch (v.getId()){
			case R.id.button01: digit="1";break;
			case R.id.button02: digit="2";break;
			case R.id.button03: digit="3";break;
			case R.id.button04: digit="4";break;
			case R.id.button05: digit="5";break;
			case R.id.button06: digit="6";break;
			case R.id.button07: digit="7";break;
			case R.id.button08: digit="8";break;
			case R.id.button09: digit="9";break;
			case R.id.button00: digit="0";break;
		}
    	// The dot is filled even when digit is null, which happens for any view that is not a
    	// digit key. In that case the dot moves ahead of the list.
    	if(enteredList.isEmpty()){
    		// The list size picks the dot. With 0 stored digits dot 1 is filled, with 1 dot 2,
    		// with 2 dot 3, and with 3 dot 4 is filled and the code is checked.
    		passDot1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
    		if(digit != null)
    			enteredList.add(digit);
    	}else if(enteredList.size()==1){
    		passDot2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
    		if(digit != null)
    			enteredList.add(digit);
    	}else if(enteredList.size()==2){
    		passDot3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
    		if(digit != null)
    			enteredList.add(digit);
    	}else if(enteredList.size()==3){
    		passDot4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
    		// The fourth digit is joined here without being stored. If digit were null, the
    		// string would end in "null". For example, the digits 1,2,3,4 pass "1234" to enc3.
    		String newPassword=lib.enc3(enteredList.get(0)+enteredList.get(1)+enteredList.get(2)+digit);
    		
    		// The single | evaluates both sides. The code passes if it equals the expected value
    		// or if the "new" marker is set. For example, in confirm mode nickname holds the
    		// result of enc3("1234"). Typing 1,2,3,4 again passes whenever enc3 returns the same
    		// string for the same input, while 1,2,3,5 goes to PassNG.
    		if(newPassword.equals(old)|old.equals("new")){
				PassOK(info.age,info.name,newPassword);
        	}else{
        		// Clearing the list makes the next press start again at dot 1, while PassNG resets
        		// the dot images.
        		enteredList.clear(); //To input password again;
        		PassNG(info.age);
        	}
    	}
	}
	/**
	 * c is info.age and flag is info.name. Each of the six pairs checked here finishes this
	 * activity, and any other pair leaves the screen open with all dots filled. Age "1" either
	 * returns pass=1 to the caller ("start") or opens lock_set ("setting"). Age "2" starts a new
	 * lock with age "3", the same name and the encoded code in nickname, so the user must type it
	 * once more. Age "3" saves the code and opens lock_set.
	 */
	private void PassOK(String c,String flag,String password){
				if ((c.equals("1")&flag.equals("start"))) {//패스워드 시작할 때
					intent.putExtra("pass",1);
					setResult(RESULT_OK, intent);
					finish();
				}else if ((c.equals("1")&flag.equals("setting"))) {//암호 설정일 때
					startActivity(new Intent(this, lock_set.class));
					finish();
				}else if ((c.equals("2")&flag.equals("ON"))) {//암호 신규 등록 시
					Intent intent = new Intent(this, lock.class);
	    			FriendInfo info = new FriendInfo();
	    			info.name = "ON";
	    			info.age = "3";
	    			info.nickname = password;
	    			intent.putExtra("personinfo", info);
	    			startActivity(intent);
	    			finish();   			
				}else if ((c.equals("2")&flag.equals("change"))) {//암호 교체 시
					Intent intent = new Intent(this, lock.class);
	    			FriendInfo info = new FriendInfo();
	    			info.name = "change";
	    			info.age = "3";
	    			info.nickname = password;
	    			intent.putExtra("personinfo", info);
	    			startActivity(intent);
	    			finish();    			
				}else if ((c.equals("3")&flag.equals("ON"))) {
					savePass(password);
					startActivity(new Intent(this, lock_set.class));
					finish();    			
				}else if ((c.equals("3")&flag.equals("change"))) {//암호 새로 변경 시
    				savePass(password);
					startActivity(new Intent(this, lock_set.class));
					finish();    			
				}
	}
    /**
     * Overwrites password.txt in MODE_PRIVATE with the encoded code as a single line with no
     * newline, which onCreate later reads back as savedList.get(0). On an exception a toast is
     * shown. The finally block closes the writer, which also flushes it, and PassOK opens lock_set
     * whether the save worked or not.
     */
    private void savePass(String password){
		FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            fOut = openFileOutput("password.txt", MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(password);
        } catch (Exception e) {
             Toast.makeText(this,
             "Save failed!",
             Toast.LENGTH_LONG).show();
        } finally {
            try {
                    if (osw != null) {
                         osw.close();
                    }
            } catch (IOException e) {
                   e.printStackTrace();
            }
        }
    }
    

 /**
  * Vibrates for 100 ms, then, after a 100 ms delay posted to a Handler on the current thread,
  * resets all four dots and shows pass_ng. Age "2" never gets here, because its check always
  * succeeds, so only ages "1" and "3" have branches.
  */
 private void PassNG(String c){
    	((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(100);
        final TextView textView2 = (TextView) findViewById(R.id.text2);
    	if(c.equals("1")){
    		final Handler mHandler = new Handler();
    		mHandler.postDelayed(new Runnable() {
    			public void run() {
    	        	passDot1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	        	passDot2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	        	passDot3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	        	passDot4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    				textView2.setText(R.string.pass_ng);
    			}
    		}, 100);
    	}else if(c.equals("3")){
    		final Handler mHandler = new Handler();
    		mHandler.postDelayed(new Runnable() {
    			public void run() {
    	        	passDot1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	        	passDot2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	        	passDot3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    	        	passDot4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
    				textView2.setText(R.string.pass_ng);
    			}
    		}, 100);    		
    	}
    }
	/**
	 * Back reports pass=0 with RESULT_OK, and a successful start check reports pass=1 with the
	 * same result code. A caller therefore has to read the extra, not the result code, to tell the
	 * two apart.
	 */
	public void onBackPressed(){
		intent.putExtra("pass",0);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Returns the empty string when the key is missing, which the orientation check in onCreate
	 * treats as no preference.
	 */
	public String getPref(String pref_name, String key){
		SharedPreferences pref=getSharedPreferences(pref_name, MODE_PRIVATE);
		return pref.getString(key,"");
	}
}
