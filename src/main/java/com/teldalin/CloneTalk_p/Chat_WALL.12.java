package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("NewApi")

public class Chat_WALL extends    AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener {

    public static  String   chatID  = ""; // 현재 내가 보고있는채팅방명
    public static  String   temproomid  = ""; // 일회성 채팅방명
    public static  TextView expView;

    private DisplayImageOptions options;
    private FrameLayout layout;
    private LinearLayout photo = null;
    private Bitmap      b = null;
    private Bitmap      backp   = null;
    private RewardedVideoAd mRewardedVideoAd;
    private String      add_free   = "";
    private String      backpath   = "";
    private String      capturePath="";
    private ImageView   dot;
    private FriendInfo  info;
    private Lib lib     = new Lib();

    public  static ArrayList<Friendlist> list_friend_choose         = new ArrayList<>();
    public  static ArrayList<Friendlist> list_friend_choose_clone   = new ArrayList<>();

    public ArrayList<String[]> list_cate = new ArrayList<>();


    private String nomatch      = ""; // 회원에게 있어서 매칭이 금지된 대상
    private String duplicate    = ""; // 추천중복을 방지키 위한 클론아이다-tempnum의 굴로 사용

    private boolean movie_fast  = false;


    private HttpHelper  mRank       = null;
    boolean sendLock                = false;

    // MoPub 초기화 전이면 0.5초 뒤 다시 확인, 초기화 후에는 20초마다 네이티브 광고를 불러옴
    public Handler mopub_native_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Polls every 500 ms until MoPub reports that it is initialized. After that it loads a
            // native ad and reschedules itself every 20 s. Each sendEmptyMessageDelayed starts a
            // chain that keeps going, so sending it twice gives two parallel chains.
            if ( AppCon.is_mopub_init ) {
                moPubNative();
                sendEmptyMessageDelayed(1, 20000);
            } else {
                sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    private String  ad_name;
    private boolean is_onpaused;
    public  Handler call_next_ad_Handler;

    public static Handler expHideHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // expView is static and is assumed to be set before this message runs. Otherwise this
            // throws a NullPointerException.
            expView.setVisibility(View.INVISIBLE);
        }
    };

    private class chkUserServer extends Thread {
        public void run() {
            chkUser();
        }
    }

    // 회전 시킨 비트맵
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        // Returns the input unchanged, including null, when degrees is 0. The caller must stop
        // using the original after a successful rotation because it gets recycled.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap may hand back the same object when no change is needed. The source
                // is recycled only when a new bitmap was made, so the returned bitmap is never one
                // that was recycled.
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch(OutOfMemoryError ex) {
                // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
            }
        }
        return bitmap;

    }

    // 배경 세팅
    public void setBack() {
        if(!backpath.equals("")) {
            int getRotation = getWindowManager().getDefaultDisplay().getRotation();
            Bitmap set_bit = null;
            // This fixed path value selects the theme's built-in chat background instead of a file
            // on disk.
            if ( backpath.equals("theme02541dood983k4iij5") ) {
                try {
                    set_bit = ((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap();
                } catch (Exception e) { e.printStackTrace(); }
            } else {
                File tempfile   = new File(backpath);
                if ( tempfile.exists() )  set_bit = decodeFile2(tempfile);
            }
            if ( set_bit != null ) {

                // setLayout removes the dot view and the old photo view, then adds a fresh
                // screen-sized photo view. The new drawable is therefore set on a new view each
                // time.
                setLayout();

                Bitmap tmp = null;
                // Any orientation other than ROTATION_0 rotates the image by 270 degrees,
                // including ROTATION_180 and ROTATION_270.
                if ( getRotation == Surface.ROTATION_0 ) tmp = set_bit;
                else                                     tmp = GetRotatedBitmap(set_bit, 270);

                BitmapDrawable background = new BitmapDrawable(tmp);
                photo.setBackgroundDrawable(background);

            } else { // 이곳으로 오면, 배경 이미지 없음
                if ( photo != null ) layout.removeView(photo);
            }
        } else { // 이곳으로 오면, 배경 이미지 없음
            if ( photo != null ) layout.removeView(photo);
        }
    }

    public void setLayout() {
        if ( dot != null )   layout.removeView(dot);
        if ( photo != null ) layout.removeView(photo);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        photo = new LinearLayout(this);
        layout.addView(photo, params);

    }

    private Bitmap decodeFile2(File bitmapFile) {
        try {
            int inSampleSize = 1;
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(bitmapFile);
            BitmapFactory.decodeStream(fis, null, onlyBoundsOptions);
            fis.close();

            int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

            // The target is 800 px on the longer side. If the bounds pass could not read the file,
            // originalSize is 0 and ratio becomes infinity, so no downsampling is applied.
            double ratio = 800;
            ratio = ratio / originalSize;

            if (ratio < 1) {
                // Picks a power-of-two sample size so the longer side lands near 800 px. For an
                // image whose longer side is 3200 px, ratio is 0.25 and n is 2, so inSampleSize is
                // 4 and the decoded side is about 800 px. Images already at or under 800 px keep
                // inSampleSize 1.
                int n = (int) Math.round(Math.log(ratio) / Math.log(0.5));

                inSampleSize = (int) Math.pow(2, n);
            }

            BitmapFactory.Options imageOptions = new BitmapFactory.Options();
            imageOptions.inSampleSize = inSampleSize;
            fis = new FileInputStream(bitmapFile);
            try {
                // On OutOfMemoryError, backp is left as it was, so the method can return the
                // bitmap from an earlier call rather than null.
                backp = BitmapFactory.decodeStream(fis, null, imageOptions);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            fis.close();
            return backp;
        } catch (IOException e) {
        }
        // If an IOException is thrown, the field value is returned as well, which may be null or a
        // previously decoded background.
        return backp;
    }

    private Bitmap decodeFile(File bitmapFile) {
        try {
            // 넘어오는 파일을 비트맵으로 변환할 때의 사이즈를 명시한다.
            int REQUIRED_SIZE = 70;
            // 파일의 크기를 얻는다.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(bitmapFile);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int originalSize = (o.outHeight > o.outWidth) ? o.outHeight: o.outWidth; 

            double ratio = REQUIRED_SIZE;

            ratio = ratio / originalSize;

            int rev_scale = 1;
            if ( ratio < 1 ) {
                // With REQUIRED_SIZE 70 and a 1120 px image, ratio is 0.0625 and exponent is 4, so
                // rev_scale is 16 and the result is about 70 px. Because the exponent is rounded,
                // the result can come out up to about 1.4 times larger or smaller than 70.
                int exponent = (int) Math.round( Math.log(ratio) / Math.log(0.5) ); // ( 0.5 == 1/2 == 절반으로 나눈다. )
                rev_scale = (int) Math.pow( 2, exponent ); // 2 의 exponent 제곱을 계산한다.
            }

            // 위에서 설정한 조건으로 파일을 디코딩한다.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = rev_scale;

            fis = new FileInputStream(bitmapFile);
            try {
                // On OutOfMemoryError, b keeps its previous value, so a stale bitmap can be
                // returned in place of this file.
                b = BitmapFactory.decodeStream(fis, null, o2);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            fis.close();
            return b;
        } catch (IOException e) { }
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ad_온리줌_챗월", "온리즘");

        // Without an authenticated id, the user is sent to intro and this activity finishes. The
        // rest of onResume still runs in that same call.
        if ( AppCon.myEmailid_enc.equals("noemail") ) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_auth_info), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Chat_WALL.this, intro.class));
            finish();
        }

        Log.e("ad_온리줌", "온스타트 & is_onpaused: " + is_onpaused);
        // is_onpaused marks a return after leaving the screen. The ad for the current schedule is
        // reloaded, and if ad_name is set, the return is counted as a click on that ad.
        if (is_onpaused) {
            if ( !add_free.equals("on") ) {
                if ( AppCon.adSchedule <= 2 ) {
                    if(call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
                    if(call_next_ad_Handler != null) call_next_ad_Handler.sendEmptyMessageDelayed(1, 10);
                    // ad_name must not be null here, or equals throws.
                    if ( !ad_name.equals("") )      { Log.i("ad_click", ad_name+" Cliked!");                    ad_click(ad_name); }
                } else if ( AppCon.adSchedule == 3 ) {
                    mopub_native_Handler.sendEmptyMessageDelayed(1, 10);
                }

            }
            is_onpaused = false;
        }

        setBackground();
        AppCon.Chat_WALL_ON = true;
        if ( AppCon.testmode == 1) Log.i("ad_Chat_WALL_ON", AppCon.Chat_WALL_ON+"");

        AdColony.resume(this);
        expView.setVisibility(View.VISIBLE);
        // Shows the exp view and hides it again after 7 s on every resume.
        expHideHandler.sendEmptyMessageDelayed(1, 7000);

        // movie_fast means a rewarded video finished while the screen was away. The experience
        // reward is granted once here, then the flag is cleared.
        if ( movie_fast ) {
            movie_fast = false;
            giveExp();
        }

        if(mRewardedVideoAd != null) mRewardedVideoAd.resume(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Lib.passCheck(Chat_WALL.this);

    }




    public void sendCaptureKakao() {

        Uri imageUri = FileProvider.getUriForFile(this, "com.teldalin.CloneTalk_p.fileprovider", new File(capturePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);

        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_chat)));

    }

    /** 댓글을 DB에 넣어주고 쓰레드(채팅방이면 본인제외)로 서버에 보냄 */
    private void insertMyMsg(String s_msg, long tab_time, String emoti, String chatfile) {
        if ( AppCon.testmode == 1) Log.e("메시지 타임", tab_time+"");

        String str1, str2;
        if ( list_cate.size() > 0 ) {
            String[] catestr = list_cate.get(list_cate.size() - 1);
            str1 = catestr[0]; str2 = catestr[1];
        } else {
            str1 = ""; str2= "";
        }
        // The number of selected members minus the clone copies. This is passed to the DB as the
        // on/off count.
        int onoff = list_friend_choose.size()-list_friend_choose_clone.size();
        insertMyMessageDB("normal", s_msg, tab_time+"", tab_time+"", 1, onoff, "me", str1, str2, true, emoti, chatfile);

        Log.w("insertMyMessageDB", "emoti: "+emoti);

        // A one-time room also stores its member list locally on each message.
        if ( chatID.equals(temproomid) ) insertChatMemberDB();


        String msg_type = "chatting"; String onoff2 = "";
        if ( info.A.equals("매니저이양") ) {
            msg_type = "managerhandover";
            onoff2   = lib.enc3(info.where);
        } else if ( info.A.equals("매니저수락") ) {
            msg_type = "manageragree";
            onoff2   = info.where;
        }

        // Any room with a real user, and any one-time room, always goes to the server. Rooms with
        // only clones go to the server only when the message is not a word-game command.
        if ( chatID.equals(temproomid)|isUserIn() ) {
            sendMsgServer(s_msg, tab_time, str1, str2, emoti, chatfile, msg_type, onoff2);
        } else if ( isCloneIn() & !isUserIn() ) {
            // 끝말잇기/쿵쿵따 진행 중이거나 시작 요청이면 클론에게 보냄
            boolean sendmode = Chat_DB.wordrelay;
            // Starts the word game: a play verb after "끝말잇기" or one of its typo forms.
            sendmode = sendmode|(s_msg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*"));
            sendmode = sendmode|(s_msg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*"));
            sendmode = sendmode| Chat_DB.wordrelay_robot_win|Chat_DB.wordrelay_robot_loose|Chat_DB.wordrelay_draw;
            boolean isWordrelaying = false;
            isWordrelaying = Chat_DB.wordrelayed > 0;
            // A "one more/again" phrase counts as a command only while a word-relay game has
            // already been played.
            sendmode = sendmode|(s_msg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*")&isWordrelaying);

            // Word-game commands and follow-ups are answered locally by the clone, with no server
            // request.
            if (sendmode) sendMsgToClone(s_msg, s_msg, "me", tab_time); // 제어문에 해당될시 서버로 보내지 않음
            else {
                sendMsgServer(s_msg, tab_time, str1, str2, emoti, chatfile, msg_type, onoff2);
            }
        } else {
            sendMsgServer(s_msg, tab_time, str1, str2, emoti, chatfile, msg_type, onoff2);
        }
    }


    private boolean isUserIn() {
        for (int i = 0; i< list_friend_choose.size(); i++) { // 유저 포함 여부 스캔
            Friendlist f = list_friend_choose.get(i);
            if ( f.getType().equals("user") )     return true;
        }
        return false;
    }

    private boolean isCloneIn() {
        for (int i = 0; i< list_friend_choose.size(); i++) { // 클론 포함 여부 스캔
            Friendlist f = list_friend_choose.get(i);
            if ( f.getType().contains("clone") )    return true;
        }
        return false;
    }

    public void onStartThreadChkUser() {
        chkUserServer checkUserServer = new chkUserServer();
        checkUserServer.start();
    }

    public void chkUser() {
        mRank           = new HttpHelper();
        String regiID   = getPref("GCM", "regiID");

        Map param       = mRank.chkUser(AppCon.myEmailid_enc, AppCon.mlocale, AppCon.current_version, "google", AppCon.phoneNumber_enc, AppCon.imei, nomatch, duplicate, regiID);
        // Runs on the chkUserServer thread, not the UI thread. nomatch and duplicate are sent with
        // the request to filter matching.
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyChkUser, "", "", param, 1);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
    }

    /** 메신저 내용을 서버로부터 받아오기 */
    private void getMsgServer() {
        mRank           = new HttpHelper();
        String myid = AppCon.myEmailid_enc;
        Map param       = mRank.deliverMsg(myid, chatID, "thisroom");
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);
    }
    private void confirmMsgServer(String msgId) {
        if ( AppCon.testmode == 1) Log.e("confirmMsgServer()", "" + msgId);

        mRank           = new HttpHelper();
        String myid = AppCon.myEmailid_enc;
        Map param       = mRank.confirmMsg(myid, chatID, msgId, "read");
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, msgId, "", param, 1);
    }



    private void getChatMember(String chatroomId) {
        mRank           = new HttpHelper();
        String myid = AppCon.myEmailid_enc;
        Map param       = mRank.listFriendChat(myid, chatroomId, AppCon.imei);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);

    }


    private void sendMsgServer(String orig_msg, long time, String str1, String str2, String emoti, String chatfile, String msg_type, String onoff2) {
        ArrayList<String> file = new ArrayList<>();
        // Attachments are expected at chatfile+"b" and chatfile+"t". Only the ones that exist are
        // counted. If either exists, the multipart upload is used and both paths are passed to it.
        file.add(chatfile+"b"); file.add(chatfile+"t");

        int filecount = 0;
        for ( int i = 0; i < file.size(); i++ ) {
            String temp = file.get(i);
            File tempfile = new File(temp);
            if ( tempfile.exists() ) filecount++;
        }

        mRank               = new HttpHelper();
        String myEmailid_enc    = AppCon.myEmailid_enc;

        if ( AppCon.testmode == 1) Log.w("chatID_send", chatID);
        if ( AppCon.testmode == 1) Log.w("temproomid_send", temproomid);
        Map param           = null;
        if ( chatID.equals(temproomid) ) {
            String tempnick;
            if ( AppCon.myInfo != null ) tempnick = lib.enc3(AppCon.myInfo.getNickname());
            else { tempnick = "no name"; }

            String temp_friend_id   = "";
            String temp_clone_id    = "";
            for ( int i = 0; i< list_friend_choose.size(); i++) {
                Friendlist f = list_friend_choose.get(i);
                String temp_type = f.getType();
                // Nicknames are joined with "§§§", starting with my own nickname, or "no name"
                // when myInfo is null.
                tempnick += "§§§" + lib.enc3(f.getNickname());
                if ( temp_type.contains("clone") ) {
                    // Builds comma-separated id lists, splitting clones from other friends, for
                    // the one-time room request.
                    if ( temp_clone_id.equals("") ) temp_clone_id    += f.getFid();
                    else                            temp_clone_id    += "," + f.getFid();
                } else {
                    if ( temp_friend_id.equals("") ) temp_friend_id  += f.getFid();
                    else                             temp_friend_id  += "," + f.getFid();
                }
            }

            param           = mRank.insertMsgTemp(myEmailid_enc, myEmailid_enc, chatID, orig_msg, time, AppCon.mlocale, str1, str2,
                    temp_friend_id, temp_clone_id, emoti, chatfile, filecount, msg_type, onoff2, tempnick);
        } else {
            param           = mRank.insertMsg(myEmailid_enc, myEmailid_enc, chatID, orig_msg, time, AppCon.mlocale, str1, str2,
                    emoti, chatfile, filecount, msg_type, onoff2);
        }
        if ( AppCon.testmode == 1) Log.i("param", "" + param);

        if ( filecount > 0 ) {
            new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, param, IRequestMethod.METHOD.POSTMULTI, file).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, time+"", orig_msg, param, 1);
        } else {
            new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, time+"", orig_msg, param, 1);
        }
    }



    private void  sendExpServer(String friendid) {
        mRank   = new HttpHelper();
        // Level and exp come from the first selected member, whichever friendid is given, so the
        // list must not be empty. The exp amount sent is fixed at 50.
        int lev = list_friend_choose.get(0).getLevel();
        long exp= list_friend_choose.get(0).getExp();
        String nicknum = lib.getCloneInfo(AppCon.list_friend, friendid, "rel");

        Map param = mRank.updateExp(AppCon.myEmailid_enc, friendid, lev+"", exp+"", 50 + "", nicknum);
        if ( AppCon.testmode == 1) Log.i("ad_movie_unity", param+"");
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
    }

    private void leaveChatroomServer() {
        mRank               = new HttpHelper();

        String name         = getPref("profile", "pfname");
        String name2        = getPref("profile", "plname");
        String tempname     = name + name2;
        // For Korean, the last-name preference comes before the first-name preference when the
        // leave notice is built.
        if (AppCon.mlocale.equals("ko") == true)  tempname = name2 + name;

        String tempmsg1 = "님이 채팅방을 나가셨습니다.";
        String tempmsg2 = " leaved this chatting room.";

        String exit         = "";
        if (AppCon.mlocale.equals("ko") == true)     exit    = tempname + tempmsg1;
        else                                         exit    = tempname + tempmsg2;

        long currenttime    = System.currentTimeMillis();
        Map param           = mRank.leaveChatroom(AppCon.myEmailid_enc, chatID, exit, currenttime, AppCon.mlocale);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL , param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);
    }

    private void sendSeverBad(String reportType, String fid, String reportMsg, String string) {
        // Sets sendLock and saves the report time in preferences before sending the report. This
        // method never clears the lock.
        sendLock = true;
        savePrefi("badreport", "time", System.currentTimeMillis());

        mRank               = new HttpHelper();
        String myid         = AppCon.myEmailid_enc;
        Map param           = mRank.sendBad(reportType, fid, reportMsg, myid, "", "", "");
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1);
    }

}
