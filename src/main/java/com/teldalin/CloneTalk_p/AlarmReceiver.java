/*
 * After the device finishes booting, re-registers one repeating chat alarm and one exact alarm per
 * stored entry that is switched on. mManager and mCalendar are shared state: onReceive fills them,
 * setChatAlarm advances mCalendar to the chat alarm start, and the loop then overwrites it for
 * each entry before setAlarm reads it. Every alarm starts a service in AppCon.pkg_name, as a
 * foreground service on Android O and later.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.Lib;

import java.util.Calendar;
import java.util.GregorianCalendar;

// 부팅이 끝나면 저장된 알람과 채팅알람을 다시 등록한다
public class AlarmReceiver extends BroadcastReceiver {

    Lib lib = new Lib();

    /**
     * Assigned only in onReceive's boot branch, yet the public setChatAlarm and registerChatAlarm
     * read these fields, so they depend on that branch having run first.
     */
    private AlarmManager mManager;
    private GregorianCalendar mCalendar;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())){

            Log.i("AlarmReceiver", "AlarmReceiver 1");

            mManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            mCalendar = new GregorianCalendar();
            int year = mCalendar.get(GregorianCalendar.YEAR);
            int month = mCalendar.get(GregorianCalendar.MONTH);
            int day = mCalendar.get(GregorianCalendar.DAY_OF_MONTH);

            // Must follow the date read but precede setChatAlarm, which adds minutes to this calendar
            // as the chat alarm start.
            mCalendar.setTimeInMillis(System.currentTimeMillis());

            setChatAlarm(context);

            lib.getAlarmDB();

            for (int i = 0; i < AppCon.list_alarm.size(); i++) {
                Alarmlist item = AppCon.list_alarm.get(i);

                // An id that fails lib.isNumber2 falls back to 0, which is also the PendingIntent
                // request code, so several such entries collapse into one alarm, the last one
                // registered.
                int aidi = 0;
                if (lib.isNumber2(item.getAid())) {
                    aidi = Integer.parseInt(item.getAid());
                }

                int hour = item.getHour();
                int min = item.getMin();

                // Uses the date read before mCalendar was reset to the current time, then moves to
                // tomorrow if that time of day has passed.
                mCalendar.set(year, month, day, hour, min, 0);

                // Example: at boot time 10:00, an entry for 07:30 gives today 07:30, already past,
                // so it moves to 07:30 tomorrow. The next set() rewrites date, hour, minute and
                // second, so this shift doesn't carry over to the next entry.
                if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                    mCalendar.add(Calendar.DATE, 1);
                }
                if ( item.getOn()==1)setAlarm(context, aidi, item.getCid(), "" + item.getAtype(), item.getRepeat());

            }
        }
    }

    private void setAlarm(Context context, int aidi, String friendId, String atype, int repeat){

        // From Android M the exact alarm also fires in Doze idle mode; from KitKat setExact is
        // needed for exact timing, while before KitKat set() was already exact.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(context, aidi, friendId, atype, repeat));
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(context, aidi, friendId, atype, repeat));
        }
        else {
            mManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(context, aidi, friendId, atype, repeat));
        }
    }

    private PendingIntent pendingIntent(Context context, int aidi, String friendId, String atype, int repeat){

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".RequestCloneAlarm"));

        String roomId = lib.getChatRoomId(friendId);

        intent.putExtra("mode", atype);
        intent.putExtra("relation", "");
        intent.putExtra("friendId", friendId);
        intent.putExtra("roomId", roomId);
        // The alarm id is passed as "msgtime" and is also the request code below; with
        // FLAG_UPDATE_CURRENT a later alarm with the same id replaces the earlier one's extras
        // instead of adding a second alarm.
        intent.putExtra("msgtime", aidi);
        intent.putExtra("repeat", repeat);

        if (AppCon.testmode == 1) Log.i("PendingIntent", "aidi: "+aidi);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, aidi, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else
            return PendingIntent.getService(context, aidi, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent pendingIntent2(int alarminterval, int addtime, long msgtime, Context context){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".RequestCloneReply"));

        intent.putExtra("roomId", "any");
        intent.putExtra("msgtime", msgtime);
        intent.putExtra("mode", "1");
        intent.putExtra("friendId","");
        intent.putExtra("relation", "공통");
        intent.putExtra("repeat", alarminterval);
        intent.putExtra("add_time", addtime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The fixed request code 3000 keeps a single chat alarm, so registering again replaces
            // it; it can't match an entry's PendingIntent because the target component differs.
            return PendingIntent.getForegroundService(context, 3000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else
            return PendingIntent.getService(context, 3000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setChatAlarm(Context context){
        int alarminterval, howmanyalarm,addtime;
        int last_addtime;
        addtime=8;
        if (AppCon.testmode == 1) Log.w("알람셋팅", "알람리셋");


        // Any other value keeps the default of 8 alarms per day.
        String howmanymsg = getPref("setting","howmanymsg",context); //setting:하루 채팅알람 횟수
        if(howmanymsg.equals("자주")){
            addtime=24;

        }else if(howmanymsg.equals("가끔")){
            addtime=3;
        }
        howmanyalarm=9;  //하루 채팅알람 최대 횟수
        // The daily count is capped at 9, so "자주" (24) becomes 9.
        if(howmanyalarm<=addtime){
            addtime=howmanyalarm;


        }
        // Integer division: 8 gives 3 h = 10,800,000 ms, 9 gives 24/9 = 2 h = 7,200,000 ms, 3
        // gives 8 h = 28,800,000 ms.
        alarminterval=(24/addtime)*60*1000*60;  //alarminterval: 채팅알람 간격 계산

        // Minutes to the first chat alarm: 1440/8 = 180, 1440/9 = 160, 1440/3 = 480.
        last_addtime=1440/addtime;  //첫 채팅알람까지의 분

        double random_num=Math.random();

         registerChatAlarm(last_addtime,alarminterval,context);
    }

    public void registerChatAlarm(int _add_time, int interval, Context context){
        String sound = getPref("setting","receivemessage",context);
        // Any receivemessage value except "OFF" registers the chat alarm.
        if( !sound.equals("OFF")){
            // Advances the shared calendar, so the trigger time and the msgtime extra are the same
            // instant.
            mCalendar.add(Calendar.MINUTE, _add_time);
            setAlarm(interval, pendingIntent2(interval,_add_time, mCalendar.getTimeInMillis(), context));
        }
    }

    private void setAlarm(int _interval, PendingIntent _pi){

        // From KitKat the repeating alarm is inexact, so the system may shift deliveries to batch
        // them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), _interval, _pi);
        }
        else {
            mManager.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), _interval, _pi);
        }
    }

    public String getPref( String pref, String field, Context context){
        SharedPreferences pref2 = context.getSharedPreferences(pref,Activity.MODE_PRIVATE);
        // Missing fields read as the non-null default, so callers can call equals on the result
        // directly.
        return pref2.getString(field, "");
    }

}
