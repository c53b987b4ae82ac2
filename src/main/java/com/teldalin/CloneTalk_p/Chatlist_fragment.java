/*
 * Shows the chat-room list inside a tab and lets the user open, rename, mute or delete rooms; the
 * adapter and row list it uses are statics on TabMain_fragment. Leaving a group room sends a POST
 * whose reply reaches onNotifyMsg, which passes the room id to leaveCRHandler; that handler
 * deletes the room locally and reloads the list through getChatDBData. onResume schedules a native
 * ad through showNativeHandler, which picks MoPub or Cauly. Both ad callbacks set r and
 * caulyNativeSuccess and ask a handler to redraw. onCreateView must run before notiHandler or
 * onResume is used, because it assigns chatlistview and add_free.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.ChatlistAdapter;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.util.Map;

public class Chatlist_fragment extends Fragment implements CaulyNativeAdViewListener {
	public Chatlist_fragment() {}
	static public Chatlist_fragment newInstance() {
		Chatlist_fragment fragment = new Chatlist_fragment();
		return fragment;
	}
	
	private static final String LOGTAG = "Adam";
	Lib lib = new Lib();

	String add_free;
	View view;
	LinearLayout layout_adMob;
	LinearLayout layout_adam;
	LinearLayout layout_inmobi; 
	LinearLayout layout_adpost;
	ViewBinder viewBinder;
	public static ListView chatlistview;
	
	/**
	 * Static so that ad callbacks can trigger a redraw. Every message, whatever its what value,
	 * refreshes the adapter from TabMain_fragment.chatlist_orders. It relies on chatlistview,
	 * which only onCreateView assigns.
	 */
	public static Handler notiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    ((ChatlistAdapter) TabMain_fragment.chatlist_adapter).refreshAdapter(TabMain_fragment.chatlist_orders);
			chatlistview.requestLayout();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true); // 프래그먼트 메뉴 호출 = true
		super.onCreate(savedInstanceState);
		
		if(AppCon.testmode == 1) Log.e("\ucc57\ub9ac\uc2a4\ud2b8_\ud504\ub798\uadf8\uba3c\ud2b8","\uc9c4\uc785_onCreat");
	}
	
	/**
	 * Row at which the Cauly native ad view is inserted and removed. nativeAdno rewrites it, and
	 * onFailedToReceiveNativeAd removes at whatever value it holds.
	 */
	public static int r = 6;
	/** Row of the MoPub native ad in ChatlistAdapter; nativeAdno keeps ads at the top too. */
	public static int nativeAdPosition = 0;
	/**
	 * Set true when either ad network delivers an ad and false on a Cauly failure.
	 */
	public static boolean caulyNativeSuccess = false;
	private HttpHelper mRank = null;
	/**
	 * Callback for the leave-room POST. postData carries the room id and time carries the attempt
	 * number, which starts at 1. A failing request is therefore sent at most three times: attempt
	 * 1 fails and is retried as 2, that fails and is retried as 3, and then it gives up.
	 */
	private OnNotifyEventListener onNotifyMsg = new OnNotifyEventListener() {
		String execute = "";
		
		@Override
		public void onNotify(final boolean success, final int typeConnHttp, Object obj, String postData, String key, Map param, int time) {
			if ( success ) {
				execute = mRank.PasingSingleValue(obj, "execute");
				
				// Only a reply of type 5588 whose execute field is "done" removes the room; any
				// other successful reply is ignored.
				if (typeConnHttp == 5588 && execute.trim().equals("done")) {
					leaveCRHandler.sendMessage(Message.obtain(leaveCRHandler, 1, postData));	
				}
			} else {
				if(time < 3) {
					int nextTime = time + 1;
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, postData, key, param, nextTime);
					
					if(AppCon.testmode == 1) Log.w("networkerror", "\uc7ac\uc2dc\ub3c4 " + nextTime);
				} else {
					// After the third failure a toast is shown only for leaveChatroom requests, so
					// param must hold a mode entry.
					if (param.get("mode").toString().equals("leaveChatroom")) {
						String m = getResources().getString(R.string.err_ntw2);
						failHandler.sendMessage(Message.obtain(failHandler, 1, m));
					}
				}
			}
		}

		@Override
		public void onNotify2(boolean success, int typeConnHttp, Object obj, Object param2) {
		}
	};
	
	Handler leaveCRHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// msg.obj is the room id that leaveChatroomServer passed as postData and onNotifyMsg
			// handed back.
			String uk_chid = msg.obj.toString().trim();
			delChatRoomMulti(uk_chid);
		}
	};

	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows the text carried in msg.obj as a long toast.
			String m = msg.obj.toString().trim();
			Toast.makeText(getActivity(), m, Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Re-posts itself every 500 ms while TabMain_fragment.chatDataLock is set, so no ad request
	 * starts while that lock is held. An empty AppCon.adSchedule_native selects MoPub, which also
	 * waits in 500 ms steps until initialised; any other value selects Cauly with AppCon.caulyId.
	 */
	Handler showNativeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (TabMain_fragment.chatDataLock) {
				showNativeHandler.sendEmptyMessageDelayed(1, 500);
				return;
			}
			
			// Stops if the fragment is detached, and no retry is scheduled in that case.
			if (getActivity() == null) return;
			
			if (AppCon.adSchedule_native.equals("")) {
				if (AppCon.is_mopub_init) {
					moPub();
				} else {
					if (AppCon.testmode == 1) Log.w("mopub native ad", "mopub native chat is not init yet");
					
					showNativeHandler.sendEmptyMessageDelayed(1, 500);
				}
			} else {
				showNativeCauly(AppCon.caulyId);
			}
		}
	};
	
	/**
	 * Set true by onFailedToReceiveNativeAd.
	 */
	private boolean c_native_call_again = false;
	/**
	 * Requests one Cauly native ad laid out from native_adview. The result comes back to
	 * onReceiveNativeAd or onFailedToReceiveNativeAd because this fragment is the listener.
	 * Nothing is requested while no activity is attached.
	 */
	public void showNativeCauly(String appCode) {
		CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(appCode).
		        layoutID(R.layout.native_adview).
		        iconImageID(R.id.icon).
		        titleID(R.id.title).
		        subtitleID(R.id.subtitle).
		        sponsorPosition(R.id.sponsor, CaulyAdInfo.Direction.RIGHT).
		        build();
		if (getActivity() != null) {
			CaulyNativeAdView nativeAdView = new CaulyNativeAdView(getActivity());

			nativeAdView.setAdInfo(adInfo);
			nativeAdView.setAdViewListener(this);
			nativeAdView.request();
		}
	}

	@Override
	public void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errorCode, String errorMsg) {
		Log.w("ad_\uce74\uc6b8\ub9ac \ub124\uc774\ud2f0\ube0c_chatlist", "\uce74\uc6b8\ub9ac \ub124\uc774\ud2f0\ube0c \uc218\uc2e0 \uc2e4\ud328!");
		caulyNativeSuccess = false;
		// Removes any ad view at row r before redrawing, so no empty ad slot stays in the list.
		CaulyNativeAdHelper.getInstance().remove(chatlistview, r);
		notiHandler.sendEmptyMessage(1);
		c_native_call_again = true;
	}

	@Override
	public void onReceiveNativeAd(final CaulyNativeAdView adView, boolean isChargeableAd) {
		// The order matters. The old ad at r is removed first, then r is recomputed. A null
		// placeholder is then inserted into t_chatlist_orders at r, and the ad view is added at
		// the same row, which keeps the list data and the helper aligned. nativeAdno always
		// returns 0, so the ad lands on the first row.
		CaulyNativeAdHelper.getInstance().remove(chatlistview, r);
		r = nativeAdno();
		
		Log.w("ad_\uce74\uc6b8\ub9ac \ub124\uc774\ud2f0\ube0c_chatlist", "\uce74\uc6b8\ub9ac \ub124\uc774\ud2f0\ube0c \uc218\uc2e0 \uc131\uacf5!");
		
		TabMain_fragment.t_chatlist_orders.add(r, null);
		if (CaulyNativeAdHelper.getInstance() != null) CaulyNativeAdHelper.getInstance().add(getActivity(), chatlistview, r, adView);
		caulyNativeSuccess = true;
		notiHandler.sendEmptyMessage(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read here because onResume tests add_free, and onCreateView runs before onResume.
		add_free = getPref("product", "add");
		view = inflater.inflate(R.layout.chatlist, container, false);
		
		boolean add_status = (add_free.equals("on") || AppCon.front_banner.equals("") || AppCon.mode.equals("r")) ? false : true;

		LinearLayout l01 = (LinearLayout) view.findViewById(R.id.l01);
		l01.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_chatlist_bg"));
		
		// Stored in a static field because notiHandler and the Cauly helper calls all work on this
		// list view.
		chatlistview = (ListView) view.findViewById(R.id.list2);
		chatlistview.setAdapter(TabMain_fragment.chatlist_adapter);
		
		// 새 채팅방 만들기 버튼
		Button makechat = (Button) view.findViewById(R.id.makechat);
		makechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the friend picker only when at least one friend exists; otherwise a toast
				// explains why.
				if(AppCon.list_friend.size() > 0){
					Intent intent = new Intent(getActivity(), Friendlist_choose.class);
					FriendInfo person = new FriendInfo();  
					String A = "\ucc44\ud305";
					person.A = A;
					intent.putExtra("personinfo", person);
					startActivity(intent);
				} else {
				    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nofriend_info), Toast.LENGTH_LONG).show();
				}
				}
			});
		
		chatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
				Chatlist chatlist = TabMain_fragment.chatlist_adapter.getItem(index);
				// Null rows, such as the placeholder inserted for a Cauly ad, and rows whose cid
				// is "date" are not rooms, so clicks on them do nothing.
				if (chatlist == null || chatlist.getCid().equals("date")) return;
				
				FriendInfo person = new FriendInfo();  
				person.chatRoomId = chatlist.getCid();
		        String A = "\ucc44\ud305";
		        person.A = A;
		        person.Q = A;
		        
		        if (AppCon.testmode == 1) Log.i("goChat", person.chatRoomId + "");
		        
				// The chat screen intent is handed to TabMain_fragment.showAdOrGo instead of being
				// started here.
				Intent intent = new Intent(getActivity(), Chat_WALL.class);
				intent.putExtra("personinfo", person);

				((TabMain_fragment) TabMain_fragment.mContext).showAdOrGo(intent);
				}
			});
		
		// A long press on a row then goes to onCreateContextMenu.
		registerForContextMenu(chatlistview);
		return view;
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 1, 2 and 3 built here are the cases that onContextItemSelected handles. The
		// mute toggle, id 2, is added only for a non-null row. Its label is off_alarm when
		// getNotiSoundRoom returns an empty string for the room, and on_alarm otherwise.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ListView lv = (ListView) v;
		Chatlist selectList = (Chatlist) lv.getItemAtPosition(info.position);

		menu.setHeaderTitle(getResources().getString(R.string.choose_work));
		menu.add(0, 1, 0, getResources().getString(R.string.set_room_name));
		
		if(selectList != null){
			String chid = selectList.getCid();
			String noti_oxText = getResources().getString(R.string.on_alarm);
			if (lib.getNotiSoundRoom(chid, "off").equals("")) noti_oxText = getResources().getString(R.string.off_alarm);
			menu.add(0, 2, 0, noti_oxText);
		}
		menu.add(0, 3, 0, getResources().getString(R.string.del_chat_room));
		}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		if(AppCon.testmode == 1) Log.w("ContextMenu()", ""+item.getItemId());
		// Looks up the row in TabMain_fragment.chatlist_orders by the adapter's item id, not by
		// the list position.
		Chatlist listChat = TabMain_fragment.chatlist_orders.get((int) info.id);
		
		switch (item.getItemId()) {
			case 1: // 채팅방 이름 변경
				renameChatListConfirm(listChat);
                break;
			case 2: // 채팅방 알림음 켜기/끄기
				SQLdataHelper s  = SQLdataHelper.getInstance();
				// Flips the stored flag: an empty result from getNotiSoundRoom is replaced by
				// "off", and any other result by an empty string. The list is not reloaded after
				// this change.
				if (lib.getNotiSoundRoom(listChat.getCid(), "off").equals("")) {
					s.updateChatlistNotiOff(listChat.getCid(), "off");
				} else {
					s.updateChatlistNotiOff(listChat.getCid(), "");
				}
	            break;
			case 3: // 채팅방 삭제
				delChatListConfirm(listChat);
	            break;
			}
		return true;
		}
		
	/**
	 * Asks for a new room name in a dialog. A blank or whitespace-only entry only shows a hint
	 * toast; any other entry is saved to the database and TabMain_fragment reloads the list.
	 */
	public void renameChatListConfirm(final Chatlist ent) {
		AlertDialog.Builder openDialog = new AlertDialog.Builder(getActivity());
		openDialog.setTitle(getString(R.string.set_room_name));
		openDialog.setMessage(getString(R.string.set_room_name_info));
		
		final EditText input = new EditText(getActivity());
		openDialog.setView(input);
		
		// Waits 100 ms so that the dialog's EditText is on screen before it takes focus and the
		// soft keyboard opens.
		new Handler().postDelayed(new Runnable() {
            public void run()
			{
                input.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(input, 0);
            }
        },100);
		
		openDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String ch_name = input.getText().toString().trim();
				if(ch_name.equals("")){
					Toast.makeText(getActivity(), getResources().getString(R.string.set_room_name_info), Toast.LENGTH_SHORT).show();
				} else {
				      SQLdataHelper s  = SQLdataHelper.getInstance();
					  s.updateChatlistName(ent.getCid(), ch_name);				      
					  ((TabMain_fragment) TabMain_fragment.mContext).getChatDBData();
					  
					  dialog.cancel();
				}
			}
		});
		openDialog.setNegativeButton(getString(R.string.cancel), null);
		openDialog.show();
	}

	/**
	 * The member count picks the path. Exactly 2 deletes the room only on this device, more than 2
	 * asks the server to leave first, and 0 or 1 does nothing. A null row is ignored.
	 */
	public void delChatListConfirm(final Chatlist listDel) {
		new AlertDialog.Builder(getActivity())
			.setTitle(getResources().getString(R.string.del_chat_room))
			.setMessage(getResources().getString(R.string.del_room_confirm))
			.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(listDel != null){
						int n = listDel.getMember();
						String uk_ch_id = listDel.getCid();
						if(n == 2){
							// 1:1 채팅방은 기기에서만 삭제
							delChatRoom(uk_ch_id);
						} else if(n > 2){
							// 그룹 채팅방은 서버에 나가기 요청
							leaveChatroomServer(uk_ch_id);
						}
					}
				}
			})
			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
	}
	
	/**
	 * Deletes a one-to-one room from the database and reloads the list through TabMain_fragment.
	 */
	private void delChatRoom(String chid){
		SQLdataHelper s  = SQLdataHelper.getInstance();
		s.deleteChatRoom(chid);
		((TabMain_fragment) TabMain_fragment.mContext).getChatDBData();
	}

	/**
	 * Reached only after the server has confirmed leaving a group room. It deletes the room with
	 * deleteChatRoomMulti and reloads the list.
	 */
	private void delChatRoomMulti(String chid){
		SQLdataHelper s  = SQLdataHelper.getInstance();
		s.deleteChatRoomMulti(chid);
		
		if(AppCon.testmode == 1) Log.i("leaveChatRoom", "delChatRoomMulti(): " + chid);
		((TabMain_fragment) TabMain_fragment.mContext).getChatDBData();
	}

    // 채팅방 나가기 처리를 서버에서 처리
	private void leaveChatroomServer(String chatRoomId){
    	// Builds the leave notice from the stored profile names: surname first for the ko locale,
    	// first name first otherwise. It then posts the notice with the current time. The room id
    	// is sent as postData so that onNotifyMsg can hand it back, and the attempt counter starts
    	// at 1.
    	mRank = new HttpHelper();
		String fname = getPref("profile", "pfname");
		String lname = getPref("profile", "plname");
		String nickname = fname + lname;
		if (AppCon.mlocale.equals("ko")) nickname = lname + fname;
		String msg = nickname + "\ub2d8\uc774 \ucc44\ud305\ubc29\uc744 \ub098\uac00\uc168\uc2b5\ub2c8\ub2e4.";
		if(!AppCon.mlocale.equals("ko")) msg = nickname + " leaved this chatting room.";
		long msgTime = System.currentTimeMillis();

    	Map params = mRank.leaveChatroom(AppCon.myEmailid_enc, chatRoomId, msg, msgTime, AppCon.mlocale);

    	if (AppCon.testmode == 1) Log.i("param", "" + params);
    	
		ConnectControler cc = new ConnectControler(
				ConnectControler.URL,
				params,
				IRequestMethod.METHOD.POST);

		cc.onConnection(HttpConnection.DATA_TYPE.JSON, 
				onNotifyMsg, chatRoomId, "", params, 1);
    }
	 
	/**
	 * Reads a string from the named preferences file and returns an empty string when the key is
	 * absent. It needs an attached activity.
	 */
	public String getPref(String keyName, String ValueName) {
		//  쉐어드 프리퍼런스에서 불러오기
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(keyName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(ValueName, "");
	}
	
	public void savePref(String keyName, String ValueName, String changeValue) {
		//  쉐어드 프리퍼런스에 저장하기
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(keyName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ValueName, changeValue);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Schedules the first ad attempt after AppCon.adTime_n ms, unless ads are off because the
		// product flag is "on" or the mode is "r".
		if (!add_free.equals("on") && !AppCon.mode.equals("r"))
			showNativeHandler.sendEmptyMessageDelayed(1, AppCon.adTime_n);
	}
		
	@Override
	public void onStart() {
		super.onStart();
	}
		
	@Override
	public void onStop() {
		super.onStop();
	}
		
	@Override
	public void onPause() {
		super.onPause();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops any pending or re-posted ad message so the handler cannot fire after the fragment
		// is gone, then releases the Cauly helper.
		showNativeHandler.removeMessages(1);
		CaulyNativeAdHelper.getInstance().destroy();
	}
	
	boolean isAddMobCalled = false;
	boolean isInmobiCalled = false;
	boolean isAdamCalled = false;
	boolean isAdpostCalled = false;
	
	boolean isAdpost = false;
	boolean isAdam = false;
	boolean isInmobi = false;
	boolean isAdmob = false;
	
	// 모팝용 native ad
	MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
        	// Hands the ad and its binder to ChatlistAdapter statics, which render it. viewBinder
        	// is set in moPub before the request, so it is non-null here.
        	ChatlistAdapter.nativeAd = nativeAd;
        	ChatlistAdapter.viewBinder = viewBinder;
        	
            Log.d("MoPub", "Native ad has loaded.");            
            
            r = nativeAdno();
        	Log.d("MoPub", "position insert: " + r);
            
    		caulyNativeSuccess = true;
		    // On both load and failure, the redraw goes through TabMain_fragment.notifyChatHandler
		    // rather than notiHandler.
		    TabMain_fragment.notifyChatHandler.sendEmptyMessage(1);
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            Log.d("MoPub", "Native ad failed to load with error: " + errorCode.toString());
            TabMain_fragment.notifyChatHandler.sendEmptyMessage(1);
        }
	};
	
	/**
	 * Clamps r into the range 0 to the list size, then sets it to 0 regardless, so every caller
	 * gets 0 and r is left at 0.
	 */
	private int nativeAdno() {
		int list_size = TabMain_fragment.t_chatlist_orders.size();
		
        if(list_size <= r) {
        	r = list_size;
        }
        if (r < 0) {
        	r = 0;
        }
        
        // 광고 위치는 항상 맨 위(0)로 고정
        r = 0;
        return r;
	}
	
	private void moPub() {
		// Creates a new MoPubNative on each call. The binder built below is kept in the viewBinder
		// field because onNativeLoad passes it to ChatlistAdapter.
		MoPubNative moPubNative = new MoPubNative(getActivity(), AppCon.moPubIdNative, moPubNativeNetworkListener);
		
		// Used to customize the UI for this type of ad
		viewBinder = new ViewBinder.Builder(R.layout.native_ad_list_item)
        .iconImageId(R.id.native_icon_image)
        .titleId(R.id.native_title)
        .textId(R.id.native_text)
        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
        .build();
		
		// Specify the renderer to use here, as well as any desired viewBinder
		moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));

		// Call makeRequest when you're ready to load the ad
		moPubNative.makeRequest();
	}
	
}
