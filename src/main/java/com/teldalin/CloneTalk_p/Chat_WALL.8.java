package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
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
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements
        TextToSpeech.OnInitListener,
        AbsListView.OnScrollListener,
        CaulyAdViewListener,
        CaulyNativeAdViewListener,
        AdViewListener,
        AdColonyAdAvailabilityListener,
        AdColonyAdListener,
        MoPubView.BannerAdListener,
        RewardedVideoAdListener{

    public static String chatID = "";

    public static String temproomid = "";

    private String lastmessage = "", lastrelation = "";

    private int replyTime = 0;

    private EditText editText01;

    private ArrayList<String> list_d, list_i;
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<>();
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<>();
    private ArrayList<ChatData> m_orders;

    public ArrayAdapter<ChatData> m_adapter;
    private Lib lib = new Lib();
    private boolean userturn = true;

    private int db_start = 0;

    private boolean isTopOfList = false;

    private boolean mLockListView;

    public ArrayList<String[]> list_cate = new ArrayList<>();

    private boolean getChatDataLock = false;

    private String dateB = "";

    String quotTitle = "", mc = "", gcmCate = "";

    int wordlock = 0;
    int reversetime = 0;
    int reverselimit = 10;
    String ChatData = "";
    boolean sendLock = false;



    /**
     * This worker thread sends the quotation with the current quotTitle, off the UI thread.
     */
    private class sendQuotation extends Thread{
        @Override
        public void run(){
            sendQuotation(quotTitle);
        }
    }

    public void getMemberData(String msg_fid, String mode) {

        // All three member lists are cleared before the query. A null cursor or an empty result
        // therefore leaves them empty rather than stale.
        list_friend_choose.clear();
        list_friend_choose_clone.clear();
        AppCon.list_friend_choose.clear();

        if(AppCon.testmode == 1) Log.i("Database", "getMemberData()");

        SQLdataHelper db = SQLdataHelper.getInstance();
        Cursor cursor;

        if (mode.equals("temp")) {cursor = db.queryFriend(msg_fid);
        }else{cursor = db.queryChatMember(msg_fid);}

        if (cursor == null) {
            Log.i("Database", "cursor null");
            return;
        }

        boolean profileError = false;

        try {
            while (cursor.moveToNext()) {
                String cid = "";
                if (!mode.equals("temp"))
                    cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));

                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                String rel = cursor.getString(cursor.getColumnIndexOrThrow("rel"));
                String rel2 = cursor.getString(cursor.getColumnIndexOrThrow("rel2"));
                String old = cursor.getString(cursor.getColumnIndexOrThrow("old"));
                String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
                int newf = cursor.getInt(cursor.getColumnIndexOrThrow("newf"));
                String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
                long exp = cursor.getLong(cursor.getColumnIndexOrThrow("exp"));
                String honor = cursor.getString(cursor.getColumnIndexOrThrow("honor"));
                String friendship = cursor.getString(cursor.getColumnIndexOrThrow("friendship"));
                String background = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                String bookmark = cursor.getString(cursor.getColumnIndexOrThrow("bookmark"));
                int teach = cursor.getInt(cursor.getColumnIndexOrThrow("teach"));
                String manid = cursor.getString(cursor.getColumnIndexOrThrow("man_id"));

                // This string is built only for the debug log below. It is not stored, and fid
                // appears in it twice.
                String str = cid + "|" + fid + "|" + type + "|" + fid + "|" + name
                        + "|" + nickname + "|" + msg + "|" + rel + "|" + rel2 + "|" + old
                        + "|" + sex;
                if (AppCon.testmode == 1)
                    Log.i("Database", str);
                // The room check uses the non-short-circuit & and |, so both sides are always
                // evaluated. In "temp" mode cid stays "" and only fid is compared with msg_fid.
                // Any mode other than "" or "temp" matches no row, so every row falls through to
                // the "id 에러" log.
                if ((mode.equals("") & cid.equals(msg_fid)) | (mode.equals("temp") & fid.equals(msg_fid))) {
                    // The user's own id is excluded, so the three member lists hold only the other
                    // participants.
                    if (!fid.equals(AppCon.myEmailid_enc)) {
                        Friendlist friendlist = new Friendlist(fid, type, name,
                                old, nickname, msg, sex, rel, rel2, newf,
                                photo, level, exp, honor, background, bookmark, teach, manid);

                        list_friend_choose.add(friendlist);
                        if (type.contains("clone")) {
                            list_friend_choose_clone.add(friendlist);
                        }

                        AppCon.list_friend_choose.add(friendlist);

                        if (AppCon.testmode == 1)
                            Log.e("친구정보리스트 저장", name + "_" + nickname + "_" + rel + "_"
                                + old + "_" + sex);

                        // An empty friendship column marks the stored profile as incomplete. That
                        // triggers a server member refresh after the loop.
                        if (friendship.equals(""))
                            profileError = true;
                    }
                } else {
                    Log.i("Database", "id 에러");
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        // 프로파일 가져오기
        if (profileError) {
            // The refresh is throttled. It runs only when more than AppCon.friendListSyncTime ms
            // have passed since the time stored under "getChatMember"/"getTime".
            long lastsynctime = getPrefi("getChatMember", "getTime");

            if ((System.currentTimeMillis() - lastsynctime) > AppCon.friendListSyncTime) {
                getChatMember(msg_fid);
            }}

    }

    private int getCountChat(String msg_fid){
        int j = 0;

        if(AppCon.testmode == 1) Log.i("Database", "getCountChat()");

        SQLdataHelper db = SQLdataHelper.getInstance();
        Cursor cursor;
        cursor = db.queryCountChat(msg_fid);
        if (cursor == null) {
            Log.i("Database", "cursor null");
            return 0;
        }

        try {
            // If several rows come back, only the last row's cnt is kept. With no rows the result
            // stays 0.
            while (cursor.moveToNext()) {
                j = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
            }
        } catch (Exception e) {

        } finally {
            cursor.close();

        }

        return j;
    }

    public void getChatData(String msg_fid, String mode) {
        // Both lock flags stay true while the cursor is read and the list is rebuilt, and they are
        // cleared only at the very end.
        getChatDataLock = true;
        mLockListView = true;

        if (AppCon.testmode == 1) Log.i("ad_Database", "getChatData()");

        SQLdataHelper db = SQLdataHelper.getInstance();

        Cursor cursor;
        // "all" reloads the room from db_start: it clears the list and resets dateB, so the first
        // message gets a date separator again. Any other mode appends only the rows returned by
        // queryChat and runs the receive handling for each one.
        if (mode.equals("all")) {
            dateB = "";
            m_orders.clear();
            cursor = db.queryChatAll(msg_fid, db_start, -1);
        } else {
            cursor = db.queryChat(msg_fid);
        }

        if (cursor == null) {
            Log.i("Database", "cursor null");
            return;
        }
        boolean getData = false;
        String confirmkeys = "";

        try {
            while (cursor.moveToNext()) {
                String chatid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fidc"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("msgc"));
                String rel = cursor.getString(cursor.getColumnIndexOrThrow("rel"));
                String rel2 = cursor.getString(cursor.getColumnIndexOrThrow("rel2"));
                String old = cursor.getString(cursor.getColumnIndexOrThrow("old"));
                String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
                long timemil = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                int newme = cursor.getInt(cursor.getColumnIndexOrThrow("newme"));
                int notread = cursor.getInt(cursor.getColumnIndexOrThrow("notread"));
                int sent = cursor.getInt(cursor.getColumnIndexOrThrow("sent"));
                int readconfirm = cursor.getInt(cursor.getColumnIndexOrThrow("readconfirm"));
                String ctype = cursor.getString(cursor.getColumnIndexOrThrow("ctype"));
                String cate = cursor.getString(cursor.getColumnIndexOrThrow("cate"));
                String pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                String did = cursor.getString(cursor.getColumnIndexOrThrow("did"));
                String msgb = cursor.getString(cursor.getColumnIndexOrThrow("msgb"));
                String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                String emoti = cursor.getString(cursor.getColumnIndexOrThrow("emoti"));
                String photosend = cursor.getString(cursor.getColumnIndexOrThrow("photosend"));

                // Rows whose cid differs from msg_fid are skipped, so only this room's messages
                // are added.
                if (chatid.equals(msg_fid)) {
                    getData = true;

                    String date = lib.MillToDate(timemil, AppCon.mdateform);
                    String time = lib.MillToDate(timemil, "a hh:mm");

                    ChatData d = new ChatData("date", "date", "date",
                            "date", date, time, timemil + "", "1", "0", "date", "", "", "offline", "offline", "", "", "");

                    // A date separator row goes in before a message whose formatted date differs
                    // from the previous message's date (dateB). For example, messages on the 1st,
                    // 1st, 2nd produce separator, msg, msg, separator, msg.
                    if (mode.equals("all")) {
                        // 날짜 구분선 삽입
                        if(!date.equals(dateB))
                            m_orders.add(d);

                        ChatData m = new ChatData(fid, name, nickname, msg, date, time, timemil+"",
                                sent+"", notread+"", ctype, cate, pkg, did, msgb, photo, emoti, photosend);
                        m_orders.add(m);

                    } else {
                        // 날짜 구분선 삽입
                        if(!date.equals(dateB)) {
                            if (AppCon.testmode == 1) Log.w("Date", "dateB: " + dateB + "date: " + date);
                            m_orders.add(d);
                        }
                        // 쳇 데이타 삽입
                        ChatData m = new ChatData(fid, name, nickname, msg, date, time, timemil + "", sent + "", notread + "", ctype, cate, pkg, did, msgb, photo, emoti, photosend);
                        m_orders.add(m);

                        // 채팅 수신 핸들링
                        hadlemsg(m, rel);

                        // TTS 사용이면 채팅 기록을 말해줌.
                        if(getPref("setting", "TTS").equals("ON"))
                            sayTTS(msg);

                        cancelNoti();
                        isTopOfList = false;
                    }

                    // dateB must be updated after every accepted row, or each following message
                    // would get its own separator.
                    dateB = date;

                    if (newme > 0) {
                        Log.i("Database", "newme > 0 " + msg);
                    }

                    // The timestamps of unconfirmed messages from others, received while the user
                    // is in the room, are joined with commas. For example, 1000 and 2000 give
                    // "1000,2000". They are sent as one read confirmation after the loop.
                    if (readconfirm == 0 & isUserIn() & !fid.equals(AppCon.myEmailid_enc)) {
                        if (confirmkeys.equals("")) {
                            confirmkeys = timemil + "";
                        } else confirmkeys += "," + timemil + "";
                    }

                } else {
                    Log.i("Database", "Room id 에러");
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        // The category check looks only at the newest entry in the list.
        if (m_orders.size() > 0)
            saveCate(m_orders.get(m_orders.size() - 1));

        // list refresh
        if (getData)
            m_adapter.notifyDataSetChanged();
        Log.e("Database", "caht room notifyDataSetChanged()");


        // The newme flag for the room is reset after every load, whether or not any row matched.
        db.updateChatNewme(msg_fid);

        // 읽음 확인 발송
        if (!confirmkeys.equals(""))
            confirmMsgServer(confirmkeys);
        
        getChatDataLock = false;
        mLockListView = false;
    }

    private void hadlemsg(ChatData chatData, String rel){
        String message = chatData.getMessage();
        String name = chatData.getName();

        if(AppCon.testmode == 1) Log.e("역대화 hadlemsg", chatData.getCtype());

        // 끝말잇기 처리
        if(Chat_DB.wordrelay){

            if(chatData.getCtype().equals("wordrelay")){

                // It is the user's turn when the player counter has reached playercap, or when
                // there is only one partner. Otherwise the word is passed on to a clone, and the
                // send time is recorded.
                if(Chat_DB.player == Chat_DB.playercap) userturn = true;
                else if(list_friend_choose.size() == 1) userturn = true;
                else userturn = false;

                if(AppCon.testmode == 1) Log.e("끝말잇기-유저턴", Chat_DB.player+"-"+userturn);

                if(!userturn){
                    if(AppCon.testmode == 1) Log.e("끝말잇기", "끝말_잇기_리턴_하우스턴_0913_"+message);
                    if (isCloneIn())
                        sendMsgToClone(
                                "끝말_잇기_리턴_하우스턴_0913_"+message,
                                "끝말_잇기_리턴_하우스턴_0913_"+message,
                                "끝말잇기", 0);

                    // 로봇 끝말잇기 패킷 송신 시간 기록
                    Chat_DB.sendtimeword = System.currentTimeMillis();
                }
                else{
                    // 로봇 끝말잇기 처리중이면 시간감소
                    if (!Chat_DB.wordrelay_robot_win
                            & !Chat_DB.wordrelay_robot_loose) wordlock--;
                }
                list_i.add("1");
            }

        }
        // 클론 역대화 처리
        else{
                // 중복방지 (최근 5개 메시지)
                boolean dup = false;
                // Only the last five received messages are checked for duplicates. For example,
                // with size 8 the indices 3..7 are scanned, and with size 3 the indices 0..2.
                for (int i = (list_d.size() - 5) < 0 ? 0 : (list_d.size() - 5);
                     i < list_d.size(); i++) {
                    // A message counts as a duplicate only when it repeats one of those messages
                    // and its ctype contains "clone".
                    if (list_d.get(i).equals(message) & chatData.getCtype().contains("clone"))
                        dup = true;
                }

                // 수신 커멘드가 이닛 이후 첫 메세지는 무조건 처리
                if (!dup | replyTime == 0) {
                    replyTime++;
                    list_d.add(message);
                    list_i.add("1");

                    lastmessage = message;
                    lastrelation = rel;

                    // 마지막 포커스
                    Chat_DB.lastname = name;

                    if(AppCon.testmode == 1) Log.w("역대화-마지막 말-관계", lastmessage+" - "+lastrelation);

                    // 클론 두명 이상, 리플타임 제한 이내일 때
                    if(reversetime <= reverselimit
                            & list_friend_choose_clone.size() > 1){
                        // The reply delay defaults to 2. A numeric "replytime" setting replaces
                        // it, and "랜덤" picks 0..28, raised to at least 3. The value is added to
                        // 5000 ms, so a setting of 10 gives 5010 ms.
                        int time = 2;
                        String tSet = getPref("setting", "replytime");
                        if(!tSet.equals("랜덤") & !tSet.equals("") & lib.isNumber2(tSet)) time = Integer.parseInt(tSet);
                        // 랜덤
                        else if(tSet.equals("랜덤")){
                            time = (int)(Math.random() * 29);
                            if(time < 3) time = 3;
                        }

                        // The current list_i size travels with the message as a string, so the
                        // handler can tell which reply it was scheduled for.
                        reverseHandler.sendMessageDelayed(
                                Message.obtain(reverseHandler, 1, ""+list_i.size()), (5000+time));
                    }else
                        if(AppCon.testmode == 1)
                            Log.w("역대화", "한도 초과");
                }else{
                    if(AppCon.testmode == 1) Log.w("역대화", "중복");
                }
        }
    }

    private void saveCate(ChatData data){
        if(!Chat_DB.wordrelay & !data.getCate().equals("")) {
            // getTimemil must hold a decimal number here, or parseLong throws.
            long t = Long.parseLong(data.getTimemil());

            // Only a category on a message newer than 24 hours (86,400,000 ms) is applied. An
            // older one is ignored.
            if (System.currentTimeMillis() - t < 86400000l){
                AppCon.doNotInitCate = true;

                String str = data.getCate();
                String strs[] = {str, "", data.getName()};
                // Each entry is {category, "", sender name}. The sender also becomes mc, the one
                // who leads the next exchange.
                list_cate.add(strs);

                Chat_DB.cateProcess = 0;
                mc = data.getName();
                gcmCate = data.getCate();

                if (AppCon.testmode == 1) Log.e("역대화-엠씨선정", mc);
                if (AppCon.testmode == 1) Log.e("카테고리 포함말 _ 카테저장", data.getMessage()+" _ "+data.getCate());
            }
        }





    }

    InputMethodManager inputManager;

    private void keyUp() {
        editText01.requestFocus();
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText01, 0);
    }

    private void keyDn() {
        editText01.clearFocus();
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText01.getWindowToken(), 0);
    }

    private void addFriendList(String msg_fid){
        // A temp room is looked up by friend id, and a regular room by chatID with room
        // membership.
        if(chatID.equals(temproomid)){
            getMemberData(msg_fid, "temp");
        }else getMemberData(chatID, "");

        // When no members are found, the activity closes itself. Otherwise the temp room id is
        // derived from the first member, e.g. "tempRoomId_" + that member's fid.
        if(list_friend_choose.size()  == 0) finish();
        else temproomid = "tempRoomId_"+list_friend_choose.get(0).getFid();
    }

    protected void askTitle(){
        AlertDialog.Builder alert  = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.input));
        alert.setMessage(getString(R.string.input_title));

        // Text Edit 만들기
        final EditText input = new EditText(this);
        alert.setView(input);

        // 키보드 올리기
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
            }
        }, 100);

        // 확인: 입력한 제목으로 인용문 전송
        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 입력상자에 입력한 값을 Editable형태로 가져와서 문자열 변환
                // (스페이스 공백 제거)
                String inputStr = input.getText().toString().trim();
                // Input is trimmed first, so a title of only spaces counts as empty and the dialog
                // just shows a hint toast.
                if(inputStr.equals(""))
                Toast.makeText(Chat_WALL.this, getResources().getString(R.string.input_title), Toast.LENGTH_SHORT).show();
                else{
                    // While sendLock is set, the title is not sent and the dialog still closes.
                    if(!sendLock) {
                        // quotTitle must be assigned before the thread starts, because the thread
                        // reads the field rather than receiving a parameter.
                        quotTitle = inputStr;
                        new sendQuotation().start();
                    }

                    // dialog창 제거
                    dialog.cancel();
                }
            }
        });

        // 취소 버튼
        alert.setNegativeButton(getString(R.string.cancel), null);
        // Dialog창 보이기
        alert.show();
    }






}
