/*
 * Turns incoming push data messages into local chat records, screen refreshes and system
 * notifications. onMessageReceived switches on the "mode" key: notice, update and reco build a
 * simple notification, and chat modes go through showMessage to u2u or u2u_read_msg. u2u stores
 * the message with SQLdataHelper and then builds a "§"-joined room string. That string goes
 * straight to notiHandler, or first to getChatMember, whose server reply is written to the
 * database by the onNotify listener before it reaches notiHandler. notiHandler reads the AppCon
 * screen flags to either refresh an open screen or call notice and sendNotification. The call and
 * who fields hold the form of address that setCallData and setCall prepare for u2u.
 */
package com.teldalin.CloneTalk_p;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Runs as the app's Firebase messaging service, so onMessageReceived is invoked for each delivered
 * message.
 */
public class FireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM";
    /**
     * Every notify call in this class uses this id, so a newer notification replaces the one
     * already shown.
     */
    public static final int NOTIFICATION_ID = 1;

    boolean existingFriend = false;
    /**
     * Shared helper for decoding, room lookups and settings used by most methods here.
     */
    Lib lib=new Lib();

    /**
     * Created in getChatMember and read by both onNotify callbacks, so it is null until a member
     * request has been made.
     */
    private HttpHelper mRank = null;
    /**
     * Receives the server reply to getChatMember in two steps: onNotify keeps the parsed values in
     * the fields below, and onNotify2 uses them to update the database. onNotify2 reads execute,
     * so it depends on onNotify having succeeded first.
     */
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        // These three fields carry the reply's execute flag, room id and the room string from
        // onNotify over to onNotify2.
        String execute;
        String cid;
        String roomInfo;
        @Override
        public void onNotify(boolean flag, int rCode, Object conResult, String key, String roomInfo_, Map param, int retryNO) {

            if (flag){
                // On success the reply's "execute" and "cid" values are parsed and trimmed for
                // onNotify2.
                execute = mRank.PasingSingleValue(conResult, "execute").trim();
                cid = mRank.PasingSingleValue(conResult, "cid").trim();
                roomInfo=roomInfo_;
                // If the user's own id is still the "noemail" marker, the "uid" from the reply is
                // used instead.
                if(AppCon.myEmailid_enc.equals("noemail"))
                    AppCon.myEmailid_enc = mRank.PasingSingleValue(conResult, "uid");
            }
            else if(retryNO<3){
                // getChatMember starts at attempt 1, so failures at 1 and 2 resend as attempts 2
                // and 3, and a third failure ends here: three tries in all.
                retryNO++;
                // The retry reuses the same parameters, key, room string and listener, so its
                // result returns to this same method.
                new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST)
                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, key, roomInfo_, param, retryNO);
                if(AppCon.testmode == 1) {
                    Log.w("networkerror", "재시도 " + retryNO);
                }
            }
            else{
                // After the last failed try, the network error text is posted to failHandler.
                String errmsg=getResources().getString(R.string.err_ntw);
                failHandler.sendMessage(Message.obtain(failHandler, 1, errmsg));
            }
        }
        @Override
        public void onNotify2(boolean flag, int rCode, Object conResult, Object param) {
            if (flag) {
                if(rCode==5575) {

                    if(execute.trim().equals("done")){
                        // These values are reused on every loop pass and hold only the current
                        // row.
                        String type="", id ="",name="", nickname="", statusmsg="", rel="", rel2="", old="", sex="", newf="", photo="", level="", exp="", honor="", mms="";
                        String memberPhoto="";

                        //DB insert
                        SQLdataHelper db=SQLdataHelper.getInstance();

                        ArrayList<String> members=new ArrayList<String>();
                        ArrayList<String> nicks=new ArrayList<String>();

                        // Parses one map per listed person, with these keys. The loop below calls
                        // toString on each value, so every row must carry every key.
                        List<Map<String, Object>> friendlist=mRank.PasingList(conResult, "type", "id", "name", "nickname", "statusmsg", "rel", "rel2", "old", "sex", "newf", "photo", "level", "exp", "honor", "mms");
                        for(Map<String, Object> item : friendlist) {

                            type= item.get("type").toString().trim();
                            id= item.get("id").toString().trim();

                            // For types not containing "clone", name and nickname go through
                            // lib.dec3; clone rows are stored as received.
                            if(!type.contains("clone")) {
                                name= lib.dec3(item.get("name").toString()).trim();
                                nickname= lib.dec3(item.get("nickname").toString()).trim();
                            }else{
                                name=item.get("name").toString().trim();
                                nickname=item.get("nickname").toString().trim();
                            }
                            statusmsg=item.get("statusmsg").toString().trim();
                            rel=item.get("rel").toString().trim();
                            rel2=item.get("rel2").toString().trim();
                            old=item.get("old").toString().trim();
                            sex=item.get("sex").toString().trim();
                            newf=item.get("newf").toString().trim();
                            photo=item.get("photo").toString().trim();
                            level=item.get("level").toString().trim();
                            exp=item.get("exp").toString().trim();
                            honor=item.get("honor").toString().trim();
                            mms=item.get("mms").toString().trim();

                            // Rows with an empty name are neither stored nor counted as members.
                            if(!name.equals("")) {
                                db.insertFriendChat(type,id,name,nickname,statusmsg,rel,rel2,old,sex,newf,photo,level,exp,honor,mms);
                                // The user's own id is left out of the member list. memberPhoto
                                // ends up as the photo of the last other member.
                                if(!id.equals(AppCon.myEmailid_enc)) {
                                    members.add(id);
                                    nicks.add(nickname);
                                    memberPhoto=photo;
                                }
                            }

                            Log.i("DB insrt LISTFRIENDCHAT", name + "-" + nickname);
                        }

                        // Deleting the room's members before reinserting replaces the list, so
                        // people no longer in the reply are dropped.
                        db.deleteChatMemberAll(cid);
                        for(int i=0;i<members.size();i++){
                            id=members.get(i);
                            db.insertChatMember(cid,id);
                        }

                        //해당 채팅방 별명(제목) 붙여넣기
                        String cidTitle=lib.getRoomTitle(cid);
                        // Without a stored title, one is built from the nicknames: nicks [A, B]
                        // give "A, B".
                        if(cidTitle.equals("")){
                            for(int i=0;i<nicks.size();i++){
                                String nick=nicks.get(i);
                                if(i==0){
                                    cidTitle=nick;
                                }else{
                                    cidTitle+=", "+nick;
                                }
                            }
                        }
                        // Counts the user as well: two other members give userNO 3.
                        int userNO=members.size()+1;
                        String photo_ ="";
                        // With at most one other member the room is one to one and takes that
                        // person's photo; group rooms get an empty photo.
                        if(members.size()<=1){
                            photo_=memberPhoto; //그룹방이 아닐때는 상대방의 사진을 넣음
                        }
                        if(AppCon.testmode == 1) {
                            Log.w("MODE_LISTFRIENDCHAT",""+userNO);
                        }
                        db.insertChatList(cid,cidTitle,userNO,photo_);

                        // Finishes on the same path u2u uses for known members, so the
                        // notification shows only after the database is updated.
                        notiHandler.sendMessage(Message.obtain(notiHandler, 1, roomInfo));
                    }
                }
            }
        }
    };

    /**
     * Filled by setCallData and read by setCall. call and who start as Korean defaults and are
     * overwritten by setCall before u2u uses them in filterCall.
     */
    List<String> list_call=new ArrayList<>();
    String call="저기요", who="님";

    private static final Comparator<Friendlist> sortByexp = new Comparator<Friendlist>() {
        @Override
        public int compare(Friendlist friendlist, Friendlist t1) {
            return Long.compare(friendlist.getExp(), t1.getExp());
        }
    };

    /**
     * 푸시 수신시 Message Handler
     * */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // chatmode is only consulted in the chat routing test below.
        String chatmode="";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());


            Map<String, String> data = remoteMessage.getData();
            String mode=data.get("mode");
            //chatmode
            chatmode=data.get("chatmode");

            // Messages without a mode key are ignored, apart from the notification-body log.
            if(mode!=null) {
                // A notice opens the intro screen when tapped.
                if(mode.equals("notice")){
                    String title = data.get("title");
                    String msg = data.get("msg");
                    String ticker = data.get("ticker");

                    notice_news(title, msg, ticker);
                }
                else if(mode.equals("update")) {
                    String title = data.get("title");
                    String msg = data.get("msg");
                    String ticker = data.get("ticker");
                    String pkg = data.get("pkg");

                    goMarket(title, msg, ticker,pkg);
                }
                else if(mode.equals("reco")) {
                    String title = data.get("title");
                    String msg = data.get("msg");
                    String ticker = data.get("ticker");
                    String pkg = data.get("pkg");

                    goMarket(title, msg, ticker,pkg);
                }
                else if(mode.equals("u2u") || chatmode.equals("u2u_alarm") || mode.equals("u2u_read_msg") || mode.equals("invite") || mode.equals("leave")){
                    // showMessage re-reads mode from the map and acts only on the modes it checks
                    // itself.
                    showMessage(data);
                }

            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged; delivery of such messages is left to the
            // system.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void notice_news(String title, String message, String ticker) {
        // Builds a notification on the "notice" channel whose tap starts intro in a new task.
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, intro.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags: the intent given here is wrapped as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"notice");
        builder.setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setTicker(ticker);

        // Uses the system default notification sound and a red light that blinks 3000 ms on, 3000
        // ms off.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setLights(Color.RED, 3000, 3000);

        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is set again only on Android O and later, where channels exist.
            builder.setChannelId("notice");
        }

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    private void goMarket(String title, String message, String ticker, String pkg) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+pkg)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"notice");
        builder.setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setTicker(ticker);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setLights(Color.RED, 3000, 3000);

        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notice");
        }

        // Shares the same id, so it replaces any notice or chat notification on screen.
        notificationManager.notify(NOTIFICATION_ID, builder.build());

    }


    private void showMessage(Map<String, String> data) {

        // Every key read below must be present, because msg, emoti, photo, mode and roomid are
        // used with equals.
        String mode=data.get("mode");

        String roomid=data.get("roomid");
        String fid=data.get("fid"); //메시지 발신자
        String msg=data.get("msg");
        String msg_info=data.get("msg_info");
        String ctime=data.get("ctime");
        String ctype=data.get("ctype");
        String cate=data.get("cate");
        String situ=data.get("situ");
        String pkg=data.get("pkg");
        String did=data.get("did");
        String msgb=data.get("msgb");
        String emoti=data.get("emoti");
        // The photo value travels under the "photosend" key.
        String photo=data.get("photosend");

        Log.i("GcmMsgShow", "msg: "+msg+"chatmode: "+mode);

        // The message is dropped only when text, emoticon and photo are all empty; this also stops
        // read receipts.
        if(msg.equals("")&emoti.equals("")&photo.equals("")){
            //if message is empty
        }else {
            //Chatmode = 동적(u2u), u2u_alarm(u2u알람), 초대(invite), 탈퇴(leave), u2u_read_msg(읽음알림)

            if(mode.equals("u2u")|mode.equals("u2u_alarm")| mode.equals("invite") | mode.equals("leave")){

                //IF BLOCKED THEN DO NOT PUSH IN!
                boolean isBlockBuddy=lib.isHidedBlockedFriend(fid);
                // Senders for whom lib.isHidedBlockedFriend returns true produce nothing.
                if(isBlockBuddy){}else {
                    // For "indi" rooms the receivemessage setting applies: anything other than
                    // "OFF", including unset, lets the message through.
                    if (roomid.equals("indi")) {
                        //개인방은 메시지 수신 설정이 꺼져 있으면 받지 않는다
                        if (!getPref("setting", "receivemessage").equals("OFF")) {
                            u2u(mode, msg_info, ctime, roomid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photo);
                        }
                    } else {
                        // Other rooms are always processed, whatever receivemessage says.
                        u2u(mode, msg_info, ctime, roomid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photo);
                    }
                }
            }

            // Read receipts take a separate path that updates unread counts without storing a
            // message.
            if(mode.equals("u2u_read_msg")){
                u2u_read_msg(roomid,ctime,fid);
            }
        }
    }

    /**
     * Consumes the "§"-joined room string from u2u or onNotify2 and decides between refreshing an
     * open screen and posting a notification.
     */
    Handler notiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only logs a split test: split does not treat the backslash as escaping the comma, so
            // four pieces come back.
            String test="this, is, te\\,st";
            String test_array[]=test.split(",");

            Log.e("notiHandler", "tests.length: "+test_array.length);
            //test is array length is 4 because backslash

            String roomInfos=msg.obj.toString().trim();
            // The string is cid§fid§ctype§mode§msgb§message. "r1§f1§clone§u2u§§hi" still yields
            // six parts with an empty msgb. Any "§" inside the text changes the count and ends in
            // the error branch.
            String roomInfo[]=roomInfos.split("§");
            if(roomInfo.length==6) {
                String cid = roomInfo[0];
                String fid = roomInfo[1];
                String ctype = roomInfo[2];
                String mode = roomInfo[3];
                String msgb = roomInfo[4];
                String dbmsg = roomInfo[5];

                //방이 열어져 있으면, 해당방만
                //방이 닫혀있으면, 기본 화면에서만 메시지 처리해준다
                if(AppCon.Chat_WALL_ON) {


                    // When the chat screen shows this room, it is refreshed and no notification is
                    // posted; an invite also adds the invited friend there.
                    if (Chat_WALL.chatID.equals(cid)) {
                        AppCon.logInTime=System.currentTimeMillis();
                        if (mode.equals("invite")) {
                            ((Chat_WALL) Chat_WALL.cContext).addFriendInvited();
                        }
                        ((Chat_WALL) Chat_WALL.cContext).getChatDataHandler.sendEmptyMessage(1);
                    } else {
                        // Another room is open: leave messages stay silent and others notify with
                        // the chat screen as target.
                        if (mode.equals("leave")) {

                        } else {
                            //나의 다른방에 메시지가 들어오고 있을 경우
                            notice(cid, fid, ctype, mode, msgb, dbmsg, "chat");
                        }
                    }
                }else if(AppCon.tabmain_fragment_ON){
                    // With the main tab open, the current time is saved as pass/onstoptime, the
                    // list is flagged and reloaded, and a notification follows unless the mode is
                    // leave.
                    long myTime = System.currentTimeMillis();
                    String mLogTime = "" + myTime;
                    savePref("pass", "onstoptime", mLogTime);
                    TabMain_fragment.newMessage=true;
                    ((TabMain_fragment)TabMain_fragment.mContext).getChatDBData();

                    if (mode.equals("leave")) {

                    }else{
                        notice(cid, fid, ctype, mode, msgb, dbmsg, "chat");
                    }

                }else{
                    if (mode.equals("leave")) {

                    }else {
                        // With neither screen open, the notification opens intro instead of the
                        // chat screen.
                        notice(cid, fid, ctype, mode, msgb, dbmsg, "intro");
                    }
                }
            }else{
                Log.e("notiHandler","roominfos is missing!");
            }

        }
    };

    /**
     * Receives the network error text from onNotify; handleMessage only passes it to super.
     */
    Handler failHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * True when any row returned for the room has both the room id and fid; a null cursor gives
     * false.
     */
    private boolean isChatMember(String cid_, String fid_){

        SQLdataHelper db=SQLdataHelper.getInstance();
        String cid="",fid="";
        boolean isroomId=false;
        Cursor c = db.queryChatMember(cid_);
        if (c == null) {
            Log.i("데이터베이스","cursor null");
            return isroomId;
        }
        try {
            // All rows are scanned. An exception stops the scan and keeps the result so far, and
            // finally always closes the cursor.
            while ( c.moveToNext() ) {
                cid=c.getString(c.getColumnIndexOrThrow("cid"));
                fid=c.getString(c.getColumnIndexOrThrow("fid"));
                if ((cid.equals(cid_))&(fid.equals(fid_))) {
                    isroomId = true;
                }
            }
        }catch (Exception e) {} finally {
            c.close();
        }
        return isroomId;
    }

    /**
     * Counts the room's member rows whose type is "user"; a null cursor gives 0 and an exception
     * returns the count reached so far.
     */
    private int chatMemberUserNO(String cid_){

        SQLdataHelper db=SQLdataHelper.getInstance();
        String cid="",type="";
        int userNO=0;
        Cursor c = db.queryChatMember(cid_);
        if (c == null) {
            Log.i("데이터베이스","cursor null");
            return userNO;
        }
        try {
            while ( c.moveToNext() ) {
                cid=c.getString(c.getColumnIndexOrThrow("cid"));
                type=c.getString(c.getColumnIndexOrThrow("type"));
                if ((cid.equals(cid_))&(type.equals("user"))) {
                    userNO+=1;
                }
            }
        }catch (Exception e) {} finally {
            c.close();
        }
        return userNO;
    }

    private boolean isfriend(String friendID){
        SQLdataHelper db=SQLdataHelper.getInstance();
        String fid="";
        boolean existing=false;
        Cursor c = db.queryFriend(friendID);
        if (c == null) {
            Log.i("데이터베이스","cursor null");
            return existing;
        }

        try {
            while ( c.moveToNext() ) {
                fid=c.getString(c.getColumnIndexOrThrow("fid"));
                if (fid.equals(friendID)) {
                    existing = true;
                }
            }
        }catch (Exception e) {} finally {
            c.close();
        }
        return existing;
    }



    /**
     * Handles a read receipt by passing the room, the message time and a count of 1 to
     * updateChatNotReadMinus.
     */
    private void u2u_read_msg(String roomid_,String ctime_,String fid_){

        //DB 수신여부 업데이트
        SQLdataHelper db=SQLdataHelper.getInstance();
        int notinumber=1;
        db.updateChatNotReadMinus(roomid_, ctime_, notinumber);
        //해당방이 열려 있을 때만 해당방의 대화를 다시 불러온다
        if(AppCon.Chat_WALL_ON) {

            // While the open screen still shows the temporary room id and exactly one friend is
            // chosen, the real room id is looked up for the sender and stored in Chat_WALL.chatID.
            // This lets the check below match.
            if (Chat_WALL.chatID.equals(Chat_WALL.temproomid)&AppCon.list_friend_choose.size()==1) {
                String chatroomid =((Chat_WALL) Chat_WALL.cContext).getChatRoomId(fid_);
                Chat_WALL.chatID = chatroomid;
            }
            // Only the room on screen reloads all its data; receipts for other rooms just update
            // the database.
            if (Chat_WALL.chatID.equals(roomid_)) {
                AppCon.logInTime=System.currentTimeMillis();
                ((Chat_WALL) Chat_WALL.cContext).getChatDataAllHandler.sendMessage(Message.obtain(((Chat_WALL) Chat_WALL.cContext).getChatDataAllHandler, 1, roomid_));
            }
        }

    }

    /**
     * Stores one incoming chat message and then starts its notification or screen refresh. The
     * roomid value chooses how the sender and room are resolved: "sendMultiMsg", "indi" or a
     * concrete room id.
     */
    private void u2u(String mode, String msg_info, String ctime, String roomid,String fid, String msg, String ctype, String cate, String situ, String pkg,String did,String msgb,String emoti,String photo) {

        // While the own id is the "noemail" marker, it is rebuilt from the saved mail id by
        // lib.dec2 followed by lib.enc3.
        if (AppCon.myEmailid_enc.equals("noemail")) {
            String id = getPref("mail_id", "mail_id");
            if (!id.equals("")) {
                AppCon.myEmailid_enc = lib.enc3(lib.dec2(id));
            }
        }
        //sendMultiMsg
        String fid_;
        String roomid_;
        // "sendMultiMsg" finds the sender's room. If none exists, a temporary room is created, so
        // fid "abc" gets room "tempRoomId_abc".
        if(roomid.equals("sendMultiMsg")){
            roomid_ = lib.getChatRoomId(fid);
            fid_ = fid;
            //해당 채팅방 없을 경우 방생성
            if(roomid_.equals("")){
                roomid_="tempRoomId_"+fid_;
                insertChatListTempDB(roomid_,fid_);
            }

        }
        //일대다(md)
        else if(roomid.equals("indi")){

            // "any" and "second" are resolved by lib.selectFriendPushDB; any other fid is treated
            // as a name and mapped to a random clone friend with that name.
            if(fid.equals("any")||fid.equals("second")) {
                fid_ = lib.selectFriendPushDB(fid);
            }else {
                fid_ = selectFriendPushDBName(fid);
            }

            // No matching friend means the message is dropped.
            if (fid_ == null) {
                return;
            } else {

                //해당 채팅방 없을 경우 처리하지 않는다
                roomid_ =lib.getChatRoomId(fid_);
                // An indi message for a friend without a room is not stored at all.
                if(roomid_.equals("")){
                    roomid_="tempRoomId_"+fid_;
                    return;
                }

                //호칭 머금고 있을 경우 호칭 끄집어내고 인서트하기
                if(msg.contains("_호칭_")|msg.contains("_지칭_")|msg.contains("_call_me_")){
                    // Loads the address lines before setCall uses them.
                    setCallData(); //호칭대화
                    for(int i =0;i<AppCon.list_friend.size();i++){
                        Friendlist item=AppCon.list_friend.get(i);
                        String fidCompare=item.getFid();
                        // For the matching friend, call and who come from the relation data and
                        // the user's profile, with "|" removed from the names. lib.filterCall then
                        // writes them into the text.
                        if(fidCompare.equals(fid_)){
                            String relation, relation2, msex = "", fsex="",old = "", lname, fname;
                            relation = item.getRelation();
                            relation2 = item.getRelation2();
                            msex = getPref("profile", "psex");
                            fsex = item.getSex();
                            old = item.getOld();
                            lname = getPref("profile", "plname").replace("|", "");
                            fname=getPref("profile", "pfname").replace("|", "");
                            setCall(relation, relation2, msex, fsex, old, lname, fname);
                            msg = lib.filterCall(msg, call, who, fname);
                        }
                    }
                }
            }

        }
        //일대일(gr)
        else {
            // Any other roomid is taken as the real room and fid as the sender.
            fid_ = fid;
            roomid_ = roomid;
        }

        // Nothing is stored when no sender id was resolved.
        if(fid_ == null) {

        } else {

            //해당 인물이 채팅방 멤버이고, 대화내용을 받아야할 인물일때 처리
            boolean ismember = isChatMember(roomid_,fid_);

            SQLdataHelper db=SQLdataHelper.getInstance();
            int usernumber,notinumber;
            // The unread count is the room's user count, minus one when the sender is a member: 3
            // users and a member sender give 2. ctype containing "clone" always uses the full
            // count.
            usernumber=chatMemberUserNO(roomid_);
            if(ismember)
                notinumber = usernumber-1;
            else
                notinumber = usernumber-0;
            //그룹초대일경우 수신자수가 아닌, 인원수를 입력해야 하므로
            if (ctype.contains("clone"))
                notinumber = usernumber;

            //초대, 탈퇴의 경우 예외처리: 초대내용은 ctime-1 시각으로 먼저 입력한다
            if (!msg_info.equals("")) {
                // The msg_info line is stored one time unit earlier so it sorts before the
                // message: ctime "1000" stores it at 999. ctime must parse as a long.
                long long_=Long.parseLong(ctime);long_-=1;
                db.insertChat(roomid_, fid_, msg_info, ""+long_, ""+long_, 1, 0, notinumber, "invite", cate, situ, "","offline","offline",true,emoti,photo);
            }
            boolean inserted;
            // A false result is treated as a message already stored, and no notification follows.
            inserted=db.insertChat(roomid_, fid_, msg, ctime, ctime, 1, 0, notinumber, ctype, cate, situ, pkg, did, msgb, true, emoti, photo);
            if(inserted){
                // Raises the room's new-message count, and only for newly stored messages.
                db.updateChatListNewmePlus(roomid_);

                String lang = getResources().getConfiguration().locale.getLanguage();

                // Empty text is swapped for an emoticon, photo or error label, Korean when the
                // locale language is "ko". The swap happens after the insert, so the database
                // keeps the empty text.
                if(msg.equals("")){
                    if (!emoti.equals("")){
                        if(lang.equals("ko")) {
                            msg = "(이모티콘)";
                        } else {
                            msg = "(Emoticon)";
                        }
                    }else if (!photo.equals("")) {
                        if(lang.equals("ko")) {
                            msg = "(사진)";
                        }else{
                            msg = "(Photo)";
                        }
                    }else{
                        msg = "(Error)";
                    }
                }
                // Builds the string notiHandler splits on "§"; after the swap above the last field
                // is never empty, so the trailing field is not lost.
                String roomInfo = roomid_ + "§" + fid_ +"§"+ ctype + "§" + mode+ "§" + msgb + "§" + msg;
                if(AppCon.testmode == 1) {
                    Log.i("GcmMsgShow", "roomInfo: " + roomInfo);
                }
                // A known member sending a regular message notifies at once. Invites, leaves and
                // unknown senders first refresh the member list through getChatMember.
                if (ismember && !mode.equals("invite") && !mode.equals("leave")) {
                    if(AppCon.testmode == 1) {
                        Log.i("GcmMsgShow", "notiHandler start!");
                    }
                    notiHandler.sendMessage(Message.obtain(notiHandler, 1, roomInfo));
                }else {
                    //noemail 이면 info 없는것이므로 getter 호출 무의미하다. IMEI가 로딩 안되어있어도 무의미하다.
                    if(AppCon.testmode == 1) {
                        Log.i("GcmMsgShow", "no memeber exist!");
                    }

                    // The server request is skipped when the own id is unknown and the imei is
                    // empty or "n".
                    if(AppCon.myEmailid_enc.equals("noemail")&(AppCon.imei.equals("")| AppCon.imei.equals("n"))){
                    }else {
                        getChatMember(roomid_, roomInfo);
                    }
                }
            }
            else{
                if(AppCon.testmode == 1) {
                    Log.d("GcmMsgShow", "duplicated push msg won't notify again");
                }
            }

        }


    }

    /**
     * Creates a temporary one-to-one room titled with the friend's nickname and photo (the last
     * cursor row wins) and a user count of 2. A null cursor leaves the room uncreated.
     */
    private void insertChatListTempDB(String roomid_,String fid_){

        String nickname="",photo="";

        SQLdataHelper db=SQLdataHelper.getInstance();

        Cursor c = db.queryFriend(fid_);
        if (c == null) {
            Log.i("데이터베이스","cursor null");
            return;
        }

        try {
            while ( c.moveToNext() ) {

                nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
                photo = c.getString(c.getColumnIndexOrThrow("photo"));
            }
        }catch (Exception e) {} finally {
            c.close();
        }

        db.insertChatMember(roomid_,fid_);

        db.insertChatList(roomid_,nickname,2,photo);

    }

    /**
     * Returns the fid of a clone-type friend whose name equals pushName, picked at random when
     * several match, or null when none does.
     */
    private String selectFriendPushDBName(String pushName){

        String fid = null;

        // lib.getFriendFriendDB is called before AppCon.list_friend is scanned.
        lib.getFriendFriendDB();

        List<String> list_group = new ArrayList<String>();
        String type="";
        String name="",fid_="";

        //이름이 같은 클론 아이디 추출
        for(int i=0;i<AppCon.list_friend.size();i++){
            Friendlist item=AppCon.list_friend.get(i);
            name = item.getName();
            if(name.equals(pushName)){
                fid_ = item.getFid();
                type = item.getType();
                if(type.contains("clone"))
                    list_group.add(fid_);
            }
        }

        //여러명일 때는 랜덤으로 선택한다
        int index;
        if(list_group.size()>0) {
            // With 3 matches, random times 3 truncates to an index from 0 to 2.
            index = (int) ((Math.random()) * list_group.size());
            fid = list_group.get(index);
        }
        return fid;

    }

    //for generating Notification
    private void notice(String roomid, String fid, String ctype, String mode, String msgb, String dbmsg, String doWhat){

        // With no saved mail id the tap opens intro. With one that lib.isAuthEmail accepts and
        // doWhat "chat", it opens Chat_WALL with a FriendInfo carrying Q "noti", the room and the
        // sender; every other case opens intro.
        Intent intent = new Intent();

        String mEmail_="";
        String mEmail=getPref("mail_id", "mail_id");
        if(mEmail.equals("")){
            intent.setClass(this, intro.class);
        }
        else{
            mEmail_=lib.dec2(mEmail);
            boolean isAuthEmail=lib.isAuthEmail(this, mEmail_);
            if(isAuthEmail){
                //chat이냐 intro냐를 구별한다. intro는 초대, 탈퇴 정보가 들어오므로.
                if (doWhat.equals("chat")) {
                    FriendInfo friendinfo = new FriendInfo();
                    friendinfo.Q = "noti";
                    friendinfo.chatRoomId = roomid;
                    friendinfo.fid = fid;
                    intent.putExtra("personinfo", friendinfo);
                    intent.setClass(this, Chat_WALL.class);
                } else {
                    intent.setClass(this, intro.class);
                }
            }
            else{
                intent.setClass(this, intro.class);
            }
        }

        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
        // existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendNotification(intent,ctype,roomid,mode,msgb,dbmsg,fid);
    }

    private void sendNotification(Intent intent, String ctype, String cid, String mode,String msgb, String msg, String fid) {
        String title = "";
        String msg_wall = "";

        ///msgoff ON 일 때
        if(getPref("setting", "notimsg").equals("OFF")){
            // With notimsg set to OFF, only generic strings are shown and no sender or text.
            title = this.getResources().getString(R.string.new_msg_s);
            msg_wall = this.getResources().getString(R.string.new_msg);
        }
        else {
            String nick = lib.getFriendNick(fid);
            if(AppCon.testmode == 1) {
                Log.i("getFriendNick", fid + " - " + nick);
            }
            title = this.getResources().getString(R.string.new_msg_s);

            // The body is "nick - text", with the title in place of the nick when
            // lib.getFriendNick returns an empty string.
            msg_wall = (nick.equals("")?title:nick) + " - " + msg;
        }

        // alertMode sets the alert style: 0 is silent, 1 is vibrate and 2 is sound. An alarm that
        // supplies sound_title also names the channel directly.
        int alertMode = 0;
        String sound_title = null;
        Alarmlist item = null;

        //알람: 알람 설정의 소리 또는 진동을 사용
        if (mode.equals("u2u_alarm")) {
            Log.i("u2u_alarm","aidi: "+msgb);
            // The alarm is found through its id in msgb. A Notify of 0 uses the alarm's sound
            // title as channel, 1 uses "vibration", and any other value or a missing alarm stays
            // silent on "mute".
            item = lib.getAlarm(msgb);
            if (item != null) {
                int Notify = item.getNotify();
                if (Notify == 0) {
                    sound_title=item.getSoundt();
                    alertMode = 2;
                }
                else if (Notify == 1){
                    sound_title="vibration";
                    alertMode = 1;
                }

                Log.i("u2u_alarm","notitype: "+Notify);
            }
        }
        else{
            //chat: 방사운드 설정을 먼저 확인한다
            if (ctype.contains("clone")) {
                // For clone rooms a non-empty room sound uses the room's off value: "off" gives 0,
                // anything else 2. Without a room sound, a non-empty off value decides the same
                // way. Otherwise the receivemethod setting maps to 1 or 2, and anything else,
                // unset included, to 0.
                String set_sound_ = lib.getNotiSoundRoom(cid, "off");
                if (!lib.getNotiSoundRoom(cid, "sound").equals("")) {
                    if (set_sound_.equals("off"))
                        alertMode = 0;
                    else
                        alertMode = 2;
                } else {
                    if (!set_sound_.equals("")) {
                        if (set_sound_.equals("off"))
                            alertMode = 0;
                        else
                            alertMode = 2;
                    } else {
                        String temp = getPref("setting", "receivemethod");
                        if (temp.equals("진동"))
                            alertMode = 1;
                        else if (temp.equals("소리"))
                            alertMode = 2;
                        else
                            alertMode = 0;
                    }
                }
            } else {
                // Other rooms only choose between silent and sound: sound unless the room's off
                // value is "off".
                if (!lib.getNotiSoundRoom(cid, "off").equals("off"))
                    alertMode = 2;
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap follows the latest notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channel_id_;
        // Without an alarm title, vibration uses "vibration", sound takes the room's title, then
        // the notititle setting, then "mute", and silent uses "mute".
        if (sound_title == null) {

            if (alertMode == 1) {

                channel_id_ = "vibration";

            } else if (alertMode == 2) {

                channel_id_ = lib.getNotiSoundRoom(cid, "title");

                if (channel_id_ == null) {
                    channel_id_ = "";
                }

                if (channel_id_.equals("")) {

                    channel_id_ = getPref("setting", "notititle");

                    if (channel_id_.equals("")) {
                        channel_id_ = "mute";
                    }
                }
            } else {
                channel_id_ = "mute";
            }
        } else {
            channel_id_ = sound_title;
        }


        // A channel that NotiManager reports as missing is replaced by "mute", so the notification
        // still posts.
        if (!NotiManager.isNotiChannel(this, channel_id_)) {
            if(AppCon.testmode == 1) {
                Log.i("FCM", "no noti channel matched! noti channel changed to mute!");
            }
            channel_id_ = "mute";
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channel_id_)
                .setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg_wall))
                .setContentText(msg_wall);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(channel_id_);
        }

        Log.i("u2u_alarm","im: "+alertMode);

        //(vibration)
        if (alertMode == 1) {
            // Vibration mode adds only the default vibration pattern.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        //(sound)
        } else if (alertMode == 2) {
            // The sound comes from the alarm or the room, falling back to the notisound setting.
            String set_sound = "";

            //for alarmlist
            if (mode.equals("u2u_alarm")) {
                if(item!=null) {
                    set_sound = item.getSound();
                }
            }else{
                set_sound = lib.getNotiSoundRoom(cid, "sound");
            }

            if(set_sound.equals(""))
                set_sound = getPref("setting", "notisound");

            if(AppCon.testmode == 1) {
                Log.w("notisound", set_sound);
            }
            Uri sound_url = null;
            // An empty value or "mute" gives no URI. "mute" leaves the builder without a sound,
            // while an empty value falls back to the bundled raw sound.
            if(!set_sound.equals("")&!set_sound.equals("mute")) {
                sound_url = Uri.parse(set_sound);
            }

            if (sound_url == null) {
                if(!set_sound.equals("mute"))
                    notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cloneswipetalksound));
            } else {
                notificationBuilder.setSound(sound_url);
            }
        }

        notificationBuilder.setLights(Color.RED, 3000, 3000);
        // The badge number is whatever lib.newMsg returns.
        notificationBuilder.setNumber(lib.newMsg());
        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        if(AppCon.testmode == 1) {
            Log.w("sendNotification", "sendNotification()");
        }
    }
    public String getPref(String pref, String key) {

        // Mode 0 is private. A missing key returns "", which callers treat as unset.
        SharedPreferences sharePref = getSharedPreferences(pref,0);
        return sharePref.getString(key, "");
    }
    /**
     * Writes one string value; commit writes it synchronously before returning.
     */
    public void savePref(String pref, String key, String value){

        SharedPreferences sharePref = getSharedPreferences(pref,0);
        SharedPreferences.Editor sharePref_edit = sharePref.edit();

        sharePref_edit.putString(key, value);

        sharePref_edit.commit();
    }

    /**
     * Requests the room's members from the server as the user's own id and imei. It starts at
     * attempt 1 so onNotify can retry, and roomInfo rides along to come back in the callback.
     */
    private void getChatMember(String cid, String roomInfo){
        String key="";
        mRank = new HttpHelper();
        String uid=AppCon.myEmailid_enc; // 자신의 이메일
        Map param = mRank.listFriendChat(uid, cid, AppCon.imei);
        if (AppCon.testmode == 1) {
            Log.i("param", "" + param);
        }
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, key, roomInfo, param, 1);
    }

    //호칭 데이터를 raw 리소스에서 읽어온다
    private void setCallData() {
        // Reads the raw resource line by line, passes each through lib.dec and appends it to
        // list_call. Read errors are ignored, and the reader is closed afterwards.
        InputStream input=null;
        BufferedReader in=null;
        String line = "";

        try {
            input=getResources().openRawResource(R.raw.l000002);

            in=new BufferedReader(new InputStreamReader(input));
            while ((line=in.readLine())!=null) {
                list_call.add(lib.dec(line));
            }
        }catch(Exception ignored) {
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    //호칭을 구별하여 주기 위한 함수
    public void setCall(String relation, String relation2, String msex, String fsex, String old, String lname, String fname){

        // In Korean locales call and who are reset to their defaults, then the first matching line
        // in list_call sets them.
        if (AppCon.mlocale.equals("ko")) {
            call = "저기요";
            who = "님";
            if (list_call.size() > 0) {
                boolean success = false;
                for (int no = 0; no < list_call.size(); no++) {
                    if (success)
                        break;
                    String calls = list_call.get(no);
                    //형식이 맞지 않는 줄은 건너뛴다
                    if (calls.startsWith("|") | calls.endsWith("|") | !calls.contains("|") | calls.contains("||"))
                        continue;
                    // A usable line has seven "|" fields: relation2, the user's sex, the friend's
                    // sex, age, comma-separated call choices, who choices and suffix lists; "na"
                    // is removed from the last field.
                    StringTokenizer str = new StringTokenizer(calls, "|");
                    String rel2_ = str.nextToken();
                    String msex_ = str.nextToken();
                    String fsex_ = str.nextToken();
                    String old_ = str.nextToken();
                    String callcontents = str.nextToken();
                    String whocontents = str.nextToken();
                    String josa = str.nextToken().replace("na", "");
                    // A line is used only when relation2, both sexes and age all equal the passed
                    // values.
                    if (!relation2.equals(rel2_))
                        continue;
                    if (!msex.equals(msex_))
                        continue;
                    if (!fsex.equals(fsex_))
                        continue;
                    if (!old.equals(old_))
                        continue;
                    String calls_[] = callcontents.split(",");
                    String who_[] = whocontents.split(",");
                    // The suffix field holds two lists split on "/". The second is used after a
                    // word for which lib.isEndsWithJongSung is true, the first otherwise.
                    String josa_[] = josa.split("/");


                    // One call and one who are picked at random from the comma-separated choices.
                    call = calls_[(int) (Math.random() * calls_.length)];
                    who = who_[(int) (Math.random() * who_.length)];

                    // A leading "유저_" marks a template, where "성_" becomes lname and "이름_" becomes
                    // fname.
                    if (call.contains("유저_")) {
                        call = call.replace("유저_", "").replace("성_", lname).replace("이름_", fname);
                    }
                    if (who.contains("유저_")) {
                        who = who.replace("유저_", "").replace("성_", lname).replace("이름_", fname);
                    }
                    // Three fixed words take no suffix. Others get a random suffix from the list
                    // chosen by lib.isEndsWithJongSung, and the second list is used only if it
                    // exists.
                    if (!call.equals("오빠") & !call.equals("누나") & !call.equals("님"))
                        if(lib.isEndsWithJongSung(call)){
                            if (josa_.length > 1) {
                                String josa_2[] = josa_[1].split(",");
                                int i = (int) (Math.random() * josa_2.length);
                                call += josa_2[i];
                            }
                        } else {
                            String josa_1[] = josa_[0].split(",");
                            int i = (int) (Math.random() * josa_1.length);
                            call += josa_1[i];
                        }

                    // "이" is appended to who only when neither who nor call is one of the listed
                    // words and lib.isEndsWithJongSung(who) is true.
                    if (!who.equals("서방") & !who.equals("서방님") & !who.equals("형") & !who.equals("님") & !who.equals("마눌") & !who.equals("아들") & !who.equals("딸") & !who.equals("동생"))
                        if (!call.equals("서방") & !call.equals("서방님") & !call.equals("형") & !call.equals("님") & !call.equals("마눌") & !call.equals("아들") & !call.equals("딸") & !call.equals("동생"))
                            if(lib.isEndsWithJongSung(who)){
                                who += "이";
                            }
                    // The first matching line ends the search; with no match the defaults remain.
                    success = true;
                }
            }
        }else{

            // Other locales map the relation, and for parent and child relations the user's sex,
            // to a fixed English call, falling back to fname. who is always "You".
            if(relation.equals("남친")){ call="Sweetie"; }
            else if(relation.equals("여친")){ call="Honey"; }
            else if(relation.equals("원수")){ call="Hey"; }
            else if((relation.equals("어머니")|relation.equals("아버지"))&msex.equals("남자")){ call="Son"; }
            else if((relation.equals("어머니")|relation.equals("아버지"))&msex.equals("여자")){ call="Daughter"; }
            else if((relation.equals("딸")|relation.equals("아들"))&msex.equals("남자")){ call="Father"; }
            else if((relation.equals("딸")|relation.equals("아들"))&msex.equals("여자")){ call="Mother"; }
            else if(relation.equals("팬(유명인)")|relation.equals("제자")) { call="Sir"; }
            else{
                call=fname;
            }
            who="You";
        }
    }


}
