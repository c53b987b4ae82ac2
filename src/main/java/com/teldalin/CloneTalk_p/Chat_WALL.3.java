package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener ,CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener{
	public static String chatID = "";
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<>();
	public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<>();
	private FriendInfo info;
	private Button inputButton;
	private String mSdPath0;
	private String backpath = "";
	private ArrayList<String> list_random = new ArrayList<>(3);
	private String r = "1";
	private boolean isSend = false;
	private Lib lib = new Lib();
	public static String temproomid = "";
	Handler bchangeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The next run is queued before the work, so the background keeps rotating every 60
			// seconds.
			sendEmptyMessageDelayed(0,60000);

			// r keeps "1" or its last pick when there are no candidates.
			if(list_random.size()>0){
				Collections.shuffle(list_random);
				r = list_random.get(0);
			}
			// "/" is replaced in the friend id because the id becomes part of a file name. Index 0
			// requires at least one chosen friend.
			String fid = list_friend_choose.get(0).getFid().replace("/", "§");
			// Example: fid "a/b" with r "2" gives ".../background_a§b2_f.jpg". The background
			// changes only if that file exists.
			String pathdefa = mSdPath0+"CloneTalk/background/background_"+fid+r+"_f.jpg";
			boolean isbackfile2 = new File(pathdefa).exists();
			if(isbackfile2){
				backpath = pathdefa;
				setBack();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler  failHandler= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be non-null; its text is shown trimmed.
			String text = msg.obj.toString().trim();
			Toast.makeText(Chat_WALL.this,text,Toast.LENGTH_LONG).show();
		}
	};

	Handler  leaveCRHandler= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			delChatRoomMulti();
		}
	};
	String ChatData = "";

	private TextWatcher TextWatcher  = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
			if(text.length()>0){
				// The non-short-circuit | evaluates both sides. The button is enabled again only
				// after a send, or while it is disabled.
				if(isSend|!inputButton.isEnabled()){
					// Text made only of spaces or "|" characters does not enable sending.
					if(text.toString().trim().replace("|", "").length()>0){
						isSend = false;
						Chat_DB.sendtime = System.currentTimeMillis();
						inputButton.setEnabled(true);
						if(AppCon.thm_pkg_name.equals(AppCon.pkg_name)){inputButton.setBackgroundResource(R.drawable.button_chat_s_y);}
					}
				}
			}else{
				inputButton.setEnabled(false);
				inputButton.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_chatroom_button_bg"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence text, int arg1, int arg2,int arg3) {

		}

		@Override
		public void afterTextChanged(Editable edit) {
		}

	};

	String msgToTeach = "";

	public ServiceConnection Chat_DBconnection= new ServiceConnection(){
		public void onServiceConnected(ComponentName name, IBinder service){
			((Chat_DB.cbinder)service).getService();
		}
		public void onServiceDisconnected(ComponentName name){
		}
	};
	
	Handler getMsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			getMsgServer();

			// The next fetch is queued 180 seconds after this one is started.
			sendEmptyMessageDelayed(0, 180000);
		}
		
	};

	private HttpHelper mRank = null;

	/**
	 * Shared callback for every chat request. pm, rc and execute keep the values from the last
	 * onNotify call, and onNotify2 reuses them.
	 */
	private OnNotifyEventListener onNotifyMsg = new OnNotifyEventListener(){
		Map pm;
		int rc;
		String execute = "";
		@Override
		public void onNotify(boolean success, int result, Object obj,
				String ctime, String email, Map param, int retrycount) {
			pm = param;
			rc = retrycount;
			if(success){
				execute = mRank.PasingSingleValue(obj,"execute");
				if(AppCon.myEmailid_enc.equals("noemail")){
					AppCon.myEmailid_enc = mRank.PasingSingleValue(obj,"uid");
				}
				// Result codes: 5588 is leaving a room, 5578 is marking messages read, and 5576 is
				// sending a message. On success without "done", a resend happens only while
				// retrycount is below 0.
				if(result==5588){
					if(execute.trim().equals("done")){
						leaveCRHandler.sendEmptyMessage(1);
					}else{
						if(retrycount<0){
							retrycount++;
							new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",email,param,retrycount);
							if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+retrycount);
						}
					}
				}else if(result==5578){
					if(execute.trim().equals("done")){

						SQLdataHelper tdb = SQLdataHelper.getInstance();
						// Here ctime holds comma-separated message times, e.g. "100,200". Each
						// listed message in chatID is marked read.
						String eachroom[] = ctime.split(",");
						for(int ig = 0;ig < eachroom.length;ig++){
							String mctime = eachroom[ig];
							tdb.updateChatRead(chatID,mctime,1);
						}
					}else{
						if(retrycount<0){
							retrycount++;
							new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",email,param,retrycount);
							if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+retrycount);
						}
					}
				}else if(result==5576){
					// This is the not-read count saved with the sent message: chosen friends minus
					// clones. With 4 chosen and 1 clone, it is 3.
					int notreads = list_friend_choose.size()-list_friend_choose_clone.size();
					if(execute.trim().equals("done")){
						String newroomid = mRank.PasingSingleValue(obj,"roomid");
						String cate = mRank.PasingSingleValue(obj,"cate");
						String situ = mRank.PasingSingleValue(obj,"situ");
						String emoti = mRank.PasingSingleValue(obj,"emoti");
						String photosend = param.get("photosend").toString();
						String intime = mRank.PasingSingleValue(obj,"msgtime");

						// A room still using the temporary id takes the id the server returned.
						// Later messages then go to the real room, and its invite times are
						// rewritten.
						if(chatID.equals(temproomid)){
							chatID = newroomid;

							if(AppCon.testmode==1) Log.w("chatID changed!",chatID);

							SQLdataHelper tdb = SQLdataHelper.getInstance();
							// Both times are stored one millisecond earlier, e.g. ctime "1700"
							// becomes "1699", matching what updateInviteTimeTemp expects for the
							// temp room.
							long ctimel = Long.parseLong(ctime) -1l;
							long intimel = Long.parseLong(intime) -1l;

							tdb.updateInviteTimeTemp(ctimel+"",intimel+"",chatID);
							insertMyMessageDB("temp",email,ctime,intime,1,notreads,"me",cate,situ,true,emoti,photosend);
						}else{
							insertMyMessageDB("normal",email,ctime,intime,1,notreads,"me",cate,situ,true,emoti,photosend);
						}
						if(info.A.equals("매니저이양")|info.A.equals("매니저수락")){
							info.A = "채팅";
						}
						if(AppCon.testmode==1) {
							Log.i("param to string",(String) param.get("msg").toString());
						}
						long intimel =Long.parseLong(intime);
						if(AppCon.testmode==1) Log.i("ctime - ctime_server",ctime+" - "+intime);

						if(isCloneIn()){
							sendMsgToClone(email,email,"me",intimel);
						}
					}else{
						if(retrycount<0){
							retrycount++;
							new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",email,param,retrycount);
							if(AppCon.testmode==1) Log.w("servererror", "재시도 "+retrycount);
						}else{
							// Once resends run out, the message is still saved locally, with
							// success false, 0 not read, and the local ctime used as the server
							// time.
							if(AppCon.testmode==1) Log.w("servererror", "재시도 횟수 초과 "+retrycount);


							String cate = param.get("cate").toString();
							String situ = param.get("situ").toString();
							String emoti = param.get("emoti").toString();
							String photosend = param.get("photosend").toString();
							insertMyMessageDB("normal",email,ctime,ctime,1,0,"me",cate,situ,false,emoti,photosend);


						}
					}
				}
			}else{
				// On transport failure the request is resent while retrycount is below 3. A call
				// arriving with 0 is resent at most three times.
				if(retrycount <3){
					retrycount++;
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",email,param,retrycount);
					if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+retrycount);
				}else{
					String mode = param.get("mode").toString();

					if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 횟수 초과 "+retrycount +"모드 "+result);

					if(mode.equals("insertMsg")){
						String cate = param.get("cate").toString();
						String situ = param.get("situ").toString();
						String emoti = param.get("emoti").toString();
						String photosend = param.get("photosend").toString();
						insertMyMessageDB("normal",email,ctime,ctime,1,0,"me",cate,situ,false,emoti,photosend);

					}else if(mode.equals("leaveChatroom")){
						String excp = getResources().getString(R.string.err_ntw2)+"";
						failHandler.sendMessage(Message.obtain(failHandler, 1, excp));
					}


				}
			}


		}

		@Override
		public void onNotify2(boolean success, int result, Object obj1, Object obj2) {
			if(success){

				if(result==5577){
					// This checks the execute value from the previous onNotify, not anything
					// parsed from obj1 or obj2.
					if(execute.trim().equals("done")){
						List<Map<String, Object>> tmList = mRank.PasingList(obj1, "roomid","sender","ctime","msg","ctype","cate","situ","pkg","emoti","photosend");
						SQLdataHelper tdb = SQLdataHelper.getInstance();
						for (Map<String, Object> map : tmList) {
							String msgroomid = map.get("roomid").toString().trim();
							String msgsender = map.get("sender").toString().trim();
							String msgctime = map.get("ctime").toString().trim();
							String msgmsg = map.get("msg").toString().trim();
							String msgctype = map.get("ctype").toString().trim();
							String msgcate = map.get("cate").toString().trim();
							String msgsitu = map.get("situ").toString().trim();
							String msgpkg = map.get("pkg").toString().trim();
							String msgemoti = map.get("emoti").toString().trim();
							String msgphotosend = map.get("photosend").toString().trim();

							if(!msgroomid.equals("")){
								// Rows with an empty roomid are skipped. Every other row is stored
								// as an offline message, not read by all chosen friends except
								// one.
								tdb.insertChat(msgroomid,msgsender,msgmsg,msgctime,msgctime,1,0,list_friend_choose.size()-1,msgctype,msgcate,msgsitu,msgpkg,"offline","offline",true,msgemoti,msgphotosend);
								tdb.updateChatListNewmePlus(msgroomid);
							}
							Log.i("DB insert",msgsender+"-"+msgmsg);
						}

						List<Map<String, Object>> tmList2 = mRank.PasingList(obj2, "ctime","notread");
						for (Map<String, Object> map : tmList2) {
							String msgctime = map.get("ctime").toString().trim();
							String msgnotread = map.get("notread").toString().trim();
							// This default is used unless the server's notread is numeric. If it
							// is, the stored value is notread minus one, e.g. "3" gives 2.
							int iniCnt = list_friend_choose.size()-list_friend_choose_clone.size()-1;

							if(lib.isNumber2(msgnotread)){
								iniCnt = Integer.parseInt(msgnotread)-1;
							}
							if(!msgctime.equals("")){
								tdb.updateChatNotRead(chatID,msgctime,iniCnt);
							}
							Log.i("DB update",msgctime+"-"+iniCnt);
						}
						// The reload is posted only after all inserts and updates, so the list
						// shows the complete batch.
						getChatDataAllHandler.sendMessage(Message.obtain(getChatDataAllHandler, 1,chatID));


					}else{
						if(rc<0){
							rc++;
							new ConnectControler(ConnectControler.URL, pm, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,"","",pm,rc);
							if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+rc);
						}
					}
				}else if(result==5575){
					if(execute.trim().equals("done")){
						List<Map<String, Object>> tmList = mRank.PasingList(obj1, "type","id","name","nickname","statusmsg","rel","rel2","old","sex","newf","photo","level","exp","honor","mms");
						SQLdataHelper tdb = SQLdataHelper.getInstance();
						ArrayList<String> listremail = new ArrayList<>();
						ArrayList<String> listremnick = new ArrayList<>();
						String tphoto = "";
						for (Map<String, Object> map : tmList) {
							String mtype = (String) map.get("type").toString().trim();
							String mid = (String) map.get("id").toString().trim();
							String mname = "";
							String mnick = "";
							// Names and nicknames are passed through dec3 unless the type contains
							// "clone". Clone names are used as given.
							if(!mtype.contains("clone")){
								mname = lib.dec3(map.get("name").toString()).trim();
								mnick = lib.dec3(map.get("nickname").toString()).trim();
							}else{
								mname = (String) map.get("name").toString().trim();
								mnick = (String) map.get("nickname").toString().trim();
							}
							String mstatusmsg = (String) map.get("statusmsg").toString().trim();
							String mrel = (String) map.get("rel").toString().trim();
							String mrel2 = (String) map.get("rel2").toString().trim();
							String mold = (String) map.get("old").toString().trim();
							String msex = (String) map.get("sex").toString().trim();
							String mnewf = (String) map.get("newf").toString().trim();
							String mphoto = (String) map.get("photo").toString().trim();
							String mlevel = (String) map.get("level").toString().trim();
							String mexp = (String) map.get("exp").toString().trim();
							String mhonor = (String) map.get("honor").toString().trim();
							String mmms = (String) map.get("mms").toString().trim();

							if(!mname.equals("")){
								tdb.insertFriendChat(mtype,mid, mname, mnick, mstatusmsg, mrel, mrel2, mold, msex, mnewf, mphoto, mlevel, mexp,mhonor,mmms);
								// Our own id is stored as a friend but is not added to the member
								// list or title. So tphoto ends up as the last other member's
								// photo.
								if(!mid.equals(AppCon.myEmailid_enc)){
									listremail.add(mid);
									listremnick.add(mnick);
									tphoto = mphoto;
								}
							}
							Log.i("DB insert",mname+"-"+mnick);
						}
						// Membership is replaced wholesale: all members are cleared, then re-added
						// from this response.
						tdb.deleteChatMemberAll(chatID);
						for(int it=0;it<listremail.size();it++){
							String memid =listremail.get(it);
							tdb.insertChatMember(chatID, memid);
						}

						String temproomname = lib.getRoomTitle(chatID);
						// With no saved title, the room is named from the other members'
						// nicknames, e.g. "Kim, Lee".
						if(temproomname.equals("")){
							for(int im=0;im<listremnick.size();im++){
								String membername = listremnick.get(im);
								if(im==0){
									temproomname = membername;
								}else{
									temproomname = temproomname + ", " +membername;
								}
							}
						}

						// The total counts the other members plus ourselves. A room photo is kept
						// only for one-to-one rooms.
						int totalc = listremail.size()+1;
						if(listremail.size()>1){tphoto="";}
						tdb.insertChatList(chatID,temproomname,totalc,tphoto);

						getChatMemberHandler.sendEmptyMessage(1);


					}
				}
			}else{
				// Transport failures for onNotify2 requests are resent until rc reaches 3, using
				// the params saved in pm.
				if(rc<3){
					rc++;
					new ConnectControler(ConnectControler.URL, pm, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,"","",pm,rc);
					if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+rc);
				}
			}
		}
	};

}
