/*
 * Shows a four-digit keypad lock whose behaviour is set by the "personinfo" FriendInfo extra. Age
 * "1" checks the entered code against password.txt, age "2" accepts any code and relaunches this
 * activity with age "3", and age "3" requires the same code again before writing it to
 * password.txt. onCreate themes the views through Lib, loads the comparison value into password
 * and wires the keys. onClick collects digits in inputpass, lighting one indicator per digit, and
 * on the fourth digit encodes the code with lib.enc3 and calls PassOK or PassNG, which finish,
 * open lock_set or chain to the next step.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Lock_new extends Activity implements View.OnClickListener {

	/**
	 * Four entry indicators; image N shows the checked drawable once the Nth digit is tapped, and
	 * is reset by delete or by PassNG.
	 */
	ImageView icodeImage1, icodeImage2, icodeImage3, icodeImage4;
	/**
	 * Value the encoded entry is compared to; onClick reads only element 0. It is the file's first
	 * line in mode "1", the marker "new" in mode "2", or the first-round encoded code in mode "3".
	 */
	ArrayList<String> password = new ArrayList<String>();
	/**
	 * Digits typed so far, never more than three; the fourth digit is joined straight into the
	 * code in onClick and never stored here.
	 */
	ArrayList<String> inputpass = new ArrayList<String>();
	Lib lib = new Lib();

	/**
	 * Read from the "personinfo" extra: age selects the mode, name selects where PassOK goes, and
	 * in mode "3" nickname carries the code to confirm.
	 */
	FriendInfo info;
	Intent i;

	/**
	 * Orientation is requested from the "setting" preferences before super.onCreate; getPref
	 * returns "" for a missing key, so neither branch matches and the default orientation stays.
	 * The intent must carry extras with "personinfo", since getExtras() is dereferenced directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock);

		i = getIntent();
		info = (FriendInfo) i.getExtras().getParcelable("personinfo");

        //thm
        ((LinearLayout)findViewById(R.id.back01)).setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_bg"));

		final Button ibutton1 = (Button) findViewById(R.id.button01);
		final Button ibutton2 = (Button) findViewById(R.id.button02);
		final Button ibutton3 = (Button) findViewById(R.id.button03);
		final Button ibutton4 = (Button) findViewById(R.id.button04);
		final Button ibutton5 = (Button) findViewById(R.id.button05);
		final Button ibutton6 = (Button) findViewById(R.id.button06);
		final Button ibutton7 = (Button) findViewById(R.id.button07);
		final Button ibutton8 = (Button) findViewById(R.id.button08);
		final Button ibutton9 = (Button) findViewById(R.id.button09);
		final Button ibutton0 = (Button) findViewById(R.id.button00);
		final Button ibuttondel = (Button) findViewById(R.id.buttondel);
		final Button ibuttonno = (Button) findViewById(R.id.buttonno);
        //thm
        ibutton1.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton2.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton3.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton4.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton5.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton6.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton7.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton8.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton9.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibutton0.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibuttondel.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));
        ibuttonno.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_button_bg"));

		ImageView image1 = (ImageView) findViewById(R.id.button01n);
		ImageView image2 = (ImageView) findViewById(R.id.button02n);
		ImageView image3 = (ImageView) findViewById(R.id.button03n);
		ImageView image4 = (ImageView) findViewById(R.id.button04n);
		ImageView image5 = (ImageView) findViewById(R.id.button05n);
		ImageView image6 = (ImageView) findViewById(R.id.button06n);
		ImageView image7 = (ImageView) findViewById(R.id.button07n);
		ImageView image8 = (ImageView) findViewById(R.id.button08n);
		ImageView image9 = (ImageView) findViewById(R.id.button09n);
		ImageView image0 = (ImageView) findViewById(R.id.button00n);
		ImageView imagedel = (ImageView) findViewById(R.id.buttondeln);
		ImageView imageno = (ImageView) findViewById(R.id.buttonnon);
        //thm
        image1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_1_button_icon"));
        image2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_2_button_icon"));
        image3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_3_button_icon"));
        image4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_4_button_icon"));
        image5.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_5_button_icon"));
        image6.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_6_button_icon"));
        image7.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_7_button_icon"));
        image8.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_8_button_icon"));
        image9.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_9_button_icon"));
        image0.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_0_button_icon"));
        imagedel.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_back_button_icon"));
        imageno.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_keypad_0_button_icon"));
		
		icodeImage1 = (ImageView) findViewById(R.id.image1);
		icodeImage2 = (ImageView) findViewById(R.id.image2);
		icodeImage3 = (ImageView) findViewById(R.id.image3);
		icodeImage4 = (ImageView) findViewById(R.id.image4);
        //thm
        icodeImage1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
        icodeImage2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
        icodeImage3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
        icodeImage4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));


		final TextView text2 = (TextView) findViewById(R.id.text2);
        //thm
        text2.setTextColor(lib.thmColor(getApplicationContext(), "thm_passlock_description_font_color"));
		// Only modes "2" and "3" replace the description text; mode "1" keeps the layout's own
		// text.
		if (info.age.equals("2")) {
			text2.setText(R.string.pass_input_sub);
		} else if (info.age.equals("3")) {
			text2.setText(R.string.pass_confirm_sub);
		}

		// The path is used only for the existence test; the read below uses openFileInput with the
		// same name, which resolves inside the same getFilesDir() directory.
		StringBuffer internalPath = new StringBuffer();
		internalPath.append(getFilesDir().getAbsolutePath());
		internalPath.append("/password.txt");
		File file = new File(internalPath.toString());

		if (info.age.equals("1")) {

			if (file.exists()) {
				
				BufferedReader in = null;
				String data = null;

				try {
					in = new BufferedReader(new InputStreamReader(
							openFileInput("password.txt")));

					// Every line is appended but only the first is compared; savePass writes the
					// code without a newline, so a file it wrote yields one line. A read error is
					// swallowed, which can leave password empty, and onClick then compares against
					// "".
					while ((data = in.readLine()) != null) {
						password.add(data);
					}

					in.close();					
					
				} catch (Exception e) {
				}
				
			} else {
				// With no file the comparison value is the empty string, and a toast reports that
				// no password exists.
				password.add("");
				Toast.makeText(this, "There's no password!", Toast.LENGTH_LONG)
						.show();
			}

		} else if (info.age.equals("2")) {
			// The marker "new" makes onClick accept any four digits in this mode.
			password.add("new");
		} else if (info.age.equals("3")) {
			// The code entered on the previous mode "2" screen, already passed through lib.enc3,
			// becomes the value the confirmation must reproduce.
			password.add(info.nickname);
		}

		// The ten digit keys share this activity's onClick; the delete key gets its own listener
		// below.
		ibutton1.setOnClickListener(this);
		ibutton2.setOnClickListener(this);
		ibutton3.setOnClickListener(this);
		ibutton4.setOnClickListener(this);
		ibutton5.setOnClickListener(this);
		ibutton6.setOnClickListener(this);
		ibutton7.setOnClickListener(this);
		ibutton8.setOnClickListener(this);
		ibutton9.setOnClickListener(this);
		ibutton0.setOnClickListener(this);

		// Delete removes the last stored digit and resets its indicator: with ["1","2"] it removes
		// "2" and resets image2. With nothing entered it does nothing, and size 4 cannot occur
		// because the fourth digit is never stored.
		ibuttondel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputpass.size() == 3) {
					icodeImage3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					inputpass.remove(2);
				} else if (inputpass.size() == 2) {
					icodeImage2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					inputpass.remove(1);
				} else if (inputpass.size() == 1) {
					icodeImage1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					inputpass.remove(0);
				}
			}
		});
		
	}

	/**
	 * Maps the tapped key id to a digit, then uses the current inputpass size to pick the
	 * indicator to light. Sizes 0 to 2 store the digit; at size 3 the tap completes the code.
	 * Example: after 1, 2, 3 a tap on 4 builds "1234", encodes it with lib.enc3 and compares the
	 * result with password.get(0).
	 */
	@Override
	public void onClick(View v) {

		String pass = null;	
		String enpass = null;
		// Falls back to "" when nothing was loaded, so the comparison below never reads from an
		// empty list.
		enpass = password.isEmpty() ? "" : password.get(0);		
		
		String num = null;
		switch (v.getId()) {
		case R.id.button01:
			num = "1";
			break;
		case R.id.button02:
			num = "2";
			break;
		case R.id.button03:
			num = "3";
			break;
		case R.id.button04:
			num = "4";
			break;
		case R.id.button05:
			num = "5";
			break;
		case R.id.button06:
			num = "6";
			break;
		case R.id.button07:
			num = "7";
			break;
		case R.id.button08:
			num = "8";
			break;
		case R.id.button09:
			num = "9";
			break;
		case R.id.button00:
			num = "0";
			break;

		}

		// The list size is the position of the incoming digit: size 0 lights image1, size 1
		// image2, size 2 image3.
		if (inputpass.isEmpty()) {
			icodeImage1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
			if (num != null) {
				inputpass.add(num);
			}
		} else if (inputpass.size() == 1) {
			icodeImage2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
			if (num != null) {
				inputpass.add(num);
			}
		} else if (inputpass.size() == 2) {
			icodeImage3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));
			if (num != null) {
				inputpass.add(num);
			}
		} else if (inputpass.size() == 3) {
			icodeImage4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image_checked"));			
			// The fourth digit comes from num directly, so inputpass still holds three entries
			// when PassOK or PassNG runs.
			pass = inputpass.get(0) + inputpass.get(1) + inputpass.get(2) + num;
			pass = lib.enc3(pass);
			
			
			boolean matches = pass.equals(enpass);
			
			// In mode "2" enpass is "new", so any code succeeds; in the other modes the encoded
			// entry must equal the stored value exactly.
			if ((enpass.equals("new") | matches)) {				
				PassOK(info.age, info.name, pass);
			} else {
				// Clearing at once lets the next tap start a fresh code while PassNG resets the
				// indicators after its delay.
				inputpass.clear();
				PassNG(info.age);
			}
		}
	}

	/**
	 * Routes on the age and name pair; password is the code already encoded by lib.enc3. Any pair
	 * not listed does nothing.
	 */
	private void PassOK(String age, String name, String password) {

		// Unlocking at start records the time in AppCon.logInTime, the same field PhotoView
		// updates, and finishes so the activity beneath resumes.
		if (age.equals("1") & (name.equals("start"))) {
			if(AppCon.testmode==1) {
				Log.w("암호체크", "PassOK");
			}
			AppCon.logInTime = System.currentTimeMillis();
			finish();
		} else if (age.equals("1") & (name.equals("setting"))) {
			Intent intent = new Intent(this, lock_set.class);
			startActivity(intent);
			finish();
		} else if (age.equals("2") & (name.equals("ON"))) {
			// First entry of a new code: a fresh Lock_new in mode "3" receives the encoded code in
			// nickname and keeps name, so the confirmation routes to the matching branch.
			Intent intent = new Intent(this, Lock_new.class);
			FriendInfo info = new FriendInfo();
			info.name = "ON";
			info.age = "3";
			info.nickname = password;

			intent.putExtra("personinfo", info);

			startActivity(intent);
			finish();
		} else if (age.equals("2") & (name.equals("change"))) {
			// Same chaining as the "ON" branch, carrying name "change" into the confirmation step.
			Intent intent = new Intent(this, Lock_new.class);
			FriendInfo info = new FriendInfo();
			info.name = "change";
			info.age = "3";
			info.nickname = password;

			intent.putExtra("personinfo", info);

			startActivity(intent);
			finish();
		} else if (age.equals("3") & (name.equals("ON"))) {
			// The confirmation matched, so the encoded code overwrites password.txt before
			// lock_set opens.
			savePass(password);

			Intent intent = new Intent(this, lock_set.class);
			startActivity(intent);

			finish();
		} else if (age.equals("3") & (name.equals("change"))) {
			savePass(password);

			Intent intent = new Intent(this, lock_set.class);
			startActivity(intent);

			finish();
		}

	}

	/**
	 * MODE_PRIVATE replaces any existing password.txt, so the file holds only this code, with no
	 * trailing newline. A failure to open or write shows a toast, yet PassOK still opens lock_set
	 * afterwards; the writer is closed in finally whenever it was created.
	 */
	private void savePass(String pass) {

		OutputStreamWriter out = null;

		try {
			out = new OutputStreamWriter(openFileOutput("password.txt",
					MODE_PRIVATE));
			out.write(pass);
		} catch (Exception e) {
			Toast.makeText(this, "Save failed!", Toast.LENGTH_LONG).show();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Vibrates for 100 ms and, through a Handler posting 100 ms later, resets all four indicators
	 * and shows the pass_ng text. Only modes "1" and "3" get this feedback; mode "2" never reaches
	 * here because every code is accepted.
	 */
	private void PassNG(String age) {

		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibe.vibrate(100);
		final TextView text2 = (TextView) findViewById(R.id.text2);
		if (age.equals("1")) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					icodeImage1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					icodeImage2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					icodeImage3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					icodeImage4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					text2.setText(R.string.pass_ng);
				}
			},100);
		} else if (age.equals("3")) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					icodeImage1.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					icodeImage2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					icodeImage3.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					icodeImage4.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_passlock_code_image"));
					text2.setText(R.string.pass_ng);
				}
			},100);
		}
	}

	/**
	 * Back sends the whole task to the background instead of finishing, so this screen is not
	 * dismissed by back and is still on top when the task returns.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * Reads a string from the named private SharedPreferences file, returning "" when the key is
	 * absent.
	 */
	public String getPref(String filename, String key) {
		SharedPreferences pref = getSharedPreferences(filename,
				Activity.MODE_PRIVATE);
		return pref.getString(key, "");
	}
}
