/*
 * Shows clone rankings in a swipeable tab pager: two tabs in mode "p", otherwise four, two of
 * which list recommended clones seeded from AppCon. onCreate builds one PersonAdapter1 per list
 * and asks the server for a "rank_both" page. The onNotify listener parses the rows into the
 * static staging lists t_orders_t and t_orders_tn. successHandler then appends them to the
 * adapters' backing lists and pings every ranking fragment's notiHandler. Adding a friend runs
 * through a chain of calls: row button, then relConfirm (or noLinkConfirm when no links are left),
 * then useLinkConfirm, makeFriendClone, onNotifymakeFriendClone, and finally the success or fail
 * handler. Paging counters, end flags and the list lock are static, so they outlive a single
 * activity instance.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.teldalin.viewpagerindicator.TabPageIndicatorRank;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//클론랭킹 탭 2개 또는 4개의 탭이 표시됨...

public class CloneRankTab extends AppCompatActivity {
	/**
	 * Pager adapter created in onCreate; its page count follows CONTENT.length.
	 */
	FragmentPagerAdapter adapter;
	/**
	 * Set when the search item is selected and reused by the editor listener to hide the keyboard
	 * after a search.
	 */
	InputMethodManager imm;
	DisplayImageOptions options;
	/**
	 * A new spinner is created by each relConfirm call, and makeFriendClone reads its selection,
	 * so relConfirm must have run before makeFriendClone.
	 */
	Spinner spinner01;

	private EditText search;
	Lib lib = new Lib();
	FriendInfo info;
	/**
	 * Backing lists of the four PersonAdapter1 instances. The adapters hold these same lists, so
	 * adding to them and notifying refreshes the rows. The r/rn lists are seeded once in onCreate;
	 * the t/tn lists grow page by page in successHandler.
	 */
	private ArrayList<Ranklist> c_orders_r = new ArrayList<Ranklist>();
	private ArrayList<Ranklist> c_orders_rn = new ArrayList<Ranklist>();
	private ArrayList<Ranklist> c_orders_t = new ArrayList<Ranklist>();
	private ArrayList<Ranklist> c_orders_tn = new ArrayList<Ranklist>();

	/**
	 * Static, so code outside the activity can reach the current adapters; each onCreate replaces
	 * them.
	 */
	public static ArrayAdapter<Ranklist> c_adapter_r, c_adapter_rn, c_adapter_t,
			c_adapter_tn;

	/**
	 * Assigned at the very start of onCreate, before anything else runs.
	 */
	public static Context mContext;

	/**
	 * Staging lists for one server page: cleared and refilled by each rank response, then copied
	 * into c_orders_t / c_orders_tn by successHandler.
	 */
	public static ArrayList<Ranklist> t_orders_t = new ArrayList<Ranklist>();
	public static ArrayList<Ranklist> t_orders_tn = new ArrayList<Ranklist>();

	/**
	 * cids of clones added as friends while the process lives; getView checks it through isFriend
	 * to hide the add button right after a successful add.
	 */
	public static ArrayList<String> list_make_friend = new ArrayList<String>();
	/**
	 * Only ever reset to false here; while true, the search action in the menu is ignored.
	 */
	boolean sendLock = false;
	/**
	 * Counts rank_total rows received so far; for example, two pages of 20 rows bring it to 40.
	 * Reset to 0 in onCreate because the field is static.
	 */
	public static int start_rank = 0;
	public static int start_rank_new = 0;
	/**
	 * Initial values only; nothing in this class changes them.
	 */
	public static boolean isEndOfReco = true;
	public static boolean isEndOfRecoNew = true;
	/**
	 * Set to true when a response holds no rows. Once true, successHandler stops appending staged
	 * rows to the matching list.
	 */
	public static boolean isEndOfRank = false;
	public static boolean isEndOfRankNew = false;
	/**
	 * True while a rank request is in flight; the success and fail handlers clear it.
	 */
	public static boolean mLockListView;
	/**
	 * Last tab index passed to setTabSelect.
	 */
	public static int tabNo = 0;

	/**
	 * rel_new keeps the last relation chosen in the spinner; page_title is the action bar title.
	 */
	String rel_new = "", page_title;

	/**
	 * Replaced by every request; both listeners parse with whichever HttpHelper was created most
	 * recently.
	 */
	private HttpHelper mRank = null;

	/**
	 * Tab titles; its length (2 or 4) is the page count, and the modulo in the pager adapter
	 * indexes into it.
	 */
	private static String[] CONTENT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// The two stored "orientation" values force landscape or portrait; any other value,
		// including the "" that getPref returns when the key is missing, leaves the orientation
		// unchanged.
		if (getPref("setting", "orientation").equals("가로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		// Only mode "p" picks the two-tab layout; every other mode uses the four-tab layout.
		if (AppCon.mode.equals("p")) {
			setContentView(R.layout.clone_rank_tab_p);
		} else {
			setContentView(R.layout.clone_rank_tab);
		}
		// The activity needs a "personinfo" Parcelable extra, because info.type below picks the
		// opening tab.
		info = getIntent().getExtras().getParcelable("personinfo");
		// Keeps the lists locked until the first response arrives.
		mLockListView = true;
		c_adapter_r = new PersonAdapter1(this, R.layout.row_friendlist,
				c_orders_r);
		c_adapter_rn = new PersonAdapter1(this, R.layout.row_friendlist,
				c_orders_rn);
		c_adapter_t = new PersonAdapter1(this, R.layout.row_friendlist,
				c_orders_t);
		c_adapter_tn = new PersonAdapter1(this, R.layout.row_friendlist,
				c_orders_tn);
		String[] titles;
		// In four-tab mode the titles repeat: positions 0 and 2 show rank_top, and positions 1 and
		// 3 show rank_new.
		if (!AppCon.mode.equalsIgnoreCase("p")) {
			titles = new String[4];
			titles[0] = getResources().getString(R.string.rank_top);
			titles[1] = getResources().getString(R.string.rank_new);
			titles[2] = getResources().getString(R.string.rank_top);
			titles[3] = getResources().getString(R.string.rank_new);	
		} else {
			titles = new String[2];
			titles[0] = getResources().getString(R.string.rank_top);
			titles[1] = getResources().getString(R.string.rank_new);
		}
		
		CONTENT = titles;
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicatorRank indicator = (TabPageIndicatorRank) findViewById(R.id.indicator);
		indicator.setViewPager(pager, 0);

		// Later matches overwrite earlier ones. For example, a type equal to the reco_clone string
		// opens tab 2, reco_clone_new opens tab 3, and ad_clone or any other type opens tab 0.
		int tabVal = 0;
		if (info.type.equals(getResources().getString(R.string.reco_clone))) {
			tabVal = 2;
		}
		if (info.type.equals(getResources().getString(R.string.reco_clone_new))) {
			tabVal = 3;
		}
		if (info.type.equals(getResources().getString(R.string.ad_clone))) {
			tabVal = 0;
		}
		indicator.setViewPager(pager, tabVal);

		page_title = getResources().getString(R.string.clone);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(page_title);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(
				lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		LinearLayout title_bg = (LinearLayout) findViewById(R.id.title);
		title_bg.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),
				"thm_general_title_bg"));
		// Copies the current AppCon recommendation entries into the backing lists; later changes
		// to the AppCon lists do not reach these adapters.
		c_orders_r.addAll(AppCon.list_friend_reco_clone);
		c_orders_rn.addAll(AppCon.list_friend_reco_clone_new);
		// Paging state is static, so it is reset here so the first page is not skipped because of
		// a previous instance.
		isEndOfRank = false;
		isEndOfRankNew = false;
		start_rank = 0;
		start_rank_new = 0;
		
		if (AppCon.testmode == 1) {
			Log.w("isEndOfRank", "" + isEndOfRank);
		}
		if (AppCon.testmode == 1) {
			Log.w("isEndOfRankNew", "" + isEndOfRankNew);
		}
		// First request: no name filter, offset 0, kind "rank_both", so a single response can fill
		// both the top list and the newest list.
		getCloneRankServer("", "rank_both", 0);
		
		// Rows fall back to the default profile image when the URI is empty or loading fails;
		// images are cached in memory and on disk, and RGB_565 halves bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
				.showImageOnFail(R.drawable.thm_general_default_profile_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Maps tab index 0–3 to a title; any other index keeps the previous title but still updates
	 * tabNo.
	 */
	public void setTabSelect(int tab) {
		Log.i("setCurrentItem", "" + tab);
		tabNo = tab;
		if (tab == 0) {
			page_title = getResources().getString(R.string.hot_clone);
		}
		if (tab == 1) {
			page_title = getResources().getString(R.string.hot_clone_new);
		}
		if (tab == 2) {
			page_title = getResources().getString(R.string.reco_clone);
		}
		if (tab == 3) {
			page_title = getResources().getString(R.string.reco_clone_new);
		}
		getSupportActionBar().setTitle(page_title);
	}

	/**
	 * List adapter for one ranking list; it renders row_rank rows no matter which resource id is
	 * passed to the constructor.
	 */
	public class PersonAdapter1 extends ArrayAdapter<Ranklist> {
		private ArrayList<Ranklist> items;

		/**
		 * Replaces the contents of the backing list in place, so the adapter keeps the same list
		 * object, then redraws.
		 */
		public void refreshAdapter(ArrayList<Ranklist> items) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
		
		LayoutInflater vi;
		ViewHolder vh;

		public PersonAdapter1(Context context, int textViewResourceId,
				ArrayList<Ranklist> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			// Uses the enclosing activity's system service to get the inflater.
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its tagged holder when one is available; otherwise it
			// inflates a row and looks up the views once.
			View v = convertView;
			if (v == null) {
				vh = new ViewHolder();
				v = vi.inflate(R.layout.row_rank, null);
				vh.l01 = (LinearLayout) v.findViewById(R.id.l01);
				vh.l_add = (FrameLayout) v.findViewById(R.id.l_add);
				vh.tt0 = (TextView) v.findViewById(R.id.toptexte);
				vh.th = (ImageView) v.findViewById(R.id.thumbnail);
				vh.tt = (TextView) v.findViewById(R.id.toptext);
				vh.bt = (TextView) v.findViewById(R.id.bottomtext);
				vh.rank = (TextView) v.findViewById(R.id.rank);
				vh.clevel = (TextView) v.findViewById(R.id.clevel);
				vh.friend = (TextView) v.findViewById(R.id.friend);
				vh.like = (TextView) v.findViewById(R.id.like);
				vh.button = (Button) v.findViewById(R.id.btn_del);
				// Theme drawables and colours are applied only when a row is inflated, because
				// recycled rows keep them.
				vh.l01.setBackgroundDrawable(lib.thmDraw(
						getApplicationContext(),
						"thm_general_default_list_item_bg"));
				vh.tt.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.bt.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_friendlist_message_font_color"));
				vh.rank.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_friendlist_message_font_color"));
				vh.friend.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_friendlist_message_font_color"));
				vh.like.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_friendlist_message_font_color"));
				vh.button.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.tt.setTextColor(lib.thmColor(getApplicationContext(),
						"thm_general_default_list_item_title_font_color"));
				vh.th.setFocusable(false);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			final Ranklist o = items.get(position);
			if (o != null) {
				// In mode "p" the add button is always hidden and disabled. Otherwise it is hidden
				// when the clone is already a friend, either according to lib.isFriend or because
				// it was added during this session.
				if (AppCon.mode.equals("p")) {
					vh.l_add.setVisibility(View.INVISIBLE);
					vh.button.setEnabled(false);
				} else {
					if (lib.isFriend(o.getFid()) | isFriend(o.getFid())) {
						vh.l_add.setVisibility(View.INVISIBLE);
						vh.button.setEnabled(false);
					} else {
						vh.l_add.setVisibility(View.VISIBLE);
						vh.button.setEnabled(true);
					}
				}

				// The listener is set on every bind because rows are recycled and o changes per
				// position. The sex value "1" gives the male label and anything else the female
				// label; with at least one link the relation dialog opens, otherwise the
				// item-store prompt.
				vh.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sexLabel = "여자";
						if (o.getSex().equals("1")) {
							sexLabel = "남자";
						}
						if (AppCon.link > 0) {
							relConfirm(o.getFid(), sexLabel);
						} else {
							noLinkConfirm();
						}
					}
				});
				if (vh.th != null) {
					// The served image name is the photo name plus "1"; for example, photo "abc"
					// requests "abc1". An empty photo name requests the default image file
					// instead.
					String imgName = o.getPhoto() + "1";
					if (o.getPhoto().equals("")) {
						imgName = "thm_general_default_profile_image.png";
					}
					ImageLoader.getInstance().displayImage("http://"
							+ AppCon.IP_main_server
							+ "/profileview.php?img=" + imgName, vh.th, options);
				}
				if (vh.tt != null) {
					vh.tt.setText(o.getNickname());
				}
				if (vh.tt != null) {
					vh.tt.setText(o.getNickname());
				}
				// The counters are filled only when all four checked views exist; the "" +
				// concatenation makes setText receive text rather than an int, which it would
				// treat as a resource id.
				if ((vh.bt != null) & (vh.rank != null) & (vh.friend != null)
						& (vh.like != null)) {
					vh.rank.setText("" + o.getRank());
					vh.clevel.setText("" + o.getClevel());
					vh.friend.setText("" + o.getFriend());
					vh.like.setText("" + o.getLike());
					vh.bt.setText("@" + o.getCreator());
				}
			}

			return v;
		}
		
		public class ViewHolder {
			LinearLayout l01;
			FrameLayout l_add;
			TextView tt0;
			ImageView th;
			TextView tt, rank, clevel, friend, like;
			TextView bt;
			Button button;
		}
	}

	/**
	 * Maps page positions to fragments: 0 is RankingFragmentT and 1 is RankingFragmentTN; in
	 * four-tab mode 2 is RankingFragmentR and 3 or higher is RankingFragmentRN. In mode "p", every
	 * position except 0 gives RankingFragmentTN.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (AppCon.mode.equals("p")) {
				if (position == 0) {
					//랭킹탭
					return RankingFragmentT.newInstance(CONTENT[position % CONTENT.length]);
				} else {
					//최신순탭
					return RankingFragmentTN.newInstance(CONTENT[position % CONTENT.length]);
				}
			} else {
				if (position == 0) {
					//랭킹탭
					return RankingFragmentT.newInstance(CONTENT[position % CONTENT.length]);
				} else if (position == 1) {
					//최신순탭
					return RankingFragmentTN.newInstance(CONTENT[position
							% CONTENT.length]);
				} else if (position == 2) {
					//추천순탭
					return RankingFragmentR.newInstance(CONTENT[position
							% CONTENT.length]);
				} else {
					//추천최신순탭
					return RankingFragmentRN.newInstance(CONTENT[position
							% CONTENT.length]);
				}
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT whatever the position.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Shown when the user has no links left: confirming opens the item store, and cancelling just
	 * closes the dialog.
	 */
	public void noLinkConfirm() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getResources().getString(R.string.addfriend));
		ab.setMessage(getResources().getString(R.string.no_link_confirm));
		ab.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CloneRankTab.this,
								itemstore.class);
						startActivity(intent);
					}
				});

		ab.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ab.show();
	}

	/**
	 * Linear scan of the cids added this session; fid must not be null, because equals is called
	 * on it.
	 */
	private boolean isFriend(String fid) {
		for (int i = 0; i < list_make_friend.size(); i++) {
			if (fid.equals(list_make_friend.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Relation choices come from lib.addRel for the clone's sex label. The spinner is kept in a
	 * field because makeFriendClone reads the selection after the second confirmation.
	 */
	public void relConfirm(final String fid, final String sex) {
		ArrayList<String> list2 = lib.addRel(sex, this);

		spinner01 = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list2);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.friend_add));
		builder.setMessage(getString(R.string.choose_relation));
		builder.setView(spinner01);
		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						useLinkConfirm(fid, sex);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * Second confirmation, which shows how many links the user currently holds; only the positive
	 * button goes on to send the request.
	 */
	public void useLinkConfirm(final String fid, final String sex) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getResources().getString(R.string.friend_add));
		ab.setMessage(getResources().getString(R.string.use_link_confirm)
				+ " ("
				+ getResources().getString(R.string.link_holding)
				+ AppCon.link + ")");
		ab.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						makeFriendClone(fid, sex);
					}

				});

		ab.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ab.show();
	}

	/**
	 * Handles the friend-add response. On success only mode 5571 is acted on, and each known
	 * execute value leads to its own toast message.
	 */
	private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener() {
		String execute;

		public void onNotify(boolean success, int mode, Object result, String tag,
				String subTag, Map par, int retry) {
			if (success) {
				execute = mRank.PasingSingleValue(result, "execute");
				if (mode == 5571) {
					if (execute.trim().equals("done")) {
						// The link count is decremented locally and the cid is recorded, so the
						// row's add button disappears when the fragments re-bind.
						AppCon.link--;
						// par is the request map built by makeFriendClone and must contain "cid".
						list_make_friend.add(par.get("cid").toString());
						String msg = getResources().getString(
								R.string.success_register);
						successmakeFriendCloneHandler.sendMessage(Message
								.obtain(successmakeFriendCloneHandler, 1, msg));
					} else if (execute.trim().equals("relation_age_err")) {
						String msg = getResources().getString(
								R.string.relation_age_err);
						failHandler.sendMessage(Message.obtain(failHandler, 1,
								msg));
					} else if (execute.trim().equals("cloneStatusChanged")) {
						String msg = getResources().getString(
								R.string.cloneStatusChanged);
						failHandler.sendMessage(Message.obtain(failHandler, 1,
								msg));
					} else {
						String msg = getResources().getString(
								R.string.server_fail);
						failHandler.sendMessage(Message.obtain(failHandler, 1,
								msg));
					}
				}
			} else {
				// A failed call resends the same parameters with retry + 1 while retry is below 3.
				// The first send uses 1, so retries 2 and 3 are sent, and a failure at 3 shows the
				// network error.
				if (retry < 3) {
					retry++;
					ConnectControler a = new ConnectControler(
							ConnectControler.URL,
							par, IRequestMethod.METHOD.POST);
					a.onConnection(HttpConnection.DATA_TYPE.JSON,
							onNotifymakeFriendClone, tag, subTag,
							par, retry);
					if (AppCon.testmode == 1) { 
						Log.w("networkerror", "재시도 " + retry);
					}
				} else {
					String msg = getResources().getString(R.string.err_ntw);
					failHandler
							.sendMessage(Message.obtain(failHandler, 1, msg));
				}
			}
		}

		// Left empty for this listener; friend-add results are handled entirely in onNotify.
		public void onNotify2(boolean success, int lkey, Object o1, Object o2) {
		}

	};

	
	/**
	 * Converts the spinner choice into rel_new, derives rel_type from it together with the clone's
	 * sex and the user's own sex, then posts the request with a retry count of 1.
	 */
	public void makeFriendClone(String fid, String rsex) {
		showLoading(true);
		rel_new = lib.rel_newData(spinner01.getSelectedItem().toString(),
				this);
		String rel_type = lib.relData(rel_new, rsex, AppCon.mysex);
		
		if (AppCon.testmode == 1) {
			Log.w("관계 선택", rel_new);
		}
		mRank = new HttpHelper();
		Map<String, String> param = mRank.makeFriendClone(AppCon.myEmailid_enc, fid, rel_type, rel_new,
				AppCon.myage);
		ConnectControler a = new ConnectControler(ConnectControler.URL,
				param, IRequestMethod.METHOD.POST);
		a.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "",
				param, 1);
		if (AppCon.testmode == 1) {
			Log.i("param", "" + param);
		}
	}

	/**
	 * fedit is a name filter, ref the request kind echoed back as execute, and start the row
	 * offset. The list lock is set before sending so that paging does not fire twice.
	 */
	public void getCloneRankServer(String fedit, String ref, int start) {
		mLockListView = true;
		showLoading(true);
		mRank = new HttpHelper();
		String owner = AppCon.myEmailid_enc;
		if (AppCon.testmode == 1) {
			Log.i("CloneRank", "fname " + fedit);
		}
		Map<String, String> param = mRank.getCloneRank(owner, fedit, start, ref);
		if (AppCon.testmode == 1) {
			Log.i("CloneRank", "param " + param);
		}
		ConnectControler a = new ConnectControler(ConnectControler.URL,
				param, IRequestMethod.METHOD.POST);
		a.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",
				param, 1);
	}

	/**
	 * Results arrive in two steps: onNotify stores par, the retry count and execute, and onNotify2
	 * then parses rows for lkey 5591, so onNotify2 depends on onNotify having run first for the
	 * same response.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;
		int retryCount;
		Map par;

		public void onNotify(boolean success, int mode, Object result, String tag,
				String subTag, Map par, int retry) {
			this.par = par;
			retryCount = retry;
			if (success) {
				execute = mRank.PasingSingleValue(result, "execute");
			}
		}

		public void onNotify2(boolean success, int lkey, Object o1, Object o2) {
			if (success) {
				if (lkey == 5591) {
					// Only these four execute values are treated as rank data; any other value
					// ends in the network-error toast.
					if (execute.trim().equals("rank_both")
							| execute.trim().equals("rank_total")
							| execute.trim().equals("rank_new")
							| execute.trim().equals("search")) {
						List<Map> rows = null;
						rows = mRank.PasingList(o1, "cid", "cname",
								"nickname", "statusmsg", "sex", "photoL",
								"friend", "likecnt", "expT", "saydata", "rank",
								"creator", "mode2", "clevel");
						
						// Cleared on every response so that successHandler copies only this page's
						// rows.
						t_orders_t.clear();
						t_orders_tn.clear();
						if (rows.size() > 0) {
							for (Map p : rows) {
								String fid = p.get("cid").toString();
								String fname = p.get("cname").toString();
								String fnick = p.get("nickname").toString();
								String formsg = p.get("statusmsg").toString();
								String fsex = p.get("sex").toString();
								String fphoto = p.get("photoL").toString();
								// These two fields are read but their values are not used.
								p.get("expT").toString();
								p.get("saydata").toString();
								String creator = lib.dec3(p.get("creator")
										.toString());
								String mode = p.get("mode2").toString();
								String frtmp = p.get("friend").toString();
								// Non-numeric counters fall back to 0; for example, "12" becomes
								// 12, while "" or "n/a" becomes 0, going by lib.isNumber2.
								int friend = 0;
								if (lib.isNumber2(frtmp)) {
									friend = Integer.parseInt(frtmp);
								}
								String lktmp = p.get("likecnt").toString();
								int like = 0;
								if (lib.isNumber2(lktmp)) {
									like = Integer.parseInt(lktmp);
								}
								String rank_tmp = p.get("rank").toString();
								int rank = 0;
								if (lib.isNumber2(rank_tmp)) {
									rank = Integer.parseInt(rank_tmp);
								}
								String clevel_tmp = p.get("clevel").toString();
								int clevel = 0;
								if (lib.isNumber2(clevel_tmp)) {
									clevel = Integer.parseInt(clevel_tmp);
								}
								
								Ranklist rankItem = new Ranklist(fid, "clone", fname, rank,
										fnick, formsg, fsex, friend, like,
										100, fphoto, creator, clevel);
								// Each row's own mode2 value chooses its list and advances that
								// list's offset counter; rows marked "search" are dropped.
								if (mode.trim().equals("rank_total")) {
									t_orders_t.add(rankItem);
									start_rank = start_rank + 1;
								} else if (mode.trim().equals("rank_new")) {
									t_orders_tn.add(rankItem);
									start_rank_new = start_rank_new + 1;
								} else if (mode.trim().equals("search")) {
								}
							}
						} else {
							// An empty page marks the end of whichever lists were requested, so
							// "rank_both" ends both lists.
							if (execute.trim().equals("rank_both")) {
								if (AppCon.testmode == 1) {
									Log.w("isEndOfRank", "isEndOfRank - rank_both");
								}
								isEndOfRank = true;
								isEndOfRankNew = true;
							} else if (execute.trim().equals("rank_total")) {
								isEndOfRank = true;
							} else if (execute.trim().equals("rank_new")) {
								isEndOfRankNew = true;
							}
						}
						// 결과를 처리한다.
						successHandler.sendEmptyMessage(1);
					} else {
						String err = getResources().getString(
								R.string.network_error);
						failHandler
								.sendMessage(Message.obtain(failHandler, 1, err));
					}
				}
			} else {
				// Uses the retry count and parameters stored by the latest onNotify call.
				if (retryCount < 3) {
					retryCount++;
					ConnectControler a = new ConnectControler(
							ConnectControler.URL,
							par, IRequestMethod.METHOD.POST);
					a.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", par,
							retryCount);
					if (AppCon.testmode == 1) { 
						Log.w("networkerror", "재시도 " + retryCount);
					}
				} else {
					String err = getResources().getString(R.string.network_error);
					failHandler.sendMessage(Message.obtain(failHandler, 1, err));
				}
			}
		}
	};

	/**
	 * Created while the activity is constructed, so this handler runs on the main thread. It
	 * appends the staged page unless that list has ended, tells every fragment to refresh, and
	 * unlocks paging and search.
	 */
	Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			if (!isEndOfRank) {
				c_orders_t.addAll(t_orders_t);
			}
			if (!isEndOfRankNew) {
				c_orders_tn.addAll(t_orders_tn);
			}
			
			RankingFragmentR.notiHandler.sendEmptyMessage(1);
			RankingFragmentRN.notiHandler.sendEmptyMessage(1);
			RankingFragmentT.notiHandler.sendEmptyMessage(1);
			RankingFragmentTN.notiHandler.sendEmptyMessage(1);
			mLockListView = false;
			sendLock = false;
		}

	};

	/**
	 * After a successful add it shows a toast, calls Chat_DB.mContext.sendFriendContacts, and
	 * pings all fragments so the rows re-bind and hide the add button.
	 */
	Handler successmakeFriendCloneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgStr = msg.obj.toString().trim();
			Toast.makeText(CloneRankTab.this, msgStr, Toast.LENGTH_LONG).show();
			Chat_DB.mContext.sendFriendContacts();
			showLoading(false);
			RankingFragmentR.notiHandler.sendEmptyMessage(1);
			RankingFragmentRN.notiHandler.sendEmptyMessage(1);
			RankingFragmentT.notiHandler.sendEmptyMessage(1);
			RankingFragmentTN.notiHandler.sendEmptyMessage(1);
		}

	};

	/**
	 * Shows the failure text and unlocks the list and the search so the user can try again.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgStr = msg.obj.toString().trim();
			Toast.makeText(CloneRankTab.this, msgStr, Toast.LENGTH_LONG).show();
			showLoading(false);
			mLockListView = false;
			sendLock = false;
		}

	};

	/**
	 * Returns "" when the key has never been saved.
	 */
	public String getPref(String pref, String key) {
		SharedPreferences prf = getSharedPreferences(pref, MODE_PRIVATE);
		return prf.getString(key, "");
	}

	@Override
	public void onBackPressed() {
		// Records the time of leaving in AppCon.logInTime before closing, the same as onStop does.
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

	public void savePref(String pref, String key, String value) {
		// commit writes synchronously and waits for the result.
		SharedPreferences prf = getSharedPreferences(pref, MODE_PRIVATE);
		SharedPreferences.Editor edit = prf.edit();
		edit.putString(key, value);
		edit.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the search item whose expandable action view is the search field handled in
		// onOptionsItemSelected.
		menu.add(0, 1, 1, getString(R.string.find))
				.setIcon(R.drawable.action_bar_search)
				.setActionView(R.layout.action_search)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The item's action view must be an EditText; the keyboard is forced open as soon as
			// it gets focus.
			search = (EditText) item.getActionView();
			search.requestFocus();
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						// A search opens CloneRank with a FriendInfo of type "search" whose name
						// is the untrimmed text; the field is cleared and the keyboard hidden
						// first. Text that is blank after trimming only shows the no_name toast.
						if (!sendLock) {
							if (!search.getText().toString().trim()
									.equals("")) {
								Intent intent = new Intent(
										CloneRankTab.this, CloneRank.class);
								FriendInfo info = new FriendInfo();
								info.name = search.getText().toString();
								info.type = "search";
								search.setText("");
								search.clearFocus();
								imm.hideSoftInputFromWindow(
										search.getWindowToken(), 0);
								intent.putExtra("personinfo", info);
								startActivity(intent);
							} else {
								Toast.makeText(
										CloneRankTab.this, getResources()
												.getString(R.string.no_name),
										Toast.LENGTH_LONG).show();
							}
						}
						// The search action is always consumed; other editor actions are left to
						// default handling.
						return true;
					}
					return false;
				}
			});
			break;
		case android.R.id.home:
			this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Lib.passCheck is run each time the activity comes back from being stopped.
		Lib.passCheck(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}
	
	private void showLoading(boolean show) {

	}
}
