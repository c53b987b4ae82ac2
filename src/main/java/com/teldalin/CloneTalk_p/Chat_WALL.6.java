package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.viewpagerindicator.EmoticonPageIndicator;
import com.teldalin.viewpagerindicator.IconPagerAdapter;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements
		AbsListView.OnScrollListener, TextToSpeech.OnInitListener ,
		CaulyAdViewListener,CaulyNativeAdViewListener,
		AdViewListener,com.jirbo.adcolony.AdColonyAdAvailabilityListener,
		com.jirbo.adcolony.AdColonyAdListener ,
		MoPubView.BannerAdListener ,
		RewardedVideoAdListener {
	public static Context mContext,cContext;
	private Tracker t;
	private FrameLayout layout;
	private Intent intent;
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
	private FriendInfo info;
	private ImageView dot;
	public LinearLayout border;
	public static ProgressBar progressBar1;
	private AlarmManager mManager;
	private SimpleDateFormat dateformat,timeformat;
	public static String chatID = "";
	private EditText editText01;
	private String mSdPath0,chatPath,photoTempPath;
	private File photoTempPathf;
	private Button inputButton, captureButton,movieButton;
	private ArrayList<ChatData> m_orders;
	public ArrayAdapter<ChatData> m_adapter;
	public static ArrayAdapter<EmoticonList> e_adapter ;
	public  static ArrayList<EmoticonList> e_orders = new ArrayList<EmoticonList>();
	private ListView chatlistview;
	private String add_free = "";
	private int sharei = 0, sharenos = 0,sharenoe = 0;
	private boolean is_touched_edit,userturn = true;
	public TextToSpeech mTts;
	private Lib lib = new Lib();
	private String path ="",usex="";
	InputMethodManager inputManager;
	private DisplayImageOptions options;
	private int heightDiff_listen = 0, heightDiffMax = 0;
	private boolean emotiShow = false, plusShow = false;
	private LinearLayout root,root0;
	private int emotiShowed = 0;
	private FrameLayout pagerl;
	private LinearLayout  LayoutPager_e,LayoutPager_p;
	private boolean isKeyUpping = false;
	private String emotiIdSelected = "";
	public static  TextView expView;
	private LinearLayout  layoutEmotiShow;
	private float textSize = AppCon.TEXT_SIZE_NORMAL;
	private int db_start = 0,db_limit= 1000;
	private ArrayList<String> list_c, list_d, list_i;
	private FragmentPagerAdapter adapter;
	int wordlock = 0;
	String ChatData = "";
	boolean sendLock = false;

	public ServiceConnection Chat_DBconnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			((Chat_DB.cbinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	// MoPub 초기화가 끝나면 네이티브 광고를 주기적으로 불러온다
	public Handler mopub_native_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag is re-read on every message, so a late initialisation is picked up on the
			// next poll without restarting the handler.
			if (AppCon.is_mopub_init) {
				moPubNative();
				// Once MoPub is ready, a native ad is requested and the handler re-arms itself
				// every 20 s. Until then it polls every 500 ms, so nothing is loaded before the
				// SDK reports itself initialised.
				sendEmptyMessageDelayed(1, 20000);
			} else {
				sendEmptyMessageDelayed(1, 500);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// The requested orientation is set before super.onCreate. Any stored value other than the
		// two known strings leaves the system default in place.
		if (getPref("setting","orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (getPref("setting","orientation").equals("세로")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
		super.onCreate(savedInstanceState);
		add_free = getPref("product", "add");
		intent = this.getIntent();

		info = (FriendInfo) intent.getExtras().getParcelable("personinfo");// 특정 대상

		// Opening from a notification or the lock screen forces the chat action. If the chat DB
		// flag is not yet set, a worker thread is started for it.
		if (info.Q.equals("noti")|info.Q.equals("lock")) {
			info.A = "채팅";
			if(!AppCon.is_Chat_DB){
				onStartThread1();
				}
			}

		// When no encoded id is held in memory, it is rebuilt from the stored mail id. With
		// nothing stored, the intro screen is opened and this activity finishes. The rest of
		// onCreate still runs after finish(), so the code below must tolerate a closing activity.
		if (AppCon.myEmailid_enc.equals("noemail")) {
			String enmail = this.getPref("mail_id", "mail_id");
			if (!enmail.equals("")) {
				AppCon.myEmailid_enc =lib.enc3(lib.dec2(enmail));
				onStartThreadChkUser();
				} else {
					startActivity(new Intent(this, intro.class));
					finish();
				}
			} else {
				// 아이디 유지
				onStartThreadChkUser();
				}
		cContext = this;

		if(AppCon.testmode==1) Log.w("Chat-WALL","add_free: "+add_free);
		setContentView(R.layout.chat);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		// 채팅 디비
		Intent serviceIntent = new Intent(getApplicationContext(), Chat_DB.class);// 채팅
		// The service is bound through the application context, so the binding is tied to the
		// application rather than to this activity instance.
		getApplicationContext().bindService(serviceIntent, Chat_DBconnection, Context.BIND_AUTO_CREATE);

		path = getFilesDir().getAbsolutePath();

		m_orders = new ArrayList<ChatData>();
		list_d = new ArrayList<String>();
		list_i = new ArrayList<String>();
		list_c = new ArrayList<String>();
		setChatMember();
		// The word-relay counter is reset for every newly opened room.
		Chat_DB.wordrelayed = 0;
		showRoomTitle();
		layout = (FrameLayout) findViewById(R.id.layout);
		dot = (ImageView) findViewById(R.id.dot);
		LinearLayout sendBack  = (LinearLayout)findViewById(R.id.chatroominputbar);
		sendBack.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_input_message_bg"));

		if (getPref("setting", "TTS").equals("ON")) {
			mTts = new TextToSpeech(this, this);
			}

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		editText01 = (EditText) findViewById(R.id.Chat);
		editText01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_input_message_bg"));
		editText01.addTextChangedListener(TextWatcher);

		editText01.setOnFocusChangeListener(new OnFocusChangeListener() {
		@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					is_touched_edit = true;
					editText01.setFocusableInTouchMode(true);
					editText01.requestFocus();
					}
				}
			});

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (info.A.equals("채팅끝말잇기")) {
			keyUp();
		}

		mSdPath0 = lib.mSdPathCache(getBaseContext());
		// This compares references, not contents. It only triggers when the helper returns the
		// interned empty literal itself.
		if ("" == mSdPath0) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG);
			toast.show();
			// finish() does not stop onCreate; the folder creation below still runs with the
			// failed path.
			finish();// 강제종료
		}

		chatPath = mSdPath0 + "CloneTalk/" + "chat/";
		File chatFolder = new File(chatPath);
		if (!chatFolder.isDirectory()) {
			chatFolder.mkdirs();
		}

		File noPath = new File(mSdPath0 + "CloneTalk/" + "talk/");
		if (!noPath.isDirectory()) {
			noPath.mkdirs();
		}
		
		photoTempPath = mSdPath0 + "CloneTalk/photo/" + "temp";
		photoTempPathf = new File(photoTempPath);
		if (!photoTempPathf.isDirectory()) {
			photoTempPathf.mkdirs();
		}
		cancelNoti();
		mManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

		dateformat = new SimpleDateFormat(AppCon.mdateform);
		timeformat = new SimpleDateFormat("a hh:mm");

		Button button2 = (Button) findViewById(R.id.Button3);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// The voice button is disabled when no activity can handle speech recognition. Starting
		// the recognizer without a handler would throw.
		if (activities.size() == 0) {
			button2.setEnabled(false);
		} else {
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText01.setText("");
					Chat_DB.sendtime = System.currentTimeMillis();
					startVoiceRecognitionActivity();
				}

			});
		}
		inputButton = (Button) findViewById(R.id.Button);
		inputButton.setEnabled(false);
		inputButton.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_button_bg"));
		inputButton.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_send_font_color"));
		inputButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msgInfo = editText01.getText().toString().trim();

				// The pipe character is stripped from outgoing text before the send rules below
				// are applied.
				msgInfo = msgInfo.replace("|", "");

				// A positive wordlock means the word-relay game has not started yet, so nothing is
				// sent. During word relay, the user may send only once per turn, and userturn is
				// cleared after sending.
				if (wordlock <= 0) {
					if (Chat_DB.wordrelay) {
						if (userturn) {
							sendChat(msgInfo, emotiIdSelected, "");
							userturn = false;
						} else {
							customToastShow(1,"유저 차례가 아닙니다.");
							editText01.setText("");
						}
					} else {
						sendChat(msgInfo, emotiIdSelected, "");
					}
				} else {
					customToastShow(1,"끝말잇기가 시작될 때까지 기다려 주세요.");
					editText01.setText("");
				}
			}
		});
		this.layout = (FrameLayout) findViewById(R.id.layout);

		captureButton = (Button) findViewById(R.id.Button2);
		captureButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				getPref("setting", "shareinfo").equals("read");
				// Share mode is a small state machine. 0 means idle (pressing starts a choice), 1
				// means pick the first bubble, 2 means pick the last bubble, and 3 means a range
				// is chosen (pressing asks for a title).
				if (sharei == 0) {
					chooseShare();
				} else if (sharei == 3) {
					askTitle();
				}
			}
		});

		movieButton = (Button) findViewById(R.id.Button_movie);
		movieButton.setEnabled(false);
		expView = (TextView) findViewById(R.id.exp);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);

		long exp = 0;
		int level = 0;
		// Experience and the movie button apply only when exactly one friend is chosen. That
		// friend must be a clone type with exp strictly between 0 and 19753.
		if (list_friend_choose.size() == 1) {
			if (list_friend_choose.get(0).getType().contains("clone")& list_friend_choose.get(0).getExp() > 0 
					& list_friend_choose.get(0).getExp() < 19753) {
				((LinearLayout) findViewById(R.id.layout_movie)).setVisibility(View.VISIBLE);
				expView.setVisibility(View.VISIBLE);
				exp = list_friend_choose.get(0).getExp();
				level = list_friend_choose.get(0).getLevel();

				movieButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getPref("notice", "playConfirm").equals("")) {
							playConfirm();
							} else {
								playConfirm();
								}
						}
					});

				AppCon.movieSchedule = getPref("adinfo", "movieSchedule");
				// Movie ads are loaded only on API level 19 and above.
				if (Build.VERSION.SDK_INT >= 19) {
					Log.i("ad_movie", "API level is enough");
					loadMovie();
				} else {
					Log.e("ad_movie", "API level is too low pass movie");
				}
			}

			// Both values start at 0, so this passes even when the clone branch above was skipped.
			// In that case "0,0" is delivered.
			if (exp >= 0 && level >= 0) {
				String deliver = exp + "," + level;
				expHandler.sendMessage(Message.obtain(expHandler,1,deliver));
			}
		}

		// 채팅 메시지 리스트 초기화
		chatlistview = (ListView) findViewById(R.id.list);
		m_adapter = new ChatAdapter(this, R.layout.row_friendlist, m_orders);
		chatlistview.setAdapter(m_adapter);

		registerForContextMenu(chatlistview);

		chatlistview.setOnScrollListener(this);

		chatlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				int son;
				ChatData cD = m_adapter.getItem(position);
				String message = cD.getMessage();
				String name = "";

				if (sharei == 0) {
					// 일반

					for (son = position - 1; son >= 0; son--) {
						ChatData cD_ = m_adapter.getItem(son);
						if (cD_.getName().equals("me")) {
							cD_.getMessage();
							son = 0;
							}
						}

					name = cD.getName();

					// A bubble carrying a photo opens the photo viewer. The type depends on who
					// sent it, and the photo branch ends the click handling.
					if (!cD.getPhotosend().equals("")) {// 사용자 사진
						Intent intent = new Intent(Chat_WALL.this, PhotoView.class);
						FriendInfo f = new FriendInfo();
						f.where = cD.getPhotosend();
						if (cD.getCtype().equals("me")) {
							f.type = "photosend_me";
							} else {
								f.type = "photosend_you";
								}
						intent.putExtra("personinfo", f);
						startActivity(intent);
						return;
						}

					// Tapping one's own message starts teaching with it. Tapping a clone's plain
					// text bubble, with no emoticon or package and not locked, opens a rating
					// dialog. The dialog form depends on whether a did value is present.
					if (cD.getFid().equals(AppCon.myEmailid_enc)) {
						if (!message.equals("")) {
							teach(message);
							}
						} else {

							if (!name.equals("invite05482154feg52")
									& !name.equals("date")
									& cD.getCtype().contains("clone")
									& cD.getEmoti().equals("")
									& cD.getPkg().equals("") & !sendLock) {

								if (AppCon.testmode==1) Log.i("msgB",cD.getMsgb());

								if (cD.getDid().equals("")|cD.getDid().equals("offline")) {
									badConfirm(cD.getDid(), cD.getMsgb(), cD.getFid());
									} else {
										badChooseConfirm(cD.getDid(),cD.getMsgb(), cD.getFid());
										}
								}
							}
				} else if (sharei == 1) {
					sharenos = position;
					changeBubbleColor(sharenos, sharenoe);

					customToastShow(1,getResources().getString(R.string.last_bubble));

					sharei = 2;
				} else if (sharei == 2) {
					// This checks the previous range against 50 bubbles, before sharenoe is
					// updated to the new position.
					if(sharenoe - sharenos > 50){
						customToastShow(1,getResources().getString(R.string.too_many_bubble));
					}else{

						sharenoe = position;

						// The two ends are swapped so that sharenos ≤ sharenoe whichever bubble
						// was picked first. For example, picking 12 then 5 gives the range 5..12.
						if (sharenos > sharenoe) {
							int tmp = sharenos;
							sharenos = sharenoe;
							sharenoe = tmp;
						}
						changeBubbleColor(sharenos, sharenoe);

						customToastShow(1,getResources().getString(R.string.click_one_more));

						sharei = 3;
					}
				} else if (sharei == 3) {
					sharenos = 0;
					sharenoe = 0;
					// Passing -1 clears the highlight, and the selection restarts at the
					// first-bubble step.
					changeBubbleColor(-1, sharenoe);

					customToastShow(1,getResources().getString(R.string.click_first));

					sharei = 1;
				}
			}
		});

		String replytime = getPref("setting", "replytime");

		// Any stored reply time outside the accepted set, and not "60", is reset to "2". An empty
		// value or "랜덤" is left untouched.
		boolean force_adjust = !replytime.equals("") & !replytime.equals("랜덤")
				& !replytime.equals("0") & !replytime.equals("1")
				& !replytime.equals("2") & !replytime.equals("3")
				& !replytime.equals("4") & !replytime.equals("5")
				& !replytime.equals("7") & !replytime.equals("9")
				& !replytime.equals("30");

		if (!replytime.equals("60") & force_adjust) {
			savePref("setting", "replytime", "2");
			}

		usex = getPref("profile", "psex");

		int tot_count_of_db = getCountChat(chatID);

		if (AppCon.testmode == 1) {
			Log.w("chatting_list", "tot_count_of_db: " + tot_count_of_db);
			}

		// Only the newest db_limit rows are loaded. For example, with 1500 rows and a limit of
		// 1000, loading starts at row 500.
		if (tot_count_of_db > db_limit) {
			db_start = tot_count_of_db - db_limit;
		} else {
			db_start = 0;
		}

		if (info.A.equals("채팅끝말잇기")) {
			wrhandler.sendEmptyMessageDelayed(1,2000);
			}

		pagerl = (FrameLayout) findViewById(R.id.LayoutPager);
		LayoutPager_e = (LinearLayout) findViewById(R.id.LayoutPager_e);
		LayoutPager_p = (LinearLayout) findViewById(R.id.LayoutPager_p);
		root0 = (LinearLayout) findViewById(R.id.root);
		root = (LinearLayout) findViewById(R.id.frame);

		Button Button4 = (Button) findViewById(R.id.Button4);
		Button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (emotiShow) {
					emotiShow = false;
					changeEmotiPlus();
					isKeyUpping = true;
					keyUp();
				} else {
					emotiShow = true;
					plusShow = false;
					changeEmotiPlus();
					// If the keyboard has never been measured taller than 150 px, it is raised
					// first. This lets heightDiffMax learn the keyboard height before the panel is
					// sized.
					if (heightDiffMax < 150) {
						keyUp();
					}
				}

				showEmotiViewHandler.sendEmptyMessage(1);
				if(AppCon.testmode==1) Log.w("emotiShow","" + emotiShow);
			}
		});

		root0.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// heightDiffMax keeps the largest gap seen, which is taken as the keyboard plus
				// the bars. The emoticon panel reuses that height so the layout does not jump when
				// swapping keyboard and panel. The action bar is assumed to be 45 dp.
				heightDiff_listen = root0.getRootView().getHeight() - root0.getHeight();
				Rect r = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(r);
				int statusBarHeight = r.top;
				int actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, Chat_WALL.this.getResources().getDisplayMetrics());
				int statusAndActionBarHeight = statusBarHeight + actionBarHeight;

				if (heightDiff_listen > heightDiffMax) {
					heightDiffMax = heightDiff_listen;
				}

				if (emotiShow | plusShow) {

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							root0.getRootView().getHeight() - heightDiffMax);
					root.setLayoutParams(layoutParams);

					LinearLayout.LayoutParams layoutParamsEmoti = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							heightDiffMax - statusAndActionBarHeight);
					pagerl.setLayoutParams(layoutParamsEmoti);

				} else if (!isKeyUpping) {
					// When no panel is open and the gap equals just the bars, the keyboard is
					// closed. The panel then collapses to 0 height, but only after it has been
					// shown once.
					if (!emotiShow & !plusShow & heightDiff_listen == statusAndActionBarHeight & emotiShowed > 0) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								root0.getRootView().getHeight() - statusAndActionBarHeight);
						root.setLayoutParams(layoutParams);

						LinearLayout.LayoutParams layoutParamsEmoti = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0);
						pagerl.setLayoutParams(layoutParamsEmoti);
					} else {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								root0.getRootView().getHeight() - heightDiff_listen);
						root.setLayoutParams(layoutParams);
					}
				}
			}
		});

		// This replaces the focus listener set earlier, so only this one runs. Focusing the input
		// closes an open emoticon or plus panel.
		editText01.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					if ((emotiShow | plusShow) & emotiShowed > 0) {
						emotiShow = false;
						plusShow = false;
						changeEmotiPlus();
					}
				}
			}
		});

		layoutEmotiShow = (LinearLayout) findViewById(R.id.layout_emoti_show);
		Button Button_emoti_close = (Button) findViewById(R.id.Button_emoti_close);
		Button_emoti_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputButton.setEnabled(false);
				layoutEmotiShow.setVisibility(View.GONE);
			}
		});

		e_adapter = new ImageAdapter(this, R.layout.row_friendlist, e_orders);

		adapter =new GoogleMusicAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager_emoti);
		pager.setAdapter(adapter);

		EmoticonPageIndicator indicator = (EmoticonPageIndicator) findViewById(R.id.indicatortab);
		indicator.setViewPager(pager, 0);

		setTabSelect(0);

		// google analytics
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		ga.newTracker("UA-XXXXXXXX-X");
		// The tracker is fetched and the screen hit is sent only once per instance.
		if (t == null) {
			t = ((AppCon) getApplication()).getTracker(AppCon.TrackerName.APP_TRACKER);
			t.setScreenName("Chat_WALL");
			t.send(new HitBuilders.AppViewBuilder().build());
		}

		if (info.A.equals("채팅_전달")) {
			sendChat(info.message, "", "");
		} else if (info.A.equals("매니저이양")) {
			String myname = "no name";
			if (AppCon.myInfo != null) myname = AppCon.myInfo.getNickname();
			String Nmanager = myname + "님이 " + info.name + "(" + info.nickname
					+ ") " + getResources().getString(R.string.manager_handover_msg);
			// Outside the Korean locale, the handover message is built in English instead of from
			// the resource string.
			if (!AppCon.mlocale.equals("ko")) {
				Nmanager = myname + " wants to handover "
						+ info.name + "(" + info.nickname
						+ ")'s manger work to you."; }
			sendChat(Nmanager, "", "");
			}

		// A stored text size of 0 means unset, so the normal size is kept.
		if (getPrefi("setting", "textsize") != 0) {
			textSize = getPrefi("setting", "textsize");
			}

		getChatDataAllHandler.sendMessage(Message.obtain(getChatDataAllHandler,1, chatID));

		if (!add_free.equals("on")) {

			if (info.Q.equals("noti")|info.Q.equals("lock")) {
				// 스케줄
				String adSchedule = getPref("adinfo", "adSchedule");
				// Ad settings are only refreshed from preferences when the activity is opened from
				// a notification or the lock screen. Non-numeric or empty values keep the current
				// AppCon values.
				if (!adSchedule.equals("") & lib.isNumber2(adSchedule)) {
					AppCon.adSchedule = Integer.parseInt(adSchedule);
					}

				AppCon.sheduleList = getPref("adinfo", "sheduleList");

				AppCon.adSchedule_inter = getPref("adinfo","adSchedule_inter");
				AppCon.adSchedule_inter_cpi = getPref("adinfo", "shedule_inter_cpi");

				// 스케줄 타임 
				String adTime = getPref("adinfo", "adTime");
				if (!adTime.equals("") & lib.isNumber2(adTime)) {
					AppCon.adTime = Integer.parseInt(adTime);
					}

				String interTime = getPref("adinfo", "interTime");
				if (!interTime.equals("") & lib.isNumber2(interTime)) {
					AppCon.interTime = Integer.parseInt(interTime);
					}

				// 배너 디폴트 
				String defaultBanner = getPref("adinfo", "defaultBanner");
				if (!defaultBanner.equals("") & lib.isNumber2(defaultBanner)) {
					AppCon.defaultBanner = Integer.parseInt(defaultBanner);
					}

				String defaultBanner_sea = getPref("adinfo", "defaultBanner_sea");
				if (!defaultBanner_sea.equals("") & lib.isNumber2(defaultBanner_sea)) {
					AppCon.defaultBanner_sea = Integer.parseInt(defaultBanner_sea);
					}

				String defaultBanner2 = getPref("adinfo", "defaultBanner2");
				if (!defaultBanner2.equals("") & lib.isNumber2(defaultBanner2)) {
					AppCon.defaultBanner2 = Integer.parseInt(defaultBanner2);
					}
				}

			LinearLayout layout_stoons = (LinearLayout) findViewById(R.id.layout_stoons);
			if (AppCon.defaultBanner == 1 && AppCon.mlocale.equals("ko")) {
				layout_stoons.setVisibility(View.VISIBLE);
				}
			if (AppCon.defaultBanner_sea == 1 && !AppCon.mlocale.equals("ko")) {
				layout_stoons.setVisibility(View.VISIBLE);
				}

			layout_stoons.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});

			if (info.Q.equals("noti") || info.Q.equals("lock")) {
				// MoPub
				initmoPub();
			}

			adMixer_create();

			border = (LinearLayout) findViewById(R.id.border);

			if (AppCon.defaultBanner2 == 1) {
				border.setVisibility(View.VISIBLE);
				}

			// In the Korean locale, adSchedule picks the ad path by threshold: ≥21 and ≥19 split
			// by isManTime, ≥18 uses AdMixer, 3 uses MoPub native and hides the border, and
			// anything else uses the new scheduler. In other locales, ≥21 or exactly 1 uses the
			// new scheduler and everything else uses AdMixer.
			if (AppCon.mlocale.equals("ko")) {
				if (AppCon.adSchedule >= 21) {
					if (lib.isManTime()) {
						Log.w("ad_스케쥴","맨-애드믹서");
						callAdManHandler.sendEmptyMessageDelayed(1,AppCon.adTime);
					} else {
						Log.w("ad_스케쥴","애드믹서");
						showAdMixerHandler.sendEmptyMessageDelayed(1,AppCon.adTime);
						}
				} else if (AppCon.adSchedule >= 19) {
					if (lib.isManTime()) {
						Log.w("ad_스케쥴","애드립 only"); showAdlibHandler.sendEmptyMessageDelayed(1,AppCon.adTime);
					} else {
						Log.w("ad_스케쥴","애드믹서 only");
						showAdMixerHandler.sendEmptyMessageDelayed(1,AppCon.adTime);
						}
					} else if (AppCon.adSchedule >= 18) {
						showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
					} else if (AppCon.adSchedule == 3) {
						Log.w("ad_스케쥴", "mopub native");
						mopub_native_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
						border.setVisibility(View.GONE);
					} else {
						Log.w("ad_스케쥴", "신 스케줄");
						call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
						}
				} else {
					// 영어권 
					if (AppCon.adSchedule >= 21) {
						Log.w("ad_스케쥴","신 스케줄");
						call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
					} else {
						if (AppCon.adSchedule == 1) { // 신 스케줄 
							Log.w("ad_스케쥴", "신 스케줄");
							call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
						} else {
							Log.w("ad_스케쥴","애드믹서 only"); showAdMixerHandler.sendEmptyMessageDelayed(1,AppCon.adTime);
							}
						}
					}
				}

			// ImageLoader 옵션 설정
			options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
				.showImageOnFail(R.drawable.thm_general_default_profile_image).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			if (info.Q.equals("noti")|info.Q.equals("lock") ) {
				Lib.passCheck(Chat_WALL.this);
				}

	}
class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The content index is not wrapped here, so position must stay below CONTENT.length.
			// getCount guarantees this for the pager.
			return EmoticonFragment.newInstance(CONTENT[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public String getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	Handler showAdlibHandler,showAdMixerHandler, callAdManHandler;
	public Handler call_next_ad_Handler;
}
