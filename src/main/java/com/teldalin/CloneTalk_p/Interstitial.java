/*
 * Shows one full-screen interstitial by trying ad networks in the order of a comma-separated
 * schedule from AppCon, moving to the next entry whenever one fails to load or has nothing to
 * play. callNextAd and the failure callbacks of AdMixer, MoPub and Unity Ads share the index adNo,
 * and each failure hands control back to callNextAd. A network that displays an ad instead records
 * the show time, may post a show log to the server, and later closes the activity through its
 * close or dismiss callback or through onResume. Every call to finish goes through finishActivity,
 * which stores the stop time and clears AppCon.isCallInterAd, the flag set in onCreate.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.admixer.ads.AdInfo;
import com.admixer.ads.InterstitialAd;
import com.admixer.ads.InterstitialAdListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;

import java.util.Map;

/**
 * Acts as the listener for both AdMixer and MoPub interstitials, so their callbacks arrive on this
 * activity; Unity Ads callbacks go to the inner UnityAdsListener instead.
 */
public class Interstitial extends Activity implements
		InterstitialAdListener,
		MoPubInterstitial.InterstitialAdListener {
	private MoPubInterstitial mMoPubInterstitial;

	InterstitialAd interstitialAd;

	private LinearLayout root, manlayout;
	long callInterTime = 0l;
	/**
	 * Index of the next schedule entry to try; callNextAd reads it and then advances it, so while
	 * a network is loading it already points one past that network's entry.
	 */
	private int adNo=0;
	private String[] adList;
	Lib lib = new Lib();
	/**
	 * False until the first onResume; any later resume finishes this activity, so coming back to
	 * it after it was covered closes it.
	 */
	private boolean isResume = false;
	/**
	 * Name of the network whose ad was last shown, set by ad_show and reused as the click log name
	 * and as the preference key for the click time.
	 */
	private String adname="";
	/**
	 * Set once an ad has been shown; onPause reads it to mark a possible click.
	 */
	private boolean isSuccessAd=false;
	private boolean isOnPause=false;

	Handler showTnkHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tnkFullAdShow();
		}
	};
	/**
	 * A message to this handler starts an AdMixer request; the guard in adMixerInterstitial keeps
	 * a second request from starting while one still exists.
	 */
	public Handler manHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adMixerInterstitial();
		}
	};
	private boolean isUnityHandlerStoped=false;
	// Polls every second until Unity Ads is ready, then plays it
	Handler unityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!UnityAds.isReady()) {
				sendEmptyMessageDelayed(1, 1000);
			} else {
				isUnityHandlerStoped=true;
				playUnity();
			}
		}
	};
	// Stops polling after a timeout and tries to play anyway
	Handler unityStopHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(!isUnityHandlerStoped) {
				unityHandler.removeMessages(1);
				playUnity();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the ad appear over the lock screen, wakes the screen and keeps it on while the
		// activity is up.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.interstitial);

		AppCon.isCallInterAd = true;
		// Default order, used only when the stored schedule is invalid: Unity first for the Korean
		// locale, otherwise only AdMixer then MoPub.
		String tempList = "unity,admixer,mopub";
		if(!AppCon.mlocale.equals("ko"))
			tempList="admixer,mopub";

		// A schedule with no comma counts as invalid, so a single-network schedule such as "mopub"
		// is replaced by the default list.
		if(AppCon.sheduleList_inter_c.equals("") || !AppCon.sheduleList_inter_c.contains(","))
		{
			if (AppCon.testmode == 1)
				Log.w("ad_inter_신 스케쥴 chat", "신 스케줄 = 오류");
			AppCon.sheduleList_inter_c = tempList;
		}

		if (AppCon.testmode == 1)
			Log.i("ad_inter", "shedule: " + AppCon.sheduleList_inter_c);

		adList = AppCon.sheduleList_inter_c.split(",");

		callNextAd();
	}

	/**
	 * Dispatches the entry at adNo and only then increments it, so a dispatch that reenters this
	 * method at once sees the index before its own increment. Example with "admixer,mopub": the
	 * first call starts AdMixer and leaves adNo at 1; an AdMixer failure starts MoPub and leaves
	 * 2; a MoPub failure then finds 2 >= 2 and finishes.
	 */
	private void callNextAd()
	{
		if(adNo>=adList.length)
		{
			finishActivity();
		}
		else {
			if (AppCon.testmode == 1)
				Log.i("ad_inter", "call: " + adList[adNo]);

			// Names are compared exactly, so an unknown entry, or one with spaces around the
			// comma, ends the activity instead of being skipped.
			if (adList[adNo].equals("mopub"))
				moPub();
			else if (adList[adNo].equals("admixer"))
				adMixerInterstitial();
			else if (adList[adNo].equals("unity"))
				unityAds();
			else
				finishActivity();

			adNo++;
		}

	}
	/**
	 * The first resume only arms isResume; any later one resets the pause mark and closes the
	 * activity.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Log.w("ad_callInterstitialAd", "isResume0: " + isResume);


		if (isResume  ) {
			if(isOnPause)
			{
				isOnPause=false;
			}
			Log.w("ad_callInterstitialAd", "isResume1: " + isResume);

			finishActivity();
		}
		isResume = true;
	}

	/**
	 * Only after an ad has been shown does leaving the screen set isOnPause, logged in test mode
	 * as a possible click.
	 */
	@Override
	protected void onPause() {
		if(isSuccessAd) {
			isOnPause=true;

			if (AppCon.testmode == 1)
				Log.i("ad_click", adname + " clicked?");


		}
		super.onPause();
	}

	/**
	 * Routes Back through finishActivity so the stop time is saved and the shared flag cleared.
	 */
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * Saves the stop time as a string of epoch milliseconds in the "pass" preferences before
	 * clearing the flag and finishing; onDestroy writes the same key again, so the later time is
	 * the one kept.
	 */
	private void finishActivity()
	{
		savePref("pass","onstoptime","" + System.currentTimeMillis());

		AppCon.isCallInterAd = false;

		finish();

	}
	/**
	 * Releases both SDK objects and removes pending Unity messages so neither handler calls
	 * playUnity after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		savePref("pass","onstoptime","" + System.currentTimeMillis());

		if (mMoPubInterstitial != null) {
			mMoPubInterstitial.destroy();
			mMoPubInterstitial = null;
		}

		if(interstitialAd!=null)
		{
			interstitialAd.stopInterstitial();
			interstitialAd=null;
		}

		AppCon.isCallInterAd = false;
		unityHandler.removeMessages(1);
		unityStopHandler.removeMessages(1);
	}




	/**
	 * Stores the show time as a long under "lasttimeshowedi" in the "tad" preferences, then hands
	 * off to ad_show for the flags and the server log.
	 */
	private void successInterstitialAd(String adname)
	{

		savePrefi("tad", "lasttimeshowedi", System.currentTimeMillis());

		Log.i("ad_callInterstitialAd", "successInterstitialAd___" + adname);
		ad_show(adname);
	}


	private void tnkFullAd()
	{
		showTnkHandler.sendEmptyMessageDelayed(1, 0);
	}

	private void tnkFullAdShow()
	{
		finishActivity();
	}




	/**
	 * Returns early while a request object still exists; otherwise requests with a timeout of 3
	 * and zero retries in the slot, so a failure reaches onInterstitialAdFailedToReceive and the
	 * schedule moves on.
	 */
	private void adMixerInterstitial()
	{
		if (interstitialAd != null)
			return;


		AdInfo adInfo = new AdInfo(AppCon.adunitID_320x480_fullscreen);
		adInfo.setInterstitialTimeout(3);
		adInfo.setMaxRetryCountInSlot(0);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdInfo(adInfo, this);
		// Requests interstitial ads.
		interstitialAd.setInterstitialAdListener(this);
		interstitialAd.startInterstitial();




		if (AppCon.testmode == 1)
			Log.i("ad_inter_admixer", "admixer Interstitial ad called.");
	}

	/**
	 * Clearing the field lets the guard in adMixerInterstitial allow a new request.
	 */
	@Override
	public void onInterstitialAdClosed(InterstitialAd ad) {
		interstitialAd = null;
		finishActivity();
	}

	@Override
	public void onInterstitialAdFailedToReceive(int intCode,
												String strMsg, InterstitialAd ad) {
		if (AppCon.testmode == 1)
			Log.e("ad_inter_admixer", "admixer Interstitial ad was failed. " + intCode + " "+ strMsg);

		callNextAd();
		interstitialAd = null;
	}

	@Override
	public void onInterstitialAdReceived(String msg, InterstitialAd ad) {
		if (AppCon.testmode == 1)
			Log.d("ad_inter_admixer", "admixer Interstitial ad success. "+ msg);
	}



	/**
	 * The SDK's message string becomes the ad name used in the show log.
	 */
	@Override
	public void onInterstitialAdShown(String msg, InterstitialAd ad) {
		successInterstitialAd(msg);
	}



	@Override
	public void onLeftClicked(String msg, InterstitialAd ad) {
	}

	@Override
	public void onRightClicked(String msg, InterstitialAd ad) {
	}

	/**
	 * Divides pixels by density and rounds, e.g. 1080 px at density 3.0 gives 360 dp.
	 */
	private int getScreenWidthInDPs(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		display.getMetrics(outMetrics);
		return Math.round(outMetrics.widthPixels / outMetrics.density);
	}
	/**
	 * Same as the width version but with heightPixels, e.g. 1920 px at density 3.0 gives 640 dp.
	 */
	private int getScreenHeightInDPs(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		display.getMetrics(outMetrics);
		return Math.round(outMetrics.heightPixels / outMetrics.density);
	}
	/**
	 * Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 30 px.
	 */
	private float convertDpToPixel(Context context, float dp) {

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		float px = dp * (metrics.densityDpi / 160f);

		return px;

	}





	//Mopub ------------------------------------------------------------------------------------------

	private void moPub()
	{
		// Creates and registers the MoPub object only once per activity; each call starts a new
		// load.
		if(mMoPubInterstitial==null)
		{
			mMoPubInterstitial = new MoPubInterstitial(this, AppCon.moPubIdInter);
			mMoPubInterstitial.setInterstitialAdListener(this);
		}
		mMoPubInterstitial.load();
	}


	// Implementation of MoPubInterstitial.InterstitialAdListener callbacks
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.d("ad_inter_moPub_inter", "Interstitial loaded.");
		// Shows as soon as loading completes, so onInterstitialShown follows.
		mMoPubInterstitial.show();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Log.d("ad_inter_moPub_inter", "Interstitial failed to load: "
				+ (errorCode != null ? errorCode.toString() : ""));
		// Destroyed and cleared before moving on so a later mopub entry would build a fresh
		// object.
		mMoPubInterstitial.destroy();
		mMoPubInterstitial=null;

		callNextAd();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.d("ad_inter_moPub_inter", "Interstitial shown.");
		successInterstitialAd("mopub_inter");
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		// adname here is whatever ad_show last stored, which after onInterstitialShown is
		// "mopub_inter".
		ad_click(adname);
		Log.d("ad_inter_moPub_inter", "Interstitial clicked.");
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.d("ad_inter_moPub_inter", "Interstitial dismissed.");
		finishActivity();

	}



	/**
	 * Tries Unity only when the SDK is not yet initialized: it installs the listener, starts
	 * polling for readiness at once and arms the 4000 ms stop. When the SDK is already
	 * initialized, the Unity entry is passed over and the next network is asked for.
	 */
	private void unityAds()
	{
		if(!UnityAds.isInitialized())
		{
			Log.d("ad_unity", "init and load");

			UnityAdsListener uaListener = new UnityAdsListener();
			UnityAds.setListener(uaListener);
			UnityAds.initialize(this, AppCon.unityGameId, uaListener ,false);
			unityHandler.sendEmptyMessage(1);
			unityStopHandler.sendEmptyMessageDelayed(1,4000);
		}
		else
		{
			// Moves past the Unity entry to ask for the next network, then steps back so the
			// increment in callNextAd leaves the index just past that network.
			adNo++;
			callNextAd();
			adNo--;
		}
	}



	/**
	 * Plays only when the "video" placement is both ready and in the READY state; otherwise the
	 * schedule moves on.
	 */
	private void playUnity()
	{
		if(UnityAds.isReady("video") && UnityAds.getPlacementState("video")==UnityAds.PlacementState.READY)
		{
			Log.d("ad_unity", "play unity "+ UnityAds.getPlacementState("video"));
			UnityAds.show(this, "video");
		}
		else{
			Log.d("ad_unity", "init done but no video "+ UnityAds.getPlacementState("video"));
			// The index already points past the Unity entry, so the next network is asked for
			// directly.
			callNextAd();
		}


	}

	private class UnityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsReady(final String zoneId) {
			Utilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (zoneId) {
						case "defaultZone":

							break;
						case "rewardedVideoZone":

							break;
						case "video":

							break;
						case "rewardedVideo":

							break;
						default:
							return;
					}
				}
			});
			log("Ready", zoneId);
		}

		@Override
		public void onUnityAdsStart(String zoneId) {
			log("Start", zoneId);
		}

		/**
		 * Records success for any finish state; the result is only logged.
		 */
		@Override
		public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
			log("Finish", zoneId+" "+result);


			successInterstitialAd("unity");

		}

		/**
		 * Marks polling as over and cancels both handlers so neither calls playUnity after falling
		 * back to the next network.
		 */
		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			log("ad_unity", error+" "+message);

			isUnityHandlerStoped=true;
			unityHandler.removeMessages(1);
			unityStopHandler.removeMessages(1);
			callNextAd();

		}

		private void log(String state, String message) {
			Log.d("ad_unity", state+": "+message);
		}
	}






	/**
	 * Kept in a field because onNotifyAd parses responses with it; each log call replaces it.
	 */
	private HttpHelper mRank = null;
	/**
	 * Sets the flags read by onPause and ad_click, and posts the show log as JSON only when
	 * AppCon.ad_log_inter is "1".
	 */
	private void ad_show(String adname)
	{
		this.adname=adname;

		isSuccessAd=true;
		if (AppCon.ad_log_inter.equals("1")) {
			mRank = new HttpHelper();
			Map params = mRank.ad_show(AppCon.myEmailid_enc, adname);
			new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
					.onConnection(HttpConnection.DATA_TYPE.JSON,
							onNotifyAd, "", "", params, 1);
			if (AppCon.testmode == 1)
				Log.i("ad_inter_param", "" + params);
		}
	}


	/**
	 * The server post depends on AppCon.ad_log_inter, but the click time is stored in the
	 * "ad_click_time" preferences under the ad name in every case.
	 */
	private void ad_click(String adname)
	{
		if (AppCon.ad_log_inter.equals("1")) {
			mRank = new HttpHelper();
			Map params;

			params = mRank.ad_click(AppCon.myEmailid_enc, adname);

			new ConnectControler(ConnectControler.URL, params,
					IRequestMethod.METHOD.POST).onConnection(
					HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", params, 1);

			if (AppCon.testmode == 1)
				Log.i("ad_inter_param", "" + params);
		}

		savePrefi("ad_click_time", adname, System.currentTimeMillis());
	}


	/**
	 * Failures and onNotify2 are ignored; on success the "execute" value is parsed and only logged
	 * in test mode for task codes 5614 and 5615.
	 */
	private OnNotifyEventListener onNotifyAd = new OnNotifyEventListener() {

		@Override
		public void onNotify(boolean success, int taskCode, Object data,
							 String postData, String key, Map param, int attempt) {
			if (success)
			{
				String checking = mRank.PasingSingleValue(data, "execute");
				switch (taskCode) {
					case 5614:
						if (AppCon.testmode == 1)
							Log.i("MODE_ADSHOW", checking);
						// falls through to the click log
					case 5615:
						if (AppCon.testmode == 1)
							Log.i("MODE_ADCLICK", checking);
						break;
				}
			}
		}

		@Override
		public void onNotify2(boolean success, int taskCode, Object data1,
							  Object data2) {

		}

	};


	/**
	 * Shows or hides the layer_load view; GONE also frees its space in the layout.
	 */
	private void showLoading(boolean isShow)
	{


		LinearLayout llLoad = (LinearLayout) findViewById(R.id.layer_load);
		llLoad.setVisibility(isShow?View.VISIBLE:View.GONE);
	}


	/**
	 * commit writes the string synchronously on the calling thread.
	 */
	public void savePref(String type, String key, String val)
	{
		SharedPreferences pref;
		SharedPreferences.Editor edit;
		pref =getSharedPreferences(type, Activity.MODE_PRIVATE); //데이터 파일명
		edit = pref.edit();
		edit.putString(key, val);
		edit.commit();
	}

	public void savePrefi(String type, String key, long val)
	{
		SharedPreferences pref;
		SharedPreferences.Editor edit;
		pref =getSharedPreferences(type, Activity.MODE_PRIVATE); //데이터 파일명
		edit = pref.edit();
		edit.putLong(key, val);
		edit.commit();
	}

	/**
	 * Returns 0 when the key has never been stored.
	 */
	public long getPrefi(String type, String key)
	{
		SharedPreferences appprefs;
		appprefs = getSharedPreferences(type, Activity.MODE_PRIVATE);
		return  appprefs.getLong(key, 0l);
	}
}
