package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Chat_WALL  extends AppCompatActivity implements AbsListView.OnScrollListener,
        TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener,
        AdColonyAdAvailabilityListener, AdColonyAdListener //admixer movie
        , MoPubView.BannerAdListener, RewardedVideoAdListener
{
    private boolean result_r_unity =false;
    private boolean result_s_unity =false;

    private HttpHelper mRank =	null;
    private OnNotifyEventListener onNotifyAd;

    private CaulyAdView adViewCauly;
    AdView adViewMixer;
    private LinearLayout layout_adfit;
    private BannerAdView adView_adfit;

    private int cauly_call;
    private int mopub_call;
    private int adfit_call;
    private int admixer_call;
    private int ad_call;
    private String ad_name;
    private   String adName;
    private int ad_i;
    private long ad_show_time;
    private boolean is_sucess_ad;
    private boolean recent_ad_failed;
    private boolean main_ad_failed;
    private boolean is_bad_ad;

    public Handler call_next_ad_Handler;
    Handler showAdMixerHandler;

    private  class chkUserServer extends Thread {
        @Override
        public void run() {
            chkUser();
        }
    }



    private MoPubView moPubView;
    LinearLayout layout_MobPub;

    /**
     * Reuses the existing banner view on later calls; the first call binds the view, listener and
     * unit id before loading.
     */
    private void moPub() {
        if (moPubView != null) {
            moPubView.loadAd();
        } else {
            layout_MobPub = findViewById(R.id.LayoutParentMopub);
            moPubView = (MoPubView)findViewById(R.id.adview_mopub);
            moPubView.setBannerAdListener(this);
            moPubView.setAdUnitId(AppCon.moPubIdBanner);
            moPubView.loadAd();


        }

    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        // The banner is attached only when successAd accepts it, so a late load from a network no
        // longer chosen is not displayed.
        if(successAd("mopub","")){
            layout_MobPub.setVisibility(View.VISIBLE);
            layout_MobPub.bringToFront();
            layout_MobPub.removeAllViews();
            layout_MobPub.addView(moPubView);
        }
        Log.d("ad_moPub"," loaded.");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("ad_moPub"," failed to load: " + (errorCode != null ? errorCode.toString() : ""));
        failAd("mopub");
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.d("ad_moPub"," clicked.");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.d("ad_moPub"," expanded.");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.d("ad_moPub"," collapsed.");
    }


    @Nullable
    PersonalInfoManager mPersonalInfoManager;
    @Nullable
    private ConsentStatusChangeListener mConsentStatusChangeListener;

    /**
     * The consent listener is subscribed while it is still null, since nothing in this class
     * assigns it.
     */
    private void initmoPub(){
        MoPub.initializeSdk(this,
                new SdkConfiguration.Builder(AppCon.moPubIdBanner)
                        .build(),
                initSdkListener());

        mPersonalInfoManager = MoPub.getPersonalInformationManager();
        if (mPersonalInfoManager != null) {
            mPersonalInfoManager.subscribeConsentStatusChangeListener(mConsentStatusChangeListener);
        }
    }

    private com.mopub.common.SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            /**
             * moPub call Back
             */
            @Override
            public void onInitializationFinished() {
                // Setting this flag is what lets call_next_ad choose mopub at all.
                AppCon.is_mopub_init = true;
                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                }

            }
        };
    }

    private ConsentDialogListener initDialogLoadListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                    Log.i("moPub", "init completed");
                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
            }
        };
    }


    /**
     * Reports an impression only when AppCon.ad_log is "1".
     */
    private void ad_show(String adds_) {
        if(AppCon.ad_log.equals("1")) {
            mRank = new HttpHelper();
            Map param = mRank.ad_show(AppCon.myEmailid_enc, adds_);

            ConnectControler connector = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
            connector.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", param, 1);
            if (AppCon.testmode == 1) Log.i("ad_param", param + "");
        }
    }

    /**
     * Logs the click to the server when ad logging is on, and always stores the click time under
     * the last shown ad name in the "ad_click_time" preferences.
     */
    private void ad_click(String adds_) {
        if(AppCon.ad_log.equals("1")) {
            mRank = new HttpHelper();
            Map param = mRank.ad_click(AppCon.myEmailid_enc, adds_);

            ConnectControler connector = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
            connector.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", param, 1);
            if (AppCon.testmode == 1) Log.i("ad_param", param + "");
        }
        savePrefi("ad_click_time",ad_name,System.currentTimeMillis());
    }


    /** ad_list: parse the ad schedule
     *
     */
    private void getAdlist(){
        if(AppCon.sheduleList.equals("")){
            if(AppCon.testmode == 1)Log.w("ad_신 스케쥴","신 스케줄 = 공백");
            AppCon.sheduleList  = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
        }

       if(!AppCon.sheduleList.contains(",") || !AppCon.sheduleList.contains("-")){
           if(AppCon.testmode == 1)Log.w("ad_신 스케쥴","신 스케줄 구분자 없음.");
           AppCon.sheduleList  = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
       }


        if(AppCon.testmode == 1)Log.w("ad_신 스케쥴",AppCon.adSchedule + " & " + AppCon.sheduleList);


        AppCon.adList = new ArrayList<>();
            String[] ary = AppCon.sheduleList.split(",");
            if (ary.length < 2) {
                AppCon.sheduleList = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
                ary = AppCon.sheduleList.split(",");
            }
            for (int i = 0; i < ary.length; i++) {
                String[] ary_each = ary[i].split("-");
                if (ary_each.length >= 2) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("adName", ary_each[0]);
                    map.put("adRatio", ary_each[1]);
                    AppCon.adList.add(map);
                } else {
                    AppCon.adList = new ArrayList<>();
                    AppCon.sheduleList = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
                    String[] ary2 = AppCon.sheduleList.split(",");
                    for (int ii = i; ii < ary2.length; ii++) {
                        String[] ary_each2 = ary2[ii].split("-");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("adName", ary_each2[0]);
                        map.put("adRatio", ary_each2[1]);
                        AppCon.adList.add(map);
                    }
                    break;
                }
            }
    }
    /**
     * Picks the next network from AppCon.adList in round-robin order and starts it only if its
     * share of calls so far is at or below its ratio; returns false when the chosen entry is
     * skipped so the caller can try again.
     */
    private boolean call_next_ad(){
        // The schedule is re-parsed when missing, empty, or exactly when ad_call reaches 5; after
        // that ad_call keeps growing, so this refresh happens once per run of the counter.
        if(AppCon.adList == null || AppCon.adList.size() == 0 ||ad_call == 5){
            getAdlist();
        }
            // ad_i is not reset when the list is rebuilt, so it must stay below the new list size;
            // the wrap below keeps it in range only for a list of the same or greater length.
            HashMap<String,String> adListMap = AppCon.adList.get(ad_i);
            adName = adListMap.get("adName");
            // A ratio that is not a number throws NumberFormatException here; getAdlist only
            // checks for the separators, not the numeric form.
            double adRatio = Double.parseDouble(adListMap.get("adRatio"));


            if(AppCon.testmode == 1)Log.i("ad_list","adName: " + adName +  " adRatio: " + adRatio);

            // ad_call is incremented before the share check, so the first call compares 0/1 = 0
            // against the ratio and always passes for a listed network.
            ad_call++;
            ad_i++;
            // Wraps the cursor back to the first entry; with four entries the order is 0,1,2,3,0.
            if (ad_i > AppCon.adList.size() - 1) { ad_i = 0;}

            // recent_ad_failed bypasses the ratio so that after a failure the next adfit or
            // admixer entry is tried regardless of its share; for example adfit_call 3, ad_call 10
            // gives 0.3, above 0.1975, which would otherwise be skipped.
            if (adName.equals("adfit") && (recent_ad_failed ||(adfit_call / (double)ad_call) <= (double)adRatio)) {
                if(AppCon.testmode == 1)Log.i("ad_list","adfit_call: " +  adfit_call + " ad_call: " + ad_call + " ratio: " + (adfit_call / (double)ad_call)  + " : " + adRatio);
                adfit();
                adfit_call++;
                return true;
            }
             if (adName.equals("admixer") && (recent_ad_failed || (admixer_call / (double)ad_call) <= (double)adRatio)) {
                if(AppCon.testmode == 1)Log.i("ad_list","admixer_cll: " +  admixer_call + " ad_call: " + ad_call + " ratio: " + (admixer_call / (double)ad_call)  + " : " + adRatio);
                adMixer();
                admixer_call++;
                return true;
            }
             // cauly is forced by main_ad_failed rather than recent_ad_failed, so it stays
             // preferred until a mejo, admixer or adfit success clears that flag.
             if (adName.equals("cauly") && (main_ad_failed ||(cauly_call / (double)ad_call) <= (double)adRatio)) {
                if(AppCon.testmode == 1)Log.i("ad_list","cauly_call: " +  cauly_call + " ad_call: " + ad_call + " ratio: " + (cauly_call / (double)ad_call)  + " : " + adRatio);
                caulyaddJava();
                cauly_call++;
                return true;
            }
            // mopub is only requested after the SDK reports initialization, and it has no failure
            // override.
            if (adName.equals("mopub") && (mopub_call / (double)ad_call) <= (double)adRatio && AppCon.is_mopub_init) {
                if(AppCon.testmode == 1)Log.i("ad_list","mopub_call: " +  mopub_call + " ad_call: " + ad_call + " ratio: " + (mopub_call / (double)ad_call)  + " : " + adRatio);
                moPub();
                mopub_call++;
                return true;
            }
            if(AppCon.testmode == 1) Log.e("ad_call_next_ad",adName +"ratio is smaller other ad will be called");
        return false;
    }


        /**
         * Handles a network that failed to load. For schedules up to 2 it clears success and
         * immediately posts message 1 to pick the next network; for higher schedules it falls back
         * along a fixed chain ending at cauly.
         */
        private void failAd(String adds_){

            if(AppCon.testmode == 1)Log.e("ad_successAd",adds_ +" _____________________________________FAIL!");
            // While a "bad ad" retry is in progress, an adlib failure falls back to cauly and a
            // cauly failure ends the retry without scheduling anything further.
            if(is_bad_ad){
                if(AppCon.testmode == 1)Log.e("ad_successAd",adds_ +" _________BAD AD TRY FAIL");
                if(adds_.equals("adlib")){
                    caulyaddJava();
                }else if(adds_.equals("cauly")) {
                    is_bad_ad = false;
                    if (adViewCauly != null && !adds_.equals("cauly")) { adViewCauly.pause();}
                    return;
                }
            }

            if(AppCon.adSchedule <= 2) {
                if (adds_.equals("mejo") || adds_.equals("admixer") || adds_.equals("adfit")) {
                    main_ad_failed = true;
                }
                is_sucess_ad = false;
                recent_ad_failed = true;
                // Removing pending message 1 before sending it keeps only one next-ad request
                // queued.
                if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
                if (call_next_ad_Handler != null) call_next_ad_Handler.sendEmptyMessage(1);
            }
            else if(adds_.equals("mejo")){ adMixer(); }
            else if(adds_.equals("adfit")){ caulyaddJava(); }
            else if(adds_.equals("admixer")){ caulyaddJava(); }
            else if(adds_.equals("cauly")){ caulyaddJava(); }
        }

        /**
         * Records a loaded ad. Returns false when the ad should not be shown: under schedules up
         * to 2 when it is not the network currently chosen (unless retrying a bad ad), and under
         * schedule 2 when a mejo ad arrives too soon after the previous one.
         */
        private boolean successAd(String adds_,String ad_sub){
            if(AppCon.testmode == 1)Log.i("ad_successAd",adds_ +" - successed");
            if(AppCon.adSchedule <= 2){
                if (adds_.equals("mejo") || adds_.equals("admixer") || adds_.equals("adfit")) { main_ad_failed = false; }

                if(adds_.equals(adName) || is_bad_ad){
                    if(AppCon.testmode == 1)Log.d("ad_list","OK: adName and ad is equal other ad will be stoped");
                    is_sucess_ad = true;
                }else {if(AppCon.testmode == 1)Log.e("ad_list","adName and ad is not equal this ad will be passed: " + adName  + " vs " + adds_);return false;}
            }
            // 60 * 5 * 60 is 18000 ms, so mejo ads closer than 18 seconds to the last shown ad are
            // rejected.
            if(AppCon.adSchedule == 2 && adName.equals("mejo")) { if ((System.currentTimeMillis() - ad_show_time) < (60 * 5 * 60)) {if(AppCon.testmode == 1)Log.e("ad_list","Too rapid reflesh time ad will be changed!");return false;} }
            recent_ad_failed = false;
            ad_name = adds_;
            // A non-empty ad_sub, such as the network serving through admixer, is what gets logged
            // and stored as the shown ad name.
            if(!ad_sub.equals("")) { ad_name = ad_sub; }
            ad_show(ad_name);
            // Every network other than the one that just succeeded is paused or emptied, so only
            // one banner stays active.
            if (layout_adfit != null && !adds_.equals("adfit")) { adView_adfit.pause(); }
            if (adViewMixer != null && !adds_.equals("admixer")) { pause_admixer(); }
            if (adViewCauly != null && !adds_.equals("cauly")) { adViewCauly.pause(); }
            if (layout_MobPub != null && !adds_.equals("mopub")) { layout_MobPub.removeAllViews(); }

            if(is_bad_ad && (adds_.equals("adlib") || adds_.equals("cauly"))){
                //cauly
                is_bad_ad =false;
                // After a bad-ad replacement succeeds, the next rotation is scheduled in 20
                // seconds, or after AppCon.refresh_time when the current slot is adfit.
                if(AppCon.adSchedule <= 2) {

                    if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
                    int replay_time = 20000;
                    if (adName.equals("adfit")) {
                        replay_time = AppCon.refresh_time;
                    }
                    if (call_next_ad_Handler != null) {
                        call_next_ad_Handler.sendEmptyMessageDelayed(1, replay_time);
                    }
                }
            }else if(adds_.equals("mejo") && AppCon.adSchedule > 2){
                showAdMixerHandler.sendEmptyMessageDelayed(1,20000);

            } else if(adds_.equals("admixer") && (ad_sub.equals("admob") || ad_sub.equals("tad")) && (AppCon.adSchedule == 0 || AppCon.adSchedule >= 22)){
                if(AppCon.testmode == 1)Log.e("ad_successAd",ad_sub +" _________BAD AD");
                is_bad_ad = true;
            }
            if(AppCon.testmode == 1)Log.d("ad_successAd", adds_ +" " + ad_sub +" _____________________________________SUCESS!___" + ((System.currentTimeMillis() - ad_show_time) / 1000));
            // Updated only on an accepted ad, so the mejo interval check measures from the last ad
            // actually shown.
            ad_show_time = System.currentTimeMillis();
            return true;
        }


    /**
     * sharedpreferences
     */
    public String getPref(String pref_name,String key) {
        // Mode 0 is private; missing keys read as an empty string here and as 0 in getPrefi.
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        return pref.getString(key,"");
    }

    public void savePref(String pref_name,String key, String value) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public long getPrefi(String pref_name,String key) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        return pref.getLong(key,0l);
    }

    public void savePrefi(String pref_name,String key, long value) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();

    }



    public void delMsg(){}

    public void removeTextChanged(CharSequence s, int start, int before, int count){}

    private void resetAlarm() {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private class UnityAdsListener implements IUnityAdsListener  {

        @Override
        public void onUnityAdsReady(final String zoneId) {
            // Ready callbacks may arrive off the main thread, so button state is changed on the UI
            // thread.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch(zoneId) {
                        case "video":
                        case "defaultZone":
                        case "rewardedVideo":
                            result_r_unity = true;
                            result_s_unity = true;
                            changeMovieButton(true);
                    }
                }
            });

            toast("Ready", zoneId);
        }



        @Override
        public void onUnityAdsStart(String zoneId) {
            toast("Start", zoneId);
            changeMovieButton(false);

            result_r_unity = false;
            result_s_unity = false;
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            toast("Finish", zoneId + " " + result);
            if (result == UnityAds.FinishState.COMPLETED) {
                // Experience is granted only for a completed video in the rewardedVideo placement;
                // skipped or other placements give nothing.
                if(zoneId.equals("rewardedVideo")) {
                    Log.d("ad_movie_unity", "Video Completed! - " + zoneId);
                    giveExp();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            toast("Error", error + " " + message);
            // After an error the rewarded flag stays true while the other is cleared, and adcolony
            // is tried only when movieSchedule is "1".
            result_r_unity = true;
            result_s_unity = false;

            //유니티 실패시 에드콜로니 요청
            if(AppCon.movieSchedule.equals("1")) adcolony();
        }

        private void toast(String event, String placementId) {
            Log.d("ad_movie_unity", event + ": " + placementId);
        }
    }
}
