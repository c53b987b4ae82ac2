/*
 * Shows a paged, sortable list of posts fetched from the server; tapping a post expands it in
 * place into its chat lines, best comments, comments and action rows, and the user can recommend,
 * report and comment. Each of the six request methods checks and sets sendLock through
 * showLoading, and replies arrive at onNotify or onNotify2, which parse them into the list_quot
 * String[] lists and post to replyWithServerHandler. That handler calls addQuotlist, which
 * flattens the lists into Person1 rows whose mode (or, for chat lines, whose sayer) picks a layout
 * in PersonAdapter1, then releases the lock. Banner ads follow a per-locale schedule chosen in
 * onCreate: either a fixed provider, or call_next_ad_Handler, which asks call_next_ad for the next
 * provider by ratio and then waits 20 seconds. successAd and failAd decide which banner stays
 * shown and which are paused.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdMixer;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.admixer.common.Logger;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.facebook.ads.AudienceNetworkAds;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class quot extends AppCompatActivity implements AbsListView.OnScrollListener, CaulyAdViewListener, AdViewListener, MoPubView.BannerAdListener{
    ImageView icon01,icon02,icon03, icon04;
    Button Button01, Button02, Button03, Button04;
    DisplayImageOptions options;
    Bitmap cachedBitmap = null;
    /**
     * Rows the adapter shows. addQuotlist clears and rebuilds this list from the list_quot lists
     * on every call, and the collapse tap removes rows from it through the adapter.
     */
    ArrayList<Person1> c_orders = new ArrayList<Person1>();
    private Tracker tracker;
    private ListView chatlistview;
    public ArrayAdapter<Person1> c_adapter;
    public ArrayAdapter<Person1> e_adapter;
    private static final String LOGTAG = "Adam";
    private static String LOG_TAG = "InMobi_Add";
    public static boolean passcheck = false;
    StringBuffer unusedBuffer = new StringBuffer();
    ArrayList<String> list_c;
    public static Context mContext;
    public static Context lContext;
    FriendInfo info;
    /**
     * Longest side, in pixels, that decodeFile aims for when it picks a power-of-two sample size.
     */
    private static final int IMAGE_MAX_SIZE = 70;
    private String adName;
    private CaulyAdView adViewCauly;
    private boolean is_touched_edit;
    LinearLayout layout_adMob;
    @Nullable
    private ConsentStatusChangeListener mConsentStatusChangeListener;
    @Nullable
    PersonalInfoManager mPersonalInfoManager;
    private MoPubView moPubView;
    int add = 0;
    int back = 1;
    /**
     * Loaded posts, one String[] per post in server order: 0 id, 1 title, 2 photo, 3
     * comma-separated sayer names, 4 date cut to 16 characters, 5 good, 6 bad, 7 reply count, 8
     * nickname, 9 uid, 10 publicity, 11 talk, 12 status message. addQuotlist and addQuotListDupOff
     * read these indices, so the order must match the row built in onNotify.
     */
    ArrayList<String[]> list_quot = new ArrayList<String[]>();
    /**
     * Per-mode copies of list_quot: t_01 holds the "time" list, t_02 "timegood" and t_03 "good".
     * onNotify fills them when the mode changes, and the sort buttons restore from them instead of
     * asking the server again.
     */
    ArrayList<String[]> list_quot_t_01 = new ArrayList<String[]>();
    ArrayList<String[]> list_quot_t_02 = new ArrayList<String[]>();
    ArrayList<String[]> list_quot_t_03 = new ArrayList<String[]>();
    ArrayList<String[]> list_quot_t_04 = new ArrayList<String[]>();
    /**
     * Chat lines of opened posts, kept across expansions so that opening a post again needs no
     * request: 0 post id, 1 sayer id (or "me"), 2 photo, 3 nickname, 4 text, 5 date, 6 time.
     */
    ArrayList<String[]> list_quot_m = new ArrayList<String[]>();
    /**
     * Comments of all opened posts: 0 comment id, 1 post id, 2 photo, 3 uid, 4 text, 5 time, 6
     * good, 7 bad, 8 nickname, 9 publicity, 10 talk, 11 status message. list_quot_c_s below uses
     * the same layout for best comments.
     */
    ArrayList<String[]> list_quot_c = new ArrayList<String[]>();
    ArrayList<String[]> list_quot_c_s = new ArrayList<String[]>();
    boolean isNofr = false;
    /**
     * First visible list position. onScroll keeps it current, and it is used to restore the scroll
     * position after paging or after reading comments.
     */
    int fvino = 0;
    long callTadTime =0;
    Lib lib = new Lib();
    String friendPath = "http://"+AppCon.IP_pay+"/friendthumb/";
    /**
     * Offset sent with the next list request. onNotify adds ea after each page, so after two pages
     * it is 30; changeButton and getQuotListNew reset it to 0.
     */
    int startno = 0;
    /**
     * Id of the post that is expanded or being acted on. addQuotlist expands the post whose id
     * equals it, and reply handling updates the counts of the row with this id.
     */
    String askid = "";
    /**
     * Id of the comment last recommended or reported from a comment row; addCommentListDupOff
     * updates the comment with this id.
     */
    String askidc = "";
    /**
     * Index in list_quot of the expanded post, or -1 when none is expanded. Every post above it
     * takes exactly one row, so this index is also the adapter position of its list row, which the
     * tap handler compares against.
     */
    int listNoShow = -1;
    /**
     * Number of rows addQuotlist inserted below the expanded post's row. The tap handler removes
     * that many rows on collapse; the value is -1 when none were counted.
     */
    int eaShowMain = -1;
    /**
     * Page size. It is the offset step per list request, and addQuotlist adds a "morelist" row
     * once list_quot holds at least this many posts.
     */
    int ea = 15;
    int NoMoreList = 0;
    /**
     * Reply count of the expanded post as given by the server, and how many of its comments
     * addQuotlist has shown. Comparing the two decides whether a "morecomment" row appears and
     * whether a tap shows the no-more toast.
     */
    int NoOfComment = 0;
    int NoOfCommentRead = 0;
    /**
     * Ids of the first and last comment rows of the expanded post in list_quot_c order, reset to
     * "0" by each askMainQuotServer. insertCommentServer sends lastIdRead and readCommentServer
     * sends firstIdRead.
     */
    String lastIdRead = "0";
    String firstIdRead = "0";
    /**
     * Sort or filter sent with list requests: "time", "timegood", "good", "friend", or whatever
     * non-"nu" value arrives in the intent's FriendInfo.where. listmodeB records which mode the
     * rows in list_quot belong to, so onNotify can file them in the right cache.
     */
    String listmode = "time";
    String listmodeB = "";
    String listfriend = "";
    /**
     * Set when a list reply holds no rows. The "morelist" row then shows a toast instead of
     * requesting; changeButton clears the flag.
     */
    boolean isEndOfList = false;

    /**
     * Background image source for setBack: empty for none, the theme marker value set in onCreate,
     * or a file path.
     */
    String backpath ="";
    LinearLayout photo = null;
    Bitmap backp = null;

    /**
     * Mode of the row last tapped ("list", "morelist", "writecomment" and so on). addQuotlist uses
     * it to choose the scroll target, and it expands a post only when this is non-empty.
     */
    String showMode = "";
    /**
     * Set by changeButton. The next list reply stashes list_quot into the previous mode's cache
     * and clears it before adding new rows, and getQuotListHandler consumes the flag instead of
     * requesting.
     */
    boolean modeChanged = false;
    boolean isFacebookLogin = false;
    /**
     * Stored purchase flag read from the "product" preferences; "on" skips all ad setup and the
     * interstitial.
     */
    private String add_free = "";

    /**
     * Asks for confirmation, then reports the post through likeQuotServer with good "0" and bad
     * "1". The 5560 reply branch counts the report only if the server answers "report".
     */
    public void reportQuotConfirm(final String quotId) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getResources().getString(R.string.report_quot));
        adb.setPositiveButton(getResources().getString(R.string.report), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Offset of the page loaded most recently, because onNotify has already advanced
                // startno by ea; with startno at 30 this sends 15.
                int st = startno -ea;

                likeQuotServer(listmode,listfriend,st,quotId,"0","1");

            }
        })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * Asks for confirmation, then reports the comment with good "0" and bad "1". The reply updates
     * the comment whose id is in askidc, which this method leaves unchanged.
     */
    public void reportCommentConfirm(final String commentId) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getResources().getString(R.string.report_comment));
        adb.setPositiveButton(getResources().getString(R.string.report), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                likeCommentServer(commentId,"0","1");


            }
        })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * Requests the next page for the current listmode and startno; the request is skipped while
     * sendLock is set.
     */
    public void getQuotlist(){
        askListQuotServer();

    }



    /**
     * Flattens list_quot into c_orders. Each post gets one "list" row. Below the post whose id is
     * askid (when a row was tapped) come a divider, its chat lines, action rows, best comments,
     * comments and footer rows. The method then refreshes the adapter and picks a scroll position
     * from showMode.
     */
    public void addQuotlist(){

        // Rebuilt from nothing each time, so rows removed by a collapse come back only if askid
        // still names that post.
        c_orders.clear();

        int pos = -1;
        // Expansion state is recomputed from scratch; listNoShow and eaShowMain stay -1 unless a
        // post matches askid below.
        if(list_quot.size()>0){

            eaShowMain= -1;
            listNoShow = -1;
            int i = 0;

            for(;i<list_quot.size();i++){
                String[] list = list_quot.get(i);

                String photoL = list[2]; //thumbnail
                String title = list[1];
                String sayers= list[3]; //name
                String date = list[4];//time
                String quotId = list[0];
                String good = list[5];
                String bad = list[6];
                String reple = list[7];

                String fname = list[8];
                String uid = list[9];
                String publicity = list[10];
                String talk = list[11];
                String statusmsg = list[12];

                // Field mapping for list rows: Name is the photo, Nickname the title, Message the
                // sayer names, Time the post id and Thumb the uid. PersonAdapter1 and the tap
                // handler read the row through these getters.
                Person1 pe = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"list",uid,fname,publicity,talk,statusmsg);
                c_orders.add(pe);
                int c_num=0;


                // Expands only when a row has been tapped (showMode non-empty), so the first load
                // and getQuotListNew show every post collapsed.
                if((quotId.equals(askid))&!showMode.equals("")){

                    // A non-numeric reply count leaves NoOfComment at its previous value.
                    if(lib.isNumber2(reple)){
                        NoOfComment = Integer.parseInt(reple);
                    }

                    listNoShow = i;

                    // The top divider is added even when no chat lines are cached for this post.
                    Person1 pe2 = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"dividertop","","",publicity,talk,statusmsg);//라인 쳐주기용
                    c_orders.add(pe2);

                    // Copies every cached chat line of this post, in list_quot_m order.
                    for(String[] list2:list_quot_m){

                        String k = list2[0];
                        if(askid.equals(k)){ //메인 게시물이 있으면

                            String sayer = list2[1];
                            String photo = list2[2];
                            String fname2 = list2[3];
                            String sayText = list2[4];
                            String tdate = list2[5];
                            String ttime = list2[6];

                            // For chat lines, Name carries the sayer id. getView uses it to choose
                            // the layout ("date", the invite marker, "me" or another person), and
                            // Time carries the message time.
                            Person1 pe3 = new Person1(sayer,fname2,sayText,tdate,ttime,good,bad,reple,"main",photo,fname,publicity,talk,statusmsg);
                            c_orders.add(pe3);

                            c_num = c_num + 1;

                        }
                    }

                    // Without cached chat lines the post shows only the top divider, and
                    // eaShowMain stays -1.
                    if(c_num > 0){

                        // After this step c_num counts the chat lines plus the top divider, and
                        // shown adds the good and howmanycomment rows. With 3 chat lines, c_num is
                        // 4 and shown is 6.
                        c_num = c_num + 1;

                        Person1 pe5 = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"good",uid,"",publicity,talk,statusmsg);//good 넣어주기
                        c_orders.add(pe5);

                        Person1 pe6 = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"howmanycomment","","",publicity,talk,statusmsg);//몇개 댓글?
                        c_orders.add(pe6);

                        int shown = c_num + 2;

                        int NoOfCom = 0;
                        // Best comments for this post come before the ordinary ones; NoOfCom
                        // counts them for eaShowMain.
                        for(String[] list3:list_quot_c_s){

                            String commentQuotId = list3[1];
                            if(askid.equals(commentQuotId)){

                                // Comment mapping: Name is the photo, Nickname the comment id
                                // (used for likes), Message the text, Date and Time the time,
                                // Thumb the uid and Fname the nickname.
                                Person1 pe7 = new Person1(list3[2],list3[0],list3[4],list3[5],list3[5],list3[6],list3[7],reple,"commentbest",list3[3],list3[8],list3[9],list3[10],list3[11]);
                                c_orders.add(pe7);
                                NoOfCom = NoOfCom + 1;

                            }
                        }

                        int NoOfC = 0;

                        // Ordinary comments for this post, in list_quot_c order. Rows prepended by
                        // the 5561 branch come first, so one of them sets lastIdRead.
                        for(int h=0;h<list_quot_c.size();h++){
                            String[] list3 = list_quot_c.get(h);

                            String commentQuotId = list3[1];
                            if(askid.equals(commentQuotId)){

                                // The first of this post's rows sets lastIdRead and the last of
                                // them sets firstIdRead.
                                if(NoOfC == 0){
                                    lastIdRead = list3[0];
                                }
                                firstIdRead = list3[0];

                                Person1 pe7 = new Person1(list3[2],list3[0],list3[4],list3[5],list3[5],list3[6],list3[7],reple,"comment",list3[3],list3[8],list3[9],list3[10],list3[11]);
                                c_orders.add(pe7);

                                NoOfC= NoOfC+1;
                            }

                        }
                        //보인 댓글 갯수
                        NoOfCommentRead = NoOfC;

                        // A "morecomment" row appears only when some but not all comments are
                        // shown. With 4 of 10 shown it is added; with 0 or 10 shown it is not.
                        if((NoOfCommentRead > 0) & (NoOfCommentRead < NoOfComment)){
                            Person1 pe42 = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"morecomment","","","","","");//더보기
                            c_orders.add(pe42);
                            shown = shown + 1;
                        }

                        Person1 pe8 = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"writecomment","","","","","");//댓글쓰기
                        c_orders.add(pe8);

                        Person1 pe4 = new Person1(photoL,title,sayers,date,quotId,good,bad,reple,"dividerbottom","","","","","");//라인 쳐주기용
                        c_orders.add(pe4);

                        shown = shown + 2;
                        // eaShowMain counts every row inserted after the post's list row. Example
                        // with 3 chat lines, 2 best comments and 4 of 10 comments: shown is 6,
                        // plus 1 for morecomment and 2 for writecomment and dividerbottom gives 9,
                        // and adding 4 and 2 gives 15, the number of rows actually added.
                        eaShowMain = shown + NoOfC + NoOfCom;

                    }

                    // Index of the matched post, used as the scroll target for "list" and
                    // "writecomment" taps.
                    pos = i;
                }
            }
            // After the loop, i equals list_quot.size(), so with ea at 15 the "morelist" row
            // appears once 15 or more posts are loaded.
            if(i>= ea){
                Person1 pe14 = new Person1("","","","","","","","","morelist","","","","","");//더보기
                c_orders.add(pe14);
            }

        }


        if(c_adapter!=null){
            c_adapter.notifyDataSetChanged();
        }

        // After paging, the list keeps the user's scroll spot. After expanding or writing a
        // comment, it jumps to the post. Otherwise it goes to the top, unless a post is expanded.
        // setSelection errors are swallowed.
        if (showMode.equals("morelist")){
            try{
                chatlistview.setSelection(fvino);
            }catch(Exception err){}

        }else if(showMode.equals("list")|showMode.equals("writecomment")){

            try{
                chatlistview.setSelection(pos);
            }catch(Exception err){}
        }else{
            if(listNoShow == -1){
                try{
                    chatlistview.setSelection(0);
                }catch(Exception err){}
            }
        }

    }



    /**
     * Records the first visible position so paging and comment loading can restore it; the list
     * calls this repeatedly while it moves.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fvino = firstVisibleItem;

    }


    /**
     * True while the list is flinging or touch-scrolling; showPhotoHandler skips adapter refreshes
     * while it is set.
     */
    boolean isScroll = false;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScroll = true; //손가락으로 화면을 쓸고 가는 상태 Scroll 함
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScroll = false; // Scroll Stop
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScroll = true; //터치 상태에서 스크롤 됨.
                break;
        }
    }

    /**
     * Decodes an image file to a bitmap whose longest side is near IMAGE_MAX_SIZE. A bounds-only
     * pass reads the size, then a second pass decodes with a power-of-two inSampleSize. The result
     * is stored in cachedBitmap and returned. On an IOException or OutOfMemoryError the previous
     * cachedBitmap value is returned, which may be null.
     */
    private Bitmap decodeFile(File f){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // file is opened twice because the first stream is consumed.
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.
            int scale=1;
            // The scale is 2 to the power round(log2(longest side / 70)). A 560-pixel side gives
            // 560/70 = 8, log2 3, so the scale is 8. A 300-pixel side gives log2 4.29 = 2.1,
            // rounded to 2, so the scale is 4 and the result is 75 pixels. Images no larger than
            // 70 keep scale 1.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            FileInputStream stream2=new FileInputStream(f);
            try{
                cachedBitmap = BitmapFactory.decodeStream(stream2, null, o2);
            }catch(OutOfMemoryError err){
                //사용하지 않는 데이터를 정리할 수 있게 알림.
                Log.d("hai", "filename"+f);
                // The decode is abandoned and a collection is requested; the caller then gets the
                // earlier cachedBitmap.
                System.gc();
            }
            stream2.close();

            return cachedBitmap;
        } catch(IOException e){
        }
        return cachedBitmap;
    }

    /**
     * After a pause that happened outside an interstitial, restarts the ad rotation almost at
     * once. If an ad has been shown, it also reports a click for that ad, so leaving the screen
     * and coming back counts as a click on the banner.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.e("ad_온리쥼", "온스타트 & is_onpaused: " + is_onpaused);

        if(is_onpaused){
            // Applies only under the rotation schedules (adSchedule 2 or less) with ads enabled.
            // The pending tick is removed first so the rotation never has two ticks queued.
            if(AppCon.adSchedule <= 2 && !add_free.equals("on")){
                if(call_next_ad_Handler != null){
                    call_next_ad_Handler.removeMessages(1);
                }
                if(call_next_ad_Handler != null){
                    call_next_ad_Handler.sendEmptyMessageDelayed(1, 10);
                }

                if(!ad_name.equals("")){
                    Log.i("ad_click", ad_name + " Cliked!");
                    ad_click(ad_name);
                }
            }
            // Cleared even when ads are off, so a later resume without a pause does nothing.
            is_onpaused = false;
        }
    }

    /**
     * Calls Lib.passCheck each time the activity restarts from the stopped state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Lib.passCheck(this);
    }



    /**
     * Refreshes the adapter unless the list is scrolling. A message that arrives during a scroll
     * is dropped, not deferred.
     */
    Handler showPhotoHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(isScroll){
            }else{
                c_adapter.notifyDataSetChanged();
            }
        };
    };




    /**
     * Request builder and reply parser shared by all requests. Each request method replaces it,
     * and the reply callbacks parse with whatever instance is current.
     */
    private HttpHelper mRank = null;

    /**	HttpConnection에서 Return Receiver를 지정한다. */
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

        // Receives the reply of each content request; aID selects the parser. Branches 5558, 5559,
        // 5560 and 5563 post to replyWithServerHandler, which rebuilds the rows and releases the
        // loading lock. Branch 5561 posts to getQuotListHandler and to the selection handler, and
        // 5562 only appends. Failed requests are retried.
        @Override
        public void onNotify(boolean isResult, int aID, Object aObject, String aAPI, String apkgName, Map aParams,int sendCnt){

            if (isResult) {


                switch (aID) {

                    case 5558:
                        // On the first reply after a mode switch, list_quot still holds the
                        // previous mode's rows (listmodeB). They are saved into that mode's cache
                        // and cleared, so this page starts a fresh list. Rows of any other mode
                        // are dropped without caching.
                        if(modeChanged){
                            if(listmodeB.equals("time")){
                                list_quot_t_01.clear();
                                list_quot_t_01.addAll(list_quot);
                            }else if(listmodeB.equals("timegood")){
                                list_quot_t_02.clear();
                                list_quot_t_02.addAll(list_quot);
                            }else if(listmodeB.equals("good")){
                                list_quot_t_03.clear();
                                list_quot_t_03.addAll(list_quot);
                            }
                            list_quot.clear();
                        }


                        // From here on, list_quot belongs to the requested mode.
                        listmodeB = listmode; //B 는 current


                        // Each value is read with toString, so a key missing from a row throws
                        // NullPointerException and stops the parse.
                        List loadList58 = mRank.PasingList(aObject, "id", "title","sayer","ctime", "good", "bad", "reple", "uid","photoL","nickname","publicity","talk","statusmsg");
                        for (Map aMap : (List<Map>) loadList58) {
                            String id = aMap.get("id").toString().trim();
                            String title = aMap.get("title").toString().trim();
                            String photoL = aMap.get("photoL").toString().trim();
                            String sayer = aMap.get("sayer").toString().trim();
                            String date = aMap.get("ctime").toString().trim();
                            String good = aMap.get("good").toString().trim();
                            String bad = aMap.get("bad").toString().trim();
                            String reple = aMap.get("reple").toString().trim();

                            String fname = aMap.get("nickname").toString().trim();
                            String uid = aMap.get("uid").toString().trim();
                            String publicity = aMap.get("publicity").toString().trim();
                            String talk = aMap.get("talk").toString().trim();
                            String statusmsg = aMap.get("statusmsg").toString().trim();


                            // The nickname is passed through lib.dec3 before it is stored.
                            fname= lib.dec3(fname);

                            // Keeps the first 16 characters of ctime. A shorter value would throw
                            // StringIndexOutOfBoundsException and abort the rest of the reply.
                            date = date.substring(0, 16);

                            String[] row = {id,title,photoL,sayer,date,good,bad,reple,fname,uid,publicity,talk,statusmsg};

                            if(AppCon.testmode==1){
                                Log.i("어록 리스트추가",id+"-"+title);
                            }

                            // Rows are appended, so later pages extend the list rather than
                            // replace it.
                            list_quot.add(row);



                        }
                        // Cleared after the stash, so later pages of the same mode append.
                        modeChanged = false;

                        // An empty page marks the end; the "morelist" row then shows a toast
                        // instead of fetching.
                        if(loadList58.size()==0){
                            isEndOfList = true;

                        }

                        // An empty string is passed so that replyWithServerHandler shows no toast.
                        replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, aID, ""));




                        // Advanced even on an empty page. With ea at 15, a third request after two
                        // pages sends 30.
                        startno = startno+ea;


                        break;

                    // Chat lines of the post being opened; every reply row is appended to
                    // list_quot_m.
                    case 5559: //메인 게시물 추가

                        List loadList59 = mRank.PasingList(aObject, "chatid", "sayerid","photo_c","nickname_c", "photo_u", "nickname_u", "say", "tdate","ttime");
                        for (Map aMap : (List<Map>) loadList59) {
                            String chatId = aMap.get("chatid").toString();
                            String sayerId = aMap.get("sayerid").toString();
                            String photo_c = aMap.get("photo_c").toString();
                            String nickname_c = aMap.get("nickname_c").toString();
                            String photo_u = aMap.get("photo_u").toString();
                            String nickname_u = aMap.get("nickname_u").toString();
                            String mes = aMap.get("say").toString();
                            String td = aMap.get("tdate").toString();
                            String tt = aMap.get("ttime").toString();
                            // A chat line becomes "me" (shown on the right) in two cases: the
                            // chat-side photo and nickname are both the literal "null", or both
                            // user-side values are present. Date and invite lines are excluded. In
                            // every other case the chat-side photo and nickname replace the
                            // user-side ones.
                            if((photo_c.equals("null")==true)&(nickname_c.equals("null")==true)&(sayerId.equals("date")==false)&(sayerId.contains("invite")==false)){
                                sayerId = "me";
                            }else if((photo_u.equals("null")==false)&(nickname_u.equals("null")==false)&(sayerId.equals("date")==false)&(sayerId.contains("invite")==false)){
                                sayerId = "me";
                            }else{
                                photo_u = photo_c;
                                nickname_u = nickname_c;
                            }



                            String[] row = {chatId.trim(),sayerId.trim(),photo_u.trim(),nickname_u.trim(),mes.trim(),td.trim(),tt.trim()};



                            // Appended without a duplicate check; the tap handler sends no second
                            // request once lines for a post are cached.
                            list_quot_m.add(row);



                        }


                        // The rebuild shows the newly cached lines under askid.
                        replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, aID, ""));

                        break;

                    // The server's execute value decides the result: "good" counts a
                    // recommendation, "report" counts a report, and anything else is an error
                    // shown with the server-failure toast.
                    case 5560: //good

                        String op = mRank.PasingSingleValue(aObject, "execute");
                        String quotResult = "";
                        String quotToast="";
                        if(op.trim().equals("good")){
                            quotResult = "good";
                            quotToast = getResources().getString(R.string.reco_ok);
                        }else{
                            if(op.trim().equals("report")){
                                quotResult = "bad";
                                quotToast = getResources().getString(R.string.n_reco_ok);
                            }else{
                                quotResult = "error";
                                quotToast = getResources().getString(R.string.server_fail);
                            }

                        }


                        // A recorded id makes isLiked refuse a second recommendation or report of
                        // the same post.
                        if(quotResult.equals("error")==false){
                            saveLikedId(askid);
                        }

                        // Updates the counts of the post with id askid in list_quot. "error"
                        // matches neither branch and leaves the row unchanged.
                        addQuotListDupOff(quotResult);

                        replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, aID, quotToast));

                        break;

                    // The rows are collected in arrP first, so the batch keeps its order when it
                    // is inserted at index 0.
                    case 5561:

                        ArrayList<String[]> arrP = new ArrayList<String[]> ();


                        List loadList61 = mRank.PasingList(aObject, "id","chatid","uid","com","rtime", "good", "bad","photoL","nickname","publicity","talk","statusmsg");
                        // The number of returned comments, as a string, is added to the post's
                        // reply count.
                        addQuotListDupOff(""+loadList61.size());
                        for (Map aMap : (List<Map>) loadList61) {
                            String id = aMap.get("id").toString().trim(); //id
                            String chatid = aMap.get("chatid").toString().trim(); //chatid
                            String uid = aMap.get("uid").toString().trim();
                            String c = aMap.get("com").toString().trim();
                            String t = aMap.get("rtime").toString().trim();
                            String good = aMap.get("good").toString().trim();
                            String bad = aMap.get("bad").toString().trim();
                            String photoL = aMap.get("photoL").toString().trim();
                            String nickname = aMap.get("nickname").toString().trim();
                            String publicity = aMap.get("publicity").toString().trim();
                            String talk = aMap.get("talk").toString().trim();
                            String statusmsg = aMap.get("statusmsg").toString().trim();

                            nickname = lib.dec3(nickname);




                            String[] row = {id,chatid,photoL,uid,c,t,good,bad,nickname,publicity,talk,statusmsg};
                            arrP.add(row);
                        }

                        // New rows go to the front, so addQuotlist shows them before older ones
                        // and lastIdRead becomes the first of them.
                        list_quot_c.addAll(0, arrP);

                        // getQuotListHandler requests the list again unless a mode change is
                        // pending, and the selection handler restores the scroll position to
                        // fvino.
                        getQuotListHandler.sendEmptyMessage(1);
                        getQuotListSetSelectionHandler.sendEmptyMessage(1);

                        break;

                    // Older comments are appended to the end, so on the next addQuotlist
                    // firstIdRead becomes the last of them. This branch posts no message of its
                    // own.
                    case 5562:

                        List loadList62 = mRank.PasingList(aObject, "id","chatid","uid","com","rtime", "good", "bad","photoL","nickname","publicity","talk","statusmsg");
                        for (Map aMap : (List<Map>) loadList62) {
                            String id = aMap.get("id").toString().trim();
                            String chatid = aMap.get("chatid").toString().trim();
                            String uid = aMap.get("uid").toString().trim();
                            String c = aMap.get("com").toString().trim();
                            String t = aMap.get("rtime").toString().trim();
                            String g = aMap.get("good").toString().trim();
                            String b = aMap.get("bad").toString().trim();
                            String photo = aMap.get("photoL").toString().trim();
                            String name = aMap.get("nickname").toString().trim();
                            String publicity = aMap.get("publicity").toString().trim();
                            String talk = aMap.get("talk").toString().trim();
                            String statusmsg = aMap.get("statusmsg").toString().trim();


                            name = lib.dec3(name);


                            String[] row = {id,chatid,photo,uid,c,t,g,b,name,publicity,talk,statusmsg};

                            list_quot_c.add(row);


                        }

                        break;

                    // Works like 5560 but for comments: "good" or "bad" is counted and anything
                    // else is an error. A non-error result records askidc in the comment like
                    // file.
                    case 5563:

                        String op2 = mRank.PasingSingleValue(aObject, "execute");
                        String commentResult = "";
                        String commentToast="";
                        if(op2.trim().equals("good")){
                            commentResult = "good";
                            commentToast = getResources().getString(R.string.reco_ok);
                        }else{
                            if(op2.trim().equals("bad")){
                                commentResult = "bad";
                                commentToast = getResources().getString(R.string.n_reco_ok);
                            }else{
                                commentResult = "error";
                                commentToast = getResources().getString(R.string.server_fail);
                            }

                        }

                        if(commentResult.equals("error")==false){
                            saveLikedIdComment(askidc);
                        }


                        // Applies the result to the comment row with id askidc; the toast then
                        // reports the outcome.
                        addCommentListDupOff(commentResult);

                        replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, aID, commentToast));

                        break;



                }

            } else {
                // Requests start with sendCnt 1. Failures at counts 1 and 2 resend the same params
                // and API with counts 2 and 3, and the third failure shows the network error, so
                // there are three attempts in all.
                if(sendCnt<3){ //2번까지 보내기.
                    sendCnt = sendCnt+1;

                    if(AppCon.testmode==1){
                        Log.e("서버 연결 실패 횟수 - param: ",""+sendCnt+aParams);
                    }

                    // 재전송
                    new ConnectControler(ConnectControler.URL, aParams, IRequestMethod.METHOD.POST)
                            .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, aAPI, apkgName, aParams,sendCnt);
                }else{
                    // resultHandler clears the loading lock; without it every later request would
                    // stay blocked.
                    resultHandler.sendEmptyMessage(1);

                }


            }
        }// onNotify


        // Second reply channel for 5561 and 5562. Both go to addList, which refreshes
        // list_quot_c_s and then the rows.
        @Override
        public void onNotify2(boolean isResult, int aID, Object aObject, Object aObject2) {
            if (isResult) {

                switch (aID) {

                    case 5561:

                        addList(aID,aObject);

                        break;

                    case 5562:

                        addList(aID,aObject);




                        break;

                }
            }

        }// onNotify


        // Replaces the best comments of the posts in the reply and keeps those of other posts.
        // When list_quot_c_s is empty, every row is added. Otherwise, stored rows whose post id
        // appears in the reply are dropped and the reply rows go to the front. Example: with
        // stored rows for posts A and B and a reply of two rows for A, B's row is kept, A's old
        // rows go, and the result is A1, A2, B.
        void addList(int aID, Object aObject){

            ArrayList<String[]> list_quot_c_s_temp = new ArrayList<String[]> ();

            List loadList = mRank.PasingList(aObject, "id","chatid","uid","com","rtime", "good", "bad","photoL","nickname","publicity","talk","statusmsg");

            if(list_quot_c_s.size()==0){
                for (Map aMap : (List<Map>) loadList) {
                    String id = aMap.get("id").toString().trim();
                    String chatid = aMap.get("chatid").toString().trim();
                    String uid = aMap.get("uid").toString().trim();
                    String c = aMap.get("com").toString().trim();
                    String t = aMap.get("rtime").toString().trim();
                    String g = aMap.get("good").toString().trim();
                    String b = aMap.get("bad").toString().trim();
                    String photo = aMap.get("photoL").toString().trim();
                    String name = aMap.get("nickname").toString().trim();
                    String publicity = aMap.get("publicity").toString().trim();
                    String talk = aMap.get("talk").toString().trim();
                    String statusmsg = aMap.get("statusmsg").toString().trim();

                    name= lib.dec3(name);

                    String[] row = {id,chatid,photo,uid,c,t,g,b,name,publicity,talk,statusmsg};
                    list_quot_c_s.add(row);


                }
            }else{

                for(String[] bestRow:list_quot_c_s){
                    String bestChatId = bestRow[1];
                    int overlap = 0;
                    for (Map aMap:(List<Map>) loadList){
                        String newChatId = aMap.get("chatid").toString();
                        if(bestChatId.equals(newChatId)){
                            overlap = overlap +1;
                        }
                    }
                    if(overlap == 0){
                        list_quot_c_s_temp.add(bestRow);
                    }
                }

                // The surviving rows replace the list, then the temp list is reused to collect the
                // reply rows.
                list_quot_c_s.clear();
                list_quot_c_s.addAll(list_quot_c_s_temp);
                list_quot_c_s_temp.clear();
                for (Map aMap2 : (List<Map>) loadList) {


                    String id = aMap2.get("id").toString().trim();
                    String chatid = aMap2.get("chatid").toString().trim();
                    String uid = aMap2.get("uid").toString().trim();
                    String c2 = aMap2.get("com").toString().trim();
                    String t2 = aMap2.get("rtime").toString().trim();
                    String g2 = aMap2.get("good").toString().trim();
                    String b2 = aMap2.get("bad").toString().trim();
                    String photo = aMap2.get("photoL").toString().trim();
                    String name = aMap2.get("nickname").toString().trim();
                    String publicity = aMap2.get("publicity").toString().trim();
                    String talk = aMap2.get("talk").toString().trim();
                    String statusmsg = aMap2.get("statusmsg").toString().trim();
                    name= lib.dec3(name);

                    String[] row = {id,chatid,photo,uid,c2,t2,g2,b2,name,publicity,talk,statusmsg};

                    list_quot_c_s_temp.add(row);

                }


                list_quot_c_s.addAll(0, list_quot_c_s_temp);

            }

            // Rebuilds the rows and releases the loading lock, with no toast.
            replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, aID, ""));


        };



    };



    /**
     * True while a request is in flight; only showLoading assigns it. Each of the six request
     * methods does nothing while it is set, and replyWithServerHandler or resultHandler clears it.
     */
    boolean sendLock = false;

    /**
     * Sends the list request for listmode, listfriend and startno; the reply arrives in onNotify.
     */
    private void askListQuotServer() {

        if(!sendLock){
            // The lock is taken before the request is built, so a second tap while this request
            // runs is ignored.
            showLoading(true);

            mRank = new HttpHelper();

            Map aParam = mRank.askListQuot(listmode,listfriend,startno,AppCon.myEmailid_enc);
            if(AppCon.testmode==1){
                Log.i("param", ""+aParam );
            }

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", aParam,1);

        }
    }

    /**
     * Requests the chat lines of one post.
     */
    private void askMainQuotServer(String quotId) {

        if(!sendLock){
            // Reset here; addQuotlist sets them again from the comments of askid.
            lastIdRead = "0";
            firstIdRead = "0";

            showLoading(true);

            mRank = new HttpHelper();

            Map aParam = mRank.askMainQuot(quotId,AppCon.myEmailid_enc);
            if(AppCon.testmode==1){
                Log.i("param", ""+aParam );
            }

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", aParam,1);

        }
    }



    /**
     * Sends a recommendation or report for a post. good and bad are "1"/"0" flags, and start is
     * the offset of the current page.
     */
    private void likeQuotServer(String listMode,String listFriend,int start, String quotId, String good, String bad) {

        if(!sendLock){
            showLoading(true);

            mRank = new HttpHelper();

            String myIdEnc = AppCon.myEmailid_enc;


            Map aParam = mRank.likeQuot(listMode,listFriend,start,quotId,good,bad,myIdEnc);
            if(AppCon.testmode==1){
                Log.i("param", ""+aParam );
            }

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", aParam,1);

        }
    }

    /**
     * Sends a new comment together with lastIdRead, the id of the first comment row shown for the
     * post.
     */
    private void insertCommentServer(String quotId, String comment) {

        if(!sendLock){
            showLoading(true);

            mRank = new HttpHelper();

            String myIdEnc = AppCon.myEmailid_enc;
            Map aParam = mRank.insertCommentQuot(quotId,lastIdRead,AppCon.facebookId,AppCon.facebookName,myIdEnc,comment);

            if(AppCon.testmode==1){
                Log.i("param", ""+aParam );
            }

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", aParam,1);

        }
    }


    /**
     * Requests more comments for askid, starting from firstIdRead, the last comment row shown.
     */
    private void readCommentServer() {

        if(!sendLock){
            showLoading(true);

            mRank = new HttpHelper();


            Map aParam = mRank.readComment(askid,firstIdRead,AppCon.myEmailid_enc);
            if(AppCon.testmode==1){
                Log.i("param", ""+aParam );
            }

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", aParam,1);

        }
    }




    /**
     * Sends a recommendation ("1","0") or a report ("0","1") for a comment.
     */
    private void likeCommentServer(String commentId, String good, String bad) {

        if(!sendLock){

            showLoading(true);

            mRank = new HttpHelper();

            String myIdEnc = AppCon.myEmailid_enc;
            Map aParam = mRank.likeComment(commentId,good,bad,myIdEnc);

            if(AppCon.testmode==1){
                Log.i("param", ""+aParam );
            }

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", aParam,1);

        }
    }

    // 추천/신고 결과를 선택된 어록에 반영하거나, 숫자가 오면 댓글 수에 더한다.
    private void addQuotListDupOff(String result){
        // The list is rebuilt rather than edited in place; only the row whose id equals askid
        // changes.
        ArrayList<String[]> temp = new ArrayList<String[]>();

        for(int i=0;i<list_quot.size();i++){
            String id = list_quot.get(i)[0];
            if(askid.equals(id)){
                String[] list = list_quot.get(i);
                String good = list[5];
                String bad = list[6];
                String reple = list[7];

                if(result.equals("good")){
                    if(lib.isNumber2(good)){
                        good = ""+(Integer.parseInt(good)+1);
                    }
                }else if(result.equals("bad")){
                    if(lib.isNumber2(bad)){
                        bad = ""+(Integer.parseInt(bad)+1);
                    }
                }else if(lib.isNumber2(result)){
                    int added = Integer.parseInt(result);
                    if(lib.isNumber2(reple)){
                        reple = ""+(Integer.parseInt(reple)+added);
                    }
                }

                // The updated row is a new array holding the new counts at indices 5 to 7; the
                // other indices up to 12 are copied.
                temp.add(new String[]{list[0],list[1],list[2],list[3],list[4],good,bad,reple,list[8],list[9],list[10],list[11],list[12],"","","",""});
            }else{
                temp.add(list_quot.get(i));
            }
        }

        list_quot.clear();
        list_quot.addAll(temp);
    }

    // 추천/신고 결과를 선택된 댓글에 반영한다.
    private void addCommentListDupOff(String result){
        // Only good and bad (indices 6 and 7) of the comment with id askidc change; "error" leaves
        // the row as it was.
        ArrayList<String[]> temp = new ArrayList<String[]>();

        for(int i=0;i<list_quot_c.size();i++){
            String id = list_quot_c.get(i)[0];
            if(askidc.equals(id)){
                String[] list = list_quot_c.get(i);
                String good = list[6];
                String bad = list[7];

                if(result.equals("good")){
                    if(lib.isNumber2(good)){
                        good = ""+(Integer.parseInt(good)+1);
                    }
                }else if(result.equals("bad") && lib.isNumber2(bad)){
                    bad = ""+(Integer.parseInt(bad)+1);
                }

                temp.add(new String[]{list[0],list[1],list[2],list[3],list[4],list[5],good,bad,list[8],list[9],list[10],list[11],"","","","",""});
            }else{
                temp.add(list_quot_c.get(i));
            }
        }

        list_quot_c.clear();
        for(int i=0;i<temp.size();i++){
            list_quot_c.add(temp.get(i));
        }
    }

    /**
     * Appends the post id to like.txt in app storage; isLiked reads it back.
     */
    private void saveLikedId(String id){
        saveFilemm("like.txt", id);
    }

    private void saveLikedIdComment(String id){
        saveFilemm("like_comment.txt", id);
    }

    /**
     * Reads all of like.txt on each call and compares line by line; a missing file means nothing
     * is recorded. The result covers both recommending and reporting a post.
     */
    boolean isLiked(String id){
        ArrayList<String> list = new ArrayList<String>();
        addListFrFile_mm("like.txt", list);
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same as isLiked, for comment ids kept in like_comment.txt.
     */
    boolean isLikedC(String id){
        ArrayList<String> list = new ArrayList<String>();
        addListFrFile_mm("like_comment.txt", list);
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one line to a private app file, creating the file if needed. A write failure shows a
     * toast, and the writer is closed in finally when it was opened.
     */
    public void saveFilemm(String fileName, String line){
        OutputStreamWriter writer = null;
        try{
            // MODE_APPEND keeps the ids written earlier.
            writer = new OutputStreamWriter(openFileOutput(fileName, Context.MODE_APPEND));
            writer.write(line + "\n");
        }catch(Exception e){
            Toast.makeText(this, getResources().getString(R.string.save_error_file), Toast.LENGTH_LONG).show();
        }finally{
            if(writer != null){
                try{
                    writer.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds each line of an app file to list. It does nothing if the file does not exist, and a
     * read error stops reading silently, keeping the lines already read.
     */
    private void addListFrFile_mm(String fileName, ArrayList<String> list){
        String filesDir = getFilesDir().getAbsolutePath();
        // Checking that the file exists avoids the FileNotFoundException openFileInput would throw
        // before anything has been saved.
        if(new File(filesDir+"/"+fileName).exists()){
            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(fileName)));
                while(true){
                    String line = reader.readLine();
                    if(line == null){
                        break;
                    }
                    list.add(line);
                }
                reader.close();
            }catch(Exception e){}
        }
    }

    /**
     * Shows a text dialog and sends its text as a comment on askid.
     */
    public void writeCommentSever(){

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getString(R.string.input));
        ad.setMessage(getString(R.string.comment));
        final EditText et = new EditText(this);
        // Input is capped at 65 characters.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(65)});
        ad.setView(et);

        ad.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog stays open while other requests may start, so the lock is checked
                // again when the user confirms.
                if(!sendLock){
                    String c = et.getText().toString();
                    insertCommentServer(askid, c);
                }
            }
        });
        ad.setNegativeButton(getString(R.string.cancel), null);
        ad.show();
    }

    /**
     * Sets the request lock and shows or hides the layer_load overlay together, so the overlay is
     * visible exactly while requests are blocked.
     */
    private void showLoading(boolean lock){
        sendLock = lock;
        findViewById(R.id.layer_load).setVisibility(lock ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies backpath as a full-screen background layer inside layout: a theme drawable for the
     * marker value, or a decoded file otherwise. If nothing can be loaded, or backpath is empty,
     * any existing layer is removed.
     */
    public void setBack(){
        if(!backpath.equals("")){
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            Bitmap bitmap = null;

            // The marker value set in onCreate selects the theme's drawable instead of a file.
            if(backpath.equals("theme02541dood983k4iij5")){
                try{
                    bitmap = ((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                File file = new File(backpath);
                if(file.exists()){
                    bitmap = decodeFile2(file);
                }
            }

            // If backpath is set but nothing could be loaded, the old layer is removed so that no
            // earlier background stays behind.
            if(bitmap != null){
                setLayout();
                // Any rotation other than ROTATION_0 rotates the bitmap by 270 degrees.
                // GetRotatedBitmap may recycle its input, so only its result is used here.
                Bitmap shown = rotation != Surface.ROTATION_0 ? GetRotatedBitmap(bitmap, 270) : bitmap;
                BitmapDrawable drawable = new BitmapDrawable(shown);
                photo.setBackgroundDrawable(drawable);
            }else if(photo != null){
                layout.removeView(photo);
            }
        }else if(photo != null){
            layout.removeView(photo);
        }
    }

    /**
     * Replaces the background layer with a new LinearLayout the size of the display, so setBack
     * must call this before setting the drawable on photo.
     */
    public void setLayout(){
        if(photo != null){
            layout.removeView(photo);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Sized in pixels to the display at the time of the call; onConfigurationChanged calls
        // setBack, so the layer is rebuilt for a new size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        photo = new LinearLayout(this);
        layout.addView(photo, params);
    }

    /**
     * Returns the bitmap rotated about its centre. The input is recycled when a new bitmap was
     * made, so callers must use only the returned one. Zero degrees or a null bitmap returns the
     * input, and an OutOfMemoryError returns it unrotated.
     */
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees){
        if(degrees != 0 && bitmap != null){
            Matrix m = new Matrix();
            m.setRotate(degrees, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            try{
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if(bitmap != rotated){
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }catch(OutOfMemoryError ex){}
        }
        return bitmap;
    }

    /**
     * Works like decodeFile but targets 800 pixels and stores the result in backp. A 3000-pixel
     * side gives log2(3.75) = 1.9, rounded to 2, so the scale is 4 and the result is 750 pixels.
     */
    private Bitmap decodeFile2(File f){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.
            int scale=1;
            if (o.outHeight > 800 || o.outWidth > 800) {
                scale = (int)Math.pow(2, (int) Math.round(Math.log(800 /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            FileInputStream stream2=new FileInputStream(f);
            try{
                backp = BitmapFactory.decodeStream(stream2, null, o2);
            }catch(OutOfMemoryError err){
                System.gc();
            }
            stream2.close();

            return backp;
        } catch(IOException e){
        }
        return backp;
    }

    /**
     * Redraws the background on a portrait or landscape change so that its size and rotation match
     * the new display; other orientation values do nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setBack();
        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setBack();
        }
    }

    /**
     * Starts a new mode. It resets paging, end-of-list and tap state, and sets modeChanged so the
     * next list reply files the old rows in their cache. It then selects button no and its icon.
     */
    private void changeButton(int no){
        modeChanged = true;
        isEndOfList = false;
        startno = 0;
        showMode = "";

        Button01.setSelected(no == 1);
        Button02.setSelected(no == 2);
        Button03.setSelected(no == 3);
        Button04.setSelected(no == 4);
        icon01.setSelected(no == 1);
        icon02.setSelected(no == 2);
        icon03.setSelected(no == 3);
        icon04.setSelected(no == 4);
    }

    /**
     * Initial highlight from onCreate; it leaves the fourth button and all list state untouched.
     */
    private void changeButtonStart(int no){
        Button01.setSelected(no == 1);
        Button02.setSelected(no == 2);
        Button03.setSelected(no == 3);
        icon01.setSelected(no == 1);
        icon02.setSelected(no == 2);
        icon03.setSelected(no == 3);
    }

    /**
     * Runs on the main thread after most replies. It shows msg.obj as a toast when non-empty,
     * rebuilds the rows, releases the request lock and asks for a redraw. msg.obj is read without
     * a null check; every sender in this class passes a String.
     */
    Handler replyWithServerHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(!msg.obj.toString().equals("")){
                Toast.makeText(quot.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            addQuotlist();
            showLoading(false);
            showPhotoHandler.sendEmptyMessage(1);

        };
    };

    /**
     * Final network failure: releases the lock and tells the user.
     */
    Handler resultHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showLoading(false);
            Toast.makeText(quot.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        };
    };

    /**
     * Loads a page unless a mode change is pending, in which case it only clears the flag.
     * onCreate posts to it after one second, as does the 5561 reply.
     */
    Handler getQuotListHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(modeChanged){
                modeChanged = false;
            }else{
                getQuotlist();
            }
        };
    };

    /**
     * Restores the scroll position to fvino; errors are swallowed.
     */
    Handler getQuotListSetSelectionHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try{
                chatlistview.setSelection(fvino);
            }catch(Exception err){}
        };
    };

    /**
     * Waits in 500 ms steps while the interstitial is showing, then starts the AdMixer banner;
     * showAdMixerHandler below does the same.
     */
    Handler showAdlibHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(AppCon.isCallInterAd){
                sendEmptyMessageDelayed(1, 500);
            }else{
                Log.i("ad_adib", "adlib handler start!");
                adMixer();
            }
        };
    };

    Handler showAdMixerHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(AppCon.isCallInterAd){
                sendEmptyMessageDelayed(1, 500);
            }else{
                adMixer();
            }
        };
    };

    boolean isInmobiCalled = false;
    boolean isAdamCalled = false;
    boolean isAdpost = false;
    boolean isAdam = false;
    boolean isInmobi = false;
    boolean isAdmob = false;

    private int adamShow = 0;
    private int caulyShow = 0;
    private int tadShow = 0;
    private int inmobiShow = 0;

    /**
     * Name of the ad last accepted by successAd, or its source when one was given. onResume
     * reports it as a click, and ad_click uses it as the key of the stored click time.
     */
    private String ad_name = "";

    /**
     * AdMixer banner state: whether its view has been added, and whether it is currently resumed.
     */
    private boolean is_added_view_admixer = false;
    private boolean is_resume_admixer = false;
    private boolean isBadAdmixer = false;
    private int admixer_cnt = 0;

    /**
     * Set in onPause outside an interstitial; onResume uses it to restart the rotation and report
     * a click.
     */
    private boolean is_onpaused = false;

    Handler callAgainAdManHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

        };
    };
    /**
     * Waits while the interstitial shows, then posts to chkAdManHandler two seconds later.
     */
    Handler callAdManHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(AppCon.isCallInterAd){
                sendEmptyMessageDelayed(1, 500);
            }else{
                chkAdManHandler.sendEmptyMessageDelayed(1, 2000);

            }
        };
    };
    Handler chkAdManHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

        };
    };
    LinearLayout layout_adam;
    LinearLayout layout_inmobi;
    LinearLayout layout_MoPub;
    boolean isCaulyCalled = false;
    boolean isCauly = false;
    private BannerAdView adView_adfit = null;
    LinearLayout layout_admixer;
    LinearLayout layout_cauly;
    AdView adViewMixer;
    FrameLayout layout;
    private LinearLayout layout_adfit;


    /**
     * Receives the replies to ad_show and ad_click; both IDs only log the execute value in test
     * mode.
     */
    private OnNotifyEventListener onNotifyAd = new OnNotifyEventListener() {

        @Override
        public void onNotify(boolean isResult, int aID, Object aObject,
                             String aAPI, String apkgName, Map aParams,int sendCnt) {

            if (isResult) {
                String execute = mRank.PasingSingleValue(aObject, "execute");

                switch (aID) {

                    case 5614:

                        if(AppCon.testmode==1){
                            Log.i("MODE_ADSHOW",execute);
                        }
                        // falls through

                    case 5615:

                        if(AppCon.testmode==1){
                            Log.i("MODE_ADCLICK",execute);
                        }

                        break;

                }
            }

        }//onNotifyAd


        @Override
        public void onNotify2(boolean isResult, int aID, Object aObject, Object aObject2) {

        }
    };


    /**
     * Rotation state. ad_i is the next index in AppCon.adList, and ad_call counts picks. Each
     * provider counter counts how often that provider was called. The ratio checks compare counter
     * / ad_call with the provider's ratio.
     */
    private int ad_i = 0;
    /**
     * Starts at 5, which makes the first call_next_ad rebuild AppCon.adList.
     */
    private int ad_call = 5;
    private int mejo_call = 1;
    private int adfit_call = 1;
    private int admixer_call = 1;
    private int cauly_call = 1;
    private int admob_call = 1;
    private int mopub_call = 1;

    private long ad_call_time = 0;
    private long ad_show_time = 0;

    /**
     * recent_ad_failed lets adfit and admixer bypass their ratio after any failure. main_ad_failed
     * lets cauly bypass its ratio after an adfit, admixer or mejo failure. successAd clears both.
     */
    private boolean is_sucess_ad = false;
    private boolean recent_ad_failed = false;
    private boolean main_ad_failed = false;

    /**
     * Set when an AdMixer ad comes from certain sources under schedule 0 or 22 and up. While it is
     * set, successAd accepts a provider other than adName and failAd takes its own fallback path.
     */
    private boolean is_bad_ad = false;

    /**
     * Rotation tick. It waits in 500 ms steps while an interstitial shows. Otherwise it picks the
     * next provider: if one was called, the next tick is 20 seconds later, else it runs at once.
     * onDestroy sets this field to null, so the other callers check for null first.
     */
    public Handler call_next_ad_Handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(AppCon.isCallInterAd){
                sendEmptyMessageDelayed(1, 500);
            }else{
                long c = 0;
                if(AppCon.testmode==1){
                    c = System.currentTimeMillis() - ad_call_time;

                    if(AppCon.testmode==1){
                        Log.i("ad_call_handler","ad_call_handler() run ------------------ "+c);
                    }
                }

                if(call_next_ad()){
                    sendEmptyMessageDelayed(1, 20000);
                }else{
                    // call_next_ad has already advanced ad_i, so this immediate tick tries the
                    // next list entry.
                    sendEmptyMessage(1);
                }

                ad_call_time = System.currentTimeMillis();
            }

        };
    };

    /**
     * Sets up the screen: orientation, interstitial, layout, ad schedule, background, list,
     * buttons and tap handling. The first page is requested one second later through
     * getQuotListHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;

        // Orientation comes from the stored "setting" preference, whose Korean values mean
        // landscape and portrait, and is requested before super.onCreate. Any other value leaves
        // the orientation free.
        if(getPref("setting","orientation").equals("가로")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(getPref("setting","orientation").equals("세로")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        add_free = getPref("product","add");

        // The interstitial needs ads enabled and a non-empty friend list, and runs at most once
        // per AppCon.interTime minutes, counted from the stored last-shown time. With interTime
        // 30, 1,800,000 ms must have passed. isCallInterAd makes the ad handlers wait until it
        // ends.
        if(!add_free.equals("on") && AppCon.list_friend.size() > 0){
            if(System.currentTimeMillis() - getPrefi("tad", "lasttimeshowedi")  > AppCon.interTime * 60000.0F){
                AppCon.isCallInterAd = true;

                if(AppCon.testmode==1){
                    Log.e("전면광고", "요청");
                }

                // The interstitial screen's title is set before it starts.
                AppCon.title_bar_title =getResources().getString(R.string.quot);
                startActivity(new Intent(this, Interstitial.class));
            }
        }

        setContentView(R.layout.quot);

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lContext=this;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry a FriendInfo under "personinfo". If the intent has no
        // extras, getExtras returns null and this statement throws.
        info = extras.getParcelable("personinfo");


        getSupportActionBar().setElevation(0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setSupportProgressBarIndeterminateVisibility(false);

        getSupportActionBar().setTitle(getResources().getString(R.string.quot));

        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        //banner ad start

        if(!add_free.equals("on")){
            // AdMixer is prepared under every schedule, but its view is added only when a schedule
            // path calls adMixer().
            adMixer_create();

            // Korean locale: 21 and up starts the delayed callAdManHandler chain, 19 and 20 reach
            // AdMixer through one of two handlers depending on lib.isManTime, 18 uses AdMixer, and
            // below 18 uses the ratio rotation. Other locales: 21 and up, or exactly 1, use the
            // rotation, and any other value uses AdMixer. Every path first waits AppCon.adTime.
            if(AppCon.mlocale.equals("ko")){//한국

                if(AppCon.adSchedule >= 21){
                    Log.w("ad_스케쥴", "맨-애드믹서 here"+AppCon.adSchedule);
                    callAdManHandler.sendEmptyMessageDelayed(1, AppCon.adTime);

                }
                else if(AppCon.adSchedule >= 19){
                    if(lib.isManTime()){
                        Log.w("ad_스케쥴", "애드립 only");
                        showAdlibHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
                    }else{
                        Log.w("ad_스케쥴", "애드믹서 only");
                        showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
                    }

                }else if(AppCon.adSchedule >= 18){

                    showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);

                }else{

                    Log.w("ad_스케쥴", "신 스케줄");
                    call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);

                }

            }else{//기타 국가

                if(AppCon.adSchedule >= 21){
                    Log.w("ad_스케쥴", "신 스케줄");
                    call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);

                }

                else if(AppCon.adSchedule == 1){
                    Log.w("ad_스케쥴", "신 스케줄");
                    call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);

                }
                else{
                    Log.w("ad_스케쥴", "애드믹서 only");
                    showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);

                }

            }


        }

        // FriendInfo.where sets the starting mode unless it is "nu"; the value is sent to the
        // server as listmode.
        if(!info.where.equals("nu")){ //list mode
            listmode = info.where;
        }


        layout = ((FrameLayout) findViewById(R.id.layout));

        list_c = new ArrayList<String>();

        String pref = getPref("back","theme");

        String filesDir = getFilesDir().getAbsolutePath();
        String path3 = lib.mSdPathCache(this) + "CloneTalk/background/background.jpg";
        String colorPath = filesDir+"/"+"color.txt";

        File inputFile3 = new File(path3);
        File inputFile2 = new File(colorPath);

        // The themed background layer is used only when the preference says "thm" and a theme
        // package other than the app itself is active; otherwise a plain themed drawable goes on
        // the frame.
        if (pref.equals("thm") & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)){
            backpath = "theme02541dood983k4iij5";
            setBack();
        }else{
            layout.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_default_quot_main_item_bg"));
        }


        // Posted with a one-second delay. modeChanged is false at this point, so the handler
        // requests the first page.
        getQuotListHandler.sendEmptyMessageDelayed(1, 1000);

        chatlistview = (ListView) findViewById(R.id.list2);

        // The adapter is backed directly by c_orders, so addQuotlist edits c_orders and then
        // notifies the adapter.
        c_adapter = new PersonAdapter1(this,R.layout.row_friendlist,c_orders);

        chatlistview.setAdapter(c_adapter);
        chatlistview.setOnScrollListener(this);

        icon01=(ImageView)findViewById(R.id.icon01);
        icon02=(ImageView)findViewById(R.id.icon02);
        icon03=(ImageView)findViewById(R.id.icon03);
        icon04=(ImageView)findViewById(R.id.icon04);
        Button01=(Button)findViewById(R.id.Button01);
        Button01.setSelected(true);
        icon01.setSelected(true);
        // Each sort button first resets state through changeButton. Then, only if the mode
        // actually changes, it restores that mode's cached list or requests page 0. Tapping the
        // active button resets the paging state and nothing more.
        Button01.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                changeButton(1);

                if(!listmode.equals("time")){
                    listmode = "time";
                    // An empty cache means the mode was never loaded, so page 0 is requested;
                    // changeButton has already reset startno.
                    if(list_quot_t_01.size()>0){
                        list_quot.clear();
                        list_quot.addAll(list_quot_t_01);
                        addQuotlist();
                    }else{
                        getQuotlist();
                    }

                }
            }
        });

        Button02=(Button)findViewById(R.id.Button02);
        Button02.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                changeButton(2);

                if(!listmode.equals("timegood")){
                    listmode = "timegood";
                    if(list_quot_t_02.size()>0){
                        list_quot.clear();
                        list_quot.addAll(list_quot_t_02);
                        addQuotlist();
                    }else{
                        getQuotlist();
                    }

                }
            }
        });

        Button03=(Button)findViewById(R.id.Button03);
        Button03.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                changeButton(3);

                if(!listmode.equals("good")){
                    listmode = "good";
                    if(list_quot_t_03.size()>0){
                        list_quot.clear();
                        list_quot.addAll(list_quot_t_03);
                        addQuotlist();
                    }else{
                        getQuotlist();
                    }

                }
            }
        });

        Button04=(Button)findViewById(R.id.Button04);
        // The friend filter asks for a name first; askName switches the mode when the user
        // confirms.
        Button04.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {

                askName();
            }
        });

        // Icons and button backgrounds depend on whether the app's own theme is active.
        if(AppCon.thm_pkg_name.equals(AppCon.pkg_name)){
            icon01.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_button_icon_time"));
            icon02.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_button_icon_time_good"));
            icon03.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_button_icon_good"));
            icon04.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_button_icon_friend"));

            Button01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_function_item_bg"));
            Button02.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_function_item_bg"));
            Button03.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_function_item_bg"));
            Button04.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_quot_function_item_bg"));
        }else{
            icon01.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_giftshop_icon"));
            icon02.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_itemstore_icon"));
            icon03.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_notice_icon"));
            icon04.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_plusfriend_icon"));

            Button01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_bg"));
            Button02.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_bg"));
            Button03.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_bg"));
            Button04.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_more_function_item_bg"));

        }

        // Dispatches on the tapped row's mode. A "list" row expands or collapses its post,
        // "howmanycomment" and "morecomment" read more comments, "writecomment" opens the comment
        // dialog, and "morelist" loads the next page. showMode is set first so that addQuotlist
        // knows which tap caused the rebuild.
        chatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View ar, int position,
                                    long arg3) {

                Person1 pe = c_adapter.getItem(position);

                showMode = pe.getMode();

                if(pe.getMode().equals("list")){

                    // listNoShow equals the adapter position of the expanded post's row, so any
                    // other position is a collapsed post. Expanding a second post replaces the
                    // first expansion, because addQuotlist rebuilds every row.
                    if(listNoShow != position){ //펼쳐지지 않았는데.

                        // For list rows, Time holds the post id.
                        String quotId = pe.getTime();

                        askid = quotId;


                        // Counts cached chat lines for this post. If any are cached, the rows are
                        // rebuilt without a request; otherwise askMainQuotServer fetches them.
                        int cachedLines = 0;
                        for(String[] mainLine:list_quot_m){
                            String lineQuotId = mainLine[0];

                            if(pe.getTime().equals(lineQuotId)){
                                cachedLines = cachedLines + 1;

                            }

                        }



                        if(cachedLines > 0){
                            addQuotlist();
                        }else{
                            askMainQuotServer(quotId);
                        }




                    }else{ //펼쳐진 상태면

                        // Collapsing removes eaShowMain rows just after the post's row. Each
                        // removal takes position+1 again because the list shifts up, so with
                        // eaShowMain at 15, rows position+1 to position+15 go. When eaShowMain is
                        // -1, nothing is removed.
                        for(int h=0;h<eaShowMain;h++){
                            Person1 tpe = c_adapter.getItem(position+1);
                            c_adapter.remove(tpe);
                        }
                        listNoShow = -1;

                        askid = "";

                        c_adapter.notifyDataSetChanged();
                    }

                }else{

                    // Both the count row and the more row read comments. With zero comments a
                    // toast is shown, with all comments shown another toast is shown, and
                    // otherwise the next batch is requested.
                    if(pe.getMode().equals("howmanycomment")|pe.getMode().equals("morecomment")){

                        if(NoOfComment == 0){
                            Toast.makeText(quot.this, getResources().getString(R.string.no_comment), Toast.LENGTH_SHORT).show();

                        }else{
                            if(NoOfCommentRead >= NoOfComment){
                                Toast.makeText(quot.this, getResources().getString(R.string.no_more_comment), Toast.LENGTH_SHORT).show();

                            }else{
                                readCommentServer();
                            }
                        }

                    }else{
                        if(pe.getMode().equals("writecomment")){
                            // Commenting needs a stored account id.
                            if(AppCon.myEmailid_enc.equals("")){
                                Toast.makeText(quot.this, getResources().getString(R.string.id_err), Toast.LENGTH_LONG).show();
                            }else{
                                writeCommentSever();
                            }


                        }else if(pe.getMode().equals("morelist")){

                            // After an empty page the next-page row only shows a toast.
                            if(isEndOfList){

                                Toast.makeText(quot.this, getResources().getString(R.string.no_more_quot), Toast.LENGTH_SHORT).show();

                            }else{

                                NoMoreList = position;

                                getQuotlist();
                            }
                        }

                    }
                }

            }
        });


        // Image options for profile pictures: a fallback image for empty or failed loads, memory
        // and disk caching, EXIF orientation, and 16-bit RGB_565 bitmaps to save memory.
        options = new
                DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.thm_general_default_profile_image) // 이미지 Uri 가 없을때 보여줄 이미지
                .showImageOnFail(R.drawable.thm_general_default_profile_image) // 로딩 실패했을때 보여줄이미지
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // google analytics 준비
        GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");

        // The tracker is fetched once from the application and then sends a screen view; onStart
        // depends on it being set here.
        if (tracker == null) {

            tracker = ((AppCon)getApplication()).getTracker(AppCon.TrackerName.APP_TRACKER);

            tracker.setScreenName("Quot");
            tracker.send(new HitBuilders.AppViewBuilder().build());

        }

        // Highlights the button matching the starting mode; any mode other than "timegood"
        // highlights the first button.
        if(listmode.equals("timegood")){
            changeButtonStart(2);
        }else{
            changeButtonStart(1);
        }



    }

    /**
     * Asks for a friend name and switches to "friend" mode with it. An empty name shows a toast,
     * after changeButton has already reset the paging state.
     */
    public void askName() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getString(R.string.input));
        ad.setMessage((getString(R.string.no_name)));
        final EditText et = new EditText(this);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(65);
        et.setFilters(filterArray);

        ad.setView(et);

        //show keyboard
        new Handler().postDelayed(new Runnable(){

            // Runs 100 ms after being posted, once the dialog below has been shown, to focus the
            // field and open the keyboard.
            @Override
            public void run() {
                et.requestFocus();
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
            }

        }, 100);


        ad.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Ignored while a request runs, before any state changes.
                if(!sendLock){
                    changeButton(4);
                    listmode = "friend";
                    listfriend = et.getText().toString().trim();

                    if(!listfriend.equals("")){
                        getQuotlist();
                    }else{
                        Toast.makeText(quot.this, getResources().getString(R.string.no_name), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        ad.setNegativeButton(getString(R.string.cancel), null);
        ad.show();

    }

    /**
     * The action bar's up arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                onBackPressed();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }






    /**
     * Resets to the first page of the "time" list with nothing expanded, then requests it through
     * getQuotListHandler. modeChanged is cleared so the handler does send the request; the
     * per-mode caches are kept.
     */
    public void getQuotListNew(){

        fvino=0;
        startno = 0; //새롭게 시작하는 것이므로
        askid = "";
        eaShowMain= -1;
        listNoShow = -1;
        listmode = "time";
        showMode = "";
        modeChanged = false;
        list_quot.clear();

        getQuotListHandler.sendEmptyMessage(1);

    }





    /**
     * Stores the time of leaving in AppCon.logInTime before closing.
     */
    @Override
    public void onBackPressed() {

        AppCon.logInTime = System.currentTimeMillis();

        finish();
    }

    /**
     * Reports the activity start to Google Analytics and sends an event; tracker must already have
     * been set by onCreate.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Quot")
                .setAction("onStart")
                .setLabel("Quot")
                .build()
        );
    }

    /**
     * Unless an interstitial is showing, marks the pause, stops the rotation under schedules 2 and
     * below, and pauses the AdMixer, Cauly and AdFit views. The stop time is stored in the "pass"
     * preferences in either case.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.e("ad_온리쥼", "온포즈");

        // The interstitial also pauses this activity. Skipping this block then means onResume does
        // not report a click on the banner.
        if(!AppCon.isCallInterAd){
            is_onpaused = true;

            if(AppCon.adSchedule <= 2){
                call_next_ad_Handler.removeMessages(1);
            }

            if(adViewMixer != null){
                pause_admixer();
            }
            if (adViewCauly != null) {
                adViewCauly.pause();
            }
            if (adView_adfit != null) {
                adView_adfit.pause();
            }

            if(AppCon.testmode==1){
                Log.i("ad_click",ad_name+" clicked?");
            }
        }

        savePref("pass","onstoptime",""+System.currentTimeMillis());

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AppCon.logInTime = System.currentTimeMillis();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Frees the two decoded bitmaps, cancels pending ad ticks and releases the ad views. The MoPub
     * view is destroyed even if moPub() never ran, by looking it up by id.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (cachedBitmap != null){
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        if (backp != null){
            backp.recycle();
            backp = null;

        }

        showAdlibHandler.removeMessages(1);
        showAdMixerHandler.removeMessages(1);
        call_next_ad_Handler.removeMessages(1);
        // Set to null after its messages are removed; onResume, failAd and successAd check for
        // null before posting to it.
        call_next_ad_Handler = null;

        if(adViewMixer != null){
            pause_admixer();
        }


        if (adViewCauly != null) {
            adViewCauly.pause();
        }

        if (adView_adfit != null) {
            adView_adfit.destroy();
            adView_adfit = null;
        }

        if(moPubView != null){
            moPubView.destroy();
            moPubView = null;
        }else{
            moPubView = (MoPubView) findViewById(R.id.adview_mopub);
            moPubView.destroy();
            moPubView = null;
        }

    }

    /**
     * Pauses and hides the Cauly banner if it has been created.
     */
    private void hideEtcAd(){

        if(isCaulyCalled && ((adViewCauly != null) & (layout_cauly != null))){
            adViewCauly.pause();
            layout_cauly.setVisibility(View.GONE);
        }
    }

    //광고영역시작

    private void adMixer_create(){
        // Prepares AdMixer for the three ad unit sizes and registers the adapters it may use. It
        // also initialises the AdMob and Audience Network SDKs and builds a paused 320x50 banner
        // view, which is not attached until adMixer_addview.
        Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 oncreate!!");
        ArrayList<String> adUnitIds = new ArrayList<String>(Arrays.asList(AppCon.adunitID_320x50,AppCon.adunitID_300x250,AppCon.adunitID_320x480_fullscreen));


        Logger.setLogLevel(Logger.LogLevel.Verbose);
        AdMixer.registerAdapter("adfit", "com.teldalin.adapters.AdfitAdapter");
        AdMixer.registerAdapter("admob", "com.teldalin.adapters.AdmobAdapter");
        AdMixer.registerAdapter("cauly", "com.teldalin.adapters.CaulyAdapter");
        AdMixer.registerAdapter("facebook", "com.teldalin.adapters.FacebookAdapter");
        AdMixer.init(this, AppCon.ADMIXER_API_KEY, adUnitIds);
        AdMixer.setTagForChildDirectedTreatment(0);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AudienceNetworkAds.initialize(this);

        String adUnitId = AppCon.adunitID_320x50;
        AdInfo adInfo = new AdInfo(adUnitId);
        adInfo.setMaxRetryCountInSlot(-1);

        //banner
        adViewMixer = new AdView(this);

        adViewMixer = new AdView(this);
        adViewMixer.setAdInfo(adInfo, this);
        adViewMixer.setAdViewListener(this);
        adViewMixer.setBackgroundColor(Color.BLACK);


        // Per-adapter sizes: a smart banner for AdMob, and a fixed height of 50 for Cauly and
        // Audience Network.
        adInfo.setAdapterAdInfo("admob", "adSize", "SMART_BANNER"); // 애드몹 스마트배너
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50"); // 카울리 배너높이 50고정
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50"); // 페이스북 배너 높이 50고정

        // The banner stays paused until adMixer() resumes it.
        adViewMixer.onPause();


    }

    /**
     * These resume and pause wrappers keep is_resume_admixer in step with the view.
     */
    private void resume_admixer(){


        is_resume_admixer = true;

        adViewMixer.onResume();

    }

    private void pause_admixer(){


        is_resume_admixer = false;

        adViewMixer.onPause();

    }

    /**
     * Attaches the banner to its container and resumes it. adMixer calls this only while
     * is_added_view_admixer is false, so the view is added once.
     */
    private void adMixer_addview(){



        layout_admixer = (LinearLayout) findViewById(R.id.LayoutParentAdmixer);

        if(adViewMixer != null){
            layout_admixer.addView(adViewMixer);

            adViewMixer.onResume();
            is_added_view_admixer = true;
        }



    }

    /**
     * The first call attaches and starts the banner; later calls resume it only if it is paused.
     */
    private void adMixer(){

        if(is_added_view_admixer){
            if(!is_resume_admixer){
                resume_admixer();
            }
        }else{
            adMixer_addview();
        }
    }

    ///The function that gets called after user clicks the ad view.
    @Override
    public void onClickedAd(String adUnitId, AdView adView) {
        Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 클릭!! " + adUnitId + " - " + adView);
    }

    /**
     * Marks AdMixer as failed and lets failAd choose what follows.
     */
    @Override
    public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView adView) {
        Log.w("ad_ADMIXER", "애드믹서 - 애드믹서 실패!! " + errorCode + " - " + errorMessage);

        isBadAdmixer = true;
        failAd("admixer");
    }

    /**
     * Brings the banner to the front only if successAd accepts it. The unit id is passed as the ad
     * source, so ad_name records the unit id.
     */
    @Override
    public void onReceivedAd(String adUnitId, AdView adView) {
        Log.d("ad_ADMIXER", "애드믹서 - 애드믹서 성공!! " + adUnitId + " - " + adView);

        if(successAd("admixer",adUnitId)){
            layout_admixer.bringToFront();
            adViewMixer.bringToFront();
        }

    }


    ///////////////////////////////////////////////cauly


    private void caulyaddJava(){

        // Resumes the existing Cauly banner, or builds one with a 20-second reload and adds it to
        // its container; isCaulyCalled tells hideEtcAd that it exists.
        isCaulyCalled = true;

        if(adViewCauly != null){

            adViewCauly.resume();


        }else{

            // 광고 공통 옵션 설정.
            CaulyAdInfo adInfo = new CaulyAdInfoBuilder(AppCon.caulyId_low).
                    effect("RightSlide").
                    allowcall(false).
                    reloadInterval(20).
                    bannerHeight("Fixed").
                    build();

            // 동적으로 광고 배너뷰 추가.
            adViewCauly = new CaulyAdView(this);


            // 광고 공통 옵션 설정한 광고 배너에 적용
            adViewCauly.setAdInfo(adInfo);

            // 광고 이벤트 리스너 설정
            adViewCauly.setAdViewListener(this);

            layout_cauly = (LinearLayout) findViewById(R.id.LayoutParentCauly);

            // 광고뷰를 레이아웃에 추가
            layout_cauly.addView(adViewCauly);


        }

    }

    /**
     * Non-chargeable Cauly ads count as failures; chargeable ones are shown if successAd accepts
     * them.
     */
    @Override
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {

        if (!isChargeableAd) {
            Log.w("ad_Cauly","free banner AD received.");
            isCauly = false;
            failAd("cauly");
        }
        else {
            Log.d("ad_Cauly","광고 - 카울리 안정형 수신 성공");

            if(successAd("cauly","")){
                isCauly = true;
                caulyShow = caulyShow +1;

                layout_cauly.setVisibility(View.VISIBLE);
                layout_cauly.bringToFront();
                adViewCauly.bringToFront();




            }

        }
    }

    /**
     * Every Cauly failure goes to failAd.
     */
    @Override
    public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
        // Failed to receive AD : 수신된 배너 광고가 없는 경우.
        Log.w("ad_Cauly","광고 - 카울리 실패!!");
        failAd("cauly");
        isCauly = false;

    }

    @Override
    public void onShowLandingScreen(CaulyAdView adView) {
        // Show LandingScreen
        Log.d("ad_CaulyExample","banner AD landing screen opened.");
    }

    @Override
    public void onCloseLandingScreen(CaulyAdView adView) {
        // Close LandingScreen
        Log.d("ad_CaulyExample","banner AD landing screen closed.");
    }


///////////////////////////////////////adfit////////////////////////////////


    private void adfit(){
        // Creates the AdFit banner once, in the layout_adam container, with a 20-second refresh,
        // and starts loading; later calls resume it. Loaded ads are shown only if successAd
        // accepts them.
        if (adView_adfit == null) {

            adView_adfit = new BannerAdView(this);


            if (layout_adfit == null) {
                layout_adfit = (LinearLayout) findViewById(R.id.layout_adam);
            }

            layout_adfit.addView(adView_adfit);

            adView_adfit.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("ad_adfit", "onAdLoaded");
                    if(successAd("adfit","")){

                        layout_adfit.bringToFront();
                        layout_adfit.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onAdFailed(int errorCode) {
                    Log.d("ad_adfit", "onAdFailed "+errorCode);
                    failAd("adfit");
                }

                @Override
                public void onAdClicked() {
                    Log.d("ad_adfit", "onAdClicked");
                }
            });
            adView_adfit.setClientId(AppCon.adamId);
            adView_adfit.setRequestInterval(20);
            adView_adfit.setAdUnitSize("320x50");

            adView_adfit.loadAd();
        }else{
            adView_adfit.resume();
        }
    }

///////////////////////////////////////mopub////////////////////////////////

    private void moPub(){
        // The first call finds the banner view by id and sets its listener and unit; later calls
        // only load again.
        if(moPubView != null){
            moPubView.loadAd();
        }else{
            layout_MoPub = (LinearLayout) findViewById(R.id.LayoutParentMopub);
            moPubView = (MoPubView) findViewById(R.id.adview_mopub);
            moPubView.setBannerAdListener(this);
            moPubView.setAdUnitId(AppCon.moPubIdBanner);
            moPubView.loadAd();
        }
    }

    /**
     * An accepted banner is moved into layout_MoPub after its other children are cleared.
     * successAd clears the same container when another provider wins.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {
        if(successAd("mopub","")){
            layout_MoPub.setVisibility(View.VISIBLE);
            layout_MoPub.bringToFront();
            layout_MoPub.removeAllViews();
            layout_MoPub.addView(moPubView);
        }
        Log.d("ad_moPub", " loaded.");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("ad_moPub", " failed to load: " + (errorCode != null ? errorCode.toString() : ""));
        failAd("mopub");
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.d("ad_moPub", " clicked.");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.d("ad_moPub", " expanded.");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.d("ad_moPub", " collapsed.");
    }

    /**
     * Initialises MoPub, then subscribes the consent listener. After initialisation, the consent
     * dialog is loaded and shown if MoPub reports that it is needed.
     */
    private void initmoPub(){
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(AppCon.moPubIdBanner).build(), initSdkListener());

        mPersonalInfoManager = MoPub.getPersonalInformationManager();
        if(mPersonalInfoManager != null){
            mPersonalInfoManager.subscribeConsentStatusChangeListener(mConsentStatusChangeListener);
        }
    }

    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                if(mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()){
                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                }
            }
        };
    }

    private ConsentDialogListener initDialogLoadListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if(mPersonalInfoManager != null){
                    mPersonalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
            }
        };
    }

///////////////////////////////////////광고 기록////////////////////////////////

    private void ad_show(String adType){
        // Reports an ad display to the server only when AppCon.ad_log is "1"; the reply goes to
        // onNotifyAd. Like the content requests, it replaces mRank.
        if(AppCon.ad_log.equals("1")){
            mRank = new HttpHelper();

            Map aParam = mRank.ad_show(AppCon.myEmailid_enc, adType);

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", aParam,1);

            if(AppCon.testmode==1){
                Log.i("ad_param", ""+aParam );
            }
        }
    }

    private void ad_click(String adType){
        // Reports a click when logging is on. In every case it stores the current time under
        // ad_name in the "ad_click_time" preferences; the key comes from the ad_name field, not
        // from adType.
        if(AppCon.ad_log.equals("1")){
            mRank = new HttpHelper();

            Map aParam = mRank.ad_click(AppCon.myEmailid_enc, adType);

            new ConnectControler(ConnectControler.URL, aParam, IRequestMethod.METHOD.POST )
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", aParam,1);

            if(AppCon.testmode==1){
                Log.i("ad_param", ""+aParam );
            }
        }

        savePrefi("ad_click_time", ad_name, System.currentTimeMillis());
    }

///////////////////////////////////////신 스케줄////////////////////////////////

    // "이름-비율" 쌍을 쉼표로 나눈 스케줄 문자열을 광고 목록으로 만든다.
    private void getAdlist(){

        // An empty schedule, a schedule with no comma or no dash, one with fewer than two entries,
        // or one with any entry lacking a dash all fall back to the built-in default list.
        if(AppCon.sheduleList.equals("")){
            if(AppCon.testmode==1){
                Log.w("ad_신 스케쥴", "신 스케줄 = 공백");
            }
            AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
        }

        if(!AppCon.sheduleList.contains(",") || !AppCon.sheduleList.contains("-")){
            if(AppCon.testmode==1){
                Log.w("ad_신 스케쥴", "신 스케줄 구분자 없음.");
            }
            AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
        }

        if(AppCon.testmode==1){
            Log.w("ad_신 스케쥴", AppCon.adSchedule + " & " + AppCon.sheduleList);
        }

        AppCon.adList = new ArrayList<>();

        String[] schedules = AppCon.sheduleList.split(",");

        if(schedules.length < 2){
            AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
            schedules = AppCon.sheduleList.split(",");
        }

        int i = 0;
        // Each "name-ratio" entry becomes a map: "mopub-0.5,cauly-0.5" gives two entries with
        // ratio "0.5". The ratio text is not checked here; call_next_ad parses it.
        while(i < schedules.length){
            String[] pair = schedules[i].split("-");

            if(pair.length >= 2){
                HashMap<String, String> map = new HashMap<>();
                map.put("adName", pair[0]);
                map.put("adRatio", pair[1]);
                AppCon.adList.add(map);
                i++;
                continue;
            }

            // A malformed entry discards the entries already parsed, and the whole default list is
            // used instead.
            AppCon.adList = new ArrayList<>();
            AppCon.sheduleList = "mejo-0.45,mopub-0.45,admixer-0.1,cauly-0.05";
            String[] defaults = AppCon.sheduleList.split(",");

            for(int j = 0; j < defaults.length; j++){
                String[] defaultPair = defaults[j].split("-");
                HashMap<String, String> map = new HashMap<>();
                map.put("adName", defaultPair[0]);
                map.put("adRatio", defaultPair[1]);
                AppCon.adList.add(map);
            }
            break;
        }
    }

    // 목록의 다음 광고가 비율 안에 있으면 호출하고 true 를 돌려준다.
    private boolean call_next_ad(){

        // The list is rebuilt from AppCon.sheduleList on the first call (ad_call starts at 5) or
        // when it is missing or empty.
        if(AppCon.adList == null || AppCon.adList.size() == 0 || ad_call == 5){
            getAdlist();
        }

        // Takes the entry at ad_i, then counts the pick and moves ad_i on, wrapping to 0 after the
        // last entry. Entries are therefore visited in order whether or not they are called.
        HashMap<String, String> map = AppCon.adList.get(ad_i);

        adName = map.get("adName");
        // A ratio that is not a number makes parseDouble throw NumberFormatException.
        double adRatio = Double.parseDouble(map.get("adRatio"));

        if(AppCon.testmode==1){
            Log.i("ad_list", "adName: " + adName + " adRatio: " + adRatio);
        }

        ad_call++;
        ad_i++;

        if(ad_i > AppCon.adList.size() - 1){
            ad_i = 0;
        }

        // A provider is called when its share so far is within its ratio. Example: with ad_call at
        // 6 and mopub_call at 1 under ratio 0.45, 1/6 = 0.17, so MoPub is called and mopub_call
        // becomes 2. adfit and admixer are also called after any recent failure.
        if(adName.equals("adfit") && (recent_ad_failed || (double) adfit_call / (double) ad_call <= adRatio)){
            if(AppCon.testmode==1){
                Log.i("ad_list", "adfit_call: " + adfit_call + " ad_call: " + ad_call + " ratio: " + (double) adfit_call / (double) ad_call + " : " + adRatio);
            }
            adfit();
            adfit_call++;
            return true;
        }

        if(adName.equals("admixer") && (recent_ad_failed || (double) admixer_call / (double) ad_call <= adRatio)){
            if(AppCon.testmode==1){
                Log.i("ad_list", "admixer_cll: " + admixer_call + " ad_call: " + ad_call + " ratio: " + (double) admixer_call / (double) ad_call + " : " + adRatio);
            }
            adMixer();
            admixer_call++;
            return true;
        }

        // Cauly bypasses its ratio after a failure of adfit, admixer or mejo.
        if(adName.equals("cauly") && (main_ad_failed || (double) cauly_call / (double) ad_call <= adRatio)){
            if(AppCon.testmode==1){
                Log.i("ad_list", "cauly_call: " + cauly_call + " ad_call: " + ad_call + " ratio: " + (double) cauly_call / (double) ad_call + " : " + adRatio);
            }
            caulyaddJava();
            cauly_call++;
            return true;
        }

        // MoPub has no failure bypass.
        if(adName.equals("mopub") && (double) mopub_call / (double) ad_call <= adRatio){
            if(AppCon.testmode==1){
                Log.i("ad_list", "mopub_call: " + mopub_call + " ad_call: " + ad_call + " ratio: " + (double) mopub_call / (double) ad_call + " : " + adRatio);
            }
            moPub();
            mopub_call++;
            return true;
        }

        if(AppCon.testmode==1){
            Log.e("ad_call_next_ad", adName + "ratio is smaller other ad will be called");
        }

        // Returned when the entry's name matches none of the four providers or its ratio check
        // fails, so the handler tries the next entry at once.
        return false;
    }

    private void failAd(String adType){

        // Decides what follows a provider's failure. Under schedules 2 and below, the rotation
        // runs again at once with recent_ad_failed set. Other schedules follow a fixed chain: mejo
        // falls back to AdMixer, and adfit, admixer or cauly fall back to Cauly.
        if(AppCon.testmode==1){
            Log.e("ad_successAd", adType + " _____________________________________FAIL!");
        }

        // While is_bad_ad is set, a Cauly failure only clears the flag and returns; an adlib
        // failure tries Cauly and then continues below.
        if(is_bad_ad){
            if(AppCon.testmode==1){
                Log.e("ad_successAd", adType + " _________BAD AD TRY FAIL");
            }

            if(adType.equals("adlib")){
                caulyaddJava();
            }else if(adType.equals("cauly")){
                // Returning here skips the rotation restart below.
                is_bad_ad = false;

                if(adViewCauly != null && !adType.equals("cauly")){
                    adViewCauly.pause();
                }
                return;
            }
        }

        if(AppCon.adSchedule <= 2){
            if(adType.equals("mejo") || adType.equals("admixer") || adType.equals("adfit")){
                main_ad_failed = true;
            }

            is_sucess_ad = false;
            recent_ad_failed = true;

            if(call_next_ad_Handler != null){
                call_next_ad_Handler.removeMessages(1);
            }
            if(call_next_ad_Handler != null){
                call_next_ad_Handler.sendEmptyMessage(1);
            }
        }else if(adType.equals("mejo")){
            adMixer();
        }else if(adType.equals("adfit")){
            caulyaddJava();
        }else if(adType.equals("admixer")){
            caulyaddJava();
        }else if(adType.equals("cauly")){
            caulyaddJava();
        }
    }

    // 받은 광고를 보여줄지 정하고, 보여준다면 다른 광고를 멈춘다.
    private boolean successAd(String adType, String adSource){

        // Decides whether a loaded ad may be shown and, if so, records it and pauses the rest.
        // Under schedules 2 and below, an ad from a provider other than the current adName is
        // refused unless is_bad_ad is set.
        if(AppCon.testmode==1){
            Log.i("ad_successAd", adType + " - successed");
        }

        if(AppCon.adSchedule <= 2){
            if(adType.equals("mejo") || adType.equals("admixer") || adType.equals("adfit")){
                main_ad_failed = false;
            }

            if(!adType.equals(adName) && !is_bad_ad){
                if(AppCon.testmode==1){
                    Log.e("ad_list", "adName and ad is not equal this ad will be passed: " + adName + " vs " + adType);
                }
                return false;
            }

            if(AppCon.testmode==1){
                Log.d("ad_list", "OK: adName and ad is equal other ad will be stoped");
            }

            is_sucess_ad = true;
        }

        // Schedule 2 refuses a new ad within 18 seconds of the last accepted one while adName is
        // mejo: one shown 10 s ago is refused, one shown 20 s ago is accepted.
        if(AppCon.adSchedule == 2 && adName.equals("mejo") && System.currentTimeMillis() - ad_show_time < 18000){
            if(AppCon.testmode==1){
                Log.e("ad_list", "Too rapid reflesh time ad will be changed!");
            }
            return false;
        }

        recent_ad_failed = false;

        // A source, when given, replaces the provider name for logging and click tracking.
        ad_name = adType;
        if(!adSource.equals("")){
            ad_name = adSource;
        }

        // Logs the display to the server when ad logging is on.
        ad_show(ad_name);

        // The other providers are paused, or emptied in MoPub's case, so that one banner stays
        // active.
        if(layout_adfit != null && !adType.equals("adfit")){
            adView_adfit.pause();
        }
        if(adViewMixer != null && !adType.equals("admixer")){
            pause_admixer();
        }
        if(adViewCauly != null && !adType.equals("cauly")){
            adViewCauly.pause();
        }
        if(layout_MoPub != null && !adType.equals("mopub")){
            layout_MoPub.removeAllViews();
        }

        // A later Cauly or adlib success ends the bad-ad state and, under the rotation, delays the
        // next tick by 20 seconds.
        if(is_bad_ad && (adType.equals("adlib") || adType.equals("cauly"))){
            is_bad_ad = false;

            if(AppCon.adSchedule <= 2){
                if(call_next_ad_Handler != null){
                    call_next_ad_Handler.removeMessages(1);
                }
                if(call_next_ad_Handler != null){
                    call_next_ad_Handler.sendEmptyMessageDelayed(1, 20000);
                }
            }
        }

        // Outside the rotation, a mejo success schedules AdMixer 20 seconds later.
        if(adType.equals("mejo") && AppCon.adSchedule > 2){
            showAdMixerHandler.sendEmptyMessageDelayed(1, 20000);
        }

        // admob or tad sources through AdMixer under schedule 0 or 22 and up set is_bad_ad, which
        // changes how the next success and failure are handled.
        if(adType.equals("admixer") && (adSource.equals("admob") || adSource.equals("tad"))
                && (AppCon.adSchedule == 0 || AppCon.adSchedule >= 22)){
            if(AppCon.testmode==1){
                Log.e("ad_successAd", adSource + " _________BAD AD");
            }
            is_bad_ad = true;
        }

        if(AppCon.testmode==1){
            Log.d("ad_successAd", adType + " " + adSource + " _____________________________________SUCESS!___" + (System.currentTimeMillis() - ad_show_time) / 1000);
        }

        // Starts the 18-second window checked above.
        ad_show_time = System.currentTimeMillis();

        return true;
    }

    /**
     * Preference helpers. Mode 0 is MODE_PRIVATE, a missing string reads as "" and a missing long
     * as 0, and writes use commit, which is synchronous.
     */
    public String getPref(String prefName, String key){
        return getSharedPreferences(prefName, 0).getString(key, "");
    }

    public void savePref(String prefName, String key, String value){
        SharedPreferences.Editor editor = getSharedPreferences(prefName, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public long getPrefi(String prefName, String key){
        return getSharedPreferences(prefName, 0).getLong(key, 0);
    }

    public void savePrefi(String prefName, String key, long value){
        SharedPreferences.Editor editor = getSharedPreferences(prefName, 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * One row of the list. Its fields carry different meanings depending on Mode; addQuotlist sets
     * the mapping for list rows, chat lines and comments, and getView depends on that mapping.
     */
    class Person1 {
        private String Name;
        private String Nickname;
        private String Message;
        private String Date;
        private String Time;
        private String Good;
        private String Bad;
        private String Reple;
        private String Mode;
        private String Thumb;
        private String Fname;
        private String Publicity;
        private String Talk;
        private String Statusmsg;

        /**
         * Stores the fourteen values as given, without checks.
         */
        public Person1(String name, String nickname, String message, String date, String time, String good, String bad, String reple, String mode,
                       String thumb, String fname, String publicity, String talk, String statusmsg) {
            Name = name;
            Nickname = nickname;
            Message = message;
            Date = date;
            Time = time;
            Good = good;
            Bad = bad;
            Reple = reple;
            Mode = mode;
            Thumb = thumb;
            Fname = fname;
            Publicity = publicity;
            Talk = talk;
            Statusmsg = statusmsg;
        }

        public String getName() {
            return Name;
        }

        public String getNickname() {
            return Nickname;
        }

        public String getMessage() {
            return Message;
        }

        public String getDate() {
            return Date;
        }

        public String getTime() {
            return Time;
        }

        public String getGood() {
            return Good;
        }

        public String getBad() {
            return Bad;
        }

        public String getReple() {
            return Reple;
        }

        public String getMode() {
            return Mode;
        }

        public String getThumb() {
            return Thumb;
        }

        public String getFname() {
            return Fname;
        }

        public String getPublicity() {
            return Publicity;
        }

        public String getTalk() {
            return Talk;
        }

        public String getStatusmsg() {
            return Statusmsg;
        }
    }

    /**
     * Adapter over c_orders. It inflates row_quot once per recycled view, caches the subviews in a
     * ViewHolder, and shows one of the row's layers.
     */
    private class PersonAdapter1 extends ArrayAdapter<Person1> {
        /**
         * Holder of the row being bound. changeLayer works on this field, so it must run only
         * after getView has set it for the current row.
         */
        ViewHolder vh;
        private ArrayList<Person1> items;
        LayoutInflater vi;

        public PersonAdapter1(Context context, int textViewResourceId, ArrayList<Person1> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Binds one row: it chooses a layer by Mode (for chat lines, by Name), fills the layer and
         * sets its listeners. Listeners are set on every bind, including empty ones, because a
         * recycled view keeps the previous row's listeners.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // New views are themed once here; recycled views keep their colours.
            if (v == null) {
                vh = new ViewHolder();
                v = vi.inflate(R.layout.row_quot, null);

                vh.l1 = (LinearLayout) v.findViewById(R.id.layer01);
                vh.l2 = (LinearLayout) v.findViewById(R.id.layer02);
                vh.l3 = (LinearLayout) v.findViewById(R.id.layer03);
                vh.l4 = (LinearLayout) v.findViewById(R.id.layer04);
                vh.l5 = (LinearLayout) v.findViewById(R.id.layer05);
                vh.l6 = (LinearLayout) v.findViewById(R.id.layer06);
                vh.l7 = (LinearLayout) v.findViewById(R.id.layer07);
                vh.l8 = (LinearLayout) v.findViewById(R.id.layer08);
                vh.l9 = (LinearLayout) v.findViewById(R.id.layer09);
                vh.l10 = (LinearLayout) v.findViewById(R.id.layer10);
                vh.l11 = (LinearLayout) v.findViewById(R.id.layer11);
                vh.l19 = (LinearLayout) v.findViewById(R.id.layer19);
                vh.l20 = (LinearLayout) v.findViewById(R.id.layer20);
                vh.l21 = (LinearLayout) v.findViewById(R.id.layer21);

                vh.profilePic = (ImageView) v.findViewById(R.id.thumbnaill);
                vh.ntl = (TextView) v.findViewById(R.id.nametextl);
                vh.ttl = (TextView) v.findViewById(R.id.toptextl);
                vh.btl = (TextView) v.findViewById(R.id.bottomtextl);
                vh.dtl = (TextView) v.findViewById(R.id.timetextl);
                vh.gil = (TextView) v.findViewById(R.id.gnol);
                vh.replel = (TextView) v.findViewById(R.id.replel);
                vh.goodl = (TextView) v.findViewById(R.id.goodl);

                vh.b1 = (Button) v.findViewById(R.id.buttont01);
                vh.b2 = (Button) v.findViewById(R.id.buttont02);

                vh.comment = (TextView) v.findViewById(R.id.comment);

                vh.profilePic2 = (ImageView) v.findViewById(R.id.thumbnaill2);
                vh.ttl2 = (TextView) v.findViewById(R.id.toptextl2);
                vh.btl2 = (TextView) v.findViewById(R.id.bottomtextl2);
                vh.dtl2 = (TextView) v.findViewById(R.id.timetextl2);
                vh.goodl2 = (Button) v.findViewById(R.id.goodl2);
                vh.badl = (Button) v.findViewById(R.id.badl2);

                vh.edit = (TextView) v.findViewById(R.id.edit);

                vh.time1 = (TextView) v.findViewById(R.id.bottomtext00);
                vh.invite = (TextView) v.findViewById(R.id.bottomtext03);
                vh.invimg = (ImageView) v.findViewById(R.id.invite);

                vh.metime = (TextView) v.findViewById(R.id.timetext01);
                vh.metalk = (TextView) v.findViewById(R.id.bottomtext01);

                vh.th = (ImageView) v.findViewById(R.id.thumbnail02);
                vh.tt = (TextView) v.findViewById(R.id.toptext02);
                vh.bt = (TextView) v.findViewById(R.id.bottomtext02);
                vh.bb = (TextView) v.findViewById(R.id.timetext02);

                vh.time1.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg"));
                vh.invite.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg"));
                vh.metalk.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_my_message_font_color"));
                vh.metime.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color"));
                vh.bb.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color"));

                vh.ntl.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.ttl.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.btl.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.dtl.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.gil.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.replel.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.goodl.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.edit.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.ttl2.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.btl2.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.dtl2.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.goodl2.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.badl.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_default_list_item_title_font_color"));

                v.setTag(vh);
            }else{
                vh = (ViewHolder) v.getTag();
            }

            // The row comes from items, which is c_orders itself.
            final Person1 p = items.get(position);

            if (p != null) {

                if(p.getMode().equals("list")){
                    changeLayer(3);

                    // The profile image is loaded from the server by photo name plus "1", unless
                    // the photo is empty or publicity is "100", in which case the bundled default
                    // image is shown.
                    if(!p.getName().equals("") & !p.getPublicity().equals("100")){
                        ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+p.getName()+"1", vh.profilePic, options);
                    }else{
                        ImageLoader.getInstance().displayImage("drawable://2131100182", vh.profilePic, options);
                    }

                    // A talk value of "100" disables opening the mini profile; the empty listener
                    // overwrites any listener left from a recycled row.
                    if(!p.getTalk().equals("100")){
                        vh.profilePic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the mini profile with the photo, nickname and status
                                // message, plus a FriendInfo carrying the uid with age set to
                                // "ProfileView".
                                FriendInfo info = new FriendInfo();
                                Intent intent = new Intent(quot.this, MiniProfile.class);
                                intent.putExtra("photoL", p.getName());
                                intent.putExtra("nickname", p.getFname());
                                intent.putExtra("masmsg", p.getStatusmsg());
                                info.fid = p.getThumb();
                                info.age = "ProfileView";
                                intent.putExtra("personinfo", info);
                                startActivity(intent);
                            }
                        });
                    }else{
                        vh.profilePic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }

                    vh.ntl.setText(p.getFname());
                    vh.ttl.setText(p.getNickname());
                    vh.btl.setText(p.getMessage());
                    vh.dtl.setText(p.getDate());

                    // Counts comma-separated sayer names: "a,b,c" shows (3), and an empty string
                    // still splits into one element and shows (1). The Korean locale adds a
                    // counter word.
                    int sayerCount = p.getMessage().split(",").length;
                    if(AppCon.mlocale.equals("ko")){
                        vh.gil.setText("("+sayerCount+"명)");
                    }else{
                        vh.gil.setText("("+sayerCount+")");
                    }

                    vh.replel.setText(p.getReple());
                    vh.goodl.setText(p.getGood());

                }else if(p.getMode().equals("good")){
                    // Action row: b1 recommends and b2 reports after confirmation. Both refuse a
                    // post already in like.txt, and a post whose uid matches the user's own id.
                    changeLayer(4);

                    vh.b1.setText(p.getGood());

                    vh.b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!isLiked(p.getTime())){
                                if(AppCon.myEmailid_enc.equals(p.getThumb())){
                                    Toast.makeText(quot.this, getResources().getString(R.string.selfreco), Toast.LENGTH_LONG).show();
                                }else{
                                    // Offset of the last loaded page, computed as in
                                    // reportQuotConfirm.
                                    int st = startno - quot.this.ea;
                                    likeQuotServer(listmode,listfriend,st,p.getTime(),"1","0");
                                }
                            }else{
                                Toast.makeText(quot.this, getResources().getString(R.string.reco_twice), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    vh.b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!isLiked(p.getTime())){
                                if(AppCon.myEmailid_enc.equals(p.getThumb())){
                                    Toast.makeText(quot.this, getResources().getString(R.string.selfreco), Toast.LENGTH_LONG).show();
                                }else{
                                    reportQuotConfirm(p.getTime());
                                }
                            }else{
                                Toast.makeText(quot.this, getResources().getString(R.string.reco_twice), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }else if(p.getMode().equals("howmanycomment")){
                    // Shows the reply count; onItemClick treats a tap on this row as a request for
                    // more comments.
                    changeLayer(5);

                    vh.comment.setText(p.getReple());

                }else if(p.getMode().equals("comment")|p.getMode().equals("commentbest")){
                    // Best comments get a different background from ordinary ones.
                    changeLayer(6);

                    if(p.getMode().equals("commentbest")){
                        vh.l6.setBackgroundResource(R.drawable.layer_trans_8_b);
                    }else{
                        vh.l6.setBackgroundResource(R.drawable.layer_trans_5_b);
                    }

                    if(!p.getName().equals("") & !p.getPublicity().equals("100")){
                        ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+p.getName()+"1", vh.profilePic2, options);
                    }else{
                        ImageLoader.getInstance().displayImage("drawable://2131100182", vh.profilePic2, options);
                    }

                    if(!p.getTalk().equals("100")){
                        vh.profilePic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FriendInfo info = new FriendInfo();
                                Intent intent = new Intent(quot.this, MiniProfile.class);
                                intent.putExtra("photoL", p.getName());
                                intent.putExtra("nickname", p.getNickname());
                                intent.putExtra("masmsg", p.getStatusmsg());
                                info.fid = p.getThumb();
                                info.age = "ProfileView";
                                intent.putExtra("personinfo", info);
                                startActivity(intent);
                            }
                        });
                    }else{
                        vh.profilePic2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }

                    vh.ttl2.setText(p.getFname());
                    vh.btl2.setText(p.getMessage());
                    vh.dtl2.setText(p.getDate());
                    vh.goodl2.setText(p.getGood());
                    vh.badl.setText(p.getBad());

                    // Comment likes use Nickname, which holds the comment id, and set askidc so
                    // that the reply updates this comment.
                    vh.goodl2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!isLikedC(p.getNickname())){
                                if(AppCon.myEmailid_enc.equals(p.getThumb())){
                                    Toast.makeText(quot.this, getResources().getString(R.string.selfreco), Toast.LENGTH_LONG).show();
                                }else{
                                    likeCommentServer(p.getNickname(),"1","0");
                                    askidc = p.getNickname();
                                }
                            }else{
                                Toast.makeText(quot.this, getResources().getString(R.string.reco_twice), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    vh.badl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!isLikedC(p.getNickname())){
                                if(AppCon.myEmailid_enc.equals(p.getThumb())){
                                    Toast.makeText(quot.this, getResources().getString(R.string.selfreco), Toast.LENGTH_LONG).show();
                                }else{
                                    likeCommentServer(p.getNickname(),"0","1");
                                    askidc = p.getNickname();
                                }
                            }else{
                                Toast.makeText(quot.this, getResources().getString(R.string.reco_twice), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }else if(p.getMode().equals("morecomment")){
                    // Footer rows bind no data; onItemClick handles their taps.
                    changeLayer(7);
                }else if(p.getMode().equals("writecomment")){
                    changeLayer(8);
                }else if(p.getName().equals("date")){
                    changeLayer(9);
                    vh.time1.setText(p.getDate());
                }else if(p.getName().equals("invite05482154feg52")){
                    changeLayer(10);
                    vh.invite.setText(p.getMessage());
                }else if(p.getName().equals("me")){
                    changeLayer(1);
                    vh.metime.setText(p.getTime());
                    vh.metalk.setText(p.getMessage());
                    vh.metalk.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_me_bg"));
                    vh.bt.setText("");
                    vh.bt.setBackgroundResource(0);
                }else if(p.getMode().equals("dividertop")){
                    changeLayer(19);
                }else if(p.getMode().equals("dividerbottom")){
                    changeLayer(20);
                }else if(p.getMode().equals("morelist")){
                    changeLayer(21);
                }else{
                    // Another sayer's line. A Thumb of "n" shows the default image. The text shown
                    // is the part before the first separator: the literal token if the message
                    // contains it, otherwise "/".
                    changeLayer(2);

                    if(p.getThumb().equals("n")){
                        ImageLoader.getInstance().displayImage("drawable://2131100182", vh.th, options);
                    }else{
                        ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+p.getThumb()+"1", vh.th, options);
                    }

                    vh.tt.setText(p.getNickname());

                    String[] parts;
                    if(p.getMessage().contains("_seP0913Sep_")){
                        parts = p.getMessage().split("_seP0913Sep_");
                    }else{
                        parts = p.getMessage().split("/");
                    }

                    vh.bt.setText(parts[0]);
                    vh.bb.setText(p.getTime());
                    vh.metalk.setBackgroundResource(0);
                    vh.metalk.setText("");
                    vh.bt.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_you_bg"));
                }
            }

            return v;
        }

        // 번호에 해당하는 레이어만 보이게 한다.
        private void changeLayer(int no){
            // Every layer not matching no is set to GONE, so at most one layer is visible.
            vh.l1.setVisibility(no == 1 ? View.VISIBLE : View.GONE);
            vh.l2.setVisibility(no == 2 ? View.VISIBLE : View.GONE);
            vh.l3.setVisibility(no == 3 ? View.VISIBLE : View.GONE);
            vh.l4.setVisibility(no == 4 ? View.VISIBLE : View.GONE);
            vh.l5.setVisibility(no == 5 ? View.VISIBLE : View.GONE);
            vh.l6.setVisibility(no == 6 ? View.VISIBLE : View.GONE);
            vh.l7.setVisibility(no == 7 ? View.VISIBLE : View.GONE);
            vh.l8.setVisibility(no == 8 ? View.VISIBLE : View.GONE);
            vh.l9.setVisibility(no == 9 ? View.VISIBLE : View.GONE);
            vh.l10.setVisibility(no == 10 ? View.VISIBLE : View.GONE);
            vh.l19.setVisibility(no == 19 ? View.VISIBLE : View.GONE);
            vh.l20.setVisibility(no == 20 ? View.VISIBLE : View.GONE);
            vh.l21.setVisibility(no == 21 ? View.VISIBLE : View.GONE);
        }

        /**
         * Cached subviews of a row_quot view: l1 to l21 are the alternative layers, and the other
         * fields are views inside them.
         */
        public class ViewHolder {
            Button b1;
            Button b2;
            Button badl;
            TextView bb;
            TextView bt;
            TextView btl;
            TextView btl2;
            TextView comment;
            TextView dtl;
            TextView dtl2;
            TextView edit;
            TextView gil;
            TextView goodl;
            Button goodl2;
            ImageView invimg;
            TextView invite;
            LinearLayout l1;
            LinearLayout l10;
            LinearLayout l11;
            LinearLayout l19;
            LinearLayout l2;
            LinearLayout l20;
            LinearLayout l21;
            LinearLayout l3;
            LinearLayout l4;
            LinearLayout l5;
            LinearLayout l6;
            LinearLayout l7;
            LinearLayout l8;
            LinearLayout l9;
            TextView metalk;
            TextView metime;
            TextView ntl;
            ImageView profilePic;
            ImageView profilePic2;
            TextView replel;
            ImageView th;
            TextView time1;
            TextView tt;
            TextView ttl;
            TextView ttl2;
        }
    }

}
