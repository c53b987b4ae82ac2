package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements
		AbsListView.OnScrollListener,TextToSpeech.OnInitListener,CaulyAdViewListener,CaulyNativeAdViewListener,
		AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener
		, MoPubView.BannerAdListener, RewardedVideoAdListener{
	private static final String LOGTAG = "Adam";
	private static String LOG_TAG = "InMobi_Add";
	public static Context cContext;
	public static String chatID = "";
	public static String infoname = "";
	public static String infonickname;
	public static String infofid = "";
	public static String infoage;
	public static boolean recosend;
	public static String temproomid = "";
	private FriendInfo info;
	private FrameLayout layout;
	private LinearLayout root;
	private LinearLayout root0;
	private Button captureButton;
	private Button inputButton;
	private Button movieButton;
	private EditText editText01;
	public LinearLayout border;
	private boolean is_touched_edit = false;
	private LinearLayout layout_adfit, photo = null;
	private Tracker t;
	private String adName;
	AdView adViewMixer;
	ViewGroup native_container;
	LinearLayout layout_cauly,layout_inmobi,layout_admixer, layout_adMob,layout_MobPub, layout_adam;
	LinearLayout native_container0;
	private LinearLayout LayoutPager_p, LayoutPager_e;
	private LinearLayout layoutEmotiShow;
	private String mCurrentPhotoPath;
	private String chatPath;
	private Uri contentUri;
	InputMethodManager imm;
	InputMethodManager inputManager;
	private Intent intent;
	private boolean mLockListView;
	private String mSdPath0;
	private Bitmap b = null;
	private Bitmap backp = null;
	private String photoTempPath;
	private File photoTempPathf;
	private SimpleDateFormat timeformat, dateformat;
	private ListView chatlistview;
	public ArrayAdapter<ChatData> m_adapter;
	private ArrayList<ChatData> m_orders;

	private ArrayList<String> list_i;
	private ArrayList<String> list_d;
	private ArrayList<String> list_c;
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<Friendlist>();
	private ArrayList<String> list_random = new ArrayList<String>(3);
	private String r = "1";
	private String add_free = "";
	private EditText search;
	private boolean isSend = false;

	private int nid = 0;
	private String backpath = "";
	private String capturePath = "";
	private String badid = "";
	private static final int REQUEST_CODE_VOICE = 1234;
	private static final int REQUEST_IMAGE_ALBUM = 12;
	private static final int REQUEST_IMAGE_CAPTURE = 11;
	private static final int REQUEST_IMAGE_CROP = 13;
	private ArrayList<String> list_bad_report = new ArrayList<String>();
	private List<Integer> who = new ArrayList<Integer>();
	private List<Integer> who_answered = new ArrayList<Integer>();
	private int whoiCall = 10000;
	private int whoiCalled = 0;
	private DisplayImageOptions options;
	private String lastmessage = "";
	private String lastrelation = "";
	private int replyTime = 0;
	private int sharei = 0;
	private int sharenos = 0;
	private int sharenoe = 0;
	private Lib lib = new Lib();
	private boolean userturn = true;
	private String path = "";
	private String usex = "";
	private String bg_fr = "";
	private static final String TEMP_PHOTO_FILE = "temp.jpg"; // 임시 저장
																// 파일
	private static final int IMAGE_MAX_SIZE = 70; // 이미지 최대 크기
	private int heightDiff_listen = 0;
	private int heightDiffMax = 0;

	private boolean emotiShow = false, plusShow = false;
	private int emotiShowed = 0;
	private boolean isKeyUpping = false;
	private Bitmap bmp, bmp1;
	private String photoPathUpload = "";
	private float textSize = AppCon.TEXT_SIZE_NORMAL;
	private int db_start = 0; // 메세지 첨부터.
	private int db_limit = 1000; // 메세지 개수. 1000개
	private boolean isTopOfList = false;
	public ArrayList<String[]> list_cate = new ArrayList<String[]>();
	public TextToSpeech mTts;
	private String nomatch = "";
	private String duplicate = "";
	private long notice_no = 0;
	private String notice_title = "";
	private String notice = "";
	private long news_no = 0;
	private long help_no = 0;
	private String version_name_new = "";
	private boolean invited = false;
	private boolean movie_fast = false;
	AdapterHelper adapterHelper;
	ViewBinder viewBinder;
	public static ProgressBar progressBar1;

	public static TextView expView;
	private AlarmManager mManager;
	private MoPubView moPubView;
	public static Context mContext;
	private CaulyAdView adViewCauly;
	@Nullable
	PersonalInfoManager mPersonalInfoManager;
	@Nullable
	private ConsentStatusChangeListener mConsentStatusChangeListener;
	private RewardedVideoAd mRewardedVideoAd;

	public static ArrayAdapter<EmoticonList> e_adapter;

	public static String emotiId = "";
	private String emotiIdSelected = "";
	protected String[] CONTENT = new String[] { "This", "Is", "A" };
	protected final String[] ICONS = new String[] { "emoti_icon_basic",
			"emoti_icon_clo", "emoti_icon_st" };

	class EmoticonList {
		private String Name;
		private String Thumb;
		private String Image;
		private String Message;
		private String Friendship;
		private String Relation;
		private String isPhoto;

		public EmoticonList(String pName, String pThumb, String pImage,
				String pMessage, String pFriendship, String pRelation,
				String pIsPhoto) {
			this.Name = pName;
			this.Thumb = pThumb;
			this.Image = pImage;
			this.Message = pMessage;
			this.Friendship = pFriendship;
			this.Relation = pRelation;
			this.isPhoto = pIsPhoto;
		}

		public String getName() {
			return Name;
		}

		public String getThumb() {
			return Thumb;
		}

		public String getImage() {
			return Image;
		}

		public String getMessage() {
			return Message;
		}

		public String getFriendship() {
			return Friendship;
		}

		public String getRelation() {
			return Relation;
		}

		public String getisPhoto() {
			return isPhoto;
		}

	}

	public static ArrayList<EmoticonList> e_orders = new ArrayList<EmoticonList>();

	// Shows the "exp/max" label and the progress bars for a "exp,level" message
	public static Handler expHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The payload must be "exp,level"; a string without a comma fails on the index 1 split
			// before the empty check below, and that check never guards the parse of levels
			// further down.
			String data = msg.obj.toString().trim();
			String exps = data.split(",")[0];
			String levels = data.split(",")[1];

			int level = 0;
			if (!data.equals("")) {
				// Despite the name, level holds the experience value, so the thresholds below
				// compare experience, not level.
				level = Integer.parseInt(exps);
			}

			// Experience of 19753 or more matches no branch and leaves max empty, so the label
			// reads "exps/".
			String max = "";
			if (level < 1000) {
				max = "1000";
			} else if (level < 2000) {
				max = "2000";
			} else if (level < 3000) {
				max = "3000";
			} else if (level < 4000) {
				max = "4000";
			} else if (level < 5000) {
				max = "5000";
			} else if (level < 6000) {
				max = "6000";
			} else if (level < 7000) {
				max = "7000";
			} else if (level < 8000) {
				// Steps are 1000 wide up to 8000, then widen: 1250, 1500, 2001, 3001, 4001.
				max = "8000";
			} else if (level < 9250) {
				max = "9250";
			} else if (level < 10750) {
				max = "10750";
			} else if (level < 12751) {
				max = "12751";
			} else if (level < 15752) {
				max = "15752";
			} else if (level < 19753) {
				max = "19753";
			}

			expView.setVisibility(View.VISIBLE);
			expView.setText(exps + "/" + max);

			// Primary progress comes from the first chosen friend's stored values and secondary
			// from the incoming message, so the bar shows the old and new states together;
			// list_friend_choose must hold at least one entry here.
			int progress = getProgress(list_friend_choose.get(0).getExp(),
					list_friend_choose.get(0).getLevel());

			int progress2 = getProgress(Integer.parseInt(exps),
					Integer.parseInt(levels));
			
			progressBar1.setProgress(progress);
			progressBar1.setSecondaryProgress(progress2);

			// Hides the label three seconds after each update; earlier queued hide messages are
			// not removed, so a hide from a previous update can fire sooner.
			expHideHandler.sendEmptyMessageDelayed(1, 3000);
		}
	};

	public static Handler expHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			expView.setVisibility(View.INVISIBLE);
		}
	};
	private FragmentPagerAdapter adapter;
	private ImageView dot;
	private FrameLayout pagerl;
	String ChatData="";

	// Waits until the keyboard and emoticon/plus panels have settled
	public Handler showEmotiViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Non-short-circuit operators evaluate every operand; the 150 pixel gap is taken as
			// the keyboard being open, at which point it is dismissed so the panel can take its
			// place.
			if ((emotiShow | plusShow) & heightDiffMax > 150) {
				keyDn();
				emotiShowed++;
			} else if (!emotiShow & !plusShow
					& heightDiff_listen == heightDiffMax) {
				isKeyUpping = false;
			} else {
				// Otherwise poll again every 100 ms until one of the states above is reached; this
				// repeats without limit.
				sendEmptyMessageDelayed(100, 100);
			}
		}
	};

	Handler getChatDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// While another load holds the lock, retry every 500 ms instead of running two loads
			// over the same lists.
			if (getChatDataLock) {
				if (AppCon.testmode == 1) {
					Log.i("getChatDataLock", "getChatDataLock: "
							+ getChatDataLock);
				}
				// The retry sends an empty message, so it reloads the static chatID rather than
				// any value passed in.
				getChatDataHandler.sendEmptyMessageDelayed(1, 500);
			} else {
				getChatData(chatID, "");
			}

		}
	};
	Handler getChatDataAllHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The local chatID shadows the static field; a retry after the lock sends no obj, so
			// msg.obj is null on that pass.
			String chatID = msg.obj.toString().trim();
			if (getChatDataLock) {
				if (AppCon.testmode == 1) {
					Log.i("getChatDataLock", "getChatDataLock: "
							+ getChatDataLock);
				}
				getChatDataAllHandler
						.sendEmptyMessageDelayed(1, 500);
			} else {
				getChatData(chatID, "all");
			}

			// The visit counter only advances in one to one chats with a clone present, outside
			// the word chain room.
			if (!info.A.equals("채팅끝말잇기") & isCloneIn()
					& list_friend_choose.size() == 1) {
				// The counter is read and incremented on every such load, so the rating prompt
				// appears exactly once, when the stored count is 5, and never again after it
				// passes 5.
				long chu = getPrefi("chat", "timel");

				if (AppCon.testmode == 1) {
					Log.i("chu", "chu= " + chu);
				}

				// on the 5th visit, suggest rating the app
				if (chu == 5) {
					// Comparing a literal with itself is always true, so this block always runs.
					if ("google".equals("google")) {
						// The prompt is posted 3 seconds later so it lands after the loaded
						// messages.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								long las = System.currentTimeMillis();
								String date_C = lib.MillToDate(las,
										AppCon.mdateform);
								String time_C = lib.MillToDate(las, "a hh:mm");
								String msg_C = getResources().getString(
										R.string.rate);
								// Mode "p" switches to a different prompt text.
								if (AppCon.mode.equals("p")) {
									msg_C = getResources().getString(
											R.string.rate_p);
								}
								ChatData co_c = new ChatData(
										infofid,
										infoname,
										infonickname,
										msg_C,
										date_C,
										time_C,
										las + "",
										"1",
										"1",
										"button",
										"cate",
										AppCon.pkg_name,
										"offline",
										"offline",
										lib.photoName(list_friend_choose,
												infofid), "", "");
								// m_orders and list_i are parallel lists and must grow together,
								// one entry each, before the adapter is notified.
								m_orders.add(co_c);
								list_i.add("1");
								m_adapter.notifyDataSetChanged();
							}
						}, 3000);
					}
				}

				chu += 1;
				savePrefi("chat", "timel", chu);
			}

		}
	};

	private boolean getChatDataLock = false;
	private String dateB = "";
	Handler wrhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			long las = System.currentTimeMillis();
			String date_C = lib.MillToDate(las, AppCon.mdateform);
			String time_C = lib.MillToDate(las, "a hh:mm");
			// Adds a local tip bubble explaining that saying the word chain phrase in a normal
			// room starts the game, then sends that phrase as the user, which starts the game
			// here.
			ChatData co_c = new ChatData(
					infofid,
					infoname,
					infonickname,
					"일반 채팅방에서도 \'끝말잇기 하자\'라고 하면 끝말잇기를 할 수 있어요.",
					date_C, time_C, las + "", "1", "0", "info", "", "",
					"offline", "offline",
					list_friend_choose.get(0).getPhoto(), "", "");
			// Keeps m_orders and list_i aligned, as in every other insertion.
			m_orders.add(co_c);
			list_i.add("1");
			m_adapter.notifyDataSetChanged();
			sendChat("끝말잇기 하자", "", "");
		}
	};

	String quotTitle = "";
	Handler resetBubbleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			resetBubble();

		}
	};

	private boolean is3g = false;
	private boolean isWifi = false;
	private boolean is4g = false;

	String mc = "";
	String gcmCate = "";

	int wordlock = 0;

	int reversetime = 0;
	/**
	 * Upper bound paired with reversetime.
	 */
	int reverselimit = 10;
	String guest = "";
}
