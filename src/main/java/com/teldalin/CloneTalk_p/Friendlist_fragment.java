/*
 * Shows the friend list in a themed ListView with a search box, opens the friend-creation or
 * mini-profile screen on taps, and mixes in one native ad row and an optional Cauly banner. Rows
 * come from two static lists. t_friendlist_orders is a staging copy, and the ad callbacks and
 * changeData copy it into friendlist_orders, the list PersonAdapter is built over. After onResume,
 * showNativeHandler waits for TabMain_fragment.friendDataLock to clear and then requests a MoPub
 * or Cauly native ad. The ad callback inserts a null placeholder at index r_n and posts to
 * notifyFriendlistHandler, and PersonAdapter draws that index as the ad row.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Friendlist_fragment extends Fragment implements
		CaulyAdViewListener, CaulyNativeAdViewListener {
	private static final String LOGTAG = "Adam";	
	/**
	 * Backing list of PersonAdapter; it is cleared and refilled from t_friendlist_orders on every
	 * refresh, so direct edits are lost at the next refresh.
	 */
	public static ArrayList<Friendlist> friendlist_orders = new ArrayList<Friendlist>();
	/**
	 * Staging list that ad callbacks edit, inserting a null ad placeholder at r_n; its contents
	 * become the visible rows when notifyFriendlistHandler or changeData runs.
	 */
	public static ArrayList<Friendlist> t_friendlist_orders = new ArrayList<Friendlist>();
	public static ArrayAdapter<Friendlist> friendlist_adapter;

	private static ListView friendlistview;
	private CaulyAdView adViewCauly;
	private static String LOG_TAG = "InMobi_Add";
	static CaulyNativeAdView adViewNative = null;
	/**
	 * Index of the native ad row, shared by the ad callbacks and PersonAdapter; it starts at 7 and
	 * becomes whatever nativeAdno returns once an ad loads.
	 */
	public static int r_n = 7;

	boolean isAddMobCalled = false;
	boolean isAdamCalled = false;
	boolean isAdpostCalled = false;
	boolean isAdpost = false;
	boolean isAdam = false;
	boolean isInmobi = false;
	boolean isAdmob = false;
	boolean isCaulyCalled = false;
	boolean isCauly = false;
	boolean isAdpostSecond = false;
	/**
	 * Value of the "add" key in the "product" preferences; "on" suppresses the banner and native
	 * ads, and a missing key reads as "", which allows them.
	 */
	String add_free;

	public static Friendlist_fragment newInstance() {
		return new Friendlist_fragment();
	}

	public Friendlist_fragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		
		if (AppCon.testmode == 1) {
			Log.e("프렌드리스트_프래그먼트", "진입_onCreat");
		}
	}

	LinearLayout layout_adpost, layout_adam, layout_inmobi, layout_adMob,
			layout_cauly;
	String mSdPath0, friendPath;
	Button delB;
	private EditText searchText = null;
	DisplayImageOptions options;
	View view;
	Lib lib = new Lib();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Read before any ad decision below, because both this method and onResume branch on
		// add_free.
		add_free = getPref("product", "add");

		view = inflater.inflate(R.layout.friendlist, container, false);
		if (AppCon.testmode == 1) {
			Log.e("프렌드리스트_프래그먼트", "진입_onCreatView");
		}
		
		mSdPath0 = lib.mSdPathCache(getActivity().getBaseContext());
		friendPath = mSdPath0 + "CloneTalk/friend/";

		((LinearLayout) view.findViewById(R.id.tab1))
				.setBackgroundDrawable(lib.thmDraw(getActivity()
						.getApplicationContext(), "thm_friendlist_bg"));

		searchText = (EditText) view.findViewById(R.id.search);
		searchText.addTextChangedListener(searchWatcher);

		((ImageView) view.findViewById(R.id.searchicon)).setImageDrawable(lib
				.thmDraw(getActivity().getApplicationContext(),
						"thm_general_searchbox_icon"));

		friendlistview = (ListView) view.findViewById(R.id.list1);
		// The adapter is rebuilt on each view creation but wraps the same static
		// friendlist_orders, so rows carry over between instances.
		friendlist_adapter = new PersonAdapter(getActivity(),
				R.layout.row_friendlist, friendlist_orders);
		friendlistview.setAdapter(friendlist_adapter);

		Button makefriend = (Button) view.findViewById(R.id.makeclone);
		makefriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Creating a friend needs either a positive seed count or mode "p"; the single
					// | evaluates both operands, which is harmless here.
					if ((AppCon.seed > 0) | AppCon.mode.equals("p")) {
						FriendInfo personinfo = new FriendInfo();
						personinfo.fid = "";
						personinfo.sex = "";
						personinfo.name = "";
						// age "friend_add" and A "FriendManage" are the values makefriend receives
						// for a brand-new friend, so new rows start empty.
						personinfo.age = "friend_add";
						personinfo.nickname = "";
						personinfo.message = "e_m_p_t_y";
						personinfo.old = "";
						personinfo.rlt = "";
						personinfo.where = "";
						personinfo.A = "FriendManage";
						Intent forpass = new Intent(getActivity(),
								makefriend.class);
						forpass.putExtra("personinfo", personinfo);
						startActivity(forpass);
					} else {
						noSeedConfirm();
					}
			}
		});

		friendlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.w("click view", arg1.toString());
				// Ad placeholder rows hold null, so the null check stops taps on the ad slot from
				// being treated as a friend.
				Friendlist item = friendlist_adapter.getItem(arg2);
				if (item != null) {
					// Section-header and divider rows, matched by the same marker names that
					// getView uses, are not clickable.
					if (!item.getName().equals("date")
							& !item.getName().equals(
									"chosung_003_456_873_afeg_jr4_8uefs3029")
							& !item.getName().equals(
									"line_003_456_873_afeg_jr4_8uefs3029")) {
						FriendInfo forint = new FriendInfo();
						forint.fid = item.getFid();
						forint.name = item.getName();
						forint.nickname = item.getNickname();
						forint.sex = item.getSex();

						// A row with this marker name acts as a "create friend" entry and follows
						// the same seed/mode rule as the makefriend button.
						if (item.getName().equals(
								"make_friend_nfr_002_4528_jdjf")) {
							boolean canMakeFriend = AppCon.seed > 0;
							if ((AppCon.mode.equals("p") | canMakeFriend)) {
								forint.fid = "";
								forint.sex = "";
								forint.name = "";
								forint.age = "friend_add";
								forint.nickname = "";
								forint.message = "e_m_p_t_y";
								forint.old = "";
								forint.rlt = "";
								forint.where = "";
								forint.A = "FriendManage";
								Intent forpass = new Intent(getActivity(),
										makefriend.class);
								forpass.putExtra("personinfo", forint);
								startActivity(forpass);
							} else if (AppCon.seed <= 0) {
								// 친구생성권 없따는 경고 팝업
								noSeedConfirm();
							}

						} else {
							// Ordinary friends open MiniProfile, tagged with age "friend_list" so
							// the profile knows where it was opened from.
							forint.age = "friend_list";
							Intent forpass = new Intent(
									Friendlist_fragment.this.getActivity(),
									MiniProfile.class);
							forpass.putExtra("personinfo", forint);
							startActivity(forpass);
						}
					}
				}
			}
		});

		// The Cauly banner is only added for non-ad-free users who have at least one friend, a
		// non-empty front_banner and the "ko" locale.
		if (!add_free.equals("on")) {
			boolean hasFriend = AppCon.list_friend.size() > 0;
			if ((hasFriend) & !AppCon.front_banner.equals("")
					&& AppCon.mlocale.equals("ko")) {

				if ("google".equals("tstore") | "google".equals("lg")) {
					caulyaddJava();
				} else {
					caulyaddJava();
				}
			}
		}

		delB = (Button) view.findViewById(R.id.del);
		delB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});
		// The clear button starts hidden and is shown by searchWatcher only while the search box
		// has text.
		delB.setVisibility(View.INVISIBLE);

		// Empty or failing profile image URIs fall back to the themed default image; RGB_565
		// halves memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						lib.thmDraw(getActivity().getApplicationContext(),
								"thm_general_default_profile_image"))
				.showImageOnFail(
						lib.thmDraw(getActivity().getApplicationContext(),
								"thm_general_default_profile_image"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return view;
	}

	/**
	 * Tells the user they have no friend-creation seeds; the positive button opens itemstore and
	 * the negative one only closes the dialog.
	 */
	public void noSeedConfirm() {
		new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.addfriend))
				.setMessage(
						getResources().getString(R.string.no_seed_confirm))
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent forpass = new Intent(getActivity(),
										itemstore.class);
								startActivity(forpass);
							}
						})

				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Shows the "no friend" label when information is true and removes it from layout when false;
	 * it needs onCreateView to have set view first.
	 */
	public void noFriend(boolean information) {
		final TextView nofriend = (TextView) view
				.findViewById(R.id.nofriend);
		if (information) {
			nofriend.setVisibility(View.VISIBLE);
		} else {
			nofriend.setVisibility(View.GONE);
		}
	}

	/**
	 * Invites the user to create a friend; this path checks seed > 0 only, and it sets
	 * AppCon.noFriend after launching makefriend.
	 */
	public void noFriendConfirm2() {
		new AlertDialog.Builder(getActivity())
				.setMessage(
						getResources().getString(R.string.make_friend_info))
				.setPositiveButton(
						getResources().getString(R.string.addfriend),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (AppCon.seed > 0) {
									FriendInfo forint = new FriendInfo();
									Intent forpass = new Intent(getActivity(),
											makefriend.class);
									forint.A = "FriendManage";
									forint.message = "FriendList";
									forpass.putExtra("personinfo", forint);
									startActivity(forpass);
									AppCon.noFriend = true;
								} else {
									noSeedConfirm();
								}

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.review_later),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						}).show();
	}

	/**
	 * Reads a string from the named private preferences file and returns "" when the key is
	 * absent.
	 */
	public String getPref(String data, String item) {
		SharedPreferences shared = getActivity().getSharedPreferences(data,
				getActivity().MODE_PRIVATE);
		String message = shared.getString(item, "");
		return message;
	}

	public void savePref(String data, String key, String msg) {
		SharedPreferences sharedPref = getActivity().getSharedPreferences(data,
				getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, msg);
		// commit writes synchronously and blocks until the preferences are stored.
		editor.commit();
	}

	@Override
	public void onResume() {

		if (AppCon.testmode == 1) {
			Log.i("프렌드프래그먼트", "온리즘");
		}

		
		// A native ad is requested only for non-ad-free users who have friends and are not in mode
		// "r", after the AppCon.adTime_n delay.
		if (!(add_free.equals("on")) && (AppCon.list_friend.size() > 0) && !(AppCon.mode.equals("r"))) {
			showNativeHandler.sendEmptyMessageDelayed(1, AppCon.adTime_n);
		}
		
		super.onResume();

	}

	@Override
	public void onStart() {

		super.onStart();

		// Brings the first flagged ad layout forward, in a fixed priority order; only the Cauly
		// branch resumes its view, and isCauly is set by onReceiveAd for chargeable ads.
		if (isAdpost) {
			layout_adpost.bringToFront();
		} else if (isAdam) {
			layout_adam.bringToFront();
		} else if (isInmobi) {
			layout_inmobi.bringToFront();
		} else if (isAddMobCalled) {
			layout_adMob.bringToFront();
		} else if (isCauly) {
			layout_cauly.bringToFront();
			adViewCauly.resume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// adViewCauly exists only when caulyaddJava ran, so the banner is paused only when it was
		// created.
		if (adViewCauly != null) {
			adViewCauly.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (adViewCauly != null) {
			adViewCauly.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending message 1 keeps showNativeHandler from requesting an ad after the
		// fragment is gone.
		showNativeHandler.removeMessages(1);
		// Releases the Cauly native helper's registered ad views, which onReceiveNativeAd attaches
		// to friendlistview.
		CaulyNativeAdHelper.getInstance().destroy();

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (searchText != null) {
			searchText.removeTextChangedListener(searchWatcher);
		}

		if (adViewCauly != null) {
			adViewCauly.destroy();
		}
	}
	
	// Cauly
	private void caulyaddJava() {

		// Creates the Cauly banner with right-slide effect, calls disabled, 30-second reload and
		// fixed height, and attaches it to LayoutParentCauly with this fragment as listener.
		isCaulyCalled = true;

		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(AppCon.caulyId)
				.effect("RightSlide").allowcall(false).reloadInterval(30).bannerHeight("Fixed").build();

		adViewCauly = new CaulyAdView(getActivity());
		adViewCauly.setAdInfo(adInfo);
		adViewCauly.setAdViewListener(this);

		layout_cauly = (LinearLayout) view
				.findViewById(R.id.LayoutParentCauly);
		layout_cauly.addView(adViewCauly);
	}

	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargable) {

		// Only a chargeable banner sets isCauly, which decides whether onStart brings the Cauly
		// layout forward and resumes it.
		if (isChargable) {
			Log.d("Cauly", "카울리 수신 성공");
			layout_cauly.bringToFront();
			adViewCauly.bringToFront();
			isCauly = true;
		} else {
			Log.d("CaulyExample", "free banner AD received.");
			isCauly = false;
		}

	}

	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errCode,
			String errMsg) {

		Log.d("Cauly", "카울리 실패!!");
		// A failed banner clears isCauly, so onStart no longer resumes the Cauly view.
		isCauly = false;
	}

	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
		Log.d("CaulyExample", "banner AD landing screen opened.");

	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
		Log.d("CaulyExample", "banner AD landing screen closed.");

	}

	// Cauly 네이티브 광고
	public void showNativeCauly(String caulyIdText) {
		
		// Builds a native ad that Cauly renders into native_adview_friend, with icon, title,
		// subtitle and a right-aligned sponsor label.
		CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(caulyIdText).layoutID(R.layout.native_adview_friend)
				.iconImageID(R.id.icon).titleID(R.id.title)
				.subtitleID(R.id.subtitle)
				.sponsorPosition(R.id.sponsor, CaulyAdInfo.Direction.RIGHT)
				.build();

		// The handler may fire after the fragment has detached, so no request is made without an
		// activity.
		if (getActivity() != null) {
			CaulyNativeAdView adView = new CaulyNativeAdView(getActivity());
			adView.setAdInfo(adInfo);
			adView.setAdViewListener(Friendlist_fragment.this);
			adView.request();
		}
	}

	@Override
	public void onFailedToReceiveNativeAd(CaulyNativeAdView adView,
			int errCode, String errMsg) {

		Log.w("ad_카울리 네이티브_friend_list",
		"카울리 네이티브 수신 실패!");
		
		// Clearing the flag and removing any Cauly ad at r_n, then refreshing, keeps the list from
		// showing a stale ad row.
		caulyNativeSuccess = false;
		CaulyNativeAdHelper.getInstance().remove(friendlistview, r_n);
		notifyFriendlistHandler.sendEmptyMessage(1);
		c_native_call_again = true;
	}
	
	private boolean c_native_call_again = false;

	/**
	 * Replaces any previous Cauly ad at r_n, computes a fresh slot, inserts a null placeholder
	 * there in the staging list so the friend rows shift down by one, and registers the ad view
	 * with the helper at the same index. getItemViewType and getView then route that position to
	 * the helper.
	 */
	@Override
	public void onReceiveNativeAd(CaulyNativeAdView adView, boolean isChargable) {

		// 취소는 여기서 한번
		CaulyNativeAdHelper.getInstance().remove(friendlistview, r_n);
		// 위치 할당은 여기서 한번
		r_n = nativeAdno();
		
		Log.w("ad_카울리 네이티브_friend_list", "카울리 네이티브 수신 성공!");
		
		

		// t_list에 null 삽입
		adViewNative = adView;
		t_friendlist_orders.add(r_n, null);
		CaulyNativeAdHelper.getInstance().add(
				getActivity(), friendlistview, r_n, adView);
		caulyNativeSuccess = true;
		notifyFriendlistHandler.sendEmptyMessage(1);
	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A non-empty query rebuilds the list through TabMain_fragment.addFriendList and shows
			// the clear button.
			String str = searchText.getText().toString();

			if (str.length() > 0) {
				
				TabMain_fragment.addFriendList(str, getActivity());
						
				delB.setVisibility(View.VISIBLE);
			} else {
				// An emptied box passes this fixed key instead of a query and hides the clear
				// button again.
				TabMain_fragment.addFriendList("all_sde4feske9eikf8rfj2jdufje7ssej6efe", getActivity());
						
				delB.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Waits until TabMain_fragment.friendDataLock is released, checking every 500 ms, before it
	 * requests a native ad. This keeps the ad placeholder from being inserted while the friend
	 * list is being rebuilt.
	 */
	Handler showNativeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While the friend data is being rebuilt, the message is re-posted every 500 ms
			// instead of inserting an ad into a list that is changing.
			if(TabMain_fragment.friendDataLock){
				sendEmptyMessageDelayed(1, 500);
			}
			else if(getActivity() != null){
				// An empty adSchedule_native selects MoPub and any other value selects Cauly;
				// MoPub also waits, retrying every 500 ms, until AppCon.is_mopub_init is true.
				if (AppCon.adSchedule_native.equals("")) {
					if(AppCon.is_mopub_init){
						moPub();
					}
					else{
						if(AppCon.testmode == 1){
							Log.w("mopub native ad", "mopub native friend is not init yet");
						}
						sendEmptyMessageDelayed(1, 500);
					}
				} else {
					showNativeCauly(AppCon.caulyId);
				}
			}
		}
	};

	/**
	 * Set by the native ad callbacks to record whether the last native ad loaded.
	 */
	public static boolean caulyNativeSuccess = false;

	/**
	 * Static so the ad callbacks can trigger a redraw; it does nothing until an adapter exists,
	 * and it copies the staging list into the visible rows.
	 */
	public static Handler notifyFriendlistHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (friendlist_adapter != null) {
				
				friendlist_orders.clear();
				friendlist_orders.addAll(t_friendlist_orders);
				
				((PersonAdapter) friendlist_adapter).refreshAdapter(t_friendlist_orders);

				friendlistview.requestLayout();
			}
		}
	};

	/**
	 * Picks the list index for the native ad and stores it in r_n too; the final assignment makes
	 * the slot 0, the top row. Index 0 is always a valid add position, even for an empty staging
	 * list of size 0.
	 */
	private int nativeAdno() {
		int postSize = t_friendlist_orders.size();
		if (postSize <= r_n) {
			r_n = postSize;
		}
		if (r_n < 0) {
			r_n = 0;
		}
		r_n = 0;
		return r_n;
	}
	
	/**
	 * Same copy-and-refresh as notifyFriendlistHandler, but posted to the UI thread, so other
	 * threads can call it; it needs an attached activity.
	 */
	public void changeData() {
		getActivity().runOnUiThread(new Runnable() {

			public void run() {

				friendlist_orders.clear();
				friendlist_orders.addAll(t_friendlist_orders);
				
				((PersonAdapter) friendlist_adapter).refreshAdapter(t_friendlist_orders);

				friendlistview.requestLayout();

			}

		});
	}

	// MoPub
	
	MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
		// Hands the ad and binder to the adapter before inserting the null placeholder, so that by
		// the time the refresh draws index r_n, getView finds mNativeAd set.
		@Override
		public void onNativeLoad(final NativeAd ad) {
			((PersonAdapter) friendlist_adapter).mNativeAd = ad;
			((PersonAdapter) friendlist_adapter).mViewBinder = viewBinder;
			Log.d("MoPub", "Native ad has loaded. friends");

			r_n = nativeAdno();
			Log.d("MoPub", "position insert: friend " + r_n);
			t_friendlist_orders.add(r_n, null);

			caulyNativeSuccess = true;
			notifyFriendlistHandler.sendEmptyMessage(1);
		}

		@Override
		public void onNativeFail(NativeErrorCode errorCode) {
			Log.d("MoPub", "Native ad failed to load with error friend: "
					+ errorCode.toString());

			// On failure no placeholder is inserted, so the refresh shows only friend rows.
			caulyNativeSuccess = false;

			notifyFriendlistHandler.sendEmptyMessage(1);
		}
	};

	ViewBinder viewBinder;

	/**
	 * Builds viewBinder before makeRequest, because onNativeLoad copies this field into the
	 * adapter; the renderer fills native_ad_list_item_friend with icon, title, text and privacy
	 * icon.
	 */
	private void moPub() {

		MoPubNative mMoPubNative = new MoPubNative(getActivity(),
				AppCon.moPubIdNative, moPubNativeNetworkListener);
		viewBinder = new ViewBinder.Builder(R.layout.native_ad_list_item_friend)
				.iconImageId(R.id.native_icon_image).titleId(R.id.native_title)
				.textId(R.id.native_text)
				.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
				.build();
		MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(
				viewBinder);
		mMoPubNative.registerAdRenderer(adRenderer);
		mMoPubNative.makeRequest();
	}

	// 어댑터
	public class PersonAdapter extends ArrayAdapter<Friendlist> implements
			SectionIndexer {
		/**
		 * Both ad networks map to VIEW_TYPE_AD, so recycled ad views are never handed to friend
		 * rows; getViewTypeCount must stay at 2 to match.
		 */
		private static final int VIEW_TYPE_AD = 1;
		private static final int VIEW_TYPE_FRIEND = 0;
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The MoPub ad owns position r_n once loaded, and the Cauly helper decides its own
			// positions; every other position is a friend row.
			if (position == r_n && mNativeAd != null) {
				return VIEW_TYPE_AD;
			} else if (CaulyNativeAdHelper.getInstance().isAdPosition(
					friendlistview, position)) {
				return VIEW_TYPE_AD;
			} else {
				return VIEW_TYPE_FRIEND;
			}
		}

		private ArrayList<Friendlist> items;

		LayoutInflater vi;
		ViewHolder vh;

		public NativeAd mNativeAd;
		public ViewBinder mViewBinder;
		AdapterHelper mAdapterHelper;

		public PersonAdapter(Context context, int textViewResourceId,
				ArrayList<Friendlist> objects) {
			super(context, textViewResourceId, objects);
			// items is the list passed in, friendlist_orders, so refreshAdapter and the static
			// list edits act on the same ArrayList.
			this.items = objects;
			vi = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			mAdapterHelper = new AdapterHelper(context, r_n, 100);

		}

		/**
		 * Replaces all rows with a copy of rows' contents and notifies the ListView; rows must not
		 * be items itself, or the clear would empty both.
		 */
		public void refreshAdapter(ArrayList<Friendlist> rows) {
			items.clear();
			items.addAll(rows);
			notifyDataSetChanged();
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position r_n with a loaded MoPub ad is rendered by AdapterHelper, which reuses
			// convertView when it can; the event listener then logs impressions and clicks.
			if (position == r_n && mNativeAd != null) {
				View view = mAdapterHelper.getAdView(convertView, parent,
						mNativeAd, mViewBinder);

				mNativeAd.setMoPubNativeEventListener(moPubNativeListener);
				return view;
			} else if (CaulyNativeAdHelper.getInstance().isAdPosition(
					friendlistview, position)) {
				// 카울리 광고
				return CaulyNativeAdHelper.getInstance().getView(
						friendlistview, position, convertView);
			} else {
				// New rows are inflated once, themed and tagged with a ViewHolder; recycled rows
				// reuse the stored holder, so theming is not repeated on every bind.
				if (convertView == null) {
					vh = new ViewHolder();
					convertView = vi.inflate(R.layout.row_friendlist, null);
					
					vh.l01 = (FrameLayout) convertView.findViewById(R.id.l01);
					vh.cholayer = (LinearLayout) convertView.findViewById(R.id.cho);
					vh.menu = (LinearLayout) convertView.findViewById(R.id.menu);
					vh.line = (LinearLayout) convertView.findViewById(R.id.line);

					vh.ftype = (ImageView) convertView.findViewById(R.id.ftype);
					vh.tt0 = (TextView) convertView.findViewById(R.id.toptexte);
					vh.ht = (TextView) convertView.findViewById(R.id.section);
					vh.th = (ImageView) convertView.findViewById(R.id.thumbnail);
					vh.tt = (TextView) convertView.findViewById(R.id.toptext);
					vh.rt = (TextView) convertView.findViewById(R.id.righttext);

					vh.l01.setBackgroundDrawable(lib.thmDraw(
							getActivity().getApplicationContext(),
							"thm_general_default_list_item_bg"));
					vh.cholayer.setBackgroundDrawable(lib.thmDraw(
							getActivity().getApplicationContext(),
							"thm_general_default_list_section_header_bg"));
					vh.ht.setTextColor(lib.thmColor(getActivity()
							.getApplicationContext(),
							"thm_general_default_list_section_header_font_color"));
					vh.tt.setTextColor(lib.thmColor(getActivity()
							.getApplicationContext(),
							"thm_general_default_list_item_title_font_color"));
					vh.rt.setTextColor(lib.thmColor(getActivity()
							.getApplicationContext(),
							"thm_friendlist_message_font_color"));

					// A non-focusable thumbnail lets taps reach the ListView item click handler.
					vh.th.setFocusable(false);
					
					convertView.setTag(vh);
				}
				else {
					vh = (ViewHolder) convertView.getTag();
				}

				Friendlist p = items.get(position);
				// A null row, such as an ad placeholder that neither ad check claimed, is left as
				// is, so a recycled view keeps its previous content.
				if ((p != null) & (vh != null)) {
					// This marker name makes the row a section header showing the nickname as its
					// title; the next marker makes a divider line. All other rows show the friend
					// layout.
					if (p.getName().equals(
							"chosung_003_456_873_afeg_jr4_8uefs3029")) {
						vh.cholayer.setVisibility(View.VISIBLE); // 임시헤더
						vh.menu.setVisibility(View.GONE);
						vh.line.setVisibility(View.GONE);

						if (vh.ht != null) {
							vh.ht.setText(p.getNickname());
						}
					} else if (p.getName().equals(
							"line_003_456_873_afeg_jr4_8uefs3029")) {
						vh.cholayer.setVisibility(View.GONE);
						vh.menu.setVisibility(View.GONE);
						vh.line.setVisibility(View.VISIBLE); // 임시헤더

					} else {
						vh.cholayer.setVisibility(View.GONE); // 임시헤더
						vh.menu.setVisibility(View.VISIBLE);
						vh.line.setVisibility(View.GONE);

						// Type "clone_p" gets the level icon, other clone types get a
						// mine-or-other indicator by comparing manid with the user's encoded email
						// id, and non-clones get no icon.
						if (p.getType().contains("clone")) {
							if (p.getType().equals("clone_p")) {
								vh.ftype.setImageResource(R.drawable.clone_lev_icon);
							} else {
								if (p.getManid().equals(AppCon.myEmailid_enc)) {
									vh.ftype.setImageResource(R.drawable.indicator_clone_my);
								} else {
									vh.ftype.setImageResource(R.drawable.indicator_clone);
								}
							}
						} else {
							vh.ftype.setImageResource(0);
						}

						if (vh.th != null) {

							if (p.getRelation().equals("search03eod2dk4dk55")) {
								vh.th.setImageResource(R.drawable.search_l);
							} else {

								// The photo name gets "1" appended before it goes into the
								// profileview.php URL, so photo "abc" requests img=abc1; an empty
								// photo requests the default image file instead.
								String pr = p.getPhoto() + "1";

								if (p.getPhoto().equals("")) {
									pr = "thm_general_default_profile_image.png";
								}

								ImageLoader.getInstance().displayImage(
										"http://" + AppCon.IP_main_server
												+ "/profileview.php?img=" + pr,
										vh.th, options);
							}
						}
						if (vh.tt != null) {
							vh.tt.setText(p.getNickname());
						}

						if (vh.rt != null) {
							// An empty message or the "e_m_p_t_y" value shows no bubble; any other
							// text is shown on the themed status bubble, and the else branch
							// clears both so recycled rows lose old text.
							boolean hasMessage1 = !(p.getMessage()
									.equals("e_m_p_t_y"));
							if (!p.getMessage().equals("") & hasMessage1) {
								vh.rt.setBackgroundDrawable(lib.thmDraw(
										getActivity()
												.getApplicationContext(),
										"thm_friendlist_friend_status_bubble_bg"));
								vh.rt.setText(p.getMessage());
							} else {
								vh.rt.setBackgroundResource(0);
								vh.rt.setText("");
							}

						}

					}

				}

				return convertView;
			}
		}

		public class ViewHolder {
			FrameLayout l01;
			
			LinearLayout menu;
			LinearLayout cholayer;
			LinearLayout line;

			ImageView ftype;
			TextView tt0;
			TextView ht;
			ImageView th;
			TextView tt;
			TextView rt;
		}
		
		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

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

	Bitmap bitmap = null;

	public void removeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
