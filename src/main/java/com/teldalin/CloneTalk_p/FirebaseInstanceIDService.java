/*
 * Receives new Firebase Cloud Messaging tokens and registers them with the app server for the
 * current account. onNewToken makes sure an encoded account id is available, falling back to the
 * stored mail_id, and sendRegistrationID then posts the token. onNotify retries a failed post, for
 * at most three attempts in total. A confirmed registration stores the token, app version, OS
 * release and GCMtype in the FCM preferences, and a final failure is shown as a toast through
 * failHandler.
 */
package com.teldalin.CloneTalk_p;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseInstanceID";

    Lib lib = new Lib();
	private HttpHelper mRank = null;
	private String GCMtype = "new";
    
    /**
	 * FCM에 새 등록 토큰이 발급되면 이 메서드가 호출된다.
	 */ 
    @Override
	public void onNewToken(String s){
        Log.d(TAG, "Refreshed token received");
        
		Log.d(TAG, "Refreshed token received");
        // Null or empty tokens are ignored. With no usable account id, the stored mail_id is
        // passed through dec2 and then enc3 into AppCon.myEmailid_enc. If nothing is stored, the
        // token is not sent.
        if(s != null && !s.equals("")) {
        	if(AppCon.myEmailid_enc.equals("noemail") || AppCon.myEmailid_enc.equals("")){
        		String token_mail = getPref("mail_id", "mail_id");
        		if(!token_mail.equals("")){
        			AppCon.myEmailid_enc = lib.enc3(lib.dec2(token_mail));
        			sendRegistrationID(s);
        		}
        	} else {
        		sendRegistrationID(s);
        	}
        }
    }
    
    /**
     * Posts the token with attempt counter 1 and passes it as postData so that onNotify can save
     * it on success.
     */
    public void sendRegistrationID(String token) {
    	mRank = new HttpHelper();
    	Map params = mRank.rgiGCM(AppCon.myEmailid_enc, token);

		ConnectControler cc = new ConnectControler(
				ConnectControler.URL,
				params,
				IRequestMethod.METHOD.POST);

		cc.onConnection(HttpConnection.DATA_TYPE.JSON, 
				onNotify, token, "", params, 1);
		
		if(AppCon.testmode == 1) Log.i("FCM-param Firebase", "" + params);
	}
	
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;
		
		@Override
		public void onNotify(boolean result, int requestType, Object obj, String postData, String key, Map param, int time) {
			
			if ( result ) {
				execute = mRank.PasingSingleValue(obj, "execute").trim();
				
				// Only a reply of type 4482 whose execute field is "done" saves anything.
				if ( requestType == 4482 && execute.trim().equals("done") ) {
					// 성공 시 postData는 토큰값이 넘어온거임.
	    			if(AppCon.testmode == 1) Log.i("FCM", "서버등록완료");
	    			
					savePref("FCM", "regiID", postData);
					savePref("FCM", "regiVersion", AppCon.current_version);
					savePref("FCM", "regianver", Build.VERSION.RELEASE);
					savePref("FCM", "GCMtype", GCMtype);
				}
			} else {
				// Attempts 1 and 2 are retried with the counter raised; a third failure shows
				// err_ntw.
				if(time < 3) {
					time = time + 1;
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, postData, key, param, time);
					
					if(AppCon.testmode == 1) Log.w("networkerror", "재시도 " + time);
				} else {
					String m = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, m));
				}
			}
		}

		@Override
		public void onNotify2(boolean result, int requestType, Object obj, Object param1) {
		}
		};
		
	 Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String m = msg.obj.toString().trim();
			Toast.makeText(FirebaseInstanceIDService.this, m, Toast.LENGTH_LONG).show();
		}
	};
		
	public String getPref(String keyName, String ValueName) {
		//  쉐어드 프리퍼런스에서 불러오기
		SharedPreferences sharedPreferences = getSharedPreferences(keyName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(ValueName, "");
	}
		
	public void savePref(String keyName, String ValueName, String changeValue) {
		//  쉐어드 프리퍼런스에 저장하기
		SharedPreferences sharedPreferences = getSharedPreferences(keyName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ValueName, changeValue);
		editor.commit();
	}
	
}
