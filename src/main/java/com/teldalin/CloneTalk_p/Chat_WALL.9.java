package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener {
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<Friendlist>();
    public static String infoname = "";
    public static String temproomid = "";
    public static String chatID = "";
    public ArrayAdapter<ChatData> m_adapter;
    private FrameLayout layout;
    private LinearLayout layoutEmotiShow;
    private EditText editText01;
    private SimpleDateFormat dateformat;
    private ArrayList<ChatData> m_orders;
    private ArrayList<String> list_i;
    private int nid = 0;
    private String mSdPath0;
    private String capturePath = "";
    private int replyTime = 0;
    private int sharei = 0;
    private int sharenos = 0;
    private int sharenoe = 0;
    private Lib lib = new Lib();
    private String emotiIdSelected = "";
    private String photoPathUpload = "";
    private boolean invited = false;
    private ListView chatlistview;
    private String dateB = "";
    Handler resetBubbleHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resetBubble();
        }
    };
    private boolean is3g = false;
    private boolean isWifi = false;
    private boolean is4g = false;
    int wordlock = 0;
    int reversetime = 0;
    String ChatData = "";
    Handler quotFailHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sharei = 0;
            String cns = msg.obj.toString().trim();
            if (!cns.equals("")) {
                customToastShow(1, cns);
            }
            sendLock = false;
        }
    };
    private class sendQuotation extends Thread {
        public void run() {
            sendQuotation(quotTitle);
        }
    }
    boolean sendLock = false;

    /**
     * Marks a send as in progress; only the failure handler shown here clears sendLock again.
     */
    protected void sendQuotation(String title) {
        sendLock = true;
        String content = "";
        String name = "";
        ArrayList<String> list = new ArrayList<String>();
        // Walks the selected bubble range inclusively; sharenos and sharenoe index m_orders, so
        // both must be valid positions with sharenos <= sharenoe, or get() throws on this worker
        // thread.
        for (int i = sharenos; i <= sharenoe; i++) {
            ChatData chatdb = m_orders.get(i);
            String fid0 = chatdb.getFid();
            // Collects speaker names for the quotation, leaving out the current user and the
            // synthetic "date" and invite rows that sendChat inserts into the list.
            if (!(fid0.equals(AppCon.myEmailid_enc)) & !chatdb.getName().equals("date") & !chatdb.getName().equals("invite05482154feg52"))
                list.add(chatdb.getName());
        }
        // 중복 제거
        ArrayList<String> list_tmp = new ArrayList<String>();
        // Passing through a HashSet removes duplicate names but loses their order, so the joined
        // name list can come out in any order.
        HashSet<String> hs = new HashSet<String>(list);
        Iterator<String> it = hs.iterator();
        while (it.hasNext())
            list_tmp.add(it.next());
        for (int i = sharenos; i <= sharenoe; i++) {
            ChatData chatdb = m_orders.get(i);
            String fid0 = chatdb.getFid();
            String name0 = chatdb.getName();
            for (int j = 0; j < list_tmp.size(); j++) {
                if (name0.equals(list_tmp.get(j).toString())) {
                    break;
                }
            }
            String msg = chatdb.getMessage();
            // A row with no text is quoted as "(Emoticon)" or "(Photo)" so it still fills the
            // message field. If both are empty, the message field stays blank.
            if (msg.equals("")) {
                if (!chatdb.getEmoti().equals(""))
                    msg = "(Emoticon)";
                else if (!(chatdb.getPhoto().equals("")) | !(chatdb.getPhotosend().equals("")))
                    msg = "(Photo)";
            }
            // Each quoted row becomes four "|"-separated fields (fid, message, date, time), and
            // rows are joined with "||||". Two rows give "a|hi|d1|t1||||b|yo|d2|t2".
            if (i == sharenos)
                content = fid0 + "|" + msg + "|" + chatdb.getDate() + "|" + chatdb.getTime();
            else
                content += "||||" + fid0 + "|" + msg + "|" + chatdb.getDate() + "|" + chatdb.getTime();
        }
        if (AppCon.testmode == 1) {
            Log.w("Quot_say", content);
        }
        for (int i = 0; i < list_tmp.size(); i++) {
            if (i == 0)
                name = list_tmp.get(i).toString();
            else
                name += "," + list_tmp.get(i).toString();
        }
        // The title check runs first, so a bad title is reported even when the content or names
        // would also fail. Names are also tested in the content branch, so the names-only branch
        // after it is reached only when that same test already came out false.
        if (lib.wordchk1(title)) {
            String msg = getResources().getString(R.string.prohit_t);
            // This method runs off the UI thread, so the failure toast and the reset of sharei and
            // sendLock go through quotFailHandler instead of being done here.
            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, 1, msg));
        } else if (lib.wordchk1(content) | lib.wordchk1(name)) {
            String msg = getResources().getString(R.string.prohit_c);
            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, 1, msg));
        } else if (lib.wordchk1(name)) {
            String msg = getResources().getString(R.string.prohit_n);
            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, 1, msg));
        } else {
            insertQuotSever(title, content, name);
        }
        // 말풍선 초기화
        resetBubbleHandler.sendEmptyMessage(1);
    }

    /**
     * Undoes changeBubbleColor: clears the selected range and turns auto-scroll to the newest
     * message back on.
     */
    private void resetBubble() {
        sharenos = 0;
        sharenoe = 0;
        // 말풍선 복귀
        chatlistview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatlistview.setStackFromBottom(true);
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Turns off transcript scrolling and bottom stacking so the list stays put while a range is
     * highlighted. A start of -1 leaves the scroll position unchanged.
     */
    protected void changeBubbleColor(int start, int end) {
        // 말풍선 색 변화
        chatlistview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        chatlistview.setStackFromBottom(false);
        m_adapter.notifyDataSetChanged();
        if (start != -1) {
            try {
                // Any exception from setSelection is swallowed, so an out-of-range start only
                // skips the scroll.
                chatlistview.setSelection(start);
            } catch (Exception e) {
            }
        }
    }

    public void chooseShare() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.choose_share))
                .setPositiveButton(getResources().getString(R.string.screenshot), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        capture();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.quotation), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Quotation mode needs the user's encoded id, because sendQuotation
                        // compares each row's fid with it to tell the user's rows from others.
                        // sharei = 1 arms the first-bubble pick.
                        if (!AppCon.myEmailid_enc.equals("")) {
                            sharei = 1;
                            customToastShow(1, getResources().getString(R.string.click_first));
                        } else {
                            Toast.makeText(Chat_WALL.this, getResources().getString(R.string.id_err), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Saves the whole window as a JPEG under mSdPath0 + "GatalkCapture/", named
     * infoname_yyyyMMdd_HHmm.jpg. Two captures in the same minute share one file name.
     */
    public void capture() {
        // 스크린 캡처
        File f = new File(mSdPath0 + "GatalkCapture/");
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatter2 = new SimpleDateFormat("HHmm");
        View v1 = layout.getRootView();
        // Turns on the root view's drawing cache so getDrawingCache returns the on-screen bitmap.
        v1.setDrawingCacheEnabled(true);
        Bitmap bp = v1.getDrawingCache();
        String cp = f + "/" + infoname + "_" + formatter.format(date) + "_" + formatter2.format(date) + ".jpg";
        Global.SaveBitmapToFileCache(bp, cp);
        Toast.makeText(this, "Path: " + cp, Toast.LENGTH_LONG).show();
        // Registers the file with the media scanner so gallery apps can list it. The completion
        // callback is left empty.
        MediaScannerConnection.scanFile(this, new String[] { new File(cp).getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        capturePath = cp;
        sendCaptureKakao();
    }

    public void badChooseConfirm(final String id, final String content, final String mfrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.report_choose))
                .setPositiveButton(R.string.report_bad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        badConfirm(id, content, mfrom);
                    }
                })
                .setNeutralButton(getResources().getString(R.string.report_irrelevant), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        irrelevantConfirm(id, content, mfrom);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void badConfirm(final String id, final String content, final String mfrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.report_bad_info))
                .setPositiveButton(R.string.report_bad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendBadWord(id, content, "bad", mfrom);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void irrelevantConfirm(final String id, final String content, final String mfrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.report_irrelevant_info))
                .setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendBadWord(id, content, "irrelevant", mfrom);
                    }
                })
                .setNeutralButton(getResources().getString(R.string.teach_d), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        teach(content);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void resendConfirm(String msg, String emoti, String vphoto, final int no) {
        final String msg2 = msg;
        final String emoti2 = emoti;
        final String vphoto2 = vphoto;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.rsend_info))
                .setPositiveButton(R.string.rsend, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Read timemil before the remove, because after removal index no points at
                        // another row.
                        String timemil = m_orders.get(no).getTimemil();
                        m_orders.remove(no);
                        m_adapter.notifyDataSetChanged();
                        // Drops the last entry of list_i, not the one at no; it only keeps the two
                        // lists the same length, and does nothing when list_i is empty.
                        if (list_i.size() > 0)
                            list_i.remove(list_i.size() - 1);
                        // The old row is removed from local storage before the resend, so only the
                        // new copy stays stored.
                        SQLdataHelper.getInstance().deleteChat(timemil, "me");
                        sendChat(msg2, emoti2, vphoto2);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        m_orders.remove(no);
                        m_adapter.notifyDataSetChanged();
                        if (list_i.size() > 0)
                            list_i.remove(list_i.size() - 1);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    protected void sendBadWord(String bad, String content, String header,
                               String mfrom) {
        // "offline", "" and "0" all count as having no reportable id; such input gets the offline
        // toast and is never sent.
        if (!bad.equals("offline") && !bad.equals("") && !bad.equals("0")) {
            if (!isReported(bad)) {
                // At most one report per 60000 ms, measured from the stored "badreport"/"time"
                // preference.
                if (System.currentTimeMillis() - getPrefi("badreport", "time") < 60000) {
                    Toast.makeText(this,
                            getResources().getString(R.string.report_waiting),
                            Toast.LENGTH_LONG).show();
                } else {
                    sendSeverBad(bad, content, header, mfrom);
                }
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.report_twice),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.report_offline),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The flags are only ever set to true here, never cleared, so once a network type has been
     * seen it stays counted as connected.
     */
    private void networkChk() {
        ConnectivityManager check = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (check.getActiveNetworkInfo() != null) {
            switch (check.getActiveNetworkInfo().getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    isWifi = true;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    is3g = true;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    is4g = true;
                    break;
            }
        }
    }

    public void sendChat(String msg, String emoti, String vphoto) {
        // Stops any pending word-game message and resets the reply timer before a new message is
        // handled.
        AppCon.Chat_WALL_ON = true;
        Chat_DB.mContext.wordHandler.removeMessages(0);
        Chat_DB.sendtimeword = System.currentTimeMillis();
        reversetime = 0;
        Date date = new Date();
        networkChk();
        // With no network the user gets a toast, and the block below is skipped, so nothing is
        // added or stored.
        if (!is3g & !isWifi & !is4g) {
            Toast.makeText(this,
                    getResources().getString(R.string.nw_error_info),
                    Toast.LENGTH_LONG).show();
        }
        if ((!msg.equals("") | !emoti.equals("") | !vphoto.equals(""))
                & (is3g | isWifi | is4g)) {
            Log.w("sendChat", "sendChat()2");
            // When no word game is running, a message asking to start one (or asking for another
            // round after one has been played) sets wordlock to 2 and clears pending alarms and
            // messages.
            if (!Chat_DB.wordrelay & !Chat_DB.wordrelay_robot_win & !Chat_DB.wordrelay_robot_loose) {
                if (msg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*")
                        | msg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*")
                        | Chat_DB.wordrelayed > 0 & msg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*")
                        ) {
                    wordlock = 2;
                    resetAlarm();
                    delMsg();
                }
            }
            int lastitem = m_orders.size();
            long d1 = System.currentTimeMillis();
            String datestr = lib.MillToDate(d1, AppCon.mdateform);
            String timestr = lib.MillToDate(d1, "a hh:mm");
            String time = "" + d1;
            // An empty chat always starts with a "date" header row. list_i gets one entry for each
            // row added to m_orders.
            if (lastitem == 0) {
                ChatData _jd7 = new ChatData("date", "date", "date", "date", datestr, timestr, time, "1", "0", "date", "", "", "offline", "offline", "", "", "");
                m_orders.add(_jd7);
                list_i.add("1");
                // invite check
                if (list_friend_choose.size() > 1 & chatID.equals(temproomid)) {
                    String invitenickname = "";
                    if (AppCon.mlocale.equals("ko"))
                        invitenickname = "회원님이 ";
                    else
                        invitenickname = "You invite ";
                    for (int i = 0; i < list_friend_choose.size(); i++) {
                        String nic = list_friend_choose.get(i).getNickname();
                        if (AppCon.mlocale.equals("ko")) {// Korean
                            // Names are joined as "A and B, C, D"; the Korean form joins them with
                            // the matching particles.
                            if (i == 0)
                                invitenickname += nic + "님";
                            else if (i == 1)
                                invitenickname += "과 " + nic + "님";
                            else
                                invitenickname += ", " + nic + "님";
                        } else {
                            if (i == 0)
                                invitenickname += nic;
                            else if (i == 1)
                                invitenickname += " and " + nic;
                            else
                                invitenickname += ", " + nic;
                        }
                    }
                    if (AppCon.mlocale.equals("ko"))
                        invitenickname += "을 초대했습니다.";
                    // The invite row's time is one millisecond before the message, so it sorts in
                    // front of it.
                    String invitetime = "" + (d1 - 1);
                    ChatData _jd8 = new ChatData("invite05482154feg52", "invite05482154feg52", "invite05482154feg52", invitenickname, datestr, timestr, invitetime, "1", "0", "invite", "", "", "offline", "offline", "", "", "");
                    m_orders.add(_jd8);
                    list_i.add("1");
                    invited = true;
                    insertMyMessageDB("normal", invitenickname, invitetime, invitetime, 1, 0, "invite", "", "", true, "", "");
                }
            } else {
                ChatData dd = m_orders.get(lastitem - 1);
                String dd1 = dd.getDate();
                String newdate = dateformat.format(date);
                // A new date header is added only when the last row's date differs from today, as
                // formatted by dateformat.
                if (!dd1.equals(newdate)) {
                    ChatData _jd7 = new ChatData("date", "date", "date", "date", datestr, timestr, time, "1", "0", "date", "", "", "offline", "offline", "", "", "");
                    m_orders.add(_jd7);
                    list_i.add("1");
                }
            }
            // The unread count is the number of chosen friends not in the clone list. For example,
            // 3 chosen and 1 in the clone gives 2.
            int tovoteuser = list_friend_choose.size() - list_friend_choose_clone.size();
            if (AppCon.testmode == 1)
                Log.w("notread", tovoteuser + "");
            ChatData _jd6 = new ChatData(AppCon.myEmailid_enc, "me", "me", msg, datestr, timestr, time, "1", tovoteuser + "", "me", "", "", "offline", "offline", "", emoti, vphoto);
            m_orders.add(_jd6);
            list_i.add("1");
            dateB = datestr;
            // The message is shown in the list before it is stored, and then the input, the
            // selected emoticon and photo, and the reply timer are reset.
            insertMyMsg(msg, d1, emoti, vphoto);
            editText01.setText("");
            // 이모티콘 창 삭제 및 초기화
            emotiIdSelected = "";
            photoPathUpload = "";
            layoutEmotiShow.setVisibility(View.GONE);
            replyTime = 0;
        }
    }

    private void cancelNoti() {
        // Always cancels notification id 1.
        nid = 1;
        String ns = NOTIFICATION_SERVICE;
        NotificationManager mNotiManager = (NotificationManager) getSystemService(ns);
        mNotiManager.cancel(nid);
    }
}
