/*
 * Lists installed packages that declare a theme permission, lets the user pick one, and applies it
 * by storing its package name and restarting the app through the intro screen. In onCreate the
 * stored orientation is applied first, then the list and its click handler are wired up. For the
 * "ko" locale an agreement dialog must be accepted once before addThemeList fills the list.
 * addThemeList rebuilds c_orders, which PersonAdapter1 draws row by row, loading each theme's
 * thumbnail from that package's own resources. AppCon holds shared state such as the current theme
 * package and login time.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Lib;

import java.util.ArrayList;
import java.util.List;

public class theme extends AppCompatActivity {

	private ListView themeListView;

	ArrayList<Person1> c_orders = new ArrayList<Person1>();
	public ArrayAdapter<Person1> c_adapter;
	StringBuffer sb2 = new StringBuffer();
	LinearLayout mParentLayout;
	LinearLayout asView_ad = null;
	int adamfail = 0, adam = 0, caul = 0;
	boolean iscaul = false, isAdam = false;
	Handler adamHandler = new Handler();

	ArrayList<String> list_alarm = new ArrayList<String>();
	ArrayList<String> list_chat = new ArrayList<String>();

	Lib lib = new Lib();

	@Override
	public void onCreate(Bundle icicle) {

		// Orientation is requested before super.onCreate so the activity starts in the stored
		// orientation; any other value, including the empty string getPref returns when unset,
		// leaves the system default.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(icicle);

		boolean add = getPref("product", "add").equals("on");
		if (add) {
			setContentView(R.layout.setting);
		} else {
			setContentView(R.layout.setting);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.Theme));

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(
				lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		LinearLayout l01 = (LinearLayout) findViewById(R.id.l01);
		l01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
				"thm_setting_bg"));

		themeListView = (ListView) findViewById(R.id.list4);
		// The adapter wraps c_orders itself, so addThemeList can change that list and then only
		// needs notifyDataSetChanged.
		c_adapter = new PersonAdapter1(this, R.layout.row_friendlist, c_orders);
		themeListView.setAdapter(c_adapter);
		themeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				Person1 entry = c_adapter.getItem(pos);
				// A row named "date" is ignored on click; any other row, including the built-in
				// default at position 0, is applied.
				if (!entry.getName().equals("date")) {
					// The choice is kept in memory in AppCon and in the "theme" preferences, so it
					// is still there after the restart below.
					AppCon.thm_pkg_name = entry.getName();
					savePref("theme", "thm_pkg_name", entry.getName());
					savePref("back", "theme", "thm");

					Toast.makeText(theme.this,
							entry.getMessage()
									+ getResources().getString(R.string.applied),
							Toast.LENGTH_LONG).show();

					// An open tab screen is finished, then the intro activity is started and this
					// one finished, so the app is rebuilt with the new theme.
					if (AppCon.tabmain_fragment_ON) {
						((TabMain_fragment) TabMain_fragment.mContext).finish();
					}
					final Intent intent = new Intent(theme.this, intro.class);
					// Stored as a decimal string of milliseconds, because savePref only writes
					// strings.
					long onstoptime = System.currentTimeMillis();
					savePref("pass", "onstoptime", "" + onstoptime);
					startActivity(intent);
					finish();
				}
			}
		});

		// Only the "ko" locale sees the agreement dialog, and only until "thmterm" is saved as
		// "read"; other locales load the list at once.
		if (AppCon.mlocale.equals("ko")) {
			if (!getPref("thm", "thmterm").equals("read")) {
				firstConfirm();
			} else {
				addThemeList();
			}
		} else {
			addThemeList();
		}

	}

	/**
	 * Agreeing records "read" so later visits skip the dialog, then loads the list; cancelling
	 * finishes the activity with the list still empty.
	 */
	public void firstConfirm() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(
				"카카오톡 테마를 가짜톡에서 사용하실 수 있는 기능입니다. \n"
						+ "단, 일부 카카오톡 테마는 가짜톡에서 이미지가 깨지거나 가짜톡이 정상 작동하지 않을 수 있습니다."
						+ "\n\n"
						+ "※ 유의 사항\n"
						+ "폰에 설치된 카카오톡 테마를 불러와서 적용할 수 있는 '기능'만 제공해 드립니다.\n\n"
						+ "카카오톡 테마는 각 테마별로 제작자가 다 다릅니다.\n"
						+ "개별의 카카오톡 테마를 가짜톡에 적용함에 있어서 저작권, 카카오톡 외 다른 어플에 사용해도 되는지 등은 유저 개개인의 책임하에 판단되어져야 합니다.")
				.setPositiveButton("동의",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								savePref("thm", "thmterm", "read");
								addThemeList();
								dialog.dismiss();
							}
						}).setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								dialog.dismiss();
							}
						});
		alt_bld.show();
	}

	public void addThemeList() {

		// Clearing first lets addThemeList run more than once without duplicating rows.
		c_orders.clear();

		// The app's own package is the first row, titled with the basic theme string; its version
		// field is empty, so its row shows only the version prefix.
		Person1 person = new Person1(AppCon.pkg_name,
				AppCon.pkg_name, getResources().getString(
						R.string.basic_thm), "", "", "", "", "");
		c_orders.add(person);

		// GET_PERMISSIONS is needed for PackageInfo.permissions to be filled in; without it the
		// field is null and no theme package would be found.
		List<PackageInfo> packinfos = getPackageManager()
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);

		for (PackageInfo app : packinfos) {
			String version = app.versionName;

			// permissions holds the permissions a package defines, not the ones it requests;
			// packages that define none are skipped by the null check.
			PermissionInfo[] permissions = app.permissions;
			if (permissions != null)
				for (int count = 0; count < permissions.length; count++) {
					PermissionInfo permission = permissions[count];
					// The match is a substring test on the string form of each PermissionInfo.
					String strpermission = permission.toString();
					// packages declaring the KakaoTalk theme permission are theme packages
					if (strpermission.contains("com.kakao.talk.theme.V1")) {

						Context themeContext = null;
						try {
							// A context for the other package gives access to its resources; if
							// the package can't be found, the exception is logged and the package
							// is skipped.
							themeContext = createPackageContext(app.packageName, 0);
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}

						if (themeContext != null) {

							Resources themeResources = themeContext.getResources();

							if (themeResources != null) {

								// If a theme package has no theme_title string, getIdentifier
								// returns 0 and that package is left out of the list.
								int titleId = themeResources.getIdentifier("theme_title", "string", app.packageName);
								themeResources.getIdentifier("theme_title", "string", app.packageName);

								if (titleId != 0) {
									// Name and Nickname both hold the package name, Message holds
									// the title read from the package, and Date holds versionName,
									// which the adapter shows as the version.
									Person1 person1 = new Person1(app.packageName, app.packageName,
											themeResources.getString(titleId), version, "", "", "", "");
									c_orders.add(person1);
								}
							}
						}
					}

				}
		}

		// Called once after the whole scan, so the list is redrawn a single time.
		c_adapter.notifyDataSetChanged();
	}

	/**
	 * True only when pm reports perm as granted to pkg.
	 */
	public boolean hasPermission(String pkg, String perm, PackageManager pm) {
		return pm.checkPermission(perm, pkg) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns the permission's display label, or null after logging when pm does not know the
	 * permission.
	 */
	CharSequence getPermissionLabel(String permission, PackageManager pm) {
		try {
			PermissionInfo permInfo = pm.getPermissionInfo(permission, 0);
			return permInfo.loadLabel(pm);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the permission's description, or null after logging when pm does not know the
	 * permission.
	 */
	private CharSequence getPermissionDescription(String permission,
			PackageManager pm) {
		try {
			PermissionInfo permInfo = pm.getPermissionInfo(permission, 0);
			return permInfo.loadDescription(pm);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Row model with eight strings, set once in the constructor and only read afterwards; here
	 * Name is a package name, Message a title and Date a version.
	 */
	class Person1 {
		private String Name;
		private String Nickname;
		private String Message;
		private String Date;
		private String Time;
		private String Relation;
		private String Newme;
		private String cid;

		public String getName() {
			return Name;
		}

		/**
		 * Returns the Nickname field.
		 */
		public String getThumb() {
			return Nickname;
		}

		public String getMessage() {
			return Message;
		}

		public String getDate() {
			return Date;
		}

		public String getTime() {
			return Time;
		}

		public String getRelation() {
			return Relation;
		}

		public String getNewme() {
			return Newme;
		}

		public String getCid() {
			return cid;
		}

		public Person1(String name, String nickname, String message,
				String date, String time, String relation, String newme,
				String cid) {
			super();
			this.Name = name;
			this.Nickname = nickname;
			this.Message = message;
			this.Date = date;
			this.Time = time;
			this.Relation = relation;
			this.Newme = newme;
			this.cid = cid;
		}
	}

	private class PersonAdapter1 extends ArrayAdapter<Person1> {

		private ArrayList<Person1> items;
		LayoutInflater vi;

		public PersonAdapter1(Context context, int textViewResourceId,
				ArrayList<Person1> c1) {

			super(context, textViewResourceId, c1);

			this.items = c1;
			// The inflater is fetched once from the activity and reused for every row.
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused and a new one is inflated only when none is passed in.
			if (v == null) {
				v = vi.inflate(R.layout.row_thm, null);
			}
			Person1 p1 = items.get(position);
			if (p1 != null) {

				LinearLayout l01 = (LinearLayout) v
						.findViewById(R.id.l01);

				ImageView thumbnail = (ImageView) v
						.findViewById(R.id.thumbnail);

				TextView toptext = (TextView) v.findViewById(R.id.toptext);

				TextView bottomtext = (TextView) v
						.findViewById(R.id.bottomtext);

				TextView timetext = (TextView) v.findViewById(R.id.timetext);

				// Row background and text colours are looked up by resource name from the current
				// theme through lib.
				l01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
						"thm_general_default_list_item_bg"));
				toptext.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				bottomtext.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_chatlist_message_font_color"));
				timetext.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_chatlist_message_font_color"));

				// The thumbnail is the theme package's own drawable named
				// thm_general_splash_thumbnail_image; if the package can't be opened or lacks it,
				// the image view is left as it was.
				if (thumbnail != null) {
					Context themeContext = null;
					try {
						themeContext = createPackageContext(p1.getName(), 0);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

					if (themeContext != null) {
						Resources themeResources = themeContext.getResources();

						int image_id = themeResources.getIdentifier(
								"thm_general_splash_thumbnail_image",
								"drawable", p1.getName());
						if (image_id != 0) {
							Drawable splash_drawable = themeResources
									.getDrawable(image_id);
							thumbnail.setImageDrawable(splash_drawable);
						}

					}

				}

				if (toptext != null) {
					toptext.setText(p1.getMessage());
				}

				if (bottomtext != null) {
					// Marks the row whose package matches the theme now in use; every other row
					// gets empty text.
					if (AppCon.thm_pkg_name.equals(p1.getName())) {
						bottomtext.setText(getResources().getString(
								R.string.applied_a));
					} else {
						bottomtext.setText("");
					}

				}

				// Date holds the version, so a package with versionName "1.2" shows "버전 1.2" in
				// the ko locale and "Ver. 1.2" otherwise.
				if (timetext != null) {
					String strDate = "";
					if (AppCon.mlocale.equals("ko")) {
						strDate = "버전 " + p1.getDate();
					} else {
						strDate = "Ver. " + p1.getDate();
					}
					timetext.setText(strDate);
				}

			}
			return v;
		}
	}

	/**
	 * A missing key yields "", so callers can compare with equals without a null check.
	 */
	public String getPref(String name, String identifier) {
		SharedPreferences settings = getSharedPreferences(name, MODE_PRIVATE);
		return settings.getString(identifier, "");
	}

	public void savePref(String name, String identifier, String input) {
		SharedPreferences settings = getSharedPreferences(name, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(identifier, input);
		// commit writes synchronously, so the value is stored before following code, such as the
		// restart in the click handler, runs.
		editor.commit();
	}

	@Override
	public void onBackPressed() {// 하드웨어 백버튼이 눌려졌을 때
		// Leaving by back records the same time stamp that onStop records.
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// 소프트웨어 백버튼이 눌려졌을 때
		switch (item.getItemId()) {
		// The action bar's up button is routed to onBackPressed, so both back paths record the
		// time and finish.
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Runs Lib.passCheck with this activity each time it returns from being stopped.
		Lib.passCheck(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each stop writes the current time to AppCon.logInTime, the same field onBackPressed
		// sets.
		AppCon.logInTime = System.currentTimeMillis();
	}
}
