/*
 * Handles incoming chat pushes delivered as Intent extras on the IntentService worker. It filters
 * them by mode, blocked status and the receive setting, stores each message in the local chat
 * database and then raises a notification or refreshes an open screen. Ordinary messages go
 * through u2u, which resolves the room and sender and may rewrite forms of address via setCallData
 * and setCall. It then inserts chat rows and either posts a roomInfo string to notiHandler
 * directly or first fetches the room's members over HTTP and posts it from onNotify2. Read
 * receipts go to u2u_read_msg. roomInfo is one §-joined, six-field string shared by both paths.
 * setCall writes the call and who fields that filterCall then reads.
 */
package com.teldalin.CloneTalk_p;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class GcmMsgShow extends IntentService {

	public static final int NOTIFICATION_ID = 1;
	boolean existingFriend=false;
	Lib lib=new Lib();
	/**
	 * Set by getChatMember and read by both onNotify callbacks to parse responses, so a request
	 * must have been started before either callback runs.
	 */
	private HttpHelper mRank=null;
	
	public GcmMsgShow() {
		super("GcmMsgShow");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();

		// Intents whose extras bundle is empty are ignored.
		if (!bundle.isEmpty()) {
			showMessage(intent);
		}
	}

	private void showMessage(Intent intent) {
		
		String chatmode = intent.getStringExtra("mode");
		String cid = intent.getStringExtra("cid");
		String fid = intent.getStringExtra("fid");
		String msg = intent.getStringExtra("msg");
		String msg_info = intent.getStringExtra("msg_info");
		final String regTime = intent.getStringExtra("time");
		String ctype = intent.getStringExtra("ctype");
		String cate = intent.getStringExtra("cate");
		String situ = intent.getStringExtra("situ");
		String pkg = intent.getStringExtra("pkg");
		String did = intent.getStringExtra("did");
		String msgb = intent.getStringExtra("msgb");
		String emoti = intent.getStringExtra("emoti");
		String photosend = intent.getStringExtra("photosend");
		Log.i("GcmMsgShow","msg: "+msg+"chatmode: "+chatmode);
		
		// Proceeds when at least one of text, emoticon or photo is non-empty. The
		// non-short-circuit & evaluates all three, so each of these extras must be present.
		if(!(msg.equals("") & emoti.equals("") & photosend.equals(""))) {
			
			if(chatmode.equals("u2u") | chatmode.equals("u2u_alarm") | chatmode.equals("invite") | chatmode.equals("leave")){
				if(!lib.isHidedBlockedFriend(fid)) {
					// Only 1:1 ("indi") messages honour the receivemessage setting. Group and
					// multi-send messages are stored whatever it says.
					if(cid.equals("indi")) {
						if(!getPref("setting", "receivemessage").equals("OFF")) {
							u2u(chatmode, msg_info, regTime, cid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photosend);
						}
					} else {
						u2u(chatmode, msg_info, regTime, cid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photosend);
					}
				}
			} else if(chatmode.equals("u2u_read_msg")) {
				u2u_read_msg(cid, regTime, fid);
			}
		}
	}
	
	/**
	 * Scans the member rows returned for the room and reports whether any row matches both room id
	 * and fid. A null cursor gives false, and an exception while reading returns whatever was
	 * found before it.
	 */
	private boolean isChatMember(String roomid, String fid) {
		SQLdataHelper sqlHelper = SQLdataHelper.getInstance();

		boolean is_member=false;
		Cursor cursor = sqlHelper.queryChatMember(roomid);
		if(cursor==null) {
			Log.i("데이터베이스","cursor null");
			return false;
		}
        try {
			while (cursor.moveToNext()) {
				String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
				String fid2 = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
				if (cid.equals(roomid) & fid2.equals(fid)) {
					is_member = true;
				}
			}
		} catch(Exception e) {
			
        } finally {
			cursor.close();
        }
        return is_member;
	}
	
	/**
	 * Counts member rows of type "user" for the room. For example, rows user, user, clone give 2.
	 * A null cursor gives 0.
	 */
	private int chatMemberUserNO(String roomid) {
		SQLdataHelper sqlHelper = SQLdataHelper.getInstance();
	
		int chatMemberUserNO=0;
		Cursor cursor = sqlHelper.queryChatMember(roomid);
		if(cursor==null) {
			Log.i("데이터베이스","cursor null");
			return 0;
		}
        try {
			while (cursor.moveToNext()) {
				String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
				String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
				if (cid.equals(roomid) & type.equals("user")) {
					chatMemberUserNO+=1;
				}
			}
		} catch(Exception e) {
			
        } finally {
			cursor.close();
        }
        return chatMemberUserNO;
	}
	
	/**
	 * True when any friend row returned for fid carries exactly that fid. A null cursor gives
	 * false.
	 */
	private boolean isfriend(String fid) {
		SQLdataHelper sqlHelper = SQLdataHelper.getInstance();
	
		boolean is_friend=false;
		Cursor cursor = sqlHelper.queryFriend(fid);
		if(cursor==null) {
			Log.i("데이터베이스","cursor null");
			return false;
		}
        try {
			while (cursor.moveToNext()) {
				String fid2 = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
				if (fid2.equals(fid)) {
					is_friend = true;
				}
			}
		} catch(Exception e) {
			
        } finally {
			cursor.close();
        }
        return is_friend;
	}
	
	/**
	 * Asks the database to lower the room's not-read counter by 1 for the given read time, then
	 * refreshes the chat screen if it shows this room.
	 */
	private void u2u_read_msg(String roomid, String whenread, String fid) {
		SQLdataHelper sqlHelper = SQLdataHelper.getInstance();
		sqlHelper.updateChatNotReadMinus(roomid, whenread, 1);
		if(AppCon.Chat_WALL_ON) {
			// While the open chat screen still holds a temporary room and exactly one friend is
			// chosen, the real room id is looked up for fid first, so the comparison below can
			// match a newly created room.
			if(Chat_WALL.chatID.equals(Chat_WALL.temproomid) & AppCon.list_friend_choose.size()==1) {
				Chat_WALL.chatID=((Chat_WALL)Chat_WALL.cContext).getChatRoomId(fid);
			}
			
			if(Chat_WALL.chatID.equals(roomid)) {
				AppCon.logInTime=System.currentTimeMillis();
		        ((Chat_WALL)Chat_WALL.cContext).getChatDataAllHandler.sendMessage(Message.obtain(((Chat_WALL)Chat_WALL.cContext).getChatDataAllHandler, 1, roomid));
		    }
        }
	}
	
	private void u2u(String chatmode, String msg_info, String regTime, String cid, String fid, String msg, String ctype, String cate, String situ, String pkg, String did, String msgb, String emoti, String photosend) {
		String roomid=cid;
		String fid_n=fid;
		String newmsg=msg;
		// When no encoded mail id is held yet, it is rebuilt from the stored preference (decoded
		// with dec2, re-encoded with enc3). The member fetch and the self-exclusion in onNotify2
		// compare against it.
		if(AppCon.myEmailid_enc.equals("noemail")) {
			String mailId=getPref("mail_id", "mail_id");
			
			if(!mailId.equals("")) {
				AppCon.myEmailid_enc=lib.enc3(lib.dec2(mailId));
			}
		}
		// For multi-sends, fid names the partner. If no room exists yet, a temporary
		// "tempRoomId_<fid>" room is created with its member and list rows.
		if(cid.equals("sendMultiMsg")) {
			roomid=lib.getChatRoomId(fid_n);
			if(roomid.equals("")) {
				roomid="tempRoomId_"+fid_n;
				insertChatListTempDB(roomid, fid_n);
			}
		} else if(cid.equals("indi")) { //1:1 대화
			// For 1:1 messages, fid is either "any" or a friend's real name and is resolved to a
			// friend id here. A null result makes the rest of u2u do nothing.
			if(fid_n.equals("any")) {
				fid_n=lib.selectFriendPushDB(fid_n);
			} else {
				fid_n=selectFriendPushDBName(fid_n);
			}
			
			if(fid_n!=null) {
				roomid=lib.getChatRoomId(fid_n);
				
				//방이 없으면 처리하지 않는다
				if(roomid.equals("")) {
					return;
				} else {
					// The placeholder tokens trigger address rewriting. setCallData loads the
					// table, then each friend entry matching fid_n sets call and who before
					// filterCall substitutes them.
					if(msg.contains("_호칭_") | msg.contains("_지칭_") | msg.contains("_call_me_")) {
						setCallData();
						
						for(int i=0; i<AppCon.list_friend.size(); i++) {
							Friendlist friendlist=AppCon.list_friend.get(i);
							if(friendlist.getFid().equals(fid_n)) {
								String psex=getPref("profile", "psex");
								// '|' is stripped because it is the field separator in the table
								// lines setCall parses.
								String plname=getPref("profile", "plname").replace("|", "");
								String pfname=getPref("profile", "pfname").replace("|", "");
								
								setCall(friendlist.getRelation(), friendlist.getRelation2(), psex, friendlist.getSex(), friendlist.getOld(), plname, pfname);
								
								newmsg=lib.filterCall(newmsg, call, who, pfname);
							}
						}
					}
				}
			}
		}
		
		if(fid_n!=null) {
			boolean isChatMember=isChatMember(roomid, fid_n);
			
			SQLdataHelper sqlHelper2=SQLdataHelper.getInstance();
			
			// Count handed to insertChat: user members minus one when the sender is already a
			// member. For example, 3 user rows with the sender among them give 2. Clone types
			// always use the full count.
			int membercdt=0;
			if(isChatMember) {
				membercdt=chatMemberUserNO(roomid)-1;
			} else {
				membercdt=chatMemberUserNO(roomid)-0;
			}
			if(ctype.contains("clone")) {
				membercdt=chatMemberUserNO(roomid);
			}
			
			// An invite log is stored first with a timestamp one less than the message's, so it
			// sorts before it. For example, regTime "1000" gives "999". regTime must parse as a
			// long.
			if(!msg_info.equals("")) { //초대 로그 먼저
				String regtime="";
				long now=Long.parseLong(regTime)-1;
				regtime=""+now;
				sqlHelper2.insertChat(roomid, fid_n, msg_info, regtime, regtime, 1, 0, membercdt, "invite", cate, situ, "", "offline", "offline", true, emoti, photosend);
			}
			
			// The message row is inserted before the empty-text placeholder below is chosen, so
			// the database keeps the text as received and filtered.
			sqlHelper2.insertChat(roomid, fid_n, newmsg, regTime, regTime, 1, 0, membercdt, ctype, cate, situ, pkg, did, msgb, true, emoti, photosend);
			sqlHelper2.updateChatListNewmePlus(roomid);
			
			// An empty text is replaced only for the notification line, with a label in Korean or
			// English chosen by the system language.
			if(newmsg.equals("")) {
				String syslang=""+getResources().getConfiguration().locale.getLanguage();
				if(!emoti.equals("")) {
					if(syslang.equals("ko")) {
						newmsg="(이모티콘)";
					} else {
						newmsg="(Emoticon)";
					}
				} else if(!photosend.equals("")) {
					if(syslang.equals("ko")) {
						newmsg="(사진)";
					} else {
						newmsg="(Photo)";
					}
				} else {
					newmsg="(Error)";
				}
			}
			// notiHandler accepts exactly six §-separated fields. A § inside any field changes the
			// count and the message is dropped there.
			String roomInfo=roomid+"§"+fid_n+"§"+ctype+"§"+chatmode+"§"+msgb+"§"+newmsg;
			Log.i("GcmMsgShow", "roomInfo: "+roomInfo);
			// An unknown sender or an invite/leave event first refreshes membership from the
			// server. When neither a mail id nor an imei is known, no fetch is made and nothing is
			// shown.
			if(!isChatMember | chatmode.equals("invite") | chatmode.equals("leave")) {
				Log.i("GcmMsgShow", "no memeber exist!");
				
				if(AppCon.myEmailid_enc.equals("noemail") & AppCon.imei.equals("")) {
					
				} else {
					getChatMember(roomid, roomInfo);
				}
			} else {
				Log.i("GcmMsgShow", "notiHandler start!");
				notiHandler.sendMessage(Message.obtain(notiHandler, 1, roomInfo));
			}
		}
	}
	
	/**
	 * The temporary room's list entry takes the nickname and photo from the last matching friend
	 * row and a member count of 2. A null cursor returns before any row is inserted.
	 */
	private void insertChatListTempDB(String roomid, String fid) {
		String nickname="";
		String photo="";
		
		SQLdataHelper sqlHelper = SQLdataHelper.getInstance();
		Cursor cursor = sqlHelper.queryFriend(fid);
        if(cursor==null) {
    		Log.i("데이터베이스","cursor null");
    		return;
        }
        try {
        	while(cursor.moveToNext()) {
        		nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
        		photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
        	}
        }
        catch (Exception e) {
	       
	    }
        finally {
        	cursor.close();
        }
        sqlHelper.insertChatMember(roomid, fid);
        sqlHelper.insertChatList(roomid, nickname, 2, photo);
	}
	
	/**
	 * lib.getFriendFriendDB is called before AppCon.list_friend is read. Among entries with the
	 * exact name and a clone type, one id is picked at random: with 3 matches, index 0, 1 or 2. It
	 * returns null when none match.
	 */
	private String selectFriendPushDBName(String friendName) {
		//닉네임이 아닌 실제 이름으로 클론 친구를 찾는다
		String fid_n=null;
		lib.getFriendFriendDB();
		ArrayList<String> list_tempRecipient = new ArrayList<String>();
		for(int i=0; i<AppCon.list_friend.size(); i++) {
        	Friendlist friendlist=AppCon.list_friend.get(i);

        	String recipient = friendlist.getFid();
        	String name = friendlist.getName();
        	if(name.equals(friendName)){
	        	String type = friendlist.getType();
	        	if(type.contains("clone")) {
		        	list_tempRecipient.add(recipient);
	        	}
	        		
        	}
        }
		
		int size=list_tempRecipient.size();
		if(size>0) {
			int random = (int) (Math.random()*size);
			fid_n=list_tempRecipient.get(random);
		}
		return fid_n;
	}
	
	Handler notiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String test="this, is, te\\,st";
			String[] tests=test.split(",");
			Log.e("notiHandler", "tests.length: "+tests.length);
			String roomInfo=msg.obj.toString().trim();
			String[] roominfos=roomInfo.split("§");
			int roominfos_length=roominfos.length;
			// roomInfo is split back into the six fields built in u2u, in the same order.
			if(roominfos_length==6) {
				String chatID=roominfos[0];
				String fid_n=roominfos[1];
				String ctype=roominfos[2];
				String chatmode=roominfos[3];
				String msgb=roominfos[4];
				String newmsg=roominfos[5];
					
				// When the chat screen is open on this room, it is refreshed (plus
				// addFriendInvited for invites) instead of notifying. Leave events never notify.
				if(AppCon.Chat_WALL_ON) {
					if(Chat_WALL.chatID.equals(chatID)) {
						AppCon.logInTime=System.currentTimeMillis();
						if(chatmode.equals("invite")) {
							((Chat_WALL)Chat_WALL.cContext).addFriendInvited();
						}
						((Chat_WALL)Chat_WALL.cContext).getChatDataHandler.sendEmptyMessage(1);
						
					} else {
						if(chatmode.equals("leave")) {
							
						} else {
							notice(chatID, fid_n, ctype, chatmode, msgb, newmsg);
						}
					}
				} else if(AppCon.tabmain_fragment_ON) { //홈 화면에서 새로운 메시지 왔다고 표시
					// On the home tab, onstoptime is stamped and the chat list reloaded before the
					// notification.
					long now=System.currentTimeMillis();
					savePref("pass", "onstoptime", ""+now);
			
					TabMain_fragment.newMessage=true;
					((TabMain_fragment)TabMain_fragment.mContext).getChatDBData();
					if(chatmode.equals("leave")) {
						
					} else {
						notice(chatID, fid_n, ctype, chatmode, msgb, newmsg);
					}
				} else {
					if(chatmode.equals("leave")) {
						
					} else {
						notice(chatID, fid_n, ctype, chatmode, msgb, newmsg);
					}
				}
			} else {
				Log.e("notiHandler", "roominfos is missing!");
				
			}
		}
	};
	
	Handler failHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
        }
	};
	
	//notice
	private void notice(String chatID, String fid, String ctype, String chatmode, String msgb, String newmsg) {
		// Tapping opens intro when there is no stored mail id or lib.isAuthEmail rejects it.
		// Otherwise it opens Chat_WALL with a FriendInfo whose Q is "noti" and which carries the
		// room and friend.
		Intent intent = new Intent();
		String mailId=getPref("mail_id", "mail_id");
		if(mailId.equals("")) {
			intent.setClass(this, intro.class);
		} else {
			if(lib.isAuthEmail(this, lib.dec2(mailId))) {
				FriendInfo personinfo=new FriendInfo();
				personinfo.Q="noti";
				personinfo.chatRoomId=chatID;
				personinfo.fid=fid;
				intent.putExtra("personinfo", personinfo);
				intent.setClass(this, Chat_WALL.class);
			} else {
				intent.setClass(this, intro.class);
			}
		}
		
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        sendNotification(intent, ctype, chatID, chatmode, msgb, newmsg, fid);
    }
	
	//노티피케이션을 날린다.
	private void sendNotification(Intent intent, String ctype, String chatid, String chatmode, String msgb, String newmsg, String fid_n) {
		String title="";
		String text="";
		// With notimsg OFF, only generic strings are shown. Otherwise the text is the sender's
		// nickname (or a generic label) followed by " - " and the message.
		if(getPref("setting", "notimsg").equals("OFF")) {
			title=getResources().getString(R.string.new_msg_s);
			text=getResources().getString(R.string.new_msg);
		} else {
			String nick=lib.getFriendNick(fid_n);
			if(AppCon.testmode==1) Log.i("getFriendNick", fid_n+" - "+nick);
			String sender=null;
			if(nick.equals("")) {
				sender=getResources().getString(R.string.new_msg_s);
			} else {
				sender=""+nick;
			}
			title=getResources().getString(R.string.new_msg_s);
			text=sender+" - "+newmsg;
		}
		
		int im=0;
		String channelId=null;
		Uri sound = null;
		Alarmlist alarmlist=null;
        PendingIntent contentIntent;
        // im selects the alert: 0 silent, 1 vibrate, 2 sound. For alarm messages, msgb is the
        // alarm key: notify 0 takes the alarm's sound channel, and 1 takes vibration. Any other
        // value, or a missing alarm, leaves im 0 and channelId null.
        if(chatmode.equals("u2u_alarm")) {
        	Log.i("u2u_alarm", "aidi: "+msgb);
        	alarmlist=lib.getAlarm(msgb);
        	if(alarmlist!=null) {
        		int notitype=alarmlist.getNotify();
        		if(notitype==0) { //소리
        			channelId=alarmlist.getSoundt();
        			im=2;
        		} else if(notitype==1) { //진동
        			channelId="vibration";
        			im=1;
        		}
        		
				Log.i("u2u_alarm", "notitype: "+notitype);
        	}
		} else {
			// For clone rooms with a room sound set, a room value "off" gives silent and anything
			// else gives sound. Without a room sound, an empty room value falls back to the
			// receivemethod preference, and a non-empty one gives silent only for "off". Other
			// rooms sound unless the room value is "off".
			if(ctype.contains("clone")) {
				String notisound=lib.getNotiSoundRoom(chatid, "off");
				String notisound_t=lib.getNotiSoundRoom(chatid, "sound");
				if(!notisound_t.equals("")) {
					if(notisound.equals("off")) {
						im=0;
					} else {
						im=2;
					}
				} else {
					if(notisound.equals("")) {
						String receivemethod=getPref("setting", "receivemethod");
						if(receivemethod.equals("진동")) {
							im=1;
						} else if(receivemethod.equals("소리")) {
							im=2;
						}
					} else {
						if(notisound.equals("off")) {
							im=0;
						} else {
							im=2;
						}
					}
				}
			} else {
				String notisound=lib.getNotiSoundRoom(chatid, "off");
				if(!notisound.equals("off")) {
					im=2;
				}
			}
		}
        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent whose extras are
        // replaced by each new notification.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // channelId doubles as the notification channel id. It is derived from im here unless an
        // alarm entry already set it.
        if(channelId==null) {
        	if(im==0) {
        		channelId="mute";
        	} else if(im==1) {
        		channelId="vibration";
        	} else if(im==2) {
        		// For sound, the channel is the room's title entry, then the notititle preference,
        		// then "mute".
        		channelId=lib.getNotiSoundRoom(chatid, "title");
        		if(channelId==null) channelId="";
				if(channelId.equals("")) {
					channelId=getPref("setting", "notititle");
			    	if(channelId.equals("")) channelId="mute";
				}
        	}
        }
		
        // A channel id that does not match an existing channel falls back to "mute".
        boolean isMatchedChannel=NotiManager.isNotiChannel(this, channelId);
		if(!isMatchedChannel) {
			if(AppCon.testmode==1) Log.i("FCM", "no noti channel matched! noti channel changed to mute!");
			channelId="mute";
		}
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.drawable.icon_noti)
        .setContentTitle(title)
        .setStyle(new NotificationCompat.BigTextStyle()
        .bigText(text)).setContentText(text);
        
        Log.i("u2u_alarm", "im: "+im);
        if(im==0) { //무음
        	
    	} else if(im==1) { //진동
		    builder.setDefaults(Notification.DEFAULT_VIBRATE);
    	} else if(im==2) { //소리
    		String notisound="";
    		if(chatmode.equals("u2u_alarm")) {
            	if(alarmlist!=null) notisound=alarmlist.getSound();
    		} else {
    			notisound=lib.getNotiSoundRoom(chatid, "sound");
    		}
    		// An empty per-room or per-alarm sound falls back to the global notisound preference.
    		if(notisound.equals("")) {
        		notisound=getPref("setting", "notisound");
        	}
    		
    		if(AppCon.testmode==1) Log.w("notisound", notisound);
    		// Any value other than empty or "mute" is taken as a sound URI. Otherwise "mute" adds
    		// no sound and an empty value uses the packaged default resource.
    		if(!notisound.equals("") & !notisound.equals("mute")) {
    			sound = Uri.parse(notisound);
    		}

    		if(sound==null) {
    			if(notisound.equals("mute")) {
    				//무음이면 소리를 넣지 않는다
    			} else {
    				//기본 알림음
        			builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131492864"));
    			}
    		} else {
    			//사용자가 지정한 소리를 넣는다.
		        builder.setSound(sound);
    		}
    	}
    	
		builder.setLights(Color.RED, 3000, 3000);
		// The badge count comes from lib.newMsg.
		builder.setNumber(lib.newMsg());
		
		// Set pending intent
		builder.setContentIntent(contentIntent);
		
		// On Android O and later, the channel id is set explicitly as well.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        	builder.setChannelId(channelId);
        }
		// Send the notification
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each new notification replaces the previous one.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        if(AppCon.testmode==1) Log.w("sendNotification", "sendNotification()");		
    }
	
	//PREF
	public String getPref(String file, String k) {
		// Mode 0 is private. A missing key returns "", so callers compare against "" rather than
		// null.
		SharedPreferences sf = getSharedPreferences(file,0);
		return sf.getString(k,"");
	}
	
	public void savePref(String file, String k, String v) {
		SharedPreferences sf = getSharedPreferences(file,0);
		SharedPreferences.Editor  e = sf.edit();
		e.putString(k, v);
		// commit writes synchronously before returning.
		e.commit();
	}
	
	/**
	 * roomInfo travels with the request into the callbacks, so the same notification can be posted
	 * once members are stored. The first attempt is numbered 1.
	 */
	private void getChatMember(final String roomid, String roomInfo) {
		mRank = new HttpHelper();
		String myemail = AppCon.myEmailid_enc;
		Map args=mRank.listFriendChat(myemail, roomid, AppCon.imei);
		if(AppCon.testmode==1) Log.i("param", ""+args);
		new ConnectControler(ConnectControler.URL, args, IRequestMethod.METHOD.POST)
				.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", roomInfo, args, 1);
	}
	
	/**
	 * onNotify saves execute, cid and roomInfo into fields that onNotify2 reads, so onNotify must
	 * succeed first. All requests share this one listener and its fields.
	 */
	private OnNotifyEventListener onNotify=new OnNotifyEventListener() {
		String cid, execute, roomInfo;
		
		@Override
		public void onNotify(boolean isSuccess, int code, Object data, String postData,
				String roomInfo, Map args, int tryNo) {
			if (isSuccess) {
				execute = mRank.PasingSingleValue(data, "execute").trim();
				cid = mRank.PasingSingleValue(data, "cid").trim();
				this.roomInfo=roomInfo;
				if(AppCon.myEmailid_enc.equals("noemail")) {
					String uid_en=mRank.PasingSingleValue(data, "uid");
					AppCon.myEmailid_enc=uid_en;
				}
			} else {
				// Attempts 1 and 2 retry with the same arguments, giving 3 in total. After the
				// third failure, the network error text goes to failHandler.
				if (tryNo < 3) {
					tryNo++;

					ConnectControler connectServer = new ConnectControler(ConnectControler.URL, args, IRequestMethod.METHOD.POST);
					connectServer.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, postData,
							roomInfo, args, tryNo);

					if(AppCon.testmode==1) Log.w("networkerror", "재시도 "+tryNo);
				} else { // 3번이면 종료
					String error = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, error));
				}
			}
		}

		@Override
		public void onNotify2(boolean isSuccess, int code, Object data, Object dtime) {
			if (isSuccess) {
				String chatPhoto="";
				// Only response code 5575 with execute "done" updates members and triggers the
				// notification.
				if(code==5575) {
					if(execute.trim().equals("done")) {
						List<Map<String, String>> list=(List<Map<String, String>>) mRank.PasingList(data, "type", "id", "name", "nickname", "statusmsg", "rel", "rel2", "old", "sex", "newf", "photo", "level", "exp", "honor", "mms");
		    		ArrayList<String> list_user_id=new ArrayList<String>();
		    		ArrayList<String> list_user_nick=new ArrayList<String>();
						for(int i=0; i<list.size(); i++) {
							Map un=list.get(i);
							String type=un.get("type").toString().trim();
							String fid="";
							String name="";
							String nickname="";
							// Clone entries carry plain name and nickname. Other entries are
							// decoded with dec3.
							if(type.contains("clone")) {
								fid=un.get("id").toString().trim();
								name=un.get("name").toString().trim();
								nickname=un.get("nickname").toString().trim();
							} else {
								fid=un.get("id").toString().trim();
								name=lib.dec3(un.get("name").toString()).trim();
								nickname=lib.dec3(un.get("nickname").toString()).trim();
							}

							String statusmsg=un.get("statusmsg").toString().trim();
							String rel=un.get("rel").toString().trim();
							String rel2=un.get("rel2").toString().trim();
							String old=un.get("old").toString().trim();
							String sex=un.get("sex").toString().trim();
							String newf=un.get("newf").toString().trim();
							String photo=un.get("photo").toString().trim();
							String level=un.get("level").toString().trim();
							String exp=un.get("exp").toString().trim();
							String honor=un.get("honor").toString().trim();
							String mms=un.get("mms").toString().trim();
							// Entries with an empty name are neither stored nor counted. The
							// user's own id is kept out of the member list, and chatPhoto ends as
							// the last other member's photo.
							if(!name.equals("")) {
								SQLdataHelper sqlHelper = SQLdataHelper.getInstance();
								sqlHelper.insertFriendChat(type, fid, name, nickname, statusmsg, rel, rel2, old, sex, newf, photo, level, exp, honor, mms);
								if(!fid.equals(AppCon.myEmailid_enc)) {
				    				list_user_id.add(fid);
				    				list_user_nick.add(nickname);
				    				chatPhoto=photo;
				    			}
							}
							Log.i("DB insrt LISTFRIENDCHAT", name+"-"+nickname);
						}
						
						SQLdataHelper sqlHelper = SQLdataHelper.getInstance();
						// The room's member rows are replaced wholesale by the server list.
						sqlHelper.deleteChatMemberAll(cid);
						int listsize=list_user_id.size();
						
		    			for(int i=0; i<listsize; i++) {
		    				String fid=list_user_id.get(i);
		    				sqlHelper.insertChatMember(cid, fid);
		    			}
		    			
		    			//대화명이 없으면 멤버 닉네임으로 만든다.
						String chatname="";
		    			chatname=lib.getRoomTitle(cid);
						// Without a stored title, the nicknames are joined: members A and B give
						// "A, B".
						if(chatname.equals("")) {
							for(int i=0; i<listsize; i++) {
								String nickname=list_user_nick.get(i);
								if(i==0) {
									chatname=nickname;
								} else {
									chatname=chatname+", "+nickname;
								}
							}
						}
		    			
		    			int friendno=list_user_id.size()+1; //내가 포함되니 더해준다.
		    			// The user is counted in friendno. For example, 2 other members give 3 and
		    			// an empty photo, since a photo is kept only for one partner.
		    			if(list_user_id.size()>1) chatPhoto=""; //여러 명이면 빈 스트링을 보낸다.
		    			if(AppCon.testmode==1) Log.w("MODE_LISTFRIENDCHAT", ""+friendno);
		    			sqlHelper.insertChatList(cid, chatname, friendno, chatPhoto);
		    			notiHandler.sendMessage(Message.obtain(notiHandler, 1, roomInfo));
					}
				}
			}
		}
	};
		
	/**
	 * list_call holds the decoded table lines. call and who are the defaults filterCall uses when
	 * no table line matches.
	 */
	List<String> list_call=new ArrayList<String>();
	String call="저기요";
	String who="님";
	
	/**
	 * Each line of the raw resource is decoded with lib.dec and appended to list_call. A read
	 * error stops loading and keeps the lines read so far.
	 */
	private void setCallData() {
		BufferedReader br=null;
		try {
			br=new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.l000002)));
			
			String str=null;
			while((str=br.readLine())!=null) {
				str=lib.dec(str);
				list_call.add(str);
			}
		} catch(Exception e) {
			
		} finally {
			try {
				br.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In Korean locale, the first table line whose relation, sender sex, recipient sex and age
	 * match r2, psex, fsex and fold sets call and who. Other locales choose from r1 and psex only.
	 */
	public void setCall(String r1, String r2, String psex, String fsex, String fold, String psname, String pfname) {
		if(AppCon.mlocale.equals("ko")) {
			call="저기요";
			who="님";
			boolean is_success=false;
			if(list_call.size()>0) {
				for(int i=0; i<list_call.size(); i++) {
					if(!is_success) {
						String linedata=list_call.get(i);
						// A line must contain separators and no empty field, because
						// StringTokenizer skips empty fields and seven tokens are read in order.
						if(!linedata.startsWith("|") & !linedata.endsWith("|") & linedata.contains("|") & !linedata.contains("||")) {
							StringTokenizer st = new StringTokenizer(linedata, "|");
						    String relation=st.nextToken();
						    String sendersex=st.nextToken();
						    String recepentsex=st.nextToken();
						    String old=st.nextToken();
						    String calls=st.nextToken();
						    String whos=st.nextToken();
						    // tail holds two comma lists split by '/'. For example, "x,y/z" gives
						    // x or y to a call ending without a final consonant and z to one
						    // ending with it.
						    String tail=st.nextToken().replace("na", "");
						    
						    if(r2.equals(relation) & psex.equals(sendersex) & fsex.equals(recepentsex) & fold.equals(old)) {
						    	String[] calla=calls.split(",");
								String[] whoa=whos.split(",");
								String[] tails=tail.split("/");
								
								// One entry is picked at random from each comma-separated list.
								String call_t=calla[(int) (Math.random()*calla.length)];
								String who_t=whoa[(int) (Math.random()*whoa.length)];
								
								//유저
								if(call_t.contains("유저_")) {
									// Entries marked 유저_ are templates in which 성_ and 이름_ become
									// the user's last and first names.
									call_t=call_t.replace("유저_", "").replace("성_", psname).replace("이름_", pfname);
								}
								if(who_t.contains("유저_")) {
									who_t=who_t.replace("유저_", "").replace("성_", psname).replace("이름_", pfname);
								}
								
								//이름
								call=call_t;
								// These forms are used without a suffix.
								if(call.equals("오빠") | call.equals("누나") | call.equals("님")) {
									
								} else {
									if(lib.isEndsWithJongSung(call)) { //종성이 있다
										if(tails.length>1) {
											String[] tails2=tails[1].split(",");
											int tail2_i = (int) (Math.random()*tails2.length);
											String tail2=tails2[tail2_i];
											call=call+tail2;
										}
									} else {
										String[] tails1=tails[0].split(",");
										int tails1_i = (int) (Math.random()*tails1.length);
										String tail1=tails1[tails1_i];
										call=call+tail1;
									}
								}
								
								//2인칭
								who=who_t;
								// who gains "이" after a final consonant, unless who or call is one
								// of the listed kinship terms.
								if(who.equals("서방") | who.equals("서방님") | who.equals("형") |
								   who.equals("님") | who.equals("마눌") | who.equals("아들") | who.equals("딸") | who.equals("동생")
								) {
									
								} else {
									if(call.equals("서방") | call.equals("서방님") | call.equals("형") |
									   call.equals("님") | call.equals("마눌") | call.equals("아들") | call.equals("딸") | call.equals("동생")
									) {
										
									} else {
										if(lib.isEndsWithJongSung(who)) who=who+"이";
									}
								}
								is_success=true;
						    }
						}
					}
				}
			}
		} else {
			// Outside Korean, call is an English term chosen by relation and the user's sex,
			// defaulting to the first name. who is always "You".
			if(r1.equals("남친")) {
				call="Sweetie";
			} else if(r1.equals("여친")) {
				call="Honey";
			} else if(r1.equals("원수")) {
				call="Hey";
			} else if((r1.equals("어머니") | r1.equals("아버지")) & psex.equals("남자")) {
				call="Son";
			} else if((r1.equals("어머니") | r1.equals("아버지")) & psex.equals("여자")) {
				call="Daughter";
			} else if((r1.equals("딸") | r1.equals("아들")) & psex.equals("남자")) {
				call="Father";
			} else if((r1.equals("딸") | r1.equals("아들")) & psex.equals("여자")) {
				call="Mother";
			} else if(r1.equals("제자") | r1.equals("팬(유명인)")) {
				call="Sir";
			} else {
				call=pfname;
			}
			who="You";
		}
	}


}
