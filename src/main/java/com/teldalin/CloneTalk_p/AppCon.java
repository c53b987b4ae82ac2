package com.teldalin.CloneTalk_p;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.CountryCodeNumber;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The application: app-wide settings, the signed-in user's state and the values the server sends
 * at log-in (intro's chkUser), shared by every screen and service as static fields.
 */
public class AppCon extends Application {

	// Build values
	public static int testmode = 0;
	/**
	 * The payment server reads the same clonetalk.server setting, so payment requests go to the
	 * same host:port as IP_main_server unless this line is changed.
	 */
	public static String pkg_name = "com.teldalin.CloneTalk_p";
	/** "p" waives seed and link costs; "r" hides ads. This build is the ordinary one. */
	public static String mode = "";
	/** 1 and 2 are the older apps (Gatalk, Gatalk2); this app is 3 (folders under Gatalk3/). */
	public static int isOrigin = 3;
	/** Server host:port; the setting clonetalk.server points it at the server to use. */
	public static String IP_main_server = System.getProperty("clonetalk.server", "127.0.0.1:8765");
	public static String IP_pay = System.getProperty("clonetalk.server", "127.0.0.1:8765");
	public static String key = "clonetalk";
	public static String appName = "CloneTalk";
	public static String current_version = "3.5";
	/** Connect and read timeout of a request, in ms. */
	public static int timeout = 15000;
	/** Date pattern of the chat lists; a message of today shows its time instead. */
	public static String mdateform = "yyyy.MM.dd";
	/** Text sizes of the chat bubbles, in sp. */
	public static Long TEXT_SIZE_SMALL = 13L;
	public static Long TEXT_SIZE_NORMAL = 16L;
	public static Long TEXT_SIZE_BIG = 20L;
	/** Least time between two member refreshes of a chat room, in ms. */
	public static long friendListSyncTime = 600000L;

	// Ad network ids
	public static String ADMIXER_API_KEY = "clonetalk";
	public static String adunitID_320x50 = "banner_320x50";
	public static String adunitID_300x250 = "banner_300x250";
	public static String adunitID_320x480_fullscreen = "interstitial_320x480";
	public static String caulyId_low = "clonetalk";
	public static String moPubIdBanner = "banner";
	public static String moPubIdNative = "native";
	public static String moPubIdInter = "interstitial";
	public static String unityGameId = "0";
	public static String admobRewardId = "reward";
	public static String admobAdIdBanner = "banner";

	// The user
	public static String myEmailid_enc = "noemail";
	public static String myEmailid_dec = "";
	public static String mlocale = Locale.getDefault().getLanguage();
	public static String imei = "";
	public static String myPhoneNumber = "", phoneNumber_enc = "", country = "";
	/** A phone whose own number is known: only then are the contacts matched. */
	public static boolean normalPhone = false;
	public static String mysex = "", myage = "", mynamef = "", mynamel = "";
	public static Friendlist myInfo = null;
	public static String facebookId = "", facebookName = "";
	public static String contact_enc = "";
	public static long point = 0, gold = 0, seed = 0, link = 0, backchange = 0, adfree = 0;
	public static boolean noProfile = false, noFriend = false;

	// Set from the server's log-in reply
	public static String sheduleList = "", sheduleList_inter_f = "", sheduleList_inter_c = "", movieSchedule = "";
	public static String ad_log = "", ad_log_inter = "", refresh_cli = "", adMixerAlt = "", front_banner = "", cfirst = "";
	public static String adSchedule_inter = "", adSchedule_inter_cpi = "", adSchedule_native = "";
	public static String adamId = "", caulyId = "", mejo_media = "", mejo_section_banner = "", mejo_section_inter = "";
	public static String iv = "", sec = "", load = "", version_name_new = "";
	public static int adSchedule = 0, adTime = 0, adTime_n = 0, adTime_i = 0, refresh_time = 0;
	/** Least minutes between two interstitial ads. */
	public static int interTime = 2;
	public static int defaultBanner = 0, defaultBanner2 = 0, defaultBanner_sea = 0, adAltTime_s = 0, adAltTime_e = 0, summon = 0;
	public static long lstt = 0, news_no = 0, help_no = 0;
	public static ArrayList<HashMap<String, String>> adList = new ArrayList<HashMap<String, String>>();

	// Running state
	public static long logInTime = 0;
	public static boolean Chat_WALL_ON = false, tabmain_fragment_ON = false, is_Chat_DB = false;
	public static boolean is_mopub_init = false, isCallInterAd = false, isSlokon = false;
	public static boolean intro_show = false, noti = false, doNotInitCate = false, is_update_clone = false;
	public static String title_bar_title = "";
	/** Package of the chosen theme; pkg_name is the app's own theme. */
	public static String thm_pkg_name = pkg_name;

	public static ArrayList<Friendlist> list_friend = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friend_teachable = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friende = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friend_book = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_friend_booke = new ArrayList<Friendlist>();
	public static ArrayList<Friendlist> list_contacts = new ArrayList<Friendlist>();
	public static ArrayList<Alarmlist> list_alarm = new ArrayList<Alarmlist>();
	public static ArrayList<Ranklist> list_friend_reco_clone = new ArrayList<Ranklist>();
	public static ArrayList<Ranklist> list_friend_reco_clone_new = new ArrayList<Ranklist>();

	/** Google Analytics property of the app's tracker (a placeholder: the property is not known). */
	private static final String TRACKING_ID = "UA-0000000-0";

	public enum TrackerName {
		APP_TRACKER
	}

	private static Context context;
	/**
	 * Holds one tracker per TrackerName. getTracker creates each one on first use.
	 */
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		// First: SQLdataHelper opens the database with this context when its class loads.
		context = getApplicationContext();
		super.onCreate();

		// An empty stored value keeps the app's own theme.
		String thm = getSharedPreferences("theme", MODE_PRIVATE).getString("thm_pkg_name", "");
		if (!thm.equals("")) thm_pkg_name = thm;

		SharedPreferences profile = getSharedPreferences("profile", MODE_PRIVATE);
		// A profile that was never saved leaves these fields as "".
		mysex = profile.getString("psex", "");
		mynamef = profile.getString("pfname", "");
		mynamel = profile.getString("plname", "");

		readPhone();

		// Every screen shows its images through the one ImageLoader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** The device's id, country and own number, for the log-in and the contact matching. */
	private void readPhone() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The locale's country is only the fallback. The SIM's ISO code replaces it when present,
		// in lower case where the locale gives upper case.
		country = Locale.getDefault().getCountry();
		// Without a telephony service, imei and the phone number stay "" and normalPhone stays
		// false.
		if (tm == null) return;
		if (tm.getSimCountryIso() != null && !tm.getSimCountryIso().equals("")) country = tm.getSimCountryIso();
		try {
			String id = tm.getDeviceId();
			if (id != null) imei = id;
		} catch (SecurityException e) {
			// Not granted, or (Android 10 on) not given to apps at all: no id.
			if (AppCon.testmode == 1) Log.i("AppCon", "device id: " + e);
		}
		try {
			String number = tm.getLine1Number();
			// A blank number counts as unknown, so normalPhone stays false and the contacts are
			// not matched.
			if (number != null && !number.trim().equals("")) {
				// Dashes and spaces are stripped before the country code is applied, e.g.
				// "010-1234 5678" becomes "01012345678".
				myPhoneNumber = new CountryCodeNumber().insertCountryNumber(number.replace("-", "").replace(" ", ""), country);
				phoneNumber_enc = new Lib().enc3(myPhoneNumber);
				normalPhone = true;
			}
		} catch (SecurityException e) {
			// READ_PHONE_STATE not granted: no own number.
			if (AppCon.testmode == 1) Log.i("AppCon", "phone state: " + e);
		}
	}

	/**
	 * Synchronized so that two callers never each create a tracker for the same name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTrackers.put(trackerId, analytics.newTracker(TRACKING_ID));
		}
		return mTrackers.get(trackerId);
	}
}
