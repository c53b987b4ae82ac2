package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import java.util.Map;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener,AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener{
	/**
	 * This is static and shared by every instance of the screen; getChatMemberHandler reads it
	 * when it asks for members.
	 */
	public static String chatID = "";
	
	private String badid = "";
	private int sharei = 0;
    public ArrayAdapter<ChatData> m_adapter;



    private Lib lib = new Lib();

    private long notice_no = 0, news_no = 0,help_no = 0;
    private String   notice_title = "",notice = "",version_name_new = "";
    private HttpHelper mRank = null;

    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

        @Override
        public void onNotify(boolean result, int key, Object value, String nuri,String testdata, Map sque,int resend) {
            // Both callbacks read the "execute" field first; each request key then decides which
            // other fields are read from the same reply.
            if (result == true) {
                String jsonState = mRank.PasingSingleValue(value,  "execute");

                switch (key) {
                    case 5595:
                        // experience / level update

                        if (jsonState.trim().equals("done")) {
                            String point = mRank.PasingSingleValue(value,  "fid").trim();
                            String levelNew = mRank.PasingSingleValue(value,  "level").trim();
                            String expTo = mRank.PasingSingleValue(value,  "expTo").trim();
                            String levelUp = mRank.PasingSingleValue(value,  "levelUp").trim();

                            if(lib.isNumber2(expTo) && lib.isNumber2(levelNew)){
                                updateExpLevel(point,levelNew, expTo,levelUp);
                            }
                        } else if (jsonState.trim().equals("error")) {
                            //기타 에러
                            if (resend < 0) {
                                // This retry fires only while resend is negative, so a request
                                // that starts at 0 or above is never resent on an "error" reply.
                                // Each resend passes resend+1, so a request started at -2 is sent
                                // at most twice more.
                                new ConnectControler(ConnectControler.URL, sque, IRequestMethod.METHOD.POST)
                                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,
                                                "",  "", sque,resend+1);
                                if(AppCon.testmode == 1)Log.w("networkerror "+key,"재시도 "+(resend+1));
                            }
                        }
                        break;
					// Every non-matching reply, including an empty one, falls through to the
					// generic error message, so the user always gets a toast and sendLock is
					// always released.
					case 5557: {
						// bad user report result
						String message;
						if (jsonState.trim().equals("done")) {
							message = getResources().getString(R.string.success_report_bad);
                        }else if (jsonState.trim().equals("duplicate")) {
                            message = getResources().getString(R.string.report_twice);
                        }else if (jsonState.trim().equals("baek")) {
                            message = getResources().getString(R.string.report_baek);
                        }else if (jsonState.trim().equals("badreporter")) {
                            message = getResources().getString(R.string.badreporter);
                        } else {
                            message = getResources().getString(R.string.success_report_error);
                        }
                        // The result is posted to a Handler instead of being shown directly, so
                        // the Toast and the sendLock change run in handleMessage rather than
                        // inside the network callback.
                        replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, key,
                                message));


						break;
					}
					// Only "done", "prohibit" and "blocked_user" post a message. Any other state,
					// including "error", posts nothing, so sendLock and sharei are not reset on
					// that path.
					case 5609:
						if (jsonState.trim().equals("done")) {
							quotSuccessHandler.sendEmptyMessage(1);
						} else if (jsonState.trim().equals("prohibit")) {
                            String message = getResources().getString(R.string.prohit);
							quotFailHandler.sendMessage(Message.obtain(quotFailHandler, key,
									message));
                        }
                        else if (jsonState.trim().equals("blocked_user")) {
                            String message = getResources().getString(R.string.blocked_user);
                            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, key,
                                    message));
                        }
						break;
                    default:
                        break;
                }
            } else {
                // A failed request is retried with the same parameter map until resend reaches 3,
                // so one call gets at most four attempts in all; only after the last one fails
                // does resultHandler clear sendLock and show the network error.
                if (resend < 3) {
                    new ConnectControler(ConnectControler.URL, sque, IRequestMethod.METHOD.POST)
                            .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify
                                    ,  "",  "", sque,resend+1);
                    if(AppCon.testmode == 1)Log.w("networkerror "+key,"재시도 "+(resend+1));
                }else{

                    resultHandler.sendEmptyMessage(1);

                }
            }
        }


		@Override
        public void onNotify2(boolean result, int crud_selector, Object obj, Object obj2) {

        }



    };


    Handler duplicateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj must be non-null here; toString on a null obj would throw on the main
            // thread.
            String uid = msg.obj.toString().trim();
            duplicateConfirm(uid);
        }
    };

    private OnNotifyEventListener onNotifyChkUser = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean result, int key, Object value, String nuri,String testdata, Map sque,int resend) {
            if (result == true) {
                String jsonState = mRank.PasingSingleValue(value,  "execute");


                switch (key) {
                    case 5579:
                        // user check: ad settings, notices and account values
                        if (AppCon.testmode == 1) Log.i("CHKUSER", jsonState);

                        String shedule4 = mRank.PasingSingleValue(value,  "shedule4").trim();
                        // Both sides are evaluated here because of the single &. The guard keeps a
                        // missing or non-numeric value from reaching parseInt, which would throw
                        // NumberFormatException.
                        if(!shedule4.equals("") & lib.isNumber2(shedule4)){
                            AppCon.adSchedule = Integer.parseInt(shedule4);
                        }
                        // Of the values in this block, only sheduleList is also written to
                        // preferences; the rest live only in the static AppCon fields for this
                        // process.
                        AppCon.sheduleList = mRank.PasingSingleValue(value,  "sheduleList").trim();
                        savePref("adinfo", "sheduleList", AppCon.sheduleList);
                        AppCon.sheduleList_inter_f = mRank.PasingSingleValue(value,  "sheduleList_inter_f").trim();
                        AppCon.sheduleList_inter_c = mRank.PasingSingleValue(value,  "sheduleList_inter_c").trim();
                        AppCon.ad_log = mRank.PasingSingleValue(value,  "ad_log").trim();
                        AppCon.ad_log_inter = mRank.PasingSingleValue(value,  "ad_log_inter").trim();
                        AppCon.adMixerAlt = mRank.PasingSingleValue(value,  "adMixerAlt").trim();


                        // Every numeric field is parsed only after isNumber2 accepts it. When a
                        // value is rejected, the previous AppCon value is kept rather than being
                        // reset.
                        String atSt = mRank.PasingSingleValue(value,  "adAltTime_s").trim();
                        if(lib.isNumber2(atSt)) {
                            AppCon.adAltTime_s = Integer.parseInt(atSt);
                        }
                        String atEn = mRank.PasingSingleValue(value,  "adAltTime_e").trim();
                        if(lib.isNumber2(atEn)) {
                            AppCon.adAltTime_e = Integer.parseInt(atEn);
                        }

                        String refresh_time = mRank.PasingSingleValue(value,  "rt").trim();
                        if(lib.isNumber2(refresh_time)) {
                            AppCon.refresh_time = Integer.parseInt(refresh_time);
                        }
                        AppCon.refresh_cli = mRank.PasingSingleValue(value,  "ref_cli").trim();

                        AppCon.cfirst = mRank.PasingSingleValue(value,  "cfirst").trim();
                        AppCon.movieSchedule = mRank.PasingSingleValue(value,  "movieSchedule").trim();

                        String no = mRank.PasingSingleValue(value,  "notice_no").trim();
                        if(lib.isNumber2(no)){
                            notice_no = Long.parseLong(no);
                        }
                        notice_title = mRank.PasingSingleValue(value,  "notice_title").trim();
                        notice  = mRank.PasingSingleValue(value,  "notice").trim();

                        String news = mRank.PasingSingleValue(value,  "news_no").trim();
                        if(lib.isNumber2(news)){
                            news_no = Long.parseLong(news);
                        }
                        String help_s = mRank.PasingSingleValue(value,  "help_no").trim();
                        if(lib.isNumber2(help_s)){
                            help_no = Long.parseLong(help_s);
                        }

                        version_name_new = mRank.PasingSingleValue(value,  "version_name").trim();

                        // These reads of "term" and "gcmchk" discard their result, so they change
                        // no state here.
                        mRank.PasingSingleValue(value,  "term").trim();

                        String uid = mRank.PasingSingleValue(value,  "uid").trim();

                        // The uid field may hold several ids joined by "§". Exactly one piece is
                        // taken as this user's id; any other count is passed on unsplit to
                        // duplicateHandler.
                        String[] id = uid.split("§");

                        // The single & does not short-circuit, so all three tests always run.
                        // Every operand is a plain equals call, so the result is the same as with
                        // &&.
                        if(!uid.equals("") & !uid.equals("noid") & !jsonState.equals("nodata")){

                            if(id.length==1){
                                if(!id[0].equals("error")) {
                                    AppCon.myEmailid_enc = id[0];
                                    AppCon.myEmailid_dec = lib.dec3(AppCon.myEmailid_enc);

                                    // The id is stored only when decoding did not return the
                                    // "dec_err" marker; it is saved re-encoded with enc2, not in
                                    // the enc_ form the server sent.
                                    if(!AppCon.myEmailid_dec.equals("dec_err")) {
                                        savePref("mail_id", "mail_id", lib.enc2(AppCon.myEmailid_dec));
                                    }
                                }
                            }else{

                                duplicateHandler.sendMessage(Message.obtain(duplicateHandler,1,mRank.PasingSingleValue(value,  "uid")));
                            }
                        }

                        String add = mRank.PasingSingleValue(value,  "add").trim();
                        if(lib.isNumber2(add)){
                            AppCon.adfree = Long.parseLong(add);
                        }

                        String pnt = mRank.PasingSingleValue(value,  "point").trim();
                        if(lib.isNumber2(pnt)){
                            AppCon.point = Long.parseLong(pnt);
                        }

                        String gld = mRank.PasingSingleValue(value,  "gold").trim();
                        if(lib.isNumber2(gld)){
                            AppCon.gold = Long.parseLong(gld);
                        }

                        String bc = mRank.PasingSingleValue(value,  "backchange").trim();
                        if(lib.isNumber2(bc)){
                            AppCon.backchange = Long.parseLong(bc);
                        }


                        String sd = mRank.PasingSingleValue(value,  "seed").trim();
                        if(lib.isNumber2(sd)){
                            AppCon.seed = Long.parseLong(sd);
                        }
                        String lk = mRank.PasingSingleValue(value,  "link").trim();
                        if(lib.isNumber2(lk)){
                            AppCon.link = Long.parseLong(lk);
                        }
                        mRank.PasingSingleValue(value,  "gcmchk").trim();

                        String lstt = mRank.PasingSingleValue(value,  "lstt").trim();
                        if(lib.isNumber2(lstt)){
                            AppCon.lstt = Long.parseLong(lstt);
                        }
                        AppCon.iv = mRank.PasingSingleValue(value,  "iv").trim();
                        AppCon.sec = mRank.PasingSingleValue(value,  "sec").trim();
                        AppCon.load = mRank.PasingSingleValue(value,  "load").trim();
                        if (AppCon.testmode == 1) Log.i("sec",  AppCon.sec);

                        AppCon.adamId = mRank.PasingSingleValue(value,  "adamId").trim();
                        AppCon.caulyId = mRank.PasingSingleValue(value,  "caulyId").trim();

                        if (AppCon.testmode == 1) Log.i("adid",  AppCon.adamId+" "+AppCon.caulyId);


                        AppCon.mejo_media = mRank.PasingSingleValue(value,  "media").trim();
                        AppCon.mejo_section_banner = mRank.PasingSingleValue(value,  "section_b").trim();
                        AppCon.mejo_section_inter = mRank.PasingSingleValue(value,  "section_i").trim();


                        if (AppCon.testmode == 1)Log.i("adid",AppCon.mejo_media+" "+AppCon.mejo_section_banner+" "+AppCon.mejo_section_inter);



                        break;
                    default:
                        break;
                }
            } else {
                // Unlike onNotify, the user check gives up silently after the fourth failed
                // attempt; no handler is told, so nothing on screen reflects the failure.
                if (resend < 3) {
                    new ConnectControler(ConnectControler.URL, sque, IRequestMethod.METHOD.POST)
                            .onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyChkUser
                                    ,  "",  "", sque,resend+1);
                    if(AppCon.testmode == 1)Log.w("networkerror "+key,"재시도 "+(resend+1));
                }
            }

        }

		@Override
        public void onNotify2(boolean result, int crud_selector, Object obj, Object obj2) {

        }
    };

    Handler chkUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String stt = msg.obj.toString().trim();

            // "nouid" and any state not listed below are ignored, so no dialog or notice check is
            // started for them.
            if (!stt.equals("nouid")) {

                if (stt.equals("nomatch")) {
                    nomatchConfirm();
                }else if (stt.equals("normal")) {
                    noticeChk();
                }
                else  if (stt.equals("update")) {
                    versionConfirm();
                }
                else  if (stt.equals("baduser")) {
                    errorConfirm();
                }

            }

        }
    };
	
	Handler quotSuccessHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);   
			// sendLock and sharei are cleared together on success, the same as on failure in
			// quotFailHandler, so another quote can be sent in either case.
			sendLock = false;
			sharei = 0;
            customToastShow(1, getResources().getString(R.string.success_register));

		}
	};
	
	Handler quotFailHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);   
			sharei = 0;
			String state = msg.obj.toString().trim();
			// An empty message clears the lock without showing a toast.
			if (!state.equals("")) {
                customToastShow(1, state);
			}
			sendLock = false;
		}
	};

	
	Handler failHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);      				
			String str = msg.obj.toString().trim();		
			Toast.makeText(Chat_WALL.this, str, Toast.LENGTH_LONG).show();
		}
	};
	Handler leaveCRHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			delChatRoomMulti();
		}
	};
		
	Handler notifyHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);

            // Messages can arrive before the adapter is created, so a null adapter is skipped
            // rather than refreshed.
            if(m_adapter != null) {
                m_adapter.notifyDataSetChanged();
            }

		}
	};
	/**
	 * This is set false on every completion path of onNotify except a 5609 reply with an unlisted
	 * state, and the user-check path never touches it.
	 */
	boolean sendLock = false;
	Handler replyWithServerHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);      				
            Toast.makeText(Chat_WALL.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
			// The bad id is recorded only when the text matches the success string. Because this
			// compares localized resource text, a change to success_report_bad must keep both
			// places in step.
			if (msg.obj.toString().equals(getResources().getString(R.string.success_report_bad))) {


                saveReportedBadId(badid);
            }
			sendLock = false;
		}
	};
	
	Handler resultHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			sendLock = false;
            Toast.makeText(Chat_WALL.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	};




	Handler getChatMemberHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// The fetch time is saved before the member request is made, so the stored time
			// records when the last fetch began, not when it succeeded.
			long time = System.currentTimeMillis();
			savePrefi("getChatMember","getTime", time);
			getMemberData(chatID,"");
		}
	};
    private boolean isShowNative=false;
    boolean isMopubNativeShow = false;
    int MopubNativFaileCount = 0;
}
