/*
 * Shows three ways to create an account and returns the chosen identity to the calling activity,
 * then closes. Google sign-in (request code 2) and the system account chooser (request code 1000)
 * both report back through onActivityResult. Both paths, and the guest option, end in sendInfo,
 * which puts an "emailId" and a "type" into the result. onCreate must run setGoogleLogin before
 * any click can reach loginGoogle, because loginGoogle reads the client that call builds. The
 * launching intent must carry a "personinfo" parcel, whose where field decides whether the guest
 * option is shown.
 */
package com.teldalin.CloneTalk_p;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.UUID;

public class auth extends AppCompatActivity {
	
	/**
	 * Read from the launching intent's "personinfo" extra in onCreate and dereferenced right away,
	 * so the extra must be present.
	 */
	FriendInfo info;
	Lib lib = new Lib();
	/**
	 * Built once by setGoogleLogin and auto-managed by this activity's lifecycle; it is
	 * disconnected explicitly after a successful sign-in.
	 */
	GoogleApiClient mGoogleApiClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is set before super.onCreate so the activity starts in the stored
		// orientation; an unset preference reads as "", matches neither value and leaves the
		// system default.
		if (getPref("setting", "orientation").equals("가로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.auth);
		getSupportActionBar().setTitle(getResources().getString(R.string.make_account));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false); 
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		final Bundle extras = getIntent().getExtras();
		info = extras.getParcelable("personinfo");
		
		// Must run before the click listeners can fire, since loginGoogle passes mGoogleApiClient
		// to the sign-in intent.
		setGoogleLogin();

		final LinearLayout l0 = (LinearLayout)findViewById(R.id.l0);
		final LinearLayout l1 = (LinearLayout)findViewById(R.id.l1);
		final LinearLayout l2 = (LinearLayout)findViewById(R.id.l2);
		// The guest option (l2) is only shown when the screen is opened from the "first" flow.
		if(!info.where.equals("first")){
			l2.setVisibility(View.GONE);
		}
		
		l0.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				loginGoogle();
			}
        });
		
		l1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The account chooser path only acts on API 23 and above; on older versions this
				// click does nothing.
				int currentapiVersion = Build.VERSION.SDK_INT;
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					PermissionListener permissionlistener = new PermissionListener() {
						@Override
						public void onPermissionGranted() {
        	      			chooseAccountIntent();
						}

						@Override
						public void onPermissionDenied(java.util.List<String> deniedPermissions) {		
							Toast.makeText(auth.this, getResources().getText(R.string.permission_denied), Toast.LENGTH_SHORT).show();
						}
	
					};
	
					// Asks for GET_ACCOUNTS at runtime. A grant opens the chooser, and a denial
					// only shows a toast with no result set.
					TedPermission.with(auth.this)
							.setPermissionListener(permissionlistener)
							.setRationaleMessage(getResources().getText(R.string.rationale_acount))
							.setDeniedMessage(getResources().getText(R.string.denied_msg))
							.setRationaleConfirmText(getResources().getText(R.string.confirm))
							.setGotoSettingButtonText(getResources().getText(R.string.setting))
							.setDeniedCloseButtonText(getResources().getText(R.string.close))
							.setPermissions(Manifest.permission.GET_ACCOUNTS)
							.check();
				}
			}
		});
		
		l2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				guestConfirm();
			}
		});
		
		// Returning false lets clickEffect add visual feedback without consuming the event, so the
		// click listener still fires.
		l0.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e){
				lib.clickEffect(v, e);
				return false;
			}
		});
		
		l1.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e){
				lib.clickEffect(v, e);
				return false;
			}
		});
		
		l2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent e){
				lib.clickEffect(v, e);
				return false;
			}
		});
	} 
	
	private void guestConfirm(){
		new android.app.AlertDialog.Builder(auth.this).setMessage(getResources().getString(R.string.account_temp_info))
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				// The guest identity is the device's ANDROID_ID. When that is null or empty, a
				// random UUID is used instead, which differs on every call.
				String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
        			Settings.Secure.ANDROID_ID);
        			
			if(deviceId == null || deviceId.equals("")){
				deviceId = UUID.randomUUID().toString();
				if (AppCon.testmode == 1) {
					Log.d("Account", "Account Type: UUID: " + deviceId);
				}
    			}else{
				if (AppCon.testmode == 1) {
					Log.d("Account", "Account Type: SSAID: " + deviceId);
				}
			}
			// The device id travels in the "emailId" extra, with type "no_email" telling the
			// caller it is not an address.
			sendInfo(deviceId, "no_email");
			}
		}).show();
	}
	
	private void chooseAccountIntent() {
    		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.M) {
			String[] mAccountTypes = new String[]{"com.google","com.android.email","com.nhn.android.naveraccount"};
        		// The chooser is limited to three account types, and its pick returns to
        		// onActivityResult under request code 1000.
        		Intent intent = AccountManager.newChooseAccountIntent(null, null, mAccountTypes, null, null, null, null);
        		startActivityForResult(intent, 1000);
		}
    	}
    	
    	private void loginGoogle(){
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		// Request code 2 routes the result to the Google branch of onActivityResult.
		startActivityForResult(signInIntent, 2);
	}
	
	private void setGoogleLogin(){
		// requestEmail makes the signed-in account carry an email, which is the only account field
		// passed back to the caller.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
			.requestEmail()
			.build();
		
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

				}
			}) .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.build();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result yields an email with type "email". A failure or null result
		// still finishes with RESULT_OK, but with both extras set to "".
		if(requestCode == 2){
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if(result != null){
				if (result.isSuccess()) {
					GoogleSignInAccount acct = result.getSignInAccount();
					final String personName = acct.getDisplayName();
					final String personEmail = acct.getEmail();
					final String personId = acct.getId();
					final String tokenKey = acct.getServerAuthCode();
	
					// The account data is read into locals first, so disconnecting here does not
					// affect what is sent.
					mGoogleApiClient.disconnect();
					Log.e("GoogleLogin", "personName="+personName);
					Log.e("GoogleLogin", "personEmail="+personEmail);
					Log.e("GoogleLogin", "personId="+personId);
					Log.e("GoogleLogin", "tokenKey present="+(tokenKey != null));

					sendInfo(personEmail, "email");
				} else {
					Log.e("GoogleLogin", "login fail cause="+result.getStatus().getStatusMessage());
					sendInfo("", "");
				}
			}else{
				sendInfo("", "");
			}
		}else if(requestCode == 1000){
        	 	// A cancelled chooser (any code but RESULT_OK) shows an error dialog and keeps
        	 	// this screen open so another option can be tried.
        	 	if(resultCode == Activity.RESULT_OK){
        			// accountEmail stays empty when the chooser returns no data or the account name is
        			// not an email address. In that case an empty email with type "email" is sent
        			// back.
        			String accountEmail = "";
        			if(data != null) {
        				Bundle extras = data.getExtras();
        				       				
        				String accountName = extras.getString("authAccount");
        				String accountType = extras.getString("accountType");
        				
        				Log.d("Account", "Account Name: " + accountName);
        				Log.d("Account", "Account Type: " + accountType);

        				if(accountType.equals("com.nhn.android.naveraccount")){
        					accountEmail = accountName + "@naver.com";
        					Log.d("Account", "Account Name nvaer: " + accountName + "@naver.com");
        				}else{
        					if (Patterns.EMAIL_ADDRESS.matcher(accountName).matches()) {
        						accountEmail = accountName;
        					}
        				}
        			}

				// accountEmail is either empty or an address here, so it never equals "none" and this
				// branch does not run.
				if(accountEmail.equals("none")){
					authConfirm("");
				}else{
					sendInfo(accountEmail, "email");
				}
        			
        		}else{
        			authConfirm("");
    		}
        }
	}
	
	/**
	 * Returns true only for ConnectionResult.SUCCESS; otherwise it logs whether the error is
	 * user-recoverable and returns false without showing any dialog.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.i("checkPlayServices", "isUserRecoverableError");
			} else {
				Log.i("checkPlayServices", "This device is not supported.");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Shared exit for every successful choice: it always sets RESULT_OK with the two extras and
	 * finishes, so the caller tells the outcomes apart by the "type" value.
	 */
	private void sendInfo(String email, String type){
		Intent data = new Intent();
		data.putExtra("emailId", email);
		data.putExtra("type", type);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * An empty text shows only the auth_err_non message. Otherwise the text is followed by a blank
	 * line and auth_err; for example, "X" becomes "X\n\n" plus auth_err. The confirm button only
	 * dismisses the dialog.
	 */
	private void authConfirm(String text){
		String t_text = text;
		t_text += "\n\n" + getResources().getString(R.string.auth_err);
		
		if(text.equals("")){
			t_text = getResources().getString(R.string.auth_err_non);
		}
		
		new android.app.AlertDialog.Builder(auth.this).setMessage(t_text)
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
			}
		}).show();
	}
	
	/**
	 * Mode 0 is MODE_PRIVATE; a missing key returns "", which callers compare against.
	 */
	public String getPref(String name, String key) {
		SharedPreferences pref = getSharedPreferences(name, 0);
		return(pref.getString(key, ""));
	}

	@Override
	public void onResume() {
		super.onResume();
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
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
