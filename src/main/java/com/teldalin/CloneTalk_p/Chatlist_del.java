/*
 * Shows the locally stored chat rooms in a list and lets the user delete them one at a time. Each
 * time the screen resumes, getChatlist refills chatlist_orders from a SQLdataHelper cursor, and
 * the PersonAdapter1 bound to that list draws each row. A row's delete button opens a confirmation
 * dialog. Two-member rooms are deleted from the local database directly. Rooms with more members
 * are left through a POST request whose result comes back to onNotifyMsg, and that listener
 * forwards it to leaveCRHandler (local delete and tab refresh) or to failHandler (error toast).
 * The loading overlay shown by showLoading stays up while either kind of delete runs.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class Chatlist_del extends AppCompatActivity {
    Lib lib = new Lib();
    boolean isNofr = false;
    /**
     * Backing list that c_adapter shares. getChatlist clears and refills it, and c_adapter.remove
     * takes rows out of it.
     */
    public ArrayList<Chatlist> chatlist_orders = new ArrayList<Chatlist>();
    ArrayAdapter<Chatlist> c_adapter;
    private ListView chatlistview;
    File mSdPath;
    /**
     * Cache root used as a prefix for the friend folder and the room photo paths. onCreate sets it
     * to an empty string when the directory does not exist.
     */
    public String mSdPath0;
    /**
     * Image loader settings built in onCreate and used by getView when it loads profile pictures.
     */
    DisplayImageOptions options;

    /**
     * Refreshes the list by way of a message, so getChatlist can trigger a redraw by posting. The
     * null check covers a message that arrives before onCreate has created the adapter.
     */
    Handler notifyChatHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (c_adapter != null) {
                c_adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Set in leaveChatroomServer and read by onNotifyMsg to parse the reply, so a reply is
     * expected only after that method has run.
     */
    private HttpHelper mRank = null;
    /**
     * Callback for the leave-room request. The id argument carries the room cid passed to
     * onConnection, and retry counts the attempts so far.
     */
    private OnNotifyEventListener onNotifyMsg = new OnNotifyEventListener() {
        String execute = "";

        @Override
        public void onNotify(boolean success, int mode, Object values, String id,
                             String address, Map params, int retry) {
            if (success) {
                execute = mRank.PasingSingleValue(values, "execute");
                // 5588: leave chatting room request
                if (mode == 5588) {
                    if (execute.trim().equals("done")) {
                        leaveCRHandler.sendMessage(Message.obtain(leaveCRHandler,
                                1, id));
                    } else {
                        // This branch handles a reply that arrived but did not say "done". It
                        // resends only for retry values below zero; otherwise it shows the error.
                        if (retry < 0) {
                            int tries2 = retry + 1;
                            new ConnectControler(ConnectControler.URL, params,
                                    IRequestMethod.METHOD.POST).onConnection(
                                    HttpConnection.DATA_TYPE.JSON, onNotifyMsg, id, address,
                                    params, tries2);
                            if (AppCon.testmode == 1) {
                                Log.w("networkerror", "재시도 " + tries2);
                            }
                        } else {
                            String err = getResources().getString(R.string.err_ntw2);
                            failHandler
                                    .sendMessage(Message.obtain(failHandler, 1, err));
                        }
                    }

                }

            } else {
                // Transport failures resend with retry+1 until retry reaches 3.
                // leaveChatroomServer starts at 1, so failures at 1 and 2 resend with 2 and 3, and
                // a failure at 3 gives up, which makes three attempts in total.
                if (retry < 3) {
                    int tries2 = retry + 1;
                    new ConnectControler(ConnectControler.URL, params,
                            IRequestMethod.METHOD.POST).onConnection(
                            HttpConnection.DATA_TYPE.JSON, onNotifyMsg, id, address, params,
                            tries2);
                    if (AppCon.testmode == 1) {
                        Log.w("networkerror", "재시도 " + tries2);
                    }
                } else {
                    // The mode is read from the request map that mRank.leaveChatroom built. Only a
                    // "leaveChatroom" request shows the network error after the retries run out.
                    String msgtype = params.get("mode").toString();
                    if (AppCon.testmode == 1) {
                        Log.w("networkerror", "재시도 횟수 초과 " + retry + "모드 "
                                + mode);
                    }
                    if (msgtype.equals("leaveChatroom")) {
                        String err = getResources().getString(R.string.err_ntw2);
                        failHandler
                                .sendMessage(Message.obtain(failHandler, 1, err));
                    }
                }
            }
        }

        @Override
        public void onNotify2(boolean flag, int mode, Object handler,
                              Object params) {

        }

    };

    /**
     * Created on the activity's thread, so it runs delChatRoomMulti and hides the overlay there
     * rather than on the network callback's thread. msg.obj is the cid of the room that was left.
     */
    Handler leaveCRHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String id = msg.obj.toString().trim();
            delChatRoomMulti(id);
            showLoading(false);
        }
    };

    /**
     * Hides the loading overlay and shows the error string passed as msg.obj in a long toast.
     */
    Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading(false);
            String errorText = msg.obj.toString().trim();
            Toast.makeText(Chatlist_del.this, errorText, Toast.LENGTH_LONG)
                    .show();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 화면 방향
        if (getPref("setting", "orientation").equals("가로")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getPref("setting", "orientation").equals("세로")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.chatlist_del);

        // ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setTitle(
                getResources().getString(R.string.del_chatting_room));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        //theme
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        // SD 체크
        mSdPath0 = lib.mSdPathCache(Chatlist_del.this);
        // When the cache directory is missing, mSdPath0 becomes an empty string, so every later
        // path built from it is relative, such as "CloneTalk/friend/".
        File dir = new File(mSdPath0);
        if (!dir.exists()) {
            mSdPath0 = "";
        }
        if (mSdPath0 == "") {
            Toast.makeText(Chatlist_del.this,
                    getResources().getString(R.string.sd_error_info),
                    Toast.LENGTH_LONG).show();
        }

        mSdPath = new File(mSdPath0 + "CloneTalk/friend/");
        // Creates the friend folder and any missing parent folders when the folder is not already
        // a directory.
        if (!mSdPath.isDirectory()) {
            mSdPath.mkdirs();
        } // 실제 존재하는 디렉토리인지 확인한다.

        chatlistview = (ListView) findViewById(R.id.list2);

        // The adapter holds the same list object as chatlist_orders, so refilling that list and
        // notifying the adapter updates the rows.
        c_adapter = new PersonAdapter1(this, R.layout.row_friendlist, chatlist_orders);
        chatlistview.setAdapter(c_adapter);

        // 이미지로더
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.thm_general_default_profile_image).showImageOnFail(R.drawable.thm_general_default_profile_image).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Rebuilds the room list from the local database. The list is cleared first, so a null cursor
     * leaves it empty and returns without posting a refresh.
     */
    public void getChatlist() {
        Chatlist chatlist;
        chatlist_orders.clear();
        Cursor cursor = SQLdataHelper.getInstance().queryChatList();
        if (cursor == null) {
            Log.i("데이터베이스", "cursor null");
            return;
        }
        try {
            // Turns each cursor row into one Chatlist. getColumnIndexOrThrow throws if a column is
            // missing, which ends the loop through the catch below.
            while (cursor.moveToNext()) {
                String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                String lastMessage = cursor.getString(cursor.getColumnIndexOrThrow("msgc"));
                String chatroom = cursor.getString(cursor.getColumnIndexOrThrow("roomname"));
                int newMe = cursor.getInt(cursor.getColumnIndexOrThrow("newmel"));


                long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                int memberl = cursor.getInt(cursor.getColumnIndexOrThrow("member"));

                String roomphoto = cursor.getString(cursor.getColumnIndexOrThrow("roomphoto"));
                String emoti = cursor.getString(cursor.getColumnIndexOrThrow("emoti"));
                String photosend = cursor.getString(cursor.getColumnIndexOrThrow("photosend"));

                // Builds two display strings from the stored millisecond time, a date in
                // AppCon.mdateform and a time in the pattern "a hh:mm".
                String msgdate = lib.MillToDate(time, AppCon.mdateform);
                String a_h_m = lib.MillToDate(time, "a hh:mm");


                if (AppCon.testmode == 1) {
                    Log.i("getChatlist()", "cid, roomname, msg, date, time, newme, memberl " + cid + " " + chatroom + " " + lastMessage + " " + msgdate + " " + a_h_m + " " + newMe + " " + memberl);
                }
                // For one-to-one rooms (exactly 2 members), the photo comes from the friend
                // through lib.getFriendPhotoRoom(cid) instead of the stored roomphoto.
                if (memberl == 2) {
                    roomphoto = lib.getFriendPhotoRoom(cid);
                }
                // The unread count is stored as a string. getView treats the string "0" as having
                // no unread badge.
                chatlist = new Chatlist(cid, chatroom, lastMessage, msgdate, a_h_m, newMe + "", memberl, roomphoto, emoti, photosend);
                chatlist_orders.add(chatlist);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // Posts the refresh through notifyChatHandler instead of calling the adapter directly.
        notifyChatHandler.sendEmptyMessage(1);
    }



    /**
     * Asks for confirmation before deleting the room given in listDel. On confirm, a 2-member room
     * is deleted locally, a room with more members is left through the server, and the row is then
     * removed from the adapter without waiting for any server reply.
     */
    public void delChatListConfirm(Chatlist listDel) {
        new AlertDialog.Builder(this)
                .setTitle(
                        getResources().getString(R.string.del_chat_room))
                .setMessage(
                        getResources().getString(R.string.del_room_confirm))
                .setPositiveButton(
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg,
                                                int whichButton) {
                                int member = listDel.getMember();
                                String cid = listDel.getCid();

                                if (member == 2) {
                                    delChatRoom(cid);
                                } else if (member > 2) {
                                    leaveChatroomServer(cid);
                                }
                                c_adapter.remove(listDel);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();
    }

    /**
     * Sends a leave request for room cid and shows the loading overlay, which leaveCRHandler or
     * failHandler later hides.
     */
    private void leaveChatroomServer(String cid) {
        showLoading(true);

        mRank = new HttpHelper();

        String pfname = getPref("profile", "pfname");
        String plname = getPref("profile", "plname");
        // The name order follows the locale. With pfname "Min" and plname "Kim", "ko" gives
        // "KimMin" and any other locale gives "MinKim".
        String fullname = pfname + plname;

        if (AppCon.mlocale.equals("ko")) {
            fullname = plname + pfname;
        }

        String msg = fullname + "님이 채팅방을 나가셨습니다.";
        if (!AppCon.mlocale.equals("ko")) {
            msg = fullname + " leaved this chatting room.";
        }

        long timeinmillm = System.currentTimeMillis();

        // The request map carries the user id, room cid, leave message, current time and locale.
        // Its "mode" entry is read back in onNotifyMsg when retries run out.
        Map userdata = mRank.leaveChatroom(AppCon.myEmailid_enc, cid, msg, timeinmillm, AppCon.mlocale);

        if (AppCon.testmode == 1) {
            Log.i("param", "" + userdata);
        }

        // The cid is passed as the id so the callback can return it to leaveCRHandler. The retry
        // count starts at 1, and the same map is passed again as params so it can be resent.
        new ConnectControler(
                ConnectControler.URL,
                userdata,
                IRequestMethod.METHOD.POST).onConnection(
                HttpConnection.DATA_TYPE.JSON, onNotifyMsg,
                cid, "", userdata, 1);

    }
    /**
     * Deletes a two-member room from the local database. The call runs synchronously, so the
     * overlay is shown and hidden within the same call.
     */
    private void delChatRoom(String cid) {
        showLoading(true);
        SQLdataHelper.getInstance().deleteChatRoom(cid);
        c_adapter.notifyDataSetChanged();
        showLoading(false);
    }

    /**
     * Runs after the server confirms the leave. It deletes the room locally and asks the tab
     * screen to reload its chat data, which requires TabMain_fragment.mContext to hold a
     * TabMain_fragment.
     */
    private void delChatRoomMulti(String cid) {
        SQLdataHelper.getInstance().deleteChatRoomMulti(cid);
        if (AppCon.testmode == 1) {
            Log.i("leaveChatRoom", "delChatRoomMulti(): " + cid);
        }

        ((TabMain_fragment) TabMain_fragment.mContext)
                .getChatDBData();
    }

    //------------------------------------shared preference----------------------------------------

    public String getPref(String name, String key) {
        // Mode 0 is Context.MODE_PRIVATE, and a missing key returns an empty string.
        SharedPreferences settings = getSharedPreferences(name, 0);
        return settings.getString(key, "");
    }

    public void savePref(String name, String key, String value) {
        SharedPreferences settings = getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes the change synchronously, and its boolean result is ignored.
        editor.commit();
    }

    //-------------------------------lifecycle-----------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the screen becomes visible, so rooms deleted elsewhere are
        // dropped from it.
        getChatlist();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the time the screen left view in AppCon.logInTime. onBackPressed records it as
        // well before finishing.
        AppCon.logInTime = System.currentTimeMillis();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ---------------------------------------기타 backpress, menu---------------------------------------------------------
    @Override
    public void onBackPressed() {
        AppCon.logInTime = System.currentTimeMillis();
        finish();
    }

    private void showLoading(boolean show) {
        // The layout must contain layer_load, because findViewById returns null otherwise. GONE
        // removes the overlay from layout instead of just hiding it.
        LinearLayout load = (LinearLayout) findViewById(R.id.layer_load);
        if (show) {
            load.setVisibility(View.VISIBLE);
        } else {
            load.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs Lib.passCheck each time the activity comes back from a stopped state.
        Lib.passCheck(this);

    }


    // --------------------------------------------ActionBar--------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The action bar's up arrow behaves like the back key, recording logInTime and
            // finishing.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Draws each room with row_del, which holds a delete button, a thumbnail, an unread badge and
     * two text lines. items is the same list as chatlist_orders.
     */
    private class PersonAdapter1 extends ArrayAdapter<Chatlist> {
        private ArrayList<Chatlist> items;
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public PersonAdapter1(Context context, int textViewResourceId,
                              ArrayList<Chatlist> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            final Chatlist p = items.get(position);
            if (v == null) {

                // A new row is inflated only when there is no recycled view. Otherwise the
                // recycled row is refilled below.
                v = vi.inflate(R.layout.row_del, null);
            }
            if (p != null) {

                Button btn_del = (Button) v.findViewById(R.id.btn_del);
                // A new listener is attached on each bind, so a recycled button always deletes the
                // room now shown in that row.
                btn_del.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        delChatListConfirm(p);
                    }
                });

                ImageView thumb = (ImageView) v
                        .findViewById(R.id.thumbnail);
                TextView newme = (TextView) v
                        .findViewById(R.id.newme);
                TextView toptext = (TextView) v
                        .findViewById(R.id.toptext);
                TextView bottomtext = (TextView) v
                        .findViewById(R.id.bottomtext);

                if (thumb != null) {
                    // 채팅방 사진
                    if (p.getMember() > 2) {
                        // 채팅방 사진
                        String roomphoto = p.getCid();
                        roomphoto = roomphoto.replace("/", "\u00a7");
                        String roomPhotoURL = mSdPath0 + "chattingRoomPhoto/" + roomphoto + ".png";
                        File f1 = new File(roomPhotoURL);
                        if (f1.exists()) {
                            // 사진이 있으면 표시
                            Bitmap srcBmp = lib.decodeFile(f1, null);
                            thumb.setImageBitmap(srcBmp);

                        } else {
                            thumb.setImageResource(R.drawable.group_chat);
                        }
                    } else {
                        // 채팅방 사진
                        String roomphoto = p.getPhoto() + "1";
                        if (p.getPhoto().equals("")) {
                            roomphoto = "thm_general_default_profile_image.png";
                        }
                        ImageLoader.getInstance().displayImage("http://" + AppCon.IP_main_server + "/profileview.php?img=" + roomphoto, thumb, options);

                    }
                }

                if (newme != null) {
                    // A non-"0" count shows the badge background and the number. The "0" case
                    // clears both, so a recycled row does not keep an earlier room's badge.
                    if (!p.getNewme().equals("0")) {
                        newme.setBackgroundResource(R.drawable.newme);
                        newme.setText(p.getNewme());
                    } else {
                        newme.setBackgroundResource(0);
                        newme.setText("");
                    }
                }

                if (toptext != null) {

                    toptext.setText(p.getRoomname());
                }
                if (bottomtext != null) {
                    bottomtext.setText(p.getMessage());
                }

            }
            // Returns the row, which is filled only when the item is not null and otherwise keeps
            // whatever a recycled view already showed.
            return v;
        }
    }
}
