/*
 * Decides, for each incoming intent about a chat message, whether to ask the server for a clone's
 * reply, and then handles that reply. onHandleIntent drops temporary rooms and then chooses a
 * path. Modes "0", "1000" and "1001", or a message that matches the newest local chat row, go
 * straight to RequestCloneReplyServer. Mode "1" first passes sendAutoTalk's receive-hours check.
 * RequestCloneReplyServer builds POST params from the stored email and profile preferences and
 * hands them to ConnectControler with onNotify as callback. onNotify parses the reply, updates
 * clone level and exp, may schedule a delayed re-request through AlarmManager, and in mode "p"
 * posts the reply to showMsgHandler for display.
 */
package com.teldalin.CloneTalk_p;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class RequestCloneReply extends IntentService {
    public ArrayList<Long> list_chatrecord_g;
    public ArrayList<Long> list_chatrecord_u;
    ArrayList<Chatlist> list_fr = new ArrayList<>();
    Lib lib = new Lib();
    /**
     * Replaced with a new HttpHelper on every server request; onNotify parses responses through
     * whichever instance was assigned last.
     */
    private HttpHelper mRank = null;

    public RequestCloneReply() {
        // IntentService uses this name for its worker thread, on which onHandleIntent runs one
        // intent at a time.
        super("RequestCloneReply");
        if (AppCon.testmode == 1) {Log.i("RequestCloneReply", "RequestCloneReply()");}
    }

    public void onCreate() {
        super.onCreate();
        // On API 26+ the service goes to the foreground in onCreate, before any intent is handled,
        // so it stays foreground for its whole life.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noticeServiceStarted();
        }
    }

    /**
     * Builds the foreground notification, whose tap opens the intro activity with NEW_TASK and
     * CLEAR_TOP, after making sure the notification channels exist.
     */
    private void noticeServiceStarted() {
        String contentTitle = getResources().getString(R.string.new_msg_s);
        String contentText = getResources().getString(R.string.new_msg);
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, intro.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the "mute" channel is checked. If it is missing, all three channels are created; if
        // it exists, none are recreated, even when "notice" or "vibration" has been deleted.
        if (!NotiManager.isNotiChannel(RequestCloneReply.this, "mute")) {
            // API 26 이상이면 Notification Channels의 Importance 레벨로 우선순위 결정.
            if (AppCon.testmode == 1) {
                Log.i("FCM", "no noti channel matched! noti channel create!");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The "mute" and "notice" channels get no custom sound, since "mute" and "" both
                // map to a null Uri, and "vibration" vibrates with its sound cleared.
                createNotiChannel(getResources().getString(R.string.new_msg_s) + " - " + getResources().getString(R.string.silent), "mute", "mute", NotificationManager.IMPORTANCE_LOW);
                createNotiChannel(getResources().getString(R.string.news), "", "notice", NotificationManager.IMPORTANCE_DEFAULT);
                createNotiChannel(getResources().getString(R.string.new_msg_s) + " - " + getResources().getString(R.string.bib), "vibration", "vibration", NotificationManager.IMPORTANCE_DEFAULT);
            }
        } else {
            if (AppCon.testmode == 1) {
                Log.i("FCM", "noti channel mute is exist!");
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(RequestCloneReply.this, "mute")
                .setSmallIcon(R.drawable.icon_noti).setContentTitle(contentTitle).setStyle(new NotificationCompat.BigTextStyle().bigText(contentText)).setContentText(contentText);
        builder.setContentIntent(contentIntent);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("mute");
        }

        Notification notification = builder.build();
        // A fixed id of 3000 means each start reuses the same foreground notification rather than
        // stacking new ones.
        startForeground(3000, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotiChannel(CharSequence channelName, String soundUri, String ch_id, int importanceMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri sound = null;
            if (soundUri.equals("mute") || soundUri.equals("vibration") || soundUri.equals("")) {
                sound = null;
            } else {
                sound = Uri.parse(soundUri);
            }

            NotificationChannel channel = new NotificationChannel(ch_id, channelName, importanceMode);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);   // 채널 삭제하지 않는 한 설정값 변동되지 않음
            channel.setShowBadge(true);

            // When setSound is skipped, the channel keeps the platform default sound for its
            // importance level.
            if (sound != null) {
                channel.setSound(sound, null);
            }

            if (soundUri.equals("vibration")) {
                // The sound is cleared so this channel only vibrates; in the pattern {100, 200}
                // the first value is the wait before vibrating and the second is the vibration
                // length, both in milliseconds.
                channel.setSound(null, null);
                channel.enableVibration(true);
                long[] vibratePattern = {100, 200};
                channel.setVibrationPattern(vibratePattern);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

        }
    }


    protected void onHandleIntent(Intent intent) {
        if (AppCon.testmode == 1) {Log.i("RequestCloneReply", "onHandleIntent()");}
        if (!intent.getExtras().isEmpty()) {
            String roomId = intent.getStringExtra("roomId");
            // Room ids starting with "tempRoomId_" are only logged and get no reply request.
            if (!roomId.startsWith("tempRoomId_")) {
                long msgtime = intent.getLongExtra("msgtime", 0);
                String chatmode = intent.getStringExtra("mode");
                String friendId = intent.getStringExtra("friendId");
                String relation = intent.getStringExtra("relation");
                if (AppCon.testmode == 1) {Log.i("RequestCloneReply", "roomId: " + roomId + " msgtimeB: " + msgtime + " chatmode: " + chatmode + " relation: " + relation);}

                // The non-short-circuit | always runs the database check. For example, mode "1"
                // goes straight to the server when the message is the newest chat, and otherwise
                // goes through the hours check. Mode "2", from the re-request alarm, is sent only
                // if it still matches the newest chat, and is dropped otherwise.
                if (isLastChat(roomId, msgtime) | chatmode.equals("0") | chatmode.equals("1000") | chatmode.equals("1001")) {
                    RequestCloneReplyServer(roomId, friendId, msgtime, chatmode, relation);
                } else if (chatmode.equals("1")) {
                    sendAutoTalk(roomId, friendId, msgtime, chatmode, relation);
                }
            } else {
                if (AppCon.testmode == 1) {Log.i("RequestCloneReply", "tempRoomId error!");}
            }
        }
    }

    /**
     * The request is sent only when the "receivemessage" setting is not "OFF" and the current hour
     * falls inside the receive window.
     */
    public void sendAutoTalk(String roomId, String friendId, long msgtime, String chatmode, String relation) { // send auto talk
        String receivemessage_setting = getPref("setting", "receivemessage");

        if (!receivemessage_setting.equals("OFF")) {
            String start = getPref("setting", "receivestart");
            String end = getPref("setting", "receiveend");

            // Default receive window of 11 to 23, used when the stored start or end is empty or
            // fails lib.isNumber2.
            int chatS =11;
            int chatE = 23;

            if (!(start.equals("")) & lib.isNumber2(start)) {
                chatS = Integer.parseInt(start);
            }

            if (!(end.equals("")) & lib.isNumber2(end)) {
                chatE = Integer.parseInt(end);
            }

            // An end of 0 means midnight, so it becomes 24. With start 9 and end 0, hours 9
            // through 23 are allowed.
            if (chatE == 0) {
                chatE = 24;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int hour = cal.get(Calendar.HOUR_OF_DAY); // 0~23

            // Trace with start 22 and end 5: at hour 2, both end and hour are shifted by 24 to 29
            // and 26, and 26 is in [22, 29), so the request is sent. At hour 23, end becomes 29
            // and 23 passes. At hour 12, 12 is below 22, so nothing is sent. If start equals end,
            // no hour passes.
            if (chatE < chatS) { // 오후10시~새벽5시일때, 0~24시로 바꿔서 처리
                if ((hour < chatE) & (hour < chatS)) {
                    chatE = chatE + 24;
                    hour = hour + 24;
                } else {
                    chatE = chatE + 24;
                }
            }

            if ((hour >= chatS) & (hour < chatE)) { // 수신 허용 시간대이면 클톡에게 메시지 날림
                RequestCloneReplyServer(roomId, friendId, msgtime, chatmode, relation);
            }
        }
    }

    /**
     * True only if some row from queryLastChat has this exact room id and a time equal to msgTime.
     * A null cursor gives false. An exception while reading stops the scan and keeps the result
     * found so far, and the cursor is always closed in finally.
     */
    private boolean isLastChat(String roomId, long msgTime) {
        Cursor c = SQLdataHelper.getInstance().queryLastChat(roomId);

        if (c == null) {
            Log.i("데이터베이스", "cursor null");
            return false;
        } else {
            boolean isLastChat = false;
            try {
                while (c.moveToNext()) { // 각 row의 1번 값 받는 중
                    String room = c.getString(c.getColumnIndexOrThrow("cid"));
                    long time = c.getLong(c.getColumnIndexOrThrow("time"));

                    if (AppCon.testmode == 1) {Log.i("dbtime - ctime_server", time + " - " + msgTime);}
                    if ((room.equals(roomId)) & (time == msgTime)) {
                        isLastChat = true;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                c.close();
            }
            return isLastChat;
        }
    }

    private void RequestCloneReplyServer(String roomId, String friendId, long msgtime, String chatmode, String relation) {
        mRank = new HttpHelper();
        // The email comes first from AppCon. If that is "noemail" or empty, the stored "mail_id"
        // preference is run through lib.dec2 and then lib.enc3. If the preference is empty, the
        // email stays empty and nothing is sent.
        String email = AppCon.myEmailid_enc;
        if (email.equals("noemail") | email.equals("")) {
            email = RequestCloneReply.this.getPref("mail_id", "mail_id");
            if (!email.equals("")) {
                email = lib.enc3(lib.dec2(email));
            }
        }
        if (!email.equals("noemail") & !email.equals("")) {
            // The request time is passed to onConnection as the tag, and onNotify passes it
            // unchanged into every resend.
            long ctimeA = System.currentTimeMillis();
            String psex = RequestCloneReply.this.getPref("profile", "psex");
            // Only the two stored profile values "남자" and "여자" map to 1 and 2; anything else,
            // including a missing preference, sends 0.
            int gender = 0;
            if (psex.equals("남자")) {
                gender = 1;
            } else if (psex.equals("여자")) {
                gender = 2;
            }
            String pfname = RequestCloneReply.this.getPref("profile", "pfname");
            String plname = RequestCloneReply.this.getPref("profile", "plname");

            Map params = mRank.RequestCloneReply(email, friendId, "" + gender, pfname, plname, roomId, msgtime, ctimeA, chatmode, AppCon.mlocale, relation, "");

            if(AppCon.testmode == 1) {Log.i("param" , ""+params);}
            // The initial retry count is 1; onNotify compares it against its limits when deciding
            // whether to resend.
            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, ""+ctimeA, roomId, params, 1);
        }
    }

    /**
     * Writes level and exp to the database. If the chat wall is open and its exp view exists, it
     * also posts "exp,level" as what=1 to Chat_WALL.expHandler, so exp "40" and level "3" become
     * "40,3".
     */
    private void updateExpLevel(String fid, String level, String exp) {
        if (AppCon.testmode == 1) Log.i("update level exp", level + " " + exp);
        SQLdataHelper.getInstance().updateExpLevel(fid, level, exp);

        if (AppCon.Chat_WALL_ON) {
            String levelinfo = exp +","+level;
            if(Chat_WALL.expView != null) {
                Chat_WALL.expHandler.sendMessage(Message.obtain(Chat_WALL.expHandler, 1, levelinfo));
            }
        }
    }

    private void read_msg(String cid, long readTime, int emailSize, String friend_email) {  // 읽음유무 처리하는 함수
        int cloneMemberCount = noOfCloneMeberChat(cid);
        SQLdataHelper.getInstance().updateChatNotReadMinus(cid,""+readTime,cloneMemberCount-emailSize);

        if (AppCon.Chat_WALL_ON) {
            if ((Chat_WALL.chatID.equals(Chat_WALL.temproomid)) & (AppCon.list_friend_choose.size() == 1)) {
                Chat_WALL.chatID = ((Chat_WALL)Chat_WALL.cContext).getChatRoomId(friend_email);
            }

            if (Chat_WALL.chatID.equals(cid)) {
                AppCon.logInTime = System.currentTimeMillis();
                ((Chat_WALL)Chat_WALL.cContext).getChatDataAllHandler.sendMessage(Message.obtain(((Chat_WALL)Chat_WALL.cContext).getChatDataAllHandler, 1, cid));
            }
        }
    }

    private int noOfCloneMeberChat(String cid) { // 채팅방의 클론 멤버 수
        int i = 0;

        Cursor c = SQLdataHelper.getInstance().queryChatMember(cid);

        if (c == null) {
            Log.i("데이터베이스", "cursor null");
        } else {
            try {
                while (c.moveToNext()) { // 각 row의 1번 값 받는 중
                    String room = c.getString(c.getColumnIndexOrThrow("cid"));
                    String type = c.getString(c.getColumnIndexOrThrow("type"));
                    if ((room.equals(cid)) & (type.contains("clone"))) {
                        i+=1;
                    }
                }
            } catch (Exception e) {
            } finally {
                c.close();
            }
        }
        return i;
    }
    
    private void setAlramOvertime(String cid, long msgTime, String friendId) { // 30% 확률로 20초 뒤 재요청 알람 예약
        // Alarms are never scheduled for a friend that lib.isHidedBlockedFriend reports. The cast
        // of Math.random()*100 gives 0 to 99, and values 0 to 29 pass.
        if (!lib.isHidedBlockedFriend(friendId) && (int)(Math.random()*100) < 30) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 20);

            Intent intent = new Intent();

            // The component is named from AppCon.pkg_name, so the alarm starts this service again,
            // where mode "2" must still match the newest chat to reach the server.
            intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name+".RequestCloneReply"));
            intent.putExtra("roomId", cid);
            intent.putExtra("msgtime", msgTime);
            intent.putExtra("mode", "2");
            intent.putExtra("friendId", friendId);
            intent.putExtra("relation", "공통");

            // The request code is msgTime truncated to int. A second alarm with the same truncated
            // value refers to the same PendingIntent, so FLAG_UPDATE_CURRENT replaces its extras
            // and the new alarm replaces the earlier one.
            PendingIntent sender = PendingIntent.getService(this, (int)msgTime , intent,PendingIntent.FLAG_UPDATE_CURRENT);
            if (AppCon.testmode == 1) {Log.i("requestAlarm", "requestOvertime()");}
            setAlarm(calendar, sender);
        }
    }

    private void setAlarm(Calendar calendar, PendingIntent sender) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. Since API 19, set() is inexact, so the 20-second delay is
        // approximate.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int aIdentifier, Object aObject, String tag, String cid, Map MParams,int retry) {
            // success false means the transport failed: retries continue while retry is below 3,
            // then an error text is posted.
            if (success == true) {

                // The "execute" field is read before the identifier is checked, so it is parsed
                // for every successful response.
                String okexe = mRank.PasingSingleValue(aObject, "execute");
                okexe = okexe.trim();
                // Only responses with identifier 5583 are handled; others are ignored.
                if (aIdentifier == 5583) {
                    if (okexe.trim().equals("done")) {
                        String answmsg = mRank.PasingSingleValue(aObject, "answered");
                        answmsg = answmsg.trim();
                        String deleteId = mRank.PasingSingleValue(aObject, "id");
                        deleteId = deleteId.trim();

                        String talkmode = mRank.PasingSingleValue(aObject, "cate");
                        talkmode = talkmode.trim();
                        String situ = mRank.PasingSingleValue(aObject, "situ");
                        situ = situ.trim();
                        String cloneId = mRank.PasingSingleValue(aObject, "clone");
                        cloneId = cloneId.trim();
                        String replyRoomId = mRank.PasingSingleValue(aObject, "roomid");
                        replyRoomId = replyRoomId.trim();
                        String grnum = mRank.PasingSingleValue(aObject, "msgb");
                        grnum = grnum.trim();

                        String ctype = mRank.PasingSingleValue(aObject, "ctype");
                        ctype = ctype.trim();
                        String pkg = mRank.PasingSingleValue(aObject, "pkg");
                        pkg = pkg.trim();
                        String emoti = mRank.PasingSingleValue(aObject, "emoti");
                        emoti = emoti.trim();

                        String ctimeB_server = mRank.PasingSingleValue(aObject, "serverTime");
                        ctimeB_server = ctimeB_server.trim();
                        String exp_over = mRank.PasingSingleValue(aObject, "over");
                        exp_over = exp_over.trim();
                        String level = mRank.PasingSingleValue(aObject, "level");
                        level = level.trim();
                        String exp = mRank.PasingSingleValue(aObject, "expTo");
                        exp = exp.trim();

                        // The mode and friend id come from the request params passed back to this
                        // callback, not from the server response.
                        String chatmode = MParams.get("mode2").toString();
                        String friendId = MParams.get("fid").toString();

                        // serverTime must be a decimal number, otherwise parseLong throws here,
                        // before any update or display.
                        long ctimeB_server_long = Long.parseLong(ctimeB_server);

                        // Exp updates and the re-request alarm happen only for mode "0" replies
                        // whose "over" field is not "over". The alarm is keyed by the server's
                        // reply time, not the original message time.
                        if((chatmode.equals("0"))&!(exp_over.equals("over"))) {
                            updateExpLevel(cloneId, level, exp);
                            setAlramOvertime(cid, ctimeB_server_long, friendId);
                        }

                        // In mode "p" the reply is shown locally. It is sent as a "u2u" message
                        // from the clone id, with the server time as its time, and the bundle keys
                        // must match those read in showMsgHandler.
                        if (AppCon.mode.equals("p")) {
                            if (AppCon.testmode == 1) {
                                Log.i("RequestCloneReply", "withoutGcm");
                            }

                            Bundle b1 = new Bundle();
                            b1.putString("chatmode", "u2u");
                            b1.putString("cid", replyRoomId);
                            b1.putString("fid", cloneId);
                            b1.putString("msg", answmsg);
                            b1.putString("msg_info", "");
                            b1.putString("time", ctimeB_server);
                            b1.putString("ctype", ctype);
                            b1.putString("cate", talkmode);
                            b1.putString("situ", situ);
                            b1.putString("pkg", pkg);
                            b1.putString("did", deleteId);
                            b1.putString("msgb", grnum);
                            b1.putString("emoti", emoti);
                            b1.putString("photosend", "");

                            Message msg = new Message();
                            msg.setData(b1);

                            if (AppCon.testmode == 1) {
                                Log.i("GcmMsgShow", b1.getString("msg"));
                            }
                            showMsgHandler.sendMessage(msg);
                        }

                        Bundle b = new Bundle();
                        b.putString("roomid", cid);
                        b.putString("fid", friendId);
                        b.putLong("msgtime", ctimeB_server_long);
                        Message msg = new Message();
                        msg.setData(b);
                        // Posted after 3000 ms as what=1, with a Message whose bundle holds the
                        // room id, friend id and server reply time.
                        readHandler.sendMessageDelayed(Message.obtain(readHandler, 1, msg), 3000);
                    } else if (okexe.trim().equals("noCloneChoosed")) {
                        if (AppCon.testmode == 1) {Log.i("requestcloneReply", "noCloneChoosed!");}
                    } else {
                        // For any execute value other than "done" or "noCloneChoosed", a resend
                        // happens only when retry is negative. Otherwise the server_fail text is
                        // posted to failHandler.
                        if (retry < 0) {
                            new ConnectControler(ConnectControler.URL, MParams, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, ""+tag, cid, MParams, retry+1);
                        } else {
                            String texterror = RequestCloneReply.this.getResources().getString(R.string.server_fail);
                            failHandler.sendMessage(Message.obtain(failHandler, 1, texterror));
                        }
                    }
                }
            } else {
                // Because the first attempt carries retry 1, a transport failure leads to at most
                // two resends, with retry 2 and then 3. After that, the err_ntw text goes to
                // failHandler.
                if (retry < 3) {
                    new ConnectControler(ConnectControler.URL, MParams, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, ""+tag, cid, MParams, retry+1);
                } else {
                    String texterror = RequestCloneReply.this.getResources().getString(R.string.err_ntw);
                    failHandler.sendMessage(Message.obtain(failHandler, 1, texterror));
                }
            }
        }

        @Override
        public void onNotify2(boolean aChecker, int aIdentifier, Object aObject, Object bObject) {
        }
    };

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that constructs the service, and GcmMsgShow2 runs there rather than
     * inside the network callback.
     */
    Handler showMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String chatmode = msg.getData().getString("chatmode");
            String cid = msg.getData().getString("cid");
            String fid = msg.getData().getString("fid");
            String text = msg.getData().getString("msg");
            String msg_info = msg.getData().getString("msg_info");
            String ctimeA = msg.getData().getString("time");
            String ctype = msg.getData().getString("ctype");
            String cate = msg.getData().getString("cate");
            String situ = msg.getData().getString("situ");
            String pkg = msg.getData().getString("pkg");
            String did = msg.getData().getString("did");
            String msgb = msg.getData().getString("msgb");
            String emoti = msg.getData().getString("emoti");
            String pb = msg.getData().getString("photosend");

            if (AppCon.testmode == 1) { Log.i("GcmMsgShow", "msg: " + text + " chatmode: " + chatmode);}

            GcmMsgShow2 gcmMsgShow2 = new GcmMsgShow2();
            gcmMsgShow2.showMessage(RequestCloneReply.this, chatmode, cid, fid, text, msg_info, ctimeA, ctype, cate, situ, pkg, did, msgb, emoti, pb);
        }
    };

    Handler readHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Handler failHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Reads from private preferences file name; a missing key returns "" and never null.
     */
    public String getPref(String name, String key) {
        SharedPreferences pref = getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }
}
