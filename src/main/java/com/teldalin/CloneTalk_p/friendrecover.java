/*
 * Lists friends read from a pipe-separated file on external storage so the user can pick one to
 * summon again. onCreate picks the folder and file from AppCon.isOrigin and fills list_friend
 * through addFriendAll or addFriendAll_ori. onResume then parses list_friend into Person1 rows in
 * c_orders through searchFriend or searchFriendOri, so the list gets its rows only after the file
 * has been loaded. PersonAdapter1 draws each row with a thumbnail and a button that opens
 * makefriend when AppCon.seed is above zero or AppCon.mode is "p", and otherwise shows a prompt
 * leading to itemstore.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

public class friendrecover extends AppCompatActivity {
/**
 * Storage root returned by lib.mSdPath0(). The folder paths and the file paths below are built on
 * it.
 */
public String mSdPath0;
/**
 * Friend folder chosen in onCreate. getView looks for thumbnails here as name + "_t.png" or name +
 * "_t.jpg".
 */
String mSdPath;
/**
 * One bitmap field shared by all rows. It is passed into lib.decodeFile and replaced by what that
 * call returns.
 */
Bitmap thumbBitmap;
Lib lib = new Lib();
private ListView chatlistview;
/**
 * Rows behind c_adapter. The search methods clear and refill it, and onResume then notifies the
 * adapter.
 */
ArrayList<Person1> c_orders = new ArrayList<Person1>();
ArrayAdapter<Person1> c_adapter;
/**
 * Rebuilt file lines whose first field is not accepted by lib.isEng, sorted. After loading, the
 * sorted list_friende entries are appended here, so this list alone is what the search methods
 * read.
 */
private ArrayList<String> list_friend = new ArrayList<String>();
/**
 * Lines accepted by lib.isEng, kept apart only so they can be sorted separately and placed after
 * the others.
 */
private ArrayList<String> list_friende = new ArrayList<String>();

@Override
public void onCreate(Bundle savedInstanceState) {
    
    // The saved orientation is applied before super.onCreate. A stored "가로" locks landscape, "세로"
    // locks portrait, and any other value, including the "" getPref returns when nothing is saved,
    // leaves rotation free.
    if(getPref("setting", "orientation").equals("가로"))setRequestedOrientation (ActivityInfo. SCREEN_ORIENTATION_LANDSCAPE) ;
    else if(getPref("setting", "orientation").equals("세로"))setRequestedOrientation (ActivityInfo. SCREEN_ORIENTATION_PORTRAIT ) ;
	super.onCreate(savedInstanceState);
	setContentView(R.layout.friendrecover);
	

	
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	setSupportProgressBarIndeterminateVisibility (false);
    getSupportActionBar().setTitle( getResources().getString(R.string.summon) );
    getSupportActionBar().setDisplayUseLogoEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
   
    getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
    
    mSdPath0 = lib.mSdPath0();
    if(mSdPath0==""){Toast.makeText(this, getResources().getString(R.string.sd_error_info),Toast.LENGTH_LONG).show();}
	
	// isOrigin 1 and 2 use the six-field loader on friend.csv in their own folder. Any other value
	// uses addFriendAll on a temp summon.csv under the Gatalk3 tree.
	if(AppCon.isOrigin == 1){
		mSdPath = mSdPath0 + "Gatalk/friend/";
		addFriendAll_ori(mSdPath0 + "Gatalk/friend/friend"+".csv");
	}else if(AppCon.isOrigin == 2){
		mSdPath = mSdPath0 + "Gatalk2/friend/";
		addFriendAll_ori(mSdPath0 + "Gatalk2/friend/friend"+".csv");
	}else{
		mSdPath = mSdPath0 + "Gatalk3/friend/";
		addFriendAll();
	}
	
	

	
	
	chatlistview = (ListView) findViewById (R.id.list2);
	// The adapter keeps a reference to c_orders, not a copy. That is why clearing and refilling
	// the list in onResume followed by notifyDataSetChanged updates the screen.
	c_adapter = new PersonAdapter1(this, R.layout.row_friendlist, c_orders);
	chatlistview.setAdapter (c_adapter);

}


/**
 * Plain holder for one row. Each value stays a String, and empty strings stand for fields a loader
 * does not supply.
 */
class Person1 {
    private String Name;
    private String Nickname;
    private String Message;
    private String Sex;
    private String Relation;
    private String Relation2;
    private String Lev;
    private String Exp;
    private String Person;
    private String Job;
	private String Status;
	
    public Person1 (String name,String nickname,  String message, String sex, String relation, String relation2, String lev, String exp, String person, String job, String status) {
        Name = name;
        Nickname = nickname;
        Message = message;
        Sex = sex;
        Relation = relation;
        Relation2 = relation2;
        Lev = lev;
        Exp = exp;
        Person = person;
        Job = job;
        Status = status;
    }
    public String getName() {return Name;}
    public String getNickname() {return Nickname;}
    public String getMessage() {return Message;}
    public String getSex() {return Sex;}
    public String getRelation() {return Relation;}
    public String getRelationNew() {return Relation2;}
    public String getLevel() {return Lev;}
    public String getExp() {return Exp;}
    public String getPerson() {return Person;}
    public String getJob() {return Job;}
    public String getStatus() {return Status;}
}



public void onResume() {
	super.onResume();
	// The search method must match the loader onCreate used, because the two produce lines with
	// different field counts.
	if(AppCon.isOrigin == 1 || AppCon.isOrigin == 2){
		searchFriendOri();
	}else
	searchFriend();
	
	if (c_adapter != null) {
		c_adapter.notifyDataSetChanged();
		}
}



/**
 * Row adapter over c_orders that draws a thumbnail, two text lines and a summon button for each
 * Person1.
 */
private class PersonAdapter1 extends ArrayAdapter<Person1> {
    private ArrayList<Person1> items;
    LayoutInflater vi;
    public PersonAdapter1(Context context, int textViewResourceId, ArrayList<Person1> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        final Person1 person = items.get(position);
        // Recycled rows keep their old views. The listener, image and texts below are therefore
        // set again on every call so they show the current person.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.row_del, null);
        }
        Button btnsummon =(Button) convertView.findViewById(R.id.btn_del); 
        ImageView thumbnail = (ImageView)convertView.findViewById(R.id.thumbnail);
        TextView toptext = (TextView)convertView.findViewById(R.id.toptext);
        TextView bottomtext = (TextView)convertView.findViewById(R.id.bottomtext); 
            if (person != null) {
            
            final String thumb_name = mSdPath+person.getName()+"_t.png";
            String thumb_name2 = mSdPath+person.getName()+"_t.jpg";
          
            
            btnsummon.setText(getResources().getString(R.string.summon2));
            
            // Both sides of the single | are evaluated. Either one being true sends the person's
            // fields to makefriend, with fi.where set to the .png path and fi.Q to the job, which
            // both search methods leave empty.
            btnsummon.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
					
					if(AppCon.seed > 0 | AppCon.mode.equals( "p" ))
					{   
						FriendInfo fi = new FriendInfo();
            			fi.sex = person.getSex();
            			fi.name = person.getName();
            			fi.age = person.getRelationNew();
            			fi.nickname = person.getNickname();
            			fi.message = person.getMessage();
            			fi.type = person.getPerson();
            			fi.Q = person.getJob();
            			fi.where = thumb_name;
            			fi.A = "friend_add";
            			fi.rlt = person.getLevel();
            			fi.old = person.getExp();
            			Intent intent = new Intent(getBaseContext(), makefriend.class);
            			intent.putExtra("personinfo", fi);
            			startActivity(intent);
					}else{
						noSeedConfirm();
						}
            	}
            });
            
            
            if (thumbnail != null) {
            	File file = new File(thumb_name);
            	File file2 = new File(thumb_name2);
            	// The .png thumbnail is tried first, then the .jpg, then the bundled default
            	// image.
            	if(file.exists()){
					thumbBitmap = lib.decodeFile( file, thumbBitmap );
            		thumbnail.setImageBitmap(thumbBitmap);}
            	else{
            		if(file2.exists()){
						thumbBitmap = lib.decodeFile( file2, thumbBitmap );
            			thumbnail.setImageBitmap(thumbBitmap);}
            		else{
            			thumbnail.setImageResource(R.drawable.thm_general_default_profile_image);
            		}
            	}
            }
            if (toptext != null) {toptext.setText(person.getName());}
            if (bottomtext != null) { bottomtext.setText(person.getMessage()); }
        }
        return convertView;
    }
}


/**
 * Confirmation shown when the summon condition fails. Confirm opens itemstore, and Cancel does
 * nothing beyond closing the dialog.
 */
public void noSeedConfirm(){

    // a dialog needs the activity's window token, not the base context
    AlertDialog.Builder d = new AlertDialog.Builder (friendrecover.this);
    d.setTitle (getResources().getString(R.string.addfriend));  
    d.setMessage(getResources().getString(R.string.no_seed_confirm));
    d.setPositiveButton (getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
    public void onClick (DialogInterface dialog, int which) {
    	Intent intent = new Intent(getBaseContext(), itemstore.class);
		startActivity(intent); } });
    d.setNegativeButton (getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
        public void onClick (DialogInterface dialog, int which) { } });
    d.show();
	}
	
/**
 * Builds rows from the thirteen-field lines made by addFriendAll. The joined fields never contain
 * '|', so the shape check passes for those lines.
 */
public void searchFriend(){
	    c_orders.clear();

	    for(int i=0; i<list_friend.size(); i++)
	    {   
	    	String st = list_friend.get(i);
	    	if(st.contains("|") & !st.startsWith("|") & !st.endsWith("|") & !st.contains("||")){
		        StringTokenizer st2 = new StringTokenizer(st, "|");
		        // Fields are taken by position in the rebuilt line, which starts with the file's
		        // third field. Tokens 1, 2, 4 and 6 become nickname, name, message and relation.
		        // Tokens 8 and 9 go through lib.dec2 as exp and lev, and tokens 11 to 13 become
		        // relation2, sex and person.
		        String nickname = st2.nextToken();
		        String name = st2.nextToken();
		        st2.nextToken();
		        String message = st2.nextToken();
		        st2.nextToken();
		        String relation = st2.nextToken();
		        st2.nextToken();
			    String exp = lib.dec2(st2.nextToken());
			    String lev = lib.dec2(st2.nextToken());
		        st2.nextToken();
		        String relation2 = st2.nextToken();
		        String sex = st2.nextToken();
		        String person = st2.nextToken();
		        // The stored marker "e_m_p_t_y" is shown as a blank message.
		        if(message.equals("e_m_p_t_y")){message = "";}
		        
		        if(AppCon.testmode == 1)
				Log.i("summon",name+" "+exp+" "+lev);
		        
				// A row is added only if all four values are non-empty, exp and lev both pass
				// lib.isNumber2, and the "summon" preference for this name is not "done".
				if(!exp.equals("")&!lev.equals("")&!relation2.equals("")&!sex.equals(""))
				if(lib.isNumber2(exp)&lib.isNumber2(lev)) 
		        if(!getPref("summon", name).equals("done"))      
			    {
			        c_orders.add(new Person1(name, nickname, message, sex, relation, relation2, lev, exp, person, "", getResources().getString(R.string.recover_ng)));       
			    }
    		}
	    }
	}
	
/**
 * Six-field version of searchFriend. It fills only name, nickname, message and relation, and skips
 * names marked "done" in the "summon_ori" preferences.
 */
public void searchFriendOri(){
	    c_orders.clear();

	    for(int i=0; i<list_friend.size(); i++)
	    {   
	    	String st = list_friend.get(i);
	    	if(st.contains("|") & !st.startsWith("|") & !st.endsWith("|") & !st.contains("||")){
		        StringTokenizer st2 = new StringTokenizer(st, "|");
		        String nickname = st2.nextToken();
		        String name = st2.nextToken();
		        st2.nextToken();
		        String message = st2.nextToken();
		        st2.nextToken();
		        String relation = st2.nextToken();
		        
		        if(message.equals("e_m_p_t_y")){message = "";}
		        
		        if(!getPref("summon_ori", name).equals("done"))      
			    {
			    
			        c_orders.add(new Person1(name, nickname, message, "", relation, "", "", "", "", "", getResources().getString(R.string.recover_ng)));       
			    }
    		}
	    }
	}




/**
 * Loads the temp summon file, read as MS949, into list_friend and list_friende. The lists are
 * cleared first, so a missing file leaves both empty.
 */
public void addFriendAll(){
	
     BufferedReader br = null;
     String sCurrentLine = "";
     String path = mSdPath0+"Gatalk3/friend/temp/summon.csv";
	 if(AppCon.testmode == 1)
	 Log.w("친구파일", ""+path);
     File file = new File(path); 
     list_friend.clear();
     list_friende.clear();
     if(file.exists()){
	     try {
	     br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "MS949"));
	     while ((sCurrentLine = br.readLine()) != null) {
	     
	 	// A line needs at least six '|' and no empty field, meaning no leading, trailing or
	 	// doubled '|'. Thirteen tokens are then read, so a line with seven to twelve fields throws
	 	// NoSuchElementException. That exception lands in the catch below, which ends reading, and
	 	// lines already added are kept.
	 	if(sCurrentLine.matches(".*\\|.*\\|.*\\|.*\\|.*\\|.*\\|.*") & !sCurrentLine.startsWith("|") & !sCurrentLine.endsWith("|") & !sCurrentLine.contains("||"))
	     { 
	       StringTokenizer st1 = new StringTokenizer(sCurrentLine, "|");
	       String idf = st1.nextToken();
	       String nickname = st1.nextToken();
	       String phone = st1.nextToken();
	       String email = st1.nextToken();
	       String bthday = st1.nextToken();
	       String relation = st1.nextToken();
	       String message = st1.nextToken();
	       String string_sex1 = st1.nextToken();
	       String show = st1.nextToken();
	       String show2 = st1.nextToken();
	       String group = st1.nextToken();
	       String lev = st1.nextToken();
	       String exp = st1.nextToken();
	       
	       
	       // The third file field is moved to the front, so sorting orders entries by it, and the
	       // lib.isEng test also uses it.
	       String st2 = phone+"|"+idf+"|"+nickname+"|"+email+"|"+bthday+"|"+relation+"|"+message+"|"+string_sex1+"|"+show+"|"+show2+"|"+group+"|"+lev+"|"+exp;
	       
	       if(lib.isEng(phone)){
	        list_friende.add(st2);	    
	        }
	       else 
	       {
	        list_friend.add(st2);
	        }
	        
		}
	    }
	     } catch (Exception e2) {
	         if (br != null) {
	       try {
	     br.close();
	      } catch (IOException e) {
	     e.printStackTrace();
	      }
	     }
	    }

     }else{
	if(AppCon.testmode == 1)Log.w("친구수","파일 없음");
       }
       // Each group is sorted on its own before list_friende is appended, so every lib.isEng entry
       // follows all the others. For example, sorted ["b","a"] plus list_friende ["z"] gives
       // ["a","b","z"].
       Collections.sort(list_friend);
       Collections.sort(list_friende);
       for(String a : list_friende) list_friend.add(a);
      	if(AppCon.testmode == 1)Log.w("친구수",""+list_friend.size());
	
	}
	
	
/**
 * Same as addFriendAll for the six-field friend.csv files, requiring at least five '|' and
 * rebuilding lines from the first six fields.
 */
public void addFriendAll_ori(String path){
	
     BufferedReader br = null;
     String sCurrentLine = "";
	 if(AppCon.testmode == 1)
	 Log.w("친구파일", ""+path);
     File file = new File(path); 
     list_friend.clear();
     list_friende.clear();
     if(file.exists()){
	     try {
	     br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "MS949"));
	     while ((sCurrentLine = br.readLine()) != null) {
	     
	 	if(sCurrentLine.matches(".*\\|.*\\|.*\\|.*\\|.*\\|.*") & !sCurrentLine.startsWith("|") & !sCurrentLine.endsWith("|") & !sCurrentLine.contains("||"))
	     { 
	       StringTokenizer st1 = new StringTokenizer(sCurrentLine, "|");
	       String idf = st1.nextToken();
	       String nickname = st1.nextToken();
	       String phone = st1.nextToken();
	       String email = st1.nextToken();
	       String bthday = st1.nextToken();
	       String relation = st1.nextToken();
	       
	       
	       String st2 = phone+"|"+idf+"|"+nickname+"|"+email+"|"+bthday+"|"+relation;
	       
	       if(lib.isEng(phone)){
	        list_friende.add(st2);	    
	        }
	       else 
	       {
	        list_friend.add(st2);
	        }
	        
		}
	    }
	     } catch (Exception e2) {
	         if (br != null) {
	       try {
	     br.close();
	      } catch (IOException e) {
	     e.printStackTrace();
	      }
	     }
	    }

     }else{
	if(AppCon.testmode == 1)Log.w("친구수","파일 없음");
       }
       Collections.sort(list_friend);
       Collections.sort(list_friende);
       for(String a : list_friende) list_friend.add(a);
      	if(AppCon.testmode == 1)Log.w("친구수",""+list_friend.size());
	
	}
	
	


/**
 * Returns "" when the key is missing. Callers compare with "done" or orientation values, so a
 * missing key counts as not matched.
 */
public String getPref(String keyFile, String key){
	return getSharedPreferences( keyFile , 0).getString( key, "");
    }


public void onBackPressed() {
    // The exit time is stored as epoch milliseconds under "pass"/"onstoptime" before the activity
    // closes. The up button goes through here as well.
    savePref("pass","onstoptime", "" + System.currentTimeMillis());
    finish();
}	
	


public void savePref(String keyFile, String key, String value) { 
    SharedPreferences.Editor pref = getSharedPreferences(keyFile, 0).edit(); 
    pref.putString(key, value); 
    // commit writes synchronously, so the value is saved before finish runs.
    pref.commit(); 
}



public boolean onOptionsItemSelected( MenuItem item ) { 
	switch( item.getItemId() ) { 
	// The action bar's up arrow is handled as a back press, so it closes this screen and records
	// the time in the same way.
	case android.R.id.home: 
	onBackPressed(); 
	return true; 
	} 
	return super.onOptionsItemSelected( item ); 
} 


}
