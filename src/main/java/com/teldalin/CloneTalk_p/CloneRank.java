/*
 * Shows a paged list of ranked clones and lets the user add one as a friend. Rows come either from
 * recommendation lists already held in AppCon or from server pages that getCloneRankServer
 * requests at offset rankCnt. Server replies go through onNotify (stores execute and the params)
 * and then onNotify2 (parses one page into t_orders); successHandler appends that page to c_orders
 * and redraws through the static notiHandler. The shared flags mLockListView and sendLock block
 * paging and searches while a request is out, and only successHandler, failHandler or the
 * no-request branch of onScroll release them. Adding a friend runs button, relConfirm or
 * noLinkConfirm, useLinkConfirm, makeFriendClone, onNotifymakeFriendClone, and then a result
 * handler.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection.DATA_TYPE;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod.METHOD;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloneRank extends AppCompatActivity  implements AbsListView.OnScrollListener
{
	// 이번 화면에서 친구로 추가한 클론 id 목록
	public static ArrayList<String> list_make_friend = new ArrayList<String>();
	
	/**
	 * Static so that the static notiHandler can reach it; it points at the list of the most
	 * recently created instance.
	 */
	private static ListView friendlistview;
	/**
	 * Static for the same reason as friendlistview; it wraps c_orders, so notiHandler redraws
	 * whatever c_orders holds.
	 */
	public static ArrayAdapter<Ranklist> c_adapter;
	/**
	 * Every row shown so far; pages are appended to it, and a new search clears it.
	 */
	private ArrayList<Ranklist> c_orders = new ArrayList<Ranklist>();
	/**
	 * Holds only the most recently parsed page until successHandler appends it to c_orders.
	 */
	private ArrayList<Ranklist> t_orders = new ArrayList<Ranklist>();
	Lib lib = new Lib();
	
	public String mSdPath0;
	FriendInfo info;
	private EditText search;
    InputMethodManager imm;
    File mSdPath;
    
    /**
     * Counts rows received so far and is sent as the offset of the next request; a new search
     * resets it to 0.
     */
    int rankCnt = 0;
    /**
     * Paging stops once rankCnt exceeds this value, checked in onScroll.
     */
    int rankCntLimit = 450;

    /**
     * Set when a page comes back empty or the rows are a recommendation list; after that onScroll
     * requests nothing more.
     */
    boolean isEndOfRank = false;
    boolean isRemovedFooter = false;
    
	/**
	 * Set when a search is sent and cleared by successHandler or failHandler, so only one search
	 * runs at a time.
	 */
	boolean sendLock = false;
	String searchName = "";
	String mode2 = "";
    
    /**
     * Used by onScroll for a delayed page load; it reads searchName and mode2 at delivery time, so
     * a search started in between changes which page is fetched.
     */
    Handler getCloneRankHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		getCloneRankServer(searchName, mode2);	    		
    	}
    };
    
    String rel_new = "";
	Spinner spinner01;
	
	/**
	 * Redraws the list through the static adapter and view; the result handlers all post here
	 * rather than touching the adapter themselves.
	 */
	public static Handler notiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			c_adapter.notifyDataSetChanged();
			friendlistview.requestLayout();
		}
	};
    
	/* ImageLoader 옵션 */
	DisplayImageOptions options;
	
	/**
	 * True while a load is in progress; onScroll and the search action both do nothing while it is
	 * set.
	 */
	private boolean mLockListView;

    /**
     * Orientation is forced before super.onCreate from the "orientation" key in the "setting"
     * preferences; getPref returns "" when the key is missing, so any other value leaves the
     * default orientation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //앱의 실행 방향을 고정시킨다.
    	
        if(getPref("setting", "orientation").equals("가로"))
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (getPref("setting", "orientation").equals("세로"))
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clonerank);
		
		// Must be found before the scroll listener, the adapter and the item click listener are
		// attached to it.
		friendlistview = (ListView)findViewById(R.id.list2);
		
		// 페이징 처리 
		mLockListView = true;
		// The lock is set before the listener is registered, so no page request can fire before
		// the first load finishes.
		friendlistview.setOnScrollListener(this);
		
        // The adapter holds c_orders itself, so appending to c_orders and calling
        // notifyDataSetChanged is enough to show new rows.
        c_adapter = new PersonAdapter1(this, R.layout.row_friendlist, c_orders);
     	friendlistview.setAdapter(c_adapter);
        
		Intent intent = getIntent();

		// The type of the passed FriendInfo picks the data source and the title below.
		info = intent.getExtras().getParcelable("personinfo");
		
		// '클론랭킹' 검색시 종류 구분 (타입 reco = 친구의 클론 추천)
		String title = getResources().getString(R.string.clone_ranking);
        // Recommendation types take their rows from memory and make no server request.
        if(info.type.equals("reco"))
        {
        	addFriendlistReco("reco");
        	title = getResources().getString(R.string.reco_clone);
        }
        else if(info.type.equals("reco_new"))
        {
        	addFriendlistReco("reco_new");
        	title = getResources().getString(R.string.reco_clone_new);
        }
        else
        {
        	// 타입 ad = 광고
        	if(info.type.equals("ad"))
        	{
        		mode2 = "adclone";
        		title = getResources().getString(R.string.ad_clone);
        	}
			// 타입 search = 클론랭킹 검색
        	else if(info.type.equals("search"))
            {
        		mode2 = "search";
        		searchName = info.name;
        		title = getResources().getString(R.string.findclone);
            }

        	// For a type other than "ad" or "search", mode2 and searchName stay "", so the request
        	// is a plain ranking list from offset 0.
        	getCloneRankServer(searchName, mode2);
        }
        
        // 기본 액션바 사용 (back button)
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// 로딩 바 설정
		setSupportProgressBarIndeterminateVisibility(false);
		// 제목 설정
		getSupportActionBar().setTitle(title);
		// 아이콘 감춤
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		
		// 액션바의 Home 아이콘을 감춤 
        getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		// 액션바 배경 이미지 설정
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		
        // 친구아이템(클론) 클릭.
        friendlistview.setOnItemClickListener(new OnItemClickListener() {
			// Opens ProfileView with a FriendInfo carrying only the clone's fid, name and
			// nickname.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				Ranklist person = c_adapter.getItem(position);
				
				FriendInfo fif = new FriendInfo();
				
				fif.fid = person.getFid();
			    fif.name = person.getName();
			    fif.nickname = person.getNickname();
			    
			    Intent intent = new Intent(CloneRank.this, ProfileView.class);
				intent.putExtra("personinfo",fif);
		        startActivity(intent); // 인텐트 이동
		    }
		});
        
        /* ImageLoader 옵션 */
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
		.showImageOnFail(R.drawable.thm_general_default_profile_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
    }
    
    // 페이징 처리
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
	    // This fires when the last visible row reaches the end. For example, with total 20,
	    // visible 8 and first 12, we get 12 >= 20 - 8, so the next page loads; totalItemCount != 0
	    // keeps an empty list from triggering it.
	    if (firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0 && !mLockListView)
	    {
	    	// This applies only when the list is longer than the screen, so a short first page
	    	// does not chain more requests by itself.
	    	if(totalItemCount > visibleItemCount)
	    	{	    		
	    		if(!isEndOfRank)
	    		{
	    			// The lock is set before the delayed request and is released by
	    			// successHandler or failHandler, or at once when no request is made.
	    			mLockListView = true;
					Log.e("CloneRank", "Loading next items");
					
					// rankCnt counts rows already received and is sent as the offset. Once it
					// passes rankCntLimit no further page is requested and the lock is
					// released.
					if(rankCnt <= rankCntLimit)
						getCloneRankHandler.sendEmptyMessageDelayed(1, 1000);
					else
						mLockListView = false;
	    		}
	    		else if(!isRemovedFooter)
	    		{
	    			// This only logs and sets the flag once; the else branch below also only logs.
	    			Log.e("CloneRank", "End of items");
	    			isRemovedFooter = true;
	    		}
	    		else
	    		{
	    			Log.e("CloneRank", "Footer removed!");
	    		}
	    	}
	    }
	}

	/**
	 * This does nothing, but the OnScrollListener interface requires it.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

    @Override
	public void onDestroy() {
        super.onDestroy();
     }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  // The item id 1 given here is the case that onOptionsItemSelected matches to attach the
		  // search handler.
		  menu.add(0, 1, 1, getString(R.string.find))
		  .setIcon(R.drawable.action_bar_search)
		  .setActionView(R.layout.action_search)
		  .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		  return true;
	}

	
	// 액션바의 메뉴 아이템들의 클릭 처리 (Home Button 클릭 처리 추가)
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		int id = item.getItemId();
		switch (id) {
		// 검색 아이콘 클릭
		case 1:
			// The action view from R.layout.action_search is cast to EditText, so that layout's
			// root must be an EditText.
			search = (EditText) item.getActionView();
			search.requestFocus();
			 imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            
             // The listener is set each time the search item is selected, replacing the previous
             // one on the same view.
             search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                 @Override
                 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                     switch (actionId) {
                         case EditorInfo.IME_ACTION_SEARCH:
                             
                        	 // sendLock blocks a second search, and mLockListView a search while a
                        	 // page loads, until the request completes or fails. Empty input is
                        	 // rejected before the lock is taken.
                        	 if(!sendLock && !mLockListView)
                        	 {
                        		 // Whitespace is trimmed, so input of only spaces counts as empty
                        		 // and shows the no_name toast.
                        		 searchName = search.getText().toString().trim();

                        		 if(!searchName.equals(""))
                        		 {
		                        	 sendLock = true;
		                        	 
		                        	 // Clearing the rows and resetting rankCnt and both end flags
		                        	 // makes the new search start at offset 0 as a fresh list.
		                        	 c_orders.clear();
		                             rankCnt = 0;
		                             isEndOfRank = false;
		                             isRemovedFooter = false;
		                             mode2 = "search";
		                             
		                             // The field is cleared after the name is copied into
		                             // searchName, which later delayed page loads reuse.
		                             search.setText("");
		                             search.clearFocus();
		                             imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		                             
		                             getCloneRankServer(searchName, mode2);                                 
                        		 }
                        		 else
                        		 {
                        			 Toast.makeText(CloneRank.this, getResources().getString(R.string.no_name), Toast.LENGTH_LONG).show();
                        		 }
                             }
                        	 
                             // True is returned for every search action, even a rejected one, so
                             // the IME action is always consumed.
                             return true;
                         default:
                             return false;
                     }
                 }
             });
             
			break;
			
		// The home button goes through onBackPressed so that logInTime is recorded before
		// finishing.
		case android.R.id.home:
			onBackPressed();
            return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		// This is reached only after case 1 breaks; the other cases return directly.
		return true;
	}
    
    /**
     * The rows are inflated from R.layout.row_rank in getView; because getView is overridden, the
     * layout id passed to super is not used for rows.
     */
    private class PersonAdapter1 extends ArrayAdapter<Ranklist> {

        private ArrayList<Ranklist> items;
        /**
         * A single field is reassigned on each getView call, so it is only valid during the
         * current call.
         */
        ViewHolder vh;
        LayoutInflater vi;

        public PersonAdapter1(Context context, int textViewResourceId, ArrayList<Ranklist> items) {
           super(context, textViewResourceId, items);
           this.items = items;

           vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

                // Views are inflated and themed only when no recycled view is offered; a recycled
                // view gets its holder back from the tag.
                if (v == null) {

                    vh = new ViewHolder();

                    v = vi.inflate(R.layout.row_rank, null);

                    vh.l01 = (LinearLayout)v.findViewById(R.id.l01);
                    vh.l_add = (FrameLayout)v.findViewById(R.id.l_add);
                    vh.tt0 = (TextView)v.findViewById(R.id.toptexte);
                    vh.th = (ImageView) v.findViewById(R.id.thumbnail);
                    vh.tt = (TextView)v.findViewById(R.id.toptext);
                    vh.bt = (TextView)v.findViewById(R.id.bottomtext);
                    vh.rank = (TextView)v.findViewById(R.id.rank);
                    vh.clevel = (TextView)v.findViewById(R.id.clevel);
                    vh.friend = (TextView)v.findViewById(R.id.friend);
                    vh.like = (TextView)v.findViewById(R.id.like);
                    vh.button = (Button)v.findViewById(R.id.btn_del);
                    
                    /* 테마 반영 */
                    vh.l01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_default_list_item_bg"));
                    
                    vh.tt.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
                    vh.bt.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
                    vh.rank.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
                    vh.friend.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
                    vh.like.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
                    vh.button.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
                    
                    vh.tt.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
                    
                    vh.th.setFocusable(false);

                    v.setTag(vh);
                }
                else
                {
                	vh = (ViewHolder)v.getTag();
                }

                // The row is read from the same list the adapter wraps, which is c_orders.
                final Ranklist person = items.get(position);

                if (person != null) {

                    // The add control is hidden in mode "p", or when the clone is already a friend
                    // according to lib.isFriend or was added on this screen; the non-short-circuit
                    // | evaluates both checks.
                    if(AppCon.mode.equals("p"))
                    {
                    	vh.l_add.setVisibility(View.INVISIBLE);
                    	vh.button.setEnabled(false);
                    }
                    else if (lib.isFriend(person.getFid()) | isFriend(person.getFid()))
                    {
                    	vh.l_add.setVisibility(View.INVISIBLE);
                    	vh.button.setEnabled(false);
                    }
                    else
                    {
                    	vh.l_add.setVisibility(View.VISIBLE);
                    	vh.button.setEnabled(true);
                    }

                    // The listener is set on every bind so that it captures this row's person; a
                    // recycled view would otherwise act on a previous row.
                    vh.button.setOnClickListener(new OnClickListener()
                    {
                    	@Override
                    	public void onClick(View v) 
                    	{
                    		// The label is "남자" only when getSex is "1", and "여자" otherwise;
                    		// relConfirm passes it to lib.addRel to build the relation choices.
                    		String sex = "여자";
            	    		
            	    		if(person.getSex().equals("1"))
            	    		{
            	    			sex = "남자";
            	    		}
        	            	
	    		    		// 링크 보유 여부에 따라 실행
	    		    		if(AppCon.link > 0)
	    		    			relConfirm(person.getFid(), sex);
	    		    		else
	    		    			noLinkConfirm();
                    	}
                    });
                    
                    if (vh.th != null) {
                    	
                    	if(person.getPhoto().equals(""))
                    	{
                    		ImageLoader.getInstance()
                    		.displayImage("drawable://" + R.drawable.thm_general_default_profile_image, vh.th, options);
                    	}
                    	else
                    	{
                    		// 대형 프로파일 '1'
                    		String photo = person.getPhoto() + "1";
                    		if(person.getPhoto().equals("")) photo = "thm_general_default_profile_image.png";
                    		// The image URL is built from AppCon.IP_main_server and the photo name
                    		// with the size suffix; options set a fallback image for failures and
                    		// turn on memory and disk caching.
                    		ImageLoader.getInstance()
                    		.displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+photo, vh.th, options);
                    	}
                    }
                    
                    if (vh.tt != null) {
                        vh.tt.setText(person.getNickname());
                    }

                    if (vh.tt != null) {
                        vh.tt.setText(person.getNickname());
                    }

                    if((vh.bt != null) & (vh.rank != null) & (vh.friend != null) & (vh.like != null))
                    {
                    	// Numbers are turned into strings with "" + value, because setText(int)
                    	// would treat the int as a resource id.
                    	vh.rank.setText(""+person.getRank());
                    	vh.clevel.setText(""+person.getClevel());
                    	vh.friend.setText(""+person.getFriend());
                    	vh.like.setText(""+person.getLike());

                        vh.bt.setText("@"+person.getCreator()); 
                    }
                }

                return v;
       }
       
       public class ViewHolder {
          
          LinearLayout l01;
          FrameLayout l_add;
          TextView tt0;
          ImageView th;
          TextView tt;
          TextView bt;
          TextView rank;
          TextView clevel;
          TextView friend;
          TextView like;
          Button button;
       }
       
    }
    
    /**
     * This is a linear scan of list_make_friend, so its cost grows with the number of clones added
     * during the process.
     */
    private boolean isFriend(String fid) 
    {
    	for(int i=0;i<list_make_friend.size();i++)
    	{
    		if(fid.equals(list_make_friend.get(i)))
    		{
    			return true;
    		}
    	}
    	
		return false;
	}
    
    /* 링크 미보유 */
	public void noLinkConfirm() {
		// Confirm opens itemstore, and cancel only closes the dialog.
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.addfriend))
			.setMessage(getResources().getString(R.string.no_link_confirm))
			
			.setPositiveButton(
				getResources().getString(R.string.confirm),
				new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent = new Intent(CloneRank.this, itemstore.class);
						startActivity(intent);
					}
				})
			.setNegativeButton(
				getResources().getString(R.string.cancel),
				new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	/* 링크 사용 */
	// 관계 선택
	public void relConfirm(final String fid, final String rsex) {
		
		/* 관계 spinner */
		
		ArrayList<String> olist = lib.addRel(rsex, this);
	    
	    // The spinner is kept in a field because makeFriendClone reads its selection after two
	    // more dialogs; each call to relConfirm replaces it.
	    spinner01 = new Spinner(this);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, olist);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(adapter1);
			
		AlertDialog.Builder builder = new AlertDialog.Builder(CloneRank.this);
		builder.setTitle(getString(R.string.friend_add));
		builder.setMessage(getString(R.string.choose_relation));
		builder.setView(spinner01);
		
		// Confirming the relation leads to a second dialog that shows the current link count
		// before anything is sent.
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		    	  useLinkConfirm(fid, rsex);
		      }
		});
		
		builder.setNegativeButton(getString(R.string.cancel), null);
		
		builder.show();
	}
	
	// 링크 사용
	public void useLinkConfirm(final String fid, final String rsex) {
		// The message appends the current AppCon.link value so the user sees how many links they
		// hold.
		new AlertDialog.Builder(this)
		.setTitle(
			getResources().getString(R.string.friend_add))
			.setMessage(
			getResources().getString(R.string.use_link_confirm) + " ("+getResources().getString(R.string.link_holding) + AppCon.link+")")
			.setPositiveButton(
			getResources().getString(R.string.confirm),
			new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					makeFriendClone(fid, rsex);
				}
			})
			.setNegativeButton(
			getResources().getString(R.string.cancel),
			new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	}
	
	// 선택한 클론 추가
	public void makeFriendClone(final String fid, final String rsex) {
		
		// The overlay shown here is hidden by successmakeFriendCloneHandler or failHandler.
		showLoading(true);

		// The selected spinner text is mapped by lib.rel_newData; relData is then derived from it
		// together with the clone's sex label and AppCon.mysex.
		rel_new = lib.rel_newData(spinner01.getSelectedItem().toString(), this);

		// 관계 체크
		String relData = lib.relData(rel_new, rsex, AppCon.mysex);
		
		if(AppCon.testmode == 1)
		{
			Log.w("관계 선택", rel_new);
		}
		
		// mRank is shared with getCloneRankServer, so both listeners parse with whichever
		// HttpHelper was created last.
		mRank = new HttpHelper();
		
		// Email, fid, rname, rgroup, age
		final Map param = mRank.makeFriendClone(AppCon.myEmailid_enc, fid, relData, rel_new, AppCon.myage);

		// The first try is sent with attempt 1; the listener counts retries from there.
		new ConnectControler(ConnectControler.URL, param, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);
		
		if(AppCon.testmode == 1){
			Log.i("param", ""+param);	
		}
	}
	
	// 친구추가
	private HttpHelper mRank = null;
	
	/**
	 * The result is handled entirely in onNotify; onNotify2 is left empty.
	 */
	private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener() {

		String execute;

		@Override
		public void onNotify2(boolean status, int mode, Object data, Object result) {
		}

		@Override
		public void onNotify(boolean status, int mode, Object data, String key, String value, Map param2, int attempt) {
			if(status)
			{
				// execute is only read here on the success path; a failed call goes to the retry
				// branch.
				execute = mRank.PasingSingleValue(data, "execute");
				
				// 친구추가
				if(mode == 5571)
				{
					if(execute.trim().equals("done"))
					{
						// The local link count drops and the cid is recorded, so the redraw posted
						// by the success handler hides this clone's add button.
						AppCon.link -= 1;
						
						list_make_friend.add(param2.get("cid").toString());
						
						String ment = getResources().getString(R.string.success_register);
						successmakeFriendCloneHandler.sendMessage(Message.obtain(successmakeFriendCloneHandler, 1, ment));
					}
					// 관계/나이 오류일 때
					else if(execute.trim().equals("relation_age_err"))
					{
						String ment = getResources().getString(R.string.relation_age_err);
						failHandler.sendMessage(Message.obtain(failHandler, 1, ment));
					}
					// 클론 상태 변경으로 불가 메시지
					else if(execute.trim().equals("cloneStatusChanged"))
					{
						String ment = getResources().getString(R.string.cloneStatusChanged);
						failHandler.sendMessage(Message.obtain(failHandler, 1, ment));
					}
					else
					{
						String ment = getResources().getString(R.string.server_fail);
						failHandler.sendMessage(Message.obtain(failHandler, 1, ment));
					}
				}
			}
			else
			{
				// Attempts are numbered from 1, so calls 1, 2 and 3 are made; when attempt 3
				// fails, err_ntw is shown through failHandler.
				if(attempt < 3)
				{
					int rt = attempt + 1;

					// The retry resends the same param2, key and value with the incremented
					// attempt number.
					new ConnectControler(ConnectControler.URL, param2, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotifymakeFriendClone, key, value, param2, rt);

					if(AppCon.testmode == 1)
					{
						Log.w("networkerror", "재시도 " + rt);
					}
				}
				else
				{
					String ment = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, ment));
				}
			}
		}
	};
	
	/* 성공시 핸들러 */
	Handler successmakeFriendCloneHandler = new Handler(){
		// Shows the success text, calls sendFriendContacts on Chat_DB.mContext, hides the overlay
		// and redraws; mLockListView and sendLock are not touched here.
		public void handleMessage (Message msg){
			super.handleMessage(msg);
			
			// 메세지
			String ment = msg.obj.toString().trim();
			Toast.makeText(CloneRank.this, ment, Toast.LENGTH_LONG).show();

			// 친구의 연락처 업로드 등록
			Chat_DB.mContext.sendFriendContacts();
			
			// 진행 다이얼로그 종료
			showLoading(false);
			notiHandler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * GONE also removes the overlay from layout, unlike INVISIBLE.
	 */
	private void showLoading(boolean b)
	{
		LinearLayout lo_layer_load = (LinearLayout)findViewById(R.id.layer_load);
    	lo_layer_load.setVisibility(b ? LinearLayout.VISIBLE : LinearLayout.GONE);
	}
    
    private void getCloneRankServer(String fname, String mode2)
    {
    	// 진행 다이얼로그
    	mLockListView = true;
    	// The lock is taken before the request, and only successHandler or failHandler release it.
    	showLoading(true);

	    mRank = new HttpHelper();
	    
	    // 암호화된 email
	    String email = AppCon.myEmailid_enc;
		
	    if(AppCon.testmode == 1) Log.i("CloneRank", "fname "+fname);
	    
		// rankCnt is the offset; for example, after two pages of 20 rows it is 40, so the server
		// is asked for rows starting after those.
		final Map param = mRank.getCloneRank(email, fname, rankCnt, mode2);
		
		if(AppCon.testmode == 1) Log.i("CloneRank", "param "+param);	
		
		// Replies come back through onNotify and then onNotify2, starting with attempt 1.
		new ConnectControler(ConnectControler.URL, param, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotify, "", "", param, 1);
    }
    
    /**
     * The fields carry state between the two callbacks. onNotify2 reads the execute value that
     * onNotify stored, so it relies on onNotify being called first for the same reply.
     */
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

		Map param;
		int attempt;
		String execute;
		
		@Override
		public void onNotify(boolean status, int mode, Object data, String key, String value, Map param2, int attempt) {
			
			// The stored params let onNotify2 resend the same request when it retries.
			param = param2;
			this.attempt = attempt;
			
			// 네트워트 접속 성공 시 처리
			if(status)
			{
				execute = mRank.PasingSingleValue(data, "execute");
			}
		}
		
		@Override
		public void onNotify2(boolean status, int mode, Object data, Object result) {
			
			// 호출 결과 성공 시 처리
			if(status)
			{
				if(mode == 5591)
				{
					String ment = "";
					
					// Only "search" or "adclone" in execute counts as a page; any other value
					// shows network_error through failHandler.
					if(execute.trim().equals("search") | execute.trim().equals("adclone"))
					{
						// The page buffer is emptied for each reply, so successHandler appends
						// only this page.
						t_orders.clear();

						List<Map<String, Object>> clist = mRank.PasingList(data, "cid", "cname", "nickname", "statusmsg", "sex", "photoL", "friend", "likecnt", "expT", "saydata", "rank", "creator", "mode2", "clevel");
						
						// An empty page marks the end of the ranking, but successHandler is still
						// posted so the locks and overlay are released.
						if(clist.size()>0)
						{
							for(Map<String, Object> temp : clist)
							{
								String fid = temp.get("cid").toString();
								String name = temp.get("cname").toString();
								String nickname = temp.get("nickname").toString();
								String statusmsg = temp.get("statusmsg").toString();
								String sex = temp.get("sex").toString();
								String photo = temp.get("photoL").toString();
								temp.get("expT").toString();
								temp.get("saydata").toString();
								// The creator value is passed through lib.dec3 before it is shown
								// after "@".
								String creator = lib.dec3(temp.get("creator").toString());
								String mode2 = temp.get("mode2").toString();
								
								// Each count defaults to 0 when lib.isNumber2 rejects the text;
								// for example, "abc" leaves it at 0 rather than letting parseInt
								// throw.
								int friend = 0;
								String f = temp.get("friend").toString();
								if(lib.isNumber2(f))
								{
									friend = Integer.parseInt(f);
								}
								
								int like = 0;
								String l = temp.get("likecnt").toString();
								if(lib.isNumber2(l))
								{
									like = Integer.parseInt(l);
								}
								
								int rank = 0;
								String r = temp.get("rank").toString();
								if(lib.isNumber2(r))
								{
									rank = Integer.parseInt(r);
								}
								
								int clevel = 0;
								String l2 = temp.get("clevel").toString();
								if(lib.isNumber2(l2))
								{
									clevel = Integer.parseInt(l2);
								}
								// One is added per parsed row, so the next request starts right
								// after the rows received so far.
								rankCnt++;
								
								Ranklist ranklist = new Ranklist(fid, "clone", name, rank, nickname, statusmsg, sex, friend, like, 100, photo, creator, clevel);
								t_orders.add(ranklist);
							}
						}
						else
						{
							isEndOfRank = true;
							Log.e("CloneRank", "isEndOfRank = true!");
						}
						
						successHandler.sendEmptyMessage(1);
					}
					else
					{
						ment = getResources().getString(R.string.network_error);
						failHandler.sendMessage(Message.obtain(failHandler, 1, ment));
					}
				}
			}
			else
			{
				// 재시도
				if(attempt < 3)
				{
					// This increments the attempt field, which onNotify set from the callback, so
					// the retry numbering continues as 2 and then 3.
					int rt = ++attempt;

					// The retry resends the params saved by onNotify with the same listener.
					new ConnectControler(ConnectControler.URL, param, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotify, "", "", param, rt);

					if(AppCon.testmode == 1)
					{
						Log.w("networkerror", "재시도 " + rt);
					}
				}
				else
				{
					String ment = getResources().getString(R.string.network_error);
					failHandler.sendMessage(Message.obtain(failHandler, 1, ment));
				}
			}
		}
	};
	
	/* 성공시 핸들러 */
	Handler successHandler = new Handler(){
		// Runs after every server page and after addFriendlistReco; it appends the buffered page,
		// redraws, hides the overlay and clears both locks.
		public void handleMessage (Message msg){
			super.handleMessage(msg);
			
			// 데이터 취합
			c_orders.addAll(t_orders);
			
			// 액티비티 화면 갱신
			notiHandler.sendEmptyMessage(1);
			
			showLoading(false);
			mLockListView = false;
			sendLock = false;
		}
	};
	
	/* 실패시 핸들러 */
	Handler failHandler = new Handler(){
		// Shows the message, hides the overlay and clears both locks; c_orders is left untouched,
		// so rows already loaded stay visible.
		public void handleMessage (Message msg){
			super.handleMessage(msg);
			
			// 메세지
			String ment = msg.obj.toString().trim();
			Toast.makeText(CloneRank.this, ment, Toast.LENGTH_LONG).show();
			
			// 진행 다이얼로그 종료
			showLoading(false);
			mLockListView = false;
			sendLock = false;
		}
	};
    
	/**
	 * logInTime is recorded before finishing, the same as in onStop.
	 */
	public void onBackPressed() {
		
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
	
	/* 프리퍼런스 값 가져오기 */
	public String getPref(String pref_name, String column)
	{
		// Mode 0 is Context.MODE_PRIVATE, and a missing key yields "".
		SharedPreferences pref= getSharedPreferences(pref_name, 0);
		return pref.getString(column, "");
	}
	
	/* 프리퍼런스 값 저장하기*/
	public void savePref(String pref_name, String column, String data)
	{
		// commit writes synchronously, and its boolean result is ignored.
		SharedPreferences pref= getSharedPreferences(pref_name, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(column, data);
		edit.commit();
	}
	
	// 추천 랭킹 데이터 추가
	public void addFriendlistReco(String type)
	{
		// 진행 표시
		mLockListView = true;
		// On this path t_orders is still empty, so successHandler adds nothing from it and only
		// redraws and unlocks.
		showLoading(true);
		// Recommendation lists are complete and have no further pages.
		isEndOfRank = true;
		
        // "reco" copies list_friend_reco_clone; any other type copies list_friend_reco_clone_new.
        if(type.equals("reco"))
        {
        	c_orders.addAll(AppCon.list_friend_reco_clone);
        }
        else
        {
        	c_orders.addAll(AppCon.list_friend_reco_clone_new);
        }
        
        successHandler.sendEmptyMessage(1);
	}
	
	public void onRestart(){
		super.onRestart();
		// Lib.passCheck is called with this activity each time the activity returns from being
		// stopped.
		Lib.passCheck(this);
	}
	
	/* 화면을 벗어날 때 시간저장하기 */
	public void onStop() {
		// Leaving the screen records the time in AppCon.logInTime, as onBackPressed does.
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}
}
