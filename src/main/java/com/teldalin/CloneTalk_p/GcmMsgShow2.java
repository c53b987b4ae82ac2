/*
 * Turns an incoming chat push into stored chat rows and, where needed, a system notification.
 * showMessage filters by mode, hidden or blocked sender and settings, and u2u stores the message
 * and packs the room id, sender, input type, mode, alarm id and message into one "§"-joined
 * roomInfo string. When the sender is not a known member of the room, or the mode is invite or
 * leave, getChatMember fetches the member list from the server, and the listener rebuilds the
 * member and room rows before passing roomInfo on. Otherwise roomInfo goes straight to
 * notiHandler, which refreshes whichever screen is open or calls notice and sendNotification to
 * build the notification.
 */
package com.teldalin.CloneTalk_p;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class GcmMsgShow2 {
	/**
	 * Set by showMessage and used by every preference, resource and notification call, so
	 * showMessage must run before any other method here.
	 */
	public Context con;
	Lib lib = new Lib();
	/**
	 * Created by getChatMember; the listener parses every server reply through it, so it must be
	 * set before a request is sent.
	 */
	private HttpHelper mRank = null;
	/**
	 * A fixed id, so each new notification replaces the one before it instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Handles the chat-member request sent by getChatMember. The execute, cid and roomInfo fields
	 * are written by onNotify and later read by onNotify2, so the two callbacks share state
	 * through this one listener instance.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;
		String cid;
		String roomInfo;

		@Override
		public void onNotify(boolean success, int code, Object values, String from,
				String roomInfo, Map params, int retrys) {
			// On success, keeps the reply's status and room id plus the roomInfo passed through
			// the request. If no account id is known yet, it adopts the reply's uid.
			if (success == true) {
				execute = mRank.PasingSingleValue(values, "execute").trim();
				cid = mRank.PasingSingleValue(values, "cid").trim();
				this.roomInfo = roomInfo;
				if(AppCon.myEmailid_enc.equals("noemail")){
					AppCon.myEmailid_enc = mRank.PasingSingleValue(values, "uid");
				}
			} else {
				// The retry count starts at 1 from getChatMember. A first failure resends with 2
				// and a second resends with 3. A third failure fails this test and yields the
				// network error, so there are three attempts in all.
				if (retrys < 3) {
					retrys++;
					ConnectControler cc = new ConnectControler(
							ConnectControler.URL, //
							params, IRequestMethod.METHOD.POST);
					cc.onConnection(HttpConnection.DATA_TYPE.JSON, this, from, roomInfo, params,retrys);
					if(AppCon.testmode==1){
						Log.w("networkerror", "재시도 " + retrys);
					}
				} else {
					String err_put = con.getResources().getString(
							R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1,
							err_put));

				}
			}
		}

		@Override
		public void onNotify2(boolean success, int code, Object result,
				Object result2) {
			if (success == true) {
				// Runs only for result code 5575 after onNotify stored execute as "done"; any
				// other reply leaves the database and notification untouched.
				if (code == 5575 && execute.trim().equals("done")) {
					String photo = "";
					List<Map> rData = mRank.PasingList(result, //
							"type", "id", "name", "nickname", "statusmsg",//
							"rel", "rel2", "old", "sex", "newf","photo", //
							"level","exp","honor","mms");

					SQLdataHelper db = SQLdataHelper.getInstance();
					ArrayList<String> list_mem = new ArrayList<>();// 멤버 fid
					ArrayList<String> list_mem2 = new ArrayList<>();// 멤버 nickname
					// Each member row is stored in the friend-chat table. Only non-clone members
					// have their name and nickname passed through lib.dec3; clone rows are used as
					// received.
					for (Map rMap : rData) {
						String memberType = rMap.get("type").toString().trim();
						String id = rMap.get("id").toString().trim();
						String name;
						String nickname;
						if(!memberType.contains("clone")){
							name = lib.dec3(rMap.get("name").toString()).trim();
							nickname = lib.dec3(rMap.get("nickname").toString()).trim();
						} else{
							name = rMap.get("name").toString().trim();
							nickname = rMap.get("nickname").toString().trim();
						}

						String statusmsg = rMap.get("statusmsg").toString()
								.trim();
						String rel = rMap.get("rel").toString().trim();
						String rel2 = rMap.get("rel2").toString().trim();
						String old = rMap.get("old").toString().trim();
						String sex = rMap.get("sex").toString().trim();
						String newf = rMap.get("newf").toString().trim();
						String memberPhoto = rMap.get("photo").toString().trim();
						String level = rMap.get("level").toString().trim();
						String exp = rMap.get("exp").toString().trim();
						String honor = rMap.get("honor").toString().trim();
						String mms = rMap.get("mms").toString().trim();

						// Rows with an empty name are skipped entirely, so they are neither stored
						// nor counted as room members.
						if(!name.equals("")){
							db.insertFriendChat(memberType, id, name, //
									nickname, statusmsg, rel,//
									rel2, old, sex, newf, memberPhoto,
									level,exp,honor,mms);
							// The local account is stored but left out of the member lists, so the
							// lists hold only the other participants.
							if (!id.equals(AppCon.myEmailid_enc)) {
								list_mem.add(id);
								list_mem2.add(nickname);
								// 방 사진은 마지막 상대 멤버의 사진
								photo = memberPhoto;
							}
						}
						Log.i("DB insrt LISTFRIENDCHAT", name + "-" + nickname);
					}
					// All member rows for the room are deleted before the fresh list is inserted,
					// so the table ends up matching the server reply exactly.
					db.deleteChatMemberAll(cid);


					for (int i = 0; i < list_mem.size(); i++) {
						String fid = list_mem.get(i);
						db.insertChatMember(cid, fid);
					}

					// A saved room title takes priority. Otherwise the other members' nicknames
					// are joined, so for members "A" and "B" the title becomes "A, B".
					String roomTitle = lib.getRoomTitle(cid);
					if (roomTitle.equals("")) {
						for (int i = 0; i < list_mem2.size(); i++) {
							String name = list_mem2.get(i);
							if (i == 0) {
								roomTitle = name;
							} else {
								roomTitle = roomTitle + ", " + name;
							}
						}
					}
					// Adds one for the local account: two other members give memberNO 3. With more
					// than one other member the room is a group and gets no photo; a one-to-one
					// room keeps the other person's photo.
					int memberNO = list_mem.size() + 1;
					if(list_mem.size()>1){
						photo ="";
					}
					if(AppCon.testmode==1){
						Log.w("MODE_LISTFRIENDCHAT", ""+memberNO);
					}
					db.insertChatList(cid, roomTitle, memberNO, photo);
					// Hands on the roomInfo saved by onNotify, so the notification step runs only
					// after the room tables are rebuilt.
					notiHandler.sendMessage(Message.obtain(notiHandler, 1, roomInfo));
				}
			}
		}

	};

	public GcmMsgShow2() {
	}

	/**
	 * Entry point for one push. It stores the context for later calls, then routes by chatmode.
	 * Modes other than the four message modes and u2u_read_msg are ignored.
	 */
	public void showMessage(Context con, String chatmode, //
							String roomtype, String fid, String msg, String msg_invite, String time,
							String senderType, String info1, String info2, String info3, String info4,
							String alarmid, String emoticon, String photo) {

		this.con = con;
		if(AppCon.testmode==1){
			Log.i("GcmMsgShow", "msg: "+msg+"chatmode: "+chatmode);
		}
		// A push with no text, no emoticon and no photo is dropped before any mode is checked.
		boolean noText = msg.equals("");
		boolean noEmoticon = emoticon.equals("");
		boolean noPhoto = photo.equals("");

		if(!(noText&noEmoticon&noPhoto)){

			if (chatmode.equals("u2u") || chatmode.equals("u2u_alarm") ||//
					chatmode.equals("invite") || chatmode.equals("leave")) { //
				// 정상 메세지나 친구초대시
				boolean hiddenOrBlocked = lib.isHidedBlockedFriend(fid); //숨김친구,차단친구 알림없음
				// Hidden or blocked senders produce neither a stored message nor a notification.
				if (!hiddenOrBlocked) {
					if (roomtype.equals("indi")) {

						// Only personal pushes ("indi") obey the receivemessage setting; a missing
						// preference reads as "" and so counts as on. Room messages are always
						// passed on.
						if (!getPref("setting", "receivemessage").equals("OFF")) {
							u2u(chatmode, msg_invite, time, roomtype, fid, msg,
									senderType, info1, info2, info3, info4,
									alarmid, emoticon, photo);
						}
					} else {

						u2u(chatmode, msg_invite, time, roomtype, fid, msg,
								senderType, info1, info2, info3, info4,
								alarmid, emoticon, photo);
					}
				}

			}else if (chatmode.equals("u2u_read_msg")) { 				// 채팅방목차 not 읽음처리
				u2u_read_msg(roomtype, time, fid);
			}
		}

	}

	/**
	 * Returns true if any cursor row has both the given cid and fid. A null cursor gives false,
	 * and a read error stops the scan but keeps whatever was found before it.
	 */
	private boolean isChatMember(String cid, String fid) {//이사람이 채팅멤버인가?
		SQLdataHelper db = SQLdataHelper.getInstance();
		boolean bo = false;
		Cursor cursor = db.queryChatMember(cid);

		if (cursor == null) {
			Log.i("데이터베이스", "cursor null");
			bo = false;
		} else {
			try {
				while (cursor.moveToNext()) {
					String cid2 = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
					String fid2 = cursor.getString(cursor.getColumnIndexOrThrow("fid"));

					if (cid2.equals(cid) & fid2.equals(fid)) {
						bo = true;
					}

				}

			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return bo;
	}

	/**
	 * Counts rows for the room whose type is "user". A null cursor or read error yields 0 or the
	 * partial count.
	 */
	private int chatMemberUserNO(String cid) {//채팅방의 user 타입 멤버 수
		SQLdataHelper db = SQLdataHelper.getInstance();
		int usernumb =0;
		Cursor cursor = db.queryChatMember(cid);

		if (cursor == null) {
			Log.i("데이터베이스", "cursor null");
			return 0;
		} else {
			try {
				while (cursor.moveToNext()) {
					String cid2 = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					if(cid2.equals(cid)&type.equals("user")){
						usernumb++;
					}
				}
			} catch (Exception e) {

			} finally {
				cursor.close();
			}
		}
		return usernumb;
	}


	/**
	 * Returns true when any row returned by queryFriend has the same fid; a null cursor returns
	 * false.
	 */
	private boolean isfriend(String fid) {

		SQLdataHelper db = SQLdataHelper.getInstance();
		boolean bo = false;
		Cursor cursor = db.queryFriend(fid);

		if (cursor == null) {
			Log.i("데이터베이스", "cursor null");
			bo = false;
		} else {
			try {
				while (cursor.moveToNext()) {
					String fid2 = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
					if (fid2.equals(fid)) {
						bo = true;
					}
				}
			} catch (Exception e) {

			} finally {
				cursor.close();
			}
		}
		return bo;
	}

	/**
	 * Applies a read receipt by lowering the room's not-read count by one for the given time, then
	 * reloads the open chat screen if it shows this room.
	 */
	private void u2u_read_msg(String roomid, String time, String fid) { // 읽음

		SQLdataHelper db = SQLdataHelper.getInstance();
		db.updateChatNotReadMinus(roomid, time, 1);
		if(AppCon.Chat_WALL_ON==true){ // UI가 보여질수 있는 상태일때...
			// A chat opened with exactly one chosen friend may still carry the temporary id; it is
			// swapped for the real room id first so the comparison below can match.
			if(Chat_WALL.chatID.equals(Chat_WALL.temproomid) & //
					AppCon.list_friend_choose.size()==1){ // 임시 아디로 되있고,
				Chat_WALL.chatID=((Chat_WALL) Chat_WALL.cContext).getChatRoomId(fid);
			}
			if(Chat_WALL.chatID.equals(roomid)){
				AppCon.logInTime = System.currentTimeMillis();
				((Chat_WALL) Chat_WALL.cContext).getChatDataAllHandler.sendMessage( //
						Message.obtain(((Chat_WALL)Chat_WALL.cContext). //
								getChatDataAllHandler, 1, roomid));
			}
		}
	}

	/**
	 * Stores one incoming message and decides whether members must be refreshed before notifying.
	 * roomtype is used as the room id itself unless it is one of the special values "sendMultiMsg"
	 * or "indi".
	 */
	private void u2u(String chatmode, String msg_invite, String time, String roomtype,
					 String fid, String msg, String inputtype, String info1,
					 String info2, String info3, String info4, String alarmid, String emoticon, String photo) {
		SQLdataHelper db = SQLdataHelper.getInstance();
		// Restores the account id from the saved mail_id preference when none is loaded. If that
		// preference is empty, the id stays "noemail".
		if (AppCon.myEmailid_enc.equals("noemail")) {
			String mail_id = getPref("mail_id", "mail_id");
			if (!mail_id.equals("")) {
				AppCon.myEmailid_enc = lib.enc3(lib.dec2(mail_id));
			}
		}
		String roomID = roomtype;
		// A multi-message for a sender with no room yet gets a "tempRoomId_" plus fid room,
		// created in the database right away.
		if (roomtype.equals("sendMultiMsg")) {// 멀티 메시지 왔을때 거를꺼 걸러야한다.
			roomID = lib.getChatRoomId(fid);
			if (roomID.equals("")) {// 해당 채팅방이 없다.
				roomID = "tempRoomId_" + fid;
				/** 채팅방DB에 추가하기 */
				insertChatListTempDB(roomID, fid);
			}
		} else {
			// Personal pushes carry a name rather than a fid. "any" is resolved by
			// lib.selectFriendPushDB, and other values pick one of the clone friends with that
			// name.
			if (roomtype.equals("indi")) {// 나에게 온 개인 푸쉬

				if (fid.equals("any")) {
					fid = lib.selectFriendPushDB(fid);
				} else{
					fid = selectFriendPushDBName(fid);// 분신
				}

				// If no friend matched, fid stays null and the final block is skipped, so nothing
				// is stored. If a friend matched but has no room, the method returns before
				// storing anything.
				if (fid != null) {// 해당 상대 찾았다.
					roomID = lib.getChatRoomId(fid);
					if (roomID.equals("")) {// 해당 채팅방이 없다.
						roomID = "tempRoomId_" + fid;
						return;
					} else {

						// 콜 설정을 한다.
						if (msg.contains("_호칭_") | msg.contains("_지칭_") | msg.contains("_call_me_")) {
							// Loads the address table before setCall can match against it. The
							// matching friend's relation, sex and age, plus the user's saved sex
							// and names with "|" stripped, pick call and who, and lib.filterCall
							// rewrites the placeholders in msg.
							setCallData();// 콜 데이터를 담는다.
							// 해당 친구에 대한 콜을 설정 해야한다. 고려할부분
							// 1.친구의 관계
							// 2.내성별(호칭설정을 하자)
							// 3.친구의 성별
							// 4.친구의 나이요소
							for (int i = 0; i < AppCon.list_friend.size(); i++) {
								Friendlist frienddata = AppCon.list_friend.get(i);

								if (frienddata.getFid().equals(fid)) {// 해당친구
									// 나에 성별
									final String sex = getPref("profile","psex");
									final String mylName = getPref("profile","plname"
											).replace("|", "");
									final String myfName = getPref("profile","pfname"
											).replace("|", "");

									// 친구의 관계
									String rel = frienddata.getRelation();
									String rel2 = frienddata.getRelation2();
									// 친구의 성별
									String fsex = frienddata.getSex();
									// 나이요소
									String old = frienddata.getOld();
									setCall(rel, rel2, sex, fsex, old, mylName,
											myfName);
									msg = lib.filterCall(msg, call, who, myfName);
								}
							}
						}
					}
				}
			}
		}

		if (fid != null) {

			// The sender is left out of the count when it is a member. Clone input uses the full
			// user count instead. For example, 3 user members including the sender give 2, and a
			// clone sender gives 3.
			boolean ismember = isChatMember(roomID, fid);
			int member_usernumb = chatMemberUserNO(roomID);
			if(ismember) member_usernumb = member_usernumb - 1;
			else member_usernumb = member_usernumb - 0;
					if (inputtype.contains("clone")) {
						member_usernumb = chatMemberUserNO(roomID);
					}
			//초대알림이있을때 아래와같이 초대문장을 더 입력해준다.
			if(!msg_invite.equals("")){
				// The invite line is stored one time unit earlier than the message, so it sorts
				// before it. time must be a numeric string or Long.parseLong throws.
				long timelong = Long.parseLong(time) - 1;
				db.insertChat(roomID, fid, msg_invite, //
						""+timelong, "" + timelong, 1, 0, member_usernumb, "invite",//
						info1, info2, "", "offline", "offline", true, emoticon, photo);
			}

			db.insertChat(roomID, fid ,msg, time ,time,  // 채팅 데이터 // //
					1, 0, member_usernumb, inputtype, info1, info2,
					info3, info4, alarmid, true, emoticon, photo);
			//1,0,멤버수,	invite_type,변수1,변수2,변수3,변수4,alarmid,readFristMessage,이모티콘,첨부파일url

			/** 채팅리스트 안읽음 */
			db.updateChatListNewmePlus(roomID);

			// Runs after the rows are stored, so the database keeps the empty text. Only the
			// notification and roomInfo get the locale-dependent emoticon or photo label, or
			// "(Error)".
			if (msg.equals("")) {// 에러 나는경우 방지
				Configuration config = con.getResources().getConfiguration();
				String language = config.locale.getLanguage();
				if(msg.equals("")&!emoticon.equals("")){//이모티콘
					if(language.equals("ko")){
						msg = "(이모티콘)";
					}else{
						msg = "(Emoticon)";
					}
				} else if(msg.equals("")&!photo.equals("")){ //사진
					if(language.equals("ko")){
						msg = "(사진)";
					}else{
						msg = "(Photo)";
					}
				}else{
					msg = "(Error)";
				}
			}

			// notice 띄울때 보이는 메시지가된다.
			String roomInfo = roomID + "§" + fid + "§" + inputtype + "§"	//
					+ chatmode + "§" + alarmid + "§" + msg;
			Log.i("GcmMsgShow", "roomInfo: "+roomInfo);
			// Unknown senders, invites and leaves refresh the member list first, and this is
			// skipped when neither an account id nor an imei is known. Known members notify at
			// once.
			if (!ismember | chatmode.equals("invite") //
					| chatmode.equals("leave")) {
				Log.i("GcmMsgShow", "no memeber exist!");
				if (!AppCon.myEmailid_enc.equals("noemail") ||
						!AppCon.imei.equals("")) {
					getChatMember(roomID, roomInfo);
				}
			} else {
				Log.i("GcmMsgShow", "notiHandler start!");
				notiHandler.sendMessage(Message.obtain(notiHandler, 1,roomInfo));
			}
		}
	}

	/**
	 * Creates the local member and chat-list rows for a new temporary room. The name and photo
	 * come from the last friend row returned; a null cursor returns before either row is inserted.
	 */
	private void insertChatListTempDB(String roomID, String fid) {
		SQLdataHelper db = SQLdataHelper.getInstance();
		/** 채팅멤버DB에 추가하기 */
		String name = "";
		String photo = "";
		Cursor cursor = db.queryFriend(fid);
		if (cursor == null) {
			Log.i("데이터베이스", "cursor null");
			return;
		} else {
			try {
				while (cursor.moveToNext()) {
					name = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
					photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
				}
			} catch (Exception e) {

			} finally {
				cursor.close();
			}
		}
		db.insertChatMember(roomID, fid);
		/** 채팅리스트DB에 추가하기 */
		db.insertChatList(roomID, name, 2, photo); // 타입 1:단체 2:1:1
	}

	/**
	 * Collects the fids of friends whose name equals fname and whose type contains "clone", then
	 * picks one at random. For example, with two matches a random value of 0.6 selects index 1.
	 * Returns null when none match.
	 */
	private String selectFriendPushDBName(String fname) {// 분신만을 메시지 올려보낼수
		// 있다.
		String fid = null;
		lib.getFriendFriendDB();
		ArrayList<String> list_friend2 = new ArrayList<>();

		for (int i = 0; i < AppCon.list_friend.size(); i++) {
			Friendlist frienddata = AppCon.list_friend.get(i);
			if (frienddata.getName().equals(fname)) {
				String sfid = frienddata.getFid();
				boolean isclone = frienddata.getType().contains("clone");
				if (isclone) {
					list_friend2.add(sfid);
				}
			}
		}

		if (list_friend2.size() > 0) {
			int randomindex = (int) (Math.random() * list_friend2.size());
			fid = list_friend2.get(randomindex);
		}

		return fid;
	}



	/**
	 * Picks the screen the notification opens. The chat screen, with the room and sender in a
	 * FriendInfo extra, is used only when a mail_id is saved and lib.isAuthEmail accepts it;
	 * otherwise the intro screen is used.
	 */
	private void notice(String roomID, String fid, String inputtype,
						String chatmode, String alamid, String msg) {
		Intent notificationIntent = new Intent();
		String mail_id = getPref("mail_id", "mail_id");
		if (mail_id.equals("")) {// 로그인 x
			notificationIntent.setClass(con, intro.class);
		} else {
			if (lib.isAuthEmail(con, lib.dec2(mail_id))) {
				FriendInfo personinfo = new FriendInfo();
				personinfo.Q = "noti";
				personinfo.chatRoomId = roomID;
				personinfo.fid = fid;
				notificationIntent.putExtra("personinfo", personinfo);
				notificationIntent.setClass(con, Chat_WALL.class);
			} else {
				notificationIntent.setClass(con, intro.class);
			}
		}
		// NEW_TASK lets the activity start from a non-activity context, and CLEAR_TOP brings an
		// existing instance forward by removing the activities above it.
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sendNotification(notificationIntent, inputtype, roomID, chatmode,
				alamid, msg, fid);
	}

	/**
	 * Builds and posts the notification. It chooses the text, an alert mode, a channel named after
	 * the sound title, and the sound or vibration.
	 */
	private void sendNotification(Intent notificationIntent,
								  String inputtype, String roomID, String chatmode, String alamid,
								  String msg, String fid) {

		String msg_title = "";
		String notify_msg = "";
		// With notimsg set to "OFF", only generic text is shown. Otherwise the body is the
		// sender's nickname, or the generic title when none is found, followed by " - " and the
		// message.
		boolean bo = getPref("setting", "notimsg").equals("OFF");
		if (bo) {
			msg_title = con.getResources().getString(R.string.new_msg_s);
			notify_msg = con.getResources().getString(R.string.new_msg);
		} else {
			String name = lib.getFriendNick(fid);
			if (AppCon.testmode == 1) {
				Log.i("getFriendNick", ""+fid + " - " +name);
			}
			if (name.equals("")) {
				name = con.getResources().getString(R.string.new_msg_s);
			}
			msg_title = con.getResources().getString(R.string.new_msg_s);
			notify_msg = name + " - " + msg;
		}

		// 진동 / 소리 설정
		String title="";
		Alarmlist alarmdata=null;
		// alertMode: 0 is silent, 1 is vibrate, 2 is sound. title names the sound and, further down, the
		// channel.
		int alertMode = 0;
		// Alarm pushes follow the stored alarm: notify 0 is sound with its own title, 1 is
		// vibration, and anything else or a missing alarm is silent.
		if (chatmode.equals("u2u_alarm")) {// 내가 건 알림
			Log.i("u2u_alarm", "aidi: " + alamid);
			alarmdata = lib.getAlarm(alamid);
			if (alarmdata != null) {
				int notifyI = alarmdata.getNotify();
				if (notifyI == 0) {// 소리
					title = alarmdata.getSoundt();
					alertMode = 2;
				} else if (notifyI == 1) {// 진동
					title = "vibration";
					alertMode = 1;
				} else {
					title = null;
					alertMode = 0;
				}
				Log.i("u2u_alarm", "notitype: " + notifyI);
			} else {
				// 알림이 없다.
				title = null;
				alertMode = 0;
			}
		} else if(inputtype.contains("clone")){
			// For clone input with a room sound set, the room's on/off config alone decides. With
			// no room sound and an empty config, the global receivemethod decides: "진동" gives
			// vibrate, "소리" gives sound, and anything else is silent.
			String noticonfig = lib.getNotiSoundRoom(roomID, "off");
			boolean hasRoomSound = !lib.getNotiSoundRoom(roomID, "sound").equals("");
			if(hasRoomSound){
				if(noticonfig.equals("off")){title = null;alertMode=0;}
				else {title = null;alertMode=2;}
			} else {
				if(noticonfig.equals("")){
					String recemethod = getPref("setting","receivemethod");
					if(recemethod.equals("진동")){
						title = null;alertMode=1;
					}else if(recemethod.equals("소리")){
						title = null;alertMode=2;
					} else {
						title = null;alertMode=0;
					}
				} else {
					if(noticonfig.equals("off")){title = null;alertMode=0;}
					else {title = null;alertMode=2;}
				}
			}
		} else {
			// Other messages are silent only when the room config is "off"; any other value,
			// including an empty one, means sound.
			String noticonfig = lib.getNotiSoundRoom(roomID, "off");
			if(noticonfig.equals("off")){//알림 끔
				title = null;alertMode=0;
			} else {title = null;alertMode=2;}//소리
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
		// overwritten by the newest message's room and sender.
		PendingIntent pIntent = PendingIntent.getActivity(con,0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		// An alarm sound title is kept as is. Otherwise vibrate maps to "vibration", and sound
		// takes the room title, then the global notititle, then "mute". Silent maps to "mute".
		if (title == null) {
			if (alertMode == 1) {
				title = "vibration";
			} else if (alertMode == 2) {
				title = lib.getNotiSoundRoom(roomID, "title");
				if(title == null || title.equals("")) {// 소리가
					title = getPref("setting", "notititle");
					if (title.equals("")) {// 이방에도 아무설정 저장안했으면
						title = "mute";// 무음으로 한다.
					}
				}
			} else {// ==0
				title = "mute";// 무음
			}
		}

		// The chosen title doubles as the channel id. If NotiManager does not report that channel,
		// the notification is posted on the "mute" channel instead.
		String notiChannel = title; // 채널명과 사운드 타이틀은 같아야한다.
		boolean hasChannel = NotiManager.isNotiChannel(con,notiChannel);
		if(!hasChannel) {
			String default_title = "mute";
			if(AppCon.testmode==1){
				Log.i("FCM", "no noti channel matched! noti channel changed to mute!");
			}
			notiChannel = default_title;
		}

		NotificationCompat.Builder notificationBuilder = 				//
				new NotificationCompat.Builder(con,notiChannel) //
						.setSmallIcon(R.drawable.icon_noti)
						.setContentTitle(msg_title)
						.setStyle(new NotificationCompat.BigTextStyle() //
								.bigText(notify_msg))// bigText
						.setContentText(notify_msg);
		// From Android 8 the channel's own settings control sound and vibration, so the defaults
		// and sound set below take effect on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 오레오부터
			notificationBuilder.setChannelId(notiChannel);
		}
		Log.i("u2u_alarm", "im: " + alertMode);
		if (alertMode == 1) {// 진동
			notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		} else if (alertMode == 2) {// 소리
			String notisoundPUSH = getPref("setting","notisound");

			String sound = "";
			if (chatmode.equals("u2u_alarm")) {// 알림받음 True
				if (alarmdata != null) {
					sound = alarmdata.getSound();
				}
			} else {
				sound = lib.getNotiSoundRoom(roomID, "sound");
			}

			// 방별 사운드 적용안하면 그룹설정에서 적용을 따른다.
			if(sound.equals("")){
				// An empty room or alarm sound falls back to the global notisound preference.
				sound = notisoundPUSH;
			}
			if(AppCon.testmode==1){
				Log.w("notisound",sound);
			}

			Uri soundUri=null;
			// "mute" leaves the notification with no sound. An empty value plays the bundled basic
			// sound, and any other value is parsed as a sound URI.
			if(sound.equals("")|sound.equals("mute")){//notisound
				soundUri = null;
			} else {
				soundUri = Uri.parse(sound);
			}
			if(soundUri==null){//설정이없으면 알아서 기본소리
				if(sound.equals("mute")){
					// 무음
				}else{
					soundUri = Uri.parse("android.resource://" +con.getPackageName() + "/" + R.raw.basic);
					notificationBuilder.setSound(soundUri);
				}
			} else {// 설정이 있으면 그때그때
				notificationBuilder.setSound(soundUri);
			}

		}

		notificationBuilder.setLights(Color.RED, 3000, 3000);
		// The badge number comes from lib.newMsg().
		notificationBuilder.setNumber(lib.newMsg());
		notificationBuilder.setContentIntent(pIntent);

		NotificationManager notificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(NOTIFICATION_ID,
				notificationBuilder.build());

		if(AppCon.testmode==1){
			Log.w("sendNotification","sendNotification()");
		}
	}

	/**
	 * Reads a string from a private preferences file; a missing key gives "".
	 */
	public String getPref(String pref, String key) {
		SharedPreferences prefs = con.getSharedPreferences(pref, 0);
		return prefs.getString(key, "");
	}

	/**
	 * commit writes synchronously on the calling thread.
	 */
	public void savePref(String pref, String key, String value) {
		SharedPreferences lastStat = con.getSharedPreferences(pref, 0);
		SharedPreferences.Editor editor = lastStat.edit();

		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * constructs this object; constructing it on a thread without a Looper throws.
	 */
	Handler notiHandler = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
			String test = "this, is, te\\,st";
			Log.e("notiHandler", "tests.length: " + test.split(",").length);
			String roomInfo = m.obj.toString().trim();
			// Needs exactly six "§" parts. A message text that itself contains "§" gives more
			// parts, and then only the error is logged.
			String[] roomInfos = roomInfo.split("§");
			if(roomInfos.length == 6){
				String roomID = roomInfos[0];
				String fid = roomInfos[1];
				String inputtype = roomInfos[2];
				String chatmode = roomInfos[3];
				String alamid = roomInfos[4];
				String msg = roomInfos[5];


				// If the open chat screen shows this room, it is refreshed instead of notified,
				// and an invite also calls addFriendInvited. Leave messages never produce a
				// notification.
				if (AppCon.Chat_WALL_ON == true) {// 채팅방 화면이 켜져있는경우
					if (Chat_WALL.chatID.equals(roomID)) {// 내가 방에 있다면
						AppCon.logInTime = System.currentTimeMillis();

						if (chatmode.equals("invite")) {
							((Chat_WALL) Chat_WALL.cContext)
									.addFriendInvited();
						}

						((Chat_WALL) Chat_WALL.cContext).getChatDataHandler
								.sendEmptyMessage(1);
					} else {// 내가 방에 없다면
						if (!chatmode.equals("leave")) {
							notice(roomID, fid, inputtype, chatmode, alamid, msg);
						}
					}
				} else if (AppCon.tabmain_fragment_ON == true) {
					// On the main tab screen, the stop time is saved, the new-message flag is set
					// and the chat list is reloaded before notifying.
					long stoptime = System.currentTimeMillis();
					savePref("pass", "onstoptime", "" + stoptime);
					TabMain_fragment.newMessage = true;

					((TabMain_fragment) TabMain_fragment.mContext)
							.getChatDBData();
					if (!chatmode.equals("leave")) {
						notice(roomID, fid, inputtype, chatmode, alamid, msg);
					}
				} else {
					if (!chatmode.equals("leave")) {
						notice(roomID, fid, inputtype, chatmode, alamid, msg);
					}
				}
			} else {
				Log.e("notiHandler", "roominfos is missing!");
			}
		};

	};

	Handler failHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Requests the room's member list for the current account and device. roomInfo travels with
	 * the request so the listener can notify once the reply is stored.
	 */
	private void getChatMember(String roomID, String roomInfo) {

		mRank = new HttpHelper();
		String memberid = AppCon.myEmailid_enc;// 채팅멤버를 받아올 사람
		Map params = mRank.listFriendChat(memberid, roomID, AppCon.imei);

		if (AppCon.testmode == 1) {
			Log.i("param", "" + params);
		}
		ConnectControler cc = new ConnectControler(ConnectControler.URL, //
				params, IRequestMethod.METHOD.POST);
		// The last argument is the starting retry count that onNotify increments.
		cc.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", roomInfo, params, 1);

	}

	/**
	 * Holds the decoded address entries that setCall scans, one per line of the raw resource.
	 */
	List<String> list_call = new ArrayList<>();

	/**
	 * Reads each line of the raw resource, passes it through lib.dec and appends the result to
	 * list_call. Read errors end loading silently with the lines already read.
	 */
	private void setCallData() {
		InputStream inputstream;
		BufferedReader reader = null;

		try {
			inputstream = con.getResources().openRawResource(R.raw.l000002);
			reader = new BufferedReader(new InputStreamReader(inputstream));

			while (true) {
				String msg = reader.readLine();
				if (msg != null) {
					list_call.add(lib.dec(msg));
				} else {
					break;
				}
			}

		} catch (Exception e1) {
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Default address and suffix, used when setCall finds no matching entry.
	 */
	String call = "저기요";
	String who = "님";

	/**
	 * Sets call and who for filterCall. For Korean locales the first matching table entry wins and
	 * the defaults are restored first; other locales map the relation to a fixed English address,
	 * or the user's first name, and set who to "You".
	 */
	public void setCall(String rel, String rel2, String psex, String fsex,

						String old, String lname, String fname) {
		if (AppCon.mlocale.equals("ko")) {
			call = "저기요";
			who = "님";
			if (list_call.size() > 0) {
				boolean isselect = false;
				for (int i = 0; i < list_call.size(); i++) {
					if (!isselect) {
						String tmp_str = list_call.get(i);
						// Entries with an empty field are skipped because StringTokenizer drops
						// empty tokens, which would shift every later field.
						if (tmp_str.startsWith("|") | tmp_str.endsWith("|")
								| !tmp_str.contains("|") | tmp_str.contains("||")) {

							} else {
							// The fields in order are relation, user sex, friend sex, age, address
							// choices, suffix choices and endings; "na" is removed from the
							// endings field.
							StringTokenizer st = new StringTokenizer(tmp_str,
									"|");
							String srel2 = st.nextToken();
							String spsex = st.nextToken();
							String ssex = st.nextToken();
							String sold = st.nextToken();
							String scall = st.nextToken();
							String swho = st.nextToken();
							String sending = st.nextToken();
							sending = sending.replace("na", "");

							// Matches on rel2 rather than rel, and all four fields must be equal.
							if (rel2.equals(srel2) & psex.equals(spsex) //
									& fsex.equals(ssex) & old.equals(sold)) {
								// Choices are comma-separated and picked at random:
								// (int)(Math.random() * n) gives 0 to n-1, so with three choices a
								// random value of 0.7 picks index 2.
								String[] scalls = scall.split(",");
								int indexforcalls = (int) (Math.random()
										* scalls.length);
								String[] swhos = swho.split(",");
								int indexforwhos = (int) (Math.random()
										* swhos.length);
								String[] sendings = sending.split("/");
								call = scalls[indexforcalls];
								who = swhos[indexforwhos];
								// "유저_" is removed and "성_" and "이름_" are replaced with the user's
								// last and first names.
								if (call.contains("유저_")) {
									call = call.replace("유저_", "").replace("성_", lname).replace("이름_", fname);
								}
								if (who.contains("유저_")) { // 님이쓰이는곳
									who = who.replace("유저_", "").replace("성_", lname).replace("이름_", fname);
								}

								boolean isending = false;
 							// Endings are separated by "/": the first group is used when call has
 							// no final consonant and the second, if present, when it has one. The
 							// three listed words get no ending.
 							if (!call.equals("오빠") & !call.equals("누나") & !call.equals("님")) {

									// 콜의 받침유무를 판단한다.
									isending = lib.isEndsWithJongSung(call);
									if (isending) {// 받침이 있으면
										if (sendings.length > 1) {
											String[] endings = sendings[1]
													.split(",");
											int indexforending = (int) (Math
													.random() * endings.length);
											call = call + endings[indexforending];
										}
									} else {// 받침이 없으면
										String[] endings = sendings[0]
												.split(",");
										int indexforending = (int) (Math
												.random() * endings.length);
										call = call + endings[indexforending];
									}
								}

								// who에도 이가들어가야하는지 확인한다.
								boolean isending2 = false;
								// who gains "이" only when it ends in a final consonant and neither
								// who nor call is one of the listed words.
								if (!who.equals("서방") & !who.equals("서방님") //
										& !who.equals("형") & !who.equals("님") & !who.equals("마눌")//
										& !who.equals("아들") & !who.equals("딸")&!who.equals("동생")
										& !call.equals("서방") & !call.equals("서방님") //
										& !call.equals("형") & !call.equals("님") & !call.equals("마눌")//
										& !call.equals("아들") & !call.equals("딸")&!call.equals("동생")) {

									// 콜의 받침유무를 판단한다.
									isending2 = lib.isEndsWithJongSung(who);
									if (isending2) {// 받침이 있으면

										who = who + "이";

									}
								}

								// Stops the scan so later entries cannot override the first match.
								isselect = true;
							}
						}
					}
				}
			}

		} else {// 영어일때

			if (rel.equals("남친")) {
				call = "Sweetie";
			} else if (rel.equals("여친")) {
				call = "Honey";
			} else if (rel.equals("원수")) {
				call = "Hey";
			} else if ((rel.equals("어머니") | rel.equals("아버지")) & psex.equals("남자")) {
				call = "Son";
			} else if ((rel.equals("어머니") | rel.equals("아버지")) & psex.equals("여자")) {
				call = "Daughter";
			} else if ((rel.equals("딸") | rel.equals("아들")) & psex.equals("남자")) {
				call = "Father";
			} else if ((rel.equals("딸") | rel.equals("아들")) & psex.equals("여자")) {
				call = "Mother";
			} else if (rel.equals("팬(유명인)") | rel.equals("제자")) {
				call = "Sir";
			} else {
				call = fname;
			}
			who = "You";

		}
	}
}
