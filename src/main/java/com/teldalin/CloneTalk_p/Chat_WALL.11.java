package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.admixer.ads.AdViewListener;
import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener 
		, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener , AdColonyAdAvailabilityListener, AdColonyAdListener
		, MoPubView.BannerAdListener
		, RewardedVideoAdListener
		{

    /**
     * These lists are static, so they are shared across instances and survive recreation of this
     * activity.
     */
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>(); 
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<Friendlist>(); 
	private ArrayList<String> list_i;

	public static boolean recosend;
	
	private ArrayList<ChatData> m_orders;				
	public ArrayAdapter<ChatData> m_adapter;			


	public static Context mContext;
	private Lib lib = new Lib();
	private String path = "";
	private String emotiIdSelected = "";

	private String photoPathUpload = "";


	private EditText editText01;
	private String mCurrentPhotoPath;
	private Uri contentUri;
	private String mSdPath0;
	private String photoTempPath;

	public static String chatID = "";
	public static String infonickname;
	public static String infoage;

	private FriendInfo info;

	String ChatData = "";
	
	private Intent intent;
	public PendingIntent pendingIntent0(){
		
		PendingIntent pileto = PendingIntent.getBroadcast(this, 0, null, 0);
		
		return pileto;
	}



	// ===========================================================
	// 메뉴
	// ===========================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {



		final SubMenu menu_scrap = menu.addSubMenu(getString(R.string.edit));
		menu_scrap.add(0, 1002, 1, getString(R.string.choose_picture));
		final MenuItem subMenu_scrap = menu_scrap.getItem();
		subMenu_scrap.setIcon(R.drawable.ic_attach);
		subMenu_scrap.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		final SubMenu menu_edit = menu.addSubMenu(getString(R.string.edit));

		menu_edit.add(0, 2001, 2, getString(R.string.del_chat_room));

		menu_edit.add(0, 2002, 2, getString(R.string.teach));

		menu_edit.add(0, 2003, 2, getString(R.string.invite));
		
		// An empty stored value means notifications are on for this room, so the item offers to
		// turn them off. "off" means they are muted.
		if (lib.getNotiSoundRoom(chatID, "off").equals("")) {
			menu_edit.add(0, 2004, 2, getString(R.string.off_alarm));
		} else {
			menu_edit.add(0, 2004, 2, getString(R.string.on_alarm));
		}
		
		menu_edit.add(0, 2005, 2, getString(R.string.more));
		final MenuItem subMenu_edit = menu_edit.getItem();
		subMenu_edit.setIcon(R.drawable.action_bar_menu_n);
		subMenu_edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				endChat();
				return true;
	
			case 1:
	
				return true;
	
			case 1001:

				dispatchTakePictureIntent();
				return true;
			case 1002:
	
				Intent picPick = new Intent();
				picPick.setAction(Intent.ACTION_PICK);
				picPick.setType("image/*");
				startActivityForResult(picPick, 12);
				return true;
			case 2001:
	
				delConfirm();
				return true;
	
			case 2:
	
				return true;
	
			case 2002:

				recosend = false;
				teach("");

				return true;
			case 2003:
				if(AppCon.list_friend.size()>0){
					Intent intent = new Intent(Chat_WALL.this, Friendlist_choose.class);
					FriendInfo itemrowinfo = new FriendInfo();
					itemrowinfo.A = "초대";
					itemrowinfo.chatRoomId = chatID;
					intent.putExtra("personinfo", itemrowinfo);
					startActivity(intent);
				}else{
					Toast.makeText(this, getResources().getString(R.string.nofriend_info), Toast.LENGTH_LONG).show();
				}
				return true;
			case 2004:

				SQLdataHelper sqlhelper = SQLdataHelper.getInstance();


				// Flips the stored room setting between "" (on) and "off".
				if (lib.getNotiSoundRoom(chatID, "off").equals("")) {
					sqlhelper.updateCahtlistNotiOff(chatID, "off");
				} else {
					sqlhelper.updateCahtlistNotiOff(chatID, "");
				}
				// Rebuilds the options menu so the 2004 label matches the new setting.
				supportInvalidateOptionsMenu();

				return true;
	
			case 2005:
				if(m_orders.size() >0 & list_i.size() >0){
					// Walks backwards to find the newest message that is not a failed-send marker
					// starting with "errSend1010".
					for(int yy=m_orders.size() -1;yy>=0;yy--){						
						ChatData thechatdata = m_orders.get(yy);
						if(!thechatdata.getMessage().startsWith("errSend1010")){
							thechatdata.getDate();
							thechatdata.getTime();
							break;
						}
					}				
				}

				recosend = false;




							FriendInfo fi2 = new FriendInfo();
							// Needs at least one entry in list_friend_choose. With more than one
							// entry the room is treated as a group.
							fi2.fid = list_friend_choose.get(0).getFid();
							fi2.age = infoage;
							fi2.nickname = infonickname;
							fi2.old = info.old;
							fi2.sex = info.sex;
							fi2.where = chatID;	
							
							
							if(list_friend_choose.size()>1){
								fi2.Q = "group";	
							}else{
								fi2.Q = "indi";	
							}
							
							Intent intent = new Intent(Chat_WALL.this, chatmore.class);
							intent.putExtra("personinfo", fi2);
							startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// ===========================================================
	// 리스트뷰 컨텍스트 메뉴
	// ===========================================================
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.choose_work));
		menu.add(0, 1, 0,  getResources().getString(R.string.copy));
		menu.add(0, 2, 0,  getResources().getString(R.string.delete));
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.e("ContextMenu", "" + item.getItemId());
		switch (item.getItemId()) {
		case 1:


			copyListView(menuinfo.id);

			break;
		case 2:
			
			delListView(menuinfo.id);

			break;			
		case 3:
			passListView(menuinfo.id);				
			break;
		default:
			break;
		}

		return true;

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyListView(final long id) {

		// The context menu id is used directly as an index into m_orders.
		final int position = (int) id;
		
		final String LongClickValue = m_orders.get(position).getMessage();
		
		//복사기능 만들기
		if (Build.VERSION.SDK_INT < 11) {	
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clip.setText(LongClickValue);
		} else {
			android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData setclip = ClipData.newPlainText("text label", LongClickValue);
			clip.setPrimaryClip(setclip);
		}	
		
		Toast.makeText(mContext, getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
	}
	
	private void delListView(final long id) {


		// The timestamp is read before the row is removed, because it is the key used to delete
		// the stored chat.
		String timemil_num = m_orders.get((int) id).getTimemil();
		
		m_orders.remove((int) id);
	    m_adapter.notifyDataSetChanged();
	    

	     // Drops one entry from the end of list_i whichever row was deleted, and only when the
	     // list is not empty.
	     if(list_i.size()>0){
	        	list_i.remove(list_i.size()-1);
	     }

	    
       	 SQLdataHelper sqlhelper = SQLdataHelper.getInstance();
       	 sqlhelper.deleteChat(timemil_num, "");

	}
	
	private void passListView(final long id) {

	
		
		final int position = (int) id;
		
		final String LongClickValue = m_orders.get(position).getMessage();
		
		Intent intent = new Intent(Chat_WALL.this, Friendlist_choose.class);
		FriendInfo itemrowinfo = new FriendInfo();
		itemrowinfo.A = "채팅_전달";
		itemrowinfo.message = LongClickValue;
		intent.putExtra("personinfo", itemrowinfo);
		startActivity(intent);

		
	}

	private void addListFrFile_mm(final String fname, final ArrayList<String> list) {
		String filePath = path + "/" + fname;

		String str = "";
		File file = new File(filePath);
		// A missing file leaves the list unchanged. Read errors are silently ignored, so a partial
		// read can remain in the list.
		if (file.exists()) {
			try {
				BufferedReader buf = new BufferedReader(new InputStreamReader(this.openFileInput(fname)));
				
				while ((str = buf.readLine()) != null) {
					list.add(str);
				}
				buf.close();
				
								
			} catch (Exception e) {
			}
		}
	}
	
	String msgToTeach = "";
    public void teach(String msg) {
        msgToTeach = msg;

		// clone index


		int mclone_index = 0;
		int rsex = 0;
		int reli = 0;
		int levelBi = 0;

		String fid_teach = "";

		// Sex, relation, level and clone index are filled only when exactly one clone is chosen.
		// In every other case they are sent as 0.
		if(list_friend_choose_clone.size()==1){

			fid_teach = list_friend_choose_clone.get(0).getFid();

			if(list_friend_choose_clone.get(0).getTeach()==1 | list_friend_choose_clone.get(0).getManid().equals(AppCon.myEmailid_enc)) {

				for (int z = 0; z < AppCon.list_friend_teachable.size(); z++) {
					if (AppCon.list_friend_teachable.get(z).getFid().equals(fid_teach)) {
						// The index is stored one higher than the list position, so 0 means no
						// teachable match was found.
						mclone_index = z + 1;
						break;
					}
				}
			}else{

				Toast.makeText(this, getResources().getString(R.string.teach_err), Toast.LENGTH_LONG).show();

			}


			String rel = list_friend_choose_clone.get(0).getRelation();
			
			reli =lib.relationId(rel);

			if (AppCon.testmode == 1)
				Log.i("relationId", "relation: " + rel
						+ " reli: " + reli	);
			
			int levelB = list_friend_choose_clone.get(0).getLevel();
			
			levelBi = lib.levelId(levelB);
			if (AppCon.testmode == 1)


				Log.i("levelId", levelB
						+ " " + levelBi);

			String gender = list_friend_choose_clone.get(0).getSex();

			// Sex codes are 1 for "남자", 2 for "여자" and 0 for anything else.
			if (gender.equals("남자")) {
				rsex = 1;
			} else if (gender.equals("여자")) {
				rsex = 2;
			} else {
				rsex = 0;
			}
		}



		Intent intent = new Intent(Chat_WALL.this, choosefriend2.class);



		// levelB, emi and edi are sent as fixed starting values. The chooser returns the final
		// values, which are forwarded to TeachSmart.
		intent.putExtra("clonei",					mclone_index	);
		intent.putExtra("teachmode",0 );
		intent.putExtra("rsex", rsex);
		intent.putExtra("reli", reli);
		intent.putExtra("levelB", 0);
		intent.putExtra("levelBi", levelBi);
		intent.putExtra("personi", 0);
		intent.putExtra("anii", 0);
		intent.putExtra("smi", 0);
		intent.putExtra("sdi", 0);
		intent.putExtra("emi", 11);
		intent.putExtra("edi", 30);
		intent.putExtra("week", 0);
		intent.putExtra("time", 0);
		intent.putExtra("rjob", 0);
		intent.putExtra("ujob", 0);
		intent.putExtra("info", "");

		startActivityForResult(intent, 4321);


    }


	// 암호 체크
		private void passCheck() {

			String filePath = path + "/password.txt";

			File file = new File(filePath);

			// The lock screen is shown only when a password file exists. Its result comes back
			// with request code 1.
			if (file.exists()) {

				Intent intent = new Intent(Chat_WALL.this, lock.class);
				FriendInfo itemrowinfo = new FriendInfo();
				itemrowinfo.name = "start";
				itemrowinfo.age = "1";
				intent.putExtra("personinfo", itemrowinfo);

				startActivityForResult(intent, 1);

			}

		}
		


    // ===========================================================
    // Activity Result
    // ===========================================================
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes used here: 1234 is speech input, 4321 is choosing teach options, 11 is the
		// camera, 12 is the gallery pick, 13 is the crop, and 1 is the lock screen.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
	
				

			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if(matches.size()>0){
				// Only the first match is used, and EXTRA_MAX_RESULTS asks for just one. An empty
				// first match sends nothing.
				if(!matches.get(0).equals("")){
				
			editText01.setText(matches.get(0));
			
			// 잠시 기다린 뒤 전송
			
			Handler mHandler = new Handler();
			
			// The recognised text is put into the box first and sent 500 ms later. recosend is set
			// to true so the send is marked as coming from voice. The teach and "more" menu paths
			// reset it to false.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					recosend = true;

					String msg = editText01.getText().toString().trim().replace("|","");
					sendChat(msg, emotiIdSelected, "");
				
				}
			}, 500);
		            
				}
			}

        } else if (requestCode == 4321 && resultCode == RESULT_OK) {

            if(AppCon.testmode == 1)
                Log.e("말가르치기","Chat_WALL" + resultCode + " - " +  requestCode);

            if (data != null) {
                if(AppCon.testmode == 1)
                    Log.e("말가르치기2","Chat_WALL" + resultCode + " - " +  requestCode);


                FriendInfo itemrowinfo = new FriendInfo();

                Intent intent = new Intent(Chat_WALL.this, TeachSmart.class);

                // An empty msgToTeach means teaching was started from the menu, so the info string
                // returned by the chooser is used. Otherwise the message passed to teach() is
                // taught.
                if(msgToTeach.equals("")){
                    itemrowinfo.name = "me";
                    itemrowinfo.A = data.getStringExtra("info");
                }else{
                    itemrowinfo.name = "msgToTeach";
                    itemrowinfo.A = msgToTeach;
                }




                intent.putExtra("nickname", data.getStringExtra("nickname"));
                intent.putExtra("rel", data.getStringExtra("rel"));
                intent.putExtra("clonei",					data.getIntExtra("clonei", 0)	);
                intent.putExtra("fid", data.getStringExtra("fid"));
                intent.putExtra("teachmode", data
                        .getIntExtra("teachmode", 0));
                intent.putExtra("levelB", data
                        .getIntExtra("levelB", 0));
                intent.putExtra("person", data
                        .getStringExtra("person"));
                intent.putExtra("ani", data
                        .getIntExtra("ani", 0));
                intent.putExtra("sd",					data.getStringExtra("sd")	);
                intent.putExtra("ed",					data.getStringExtra("ed")	);
                intent.putExtra("week", data.getIntExtra("week", 0));
                intent.putExtra("time",data.getIntExtra("time", 0));
                intent.putExtra("rjob",data.getIntExtra("rjob", 0));
                intent.putExtra("ujob", data.getIntExtra("ujob", 0));
                intent.putExtra("reli", data.getIntExtra("reli", 0));
                intent.putExtra("levelBi", data.getIntExtra("levelBi", 0));
                intent.putExtra("personi", data.getIntExtra("personi", 0));
                intent.putExtra("anii", data.getIntExtra("anii", 0));
                intent.putExtra("smi", data.getIntExtra("smi", 0));
                intent.putExtra("sdi", data.getIntExtra("sdi", 0));
                intent.putExtra("emi", data.getIntExtra("emi", 0));
                intent.putExtra("edi", data.getIntExtra("edi", 0));


                intent.putExtra("personinfo", itemrowinfo);

                startActivity(intent);

                if(AppCon.testmode == 1)
                    Log.e("말가르치기3","Chat_WALL" + resultCode + " - " +  requestCode);
            }

		} else if(requestCode == 11 && resultCode == RESULT_OK){

				try {
					rotatePhoto();
					if(contentUri!=null)
						imageCropBig(contentUri);
				} catch (Exception e) {
					e.printStackTrace();
				}


		}else if (requestCode == 12) {
					
			if (resultCode != RESULT_OK) return;
			
			if(data != null) {
				try {
				Uri _uri = data.getData();
								
				if (_uri != null) {
					imageCropBig(_uri);
				}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

			
			
		}else if (requestCode == 13) {
			
			if (resultCode != RESULT_OK) return;
			
			// By the time the crop result arrives, the camera's original file is no longer needed,
			// so it is removed and the path cleared. That way a later rotatePhoto call cannot pick
			// up a stale path.
			if(mCurrentPhotoPath!=null){
				File f2 = new File(mCurrentPhotoPath);
				if(f2.exists()) {
					f2.delete();
				}
				mCurrentPhotoPath = null;
			}
			
			if(data != null) {
				
				// This is the same temp.jpg that getTempUri handed to the crop screen as its
				// output. The cropped image is read from here and the file is deleted once both
				// copies are saved.
				String sourcePath = mSdPath0 + "/temp.jpg"; // 이미지 로컬 주소

				File checkFile = new File(sourcePath);

				if(checkFile.exists()) {

					// The timestamp keeps each upload path unique. The full image is saved with
					// suffix "b" and the thumbnail with "t". sendChat receives the base path
					// without a suffix.
					photoPathUpload = photoTempPath + "/p_temp" + System.currentTimeMillis();
				
					Bitmap i = Global.UriToBitmapCompress(sourcePath, this);

					Global.SaveBitmapToFileCache(i, photoPathUpload + "b");

					int extraWidth = i.getWidth();
					int extraHeight = i.getHeight();

					if(AppCon.testmode == 1)
						Log.w("photo size", extraWidth + "x" + extraHeight);


					// Keeps the aspect ratio and caps the longer side at 360 px. For example, a
					// 1080x1920 portrait gives hw 1.777, so it becomes 202x360. A 1920x1080
					// landscape gives hw 0.5625, so it becomes 360x202. Images with both sides at
					// 360 or less keep their size.
					double hw = (double) extraHeight / extraWidth;
					if(extraWidth<=extraHeight & extraHeight>360){
						extraWidth = (int)(360 / hw);
						extraHeight = 360;

					}else if(extraWidth>extraHeight & extraWidth>360){
						extraHeight = (int)(360 * hw);
						extraWidth = 360;
					}

					if(AppCon.testmode == 1)
						Log.w("photo size changed", extraWidth + "x" + extraHeight);

                    Bitmap f = Bitmap.createScaledBitmap(i, extraWidth, extraHeight, false);

					Global.SaveBitmapToPath(f, photoPathUpload + "t");
					if(i!=null) {
						i.recycle();
					}
					if(f!=null) {
						f.recycle();
					}
					checkFile.delete();
					if(AppCon.testmode == 1)
						Log.w("포토 사진 캐시", photoPathUpload);
					sendChat("", "", photoPathUpload);
				}
			
			}
		}
        }

        public void rotatePhoto(){
            if(AppCon.testmode == 1)
                Log.w("mCurrentPhotoPath",mCurrentPhotoPath);

			// When the camera path was never recorded, the path of contentUri is used instead.
			if(mCurrentPhotoPath == null)
				mCurrentPhotoPath = contentUri.getPath();

            int exifOrientation = Global.GetExifOrientation(mCurrentPhotoPath);
            // The image is rewritten only when EXIF reports a rotation. The rotated copy replaces
            // the original file at the same path.
            if(exifOrientation!= 0){
                Bitmap origin = Global.getBitmapCamera(mCurrentPhotoPath);
                Bitmap rotatePic = Global.GetRotatedBitmap(origin, exifOrientation);
                Global.SaveBitmapToFileCache(rotatePic, mCurrentPhotoPath);
                rotatePic.recycle();
            }
        }


        public void imageCropBig(Uri u1)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mWidth = metrics.widthPixels;
            int mHeight = metrics.heightPixels;
            int ratio = mHeight/mWidth;


            Intent edit_photo = new Intent(Chat_WALL.this, CropImage.class);
            edit_photo.setDataAndType(u1, "image/*");
            edit_photo.putExtra("scale", true);
            edit_photo.putExtra("noFaceDetection", true);
            edit_photo.putExtra("sendPhoto", true);
            edit_photo.putExtra("fullCrop", true);

            edit_photo.putExtra("output", getTempUri());
            startActivityForResult(edit_photo,  13);
        }

        private Uri getTempUri() {



            // The authority string must match the FileProvider declared for this app, otherwise
            // getUriForFile throws.
            return FileProvider.getUriForFile(this, "com.teldalin.CloneTalk_p.fileprovider", getTempFile());
        }


        private File getTempFile() {

            File f2 = new File(mSdPath0, "temp.jpg");

            try {
                // Creates the file so a URI can be issued for it before the crop writes to it. A
                // failure to create it is ignored.
                f2.createNewFile();
            } catch (IOException e) {

            }
            return f2;
        }
	
	
	// ===========================================================
	// Speech to text
	// ===========================================================

	private void startVoiceRecognitionActivity() {

		// Records the time the recogniser was launched in AppCon.logInTime.
		AppCon.logInTime = System.currentTimeMillis();

		try {
			
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
       	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         if(AppCon.mlocale.equals("ko")){
         	// The prompt is Korean when the app locale is "ko" and English for every other locale.
         	intent.putExtra(RecognizerIntent.EXTRA_PROMPT, infonickname + "님에게 할 말");
         }else{
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say to " + infonickname);
         }

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppCon.mlocale);

        startActivityForResult(intent, 1234);
		
		if(AppCon.testmode == 1)
			Log.w("locale vs mlocale",Locale.getDefault() + " vs " +  AppCon.mlocale);
		
		} catch (ActivityNotFoundException a) {
			Toast t = Toast.makeText(this,
					"Activity Not Found",
					Toast.LENGTH_LONG);
			t.show();
		}

	}

	
	public TextToSpeech mTts;
	@Override
	public void onInit(int status) {
		// The language is set only after the engine reports SUCCESS. A failed init leaves the
		// default language.
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(getResources().getConfiguration().locale);
		}
	}
	
	public void sayTTS(String txtstring){
		
		// QUEUE_FLUSH drops anything still queued, so only the newest text is spoken.
		mTts.speak(txtstring, TextToSpeech.QUEUE_FLUSH, null);
	}
	

}
