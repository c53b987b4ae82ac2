/*
 * Lets the user choose a clone or friend, a teaching type, a relationship and optional detail
 * filters, then hands the choices back to the screen that opened it. onCreate reads earlier
 * selections from the launching intent and builds the clone and teaching-type spinners. It then
 * builds the relationship spinner. Each spinner's selection listener rebuilds the spinners that
 * depend on it: relationship drives level, user sex, reader sex and reader age; teaching type
 * drives the detail block and the btalk list; anniversary drives the week or date-range spinners.
 * Fields hold both the chosen values and the spinner positions, so they can be returned and
 * restored on the next visit. The accept menu item either returns everything on the launching
 * intent through sendInfo, or, for a direct multi-message, starts TeachSmart through goTeach.
 */
package com.teldalin.CloneTalk_p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

public class choosefriend2 extends AppCompatActivity {
	/**
	 * Values used in this class: 0 for normal chat, 500 for multi-message, 7 for change of
	 * subject, and 1 to 6 as set by the btalk listener (its position plus 1).
	 */
	int teachmode;	// 티칭 모드
	/**
	 * Written only by setLevelSpinner: its listener maps positions 0 to 5 onto 0, 7, 8, 9, 10 and
	 * 13, and a hidden level spinner sets -1.
	 */
	int levelB;	// 친밀도
	/**
	 * Set to 1 only when the anniversary spinner is at the birthday position; every other
	 * anniversary choice leaves it 0.
	 */
	int ani;	// 기념일 선택
	int time;	// 몇시인지
	int rjob;	//read job 아이배열 번호
	int ujob;	//use job 아이배열 번호
	/**
	 * -1 means the caller passed no value. setUsexSpinner skips restoring the selection while it
	 * is negative, and its listener later stores the spinner position.
	 */
	int usex = -1;	//사용자의 성별
	/**
	 * On entry, -1 means no value was passed, and it forces fromMore. 100 and 200 pick the two
	 * shorter relationship lists in setRelSpinner. After that the reader-sex listener overwrites
	 * it with a spinner position.
	 */
	int rsex = -1;	//read 성별 아이배열 번호
	int rage = -1;	//read age 아이배열 번호
	int week;	// 요일
	/**
	 * smi/sdi/emi/edi are zero-based positions in the month and day spinners, not calendar values;
	 * sendInfo derives them from the labels by subtracting 1.
	 */
	int smi;	//시작날짜
	int sdi;
	int emi;	//마치는날짜
	int edi; 
	int reli;	//관계 아이배열 번호
	int levelBi;	//친밀도 아이배열 번호
	int anii;	//기념일(시즌) 아이배열 번호
	int personi;	//성격 아이배열 번호
	int clonei;	// 클론 아이배열 번호
	/**
	 * 1 or 2 when the stored profile sex matches one of the two compared strings, otherwise 0;
	 * setRageSpinner uses it to pick a default age.
	 */
	int usexB;	//사용자의 성별 0,1,2
	/**
	 * Restore index used by setRsexSpinner in place of the incoming rsex when fromMore is set or
	 * the relationship has been picked again.
	 */
	int rsexB;
	/**
	 * Default reader-age position that setRageSpinner derives from rel and usexB.
	 */
	int rageB;
	int relPickCount;
	Lib lib = new Lib();
	/**
	 * Mirrors the last flag given to setPeriodSpinner; when true, sendInfo and goTeach read the
	 * four date spinners to build sd and ed.
	 */
	boolean isPeriod = false;
	/**
	 * Relationship key written by the relationship listener and returned as the "rel" extra;
	 * setRageSpinner compares it against fixed keys.
	 */
	String rel;
	/**
	 * True for teaching-type positions 1 and 2. When false, sendInfo and goTeach zero all detail
	 * values before sending.
	 */
	boolean isDetail = false;
	Intent intent;
	/**
	 * Set when the user's own entry is chosen as the clone; setSpinnerDetail passes it on to
	 * decide whether the reader-job row is shown.
	 */
	boolean isRjob = false;
	/**
	 * When false, the matching listener opens its dropdown with performClick as soon as that
	 * option is chosen. onCreate sets them false only when no btalk mode, day or level arrived, so
	 * a value that was passed in does not pop its list open.
	 */
	boolean isSptOpLock = true;
	boolean isSpwOpLock = true;
	boolean isSpcOpLock = true;
	
	/**
	 * Parallel to the clone spinner's items: spinner position clonei indexes straight into this
	 * list. Outside multi-message mode, index 0 is a placeholder entry for the user.
	 */
	ArrayList<Friendlist> list_fid_clone = new ArrayList<Friendlist>();	//클론 리스트
	String helpInfo = "";
	String ed, sd, person;
	/**
	 * Set when the caller passes fromMore 1 or passes no reader sex. It hides the send box in
	 * multi-message mode and makes the sex and age spinners restore rsexB and rageB.
	 */
	boolean fromMore = false;
	
	Spinner spclone, spteach, sptime, spsd, spusex, spsm, spem, sped, sprjob
			, sprsex, sprage, spujob, sprel, spclose, spweek, spani, spperson, spbtalk;
	LinearLayout ldetail, ltalk, lclose, lperiod, lweek, lusex, lrsex, lrage, lrjob, lperson, lbtalk;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// Applied before super.onCreate so the requested orientation takes effect before the
		// layout is inflated. getPref returns an empty string for a missing key, so any other
		// stored value leaves orientation to the system.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting", "orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate( savedInstanceState);
		setContentView(R.layout.choosefriend2);
		
		ldetail = (LinearLayout)findViewById(R.id.detail);
		ltalk = (LinearLayout)findViewById(R.id.ltalk);
		lbtalk = (LinearLayout)findViewById(R.id.lbtalk);
		lperson = (LinearLayout)findViewById(R.id.lperson);
		lclose = (LinearLayout)findViewById(R.id.closeness);
		lusex = (LinearLayout)findViewById(R.id.l_usex);
		lrsex = (LinearLayout)findViewById(R.id.l_rsex);
		lrage = (LinearLayout)findViewById(R.id.l_rage);
		lrjob = (LinearLayout)findViewById(R.id.l_rjob);
		lperiod = (LinearLayout)findViewById(R.id.lperiod);
		lweek = (LinearLayout)findViewById(R.id.lweek);

		// Kept in a field because sendInfo writes its results into this same intent and hands it
		// back with setResult.
		intent = getIntent();
		// The returned value is discarded; sendInfo recomputes the fid from list_fid_clone.
		intent.getStringExtra("fid");
		clonei = intent.getIntExtra("clonei", 0);
		
		teachmode = intent.getIntExtra("teachmode", 0);
		levelB = intent.getIntExtra("levelB", 0);
		ani = intent.getIntExtra("ani", 0);
		usex = intent.getIntExtra("usex", -1);
		rsex = intent.getIntExtra("rsex", -1);
		rage = intent.getIntExtra("rage", -1);
		int relChange = intent.getIntExtra("relChange", 1);//1은 관계가 수정되지 않음을 의미

		if(AppCon.testmode==1)	Log.e("rsex_1st",""+rsex);

		// Two separate ways to enter the "from More" path: an explicit extra, or a missing reader
		// sex (default -1).
		if (intent.getIntExtra("fromMore", 0) == 1) {
			fromMore = true;
		}
		if (rsex==-1) {
			fromMore = true;
		}
		// relPickCount counts relationship selections. It starts at relChange - 1, so the default
		// relChange of 1 gives 0. The relationship listener adds 1 on every callback, including
		// the first one fired after the initial setSelection. A value above 1 therefore means the
		// relationship was picked again on this screen. setRsexSpinner and setRageSpinner read it
		// to decide which stored index to restore.
		relPickCount = relChange - 1;
		// Every index below defaults to 0, which each restoring spinner treats as its first item.
		week = intent.getIntExtra("week", 0);
		time = intent.getIntExtra("time", 0);
		rjob = intent.getIntExtra("rjob", 0);
		ujob = intent.getIntExtra("ujob", 0);
		
		helpInfo = intent.getStringExtra("info");
		reli = intent.getIntExtra("reli", 0);
		levelBi = intent.getIntExtra("levelBi", 0);
		personi = intent.getIntExtra("personi", 0);
		anii = intent.getIntExtra("anii", 0);
		smi = intent.getIntExtra("smi", 0);
		sdi = intent.getIntExtra("sdi", 0);
		emi = intent.getIntExtra("emi", 0);
		edi = intent.getIntExtra("edi", 0);

		if(AppCon.testmode==1)	Log.e("teachmode_setting", ""+ani+time+rjob+ujob+rsex+usex+week+smi+sdi+emi+edi);

		// The title and back arrow come from the support action bar; android.R.id.home is routed
		// to onBackPressed in onOptionsItemSelected.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setSupportProgressBarIndeterminateVisibility(false);
		if (teachmode == 500) {	//멀티메세지
			getSupportActionBar().setTitle(getResources().getString(R.string.send_multi_msg));
		}else{
			getSupportActionBar().setTitle(getResources().getString(R.string.teach));
		}
		
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		//테마 적용
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		
		//사용자 성별 가져오기
		if (getPref("profile", "psex").equals("남자")) {
			usexB = 1;
		} else if (getPref("profile", "psex").equals("여자")) {
			usexB = 2;
		} else {
			usexB = 0;
		}
		
		// Non-short-circuit | on two boolean comparisons; with no side effects the result is the
		// same as ||.
		if ((teachmode == 0) | (teachmode == 500))
			isSptOpLock = false;
		
		// A week value passed in means the week spinner is being restored, so its dropdown should
		// not open by itself.
		if (week == 0)
			isSpwOpLock = false;

		if (levelBi == 0)
			isSpcOpLock = false;
		
		// 클론스피너 설정
		ArrayList<String> listSpItems = new ArrayList<String>();
		
		// Multi-message mode lists only entries whose manid equals the user's encoded id. With no
		// placeholder added, position 0 is already a real entry and every index has a fid.
		if (teachmode == 500) {//멀티메세지이면
			for (Friendlist unit : AppCon.list_friend_teachable) {
				// 나의 분신만 추출
				if (unit.getManid().equals(AppCon.myEmailid_enc)) {
					listSpItems.add(unit.getNickname());
					list_fid_clone.add(unit);
				}
			}
			
			//대리톡, 세부설정 비활성화및 안보이게 적용
			setBtalkSpinner(false);	
			setSpinnerDetail(false);
			ltalk.setVisibility(View.GONE);

			((TextView)findViewById(R.id.info)).setText(getResources().getString(R.string.choose_f_info_multi));
			((TextView)findViewById(R.id.relText)).setText(getResources().getString(R.string.choose_relation_multi));
			((TextView)findViewById(R.id.usex_text)).setText(getResources().getString(R.string.choose_usex_multi));	

			//전송 입력부 표시
			LinearLayout ms = (LinearLayout)findViewById(R.id.lsend);
			// The message box is shown only for a direct send; when entered from More, the menu
			// action returns settings instead of sending.
			if(!fromMore )	ms.setVisibility( View.VISIBLE );
			
		}else{
			// Placeholder first, then every teachable entry, so spinner items and list_fid_clone
			// stay aligned index for index.
			listSpItems.add(getResources().getString(R.string.na));	//0번째 항목
			Friendlist friendlist_us = new Friendlist("", "clone", getResources().getString(R.string.app_name), "", 
					getResources().getString(R.string.app_name), "", "", "", "", 100, "", 0, 0, "", "", "",0,"");
				list_fid_clone.add(friendlist_us);	//친구 또는 분신 리스트
			for (Friendlist unit : AppCon.list_friend_teachable) {
				listSpItems.add( unit.getNickname() );
				list_fid_clone.add(unit);	//친구 또는 분신 리스트
			}
		}

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" clonei: "+clonei);
		
		spclone = (Spinner) findViewById(R.id.clone);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listSpItems);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spclone.setAdapter(spinnerArrayAdapter);

		try {
			// Any exception from restoring the saved index is swallowed, leaving the spinner at
			// its default position.
			spclone.setSelection(clonei);
		} catch (Exception e) {
		}
		spclone.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {

				// Position 0 outside multi-message mode is the user's own placeholder. Only then
				// is the personality spinner shown, and the reader-job row is flagged for the next
				// detail rebuild.
				clonei = position;
				
				if ((position == 0) & (teachmode != 500)) {	// 자신을 선택하면
					setPersonSpinner(true);
					isRjob = true;
				}else {
					setPersonSpinner(false);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		//티칭의 종류 스피너 설정
		ArrayList<String> teachItems = new ArrayList<String>();
		teachItems.add(getResources().getString(R.string.normal_chat));
		teachItems.add(getResources().getString(R.string.normal_chat_d));
		teachItems.add(getResources().getString(R.string.auto_chat));
		teachItems.add(getResources().getString(R.string.change_subject));
	
		spteach = (Spinner) findViewById(R.id.teach);

		ArrayAdapter<String> spinnerArrayAdapter_Teach = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, teachItems);
		spinnerArrayAdapter_Teach.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spteach.setAdapter(spinnerArrayAdapter_Teach);

		// Maps the incoming teachmode to a teaching-type position. Example: teachmode 0 with time
		// 3 gives 1, the detailed normal chat. Any non-default detail value (anniversary, time,
		// jobs, sex other than -1/0, week or date indexes) has the same effect. Teachmode 7 gives
		// 3, and any btalk mode 1 to 6 gives 2.
		int teachmodei;
		if ((teachmode == 0) | (teachmode == 500)) {
			if ((ani != 0) | (time != 0) | (rjob != 0)
					| (ujob != 0) | ((rsex != -1) & (rsex != 0))
					| ((usex != -1) & (usex != 0)) | (week != 0) | (smi != 0)
					| (sdi != 0) | (emi != 0) | (edi != 0)) {
				teachmodei = 1;
			}else	teachmodei = 0;
		}else if (teachmode == 7) {
			teachmodei = 3;
		}else {
			teachmodei = 2;
		}

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" teachmodei: "+teachmodei);

		try {
			spteach.setSelection(teachmodei);
		} catch (Exception e) {
		}
		spteach.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				// Positions follow teachItems: normal, detailed normal, btalk, change of subject.
				// Multi-message keeps teachmode 500 so the accept button still sends directly.
				switch (position) {
					case 0:
						if (teachmode != 500)
							teachmode = 0;
						isDetail = false;
						setSpinnerDetail(false);
						setBtalkSpinner(false);
						break;
					case 1:
						isDetail = true;
						if (teachmode != 500)
							teachmode = 0;
						setSpinnerDetail(true);
						setBtalkSpinner(false);
						break;
					// Teachmode is not set here; the btalk spinner's own listener sets it from its
					// position.
					case 2:
						isDetail = true;
						setSpinnerDetail(true);
						setBtalkSpinner(true);
						// The list opens automatically only when the screen was entered without a
						// btalk mode, so the user picks one right away.
						if (!isSptOpLock) {
							spbtalk.performClick();
						}
						break;
					case 3:	// 화제전환
						// Change of subject uses fixed mode 7, which setBtalkSpinner also maps
						// back to position 0.
						teachmode = 7;
						isDetail = false;
						setSpinnerDetail(false);
						setBtalkSpinner(false);

						helpInfo = getResources().getString(R.string.change_subject_info);
						break;
					default:
						break;
				}	//switch
			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		//관계 스피너 설정
		setRelSpinner();
	}	//oncreat

	//관계 스피너 설정
	private void setRelSpinner() {
		// Three list variants: 18 entries when rsex is 100 or 200, and 25 otherwise. A saved reli
		// is a position, so it restores the right relationship only against the same variant.
		ArrayList<String> relItems = new ArrayList<String>();

		if (rsex==100) {
			relItems.add(getResources().getString(R.string.na));
			relItems.add(getResources().getString(R.string.rel_bf));
			relItems.add(getResources().getString(R.string.male_friend));
			relItems.add(getResources().getString(R.string.rel_f));
			relItems.add(getResources().getString(R.string.rel_e));
			relItems.add(getResources().getString(R.string.rel_i));
			relItems.add(getResources().getString(R.string.fan_enter));
			relItems.add(getResources().getString(R.string.celeb));
			relItems.add(getResources().getString(R.string.fan_celeb));
			relItems.add(getResources().getString(R.string.father));
			relItems.add(getResources().getString(R.string.son));
			relItems.add(getResources().getString(R.string.older_brother_female_info));
			relItems.add(getResources().getString(R.string.older_brother_male_info));
			relItems.add(getResources().getString(R.string.younger_brother));
			relItems.add(getResources().getString(R.string.teacher));
			relItems.add(getResources().getString(R.string.disciple));
			relItems.add(getResources().getString(R.string.selfchat));
			relItems.add(getResources().getString(R.string.etc));
		}else if (rsex==200) {
			relItems.add(getResources().getString(R.string.na));
			relItems.add(getResources().getString(R.string.rel_gf));
			relItems.add(getResources().getString(R.string.female_friend));
			relItems.add(getResources().getString(R.string.rel_f));
			relItems.add(getResources().getString(R.string.rel_e));
			relItems.add(getResources().getString(R.string.rel_i));
			relItems.add(getResources().getString(R.string.fan_enter));
			relItems.add(getResources().getString(R.string.celeb));
			relItems.add(getResources().getString(R.string.fan_celeb));
			relItems.add(getResources().getString(R.string.mother));
			relItems.add(getResources().getString(R.string.daughter));
			relItems.add(getResources().getString(R.string.older_sister_female_info));
			relItems.add(getResources().getString(R.string.older_sister_male_info));
			relItems.add(getResources().getString(R.string.younger_sister));
			relItems.add(getResources().getString(R.string.teacher));
			relItems.add(getResources().getString(R.string.disciple));
			relItems.add(getResources().getString(R.string.selfchat));
			relItems.add(getResources().getString(R.string.etc));
		}else {
			relItems.add(getResources().getString(R.string.na));
			relItems.add(getResources().getString(R.string.rel_gf));
			relItems.add(getResources().getString(R.string.rel_bf));
			relItems.add(getResources().getString(R.string.female_friend));
			relItems.add(getResources().getString(R.string.male_friend));
			relItems.add(getResources().getString(R.string.rel_f));
			relItems.add(getResources().getString(R.string.rel_e));
			relItems.add(getResources().getString(R.string.rel_i));
			relItems.add(getResources().getString(R.string.fan_enter));
			relItems.add(getResources().getString(R.string.celeb));
			relItems.add(getResources().getString(R.string.fan_celeb));
			relItems.add(getResources().getString(R.string.mother));
			relItems.add(getResources().getString(R.string.father));
			relItems.add(getResources().getString(R.string.daughter));
			relItems.add(getResources().getString(R.string.son));
			relItems.add(getResources().getString(R.string.older_sister_female_info));
			relItems.add(getResources().getString(R.string.older_sister_male_info));
			relItems.add(getResources().getString(R.string.older_brother_female_info));
			relItems.add(getResources().getString(R.string.older_brother_male_info));
			relItems.add(getResources().getString(R.string.younger_sister));
			relItems.add(getResources().getString(R.string.younger_brother));
			relItems.add(getResources().getString(R.string.teacher));
			relItems.add(getResources().getString(R.string.disciple));
			relItems.add(getResources().getString(R.string.selfchat));
			relItems.add(getResources().getString(R.string.etc));
		}
		
		sprel = (Spinner) findViewById(R.id.rel);
		ArrayAdapter<String> spinnerArrayAdapter_Rel = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, relItems);
		spinnerArrayAdapter_Rel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprel.setAdapter(spinnerArrayAdapter_Rel);

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" reli: "+reli);

		try {
			// Restores the saved relationship position; the listener below then fires for it and
			// rebuilds the dependent spinners.
			sprel.setSelection(reli);
		} catch (Exception e) {
		}
		// Copied into a final local because rsex is later overwritten with reader-sex positions.
		// This keeps the listener's switch matched to the list variant that was actually built.
		final int relSex = rsex;
		sprel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				reli = position;
				// Incremented before the branches below rebuild the sex and age spinners, which
				// read relPickCount.
				relPickCount = relPickCount+1;
				// 관계에 따라 친밀도, 성별, 연령 스피너를 보이거나 숨긴다

				if ( relSex == 100 ) {// 남자들관계
					// Every case sets rel before calling the helpers, because setRageSpinner
					// compares rel to choose its default age. Rage is passed false in each case,
					// but multi-message mode overrides that inside setRageSpinner.
					switch (position) {
						case 0:
							rel = "공통";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						// The romantic relation is the only one that shows the closeness level,
						// and the level list opens automatically when no level position was passed
						// in.
						case 1:
							rel = "남친";
							setLevelSpinner(true);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							
							if (!isSpcOpLock) {
								spclose.performClick();
							}
							break;
						case 2:
							rel = "남사친";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 3:
							rel = "친구";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 4:
							rel = "원수";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 5:
							rel = "연예인";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 6:
							rel = "팬(연예인)";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							
							break;
						case 7:
							rel = "유명인사";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 8:
							rel = "팬(유명인)";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							// The stray semicolon here is an empty statement and changes nothing.
							;
							break;
						case 9:
							rel = "아버지";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 10:
							rel = "아들";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						// Older-sibling relations hide both sex spinners and the level spinner, so
						// usex and rsex are reset to 0 by their helpers.
						case 11:
							rel = "오빠";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 12:
							rel = "형";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 13:
							rel = "남동생";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 14:
							rel = "선생님";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 15:
							rel = "제자";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						// For the self relation, the user's sex spinner is hidden but the reader's
						// sex stays selectable.
						case 16:
							rel = "자신";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 17:
							rel = "기타관계";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						default:
							break;
					}
				}else if (relSex == 200) {
					switch (position) {
						case 0:
							rel = "공통";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						// Same layout as the rsex 100 variant, with female counterparts at
						// positions 1, 2, 9 to 13.
						case 1:
							rel = "여친";
							setLevelSpinner(true);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							
							if (!isSpcOpLock) {
								spclose.performClick();
							}
							break;
						case 2:
							rel = "여사친";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 3:
							rel = "친구";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 4:
							rel = "원수";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 5:
							rel = "연예인";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 6:
							rel = "팬(연예인)";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							;
							break;
						case 7:
							rel = "유명인사";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							;
							break;
						case 8:
							rel = "팬(유명인)";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 9:
							rel = "어머니";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 10:
							rel = "딸";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 11:
							rel = "언니";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 12:
							rel = "누나";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 13:
							rel = "여동생";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 14:
							rel = "선생님";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 15:
							rel = "제자";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 16:
							rel = "자신";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 17:
							rel = "기타관계";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						default:
							break;
					}
				}else {
					// Combined list: both romantic relations (1, 2) show the level spinner. The
					// positions differ from the shorter variants; for example, the mother relation
					// is 11 here but 9 in the 200 list.
					switch (position) {
						case 0:
							rel = "공통";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 1:
							rel = "여친";
							setLevelSpinner(true);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							
							if (!isSpcOpLock) {
								spclose.performClick();
							}
							break;
						case 2:
							rel = "남친";
							setLevelSpinner(true);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							
							if (!isSpcOpLock) {
								spclose.performClick();
							}
							break;
						case 3:
							rel = "여사친";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 4:
							rel = "남사친";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 5:
							rel = "친구";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 6:
							rel = "원수";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 7:
							rel = "연예인";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 8:
							rel = "팬(연예인)";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 9:
							rel = "유명인사";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 10:
							rel = "팬(유명인)";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 11:
							rel = "어머니";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 12:
							rel = "아버지";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 13:
							rel = "딸";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 14:
							rel = "아들";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 15:
							rel = "언니";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 16:
							rel = "누나";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 17:
							rel = "오빠";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 18:
							rel = "형";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 19:
							rel = "여동생";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 20:
							rel = "남동생";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(false);
							setRageSpinner(false);
							break;
						case 21:
							rel = "선생님";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						case 22:
							rel = "제자";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;
						// In the combined list the "other" relation (23) comes before self (24),
						// the reverse of the shorter lists, where self is 16 and "other" is 17.
						case 23:
							rel = "기타관계";
							setLevelSpinner(false);
							setUsexSpinner(true);
							setRsexSpinner(true);
							setRageSpinner(false);							
							break;
						case 24:
							rel = "자신";
							setLevelSpinner(false);
							setUsexSpinner(false);
							setRsexSpinner(true);
							setRageSpinner(false);
							break;

						default:
							break;
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	//setOnItemSelectedListener
	}	//setrelspinner

	// 성격 스피너 클론이 자신일때 사용가능하도록 하기
	private void setPersonSpinner(boolean flag) {
		
		// Rebuilt on every clone selection; even when hidden, the spinner is re-created and
		// restored to personi.
		lperson.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		ArrayList<String> personItems = new ArrayList<String>();
		personItems.add(getResources().getString(R.string.per_no));
		personItems.add(getResources().getString(R.string.kind));
		personItems.add(getResources().getString(R.string.chic));
		
		spperson = (Spinner) findViewById(R.id.person);

		ArrayAdapter<String> personAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, personItems);
		personAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spperson.setAdapter(personAdapter);
		
		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" personi: "+personi);

		try {
			spperson.setSelection(personi);
		} catch (Exception e) {
		}
		spperson.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				
				personi = position;
				
				// Three items map to three keys. sendInfo and goTeach override person with the
				// common key whenever clonei is above 0.
				switch (position) {
					case 0:
						person = "공통";
						break;
					case 1:	
						person = "다정";
						break;
					case 2:	
						person = "시크";
						break;
				}	//switch
			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 디테일한 부분 스피너 설정
	private void setSpinnerDetail(boolean flag) {
		// A true flag rebuilds the anniversary, time, reader-job and user-job spinners, each
		// restored from its saved position. A false flag only hides the block; the values stay in
		// the fields until sendInfo zeroes them because isDetail is false.
		if (flag) {	//설정 파라메터가 true라면
			ldetail.setVisibility(View.VISIBLE);
			ArrayList<String> anItems = new ArrayList<String>();
			anItems.add(getResources().getString(R.string.season_no));
			anItems.add(getResources().getString(R.string.season_bir));
			anItems.add(getResources().getString(R.string.season_day));
			anItems.add(getResources().getString(R.string.season_date));

			spani = (Spinner) findViewById(R.id.ani);
			ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, anItems);
			spinnerArrayAdapter2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spani.setAdapter(spinnerArrayAdapter2);

			if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" anii: "+anii);

			try {
				spani.setSelection(anii);
			} catch (Exception e) {
			}
			spani.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
			
					anii = position;
					// anii stores the position. ani becomes 1 only for birthday; the weekday and
					// date-range choices leave ani 0 and show their own spinners instead.
					switch (position) {
					case 0:	// 기념일 없음
						ani = 0;
						setWeekSpinner(false);
						setPeriodSpinner(false);
						break;
					case 1:	// 생일
						ani = 1;
						setWeekSpinner(false);
						setPeriodSpinner(false);
						break;
					case 2:	// 요일에따른 일정
						ani = 0;
						setWeekSpinner(true);
						setPeriodSpinner(false);

						// Opens the day list only when no week value arrived with the intent.
						if (!isSpwOpLock) {
							spweek.performClick();
						}
						break;
					case 3:	// 날짜 범위
						ani = 0;
						setWeekSpinner(false);
						setPeriodSpinner(true);
						break;
					}	//switch
				}	//onitemselected
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			
			ArrayList<String> timeItems = new ArrayList<String>();
			timeItems.add(getResources().getString(R.string.time_no));
			timeItems.add(getResources().getString(R.string.time_1));
			timeItems.add(getResources().getString(R.string.time_2));
			timeItems.add(getResources().getString(R.string.time_3));
			timeItems.add(getResources().getString(R.string.time_4));
			timeItems.add(getResources().getString(R.string.time_5));
			timeItems.add(getResources().getString(R.string.time_6));
			timeItems.add(getResources().getString(R.string.time_7));
			
				sptime = (Spinner) findViewById(R.id.time);
				
				ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, timeItems);
				spinnerArrayAdapter3
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sptime.setAdapter(spinnerArrayAdapter3);
				
				if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" time: "+time);
				try {
					sptime.setSelection(time);
				} catch (Exception e) {
					
				}
				sptime.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected( AdapterView<?> arg0,
							View arg1, int position, long arg3 ) {
						// The position is stored directly; position 0 is the time_no item.
						time = position;
						
					}

					@Override
					public void onNothingSelected( AdapterView<?> arg0 ) {
						
					}
			});

				// The reader-job row is shown only after the user's own entry has been picked in
				// the clone spinner.
				setRjobSpinner(isRjob);
				
				ArrayList<String> ujobItems = new ArrayList<String>();
				ujobItems.add(getResources().getString(R.string.r_job_no));
				ujobItems.add(getResources().getString(R.string.u_job_1));
				ujobItems.add(getResources().getString(R.string.u_job_2));
				ujobItems.add(getResources().getString(R.string.u_job_3));
				ujobItems.add(getResources().getString(R.string.u_job_4));
				ujobItems.add(getResources().getString(R.string.u_job_5));
				ujobItems.add(getResources().getString(R.string.u_job_6));
				ujobItems.add(getResources().getString(R.string.u_job_7));
				
				spujob = (Spinner) findViewById(R.id.ujob);
				
				ArrayAdapter<String> spinnerArrayAdapter5 = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, ujobItems);
				spinnerArrayAdapter5
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spujob.setAdapter(spinnerArrayAdapter5);
				
				if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" ujob: "+ujob);
				try {
					
					spujob.setSelection(ujob);
				} catch (Exception e) {
					
				}
				spujob.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> arg0,
							View arg1, int position, long arg3 ) {
						// The user-job list starts with the shared r_job_no entry, so position 0
						// means no user job, as with rjob.
						ujob = position;
						
					}
					@Override
					public void onNothingSelected( AdapterView<?> arg0 ) {
						
					}
			});
				
			}else {	// flag가 false라면
				ldetail.setVisibility(View.GONE);
			}
	}
	
	// read job스피너 설정
	private void setRjobSpinner(boolean flag) {
		
		// The spinner is rebuilt and restored even when hidden, so rjob keeps its restored value
		// either way.
		lrjob.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		ArrayList<String> rjobItems = new ArrayList<String>();
		rjobItems.add(getResources().getString(R.string.r_job_no));
		rjobItems.add(getResources().getString(R.string.r_job_1));
		rjobItems.add(getResources().getString(R.string.r_job_2));
		rjobItems.add(getResources().getString(R.string.r_job_3));
		rjobItems.add(getResources().getString(R.string.r_job_4));
		rjobItems.add(getResources().getString(R.string.r_job_5));
		rjobItems.add(getResources().getString(R.string.r_job_6));
		rjobItems.add(getResources().getString(R.string.r_job_7));
		rjobItems.add(getResources().getString(R.string.r_job_8));
		rjobItems.add(getResources().getString(R.string.r_job_9));
		
		sprjob = (Spinner) findViewById(R.id.rjob);

		ArrayAdapter<String> rjobAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, rjobItems);
		rjobAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprjob.setAdapter(rjobAdapter);
		
		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" rjob: "+rjob);

		try {
			sprjob.setSelection(rjob);
		} catch (Exception e) {
		}
		sprjob.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				
				rjob = position;
			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	//티칭메세지 스피너 설정-날짜 범위
	private void setPeriodSpinner(boolean flag) {

		// Recorded before anything else so that sendInfo knows whether to read date spinners that
		// may be hidden.
		isPeriod = flag;
		
		lperiod.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		ArrayList<String> mItems = new ArrayList<String>();
		// Labels run "1" to "12" and "1" to "31", so position = label - 1; smi 2 shows month "3".
		for (int i = 1;i<=12 ;i++ ) {
			mItems.add(i+"");
		}
		ArrayList<String> dItems = new ArrayList<String>();
		for (int i = 1;i<=31 ;i++ ) {
			dItems.add(i+"");
		}

		spsm = (Spinner) findViewById(R.id.mon01);
		ArrayAdapter<String> spinnerArrayAdapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		spinnerArrayAdapter4
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spsm.setAdapter(spinnerArrayAdapter4);
		
		spsd = (Spinner) findViewById(R.id.mon02);
		ArrayAdapter<String> spinnerArrayAdapter6 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dItems);
		spinnerArrayAdapter6
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spsd.setAdapter(spinnerArrayAdapter6);
		
		spem = (Spinner) findViewById(R.id.mon03);
		ArrayAdapter<String> spinnerArrayAdapter7 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		spinnerArrayAdapter7
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spem.setAdapter(spinnerArrayAdapter7);
		
		sped = (Spinner) findViewById(R.id.mon04);
		ArrayAdapter<String> spinnerArrayAdapter8 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dItems);
		spinnerArrayAdapter8
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sped.setAdapter(spinnerArrayAdapter8);

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" smi: "+smi+" sdi: "+sdi+" emi: "+emi+" edi: "+edi);

		// Only IndexOutOfBoundsException is caught here, and after the first failure the remaining
		// selections in the block are skipped.
		try {
			spsm.setSelection( smi);
			spsd.setSelection( sdi);
			spem.setSelection( emi);
			sped.setSelection( edi);
		} catch (IndexOutOfBoundsException e) {
			Log.e("spinner", "err");
		}
		
		// Each button opens the dropdown of one date spinner. Calling setOnClickListener again on
		// every rebuild replaces the previous listener, not adding another.
		Button bt = (Button)findViewById(R.id.Button1s);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v ) {
				spsm.performClick();
			}
		});

		Button bt2 = (Button)findViewById(R.id.Button2s);
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v ) {
				spsd.performClick();
			}
		});

		Button bt3 = (Button)findViewById(R.id.Button3s);
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v ) {
				spem.performClick();
			}
		});

		Button bt4 = (Button)findViewById(R.id.Button4s);
		bt4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v ) {
				sped.performClick();
			}
		});		
	}
	
	//요일 스피너 설정
	private void setWeekSpinner(boolean flag) {
		lweek.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		// Nine items. The listener stores week as position + 1, so 1 to 9, and wi reverses that:
		// week 3 restores position 2 (the sunday item).
		ArrayList<String> weekItems = new ArrayList<String>();
		weekItems.add(getResources().getString(R.string.weekend));
		weekItems.add(getResources().getString(R.string.weekday));
		weekItems.add(getResources().getString(R.string.sunday));
		weekItems.add(getResources().getString(R.string.monday));
		weekItems.add(getResources().getString(R.string.tuesday));
		weekItems.add(getResources().getString(R.string.wednesday));
		weekItems.add(getResources().getString(R.string.thurshday));
		weekItems.add(getResources().getString(R.string.friday));
		weekItems.add(getResources().getString(R.string.saturday));
		spweek = (Spinner) findViewById(R.id.dayofweek);
		
		ArrayAdapter<String> spinnerArrayAdapter9 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, weekItems);
		spinnerArrayAdapter9
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spweek.setAdapter(spinnerArrayAdapter9);

				//	week는 1부터 시작하므로 스피너 위치는 week-1
				int wi = week!=0 ? (week-1):0;
		
		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" wi: "+wi);

		try {
			spweek.setSelection(wi);
		} catch (Exception e) {
		}
			
		spweek.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				// Kept 1-based so that 0 stays free to mean "no day". setWeekSpinner and the
				// restore logic in onCreate both depend on this offset.
				week = position+1;
				
			}
			@Override
			public void onNothingSelected( AdapterView<?> arg0 ) {
				
			}
			
			
	});
		
	}
	
	
	// btalk스피너 설정
	private void setBtalkSpinner(boolean flag) {
		
		lbtalk.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		ArrayList<String> btalkItems = new ArrayList<String>();
		// When disabled, a single empty item keeps an adapter attached, so setSelection and
		// getSelectedView still have something to work with.
		if (flag) {
			btalkItems.add(getResources().getString(R.string.btalk_1));
			btalkItems.add(getResources().getString(R.string.btalk_2));
			btalkItems.add(getResources().getString(R.string.btalk_3));
			btalkItems.add(getResources().getString(R.string.btalk_4));
			btalkItems.add(getResources().getString(R.string.btalk_5));
			btalkItems.add(getResources().getString(R.string.btalk_6));
		}else{
			btalkItems.add("");
		}
		
		spbtalk = (Spinner) findViewById(R.id.btalk);

		ArrayAdapter<String> btalkAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, btalkItems);
		btalkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spbtalk.setAdapter(btalkAdapter);

		// Inverse of the listener's teachmode = position + 1: teachmode 4 restores position 3.
		// Modes 0, 500 and 7 are not btalk modes and fall back to position 0.
		int bti = 0;
		if ((teachmode==0)|(teachmode==500)|(teachmode==7)) {
			bti = 0;
		}else{
			bti = teachmode - 1;
		}
		
		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" bti: "+bti);

		
		try {
			spbtalk.setSelection(bti);
		} catch (Exception e) {
			
		}
		// Disabled when hidden so the placeholder item cannot be opened.
		spbtalk.setEnabled(flag);

		spbtalk.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				// Gives btalk modes 1 to 6, and picks the matching help text that sendInfo returns
				// as "info".
				teachmode = position+1;
				switch (position) {
					case 0:
						helpInfo = getResources().getString(R.string.btalk_info_1);					
						break;
					case 1:
						helpInfo = getResources().getString(R.string.btalk_info_2);						
						break;
					case 2:
						helpInfo = getResources().getString(R.string.btalk_info_3);						
						break;
					case 3:
						helpInfo = getResources().getString(R.string.btalk_info_4);						
						break;
					case 4:
						helpInfo = getResources().getString(R.string.btalk_info_5);						
						break;
					case 5:
						helpInfo = getResources().getString(R.string.btalk_info_6);						
						break;
				}
				}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 친밀도 레벨 스피너 설정
	private void setLevelSpinner(boolean flag) {
		
		lclose.setVisibility(flag ? View.VISIBLE : View.GONE);
		
		// The six items line up with the listener's mapping. Example: choosing position 3 stores
		// levelBi 3 and levelB 9.
		ArrayList<String> levelItems = new ArrayList<String>();

		if (flag) {
			levelItems.add(getResources().getString(R.string.level_0));
			levelItems.add(getResources().getString(R.string.level_7));
			levelItems.add(getResources().getString(R.string.level_8));
			levelItems.add(getResources().getString(R.string.level_9));
			levelItems.add(getResources().getString(R.string.level_10));
			levelItems.add(getResources().getString(R.string.level_13));
		}else{
			levelItems.add(getResources().getString(R.string.level_0));
		}
		
		spclose = (Spinner) findViewById(R.id.close);

		ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, levelItems);
		levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spclose.setAdapter(levelAdapter);

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" levelBi: "+levelBi);

		try {
			spclose.setSelection(levelBi);
		} catch (Exception e) {
			
		}
		spclose.setEnabled(flag);
		
		// -1 marks the level as not applicable for the current relationship; it is what gets sent
		// as "levelB" unless the listener later stores another value.
		if (!flag)	levelB = -1;

		spclose.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				levelBi = position;
				switch (position) {
					case 0:
						levelB = 0;
						break;
					case 1:	
						levelB = 7;
						break;
					case 2:
						levelB = 8;
						break;
					case 3:
						levelB = 9;
						break;
					case 4:
						levelB = 10;
						break;
					case 5:
						levelB = 13;
						break;
				}	//switch
			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	// 성별 스피너 설정
	private void setUsexSpinner(boolean flag) {
		lusex.setVisibility(flag ? View.VISIBLE : View.GONE);
		ArrayList<String> usexItems = new ArrayList<String>();
		
		if (flag) {	//설정 파라메터가 true라면
			usexItems.add(getResources().getString(R.string.na));
			usexItems.add(getResources().getString(R.string.male));
			usexItems.add(getResources().getString(R.string.female));
		}else{
			usexItems.add(getResources().getString(R.string.na));
		}
		
		spusex = (Spinner) findViewById(R.id.usex);

		ArrayAdapter<String> usexAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, usexItems);
		usexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spusex.setAdapter(usexAdapter);

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" usex: "+usex);

		// The incoming default -1 skips the restore; any value from 0 upward is used as a
		// position.
		if (usex>=0) {
			try {
				spusex.setSelection(usex);
			} catch (Exception e) {
				
			}
		}
		spusex.setEnabled(flag);
		
		// With the spinner hidden, 0 (the na position) is what gets sent as "usex".
		if (!flag)	usex = 0;
		
		spusex.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				
				usex = position;

			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// read 성별 스피너 설정
	private void setRsexSpinner(boolean flag) {

		// In multi-message mode the row is hidden and nothing is rebuilt, so rsex keeps whatever
		// value it already holds.
		if (teachmode==500) {//멀티메세지는 성별 선택창 생략
			lrsex.setVisibility(View.GONE);	
		}else{
			lrsex.setVisibility(flag ? View.VISIBLE : View.GONE);
		ArrayList<String> rsexItems = new ArrayList<String>();
		
		if (flag) {	//설정 파라메터가 true라면
			rsexItems.add(getResources().getString(R.string.na));	
			rsexItems.add(getResources().getString(R.string.male));	
			rsexItems.add(getResources().getString(R.string.female));	
		}else{
			rsexItems.add(getResources().getString(R.string.na));	
		}
		
		sprsex = (Spinner) findViewById(R.id.rsex);

		ArrayAdapter<String> rsexAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, rsexItems);
		rsexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprsex.setAdapter(rsexAdapter);

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" rsexB: "+rsexB+" rsex: "+rsex);

		// Chooses the restore source. First entry with the default relChange 1: relPickCount
		// starts at 0 and becomes 1 on the first relationship callback, which is not above 1, so
		// the incoming rsex is used. A second pick makes it 2, and from then on rsexB is used.
		if (fromMore) {	//프로필 보기에서 나왔다면 rsexB 적용
			if (rsexB>=0) {
            	try {
        			sprsex.setSelection(rsexB);
        		} catch (Exception e) {
        		}
            }
		}else if ((relPickCount>1)) {//관계를 다시 고른 경우
			if (rsexB>=0) {
            	try {
        			sprsex.setSelection(rsexB);
        		} catch (Exception e) {
        		}
            }
		}else {//처음 진입시 넘겨받은 값 적용
			if (rsex>=0) {
            	try {
        			sprsex.setSelection(rsex);
        		} catch (Exception e) {
        		}
            }
		}

		sprsex.setEnabled(flag);
		
		// A hidden reader-sex spinner sends 0, the na position.
		if (!flag)	rsex = 0;
		
		sprsex.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				
				rsex = position;
				
			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		}
	}

	// read 나이 스피너 설정
	private void setRageSpinner(boolean flag) {
		
		// Multi-message mode always shows the age choice, whatever flag the relationship listener
		// passed.
		if (teachmode==500) {//멀티메세지는 항상 표시
			flag = true;
		} 

		lrage.setVisibility(flag ? View.VISIBLE : View.GONE);
		ArrayList<String> rageItems = new ArrayList<String>();

		if (flag) {	//설정 파라메터가 true라면
			rageItems.add(getResources().getString(R.string.na));
			rageItems.add(getResources().getString(R.string.elder));
			rageItems.add(getResources().getString(R.string.same_age));
			rageItems.add(getResources().getString(R.string.younger));
		}else{
			rageItems.add(getResources().getString(R.string.na));
		}
		
		sprage = (Spinner) findViewById(R.id.rage);

		ArrayAdapter<String> rageAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, rageItems);
		rageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprage.setAdapter(rageAdapter);
		
		// Default age position from rel, with the items na, elder, same age, younger. Friend-like
		// and fan/disciple relations give 2, and teacher or celebrity gives 1. For anything else a
		// male user gets 3 and a female user 1. If the user's sex is unknown, rageB keeps its
		// previous value, initially 0.
		if ((rel.equals("친구")) |(rel.equals("원수")) |(rel.equals("여사친"))	|(rel.equals("남사친"))) {
			rageB = 2;
		}else if ((rel.equals("선생님")) |(rel.equals("유명인사"))) {
			rageB = 1;
		}else if ((rel.equals("팬(유명인)")) |(rel.equals("제자"))) {
			rageB = 2;
		}else if (usexB ==1) {//남성 사용자
			rageB = 3;
		}else if (usexB ==2) {
			rageB = 1;
		}

		if(AppCon.testmode==1)	Log.w("teachmode", "teachmode: "+teachmode+" rage: "+rage);

		// Uses the computed default when entered from More or after a relationship re-pick, and
		// the incoming rage otherwise. The incoming value is applied only when it is not negative.
		if ((fromMore)|(relPickCount>1)) {	//관계에 따라 rageB를 고려해야 한다면
            if (rageB>=0) {
            	try {
        			sprage.setSelection(rageB);
        		} catch (Exception e) {
        		}
            }
		}else {//넘겨받은 연령 적용
            if (rage>=0) {
            	try {
        			sprage.setSelection(rage);
        		} catch (Exception e) {
        		}
            }
		}
		// Unlike the sex spinners, a hidden age spinner does not reset rage here.
		sprage.setEnabled(flag);

		sprage.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> arg0, View arg1,
					int position, long arg3 ) {
				
				rage = position;
				
			}	//onitemselected
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	//항목들 설정해서 응답준비하기
	private void sendInfo() {
		// Local sd and ed shadow the fields of the same names; only these locals are sent.
		String sd = "";
		String ed = "";
		if (isPeriod) {
			TextView tsm = (TextView) spsm.getSelectedView();
			TextView tsd = (TextView) spsd.getSelectedView();
			TextView tem = (TextView) spem.getSelectedView();
			TextView ted = (TextView) sped.getSelectedView();
			
			String sm = tsm.getText().toString();
			String sdt = tsd.getText().toString();
			// Month label plus a two-digit day: month 3, day 5 gives "305", and month 12, day 25
			// gives "1225". The month is not padded, so the result is three or four characters
			// long.
			sd = sm + ((sdt.length()==1) ? ("0"+sdt) : sdt);
			
			String em = tem.getText().toString();
			String edt = ted.getText().toString();
			ed = em  + ((edt.length()==1) ? ("0"+edt) : edt);
			
			// The spinner labels run from 1 upward, so subtracting 1 gives back the position. Day
			// "31" becomes sdi 30. These indices come back through the intent on the next visit
			// and are restored by setPeriodSpinner.
			smi = Integer.parseInt(sm) -1;
			sdi = Integer.parseInt(tsd.getText().toString()) -1;
			emi = Integer.parseInt(em) -1;
			edi = Integer.parseInt(ted.getText().toString()) -1;
		}
		
		// Outside multi-message mode, index 0 is the placeholder, whose nickname is the app name.
		String nickname = list_fid_clone.get(clonei).getNickname();
		
		String fid = "";
		// The user's own placeholder sends an empty fid; any real entry, and every multi-message
		// entry, sends its stored fid.
		if ((clonei > 0) |(teachmode==500)) {//분신기능일때
			fid = list_fid_clone.get(clonei).getFid();	
		}
		intent.putExtra("nickname", nickname);
		intent.putExtra("clonei", clonei);
		intent.putExtra("fid", fid);

		intent.putExtra("teachmode", teachmode);
		intent.putExtra("rel", rel);
		intent.putExtra("levelB", levelB);

		// Personality applies only to the user's own entry; every other clone is sent with the
		// common key.
		if (clonei>0) {
			person = "공통";
		}
		intent.putExtra("person", person);
		intent.putExtra("usex", usex);
		intent.putExtra("rsex", rsex);
		intent.putExtra("rage", rage);

		if(AppCon.testmode==1)	Log.e("usex-send",""+usex);

		// Clears both values and positions, so a plain teaching choice returns no stale filters
		// and the next visit restores detail spinners at their first item.
		if (!isDetail) {
			ani = 0;
			week = 0;
			time = 0;
			rjob = 0;
			ujob = 0;
			
			anii = 0;
			smi = 0;
			sdi = 0;
			emi = 0;
			edi = 0;
		}
		intent.putExtra("ani", ani);
		intent.putExtra("sd", sd);
		intent.putExtra("ed", ed);
		intent.putExtra("week", week);

		intent.putExtra("time", time);
		intent.putExtra("rjob", rjob);
		intent.putExtra("ujob", ujob);

		intent.putExtra("info", helpInfo);
		
		intent.putExtra("reli", reli);
		intent.putExtra("levelBi", levelBi);
		intent.putExtra("personi", personi);
		intent.putExtra("anii", anii);
		intent.putExtra("smi", smi);
		intent.putExtra("sdi", sdi);
		intent.putExtra("emi", emi);
		intent.putExtra("edi", edi);

		// Results go back on the same intent that launched this screen, so any extras not
		// overwritten here are returned unchanged.
		setResult(RESULT_OK, intent);
		// Records the current time under pass/onstoptime just before closing.
		savePref("pass", "onstoptime", ""+System.currentTimeMillis());
		finish();
	}
	
	//직접 티칭 시작이면서 설정해서 응답준비하기
	private void goTeach() {
		// Mirrors sendInfo's packing, but builds a fresh intent that opens TeachSmart instead of
		// returning a result.
		String sd = "";
		String ed = "";
		if (isPeriod) {
			TextView tsm = (TextView) spsm.getSelectedView();
			TextView tsd = (TextView) spsd.getSelectedView();
			TextView tem = (TextView) spem.getSelectedView();
			TextView ted = (TextView) sped.getSelectedView();
			
			String sm = tsm.getText().toString();
			String sdt = tsd.getText().toString();
			sd = sm + ((sdt.length()==1) ? ("0"+sdt) : sdt);
			
			String em = tem.getText().toString();
			String edt = ted.getText().toString();
			ed = em  + ((edt.length()==1) ? ("0"+edt) : edt);
			
			smi = Integer.parseInt(sm) -1;
			sdi = Integer.parseInt(tsd.getText().toString()) -1;
			emi = Integer.parseInt(em) -1;
			edi = Integer.parseInt(ted.getText().toString()) -1;
		}
		
		String nickname = list_fid_clone.get(clonei).getNickname();

		// Carries the typed message in A, with a fixed name, as the "personinfo" extra.
		FriendInfo personinfo = new FriendInfo();
		Intent intent = new Intent(this, TeachSmart.class);
		
		intent.putExtra("nickname", nickname);
		intent.putExtra("clonei", clonei);
		// Reached only in multi-message mode, where every list entry is a real one with its own
		// fid.
		intent.putExtra("fid", list_fid_clone.get(clonei).getFid());
		intent.putExtra("teachmode", teachmode);
		intent.putExtra("rel", rel);
		intent.putExtra("levelB", levelB);
		if (clonei>0) {
			person = "공통";
		}
		intent.putExtra("person", person);
		intent.putExtra("usex", usex);
		intent.putExtra("rsex", rsex);
		intent.putExtra("rage", rage);
		
		if(AppCon.testmode==1)	Log.e("usex-send",""+usex);

		if (!isDetail) {
			ani = 0;
			week = 0;
			time = 0;
			rjob = 0;
			ujob = 0;
			anii = 0;
			smi = 0;
			sdi = 0;
			emi = 0;
			edi = 0;
		}
		intent.putExtra("ani", ani);
		intent.putExtra("sd", sd);
		intent.putExtra("ed", ed);
		intent.putExtra("week", week);

		intent.putExtra("time", time);
		intent.putExtra("rjob", rjob);
		intent.putExtra("ujob", ujob);

		intent.putExtra("info", helpInfo);
		
		intent.putExtra("reli", reli);
		intent.putExtra("levelBi", levelBi);
		intent.putExtra("personi", personi);
		intent.putExtra("anii", anii);
		intent.putExtra("smi", smi);
		intent.putExtra("sdi", sdi);
		intent.putExtra("emi", emi);
		intent.putExtra("edi", edi);
		
		EditText etxt = (EditText)findViewById(R.id.editText0);
		String msg = etxt.getText().toString();
		personinfo.A = msg;
		personinfo.name = "대리톡";
		intent.putExtra("personinfo", personinfo);

		// Finishes after starting TeachSmart, so this screen does not stay under it.
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Finishing without setResult returns RESULT_CANCELED to the caller, so none of the edited
		// choices are applied.
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

	/**
	 * commit() writes synchronously, so the value is on disk before finish() runs in sendInfo.
	 */
	public void savePref(String prefFile, String key, String value) {
		SharedPreferences prefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public String getPref(String prefFile, String key) {
		// Returns an empty string for a missing key, which the string comparisons in onCreate
		// treat as "no setting".
		SharedPreferences data = getSharedPreferences(prefFile, 0);
		return data.getString(key, "");
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Item id 1 is the accept action handled in onOptionsItemSelected; it is always shown in
		// the bar with its text.
		menu.add( 0, 1, 0, getString(R.string.write) )
			.setIcon(R.drawable.accept)
			.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT );
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case 1:	// 수락버튼
				// A direct send happens only in multi-message mode when not entered from More. An
				// empty message or one flagged by lib.wordchk1 shows a toast and keeps the screen
				// open; otherwise goTeach runs. Every other case returns the settings through
				// sendInfo.
				if ((teachmode==500)&(!fromMore)) {//멀티메세지 직접 전송
					EditText etxt = (EditText)findViewById(R.id.editText0);
					String msg = etxt.getText().toString();
					if (msg.equals("")) {
						Toast.makeText(choosefriend2.this,getResources().getString(R.string.input_msg_err),Toast.LENGTH_LONG).show();
					}else if (lib.wordchk1(msg)) {//금지어를 감지하면
						Toast.makeText(choosefriend2.this,getResources().getString(R.string.prohit),Toast.LENGTH_SHORT).show();
					}else{
						goTeach();
					}
				}else{
					sendInfo();
				}
				return true;
				
				// The action bar's back arrow behaves like the system back key.
				case android.R.id.home:
					onBackPressed();
					return true;
			    default:    
			    	return super.onOptionsItemSelected( item );
		}	//switch	
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Lib.passCheck runs each time the activity comes back to the foreground after being
		// stopped.
		Lib.passCheck(choosefriend2.this);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Updates the shared login timestamp whenever the screen leaves the foreground, as
		// onBackPressed does.
		AppCon.logInTime = System.currentTimeMillis();
	}
}	//아우터 클래스
