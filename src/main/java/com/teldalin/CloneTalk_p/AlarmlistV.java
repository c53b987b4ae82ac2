/*
 * Lists the user's alarms and lets each row switch its system alarm on or off. onResume calls
 * getAlarmlist, which reloads the alarms through lib.getAlarmDB and copies AppCon.list_alarm into
 * alarmlist_orders, the list the adapter reads, then posts a message so the list redraws. A row's
 * button first sets the shared mCalendar to the alarm time, then calls setAlarm or resetAlarm,
 * both of which build the same PendingIntent for the RequestCloneAlarm component. It stores the
 * new on/off state in the database and reloads the list. Tapping a row or the add menu item opens
 * Set_alarm.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmlistV extends AppCompatActivity {

	/**
	 * Shared helper used for theme drawables, the alarm database load, chat room ids and photo
	 * names.
	 */
	Lib lib = new Lib();
	/**
	 * The adapter holds this same list instance, so getAlarmlist must refill it in place with
	 * clear and addAll rather than assign a new list.
	 */
	public ArrayList<Alarmlist> alarmlist_orders = new ArrayList<Alarmlist>();
	private ListView alarmlistview;
	private Tracker tracker;

	ArrayAdapter<Alarmlist> a_adapter;
	DisplayImageOptions options;

	private AlarmManager mManager;
	/**
	 * Holds the trigger time that setAlarm reads, so it must be set before setAlarm is called.
	 */
	private GregorianCalendar mCalendar;

	int year = 0, month = 0, day = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The orientation is requested before super.onCreate so the first layout already uses it;
		// any other stored value, including the empty default, leaves the orientation unchanged.
		if(getPref("setting","orientation").equals("가로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);

		//전면광고
		if(!getPref("product", "add").equals("on")) {
			if (AppCon.list_friend.size() > 0) {
				long end = System.currentTimeMillis();
				long start = getPrefi("tad", "lasttimeshowedi");
				if (end - start > AppCon.interTime * 60000.0F) {
					if(AppCon.testmode == 1){Log.e("전면광고","요청");}
					AppCon.title_bar_title = getResources().getString(R.string.alarmtalk);
					Intent it = new Intent(AlarmlistV.this, Interstitial.class);
					startActivity(it);
				}
			}
		}

		setContentView(R.layout.alarmlist);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.alarmtalk));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		// The calendar starts at the current time; the toggle handler resets it again before each
		// scheduling.
		mManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mCalendar = new GregorianCalendar();

		year 	= mCalendar.get(Calendar.YEAR);
		month 	= mCalendar.get(Calendar.MONTH);
		day 	= mCalendar.get(Calendar.DATE);

		alarmlistview = (ListView) findViewById(R.id.list2);
		// Each row uses row_alarmlist and reads alarmlist_orders, which stays empty until onResume
		// fills it.
		a_adapter = new AlarmAdapter(this, R.layout.row_alarmlist, alarmlist_orders);
		alarmlistview.setAdapter(a_adapter);

		// Profile thumbnails fall back to the default profile image when the URI is empty or
		// loading fails, and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
				.showImageOnFail(R.drawable.thm_general_default_profile_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		alarmlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Opens the editor for an existing alarm, passing fid "old" and the row position so
			// Set_alarm can find the entry by index.
			public void onItemClick(AdapterView<?> a_parent, View a_view, int a_position, long a_id) {
				Alarmlist ad = a_adapter.getItem(a_position);
				if (ad != null) {
					FriendInfo pi = new FriendInfo();
					pi.fid = "old";

					Intent it = new Intent(getBaseContext(), Set_alarm.class);
					it.putExtra("personinfo", pi);
					it.putExtra("list_i", a_position);
					startActivity(it);
				}

				if(AppCon.testmode == 1){Log.w("alarmlistview",""+a_position);}
			}
		});

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(AlarmlistV.this);
		analytics.newTracker("UA-00000000-0");
		// The tracker is assigned here before onStart sends its event, since onCreate always runs
		// before onStart.
		if (tracker == null) {
			AppCon application = (AppCon) getApplication();
			tracker = application.getTracker(AppCon.TrackerName.APP_TRACKER);
			tracker.setScreenName("Alarmlist");
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}


	}

	@SuppressWarnings("deprecation")

	public void getAlarmlist() {

		// lib.getAlarmDB fills AppCon.list_alarm, which is then copied into the adapter's list.
		lib.getAlarmDB();

		alarmlist_orders.clear();
		alarmlist_orders.addAll(AppCon.list_alarm);

		notifyChatHandler.sendEmptyMessage(1);
	}

	/**
	 * Notifies the adapter through a message, so the redraw runs on the thread that created this
	 * handler, here the main thread.
	 */
	Handler notifyChatHandler = new Handler() {
		@Override
		public void handleMessage(Message aMsg) {
			super.handleMessage(aMsg);
			if(a_adapter != null) {a_adapter.notifyDataSetChanged();}
		}
	};

	/**
	 * Uses the time already in mCalendar. On API 23 and above it fires even in idle mode, on API
	 * 19 to 22 it fires exactly, and older versions use plain set.
	 */
	private void setAlarm(int aidi, String friendId, String atype, int repeat) {

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(aidi, friendId, atype, repeat));
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			mManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(aidi, friendId, atype, repeat));
		}else {
			mManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(aidi, friendId, atype, repeat));
		}
	}

	/**
	 * Cancelling works because pendingIntent rebuilds an intent with the same component and the
	 * same request code aidi, and Android matches pending intents without comparing extras.
	 */
	private void resetAlarm(int aidi, String friendId, String atype, int repeat) {
		//알람 캔슬
		mManager.cancel(pendingIntent(aidi, friendId, atype, repeat));
	}

	/**
	 * The alarm id is both the request code and the msgtime extra, so each alarm id owns one
	 * pending intent, and FLAG_UPDATE_CURRENT replaces its extras when it is scheduled again.
	 */
	private PendingIntent pendingIntent(int aidi, String friendId, String atype, int repeat) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".RequestCloneAlarm"));

		String chatRoomId = lib.getChatRoomId(friendId);

		intent.putExtra("mode", atype);
		intent.putExtra("relation", "");
		intent.putExtra("friendId", friendId);
		intent.putExtra("roomId", chatRoomId);
		intent.putExtra("msgtime", aidi);
		intent.putExtra("repeat", repeat);


		if(AppCon.testmode == 1){Log.i("PendingIntent","aidi" + ": " + aidi);}

		// From API 26 the service is started as a foreground service, so the receiving service
		// must call startForeground soon after it starts.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			return PendingIntent.getForegroundService(this, aidi, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else {
			return PendingIntent.getService(this, aidi, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	private class AlarmAdapter extends ArrayAdapter<Alarmlist> {
		private ArrayList<Alarmlist> items;
		LayoutInflater inflater;


		public AlarmAdapter(Context context, int textViewResourceId, ArrayList<Alarmlist> items) {
			super(context, textViewResourceId, items);

			this.items = items;
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every view and the button listener are set again on
			// each bind to match the current alarm.
			View v = convertView;

			final Alarmlist alarm = items.get(position);

			if (v == null) {
				v = inflater.inflate(R.layout.row_alarmlist, null);
			}

			if (alarm != null) {
				final Button btn = (Button) v.findViewById(R.id.btn_on);
				if(alarm.getOn() == 1){
					btn.setBackgroundResource(R.drawable.sound_on_02);
				}else{
					btn.setBackgroundResource(R.drawable.sound_off);
				}

				// The listener captures this row's alarm, so a reused row acts on the alarm it
				// currently shows, not an earlier one.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When lib.isNumber2 rejects the aid, the request code stays 0.
						int eid = 0;
						if(lib.isNumber2(alarm.getAid())){
							eid = Integer.parseInt(alarm.getAid());
						}

						SQLdataHelper db = SQLdataHelper.getInstance();


						// An alarm that is on is cancelled and stored as 0; an alarm that is off
						// is scheduled and stored as 1. Afterwards the list reloads so the rows
						// show the stored state.
						if(alarm.getOn() == 1){
							resetAlarm(eid, alarm.getCid(), ""+alarm.getAtype(), alarm.getRepeat());
							db.updateAlarmOnOff(alarm.getAid(), 0);
							btn.setBackgroundResource(R.drawable.sound_off);
						}else {
							// The time is built from the current date, read again here, so a
							// screen left open past midnight schedules against the new day.
							mCalendar.setTimeInMillis(System.currentTimeMillis());
							year 	= mCalendar.get(Calendar.YEAR);
							month 	= mCalendar.get(Calendar.MONTH);
							day 	= mCalendar.get(Calendar.DATE);
							mCalendar.set(year, month, day, alarm.getHour(), alarm.getMin(), 0); //알람울릴 시간 설정

							// If today's time has already passed it moves to tomorrow: with the
							// alarm at 07:30 and the clock at 09:00, it fires at 07:30 the next
							// day.
							if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
								mCalendar.add(Calendar.DAY_OF_MONTH, 1);
							}
							if(AppCon.testmode == 1){Log.i("setClaendar", year + " " + month + " " + day + " " + alarm.getHour() + " " + alarm.getMin());}
							setAlarm(eid, alarm.getCid(), "" + alarm.getAtype(), alarm.getRepeat());
							db.updateAlarmOnOff(alarm.getAid(), 1);
							btn.setBackgroundResource(R.drawable.sound_on_02);
						}
						// Reloads from the database, so the adapter list matches the stored on/off
						// value and not just the button drawn above.
						getAlarmlist();
					}
				});

				ImageView thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				ImageView repeat = (ImageView) v.findViewById(R.id.repeat);

				TextView am = (TextView) v.findViewById(R.id.am);
				TextView time = (TextView) v.findViewById(R.id.time);
				TextView title = (TextView) v.findViewById(R.id.title);

				TextView sun = (TextView) v.findViewById(R.id.sun);
				TextView mon = (TextView) v.findViewById(R.id.mon);
				TextView tue = (TextView) v.findViewById(R.id.tue);
				TextView wen = (TextView) v.findViewById(R.id.wen);
				TextView thu = (TextView) v.findViewById(R.id.thu);
				TextView fri = (TextView) v.findViewById(R.id.fri);
				TextView sat = (TextView) v.findViewById(R.id.sat);


				if (thumbnail != null) {

					// The photo name is looked up by the alarm's cid in the friend list and sent
					// to the profile server as the img query parameter.
					String imgname = lib.photoName(AppCon.list_friend, alarm.getCid());

					if (AppCon.testmode == 1) {Log.w("photoL", imgname);}

					imgname += "1";
					//모자란 경우 채워준다
					if (imgname.equals("")) {imgname = "thm_general_default_profile_image.png";}

					ImageLoader.getInstance().displayImage("http://" + AppCon.IP_main_server + "/profileview.php?img=" + imgname, thumbnail, options);
				}

				if(alarm.getRepeat() == 1){
					repeat.setImageResource(R.drawable.re_on);
				}else{
					repeat.setImageResource(R.drawable.re_off);
				}

				am.setText(alarm.getAm());
				int hour = alarm.getHour();
				// Converts to a 12-hour clock, with the am field giving the period: 13:05 shows as
				// 1:05. Hours 0 through 12 are shown unchanged.
				if(hour > 12){hour = hour - 12;}
				int min = alarm.getMin();
				String minute = ""+min;
				// Pads single-digit minutes, so 7 becomes "07".
				if(min < 10){minute = "0"+min;}

				time.setText(hour + ":" + minute);
				title.setText(alarm.getAname());


				// Each weekday label is black when that day flag is 1 and grey otherwise.
				if(alarm.getSun() == 1){
					sun.setTextColor(Color.parseColor("#000000"));
				}else{
					sun.setTextColor(Color.parseColor("#A9A9A9"));
				}

				if(alarm.getMon() == 1){
					mon.setTextColor(Color.parseColor("#000000"));
				}else{
					mon.setTextColor(Color.parseColor("#A9A9A9"));
				}

				if(alarm.getTue() == 1){
					tue.setTextColor(Color.parseColor("#000000"));
				}else{
					tue.setTextColor(Color.parseColor("#A9A9A9"));
				}

				if(alarm.getWen() == 1){
					wen.setTextColor(Color.parseColor("#000000"));
				}else{
					wen.setTextColor(Color.parseColor("#A9A9A9"));
				}

				if(alarm.getThu() == 1){
					thu.setTextColor(Color.parseColor("#000000"));
				}else{
					thu.setTextColor(Color.parseColor("#A9A9A9"));
				}

				if(alarm.getFri() == 1){
					fri.setTextColor(Color.parseColor("#000000"));
				}else{
					fri.setTextColor(Color.parseColor("#A9A9A9"));
				}

				if(alarm.getSat() == 1){
					sat.setTextColor(Color.parseColor("#000000"));
				}else{
					sat.setTextColor(Color.parseColor("#A9A9A9"));
				}


			}
			return v;
		}
	}

	/**
	 * Returns an empty string when the key is missing, so the equals checks in onCreate never see
	 * null.
	 */
	public String getPref(String aPrefStr, String aKeyStr) {
		SharedPreferences pref = getSharedPreferences(aPrefStr, Activity.MODE_PRIVATE);
		return pref.getString(aKeyStr, "");
	}

	public void savePref(String aPrefStr, String aKeyStr, String aValueStr) {
		SharedPreferences pref = getSharedPreferences(aPrefStr, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(aKeyStr, aValueStr);
		// commit writes synchronously, so the value is on disk when this method returns.
		editor.commit();
	}

	/**
	 * Returns 0 when the key is missing, which makes the elapsed time since the last interstitial
	 * very large.
	 */
	public long getPrefi(String aPrefStr, String aKeyStr) {
		SharedPreferences pref = getSharedPreferences(aPrefStr, Activity.MODE_PRIVATE);
		return pref.getLong(aKeyStr, 0);
	}

	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so changes made in Set_alarm appear without
		// restarting the activity.
		getAlarmlist();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(AlarmlistV.this).reportActivityStart(this);
		tracker.send(new HitBuilders.EventBuilder().setCategory("Alarmlist").setAction("onStart").setLabel("Alarmlist").build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records the time of leaving this screen in the shared AppCon.logInTime, as onBackPressed
		// does.
		AppCon.logInTime = System.currentTimeMillis();
		GoogleAnalytics.getInstance(AlarmlistV.this).reportActivityStop(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Stamps the same leave time before finishing, then finishes without calling the
		// superclass handler.
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

	private void showLoading(boolean bln) {

		LinearLayout layer_load = (LinearLayout) findViewById(R.id.layer_load);
		layer_load.setVisibility(bln == true ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		lib.passCheck(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the add action handled in onOptionsItemSelected.
		MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.add));
		item.setIcon(R.drawable.ic_attach).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow behaves like the back key, including the logInTime stamp.
			case android.R.id.home: {
				onBackPressed();
			}return true;

			case 1: {
				// Opens Set_alarm with fid "new" and no list_i extra, unlike a row tap, which
				// passes "old" and the row position.
				FriendInfo pi = new FriendInfo();
				pi.fid = "new";

				Intent it = new Intent(getBaseContext(), Set_alarm.class);
				it.putExtra("personinfo", pi);
				startActivity(it);
			}return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
