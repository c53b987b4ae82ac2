/*
 * Builds and drives the "more" tab screen. onCreateView inflates the layout, applies theme
 * drawables and colours from Lib, turns on the extra entries that depend on AppCon.mlocale, and
 * wires each button to open its activity, most of them first writing "view" under their own field
 * in the "newcorner" preferences. The teach button starts choosefriend2 for a result with request
 * code 1, and onActivityResult copies that result into a TeachSmart launch. onResume depends on
 * the view and image options that onCreateView sets up: it redraws the "N" badges from static
 * TabMain_fragment flags and loads the profile picture. A KakaoTalk share entry appears only when
 * that app is installed.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.zalvabex.StartLockScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class more_fragment extends Fragment{
	private Button profileButton;
	private Button teachButton;
	private Button pointButton;
	private Button settingButton;
	private Button storeButton;
	private Button newsButton;
	private static final String TAG_RECO_NORMAL = "reco normal";	

	/**
	 * Read in onCreateView from the "myname" field of the "setting" preferences, which yields ""
	 * if it was never saved.
	 */
	String name;
	ArrayList<String> user;
	/**
	 * Country code of the current configuration locale, set in onCreateView; a Locale built from
	 * "ko" and "KR", for example, gives "KR".
	 */
	String con = "";
	String teachmode = "";
	/**
	 * Built at the end of onCreateView and read by onResume, which the fragment lifecycle always
	 * runs after the view exists.
	 */
	DisplayImageOptions options;
	ImageView pimage03;
	TextView t3;
	TextView t4;
	TextView t5;
	TextView t6;

	/**
	 * Supplies the themed drawables, colours and cache path used while the view is built.
	 */
	Lib lib = new Lib();
    public String mSdPath0;
    
	/**
	 * Returns a new fragment with no arguments bundle, since all its state is set up by the
	 * lifecycle callbacks.
	 */
	public static more_fragment newInstance(){

		return new more_fragment();
	}
	/**
	 * Both the link and its message builder are created in onCreateView and then used by
	 * sendKakaoTalkLink.
	 */
	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		// Lifecycle logging happens only when AppCon.testmode is exactly 1.
		if(AppCon.testmode ==1){
			Log.e("모어_프래그먼트","진입_onCreat");
		}

	}
	/**
	 * Root of the inflated layout, kept so that countnewi can find the badge views again on every
	 * resume.
	 */
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.more, container, false);

        // Kept in a public field so other code can read the cache directory that Lib worked out
        // for this context.
        mSdPath0 =  lib.mSdPathCache(getActivity().getBaseContext());

        
		name = getPref("setting", "myname");

		ScrollView l01 = (ScrollView)view.findViewById(R.id.l01);
		l01.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_setting_bg"));

		LinearLayout bottom = (LinearLayout)view.findViewById(R.id.bottom);
		bottom.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_general_default_list_item_bg"));
		
		pimage03 = (ImageView)view.findViewById(R.id.pimage);
		Locale l = getResources().getConfiguration().locale; 
		con = l.getCountry();
		l.getLanguage();
		
		
		ImageView icon02 = (ImageView)view.findViewById(R.id.icon02);
		ImageView icon03 = (ImageView)view.findViewById(R.id.icon03);
		ImageView icon04 = (ImageView)view.findViewById(R.id.icon04);
		ImageView icon11 = (ImageView)view.findViewById(R.id.icon11);
		ImageView icon12 = (ImageView)view.findViewById(R.id.icon12);
		ImageView icon13 = (ImageView)view.findViewById(R.id.icon13);
		ImageView icon14 = (ImageView)view.findViewById(R.id.icon14);
		ImageView icon15 = (ImageView)view.findViewById(R.id.icon15);
		ImageView icon13_1 = (ImageView)view.findViewById(R.id.icon131);
		ImageView icon14_1 = (ImageView)view.findViewById(R.id.icon141);
		ImageView icon15_1 = (ImageView)view.findViewById(R.id.icon151);
		
		// Each icon gets its drawable from Lib.thmDraw, looked up by a theme resource name.
		icon02.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_account_icon"));
		icon03.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_giftshop_icon"));
		icon04.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_setting_icon"));
		icon11.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_kakaopay_icon"));
		icon12.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_itemstore_icon"));
		icon13.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_plusfriend_icon"));
		icon14.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_tv_icon"));
		icon15.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_style_icon"));
		
		
		
			// The three extra rows depend on locale: "ko" fills all three icons, "en" fills only
			// the first, and any other locale leaves the layout's defaults.
			if(AppCon.mlocale.equals("ko") || AppCon.mlocale.equals("en")){
			icon13_1.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_pagestore_icon"));
			}
			if(AppCon.mlocale.equals("ko")){
			icon14_1.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_notice_icon"));
			}
			if(AppCon.mlocale.equals("ko")){
			icon15_1.setImageDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_gamecenter_icon"));
			}
		
		
		TextView title01 = (TextView)view.findViewById(R.id.title01);
		TextView title02 = (TextView)view.findViewById(R.id.title02);
		TextView title03 = (TextView)view.findViewById(R.id.title03);
		TextView title04 = (TextView)view.findViewById(R.id.title04);
		TextView title11 = (TextView)view.findViewById(R.id.title11);
		TextView title12 = (TextView)view.findViewById(R.id.title12);
		TextView title13 = (TextView)view.findViewById(R.id.title13);
		TextView title14 = (TextView)view.findViewById(R.id.title14);
		TextView title15 = (TextView)view.findViewById(R.id.title15);
		TextView title13_1 = (TextView)view.findViewById(R.id.title131);
		TextView title14_1 = (TextView)view.findViewById(R.id.title141);
		TextView title15_1 = (TextView)view.findViewById(R.id.title151);
		
		// Every title uses the same theme colour key, so a single theme value recolours all twelve
		// labels.
		title01.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title02.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title03.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title04.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title11.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title12.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title13.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title14.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title15.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title13_1.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title14_1.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title15_1.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		
		// The label checks match the icon checks above, so each extra row gets its text and icon
		// under the same locale condition.
		if(AppCon.mlocale.equals("ko") || AppCon.mlocale.equals("en")){
		title13_1.setText(getString(R.string.teach_foreign));
		}
		if(AppCon.mlocale.equals("ko")){
		title14_1.setText(getString(R.string.news));
		title15_1.setText("끝말잇기");
		}
		
		
		// Opens myprofile with a FriendInfo whose only set field is where = "3".
		profileButton = (Button)view.findViewById(R.id.Button01);
		profileButton.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
		profileButton.setOnClickListener(new View.OnClickListener () {
			public void onClick(View v){

				FriendInfo personinfo = new FriendInfo();
				personinfo.where = "3";
				Intent newintent3 = new Intent(getActivity(), myprofile.class);			
				newintent3.putExtra("personinfo",personinfo);
				startActivity(newintent3);
			}
		});

			// Records a visit under "teachsp", then opens choosefriend2 for a result; request code
			// 1 is the value onActivityResult looks for.
			teachButton = (Button)view.findViewById(R.id.Button02);
			teachButton.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			teachButton.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					savePref("newcorner", "teachsp", "view");
				
					Intent newintent3 = new Intent(getActivity(), choosefriend2.class);			

					// 전달내용이 없다는 의미에서 -1 , "" 을 변수로 넣어 줌.
			
					newintent3.putExtra("clonei",0);
					newintent3.putExtra("teachmode",0);
					newintent3.putExtra("reli",0);
					newintent3.putExtra("levelB",0);
					newintent3.putExtra("levelBi",0);
					newintent3.putExtra("personi",0);
					// usex, rsex and rage are sent as -1 while the other numbers are 0, and
					// onActivityResult reads the same three keys with a default of -1.
					newintent3.putExtra("usex",-1);
					newintent3.putExtra("rsex",-1);
					newintent3.putExtra("rage",-1);
					newintent3.putExtra("ani",0);
					newintent3.putExtra("anii",0);
					newintent3.putExtra("smi",0);
					newintent3.putExtra("sdi",0);
					newintent3.putExtra("emi",0);
					newintent3.putExtra("edi",0);
					newintent3.putExtra("week",0);
					newintent3.putExtra("time",0);
					newintent3.putExtra("rjob",0);
					newintent3.putExtra("ujob",0);
					newintent3.putExtra("info","");				

					// The result comes back to this fragment's onActivityResult, not only to the
					// host activity.
					startActivityForResult(newintent3,1);
				}

			});

	
			// This button opens TeachSmart, not Point, passing a FriendInfo with the fixed name
			// "homework0917" and a fixed Korean text in A.
			pointButton = (Button)view.findViewById(R.id.Button03);
			pointButton.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			pointButton.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					// Each button writes "view" under its own field in the shared "newcorner"
					// preferences file before it navigates.
					savePref("newcorner", "homework", "view");
					
					FriendInfo personinfo = new FriendInfo();
					
					personinfo.name = "homework0917";
					personinfo.A = "엉뚱한 말로 신고된 말";

					Intent newintent3 = new Intent(getActivity(), TeachSmart.class);
					newintent3.putExtra("personinfo",personinfo);
					startActivity(newintent3);
				}

			});	
			
			
			
			// Opens Setting with no extras.
			settingButton = (Button)view.findViewById(R.id.Button04);
			settingButton.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			settingButton.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					Intent newintent3 = new Intent(getActivity(), Setting.class);			

					startActivity(newintent3);
				}

			});		
			
			
			
			// Opens the Point activity; the field named pointButton belongs to Button03, not to
			// this one.
			Button Button05 = (Button)view.findViewById(R.id.Button05);
			Button05.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			Button05.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					Intent newintent3 = new Intent(getActivity(), Point.class);			

					startActivity(newintent3);
				}

			});		
			
			
	
			// Records an "items" visit, then opens itemstore.
			storeButton = (Button)view.findViewById(R.id.Button06);
			storeButton.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			storeButton.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					savePref("newcorner", "items", "view");
					Intent newintent3 = new Intent(getActivity(), itemstore.class);			

					startActivity(newintent3);
				}

			});		
			
			
			// Opens quot through the tab host rather than calling startActivity directly.
			Button Button07 = (Button)view.findViewById(R.id.Button07);
			Button07.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			Button07.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					
					savePref("newcorner", "quot", "view");
					
					FriendInfo personinfo = new FriendInfo();
					personinfo.where = "time";

					
					// The launch goes through TabMain_fragment.showAdOrGo, which needs the static
					// mContext to be a TabMain_fragment instance, or the cast throws
					// ClassCastException.
					Intent newintent3 = new Intent(getActivity(), quot.class);			
					newintent3.putExtra("personinfo",personinfo);
					((TabMain_fragment)TabMain_fragment.mContext).showAdOrGo(newintent3);

				}

			});		
			
			
			
			// The lock screen is started only on API 21 (Lollipop) or higher; older devices see a
			// long toast instead.
			Button Button08 = (Button)view.findViewById(R.id.Button08);
			Button08.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			Button08.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						Intent newintent3 = new Intent(getActivity(), StartLockScreen.class);			
						startActivity(newintent3);
					}
					else
						Toast.makeText(getActivity(),getResources().getString(R.string.screen_lock_not_support),Toast.LENGTH_LONG).show();
				}

			});		
			
			
			// Opens AlarmlistV with no extras.
			Button Button09 = (Button)view.findViewById(R.id.Button09);
			Button09.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			Button09.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){

					Intent newintent3 = new Intent(getActivity(), AlarmlistV.class);			

					startActivity(newintent3);
				}

			});		
			

			// Does something only for "ko" or "en", the same locales that get this row's label; in
			// any other locale the click is ignored.
			Button Button10 = (Button)view.findViewById(R.id.Button10);
			Button10.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			Button10.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					if(AppCon.mlocale.equals("ko") || AppCon.mlocale.equals("en")){	
						savePref("newcorner", "translate", "view");
						
						FriendInfo personinfo = new FriendInfo();
						
						// Same TeachSmart route as Button03 but with the name "translate0705", so
						// TeachSmart gets a different FriendInfo.
						personinfo.name = "translate0705";
						personinfo.A = "외국어 가르치기";

						Intent newintent3 = new Intent(getActivity(), TeachSmart.class);
						newintent3.putExtra("personinfo",personinfo);
						startActivity(newintent3);

					}
				}

			});		
			
			
			
			// Opens news only when the locale is "ko", matching the label set for that locale.
			newsButton = (Button)view.findViewById(R.id.Button11);
			newsButton.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			newsButton.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					if(AppCon.mlocale.equals("ko")){	
						FriendInfo personinfo = new FriendInfo();
						
						personinfo.name = "news";

						Intent newintent3 = new Intent(getActivity(), news.class);			

						newintent3.putExtra("personinfo",personinfo);

						startActivity(newintent3);

					}
				}

			});		
			
			
			
			// Needs locale "ko" and at least one entry in AppCon.list_friend; with an empty list
			// only the no-friend toast is shown.
			Button Button12 = (Button)view.findViewById(R.id.Button12);
			Button12.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_more_function_item_bg"));
			Button12.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					if(AppCon.mlocale.equals("ko")){	
						if(AppCon.list_friend.size()>0){
							Intent newintent3 = new Intent(getActivity(), Friendlist_choose.class);			
							
							FriendInfo personinfo = new FriendInfo();
							personinfo.A = "채팅끝말잇기";

						
							newintent3.putExtra("personinfo",personinfo);

							startActivity(newintent3);

							// The toast is shown after startActivity, so it appears over the
							// friend picker.
							Toast.makeText(getActivity(), "끝말잇기에 참여할 친구들을 초대해 주세요.",Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), getResources().getString(R.string.nofriend_info),Toast.LENGTH_LONG).show();
						}
					}
				}

			});		
		
			
			
			// kakao share button, shown only when KakaoTalk is installed
			if(checkPackage2("com.kakao.talk")){
				// The share frame is made visible only inside this check; otherwise it keeps the
				// visibility set in the layout.
				FrameLayout LayoutKakao = (FrameLayout)view.findViewById(R.id.LayoutKakao);
				
				LayoutKakao.setVisibility(View.VISIBLE);
				
				Button ButtonKakao = (Button)view.findViewById(R.id.ButtonKakao);
				ButtonKakao.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v){
					reportEvent();				
					
					sendKakaoTalkLink();
				}

			});
			
			
			}
		
		// kakao
		try {
			// Created whether or not KakaoTalk is installed; a KakaoParameterException is only
			// reported to the user through alert.
			kakaoLink = KakaoLink.getKakaoLink(getActivity().getApplicationContext());
			kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		} catch (KakaoParameterException e) {
			alert(e.getMessage());
		}
			    
		// Empty or failed image loads fall back to the default profile drawable; RGB_565 takes 2
		// bytes per pixel instead of the 4 used by ARGB_8888, so a 100x100 image needs 20,000
		// bytes instead of 40,000.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
		.showImageOnFail(R.drawable.thm_general_default_profile_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
		
		
		return view;
	}
	
	/**
	 * Offers two paths: the positive button opens Friendlist_choose with A set to "추천", and the
	 * negative button sends the same KakaoTalk link as the share button.
	 */
	private void recoConfirm() {
		 
		new AlertDialog.Builder(getActivity())
			.setTitle(getResources().getString(R.string.reco_faketalk_title))
			.setMessage(getResources().getString(R.string.reco_faketalk_info))
			.setPositiveButton(getResources().getString(R.string.reco_faketalk_fishing), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Intent newintent3 = new Intent(getActivity(), Friendlist_choose.class);				
					FriendInfo personinfo = new FriendInfo();
					personinfo.A = "추천";
					newintent3.putExtra("personinfo",personinfo);
	
					startActivity(newintent3);
					Toast.makeText(getActivity(), getResources().getString(R.string.reco_faketalk_toast),Toast.LENGTH_LONG).show();
				}
			})
			.setNegativeButton(getResources().getString(R.string.reco_faketalk_normal), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					reportEvent();
					
					sendKakaoTalkLink();
				}
			})
			.show();
	}
	
	public void reportEvent(){}
	
	/**
	 * Stores a string in the private preferences file named key; commit writes synchronously, so a
	 * getPref call right after sees the new value.
	 */
	public void savePref(String key,String field, String content){
	       //SharedPreferences SP 값 저장
		SharedPreferences pref = getActivity().getSharedPreferences(key, getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(field, content);
        editor.commit();
	}
	
	/**
	 * Returns "" when the field is missing, which callers must treat as "not set".
	 */
	public String getPref(String key,String field){
		SharedPreferences pref = getActivity().getSharedPreferences(key, getActivity().MODE_PRIVATE);
        String value = pref.getString(field, "");
        		
		return value;
	}
	/**
	 * Returns 0 when the field is missing; the field must have been stored as a long, or getLong
	 * throws ClassCastException.
	 */
	public long getPrefi(String key,String field){
		SharedPreferences pref = getActivity().getSharedPreferences(key, getActivity().MODE_PRIVATE);
        long value = pref.getLong(field, 0);
        		
		return value;
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode,	Intent dataResult) {
		
		if(AppCon.testmode ==1){
			Log.e("암호체크","more_fragment"+resultCode +" - "+ requestCode);
		}
		
		if(resultCode == Activity.RESULT_OK && dataResult != null) {

			if(requestCode == 1) {


				// Rebuilds a TeachSmart launch from the picker's result. Defaults match the values
				// sent in the request, and the result also carries string keys such as "sd", "ed",
				// "rel" and "fid" that the request did not send.
				FriendInfo personinfo = new FriendInfo();
				
				Intent newintent = new Intent(getActivity().getApplicationContext(),TeachSmart.class);
				
				//teach에 다시 전달
				personinfo.name = "me";
				personinfo.A = dataResult.getStringExtra("info");
				newintent.putExtra("nickname",dataResult.getStringExtra("nickname"));
				newintent.putExtra("rel",dataResult.getStringExtra("rel"));
				newintent.putExtra("clonei",dataResult.getIntExtra("clonei", 0));
				newintent.putExtra("fid",dataResult.getStringExtra("fid"));
				newintent.putExtra("teachmode",dataResult.getIntExtra("teachmode", 0));
				newintent.putExtra("levelB",dataResult.getIntExtra("levelB", 0));
				newintent.putExtra("person",dataResult.getStringExtra("person"));
				newintent.putExtra("usex",dataResult.getIntExtra("usex", -1));
				newintent.putExtra("rsex",dataResult.getIntExtra("rsex", -1));
				newintent.putExtra("rage",dataResult.getIntExtra("rage", -1));
				newintent.putExtra("ani",dataResult.getIntExtra("ani", 0));
				newintent.putExtra("sd",dataResult.getStringExtra("sd"));
				newintent.putExtra("ed",dataResult.getStringExtra("ed"));
				newintent.putExtra("week",dataResult.getIntExtra("week", 0));
				newintent.putExtra("time",dataResult.getIntExtra("time", 0));
				newintent.putExtra("rjob",dataResult.getIntExtra("rjob", 0));
				newintent.putExtra("ujob",dataResult.getIntExtra("ujob", 0));
				
				newintent.putExtra("reli",dataResult.getIntExtra("reli", 0));
				newintent.putExtra("levelBi",dataResult.getIntExtra("levelBi", 0));
				newintent.putExtra("personi",dataResult.getIntExtra("personi", 0));
				newintent.putExtra("anii",dataResult.getIntExtra("anii", 0));
				newintent.putExtra("smi",dataResult.getIntExtra("smi", 0));
				newintent.putExtra("sdi",dataResult.getIntExtra("sdi", 0));
				newintent.putExtra("emi",dataResult.getIntExtra("emi", 0));
				newintent.putExtra("edi",dataResult.getIntExtra("edi", 0));
				
				newintent.putExtra("personinfo",personinfo);
				startActivity(newintent);
			
				
			}	
		}		
		
		// super runs for every result, handled or not, so the base Fragment handling still
		// applies.
		super.onActivityResult(requestCode, resultCode, dataResult);
	}
	
@Override
	public void onResume(){
		super.onResume();
		countnewi();
		String filename ="";
		
		
		// For a photo name "abc" the requested file is "abc1"; a null photo still gives the
		// non-empty "null1", so only a null myInfo leads to the fallback branch.
		if(AppCon.myInfo != null){
			filename = AppCon.myInfo.getPhoto()  + "1";
		}
		if(!filename.equals("")){
	   		// The photo is fetched from the main server named by AppCon.IP_main_server, with the
	   		// filename as the img query parameter; options supply the fallback drawable and
	   		// caching.
	   		ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+filename, pimage03, options);
		}else{
			// Without a profile, a drawable URI is passed, so ImageLoader loads the image from the
			// app's own resources instead of the network.
			ImageLoader.getInstance().displayImage("drawable://2131100182", pimage03, options);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();

	}
	
	/**
	 * Every badge is set or cleared explicitly, because the same views keep their old text and
	 * background between resumes.
	 */
	public void countnewi(){
		TextView t2 = (TextView)view.findViewById(R.id.t2);
		TextView t11 = (TextView)view.findViewById(R.id.t11);
		TextView t4 = (TextView)view.findViewById(R.id.t4);
		TextView t7 = (TextView)view.findViewById(R.id.t7);
		TextView t10 = (TextView)view.findViewById(R.id.t10);



		// A string flag counts as set only when it equals "newi" exactly; a resource id of 0
		// removes the badge background.
		if(TabMain_fragment.newi_teachs.equals("newi")){
			t2.setText("N");
			t2.setBackgroundResource(R.drawable.newme);
		}else{
			t2.setText("");
			t2.setBackgroundResource(0);
		}
		
		// The news badge also requires locale "ko", since the news row is only labelled for that
		// locale.
		if(TabMain_fragment.newi_news.equals("newi") && AppCon.mlocale.equals("ko")){
			t11.setText("N");
			t11.setBackgroundResource(R.drawable.newme);
		}else{
			t11.setText("");
			t11.setBackgroundResource(0);
		}
		if(TabMain_fragment.newi_quot.equals("newi") ){
			t7.setText("N");
			t7.setBackgroundResource(R.drawable.newme);
		}else{
			t7.setText("");
			t7.setBackgroundResource(0);
		}
		
		// The settings badge uses a counter instead of a string: any value above 0 shows "N".
		if(TabMain_fragment.newset > 0 ){
			t4.setText("N");
			t4.setBackgroundResource(R.drawable.newme);
		}else{
			t4.setText("");
			t4.setBackgroundResource(0);
		}
		
		if(TabMain_fragment.newi_translate.equals("newi") ){
			t10.setText("N");
			t10.setBackgroundResource(R.drawable.newme);
		}else{
			t10.setText("");
			t10.setBackgroundResource(0);
		}
	   
}
/**
 * Checks whether a package is installed by copying every installed application's package name into
 * an array, then comparing each one to packageName with exact, case-sensitive equals.
 */
private boolean checkPackage2(String packageName) {
		
		PackageManager pkgMgr = getActivity().getPackageManager();
		List<ApplicationInfo> pkgList = pkgMgr.getInstalledApplications(PackageManager.GET_META_DATA);

		// 현재 폰에 설치되어있는 앱의 패키지명을 String 배열에 저장한다.
		String[] packageNames = new String[pkgList.size()];
		for (int i = 0; i < pkgList.size(); i++) {
			ApplicationInfo appInfo = pkgList.get(i);
			packageNames[i] = appInfo.packageName;
		}
		// 즉, 현재 폰에 깔린 앱 중에 해당 패키지가 있는지 확인한다. 있으면 true, 없으면 false
		for(String name : packageNames) {
			if(packageName.equals(name)) return true;
		}
		return false;
	}
	
	/**
	 * Chooses the message text by AppCon.mode ("p" selects the alternate string), adds an app link
	 * with Android and iOS phone action info, adds a button, and sends it through kakaoLink.
	 */
	private void sendKakaoTalkLink() {
		try {
			String ment = getString(R.string.kakao_ment); 
			
			if (AppCon.mode.equals("p")) {
				ment = getString(R.string.kakao_ment_p); 
			}
			kakaoTalkLinkMessageBuilder.addText(ment);
			kakaoTalkLinkMessageBuilder.addAppLink(getString(R.string.kakaolink_applink), new AppActionBuilder()
			.addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder()
					.setExecuteParam("execparamkey1=1111")
					.setMarketParam("referrer=kakaotalklink")
					.build())
					.addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE)
							.setExecuteParam("execparamkey1=1111")
							.build())
							.build());
			kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.kakaolink_appbutton));
			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), getActivity());
		} catch (KakaoParameterException e) {
			alert(e.getMessage());
		}

		// The host activity is finished after the try block, whether the send succeeded or the
		// alert was shown.
		getActivity().finish();
	}
	
	/**
	 * Shows a one-button dialog titled with the app name; the OK listener is null, so pressing it
	 * only dismisses the dialog.
	 */
	private void alert(String message) {
		new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, null)
		.create().show();
	}


}
