package com.teldalin.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.Lock_new;
import com.teldalin.CloneTalk_p.Point;
import com.teldalin.CloneTalk_p.R;
import com.teldalin.CloneTalk_util.global.Global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's shared helpers: the encodings of ids and stored values, theme art, storage paths, text
 * checks, the relation choices, look-ups in the local database and the passcode check on return.
 * SQLdataHelper creates one inside its own singleton, so nothing here touches the database before
 * a method asks for it.
 */
public class Lib {

	private static final String TAG = "Lib";

	/** enc3: AES/CBC with the app's fixed key and iv, then URL-safe Base64 (no line breaks). */
	private static final byte[] ENC3_KEY = "CloneTalkIdKey16".getBytes();
	/**
	 * Both must stay 16 bytes, the AES-128 key size and the CBC block size. Any change to either
	 * makes dec3 fail on every value already stored or sent.
	 */
	private static final byte[] ENC3_IV = "CloneTalkIdIv_16".getBytes();

	/**
	 * Time away (ms) after which passCheck asks for the passcode again. Screens stamp the time
	 * they are left at (AppCon.logInTime, and "pass"/"onstoptime" on finishing paths), so moving
	 * between the app's own screens stays under it.
	 */
	public static final long LOCK_TIME = 5000;

	/** Friendship values of a friend the user has hidden or blocked. */
	private static final String[] FRIENDSHIP_HIDDEN = {"100", "110"};

	/** Words that wordchk1 refuses, compared with spaces and symbols removed. */
	private static final String[] PROHIBITED = {"씨발", "시발", "씨바", "ㅅㅂ", "개새끼", "개색끼", "개새기", "병신", "ㅂㅅ",
			"좆", "존나", "졸라", "지랄", "썅", "미친놈", "미친년", "fuck", "shit", "bitch", "asshole"};

	/** Relation choices: the label's string and the relation key it stands for. */
	private static final int[] REL_LABEL = {R.string.level_7, R.string.female_friend, R.string.male_friend,
			R.string.friend, R.string.friend_b, R.string.rel_i, R.string.fan_enter, R.string.celeb, R.string.fan_celeb,
			R.string.mother, R.string.father, R.string.daughter, R.string.son, R.string.older_sister_male,
			R.string.older_sister_female, R.string.older_brother_male, R.string.older_brother_female,
			R.string.younger_sister, R.string.younger_brother, R.string.teacher, R.string.disciple, R.string.etc};
	/**
	 * REL_KEY is parallel to REL_LABEL, so both need the same length (22) and order. addRel and
	 * rel_newData pair them by index.
	 */
	private static final String[] REL_KEY = {"친구이상", "여사친", "남사친", "친구", "친구이하", "연예인", "팬(연예인)", "유명인사", "팬(유명인)",
			"어머니", "아버지", "딸", "아들", "누나", "언니", "형", "오빠", "여동생", "남동생", "선생님", "제자", "기타관계"};

	/** Stored relations in the order of choosefriend2's relation spinner (0 = none; null = its self-chat entry). */
	private static final String[] REL_SPINNER = {"", "여친", "남친", "여사친", "남사친", "친구", "원수", "연예인", "팬(연예인)",
			"유명인사", "팬(유명인)", "어머니", "아버지", "딸", "아들", "언니", "누나", "오빠", "형", "여동생", "남동생", "선생님",
			"제자", null, "기타관계"};

	/** Closeness levels in the order of choosefriend2's closeness spinner (index 0 = none). */
	private static final int[] LEVEL_SPINNER = {0, 7, 8, 9, 10, 13};

	public Lib() {
	}

	// ===========================================================
	// Encodings
	// ===========================================================

	/** The enc2 encoding of stored values, Point's. */
	public static String enc2(String value) {
		return Point.enc2(value);
	}

	/**
	 * Point's dec2, but "dec_err" for a value enc2 cannot have made: null, one whose decoding
	 * does not encode back to it, or one that decodes to broken text (a lone surrogate or a
	 * control char other than a line break or tab).
	 */
	public static String dec2(String value) {
		if (value == null) return "dec_err";
		String value1 = Point.dec2(value);
		// The round trip rejects text that Point.dec2 accepts but enc2 would never produce.
		if (!enc2(value1).equals(value) || !isText(value1)) return "dec_err";
		return value1;
	}

	private static boolean isText(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isHighSurrogate(c)) {
				// A high surrogate counts only when a low one follows. The pair is then skipped as
				// one code point.
				if (i + 1 >= s.length() || !Character.isLowSurrogate(s.charAt(i + 1))) return false;
				i++;
			} else if (Character.isLowSurrogate(c)) {
				return false;
			} else if (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t') {
				return false;
			}
		}
		return true;
	}

	/** Encodes a user id, phone number, nickname or passcode for the server; the same input always gives the same output. */
	public String enc3(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ENC3_KEY, "AES"), new IvParameterSpec(ENC3_IV));
			// URL_SAFE uses - and _ in place of + and /, and NO_WRAP adds no line breaks. dec3
			// must decode with the same flags. Padding makes even "" encode to 16 bytes, so the ""
			// returned on failure is never a real encoding.
			return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
		} catch (Exception e) {
			if (AppCon.testmode == 1) Log.w(TAG, "enc3: " + e);
			return "";
		}
	}

	/** The inverse of enc3; "dec_err" when the value is not an enc3 encoding. */
	public String dec3(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ENC3_KEY, "AES"), new IvParameterSpec(ENC3_IV));
			// trim lets a value with a trailing line break from a file or preferences still
			// decode. A wrong key or broken padding throws and ends in "dec_err".
			return new String(cipher.doFinal(Base64.decode(value.trim(), Base64.NO_WRAP | Base64.URL_SAFE)), "UTF-8");
		} catch (Exception e) {
			return "dec_err";
		}
	}

	/** Lines of the call table and fields of the category file are stored as they are read. */
	public String dec(String value) {
		return value;
	}

	// ===========================================================
	// Theme
	// ===========================================================

	/**
	 * The drawable of that name from the chosen theme package, else the app's own of that name;
	 * null if neither has one.
	 */
	public Drawable thmDraw(Context context, String name) {
		Resources res = themeRes(context, name, "drawable");
		// getIdentifier is looked up again here because themeRes returns only the Resources.
		if (res != null) return res.getDrawable(res.getIdentifier(name, "drawable", AppCon.thm_pkg_name));
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/** The colour of that name from the chosen theme package, else the app's own; black if neither has one. */
	public int thmColor(Context context, String name) {
		Resources res = themeRes(context, name, "color");
		if (res != null) return res.getColor(res.getIdentifier(name, "color", AppCon.thm_pkg_name));
		int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return id == 0 ? Color.BLACK : context.getResources().getColor(id);
	}

	/** Resources of the theme package when one other than the app is chosen and it has the name. */
	private Resources themeRes(Context context, String name, String type) {
		String pkg = AppCon.thm_pkg_name;
		// The app's own package is read directly below, so there is no need for a package context.
		if (pkg == null || pkg.equals("") || pkg.equals(AppCon.pkg_name) || pkg.equals(context.getPackageName())) return null;
		try {
			Resources res = context.createPackageContext(pkg, 0).getResources();
			// createPackageContext throws when the theme package is not installed; the app's own
			// art is then used.
			return res.getIdentifier(name, type, pkg) != 0 ? res : null;
		} catch (Exception e) {
			if (AppCon.testmode == 1) Log.w(TAG, "theme " + pkg + ": " + e);
			return null;
		}
	}

	/** Background colour idx "1".."12" of the colour palette; any other idx gives colour "9". */
	public String back_color(String idx) {
		String[] colors = {"#6783B2", "#684B50", "#7EA145", "#DFD542", "#A7B071", "#E68E8A", "#C76E9A", "#7D7D7B",
				"#92C3EC", "#F89142", "#7DB399", "#69CDCD"};
		int i = isNumber2(idx) ? Integer.parseInt(idx) : 9;
		// For example, idx "5" gives colors[4], "#A7B071", and "0" or "x" give colour 9,
		// "#92C3EC".
		return colors[(i >= 1 && i <= 12 ? i : 9) - 1];
	}

	/** Dims the touched view while the finger is down. */
	public void clickEffect(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.6f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
	}

	// ===========================================================
	// Storage and bitmaps
	// ===========================================================

	/** The app's cache folder on external storage (internal if there is none), ending in "/"; "" if there is neither. */
	public String mSdPathCache(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) dir = context.getCacheDir();
		// mkdirs returns false when the folder already exists, so isDirectory is checked first.
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) return "";
		return dir.getAbsolutePath() + "/";
	}

	/** The app's folder on external storage (internal if there is none), ending in "/"; "" if there is neither. */
	public String mSdPath0() {
		Context context = AppCon.getContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) dir = context.getFilesDir();
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) return "";
		return dir.getAbsolutePath() + "/";
	}

	/** Decodes the file scaled down to at most 1024 px a side; if it can't be decoded, returns old. */
	public Bitmap decodeFile(File f, Bitmap old) {
		Bitmap b = Global.decodeFile(f.getAbsolutePath(), 1024);
		return b == null ? old : b;
	}

	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Starts fully transparent, so the area outside the rounded rect stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN draws the bitmap only where the black rounded rect was painted, so pixels acts as
		// the corner radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// ===========================================================
	// Text
	// ===========================================================

	/** True when Long.parseLong accepts the text, so parsing it can't throw. */
	public boolean isNumber2(String s) {
		if (s == null) return false;
		try {
			Long.parseLong(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public String MillToDate(long mill, String pattern) {
		// A new SimpleDateFormat each call is never shared between threads. It uses the device's
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(mill));
	}

	/** True when the last char is a Hangul syllable with a final consonant (받침). */
	public boolean isEndsWithJongSung(String word) {
		if (word == null || word.length() == 0) return false;
		char c = word.charAt(word.length() - 1);
		// A syllable is 0xAC00 + (initial × 21 + medial) × 28 + final, and final 0 means no final
		// consonant. For example, 가 (0xAC00) gives false and 각 (0xAC01) gives true.
		return c >= 0xAC00 && c <= 0xD7A3 && (c - 0xAC00) % 28 != 0;
	}

	/** "FULL_HANGUL" when every char is a Hangul syllable, "PART_HANGUL" when some are, else "NO_HANGUL". */
	public String IsHangul(String word) {
		int n = 0;
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			if (c >= 0xAC00 && c <= 0xD7A3) n++;
		}
		// n > 0 makes "" come out as NO_HANGUL, not FULL_HANGUL.
		if (n > 0 && n == word.length()) return "FULL_HANGUL";
		return n > 0 ? "PART_HANGUL" : "NO_HANGUL";
	}

	/** True when the text starts with a Latin letter. */
	public boolean isEng(String s) {
		if (s == null || s.length() == 0) return false;
		char c = s.charAt(0);
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/** True when the text holds a prohibited word, spaces, digits and symbols in it ignored. */
	public boolean wordchk1(String s) {
		if (s == null) return false;
		// Everything but letters is removed before matching, so "F u-c_k" and "시1발" still match.
		String t = s.toLowerCase().replaceAll("[^\\p{L}]", "");
		for (String w : PROHIBITED) {
			if (t.contains(w)) return true;
		}
		return false;
	}

	/** A name (also a file name here): anything but letters and digits is a special char. */
	public boolean ischeckSC(String s) {
		// With * the empty string matches, so "" has no special char.
		return !s.matches("[\\p{L}\\p{N}]*");
	}

	/** A nickname may also hold spaces and . _ - ~ ! ? ^ ( ). */
	public boolean ischeckSC2(String s) {
		return !s.matches("[\\p{L}\\p{N} ._\\-~!?^()]*");
	}

	/** Removes everything but letters, digits and white space. */
	public String filterChar(String s) {
		return s.replaceAll("[^\\p{L}\\p{N}\\s]", "");
	}

	/** Removes the separators of the app's stored and sent lists: | § / \ and line breaks and tabs. */
	public String filterChar_sep(String s) {
		return s.replaceAll("[|§/\\\\\\r\\n\\t]", "");
	}

	/** Masks phone numbers (010-1234-5678, 02 123 4567, +82 10 1234 5678) as "***". */
	public String filterPhoneNo(String s) {
		// For example, "call 010-1234-5678" becomes "call ***". A leading 0 or a +country code is
		// required, so a plain 11-digit run without one stays.
		return s.replaceAll("(\\+\\d{1,3}[ -]?|0)\\d{1,2}[ -]?\\d{3,4}[ -]?\\d{4}", "***");
	}

	/**
	 * Fills the placeholders of a taught answer: "_호칭_" with how the clone calls the user, "_지칭_"
	 * with how it refers to the user, "_call_me_" with the call (the user's first name if none).
	 */
	public String filterCall(String msg, String call, String who, String fname) {
		// With no call set, _call_me_ falls back to the first name, while _호칭_ becomes "".
		String me = (call == null || call.equals("")) ? fname : call;
		return msg.replace("_호칭_", call == null ? "" : call).replace("_지칭_", who).replace("_call_me_", me);
	}

	// ===========================================================
	// Relations
	// ===========================================================

	/** Relation labels to offer for a clone of sex rsex ("남자"/"여자"; other values offer both sexes'). */
	public ArrayList<String> addRel(String rsex, Context context) {
		// Any rsex other than "남자" or "여자" leaves both female and male true.
		boolean female = !rsex.equals("남자"), male = !rsex.equals("여자"), iAmMale = AppCon.mysex.equals("남자");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < REL_KEY.length; i++) {
			String k = REL_KEY[i];
			if (!female && (k.equals("여사친") || k.equals("어머니") || k.equals("딸") || k.equals("누나") || k.equals("언니") || k.equals("여동생"))) continue;
			if (!male && (k.equals("남사친") || k.equals("아버지") || k.equals("아들") || k.equals("형") || k.equals("오빠") || k.equals("남동생"))) continue;
			// The sibling words follow the user's sex: 누나 and 형 are offered only to a male user,
			// and 언니 and 오빠 only to others.
			if ((k.equals("누나") || k.equals("형")) && !iAmMale) continue;
			if ((k.equals("언니") || k.equals("오빠")) && iAmMale) continue;
			list.add(context.getString(REL_LABEL[i]));
		}
		return list;
	}

	/** The relation key of a label from addRel; "기타관계" for an unknown label. */
	public String rel_newData(String label, Context context) {
		for (int i = 0; i < REL_LABEL.length; i++) {
			// Labels are compared as resolved strings, so the label must come from addRel under
			// the same app language.
			if (context.getString(REL_LABEL[i]).equals(label)) return REL_KEY[i];
		}
		return "기타관계";
	}

	/**
	 * The relation stored by the server for a chosen key: 친구이상 becomes 남친/여친 by the clone's
	 * sex, 친구이하 becomes 원수, the friend and sibling words follow the clone's and the user's sex.
	 */
	public String relData(String rel_new, String rsex, String mysex) {
		boolean cloneMale = rsex.equals("남자"), iAmMale = mysex.equals("남자");
		// For example, 친구이상 with rsex "여자" is stored as 여친, and 언니 chosen by a male user is stored
		// as 누나.
		if (rel_new.equals("친구이상")) return cloneMale ? "남친" : "여친";
		if (rel_new.equals("친구이하")) return "원수";
		if (rel_new.equals("여사친") || rel_new.equals("남사친")) return cloneMale ? "남사친" : "여사친";
		if (rel_new.equals("누나") || rel_new.equals("언니")) return iAmMale ? "누나" : "언니";
		if (rel_new.equals("형") || rel_new.equals("오빠")) return iAmMale ? "형" : "오빠";
		return rel_new;
	}

	/** Position of a stored relation in choosefriend2's relation spinner; 0 if it has none. */
	public int relationId(String rel) {
		// The search starts at 1, so "" gives 0 rather than matching entry 0. The null entry never
		// equals rel, so its position is never returned.
		for (int i = 1; i < REL_SPINNER.length; i++) {
			if (rel.equals(REL_SPINNER[i])) return i;
		}
		return 0;
	}

	/** Position in choosefriend2's closeness spinner of the highest step the level reaches. */
	public int levelId(int level) {
		int i = 0;
		for (int j = 1; j < LEVEL_SPINNER.length; j++) {
			// For example, level 11 gives 4 (step 10), level 5 gives 0, and level 20 gives 5 (step
			// 13).
			if (level >= LEVEL_SPINNER[j]) i = j;
		}
		return i;
	}

	/** Shows what a public and a private clone are. */
	public void publicityConfirm(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.r_public))
				.setMessage(activity.getString(R.string.lib_publicity_info))
				.setPositiveButton(activity.getString(R.string.confirm), null)
				.show();
	}

	// ===========================================================
	// Friends, rooms and alarms in the local database
	// ===========================================================

	/** The 1:1 room (two members) the friend is in; "" if there is none. */
	public String getChatRoomId(String fid) {
		String cid = "";
		Cursor c = SQLdataHelper.getInstance().queryChatId(fid);
		if (c == null) return cid;
		try {
			// Only the first row is read if the friend has several rooms.
			if (c.moveToFirst()) cid = c.getString(c.getColumnIndexOrThrow(SQLdataHelper.CID));
		} finally {
			c.close();
		}
		return cid;
	}

	/** The room's stored name; "" for an unknown room. */
	public String getRoomTitle(String cid) {
		return chatListField(cid, SQLdataHelper.ROOMNAME);
	}

	/**
	 * One of the room's notification settings: "off" gives "off" when muted, else ""; "sound" the
	 * sound uri; "title" the sound's title (the channel). "" for an unknown room.
	 */
	public String getNotiSoundRoom(String cid, String field) {
		if (field.equals("off")) return chatListField(cid, SQLdataHelper.NOTIOFF);
		if (field.equals("sound")) return chatListField(cid, SQLdataHelper.NOTISOUND);
		if (field.equals("title")) return chatListField(cid, SQLdataHelper.NOTISOUNDTITLE);
		return "";
	}

	private String chatListField(String cid, String column) {
		String value = "";
		Cursor c = SQLdataHelper.getInstance().queryChatListNoti(cid);
		if (c == null) return value;
		try {
			if (c.moveToFirst()) value = c.getString(c.getColumnIndexOrThrow(column));
		} finally {
			c.close();
		}
		return value;
	}

	/** Photo of the other member of a room; "" if the room has no other member on record. */
	public String getFriendPhotoRoom(String cid) {
		String photo = "";
		Cursor c = SQLdataHelper.getInstance().queryChatMember(cid);
		if (c == null) return photo;
		try {
			while (c.moveToNext()) {
				// Rows of the user's own id are skipped, so the photo is the other member's.
				if (!c.getString(c.getColumnIndexOrThrow(SQLdataHelper.FID)).equals(AppCon.myEmailid_enc)) {
					photo = c.getString(c.getColumnIndexOrThrow(SQLdataHelper.PHOTO));
					break;
				}
			}
		} finally {
			c.close();
		}
		return photo;
	}

	/** Number of unread messages in all rooms. */
	public int newMsg() {
		Cursor c = SQLdataHelper.getInstance().queryChatNewme();
		if (c == null) return 0;
		try {
			// Each row the query returns counts as one unread message.
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The stored friend; null if there is none. */
	public Friendlist getMemberData(String fid) {
		Friendlist f = null;
		Cursor c = SQLdataHelper.getInstance().queryFriend(fid);
		if (c == null) return null;
		try {
			if (c.moveToFirst()) f = toFriendlist(c);
		} finally {
			c.close();
		}
		return f;
	}

	public String getFriendNick(String fid) {
		String nick = friendField(fid, SQLdataHelper.NICKNAME);
		return nick == null ? "" : nick;
	}

	/** Reloads AppCon.list_friend with the friends stored (recommendations and mere chat members left out). */
	public void getFriendFriendDB() {
		// The rows are collected first, so AppCon.list_friend is swapped in one step. When the
		// query returns null, the old list is kept.
		ArrayList<Friendlist> list = new ArrayList<Friendlist>();
		Cursor c = SQLdataHelper.getInstance().queryFriendAll();
		if (c == null) return;
		try {
			while (c.moveToNext()) {
				if (isFriendship(c.getString(c.getColumnIndexOrThrow(SQLdataHelper.FRIENDSHIP)))) list.add(toFriendlist(c));
			}
		} finally {
			c.close();
		}
		AppCon.list_friend.clear();
		AppCon.list_friend.addAll(list);
		if (AppCon.testmode == 1) Log.i(TAG, "getFriendFriendDB: " + list.size());
	}

	/** "" is a chat member who is not a friend; reco and reco_new are recommendations. */
	private boolean isFriendship(String friendship) {
		return !(friendship.equals("") || friendship.equals("reco") || friendship.equals("reco_new"));
	}

	public boolean isFriend(String fid) {
		String friendship = friendField(fid, SQLdataHelper.FRIENDSHIP);
		return friendship != null && isFriendship(friendship);
	}

	/** True when the user has hidden or blocked this friend. */
	public boolean isHidedBlockedFriend(String fid) {
		String friendship = friendField(fid, SQLdataHelper.FRIENDSHIP);
		for (String f : FRIENDSHIP_HIDDEN) {
			// f.equals(friendship) gives false for a null friendship, that is, for a friend not
			// stored.
			if (f.equals(friendship)) return true;
		}
		return false;
	}

	/** True when the user manages this clone. */
	public boolean isManager(String fid) {
		String manager = friendField(fid, SQLdataHelper.MANAGER);
		return manager != null && !manager.equals("") && manager.equals(AppCon.myEmailid_enc);
	}

	private String friendField(String fid, String column) {
		String value = null;
		Cursor c = SQLdataHelper.getInstance().queryFriend(fid);
		if (c == null) return null;
		try {
			if (c.moveToFirst()) value = c.getString(c.getColumnIndexOrThrow(column));
		} finally {
			c.close();
		}
		return value;
	}

	private Friendlist toFriendlist(Cursor c) {
		return new Friendlist(str(c, SQLdataHelper.FID), str(c, SQLdataHelper.TYPE), str(c, SQLdataHelper.NAME),
				str(c, SQLdataHelper.OLD), str(c, SQLdataHelper.NICKNAME), str(c, SQLdataHelper.MSG), str(c, SQLdataHelper.SEX),
				str(c, SQLdataHelper.REL), str(c, SQLdataHelper.REL2), c.getInt(c.getColumnIndexOrThrow(SQLdataHelper.NEWF)),
				str(c, SQLdataHelper.PHOTO), c.getInt(c.getColumnIndexOrThrow(SQLdataHelper.LEVEL)),
				c.getLong(c.getColumnIndexOrThrow(SQLdataHelper.EXP)), str(c, SQLdataHelper.HONOR),
				str(c, SQLdataHelper.BACKGROUND), str(c, SQLdataHelper.BOOKMARK),
				c.getInt(c.getColumnIndexOrThrow(SQLdataHelper.TEACH)), str(c, SQLdataHelper.MANAGER));
	}

	public static String str(Cursor c, String column) {
		String s = c.getString(c.getColumnIndexOrThrow(column));
		// A null column reads as "", so Friendlist and Alarmlist fields are never null from here.
		return s == null ? "" : s;
	}

	/**
	 * The friend a push for "any" (or "second") is shown from: a clone friend, not hidden or
	 * blocked, that has a 1:1 room, picked at random; null if there is none.
	 */
	public String selectFriendPushDB(String which) {
		// This also reloads AppCon.list_friend as a side effect.
		getFriendFriendDB();
		ArrayList<String> ids = new ArrayList<String>();
		for (Friendlist f : AppCon.list_friend) {
			// Each friend costs two more queries, one for the hidden check and one for the room.
			if (f.getType().contains("clone") && !isHidedBlockedFriend(f.getFid()) && !getChatRoomId(f.getFid()).equals("")) {
				ids.add(f.getFid());
			}
		}
		if (ids.size() == 0) return null;
		// Math.random() is below 1, so the index is always below ids.size().
		return ids.get((int) (Math.random() * ids.size()));
	}

	/** A field of the friend fid in the list: rel, rel2, sex, old, level or exp; "" if fid isn't in it. */
	public String getCloneInfo(List<Friendlist> list, String fid, String key) {
		// An unknown key also ends in "".
		for (Friendlist f : list) {
			if (!f.getFid().equals(fid)) continue;
			if (key.equals("rel")) return f.getRelation();
			if (key.equals("rel2")) return f.getRelation2();
			if (key.equals("sex")) return f.getSex();
			if (key.equals("old")) return f.getOld();
			if (key.equals("level")) return "" + f.getLevel();
			if (key.equals("exp")) return "" + f.getExp();
		}
		return "";
	}

	/** Photo name of the friend fid in the list; "" if fid isn't in it. */
	public String photoName(List<Friendlist> list, String fid) {
		for (Friendlist f : list) {
			if (f.getFid().equals(fid)) return f.getPhoto();
		}
		return "";
	}

	/** Reloads AppCon.list_alarm from the database. */
	public void getAlarmDB() {
		ArrayList<Alarmlist> list = new ArrayList<Alarmlist>();
		Cursor c = SQLdataHelper.getInstance().queryAlarm();
		if (c == null) return;
		try {
			while (c.moveToNext()) list.add(toAlarmlist(c));
		} finally {
			c.close();
		}
		// As with friends, the list is replaced only after the cursor is fully read.
		AppCon.list_alarm.clear();
		AppCon.list_alarm.addAll(list);
	}

	/** The stored alarm aid; null if there is none. */
	public Alarmlist getAlarm(String aid) {
		Alarmlist a = null;
		Cursor c = SQLdataHelper.getInstance().queryAlarm(aid);
		if (c == null) return null;
		try {
			if (c.moveToFirst()) a = toAlarmlist(c);
		} finally {
			c.close();
		}
		return a;
	}

	private Alarmlist toAlarmlist(Cursor c) {
		return new Alarmlist(str(c, SQLdataHelper.AID), str(c, SQLdataHelper.ANAME), str(c, SQLdataHelper.AM),
				num(c, SQLdataHelper.HOUR), num(c, SQLdataHelper.MIN), num(c, SQLdataHelper.SUN), num(c, SQLdataHelper.MON),
				num(c, SQLdataHelper.TUE), num(c, SQLdataHelper.WEN), num(c, SQLdataHelper.THU), num(c, SQLdataHelper.FRI),
				num(c, SQLdataHelper.SAT), num(c, SQLdataHelper.REPEAT), num(c, SQLdataHelper.NOTITYPE),
				str(c, SQLdataHelper.SOUND), str(c, SQLdataHelper.SOUNDT), num(c, SQLdataHelper.ATYPE),
				str(c, SQLdataHelper.TEXT), num(c, SQLdataHelper.ON), str(c, SQLdataHelper.CID));
	}

	private int num(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	// ===========================================================
	// Account, app and passcode
	// ===========================================================

	/** E-mail addresses of the accounts on the device. */
	public ArrayList<String> acountArray(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			for (Account a : AccountManager.get(context).getAccounts()) {
				// The same address on several accounts is listed once.
				if (Patterns.EMAIL_ADDRESS.matcher(a.name).matches() && !list.contains(a.name)) list.add(a.name);
			}
		} catch (SecurityException e) {
			if (AppCon.testmode == 1) Log.w(TAG, "accounts: " + e);
		}
		return list;
	}

	/**
	 * True when the id is one this device signed in with: the certified e-mail intro stored, the
	 * device's guest id, or an account on the device.
	 */
	public boolean isAuthEmail(Context context, String email) {
		// Rejecting "dec_err" keeps a stored value that fails to decode (dec3 gives "dec_err")
		// from matching.
		if (email == null || email.equals("") || email.equals("dec_err")) return false;
		String certify = context.getSharedPreferences("mail_id", 0).getString("emailID_certify", "");
		if (!certify.equals("") && email.equals(dec3(certify))) return true;
		if (email.equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))) return true;
		return acountArray(context).contains(email);
	}

	/** The installed version name, e.g. "3.5". */
	public String appVersion() {
		try {
			Context c = AppCon.getContext();
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Falls back to the version the app records for itself.
			return AppCon.current_version;
		}
	}

	/** True during the hours the server set for the other ad network (adAltTime_s until adAltTime_e, may pass midnight). */
	public boolean isManTime() {
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int s = AppCon.adAltTime_s, e = AppCon.adAltTime_e;
		// For example, s=22 and e=6 are true at 23:00 and 03:00 and false at 12:00. When s equals
		// e, this is never true.
		if (s <= e) return h >= s && h < e;
		return h >= s || h < e;
	}

	/**
	 * On coming back to a screen: when a passcode is set (files/password.txt) and the app was left
	 * LOCK_TIME or longer ago, opens Lock_new to ask for it. The time left is the later of
	 * AppCon.logInTime and "pass"/"onstoptime".
	 */
	public static void passCheck(Activity activity) {
		// Without a passcode file the lock is never shown.
		if (!new File(activity.getFilesDir(), "password.txt").exists()) return;
		long left = AppCon.logInTime;
		String stop = activity.getSharedPreferences("pass", 0).getString("onstoptime", "");
		// onstoptime may be missing or not a number. It is only parsed when Long.parseLong accepts
		// it.
		if (new Lib().isNumber2(stop)) left = Math.max(left, Long.parseLong(stop));
		// For example, if the app was left 3000 ms ago, no lock is shown, since 3000 < 5000.
		if (System.currentTimeMillis() - left < LOCK_TIME) return;
		Intent intent = new Intent(activity, Lock_new.class);
		FriendInfo info = new FriendInfo();
		info.name = "start";
		info.age = "1";
		intent.putExtra("personinfo", info);
		activity.startActivity(intent);
	}
}
