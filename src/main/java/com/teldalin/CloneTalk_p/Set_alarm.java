/*
 * Creates or edits one clone alarm. It either loads an existing entry from AppCon.list_alarm or
 * mints a new integer key, then fills the time picker, weekday toggles and three spinners, and
 * keeps the user's choices in fields. Each time-picker change moves mCalendar to the next future
 * moment with the chosen hour and minute. Save schedules an exact wake-up through AlarmManager
 * with a PendingIntent whose request code is aidi, then writes the row through SQLdataHelper.
 * Delete cancels an intent built the same way and removes the row, while dialogs edit the text,
 * name and sound fields before either action.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.CustomTimePicker;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Set_alarm extends AppCompatActivity implements TimePicker.OnTimeChangedListener{
    CheckBox cb_repeat;
    LinearLayout l1,l2,l3,l4,l5;
    private TextView t1, t2, t3, t4, t5;
    /**
     * Today's date, captured once in onCreate; onTimeChanged rebuilds mCalendar from these three
     * values before deciding whether to add a day.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    /**
     * Position of the notification spinner, 0 to 2; only position 0 shows the sound row l2.
     */
    int notii = 0;
    /**
     * Talk type stored as the talk spinner position plus 81, so the thirteen entries map to 81
     * through 93; it is also sent as the mode string of the pending intent.
     */
    int atype = 0;
    /**
     * URI string of the chosen sound, or "mute"; soundt is its display title, and soundtemp keeps
     * the last confirmed URI so the picker can reopen on it when no stored sound exists.
     */
    String sound = "";
    String soundt = "";
    String soundtemp = "";
    private AlarmManager mManager;
    /**
     * The moment the alarm fires: setAlarm reads its milliseconds and saveAlarm reads its hour and
     * minute.
     */
    private GregorianCalendar mCalendar;
    /**
     * Fid of the clone chosen in spinner_clone; it is saved as the alarm's cid and used to look up
     * the chat room id.
     */
    String fid_choosed="";
    /**
     * The alarm being edited; it stays null for a new alarm, which is how the rest of the class
     * tells create from edit.
     */
    Alarmlist a_list;
    private ToggleButton _toggleSun, _toggleMon, _toggleTue, _toggleWed,
            _toggleThu, _toggleFri, _toggleSat;
    private CustomTimePicker mTime;
    /**
     * Position in spinner_clone, set while the clone list is built by matching fid_choosed.
     */
    int clonei = 0;
    /**
     * 1 when the repeat box is checked, 0 otherwise; it is re-read from the box before scheduling
     * and again in saveAlarm.
     */
    int repeat=1;
    Spinner spinner_clone, spinner_noti,spinner_talk;
    String aName="";
    String aText="";
    /**
     * Integer key of the alarm, used as the database key (as a string), the PendingIntent request
     * code and the msgtime extra, so cancelling must use the same value.
     */
    int aidi = 0;
    Lib lib=new Lib();
    String uriChoosed = "";
    String titleChoosed = "";
    /**
     * Preview currently playing in the sound dialog; each new pick and both dialog buttons stop it
     * first.
     */
    Ringtone ringtone=null;
    private TextView tp1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        mCalendar = new GregorianCalendar();
        if(AppCon.testmode==1)Log.i("mCalendar",mCalendar.getTime().toString());
        setContentView(R.layout.alarmset);


        Intent myin = getIntent();
        Bundle extras = myin.getExtras();
        // The caller must supply a "personinfo" parcelable; a fid of "new" means create, and any
        // other fid means edit.
        FriendInfo personInfo = extras.getParcelable("personinfo");
        String fid = personInfo.fid;
        //알람 시간을 키로 하여 sqlite 내에서 구분한다.
        if(fid.equals("new"))aidi=currentTimeMillisInt();//알람생성시간을 키로 삼는다.
        else{//기존 알람 불러오기
            // Index into AppCon.list_alarm; with no extra it defaults to 0, the first stored
            // alarm.
            int list_i=myin.getIntExtra("list_i", 0);
            a_list= AppCon.list_alarm.get(list_i);
            String aids=a_list.getAid();
            // An aid string that fails isNumber2 leaves aidi at 0.
            if (lib.isNumber2(aids)) {
                aidi=Integer.parseInt(aids);
            }
        }
        if(AppCon.testmode==1)Log.i("aidi",aidi+"");



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.alarmtalk));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_title_bg"));

        // The date is captured here, before the picker is set, because onTimeChanged combines it
        // with the picked hour and minute.
        year = mCalendar.get(GregorianCalendar.YEAR);
        month = mCalendar.get(GregorianCalendar.MONTH);
        day = mCalendar.get(GregorianCalendar.DAY_OF_MONTH);

        // Used only for a new alarm, to preselect today's weekday toggle.
        int day_of_week = mCalendar.get(Calendar.DAY_OF_WEEK);



        mTime = (CustomTimePicker) findViewById(R.id.time_picker);
        mTime.setOnTimeChangedListener(this);

        this._toggleSun = (ToggleButton) findViewById(R.id.toggle_sun);
        this._toggleMon = (ToggleButton) findViewById(R.id.toggle_mon);
        this._toggleTue = (ToggleButton) findViewById(R.id.toggle_tue);
        this._toggleWed = (ToggleButton) findViewById(R.id.toggle_wed);
        this._toggleThu = (ToggleButton) findViewById(R.id.toggle_thu);
        this._toggleFri = (ToggleButton) findViewById(R.id.toggle_fri);
        this._toggleSat = (ToggleButton) findViewById(R.id.toggle_sat);



        cb_repeat=(CheckBox) this.findViewById(R.id.check_repeat);
        tp1=(TextView) this.findViewById(R.id.sound);

        t1=(TextView) this.findViewById(R.id.t1);
        t2=(TextView) this.findViewById(R.id.t2);
        t3=(TextView) this.findViewById(R.id.t3);
        t4=(TextView) this.findViewById(R.id.t4);
        t5=(TextView) this.findViewById(R.id.t5);


        // Editing fills the UI and the fields from the stored alarm; notii and atype are set here
        // so the setSelection calls below can restore both spinners.
        if(a_list!=null){
        //UI에 저장된 알람 내용 로드
        mTime.setCurrentHour(a_list.getHour());
        mTime.setCurrentMinute(a_list.getMin());

        this._toggleSun.setChecked(a_list.getSun() == 1);
        this._toggleMon.setChecked(a_list.getMon() == 1);
        this._toggleTue.setChecked(a_list.getTue() == 1);
        this._toggleWed.setChecked(a_list.getWen() == 1);
        this._toggleThu.setChecked(a_list.getThu() == 1);
        this._toggleFri.setChecked(a_list.getFri() == 1);
        this._toggleSat.setChecked(a_list.getSat() == 1);
        fid_choosed = a_list.getCid();
        repeat=a_list.getRepeat();
        cb_repeat.setChecked(repeat==1);

        sound=a_list.getSound();
        soundt=a_list.getSoundt();
        aText=a_list.getText();
        aName=a_list.getAname();

        t4.setText(aText);
        t5.setText(aName);
        atype=a_list.getAtype();
        notii=a_list.getNotify();
        }else{
            // A new alarm starts at the current time with only today's toggle checked, for example
            // only _toggleWed on a Wednesday.
            mTime.setCurrentHour(mCalendar.get(GregorianCalendar.HOUR_OF_DAY));
            mTime.setCurrentMinute(mCalendar.get(GregorianCalendar.MINUTE));
            this._toggleSun.setChecked(day_of_week==Calendar.SUNDAY);
            this._toggleMon.setChecked(day_of_week==Calendar.MONDAY);
            this._toggleTue.setChecked(day_of_week==Calendar.TUESDAY);
            this._toggleWed.setChecked(day_of_week==Calendar.WEDNESDAY);
            this._toggleThu.setChecked(day_of_week==Calendar.THURSDAY);
            this._toggleFri.setChecked(day_of_week==Calendar.FRIDAY);
            this._toggleSat.setChecked(day_of_week==Calendar.SATURDAY);

        }

        // An empty title, from a new alarm or a stored blank, falls back to the basic sound label.
        if(soundt.equals(""))soundt=getString(R.string.basic_noti_sound);
        tp1.setText(soundt);

        if(AppCon.testmode==1)Log.i("soundt",soundt);




        l1=(LinearLayout) this.findViewById(R.id.l1);
        l2=(LinearLayout) this.findViewById(R.id.l2);
        l3=(LinearLayout) this.findViewById(R.id.l3);
        l4=(LinearLayout) this.findViewById(R.id.l4);
        l5=(LinearLayout) this.findViewById(R.id.l5);

        // Row l1 is hidden in both modes.
        l1.setVisibility(View.GONE);



        //스피너
        ArrayList<String> list=new ArrayList<String>();
        // Three entries, so notii ranges from 0 to 2.
        list.add(getResources().getString(R.string.notice_s));
        list.add(getResources().getString(R.string.bib));
        list.add(getResources().getString(R.string.silent));
        spinner_noti=(Spinner)findViewById(R.id.spinner_noti);
        ArrayAdapter<String> adapter_noti =new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,list);
        adapter_noti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_noti.setAdapter(adapter_noti);
        spinner_noti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The spinner position is stored directly; position 0 shows the sound row, and
                // every other position hides it.
                notii=position;

                if(position==0){
                    l2.setVisibility(View.VISIBLE);
                }else{
                    l2.setVisibility(LinearLayout.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        try{
            // Restores the stored position; if this throws, the exception is swallowed and the
            // first entry stays selected.
            spinner_noti.setSelection(notii);
        }catch(Exception e){}

        //스피너
        ArrayList<String> list2=new ArrayList<String>();
        // Thirteen talk types whose positions 0 to 12 become atype 81 to 93.
        list2.add(getResources().getString(R.string.alarmtalk01));
        list2.add(getResources().getString(R.string.alarmtalk02));
        list2.add(getResources().getString(R.string.alarmtalk03));
        list2.add(getResources().getString(R.string.alarmtalk04));
        list2.add(getResources().getString(R.string.alarmtalk05));
        list2.add(getResources().getString(R.string.alarmtalk06));
        list2.add(getResources().getString(R.string.alarmtalk07));
        list2.add(getResources().getString(R.string.alarmtalk08));
        list2.add(getResources().getString(R.string.alarmtalk09));
        list2.add(getResources().getString(R.string.alarmtalk10));
        list2.add(getResources().getString(R.string.alarmtalk11));
        list2.add(getResources().getString(R.string.alarmtalk12));
        list2.add(getResources().getString(R.string.alarmtalk13));

        spinner_talk=(Spinner)findViewById(R.id.spinner_talk);
        final ArrayAdapter<String> adapter_talk =new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,list2);
        adapter_talk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_talk.setAdapter(adapter_talk);
        spinner_talk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // For example, position 0 gives 81 and position 12 gives 93.
                atype=position+81;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        try{
            // Inverts the mapping, so a stored atype of 85 selects position 4; a new alarm still
            // has atype 0 here, which gives -1, and any exception is ignored.
            spinner_talk.setSelection(atype-81);
        }catch(Exception e){}



        //클론/ 클론포스 중에서 선택이 가능하도록
        int i = 0;
        // list3 and list_clone grow in lockstep, so a spinner position indexes the matching
        // Friendlist.
        ArrayList<String> list3 = new ArrayList<String>();
        final ArrayList<Friendlist> list_clone = new ArrayList<Friendlist>();
        for (Friendlist frlist : AppCon.list_friend) {
            // Only friends whose type is "clone" or "clone_p" are offered.
            if (frlist.getType().equals("clone") |frlist.getType().equals("clone_p") ) {
                String this_fid = frlist.getFid();
                String this_nickname = frlist.getNickname();
                list3.add(this_nickname);
                list_clone.add(frlist);
                //선택된 클론의 위치를 clonei 에 저장
                if (fid_choosed.equals(this_fid)) clonei = i;
                i++;
            }
        }
        spinner_clone = (Spinner) findViewById(R.id.spinner_clone);
        final ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_clone.setAdapter(adapter3);
        spinner_clone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                clonei = position;
                // Picking a clone updates fid_choosed through the parallel list_clone.
                Friendlist frlist = list_clone.get(clonei);
                fid_choosed = frlist.getFid();//스피너로 클론 정하면 fid_choosed 자동으로 바뀌게
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        try{
            spinner_clone.setSelection(clonei);
        }catch(Exception e){}








        // l2 opens the sound picker, while l4 and l5 open the text dialog for the alarm text and
        // name.
        l2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){soundChoose();}
        });

        l4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                popup(t4,aText,"text");

            }
        });
        l5.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                popup(t5,aName,"name");

            }
        });



        // Each touch listener plays the click effect and returns false, so the click listeners
        // above still receive the event.
        l2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent arg1) {
                lib.clickEffect(view,arg1);
                return false;
            }
        });
        l4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent arg1) {
                lib.clickEffect(view,arg1);
                return false;
            }
        });
        l5.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent arg1) {
                lib.clickEffect(view,arg1);
                return false;
            }
        });


    }



    /**
     * Folds the clock into int range with modulo Integer.MAX_VALUE; for example, 5,000,000,000 ms
     * gives 5,000,000,000 − 2 × 2,147,483,647 = 705,032,706.
     */
    public static int currentTimeMillisInt() {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }




    /**
     * Shows an edit dialog prefilled with currentText; on confirm, it writes the result both to tv
     * and to aText or aName, depending on mode.
     */
    public void popup(final TextView tv, String currentText, final String mode){
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.alarmtalk_text));
        alert.setMessage(getString(R.string.alarmtalk_text_info));


        final EditText input=new EditText(this);
        InputFilter[] FilterArray = new InputFilter[1];
        // Input is capped at 65 characters.
        FilterArray[0] = new InputFilter.LengthFilter(65);
        input.setFilters(FilterArray);//65글자로 길이 제한
        alert.setView(input);
        input.setText(currentText);

        //100 millisecond 후 키보드 표시
        new Handler().postDelayed(new Runnable() {
            // Runs 100 ms later, after alert.show() below, so the focus and keyboard request reach
            // the field once it is on screen.
            public void run() {
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        }, 100);
        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Input is trimmed and all slashes are removed, so " a/b " becomes "ab".
                String value = input.getText().toString().trim();
                value=value.replace("/","");//슬래쉬는 지워주기
                tv.setText(value);
                if(mode.equals("text")){
                    aText=value;
                }
                if(mode.equals("name")){
                    aName=value;
                }
            }});
        // Cancel leaves both the field and the label unchanged.
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }



    /**
     * Chooses the alarm API by SDK level: setExactAndAllowWhileIdle from M, setExact from KITKAT,
     * otherwise set, all RTC_WAKEUP at mCalendar's time; the repeat extra comes from the field,
     * read inside pendingIntent.
     */
    private void setAlarm(String friendId,String mode,int repeat) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            mManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(friendId,mode));
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            mManager.setExact(
                    AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(friendId,mode));
        } else {
            mManager.set(
                    AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(friendId,mode));
        }



    }

    /**
     * Targets the RequestCloneAlarm component in package AppCon.pkg_name with request code aidi
     * and FLAG_UPDATE_CURRENT, so rebuilding it for the same key replaces the extras, and cancel
     * matches it by component and request code.
     */
    private PendingIntent pendingIntent(String friendId,String mode) {
        Intent myin = new Intent();
        myin.setComponent(new ComponentName(
                AppCon.pkg_name,
                AppCon.pkg_name+".RequestCloneAlarm"));
        // The room id is derived from the friend id through lib.getChatRoomId.
        String roomid=lib.getChatRoomId(friendId);
        myin.putExtra("mode", mode);
        myin.putExtra("relation", "");
        myin.putExtra("friendId", friendId);
        myin.putExtra("roomId", roomid);
        myin.putExtra("msgtime", aidi);//msgtime 에는 알람 키(aidi)를 넣는다. int 값
        myin.putExtra("repeat", repeat);//1=on 0=off
        if(AppCon.testmode==1)Log.i("PendingIntent","aidi: "+aidi);


        // From O the intent starts a foreground service; earlier versions start a plain service.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            //8.0이상에서는 foreground 서비스로 실행
            return PendingIntent.getForegroundService(this, aidi, myin, PendingIntent.FLAG_UPDATE_CURRENT);
        }else
            return PendingIntent.getService(this, aidi, myin, PendingIntent.FLAG_UPDATE_CURRENT);

    }



    private void saveAlarm() {//데이터 저장 함수 sqlite 저장

        // Hour and minute come from mCalendar, not from the picker; for example 13:05 is stored as
        // "PM" and 11:59 as "AM".
        int ahour = mCalendar.get(GregorianCalendar.HOUR_OF_DAY) ;
        int amin = mCalendar.get(GregorianCalendar.MINUTE);
        String a_ampm = "";
        if(ahour<12)a_ampm="AM"; else a_ampm="PM";


        // Each weekday toggle is stored as 1 or 0.
        int a_sun = (this._toggleSun.isChecked() ? 1 : 0);
        int a_mon = (this._toggleMon.isChecked() ? 1 : 0);
        int a_tue = (this._toggleTue.isChecked() ? 1 : 0);
        int a_wen = (this._toggleWed.isChecked() ? 1 : 0);
        int a_thu = (this._toggleThu.isChecked() ? 1 : 0);
        int a_fri = (this._toggleFri.isChecked() ? 1 : 0);
        int a_sat = (this._toggleSat.isChecked() ? 1 : 0);

        repeat = (this.cb_repeat.isChecked()? 1 : 0);
        if(AppCon.testmode==1)Log.i("saveAlarm",sound+" "+soundt);

        SQLdataHelper sqlh=SQLdataHelper.getInstance();
        sqlh.insertAlarm("" + aidi, aName, a_ampm, ahour, amin,
                a_sun, a_mon, a_tue, a_wen, a_thu, a_fri, a_sat,repeat,
                notii, sound,soundt, atype, aText, 1, fid_choosed);

        // From O, unless the sound is "mute", a notification channel is created for the chosen
        // sound; with title "X" its name is the new-message label, then " - X".
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&!sound.equals("mute")){
            //선택한 사운드로 알림 채널 생성
            NotiManager.createChannel(this, getResources().getString(R.string.new_msg_s)+" - "+soundt, sound, soundt, NotificationManager.IMPORTANCE_DEFAULT);
        }


    }





    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Seconds are set to 0 on today's date; if the result is already past, one day is added,
        // so picking 07:30 at 22:00 fires tomorrow at 07:30.
        mCalendar.set(year, month, day, hourOfDay, minute,0);


        if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }




    // 터치 다운 시 부모가 터치를 가로채지 않도록 요청
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false in every case, so it never claims the event itself.
        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                ViewParent parent = (ViewParent) getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                break;
        }
        return false;
    }



    /**
     * Builds a combined list with twelve fixed entries first ("mute", then eleven app resources),
     * followed by every sound RingtoneManager lists for TYPE_ALL, and shows them as a
     * single-choice dialog.
     */
    private void soundChoose(){//알람사운드 선택용
        RingtoneManager ringtoneMgr = new RingtoneManager(this);
        ringtoneMgr.setType(RingtoneManager.TYPE_ALL);//allSound

        Cursor alarmsCursor = ringtoneMgr.getCursor();
        final ArrayList<String> list_uri = new ArrayList<String>();
        final ArrayList<String> alarmtitle = new ArrayList<String>();


        String[] name_title={
                getResources().getString(R.string.notification_sound_00),
                getResources().getString(R.string.notification_sound_01),
                getResources().getString(R.string.notification_sound_02),
                getResources().getString(R.string.notification_sound_03),
                getResources().getString(R.string.notification_sound_04),
                getResources().getString(R.string.notification_sound_05),
                getResources().getString(R.string.notification_sound_06),
                getResources().getString(R.string.notification_sound_07),
                getResources().getString(R.string.notification_sound_08),
                getResources().getString(R.string.notification_sound_09),
                getResources().getString(R.string.notification_sound_10),
                getResources().getString(R.string.notification_sound_11)
        };

        String[] name_uri={
                "mute",
                "android.resource://" + getPackageName() + "/2131492864",
                "android.resource://" + getPackageName() + "/2131492865",
                "android.resource://" + getPackageName() + "/2131492866",
                "android.resource://" + getPackageName() + "/2131492867",
                "android.resource://" + getPackageName() + "/2131492868",
                "android.resource://" + getPackageName() + "/2131492869",
                "android.resource://" + getPackageName() + "/2131492870",
                "android.resource://" + getPackageName() + "/2131492871",
                "android.resource://" + getPackageName() + "/2131492872",
                "android.resource://" + getPackageName() + "/2131492873",
                "android.resource://" + getPackageName() + "/2131492874",
                };
        // Titles and URIs are paired by index, and both arrays hold twelve entries.
        for(int i=0;i<name_title.length;i++){
            String title=name_title[i];
            String uri=name_uri[i];
            list_uri.add(uri);
            alarmtitle.add(title);
        }

        while (alarmsCursor.moveToNext()) {
            String id = alarmsCursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            String title = alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String uriString = alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            uriString = uriString + "/" + id;
            list_uri.add(uriString);
            alarmtitle.add(title);
        }
        // The default is index 1, the first fixed sound after "mute"; an edited alarm's stored
        // sound takes precedence, or soundtemp when that is empty, and the last matching index
        // wins.
        int selectedIndex=1;
        String uri_saved="";
        if(a_list!=null)uri_saved=a_list.getSound();
        if(uri_saved.equals(""))uri_saved=soundtemp;
        for (int i = 0; i < list_uri.size(); i++) {
            String this_uri = list_uri.get(i);
            if(this_uri.equals(uri_saved))selectedIndex=i;
            if(AppCon.testmode==1)
            Log.w("notisound_choose", "uri_saved: " +uri_saved+" this_uri "+this_uri);
        }
        // The choice starts at the preselected entry, so confirming without tapping keeps it.
        uriChoosed = list_uri.get(selectedIndex);
        titleChoosed = alarmtitle.get(selectedIndex);

        CharSequence[] items = alarmtitle.toArray(new String[alarmtitle.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.noti_sound));
        builder.setSingleChoiceItems(items,selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(AppCon.testmode==1)Log.w("soundChoose()",list_uri.get(whichButton));
                // "mute" has no preview; any other pick stops the previous preview and plays the
                // new one, guarded because getRingtone can return null.
                if(list_uri.get(whichButton).equals("mute")){
                    uriChoosed = "mute";
                    titleChoosed = alarmtitle.get(whichButton);
                }else{
                    if(ringtone !=null)ringtone.stop();
                    uriChoosed = list_uri.get(whichButton);
                    titleChoosed = alarmtitle.get(whichButton);
                    Uri notification = Uri.parse(uriChoosed);

                    ringtone = RingtoneManager.getRingtone(getApplicationContext(),notification);
                    if(ringtone !=null) ringtone.play();

                }
            }
        });
        // Confirm copies the pending choice into sound, soundt, the label and soundtemp.
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(ringtone !=null)ringtone.stop();
                sound=uriChoosed;
                soundt=titleChoosed;
                tp1.setText(soundt);
                soundtemp=uriChoosed;

            }
        });
        // Cancel only stops the preview, so the earlier sound and title stay.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(ringtone !=null)ringtone.stop();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 (delete) and 2 (save) are dispatched in onOptionsItemSelected.
        menu.add(0,1, 0, getString(R.string.delete)).setIcon(R.drawable.delete02)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(0,2, 0, getString(R.string.save)).setIcon(R.drawable.accept)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_menu = item.getItemId();
        switch (id_menu) {
            // Home goes through onBackPressed, so the discard confirmation appears.
            case android.R.id.home:onBackPressed();return true;
            // Cancels the pending alarm, deletes the stored row by its aidi key and then closes the screen.
            case 1://삭제 누름
                // The intent is rebuilt from the current fid_choosed and atype, and its request
                // code aidi matches the one used when scheduling.
                mManager.cancel(pendingIntent(fid_choosed, ""+atype));
                SQLdataHelper sqlh=SQLdataHelper.getInstance();
                sqlh.deleteAlarm(""+aidi);
                finish();
                return true;
            // The repeat checkbox is read first, then the alarm is scheduled and saveAlarm
            // writes the row.
            case 2://저장 누름
                repeat = (this.cb_repeat.isChecked()? 1 : 0);
                setAlarm(fid_choosed, ""+atype,repeat);
                saveAlarm();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onRestart() {
        super.onRestart();
        // Lib.passCheck runs each time the screen returns from the stopped state.
        Lib.passCheck(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop stamps AppCon.logInTime with the current time.
        AppCon.logInTime=System.currentTimeMillis();
    }



    public void onBackPressed() {
        // Back never closes the screen directly; it asks first.
        finishConfirm();
    }

    //-AlertDialog 표시 함수-//
    public void finishConfirm()
    {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.del_chat_room))
                .setMessage(getResources().getString(R.string.finish_no_save))
                .setPositiveButton(getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming stamps logInTime and closes without saving; the negative
                        // button does nothing.
                        AppCon.logInTime=System.currentTimeMillis();
                        finish();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
