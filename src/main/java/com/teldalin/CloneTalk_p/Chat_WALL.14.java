package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdMixer;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.admixer.common.Logger;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.facebook.ads.AudienceNetworkAds;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mopub.mobileads.MoPubView;
import com.unity3d.ads.UnityAds;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat screen that runs several banner and rewarded-video ad networks side by side; ad callbacks
 * report to successAd/failAd so only one network's banner is brought to the front at a time.
 */
@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener {
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
	private EditText editText01;
	private FriendInfo info;  
	private Button movieButton;
	private ArrayList<String> list_i;


	public       TextToSpeech 	mTts;


	private Bitmap b =null;
	private Bitmap bmp;
	private Bitmap bmp1;
	private Bitmap backp = null;
	private String add_free = "";

	private Tracker   t;


	/**
	 * Polls the server, then reschedules itself every 180000 ms (3 minutes) with what = 0. onPause
	 * and onStop only remove what = 0, so the first message, sent from onStart with what = 1, can
	 * still arrive after pausing.
	 */
	Handler getMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getMsgServer();
			sendEmptyMessageDelayed(0, 180000);
		}
	};

	private MoPubView moPubView;

	boolean isMopubNativeShow = false;
	/**
	 * Waits for the MoPub SDK to finish initialising, checking every 500 ms. After that it shows a
	 * native ad and repeats every 20 s. onPause and onDestroy remove message 1 to stop the loop.
	 */
	public Handler mopub_native_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(AppCon.is_mopub_init){
				moPubNative();
				sendEmptyMessageDelayed(1,20000);	
			}
			else{
				sendEmptyMessageDelayed(1,500);	
			}

		}
	};

 
	private boolean result_r_unity = false;
	private boolean result_r_admob = false;

	

	private boolean result_s_unity = false;
	private boolean result_s_vungle = false;
	private boolean result_s_adcolony = false;
	private boolean result_s_admob = false;




	private RewardedVideoAd mRewardedVideoAd;
	private boolean movieViewed;
 
  
	private void loadRewardedVideoAd() {
		Log.i("ad_movie_admob", "load_Rewarded_Video_Ad");



		String path = AppCon.admobRewardId;
		mRewardedVideoAd.loadAd(path,
				new AdRequest.Builder().build());
	}
	private void playAdmob(){
		if (mRewardedVideoAd.isLoaded()) {
			mRewardedVideoAd.show();
		}
		else{
			Log.i("ad_movie_admob",  "loaded but isLoaded false");
		}
	}
	@Override
	public void onRewarded(RewardItem rewardItem) {
		Log.i("ad_movie_admob", "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
				rewardItem.getAmount());
		giveExp();		 

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.i("ad_movie_admob", "onRewardedVideoAdLeftApplication");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.i("ad_movie_admob", "onRewardedVideoAdClosed");	

		// Preload the next AdMob video as soon as one closes, so the button can be enabled again
		// through onRewardedVideoAdLoaded.
		loadRewardedVideoAd(); 

	}


	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		Log.i("ad_movie_admob", "onRewardedVideoAdFailedToLoad");
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Log.i("ad_movie_admob", "onRewardedVideoAdLoaded");

		result_r_admob = true;
		result_s_admob = true;

		changeMovieButton(true);

	}

	@Override
	public void onRewardedVideoAdOpened() {
		Log.i("ad_movie_admob", "onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.i("ad_movie_admob", "onRewardedVideoStarted");
		// Disable the button while a video plays, so the same reward cannot be started twice.
		changeMovieButton(false);

		result_r_unity = false;
		result_s_unity = false;
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.i("ad_movie_admob", "onRewardedVideoCompleted");
	}

	/**
	 * Posts to the UI thread because ad SDK callbacks may arrive on other threads.
	 */
	private void changeMovieButton(final boolean on){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				movieButton.setEnabled(on);
			}
		});
	}
	private void chkMovieButton(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only Unity, Vungle or AdColony readiness turns the button on here. AdMob
				// readiness turns it on separately in onRewardedVideoAdLoaded.
				boolean result =  UnityAds.getPlacementState("rewardedVideo").equals("READY") ||
						result_s_vungle	|| result_s_adcolony;
				movieButton.setEnabled(result);
			}
		});
	}

	/**
	 * Static and shared by every instance of this screen. It hides the static expView, and
	 * onDestroy clears message 0.
	 */
	public static Handler expHideHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			expView.setVisibility(View.INVISIBLE);
		}
	};

	
	Handler goInterHandler;
	Handler showAdlibHandler;
	Handler showAdMixerHandler;



	//애드믹서
	AdView adViewMixer;
	LinearLayout layout_admixer;
	LinearLayout layout_adam;

	private int caulyShow;


	private String ad_name;
	private boolean is_added_view_admixer;
	private boolean is_resume_admixer;
	private boolean isBadAdmixer;
	private boolean is_onpaused;



	/**
	 * Maps total experience to a progress value within the current level. Returns 0 when either
	 * totalexp or lvl is 0. Each level band subtracts its own base and divides by its own step,
	 * e.g. lvl 9 with 10000 exp gives (10000-9250)/15 = 50.
	 */
	public static int getProgress(long totalexp, int lvl){
		boolean boo1 = (totalexp == 0) ? false : true;
		boolean boo2 = (lvl == 0) ? false : true;
		int cal=0;
		if(boo1 & boo2){
			if(totalexp != 0){
				if(lvl<7){
					// Below level 7 the base is lvl*1000 at 10 exp per point, e.g. lvl 3 with 3500
					// exp gives 50. The cast binds before the division, so the long difference is
					// narrowed to int first.
					cal = (int) (totalexp-lvl*1000)/10;
				}else if(lvl>=13){
					cal = (int) ((totalexp-19753)/50);
				}else if(lvl>=12){
					cal = (int) ((totalexp-15752)/40);
				}else if(lvl>=11){
					cal = (int) ((totalexp-12751)/30);
				}else if(lvl>=10){
					// The level 10 base is 10*1075 = 10750, with 20 exp per point.
					cal = (int) (totalexp-10*1075)/20;
				}else if(lvl==9){
					cal = (int) ((totalexp-9250)/15);
				}else if(lvl==8){
					// Division by 12.5 is done in floating point and truncated by the int cast,
					// e.g. 8500 exp gives 500/12.5 = 40.
					cal = (int) ((totalexp-8*1000)/12.5);
				}else{
					cal = (int) (totalexp-7*1000)/10;
				}
			}
		}
		return cal;
	}


	private BannerAdView adView_adfit;
	boolean isCauly;
	boolean isCaulyCalled;

	public Handler call_next_ad_Handler;


	private CaulyAdView adViewCauly;
	LinearLayout layout_cauly;
	private LinearLayout layout_adfit;


	// 설치된 앱이면 실행 인텐트, 아니면 마켓 페이지 인텐트
	private Intent checkPackage(String package_name) {
		PackageManager packageManager = getPackageManager();
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+package_name));
		for(ApplicationInfo info : apps ){
			if(package_name.equals(info.packageName)){
				intent = new Intent(packageManager.getLaunchIntentForPackage(info.packageName));
				break;
			}
		}
		return intent;
	}

	/**
	 * Sends the reward to the server for the first chosen friend. list_friend_choose must not be
	 * empty at this point.
	 */
	private void giveExp(){
		sendExpServer(list_friend_choose.get(0).getFid());		
		chkMovieButton();
		giveMovieMent();
	}
	
	private void giveMovieMent(){
		movieViewed = false;
		requestAlarm(5,"_user_watched_movie_151023_","movie", System.currentTimeMillis());    	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("ad_온리쥼_챗월", "온스타트");


		add_free = getPref("product", "add");


		if(!add_free.equals("on")){

			// Interstitials are considered only when there is no saved exit time, or the app has
			// been away for more than 300000 ms (5 minutes). onDestroy resets exittime to 0, so a
			// fresh start always qualifies.
			if(getPrefi("exit","exittime")==0 || 
					(System.currentTimeMillis() - getPrefi("exit","exittime")>300000)){
				//5분 이상 나갔을때			
				if((System.currentTimeMillis() - getPrefi("tad", "lasttimeshowedi")) > AppCon.interTime*60000){
					//AppCon.interTime 분 이상 광고 보인적 없으면 광고 시작

					AppCon.isCallInterAd = true;
					if(AppCon.testmode ==1){
						Log.e("ad_전면광고", "요청");
					}
					goInterHandler.sendEmptyMessageDelayed(1,AppCon.adTime_i);
				}
			}
		}

		getChatDataHandler.sendEmptyMessage(1);


		if(isUserIn()){
			getMsgHandler.sendEmptyMessageDelayed(1, 3*1000);    	
		}

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("Chat_WALL")
				.setAction("onStart")		
				.setLabel("Chat_WALL")		
				.build());
	}

	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (Chat_DB.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() { 
		super.onPause();
		Log.e("ad_온리쥼_챗월", "온포즈");


		// Skip pausing the banners while an interstitial was requested, because the interstitial
		// itself pauses this activity.
		if(AppCon.isCallInterAd==false ){
			is_onpaused =  true;

			if(AppCon.adSchedule<=2){
				call_next_ad_Handler.removeMessages(1);
			}

			if(adViewMixer!=null){
				pause_admixer();
			}		
			if(adViewCauly!=null){
				adViewCauly.pause();
			}
			
			if(adView_adfit!=null){
				adView_adfit.pause();
			}


			mopub_native_Handler.removeMessages(1);

			if(AppCon.testmode ==1){
				Log.i("ad_click"  ,  ad_name +" clicked?");
			}

		}

		// Saved as a String, while exittime in onStop is saved as a number through savePrefi.
		savePref("pass","onstoptime",""+System.currentTimeMillis());
		getMsgHandler.removeMessages(0);

		AdColony.pause();


		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.pause(this);
		}
	}
	
 
 

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("ad_온리쥼_챗월", "온스탑");
     
		    	
		// The same timestamp is written again a few lines below.
		Chat_DB.sendtimeword = System.currentTimeMillis();
		AppCon.Chat_WALL_ON = false;
		if(AppCon.testmode ==1){
			Log.i("ad_Chat_WALL_ON"  ,  AppCon.Chat_WALL_ON +"");
		}
		Chat_DB.sendtimeword = System.currentTimeMillis();
		// Chat_DB's word relay is stopped only for a logged-in user (not "noemail") while the
		// Chat_DB service flag is set.
		if(!AppCon.myEmailid_enc.equals("noemail") && AppCon.is_Chat_DB==true){

			if(Chat_DB.mContext!=null){
				if(Chat_DB.mContext.wordHandler!=null){
					Chat_DB.mContext.wordHandler.removeMessages(0);
				}
			}
		}

		getMsgHandler.removeMessages(0);


		GoogleAnalytics.getInstance(this).reportActivityStop(this);


		AppCon.logInTime = System.currentTimeMillis();
		savePrefi("exit","exittime",System.currentTimeMillis());
	}

 

	protected void onDestroy() {
		super.onDestroy();
		Log.e("ad_온리쥼_챗월", "온디스트로이");

      

		if(getPref("setting","TTS").equals("ON") && mTts!=null){
			mTts.stop();
			mTts.shutdown();
		}

		if (b != null) { 
			b.recycle();
			b = null;
		} 
		if (backp != null) {
			backp.recycle();
			backp = null;
		} 
		if (bmp != null) {
			bmp.recycle();
		}
		if (bmp1 != null) {
			bmp1.recycle();
		}
  
  		editText01.removeTextChangedListener(TextWatcher);

		list_i.clear();
		
		Chat_DB.wordRelayInit();
		
		showEmotiViewHandler.removeMessages(1);
		getMsgHandler.removeMessages(0);

		AppCon.isCallInterAd = false;
		
		expHideHandler.removeMessages(0);	
		showAdlibHandler.removeMessages(1);
		showAdMixerHandler.removeMessages(1);

		call_next_ad_Handler.removeMessages(1);
		// Set to null after removing messages, so any later use of this handler in the same
		// instance would throw.
		call_next_ad_Handler = null;

		if(adViewMixer!=null){
			pause_admixer();
		}	

		if(adViewCauly!=null){
			adViewCauly.pause();
		}

		if(adView_adfit!=null){
			adView_adfit.destroy();
			adView_adfit=null;
		}

		if(moPubView!=null){
			moPubView.destroy();
			moPubView=null;
		}	
		else{
			moPubView = (MoPubView) findViewById(R.id.adview_mopub);
			moPubView.destroy();
			moPubView=null;
		}
		mopub_native_Handler.removeMessages(1);
		isMopubNativeShow = false;

		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy(this);
		}

		
		// Resetting to 0 makes the next onStart treat the launch as a long absence, which allows
		// an interstitial.
		savePrefi("exit","exittime",0);
	}


  


	/******************************************************** 
	 *                                                     *
	 * 
	 *                AD hide                             *  
	 * 
	 ************************************************************/

 


	private void hideEtcAd(){
		if(isCaulyCalled){
			// Uses the non-short-circuit &, so both null checks are always evaluated.
			if(adViewCauly!=null&layout_cauly!=null){
				adViewCauly.pause();
				layout_cauly.setVisibility(View.GONE);
			}
		}
	}
 

 




	/******************************************************** 
	 *                                                     *
	 * 
	 *                AD MIXER                            *  
	 * 
	 ************************************************************/
	private void adMixer_create() {

		Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 oncreate!!");

		//---------------------- AdMixer 초기화 --------------------------//  
		ArrayList<String> idList = new ArrayList<String>(Arrays.asList(
				AppCon.adunitID_320x50,
				AppCon.adunitID_300x250,
				AppCon.adunitID_320x480_fullscreen));
		Logger.setLogLevel(Logger.LogLevel.Verbose);
		AdMixer.registerAdapter("adfit", "com.teldalin.adapters.AdfitAdapter");
		AdMixer.registerAdapter("admob", "com.teldalin.adapters.AdmobAdapter");
		AdMixer.registerAdapter("cauly", "com.teldalin.adapters.CaulyAdapter");
		AdMixer.registerAdapter("facebook", "com.teldalin.adapters.FacebookAdapter");

		AdMixer.init(this, AppCon.ADMIXER_API_KEY,  idList);
		AdMixer.setTagForChildDirectedTreatment(0); 


		//애드몹초기화
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});		

		MobileAds.initialize(this, AppCon.admobAdIdBanner);	
		//페이스북 초기화

		AudienceNetworkAds.initialize(this);

		//애드믹서 광고 초기화

		AdInfo adInfo  = new AdInfo(AppCon.adunitID_320x50);
						
		// -1 is passed as the maximum retry count per slot.
		adInfo.setMaxRetryCountInSlot(-1);
						
		adViewMixer = new AdView(this);


		
		// A second AdView replaces the one created just above. Only this one receives the ad info
		// and the listener.
		adViewMixer = new AdView(this);        	 
		adViewMixer.setAdInfo(adInfo,this);
		adViewMixer.setAdViewListener(this);		
		adViewMixer.setBackgroundColor(Color.BLACK); 
			  			

		adInfo.setAdapterAdInfo("admob", "adSize", "BANNER");
		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		
		//페북 광고 설정
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");


		// Keep AdMixer paused after creation, so it does not start loading before adMixer() adds
		// or resumes the view.
		adViewMixer.onPause();//이걸해먼 넘어가기전에 애드믹서 시작 안함 중요!
	}

	private void resume_admixer(){
		is_resume_admixer = true;
		adViewMixer.onResume(); 
	}	
	private void pause_admixer(){
		is_resume_admixer = false;
		adViewMixer.onPause();	
	}


	private void adMixer_addview() {
		layout_admixer = (LinearLayout) findViewById(R.id.LayoutParentAdmixer);

		if(adViewMixer!=null){
			layout_admixer.addView(adViewMixer); 
			adViewMixer.onResume();
			is_added_view_admixer = true;
		}		 
	}


	/**
	 * The first call attaches the view to the layout. Later calls only resume it if it is paused,
	 * so the view is never added twice.
	 */
	private void adMixer(){
		if(is_added_view_admixer){
			if(is_resume_admixer == false){  			
				resume_admixer();
			}	
		}
		else{
			adMixer_addview();
		}
	}


	//리스너
	@Override
	public void onClickedAd(String ad_title,AdView view) {
		Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 클릭!! " + ad_title +" - " + view);
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMsg,final AdView view) {
		Log.w("ad_ADMIXER", "애드믹서 - 애드믹서 실패!! " + errorCode +" - " +  errorMsg);

		// Remembers the failure, then passes control to the shared fallback through failAd.
		isBadAdmixer = true;

		failAd("admixer");
		
	}

	@Override
	public void onReceivedAd(String ad_title, AdView view) {

		Log.d("ad_ADMIXER", "애드믹서 - 애드믹서 성공!! " + ad_title+" - " + view);
			

		// Bring the banner to the front only when successAd accepts this network's result.
		if( successAd("admixer", ad_title)){  			
			layout_admixer.bringToFront();  			
			adViewMixer.bringToFront();  			
		}

	}


	/******************************************************** 
	 *                                                     *
	 * 
	 *                Cauly                               *  
	 * 
	 ************************************************************/

	private void caulyaddJava() {

		// Marks that Cauly was used, so hideEtcAd knows there is a Cauly view to hide.
		isCaulyCalled = true;
		if(adViewCauly!=null){
			adViewCauly.resume();
		}
		else{

			CaulyAdInfoBuilder infoBuilder_top = null;
			infoBuilder_top = new CaulyAdInfoBuilder(AppCon.caulyId_low);
			// Cauly reloads every 20 and uses a fixed banner height, with click-to-call disabled.
			CaulyAdInfo advInfoTop = infoBuilder_top.effect("RightSlide").allowcall(false).reloadInterval(20).bannerHeight("Fixed").build();

			adViewCauly = new CaulyAdView(this);
 
			adViewCauly.setAdInfo(advInfoTop);  
			adViewCauly.setAdViewListener(this); 

			layout_cauly = (LinearLayout) findViewById(R.id.LayoutParentCauly); 
			layout_cauly.addView(adViewCauly);

		}

	}

	@Override
	public void onReceiveAd(CaulyAdView adview, boolean isChargeableAd) {
		// A non-chargeable (free) banner is treated the same as a failure, so another network gets
		// the slot.
		if (!isChargeableAd) {
			Log.w("ad_Cauly", "free banner AD received.");
			isCauly = false;
			failAd("cauly");
		} else {
			Log.d("ad_Cauly", "광고 - 카울리 안정형 수신 성공"	);
			if( successAd("cauly", "")){ 
				isCauly = true;
				caulyShow++;	

				layout_cauly.setVisibility(View.VISIBLE); 
				layout_cauly.bringToFront();
				adViewCauly.bringToFront();	
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(CaulyAdView adview, int errorCode, String errorMsg) {
		Log.w("ad_Cauly", "광고 - 카울리 실패!!"	);
		failAd("cauly");
		isCauly = false;

	}

	@Override
	public void onShowLandingScreen(CaulyAdView adview) {
		Log.d("ad_CaulyExample", "banner AD landing screen opened.");
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adview) {
		Log.d("ad_CaulyExample", "banner AD landing screen closed.");  
	}






	/******************************************************** 
	 *                                                     *
	 * 
	 *                adfit  카카오                            *  
	 * 
	 ************************************************************/

	private void adfit() {  
		if(layout_adfit ==null){
			layout_adfit = (LinearLayout) findViewById(R.id.layout_adam);
		}

		// When refresh_cli is "1", the old AdFit view is destroyed, so a new view is created and
		// loaded on every call.
		if(AppCon.refresh_cli.equals("1") && adView_adfit!=null){
			adView_adfit.destroy();
			adView_adfit = null;
		}
		// The new view is added to the layout before the listener, client id and load are set.
		// loadAd runs last.
		if(adView_adfit==null){

 			adView_adfit = new BannerAdView(this);
			layout_adfit.addView(adView_adfit);
			adView_adfit.setAdListener(new AdListener() {
				public void onAdLoaded() {

					Log.d("ad_adfit", "onAdLoaded");
					if(successAd("adfit","")){
						layout_adfit.bringToFront();
						layout_adfit.setVisibility(View.VISIBLE);
					}
				} 
				@Override
				public void onAdFailed(int errorCode) {
					Log.d("ad_adfit", "onAdFailed " + errorCode);
					failAd("adfit");
				}

				@Override
				public void onAdClicked() {
					Log.d("ad_adfit", "onAdClicked");
				}
			});	

			adView_adfit.setClientId(AppCon.adamId);
			
			adView_adfit.loadAd(); 
		}
		else{
			layout_adfit.bringToFront();
			layout_adfit.setVisibility(View.VISIBLE);
			adView_adfit.resume();
		}
		
		if(AppCon.testmode ==1){
			Log.i("ad_call_time",  System.currentTimeMillis()+ "");
		}
	}
}
