/*
 * Runs one chat room screen. It resolves the room and its members, loads stored messages from the
 * local database into m_orders for ChatAdapter, and sends typed, voice, emoticon and photo
 * messages through HttpHelper/ConnectControler requests. The callbacks of those requests write
 * results back to the database and post refreshes through Handlers created on the UI thread.
 * Replies from clone members are requested by scheduling AlarmManager service intents in
 * requestAlarm, after chooseFriend, chooseFriendRandom or reverseHandler have written the chosen
 * responder into the static info* fields, so those fields must be set right before each
 * requestAlarm call. Word-relay turns, category state and send times live in Chat_DB statics
 * shared with that service. Banner ads rotate through call_next_ad, successAd and failAd, and a
 * finished rewarded video grants the first member experience through giveExp.
 */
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
import java.util.Collections;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.SQLdataHelper;
import java.util.Map;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.teldalin.viewpagerindicator.EmoticonPageIndicator;
import com.teldalin.viewpagerindicator.IconPagerAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import java.util.Iterator;
import android.app.NotificationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import com.teldalin.CloneTalk_util.global.Global;
import java.util.Date;
import java.util.HashSet;
import android.app.PendingIntent;
import com.wcohen.ss.JaroWinkler;
import com.wcohen.ss.api.StringDistance;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import com.teldalin.CloneTalk_util.crop.CropImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Surface;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.jirbo.adcolony.AdColony;
import java.io.FileInputStream;
import android.view.Gravity;
import android.widget.Spinner;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.google.android.gms.ads.MobileAds;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.unity3d.ads.UnityAds;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import com.admixer.ads.AdInfo;
import com.admixer.ads.AdMixer;
import com.admixer.common.Logger;
import com.facebook.ads.AudienceNetworkAds;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.kakao.adfit.ads.AdListener;
import java.util.Arrays;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.services.core.misc.Utilities;
import java.util.HashMap;
import android.view.LayoutInflater;
import com.teldalin.lib.ScalableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;


@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements
		AbsListView.OnScrollListener,TextToSpeech.OnInitListener,CaulyAdViewListener,CaulyNativeAdViewListener,
		AdViewListener, AdColonyAdAvailabilityListener, AdColonyAdListener
		, MoPubView.BannerAdListener, RewardedVideoAdListener{
	private static final String LOGTAG = "Adam";
	private static String LOG_TAG = "InMobi_Add";
	/**
	 * Holds the most recently created instance. onStop compares it with this, so only the instance
	 * created last clears AppCon.Chat_WALL_ON when it stops.
	 */
	public static Context cContext;
	/**
	 * This is static and shared by every instance of the screen; getChatMemberHandler reads it
	 * when it asks for members.
	 */
	// 현재 내가 보고있는채팅방명
	public static String chatID = "";
	/**
	 * infoname, infonickname, infofid and inforelation describe the member who will answer next,
	 * not a fixed friend. getFriendInfo, getFriendInfoClone, chooseFriendRandom and reverseHandler
	 * overwrite them, and requestAlarm then copies infofid and inforelation into the alarm intent.
	 * Because they are static, every open instance shares them.
	 */
	public static String infoname = "";
	public static String infonickname;
	public static String infofid = "";
	public static String inforelation;
	/**
	 * Set to true when a voice recognition result is sent from onActivityResult. endChat,
	 * leaveChatRoom and the teach and more menu items set it back to false.
	 */
	public static boolean recosend;
	// 일회성 채팅방명
	public static String temproomid = "";
	/**
	 * Launch descriptor read from the "personinfo" extra. Its A field is used as the room mode and
	 * changes during the session: an accept tap switches it to "매니저수락", and a successful handover
	 * or accept send turns it back into "채팅". old and sex are overwritten with the current
	 * responder's values each time a responder is chosen.
	 */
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
	private Tracker tracker;
	private String adName;
	//애드믹서
	AdView adViewMixer;
	ViewGroup native_container;
	LinearLayout layout_cauly,layout_inmobi,layout_admixer, layout_adMob,layout_MoPub, layout_adam;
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
	/**
	 * Adapter over m_orders. Both always refer to the same list, so every change to m_orders has
	 * to be followed by notifyDataSetChanged on the UI thread.
	 */
	public ArrayAdapter<ChatData> m_adapter;
	/**
	 * Rows shown in the list, in order: date separator rows (name "date"), invite rows, the user's
	 * rows (ctype "me") and rows from everyone else. Share selection, the context menu and resend
	 * use positions in this list directly, so removing a row shifts every later position.
	 */
	private ArrayList<ChatData> m_orders;

	/**
	 * list_i only ever has "1" appended, and its size works as a turn counter. handleMsg schedules
	 * reverseHandler with the current size, and reverseHandler acts only if the size is still the
	 * same, so any newer counted row cancels a pending reverse turn.
	 */
	private ArrayList<String> list_i;
	/**
	 * Messages accepted by the non-word-relay branch of handleMsg, in arrival order. The last five
	 * are compared to drop repeated clone messages.
	 */
	private ArrayList<String> list_d;
	/**
	 * Lines read from background colour files by addListFrFile_mm, which appends without clearing.
	 * setBackground uses only element 0.
	 */
	private ArrayList<String> list_c;
	/**
	 * The other members of the room, never the user. They are static so the static expHandler can
	 * read them. getMemberData clears and refills both lists; list_friend_choose_clone is the
	 * subset whose type contains "clone", kept in the same order.
	 */
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<Friendlist>();
	/**
	 * Background numbers from 1 to 3 whose files exist for the single member. setBackground fills
	 * it when the member's background setting is "R", and bchangeHandler picks one from it every
	 * minute.
	 */
	private ArrayList<String> list_random = new ArrayList<String>(3);
	/**
	 * Number appended to the background file name. It keeps its last value when no candidate file
	 * exists.
	 */
	private String bgNumber = "1";
	private String add_free = "";
	private EditText search;
	private boolean isSend = false;

	private int nid = 0;
	private String backpath = "";
	private String capturePath = "";
	private String badid = "";
	/**
	 * Request codes for startActivityForResult. onActivityResult and the call sites use the
	 * matching literals 1234, 11, 12 and 13, so changing only a constant here changes nothing.
	 */
	private static final int REQUEST_CODE_VOICE = 1234;
	private static final int REQUEST_IMAGE_ALBUM = 12;
	private static final int REQUEST_IMAGE_CAPTURE = 11;
	private static final int REQUEST_IMAGE_CROP = 13;
	private ArrayList<String> list_bad_report = new ArrayList<String>();
	/**
	 * Permutation of clone indices 0..n-1, built by setChatMember and rebuilt by addFriendInvited.
	 * It is shuffled before random picks. reverseHandler records positions in this list, not clone
	 * indices, in who_answered.
	 */
	private List<Integer> who = new ArrayList<Integer>();
	/**
	 * Positions of clones that already answered in the current reverse-chat exchange.
	 * chooseFriendRandom skips them so that different clones take turns.
	 */
	private List<Integer> who_answered = new ArrayList<Integer>();
	/**
	 * whoiCall is the index of the clone the user last named, or 10000 for none. whoiCalled counts
	 * replies routed to that clone since it was named. sendMsgToClone keeps using the clone while
	 * the count is 5 or less, so a named clone answers up to six messages in a row unless it is
	 * named again.
	 */
	private int whoiCall = 10000;
	private int whoiCalled = 0;
	private DisplayImageOptions options;
	private String lastmessage = "";
	private String lastrelation = "";
	/**
	 * Number of incoming messages accepted since the user last sent. sendChat resets it to 0, and
	 * while it is 0 handleMsg accepts the next message even if it repeats one of the last five.
	 */
	private int replyTime = 0;
	// share idx
	private int sharei = 0;
	// share start number
	private int sharenos = 0;
	// share end number
	private int sharenoe = 0;
	private Lib lib = new Lib();
	/**
	 * During word relay, true while the user may send. The send button sets it to false and
	 * handleMsg sets it to true again when the turn comes back to the user.
	 */
	private boolean userturn = true;
	private String path = "";
	private String usex = "";
	private String bg_fr = "";
	private static final String TEMP_PHOTO_FILE = "temp.jpg"; // 임시 저장
																// 파일
	private static final int IMAGE_MAX_SIZE = 70; // 이미지 최대 크기
	/**
	 * heightDiff_listen is the latest root-view height minus the content height, measured in the
	 * layout listener. heightDiffMax is the largest value seen so far and is used as the height of
	 * the keyboard or emoticon panel.
	 */
	private int heightDiff_listen = 0;
	private int heightDiffMax = 0;

	/**
	 * emotiShow and plusShow choose which bottom panel is visible (see changeEmotiPlus).
	 * emotiShowed counts how often showEmotiViewHandler hid the keyboard for a panel, and the
	 * focus and layout reset code only runs after it is above 0.
	 */
	private boolean emotiShow = false, plusShow = false;
	private int emotiShowed = 0;
	/**
	 * True while the emoticon panel is closing and the keyboard is coming back. The layout
	 * listener leaves the sizes alone until showEmotiViewHandler clears it.
	 */
	private boolean isKeyUpping = false;
	private Bitmap bmp, bmp1;
	private String photoPathUpload = "";
	/**
	 * Message text size in sp for both bubble types. onCreate replaces it with the
	 * "setting"/"textsize" preference when that value is non-zero.
	 */
	private float textSize = AppCon.TEXT_SIZE_NORMAL;
	/**
	 * First row offset passed to queryChatAll. Example: with 2500 stored rows onCreate sets it to
	 * 1500; each scroll to the top subtracts 1000, giving 500 and then 0, and reloads everything
	 * from that offset.
	 */
	private int db_start = 0; // 메세지 첨부터.
	private int db_limit = 1000; // 메세지 개수. 1000개
	private boolean isTopOfList = false;
	/**
	 * Category records appended by saveCate as {category, "", sender name}. The newest entry
	 * supplies cate and situ to insertMyMsg, and reverseHandler reads it for its category branch.
	 */
	public ArrayList<String[]> list_cate = new ArrayList<String[]>();
	public TextToSpeech mTts;
	// 회원에게 있어서 매칭이 금지된 대상
	private String nomatch = "";
	// 추천중복을 방지키 위한 클론아이다-tempnum의 굴로 사용
	private String duplicate = "";
	/**
	 * Notice, news and help values copied from the user-check reply. noticeChk shows the notice
	 * once for each notice_no.
	 */
	private long notice_no = 0;
	private String notice_title = "";
	private String notice = "";
	private long news_no = 0;
	private long help_no = 0;
	private String version_name_new = "";
	private boolean invited = false;
	/**
	 * When true, onResume grants experience once and clears the flag.
	 */
	private boolean movie_fast = false;
	AdapterHelper adapterHelper;
	ViewBinder viewBinder;
	/**
	 * Static because the static expHandler and expHideHandler use them. onCreate reassigns them,
	 * so they point at the views of the latest instance.
	 */
	public static ProgressBar progressBar1;

	public static TextView expView;
	private AlarmManager mManager;
	private MoPubView moPubView;
	/**
	 * Static reference to the latest instance; the copy action uses it as the toast context.
	 */
	public static Context mContext;
	private CaulyAdView adViewCauly;
	/**
	 * MoPub consent manager, fetched in initmoPub after SDK initialisation has been requested. The
	 * listener field below is passed to it as it is.
	 */
	@Nullable
	PersonalInfoManager mPersonalInfoManager;
	@Nullable
	private ConsentStatusChangeListener mConsentStatusChangeListener;
	//admob
	private RewardedVideoAd mRewardedVideoAd;

	/**
	 * Adapter over e_orders. addEmoListDetail notifies it after refilling the list.
	 */
	public static ArrayAdapter<EmoticonList> e_adapter;

	public static String emotiId = "";
	/**
	 * Emoticon picked in the preview by showEmoticon. It is sent with the next message from the
	 * send button or the voice path, and sendChat clears it afterwards.
	 */
	private String emotiIdSelected = "";
	/**
	 * Page keys for the emoticon pager, one fragment per entry. ICONS must have the same length,
	 * because getIconResId indexes it with the same page positions.
	 */
	protected String[] CONTENT = new String[] { "This", "Is", "A" };
	protected final String[] ICONS = new String[] { "emoti_icon_basic",
			"emoti_icon_clo", "emoti_icon_st" };

	/**
	 * Value holder for one emoticon entry. addEmoListDetail sets name and thumb to the same
	 * numeric id and leaves the other fields empty, and ImageAdapter reads only the thumb.
	 */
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

	/**
	 * Static backing list of e_adapter, cleared and refilled on every tab change.
	 */
	public static ArrayList<EmoticonList> e_orders = new ArrayList<EmoticonList>();

	// Shows the "exp/max" label and the progress bars for a "exp,level" message
	public static Handler expHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be an "exp,level" string, for example "1500,2". Both parts are parsed
			// as integers below.
			String data = msg.obj.toString().trim();
			String exps = data.split(",")[0];
			String levels = data.split(",")[1];

			int expValue = 0;
			if (!data.equals("")) {
				// The thresholds below compare experience, not level.
				expValue = Integer.parseInt(exps);
			}

			// max is the first threshold above the experience value. Example: 1500 gives "2000"
			// and the label "1500/2000"; 9300 gives "10750". A value of 19753 or more matches no
			// branch, so the label ends with an empty max.
			String max = "";
			if (expValue < 1000) {
				max = "1000";
			} else if (expValue < 2000) {
				max = "2000";
			} else if (expValue < 3000) {
				max = "3000";
			} else if (expValue < 4000) {
				max = "4000";
			} else if (expValue < 5000) {
				max = "5000";
			} else if (expValue < 6000) {
				max = "6000";
			} else if (expValue < 7000) {
				max = "7000";
			} else if (expValue < 8000) {
				max = "8000";
			} else if (expValue < 9250) {
				max = "9250";
			} else if (expValue < 10750) {
				max = "10750";
			} else if (expValue < 12751) {
				max = "12751";
			} else if (expValue < 15752) {
				max = "15752";
			} else if (expValue < 19753) {
				max = "19753";
			}

			expView.setVisibility(View.VISIBLE);
			expView.setText(exps + "/" + max);

			// The primary bar shows the first member's stored exp and level, and the secondary bar
			// shows the values just received, so the gap between the bars is the gain. Example:
			// getProgress(1500, 1) is (1500 − 1000) / 10 = 50.
			int progress = getProgress(list_friend_choose.get(0).getExp(),
					list_friend_choose.get(0).getLevel());

			int progress2 = getProgress(Integer.parseInt(exps),
					Integer.parseInt(levels));
			
			progressBar1.setProgress(progress);
			progressBar1.setSecondaryProgress(progress2);

			// The label is hidden again 3 s after each update.
			expHideHandler.sendEmptyMessageDelayed(1, 3000);
		}
	};

	/**
	 * Hides the experience label. It ignores the message code, so any message sent to it hides the
	 * label.
	 */
	public static Handler expHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			expView.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Pager adapter for the emoticon tabs, created in onCreate. setTabSelect notifies it after
	 * refilling e_orders.
	 */
	private FragmentPagerAdapter adapter;
	/**
	 * Decorative view that setLayout removes when a background photo layer is added.
	 */
	private ImageView dot;
	private FrameLayout pagerl;
	String ChatData="";

	// Waits until the keyboard and emoticon/plus panels have settled
	public Handler showEmotiViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// When a panel is requested and heightDiffMax is over 150, the keyboard is hidden so
			// the panel can take its space, and emotiShowed records this. When both panels are
			// closed and the current difference equals the maximum, the keyboard is back and
			// isKeyUpping is cleared. In any other state it checks again after 100 ms, so it keeps
			// polling until one of the two states is reached.
			if ((emotiShow | plusShow) & heightDiffMax > 150) {
				keyDn();
				emotiShowed++;
			} else if (!emotiShow & !plusShow
					& heightDiff_listen == heightDiffMax) {
				isKeyUpping = false;
			} else {
				sendEmptyMessageDelayed(100, 100);
			}
		}
	};

	Handler getChatDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// getChatData holds getChatDataLock while it walks a cursor into m_orders. While the
			// lock is held this handler retries every 500 ms instead of starting a second read
			// into the same list. Mode "" appends the rows returned by queryChat and handles each
			// one as a newly received message.
			if (getChatDataLock) {
				if (AppCon.testmode == 1) {
					Log.i("getChatDataLock", "getChatDataLock: "
							+ getChatDataLock);
				}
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

			// The room to reload travels in msg.obj. Every sender in this class passes the current
			// chatID.
			String chatID = msg.obj.toString().trim();
			if (getChatDataLock) {
				if (AppCon.testmode == 1) {
					Log.i("getChatDataLock", "getChatDataLock: "
							+ getChatDataLock);
				}
				getChatDataAllHandler
						.sendEmptyMessageDelayed(1, 500);
			} else {
				// Mode "all" clears m_orders and rebuilds it from db_start. It is used on open,
				// after paging up and after a server delivery.
				getChatData(chatID, "all");
			}

			// The visit counter below runs for every message, whether the load ran now or was
			// deferred. It only counts rooms whose single member is a clone and that were not
			// opened in "채팅끝말잇기" mode.
			if (!info.A.equals("채팅끝말잇기") & isCloneIn()
					& list_friend_choose.size() == 1) {
				long chu = getPrefi("chat", "timel");

				if (AppCon.testmode == 1) {
					Log.i("chu", "chu= " + chu);
				}

				// on the 5th visit, suggest rating the app
				if (chu == 5) {
					if ("google".equals("google")) {
						// The rating prompt is appended 3 s later as a local "button" row. It is
						// not written to the database, so the next full reload removes it.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								long las = System.currentTimeMillis();
								String date_C = lib.MillToDate(las,
										AppCon.mdateform);
								String time_C = lib.MillToDate(las, "a hh:mm");
								String msg_C = getResources().getString(
										R.string.rate);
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
								m_orders.add(co_c);
								list_i.add("1");
								m_adapter.notifyDataSetChanged();
							}
						}, 3000);
					}
				}

				// The stored count starts at 0 (the getPrefi default) and grows on every
				// qualifying load. The prompt therefore appears on the load that reads 5, which is
				// the sixth, and never again, because the count keeps rising past 5.
				chu += 1;
				savePrefi("chat", "timel", chu);
			}

		}
	};

	/**
	 * Held for the whole of getChatData; both load handlers wait on it.
	 */
	private boolean getChatDataLock = false;
	/**
	 * Date text of the last row added, so a date separator row is inserted only when the day
	 * changes. A full reload clears it and sendChat updates it.
	 */
	private String dateB = "";
	/**
	 * Posted 2 s after opening in "채팅끝말잇기" mode. It adds an information row that is not stored,
	 * then sends the start phrase. That phrase matches the word-relay pattern in sendChat and so
	 * starts the game.
	 */
	Handler wrhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			long las = System.currentTimeMillis();
			String date_C = lib.MillToDate(las, AppCon.mdateform);
			String time_C = lib.MillToDate(las, "a hh:mm");
			ChatData co_c = new ChatData(
					infofid,
					infoname,
					infonickname,
					"일반 채팅방에서도 \'끝말잇기 하자\'라고 하면 끝말잇기를 할 수 있어요.",
					date_C, time_C, las + "", "1", "0", "info", "", "",
					"offline", "offline",
					list_friend_choose.get(0).getPhoto(), "", "");
			m_orders.add(co_c);
			list_i.add("1");
			m_adapter.notifyDataSetChanged();
			sendChat("끝말잇기 하자", "", "");
		}
	};

	/**
	 * Title typed in askTitle. The sendQuotation thread reads it when it starts.
	 */
	String quotTitle = "";
	/**
	 * sendQuotation runs on a worker thread, so it posts here to restore list scrolling and redraw
	 * on the UI thread.
	 */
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

	/**
	 * Word-relay start guard. sendChat sets it to 2 when a start phrase is sent. handleMsg
	 * decrements it on each word-relay row that gives the turn back to the user while no result is
	 * pending. The send button refuses input while it is above 0.
	 */
	int wordlock = 0;

	/**
	 * reversetime counts automatic reverse-chat turns since the user last sent. handleMsg stops
	 * scheduling new turns once the count exceeds reverselimit, and sendChat resets it. guest is
	 * the second clone in a category exchange led by mc.
	 */
	int reversetime = 0;
	int reverselimit = 10;
	String guest = "";

    Handler reverseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppCon.testmode == 1) {
                Log.d("역대화", "역대화 시작");
            }
            // msg.obj holds the size of list_i when the turn was scheduled. If any row has been
            // counted since, the sizes differ and this stale turn does nothing. Turns are also
            // skipped while a word relay game is active.
            String time = msg.obj.toString();
            boolean push = !Chat_DB.wordrelay;

            if (time.equals(list_i.size() + "") & push) {
                String lastfriendname = "";
                String lastcategory = "";
                int j = 0;
                // lastfriendname is lib.dec of element 0 and lastcategory is element 2 of the
                // newest list_cate entry. With entries built by saveCate these hold the category
                // and the sender's name. The category branch runs only when both are non-empty.
                if (list_cate.size() > 0) {
                    String[] tmpar = list_cate.get(list_cate.size() - 1);
                    lastfriendname = lib.dec(tmpar[0]);
                    lastcategory = tmpar[2];
                }
                if (!lastcategory.equals("") & !lastfriendname.equals("")) { //전 멘트가 카테고리가 있을 때
                    // A guest is picked once cateProcess is 1 or more and there is either no guest
                    // yet or the guest equals mc. who is shuffled and the first clone whose name
                    // differs from mc becomes the guest.
                    if ((Chat_DB.cateProcess >= 1) & (guest.equals("") | guest.equals(mc))) {
                        Collections.shuffle(who);

                        for (int k = 0; k < list_friend_choose_clone.size(); k++) {
                            Friendlist temp = list_friend_choose_clone.get(who.get(k));
                            guest = temp.getName();
                            if (!guest.equals(mc)) {
                                if (AppCon.testmode == 1) {
                                    Log.d("역대화-게스트선정(유저대답시)", guest);
                                }
                                break;
                            }
                        }
                    }
                    // Speaker choice by cateProcess: 0 picks randomly and makes that pick the
                    // guest, odd values give the turn to mc, and even values from 2 give it to the
                    // guest. Example: cateProcess 3 sets infoname to mc. When the chosen name is
                    // empty, chooseFriendRandom fills the responder instead.
                    if (Chat_DB.cateProcess == 0) {

                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "랜덤");
                        }

                        guest = "";
                        chooseFriendRandom(lastmessage);
                        guest = infoname;
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-게스트선정-프로세스0", guest);
                        }
                    } else if (Chat_DB.cateProcess % 2 == 1) {
                        infoname = mc;
                        if (mc.equals("")) {  //mc닉네임이 정해지지 않았을 때
                            chooseFriendRandom(lastmessage);
                        }
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "엠씨");
                        }
                    } else {
                        infoname = guest;
                        if (guest.equals("")) {  //guest친구 정해지지 않았을 때
                            chooseFriendRandom(lastmessage);
                        }
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "게스트");
                        }
                    }

                    // Resolves infoname to the full responder fields by scanning clones in who
                    // order. The value recorded in who_answered is j, a position in who. If no
                    // clone has that name, the previous responder fields stay.
                    for (; j < list_friend_choose_clone.size(); j++) {
                        Friendlist temp = list_friend_choose_clone.get(who.get(j));
                        String candidateName = temp.getName();

                        if (infoname.equals(candidateName)) {
                            infofid = temp.getFid();
                            infonickname = temp.getNickname();
                            inforelation = temp.getRelation();
                            info.old = temp.getOld();
                            info.sex = temp.getSex();
                            if (AppCon.testmode == 1) {
                                Log.d("역대화 클론 지정", infonickname);
                            }
                            who_answered.add(j);
                            break;
                        }
                    }
                } else {
                    // Without a recent category entry, chooseFriendRandom picks the responder and
                    // no guest is kept.
                    guest = "";
                    chooseFriendRandom(lastmessage);
                }

                if (AppCon.testmode == 1) {
                    Log.d("역대화 선택된 클론", infonickname);
                }

                //역대화 식 대답하게 들어가는 부분
                if ((lastrelation .equals("여친")|lastrelation.equals("여사친"))) {
                    // The block below rewrites the responder's relation according to the last
                    // speaker's relation, so the reply request describes how the responder relates
                    // to that speaker. A relation not listed in a branch keeps its value. In this
                    // branch the last speaker's relation is "여친" or "여사친"; for example "남친"
                    // becomes "남사친".
                    if (inforelation .equals("여친")) {
                        inforelation = "친구";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "남사친";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "친구";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "남사친";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "남사친";
                    } else if (inforelation .equals("연예인")) {
                        inforelation = "연예인";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("유명인사")) {
                        inforelation = "유명인사";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "어머니";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "아버지";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("형")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "선생님";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("남친")|lastrelation.equals("남사친")) {
                    // Last speaker "남친" or "남사친": for example "여친" becomes "여사친", and "친구" or "자신"
                    // also become "여사친".
                    if (inforelation .equals("여친")) {
                        inforelation = "여사친";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "친구";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "여사친";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "친구";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "여사친";
                    } else if (inforelation .equals("연예인")) {
                        inforelation = "연예인";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("유명인사")) {
                        inforelation = "유명인사";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "어머니";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "아버지";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("형")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "선생님";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("친구")) {
                    // Last speaker "친구": the result depends on the user's stored sex usex. For
                    // "남자", "여친" becomes "여사친"; for any other value it becomes "친구".
                    if (usex .equals("남자")) {
                        if (inforelation .equals("여친")) {
                            inforelation = "여사친";
                        } else if (inforelation .equals("남친")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("여사친")) {
                            inforelation = "여사친";
                        } else if (inforelation .equals("남사친")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("연예인")) {
                            inforelation = "연예인";
                        } else if (inforelation .equals("팬(연예인)")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("유명인사")) {
                            inforelation = "유명인사";
                        } else if (inforelation .equals("팬(유명인)")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("원수")) {
                            inforelation = "원수";
                        } else if (inforelation .equals("어머니")) {
                            inforelation = "어머니";
                        } else if (inforelation .equals("아버지")) {
                            inforelation = "아버지";
                        } else if (inforelation .equals("딸")) {
                            inforelation = "딸";
                        } else if (inforelation .equals("아들")) {
                            inforelation = "아들";
                        } else if (inforelation .equals("언니")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("오빠")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("누나")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("형")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("남동생")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("여동생")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("선생님")) {
                            inforelation = "선생님";
                        } else if (inforelation .equals("제자")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("자신")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("기타관계")) {
                            inforelation = "기타관계";
                        }
                    } else {
                        if (inforelation .equals("여친")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("남친")) {
                            inforelation = "남사친";
                        } else if (inforelation .equals("여사친")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("남사친")) {
                            inforelation = "남사친";
                        } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("연예인")) {
                            inforelation = "연예인";
                        } else if (inforelation .equals("팬(연예인)")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("유명인사")) {
                            inforelation = "유명인사";
                        } else if (inforelation .equals("팬(유명인)")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("원수")) {
                            inforelation = "원수";
                        } else if (inforelation .equals("어머니")) {
                            inforelation = "어머니";
                        } else if (inforelation .equals("아버지")) {
                            inforelation = "아버지";
                        } else if (inforelation .equals("딸")) {
                            inforelation = "딸";
                        } else if (inforelation .equals("아들")) {
                            inforelation = "아들";
                        } else if (inforelation .equals("언니")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("오빠")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("누나")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("형")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("남동생")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("여동생")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("선생님")) {
                            inforelation = "선생님";
                        } else if (inforelation .equals("제자")) {
                            inforelation = "기타관계";
                        } else if (inforelation .equals("자신")) {
                            inforelation = "친구";
                        } else if (inforelation .equals("기타관계")) {
                            inforelation = "기타관계";
                        }
                    }
                } else if (lastrelation .equals("연예인")) {
                    // Last speaker "연예인": another "연예인" becomes "친구", and every other relation
                    // becomes "팬(연예인)".
                    if (inforelation .equals("연예인")) {
                        inforelation = "친구";
                    } else {
                        inforelation = "팬(연예인)";
                    }
                } else if (inforelation .equals("연예인")) {
                    // This branch tests the responder's own relation, so a "연예인" responder keeps
                    // that relation whenever the last speaker's relation matched none of the
                    // earlier branches.
                    inforelation = "연예인";
                } else if (lastrelation .equals("팬(연예인)")) {
                    // Last speaker "팬(연예인)": a fellow fan becomes "친구", and anyone else becomes
                    // "기타관계".
                    if (inforelation .equals("팬(연예인)")) {
                        inforelation = "친구";
                    } else {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("유명인")) {
                    // Last speaker "유명인": another "유명인" becomes "기타관계", and every other relation
                    // becomes "팬(유명인)".
                    if (inforelation .equals("유명인")) {
                        inforelation = "기타관계";
                    } else {
                        inforelation = "팬(유명인)";
                    }
                } else if (inforelation .equals("유명인")) {
                    // Like the "연예인" case above, this keys on the responder's own relation rather
                    // than the last speaker's.
                    inforelation = "유명인";
                } else if (lastrelation .equals("팬(연예인)")) {
                    if (inforelation .equals("팬(연예인)")) {
                        inforelation = "친구";
                    } else {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("원수")) {
                    // Last speaker "원수": most relations become "원수", an enemy becomes "친구", and
                    // fans and "선생님" become "기타관계".
                    if (inforelation .equals("여친")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "친구";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("형")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("어머니")|lastrelation.equals("아버지")) {
                    // Last speaker is a parent: partners become children by sex ("여친" to "딸", "남친"
                    // to "아들"), "친구"/"자신" follow usex, siblings map to "딸" or "아들", and "어머니" and
                    // "아버지" become "여친" and "남친".
                    if (inforelation .equals("여친")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        if (usex .equals("남자")) {
                            inforelation = "아들";
                        } else {
                            inforelation = "딸";
                        }
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "여친";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "남친";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("형")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "아들";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "딸";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("딸")|lastrelation.equals("아들")) {
                    // Last speaker is a child: "여친" and "남친" become "어머니" and "아버지", "딸" and "아들"
                    // become "여동생" and "남동생", parents and "원수" stay, and everything else becomes
                    // "기타관계".
                    if (inforelation .equals("여친")) {
                        inforelation = "어머니";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "아버지";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "어머니";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "아버지";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "여동생";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "남동생";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("형")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("오빠")|lastrelation.equals("형")|lastrelation.equals("누나")|lastrelation.equals("언니")|lastrelation.equals("남동생")|lastrelation.equals("여동생")) {
                    // Last speaker is a sibling: older siblings become younger ones (for example
                    // "형" to "남동생" and "언니" to "여동생"), parents and "원수" stay, and the rest become
                    // "기타관계".
                    if (inforelation .equals("여친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "원수";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "어머니";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "아버지";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "여동생";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "남동생";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "여동생";
                    } else if (inforelation .equals("형")) {
                        inforelation = "남동생";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "남동생";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "여동생";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("선생님")) {
                    // Last speaker "선생님": partners, friends and "원수" become "제자", "제자" stays, and
                    // everything else becomes "기타관계".
                    if (inforelation .equals("여친")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("형")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "제자";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("제자")) {
                    // Last speaker "제자": only another "제자" changes to "친구"; every other listed
                    // relation becomes "기타관계".
                    if (inforelation .equals("여친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여사친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남사친")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("친구") | inforelation .equals("자신")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(연예인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("팬(유명인)")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("원수")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("어머니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("아버지")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("딸")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("아들")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("언니")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("오빠")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("누나")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("형")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("남동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("여동생")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("선생님")) {
                        inforelation = "기타관계";
                    } else if (inforelation .equals("제자")) {
                        inforelation = "친구";
                    } else if (inforelation .equals("기타관계")) {
                        inforelation = "기타관계";
                    }
                } else if (lastrelation .equals("기타관계")) {
                    // Last speaker "기타관계": the responder's relation is set to "기타관계" whatever its
                    // value.
                    inforelation = "기타관계";
                }

                // Queues the reverse-chat reply for lastmessage with a delay of 0. It is called
                // after inforelation is rewritten so the reply uses the converted relation.
                requestAlarm(0, lastmessage, "mereverse", 0L);
                // Counts this automatic turn toward reverselimit.
                reversetime++;
            }
        }
    };
	Handler bchangeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-arms itself before doing any work, so the background changes every 60 s from the
			// first message on. setBackground starts the chain for "R" backgrounds.
			sendEmptyMessageDelayed(0,60000);

			// bgNumber keeps "1" or its last pick when there are no candidates.
			if(list_random.size()>0){
				Collections.shuffle(list_random);
				bgNumber = list_random.get(0);
			}
			// Uses the first member only; setBackground starts the rotation only for one-member
			// rooms.
			String fid = list_friend_choose.get(0).getFid().replace("/", "§");
			// Example: fid "a/b" with bgNumber "2" gives ".../background_a§b2_f.jpg". The background
			// changes only if that file exists.
			String pathdefa = mSdPath0+"CloneTalk/background/background_"+fid+bgNumber+"_f.jpg";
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
			// Shows msg.obj as a long toast on the UI thread. The network callback posts error
			// texts here.
			String text = msg.obj.toString().trim();
			Toast.makeText(Chat_WALL.this,text,Toast.LENGTH_LONG).show();
		}
	};

	Handler  leaveCRHandler= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Posted by onNotifyMsg when a 5588 reply says "done", so the local room is deleted
			// only after the server has accepted.
			delChatRoomMulti();
		}
	};

	private TextWatcher TextWatcher  = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
			// The send button is enabled only when the text contains something other than spaces
			// and '|', which the send button strips. Example: "|||" leaves it disabled, while
			// "hi|" enables it. Emptying the field disables the button and restores the theme
			// background.
			if(text.length()>0){
				// Runs only after a send (isSend) or while the button is disabled, so typing into
				// a field whose button is already enabled does not reset Chat_DB.sendtime on every
				// keystroke.
				if(isSend|!inputButton.isEnabled()){
					if(text.toString().trim().replace("|", "").length()>0){
						isSend = false;
						Chat_DB.sendtime = System.currentTimeMillis();
						inputButton.setEnabled(true);
						// The highlighted drawable is applied only with the default theme, that is
						// when the theme package is the app itself.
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

	/**
	 * Message chosen for teaching. When it is empty, onActivityResult passes the teach screen's
	 * own "info" result instead.
	 */
	String msgToTeach = "";
	
	Handler getMsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Fetches this room's messages from the server and re-arms with what 0 every 180 s.
			// onPause, onStop and onDestroy remove what 0.
			getMsgServer();

			sendEmptyMessageDelayed(0, 180000);
		}
		
	};

	/**
	 * Shared request helper. Every request method replaces it with a new instance, and the
	 * callbacks parse replies with whatever instance is current at that moment.
	 */
	private HttpHelper mRank = null;

	private OnNotifyEventListener onNotifyMsg = new OnNotifyEventListener(){
		// onNotify2 receives no parameter map or retry count, so these fields keep the values from
		// the most recent onNotify call. onNotify2 retries with pm and rc and reads the execute
		// value stored here.
		Map pm;
		int rc;
		String execute = "";
		@Override
		public void onNotify(boolean success, int result, Object obj,
				String ctime, String msg, Map param, int retrycount) {
			pm = param;
			rc = retrycount;
			if(success){
				execute = mRank.PasingSingleValue(obj,"execute");
				// Takes the account id from the reply when this device still holds the "noemail"
				// value.
				if(AppCon.myEmailid_enc.equals("noemail")){
					AppCon.myEmailid_enc = mRank.PasingSingleValue(obj,"uid");
				}
				// Reply 5588: on "done", room deletion is handed to leaveCRHandler.
				if(result==5588){
					if(execute.trim().equals("done")){
						leaveCRHandler.sendEmptyMessage(1);
					}else{
						// Server-reported failures are re-sent only while retrycount is negative.
						// Every request in this class starts at 1, so such failures stop here.
						if(retrycount<0){
							retrycount++;
							new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",msg,param,retrycount);
							if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+retrycount);
						}
					}
				}else if(result==5578){
					// Reply 5578: on "done", ctime carries the comma-joined message times sent by
					// confirmMsgServer, and each one is marked read. Example: "111,222" marks two
					// rows.
					if(execute.trim().equals("done")){

						SQLdataHelper tdb = SQLdataHelper.getInstance();
						String msgTimes[] = ctime.split(",");
						for(int ig = 0;ig < msgTimes.length;ig++){
							String mctime = msgTimes[ig];
							tdb.updateChatRead(chatID,mctime,1);
						}
					}else{
						if(retrycount<0){
							retrycount++;
							new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",msg,param,retrycount);
							if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+retrycount);
						}
					}
				}else if(result==5576){
					// Members who are not clones; this becomes the not-read count of the user's
					// message. Example: three members, two of them clones, give 1.
					int notreads = list_friend_choose.size()-list_friend_choose_clone.size();
					if(execute.trim().equals("done")){
						String newroomid = mRank.PasingSingleValue(obj,"roomid");
						String cate = mRank.PasingSingleValue(obj,"cate");
						String situ = mRank.PasingSingleValue(obj,"situ");
						String emoti = mRank.PasingSingleValue(obj,"emoti");
						String photosend = param.get("photosend").toString();
						String intime = mRank.PasingSingleValue(obj,"msgtime");

						// While the room still has its temporary id, the roomid from the server
						// replaces chatID. The invite row and the first message are then moved to
						// the real room.
						if(chatID.equals(temproomid)){
							chatID = newroomid;

							if(AppCon.testmode==1) Log.w("chatID changed!",chatID);

							SQLdataHelper tdb = SQLdataHelper.getInstance();
							// Both times are reduced by 1 because sendChat stored the invite row
							// at the message time minus 1. updateInviteTimeTemp receives those
							// shifted values.
							long ctimel = Long.parseLong(ctime) -1l;
							long intimel = Long.parseLong(intime) -1l;

							tdb.updateInviteTimeTemp(ctimel+"",intimel+"",chatID);
							insertMyMessageDB("temp",msg,ctime,intime,1,notreads,"me",cate,situ,true,emoti,photosend);
						}else{
							insertMyMessageDB("normal",msg,ctime,intime,1,notreads,"me",cate,situ,true,emoti,photosend);
						}
						// A handover or accept message changes the mode for one send only; once it
						// succeeds the room returns to plain "채팅".
						if(info.A.equals("매니저이양")|info.A.equals("매니저수락")){
							info.A = "채팅";
						}
						if(AppCon.testmode==1) {
							Log.i("param to string",param.get("msg").toString());
						}
						long intimel =Long.parseLong(intime);
						if(AppCon.testmode==1) Log.i("ctime - ctime_server",ctime+" - "+intime);

						// Clone members receive the message only after the server has stored it,
						// and the server's time becomes the alarm's message time.
						if(isCloneIn()){
							sendMsgToClone(msg,msg,"me",intimel);
						}
					}else{
						if(retrycount<0){
							retrycount++;
							new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",msg,param,retrycount);
							if(AppCon.testmode==1) Log.w("servererror", "재시도 "+retrycount);
						}else{
							if(AppCon.testmode==1) Log.w("servererror", "재시도 횟수 초과 "+retrycount);


							// Retries are exhausted: the message is stored with sent set to false,
							// which notiSendFail turns into a resend row.
							String cate = param.get("cate").toString();
							String situ = param.get("situ").toString();
							String emoti = param.get("emoti").toString();
							String photosend = param.get("photosend").toString();
							insertMyMessageDB("normal",msg,ctime,ctime,1,0,"me",cate,situ,false,emoti,photosend);


						}
					}
				}
			}else{
				// Transport failure: the request is re-sent with an increasing count. Starting
				// from 1 it is re-sent with 2 and then 3, and the third failure gives up, so there
				// are at most two retries.
				if(retrycount <3){
					retrycount++;
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,ctime+"",msg,param,retrycount);
					if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+retrycount);
				}else{
					// When giving up, the "mode" parameter picks the fallback: an "insertMsg" send
					// is stored as unsent, and "leaveChatroom" shows a network error toast.
					String mode = param.get("mode").toString();

					if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 횟수 초과 "+retrycount +"모드 "+result);

					if(mode.equals("insertMsg")){
						String cate = param.get("cate").toString();
						String situ = param.get("situ").toString();
						String emoti = param.get("emoti").toString();
						String photosend = param.get("photosend").toString();
						insertMyMessageDB("normal",msg,ctime,ctime,1,0,"me",cate,situ,false,emoti,photosend);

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

				// Reply 5577: each delivered message is inserted into its room with a not-read
				// count of members minus 1, and the room's new-message counter is raised. Rows
				// with an empty roomid are skipped.
				if(result==5577){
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
								tdb.insertChat(msgroomid,msgsender,msgmsg,msgctime,msgctime,1,0,list_friend_choose.size()-1,msgctype,msgcate,msgsitu,msgpkg,"offline","offline",true,msgemoti,msgphotosend);
								tdb.updateChatListNewmePlus(msgroomid);
							}
							Log.i("DB insert",msgsender+"-"+msgmsg);
						}

						// Second list: not-read counts per message time. The stored count is the
						// server's number minus 1; for example "3" stores 2.
						List<Map<String, Object>> tmList2 = mRank.PasingList(obj2, "ctime","notread");
						for (Map<String, Object> map : tmList2) {
							String msgctime = map.get("ctime").toString().trim();
							String msgnotread = map.get("notread").toString().trim();
							// Fallback when the server value is not numeric: members minus clones
							// minus 1.
							int iniCnt = list_friend_choose.size()-list_friend_choose_clone.size()-1;

							if(lib.isNumber2(msgnotread)){
								iniCnt = Integer.parseInt(msgnotread)-1;
							}
							if(!msgctime.equals("")){
								tdb.updateChatNotRead(chatID,msgctime,iniCnt);
							}
							Log.i("DB update",msgctime+"-"+iniCnt);
						}
						// After both lists are written, the room is fully reloaded from the
						// database.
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
						// Reply 5575: the member list of the room.
						List<Map<String, Object>> tmList = mRank.PasingList(obj1, "type","id","name","nickname","statusmsg","rel","rel2","old","sex","newf","photo","level","exp","honor","mms");
						SQLdataHelper tdb = SQLdataHelper.getInstance();
						ArrayList<String> listremail = new ArrayList<>();
						ArrayList<String> listremnick = new ArrayList<>();
						String tphoto = "";
						for (Map<String, Object> map : tmList) {
							String mtype = map.get("type").toString().trim();
							String mid = map.get("id").toString().trim();
							String mname = "";
							String mnick = "";
							// Names and nicknames of non-clone entries arrive encrypted and are
							// decoded with lib.dec3; clone entries arrive as plain text.
							if(!mtype.contains("clone")){
								mname = lib.dec3(map.get("name").toString()).trim();
								mnick = lib.dec3(map.get("nickname").toString()).trim();
							}else{
								mname = map.get("name").toString().trim();
								mnick = map.get("nickname").toString().trim();
							}
							String mstatusmsg = map.get("statusmsg").toString().trim();
							String mrel = map.get("rel").toString().trim();
							String mrel2 = map.get("rel2").toString().trim();
							String mold = map.get("old").toString().trim();
							String msex = map.get("sex").toString().trim();
							String mnewf = map.get("newf").toString().trim();
							String mphoto = map.get("photo").toString().trim();
							String mlevel = map.get("level").toString().trim();
							String mexp = map.get("exp").toString().trim();
							String mhonor = map.get("honor").toString().trim();
							String mmms = map.get("mms").toString().trim();

							if(!mname.equals("")){
								tdb.insertFriendChat(mtype,mid, mname, mnick, mstatusmsg, mrel, mrel2, mold, msex, mnewf, mphoto, mlevel, mexp,mhonor,mmms);
								// The user's own id is stored as a friend but is left out of the
								// room's member list, its title and its photo.
								if(!mid.equals(AppCon.myEmailid_enc)){
									listremail.add(mid);
									listremnick.add(mnick);
									tphoto = mphoto;
								}
							}
							Log.i("DB insert",mname+"-"+mnick);
						}
						// Room membership is replaced wholesale by the ids just received.
						tdb.deleteChatMemberAll(chatID);
						for(int it=0;it<listremail.size();it++){
							String memid =listremail.get(it);
							tdb.insertChatMember(chatID, memid);
						}

						// Keeps the stored room title if there is one; otherwise it joins the
						// member nicknames. Example: "A" and "B" give "A, B".
						String temproomname = lib.getRoomTitle(chatID);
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

						// The count includes the user. The room photo is kept only when exactly
						// one other member remains.
						int totalc = listremail.size()+1;
						if(listremail.size()>1){tphoto="";}
						tdb.insertChatList(chatID,temproomname,totalc,tphoto);

						// Reloads members from the database. getChatMemberHandler also records the
						// sync time, so getMemberData does not ask the server again at once.
						getChatMemberHandler.sendEmptyMessage(1);


					}
				}
			}else{
				// Transport failures in onNotify2 retry with the saved pm and rc while rc is below
				// 3.
				if(rc<3){
					rc++;
					new ConnectControler(ConnectControler.URL, pm, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON,onNotifyMsg,"","",pm,rc);
					if(AppCon.testmode==1) Log.w("networkerror "+ result, "재시도 "+rc);
				}
			}
		}
	};

    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

        @Override
        public void onNotify(boolean result, int key, Object value, String nuri,String testdata, Map params,int resend) {
            if (result == true) {
                String jsonState = mRank.PasingSingleValue(value,  "execute");

                switch (key) {
                    // Reply 5595: on "done", numeric level and expTo values update the stored
                    // experience and the progress bars through updateExpLevel.
                    case 5595:
                        // experience / level update

                        if (jsonState.trim().equals("done")) {
                            String fid = mRank.PasingSingleValue(value,  "fid").trim();
                            String levelNew = mRank.PasingSingleValue(value,  "level").trim();
                            String expTo = mRank.PasingSingleValue(value,  "expTo").trim();
                            String levelUp = mRank.PasingSingleValue(value,  "levelUp").trim();

                            if(lib.isNumber2(expTo) && lib.isNumber2(levelNew)){
                                updateExpLevel(fid,levelNew, expTo,levelUp);
                            }
                        } else if (jsonState.trim().equals("error")) {
                            //기타 에러
                            if (resend < 0) {
                                // Error replies are re-sent only when resend is negative; every
                                // request here starts at 1.
                                new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,
                                                "",  "", params,resend+1);
                                if(AppCon.testmode == 1)Log.w("networkerror "+key,"재시도 "+(resend+1));
                            }
                        }
                        break;
					// Reply 5557: the status picks the toast text. replyWithServerHandler shows it
					// and saves the reported id when the text is the success message.
					case 5557: {
						// bad user report result
						String message;
						if (jsonState.trim().equals("done")) {
							message = getResources().getString(R.string.success_report_bad);
                        }else if (jsonState.trim().equals("duplicate")) {
                            message = getResources().getString(R.string.report_twice);
                        }else if (jsonState.trim().equals("baek")) {
                            message = getResources().getString(R.string.report_baek);
                        }else if (jsonState.trim().equals("badreporter")) {
                            message = getResources().getString(R.string.badreporter);
                        } else {
                            message = getResources().getString(R.string.success_report_error);
                        }
                        replyWithServerHandler.sendMessage(Message.obtain(replyWithServerHandler, key,
                                message));


						break;
					}
					// Reply 5609: "done" reports success; "prohibit" and "blocked_user" show their
					// own messages and release the lock through quotFailHandler.
					case 5609:
						if (jsonState.trim().equals("done")) {
							quotSuccessHandler.sendEmptyMessage(1);
						} else if (jsonState.trim().equals("prohibit")) {
                            String message = getResources().getString(R.string.prohit);
							quotFailHandler.sendMessage(Message.obtain(quotFailHandler, key,
									message));
                        }
                        else if (jsonState.trim().equals("blocked_user")) {
                            String message = getResources().getString(R.string.blocked_user);
                            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, key,
                                    message));
                        }
						break;
                    default:
                        break;
                }
            } else {
                // Transport failure: up to two retries, then resultHandler shows a network error
                // and releases sendLock.
                if (resend < 3) {
                    new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                            .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify
                                    ,  "",  "", params,resend+1);
                    if(AppCon.testmode == 1)Log.w("networkerror "+key,"재시도 "+(resend+1));
                }else{

                    resultHandler.sendEmptyMessage(1);

                }
            }
        }


		@Override
        public void onNotify2(boolean result, int crud_selector, Object obj, Object obj2) {

        }



    };


    Handler duplicateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is the raw uid value holding several '§'-separated ids.
            String uid = msg.obj.toString().trim();
            duplicateConfirm(uid);
        }
    };

    private OnNotifyEventListener onNotifyChkUser = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean result, int key, Object value, String nuri,String testdata, Map params,int resend) {
            if (result == true) {
                String jsonState = mRank.PasingSingleValue(value,  "execute");


                switch (key) {
                    // Reply 5579: copies ad, notice and account settings into AppCon statics.
                    // Numeric fields are applied only when lib.isNumber2 accepts them, so a
                    // malformed value keeps the previous setting.
                    case 5579:
                        // user check: ad settings, notices and account values
                        if (AppCon.testmode == 1) Log.i("CHKUSER", jsonState);

                        String shedule4 = mRank.PasingSingleValue(value,  "shedule4").trim();
                        if(!shedule4.equals("") & lib.isNumber2(shedule4)){
                            AppCon.adSchedule = Integer.parseInt(shedule4);
                        }
                        AppCon.sheduleList = mRank.PasingSingleValue(value,  "sheduleList").trim();
                        // Saved so that launches from a notification or the lock screen can
                        // restore it in onCreate.
                        savePref("adinfo", "sheduleList", AppCon.sheduleList);
                        AppCon.sheduleList_inter_f = mRank.PasingSingleValue(value,  "sheduleList_inter_f").trim();
                        AppCon.sheduleList_inter_c = mRank.PasingSingleValue(value,  "sheduleList_inter_c").trim();
                        AppCon.ad_log = mRank.PasingSingleValue(value,  "ad_log").trim();
                        AppCon.ad_log_inter = mRank.PasingSingleValue(value,  "ad_log_inter").trim();
                        AppCon.adMixerAlt = mRank.PasingSingleValue(value,  "adMixerAlt").trim();


                        String atSt = mRank.PasingSingleValue(value,  "adAltTime_s").trim();
                        if(lib.isNumber2(atSt)) {
                            AppCon.adAltTime_s = Integer.parseInt(atSt);
                        }
                        String atEn = mRank.PasingSingleValue(value,  "adAltTime_e").trim();
                        if(lib.isNumber2(atEn)) {
                            AppCon.adAltTime_e = Integer.parseInt(atEn);
                        }

                        String refresh_time = mRank.PasingSingleValue(value,  "rt").trim();
                        if(lib.isNumber2(refresh_time)) {
                            AppCon.refresh_time = Integer.parseInt(refresh_time);
                        }
                        AppCon.refresh_cli = mRank.PasingSingleValue(value,  "ref_cli").trim();

                        AppCon.cfirst = mRank.PasingSingleValue(value,  "cfirst").trim();
                        AppCon.movieSchedule = mRank.PasingSingleValue(value,  "movieSchedule").trim();

                        String no = mRank.PasingSingleValue(value,  "notice_no").trim();
                        if(lib.isNumber2(no)){
                            notice_no = Long.parseLong(no);
                        }
                        notice_title = mRank.PasingSingleValue(value,  "notice_title").trim();
                        notice  = mRank.PasingSingleValue(value,  "notice").trim();

                        String news = mRank.PasingSingleValue(value,  "news_no").trim();
                        if(lib.isNumber2(news)){
                            news_no = Long.parseLong(news);
                        }
                        String help_s = mRank.PasingSingleValue(value,  "help_no").trim();
                        if(lib.isNumber2(help_s)){
                            help_no = Long.parseLong(help_s);
                        }

                        version_name_new = mRank.PasingSingleValue(value,  "version_name").trim();

                        mRank.PasingSingleValue(value,  "term").trim();

                        String uid = mRank.PasingSingleValue(value,  "uid").trim();

                        // One id: it is adopted as the account unless it is "error", and saved
                        // re-encoded with enc2. Several ids: the user is asked which account to
                        // use.
                        String[] id = uid.split("§");

                        // Nothing changes when uid is empty or "noid", or when the state is
                        // "nodata".
                        if(!uid.equals("") & !uid.equals("noid") & !jsonState.equals("nodata")){

                            if(id.length==1){
                                if(!id[0].equals("error")) {
                                    AppCon.myEmailid_enc = id[0];
                                    AppCon.myEmailid_dec = lib.dec3(AppCon.myEmailid_enc);

                                    // A decoded value of "dec_err" is not saved.
                                    if(!AppCon.myEmailid_dec.equals("dec_err")) {
                                        savePref("mail_id", "mail_id", lib.enc2(AppCon.myEmailid_dec));
                                    }
                                }
                            }else{

                                duplicateHandler.sendMessage(Message.obtain(duplicateHandler,1,mRank.PasingSingleValue(value,  "uid")));
                            }
                        }

                        // The account values below follow the same rule: each one is replaced only
                        // by a numeric reply value.
                        String add = mRank.PasingSingleValue(value,  "add").trim();
                        if(lib.isNumber2(add)){
                            AppCon.adfree = Long.parseLong(add);
                        }

                        String pnt = mRank.PasingSingleValue(value,  "point").trim();
                        if(lib.isNumber2(pnt)){
                            AppCon.point = Long.parseLong(pnt);
                        }

                        String gld = mRank.PasingSingleValue(value,  "gold").trim();
                        if(lib.isNumber2(gld)){
                            AppCon.gold = Long.parseLong(gld);
                        }

                        String bc = mRank.PasingSingleValue(value,  "backchange").trim();
                        if(lib.isNumber2(bc)){
                            AppCon.backchange = Long.parseLong(bc);
                        }


                        String sd = mRank.PasingSingleValue(value,  "seed").trim();
                        if(lib.isNumber2(sd)){
                            AppCon.seed = Long.parseLong(sd);
                        }
                        String lk = mRank.PasingSingleValue(value,  "link").trim();
                        if(lib.isNumber2(lk)){
                            AppCon.link = Long.parseLong(lk);
                        }
                        mRank.PasingSingleValue(value,  "gcmchk").trim();

                        String lstt = mRank.PasingSingleValue(value,  "lstt").trim();
                        if(lib.isNumber2(lstt)){
                            AppCon.lstt = Long.parseLong(lstt);
                        }
                        AppCon.iv = mRank.PasingSingleValue(value,  "iv").trim();
                        AppCon.sec = mRank.PasingSingleValue(value,  "sec").trim();
                        AppCon.load = mRank.PasingSingleValue(value,  "load").trim();
                        if (AppCon.testmode == 1) Log.i("sec",  AppCon.sec);

                        AppCon.adamId = mRank.PasingSingleValue(value,  "adamId").trim();
                        AppCon.caulyId = mRank.PasingSingleValue(value,  "caulyId").trim();

                        if (AppCon.testmode == 1) Log.i("adid",  AppCon.adamId+" "+AppCon.caulyId);


                        AppCon.mejo_media = mRank.PasingSingleValue(value,  "media").trim();
                        AppCon.mejo_section_banner = mRank.PasingSingleValue(value,  "section_b").trim();
                        AppCon.mejo_section_inter = mRank.PasingSingleValue(value,  "section_i").trim();


                        if (AppCon.testmode == 1)Log.i("adid",AppCon.mejo_media+" "+AppCon.mejo_section_banner+" "+AppCon.mejo_section_inter);



                        break;
                    default:
                        break;
                }
            } else {
                if (resend < 3) {
                    new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                            .onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyChkUser
                                    ,  "",  "", params,resend+1);
                    if(AppCon.testmode == 1)Log.w("networkerror "+key,"재시도 "+(resend+1));
                }
            }

        }

		@Override
        public void onNotify2(boolean result, int crud_selector, Object obj, Object obj2) {

        }
    };

    Handler chkUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String stt = msg.obj.toString().trim();

            // Routes a status string. "nomatch" asks to confirm matching, "normal" checks for a
            // notice, "update" offers the store page, and "baduser" shows an error and closes the
            // screen. "nouid" and unknown values are ignored.
            if (!stt.equals("nouid")) {

                if (stt.equals("nomatch")) {
                    nomatchConfirm();
                }else if (stt.equals("normal")) {
                    noticeChk();
                }
                else  if (stt.equals("update")) {
                    versionConfirm();
                }
                else  if (stt.equals("baduser")) {
                    errorConfirm();
                }

            }

        }
    };
	
	/**
	 * Quotation saved: releases sendLock, leaves selection mode (sharei 0) and shows a
	 * confirmation.
	 */
	Handler quotSuccessHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);   
			sendLock = false;
			sharei = 0;
            customToastShow(1, getResources().getString(R.string.success_register));

		}
	};
	
	Handler quotFailHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);   
			sharei = 0;
			String state = msg.obj.toString().trim();
			// An empty status text shows no toast; sendLock is released either way.
			if (!state.equals("")) {
                customToastShow(1, state);
			}
			sendLock = false;
		}
	};
		
	/**
	 * Refreshes the list through the main looper, so callers such as insertMyMessageDB do not have
	 * to be on the UI thread.
	 */
	Handler notifyHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);

            if(m_adapter != null) {
                m_adapter.notifyDataSetChanged();
            }

		}
	};
	/**
	 * Set while a quotation or report request is in flight. Report taps and askTitle do nothing
	 * while it is set.
	 */
	boolean sendLock = false;
	Handler replyWithServerHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);      				
            Toast.makeText(Chat_WALL.this,msg.obj.toString(), Toast.LENGTH_LONG).show();
			// Only the success text saves badid to badreport.txt, so isReported blocks a second
			// report of the same id.
			if (msg.obj.toString().equals(getResources().getString(R.string.success_report_bad))) {


                saveReportedBadId(badid);
            }
			sendLock = false;
		}
	};
	
	/**
	 * Final transport failure for onNotify requests: releases sendLock and shows a network error.
	 */
	Handler resultHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			sendLock = false;
            Toast.makeText(Chat_WALL.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	};




	Handler getChatMemberHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			long time = System.currentTimeMillis();
			// Records the time of this member load. getMemberData compares it with
			// AppCon.friendListSyncTime before asking the server again.
			savePrefi("getChatMember","getTime", time);
			getMemberData(chatID,"");
		}
	};
    /**
     * True once a Cauly native ad has been attached. showNative does nothing after that until a
     * failure resets the flag.
     */
    private boolean isShowNative=false;
	private final String _exampleAppLogTag = "UnityAdsExample";


	final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";


    //MoPub
    boolean isMopubNativeShow = false;
    /**
     * Failures since the last successful MoPub native load. onNativeFail uses it together with
     * isMopubNativeShow to choose between retrying and moving on.
     */
    int mopubNativeFailCount = 0;
    MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            Log.d("ad_MoPub", "Native ad has loaded. " + "chat wall");
            if (native_container0 == null) {
                native_container0 = (LinearLayout) findViewById(R.id.native_container0);
            }

            View adView;
            native_container0.setVisibility(View.VISIBLE);
            native_container0.bringToFront();
            if (native_container == null) {
                native_container = (ViewGroup) findViewById(R.id.native_container);
            }
            nativeAd.setMoPubNativeEventListener(moPubNativeListener);
            if (adapterHelper == null) {
                // AdapterHelper is created once and reused for every native ad.
                adapterHelper = new AdapterHelper(Chat_WALL.this, 0, 3);
            }
            adView = adapterHelper.getAdView(null, native_container, nativeAd, viewBinder);

            // Replaces the previous native ad view with the new one.
            native_container.removeAllViews();
            native_container.addView(adView);

            isMopubNativeShow = true;
            mopubNativeFailCount = 0;
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            mopubNativeFailCount++;
            Log.d("ad_MoPub", "Native ad failed to load with error " + "chat wall" + ": " + errorCode.toString());

            // Pending loads are removed first, so this retry does not run alongside the 20 s chain
            // from mopub_native_Handler. With no ad shown yet, five failures hand over to the
            // rotation; once an ad has shown, more than 100 are needed. Otherwise it retries after
            // 0.5 s, or after 3 s when an ad is already showing.
            mopub_native_Handler.removeMessages(1);
            // after repeated failures hand over to the next ad network, otherwise retry MoPub
            if (!isMopubNativeShow && mopubNativeFailCount >= 5) {
                if (AppCon.defaultBanner2 == 1) {
                    border.setVisibility(View.VISIBLE);
                }
                call_next_ad_Handler.sendEmptyMessage(1);

            } else if (isMopubNativeShow && mopubNativeFailCount > 100) {
                if (native_container != null) {
                    native_container.removeAllViews();
                }
                if (AppCon.defaultBanner2 == 1) {
                    border.setVisibility(View.VISIBLE);
                }
                call_next_ad_Handler.sendEmptyMessage(1);
            } else {
                if (!isMopubNativeShow) {
                    mopub_native_Handler.sendEmptyMessageDelayed(1, 500);
                } else {
                    mopub_native_Handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    };
    NativeAd.MoPubNativeEventListener moPubNativeListener = new NativeAd.MoPubNativeEventListener() {
        @Override
        public void onImpression(View view) {
            Log.d("MoPub", "Native ad recorded an impression.");
        }

        @Override
        public void onClick(View view) {
            Log.d("MoPub", "Native ad recorded a click.");
        }
    };

    /**
     * r flags mean a network has reported back, and s flags mean a video is ready to show.
     * playMovie reads the s flags; the availability callbacks set both kinds.
     */
    private boolean result_r_unity = false;
    private boolean result_r_vungle = false;
    private boolean result_r_adcolony = false;
    private boolean result_r_admob = false;
    private boolean result_s_unity = false;
    private boolean result_s_vungle = false;
    private boolean result_s_adcolony = false;
    private boolean result_s_admob = false;

	private boolean movieViewed = false;

	/**
	 * Opens the full-screen ad activity with the chat title. onStart posts here when an
	 * interstitial is due.
	 */
	Handler goInterHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			AppCon.title_bar_title = getResources().getString(R.string.chatting);
			Intent intent = new Intent(Chat_WALL.this, Interstitial.class);
			startActivity(intent);
		}
	};

	Handler showAdlibHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// While an interstitial is showing (isCallInterAd), the banner start is deferred by
			// polling every 500 ms.
			if (AppCon.isCallInterAd) {
				sendEmptyMessageDelayed(1, 500);
			} else {
				Log.i("ad_adib", "adlib handler start!");
				adMixer();
			}
		}
	};

	Handler showAdMixerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (AppCon.isCallInterAd) {
				sendEmptyMessageDelayed(1, 500);
			} else {
				adMixer();
			}
		}
	};

	boolean isAddMobCalled = false;
	boolean isInmobiCalled = false;
	boolean isAdamCalled = false;
	boolean isAdpost = false;
	boolean isAdam = false;
	boolean isInmobi = false;
	boolean isAdmob = false;
	/**
	 * Per-network show counters; caulyShow rises each time a chargeable Cauly ad is accepted.
	 */
	private int adamShow = 0;
	private int caulyShow = 0;
	private int tadShow = 0;
	private int inmobiShow = 0;
	private String ad_name = "";

	/**
	 * is_added_view_admixer records that the AdMixer view is in its layout, and is_resume_admixer
	 * whether it is running; adMixer reads both to decide between adding and resuming.
	 */
	private boolean is_added_view_admixer = false;
	private boolean is_resume_admixer = false;
	private boolean isBadAdmixer = false;
	private int admixer_cnt = 0;
	private boolean is_onpaused = false;

	Handler callAgainAdManHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Waits for any interstitial to finish, then posts to chkAdManHandler 2 s later.
	 */
	Handler callAdManHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (AppCon.isCallInterAd) {
				sendEmptyMessageDelayed(1, 500);
			} else {
				chkAdManHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	};

	Handler chkAdManHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Set once caulyaddJava has run; hideEtcAd acts only after that.
	 */
	boolean isCaulyCalled = false;
	boolean isCauly = false;

	private BannerAdView adView_adfit = null;

	private OnNotifyEventListener onNotifyAd = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean result, int eventCode, Object data, String label, String subLabel, Map params, int extra) {
			if (result) {
				String execute = mRank.PasingSingleValue(data, "execute");
				switch (eventCode) {
					case 5614:
						if (AppCon.testmode == 1) {
							Log.i("MODE_ADSHOW", execute);
						}
						// falls through
					case 5615:
						if (AppCon.testmode == 1) {
							Log.i("MODE_ADCLICK", execute);
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onNotify2(boolean result, int eventCode, Object data, Object payload) {
		}
	};

	/**
	 * Banner rotation state. ad_i is the next index into AppCon.adList. ad_call counts rotation
	 * calls and starts at 5, so the first call_next_ad builds the list. Each network's *_call
	 * counter starts at 1, and a network is chosen only while its calls divided by ad_call stay at
	 * or below its ratio. Example: with ratio 0.1975, adfit_call 2 and ad_call 10 give 0.2, so
	 * adfit is skipped.
	 */
	private int ad_i = 0;
	private int ad_call = 5;
	private int mejo_call = 1;
	private int adfit_call = 1;
	private int admixer_call = 1;
	private int adlip_call = 1;
	private int cauly_call = 1;
	private int admob_call = 1;
	private int mopub_call = 1;
	/**
	 * ad_call_time is when the rotation last ran and is only logged. ad_show_time is when an ad
	 * was last accepted; successAd uses it for the mejo interval check.
	 */
	private long ad_call_time = 0;
	private long ad_show_time = 0;
	/**
	 * successAd and failAd set is_sucess_ad, recent_ad_failed and main_ad_failed. After a failure,
	 * adfit and admixer skip their ratio check, and cauly skips its check while a main network
	 * (mejo, admixer or adfit) has failed. is_bad_ad is set by successAd for an AdMixer fill from
	 * admob or tad and changes how the next Cauly result is handled.
	 */
	private boolean is_sucess_ad = false;
	private boolean recent_ad_failed = false;
	private boolean main_ad_failed = false;
	private boolean is_bad_ad = false;
	public Handler call_next_ad_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Waits while an interstitial is up. A network that was started gets
			// AppCon.refresh_time (adfit) or 20 s before the next rotation; when no network was
			// started, the next entry is tried at once.
			if (AppCon.isCallInterAd) {
				call_next_ad_Handler.sendEmptyMessageDelayed(1, 500);
			} else {
				if (AppCon.testmode == 1) {
					long _d = System.currentTimeMillis() - ad_call_time;
					if (AppCon.testmode == 1) Log.i("ad_call_handler", "ad_call_handler() run ------------------ " + _d);
				}
				if (call_next_ad()) {
					call_next_ad_Handler.sendEmptyMessageDelayed(1, adName.equals("adfit") ? AppCon.refresh_time : 20000);
				} else {
					call_next_ad_Handler.sendEmptyMessage(1);
				}
				ad_call_time = System.currentTimeMillis();
			}
		}
	};

	/**
	 * Bound with BIND_AUTO_CREATE in onCreate, which keeps the Chat_DB service running while it is
	 * bound. The service object returned here is not stored.
	 */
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
	/**
	 * Polls until the MoPub SDK reports it is initialized, then loads a native ad and reloads
	 * every 20 seconds. Each load queues the next one, so only one message is pending at a time.
	 */
	// MoPub 초기화 전이면 0.5초 뒤 다시 확인, 초기화 후에는 20초마다 네이티브 광고를 불러옴
	public Handler mopub_native_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag is re-read on every message, so a late initialisation is picked up on the
			// next poll without restarting the handler.
			// Polls every 500 ms until MoPub reports that it is initialized. After that it loads a
			// native ad and reschedules itself every 20 s. Each sendEmptyMessageDelayed starts a
			// chain that keeps going, so sending it twice gives two parallel chains.
			if (AppCon.is_mopub_init) {
				moPubNative();
				sendEmptyMessageDelayed(1, 20000);
			} else {
				sendEmptyMessageDelayed(1, 500);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static mContext is set first so code reached from onCreate can use it.
		mContext = this;
		// The orientation preference is applied before super.onCreate: "가로" locks landscape, "세로"
		// locks portrait, and any other value leaves the system default.
		if (getPref("setting","orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (getPref("setting","orientation").equals("세로")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
		super.onCreate(savedInstanceState);
		// add_free "on" turns off every ad path below and in the lifecycle methods.
		add_free = getPref("product", "add");
		intent = this.getIntent();

		// The launch intent must carry a FriendInfo under "personinfo"; every later step reads it.
		info = (FriendInfo) intent.getExtras().getParcelable("personinfo");// 특정 대상

		// Launches from a notification or the lock screen ("noti", "lock") always open in plain
		// chat mode, and start the Chat_DB service on a worker thread when AppCon says it is not
		// running.
		if (info.Q.equals("noti")|info.Q.equals("lock")) {
			info.A = "채팅";
			if(!AppCon.is_Chat_DB){
				onStartThread1();
				}
			}

		// Restores the account id when only the saved copy exists: the stored value is decoded
		// with dec2 and re-encoded with enc3. With nothing saved, the user goes to the intro
		// screen. In both other cases the user check runs on a worker thread.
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
		// Bound on the application context, so the binding is not tied to this activity's
		// lifetime.
		getApplicationContext().bindService(serviceIntent, Chat_DBconnection, Context.BIND_AUTO_CREATE);

		path = getFilesDir().getAbsolutePath();

		// The lists are created before setChatMember and before any handler can append to them.
		m_orders = new ArrayList<ChatData>();
		list_d = new ArrayList<String>();
		list_i = new ArrayList<String>();
		list_c = new ArrayList<String>();
		setChatMember();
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
		if ("" == mSdPath0) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG);
			toast.show();
			finish();// 강제종료
		}

		chatPath = mSdPath0 + "CloneTalk/" + "chat/";
		File chatFolder = new File(chatPath);
		if (!chatFolder.isDirectory()) {
			chatFolder.mkdirs();
		}

		File talkFolder = new File(mSdPath0 + "CloneTalk/" + "talk/");
		if (!talkFolder.isDirectory()) {
			talkFolder.mkdirs();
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

		Button voiceButton = (Button) findViewById(R.id.Button3);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			voiceButton.setEnabled(false);
		} else {
			voiceButton.setOnClickListener(new View.OnClickListener() {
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

				msgInfo = msgInfo.replace("|", "");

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
		if (list_friend_choose.size() == 1) {
			if (list_friend_choose.get(0).getType().contains("clone")& list_friend_choose.get(0).getExp() > 0 
					& list_friend_choose.get(0).getExp() < 19753) {
				findViewById(R.id.layout_movie).setVisibility(View.VISIBLE);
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
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Log.i("ad_movie", "API level is enough");
					loadMovie();
				} else {
					Log.e("ad_movie", "API level is too low pass movie");
				}
			}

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
					if(sharenoe - sharenos > 50){
						customToastShow(1,getResources().getString(R.string.too_many_bubble));
					}else{

						sharenoe = position;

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
					changeBubbleColor(-1, sharenoe);

					customToastShow(1,getResources().getString(R.string.click_first));

					sharei = 1;
				}
			}
		});

		String replytime = getPref("setting", "replytime");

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

		Button emotiButton = (Button) findViewById(R.id.Button4);
		emotiButton.setOnClickListener(new OnClickListener() {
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
					if (root.getLayoutParams().height != layoutParams.height) root.setLayoutParams(layoutParams);

					LinearLayout.LayoutParams layoutParamsEmoti = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							heightDiffMax - statusAndActionBarHeight);
					if (pagerl.getLayoutParams().height != layoutParamsEmoti.height) pagerl.setLayoutParams(layoutParamsEmoti);

				} else if (!isKeyUpping) {
					if (!emotiShow & !plusShow & heightDiff_listen == statusAndActionBarHeight & emotiShowed > 0) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								root0.getRootView().getHeight() - statusAndActionBarHeight);
						if (root.getLayoutParams().height != layoutParams.height) root.setLayoutParams(layoutParams);

						LinearLayout.LayoutParams layoutParamsEmoti = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 0);
						if (pagerl.getLayoutParams().height != layoutParamsEmoti.height) pagerl.setLayoutParams(layoutParamsEmoti);
					} else {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								root0.getRootView().getHeight() - heightDiff_listen);
						if (root.getLayoutParams().height != layoutParams.height) root.setLayoutParams(layoutParams);
					}
				}
			}
		});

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
		if (tracker == null) {
			tracker = ((AppCon) getApplication()).getTracker(AppCon.TrackerName.APP_TRACKER);
			tracker.setScreenName("Chat_WALL");
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}

		if (info.A.equals("채팅_전달")) {
			sendChat(info.message, "", "");
		} else if (info.A.equals("매니저이양")) {
			String myname = "no name";
			if (AppCon.myInfo != null) myname = AppCon.myInfo.getNickname();
			String handoverMsg = myname + "님이 " + info.name + "(" + info.nickname
					+ ") " + getResources().getString(R.string.manager_handover_msg);
			if (!AppCon.mlocale.equals("ko")) {
				handoverMsg = myname + " wants to handover "
						+ info.name + "(" + info.nickname
						+ ")'s manger work to you."; }
			sendChat(handoverMsg, "", "");
			}

		if (getPrefi("setting", "textsize") != 0) {
			textSize = getPrefi("setting", "textsize");
			}

		getChatDataAllHandler.sendMessage(Message.obtain(getChatDataAllHandler,1, chatID));

		if (!add_free.equals("on")) {

			if (info.Q.equals("noti")|info.Q.equals("lock")) {
				// 스케줄
				String adSchedule = getPref("adinfo", "adSchedule");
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

    public void onStartThread1() {
        new startDB().start();
    }

    void startServiceDB() {
        Intent Chat_DB_intent = new Intent(Chat_WALL.this, Chat_DB.class);
        startService(Chat_DB_intent);
    }


    private void showRoomTitle() {

        String title = "";

        if (list_friend_choose.size() > 1) {
            int group_count = list_friend_choose.size() + 1;

            if (("").equals("")) {
                if (AppCon.mlocale.equals("ko")) {
                    title = getResources().getString(R.string.group_chat) + " (" + group_count + "명)";
                } else {
                    title = getResources().getString(R.string.group_chat) + " (" + group_count + ")";
                }
            } else {
                if (AppCon.mlocale.equals("ko")) {
                    title = " (" + group_count + "명)";
                } else {
                    title = " (" + group_count + ")";
                }
            }
        } else {
            if (("").equals("")) {
                title = infonickname;
            }
        }
        if (AppCon.testmode == 1) {
            Log.w("page_name", title);
        }
        getSupportActionBar().setTitle(title);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 카메라 인텐트를 수행할 수 있는 카메라 앱이 있는지 검사
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 촬영 결과를 저장할 임시 파일 경로
            mCurrentPhotoPath = photoTempPath + "/" + "temp_capture_" + System.currentTimeMillis() + ".jpg";

            // 저장 위치는 FileProvider URI로 카메라 앱에 넘긴다
            contentUri = FileProvider.getUriForFile(this, "com.teldalin.CloneTalk_p.fileprovider", new File(mCurrentPhotoPath));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(takePictureIntent, 11);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (contentUri != null) {
            outState.putString("cameraImageUri", contentUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            contentUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) &&
                totalItemCount != 0 && !mLockListView && totalItemCount > visibleItemCount) {
        }

        else if (((firstVisibleItem <= 0) && (totalItemCount != 0) && !mLockListView && (totalItemCount > visibleItemCount))){//scroll upwards

            if (db_start > 0) {
                db_start = db_start - db_limit;
                if (db_start < 0) {
                    db_start = 0;
                }

                if (AppCon.testmode == 1) {
                    Log.w("chatting_list", "Loading previous items " + db_start);
                }

                Message msg = Message.obtain(getChatDataAllHandler, 1, chatID);
                getChatDataAllHandler.sendMessage(msg);
            }

        }
    }

    private void changeEmotiPlus() {
        LayoutPager_e.setVisibility(emotiShow ? View.VISIBLE : View.GONE);
        LayoutPager_p.setVisibility(plusShow ? View.VISIBLE : View.GONE);
    }

    private void setBackground() {

        bg_fr = list_friend_choose.get(0).getBackground();
        if (AppCon.testmode == 1) {
            Log.w("챗월", "배경: " + bg_fr);
        }


        String themePref = getPref("back", "theme");

        if (AppCon.backchange == 1L && list_friend_choose.size() == 1) {// 1:1 방에서만 친구별 배경을 적용한다


            backpath = "";
            // 이름에 /가 들어가면 디렉토리로 인식되므로 파일명에서는 §로 대체한다
            String fid_mod = list_friend_choose.get(0).getFid();
            fid_mod = fid_mod.replace("/", "§");

            // "R" picks at random among the existing numbered backgrounds 1 to 3. list_random is a
            // field and is never cleared, so repeated calls add duplicates and give earlier
            // entries more weight. If no file exists, bgNumber keeps its previous value, "1" by default.
            if (bg_fr.equals("R")) {
                for (int n = 1; n < 4; n++) {
                    String background_pathSource = mSdPath0 + "CloneTalk/background/background_" + fid_mod + n + "_f.jpg";

                    if (new File(background_pathSource).exists()) {
                        list_random.add(n + "");
                    }
                }
                if (list_random.size() > 0) {
                    Collections.shuffle(list_random);
                    bgNumber = list_random.get(0);
                }
                bg_fr = bgNumber;

                bchangeHandler.sendEmptyMessage(1);
            } else {

                if (bg_fr.equals("")) {
                    bg_fr = "1";
                }

                String background_path = mSdPath0 + "CloneTalk/background/background_" + fid_mod + bg_fr + "_f.jpg";
                String textFPath = path + "/background_" + fid_mod + bg_fr + ".txt";
                String background_pathThm = path + "/background_" + fid_mod + bg_fr + "_thm.txt";

                File friendBgPhotoFile = new File(background_path);
                File friendColorFile = new File(textFPath);
                File friendThemeFile = new File(background_pathThm);

                String defaultBgPhotoPath = mSdPath0 + "CloneTalk/background/background.jpg"; //기본 사진 배경
                String defaultColorPath = path + "/color.txt";//기본 배경색
                File defaultBgPhotoFile = new File(defaultBgPhotoPath);
                File defaultColorFile = new File(defaultColorPath);


                if (friendBgPhotoFile.exists()) {
                    if (AppCon.testmode == 1) {
                        Log.w("챗월", "유료배경: " + "사진파일있음");
                    }
                    backpath = background_path;
                } else if (friendThemeFile.exists() & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
                    // 테마 파일이 있고 테마가 적용되어 있을 때만 테마 배경
                    backpath = "theme02541dood983k4iij5";

                } else if (friendColorFile.exists()) {
                    addListFrFile_mm("background_" + fid_mod + bg_fr + ".txt", list_c);
                    if (list_c.size() > 0) {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                    } else {
                        if (AppCon.isOrigin == 2) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                        } else {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                        }
                        friendColorFile.delete();
                    }
                } else {

                    if (themePref.equals("thm") & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
                        backpath = "theme02541dood983k4iij5";
                    }else {
                        if (defaultBgPhotoFile.exists() & themePref.equals("pho")) {
                            backpath = defaultBgPhotoPath;
                        } else {
                            if (defaultColorFile.exists()) {
                                addListFrFile_mm("color.txt", list_c);
                                if (list_c.size() > 0) {
                                    layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                                } else {
                                    if (AppCon.isOrigin == 2) {
                                        layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                                    } else {
                                        layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                                    }
                                    defaultColorFile.delete();
                                }

                            } else {
                                if (AppCon.isOrigin == 2) {
                                    layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                                } else {
                                    layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                                }
                            }
                        }
                    }
                }
            }

        } else {// 친구별 배경이 없으면 공통 배경(테마, 사진, 색)을 쓴다

            String defaultBgPhotoPath = mSdPath0 + "CloneTalk/background/background.jpg"; //기본 사진 배경
            String defaultColorPath = path + "/color.txt";//기본 배경색
            File defaultBgPhotoFile = new File(defaultBgPhotoPath);
            File defaultColorFile = new File(defaultColorPath);


            if (themePref.equals("thm") & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
                backpath = "theme02541dood983k4iij5";

            }else {
                if (defaultBgPhotoFile.exists() & themePref.equals("pho")) {
                    backpath = defaultBgPhotoPath;
                } else {
                    if (defaultColorFile.exists()) {
                        addListFrFile_mm("color.txt", list_c);
                        if (list_c.size() > 0) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                        } else {
                            if (AppCon.isOrigin == 2) {
                                layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                            } else {
                                layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                            }
                            defaultColorFile.delete();
                        }
                    } else {
                        if (AppCon.isOrigin == 2) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                        } else {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                        }
                    }
                }
            }

        }

        setBack();

    }


    public void setTabSelect(int num){
        Log.i("setCurrentItem", num + "");

        addEmoListDetail(num);
        adapter.notifyDataSetChanged();

    }

    public void addEmoListDetail(int num){
        // 선택된 탭에 따라 이모티콘 목록을 채운다

        e_orders.clear();

        if(num == 0)
        {
            for (int j = 110001; j <= 110017; j++) {
                EmoticonList i = new EmoticonList(j + "", j + "", "", "", "", "", "");
                e_orders.add(i);
            }
        }
        else
        if(num == 1)
        {
            for (int j = 120001; j <= 120017; j++) {
                EmoticonList i = new EmoticonList(j + "", j + "", "", "", "", "", "");
                e_orders.add(i);
            }
        }
        else
        if(num == 2)
        {
            for (int j = 140001; j <= 140024; j++) {
                EmoticonList i = new EmoticonList(j + "", j + "", "", "", "", "", "");
                e_orders.add(i);
            }
        }


        e_adapter.notifyDataSetChanged();

    }

    public void showEmoticon(String number) {
        String resName = "emoti_" + number;
        int id =
                getApplicationContext().getResources().getIdentifier(
                        resName, "drawable",
                        getApplicationContext().getPackageName());


        ImageView imgview = (ImageView) findViewById(R.id.emoti_show);

        if (id != 0) {
            emotiIdSelected = number;
            layoutEmotiShow.setVisibility(View.VISIBLE);
            imgview.setImageResource(id);
            inputButton.setEnabled(true);
        }
    }


    public void setChatMember( ) {


        if (info.chatRoomId.equals("일대일") | info.chatRoomId.equals("일대일_친구아님")) {

            String fid = info.fid;

            if (fid.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
                finish();
            }

            chatID = getChatRoomId(fid);

            if (info.chatRoomId.equals("일대일_친구아님")) {
                list_friend_choose.clear();
                String nickname = intent.getStringExtra("nickname");
                String photoL = intent.getStringExtra("photoL");
                String masmsg = intent.getStringExtra("masmsg");
                Friendlist list = new Friendlist(info.fid, "user", nickname, "", nickname, masmsg, "", "", "", 0, photoL, 0, 0L, "", "", "", 0, "");
                list_friend_choose.add(list);
            } else {
                addFriendList(fid);
            }
        } else if (info.chatRoomId.equals("새로운채팅")) {

            if (AppCon.list_friend_choose.size() > 0) {
                list_friend_choose.clear();
                list_friend_choose_clone.clear();
                list_friend_choose.addAll(AppCon.list_friend_choose);
                Iterator<Friendlist> iterator = AppCon.list_friend_choose.iterator();
                while (iterator.hasNext()) {
                    Friendlist item = iterator.next();
                    if (item.getType().contains("clone")) {
                        list_friend_choose_clone.add(item);
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
                finish();
            }

            String fid = AppCon.list_friend_choose.get(0).getName();

            if (AppCon.list_friend_choose.size() > 1) {
                Chat_WALL.temproomid = "tempRoomId_" + fid + System.currentTimeMillis();
                chatID = Chat_WALL.temproomid;
            } else if (AppCon.list_friend_choose.size() == 1) {
                chatID = getChatRoomId(fid);
            }
        } else {
            chatID = info.chatRoomId;

            addFriendList("");

        }

        if (AppCon.testmode == 1) {
            Log.w("chatID", chatID);
        }


        if (list_friend_choose.size() > 0) {
            getFriendInfo(0);
        }else{
            Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
            finish();
        }

        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
            who.add(i);
        }
    }

    private void deleteRoomUnusualConfirm() {

        String message = getResources().getString(R.string.error_get_chatters_d);


        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getResources().getString(R.string.confirm),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SQLdataHelper.getInstance().deleteChatRoomMulti(Chat_WALL.chatID);
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }
        ).show();
    }

    public void addFriendInvited() {
        addFriendList("");

        if (list_friend_choose.size() > 0) {
            getFriendInfo(0);
        }else{
            Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
            finish();
        }

        who.clear();
        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
            who.add(i);
        }

        showRoomTitle();
        supportInvalidateOptionsMenu();
    }


    public String getChatRoomId(String fid) {

        Chat_WALL.temproomid = "tempRoomId_" + fid;
        String roomId = Chat_WALL.temproomid;
        // 참가자가 2명인 기존 방이 있으면 그 방 id를, 없으면 임시 id를 쓴다

        if (AppCon.testmode == 1) {
            Log.i("Database", "getChatRoomId()");
        }

        int memcnt = 0;
        Cursor dbRec;

        dbRec = SQLdataHelper.getInstance().queryChatId(fid);

        if (dbRec == null) {
            Log.i("Database", "cursor null");
            return roomId;
        }

        try {
            while (dbRec.moveToNext()) {
                String _id = dbRec.getString(dbRec.getColumnIndexOrThrow("cid"));
                memcnt = dbRec.getInt(dbRec.getColumnIndexOrThrow("member"));
                if (AppCon.testmode == 1) {
                    Log.i("Database", _id + "|" + memcnt);
                }
                if (memcnt == 2) {
                    roomId = _id;
                } else {
                    if (AppCon.testmode == 1) {
                        Log.i("Database", "멤버수 에러");
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            dbRec.close();
        }

        if (AppCon.testmode == 1) {
            Log.i("Database", roomId);
        }

        return roomId;
    }

    public void getMemberData(String msg_fid, String mode) {

        list_friend_choose.clear();
        list_friend_choose_clone.clear();
        AppCon.list_friend_choose.clear();

        if(AppCon.testmode == 1) Log.i("Database", "getMemberData()");

        SQLdataHelper db = SQLdataHelper.getInstance();
        Cursor cursor;

        if (mode.equals("temp")) {cursor = db.queryFriend(msg_fid);
        }else{cursor = db.queryChatMember(msg_fid);}

        if (cursor == null) {
            Log.i("Database", "cursor null");
            return;
        }

        boolean profileError = false;

        try {
            while (cursor.moveToNext()) {
                String cid = "";
                if (!mode.equals("temp"))
                    cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));

                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                String rel = cursor.getString(cursor.getColumnIndexOrThrow("rel"));
                String rel2 = cursor.getString(cursor.getColumnIndexOrThrow("rel2"));
                String old = cursor.getString(cursor.getColumnIndexOrThrow("old"));
                String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
                int newf = cursor.getInt(cursor.getColumnIndexOrThrow("newf"));
                String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
                long exp = cursor.getLong(cursor.getColumnIndexOrThrow("exp"));
                String honor = cursor.getString(cursor.getColumnIndexOrThrow("honor"));
                String friendship = cursor.getString(cursor.getColumnIndexOrThrow("friendship"));
                String background = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                String bookmark = cursor.getString(cursor.getColumnIndexOrThrow("bookmark"));
                int teach = cursor.getInt(cursor.getColumnIndexOrThrow("teach"));
                String manid = cursor.getString(cursor.getColumnIndexOrThrow("man_id"));

                String str = cid + "|" + fid + "|" + type + "|" + fid + "|" + name
                        + "|" + nickname + "|" + msg + "|" + rel + "|" + rel2 + "|" + old
                        + "|" + sex;
                if (AppCon.testmode == 1)
                    Log.i("Database", str);
                if ((mode.equals("") & cid.equals(msg_fid)) | (mode.equals("temp") & fid.equals(msg_fid))) {
                    if (!fid.equals(AppCon.myEmailid_enc)) {
                        Friendlist friendlist = new Friendlist(fid, type, name,
                                old, nickname, msg, sex, rel, rel2, newf,
                                photo, level, exp, honor, background, bookmark, teach, manid);

                        list_friend_choose.add(friendlist);
                        if (type.contains("clone")) {
                            list_friend_choose_clone.add(friendlist);
                        }

                        AppCon.list_friend_choose.add(friendlist);

                        if (AppCon.testmode == 1)
                            Log.e("친구정보리스트 저장", name + "_" + nickname + "_" + rel + "_"
                                + old + "_" + sex);

                        if (friendship.equals(""))
                            profileError = true;
                    }
                } else {
                    Log.i("Database", "id 에러");
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        // 프로파일 가져오기
        if (profileError) {
            long lastsynctime = getPrefi("getChatMember", "getTime");

            if ((System.currentTimeMillis() - lastsynctime) > AppCon.friendListSyncTime) {
                getChatMember(msg_fid);
            }}

    }

    private int getCountChat(String msg_fid){
        int j = 0;

        if(AppCon.testmode == 1) Log.i("Database", "getCountChat()");

        SQLdataHelper db = SQLdataHelper.getInstance();
        Cursor cursor;
        cursor = db.queryCountChat(msg_fid);
        if (cursor == null) {
            Log.i("Database", "cursor null");
            return 0;
        }

        try {
            while (cursor.moveToNext()) {
                j = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
            }
        } catch (Exception e) {

        } finally {
            cursor.close();

        }

        return j;
    }

    public void getChatData(String msg_fid, String mode) {
        getChatDataLock = true;
        mLockListView = true;

        if (AppCon.testmode == 1) Log.i("ad_Database", "getChatData()");

        SQLdataHelper db = SQLdataHelper.getInstance();

        Cursor cursor;
        if (mode.equals("all")) {
            dateB = "";
            m_orders.clear();
            cursor = db.queryChatAll(msg_fid, db_start, -1);
        } else {
            cursor = db.queryChat(msg_fid);
        }

        if (cursor == null) {
            Log.i("Database", "cursor null");
            return;
        }
        boolean getData = false;
        String confirmkeys = "";

        try {
            while (cursor.moveToNext()) {
                String chatid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fidc"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("msgc"));
                String rel = cursor.getString(cursor.getColumnIndexOrThrow("rel"));
                String rel2 = cursor.getString(cursor.getColumnIndexOrThrow("rel2"));
                String old = cursor.getString(cursor.getColumnIndexOrThrow("old"));
                String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
                long timemil = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                int newme = cursor.getInt(cursor.getColumnIndexOrThrow("newme"));
                int notread = cursor.getInt(cursor.getColumnIndexOrThrow("notread"));
                int sent = cursor.getInt(cursor.getColumnIndexOrThrow("sent"));
                int readconfirm = cursor.getInt(cursor.getColumnIndexOrThrow("readconfirm"));
                String ctype = cursor.getString(cursor.getColumnIndexOrThrow("ctype"));
                String cate = cursor.getString(cursor.getColumnIndexOrThrow("cate"));
                String pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                String did = cursor.getString(cursor.getColumnIndexOrThrow("did"));
                String msgb = cursor.getString(cursor.getColumnIndexOrThrow("msgb"));
                String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                String emoti = cursor.getString(cursor.getColumnIndexOrThrow("emoti"));
                String photosend = cursor.getString(cursor.getColumnIndexOrThrow("photosend"));

                if (chatid.equals(msg_fid)) {
                    getData = true;

                    String date = lib.MillToDate(timemil, AppCon.mdateform);
                    String time = lib.MillToDate(timemil, "a hh:mm");

                    ChatData d = new ChatData("date", "date", "date",
                            "date", date, time, timemil + "", "1", "0", "date", "", "", "offline", "offline", "", "", "");

                    if (mode.equals("all")) {
                        // 날짜 구분선 삽입
                        if(!date.equals(dateB))
                            m_orders.add(d);

                        ChatData m = new ChatData(fid, name, nickname, msg, date, time, timemil+"",
                                sent+"", notread+"", ctype, cate, pkg, did, msgb, photo, emoti, photosend);
                        m_orders.add(m);

                    } else {
                        // 날짜 구분선 삽입
                        if(!date.equals(dateB)) {
                            if (AppCon.testmode == 1) Log.w("Date", "dateB: " + dateB + "date: " + date);
                            m_orders.add(d);
                        }
                        // 쳇 데이타 삽입
                        ChatData m = new ChatData(fid, name, nickname, msg, date, time, timemil + "", sent + "", notread + "", ctype, cate, pkg, did, msgb, photo, emoti, photosend);
                        m_orders.add(m);

                        // 채팅 수신 핸들링
                        handleMsg(m, rel);

                        // TTS 사용이면 채팅 기록을 말해줌.
                        if(getPref("setting", "TTS").equals("ON"))
                            sayTTS(msg);

                        cancelNoti();
                        isTopOfList = false;
                    }

                    dateB = date;

                    if (newme > 0) {
                        Log.i("Database", "newme > 0 " + msg);
                    }

                    if (readconfirm == 0 & isUserIn() & !fid.equals(AppCon.myEmailid_enc)) {
                        if (confirmkeys.equals("")) {
                            confirmkeys = timemil + "";
                        } else confirmkeys += "," + timemil + "";
                    }

                } else {
                    Log.i("Database", "Room id 에러");
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        if (m_orders.size() > 0)
            saveCate(m_orders.get(m_orders.size() - 1));

        // list refresh
        if (getData)
            m_adapter.notifyDataSetChanged();
        Log.e("Database", "caht room notifyDataSetChanged()");


        db.updateChatNewme(msg_fid);

        // 읽음 확인 발송
        if (!confirmkeys.equals(""))
            confirmMsgServer(confirmkeys);
        
        getChatDataLock = false;
        mLockListView = false;
    }

    private void handleMsg(ChatData chatData, String rel){
        String message = chatData.getMessage();
        String name = chatData.getName();

        if(AppCon.testmode == 1) Log.e("역대화 hadlemsg", chatData.getCtype());

        // 끝말잇기 처리
        if(Chat_DB.wordrelay){

            if(chatData.getCtype().equals("wordrelay")){

                if(Chat_DB.player == Chat_DB.playercap) userturn = true;
                else if(list_friend_choose.size() == 1) userturn = true;
                else userturn = false;

                if(AppCon.testmode == 1) Log.e("끝말잇기-유저턴", Chat_DB.player+"-"+userturn);

                if(!userturn){
                    if(AppCon.testmode == 1) Log.e("끝말잇기", "끝말_잇기_리턴_하우스턴_0913_"+message);
                    if (isCloneIn())
                        sendMsgToClone(
                                "끝말_잇기_리턴_하우스턴_0913_"+message,
                                "끝말_잇기_리턴_하우스턴_0913_"+message,
                                "끝말잇기", 0);

                    // 로봇 끝말잇기 패킷 송신 시간 기록
                    Chat_DB.sendtimeword = System.currentTimeMillis();
                }
                else{
                    // 로봇 끝말잇기 처리중이면 시간감소
                    if (!Chat_DB.wordrelay_robot_win
                            & !Chat_DB.wordrelay_robot_loose) wordlock--;
                }
                list_i.add("1");
            }

        }
        // 클론 역대화 처리
        else{
                // 중복방지 (최근 5개 메시지)
                boolean dup = false;
                for (int i = (list_d.size() - 5) < 0 ? 0 : (list_d.size() - 5);
                     i < list_d.size(); i++) {
                    if (list_d.get(i).equals(message) & chatData.getCtype().contains("clone"))
                        dup = true;
                }

                // 수신 커멘드가 이닛 이후 첫 메세지는 무조건 처리
                if (!dup | replyTime == 0) {
                    replyTime++;
                    list_d.add(message);
                    list_i.add("1");

                    lastmessage = message;
                    lastrelation = rel;

                    // 마지막 포커스
                    Chat_DB.lastname = name;

                    if(AppCon.testmode == 1) Log.w("역대화-마지막 말-관계", lastmessage+" - "+lastrelation);

                    // 클론 두명 이상, 리플타임 제한 이내일 때
                    if(reversetime <= reverselimit
                            & list_friend_choose_clone.size() > 1){
                        int time = 2;
                        String tSet = getPref("setting", "replytime");
                        if(!tSet.equals("랜덤") & !tSet.equals("") & lib.isNumber2(tSet)) time = Integer.parseInt(tSet);
                        // 랜덤
                        else if(tSet.equals("랜덤")){
                            time = (int)(Math.random() * 29);
                            if(time < 3) time = 3;
                        }

                        reverseHandler.sendMessageDelayed(
                                Message.obtain(reverseHandler, 1, ""+list_i.size()), (5000+time));
                    }else
                        if(AppCon.testmode == 1)
                            Log.w("역대화", "한도 초과");
                }else{
                    if(AppCon.testmode == 1) Log.w("역대화", "중복");
                }
        }
    }

    private void saveCate(ChatData data){
        if(!Chat_DB.wordrelay & !data.getCate().equals("")) {
            long msgTime = Long.parseLong(data.getTimemil());

            if (System.currentTimeMillis() - msgTime < 86400000l){
                AppCon.doNotInitCate = true;

                String strs[] = {data.getCate(), "", data.getName()};
                list_cate.add(strs);

                Chat_DB.cateProcess = 0;
                mc = data.getName();
                gcmCate = data.getCate();

                if (AppCon.testmode == 1) Log.e("역대화-엠씨선정", mc);
                if (AppCon.testmode == 1) Log.e("카테고리 포함말 _ 카테저장", data.getMessage()+" _ "+data.getCate());
            }
        }





    }

    private void keyUp() {
        editText01.requestFocus();
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText01, 0);
    }

    private void keyDn() {
        editText01.clearFocus();
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText01.getWindowToken(), 0);
    }

    private void addFriendList(String msg_fid){
        if(chatID.equals(temproomid)){
            getMemberData(msg_fid, "temp");
        }else getMemberData(chatID, "");

        if(list_friend_choose.size()  == 0) finish();
        else temproomid = "tempRoomId_"+list_friend_choose.get(0).getFid();
    }

    protected void askTitle(){
        AlertDialog.Builder alert  = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.input));
        alert.setMessage(getString(R.string.input_title));

        // Text Edit 만들기
        final EditText input = new EditText(this);
        alert.setView(input);

        // 키보드 올리기
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
            }
        }, 100);

        // 확인: 입력한 제목으로 인용문 전송
        alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 입력상자에 입력한 값을 Editable형태로 가져와서 문자열 변환
                // (스페이스 공백 제거)
                String inputStr = input.getText().toString().trim();
                if(inputStr.equals(""))
                Toast.makeText(Chat_WALL.this, getResources().getString(R.string.input_title), Toast.LENGTH_SHORT).show();
                else{
                    if(!sendLock) {
                        quotTitle = inputStr;
                        new sendQuotation().start();
                    }

                    // dialog창 제거
                    dialog.cancel();
                }
            }
        });

        // 취소 버튼
        alert.setNegativeButton(getString(R.string.cancel), null);
        // Dialog창 보이기
        alert.show();
    }

    protected void sendQuotation(String title) {
        sendLock = true;
        String content = "";
        String name = "";
        ArrayList<String> list = new ArrayList<String>();
        for (int i = sharenos; i <= sharenoe; i++) {
            ChatData chatdb = m_orders.get(i);
            String fid0 = chatdb.getFid();
            if (!(fid0.equals(AppCon.myEmailid_enc)) & !chatdb.getName().equals("date") & !chatdb.getName().equals("invite05482154feg52"))
                list.add(chatdb.getName());
        }
        // 중복 제거
        ArrayList<String> list_tmp = new ArrayList<String>();
        HashSet<String> hs = new HashSet<String>(list);
        Iterator<String> it = hs.iterator();
        while (it.hasNext())
            list_tmp.add(it.next());
        for (int i = sharenos; i <= sharenoe; i++) {
            ChatData chatdb = m_orders.get(i);
            String fid0 = chatdb.getFid();
            String name0 = chatdb.getName();
            for (int j = 0; j < list_tmp.size(); j++) {
                if (name0.equals(list_tmp.get(j).toString())) {
                    break;
                }
            }
            String msg = chatdb.getMessage();
            if (msg.equals("")) {
                if (!chatdb.getEmoti().equals(""))
                    msg = "(Emoticon)";
                else if (!(chatdb.getPhoto().equals("")) | !(chatdb.getPhotosend().equals("")))
                    msg = "(Photo)";
            }
            if (i == sharenos)
                content = fid0 + "|" + msg + "|" + chatdb.getDate() + "|" + chatdb.getTime();
            else
                content += "||||" + fid0 + "|" + msg + "|" + chatdb.getDate() + "|" + chatdb.getTime();
        }
        if (AppCon.testmode == 1) {
            Log.w("Quot_say", content);
        }
        for (int i = 0; i < list_tmp.size(); i++) {
            if (i == 0)
                name = list_tmp.get(i).toString();
            else
                name += "," + list_tmp.get(i).toString();
        }
        if (lib.wordchk1(title)) {
            String msg = getResources().getString(R.string.prohit_t);
            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, 1, msg));
        } else if (lib.wordchk1(content) | lib.wordchk1(name)) {
            String msg = getResources().getString(R.string.prohit_c);
            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, 1, msg));
        } else if (lib.wordchk1(name)) {
            String msg = getResources().getString(R.string.prohit_n);
            quotFailHandler.sendMessage(Message.obtain(quotFailHandler, 1, msg));
        } else {
            insertQuotServer(title, content, name);
        }
        // 말풍선 초기화
        resetBubbleHandler.sendEmptyMessage(1);
    }

    private void resetBubble() {
        sharenos = 0;
        sharenoe = 0;
        // 말풍선 복귀
        chatlistview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatlistview.setStackFromBottom(true);
        m_adapter.notifyDataSetChanged();
    }

    protected void changeBubbleColor(int start, int end) {
        // 말풍선 색 변화
        chatlistview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        chatlistview.setStackFromBottom(false);
        m_adapter.notifyDataSetChanged();
        if (start != -1) {
            try {
                chatlistview.setSelection(start);
            } catch (Exception e) {
            }
        }
    }

    public void chooseShare() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.choose_share))
                .setPositiveButton(getResources().getString(R.string.screenshot), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        capture();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.quotation), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!AppCon.myEmailid_enc.equals("")) {
                            sharei = 1;
                            customToastShow(1, getResources().getString(R.string.click_first));
                        } else {
                            Toast.makeText(Chat_WALL.this, getResources().getString(R.string.id_err), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    public void capture() {
        // 스크린 캡처
        File f = new File(mSdPath0 + "GatalkCapture/");
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatter2 = new SimpleDateFormat("HHmm");
        View v1 = layout.getRootView();
        v1.setDrawingCacheEnabled(true);
        Bitmap bp = v1.getDrawingCache();
        String cp = f + "/" + infoname + "_" + formatter.format(date) + "_" + formatter2.format(date) + ".jpg";
        Global.SaveBitmapToFileCache(bp, cp);
        Toast.makeText(this, "Path: " + cp, Toast.LENGTH_LONG).show();
        MediaScannerConnection.scanFile(this, new String[] { new File(cp).getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        capturePath = cp;
        sendCaptureKakao();
    }

    public void badChooseConfirm(final String id, final String content, final String mfrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.report_choose))
                .setPositiveButton(R.string.report_bad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        badConfirm(id, content, mfrom);
                    }
                })
                .setNeutralButton(getResources().getString(R.string.report_irrelevant), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        irrelevantConfirm(id, content, mfrom);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void badConfirm(final String id, final String content, final String mfrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.report_bad_info))
                .setPositiveButton(R.string.report_bad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendBadWord(id, content, "bad", mfrom);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void irrelevantConfirm(final String id, final String content, final String mfrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.report_irrelevant_info))
                .setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendBadWord(id, content, "irrelevant", mfrom);
                    }
                })
                .setNeutralButton(getResources().getString(R.string.teach_d), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        teach(content);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void resendConfirm(String msg, String emoti, String vphoto, final int no) {
        final String msg2 = msg;
        final String emoti2 = emoti;
        final String vphoto2 = vphoto;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.rsend_info))
                .setPositiveButton(R.string.rsend, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String timemil = m_orders.get(no).getTimemil();
                        m_orders.remove(no);
                        m_adapter.notifyDataSetChanged();
                        if (list_i.size() > 0)
                            list_i.remove(list_i.size() - 1);
                        SQLdataHelper.getInstance().deleteChat(timemil, "me");
                        sendChat(msg2, emoti2, vphoto2);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        m_orders.remove(no);
                        m_adapter.notifyDataSetChanged();
                        if (list_i.size() > 0)
                            list_i.remove(list_i.size() - 1);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    protected void sendBadWord(String bad, String content, String header,
                               String mfrom) {
        if (!bad.equals("offline") && !bad.equals("") && !bad.equals("0")) {
            if (!isReported(bad)) {
                if (System.currentTimeMillis() - getPrefi("badreport", "time") < 60000) {
                    Toast.makeText(this,
                            getResources().getString(R.string.report_waiting),
                            Toast.LENGTH_LONG).show();
                } else {
                    sendServerBad(bad, content, header, mfrom);
                }
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.report_twice),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.report_offline),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void networkChk() {
        ConnectivityManager check = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (check.getActiveNetworkInfo() != null) {
            switch (check.getActiveNetworkInfo().getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    isWifi = true;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    is3g = true;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    is4g = true;
                    break;
            }
        }
    }

    public void sendChat(String msg, String emoti, String vphoto) {
        AppCon.Chat_WALL_ON = true;
        Chat_DB.mContext.wordHandler.removeMessages(0);
        Chat_DB.sendtimeword = System.currentTimeMillis();
        reversetime = 0;
        Date date = new Date();
        networkChk();
        if (!is3g & !isWifi & !is4g) {
            Toast.makeText(this,
                    getResources().getString(R.string.nw_error_info),
                    Toast.LENGTH_LONG).show();
        }
        if ((!msg.equals("") | !emoti.equals("") | !vphoto.equals(""))
                & (is3g | isWifi | is4g)) {
            Log.w("sendChat", "sendChat()2");
            if (!Chat_DB.wordrelay & !Chat_DB.wordrelay_robot_win & !Chat_DB.wordrelay_robot_loose) {
                if (msg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*")
                        | msg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*")
                        | Chat_DB.wordrelayed > 0 & msg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*")
                        ) {
                    wordlock = 2;
                    resetAlarm();
                    delMsg();
                }
            }
            int lastitem = m_orders.size();
            long d1 = System.currentTimeMillis();
            String datestr = lib.MillToDate(d1, AppCon.mdateform);
            String timestr = lib.MillToDate(d1, "a hh:mm");
            String time = "" + d1;
            if (lastitem == 0) {
                ChatData dateRow = new ChatData("date", "date", "date", "date", datestr, timestr, time, "1", "0", "date", "", "", "offline", "offline", "", "", "");
                m_orders.add(dateRow);
                list_i.add("1");
                // invite check
                if (list_friend_choose.size() > 1 & chatID.equals(temproomid)) {
                    String inviteMessage = "";
                    if (AppCon.mlocale.equals("ko"))
                        inviteMessage = "회원님이 ";
                    else
                        inviteMessage = "You invite ";
                    for (int i = 0; i < list_friend_choose.size(); i++) {
                        String nic = list_friend_choose.get(i).getNickname();
                        if (AppCon.mlocale.equals("ko")) {// Korean
                            if (i == 0)
                                inviteMessage += nic + "님";
                            else if (i == 1)
                                inviteMessage += "과 " + nic + "님";
                            else
                                inviteMessage += ", " + nic + "님";
                        } else {
                            if (i == 0)
                                inviteMessage += nic;
                            else if (i == 1)
                                inviteMessage += " and " + nic;
                            else
                                inviteMessage += ", " + nic;
                        }
                    }
                    if (AppCon.mlocale.equals("ko"))
                        inviteMessage += "을 초대했습니다.";
                    String invitetime = "" + (d1 - 1);
                    ChatData inviteRow = new ChatData("invite05482154feg52", "invite05482154feg52", "invite05482154feg52", inviteMessage, datestr, timestr, invitetime, "1", "0", "invite", "", "", "offline", "offline", "", "", "");
                    m_orders.add(inviteRow);
                    list_i.add("1");
                    invited = true;
                    insertMyMessageDB("normal", inviteMessage, invitetime, invitetime, 1, 0, "invite", "", "", true, "", "");
                }
            } else {
                ChatData dd = m_orders.get(lastitem - 1);
                String dd1 = dd.getDate();
                String newdate = dateformat.format(date);
                if (!dd1.equals(newdate)) {
                    ChatData dateRow = new ChatData("date", "date", "date", "date", datestr, timestr, time, "1", "0", "date", "", "", "offline", "offline", "", "", "");
                    m_orders.add(dateRow);
                    list_i.add("1");
                }
            }
            int notReadCount = list_friend_choose.size() - list_friend_choose_clone.size();
            if (AppCon.testmode == 1)
                Log.w("notread", notReadCount + "");
            ChatData myRow = new ChatData(AppCon.myEmailid_enc, "me", "me", msg, datestr, timestr, time, "1", notReadCount + "", "me", "", "", "offline", "offline", "", emoti, vphoto);
            m_orders.add(myRow);
            list_i.add("1");
            dateB = datestr;
            insertMyMsg(msg, d1, emoti, vphoto);
            editText01.setText("");
            // 이모티콘 창 삭제 및 초기화
            emotiIdSelected = "";
            photoPathUpload = "";
            layoutEmotiShow.setVisibility(View.GONE);
            replyTime = 0;
        }
    }

    private void cancelNoti() {
        nid = 1;
        NotificationManager mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotiManager.cancel(nid);
    }

    public void sendMsgToClone(String msg, String originMsg, String replyMode, long msgtime) {

        // 지연시간설정 (초)
        int wait = 0;

        // 지연시간 (랜덤 또는 설정값)
        String replyDelaySetting = getPref("setting", "replytime");

        if (!replyDelaySetting.equals("랜덤") & !replyDelaySetting.equals("") & lib.isNumber2(replyDelaySetting)) {
            wait = Integer.parseInt(replyDelaySetting);
            Chat_DB.overtime = true;
        } else if (replyDelaySetting.equals("랜덤")) {
            wait = (int) (Math.random() * 29);
            if (wait < 3) {
                wait = 3;
            }
            Chat_DB.overtime = false;
        } else {

            wait = 2;

        }

        // 끝말잇기 중이면 지연시간 2초
        wait=Chat_DB.wordrelayed>0 ? 2 : wait;



        if(AppCon.testmode==1)Log.d("리퀘스트알람: 지연시간",wait+" - "+msg);


        int whoi=chooseFriend(originMsg,"");if(AppCon.testmode==1)Log.w("whoi","whoi= "+whoi+" whoiCall= "+whoiCall);
        boolean is_word_relay_=(Chat_DB.wordrelay | originMsg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*")
                | originMsg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*")
                | Chat_DB.wordrelay_robot_win | Chat_DB.wordrelay_robot_loose | Chat_DB.wordrelay_draw);

        // 끝말잇기가 끝난 뒤 한번 더 하자는 말
        is_word_relay_=originMsg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*") & Chat_DB.wordrelayed>0 ? true : is_word_relay_;




        if(is_word_relay_){ //끝말잇기
            if(!Chat_DB.wordrelay){//첫번째

                // 시작한 플레이어를 playercap에 보관
                Chat_DB.player= whoiCall!=10000 & whoiCalled<=5 ? whoiCall: (int)(Math.random()*list_friend_choose.size());
                Chat_DB.playercap=Chat_DB.player;
            }else{
                Chat_DB.player++;
                if(AppCon.testmode==1)Log.w("끝말잇기","끝말잇기 순서 증가 "+Chat_DB.player);
            }
            //인원이 빠져나가면 범위를 넘을 수 있으니 계속해서 체크하자
            if(Chat_DB.player>=list_friend_choose.size()){
                Chat_DB.player=0;
            }
            getFriendInfo(Chat_DB.player);
            requestAlarm(1,msg,"끝말잇기",msgtime);//바로

        }else if(info.A.equals("채팅")|info.A.equals("채팅_전달")|info.A.equals("매니저이양")|info.A.equals("매니저수락")|info.A.equals("채팅끝말잇기")){

            // 정상처리

            if ((whoiCall != 10000 & whoiCalled <= 5)) {
                whoiCalled++;
                getFriendInfoClone(whoiCall);
                requestAlarm(wait,msg,"me",msgtime);

            } else if ((whoi != 10000 & whoi != 1000)) {
                getFriendInfoClone(whoi);
                requestAlarm(wait,msg,"me",msgtime);

            } else {

                int member = (list_i.size()<=3 | whoi==1000) ? list_friend_choose_clone.size() : (int) (Math.random() * (list_friend_choose_clone.size() / 2)) + 1;

                member = member > 3 ? 3 : member;

                Collections.shuffle(who);
                for (int ii = 0; ii < member; ii++) {

                    // 두번째부터는 앞사람보다 늦게 답함
                    wait = ii==0 ? wait : wait+(int)(Math.random()*10)+1;

                    getFriendInfoClone(ii);
                    requestAlarm(wait,msg,replyMode,msgtime);

                }
            }

        }
        isSend=true;
    }

    // 클론에게 답변요청. 알람으로 요청함.
    public void requestAlarm(int alarmSeconds,String message,String replyMode,long msgtime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, alarmSeconds);

        list_friend_choose.size();
        isUserIn();

        Intent intent = new Intent();
        if(replyMode.equals("끝말잇기")){
            intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".Wordrelay"));
            intent.putExtra("message", message);
        }else {
            intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".RequestCloneReply"));

            String replymode = "0";
            replymode = replyMode.equals("me") ? "0" : replymode;
            replymode = replyMode.equals("mereverse") ? "1000" : replymode;
            replymode = replyMode.equals("movie") ? "1001" : replymode;// 영화대사요청
            intent.putExtra("mode", replymode);
            intent.putExtra("relation", inforelation);
        }

        intent.putExtra("friendId", infofid);
        intent.putExtra("roomId", chatID);
        intent.putExtra("msgtime", msgtime);
        if(AppCon.testmode==1)Log.w("requestAlarm","fid = "+infofid);

        setAlarm(calendar, PendingIntent.getService(Chat_WALL.this, (int)msgtime, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void setAlarm(Calendar calendar, PendingIntent intent){ //6.0 마시멜로 대응
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }else{
            mManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }
    }

    public void getFriendInfo(int i){
        if(list_friend_choose.size()>i) {
            Friendlist friend0 = list_friend_choose.get(i);
            infofid = friend0.getFid();
            infoname = friend0.getName();
            infonickname = friend0.getNickname();
            inforelation = friend0.getRelation();

            info.old=friend0.getOld();
            info.sex=friend0.getSex();
        }
    }
    // 클론리스트로 부터 친구정보를 가져옴
    public void getFriendInfoClone(int i){
        if(list_friend_choose_clone.size()>i) {
            Friendlist friend0 = list_friend_choose_clone.get(i);
            infofid = friend0.getFid();
            infoname = friend0.getName();
            infonickname = friend0.getNickname();
            inforelation = friend0.getRelation();

            info.old=friend0.getOld();
            info.sex=friend0.getSex();
        }
    }
    // 답할 친구의 번호를 고름. 1000은 전체대상, 10000은 정해진 친구 없음
    public int chooseFriend(String originMsg,String replyMode){
        if(AppCon.testmode==1)Log.w("역대화 - 친구선택","친구선택진입");

        int whoi=0;
        //1.직접호명
        for (int ii=0;ii<list_friend_choose_clone.size();ii++) {
            Friendlist friend1 = list_friend_choose_clone.get(ii);

            String name = friend1.getName();
            String nickname = friend1.getNickname();

            if(originMsg.contains(name)|originMsg.contains(nickname)){//메시지속에 이름글자가 있다면.
                whoiCall=ii;whoiCalled=0;//친구가 불릴때
                if(AppCon.testmode==1)Log.w("역대화 - 친구선택","직접호명: "+name);
                return ii;

            }else {//세 글자 이상이면 첫 글자를 떼고 비교

                boolean nameCall_temp=(name.length()>2 | nickname.length()>2);
                String name_temp=name; String nickname_temp=nickname;
                if(nameCall_temp){
                    name_temp=name.length()>2? name.substring(1):name;//짜를수 있다면 1글자 작은 단어로
                    nickname_temp=nickname.length()>2? nickname.substring(1):nickname;//짜를수 있다면 1글자 작은 단어로
                    nameCall_temp=originMsg.contains(name_temp);
                    nameCall_temp=(originMsg.contains(nickname_temp)|nameCall_temp)?true:false;
                }
                if(nameCall_temp){//마찬가지
                    whoiCall=ii;whoiCalled=0;//친구가 불릴때
                    if(AppCon.testmode==1)Log.w("역대화 - 친구선택","직접호명: "+name);
                    return ii;
                }
            }
        }

        //2.MC로 하여금 지정
        for(int iii=0;iii<list_friend_choose_clone.size();iii++){
            String name=list_friend_choose_clone.get(iii).getName();
            if(mc.equals(name)&!replyMode.equals("reverse")&Chat_DB.cateProcess<=5){
                whoiCall=iii;whoiCalled=0;
                if(!gcmCate.equals("")) {
                    Chat_DB.cateProcess++;
                }
                if(AppCon.testmode==1)Log.w("역대화 - 친구선택","MC찾기: "+name);
                return iii;
            }
        }

        // 로봇 승리
        if(Chat_DB.wordrelay_robot_win){
            whoiCall=Chat_DB.playercap;
            whoiCalled=0;
            return 10000;
        }
        // 로봇 패배
        if(Chat_DB.wordrelay_robot_loose){
            whoiCall=Chat_DB.player;
            whoiCalled=0;
            return 10000;
        }

        // 유저의 감정표현이면 마지막에 말한 친구가 받음
        if(!replyMode.equals("reverse")&originMsg.matches(".*(\u3161\u3161|--|__|-_-|\ud5d0|\ud5c9|\ucf01|\ucee5|\ud5fc|\uc774\ub7f0|\uc774\ub860|\uc544\ub194|\uc544\ub098|\ub098\uc6d0|\uc5d0\ub77c\uc774|\uc6c3\uc9c0\ub9c8|\uc6c3\ub514\ub9c8|\u314b\u314b|\u314e\u314e|\ud06c\ud06c|\uc544\ud558|\ubb50\ub77c\uace0|\uba38\ub77c\uace0|\ubbf8\uc548|\uace0\ub9d9|\uace0\ub9c8\uc6cc|\ub2c8\uac00|\ub108\ub294|\uc544\ud558|\uc544..|\uc57c!|!|(?i)lol|(?i)fuck|(?i)god|what|sorry|thx|thanks|thank|you|(?i)hell|(?i)shit).*")){
            for(int iii=0;iii<list_friend_choose_clone.size();iii++){
                String name=list_friend_choose_clone.get(iii).getName();
                if(name.equals(Chat_DB.lastname)){
                    whoiCall=iii;whoiCalled=0;
                    if(AppCon.testmode==1)Log.w("역대화 - 친구선택","유저감정: "+name);
                    return 10000;
                }
            }
        }

        //전체대상인가
        if(!replyMode.equals("reverse")&originMsg.matches(".*(들|전부|모두).*")|originMsg.matches(".*(전부|(?i)every|모두|에브리).*")|originMsg.matches(".*(안녕|안뇽|하이|하잉|하읭|앙녕|방가|반가|굿바이|굿나잇|즐잠|잘자|(?i)hi|(?i)what's up|(?i)good|(?i)seeu|(?i)see you).*")){
            if(AppCon.testmode==1)Log.w("역대화 - 친구선택","전체대상으로 한말");
            return 1000; //전원대상인사또는 전체인사 또는 안녕
        }

        //3.최대가능성: 최근 메시지와 유사도가 가장 높은 메시지를 보낸 친구
        int size=m_orders.size();
        int limit=size-6;limit=limit<0 ?0:limit;
        StringDistance d = new JaroWinkler().getDistance();
        double bestSimilarity=0;
        for(int i3=size-1;i3>=limit;i3--){
            String baseCtype="";
            String baseString="";String baseSenderName="";
            if(i3-1>=0){
                ChatData baseset = m_orders.get(i3-1);
                String baseString_=baseset.getMessage();
                baseString_=baseString_.replace("ㅎ","");
                baseString_=baseString_.replace("ㅋ","");
                baseString_=baseString_.replace("^","");

                baseString_=lib.filterChar(baseString_);
                baseString=baseString_;baseSenderName=baseset.getName();
                baseCtype=baseset.getCtype();
            }
            if(!baseCtype.equals("me")&!baseString.equals("")&(replyMode.equals("reverse")?!baseSenderName.equals(Chat_DB.lastname):true)){//reverse에서는 마지막사람과 다른 친구로 한다.
                double similarity1 = d.score(originMsg, baseString);
                if(AppCon.testmode==1) Log.i("역대화 - 친구선택-친구말 언급-유사도", similarity1 + "");

                if(similarity1 >bestSimilarity){
                    for(int iii=0;iii<list_friend_choose_clone.size();iii++){
                        String name=list_friend_choose_clone.get(iii).getName();
                        if(AppCon.testmode==1)Log.w("역대화 - 친구선택-친구말 언급-이름비교",name+"-"+baseSenderName);
                        if(name.equals(baseSenderName)){whoi=iii;}
                    }
                    bestSimilarity=similarity1;
                }
            }
        }
        if(bestSimilarity>0.3){
            whoiCall=whoi; whoiCalled=0;
            if(AppCon.testmode==1)Log.w("역대화 - 친구선택-친구말 언급-선택친구",""+whoi);

        }else{whoi=10000;}

        if(AppCon.testmode==1)Log.d("역대화 - chooseFriend()",""+whoi);

        if(whoi!=10000){
            if(AppCon.testmode==1)Log.d("역대화 - 친구선택",""+whoi);
            who_answered.add(Integer.valueOf(whoi));
        }

        return whoi;
    }

    private void chooseFriendRandom(String message){
        int whoi=chooseFriend(message,"reverse");

        boolean event=false;
        if(whoi == 10000 | whoi == 1000){
            Collections.shuffle(who);

            // 아직 대답하지 않은 클론을 찾음
            for (int ii=0;ii<list_friend_choose_clone.size();ii++){
                if(who_answered.contains(Integer.valueOf(ii))){
                    continue;
                }
                Friendlist friend1=list_friend_choose_clone.get(who.get(ii).intValue());
                infoname= friend1.getName();
                infofid= friend1.getFid();
                infonickname= friend1.getNickname();
                inforelation=friend1.getRelation();

                info.old=friend1.getOld();
                info.sex=friend1.getSex();

                who_answered.add(Integer.valueOf(ii));
                event=true;
                if(AppCon.testmode==1)Log.d("역대화 대답 안한 클론",infonickname);
                break;
            }
            if(!event){
                for(int i=0;i<list_friend_choose_clone.size();i++){
                    Friendlist friend=list_friend_choose_clone.get(who.get(i).intValue());
                    infoname= friend.getName();

                    if(!friend.getName().equals(Chat_DB.lastname)){// 마지막에 말한 친구는 제외
                        infofid= friend.getFid();
                        infonickname= friend.getNickname();
                        inforelation=friend.getRelation();

                        info.old=friend.getOld();
                        info.sex=friend.getSex();

                        who_answered.add(Integer.valueOf(i));
                        break;
                    }
                }
            }
        }else{

            getFriendInfoClone(whoi);

        }
        if(AppCon.testmode==1)Log.d("역대화 - 클론 랜덤 선택",infonickname);

    }

    public void saveFilemm(String filename, String lastNick) {

        OutputStreamWriter os = null;
        try {
            os = new OutputStreamWriter(openFileOutput(filename, Context.MODE_APPEND));
            os.write(lastNick+"\n");
        }catch (Exception e){
            Toast.makeText(this, getResources().getString(R.string.save_error_file), Toast.LENGTH_LONG).show();
        }finally {
            try {
                if(os!=null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onBackPressed() {
        Log.w("onBackPressed","onBackPressed");
        AppCon.logInTime=System.currentTimeMillis();
        if(emotiShow|plusShow){
            emotiShow=false;plusShow=false;
            changeEmotiPlus();
        }else {
            endChat();
        }

    }
    public void endChat(){//끝처리
        if(m_orders.size()>0&list_i.size()>0) {

            // 마지막 정상 메시지를 찾음 (값은 쓰지 않음)
            for(int zz=m_orders.size()-1;zz>=0;zz--) {
                ChatData finaldata_= m_orders.get(zz);
                if(!finaldata_.getMessage().startsWith("errSend1010")){
                    finaldata_.getDate();
                    finaldata_.getTime();
                    break;
                }
            }
        }
        list_i.clear();recosend=false;finishChat();
    }
	public PendingIntent pendingIntent0(){
		
		return PendingIntent.getBroadcast(this, 0, null, 0);
	}



	// ===========================================================
	// 메뉴
	// ===========================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {



		final SubMenu menu_scrap = menu.addSubMenu(getString(R.string.edit));
		menu_scrap.add(0, 1002, 1, getString(R.string.choose_picture));
		final MenuItem subMenu_scrap = menu_scrap.getItem();
		subMenu_scrap.setIcon(R.drawable.ic_attach);
		subMenu_scrap.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		final SubMenu menu_edit = menu.addSubMenu(getString(R.string.edit));

		menu_edit.add(0, 2001, 2, getString(R.string.del_chat_room));

		menu_edit.add(0, 2002, 2, getString(R.string.teach));

		menu_edit.add(0, 2003, 2, getString(R.string.invite));
		
		if (lib.getNotiSoundRoom(chatID, "off").equals("")) {
			menu_edit.add(0, 2004, 2, getString(R.string.off_alarm));
		} else {
			menu_edit.add(0, 2004, 2, getString(R.string.on_alarm));
		}
		
		menu_edit.add(0, 2005, 2, getString(R.string.more));
		final MenuItem subMenu_edit = menu_edit.getItem();
		subMenu_edit.setIcon(R.drawable.action_bar_menu_n);
		subMenu_edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				endChat();
				return true;
	
			case 1:
	
				return true;
	
			case 1001:

				dispatchTakePictureIntent();
				return true;
			case 1002:
	
				Intent picPick = new Intent();
				picPick.setAction(Intent.ACTION_PICK);
				picPick.setType("image/*");
				startActivityForResult(picPick, 12);
				return true;
			case 2001:
	
				delConfirm();
				return true;
	
			case 2:
	
				return true;
	
			case 2002:

				recosend = false;
				teach("");

				return true;
			case 2003:
				if(AppCon.list_friend.size()>0){
					Intent intent = new Intent(Chat_WALL.this, Friendlist_choose.class);
					FriendInfo itemrowinfo = new FriendInfo();
					itemrowinfo.A = "초대";
					itemrowinfo.chatRoomId = chatID;
					intent.putExtra("personinfo", itemrowinfo);
					startActivity(intent);
				}else{
					Toast.makeText(this, getResources().getString(R.string.nofriend_info), Toast.LENGTH_LONG).show();
				}
				return true;
			case 2004:

				SQLdataHelper sqlhelper = SQLdataHelper.getInstance();


				if (lib.getNotiSoundRoom(chatID, "off").equals("")) {
					sqlhelper.updateChatlistNotiOff(chatID, "off");
				} else {
					sqlhelper.updateChatlistNotiOff(chatID, "");
				}
				supportInvalidateOptionsMenu();

				return true;
	
			case 2005:
				if(m_orders.size() >0 & list_i.size() >0){
					for(int yy=m_orders.size() -1;yy>=0;yy--){						
						ChatData thechatdata = m_orders.get(yy);
						if(!thechatdata.getMessage().startsWith("errSend1010")){
							thechatdata.getDate();
							thechatdata.getTime();
							break;
						}
					}				
				}

				recosend = false;




							FriendInfo fi2 = new FriendInfo();
							fi2.fid = list_friend_choose.get(0).getFid();
							fi2.age = inforelation;
							fi2.nickname = infonickname;
							fi2.old = info.old;
							fi2.sex = info.sex;
							fi2.where = chatID;	
							
							
							if(list_friend_choose.size()>1){
								fi2.Q = "group";	
							}else{
								fi2.Q = "indi";	
							}
							
							Intent intent = new Intent(Chat_WALL.this, chatmore.class);
							intent.putExtra("personinfo", fi2);
							startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// ===========================================================
	// 리스트뷰 컨텍스트 메뉴
	// ===========================================================
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.choose_work));
		menu.add(0, 1, 0,  getResources().getString(R.string.copy));
		menu.add(0, 2, 0,  getResources().getString(R.string.delete));
		menu.add(0, 3, 0,  getResources().getString(R.string.forward_msg));
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.e("ContextMenu", "" + item.getItemId());
		switch (item.getItemId()) {
		case 1:


			copyListView(menuinfo.id);

			break;
		case 2:
			
			delListView(menuinfo.id);

			break;			
		case 3:
			passListView(menuinfo.id);				
			break;
		default:
			break;
		}

		return true;

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyListView(final long id) {

		final int position = (int) id;
		
		final String LongClickValue = m_orders.get(position).getMessage();
		
		//복사기능 만들기
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {	
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clip.setText(LongClickValue);
		} else {
			android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData setclip = ClipData.newPlainText("text label", LongClickValue);
			clip.setPrimaryClip(setclip);
		}	
		
		Toast.makeText(mContext, getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
	}
	
	private void delListView(final long id) {


		String timemil_num = m_orders.get((int) id).getTimemil();
		
		m_orders.remove((int) id);
	    m_adapter.notifyDataSetChanged();
	    

	     if(list_i.size()>0){
	        	list_i.remove(list_i.size()-1);
	     }

	    
       	 SQLdataHelper sqlhelper = SQLdataHelper.getInstance();
       	 sqlhelper.deleteChat(timemil_num, "");

	}
	
	private void passListView(final long id) {

	
		
		final int position = (int) id;
		
		final String LongClickValue = m_orders.get(position).getMessage();
		
		Intent intent = new Intent(Chat_WALL.this, Friendlist_choose.class);
		FriendInfo itemrowinfo = new FriendInfo();
		itemrowinfo.A = "채팅_전달";
		itemrowinfo.message = LongClickValue;
		intent.putExtra("personinfo", itemrowinfo);
		startActivity(intent);

		
	}

	private void addListFrFile_mm(final String fname, final ArrayList<String> list) {
		String filePath = path + "/" + fname;

		String str = "";
		File file = new File(filePath);
		if (file.exists()) {
			try {
				BufferedReader buf = new BufferedReader(new InputStreamReader(this.openFileInput(fname)));
				
				while ((str = buf.readLine()) != null) {
					list.add(str);
				}
				buf.close();
				
								
			} catch (Exception e) {
			}
		}
	}
    public void teach(String msg) {
        msgToTeach = msg;

		// clone index


		int mclone_index = 0;
		int rsex = 0;
		int reli = 0;
		int levelBi = 0;

		String fid_teach = "";

		if(list_friend_choose_clone.size()==1){

			fid_teach = list_friend_choose_clone.get(0).getFid();

			if(list_friend_choose_clone.get(0).getTeach()==1 | list_friend_choose_clone.get(0).getManid().equals(AppCon.myEmailid_enc)) {

				for (int z = 0; z < AppCon.list_friend_teachable.size(); z++) {
					if (AppCon.list_friend_teachable.get(z).getFid().equals(fid_teach)) {
						mclone_index = z + 1;
						break;
					}
				}
			}else{

				Toast.makeText(this, getResources().getString(R.string.teach_err), Toast.LENGTH_LONG).show();

			}


			String rel = list_friend_choose_clone.get(0).getRelation();
			
			reli =lib.relationId(rel);

			if (AppCon.testmode == 1)
				Log.i("relationId", "relation: " + rel
						+ " reli: " + reli	);
			
			int levelB = list_friend_choose_clone.get(0).getLevel();
			
			levelBi = lib.levelId(levelB);
			if (AppCon.testmode == 1)


				Log.i("levelId", levelB
						+ " " + levelBi);

			String gender = list_friend_choose_clone.get(0).getSex();

			if (gender.equals("남자")) {
				rsex = 1;
			} else if (gender.equals("여자")) {
				rsex = 2;
			} else {
				rsex = 0;
			}
		}



		Intent intent = new Intent(Chat_WALL.this, choosefriend2.class);



		intent.putExtra("clonei",					mclone_index	);
		intent.putExtra("teachmode",0 );
		intent.putExtra("rsex", rsex);
		intent.putExtra("reli", reli);
		intent.putExtra("levelB", 0);
		intent.putExtra("levelBi", levelBi);
		intent.putExtra("personi", 0);
		intent.putExtra("anii", 0);
		intent.putExtra("smi", 0);
		intent.putExtra("sdi", 0);
		intent.putExtra("emi", 11);
		intent.putExtra("edi", 30);
		intent.putExtra("week", 0);
		intent.putExtra("time", 0);
		intent.putExtra("rjob", 0);
		intent.putExtra("ujob", 0);
		intent.putExtra("info", "");

		startActivityForResult(intent, 4321);


    }


	// 암호 체크
		private void passCheck() {

			String filePath = path + "/password.txt";

			File file = new File(filePath);

			if (file.exists()) {

				Intent intent = new Intent(Chat_WALL.this, lock.class);
				FriendInfo itemrowinfo = new FriendInfo();
				itemrowinfo.name = "start";
				itemrowinfo.age = "1";
				intent.putExtra("personinfo", itemrowinfo);

				startActivityForResult(intent, 1);

			}

		}
		


    // ===========================================================
    // Activity Result
    // ===========================================================
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1234 && resultCode == RESULT_OK) {
	
				

			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if(matches.size()>0){
				if(!matches.get(0).equals("")){
				
			editText01.setText(matches.get(0));
			
			// 잠시 기다린 뒤 전송
			
			Handler mHandler = new Handler();
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					recosend = true;

					String msg = editText01.getText().toString().trim().replace("|","");
					sendChat(msg, emotiIdSelected, "");
				
				}
			}, 500);
		            
				}
			}

        } else if (requestCode == 4321 && resultCode == RESULT_OK) {

            if(AppCon.testmode == 1)
                Log.e("말가르치기","Chat_WALL" + resultCode + " - " +  requestCode);

            if (data != null) {
                if(AppCon.testmode == 1)
                    Log.e("말가르치기2","Chat_WALL" + resultCode + " - " +  requestCode);


                FriendInfo itemrowinfo = new FriendInfo();

                Intent intent = new Intent(Chat_WALL.this, TeachSmart.class);

                if(msgToTeach.equals("")){
                    itemrowinfo.name = "me";
                    itemrowinfo.A = data.getStringExtra("info");
                }else{
                    itemrowinfo.name = "msgToTeach";
                    itemrowinfo.A = msgToTeach;
                }




                intent.putExtra("nickname", data.getStringExtra("nickname"));
                intent.putExtra("rel", data.getStringExtra("rel"));
                intent.putExtra("clonei",					data.getIntExtra("clonei", 0)	);
                intent.putExtra("fid", data.getStringExtra("fid"));
                intent.putExtra("teachmode", data
                        .getIntExtra("teachmode", 0));
                intent.putExtra("levelB", data
                        .getIntExtra("levelB", 0));
                intent.putExtra("person", data
                        .getStringExtra("person"));
                intent.putExtra("ani", data
                        .getIntExtra("ani", 0));
                intent.putExtra("sd",					data.getStringExtra("sd")	);
                intent.putExtra("ed",					data.getStringExtra("ed")	);
                intent.putExtra("week", data.getIntExtra("week", 0));
                intent.putExtra("time",data.getIntExtra("time", 0));
                intent.putExtra("rjob",data.getIntExtra("rjob", 0));
                intent.putExtra("ujob", data.getIntExtra("ujob", 0));
                intent.putExtra("reli", data.getIntExtra("reli", 0));
                intent.putExtra("levelBi", data.getIntExtra("levelBi", 0));
                intent.putExtra("personi", data.getIntExtra("personi", 0));
                intent.putExtra("anii", data.getIntExtra("anii", 0));
                intent.putExtra("smi", data.getIntExtra("smi", 0));
                intent.putExtra("sdi", data.getIntExtra("sdi", 0));
                intent.putExtra("emi", data.getIntExtra("emi", 0));
                intent.putExtra("edi", data.getIntExtra("edi", 0));


                intent.putExtra("personinfo", itemrowinfo);

                startActivity(intent);

                if(AppCon.testmode == 1)
                    Log.e("말가르치기3","Chat_WALL" + resultCode + " - " +  requestCode);
            }

		} else if(requestCode == 11 && resultCode == RESULT_OK){

				try {
					rotatePhoto();
					if(contentUri!=null)
						imageCropBig(contentUri);
				} catch (Exception e) {
					e.printStackTrace();
				}


		}else if (requestCode == 12) {
					
			if (resultCode != RESULT_OK) return;
			
			if(data != null) {
				try {
				Uri _uri = data.getData();
								
				if (_uri != null) {
					imageCropBig(_uri);
				}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

			
			
		}else if (requestCode == 13) {
			
			if (resultCode != RESULT_OK) return;
			
			if(mCurrentPhotoPath!=null){
				File f2 = new File(mCurrentPhotoPath);
				if(f2.exists()) {
					f2.delete();
				}
				mCurrentPhotoPath = null;
			}
			
			if(data != null) {
				
				String sourcePath = mSdPath0 + "/temp.jpg"; // 이미지 로컬 주소

				File checkFile = new File(sourcePath);

				if(checkFile.exists()) {

					photoPathUpload = photoTempPath + "/p_temp" + System.currentTimeMillis();
				
					Bitmap i = Global.UriToBitmapCompress(sourcePath, this);

					Global.SaveBitmapToFileCache(i, photoPathUpload + "b");

					int width = i.getWidth();
					int height = i.getHeight();

					if(AppCon.testmode == 1)
						Log.w("photo size", width + "x" + height);


					double hw = (double) height / width;
					if(width<=height & height>360){
						width = (int)(360 / hw);
						height = 360;

					}else if(width>height & width>360){
						height = (int)(360 * hw);
						width = 360;
					}

					if(AppCon.testmode == 1)
						Log.w("photo size changed", width + "x" + height);

                    Bitmap f = Bitmap.createScaledBitmap(i, width, height, false);

					Global.SaveBitmapToPath(f, photoPathUpload + "t");
					if(i!=null) {
						i.recycle();
					}
					if(f!=null) {
						f.recycle();
					}
					checkFile.delete();
					if(AppCon.testmode == 1)
						Log.w("포토 사진 캐시", photoPathUpload);
					sendChat("", "", photoPathUpload);
				}
			
			}
		}
        }

        public void rotatePhoto(){
            if(AppCon.testmode == 1)
                Log.w("mCurrentPhotoPath",mCurrentPhotoPath);

			if(mCurrentPhotoPath == null)
				mCurrentPhotoPath = contentUri.getPath();

            int exifOrientation = Global.GetExifOrientation(mCurrentPhotoPath);
            if(exifOrientation!= 0){
                Bitmap origin = Global.getBitmapCamera(mCurrentPhotoPath);
                Bitmap rotatePic = Global.GetRotatedBitmap(origin, exifOrientation);
                Global.SaveBitmapToFileCache(rotatePic, mCurrentPhotoPath);
                rotatePic.recycle();
            }
        }


        public void imageCropBig(Uri u1)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mWidth = metrics.widthPixels;
            int mHeight = metrics.heightPixels;
            int ratio = mHeight/mWidth;


            Intent edit_photo = new Intent(Chat_WALL.this, CropImage.class);
            edit_photo.setDataAndType(u1, "image/*");
            edit_photo.putExtra("scale", true);
            edit_photo.putExtra("noFaceDetection", true);
            edit_photo.putExtra("sendPhoto", true);
            edit_photo.putExtra("fullCrop", true);

            edit_photo.putExtra("output", getTempUri());
            startActivityForResult(edit_photo,  13);
        }

        private Uri getTempUri() {



            return FileProvider.getUriForFile(this, "com.teldalin.CloneTalk_p.fileprovider", getTempFile());
        }


        private File getTempFile() {

            File f2 = new File(mSdPath0, "temp.jpg");

            try {
                f2.createNewFile();
            } catch (IOException e) {

            }
            return f2;
        }
	
	
	// ===========================================================
	// Speech to text
	// ===========================================================

	private void startVoiceRecognitionActivity() {

		AppCon.logInTime = System.currentTimeMillis();

		try {
			
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
       	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         if(AppCon.mlocale.equals("ko")){
         	intent.putExtra(RecognizerIntent.EXTRA_PROMPT, infonickname + "님에게 할 말");
         }else{
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say to " + infonickname);
         }

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppCon.mlocale);

        startActivityForResult(intent, 1234);
		
		if(AppCon.testmode == 1)
			Log.w("locale vs mlocale",Locale.getDefault() + " vs " +  AppCon.mlocale);
		
		} catch (ActivityNotFoundException a) {
			Toast.makeText(this,
					"Activity Not Found",
					Toast.LENGTH_LONG).show();
		}

	}
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(getResources().getConfiguration().locale);
		}
	}
	
	public void sayTTS(String txtstring){
		
		mTts.speak(txtstring, TextToSpeech.QUEUE_FLUSH, null);
	}

    // 회전 시킨 비트맵
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch(OutOfMemoryError ex) {
                // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
            }
        }
        return bitmap;

    }

    // 배경 세팅
    public void setBack() {
        if(!backpath.equals("")) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            Bitmap set_bit = null;
            if ( backpath.equals("theme02541dood983k4iij5") ) {
                try {
                    set_bit = ((BitmapDrawable) lib.thmDraw(getApplicationContext(), "thm_chatroom_bg")).getBitmap();
                } catch (Exception e) { e.printStackTrace(); }
            } else {
                File tempfile   = new File(backpath);
                if ( tempfile.exists() )  set_bit = decodeFile2(tempfile);
            }
            if ( set_bit != null ) {

                setLayout();

                Bitmap tmp;
                if ( rotation == Surface.ROTATION_0 ) tmp = set_bit;
                else                                     tmp = GetRotatedBitmap(set_bit, 270);

                BitmapDrawable background = new BitmapDrawable(tmp);
                photo.setBackgroundDrawable(background);

            } else { // 이곳으로 오면, 배경 이미지 없음
                if ( photo != null ) layout.removeView(photo);
            }
        } else { // 이곳으로 오면, 배경 이미지 없음
            if ( photo != null ) layout.removeView(photo);
        }
    }

    public void setLayout() {
        if ( dot != null )   layout.removeView(dot);
        if ( photo != null ) layout.removeView(photo);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        photo = new LinearLayout(this);
        layout.addView(photo, params);

    }

    private Bitmap decodeFile2(File bitmapFile) {
        try {
            int inSampleSize = 1;
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(bitmapFile);
            BitmapFactory.decodeStream(fis, null, onlyBoundsOptions);
            fis.close();

            int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

            double ratio = 800;
            ratio = ratio / originalSize;

            if (ratio < 1) {
                int n = (int) Math.round(Math.log(ratio) / Math.log(0.5));

                inSampleSize = (int) Math.pow(2, n);
            }

            BitmapFactory.Options imageOptions = new BitmapFactory.Options();
            imageOptions.inSampleSize = inSampleSize;
            fis = new FileInputStream(bitmapFile);
            try {
                backp = BitmapFactory.decodeStream(fis, null, imageOptions);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            fis.close();
            return backp;
        } catch (IOException e) {
        }
        return backp;
    }

    private Bitmap decodeFile(File bitmapFile) {
        try {
            // 넘어오는 파일을 비트맵으로 변환할 때의 사이즈를 명시한다.
            int REQUIRED_SIZE = 70;
            // 파일의 크기를 얻는다.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(bitmapFile);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int originalSize = (o.outHeight > o.outWidth) ? o.outHeight: o.outWidth; 

            double ratio = REQUIRED_SIZE;

            ratio = ratio / originalSize;

            int rev_scale = 1;
            if ( ratio < 1 ) {
                int exponent = (int) Math.round( Math.log(ratio) / Math.log(0.5) ); // ( 0.5 == 1/2 == 절반으로 나눈다. )
                rev_scale = (int) Math.pow( 2, exponent ); // 2 의 exponent 제곱을 계산한다.
            }

            // 위에서 설정한 조건으로 파일을 디코딩한다.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = rev_scale;

            fis = new FileInputStream(bitmapFile);
            try {
                b = BitmapFactory.decodeStream(fis, null, o2);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            fis.close();
            return b;
        } catch (IOException e) { }
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ad_온리줌_챗월", "온리즘");

        if ( AppCon.myEmailid_enc.equals("noemail") ) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_auth_info), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Chat_WALL.this, intro.class));
            finish();
        }

        Log.e("ad_온리줌", "온스타트 & is_onpaused: " + is_onpaused);
        if (is_onpaused) {
            if ( !add_free.equals("on") ) {
                if ( AppCon.adSchedule <= 2 ) {
                    if(call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
                    if(call_next_ad_Handler != null) call_next_ad_Handler.sendEmptyMessageDelayed(1, 10);
                    if ( !ad_name.equals("") )      { Log.i("ad_click", ad_name+" Cliked!");                    ad_click(ad_name); }
                } else if ( AppCon.adSchedule == 3 ) {
                    mopub_native_Handler.sendEmptyMessageDelayed(1, 10);
                }

            }
            is_onpaused = false;
        }

        setBackground();
        AppCon.Chat_WALL_ON = true;
        if ( AppCon.testmode == 1) Log.i("ad_Chat_WALL_ON", AppCon.Chat_WALL_ON+"");

        AdColony.resume(this);
        expView.setVisibility(View.VISIBLE);
        expHideHandler.sendEmptyMessageDelayed(1, 7000);

        if ( movie_fast ) {
            movie_fast = false;
            giveExp();
        }

        if(mRewardedVideoAd != null) mRewardedVideoAd.resume(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Lib.passCheck(Chat_WALL.this);

    }




    public void sendCaptureKakao() {

        Uri imageUri = FileProvider.getUriForFile(this, "com.teldalin.CloneTalk_p.fileprovider", new File(capturePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);

        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_chat)));

    }

    /** 댓글을 DB에 넣어주고 쓰레드(채팅방이면 본인제외)로 서버에 보냄 */
    private void insertMyMsg(String s_msg, long tab_time, String emoti, String chatfile) {
        if ( AppCon.testmode == 1) Log.e("메시지 타임", tab_time+"");

        String cate, situ;
        if ( list_cate.size() > 0 ) {
            String[] catestr = list_cate.get(list_cate.size() - 1);
            cate = catestr[0]; situ = catestr[1];
        } else {
            cate = ""; situ= "";
        }
        // The number of selected members minus the clone copies. This is passed to the DB as the
        // not-read count.
        int notRead = list_friend_choose.size()-list_friend_choose_clone.size();
        insertMyMessageDB("normal", s_msg, tab_time+"", tab_time+"", 1, notRead, "me", cate, situ, true, emoti, chatfile);

        Log.w("insertMyMessageDB", "emoti: "+emoti);

        if ( chatID.equals(temproomid) ) insertChatMemberDB();


        String msg_type = "chatting"; String onoff2 = "";
        if ( info.A.equals("매니저이양") ) {
            msg_type = "managerhandover";
            onoff2   = lib.enc3(info.where);
        } else if ( info.A.equals("매니저수락") ) {
            msg_type = "manageragree";
            onoff2   = info.where;
        }

        if ( chatID.equals(temproomid)|isUserIn() ) {
            sendMsgServer(s_msg, tab_time, cate, situ, emoti, chatfile, msg_type, onoff2);
        } else if ( isCloneIn() & !isUserIn() ) {
            // 끝말잇기/쿵쿵따 진행 중이거나 시작 요청이면 클론에게 보냄
            boolean sendmode = Chat_DB.wordrelay;
            sendmode = sendmode|(s_msg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*"));
            sendmode = sendmode|(s_msg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*"));
            sendmode = sendmode| Chat_DB.wordrelay_robot_win|Chat_DB.wordrelay_robot_loose|Chat_DB.wordrelay_draw;
            boolean isWordrelaying = Chat_DB.wordrelayed > 0;
            sendmode = sendmode|(s_msg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*")&isWordrelaying);

            if (sendmode) sendMsgToClone(s_msg, s_msg, "me", tab_time); // 제어문에 해당될시 서버로 보내지 않음
            else {
                sendMsgServer(s_msg, tab_time, cate, situ, emoti, chatfile, msg_type, onoff2);
            }
        } else {
            sendMsgServer(s_msg, tab_time, cate, situ, emoti, chatfile, msg_type, onoff2);
        }
    }


    private boolean isUserIn() {
        for (int i = 0; i< list_friend_choose.size(); i++) { // 유저 포함 여부 스캔
            Friendlist f = list_friend_choose.get(i);
            if ( f.getType().equals("user") )     return true;
        }
        return false;
    }

    private boolean isCloneIn() {
        for (int i = 0; i< list_friend_choose.size(); i++) { // 클론 포함 여부 스캔
            Friendlist f = list_friend_choose.get(i);
            if ( f.getType().contains("clone") )    return true;
        }
        return false;
    }

    public void onStartThreadChkUser() {
        chkUserServer checkUserServer = new chkUserServer();
        checkUserServer.start();
    }

    public void chkUser() {
        mRank           = new HttpHelper();
        String regiID   = getPref("GCM", "regiID");

        Map param       = mRank.chkUser(AppCon.myEmailid_enc, AppCon.mlocale, AppCon.current_version, "google", AppCon.phoneNumber_enc, AppCon.imei, nomatch, duplicate, regiID);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyChkUser, "", "", param, 1);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
    }

    /** 메신저 내용을 서버로부터 받아오기 */
    private void getMsgServer() {
        mRank           = new HttpHelper();
        String myid = AppCon.myEmailid_enc;
        Map param       = mRank.deliverMsg(myid, chatID, "thisroom");
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);
    }
    private void confirmMsgServer(String msgId) {
        if ( AppCon.testmode == 1) Log.e("confirmMsgServer()", "" + msgId);

        mRank           = new HttpHelper();
        String myid = AppCon.myEmailid_enc;
        Map param       = mRank.confirmMsg(myid, chatID, msgId, "read");
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, msgId, "", param, 1);
    }



    private void getChatMember(String chatroomId) {
        mRank           = new HttpHelper();
        String myid = AppCon.myEmailid_enc;
        Map param       = mRank.listFriendChat(myid, chatroomId, AppCon.imei);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);

    }


    private void sendMsgServer(String orig_msg, long time, String cate, String situ, String emoti, String chatfile, String msg_type, String onoff2) {
        ArrayList<String> file = new ArrayList<>();
        file.add(chatfile+"b"); file.add(chatfile+"t");

        int filecount = 0;
        for ( int i = 0; i < file.size(); i++ ) {
            String temp = file.get(i);
            File tempfile = new File(temp);
            if ( tempfile.exists() ) filecount++;
        }

        mRank               = new HttpHelper();
        String myEmailid_enc    = AppCon.myEmailid_enc;

        if ( AppCon.testmode == 1) Log.w("chatID_send", chatID);
        if ( AppCon.testmode == 1) Log.w("temproomid_send", temproomid);
        Map param           = null;
        if ( chatID.equals(temproomid) ) {
            String tempnick;
            if ( AppCon.myInfo != null ) tempnick = lib.enc3(AppCon.myInfo.getNickname());
            else { tempnick = "no name"; }

            String temp_friend_id   = "";
            String temp_clone_id    = "";
            for ( int i = 0; i< list_friend_choose.size(); i++) {
                Friendlist f = list_friend_choose.get(i);
                String temp_type = f.getType();
                tempnick += "§§§" + lib.enc3(f.getNickname());
                if ( temp_type.contains("clone") ) {
                    if ( temp_clone_id.equals("") ) temp_clone_id    += f.getFid();
                    else                            temp_clone_id    += "," + f.getFid();
                } else {
                    if ( temp_friend_id.equals("") ) temp_friend_id  += f.getFid();
                    else                             temp_friend_id  += "," + f.getFid();
                }
            }

            param           = mRank.insertMsgTemp(myEmailid_enc, myEmailid_enc, chatID, orig_msg, time, AppCon.mlocale, cate, situ,
                    temp_friend_id, temp_clone_id, emoti, chatfile, filecount, msg_type, onoff2, tempnick);
        } else {
            param           = mRank.insertMsg(myEmailid_enc, myEmailid_enc, chatID, orig_msg, time, AppCon.mlocale, cate, situ,
                    emoti, chatfile, filecount, msg_type, onoff2);
        }
        if ( AppCon.testmode == 1) Log.i("param", "" + param);

        if ( filecount > 0 ) {
            new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, param, IRequestMethod.METHOD.POSTMULTI, file).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, time+"", orig_msg, param, 1);
        } else {
            new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, time+"", orig_msg, param, 1);
        }
    }



    private void  sendExpServer(String friendid) {
        mRank   = new HttpHelper();
        int lev = list_friend_choose.get(0).getLevel();
        long exp= list_friend_choose.get(0).getExp();
        String rel = lib.getCloneInfo(AppCon.list_friend, friendid, "rel");

        Map param = mRank.updateExp(AppCon.myEmailid_enc, friendid, lev+"", exp+"", 50 + "", rel);
        if ( AppCon.testmode == 1) Log.i("ad_movie_unity", param+"");
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
    }

    private void leaveChatroomServer() {
        mRank               = new HttpHelper();

        String name         = getPref("profile", "pfname");
        String name2        = getPref("profile", "plname");
        String tempname     = name + name2;
        if (AppCon.mlocale.equals("ko") == true)  tempname = name2 + name;

        String tempmsg1 = "님이 채팅방을 나가셨습니다.";
        String tempmsg2 = " leaved this chatting room.";

        String exit;
        if (AppCon.mlocale.equals("ko") == true)     exit    = tempname + tempmsg1;
        else                                         exit    = tempname + tempmsg2;

        long currenttime    = System.currentTimeMillis();
        Map param           = mRank.leaveChatroom(AppCon.myEmailid_enc, chatID, exit, currenttime, AppCon.mlocale);
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL , param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);
    }

    private void sendServerBad(String did, String content, String header, String mfrom) {
        sendLock = true;
        badid = did;
        savePrefi("badreport", "time", System.currentTimeMillis());

        mRank               = new HttpHelper();
        String myid         = AppCon.myEmailid_enc;
        Map param           = mRank.sendBad(did, content, header, myid, "", "", "");
        if ( AppCon.testmode == 1) Log.i("param", "" + param);
        new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1);
    }

    private void insertQuotServer(String title, String content, String names)
    {
        sendLock = true;
        mRank = new HttpHelper();
        String enc_fid = AppCon.myEmailid_enc;
        Map map = mRank.insertQuot(title,enc_fid,content,names);
        if(AppCon.testmode == 1)Log.i("param",""+map);
        new ConnectControler(ConnectControler.URL,map, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,"","",map,1 );
    }

    private void updateExpLevel(String fid, String level, String exp, String levelUp)
    {
        if(AppCon.testmode == 1)Log.i("ad_movie_unity","update level exp"+level+" "+exp);
        SQLdataHelper.getInstance().updateExpLevel(fid, level, exp);
        // The exp and level go to the handler as one string, exp first: exp 40 with level 3
        // becomes "40,3".
        String expLevel = exp+","+level;
        if(expView != null)expHandler.sendMessage(Message.obtain(expHandler, 1, expLevel));
        // The level-up toast shows only when levelUp is empty. Any non-empty levelUp value
        // suppresses it.
        if(levelUp.equals(""))customToastShow(1, getResources().getString(R.string.level_up));
    }

    public void versionConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.version_up))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                Intent intent;
                                if("google".equals("tstore"))intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000270107/0"));
                                else intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AppCon.pkg_name));
                                startActivity(intent);
                                finish();
                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.later)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                finish();
                            }
                        }
                ).show();
    }

    public void errorConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.server_error))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                finish();
                            }
                        }
                ).show();
    }

    private void noticeChk()
    {
        // the server marks notices meant for this screen with a prefix
        if(getPrefi("notice","readnoticeno") < notice_no && !notice.equals("") && notice.contains("notice_dev_"))
        {
            notice = notice.replace("notice_dev_","");
            if(!notice.equals(""))noticeConfirm();
        }
    }

    public void nomatchConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.nomatch_tilte))
                .setMessage(getResources().getString(R.string.nomatch))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                nomatch = "ok";
                                onStartThreadChkUser();
                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.cancel)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                finish();
                            }
                        }
                ).show();
    }

    public void duplicateConfirm(String ids)
    {
        String[] encIds = ids.split("\u00a7");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < encIds.length; i++) list.add(lib.dec3(encIds[i]));
        final Spinner spinner01 = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner01.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.dupicate_err));
        builder.setView(spinner01);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                String selectedId = ((TextView) spinner01.getSelectedView()).getText().toString();
                AppCon.myEmailid_enc = lib.enc3(selectedId);
                duplicate = "ok";
                onStartThreadChkUser();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    public void noticeConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(notice_title)
                .setMessage(notice)

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                savePrefi("notice","readnoticeno",notice_no);
                                dialog.cancel();
                            }
                        }
                ).show();
    }

    private void insertChatMemberDB()
    {
        SQLdataHelper db = SQLdataHelper.getInstance();
        db.deleteChatMemberAll(chatID);
        String title = "";
        for (int i = 0; i < list_friend_choose.size(); i++)
        {
            Friendlist friend = list_friend_choose.get(i);
            String fid = friend.getFid();
            String nickname = friend.getNickname();
            if(i == 0) title = nickname;
            else title = title + ", " + nickname;
            db.insertChatMember(chatID, fid);
        }
        int memberCount = list_friend_choose.size() + 1;
        String photo = list_friend_choose.size() == 1 ? list_friend_choose.get(0).getPhoto() : "";
        db.insertChatList(chatID, title, memberCount, photo);
    }

    public void insertMyMessageDB(String roomType, String msg, String ctime, String serverTime, int readConfirm, int notRead, String ctype, String cate, String situ, boolean sent, String emoti, String photosend)
    {
        if(AppCon.testmode == 1)Log.w("insertMessageDB",chatID+" "+AppCon.myEmailid_enc+" "+msg+" "+serverTime+" 0 "+readConfirm+" "+notRead+" "+sent+" "+emoti);
        SQLdataHelper db = SQLdataHelper.getInstance();
        if(roomType.equals("temp"))db.updateChatRoomIdTemp(temproomid, chatID);
        db.insertChat(chatID, AppCon.myEmailid_enc, msg, ctime, serverTime, 0, readConfirm, notRead, ctype, cate, situ, "", "offline", "offline", sent, emoti, photosend);
        if(!sent)notiSendFail(serverTime);
        notifyHandler.sendMessage(Message.obtain(notifyHandler, 1, ""+sent));
    }

    private void notiSendFail(String timemilFailed)
    {
        if(AppCon.testmode == 1)Log.e("\uc804\uc1a1\uc2e4\ud328 \ud45c\uc2dc","\uc9c4\uc785 "+timemilFailed);
        if(m_orders.size() > 0)
        {
            for (int i = m_orders.size() - 1; i >= 0; i--)
            {
                ChatData data = m_orders.get(i);
                String fid = data.getFid();
                String timemil = data.getTimemil();
                if(AppCon.testmode == 1)Log.e("\uc804\uc1a1\uc2e4\ud328 \ud45c\uc2dc","\uac80\uc0c9"+timemil);
                boolean isMine = fid.equals(AppCon.myEmailid_enc);
                if(timemilFailed.equals(timemil) && isMine)
                {
                    String name = data.getName();
                    String nickname = data.getNickname();
                    String message = data.getMessage();
                    String date = data.getDate();
                    String time = data.getTime();
                    String emoti = data.getEmoti();
                    String photosend = data.getPhotosend();
                    ChatData failedData = new ChatData(fid, name, nickname, message, date, time, timemilFailed, "0", ""+list_friend_choose.size(), "me", "", "", "offline", "offline", "", emoti, photosend);
                    m_orders.remove(i);
                    m_orders.add(i, failedData);
                    if(AppCon.testmode == 1)Log.e("\uc804\uc1a1\uc2e4\ud328 \ud45c\uc2dc","\ucc3e\uc74c");
                }
            }
        }
        notifyHandler.sendEmptyMessage(1);
    }
    private void saveReportedBadId(String reportid) {saveFilemm("badreport.txt", reportid);}
    boolean isReported(String sQuery)
    {
        list_bad_report.clear();
        addListFrFile_mm("badreport.txt", list_bad_report);
        for (int i = 0; i < list_bad_report.size(); i++)
        {
            if (list_bad_report.get(i).equals(sQuery) == true)
            {
                return true;
            }
        }
        return false;
    }
    private void customToastShow(int background, CharSequence text) {

        TextView noticeText = new TextView(getApplicationContext());
        noticeText.setText("\t"+text+"\t");
        noticeText.setTextSize(13f);
        noticeText.setGravity(Gravity.CENTER);
        noticeText.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_toast_new_message_font_color"));

        LinearLayout toastLayout = new LinearLayout(getApplicationContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );


        toastLayout.setLayoutParams(layoutParams);
        if(background==1)toastLayout.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_toast_bg"));

        toastLayout.setGravity(Gravity.CENTER);

        toastLayout.addView(noticeText);

        Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastLayout);
        toast.show();
    }
    public  void delConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.del_room_confirm))

                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                Chat_WALL.this.
                                        delRoom();

                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.cancel)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();

                            }
                        }
                ).show();
    }

    private void delRoom()
    {
        if(list_friend_choose.size() <= 1) leaveChatRoom();
        else leaveChatroomServer();
    }

    private void leaveChatRoom()
    {
        recosend = false;
        SQLdataHelper.getInstance().deleteChatRoom(chatID);
        if(AppCon.testmode == 1)Log.i("leaveChatRoom","leaveChatRoom()");
        finishChat();
    }

    private void delChatRoomMulti()
    {
        SQLdataHelper.getInstance().deleteChatRoomMulti(chatID);
        if(AppCon.testmode==1)Log.i("leaveChatRoom","delChatRoomMulti(): "+chatID);
        TabMain_fragment m = (TabMain_fragment)(TabMain_fragment.mContext);
        m.getChatDBData();
    }

    private void finishChat()
    {
        savePref("pass","onstoptime",""+System.currentTimeMillis());
        if(info.Q.equals("noti") || info.Q.equals("lock")) {
            Intent intent = new Intent(this, TabMain_fragment.class);
            FriendInfo info = new FriendInfo();
            info.name = "1";
            intent.putExtra("personinfo", info);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }





    public void showNative()
    {
        if(!isShowNative)
        {
            CaulyAdInfo nativeAdInfo = new CaulyNativeAdInfoBuilder(AppCon.caulyId)
                    .layoutID(R.layout.native_adview)
                    .iconImageID(R.id.icon)
                    .titleID(R.id.title)
                    .subtitleID(R.id.subtitle)
                    .sponsorPosition(R.id.sponsor, CaulyAdInfo.Direction.CENTER)
                    .build();
            CaulyNativeAdView nativeAdView = new CaulyNativeAdView(Chat_WALL.this);
            nativeAdView.setAdInfo(nativeAdInfo);
            nativeAdView.setAdViewListener(this);
            nativeAdView.request();
        }
    }
    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView view, int errorCode, String errorMsg) {isShowNative = false; }
    @Override
    public void onReceiveNativeAd(CaulyNativeAdView view, boolean isChargeableAd) {
        isShowNative = true;
        ViewGroup group = (ViewGroup) findViewById(R.id.native_container);
        group.setVisibility(View.VISIBLE);
        view.attachToView(group);
    }
    private void moPubNative()
    {
        final MoPubNative moPubNative = new MoPubNative(Chat_WALL.this, AppCon.moPubIdNative, moPubNativeNetworkListener);
        viewBinder = new ViewBinder.Builder(R.layout.native_ad_list_item_chat)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        moPubNative.makeRequest();
    }
    private void loadMovie()
    {
        if(AppCon.movieSchedule.equals("0"))
        {
            unityAds();
        }
        else if(AppCon.movieSchedule.equals("1"))
        {
            unityAds();
            adcolony();
        }
        else if(AppCon.movieSchedule.equals("2"))
        {
        }
        else if(AppCon.movieSchedule.equals("3"))
        {
            adcolony();
        }
        else if(AppCon.movieSchedule.equals("4"))
        {
            adcolony();
            unityAds();
        }
        else if(AppCon.movieSchedule.equals("5"))
        {
            unityAds();
            admobRewarded();
        }
    }
    public void playConfirm() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.play_title))
                .setMessage(getResources().getString(R.string.play_info))
                .setPositiveButton(getResources().getString(R.string.confirm)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                savePref("notice", "playConfirm", "view");
                                playMovie();

                            }
                        }
                )

                .setNegativeButton(getResources().getString(R.string.cancel)
                        ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                            }
                        }
                ).show();
    }

    private void playMovie()
    {
        Log.i("ad_movie","schedule: "+AppCon.movieSchedule+" unity: "+result_s_unity+" admob: "+result_s_admob+" adcolony: "+result_s_adcolony);
        if(AppCon.movieSchedule.equals("0"))
        {
            if(result_s_unity)playUnity();
        }
        else if(AppCon.movieSchedule.equals("1"))
        {
            if(result_s_unity)playUnity();
            else if(!result_s_vungle)if(result_s_adcolony)playAdColony();
        }
        else if(AppCon.movieSchedule.equals("2"))
        {
            if(result_s_vungle);
        }
        else if(AppCon.movieSchedule.equals("3"))
        {
            if(result_s_adcolony)playAdColony();
        }
        else if(AppCon.movieSchedule.equals("4"))
        {
            if(result_s_adcolony)playAdColony();
            else if(result_s_unity)playUnity();
            else if(result_s_vungle);
        }
        else if(AppCon.movieSchedule.equals("5"))
        {
            if(result_s_unity)playUnity();
            else if(result_s_admob)playAdmob();
            else if(result_s_adcolony)playAdColony();
        }
    }

    // unity


    private void unityAds()
    {
        if(!UnityAds.isInitialized())
        {
            UnityAdsListener listener = new UnityAdsListener();
            UnityAds.setListener(listener);
            String gameId = AppCon.unityGameId;
            Log.i("ad_movie_unity","unity initialize");
            UnityAds.initialize(Chat_WALL.this, gameId, listener, false);
        }
    }
    private void playUnity()
    {
        Log.d("ad_movie_unity","playUnity");
        if (result_s_unity)UnityAds.show(Chat_WALL.this, "rewardedVideo");
    }

    //AdColony

    private void adcolony() {
        AdColony.configure(Chat_WALL.this, "version:1.0,store:google", "ADCOLONY_APP_ID", "ADCOLONY_ZONE_ID");
        AdColony.addAdAvailabilityListener(Chat_WALL.this);
    }


    @Override
    public void onAdColonyAdAvailabilityChange(final boolean available, String zone_id) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(available==true)
                {
                    Log.i("ad_movie_AdColony", "Video ready!");
                    result_r_adcolony = true;
                    result_s_adcolony = true;
                    changeMovieButton(true);
                }
            }
        });
    }
    private void playAdColony()
    {
        AdColonyVideoAd videoAdShow = new AdColonyVideoAd("ADCOLONY_ZONE_ID").withListener(Chat_WALL.this);
        videoAdShow.show();
    }
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        if (ad.shown()) {Log.d("ad_movie_AdColony","Video Completed!");giveExp();adcolony();}
        if (ad.notShown()) Log.w("ad_movie_AdColony","notShown!");
        if (ad.canceled()) Log.w("ad_movie_AdColony","canceled");
        if (ad.noFill()) {
            Log.w("ad_movie_AdColony","noFill");
            result_r_adcolony = true;
            result_s_adcolony = false;
        }
        if (ad.skipped()) Log.w("ad_movie_AdColony","skipped");
    }
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        changeMovieButton(false);
        result_r_adcolony = false;
        result_s_adcolony = false;
    }
    private void admobRewarded()
    {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }
 
  
	private void loadRewardedVideoAd() {
		Log.i("ad_movie_admob", "load_Rewarded_Video_Ad");



		String adUnitId = AppCon.admobRewardId;
		mRewardedVideoAd.loadAd(adUnitId,
				new AdRequest.Builder().build());
	}
	private void playAdmob(){
		if (mRewardedVideoAd.isLoaded()) {
			mRewardedVideoAd.show();
		}
		else{
			Log.i("ad_movie_admob",  "loaded but isLoaded false");
		}
	}
	@Override
	public void onRewarded(RewardItem rewardItem) {
		Log.i("ad_movie_admob", "onRewarded! currency: " + rewardItem.getType() + "  amount: " +
				rewardItem.getAmount());
		giveExp();		 

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.i("ad_movie_admob", "onRewardedVideoAdLeftApplication");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.i("ad_movie_admob", "onRewardedVideoAdClosed");	

		loadRewardedVideoAd(); 

	}


	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		Log.i("ad_movie_admob", "onRewardedVideoAdFailedToLoad");
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Log.i("ad_movie_admob", "onRewardedVideoAdLoaded");

		result_r_admob = true;
		result_s_admob = true;

		changeMovieButton(true);

	}

	@Override
	public void onRewardedVideoAdOpened() {
		Log.i("ad_movie_admob", "onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.i("ad_movie_admob", "onRewardedVideoStarted");
		changeMovieButton(false);

		result_r_unity = false;
		result_s_unity = false;
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.i("ad_movie_admob", "onRewardedVideoCompleted");
	}

	private void changeMovieButton(final boolean on){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				movieButton.setEnabled(on);
			}
		});
	}
	private void chkMovieButton(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				boolean result =  UnityAds.getPlacementState("rewardedVideo").equals("READY") ||
						result_s_vungle	|| result_s_adcolony;
				movieButton.setEnabled(result);
			}
		});
	}



	public static int getProgress(long totalexp, int lvl){
		boolean hasExp = (totalexp == 0) ? false : true;
		boolean hasLevel = (lvl == 0) ? false : true;
		int progress=0;
		if(hasExp & hasLevel){
			if(totalexp != 0){
				if(lvl<7){
					progress = (int) (totalexp-lvl*1000)/10;
				}else if(lvl>=13){
					progress = (int) ((totalexp-19753)/50);
				}else if(lvl>=12){
					progress = (int) ((totalexp-15752)/40);
				}else if(lvl>=11){
					progress = (int) ((totalexp-12751)/30);
				}else if(lvl>=10){
					progress = (int) (totalexp-10*1075)/20;
				}else if(lvl==9){
					progress = (int) ((totalexp-9250)/15);
				}else if(lvl==8){
					progress = (int) ((totalexp-8*1000)/12.5);
				}else{
					progress = (int) (totalexp-7*1000)/10;
				}
			}
		}
		return progress;
	}


	// 설치된 앱이면 실행 인텐트, 아니면 마켓 페이지 인텐트
	private Intent checkPackage(String package_name) {
		PackageManager packageManager = getPackageManager();
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+package_name));
		for(ApplicationInfo info : apps ){
			if(package_name.equals(info.packageName)){
				intent = new Intent(packageManager.getLaunchIntentForPackage(info.packageName));
				break;
			}
		}
		return intent;
	}

	private void giveExp(){
		sendExpServer(list_friend_choose.get(0).getFid());		
		chkMovieButton();
		giveMovieMent();
	}
	
	private void giveMovieMent(){
		movieViewed = false;
		requestAlarm(5,"_user_watched_movie_151023_","movie", System.currentTimeMillis());    	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("ad_온리쥼_챗월", "온스타트");


		add_free = getPref("product", "add");


		if(!add_free.equals("on")){

			if(getPrefi("exit","exittime")==0 || 
					(System.currentTimeMillis() - getPrefi("exit","exittime")>300000)){
				//5분 이상 나갔을때			
				if((System.currentTimeMillis() - getPrefi("tad", "lasttimeshowedi")) > AppCon.interTime*60000){
					//AppCon.interTime 분 이상 광고 보인적 없으면 광고 시작

					AppCon.isCallInterAd = true;
					if(AppCon.testmode ==1){
						Log.e("ad_전면광고", "요청");
					}
					goInterHandler.sendEmptyMessageDelayed(1,AppCon.adTime_i);
				}
			}
		}

		getChatDataHandler.sendEmptyMessage(1);


		if(isUserIn()){
			getMsgHandler.sendEmptyMessageDelayed(1, 3*1000);    	
		}

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Chat_WALL")
				.setAction("onStart")		
				.setLabel("Chat_WALL")		
				.build());
	}

	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (Chat_DB.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() { 
		super.onPause();
		Log.e("ad_온리쥼_챗월", "온포즈");


		if(AppCon.isCallInterAd==false ){
			is_onpaused =  true;

			if(AppCon.adSchedule<=2){
				call_next_ad_Handler.removeMessages(1);
			}

			if(adViewMixer!=null){
				pause_admixer();
			}		
			if(adViewCauly!=null){
				adViewCauly.pause();
			}
			
			if(adView_adfit!=null){
				adView_adfit.pause();
			}


			mopub_native_Handler.removeMessages(1);

			if(AppCon.testmode ==1){
				Log.i("ad_click"  ,  ad_name +" clicked?");
			}

		}

		savePref("pass","onstoptime",""+System.currentTimeMillis());
		getMsgHandler.removeMessages(0);

		AdColony.pause();


		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.pause(this);
		}
	}
	
 
 

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("ad_온리쥼_챗월", "온스탑");
     
		    	
		Chat_DB.sendtimeword = System.currentTimeMillis();
		// A room opened over this one (a forward) is the room on screen now: its flag stays.
		if (cContext == this) AppCon.Chat_WALL_ON = false;
		if(AppCon.testmode ==1){
			Log.i("ad_Chat_WALL_ON"  ,  AppCon.Chat_WALL_ON +"");
		}
		Chat_DB.sendtimeword = System.currentTimeMillis();
		if(!AppCon.myEmailid_enc.equals("noemail") && AppCon.is_Chat_DB==true){

			if(Chat_DB.mContext!=null){
				if(Chat_DB.mContext.wordHandler!=null){
					Chat_DB.mContext.wordHandler.removeMessages(0);
				}
			}
		}

		getMsgHandler.removeMessages(0);


		GoogleAnalytics.getInstance(this).reportActivityStop(this);


		AppCon.logInTime = System.currentTimeMillis();
		savePrefi("exit","exittime",System.currentTimeMillis());
	}

 

	protected void onDestroy() {
		super.onDestroy();
		Log.e("ad_온리쥼_챗월", "온디스트로이");

      

		if(getPref("setting","TTS").equals("ON") && mTts!=null){
			mTts.stop();
			mTts.shutdown();
		}

		if (b != null) { 
			b.recycle();
			b = null;
		} 
		if (backp != null) {
			backp.recycle();
			backp = null;
		} 
		if (bmp != null) {
			bmp.recycle();
		}
		if (bmp1 != null) {
			bmp1.recycle();
		}
  
  		editText01.removeTextChangedListener(TextWatcher);

		list_i.clear();
		
		Chat_DB.wordRelayInit();
		
		showEmotiViewHandler.removeMessages(1);
		getMsgHandler.removeMessages(0);

		AppCon.isCallInterAd = false;
		
		expHideHandler.removeMessages(0);	
		showAdlibHandler.removeMessages(1);
		showAdMixerHandler.removeMessages(1);

		call_next_ad_Handler.removeMessages(1);
		call_next_ad_Handler = null;

		if(adViewMixer!=null){
			pause_admixer();
		}	

		if(adViewCauly!=null){
			adViewCauly.pause();
		}

		if(adView_adfit!=null){
			adView_adfit.destroy();
			adView_adfit=null;
		}

		if(moPubView!=null){
			moPubView.destroy();
			moPubView=null;
		}	
		else{
			moPubView = (MoPubView) findViewById(R.id.adview_mopub);
			moPubView.destroy();
			moPubView=null;
		}
		mopub_native_Handler.removeMessages(1);
		isMopubNativeShow = false;

		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy(this);
		}

		
		savePrefi("exit","exittime",0);
	}


  


	/******************************************************** 
	 *                                                     *
	 * 
	 *                AD hide                             *  
	 * 
	 ************************************************************/

 


	private void hideEtcAd(){
		if(isCaulyCalled){
			if(adViewCauly!=null&layout_cauly!=null){
				adViewCauly.pause();
				layout_cauly.setVisibility(View.GONE);
			}
		}
	}
 

 




	/******************************************************** 
	 *                                                     *
	 * 
	 *                AD MIXER                            *  
	 * 
	 ************************************************************/
	private void adMixer_create() {

		Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 oncreate!!");

		//---------------------- AdMixer 초기화 --------------------------//  
		ArrayList<String> idList = new ArrayList<String>(Arrays.asList(
				AppCon.adunitID_320x50,
				AppCon.adunitID_300x250,
				AppCon.adunitID_320x480_fullscreen));
		Logger.setLogLevel(Logger.LogLevel.Verbose);
		AdMixer.registerAdapter("adfit", "com.teldalin.adapters.AdfitAdapter");
		AdMixer.registerAdapter("admob", "com.teldalin.adapters.AdmobAdapter");
		AdMixer.registerAdapter("cauly", "com.teldalin.adapters.CaulyAdapter");
		AdMixer.registerAdapter("facebook", "com.teldalin.adapters.FacebookAdapter");

		AdMixer.init(this, AppCon.ADMIXER_API_KEY,  idList);
		AdMixer.setTagForChildDirectedTreatment(0); 


		//애드몹초기화
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});		

		MobileAds.initialize(this, AppCon.admobAdIdBanner);	
		//페이스북 초기화

		AudienceNetworkAds.initialize(this);

		//애드믹서 광고 초기화

		AdInfo adInfo  = new AdInfo(AppCon.adunitID_320x50);
						
		adInfo.setMaxRetryCountInSlot(-1);
						
		adViewMixer = new AdView(this);


		
		adViewMixer = new AdView(this);        	 
		adViewMixer.setAdInfo(adInfo,this);
		adViewMixer.setAdViewListener(this);		
		adViewMixer.setBackgroundColor(Color.BLACK); 
			  			

		adInfo.setAdapterAdInfo("admob", "adSize", "BANNER");
		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		
		//페북 광고 설정
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");


		adViewMixer.onPause();//이걸해먼 넘어가기전에 애드믹서 시작 안함 중요!
	}

	private void resume_admixer(){
		is_resume_admixer = true;
		adViewMixer.onResume(); 
	}	
	private void pause_admixer(){
		is_resume_admixer = false;
		adViewMixer.onPause();	
	}


	private void adMixer_addview() {
		layout_admixer = (LinearLayout) findViewById(R.id.LayoutParentAdmixer);

		if(adViewMixer!=null){
			layout_admixer.addView(adViewMixer); 
			adViewMixer.onResume();
			is_added_view_admixer = true;
		}		 
	}


	private void adMixer(){
		if(is_added_view_admixer){
			if(is_resume_admixer == false){  			
				resume_admixer();
			}	
		}
		else{
			adMixer_addview();
		}
	}


	//리스너
	@Override
	public void onClickedAd(String ad_title,AdView view) {
		Log.i("ad_ADMIXER", "애드믹서 - 애드믹서 클릭!! " + ad_title +" - " + view);
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMsg,final AdView view) {
		Log.w("ad_ADMIXER", "애드믹서 - 애드믹서 실패!! " + errorCode +" - " +  errorMsg);

		isBadAdmixer = true;

		failAd("admixer");
		
	}

	@Override
	public void onReceivedAd(String ad_title, AdView view) {

		Log.d("ad_ADMIXER", "애드믹서 - 애드믹서 성공!! " + ad_title+" - " + view);
			

		if( successAd("admixer", ad_title)){  			
			layout_admixer.bringToFront();  			
			adViewMixer.bringToFront();  			
		}

	}


	/******************************************************** 
	 *                                                     *
	 * 
	 *                Cauly                               *  
	 * 
	 ************************************************************/

	private void caulyaddJava() {

		isCaulyCalled = true;
		if(adViewCauly!=null){
			adViewCauly.resume();
		}
		else{

			CaulyAdInfoBuilder infoBuilder_top = new CaulyAdInfoBuilder(AppCon.caulyId_low);
			CaulyAdInfo advInfoTop = infoBuilder_top.effect("RightSlide").allowcall(false).reloadInterval(20).bannerHeight("Fixed").build();

			adViewCauly = new CaulyAdView(this);
 
			adViewCauly.setAdInfo(advInfoTop);  
			adViewCauly.setAdViewListener(this); 

			layout_cauly = (LinearLayout) findViewById(R.id.LayoutParentCauly); 
			layout_cauly.addView(adViewCauly);

		}

	}

	@Override
	public void onReceiveAd(CaulyAdView adview, boolean isChargeableAd) {
		if (!isChargeableAd) {
			Log.w("ad_Cauly", "free banner AD received.");
			isCauly = false;
			failAd("cauly");
		} else {
			Log.d("ad_Cauly", "광고 - 카울리 안정형 수신 성공"	);
			if( successAd("cauly", "")){ 
				isCauly = true;
				caulyShow++;	

				layout_cauly.setVisibility(View.VISIBLE); 
				layout_cauly.bringToFront();
				adViewCauly.bringToFront();	
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(CaulyAdView adview, int errorCode, String errorMsg) {
		Log.w("ad_Cauly", "광고 - 카울리 실패!!"	);
		failAd("cauly");
		isCauly = false;

	}

	@Override
	public void onShowLandingScreen(CaulyAdView adview) {
		Log.d("ad_CaulyExample", "banner AD landing screen opened.");
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adview) {
		Log.d("ad_CaulyExample", "banner AD landing screen closed.");  
	}






	/******************************************************** 
	 *                                                     *
	 * 
	 *                adfit  카카오                            *  
	 * 
	 ************************************************************/

	private void adfit() {  
		if(layout_adfit ==null){
			layout_adfit = (LinearLayout) findViewById(R.id.layout_adam);
		}

		if(AppCon.refresh_cli.equals("1") && adView_adfit!=null){
			adView_adfit.destroy();
			adView_adfit = null;
		}
		if(adView_adfit==null){

 			adView_adfit = new BannerAdView(this);
			layout_adfit.addView(adView_adfit);
			adView_adfit.setAdListener(new AdListener() {
				public void onAdLoaded() {

					Log.d("ad_adfit", "onAdLoaded");
					if(successAd("adfit","")){
						layout_adfit.bringToFront();
						layout_adfit.setVisibility(View.VISIBLE);
					}
				} 
				@Override
				public void onAdFailed(int errorCode) {
					Log.d("ad_adfit", "onAdFailed " + errorCode);
					failAd("adfit");
				}

				@Override
				public void onAdClicked() {
					Log.d("ad_adfit", "onAdClicked");
				}
			});	

			adView_adfit.setClientId(AppCon.adamId);
			
			adView_adfit.loadAd(); 
		}
		else{
			layout_adfit.bringToFront();
			layout_adfit.setVisibility(View.VISIBLE);
			adView_adfit.resume();
		}
		
		if(AppCon.testmode ==1){
			Log.i("ad_call_time",  System.currentTimeMillis()+ "");
		}
	}

    private  class chkUserServer extends Thread {
        @Override
        public void run() {
            chkUser();
        }
    }

    private void moPub() {
        if (moPubView != null) {
            moPubView.loadAd();
        } else {
            layout_MoPub = findViewById(R.id.LayoutParentMopub);
            moPubView = (MoPubView)findViewById(R.id.adview_mopub);
            moPubView.setBannerAdListener(this);
            moPubView.setAdUnitId(AppCon.moPubIdBanner);
            moPubView.loadAd();


        }

    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        if(successAd("mopub","")){
            layout_MoPub.setVisibility(View.VISIBLE);
            layout_MoPub.bringToFront();
            layout_MoPub.removeAllViews();
            layout_MoPub.addView(moPubView);
        }
        Log.d("ad_moPub"," loaded.");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("ad_moPub"," failed to load: " + (errorCode != null ? errorCode.toString() : ""));
        failAd("mopub");
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.d("ad_moPub"," clicked.");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.d("ad_moPub"," expanded.");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.d("ad_moPub"," collapsed.");
    }

    private void initmoPub(){
        MoPub.initializeSdk(this,
                new SdkConfiguration.Builder(AppCon.moPubIdBanner)
                        .build(),
                initSdkListener());

        mPersonalInfoManager = MoPub.getPersonalInformationManager();
        if (mPersonalInfoManager != null) {
            mPersonalInfoManager.subscribeConsentStatusChangeListener(mConsentStatusChangeListener);
        }
    }

    private com.mopub.common.SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            /**
             * moPub call Back
             */
            @Override
            public void onInitializationFinished() {
                AppCon.is_mopub_init = true;
                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                }

            }
        };
    }

    private ConsentDialogListener initDialogLoadListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                    Log.i("moPub", "init completed");
                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
            }
        };
    }


    private void ad_show(String adNetwork) {
        if(AppCon.ad_log.equals("1")) {
            mRank = new HttpHelper();
            Map param = mRank.ad_show(AppCon.myEmailid_enc, adNetwork);

            ConnectControler connector = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
            connector.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", param, 1);
            if (AppCon.testmode == 1) Log.i("ad_param", param + "");
        }
    }

    private void ad_click(String adNetwork) {
        if(AppCon.ad_log.equals("1")) {
            mRank = new HttpHelper();
            Map param = mRank.ad_click(AppCon.myEmailid_enc, adNetwork);

            ConnectControler connector = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
            connector.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd, "", "", param, 1);
            if (AppCon.testmode == 1) Log.i("ad_param", param + "");
        }
        savePrefi("ad_click_time",ad_name,System.currentTimeMillis());
    }


    /** ad_list: parse the ad schedule
     *
     */
    private void getAdlist(){
        if(AppCon.sheduleList.equals("")){
            if(AppCon.testmode == 1)Log.w("ad_신 스케쥴","신 스케줄 = 공백");
            AppCon.sheduleList  = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
        }

       if(!AppCon.sheduleList.contains(",") || !AppCon.sheduleList.contains("-")){
           if(AppCon.testmode == 1)Log.w("ad_신 스케쥴","신 스케줄 구분자 없음.");
           AppCon.sheduleList  = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
       }


        if(AppCon.testmode == 1)Log.w("ad_신 스케쥴",AppCon.adSchedule + " & " + AppCon.sheduleList);


        AppCon.adList = new ArrayList<>();
            String[] ary = AppCon.sheduleList.split(",");
            if (ary.length < 2) {
                AppCon.sheduleList = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
                ary = AppCon.sheduleList.split(",");
            }
            for (int i = 0; i < ary.length; i++) {
                String[] ary_each = ary[i].split("-");
                if (ary_each.length >= 2) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("adName", ary_each[0]);
                    map.put("adRatio", ary_each[1]);
                    AppCon.adList.add(map);
                } else {
                    AppCon.adList = new ArrayList<>();
                    AppCon.sheduleList = "mejo-0.1975,adfit-0.1975,admixer-0.1975,cauly-0.1975";
                    String[] ary2 = AppCon.sheduleList.split(",");
                    for (int ii = i; ii < ary2.length; ii++) {
                        String[] ary_each2 = ary2[ii].split("-");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("adName", ary_each2[0]);
                        map.put("adRatio", ary_each2[1]);
                        AppCon.adList.add(map);
                    }
                    break;
                }
            }
    }
    private boolean call_next_ad(){
        if(AppCon.adList == null || AppCon.adList.size() == 0 ||ad_call == 5){
            getAdlist();
        }
            HashMap<String,String> adListMap = AppCon.adList.get(ad_i);
            adName = adListMap.get("adName");
            double adRatio = Double.parseDouble(adListMap.get("adRatio"));


            if(AppCon.testmode == 1)Log.i("ad_list","adName: " + adName +  " adRatio: " + adRatio);

            ad_call++;
            ad_i++;
            if (ad_i > AppCon.adList.size() - 1) { ad_i = 0;}

            if (adName.equals("adfit") && (recent_ad_failed ||(adfit_call / (double)ad_call) <= adRatio)) {
                if(AppCon.testmode == 1)Log.i("ad_list","adfit_call: " +  adfit_call + " ad_call: " + ad_call + " ratio: " + (adfit_call / (double)ad_call)  + " : " + adRatio);
                adfit();
                adfit_call++;
                return true;
            }
             if (adName.equals("admixer") && (recent_ad_failed || (admixer_call / (double)ad_call) <= adRatio)) {
                if(AppCon.testmode == 1)Log.i("ad_list","admixer_cll: " +  admixer_call + " ad_call: " + ad_call + " ratio: " + (admixer_call / (double)ad_call)  + " : " + adRatio);
                adMixer();
                admixer_call++;
                return true;
            }
             if (adName.equals("cauly") && (main_ad_failed ||(cauly_call / (double)ad_call) <= adRatio)) {
                if(AppCon.testmode == 1)Log.i("ad_list","cauly_call: " +  cauly_call + " ad_call: " + ad_call + " ratio: " + (cauly_call / (double)ad_call)  + " : " + adRatio);
                caulyaddJava();
                cauly_call++;
                return true;
            }
            if (adName.equals("mopub") && (mopub_call / (double)ad_call) <= adRatio && AppCon.is_mopub_init) {
                if(AppCon.testmode == 1)Log.i("ad_list","mopub_call: " +  mopub_call + " ad_call: " + ad_call + " ratio: " + (mopub_call / (double)ad_call)  + " : " + adRatio);
                moPub();
                mopub_call++;
                return true;
            }
            if(AppCon.testmode == 1) Log.e("ad_call_next_ad",adName +"ratio is smaller other ad will be called");
        return false;
    }


        private void failAd(String adNetwork){

            if(AppCon.testmode == 1)Log.e("ad_successAd",adNetwork +" _____________________________________FAIL!");
            if(is_bad_ad){
                if(AppCon.testmode == 1)Log.e("ad_successAd",adNetwork +" _________BAD AD TRY FAIL");
                if(adNetwork.equals("adlib")){
                    caulyaddJava();
                }else if(adNetwork.equals("cauly")) {
                    is_bad_ad = false;
                    if (adViewCauly != null && !adNetwork.equals("cauly")) { adViewCauly.pause();}
                    return;
                }
            }

            if(AppCon.adSchedule <= 2) {
                if (adNetwork.equals("mejo") || adNetwork.equals("admixer") || adNetwork.equals("adfit")) {
                    main_ad_failed = true;
                }
                is_sucess_ad = false;
                recent_ad_failed = true;
                if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
                if (call_next_ad_Handler != null) call_next_ad_Handler.sendEmptyMessage(1);
            }
            else if(adNetwork.equals("mejo")){ adMixer(); }
            else if(adNetwork.equals("adfit")){ caulyaddJava(); }
            else if(adNetwork.equals("admixer")){ caulyaddJava(); }
            else if(adNetwork.equals("cauly")){ caulyaddJava(); }
        }

        private boolean successAd(String adNetwork,String ad_sub){
            if(AppCon.testmode == 1)Log.i("ad_successAd",adNetwork +" - successed");
            if(AppCon.adSchedule <= 2){
                if (adNetwork.equals("mejo") || adNetwork.equals("admixer") || adNetwork.equals("adfit")) { main_ad_failed = false; }

                if(adNetwork.equals(adName) || is_bad_ad){
                    if(AppCon.testmode == 1)Log.d("ad_list","OK: adName and ad is equal other ad will be stoped");
                    is_sucess_ad = true;
                }else {if(AppCon.testmode == 1)Log.e("ad_list","adName and ad is not equal this ad will be passed: " + adName  + " vs " + adNetwork);return false;}
            }
            if(AppCon.adSchedule == 2 && adName.equals("mejo")) { if ((System.currentTimeMillis() - ad_show_time) < (60 * 5 * 60)) {if(AppCon.testmode == 1)Log.e("ad_list","Too rapid reflesh time ad will be changed!");return false;} }
            recent_ad_failed = false;
            ad_name = adNetwork;
            if(!ad_sub.equals("")) { ad_name = ad_sub; }
            ad_show(ad_name);
            if (layout_adfit != null && !adNetwork.equals("adfit")) { adView_adfit.pause(); }
            if (adViewMixer != null && !adNetwork.equals("admixer")) { pause_admixer(); }
            if (adViewCauly != null && !adNetwork.equals("cauly")) { adViewCauly.pause(); }
            if (layout_MoPub != null && !adNetwork.equals("mopub")) { layout_MoPub.removeAllViews(); }

            if(is_bad_ad && (adNetwork.equals("adlib") || adNetwork.equals("cauly"))){
                //cauly
                is_bad_ad =false;
                if(AppCon.adSchedule <= 2) {

                    if (call_next_ad_Handler != null) call_next_ad_Handler.removeMessages(1);
                    int replay_time = 20000;
                    if (adName.equals("adfit")) {
                        replay_time = AppCon.refresh_time;
                    }
                    if (call_next_ad_Handler != null) {
                        call_next_ad_Handler.sendEmptyMessageDelayed(1, replay_time);
                    }
                }
            }else if(adNetwork.equals("mejo") && AppCon.adSchedule > 2){
                showAdMixerHandler.sendEmptyMessageDelayed(1,20000);

            } else if(adNetwork.equals("admixer") && (ad_sub.equals("admob") || ad_sub.equals("tad")) && (AppCon.adSchedule == 0 || AppCon.adSchedule >= 22)){
                if(AppCon.testmode == 1)Log.e("ad_successAd",ad_sub +" _________BAD AD");
                is_bad_ad = true;
            }
            if(AppCon.testmode == 1)Log.d("ad_successAd", adNetwork +" " + ad_sub +" _____________________________________SUCESS!___" + ((System.currentTimeMillis() - ad_show_time) / 1000));
            ad_show_time = System.currentTimeMillis();
            return true;
        }


    /**
     * sharedpreferences
     */
    public String getPref(String pref_name,String key) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        return pref.getString(key,"");
    }

    public void savePref(String pref_name,String key, String value) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public long getPrefi(String pref_name,String key) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        return pref.getLong(key,0l);
    }

    public void savePrefi(String pref_name,String key, long value) {
        SharedPreferences pref = getSharedPreferences(pref_name,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();

    }



    public void delMsg(){}

    public void removeTextChanged(CharSequence s, int start, int before, int count){}

    private void resetAlarm() {}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private class UnityAdsListener implements IUnityAdsListener  {

        @Override
        public void onUnityAdsReady(final String zoneId) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch(zoneId) {
                        case "video":
                        case "defaultZone":
                        case "rewardedVideo":
                            result_r_unity = true;
                            result_s_unity = true;
                            changeMovieButton(true);
                    }
                }
            });

            toast("Ready", zoneId);
        }



        @Override
        public void onUnityAdsStart(String zoneId) {
            toast("Start", zoneId);
            changeMovieButton(false);

            result_r_unity = false;
            result_s_unity = false;
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            toast("Finish", zoneId + " " + result);
            if (result == UnityAds.FinishState.COMPLETED) {
                if(zoneId.equals("rewardedVideo")) {
                    Log.d("ad_movie_unity", "Video Completed! - " + zoneId);
                    giveExp();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            toast("Error", error + " " + message);
            result_r_unity = true;
            result_s_unity = false;

            //유니티 실패시 에드콜로니 요청
            if(AppCon.movieSchedule.equals("1")) adcolony();
        }

        private void toast(String event, String placementId) {
            Log.d("ad_movie_unity", event + ": " + placementId);
        }
    }

	private class ChatAdapter extends ArrayAdapter<ChatData> {

		private ArrayList<ChatData> items;

		LayoutInflater vi;
		int VIEW_TYPE_ROW_DATE = 0;
		int VIEW_TYPE_ROW_INVITE = 1;
		int VIEW_TYPE_ROW_ME = 2;
		int VIEW_TYPE_ROW_YOU = 3;

		public ChatAdapter(Context context, int textViewResourceId,
				ArrayList<ChatData> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			
			String tellChatCtype = m_orders.get(position).getCtype();
		
			if (tellChatCtype.equals("date")) {
				return VIEW_TYPE_ROW_DATE;
			} else if (tellChatCtype.equals("invite") | tellChatCtype.equals("leave")) {
				return VIEW_TYPE_ROW_INVITE;
			} else if (tellChatCtype.equals("me")) {
				return VIEW_TYPE_ROW_ME;
			} else {
				return VIEW_TYPE_ROW_YOU;
			}
		}

		public class ViewHolder {
			public class HolderDate {
				LinearLayout l_date;
				TextView time1;
			}

			public class HolderInvite {
				LinearLayout l_invite;
				ImageView invimg;
				TextView invite;
			}

			public class HolderMe {
				LinearLayout l_me;
				LinearLayout timeBoxMe;
				TextView metime;
				TextView metalk;
				Button resend;
				TextView notreadme;
				ScalableImageView emoti_me;
				ScalableImageView photo_me;
			}

			public class HolderYou {
				FrameLayout linkLayout;
				LinearLayout l_you;
				LinearLayout bubble;
				LinearLayout timeBoxYou;
				Button linkB;
				ImageView thumbnail;
				TextView nicknameText, messageText, timeText;
				TextView notreadyou;
				ScalableImageView emoti_you;
				ScalableImageView photo_you;
			}
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View v, ViewGroup parent) {
			final ChatData data = items.get(position);
			
			if (data != null) {
				ViewHolder.HolderDate holderDate;
				ViewHolder.HolderInvite holderInvite;
				ViewHolder.HolderMe holderMe;
				ViewHolder.HolderYou holderYou;
				int viewType = getItemViewType(position);

				if (viewType == VIEW_TYPE_ROW_DATE) {
					if (v == null) {
						v = vi.inflate(R.layout.row_chat_date, null);
						holderDate = new ViewHolder().new HolderDate();
						holderDate.l_date = (LinearLayout) v.findViewById(R.id.layer00);

						holderDate.time1 = (TextView) v.findViewById(R.id.bottomtext00);
						
						holderDate.l_date.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_bg")); 

						v.setTag(holderDate);
					} else
						holderDate = (ViewHolder.HolderDate) v.getTag();

					holderDate.time1.setText(data.getDate());
					
				} else if (viewType == VIEW_TYPE_ROW_INVITE) {
					if (v == null) {
						v = vi.inflate(R.layout.row_chat_invite, null);
						holderInvite = new ViewHolder().new HolderInvite();
						holderInvite.l_invite = (LinearLayout) v .findViewById(R.id.layer03);
						holderInvite.invite = (TextView) v.findViewById(R.id.bottomtext03);
						holderInvite.invimg = (ImageView) v.findViewById(R.id.invite);
						
						holderInvite.l_invite.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_bg")); 

						v.setTag(holderInvite);
					} else {
						holderInvite = (ViewHolder.HolderInvite) v.getTag();
					}

					if (data.getCtype().equals("invite")) {
						holderInvite.invimg.setImageResource(R.drawable.chatroom_invite);
					}
					if (data.getCtype().equals("leave")) {
						holderInvite.invimg.setImageResource(R.drawable.chatroom_leave);
					}

					
					holderInvite.invite.setText(data.getMessage());
				} else if (viewType == VIEW_TYPE_ROW_ME) {

					if (v == null) {
						v = vi.inflate(R.layout.row_chat_me, null);
						holderMe = new ViewHolder().new HolderMe();
						holderMe.l_me = (LinearLayout) v .findViewById(R.id.layer01);
						holderMe.timeBoxMe = (LinearLayout) v .findViewById(R.id.timel_me);
						
						holderMe.metime = (TextView) v.findViewById(R.id.timetext01);
						holderMe.metalk = (TextView) v.findViewById(R.id.bottomtext01);
						holderMe.resend = (Button) v.findViewById(R.id.resend);
						holderMe.notreadme = (TextView) v .findViewById(R.id.notread_me);
						holderMe.emoti_me = (ScalableImageView) v
								.findViewById(R.id.emoti_me);
						holderMe.photo_me = (ScalableImageView) v
								.findViewById(R.id.photo_me);
						
						holderMe.metalk.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_my_message_font_color")); 
						holderMe.metime.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color")); 
						holderMe.timeBoxMe.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg")); 
						holderMe.metalk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

						v.setTag(holderMe);
					} else {
						holderMe = (ViewHolder.HolderMe) v.getTag();
					}

					final String msg = data.getMessage().replace("errSend1010","");
					final String emoti = data.getEmoti();
					final String photosend = data.getPhotosend();
					
					// unsent message: hide the time box and offer a resend button
					if (data.getSent().equals("0")) {
						holderMe.timeBoxMe.setVisibility(View.GONE);
						holderMe.resend.setVisibility(View.VISIBLE);
						holderMe.resend.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								resendConfirm(msg, emoti, photosend, position);
							}
						});
						
					} else {
						holderMe.timeBoxMe.setVisibility(View.VISIBLE);
						holderMe.resend.setVisibility(View.GONE);
					}

					holderMe.metalk.setText(msg);
					holderMe.metime.setText(data.getTime());

					String setNum = data.getNotread();
					setNum = (setNum.equals("0"))? "" : setNum;
					holderMe.notreadme.setText(setNum);
					
					// data 에 따른 변환
					if (!msg.equals("")) {
						holderMe.metalk.setVisibility(View.VISIBLE);
						// 선택된 말풍선
						if (sharei > 0 & 
								position >= sharenos & position <= sharenoe) {
							holderMe.metalk
									.setBackgroundResource(R.drawable.bubble_rs);
						} else {
							holderMe.metalk.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_me_bg")); 
						}
					} else {
						holderMe.metalk.setBackgroundResource(0);
						holderMe.metalk.setVisibility(View.GONE);
					}

					if (!data.getEmoti().equals("")) {
						holderMe.emoti_me.setVisibility(View.VISIBLE);

						String imgFname = "emoti_" + data.getEmoti();
						int emotiResId = getApplicationContext().getResources().getIdentifier(imgFname,"drawable", 
								getApplicationContext().getPackageName());
						
						if (emotiResId != 0) {
							holderMe.emoti_me.setImageResource(emotiResId);
						}

						holderMe.photo_me.setImageResource(0);
						holderMe.photo_me.setVisibility(View.GONE);
					} else {
						if (!data.getPhotosend().equals("")) {

							holderMe.photo_me.setVisibility(View.VISIBLE);
							String photoU = data.getPhotosend() + "t";
							File f = new File(photoU);
							if (f.exists()) {
								holderMe.photo_me
										.setImageURI(FileProvider
												.getUriForFile(Chat_WALL.this,
														"com.teldalin.CloneTalk_p.fileprovider",
														f));
							}

							holderMe.emoti_me.setImageResource(0);
							holderMe.emoti_me.setVisibility(View.GONE);
						} else {
							holderMe.emoti_me.setImageResource(0);
							holderMe.emoti_me.setVisibility(View.GONE);

							holderMe.photo_me.setImageResource(0);
							holderMe.photo_me.setVisibility(View.GONE);
						}
					}
					
				} else {
					if (v == null) {
						v = vi.inflate(R.layout.row_chat_you, null);
						holderYou = new ViewHolder().new HolderYou();
						holderYou.l_you = (LinearLayout) v.findViewById(R.id.layer02);
						holderYou.bubble = (LinearLayout) v.findViewById(R.id.bubble_layer01);
						holderYou.timeBoxYou = (LinearLayout) v.findViewById(R.id.timel_you);
						holderYou.linkLayout = (FrameLayout) v .findViewById(R.id.button_layer01);
						holderYou.linkB = (Button) v.findViewById(R.id.button01);
						holderYou.thumbnail = (ImageView) v.findViewById(R.id.thumbnail02);
						holderYou.nicknameText = (TextView) v.findViewById(R.id.toptext02);
						holderYou.messageText = (TextView) v.findViewById(R.id.bottomtext1);
						holderYou.timeText = (TextView) v.findViewById(R.id.timetext02);
						holderYou.notreadyou = (TextView) v.findViewById(R.id.notread_you);
						holderYou.emoti_you = (ScalableImageView) v.findViewById(R.id.emoti_you);
						holderYou.photo_you = (ScalableImageView) v.findViewById(R.id.photo_you);
						
						holderYou.timeBoxYou.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg")); 
						holderYou.timeText.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color")); 
						holderYou.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

						v.setTag(holderYou);
					} else {
						holderYou = (ViewHolder.HolderYou) v.getTag();
					}

					if (!data.getPkg().equals("")) {

						holderYou.linkLayout.setVisibility(View.VISIBLE);

						final String pkg = data.getPkg();

						if (pkg.equals("포인트받기baek0425")) {
							holderYou.linkB.setText(getResources().getString(R.string.point));
						} else if (pkg.contains("managerhandover_baek1213_")) {
							holderYou.linkB.setText(getResources().getString(R.string.accept));
						}

						holderYou.linkB.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								if (!(pkg.equals("포인트받기baek0425"))) {

									if (pkg.contains("managerhandover_baek1213_")) {

										info.A = "매니저수락";
										info.where = pkg.replace("managerhandover_baek1213_", "");

										sendChat(getResources().getString(R.string.manager_handover_agree), "", "");

									} else {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
										startActivity(intent);
									}
								}
							}
						});
					} else {
						holderYou.linkLayout.setVisibility(View.GONE);
					}
					
					holderYou.thumbnail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendInfo info = new FriendInfo();
							info.fid = data.getFid();
							info.name = data.getName();
							info.nickname = data.getNickname();
							info.age = "ProfileView";

							intent.putExtra("photoL", data.getPhoto());
							intent.putExtra("nickname", data.getNickname());
							intent.putExtra("masmsg", data.getMessage()); 

							Intent profileIntent = new Intent(Chat_WALL.this, MiniProfile.class);
							profileIntent.putExtra("personinfo", info);
							startActivity(profileIntent);
						}
					});

					if (!(data.getMessage().equals("") & data.getPhoto().equals("") & data.getEmoti().equals(""))) {
						holderYou.thumbnail.setVisibility(View.VISIBLE);
						holderYou.nicknameText.setVisibility(View.VISIBLE);
						holderYou.timeBoxYou.setVisibility(View.VISIBLE);

						holderYou.nicknameText.setText(data.getNickname());
						holderYou.messageText.setText(data.getMessage());
						holderYou.timeText.setText(data.getTime());

						String setNum = data.getNotread();
						setNum = (setNum.equals("0"))? "" : setNum;
						holderYou.notreadyou.setText(setNum);
						
						// data 에 따른 변환
						if (!data.getMessage().equals("")) {
							holderYou.bubble.setVisibility(View.VISIBLE);
							if (sharei > 0 & 
									position >= sharenos & position <= sharenoe) {
								holderYou.bubble.setBackgroundResource(R.drawable.bubble_ls);
							} else {
								holderYou.bubble.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_you_bg")); 
							}
						} else {
							holderYou.bubble.setBackgroundResource(0);
						}

						String photoT = data.getPhoto() + "1";
						photoT = (data.getPhoto().equals("")==true)? "thm_general_default_profile_image.png" : photoT;
						
						photoT = "http://" + AppCon.IP_main_server + "/profileview.php?img=" + photoT;
						ImageLoader.getInstance().displayImage(photoT,holderYou.thumbnail, options);

						if (!data.getEmoti().equals("")) {
							holderYou.emoti_you.setVisibility(View.VISIBLE);
							
							String imgFname = "emoti_" + data.getEmoti();
							int emotiResId = getApplicationContext().getResources().getIdentifier(imgFname,"drawable", 
									getApplicationContext().getPackageName());
							if (emotiResId != 0) {
								holderYou.emoti_you.setImageResource(emotiResId);
							}
						} else {
							holderYou.emoti_you.setImageResource(0);
							holderYou.emoti_you.setVisibility(View.GONE);
						}

						if (!data.getPhotosend().equals("")) {
							holderYou.photo_you.setVisibility(View.VISIBLE);

							if (AppCon.testmode == 1)
								Log.w("getPhotosend() user", data.getPhotosend() + " - " + data.getNickname() + " - " + position);
							
							ImageLoader.getInstance().displayImage("http://" + AppCon.IP_main_server + "/photoview.php?img="
											+ data.getPhotosend() + "1",
									holderYou.photo_you, options);

						} else {
							holderYou.photo_you.setImageResource(0);
							holderYou.photo_you.setVisibility(View.GONE);

						}
					}
				} // viewtype

				
			}

			return v;
		}
	}

	private class sendQuotation extends Thread {
		@Override
		public void run() {
			sendQuotation(quotTitle);
		}
	}

	private class startDB extends Thread {
		@Override
		public void run() {
			startServiceDB();
		}
		
	}

	public class ImageAdapter extends ArrayAdapter<EmoticonList> {

		private ArrayList<EmoticonList> items;
		LayoutInflater vi;

		public ImageAdapter(Context context, int textViewResourceId, ArrayList<EmoticonList> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;

			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View v, final ViewGroup parent) {

			final EmoticonList data = items.get(position);

			if (v == null) {
				v = vi.inflate(R.layout.row_emoticon, null);
			}
			final ScalableImageView thumb = (ScalableImageView) v.findViewById(R.id.thumbnail00);
			thumb.setFocusable(false);
			if (thumb != null) {
				final int drawableId = getApplicationContext().getResources().getIdentifier("emoti_" + data.getThumb() + "_t", "drawable", getApplicationContext().getPackageName());
				if (drawableId != 0) {
					thumb.setImageResource(drawableId);
				}
			}

			return v;

		}

	}

	class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages map one-to-one to CONTENT entries, so CONTENT and ICONS must have the same
			// length.
			// The content index is not wrapped here, so position must stay below CONTENT.length.
			// getCount guarantees this for the pager.
			return EmoticonFragment.newInstance(CONTENT[position]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public String getIconResId(int index) {
			return ICONS[index];
		}

	}
}
