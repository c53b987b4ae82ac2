/*
 * Lets the user tick friends from the app-wide lists held in AppCon, then acts on the picks
 * according to the mode string carried in the "personinfo" extra. onCreate reads that mode, sets
 * the static selection cap member, copies or filters the four AppCon lists into this activity, and
 * calls addFriend to fill m_orders, which PersonAdapter draws. Checkbox taps in each row edit
 * list_friend_choose, and the send button dispatches on the mode: open Chat_WALL through
 * TabMain_fragment, invite into an existing room, check friendship before a handover, or register
 * a recommendation and share a KakaoTalk link. Server calls go through ConnectControler and answer
 * in onNotify, which posts to Handler fields so the UI updates run on the activity's thread.
 */
package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection.DATA_TYPE;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod.METHOD;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class Friendlist_choose extends AppCompatActivity implements OnScrollListener {
	
	/**
	 * Static handle to the latest created instance, set first thing in onCreate.
	 */
	public static Context mContext;
	/**
	 * Rows actually shown by the list; rebuilt by addFriend from list_friend only.
	 */
	ArrayList<Friendlist> m_orders = new ArrayList<Friendlist>();
	ArrayAdapter<Friendlist> m_adapter;
	private ListView friendlistview;
	static public Activity fromActivity;
	/**
	 * Four per-activity copies of the AppCon friend lists, filled by one of the getFriendList*
	 * loaders in onCreate; the recommendation flow clears and refills them.
	 */
	private ArrayList<Friendlist> list_friende = new ArrayList<Friendlist>();
	private ArrayList<Friendlist> list_friend = new ArrayList<Friendlist>();
	private ArrayList<Friendlist> list_friend_book = new ArrayList<Friendlist>();
	private ArrayList<Friendlist> list_friend_booke = new ArrayList<Friendlist>();
	StringBuffer sb2 = new StringBuffer();
	private EditText searchEdit = null;
	
	
	
	int lover=0;
	int friend=0;
	int idol=0;
	
	/**
	 * First visible row index, updated on every scroll callback.
	 */
	int fvino=0;
	
	long time_now_al;
	long callTadTime=0;

	Button cancelButton, sendButton;
	
	RelativeLayout layout_cau, test;
	
	Lib lib=new Lib();
	/**
	 * Maximum number of ticked friends; static, so a mode that onCreate does not match keeps the
	 * value left by an earlier instance.
	 */
	public static int member;

	Bitmap b=null;
	File mSdPath;
	/**
	 * Friends currently ticked, in the order they were ticked; compared by name in the adapter and
	 * trimmed from the front when it exceeds member.
	 */
	private ArrayList<Friendlist> list_friend_choose= new ArrayList<Friendlist>();
	DisplayImageOptions options;
	LinearLayout mParentLayout;
	/**
	 * False until the first pick of the two-step recommendation flow has been made.
	 */
	boolean isSelectedRF=false;
	String friendPath;
	public String mSdPath0;
	/**
	 * Name and relation2 value of the friend chosen in the first recommendation step, sent to the
	 * server in the second step.
	 */
	String RFname;
	String RFpohoneID_enc;

	FriendInfo info;

	boolean isInterstitial;


	/**
	 * Lookup tables indexed by the initial, medial and final positions computed in hangulToJaso
	 * and hangulToJasoF; sizes 19, 21 and 28 match the divisors used there.
	 */
	static final char[] ChoSung = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139,
		0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a,
		0x314b, 0x314c, 0x314d, 0x314e };
		
	static final char[] JwungSung = { 0x314f, 0x3150, 0x3151, 0x3152, 0x3153, 0x3154,
		0x3155, 0x3156, 0x3157, 0x3158, 0x3159, 0x315a, 0x315b, 0x315c, 0x315d,
		0x315e, 0x315f, 0x3160, 0x3161, 0x3162, 0x3163 };
		
	/**
	 * Index 0 means no final consonant; hangulToJasoF skips it rather than appending this entry.
	 */
	static final char[] JongSung = { 0x0000, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135,
		0x3136, 0x3137, 0x3139, 0x313a, 0x313b, 0x313c, 0x313d, 0x313e, 0x313f,
		0x3140, 0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314a,
		0x314b, 0x314c, 0x314d, 0x314e };

	FriendInfo info0;
	Calendar calendar;
	ArrayList<String[]> contacts=new ArrayList<String[]>();
	private String contact="";
	private String country="kr";
	
	
    @Override
    public void onCreate(Bundle icicle) {
		mContext=this;
		// getPref returns an empty string for a missing key, so with no saved setting neither
		// branch runs and the orientation is left as it is.
		if (getPref("setting", "orientation").equals("가로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(icicle);
		fromActivity=this;
		getPref("product", "add");


        setContentView(R.layout.friendlist_choose);

		// When the cache directory is missing, the path prefix becomes empty and the user gets a
		// toast; the directories below are still created under whatever prefix remains.
		mSdPath0 = lib.mSdPathCache(this);
		File cacheDir = new File(mSdPath0);
		if(!cacheDir.exists()) {
			mSdPath0="";
		}
		
		if (mSdPath0 == ""){
			Toast.makeText(this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG).show();
		}
		
		mSdPath = new File(mSdPath0+"CloneTalk/friend/");
		if (!mSdPath.isDirectory()) {
			mSdPath.mkdirs();
		};
		
		File chatlistPath = new File(mSdPath0+"CloneTalk/chatlist/");
		if (!chatlistPath.isDirectory()) {
			chatlistPath.mkdirs();
		};
		
		File talkPath = new File(mSdPath0+"CloneTalk/talk/");
		if (!talkPath.isDirectory()) {
			talkPath.mkdirs();
		};
		
		friendPath=mSdPath0+"CloneTalk/friend/";
		

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.invite));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_title_bg"));
		
        // Throws if the activity is started without the "personinfo" parcelable; every later mode
        // check reads info0.A.
        info0 = getIntent().getExtras().getParcelable("personinfo");


		if (info0.A.equals("끝말잇기")) {
			this.member = 7;
			
		} else if(info0.A.equals("콩콩따")) {
			this.member = 7;
		
		} else if(info0.A.equals("숫자야구")) {
			this.member = 1;
			
		} else if(info0.A.equals("채팅끝말잇기")) {
			this.member = 12;
			
		} else if(info0.A.equals("채팅") | info0.A.equals("채팅_전달")) {
			this.member = 100;
		} else if(info0.A.equals("초대")) {		
			// In invite mode the cap is 100 minus the people already in the room, e.g. 3 members
			// already present gives a cap of 97.
			this.member = 100 - Chat_WALL.list_friend_choose.size();
			
		} else if(info0.A.equals("추천")) {
			this.member = 1;
		} else if(info0.A.equals("매니저이양")) {
			this.member = 1;
		
		}
		searchEdit = (EditText) findViewById( R.id.search );
		searchEdit.addTextChangedListener(searchWatcher);
		
		// Recommendation, invite and manager-handover modes each load a different subset; the
		// word-chain modes load only friends whose type contains "clone", and everything else
		// copies all four lists.
		if(info0.A.equals("추천")) {
			getRFList();
		} else if(info0.A.equals("초대")) {
			getFriendListInvite();
		} else if (info0.A.equals("매니저이양")) {
			getFriendListType("user");
		} else {
			if(info0.A.equals("끝말잇기")|info0.A.equals("채팅끝말잇기")) {
				getFriendListType("clone");
			} else {
				getFriendList();
			}
		}

		
		friendlistview = (ListView) findViewById(R.id.list1);
		// The adapter must exist before addFriend runs, since addFriend ends with
		// m_adapter.notifyDataSetChanged; the list loaders above must run first because addFriend
		// reads list_friend.
		this.m_adapter = new PersonAdapter(this, R.layout.row_friendlist, m_orders);
		friendlistview.setAdapter(this.m_adapter);
		// This marker string makes addFriend show every friend instead of filtering by a query.
		addFriend("all_sde4feske9eikf8rfj2jdufje7ssej6efe");
		
		
		friendlistview.setOnScrollListener(this);
		
		sendButton = (Button) findViewById(R.id.btn_01);
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(list_friend_choose.size()>0){

					
					// First recommendation step: remember the pick, wipe all lists and the
					// selection, then reload with clone-type friends so the second pick comes from
					// them.
					if(info0.A.equals("추천")&!isSelectedRF) {

						RFname=list_friend_choose.get(0).getName();
						RFpohoneID_enc=list_friend_choose.get(0).getRelation2();
						list_friend.clear();
						list_friend_book.clear();
						list_friende.clear();
						list_friend_booke.clear();
						list_friend_choose.clear();
						m_orders.clear();
						m_adapter.notifyDataSetChanged();
				


						Toast.makeText(Friendlist_choose.this, getResources().getString(R.string.reco_faketalk_toast2), Toast.LENGTH_LONG).show();
						
					getFriendListType("clone");
					addFriend("all_sde4feske9eikf8rfj2jdufje7ssej6efe");
					isSelectedRF=true;
						
					} else if(info0.A.equals("추천")&isSelectedRF) {
						String intro2=list_friend_choose.get(0).getName();
						String intro;
						String inviteText;
						if(AppCon.mlocale.equals("ko")) {
							intro=getPref("profile", "plname")+getPref("profile", "pfname");
							inviteText = intro+"님의 소개로 "+intro2+"님이 "+RFname+"님을 대화에 초대했습니다.";
						} else {
							intro=getPref("profile", "pfname")+getPref("profile", "plname");
							inviteText = "Through "+ intro +"'s introduction, " + intro2+" invited "+RFname+" to the chatting.";
						}
					
						// Any of these placeholder account values stops the request and shows the
						// no-uid message instead.
						if(AppCon.myEmailid_enc.equals("")|AppCon.myEmailid_enc.equals("noemail")|AppCon.myEmailid_enc.equals("gAccountLengthZero")|AppCon.myEmailid_enc.equals("gAccountNull")) {
							Toast.makeText(Friendlist_choose.this, getResources().getString(R.string.nouid), Toast.LENGTH_LONG).show();
						} else {
						
							sendRecoServer(intro, intro2, inviteText);
						}
						
					} else if(info0.A.equals("초대")) {
						
						// Rooms whose id starts with "tempRoomId_" get no server call, so tapping
						// send in that case does nothing.
						if(!info0.chatRoomId.startsWith("tempRoomId_")) {
							inviteFriendChatServer();
						}

				
					} else {
						

						
						info = new FriendInfo();
						info.chatRoomId="새로운채팅";
						// A single pick becomes a one-to-one chat carrying that friend's fid; two
						// or more keep the new-chat room id.
						if(list_friend_choose.size()==1) {
							
							info.chatRoomId="일대일";
							info.fid=list_friend_choose.get(0).getFid();
						}
						
						if(info0.A.equals("끝말잇기")) {
							info.A="끝말잇기";
						} else if(info0.A.equals("콩콩따")) {
							info.A="콩콩따";
						} else if(info0.A.equals("숫자야구")) {
							info.A="숫자야구";
						} else if(info0.A.equals("타자게임")) {
							info.A="타자게임";
						} else if(info0.A.equals("채팅")) {
							info.A="채팅";
						} else if(info0.A.equals("채팅_전달")) {
							
							((Chat_WALL)Chat_WALL.cContext).endChat();
							info.A="채팅_전달";
							info.message=info0.message;
						} else if(info0.A.equals("채팅끝말잇기")) {
							info.A="채팅끝말잇기";
						} else if(info0.A.equals("매니저이양")) {
							info.A="매니저이양";
							info.where=info0.where;
							info.chatRoomId="일대일";
							info.fid=list_friend_choose.get(0).getFid();
							info.name=info0.name;
							info.nickname=info0.nickname;
						}
						
						info.Q="채팅";
						
						// The selection is published through AppCon.list_friend_choose so the next
						// screen can read it; cleared first so picks from an earlier run do not
						// remain.
						AppCon.list_friend_choose.clear();
						AppCon.list_friend_choose.addAll(list_friend_choose);
						
						// A handover does not open the chat at once; it waits for the server's
						// friendship check, whose true handler calls goChat.
						if(info0.A.equals("매니저이양")) {
						
							isFriendClone(info.fid, info.where);
						} else {
							goChat();
						}
					}

				} else {
					Toast.makeText(Friendlist_choose.this, getResources().getString(R.string.invite_noone), Toast.LENGTH_SHORT)
					.show();
				}
				
			}
		});
		
		cancelButton =(Button) findViewById(R.id.btn_02);		
		cancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		
		 // Builds the KakaoTalk link objects once here; sendKakaoTalkLink reuses this builder
		 // later.
		 try {
		    	
		        kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
		        kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		    } catch (KakaoParameterException e) {
		        alert(e.getMessage());
		    }
		 
		 // Profile images fall back to the default profile drawable when the URL is empty or
		 // loading fails, and are cached in memory and on disk.
		 options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.thm_general_default_profile_image).showImageOnFail(R.drawable.thm_general_default_profile_image)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true) 
					.bitmapConfig(Bitmap.Config.RGB_565) 
					.build();
		 
		
    }
    
    /**
     * Draws every entry of m_orders with the row_choose_n layout, showing one of three sublayouts
     * per row depending on markers in the Friendlist fields.
     */
    private class PersonAdapter extends ArrayAdapter<Friendlist> implements SectionIndexer {
		
    	private ArrayList<Friendlist> items;
		LayoutInflater vi;

		public PersonAdapter(Context context, int textViewResourceId,
				ArrayList<Friendlist> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;			
			if (v == null) {
					v = vi.inflate(R.layout.row_choose_n, null);
			}
			
			final Friendlist item = items.get(position);
			
			String name = item.getName();
			if (item != null) {
				LinearLayout l01 = (LinearLayout) v.findViewById(R.id.l01);	
				l01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_default_list_item_bg"));
			
				LinearLayout nofriendLayout = (LinearLayout) v.findViewById(R.id.nofr);			
		        LinearLayout choLayout = (LinearLayout) v.findViewById(R.id.cho);
		       
		        LinearLayout menuLayout = (LinearLayout) v.findViewById(R.id.menu);
		        
		        TextView nofrText = (TextView) v.findViewById(R.id.toptexte);
		        TextView nofrText2 = (TextView) v.findViewById(R.id.bottomtext);
		        
		        TextView choText = (TextView) v.findViewById(R.id.section);
		        ImageView imgText = (ImageView) v.findViewById(R.id.thumbnail);
		        TextView menuText = (TextView) v.findViewById(R.id.toptext);
		        TextView menuText2 = (TextView) v.findViewById(R.id.righttext);
		        
		        choLayout.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_default_list_section_header_bg"));
		        choText.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_section_header_font_color"));
		        menuText.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
		        menuText2.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
		        
		        
		        
		        
		        // The checkbox state is recomputed on each bind from list_friend_choose, since
		        // recycled row views keep the previous row's background.
		        final Button b = (Button) v.findViewById(R.id.btn_del);
		        int isSelected=0;
				for(int r=0; r<list_friend_choose.size();r++) {
					if(list_friend_choose.get(r).getName().equals(item.getName())) {
						isSelected++;
					}
				}
				
				
				if(isSelected==0) {
					b.setBackgroundResource(R.drawable.check_n);
				} else {
					b.setBackgroundResource(R.drawable.check_p);
				}
				
				
		        b.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Tapping removes the first selection entry with the same name if any,
						// otherwise adds this item; names are the matching key, not fids.
						int isSelected=0;
						ArrayList<Integer> chose=new ArrayList<Integer>();
						for(int r=0; r<list_friend_choose.size();r++) {
							if(list_friend_choose.get(r).getName().equals(item.getName())) {
								isSelected++;
								chose.add(r);
							}
						}
						
						
						if(isSelected>0) {
							b.setBackgroundResource(R.drawable.check_n);
							list_friend_choose.remove((int)chose.get(0));
							
						} else {
							b.setBackgroundResource(R.drawable.check_p);
							list_friend_choose.add(item);
						}
						
						// Over the cap, the oldest pick is dropped, e.g. with member 1, ticking A
						// then B leaves only B; the adapter refresh then unticks A's row.
						if(list_friend_choose.size()>member) {
							list_friend_choose.remove(0);
							m_adapter.notifyDataSetChanged();
						}
						
						// The send button label shows the current pick count after every tap.
						sendButton.setText(getResources().getString(R.string.confirm)+" ("+list_friend_choose.size()+")");
					}
				});

		        imgText.setFocusable(false);

				// A row named "date" shows the notice layout with the item's old and nickname
				// values; the next marker name shows a section header with the nickname as its
				// text.
				if (name.equals("date")) {
					nofriendLayout.setVisibility(View.VISIBLE);
					choLayout.setVisibility(View.GONE);
					menuLayout.setVisibility(View.GONE);		
					
					if (nofrText != null) {
						nofrText.setText(item.getOld());
					}
					if (nofrText2 != null) {
						nofrText2.setText(item.getNickname());
					}
		        } else if (name.equals("chosung_003_456_873_afeg_jr4_8uefs3029")) {
		        	nofriendLayout.setVisibility(View.GONE);
		        	choLayout.setVisibility(View.VISIBLE);
		        	menuLayout.setVisibility(View.GONE);	
		        	if (choText != null) {
		            	choText.setText(item.getNickname());
		            }  
		        } else {
		        	
		        	nofriendLayout.setVisibility(View.GONE);
		        	choLayout.setVisibility(View.GONE);
		        	menuLayout.setVisibility(View.VISIBLE);

		        	
		        	
		            if (imgText != null) {
		            	// This relation marker shows the local search icon instead of loading a
		            	// profile photo.
		            	if(item.getRelation().equals("search03eod2dk4dk55")) {
		            		imgText.setImageResource(R.drawable.search_l);
		            	} else {
			            	// The server image name is the photo value with "1" appended; an empty
			            	// photo value asks for the default image file instead.
			            	String thumb = item.getPhoto()+"1";
			            	
			            	if(item.getPhoto().equals("")) {
			            		thumb = "thm_general_default_profile_image.png";
			            	}  
			            	
			            	
			            	ImageLoader.getInstance().displayImage(
									"http://"+AppCon.IP_main_server+"/profileview.php?img=" + thumb,imgText,options);
							
		            	}
		            } 

		            if (menuText != null) {		            	
		            	menuText.setText(item.getNickname());
		            }  	
		            if (menuText2 != null) {
		            	// A message of "e_m_p_t_y" or "" clears both the status text and its
		            	// bubble background, so a recycled row does not keep an old bubble.
		            	if(item.getMessage().equals("e_m_p_t_y")|item.getMessage().equals("")) {		            		
		            		menuText2.setBackgroundResource(0);
		            		menuText2.setText("");
		            	} else {
		            		menuText2.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_friendlist_friend_status_bubble_bg"));
			            	menuText2.setText(item.getMessage());
		            	}
		            }  	
		            
		            
		            
		        }
			}
			return v;
		}


		
		@Override
		public Object[] getSections() {
			return null;
		}

      	@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

    private boolean isCallAbleDevice(Context p_context) {
		  PackageManager pm = p_context.getPackageManager();
		  return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		}
    
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int visibleFirstItem, int visibleItemCount, int totalItemCount) {
		fvino=visibleFirstItem;
		
	}
	
	 @SuppressLint("DefaultLocale")
		private void getFriendList() {
	    		
   			// Copies every entry of the four AppCon lists without filtering.
   			list_friende.addAll(AppCon.list_friende);
   			list_friend_booke.addAll(AppCon.list_friend_booke);
   			list_friend.addAll(AppCon.list_friend);
			list_friend_book.addAll(AppCon.list_friend_book);

		}
		
	@SuppressLint("DefaultLocale")
    private void getFriendListInvite() {
			
		if(AppCon.testmode==1) {
			Log.w("getFriendListInvite()","getFriendListInvite");	
		}
		
		// Each of the four loops keeps a friend only when its fid matches nobody in
		// Chat_WALL.list_friend_choose, so people already in the room cannot be invited again;
		// cost is list size times room size.
		for(int r=0; r<AppCon.list_friende.size(); r++) {
			Friendlist tmp=AppCon.list_friende.get(r);
			int isMatched=0;
			
			for(int q=0; q<Chat_WALL.list_friend_choose.size(); q++) {
				Friendlist matchTarget=Chat_WALL.list_friend_choose.get(q);
				
				if(tmp.getFid().equals(matchTarget.getFid())) {
					isMatched++;
				}
			}
			
			if(isMatched==0) {
				list_friende.add(tmp);
			}
		}

		for(int r=0; r<AppCon.list_friend_booke.size(); r++) {
			Friendlist tmp=AppCon.list_friend_booke.get(r);
			int isMatched=0;
			
			for(int q=0; q<Chat_WALL.list_friend_choose.size(); q++) {
				Friendlist matchTarget=Chat_WALL.list_friend_choose.get(q);
				
				if(tmp.getFid().equals(matchTarget.getFid())) {
					isMatched++;
				}
			}
			
			if(isMatched==0) {
				list_friend_booke.add(tmp);
			}
		}
		
		
		for(int r=0; r<AppCon.list_friend.size(); r++) {
			Friendlist tmp=AppCon.list_friend.get(r);
			int isMatched=0;
			
			for(int q=0; q<Chat_WALL.list_friend_choose.size(); q++) {
				Friendlist matchTarget=Chat_WALL.list_friend_choose.get(q);
				
				if(tmp.getFid().equals(matchTarget.getFid())) {
					isMatched++;
				}
			}
			
			if(isMatched==0) {
				list_friend.add(tmp);
			}
		}
		
		for(int r=0; r<AppCon.list_friend_book.size(); r++) {
			Friendlist tmp=AppCon.list_friend_book.get(r);
			int isMatched=0;
			
			for(int q=0; q<Chat_WALL.list_friend_choose.size(); q++) {
				Friendlist matchTarget=Chat_WALL.list_friend_choose.get(q);
				
				if(tmp.getFid().equals(matchTarget.getFid())) {
					isMatched++;
				}
			}
			
			if(isMatched==0) {
				list_friend_book.add(tmp);
			}
		}
			
	}
	 
	private void getRFList() {

	}
	 
	 @SuppressLint("DefaultLocale")
		private void getFriendListType(String type) {

		// Keeps friends whose type contains the given text as a substring, so "clone" also matches
		// any longer type that includes it.
		for (Friendlist tmp : AppCon.list_friende) {		
			if(tmp.getType().contains(type)) {
				list_friende.add(tmp);
			}		
		}

		for (Friendlist tmp : AppCon.list_friend_booke) {		
			if(tmp.getType().contains(type)) {
				list_friend_booke.add(tmp);
			}		
		}
		
		for (Friendlist tmp : AppCon.list_friend) {			
			if(tmp.getType().contains(type)) {
				list_friend.add(tmp);
			}
		}

		for (Friendlist tmp : AppCon.list_friend_book) {		
			if(tmp.getType().contains(type)) {
				list_friend_book.add(tmp);
			}
		}
		 
    }
	
	/**
	 * Hands the intent to the tab screen held in TabMain_fragment.mContext, which decides whether
	 * to show an ad before starting Chat_WALL; this screen then closes.
	 */
	void goChat() {
		Intent intent = new Intent(Friendlist_choose.this, Chat_WALL.class);
		intent.putExtra("personinfo", info);
		TabMain_fragment m=(TabMain_fragment)TabMain_fragment.mContext;
		
		m.showAdOrGo(intent);
		
		
		finish();
	}
	
   /**
    * Returns only the initial consonant of the first character. For a Hangul syllable, offset from
    * U+AC00 divided by 28 and then by 21 gives the initial index, e.g. offset 600 gives 588/28 =
    * 21 and 21/21 = 1, so ChoSung[1]. Other characters come back unchanged. Expects a non-empty
    * string, since charAt(0) throws on empty.
    */
   public static String hangulToJaso(String s) {
		
		int hanBegin = 0xAC00;
		int hanEnd = 0xD7A3;
		int chosung = 0;
		
		
		char comChar = s.charAt(0);
		if (comChar >= hanBegin && comChar <= hanEnd) {
				int uniVal = comChar - hanBegin;
				chosung = ((uniVal - (uniVal % 28)) / 28) / 21;
			
		return "" + ChoSung[chosung] ;
		} else {
			return ""+comChar ;
		}
	}
   
   /**
    * Splits every Hangul syllable into initial, medial and optional final jamo and keeps other
    * characters as they are. Offset 600 gives initial 1, medial 21 % 21 = 0, and final 600 % 28 =
    * 12, so three jamo are appended.
    */
   public static String hangulToJasoF(String s) {
	   String result="";
	   for(int index=0; index<s.length(); index++) {
		   
		
		int hanBegin = 0xAC00;
		int hanEnd = 0xD7A3;
		
		int chosung = 0;
		int jungsung = 0;
		int jongsung = 0;
		char comChar = s.charAt(index);
		if (comChar >= hanBegin && comChar <= hanEnd) {
				int uniVal = comChar - hanBegin;
				chosung = ((uniVal - (uniVal % 28)) / 28) / 21;
				jungsung = ((uniVal - (uniVal % 28)) / 28) % 21;
				jongsung = uniVal % 28;

				result+=""+ ChoSung[chosung]+""+JwungSung[jungsung];
				if(jongsung!=0) {
					result+=""+JongSung[jongsung];
				}
		} else {
			result+=comChar;
		}

		
   }
  
return result;
}
   
   /**
    * Rebuilds m_orders from list_friend. With the show-all marker every friend is added. Otherwise
    * a friend matches when its nickname contains the query, or when the initial consonant of the
    * nickname's first syllable contains the decomposed query, so typing a single bare consonant
    * finds nicknames starting with that consonant.
    */
   public void addFriend(String s) {
	   
	   m_orders.clear();

		
		for(int r=0; r<list_friend.size(); r++) {
		
			Friendlist tmp= list_friend.get(r);
			String nickname=tmp.getNickname();
			String njaso=hangulToJaso(nickname);
	
			if(s.equals("all_sde4feske9eikf8rfj2jdufje7ssej6efe")) {
				m_orders.add(tmp);
			} else { // searchEdit가 검색창일때
				String njaso2=hangulToJasoF(s);
				if(nickname.contains(s)|njaso.contains(njaso2)) {
					m_orders.add(tmp);
				}
			}
		}
		
		m_adapter.notifyDataSetChanged();	
		
   }

   public void removeTextChanged(CharSequence s, int start, int before, int count) {

   }
   
   private TextWatcher searchWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Reads the field's text rather than the callback argument; an empty box falls back to
			// showing every friend.
			String query=searchEdit.getText().toString();
			

			if(query.length()>0) {
				addFriend(query);
			} else {
				addFriend("all_sde4feske9eikf8rfj2jdufje7ssej6efe");
			}
		}
	};
	
	/**
	 * Returns an empty string when the key is absent.
	 */
	public String getPref(String pref, String key) {
		SharedPreferences Prefs = getSharedPreferences(pref,
				MODE_PRIVATE);
		return Prefs.getString(key, "");
	}

	public void savePref(String pref, String key, String val) {
		SharedPreferences Prefs = getSharedPreferences(pref,
				MODE_PRIVATE);
		// commit writes synchronously on the calling thread before returning.
		SharedPreferences.Editor editor = Prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
        super.onDestroy();

        // Frees the bitmap and drops the search listener so the watcher stops calling addFriend
        // after the activity is gone.
        if(b!= null){
            b.recycle();
            b = null;
        }
        

        if(searchEdit!=null){
        	searchEdit.removeTextChangedListener(searchWatcher);
        }
     	
        
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records the time the screen left the foreground in the shared AppCon.logInTime;
		// onBackPressed stamps it too.
		AppCon.logInTime = System.currentTimeMillis();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
    
	public void savePrefi(String pref, String key, long val) {
		SharedPreferences Prefs = getSharedPreferences(pref,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = Prefs.edit();
		editor.putLong(key, val);
		editor.commit();
	}

    /**
     * Disables the send button until a reply arrives; only regiFailHandler re-enables it, and
     * successInviteHandler closes the screen.
     */
    private void inviteFriendChatServer() {
        showLoading(true);
        sendButton.setEnabled(false);
        mRank = new HttpHelper();

        String inviteTo_friend="";
        String inviteTo_clone="";
		// Splits the picks into two comma-separated fid lists by type, e.g. picks clone c1, friend
		// f1, clone c2 give clone list "c1,c2" and friend list "f1".
		for(int k=0; k<list_friend_choose.size();k++) {
    		Friendlist f = list_friend_choose.get(k);
    		
    		String tmp2;
    		if(f.getType().contains("clone")) {
    			tmp2 = f.getFid();
    			
    			if(!inviteTo_clone.equals("")){
    				tmp2=inviteTo_clone+","+tmp2;
    			}
    			inviteTo_clone=tmp2;
    		} else {
    			tmp2 = f.getFid();
    			
    			if(!inviteTo_friend.equals("")){
    				tmp2=inviteTo_friend+","+tmp2;
    			}
    			inviteTo_friend=tmp2;
    			
    		}
			
		}

        String myName="no name";
        if(AppCon.myInfo!=null){
            myName=AppCon.myInfo.getNickname();
        }
        String alarmMessage=myName+"님이 ";

        if(!AppCon.mlocale.equals("ko")) {
            alarmMessage=myName+" invite ";
        }

        // Joins the picked nicknames into the notice text: the first plain, the second after an
        // "and" connector, later ones after ", ", e.g. "A and B, C".
        for(int k=0; k<list_friend_choose.size();k++) {
            Friendlist f = list_friend_choose.get(k);
            String name=f.getNickname();

            if(AppCon.mlocale.equals("ko")){
                if(k==0) {
                    alarmMessage+=name+"님";
                } else if(k==1) {
                    alarmMessage+="과 "+name+"님";
                } else {
                    alarmMessage+=", "+name+"님";
                }
            } else {
                if(k==0) {
                    alarmMessage+=name;
                } else if(k==1) {
                    alarmMessage+=" and "+name;
                } else {
                    alarmMessage+=", "+name;
                }
            }
        }

        // Only the Korean text gets a closing phrase; the English form ends with the last name.
        if(AppCon.mlocale.equals("ko")){
            alarmMessage+="을 초대했습니다.";
        }
        
        long aTime = System.currentTimeMillis();
        
		Map tmpParam = mRank.inviteFriendChat(AppCon.myEmailid_enc, info0.chatRoomId, inviteTo_friend, inviteTo_clone, alarmMessage, aTime, AppCon.mlocale);
		if(AppCon.testmode==1) {
            Log.i("param", ""+tmpParam);
        }
        new ConnectControler(ConnectControler.URL, tmpParam, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotify, "", "", tmpParam,1);

    }
	
	private void sendRecoServer(String intro, String intro2, String inviteText) {
    	showLoading(true);
        mRank = new HttpHelper();
		Map tmpParam = mRank.rgiReco(AppCon.myEmailid_enc, intro, intro2, RFname, RFpohoneID_enc);

		if(AppCon.testmode==1) {
            Log.i("param", ""+tmpParam);
        }
	
        // The invite text rides along as param1 so onNotify can pass it to successRecoHandler,
        // which uses it as the KakaoTalk link text.
        new ConnectControler(ConnectControler.URL, tmpParam, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotify, inviteText, "", tmpParam,1);

    }

    private void isFriendClone(String fid, String where) {
        showLoading(true);
        mRank = new HttpHelper();
        Map tmpParam = mRank.isFriendClone(AppCon.myEmailid_enc, fid, where);
        if(AppCon.testmode==1) {
            Log.i("param", ""+tmpParam);
        }

        new ConnectControler(ConnectControler.URL, tmpParam, METHOD.POST).onConnection(DATA_TYPE.JSON, onNotify, "", "", tmpParam,1);

    }

    /**
     * Shows or hides the loading layer; every server reply path hides it again except the handover
     * retry paths while they are still retrying.
     */
    private void showLoading(boolean isShow){
        LinearLayout btmLoad = (LinearLayout)findViewById(R.id.layer_load);
        btmLoad.setVisibility(isShow? View.VISIBLE:View.GONE);

    }
    
    private HttpHelper mRank = null;
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify2(boolean success, int requestID, Object data, Object data2) {
        }
        @Override
        public void onNotify(boolean success, int requestID, Object data, String param1, String param2, Map param, int retryNum){

            if (success) {
            	
            	// Reads the "execute" value from the reply; each request ID compares it to its own
            	// expected success word.
            	String resultString = mRank.PasingSingleValue(data,"execute");

                switch (requestID) { 
                case 5565: // recommendation registration
					if (resultString.trim().equals("done")) {
						successRecoHandler.sendMessage(Message.obtain(successRecoHandler, 1, param1));
						
					} else if (resultString.trim().equals("nouid")) {
						
						String showStr = getResources().getString(R.string.nouid);
						regiFailHandler.sendMessage(Message.obtain(regiFailHandler, 1, showStr));
					} else {
						// Requests here are sent with retryNum 1, so an unexpected reply skips
						// this re-send and goes straight to the server-error toast.
						if (retryNum < 0) {
							retryNum++;
							if (AppCon.testmode == 1) {
								Log.e("서버 연결 실패 횟수 - param: ",retryNum + "" + param);
							}
							
							ConnectControler cks = new ConnectControler(ConnectControler.URL, param, METHOD.POST);
							cks.onConnection(DATA_TYPE.JSON, onNotify, param1, param2, param, retryNum);
							
							
						} else {
							String mServer = getResources().getString(R.string.server_error);
							regiFailHandler.sendMessage(Message.obtain(regiFailHandler, 1, mServer));
						}
					}
					break;
                    
				case 5611: // friend check before manager handover
					if (resultString.trim().equals("done")) {
					
						IsFriendTrueHandler.sendEmptyMessage(1);
						
					} else if (resultString.trim().equals("noFriend")) {
						IsFriendFalseHandler.sendEmptyMessage(1);
						
					} else {
						if (retryNum < 0) {
							retryNum++;
							if (AppCon.testmode == 1) {
								Log.e("서버 연결 실패 횟수 - param: ",retryNum + "" + param);
							}
							
							ConnectControler cks = new ConnectControler(ConnectControler.URL, param, METHOD.POST);
							cks.onConnection(DATA_TYPE.JSON, onNotify, param1, param2, param, retryNum);
							
							
						} else {
							String mServer = getResources().getString(R.string.server_error);
							regiFailHandler.sendMessage(Message.obtain(regiFailHandler, 1, mServer));
						}
					}
					break;
					
				case 5587: // chat invitation
					if (resultString.trim().equals("done")) {
					
						successInviteHandler.sendEmptyMessage(1);
						
					} else {
						if (retryNum < 0) {
							retryNum++;
							if (AppCon.testmode == 1) {
								Log.e("서버 연결 실패 횟수 - param: ",retryNum + "" + param);
							}
							
							ConnectControler cks = new ConnectControler(ConnectControler.URL, param, METHOD.POST);
							cks.onConnection(DATA_TYPE.JSON, onNotify, param1, param2, param, retryNum);
							
							
						} else {
							String mServer = getResources().getString(R.string.server_error);
							regiFailHandler.sendMessage(Message.obtain(regiFailHandler, 1, mServer));
						}
					}
					break;
					

                }
                
            } else {
                // On a failed connection the request is re-sent with the count raised by one: 1
                // leads to 2, 2 leads to 3, and failing at 3 shows the network-error toast, so at
                // most three attempts in all.
                if (retryNum < 3) {
                    retryNum++;
                    if (AppCon.testmode == 1) {
                        Log.e("네트워크 연결 실패 횟수 - param: ",retryNum + "" + param);
                    }
                    ConnectControler cks = new ConnectControler(ConnectControler.URL, param, METHOD.POST);
                    cks.onConnection(DATA_TYPE.JSON, onNotify, param1, param2, param, retryNum);
                    
                   
                } else {
					String mNetwork = getResources().getString(R.string.network_error);
					regiFailHandler.sendMessage(Message.obtain(regiFailHandler, 1, mNetwork));

                }
            }
        }


    }; 
    
    private KakaoLink kakaoLink;
    private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
    /**
     * Handlers created with no Looper bind to the thread that builds the activity, so UI work
     * posted from onNotify runs there.
     */
    Handler successRecoHandler = new Handler() {
        @Override
       public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            
            // msg.obj is the invite text passed through param1 in sendRecoServer.
            String linkText = msg.obj.toString().trim();
        
            sendKakaoTalkLink(linkText);
           
            showLoading(false);

            Toast.makeText(Friendlist_choose.this, getResources().getString(R.string.reco_faketalk_regiok),Toast.LENGTH_LONG).show();
            finish();
        }
    };
    
    /**
     * Adds the text, an app link with execute and market parameters for Android and an iOS phone
     * entry, and an app button to the builder made in onCreate, then sends it through KakaoTalk; a
     * parameter error shows an alert.
     */
    private void sendKakaoTalkLink(String linkText) {

        try {

           
        kakaoTalkLinkMessageBuilder.addText(linkText);

        kakaoTalkLinkMessageBuilder.addAppLink(
                getString(R.string.kakaolink_applink),
                new AppActionBuilder().addActionInfo(AppActionInfoBuilder
                        .createAndroidActionInfoBuilder()
                        .setExecuteParam("execparamkey1=1111")
                        .setMarketParam("referrer=kakaotalklink").build())
                        .addActionInfo(
                                AppActionInfoBuilder
                                        .createiOSActionInfoBuilder(
                                                AppActionBuilder.DEVICE_TYPE.PHONE)
                                        .setExecuteParam("execparamkey1=1111")
                                        .build()).build());
        kakaoTalkLinkMessageBuilder
                .addAppButton(getString(R.string.kakaolink_appbutton));

        kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), this);

        

    } catch (KakaoParameterException e) {
        alert(e.getMessage());
    }
        
    finish();
    }
    

	Handler successInviteHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		
			showLoading(false);
			finish();
		}
	};
    /**
     * Shared failure path for all three requests: hides loading, shows the message carried in
     * msg.obj, and lets the user press send again.
     */
    Handler regiFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String showS = msg.obj.toString().trim();

			showLoading(false);
			Toast.makeText(Friendlist_choose.this, showS, Toast.LENGTH_LONG).show();
            sendButton.setEnabled(true);
		}
	};
	
    
    private void alert(String message) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.app_name).setMessage(message)
        .setPositiveButton(android.R.string.ok, null).create().show();

    }

    @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   	    switch (item.getItemId()) {
   	    case android.R.id.home:
   	        onBackPressed();
   	        return true;
   	    }
   	    return super.onOptionsItemSelected(item);
   	}

   	@Override
	public void onRestart() {
		super.onRestart();
		// Runs Lib.passCheck each time the activity comes back from being stopped.
		Lib.passCheck(this);
	}	
   	
	/**
	 * The server confirmed the friendship, so the handover proceeds into the chat screen with the
	 * info built by the send button.
	 */
	Handler IsFriendTrueHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
	
			goChat();
			showLoading(false);
		}
	};


	Handler IsFriendFalseHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(Friendlist_choose.this, getResources().getString(R.string.manager_handover_err), Toast.LENGTH_LONG).show();
	
			showLoading(false);
		}
	};
	
	@Override
	public void onBackPressed() {
	
		AppCon.logInTime = System.currentTimeMillis();

		
		finish();
	}
}
