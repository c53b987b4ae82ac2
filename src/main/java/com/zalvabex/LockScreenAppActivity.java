/*
 * Shows a lock screen over the system keyguard while the "slock" setting is ON, with the date, the
 * last message of a chosen chat room and a profile image. onResume reads the settings, fills
 * m_orders through getChatData and places the draggable droid icon centred between the lock (home)
 * and talk (app) icons. The droid's touch listener records the icons' screen positions on
 * ACTION_DOWN and follows the finger sideways on ACTION_MOVE. Reaching the lock icon closes the
 * screen, and reaching the talk icon opens the chat; on ACTION_UP the droid snaps back. The four
 * side buttons are enabled while the droid is touched, and disableButtonsHandler disables them
 * again two seconds after release; a call going off hook also closes the screen.
 */
package com.zalvabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.Chat_WALL;
import com.teldalin.CloneTalk_p.R;
import com.teldalin.CloneTalk_p.intro;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LockScreenAppActivity extends Activity {
	/**
	 * Set to this activity in onCreate; being static, it keeps the last created instance until
	 * another one replaces it.
	 */
	public static Context mContext;
	ImageView back01;
	Button webB,mirrorB,lightB,setB;
	/**
	 * Chat rows of the current room, refilled by getChatData on each resume; only the last entry
	 * is read, to supply the message preview.
	 */
	private ArrayList<ChatData> m_orders = new ArrayList<ChatData>();
	/**
	 * fid and nick are read from settings in onResume, and roomtitle becomes the partner name
	 * passed to the chat; mdateform is chosen by locale in onCreate.
	 */
	String  fid="",nick="",roomid="",roomtitle="",mdateform,mdateform_am;
	Lib lib =new Lib();
	 
	boolean  inDragMode;
	private RelativeLayout.LayoutParams layoutParams;
	int selectedImageViewX,selectedImageViewY,windowwidth,windowheight,droidX0=0,droidY0=0,
			home_x,home_y,app_x,app_y,homeX0=0,homeY0=0,appX0=0,appY0=0;
	ImageView app,droid,home;
	/**
	 * Allocated on ACTION_DOWN and filled again on every move, so a move needs a preceding down.
	 */
	int[]droidpos;
	DisplayImageOptions options;
	
	/**
	 * startLock stops the repeated ACTION_MOVE events from starting the chat more than once before
	 * finish takes effect; flashOn tracks the torch and keeps the light button enabled while it is
	 * on.
	 */
	boolean startLock=false,flashOn=false;
	
    private Tracker tracker;
    private Flash flash;
    /**
     * Registered for call-state changes in onCreate and unregistered in onDestroy.
     */
    StateListener phoneStateListener = new StateListener();
    
    
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle icicle) {
		
		// A missing preference reads as "", so the screen closes unless the value is exactly "ON";
		// finish only marks the activity to end, so the rest of onCreate still runs.
		if(!getPref("setting", "slock").equals("ON")){ finish();}
		
		mContext=LockScreenAppActivity.this;
		super.onCreate(icicle);
	
		// FLAG_SHOW_WHEN_LOCKED lets this window draw over the system lock screen. The keyguard
		// window types are for system windows: an app window of that type is refused.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lockscreen);
		
		// Starting the activity with the int extra "kill" set to 1 dismisses it straight away.
		if (getIntent()!=null && getIntent().hasExtra("kill")) {
		    if (getIntent().getExtras().getInt("kill") == 1) {
									finish();
		    }
		}
		
		droid=(ImageView)findViewById(R.id.droid);
		home=(ImageView)findViewById(androidx.appcompat.R.id.home);
		app=(ImageView)findViewById(R.id.app);
		 
		 // Profile images fall back to the default picture for an empty URI or a failed load, are
		 // cached in memory and on disk, and are decoded as RGB_565, which uses half the memory
		 // per pixel of ARGB_8888.
		 options = new DisplayImageOptions.Builder()
		 .showImageForEmptyUri(R.drawable.thm_general_default_profile_image_big)
		 .showImageOnFail(R.drawable.thm_general_default_profile_image_big)
		 .cacheInMemory(true)
		 .cacheOnDisk(true)
		 .considerExifParams(true)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build();
		 
		 
		 // The "ko" locale gets a Korean month, day and weekday pattern, while other locales get
		 // "MMM dd E"; "aa" yields only the AM/PM marker.
		 if(AppCon.mlocale.equals("ko")){
		mdateform="M월 d일 E요일" ;   }else{mdateform="MMM dd E";}
		mdateform_am="aa";
		 mirrorB = (Button)findViewById(R.id.button_m);
		 mirrorB.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                Intent myIntent = new Intent(getBaseContext(), Mirror.class);
	                startActivity(myIntent);
	            }
	     });
		 
		 
		 lightB = (Button)findViewById(R.id.button_l);
		 lightB.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// When the device has no flash, hasFlash shows an error dialog, and pressing
	            	// OK there closes the lock screen.
	            	if (hasFlash()){
	            		 
	            		 // Without camera permission only a toast is shown.
	            		 if (ContextCompat.checkSelfPermission(LockScreenAppActivity.this, 
	                             android.Manifest.permission.CAMERA)
	                                      == PackageManager.PERMISSION_DENIED) {
	            			 Toast.makeText(LockScreenAppActivity.this,
	             					getResources().getText(R.string.permission_denied2),
	             					Toast.LENGTH_SHORT).show();
	            		 }else{
	            		 
	        	            // The background always shows the opposite of the new state; turning
	        	            // off closes the Flash so the camera is released, and turning on opens
	        	            // a fresh Flash each time.
	        	            if (flashOn) {
	        	            	lightB.setBackgroundResource(R.drawable.button_selector_light);
	        	            	flashOn = false;
	        	            	 if (flash != null) {
	        	                     flash.off();
	        	                     flash.close();
	        	                 }
	        	            } else {
	        	            	lightB.setBackgroundResource(R.drawable.btlc_flashoff);
	        	            	flashOn = true;
	        	            	  flash = new Flash();
	        		                flash.open();
	        		                flash.on();
	        	               
	        	            }
	            		 }
	            	}
	            	// Any tap schedules the buttons to disable after 2 s, but the handler leaves
	            	// the light button enabled while the torch is on so it can be switched off.
	            	disableButtonsHandler.sendEmptyMessageDelayed(1, 2000);
	            }
	     });
		 
		 
		 webB = (Button)findViewById(R.id.button_h);
		 // Kept hidden, with a listener that does nothing.
		 webB.setVisibility(View.GONE);
		 webB.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            }
	     });
		 
		 setB = (Button)findViewById(R.id.button_s);
		 setB.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                Intent myIntent = new Intent(getBaseContext(), StartLockScreen.class);
	                startActivity(myIntent);
	            }
	     });
		 // The buttons start disabled; only touching the droid enables them.
		 mirrorB.setEnabled(false);lightB.setEnabled(false);webB.setEnabled(false);setB.setEnabled(false);
		 
		 
		// GA
	        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	        
	        analytics.newTracker("UA-00000000-0");
	        // A fresh instance always has a null tracker, so it is fetched here; onStart sends
	        // through it and relies on this having run.
	        if (tracker == null) {

	             tracker = ((AppCon) getApplication()).getTracker(AppCon.TrackerName.APP_TRACKER); 
	             // Set screen name.
	             tracker.setScreenName("Lockscreen");
	             // Send a screen view.
	             tracker.send(new HitBuilders.AppViewBuilder().build());
	   
	         }
		   
		   // A failure to start MyService or to register the call listener is swallowed, so the
		   // lock screen still shows.
		   try {
			   
				startService(new Intent(this,MyService.class));
				
			    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			    telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		   }catch(Exception e){}
				

				droid.setOnTouchListener(new View.OnTouchListener() {
					 
					 public boolean onTouch(View view, MotionEvent motionEvent) {
					  layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
					  int x = (int)motionEvent.getRawX();
					  int y = (int)motionEvent.getRawY();
					  int[] homepos = new int[2];
					  int[] appos = new int[2];
					  
					  switch (motionEvent.getAction()) {
					    case MotionEvent.ACTION_MOVE:
					    {
					    	 // Keeps the droid off the right and bottom edges: on a 1080×1920
					    	 // screen, x above 1035 becomes 990 and y above 1860 becomes 1800.
					    	 if(x>windowwidth-windowwidth/24)x=windowwidth-windowwidth/24*2;
					    	 if(y>windowheight-windowheight/32)y=windowheight-windowheight/32*2;
					    	 // Only leftMargin follows the finger, so the droid slides
					    	 // horizontally; y is used only for the hit tests below.
					    	 layoutParams.leftMargin = x-(view.getWidth() / 2);
					    	 droid.getLocationOnScreen(droidpos);
					    	 view.setLayoutParams(layoutParams);
					    	 
					    	// dragged onto the lock icon: close the lock screen
					    	if((x-home_x-home.getWidth()/2<=windowwidth/24*2)&&((home_x+home.getWidth()/2)-x<=windowwidth/24*2)&&(home_y-y<=windowheight/32*5)){
					    		view.setVisibility(View.GONE);
					    		finish();	
					    	}
					    	// dragged onto the talk icon: open the chat (or intro when not signed in)
					    	if((x-(app_x)-app.getWidth()/2<=windowwidth/24*2)&&(app_x-app.getWidth()/2-x<=windowwidth/24*2)&&(app_y-y<=windowheight/32*5)){
					    		if(!startLock){startLock=true;
					    			view.setVisibility(View.GONE);
					    		
				        		// An empty mail_id means no signed-in user, so intro opens;
				        		// otherwise the stored value is decoded with lib.dec2, and only an
				        		// address that isAuthEmail accepts leads to Chat_WALL.
				        		String MyID=getPref("mail_id","mail_id");
							    	Intent it;
				        		if(MyID.equals("")){it = new Intent(getBaseContext(), intro.class);}
				        		else{
				        			if(lib.isAuthEmail(getBaseContext(), lib.dec2(MyID)))
				        			{
				        				it = new Intent(getBaseContext(), Chat_WALL.class);
				    	        		FriendInfo pi = new FriendInfo();
				    	        		pi.name=roomtitle;pi.age="";pi.A="채팅";pi.Q="lock";pi.fid=fid;
				    	        		pi.chatRoomId="일대일";
				    	        		// The FriendInfo carries the room title and fid, so
				    	        		// Chat_WALL opens this lock screen's chosen conversation.
				    	        		it.putExtra("personinfo", pi);
				        			}
				        			else{it = new Intent(getBaseContext(), intro.class);}
				        		}
				        		startActivity(it);
					    		finish();
					    	}}
					    	
					    	
					    }break;
					 
					    case MotionEvent.ACTION_DOWN:
					    {
					    	 // Icon positions are captured once per touch, because the icons stay
					    	 // in place during a drag.
					    	 droidpos = new int[2];
					    	home.getLocationOnScreen(homepos);
					    	app.getLocationOnScreen(appos);
					    	 home_x=homepos[0];
					    	 home_y=homepos[1];
					    	 app_x=appos[0];
					    	 app_y=appos[1];
					     
					    	 // Cancels any pending disable, so the buttons stay enabled for the
					    	 // whole touch.
					    	 disableButtonsHandler.removeMessages(1);
					    	 
					    	 
					    	 mirrorB.setEnabled(true);lightB.setEnabled(true);webB.setEnabled(true);setB.setEnabled(true);
					    	 app.setImageResource(R.drawable.btlc_talkon);	
					    	 home.setImageResource(R.drawable.btlc_lockon);
					    }break;
					 
					    
					    case MotionEvent.ACTION_UP:
					    {

					    	 // Restores the resting margins computed in onResume and restarts the
					    	 // 2 s disable timer.
					    	 layoutParams.leftMargin = droidX0;
					    	 layoutParams.topMargin = droidY0;
					    	 view.setLayoutParams(layoutParams);
					    	 disableButtonsHandler.sendEmptyMessageDelayed(1, 2000);
					    	 
					    	app.setImageResource(R.drawable.btlc_talk);	
					    	home.setImageResource(R.drawable.btlc_lock);
					    }break;
					   }
					  // Returning true for every action keeps the MOVE and UP events of the
					  // gesture coming to this listener.
					  return true;
					 }});
		
		
	}
	
	 /**
	  * Returns false, after showing the dialog, when the device lacks FEATURE_CAMERA_FLASH.
	  */
	 private boolean hasFlash() {
	        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
	            AlertDialog alert = new AlertDialog.Builder(LockScreenAppActivity.this).create();
	            alert.setTitle("Error");
	            alert.setMessage("Sorry, your device doesn't support flash light!");
	            alert.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    finish();
	                }
	            });
	            alert.show();
	            return false;
	        }
	        return true;
	    }
	   
	   /**
	    * Moves a view so that it sits 25 px left of and 75 px above the finger, clamped to the
	    * window size; it reuses the shared layoutParams, which stays null until the droid has been
	    * touched.
	    */
	   public void onSlideTouch(View view, MotionEvent motionEvent) {
		   final int action = motionEvent.getAction();
		   switch (action) {
		     case MotionEvent.ACTION_DOWN:
		       break;
		     case MotionEvent.ACTION_MOVE:
		    	 int x = (int)motionEvent.getRawX();
			     int y = (int) motionEvent.getRawY();
			     if(x>windowwidth)x=windowwidth;
			     if(y>windowheight)y=windowheight;
			     layoutParams.leftMargin = x-25;
			     layoutParams.topMargin = y-75;
			     view.setLayoutParams(layoutParams);
		       break;
		   }
	   }
	
	


	/**
	 * An off-hook state, whether a call is answered or dialled, closes the lock screen; ringing
	 * and idle states are ignored.
	 */
	class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            	  System.out.println("call Activity off hook");
            	  finish();
            	break;
            }
        }
		};

	
	 @Override
	 protected void onPause() {
	     super.onPause();
	     // Releasing the flash on pause and resetting flashOn means the next light tap opens a new
	     // Flash.
	     if (flash != null) {
         flash.close();
     }
         flashOn = false;
	 }
	 
	 
	 @Override
	 protected void onStart() {
	  super.onStart();
	  GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  // Sends one analytics event on every start, through the tracker fetched in onCreate.
	  tracker.send(new HitBuilders.EventBuilder().setCategory("Lockscreen").setAction("onStart").setLabel("Lockscreen").build());
	 }
	 
	 
	 @Override
	 protected void onStop() {
	  super.onStop();
	  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	 }
	 
	  @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	    
	     // Only HOME is consumed here. POWER and VOLUME_DOWN go back to the system unhandled, and
	     // every other key continues to normal dispatch and onKeyDown.
	     if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {

	            return false;

	        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {

	            return false;

	        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
	        	System.out.println("alokkkkkkkkkkkkkkkkk");

	            return true;

	        }
	     
	     else if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {

	            return false;

	        }
	        return super.dispatchKeyEvent(event);
	    }
	
	
	
	/**
	 * Sets AppCon.isSlokon while this screen exists; onDestroy clears it.
	 */
	@Override
	public void onResume(){
		super.onResume();
		 AppCon.isSlokon=true;

		  long time=System.currentTimeMillis();
		  
		  fid=getPref("setting","slock_clone");
		  nick=getPref("setting","slock_nick");
		  
		  
		  String amPm=lib.MillToDate(time, mdateform_am);
		  ((TextView)findViewById(R.id.am)).setText(amPm);
		  
		  
		  String date=lib.MillToDate(time, mdateform);
		  ((TextView)findViewById(R.id.date)).setText(date);
		  
		  roomid=lib.getChatRoomId(fid);
		  // Chat loading is skipped only when slock_talk is exactly "OFF", so an unset value still
		  // loads.
		  if(!getPref("setting","slock_talk").equals("OFF")){
		  getChatData(roomid);}
		  
		    roomtitle=lib.getRoomTitle(roomid);
			// Falls back to the nickname setting when the room has no title.
			if(roomtitle.equals("")){roomtitle=nick;}
			
			// The preview defaults to the slock_text setting and is replaced by the last chat row
			// when any row was loaded.
			String text= getPref("setting","slock_text");
			String date2="",time2="";
			
			if(m_orders.size()>0){
				
				ChatData cd = m_orders.get(m_orders.size()-1);
				text=cd.getMessage();date2=cd.getDate();time2=cd.getTime();
				cd.getTimemil();
			}
		
			// a message from today shows its time, an older one its date
			if(date.equals(date2)){date2=time2;}
			
		  TextView talk=((TextView)findViewById(R.id.talk));
		  talk.setText(text);
		  ((TextView)findViewById(androidx.media.R.id.time)).setText(date2);
		
		  // Empty text removes the speech-bubble background so no empty bubble is drawn.
		  if(text.equals("")){talk.setBackgroundResource(0);}
		  else{talk.setBackgroundResource(R.drawable.btlc_talkbox);} 
		  

		  // Read here, before the icons are positioned and before any drag uses these sizes for
		  // clamping and hit tests.
		  windowwidth=getWindowManager().getDefaultDisplay().getWidth();
		  windowheight=getWindowManager().getDefaultDisplay().getHeight();

		  
		  String photo=getPref("setting","slock_photol");
		  
		  
			 back01=(ImageView)findViewById(R.id.profile);
			 // The profile image height is its width less 1/32 of the screen height, set once the
			 // layout has measured that width. With a width of 1080 on a 1920-tall screen, that gives 1020.
			 back01.post(new Runnable() {
				 public void run() {
					 back01.getLayoutParams().height=back01.getWidth()-windowheight/32*1;
					 back01.requestLayout();
				 }});
			 
			  // The image URL is built from the main server address and the slock_photol setting,
			  // with "0" appended.
			  ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+photo+"0",back01, options);
			
			  
			  
		 	  // Centres the droid horizontally at 26/32 of the screen height: with a width of
		 	  // 1080, a droid 150 wide and a height of 1920, that is 465 and 1560.
		 	  ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(droid.getLayoutParams());
			 	droidX0=((windowwidth)/2-droid.getLayoutParams().width/2);
			 	droidY0=(windowheight/32*26);
		 	  margin.setMargins(droidX0, droidY0, 0, 0);
		 	  RelativeLayout.LayoutParams layoutParams =    new RelativeLayout.LayoutParams(margin);
		 	  droid.setLayoutParams(layoutParams);
		 	  
		 	  
		 	  ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(home.getLayoutParams());
			 	// The droid's width (from its layout, as nothing is measured yet on the first
			 	// resume) is used for all three icons, so they line up only when the icons share
			 	// one width.
			 	homeX0=((windowwidth)/2-droid.getLayoutParams().width/2+windowwidth/24*8);
			 	homeY0=(windowheight/32*26);
		 	 margin2.setMargins(homeX0, homeY0, 0, 0);
		 	  RelativeLayout.LayoutParams layoutParams2 =    new RelativeLayout.LayoutParams(margin2);
		 	  home.setLayoutParams(layoutParams2);
		 	  
		 	  
		 	  ViewGroup.MarginLayoutParams margin3 = new ViewGroup.MarginLayoutParams(app.getLayoutParams());
			 	// The talk icon sits windowwidth/24*8 left of the droid and the lock icon the same
			 	// distance right; on a 1080 screen that is 360 px, giving 105 and 825.
			 	appX0=((windowwidth)/2-droid.getLayoutParams().width/2-windowwidth/24*8);
			 	appY0=(windowheight/32*26);
		 	 margin3.setMargins(appX0, appY0, 0, 0);
		 	  RelativeLayout.LayoutParams layoutParams3 =    new RelativeLayout.LayoutParams(margin3);
		 	  app.setLayoutParams(layoutParams3);
		 	 
		 	 // Each resume starts with the buttons disabled, as in onCreate.
		 	 mirrorB.setEnabled(false);lightB.setEnabled(false);webB.setEnabled(false);setB.setEnabled(false);
			 
		 	  


	}
	
	   @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Stops call-state callbacks, so a destroyed activity no longer receives them.
	        AppCon.isSlokon=false;
	        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	    }
	   
		/**
		 * Each setting lives in its own named private preferences file, and a missing key returns
		 * "", which callers compare against.
		 */
		public String getPref(String prefName, String prefStr) {
			SharedPreferences sh_Pref = getSharedPreferences(prefName, MODE_PRIVATE);
			return sh_Pref.getString(prefStr, "");
		}
		
		
		/**
		 * Message 1 disables the buttons; it is posted 2 s after a tap or a release and removed
		 * again on each touch-down.
		 */
		Handler disableButtonsHandler = new Handler() {

	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            mirrorB.setEnabled(false);if(!flashOn){lightB.setEnabled(false);}webB.setEnabled(false);setB.setEnabled(false);
	           

	        }
	    };
	    
	    
	    /**
	     * Clears m_orders first, so a null cursor leaves the list empty and the preview falls back
	     * to the setting.
	     */
	    public void getChatData(String roomid)
		{
				Cursor cursor;
				m_orders.clear();
				
				cursor = SQLdataHelper.getInstance().queryChat(roomid);
	
			    if (cursor == null) { Log.i("Database", "cursor null"); return; }
			    try {
			        while(cursor.moveToNext()) {

			       String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid")); 
			       String fidc = cursor.getString(cursor.getColumnIndexOrThrow("fidc")); 
			       String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					 String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
					  String msgc = cursor.getString(cursor.getColumnIndexOrThrow("msgc"));
					  String rel = cursor.getString(cursor.getColumnIndexOrThrow("rel"));
					  String rel2 = cursor.getString(cursor.getColumnIndexOrThrow("rel2"));
					  String old = cursor.getString(cursor.getColumnIndexOrThrow("old"));
					  String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
					  long time= cursor.getLong(cursor.getColumnIndexOrThrow("time"));
					  int newme= cursor.getInt(cursor.getColumnIndexOrThrow("newme"));
					  int notread= cursor.getInt(cursor.getColumnIndexOrThrow("notread"));
					  int sent = cursor.getInt(cursor.getColumnIndexOrThrow("sent"));
					  String ctype= cursor.getString(cursor.getColumnIndexOrThrow("ctype"));
					  String cate= cursor.getString(cursor.getColumnIndexOrThrow("cate"));
					  String pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
					  String did = cursor.getString(cursor.getColumnIndexOrThrow("did"));
					  String msgb = cursor.getString(cursor.getColumnIndexOrThrow("msgb"));
					  String photo  = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
					  String emoti = cursor.getString(cursor.getColumnIndexOrThrow("emoti"));
					  String photosend = cursor.getString(cursor.getColumnIndexOrThrow("photosend"));
					  
			        // Rows whose cid differs from the requested room are logged and skipped.
			        if (cid.equals(roomid)) {
			        	
			        	String date=lib.MillToDate(time, mdateform);
			        	// Gives the time with its AM/PM marker, such as "PM 03:07", shown instead
			        	// of the date for messages from today.
			        	String time2=lib.MillToDate(time, "a hh:mm");
			        	ChatData cd = new ChatData(fidc,name, nickname, msgc,date,time2,""+time,""+sent,""+notread,ctype,cate,pkg,did,msgb,photo,emoti,photosend);
			        	m_orders.add(cd);
			        	
			        }else{Log.i("Database", "Room id 에러");}
					  
					
			        }
			    } catch(Exception e){}
			    finally { 
			    	cursor.close();
			    	
			    }
			    
		}
	    
	    
	    /**
	     * The back key does nothing, so the lock screen can be left only by dragging the droid.
	     */
	    @Override
	    public void onBackPressed() {return;}
	    
	    /**
	     * Volume, power, camera and home keys are consumed here, while any other key returns false
	     * and is left unhandled.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent e) {
	    	
	    	if( (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
	    			||(keyCode == KeyEvent.KEYCODE_POWER)
	    			||(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	    			||(keyCode == KeyEvent.KEYCODE_CAMERA)){ 
	    		
	    		
	    		return true;
	    	}
	    	 if(keyCode==KeyEvent.KEYCODE_HOME) {return true;}
	    	 
	         return false;
	     }
	
	
	
	   
}
