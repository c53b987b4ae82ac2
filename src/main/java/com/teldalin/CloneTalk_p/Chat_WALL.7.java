package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import com.admixer.ads.AdViewListener;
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
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener,
        AdColonyAdAvailabilityListener, AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener {

    private FragmentPagerAdapter adapter;
    private boolean mLockListView;
    private Intent intent;
    public static String chatID = "";
    public static String infonickname = null;
    private FriendInfo info;

    public static String temproomid = "";

    private LinearLayout LayoutPager_e, LayoutPager_p;

    private FrameLayout layout;

    private String mCurrentPhotoPath;
    private Uri contentUri;
    private ArrayList<String> list_random = new ArrayList<String>(3);

    private String photoTempPath;

    private String r = "1";
    private String backpath = "";

    private List<Integer> who = new ArrayList<Integer>();
    private Lib lib = new Lib();
    private String path = "";
    private String mSdPath0;
    private ArrayList<String> list_c;
    private String bg_fr = "";

    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<Friendlist>();

    private boolean emotiShow = false;
    private boolean plusShow = false;
    private LinearLayout layoutEmotiShow;
    private String emotiIdSelected = "";
    private Button inputButton;


    public static ArrayList<EmoticonList> e_orders = new ArrayList<Chat_WALL.EmoticonList>();
    public static ArrayAdapter<EmoticonList> e_adapter;

    private int db_start = 0;
    private int db_limit = 1000;


    class EmoticonList {
        private String Name;
        private String Thumb;
        private String Image;
        private String Message;
        private String Friendship;
        private String Relation;
        private String isPhoto;

        public EmoticonList(String Name, String Thumb, String Image, String Message, String Friendship, String Relation, String isPhoto) {
            this.Name = Name;
            this.Thumb = Thumb;
            this.Image = Image;
            this.Message = Message;
            this.Friendship = Friendship;
            this.Relation = Relation;
            this.isPhoto = isPhoto;
        }

        public String getName() {
            return Name;
        }

        public String getThumb() {
            return Thumb;
        }

        public String getImage() {
            return Image;
        }

        public String getMessage() {
            return Message;
        }

        public String getFriendship() {
            return Friendship;
        }

        public String getRelation() {
            return Relation;
        }

        public String getisPhoto() {
            return isPhoto;
        }
    }

    /**
     * The chat database service is started from a background thread so that starting it does not
     * wait on the caller.
     */
    private class startDB extends Thread {
        @Override
        public void run() {
            startServiceDB();
        }
    }

    public void onStartThread1() {
        new startDB().start();
    }

    void startServiceDB() {
        Intent Chat_DB_intent = new Intent(Chat_WALL.this, Chat_DB.class);
        startService(Chat_DB_intent);
    }


    private void showRoomTitle() {

        String title = "";

        if (list_friend_choose.size() > 1) {
            // The count adds one for the user, so two chosen friends show as 3. A single friend is
            // titled by nickname instead, which may be null here.
            int group_count = list_friend_choose.size() + 1;

            // ("").equals("") is always true, so the branches without the group_chat prefix, and
            // the missing title for one friend, never run.
            if (("").equals("")) {
                if (AppCon.mlocale.equals("ko")) {
                    title = getResources().getString(R.string.group_chat) + " (" + group_count + "명)";
                } else {
                    title = getResources().getString(R.string.group_chat) + " (" + group_count + ")";
                }
            } else {
                if (AppCon.mlocale.equals("ko")) {
                    title = " (" + group_count + "명)";
                } else {
                    title = " (" + group_count + ")";
                }
            }
        } else {
            if (("").equals("")) {
                title = infonickname;
            }
        }
        if (AppCon.testmode == 1) {
            Log.w("page_name", title);
        }
        getSupportActionBar().setTitle(title);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 카메라 인텐트를 수행할 수 있는 카메라 앱이 있는지 검사
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 촬영 결과를 저장할 임시 파일 경로
            mCurrentPhotoPath = photoTempPath + "/" + "temp_capture_" + System.currentTimeMillis() + ".jpg";

            // 저장 위치는 FileProvider URI로 카메라 앱에 넘긴다
            contentUri = FileProvider.getUriForFile(this, "com.teldalin.CloneTalk_p.fileprovider", new File(mCurrentPhotoPath));
            // The camera writes the full-size photo to this URI. The result on request code 11
            // must read from contentUri and mCurrentPhotoPath, not from the returned data.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(takePictureIntent, 11);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // contentUri is saved because the activity may be recreated while the camera app is in
        // front. Without it, the photo location would be lost when the result arrives.
        if (contentUri != null) {
            outState.putString("cameraImageUri", contentUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the URI is restored. mCurrentPhotoPath is not saved, so after recreation it is
        // null.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            contentUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom-of-list case does nothing. Only reaching the top loads earlier rows, and only
        // when the list is longer than one screen and loading is not locked.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) &&
                totalItemCount != 0 && !mLockListView && totalItemCount > visibleItemCount) {
        }

        else if (((firstVisibleItem <= 0) && (totalItemCount != 0) && !mLockListView && (totalItemCount > visibleItemCount))){//scroll upwards

            // db_start is a row offset that moves down in steps of db_limit. For example, 1500
            // becomes 500, and 500 becomes -500, which is clamped to 0. At 0 nothing older is
            // requested.
            if (db_start > 0) {
                db_start = db_start - db_limit;
                if (db_start < 0) {
                    db_start = 0;
                }

                if (AppCon.testmode == 1) {
                    Log.w("chatting_list", "Loading previous items " + db_start);
                }

                // The handler receives what = 1 and the room id as obj. It reads the new db_start
                // from this activity.
                Message msg = Message.obtain(getChatDataAllHandler, 1, chatID);
                getChatDataAllHandler.sendMessage(msg);
            }

        }
    }

    private void changeEmotiPlus() {
        LayoutPager_e.setVisibility(emotiShow ? View.VISIBLE : View.GONE);
        LayoutPager_p.setVisibility(plusShow ? View.VISIBLE : View.GONE);
    }

    private void setBackground() {

        // This assumes list_friend_choose is not empty. get(0) throws on an empty list.
        bg_fr = list_friend_choose.get(0).getBackground();
        if (AppCon.testmode == 1) {
            Log.w("챗월", "배경: " + bg_fr);
        }


        String themePref = getPref("back", "theme");

        // Friend backgrounds apply only when the option is on and the room has exactly one other
        // member. Every other room falls through to the shared theme, photo or colour.
        if (AppCon.backchange == 1L && list_friend_choose.size() == 1) {// 1:1 방에서만 친구별 배경을 적용한다


            backpath = "";
            // 이름에 /가 들어가면 디렉토리로 인식되므로 파일명에서는 §로 대체한다
            String fid_mod = list_friend_choose.get(0).getFid();
            // For example, a fid of "a/b" becomes "a§b", which keeps the file name in a single
            // directory.
            fid_mod = fid_mod.replace("/", "§");

            // "R" picks at random among the existing numbered backgrounds 1 to 3. list_random is a
            // field and is never cleared, so repeated calls add duplicates and give earlier
            // entries more weight. If no file exists, r keeps its previous value, "1" by default.
            if (bg_fr.equals("R")) {
                for (int n = 1; n < 4; n++) {
                    String background_pathSource = mSdPath0 + "CloneTalk/background/background_" + fid_mod + n + "_f.jpg";

                    if (new File(background_pathSource).exists()) {
                        list_random.add(n + "");
                    }
                }
                if (list_random.size() > 0) {
                    Collections.shuffle(list_random);
                    r = list_random.get(0);
                }
                bg_fr = r;

                bchangeHandler.sendEmptyMessage(1);
            } else {

                // An empty setting falls back to background number 1.
                if (bg_fr.equals("")) {
                    bg_fr = "1";
                }

                String background_path = mSdPath0 + "CloneTalk/background/background_" + fid_mod + bg_fr + "_f.jpg";
                String textFPath = path + "/background_" + fid_mod + bg_fr + ".txt";
                String background_pathThm = path + "/background_" + fid_mod + bg_fr + "_thm.txt";

                File filBack = new File(background_path);
                File textF = new File(textFPath);
                File filBackT = new File(background_pathThm);

                String textNBPath_ = mSdPath0 + "CloneTalk/background/background.jpg"; //기본 사진 배경
                String textNPPath_ = path + "/color.txt";//기본 배경색
                File filBackN = new File(textNBPath_);
                File textNPF = new File(textNPPath_);


                // The order of precedence is friend photo, then friend theme (only when a theme
                // package other than this app is active), then friend colour file, then the shared
                // settings. The first match wins.
                if (filBack.exists()) {
                    if (AppCon.testmode == 1) {
                        Log.w("챗월", "유료배경: " + "사진파일있음");
                    }
                    backpath = background_path;
                } else if (filBackT.exists() & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
                    // 테마 파일이 있고 테마가 적용되어 있을 때만 테마 배경
                    backpath = "theme02541dood983k4iij5";

                } else if (textF.exists()) {
                    addListFrFile_mm("background_" + fid_mod + bg_fr + ".txt", list_c);
                    if (list_c.size() > 0) {
                        // Only the first line of the colour file is used. An empty file falls back
                        // to the default colour, "11" or "9" depending on AppCon.isOrigin, and is
                        // then deleted so it is not read again.
                        layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                    } else {
                        if (AppCon.isOrigin == 2) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                        } else {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                        }
                        textF.delete();
                    }
                } else {

                    if (themePref.equals("thm") & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
                        backpath = "theme02541dood983k4iij5";
                    }else {
                        if (filBackN.exists() & themePref.equals("pho")) {
                            backpath = textNBPath_;
                        } else {
                            if (textNPF.exists()) {
                                addListFrFile_mm("color.txt", list_c);
                                if (list_c.size() > 0) {
                                    layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                                } else {
                                    if (AppCon.isOrigin == 2) {
                                        layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                                    } else {
                                        layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                                    }
                                    textNPF.delete();
                                }

                            } else {
                                if (AppCon.isOrigin == 2) {
                                    layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                                } else {
                                    layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                                }
                            }
                        }
                    }
                }
            }

        } else {// 친구별 배경이 없으면 공통 배경(테마, 사진, 색)을 쓴다

            String textNBPath_ = mSdPath0 + "CloneTalk/background/background.jpg"; //기본 사진 배경
            String textNPPath_ = path + "/color.txt";//기본 배경색
            File filBackN = new File(textNBPath_);
            File textNPF = new File(textNPPath_);


            if (themePref.equals("thm") & !AppCon.thm_pkg_name.equals(AppCon.pkg_name)) {
                backpath = "theme02541dood983k4iij5";

            }else {
                if (filBackN.exists() & themePref.equals("pho")) {
                    backpath = textNBPath_;
                } else {
                    if (textNPF.exists()) {
                        addListFrFile_mm("color.txt", list_c);
                        if (list_c.size() > 0) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                        } else {
                            if (AppCon.isOrigin == 2) {
                                layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                            } else {
                                layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                            }
                            textNPF.delete();
                        }
                    } else {
                        if (AppCon.isOrigin == 2) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                        } else {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                        }
                    }
                }
            }

        }

        // setBack runs on every path. Colour branches set the layout colour directly and leave
        // backpath unchanged, so its earlier value, empty in the one-to-one branch, still reaches
        // setBack.
        setBack();

    }


    public void setTabSelect(int num){
        int realnum = num;
        Log.i("setCurrentItem", realnum + "");

        addEmoListDetail(num);
        adapter.notifyDataSetChanged();

    }

    public void addEmoListDetail(int num){
        // 선택된 탭에 따라 이모티콘 목록을 채운다

        e_orders.clear();

        // Each tab maps to a fixed range of emoticon ids: tab 0 has 110001–110017 (17 items), tab
        // 1 has 120001–120017, and tab 2 has 140001–140024 (24 items). Any other tab leaves the
        // list empty. The id is used as both name and thumb.
        if(num == 0)
        {
            for (int j = 110001; j <= 110017; j++) {
                EmoticonList i = new EmoticonList(j + "", j + "", "", "", "", "", "");
                e_orders.add(i);
            }
        }
        else
        if(num == 1)
        {
            for (int j = 120001; j <= 120017; j++) {
                EmoticonList i = new EmoticonList(j + "", j + "", "", "", "", "", "");
                e_orders.add(i);
            }
        }
        else
        if(num == 2)
        {
            for (int j = 140001; j <= 140024; j++) {
                EmoticonList i = new EmoticonList(j + "", j + "", "", "", "", "", "");
                e_orders.add(i);
            }
        }


        e_adapter.notifyDataSetChanged();

    }

    public void showEmoticon(String number) {
        String resName = "emoti_" + number;
        int id =
                getApplicationContext().getResources().getIdentifier(
                        resName, "drawable",
                        getApplicationContext().getPackageName());


        ImageView imgview = (ImageView) findViewById(R.id.emoti_show);

        // getIdentifier returns 0 when there is no drawable named "emoti_" plus the number. In
        // that case the selection, the preview and the send button all stay unchanged.
        if (id != 0) {
            emotiIdSelected = number;
            layoutEmotiShow.setVisibility(View.VISIBLE);
            imgview.setImageResource(id);
            inputButton.setEnabled(true);
        }
    }


    public void setChatMember( ) {


        // The room id doubles as a mode marker. One marker means a one-to-one chat, another means
        // a one-to-one chat with someone not in the friend list, "새로운채팅" means a new chat, and any
        // other value is an existing room id.
        if (info.chatRoomId.equals("일대일") | info.chatRoomId.equals("일대일_친구아님")) {

            String fid = info.fid;

            if (fid.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
                // finish() does not stop this method; getChatRoomId and the friend lookup below
                // still run with an empty fid.
                finish();
            }

            chatID = getChatRoomId(fid);

            if (info.chatRoomId.equals("일대일_친구아님")) {
                list_friend_choose.clear();
                String nickname = intent.getStringExtra("nickname");
                String photoL = intent.getStringExtra("photoL");
                String masmsg = intent.getStringExtra("masmsg");
                // A user who is not a friend is built from the intent extras, and nickname fills
                // both name fields.
                Friendlist list = new Friendlist(info.fid, "user", nickname, "", nickname, masmsg, "", "", "", 0, photoL, 0, 0L, "", "", "", 0, "");
                list_friend_choose.add(list);
            } else {
                addFriendList(fid);
            }
        } else if (info.chatRoomId.equals("새로운채팅")) {

            if (AppCon.list_friend_choose.size() > 0) {
                list_friend_choose.clear();
                list_friend_choose_clone.clear();
                list_friend_choose.addAll(AppCon.list_friend_choose);
                Iterator<Friendlist> iterator = AppCon.list_friend_choose.iterator();
                while (iterator.hasNext()) {
                    Friendlist item = (Friendlist) iterator.next();
                    // Only members whose type contains "clone" are counted for who, which holds
                    // the index positions 0..n-1 into the clone list.
                    if (item.getType().contains("clone")) {
                        list_friend_choose_clone.add(item);
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
                finish();
            }

            // This runs even after finish() in the empty branch above, because finish() does not
            // return from the method. With an empty AppCon.list_friend_choose, get(0) throws.
            String fid = AppCon.list_friend_choose.get(0).getName();

            if (AppCon.list_friend_choose.size() > 1) {
                // For a group the current time is appended, so each new group chat gets a distinct
                // temporary id. A one-to-one chat instead reuses the fixed "tempRoomId_" plus fid,
                // or an existing room id.
                Chat_WALL.temproomid = "tempRoomId_" + fid + System.currentTimeMillis();
                chatID = Chat_WALL.temproomid;
            } else if (AppCon.list_friend_choose.size() == 1) {
                chatID = getChatRoomId(fid);
            }
        } else {
            chatID = info.chatRoomId;

            addFriendList("");

        }

        if (AppCon.testmode == 1) {
            Log.w("chatID", chatID);
        }


        if (list_friend_choose.size() > 0) {
            getFriendInfo(0);
        }else{
            Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
            finish();
        }

        // This appends without clearing, so calling setChatMember twice leaves duplicate indexes
        // in who. addFriendInvited clears it first.
        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
            who.add(i);
        }
    }

    private void deleteRoomUnusualConfirm() {

        String message = getResources().getString(R.string.error_get_chatters_d);


        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getResources().getString(R.string.confirm),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming deletes the current room by chatID, and both buttons close
                        // the screen.
                        SQLdataHelper.getInstance().deleteChatRoomMulti(Chat_WALL.chatID);
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }
        ).show();
    }

    public void addFriendInvited() {
        addFriendList("");

        if (list_friend_choose.size() > 0) {
            getFriendInfo(0);
        }else{
            Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
            finish();
        }

        who.clear();
        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
            who.add(i);
        }

        showRoomTitle();
        supportInvalidateOptionsMenu();
    }


    public String getChatRoomId(String fid) {

        String ChatRoomId;
        // Even when a two-member room is found, the static temproomid keeps "tempRoomId_" plus
        // fid; only the returned value changes. Callers that read Chat_WALL.temproomid still see
        // the temporary id.
        Chat_WALL.temproomid = "tempRoomId_" + fid;
        String temproomid = Chat_WALL.temproomid;
        ChatRoomId = temproomid;
        // 참가자가 2명인 기존 방이 있으면 그 방 id를, 없으면 임시 id를 쓴다

        if (AppCon.testmode == 1) {
            Log.i("Database", "getChatRoomId()");
        }

        int memcnt = 0;
        Cursor dbRec;

        dbRec = SQLdataHelper.getInstance().queryChatId(fid);

        if (dbRec == null) {
            Log.i("Database", "cursor null");
            return ChatRoomId;
        }

        try {
            // Every row is scanned and the last row with exactly two members wins, so with several
            // matching rows the id depends on cursor order. Rows with any other member count are
            // skipped and the temporary id stays.
            while (dbRec.moveToNext()) {
                String _id = dbRec.getString(dbRec.getColumnIndexOrThrow("cid"));
                memcnt = dbRec.getInt(dbRec.getColumnIndexOrThrow("member"));
                if (AppCon.testmode == 1) {
                    Log.i("Database", _id + "|" + memcnt);
                }
                if (memcnt == 2) {
                    ChatRoomId = _id;
                } else {
                    if (AppCon.testmode == 1) {
                        Log.i("Database", "멤버수 에러");
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path after the null check, including when a column is
            // missing and getColumnIndexOrThrow throws into the empty catch.
            dbRec.close();
        }

        if (AppCon.testmode == 1) {
            Log.i("Database", ChatRoomId);
        }

        return ChatRoomId;
    }
}
