/*
 * Lets the user pick a chat room background as a color, a cropped photo or the installed theme's
 * image, either globally (when the incoming FriendInfo.A is "setting") or for one friend keyed by
 * fid plus Q. onCreate chooses the file paths for the mode, prepares the background folder and
 * wires the buttons. A photo goes through the system picker (request 1), then CropImage
 * (REQ_CODE_PICK_IMAGE), then is recompressed in onActivityResult. SaveColor records a color or
 * theme choice in an internal-storage text file, and in global mode in the "back" preference.
 * resetBack re-reads those files to redraw the three previews and mark the applied option.
 */
package com.teldalin.CloneTalk_p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class backgroundcrop extends AppCompatActivity{
	
	/**
	 * Shared helper used for themed drawables, the cached storage root, file decoding and
	 * color-number lookup.
	 */
	Lib lib = new Lib();
	ImageView im01;
	ImageView im02;
	ImageView im03;
	String backpath = "";
	/**
	 * Color number last read by resetBack from the color file; "9" is also the fallback resetBack
	 * draws when no color file or an empty one exists.
	 */
	String code = "9";
	/**
	 * Parcelable from the launching intent; its A field selects global versus per-friend mode and
	 * the screen onBackPressed returns to.
	 */
	FriendInfo info;
	Intent intent;
	
	public String mSdPath;
	public String mSdPath0;
	/**
	 * Static, and reset at the start of each onCreate; holds the crop target path relative to
	 * mSdPath0.
	 */
	private static String TEMP_PHOTO_FILE;
	/**
	 * Thumbnail path, assigned only in per-friend mode.
	 */
	private static String TEMP_PHOTO_FILE_t;
    /**
     * Request code for the CropImage result; the gallery pick uses the literal 1.
     */
    private static final int REQ_CODE_PICK_IMAGE = 100;
    
    Button Button01s;
    Button Button02s;
    Button Button03s;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {				
		// The stored orientation is requested before super.onCreate; a missing key yields "" and
		// leaves orientation unchanged.
		if(getPref("setting","orientation").equals("가로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgroundset);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.setting_chatroom_bg));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_title_bg"));
		
		// Global-mode crop target; per-friend mode replaces it below.
		TEMP_PHOTO_FILE = "/CloneTalk/background/background.jpg";
		
		TextView info0 = (TextView)findViewById(R.id.info);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.l3);
		// The theme row is hidden when the theme package equals the app package, matching
		// resetBack, which then leaves the theme preview empty.
		if(AppCon.thm_pkg_name.equals(AppCon.pkg_name)){l3.setVisibility(View.GONE);}
		LinearLayout l4 = (LinearLayout)findViewById(R.id.l4);
		
		intent = getIntent();
		info = intent.getExtras().getParcelable("personinfo");
		if(intent == null || info.A.equals("setting")){
			
		}else {
			// '/' in fid becomes '§' so the id cannot add path segments; e.g. fid "a/b", Q "3"
			// gives background_a§b3_f.jpg for the full crop and background_a§b3.jpg for the
			// thumbnail.
			String safeFid = info.fid.replace("/","§");
			TEMP_PHOTO_FILE = "/CloneTalk/background/background_"+safeFid+info.Q+"_f.jpg";
			TEMP_PHOTO_FILE_t = "/CloneTalk/background/background_"+safeFid+info.Q+".jpg";
			info0.setText("친구별 채팅방 배경을 설정합니다.");
			l4.setVisibility(View.GONE);
		}
		
		
		im01 = (ImageView)findViewById(R.id.i1);
		im02 = (ImageView)findViewById(R.id.i2);
		im03 = (ImageView)findViewById(R.id.i3);

		// If the cached root does not exist, mSdPath0 becomes empty and a toast warns; every later
		// path is then built from that empty prefix.
		mSdPath0 = lib.mSdPathCache(this);
		if(new File(mSdPath0).exists()){}else{mSdPath0 = "";}
		if(mSdPath0 == ""){Toast.makeText(this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG).show();}
		
		File backgroundDir = new File(mSdPath0+"CloneTalk/background/");
		if(!backgroundDir.isDirectory()){backgroundDir.mkdirs();}
		
		// An empty .nomedia file keeps media scanners from indexing the background images.
		String nomedia_path = backgroundDir+"/.nomedia";
		if(!(new File(nomedia_path).exists())){
			BufferedWriter bw = null;
			try {
		        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(nomedia_path), "UTF-8"));
		        bw.write("");
		    }catch(Exception e){
				Toast.makeText(this, getResources().getString(R.string.save_error_file), Toast.LENGTH_LONG).show();
			}finally{
		        if(bw != null) { try { bw.close(); } catch(IOException e) { e.printStackTrace(); }}
			}   
		}
		
        Button01s = (Button)findViewById(R.id.Button01s);
        // Applies the color number held in code; SaveColor writes it and then reruns resetBack.
        Button01s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	SaveColor(code,"color");
            	
            	setButtonColor(1);
            }
        });
        
        Button02s = (Button)findViewById(R.id.Button02s);
        Button02s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Only global mode stores a preference; per-friend mode relies on the thumbnail
            	// file's existence, which resetBack treats as the photo being applied.
            	if(info.A.equals("setting")){
            		savePref("back","theme","pho");
            	}
            	
            	setButtonColor(2);
            }
        });
        
        Button03s = (Button)findViewById(R.id.Button03s);
        Button03s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Theme mode stores code in the _thm file per friend; resetBack checks only that
            	// file's existence, not its content.
            	SaveColor(code,"thm");
            	
            	setButtonColor(3);
            }
        });
        
		Button Button01 = (Button)findViewById(R.id.Button01);
		Button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // Color selection happens in backgroundcolor; per-friend mode forwards fid, Q and
		        // A, global mode only A = "setting".
		        Intent intent2 = new Intent(backgroundcrop.this,backgroundcolor.class);
		        FriendInfo mem_pinfo = new FriendInfo();
		        
		        if(!info.A.equals("setting")){
		        	mem_pinfo.fid = info.fid;
		        	mem_pinfo.Q = info.Q;
		        	mem_pinfo.A = info.A;
		        }else{
		        	mem_pinfo.A = "setting";
		        }
		        
				intent2.putExtra("personinfo", mem_pinfo);
				startActivity(intent2);
			}
		});
		
		Button Button02 = (Button)findViewById(R.id.Button02);
		Button02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_PICK);
		        intent.setType("image/*");
		        // Result code 1 routes the picked image into imageCrop.
		        startActivityForResult(intent, 1);

			}
		});
		
		resetBack();
	}
	
	/**
	 * a of 1 to 3 marks that apply button gray with the applied text and the other two black with
	 * the apply text; e.g. a = 2 marks only Button02s, while any other value resets all three.
	 */
	public void setButtonColor(int a){
		Button01s.setTextColor(Color.parseColor((a==1)?"#696969":"#000000"));
		Button02s.setTextColor(Color.parseColor((a==2)?"#696969":"#000000"));
		Button03s.setTextColor(Color.parseColor((a==3)?"#696969":"#000000"));
		
		Button01s.setText((a==1)?getResources().getString(R.string.applied_a):getResources().getString(R.string.apply));
		Button02s.setText((a==2)?getResources().getString(R.string.applied_a):getResources().getString(R.string.apply));
		Button03s.setText((a==3)?getResources().getString(R.string.applied_a):getResources().getString(R.string.apply));
	}
	
    @Override
    public void onBackPressed() {	
    	AppCon.logInTime = System.currentTimeMillis(); // 시간 초기화
    	
		// "setting" and "manage" just close; the other modes start their caller again with a copy
		// of the friend fields and A set to "backgroundcrop".
		if(info.A.equals("setting")
		|info.A.equals("manage")){
	       finish();			
		}else{
			Intent intent0 = null;
			FriendInfo mem_pinfo = new FriendInfo();

			if(info.A.equals("makefriend")){
				intent0 = new Intent(this, makefriend.class);
			}else if(info.A.equals("miniprofile")){
				intent0 = new Intent(this, MiniProfile.class);
				mem_pinfo.fid = info.fid;
			}else if(info.A.equals("chatmore")){
				intent0 = new Intent(this, chatmore.class);
				mem_pinfo.fid = info.fid;
			}
			mem_pinfo.name = info.name;
			mem_pinfo.age = info.age;
			mem_pinfo.nickname = info.nickname;
			mem_pinfo.message = info.message;
			mem_pinfo.A = "backgroundcrop";
			mem_pinfo.rlt = info.rlt; 
			mem_pinfo.old = info.old;
			mem_pinfo.sex = info.sex;
			
			intent0.putExtra("personinfo", mem_pinfo);
			startActivity(intent0);
			finish();
			
		}
    	
    }
	
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Creates the crop target as an empty file if absent (an IOException is ignored) and returns
	 * null when external storage is not mounted.
	 */
	private File getTempFile() {
		if(isSDCARDMOUNTED()){
			File f = new File(mSdPath0,TEMP_PHOTO_FILE);
			try{f.createNewFile();}catch (IOException e) {}
			return f;
		}else{
			return null;
		}
	}

	private boolean isSDCARDMOUNTED(){
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		
	
		switch(requestCode) { 
		case 1:
			// A picked image is passed straight on to the cropper; cancellations and null data are
			// ignored.
			if (resultCode == RESULT_OK && null != imageReturnedIntent){
				try {
					imageCrop(imageReturnedIntent.getData());
				}catch(Exception e){e.printStackTrace();}
			}
			break;
		// Step two: crop finished. The cropped file is recompressed in place, then in friend mode
		// a 90×90 thumbnail is saved to the _t path.
		case REQ_CODE_PICK_IMAGE:
			if(resultCode == RESULT_OK && null != imageReturnedIntent){
				
				String fileFullPath = mSdPath0+TEMP_PHOTO_FILE;
				String fileFullPath_t = mSdPath0+TEMP_PHOTO_FILE_t;
				File f = new File(fileFullPath);
				
				if(f.exists()) {
					// The cropped file is decoded with compression and written back over the same
					// path.
					Bitmap bpp = Global.UriToBitmapCompress(fileFullPath,this);
					
					Global.SaveBitmapToPath(bpp,fileFullPath);
					
					// The 90×90 thumbnail is scaled from faceBitmap's output, which is taken
					// before bpp is recycled.
					Bitmap bpp_f = Global.faceBitmap(bpp);
					if(bpp != null){bpp.recycle();}
					
					Bitmap B_t = Bitmap.createScaledBitmap(bpp_f,90,90,true);
					if(!info.A.equals("setting")){Global.SaveBitmapToPath(B_t,fileFullPath_t);}
					
					if(bpp != null){bpp.recycle();}
					if(B_t != null){B_t.recycle();}
					
					// The photo choice is recorded in the global preference only in global mode.
					if(info.A.equals("setting")){
						savePref("back","theme","pho");
					}
				}
			}
			
			break;
		}
	}
	
	/**
	 * Returns "" when the key is absent.
	 */
	public String getPref(String pref_name,String pref_str) {
		return getSharedPreferences(pref_name, 0).getString(pref_str, "");
	}
	
	/**
	 * Output width is fixed at 480 and height follows the screen ratio; e.g. a 1080×1920 screen
	 * gives ud ≈ 1.778, outputY ≈ 853.3 passed as a double, aspect 1080:1920, written to
	 * TEMP_PHOTO_FILE.
	 */
	public void imageCrop(Uri uri) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		double ud = (double)height/width;
		
		Intent cropIntent = new Intent(backgroundcrop.this,CropImage.class);
		cropIntent.setDataAndType(uri, "image/*");

		cropIntent.putExtra("outputX", 480);
		cropIntent.putExtra("outputY", (480 * ud));
		cropIntent.putExtra("aspectX", width);
		cropIntent.putExtra("aspectY", height);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.putExtra("output",getTempUri());
		startActivityForResult(cropIntent, REQ_CODE_PICK_IMAGE);
	}
	
	/**
	 * An empty path leaves the view unchanged; the fixed marker string loads the theme's chat room
	 * drawable instead of decoding a file.
	 */
	public void setBack(ImageView Im,String s){
		if(!s.equals("")){
			Bitmap bb;
			if(s.equals("theme02541dood983k4iij5")){
				bb = ((BitmapDrawable)lib.thmDraw(getApplicationContext(),"thm_chatroom_bg")).getBitmap();
			}else{
				File f = new File(s);
				bb = lib.decodeFile(f, null);
			}
			
			Im.setBackgroundDrawable(new BitmapDrawable(bb));
		}
	}
	
	/**
	 * Appends each line of the named internal file to list; a missing file or read error leaves
	 * the list as read so far.
	 */
	private void addListFrFile_mm(String FileName,ArrayList<String> list) {
		String path = this.getFilesDir().getAbsolutePath();
		FileName = path+"/"+FileName;
		File file = new File(FileName);
		if (file.exists()) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(this.openFileInput(file.getName())));
				String str;
				while ((str = in.readLine()) != null) { list.add(str); }
				in.close();
			} catch (Exception e) { }
		}
	}
	
	/**
	 * commit writes synchronously before returning.
	 */
	public void savePref(String pref_name,String pref_str,String text) {
		SharedPreferences test_pref =  getSharedPreferences(pref_name, 0);
		SharedPreferences.Editor test_edit = test_pref.edit();       
		test_edit.putString(pref_str, text);
		test_edit.commit();
	}
	
	/**
	 * Draws the color preview from the first line of the color file, shows the photo preview and
	 * enables photo apply only if the photo file exists, then marks the applied button: per friend
	 * photo, then color, then theme by file existence; globally from the "back"/"theme"
	 * preference.
	 */
	private void resetBack(){

			String filesDir = this.getFilesDir().getAbsolutePath();
			
			String fileName = "color.txt";
			String path_c = filesDir+"/"+fileName;
					
			// Global mode previews the full background.jpg; per-friend mode previews the 90×90
			// thumbnail.
			String path_p = mSdPath0+"CloneTalk/background/background.jpg";
			String path_t = "";
			
			if(!info.A.equals("setting")){
				String safeFid = info.fid.replace("/","§");
				fileName = "background_"+safeFid+info.Q+".txt";
				path_c = filesDir+"/"+fileName;
				path_p = mSdPath0+TEMP_PHOTO_FILE_t;
				path_t = filesDir+"/"+"background_"+safeFid+info.Q+"_thm.txt";
			}
			
	   		File file_c = new File(path_c);
	   		File file_p = new File(path_p);
	   		// In global mode path_t is "", and file_t is consulted only in per-friend mode.
	   		File file_t = new File(path_t);
	   		
 		    ArrayList<String> list_c = new ArrayList<String>();
 		    
	   		Bitmap bb;
   		    if(file_c.exists()){
   		    	Log.w("backset",file_c.toString());
   		    	addListFrFile_mm(fileName,list_c);
	   		 	if(list_c.size()>0){
	   		 		code = list_c.get(0);
	   		 		Log.w("backset",code);
	   		 		bb = Global.getCircleBitmapColor(90,90,Color.parseColor(lib.back_color(code)));
	   		 		im01.setImageBitmap(bb);
	   		 	}else{
	   		 		Log.w("backset","list_c.size() == 0");
	   		 		bb = Global.getCircleBitmapColor(90,90,Color.parseColor(lib.back_color("9")));
	   		 		im01.setImageBitmap(bb);
	   		 		// An empty color file is deleted so later resets take the default branch.
	   		 		file_c.delete();
	   		 	}
   		    }else{
   		    	bb = Global.getCircleBitmapColor(90,90,Color.parseColor(lib.back_color("9")));
   		 		im01.setImageBitmap(bb);
   		    }

			if(file_p.exists()){
				setBack(im02,path_p);
				Button02s.setEnabled(true);
			}else{
				im02.setBackgroundResource(0);
				Button02s.setEnabled(false);
			}
			
			
			if(!AppCon.thm_pkg_name.equals(AppCon.pkg_name)){
				setBack(im03,"theme02541dood983k4iij5");
			}else{
				im03.setBackgroundResource(0);
			}
			
   		    if(!info.A.equals("setting")){
   		    	if(file_p.exists()){
   		    		setButtonColor(2);
   		    	}else if(file_c.exists()){
   		    		setButtonColor(1);
   		    	}else if(file_t.exists()){
   		    		setButtonColor(3);
   		    	}
   		    }else{
   		    	String str = getPref("back","theme");
   		    	
   		    	if(str.equals("thm")){
   		    		setButtonColor(3);
   		    	}else if(str.equals("pho")){
   		    		setButtonColor(2);
   		    	}else{
   		    		setButtonColor(1);
   		    	}
   		    } 		    
	}
	
	/**
	 * Per friend, all four files (full photo, thumbnail, _thm and color) are removed first so only
	 * the newly written file exists and resetBack's existence checks pick the new choice.
	 * Globally, the mode goes into the "back" preference and color_num into color.txt for both
	 * modes.
	 */
	private void SaveColor(String color_num,String mode) {
		String fileName = "color";
		if(!info.A.equals("setting")){
			
			String safeFid = info.fid.replace("/","§");
			
			if(mode.equals("thm")){fileName = "background_"+safeFid+info.Q+"_thm";}else{fileName = "background_"+safeFid+info.Q;}
			
			File f_p = new File(mSdPath0+TEMP_PHOTO_FILE);
			if(f_p.exists()){f_p.delete();}
	
			File f_p_ = new File(mSdPath0+TEMP_PHOTO_FILE_t);
			if(f_p_.exists()){f_p_.delete();}
			
			String filesDir = this.getFilesDir().getAbsolutePath();
			String path_thm = filesDir+"/"+"background_"+safeFid+info.Q+"_thm.txt";
			File file_t = new File(path_thm);
			if(file_t.exists()){file_t.delete();}
			
			String path_c = filesDir+"/"+"background_"+safeFid+info.Q+".txt";
			File file_c = new File(path_c);
			if(file_c.exists()){file_c.delete();}
			
		}else{
			if(mode.equals("thm")){
				savePref("back","theme","thm");
			}else{
				savePref("back","theme","col");
			}
		}
		
		OutputStreamWriter out = null;
		try { 
	       	// Mode 0 is private and replaces any earlier content.
	       	out = new OutputStreamWriter(openFileOutput(fileName+".txt", 0));
	       	out.write(color_num);
	       	Toast.makeText(this, getResources().getString(R.string.change_success), Toast.LENGTH_LONG).show();
		}catch(Exception e){
			Toast.makeText(this, getResources().getString(R.string.change_fail), Toast.LENGTH_LONG).show();
		}finally{
			if(out != null) { try { out.close(); } catch(IOException e) { e.printStackTrace(); }}
		}
				
		resetBack();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
		Lib.passCheck(this);
		// Redraws on return, picking up a color chosen in backgroundcolor.
		resetBack();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	AppCon.logInTime = System.currentTimeMillis(); // 시간 초기화
    }
}
