package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.unity3d.ads.UnityAds;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements TextToSpeech.OnInitListener,AbsListView.OnScrollListener, CaulyAdViewListener, CaulyNativeAdViewListener,AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener
{
    public static String chatID = "";
    public static TextView expView;
    private ArrayList<String> list_bad_report = new ArrayList<>();
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<>();
    private FriendInfo info;
    private Lib lib = new Lib();
    private String nomatch = "", duplicate = "";
    private long notice_no=0;
    private String notice_title="",notice="";
    private Intent intent;
    private FrameLayout layout;
    private ArrayList<ChatData> m_orders;
    public static boolean recosend;
    String ChatData = "";
    private HttpHelper mRank = null;
    /**
     * Posts adapter refreshes through this handler so they run on the main thread; nothing happens
     * until m_adapter exists.
     */
    Handler notifyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(m_adapter!=null)m_adapter.notifyDataSetChanged();

        }
    };
    boolean sendLock = false;

    private void insertQuotSever(String room_id, String from, String to_fid)
    {
        // sendLock is raised before the request starts, so other sends can see a quote upload is
        // in progress.
        sendLock = true;
        mRank = new HttpHelper();
        String enc_fid = AppCon.myEmailid_enc;
        Map map = mRank.insertQuot(room_id,enc_fid,from,to_fid);
        if(AppCon.testmode == 1)Log.i("param",""+map);
        // The same map serves as both the request parameters and the extra argument passed back to
        // onNotify.
        new ConnectControler(ConnectControler.URL,map, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,"","",map,1 );
    }

    private void updateExpLevel(String roomId, String exp, String level, String messages)
    {
        if(AppCon.testmode == 1)Log.i("ad_movie_unity","update level exp"+exp+" "+level);
        SQLdataHelper.getInstance().updateExpLevel(roomId, exp, level);
        // The level and exp go to the handler as one string, level first: level 3 with exp 40
        // becomes "3,40".
        String levelExp = level+","+exp;
        // The handler is only messaged while expView exists, so updates made while no view is
        // shown only reach the database.
        if(expView != null)expHandler.sendMessage(Message.obtain(expHandler, 1, levelExp));
        // The level-up toast shows only when messages is empty. Any non-empty messages value
        // suppresses it.
        if(messages.equals(""))customToastShow(1, getResources().getString(R.string.level_up));
    }

    public void versionConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.version_up))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                Intent intent;
                                if("google".equals("tstore"))intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000270107/0"));
                                else intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AppCon.pkg_name));
                                startActivity(intent);
                                finish();
                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.later)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                finish();
                            }
                        }
                ).show();
    }

    public void errorConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.server_error))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                finish();
                            }
                        }
                ).show();
    }

    /**
     * A notice is shown only when all of these hold: its number is newer than the last one read,
     * it is not empty, and it carries the "notice_dev_" marker.
     */
    private void noticeChk()
    {
        // the server marks notices meant for this screen with a prefix
        if(getPrefi("notice","readnoticeno") < notice_no && !notice.equals("") && notice.contains("notice_dev_"))
        {
            // The marker is stripped before display. A notice holding nothing but the marker ends
            // up empty and opens no dialog.
            notice = notice.replace("notice_dev_","");
            if(!notice.equals(""))noticeConfirm();
        }
    }

    public void nomatchConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.nomatch_tilte))
                .setMessage(getResources().getString(R.string.nomatch))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                // Setting nomatch to "ok" before re-running the user check carries
                                // the user's acceptance into that check.
                                nomatch = "ok";
                                onStartThreadChkUser();
                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.cancel)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                finish();
                            }
                        }
                ).show();
    }

    /**
     * ids holds encoded account ids separated by '§'. Each one is decoded with dec3 so the spinner
     * lists readable ids.
     */
    public void duplicateConfirm(String ids)
    {
        String[] encIds = ids.split("\u00a7");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < encIds.length; i++) list.add(lib.dec3(encIds[i]));
        final Spinner spinner01 = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner01.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.dupicate_err));
        builder.setView(spinner01);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // The chosen id is encoded again with enc3 before being stored in
                // AppCon.myEmailid_enc, so that field keeps the encoded form.
                String selectedId = ((TextView) spinner01.getSelectedView()).getText().toString();
                AppCon.myEmailid_enc = lib.enc3(selectedId);
                // The user check is only re-run from confirm. Cancel leaves duplicate untouched
                // and starts no new check.
                duplicate = "ok";
                onStartThreadChkUser();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * notice_no is saved as read only when the user confirms. If the dialog is dismissed some
     * other way, the same notice shows again on the next check.
     */
    public void noticeConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(notice_title)
                .setMessage(notice)

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                savePrefi("notice","readnoticeno",notice_no);
                                dialog.cancel();
                            }
                        }
                ).show();
    }

    /**
     * Builds the local member list and room entry for chatID from list_friend_choose.
     */
    private void insertChatMemberDB()
    {
        SQLdataHelper db = SQLdataHelper.getInstance();
        // Existing members are cleared first, so calling this again rewrites the list instead of
        // adding duplicates.
        db.deleteChatMemberAll(chatID);
        String title = "";
        for (int i = 0; i < list_friend_choose.size(); i++)
        {
            Friendlist friend = list_friend_choose.get(i);
            String fid = friend.getFid();
            String nickname = friend.getNickname();
            // The room title is the nicknames joined with ", ", for example "A, B, C".
            if(i == 0) title = nickname;
            else title = title + ", " + nickname;
            db.insertChatMember(chatID, fid);
        }
        // memberCount includes the user: two chosen friends give 3.
        int memberCount = list_friend_choose.size() + 1;
        // Only a one-to-one room takes the friend's photo; a group room gets an empty photo.
        String photo = list_friend_choose.size() == 1 ? list_friend_choose.get(0).getPhoto() : "";
        db.insertChatList(chatID, title, memberCount, photo);
    }

    public void insertMyMessageDB(String roomType, String nickname, String message, String timemil, int memberCount, int messageType, String date, String time, String photo, boolean sent, String emoti, String photosend)
    {
        if(AppCon.testmode == 1)Log.w("insertMessageDB",chatID+" "+AppCon.myEmailid_enc+" "+nickname+" "+timemil+" 0 "+memberCount+" "+messageType+" "+sent+" "+emoti);
        SQLdataHelper db = SQLdataHelper.getInstance();
        // A temporary room is first renamed to chatID, so the message inserted next lands in the
        // renamed room.
        if(roomType.equals("temp"))db.updateChatRoomIdTemp(temproomid, chatID);
        db.insertChat(chatID, AppCon.myEmailid_enc, nickname, message, timemil, 0, memberCount, messageType, date, time, photo, "", "offline", "offline", sent, emoti, photosend);
        // An unsent message also has its on-screen copy switched to the failed form before the
        // refresh is posted.
        if(!sent)notiSendFail(timemil);
        notifyHandler.sendMessage(Message.obtain(notifyHandler, 1, ""+sent));
    }

    /**
     * Replaces the user's own message whose timemil matches with a copy built for the failed
     * state, keeping its position in the list.
     */
    private void notiSendFail(String timemilFailed)
    {
        if(AppCon.testmode == 1)Log.e("\uc804\uc1a1\uc2e4\ud328 \ud45c\uc2dc","\uc9c4\uc785 "+timemilFailed);
        if(m_orders.size() > 0)
        {
            // The scan runs from newest to oldest. Every matching entry is replaced, not just the
            // first one found.
            for (int i = m_orders.size() - 1; i >= 0; i--)
            {
                ChatData data = m_orders.get(i);
                String fid = data.getFid();
                String timemil = data.getTimemil();
                if(AppCon.testmode == 1)Log.e("\uc804\uc1a1\uc2e4\ud328 \ud45c\uc2dc","\uac80\uc0c9"+timemil);
                // Matching also requires the sender to be the user, so a friend's message with the
                // same timemil is never changed.
                boolean isMine = fid.equals(AppCon.myEmailid_enc);
                if(timemilFailed.equals(timemil) && isMine)
                {
                    String name = data.getName();
                    String nickname = data.getNickname();
                    String message = data.getMessage();
                    String date = data.getDate();
                    String time = data.getTime();
                    String emoti = data.getEmoti();
                    String photosend = data.getPhotosend();
                    ChatData failedData = new ChatData(fid, name, nickname, message, date, time, timemilFailed, "0", ""+list_friend_choose.size(), "me", "", "", "offline", "offline", "", emoti, photosend);
                    // The item is removed and re-added at the same index, so the list order does
                    // not change.
                    m_orders.remove(i);
                    m_orders.add(i, failedData);
                    if(AppCon.testmode == 1)Log.e("\uc804\uc1a1\uc2e4\ud328 \ud45c\uc2dc","\ucc3e\uc74c");
                }
            }
        }
        // The refresh is posted even when nothing matched.
        notifyHandler.sendEmptyMessage(1);
    }

    public static String temproomid = "";
    private void saveReportedBadId(String reportid) {saveFilemm("badreport.txt", reportid);}
    /**
     * The report file is re-read on every call, so ids saved since the last check are counted.
     */
    boolean isReported(String sQuery)
    {
        list_bad_report.clear();
        addListFrFile_mm("badreport.txt", list_bad_report);
        for (int i = 0; i < list_bad_report.size(); i++)
        {
            if (list_bad_report.get(i).equals(sQuery) == true)
            {
                return true;
            }
        }
        return false;
    }
    private void customToastShow(int background, CharSequence text) {

        TextView noticeText = new TextView(getApplicationContext());
        noticeText.setText("\t"+text+"\t");
        noticeText.setTextSize(13f);
        noticeText.setGravity(Gravity.CENTER);
        noticeText.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_toast_new_message_font_color"));

        LinearLayout toastLayout = new LinearLayout(getApplicationContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );


        toastLayout.setLayoutParams(layoutParams);
        // Only background 1 gets the themed toast background; any other value leaves the layout
        // without one.
        if(background==1)toastLayout.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_toast_bg"));

        toastLayout.setGravity(Gravity.CENTER);

        toastLayout.addView(noticeText);

        Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastLayout);
        toast.show();
    }
    public  void delConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.del_room_confirm))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                Chat_WALL.this.
                                        delRoom();

                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.cancel)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();

                            }
                        }
                ).show();
    }

    private void delRoom()
    {
        // With zero or one friend, the room is removed locally right away. Larger rooms go through
        // the server first.
        if(list_friend_choose.size() <= 1) leaveChatRoom();
        else leaveChatroomServer();
    }

    private void leaveChatRoom()
    {
        recosend = false;
        SQLdataHelper.getInstance().deleteChatRoom(chatID);
        if(AppCon.testmode == 1)Log.i("leaveChatRoom","leaveChatRoom()");
        finishChat();
    }

    private void delChatRoomMulti()
    {
        SQLdataHelper.getInstance().deleteChatRoomMulti(chatID);
        if(AppCon.testmode==1)Log.i("leaveChatRoom","delChatRoomMulti(): "+chatID);
        // Calls into the main tab's context, so that screen must be alive when this runs.
        TabMain_fragment m = (TabMain_fragment)(TabMain_fragment.mContext);
        m.getChatDBData();
    }

    private void finishChat()
    {
        // The stop time is saved before finishing, so the "pass" preferences hold when this screen
        // was left.
        savePref("pass","onstoptime",""+System.currentTimeMillis());
        // A chat opened from a notification or the lock screen has no main screen under it. The
        // main tab is started here with flags that reuse an existing instance.
        if(info.Q.equals("noti") || info.Q.equals("lock")) {
            Intent intent = new Intent(this, TabMain_fragment.class);
            FriendInfo info = new FriendInfo();
            info.name = "1";
            intent.putExtra("personinfo", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }





    public void showNative()
    {
        // isShowNative blocks a second request once an ad is shown. A failed load resets it, so
        // the next call tries again.
        if(!isShowNative)
        {
            CaulyAdInfo naviveAdInfo = new CaulyNativeAdInfoBuilder(AppCon.caulyId)
                    .layoutID(R.layout.native_adview)
                    .iconImageID(R.id.icon)
                    .titleID(R.id.title)
                    .subtitleID(R.id.subtitle)
                    .sponsorPosition(R.id.sponsor, CaulyAdInfo.Direction.CENTER)
                    .build();
            CaulyNativeAdView nativeAdView = new CaulyNativeAdView(Chat_WALL.this);
            nativeAdView.setAdInfo(naviveAdInfo);
            nativeAdView.setAdViewListener(this);
            nativeAdView.request();
        }
    }
    private boolean isShowNative = false;
    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView view, int errorCode, String errorMsg) {isShowNative = false; }
    @Override
    public void onReceiveNativeAd(CaulyNativeAdView view, boolean isChargeableAd) {
        isShowNative = true;
        // R.id.native_container stays hidden until an ad arrives and is shown just before the ad
        // is attached.
        ViewGroup group = (ViewGroup) findViewById(R.id.native_container);
        group.setVisibility(View.VISIBLE);
        view.attachToView(group);
    }

    ViewBinder viewBinder;
    private void moPubNative()
    {
        final MoPubNative moPubNative = new MoPubNative(Chat_WALL.this, AppCon.moPubIdNative, moPubNativeNetworkListener);
        viewBinder = new ViewBinder.Builder(R.layout.native_ad_list_item_chat)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        moPubNative.makeRequest();
    }


    private boolean result_r_adcolony = false, result_s_unity=false,result_s_vungle=false, result_s_adcolony =false,result_s_admob=false;
    /**
     * movieSchedule picks which networks to load. "2" loads nothing, and any value outside "0" to
     * "5" also loads nothing.
     */
    private void loadMovie()
    {
        if(AppCon.movieSchedule.equals("0"))
        {
            unityAds();
        }
        else if(AppCon.movieSchedule.equals("1"))
        {
            unityAds();
            adcolony();
        }
        else if(AppCon.movieSchedule.equals("2"))
        {
        }
        else if(AppCon.movieSchedule.equals("3"))
        {
            adcolony();
        }
        else if(AppCon.movieSchedule.equals("4"))
        {
            adcolony();
            unityAds();
        }
        else if(AppCon.movieSchedule.equals("5"))
        {
            unityAds();
            admobRewarded();
        }
    }
    public void playConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.play_title))
                .setMessage(getResources().getString(R.string.play_info))
                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                savePref("notice", "playConfirm", "view");
                                playMovie();

                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.cancel)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                            }
                        }
                ).show();
    }

    /**
     * Within each schedule, the first network that reports an ad as ready is played, and the rest
     * are skipped.
     */
    private void playMovie()
    {
        Log.i("ad_movie","schedule: "+AppCon.movieSchedule+" unity: "+result_s_unity+" admob: "+result_s_admob+" adcolony: "+result_s_adcolony);
        if(AppCon.movieSchedule.equals("0"))
        {
            if(result_s_unity)playUnity();
        }
        else if(AppCon.movieSchedule.equals("1"))
        {
            if(result_s_unity)playUnity();
            else if(!result_s_vungle)if(result_s_adcolony)playAdColony();
        }
        else if(AppCon.movieSchedule.equals("2"))
        {
            if(result_s_vungle);
        }
        else if(AppCon.movieSchedule.equals("3"))
        {
            if(result_s_adcolony)playAdColony();
        }
        else if(AppCon.movieSchedule.equals("4"))
        {
            if(result_s_adcolony)playAdColony();
            else if(result_s_unity)playUnity();
            else if(result_s_vungle);
        }
        else if(AppCon.movieSchedule.equals("5"))
        {
            if(result_s_unity)playUnity();
            else if(result_s_admob)playAdmob();
            else if(result_s_adcolony)playAdColony();
        }
    }

    // unity


    private void unityAds()
    {
        // Unity is initialized only once; later calls keep the listener registered the first time.
        if(!UnityAds.isInitialized())
        {
            UnityAdsListener listener = new UnityAdsListener();
            UnityAds.setListener(listener);
            String gameId = AppCon.unityGameId;
            Log.i("ad_movie_unity","unity initialize");
            UnityAds.initialize(Chat_WALL.this, gameId, listener, false);
        }
    }
    private void playUnity()
    {
        Log.d("ad_movie_unity","playUnity");
        // Showing is guarded again, so a direct call with no ready ad does nothing.
        if (result_s_unity)UnityAds.show(Chat_WALL.this, "rewardedVideo");
    }

    //AdColony

    private void adcolony() {
        AdColony.configure(Chat_WALL.this, "version:1.0,store:google", "ADCOLONY_APP_ID", "ADCOLONY_ZONE_ID");
        AdColony.addAdAvailabilityListener(Chat_WALL.this);
    }


    @Override
    public void onAdColonyAdAvailabilityChange(final boolean available, String zone_id) {
        // The availability callback is moved to the UI thread because it changes the movie button.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only "available" is handled here. A lost ad is cleared by noFill or by
                // onAdColonyAdStarted.
                if(available==true)
                {
                    Log.i("ad_movie_AdColony", "Video ready!");
                    result_r_adcolony = true;
                    result_s_adcolony = true;
                    changeMovieButton(true);
                }
            }
        });
    }
    private void playAdColony()
    {
        AdColonyVideoAd videoAdShow = new AdColonyVideoAd("ADCOLONY_ZONE_ID").withListener(Chat_WALL.this);
        videoAdShow.show();
    }
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        // Exp is granted only when the ad was actually shown. AdColony is then configured again so
        // another ad can load.
        if (ad.shown()) {Log.d("ad_movie_AdColony","Video Completed!");giveExp();adcolony();}
        if (ad.notShown()) Log.w("ad_movie_AdColony","notShown!");
        if (ad.canceled()) Log.w("ad_movie_AdColony","canceled");
        // On noFill, result_r_adcolony is set to true while result_s_adcolony is set to false.
        if (ad.noFill()) {
            Log.w("ad_movie_AdColony","noFill");
            result_r_adcolony = true;
            result_s_adcolony = false;
        }
        if (ad.skipped()) Log.w("ad_movie_AdColony","skipped");
    }
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        changeMovieButton(false);
        result_r_adcolony = false;
        result_s_adcolony = false;
    }


    //admob
    private RewardedVideoAd mRewardedVideoAd;
    private void admobRewarded()
    {
        // The shared rewarded instance gets this activity as its listener before loading starts.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }
}
