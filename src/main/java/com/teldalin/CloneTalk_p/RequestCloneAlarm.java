/*
 * Runs a scheduled auto-reply alarm for one friend and sets the next one. On Android O and later
 * it starts in the foreground on the "mute" channel, and creates its three channels first if
 * "mute" is missing. Each intent names an alarm whose id is msgtime. The alarm is deleted if the
 * friend is blocked or cut off ("100"/"110"). On an enabled weekday it posts a clone-reply request
 * to the server, and it reschedules when repeat is 1. On other days it reschedules without
 * sending. setAlarm picks the next hour and minute trigger through AlarmManager, and the
 * PendingIntent points back to this service, so every trigger comes back into onHandleIntent.
 * onNotify handles the server reply: when the mode is "p", a successful reply is passed to the
 * GcmMsgShow service, and a network failure is retried up to a third attempt.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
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
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class RequestCloneAlarm extends IntentService {
	ArrayList<Chatlist> list_fr = new ArrayList<Chatlist>();
	private GregorianCalendar mCalendar;
	private AlarmManager mManager;
	public ArrayList<Long> list_chatrecord_u = null;
	public ArrayList<Long> list_chatrecord_g = null;
	Lib lib = new Lib();

	public RequestCloneAlarm() {
		super("RequestCloneAlarm");
		Log.i("RequestCloneAlarm", "RequestCloneAlarm()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			noticeServiceStarted();
		}
	}

	/**
	 * Called from onCreate on O and later, because a service started with getForegroundService
	 * must call startForeground soon after it starts.
	 */
	private void noticeServiceStarted() {
		String title = getResources().getString(R.string.new_msg_s);
		String msg = getResources().getString(R.string.new_msg);
		
		Intent notificationIntent = new Intent();
		notificationIntent.setClass(this, intro.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Only the "mute" channel is checked. If it is missing, all three channels are created
		// together.
		if (!NotiManager.isNotiChannel(this, "mute")) {
			if (AppCon.testmode == 1)
				Log.i("FCM", "no noti channel matched! noti channel create!");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				createNotiChannel(getResources().getString(R.string.new_msg_s) + " - " + getResources().getString(R.string.silent), "mute", "mute", NotificationManager.IMPORTANCE_LOW);
				createNotiChannel(getResources().getString(R.string.news), "", "notice", NotificationManager.IMPORTANCE_DEFAULT);
				createNotiChannel(getResources().getString(R.string.new_msg_s) + " - " + getResources().getString(R.string.bib), "vibration", "vibration", NotificationManager.IMPORTANCE_DEFAULT);
			}
		}
		else {
			if (AppCon.testmode == 1)
				Log.i("FCM", "noti channel mute is exist!");
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mute")
							.setSmallIcon(R.drawable.icon_noti)
							.setContentTitle(title)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
							.setContentText(msg);
		builder.setContentIntent(contentIntent);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			builder.setChannelId("mute");
		
		Notification notification = builder.build();
		// The fixed id 3000 means every start reuses the same foreground notification and does not
		// stack new ones.
		startForeground(3000, notification);
	}

	/**
	 * soundUri is either a marker ("mute", "vibration", "") or a URI string. Only a real URI is
	 * set as the channel sound, and the markers leave the channel default.
	 */
	private void createNotiChannel(CharSequence channelName, String soundUri, String channelId, int importance) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Uri customSound = null;
			if (soundUri.equals("mute") || soundUri.equals("vibration") || soundUri.equals(""))
				customSound = null;
			else
				customSound = Uri.parse(soundUri);

			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.setShowBadge(true);
			if (customSound != null)
				notificationChannel.setSound(customSound, null);
			// On the vibration channel, sound is turned off and the pattern {100, 200} waits 100
			// ms, then vibrates for 200 ms.
			if (soundUri.equals("vibration")) {
				// 사일런트 모드에서는 진동이 동작하지 않고, 무음(진동)모드에서는 진동동작 지원
				notificationChannel.setSound(null, null);
				notificationChannel.enableVibration(true);
				notificationChannel.setVibrationPattern(new long[] { 100, 200 });
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("RequestCloneAlarm", "onHandleIntent()");
		Bundle extras = intent.getExtras();
		// Any extra is enough to go on. An empty roomId is treated as the generic "alarm" room.
		if (!extras.isEmpty()) {
			String roomId = intent.getStringExtra("roomId");// 초기값
			if (roomId.equals("")) {
				roomId = "alarm";
			}
			// Ids with the tempRoomId_ prefix end the work here. Nothing is sent and nothing is
			// rescheduled.
			if(roomId.startsWith("tempRoomId_")) {
				Log.i("RequestCloneAlarm","tempRoomId error!");
				return;
			}
			int msgTime = intent.getIntExtra("msgtime", 0);
			String mode = intent.getStringExtra("mode");
			String friendId = intent.getStringExtra("friendId");
			String relation = intent.getStringExtra("relation");
			int repeat = intent.getIntExtra("repeat", 0);
			// The alarm id equals msgtime. The same number is the database key for the alarm and
			// the PendingIntent request code, so it must stay unique per alarm.
			int aidi = msgTime;
			
			Log.i("RequestCloneAlarm",
					"roomId: " + roomId + " msgtimeB: " + msgTime
					 + " chatmode: "
					+ mode + " relation: " + relation
					+ " aidi: " + aidi);

			// getFriendship returns "" when no row matches, so unknown friends go past this check.
			String friendship = getFriendship(friendId);
			if (friendship.equals("100") || friendship.equals("110")) {
				SQLdataHelper.getInstance().deleteAlarm(aidi + "");
				// 차단되거나 연결이 끊어진 친구의 알람을 삭제한다.
				return;
			}

			Alarmlist alarm = null;
			alarm = lib.getAlarm(aidi + "");
			if (alarm != null) {
				mCalendar = new GregorianCalendar();
				// mCalendar is set to now just before this. setAlarm reads its date on both paths,
				// so it has to be set before either call.
				if (isDayToday(alarm, mCalendar.get(Calendar.DAY_OF_WEEK))) {
					RequestCloneReplyServer(roomId, friendId, msgTime, mode,
							relation, alarm.getText());
					// A one-time alarm sends its reply on the matching day and is not scheduled
					// again.
					if (repeat == 1) {// 반복 알람
						setAlarm(aidi, friendId, mode, repeat, alarm);
					}
				} else {
					Log.i("RequestCloneAlarm", "isDayToday false!");
					// On a day that is not enabled, the alarm is pushed to the same time on a
					// later date and checked again then.
					setAlarm(aidi, friendId, mode, repeat, alarm);
				}
			}
		}
	}

	/**
	 * Returns the friendship of the last row whose fid equals id. It returns "" if the cursor is
	 * null, if no row matches, or if reading throws before a match; the cursor is closed in every
	 * case.
	 */
	public String getFriendship(String id) {// 친구 검색 후 상태 반환
		String result = "";
		Cursor cursor = null;
		cursor = SQLdataHelper.getInstance().queryFriend(id);
		if (cursor == null) {
			Log.i("Database", "cursor null");
			return "";
		}
		try {
			while (cursor.moveToNext()) {
				String rowFid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
				String rowFriendship = cursor.getString(cursor.getColumnIndexOrThrow("friendship"));
				if (rowFid.equals(id)) {
					result = rowFriendship;
				} else {
					Log.i("Database", "id 에러");
				}
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
			cursor = null;
		}
		return result;
	}

	/**
	 * today is a Calendar.DAY_OF_WEEK value. It returns true only if that day's flag is 1; for
	 * example, MONDAY with getMon() == 1 gives true.
	 */
	private boolean isDayToday(Alarmlist alarm, int today) {
		if (((alarm.getSun() == 1) & (today == Calendar.SUNDAY))) {
			return true;
		}
		if (((alarm.getMon() == 1) & (today == Calendar.MONDAY))) {
			return true;
		}
		if (((alarm.getTue() == 1) & (today == Calendar.TUESDAY))) {
			return true;
		}
		if (((alarm.getWen() == 1) & (today == Calendar.WEDNESDAY))) {
			return true;
		}
		if (((alarm.getThu() == 1) & (today == Calendar.THURSDAY))) {
			return true;
		}
		if (((alarm.getFri() == 1) & (today == Calendar.FRIDAY))) {
			return true;
		}
		if (((alarm.getSat() == 1) & (today == Calendar.SATURDAY))) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps the date of mCalendar and swaps in the alarm's hour and minute with seconds at 0;
	 * milliseconds keep their current value. For example, at 14:30 an alarm for 09:00 becomes
	 * today 09:00, which has passed, so it moves to tomorrow 09:00.
	 */
	private void setAlarm(int aidi, String friendId, String mode, int repeat,
			Alarmlist alarm) {
		mManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);// 0~11 1월~12월
		int day = mCalendar.get(Calendar.DATE);
		int hour = alarm.getHour();
		int min = alarm.getMin();
		// mCalendar은 객체를 사용 할 때의 현재 시간이다.
		// 시분만 입력받은 값으로 바꾸고 나머지는 현재 시간그대로
		mCalendar.set(year, month, day, hour, min, 0);
		if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
			mCalendar.add(Calendar.DATE, 1);// 알람 예약시간이 현재시간보다 이전이면 내일로 예약한다.
		}

		// From M, setExactAndAllowWhileIdle fires even in Doze. From KitKat, setExact is used
		// because plain set may be batched. Older versions use set, which was exact there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//마시멜로 1회성 알람용
			mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					mCalendar.getTimeInMillis(), pendingIntent(aidi, friendId,
							mode, repeat));
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mManager.setExact(AlarmManager.RTC_WAKEUP,
					mCalendar.getTimeInMillis(), pendingIntent(aidi, friendId,
							mode, repeat));
		}
		else {
			mManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(),
					pendingIntent(aidi, friendId, mode, repeat));
		}
	}

	/**
	 * mManager is assigned in setAlarm. The cancel only matches an alarm built with the same aidi
	 * and an intent that compares equal.
	 */
	private void resetAlarm(int aidi, String friendId, String mode, int repeat) {
		mManager.cancel(pendingIntent(aidi, friendId, mode, repeat));
	}

	private PendingIntent pendingIntent(int aidi, String friendId,
			String mode, int repeat) {
		Intent intent = new Intent();
		// The target is this same service, named by package string, so firing the alarm runs
		// onHandleIntent again with these extras.
		intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name+".RequestCloneAlarm"));
		// The room is looked up fresh from friendId each time an alarm is scheduled, and relation
		// is always sent empty.
		String roomId = lib.getChatRoomId(friendId);
		intent.putExtra("mode", mode);
		intent.putExtra("relation", "");
		intent.putExtra("friendId", friendId);
		intent.putExtra("roomId", roomId);
		intent.putExtra("msgtime", aidi);
		intent.putExtra("repeat", repeat);
		if (AppCon.testmode == 1)
			Log.i("PendingIntent", "aidi: " + aidi);
		
		// The service is started in the foreground on O and later to match startForeground in
		// onCreate. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
		// same aidi.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return PendingIntent.getForegroundService(this, aidi, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			return PendingIntent.getService(this, aidi, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	private HttpHelper mRank = null;

	/**
	 * Builds the reply request and sends it as a JSON POST. The result comes back through onNotify
	 * with count 1, and mRank is kept so the callback can parse the response.
	 */
	private void RequestCloneReplyServer(String roomId, String friendId,
			long msgtime, String mode, String relation, String text) {
		mRank = new HttpHelper();
		String myEmailid_enc = AppCon.myEmailid_enc;
		// If AppCon holds no encoded id, the stored "mail_id" preference is decoded with dec2 and
		// re-encoded with enc3.
		if (myEmailid_enc.equals("noemail") | myEmailid_enc.equals("")) {
			myEmailid_enc = getPref("mail_id", "mail_id");
			myEmailid_enc = (!myEmailid_enc.equals("")) ? lib
					.enc3(lib.dec2(myEmailid_enc)) : myEmailid_enc;
		}
		// Without a usable id, no request is sent.
		if (myEmailid_enc.equals("noemail") | myEmailid_enc.equals("")) {
			return;
		}
		long timeinmillis = System.currentTimeMillis();
		Map param = null;
		String sex = getPref("profile", "psex");
		int sex_num = 0;
		// The two profile values map to 1 and 2, and any other value, including a missing one,
		// gives 0.
		if (sex.equals("남자")) {
			sex_num = 1;
		} else if (sex.equals("여자")) {
			sex_num = 2;
		}
		String fname = getPref("profile", "pfname");
		String lname = getPref("profile", "plname");
		param = mRank.RequestCloneReply(myEmailid_enc, friendId, "" + sex_num,
				fname, lname, roomId, msgtime, timeinmillis, mode,
				AppCon.mlocale, relation, text);
		if (AppCon.testmode == 1) {
			Log.i("param", "" + param);
		}
		// timeinmillis is both the request time passed to the callback and a field inside param.
		ConnectControler connectControler = new ConnectControler(
				ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		connectControler.onConnection(HttpConnection.DATA_TYPE.JSON,
				onNotify, timeinmillis + "", roomId, param, 1);
	}

	/**
	 * Retries reuse the original param, the original requestTime and this same listener, with an
	 * empty roomId.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

		@Override
		public void onNotify2(boolean isSuccess, int processCode,
				Object jObject, Object data2) {

		}

		@Override
		public void onNotify(boolean isSuccess, int processCode, Object jObject,
				String requestTime, String roomId, Map param, int count) {
			if (isSuccess) {
				String result = mRank.PasingSingleValue(jObject, "execute")
						.trim();
				// Only process code 5583 is handled. Any other code is ignored even when isSuccess
				// is true.
				if (processCode == 5583) {
					if (result.trim().equals("done")) {
						String answered = mRank.PasingSingleValue(jObject,
								"answered").trim();
						String id = mRank.PasingSingleValue(jObject, "id")
								.trim();// 삭제하기 위한 id값
						String cate = mRank.PasingSingleValue(jObject, "cate")
								.trim();
						String situ = mRank.PasingSingleValue(jObject, "situ")
								.trim();
						String clone = mRank.PasingSingleValue(jObject, "clone")
								.trim();
						String roomid = mRank
								.PasingSingleValue(jObject, "roomid").trim();
						String msgb = mRank
								.PasingSingleValue(jObject, "msgb").trim();
						String ctype = mRank
								.PasingSingleValue(jObject, "ctype").trim();
						String pkg = mRank.PasingSingleValue(jObject, "pkg").trim();
						String emoti = mRank.PasingSingleValue(jObject, "emoti")
								.trim();

						String timestamp = mRank.PasingSingleValue(jObject,
								"serverTime").trim();
						mRank.PasingSingleValue(jObject, "over").trim();

						param.get("mode2").toString();
						String fid = param.get("fid").toString();
						// serverTime must be numeric, because Long.parseLong throws on anything
						// else before the reply is delivered.
						long msgtime = Long.parseLong(timestamp);

						// The reply goes to GcmMsgShow only in mode "p". The room comes from the
						// server's roomid and the sender from its clone field.
						if (AppCon.mode.equals("p")) {
							if (AppCon.testmode == 1) {
								Log.i("RequestCloneReply", "withoutGcm");
							}
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(AppCon.pkg_name,
									AppCon.pkg_name + ".GcmMsgShow"));
							intent.putExtra("mode", "u2u_alarm");
							intent.putExtra("cid", roomid);
							intent.putExtra("fid", clone);
							intent.putExtra("msg", answered);
							intent.putExtra("msg_info", "");
							intent.putExtra("time", timestamp);
							intent.putExtra("ctype", ctype);
							intent.putExtra("cate", cate);
							intent.putExtra("situ", situ);
							intent.putExtra("pkg", pkg);
							intent.putExtra("did", id);// 메세지의 삭제를 위한 id값
							intent.putExtra("msgb", msgb);// 일대일메세지 출력
							intent.putExtra("emoti", emoti);// 다중응답메세지 출력
							intent.putExtra("photosend", "");
							startService(intent);
						}

					} else if (result.trim().equals("noCloneChoosed")) {
						Log.i("requestcloneReply","noCloneChoosed!");// 클론이 선정되지 않았음 에러메세지
					} else {
						if (count < 0) {
							ConnectControler connectControler = new ConnectControler(
									ConnectControler.URL, param,
									IRequestMethod.METHOD.POST);
							connectControler.onConnection(
									HttpConnection.DATA_TYPE.JSON, onNotify, ""
											+ requestTime, "", param, count + 1);
						} else {
							String obj = getResources().getString(
									R.string.server_fail);
							failHandler.sendMessage(Message.obtain(failHandler,
									1, obj));
						}
					}
				}
			} else {
				// The first send uses count 1, so a network failure leads to retries at count 2
				// and 3. A failure at count 3 stops and posts the err_ntw text to failHandler.
				if (count < 3) {
					ConnectControler connectControler = new ConnectControler(
							ConnectControler.URL, param,
							IRequestMethod.METHOD.POST);
					connectControler.onConnection(HttpConnection.DATA_TYPE.JSON,
							onNotify, "" + requestTime, "", param, count + 1);
				} else {
					// 재시도 3번 정지하고 실패했으니 다시 시도 요청하라고 메시지 표시한다.
					String obj = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message
							.obtain(failHandler, 1, obj));
				}
			}
		}
	};
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.obj.toString().trim();
		}
	};

	/**
	 * Mode 0 is private. A missing key gives "", which callers treat as no value.
	 */
	public String getPref(String pref, String key) {// 기본값을 지정하지 않은 경우
		SharedPreferences pr = getSharedPreferences(pref, 0);
		return pr.getString(key, "");
	}
}
