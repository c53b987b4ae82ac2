/*
 * Shows a collapsible list of news or help entries, parsed from a text file that is downloaded
 * from the main server into the app's files directory. onCreate picks the file name and compares
 * the stored downloaded version with the version in AppCon. It then either starts a GetNews thread
 * or posts straight to resultHandler. The handler loads the file into list_n, addNews turns it
 * into Person2 rows in p_orders, and PersonAdapter2 draws them. The field show holds the number of
 * the one expanded entry and is shared by the click listener, addNews and getView.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class news extends AppCompatActivity {
	
	String newsPath;
	FriendInfo info;
	ArrayList<Person2> p_orders = new ArrayList<Person2>();
	ArrayAdapter<Person2> p_adapter;
	private ListView preflistview;
	ArrayList<String> list_n = new ArrayList<String>();	
	/**
	 * Sentinel meaning no entry is expanded; addNews adds a contents row only for the entry whose
	 * number equals show.
	 */
	int show = 100000000;
	
	Lib lib = new Lib();
	
	//신규뉴스
	int newNewsi = 5;
	//
	
	String file_name_01 = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Applied before super.onCreate; any other stored value, including the empty default from
		// getPref, leaves the orientation unchanged.
		if(getPref("setting", "orientation").equals("가로"))
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if(getPref("setting", "orientation").equals("세로"))
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	    
		newsPath = getFilesDir().getAbsolutePath()+"/";

		// The launching Intent must carry a FriendInfo under "personinfo"; a name of "news"
		// selects news mode, and any other name selects help mode.
		info = (FriendInfo) getIntent().getExtras().getParcelable("personinfo");
		String title = "";
		if(info.name.equals("news"))
			title = getResources().getString(R.string.news);
		else
			title = getResources().getString(R.string.help);
		
		//-----------------------------액션바 세팅
       	getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
        setSupportProgressBarIndeterminateVisibility(false);
        if(title != null)
        	getSupportActionBar().setTitle(title);
       	getSupportActionBar().setDisplayUseLogoEnabled(false);  
       	getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		//-----------------------------
		
		ImageView l1 = (ImageView)findViewById(R.id.l1);
		l1.setVisibility(View.GONE);
		
		preflistview = (ListView) findViewById(R.id.list4);
		p_adapter = new PersonAdapter2(this, R.layout.row_set, p_orders); 
		preflistview.setAdapter(p_adapter);
		
		
		preflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// 리스트뷰 클릭이벤트 처리														  
				Person2 perInfo =  p_adapter.getItem(position);	
				
				// Clicking the open entry closes it, and clicking another opens that one instead,
				// so at most one entry is expanded; addNews then rebuilds the rows.
				if(perInfo.getNo() == show){  // 같은거를 클릭한 경우
					show = 100000000;
				}
				else{
					show = perInfo.getNo();
				}
				addNews();
				p_adapter.notifyDataSetChanged();				
				
				// Stores the read mark under info_news_<number> in the "news" preferences, which
				// addNews reads back to pick the icon state.
				if(info.name.equals("news")){  //뉴스인 경우만 읽음 표시 저장
					String pre = "info_news_"+perInfo.getNo();
					savePref("news", pre, "read");				
				}
			}	    
	    });
		
		
		long downed_no;
		long http_no;
		if(info.name.equals("news")){
			if ("google".equals("tstore")) {
				file_name_01 = "e000011_clone.arc";
			} else {
				file_name_01 = "e000001_clone.arc";
			}
			// getPrefi returns 0 when nothing has been downloaded yet.
			downed_no = getPrefi("news", "news_down");
			http_no = AppCon.news_no;
		}
		else{
			if(AppCon.mlocale.equals("ko")){
				file_name_01 = "e000002_clone.arc";
			}
			else{
				file_name_01 = "e000002_clone_en.arc";
			}
			downed_no = getPrefi("news", "help_down");
			http_no = AppCon.help_no;
		}
		
		showLoading(true);
		
		File news_file1 = new File(newsPath+file_name_01);
		// Downloads when the file is missing or the AppCon number is newer, e.g. stored 3 and
		// server 4; with equal numbers the cached file is used.
		if(!news_file1.exists()){ //파일이 없으면
			if(AppCon.testmode == 1) Log.w("뉴스 다운", "다운로드-파일없음");
			onStartThread();
		}
		else{//파일이 있으면
			if(http_no > downed_no){  //새버전이 있으면
				if(AppCon.testmode == 1) Log.w("뉴스 다운", "다운로드");				
				onStartThread();
			}
			else{ //새로운 버전이 없으면
				if(AppCon.testmode == 1) Log.w("뉴스 다운", "패스");
				resultHandler.sendEmptyMessage(1);
			}
		}
		
	}	
	
	//멤버 핸들러
	 Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Lines are appended to list_n; addNews then rebuilds p_orders from the whole list.
			addListFrFile_mm(list_n);
			addNews();
			p_adapter.notifyDataSetChanged();
				
			showLoading(false);
		}
	};
	
	/**
	 * Posted by downNews when the download fails; it only hides the loading layer and shows the
	 * network error toast.
	 */
	Handler resultFailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//팝업을 띄운다.
			super.handleMessage(msg);			
			
			showLoading(false);
			String msg1 = getResources().getString(R.string.network_error);
			Toast.makeText(news.this, msg1, Toast.LENGTH_SHORT).show();				
		}
	}; 	
	
	/**
	 * A line containing "Title_" is a header split on '|' into title, date and number, e.g.
	 * "Title_Update|d|7" gives title "Update" and number 7. The following lines collect as the
	 * body until a line containing "end_of_news" emits the rows. An empty list_n leaves p_orders
	 * as it was. A header with fewer than three tokens or a non-numeric number throws.
	 */
	public void addNews(){ 
		if(list_n.size() > 0){
			p_orders.clear();
			
			String news1 = "";
			int no_p = 0;
			String date_p = "";
			String title = "";
			String read = "";			
			
			for(int i=0; i<list_n.size(); i++){				
				String str = list_n.get(i);
				boolean add = false;				
				if(str.indexOf("Title_") != -1){
					StringTokenizer st = new StringTokenizer(str, "|");
					title = st.nextToken();	
					date_p = st.nextToken();	
					String tmp = st.nextToken();
					
					title = title.replace("Title_", "");
					no_p = Integer.parseInt(tmp);
					
					String pre = "info_news_"+tmp;
					// Entries numbered below newNewsi (5) always count as read, so only numbers 5
					// and up can show the new icon.
					if(no_p >= newNewsi)
						read = getPref("news", pre);
					else
						read = "read";
				}
				else if(str.contains("end_of_news")){  // 항목 끝
					add = true;
				}
				else{  
					news1 = news1 + str + "\n";  //컨텐츠
				}
				
				if(add == true){
					
					Person2 person1 = new Person2(no_p, "big", title, date_p, read);
					p_orders.add(person1);
					
					// The body row goes directly under its header, so the expanded text appears
					// right below the clicked title.
					if(no_p == show){  //배열에 추가한 경우 바로 아래 줄을 만든다.
						Person2 person2 = new Person2(no_p, "contents", news1, "", read);
						p_orders.add(person2);
					}
					
					add = false;
					news1 = "";
					read = "";
				}				
				
			}
			
		}
	}
	
	public void onStartThread() {
		GetNews g_p = new GetNews();
		g_p.start();
	}
	
	private class GetNews extends Thread {
		@Override
		public void run() {			
			downNews();
		}
	}
	
	/**
	 * Runs on the GetNews worker thread and copies the response 1024 bytes at a time, overwriting
	 * any earlier copy of the file. It then signals resultHandler and records the AppCon number,
	 * so the next onCreate skips the download. On failure the number is not saved, so the next
	 * open tries again.
	 */
	private void downNews(){
		try{
			URL url1 = new URL("http://"+AppCon.IP_main_server+"/news/"+file_name_01);
			HttpURLConnection conn = (HttpURLConnection)url1.openConnection();
			conn.setRequestMethod("GET");	
			conn.connect();

			File newsFile = new File(newsPath, file_name_01);
			FileOutputStream fos = new FileOutputStream(newsFile);

			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];

			int length = 0;

			while((length = is.read(buffer)) > 0){
				fos.write(buffer, 0, length);
			}

			fos.close();
			
			resultHandler.sendEmptyMessage(1);  //다운받은 파일의 버전을 저장한다.
			if(info.name.equals("news"))
				savePrefi("news", "news_down", AppCon.news_no);
			else
				savePrefi("news", "help_down", AppCon.help_no);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			resultFailHandler.sendEmptyMessage(1);
		} catch (IOException e) {
			e.printStackTrace();
			resultFailHandler.sendEmptyMessage(1);
		}
	}
	
	private void showLoading(boolean isShow) {
        // layer_load is the loading overlay shown while the file is fetched or read.
        LinearLayout load = (LinearLayout)findViewById(R.id.layer_load);
        if(isShow){
        	load.setVisibility(View.VISIBLE);        	
        }
        else{
        	load.setVisibility(View.GONE);
        }
        		
    }
	
	/**
	 * openFileInput reads from the same getFilesDir directory that downNews writes to. A read
	 * error ends the loop silently and keeps the lines already added.
	 */
	private void addListFrFile_mm(ArrayList<String> list){
		String sPath = getFilesDir().getAbsolutePath();
		File file_ = new File(sPath+"/"+file_name_01);		
		
		if(file_.exists()){
			try{  
		        BufferedReader in;
		        
		        in = new BufferedReader(
		        		new InputStreamReader(openFileInput(file_name_01)));

			    while (true) {
			    	String line = in.readLine();
	
			        if (line == null) break;
		
			        list.add(line);
			    }
			}
			catch(Exception e){} 
		}
	}
	
	/**
	 * Reads the same file as UTF-8 and returns false only when the file is absent; after an
	 * exception it still returns true.
	 */
	private boolean addListFrFile_mm_sd(ArrayList<String> list){
		
		File file_ = new File(newsPath+file_name_01);
		
		if(file_.exists()){
			try{  
		        BufferedReader in;		        
		        in = new BufferedReader(new InputStreamReader(new FileInputStream(newsPath+file_name_01),"UTF-8"));

			    while (true) {
			    	String line = in.readLine();
	
			        if (line == null) break;
		
			        list.add(line);
			    }
			    
			    in.close();
		    	return true;
			}
			catch(Exception e){} 
		}
		else{
			return false;
		}
		return true;
	}
	
	public void savePref(String p, String k, String v){
    	// commit writes synchronously before returning.
    	SharedPreferences prefs = getSharedPreferences(p, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(k, v);
        editor.commit();
	}
	
	public String getPref(String p, String k){
		SharedPreferences prefs = getSharedPreferences(p, Activity.MODE_PRIVATE);
        // A missing key yields "", which addNews and getView treat as unread.
        return prefs.getString(k, "");
	}
	
	public long getPrefi(String p, String k){
		SharedPreferences prefs = getSharedPreferences(p, Activity.MODE_PRIVATE);
		return prefs.getLong(k, 0);
	}
	
	public void savePrefi(String p, String k, long v){
    	SharedPreferences prefs = getSharedPreferences(p, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(k, v);
        editor.commit();
	}
	
	/**
	 * One list row: Kind "big" is a header whose Contents is the title, and "contents" is the
	 * expanded body with an empty Date.
	 */
	class Person2 {
		private int No;
		private String Kind;
		private String Contents;
		private String Date;
		private String Read;

		public Person2(int No, String Kind, String Contents, String Date, String Read) {
			this.No = No;
			this.Kind = Kind;
			this.Contents = Contents;
			this.Date = Date;
			this.Read = Read;
		}		
		public int getNo(){
			return No;
		}
		public String getKind() {
			return Kind;
		}
		public String getContents() {
			return Contents;
		}
		public String getDate() {
			return Date;
		}
		public String getRead() {
			return Read;
		}		
	}
	
	private class PersonAdapter2 extends ArrayAdapter<Person2> {
		private ArrayList<Person2> items;
		public PersonAdapter2(Context context, int textViewResourceId, ArrayList<Person2> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Inflates a new view on every call, row_news_t for headers and row_news for bodies,
		 * instead of reusing convertView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			Person2 perInfo2 = items.get(position);
			String kind = perInfo2.getKind();
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if(kind.equals("big")){
				v = vi.inflate(R.layout.row_news_t, null);
			}
			else{
				v = vi.inflate(R.layout.row_news, null);	
			}

			if (perInfo2 != null) {
				ImageView thumb = (ImageView) v.findViewById(R.id.thumbnail);
				TextView top = (TextView) v.findViewById(R.id.toptext);
				TextView bottom = (TextView) v.findViewById(R.id.bottomtext);
				TextView time = (TextView) v.findViewById(R.id.timetext);

				if(kind.equals("big")){				
					if (thumb != null) {
						// Unread news entries get news_new. Otherwise the icon shows open or
						// closed depending on whether this entry's number equals show.
						Boolean chk_read = perInfo2.getRead().equals("read");
						
						if(!chk_read & info.name.equals("news")){
							thumb.setImageResource(R.drawable.news_new);	
						}
						else{
							if(show == perInfo2.getNo())
								thumb.setImageResource(R.drawable.news_open);
							else
								thumb.setImageResource(R.drawable.news_close);	
						}
					}
					if (top != null) {
						top.setText(perInfo2.getContents());
					}
					if (time != null) {
						time.setText(perInfo2.getDate());
					}
				}
				else{  //------------contents
					if (bottom != null) {
						// Bodies in news or help mode with a non-negative number are rendered as
						// HTML with clickable links; anything else is set as plain text.
						if(info.name.equals("news") & perInfo2.getNo() >= 0){
							bottom.setText(Html.fromHtml(perInfo2.getContents()));
							bottom.setMovementMethod(LinkMovementMethod.getInstance());
						}
						else if(info.name.equals("help") & perInfo2.getNo() >= 0){
							bottom.setText(Html.fromHtml(perInfo2.getContents()));
							bottom.setMovementMethod(LinkMovementMethod.getInstance());
						}
						else{
							bottom.setText(perInfo2.getContents());
						}
					}
				}
			}

			return v;
		}
	}
	
	/**
	 * Returns the launch intent when the named package is installed, and otherwise a market
	 * details intent for that package id.
	 */
	private Intent checkPackage(String appName){
		PackageManager packageManager = this.getPackageManager();  
		List<ApplicationInfo> app = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);    
		String url = "market://details?id=";
		url = url + appName;
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));

		for(ApplicationInfo apps: app){
			if(appName.equals(apps.packageName))
			{
				intent = new Intent(packageManager.getLaunchIntentForPackage(apps.packageName));
				break;
			}
		}
		return intent;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow behaves the same as the back key.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	@Override
	  public void onRestart() {
			super.onRestart();
			Lib.passCheck(this);
	 }
			
	//-----------
	@Override
	public void onStop() {
		super.onStop();
		// logInTime is updated both here and on back, each time the screen leaves view.
		AppCon.logInTime = System.currentTimeMillis();
	}

    @Override 
    public void onBackPressed() {  
		AppCon.logInTime = System.currentTimeMillis();
		finish();
    } 
	//--------------------------------------------
}
