/*
 * Shows a list of recommended clones and lets the user add one as a friend or start making a new
 * clone. onCreateView binds PersonAdapter1 to the shared TabMain_fragment.clone_orders list and
 * stores that adapter in TabMain_fragment.reco_clone_adapter. Rows draw as section headers, fandom
 * or quote cards, or clone rows. Adding a clone runs a fixed chain of dialogs: the row button
 * checks AppCon.link, relConfirm picks a relation into spinner01, useLinkConfirm asks to spend a
 * link, and makeFriendClone posts the request. Its reply reaches onNotifymakeFriendClone, which
 * retries failed calls and passes results to Handlers that show a toast, hide the loading layer
 * and refresh the counters.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class Friend_add_fragment extends Fragment {

    /**
     * Creates the fragment with no arguments bundle, so all state comes from AppCon and
     * TabMain_fragment statics when the view is built.
     */
    public static Friend_add_fragment newInstance() {
        Friend_add_fragment fragment = new Friend_add_fragment();

        return fragment;
    }
    /**
     * Holds the list built in onCreateView. Its adapter is the same object published in
     * TabMain_fragment.reco_clone_adapter.
     */
    private ListView recolistview;
    /**
     * Root view inflated in onCreateView. showLoading and resumeSeed look up their widgets in it,
     * so neither may run before onCreateView.
     */
    View view;
    public String mSdPath0;
    String friendPath;
    /**
     * Released in onDestroy when it is non-null. Nothing in this class assigns it, so it stays
     * null unless other code sets it.
     */
    Bitmap cachedBitmap = null;
    Lib lib = new Lib();
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppCon.testmode == 1) { Log.e("프렌드애드_프래그먼트", "진입_onCreat"); }
    }
    /**
     * Builds the screen. It applies the theme background, attaches the shared adapter and click
     * handling, wires the make and help buttons, and last builds the image options that getView
     * uses for every picture row.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned value is discarded. The call only reads the "add" key of the "product"
        // preferences, and that read returns "" when the key is absent.
        getPref("product", "add");
        view = inflater.inflate(R.layout.friend_add_a, container, false);
        // friendPath is derived from the cache root that Lib returns for this context, with the
        // fixed "Gatalk2/friend/" suffix appended.
        mSdPath0 = lib.mSdPathCache(getActivity().getBaseContext());
        friendPath = mSdPath0+"Gatalk2/friend/";
        LinearLayout l01 = (LinearLayout) view.findViewById(R.id.l01);
        l01.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_friendlist_bg"));
        recolistview = (ListView) view.findViewById(R.id.list1);
        // The adapter wraps TabMain_fragment.clone_orders directly rather than a copy. It is
        // stored in a static field, so code holding that field sees the same rows this list shows.
        TabMain_fragment.reco_clone_adapter = new PersonAdapter1(getActivity(),R.layout.row_friendlist, TabMain_fragment.clone_orders);
        recolistview.setAdapter(TabMain_fragment.reco_clone_adapter);
        recolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The clicked row is read back from the shared adapter. The position therefore
                // indexes TabMain_fragment.clone_orders.
                final Ranklist item = TabMain_fragment.reco_clone_adapter.getItem(position);
                // date rows, index rows and section titles are not clickable
                if(!item.getName().equals("date") & !item.getName().equals("chosung_003_456_873_afeg_jr4_8uefs3029")
                        & !item.getType().equals("title")){
                    // Clickable rows route by type: "fandom" opens Fandom with the row's fid and
                    // nickname, "quot" goes through TabMain_fragment.showAdOrGo, and any other
                    // type opens ProfileView.
                    if(item.getType().equals("fandom")){
                        FriendInfo FI = new FriendInfo();
                        FI.fid = item.getFid();
                        FI.nickname=item.getNickname();
                        FI.where = "timegood";
                        Intent mIntent = new Intent(getActivity(), Fandom.class);
                        mIntent.putExtra("personinfo", FI);
                        startActivity(mIntent);
                    }else if(item.getType().equals("quot")){
                        FriendInfo FI = new FriendInfo();
                        FI.where = "timegood";
                        Intent mIntent = new Intent(getActivity(), quot.class);
                        mIntent.putExtra("personinfo", FI);
                        ((TabMain_fragment) TabMain_fragment.mContext).showAdOrGo(mIntent);
                    }else {
                        FriendInfo FI = new FriendInfo();
                        FI.fid = item.getFid();
                        FI.name = item.getName();
                        FI.nickname = item.getNickname();
                        Intent mIntent = new Intent(getActivity(), ProfileView.class);
                        mIntent.putExtra("personinfo", FI);
                        startActivity(mIntent);
                    }
                }
            }
        });
        // Opens makefriend for a brand-new clone, unless the user lacks seeds outside "p" mode.
        Button add = (Button) view.findViewById(R.id.btn_make_friend);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seed_has = 1;
                // Worked cases: with seed 0 and mode "f" the no-seed dialog appears, and with seed
                // 0 and mode "p" the make screen opens anyway. Any seed of 1 or more always
                // proceeds.
                if(AppCon.seed<seed_has&AppCon.mode.equals("p")==false){
                    noSeedConfirm();
                }else{
                    Intent intent = new Intent(getActivity(), makefriend.class);
                    // Every text field is set to an explicit value rather than left null. age
                    // "friend_add", message "e_m_p_t_y" and A "FriendManage" are the fixed markers
                    // sent to makefriend.
                    FriendInfo FI = new FriendInfo();
                    FI.fid = "";
                    FI.sex = "";
                    FI.name = "";
                    FI.age = "friend_add";
                    FI.nickname="";
                    FI.message = "e_m_p_t_y";
                    FI.old="";
                    FI.rlt="";
                    FI.where="";
                    FI.A="FriendManage";
                    intent.putExtra("personinfo", FI);
                    startActivity(intent);
                }
            }
        });
        Button help = (Button) view.findViewById(R.id.btn_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpConfirm();
            }
        });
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
     * Shows one informational dialog. In "p" mode the help text comes from clone_help_p, otherwise
     * from clone_help. The confirm button only closes the dialog.
     */
    public void helpConfirm(){
        String help = getResources().getString(R.string.clone_help);
        if(AppCon.mode.equals("p")){
            help = getResources().getString(R.string.clone_help_p);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.addfriend))
                .setMessage(help)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }
    /**
     * Shown when the make button is pressed without seeds. Confirm opens itemstore and cancel only
     * closes the dialog.
     */
    public void noSeedConfirm(){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.addfriend))
                .setMessage(getResources().getString(R.string.no_seed_confirm))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent iintent = new Intent(getActivity(), itemstore.class);
                        startActivity(iintent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }
    /**
     * Shown when a row's add button is pressed while AppCon.link is 0 or less. Like noSeedConfirm,
     * confirm leads to itemstore.
     */
    public void noLinkConfirm(){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.addfriend))
                .setMessage(getResources().getString(R.string.no_link_confirm))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent iintent = new Intent(getActivity(), itemstore.class);
                        startActivity(iintent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }
    /**
     * Set by relConfirm and read later by makeFriendClone. The add flow must pass through
     * relConfirm first, or the spinner is absent or stale.
     */
    Spinner spinner01;
    /**
     * First step of adding a clone. It fills a fresh Spinner with the relation labels that
     * Lib.addRel gives for the clone's sex label, shows it in a dialog, and on confirm passes fid
     * and rsex on to useLinkConfirm. Cancel ends the flow without a request.
     */
    public void relConfirm(final String fid, final String rsex){
        ArrayList<String> relation_list = lib.addRel(rsex,getActivity());
        spinner01 = new Spinner(getActivity());
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, relation_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner01.setAdapter(adapter);
        AlertDialog.Builder relchoose = new AlertDialog.Builder(getActivity());
        relchoose.setTitle(getString(R.string.friend_add));
        relchoose.setMessage(getString(R.string.choose_relation));
        relchoose.setView(spinner01);
        relchoose.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                useLinkConfirm(fid, rsex);
            }
        });
        relchoose.setNegativeButton(getString(R.string.cancel), null);
        relchoose.show();
    }
    /**
     * Second step. It shows the current AppCon.link count in the message so the user sees what is
     * left before one link is spent. Confirm calls makeFriendClone.
     */
    public void useLinkConfirm(final String fid,final String rsex){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.friend_add))
                .setMessage(getResources().getString(R.string.use_link_confirm) + " (" + getResources().getString(R.string.link_holding) + AppCon.link + ")")
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        makeFriendClone(fid,rsex);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }
    /**
     * Last step. It shows the loading layer, turns the spinner choice into the rel_new and rel
     * codes through Lib, and posts the request with attempt count 1. The layer stays visible until
     * successHandler or failHandler hides it.
     */
    public void makeFriendClone(String fid, String rsex){
        showLoading(true);
        // getSelectedItem is read here, after both dialogs. The choice made in relConfirm's
        // spinner is still in place because no other code touches spinner01 in between.
        rel_new = lib.rel_newData(spinner01.getSelectedItem().toString(), getActivity());
        // rel combines the chosen relation with both sexes: the clone's rsex label and the user's
        // AppCon.mysex.
        String rel = lib.relData(rel_new,rsex,AppCon.mysex);
        if (AppCon.testmode==1){
            Log.w("관계 선택",rel_new);
        }
        mRank = new HttpHelper();
        Map params = mRank.makeFriendClone(AppCon.myEmailid_enc, fid, rel, rel_new, AppCon.myage);
        // Sends the request asynchronously. The reply arrives in onNotifymakeFriendClone, which
        // receives this same params map back as requestBody so that it can resend it.
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", params, 1);
        if (AppCon.testmode==1){
            Log.i("param", "" + params);
        }

    }
    /**
     * Toggles the full-screen loading layer. GONE rather than INVISIBLE frees its space when
     * hidden.
     */
    private void showLoading(boolean boo) {
        LinearLayout layer_load = (LinearLayout) view.findViewById(R.id.layer_load);
        if (boo) {
            layer_load.setVisibility(View.VISIBLE);
        } else {
            layer_load.setVisibility(View.GONE);
        }
    }
    /**
     * Relation code from the last makeFriendClone call. It is kept as a field so that it lasts
     * beyond the call.
     */
    String rel_new = "";
    /**
     * Created fresh by each makeFriendClone. The callback parses replies with whichever helper was
     * created last.
     */
    private HttpHelper mRank = null;
    /**
     * Network callbacks may arrive off the main thread. For that reason UI work is passed to the
     * Handlers below instead of being done here. The reply may come after the user has left the
     * screen, so texts and toasts use the application's context.
     */
    private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener() {
        // Reply status parsed from the response. It is a field of the listener, so every reply
        // overwrites it.
        String execute;
        @Override
        public void onNotify(boolean isSuccess, int mode, Object Ret, String header, String request, Map requestBody, int counts) {
            if (isSuccess) {
                execute = mRank.PasingSingleValue(Ret, "execute");
                // Only replies tagged with mode 5571 are handled. A successful reply with any
                // other mode is ignored and leaves the loading layer shown.
                if(mode==5571){
                    // trim allows for surrounding whitespace in the status text. Only an exact
                    // "done" counts as success, and unknown values fall through to server_fail.
                    if(execute.trim().equals("done")){
                                // Mirrors the link the server spent, so the counter is right
                                // without a refetch. The handler then redraws it through
                                // resumeSeed.
                                AppCon.link = AppCon.link -1;
                                resumSeedHandler.sendEmptyMessage(1);
                                String pmsg = AppCon.getContext().getResources().getString(R.string.success_register);
                                successHandler.sendMessage(Message.obtain(successHandler, 1, pmsg));
                    }else if(execute.trim().equals("relation_age_err")){
                        String pmsg = AppCon.getContext().getResources().getString(R.string.relation_age_err);
                        failHandler.sendMessage(Message.obtain(failHandler, 1, pmsg));
                    }else if(execute.trim().equals("cloneStatusChanged")){
                        String pmsg = AppCon.getContext().getResources().getString(R.string.cloneStatusChanged);
                        failHandler.sendMessage(Message.obtain(failHandler, 1, pmsg));
                    }else{
                        String pmsg = AppCon.getContext().getResources().getString(R.string.server_fail);
                        failHandler.sendMessage(Message.obtain(failHandler, 1, pmsg));
                    }
                }
            } else {
                // resend the request while retries remain
                if (counts < 3) {
                    // counts starts at 1 from makeFriendClone. Trace: attempt 1 fails and resends
                    // as 2, attempt 2 fails and resends as 3, attempt 3 fails, counts < 3 is false
                    // and err_ntw is shown, so there are at most three requests.
                    int a = counts + 1;
                    // The original header, request and body are passed back unchanged, so a retry
                    // is the same request with only its attempt count raised.
                    new ConnectControler(ConnectControler.URL, requestBody, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, header, request, requestBody, a);
                    if (AppCon.testmode==1){
                        Log.w("networkerror", "재시도 " + a);
                    }
                } else {
                    String pmsg = AppCon.getContext().getResources().getString(R.string.err_ntw);
                    failHandler.sendMessage(Message.obtain(failHandler, 1, pmsg));
                }
            }
        }

        @Override
        public void onNotify2(boolean isSuccessIn, int tag, Object Ret, Object requestBody) {

        }
    };
    /**
     * Runs the success UI: a long toast with the message in msg.obj, hiding the loading layer,
     * then Chat_DB.mContext.sendFriendContacts. msg.obj must be non-null because toString is
     * called on it.
     */
    Handler successHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String pmsg = msg.obj.toString().trim();
            Toast.makeText(AppCon.getContext(), pmsg, Toast.LENGTH_LONG).show();
            showLoading(false);
            Chat_DB.mContext.sendFriendContacts();
        }
    };
    /**
     * Same as successHandler without the contacts step. It handles server errors, unknown statuses
     * and exhausted retries.
     */
    Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String pmsg = msg.obj.toString().trim();
            Toast.makeText(AppCon.getContext(), pmsg, Toast.LENGTH_LONG).show();
            showLoading(false);
        }
    };
    /**
     * Lets the callback trigger a counter redraw through this Handler instead of touching views
     * itself.
     */
    Handler resumSeedHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resumeSeed();
        }
    };
    /**
     * Refreshes the counters each time the screen returns. Values changed on other screens, such
     * as itemstore, show up here.
     */
    @Override public void onResume() {
        super.onResume();
        resumeSeed();
    }
    /**
     * Redraws the seed and link counts from AppCon. In "p" mode the seed row is hidden, but its
     * text is still set, which does no harm. The counts are written on every call.
     */
    public void resumeSeed(){
        LinearLayout seedl = (LinearLayout) view.findViewById(R.id.seedl);
        if(AppCon.mode.equals("p")){
            seedl.setVisibility(View.GONE);
        }
        TextView seedView = (TextView) view.findViewById(R.id.seed);
        TextView linkView = (TextView) view.findViewById(R.id.link);
        seedView.setText("" + AppCon.seed);
        linkView.setText("" + AppCon.link);
    }
    /**
     * Returns "" when the key is missing, so callers never get null from it.
     */
    public String getPref(String pref, String key) {
        SharedPreferences pref1 = getActivity().getSharedPreferences(pref, getActivity().MODE_PRIVATE);
        return pref1.getString(key, "");
    }
    /**
     * commit writes synchronously on the calling thread. The value is stored before this method
     * returns.
     */
    public void savePref(String pref, String key, String value){
        SharedPreferences pref1 = getActivity().getSharedPreferences(pref, getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = pref1.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Renders the mixed list of Ranklist rows with one row layout, row_fadd. Each bind switches
     * which sub-layouts are visible, based on item type.
     */
    private class PersonAdapter1 extends ArrayAdapter<Ranklist> {
        private ArrayList<Ranklist> items;
        LayoutInflater inflater;
        public PersonAdapter1(Context context, int textViewResourceId, ArrayList<Ranklist> items) {
            super(context, textViewResourceId, items);
            // A direct reference to the list given to super. getView reads items while
            // ArrayAdapter reads its own copy of the same reference, so both see the same rows.
            this.items = items;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // Inflation, view lookups and theme colouring happen only when a row is first created.
            // Recycled rows reuse the ViewHolder stored in the tag and keep their colours.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_fadd, null);
                vh.l01 = (LinearLayout) convertView.findViewById(R.id.l01);
                vh.cholayer = (LinearLayout) convertView.findViewById(R.id.cho);
                vh.line = (LinearLayout) convertView.findViewById(R.id.line);
                vh.main = (LinearLayout) convertView.findViewById(R.id.l02);
                vh.mf = (FrameLayout) convertView.findViewById(R.id.layer_mf);
                vh.tt0 = (TextView) convertView.findViewById(R.id.toptexte);
                vh.ht = (TextView) convertView.findViewById(R.id.section);
                vh.th = (ImageView) convertView.findViewById(R.id.thumbnail);
                vh.tt = (TextView)convertView.findViewById(R.id.toptext);
                vh.bt = (TextView)convertView.findViewById(R.id.bottomtext);
                vh.rank = (TextView)convertView.findViewById(R.id.rank);
                vh.clevel = (TextView)convertView.findViewById(R.id.clevel);
                vh.friend = (TextView)convertView.findViewById(R.id.friend);
                vh.like = (TextView)convertView.findViewById(R.id.like);
                vh.button = (Button)convertView.findViewById(R.id.btn_del);
                vh.button1=(Button)convertView.findViewById(R.id.reco_more);
                vh.fandom = (LinearLayout) convertView.findViewById(R.id.layer_fandom);
                vh.profilePic = (ImageView) convertView.findViewById(R.id.thumbnaill);
                vh.ntl = (TextView)convertView.findViewById(R.id.nametextl);
                vh.ttl = (TextView)convertView.findViewById(R.id.toptextl);
                vh.dtl = (TextView)convertView.findViewById(R.id.timetextl);
                vh.replel = (TextView)convertView.findViewById(R.id.replel);
                vh.goodl = (TextView)convertView.findViewById(R.id.goodl);
                vh.l01.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(), "thm_general_default_list_item_bg"));
                vh.cholayer.setBackgroundDrawable(lib.thmDraw(getActivity().getApplicationContext(),"thm_general_default_list_section_header_bg"));
                vh.ht.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_general_default_list_section_header_font_color"));
                vh.tt.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.bt.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_friendlist_message_font_color"));
                vh.rank.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_friendlist_message_font_color"));
                vh.friend.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_friendlist_message_font_color"));
                vh.like.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_friendlist_message_font_color"));
                vh.button.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.button1.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_general_default_list_section_header_font_color"));
                vh.tt.setTextColor(lib.thmColor(getActivity().getApplicationContext(), "thm_general_default_list_item_title_font_color"));
                vh.ntl.setTextColor(lib.thmColor(getActivity(), "thm_general_default_list_item_title_font_color"));
                vh.ttl.setTextColor(lib.thmColor(getActivity(), "thm_general_default_list_item_title_font_color"));
                vh.dtl.setTextColor(lib.thmColor(getActivity(), "thm_general_default_list_item_title_font_color"));
                vh.replel.setTextColor(lib.thmColor(getActivity(), "thm_general_default_list_item_title_font_color"));
                vh.goodl.setTextColor(lib.thmColor(getActivity(), "thm_general_default_list_item_title_font_color"));
                // Keeps the thumbnail from taking focus, so that taps on the row still reach the
                // list's item-click listener.
                vh.th.setFocusable(false);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Ranklist item = items.get(position);
            if (item != null) {
                // Section header rows: only the header layer is shown, and main and fandom are
                // hidden. A recycled row keeps no content from its earlier type.
                if(item.getType().equals("title")){
                    vh.cholayer.setVisibility(View.VISIBLE);
                    vh.main.setVisibility(View.GONE);
                    vh.fandom.setVisibility(View.GONE);
                    // No divider line is drawn above the reco_clone section or in "p" mode. In all
                    // other cases it is shown explicitly, because a recycled row may have had it
                    // hidden.
                    if(item.getMessage().equals(getResources().getString(R.string.reco_clone))){
                        vh.line.setVisibility(View.GONE);
                    }else if(AppCon.mode.equals("p")){
                        vh.line.setVisibility(View.GONE);
                    }else{
                        vh.line.setVisibility(View.VISIBLE);
                    }
                    if (vh.ht != null){
                        vh.ht.setText(item.getMessage());
                    }
                    // The listener is set again on every bind so a recycled row opens the section
                    // of its current item. Routing is by item name: "fandom" opens Fandom with fid
                    // "all", "quot" goes through showAdOrGo, and others open CloneRankTab with the
                    // header text as type.
                    vh.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(item.getName().equals("fandom")){
                                FriendInfo FI = new FriendInfo();
                                FI.fid = "all";
                                FI.where = "timegood";
                                FI.nickname = getResources().getString(R.string.fandom);
                                Intent mIntent = new Intent(getActivity(), Fandom.class);
                                mIntent.putExtra("personinfo", FI);
                                startActivity(mIntent);
                            }else if(item.getName().equals("quot")){
                                FriendInfo FI = new FriendInfo();
                                FI.where = "timegood";
                                Intent mIntent = new Intent(getActivity(), quot.class);
                                mIntent.putExtra("personinfo", FI);
                                ((TabMain_fragment) TabMain_fragment.mContext).showAdOrGo(mIntent);
                            } else {
                                Intent mintent = new Intent(getActivity(), CloneRankTab.class);
                                FriendInfo FI = new FriendInfo();
                                FI.name = "";
                                FI.type= item.getMessage();
                                mintent.putExtra("personinfo", FI);
                                startActivity(mintent);
                            }
                        }
                    });
                }else {
                    vh.cholayer.setVisibility(View.GONE);
                    // Fandom and quote rows share the fandom card layout. Here getSex supplies the
                    // time text and getFriend the reply count.
                    if(item.getType().equals("fandom")|item.getType().equals("quot")){
                        vh.main.setVisibility(View.GONE);
                        vh.fandom.setVisibility(View.VISIBLE);
                        String imgreal="";
                        // The image name is the photo value with "1" appended, for example "abc"
                        // becomes "abc1". An empty photo uses the default image file instead.
                        imgreal=item.getPhoto()+1;
                        if(item.getPhoto().equals("")){
                            imgreal="thm_general_default_profile_image.png";
                        }
                        String imageUrl = "http://" + AppCon.IP_main_server + "/profileview.php?img=" + imgreal;
                        // ImageLoader loads the image asynchronously into the recycled ImageView
                        // and applies options, so a failed or empty URI shows the default profile
                        // image.
                        ImageLoader.getInstance().displayImage(imageUrl, vh.profilePic, options);
                        vh.ntl.setText(item.getCreator() + " (" + item.getNickname() + ")");
                        vh.ttl.setText(item.getMessage());
                        vh.dtl.setText(item.getSex());
                        vh.replel.setText(""+item.getFriend());
                        vh.goodl.setText(""+item.getLike());
                    }else{
                        vh.main.setVisibility(View.VISIBLE);
                        vh.fandom.setVisibility(View.GONE);
                        if(AppCon.mode.equals("p")){
                            // In "p" mode the layer_mf frame is hidden on clone rows.
                            vh.mf.setVisibility(View.GONE);
                        }
                        // Rebound on each bind so that the add button always acts on this row's
                        // item. With no links left, it shows noLinkConfirm instead of starting the
                        // relation dialog.
                        vh.button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(AppCon.link>0){
                                    // Sex code "1" maps to the first label and any other value to
                                    // the second. relConfirm passes this label on to Lib.
                                    relConfirm(item.getFid(),item.getSex().equals("1") ? "남자" : "여자");
                                }else{
                                    noLinkConfirm();
                                }
                            }
                        });
                        if (vh.th != null) {
                            String imgreal="";
                            imgreal=item.getPhoto()+1;
                            if(item.getPhoto().equals("")){
                                imgreal="thm_general_default_profile_image.png";
                            }
                            String imageUrl = "http://" + AppCon.IP_main_server + "/profileview.php?img=" + imgreal;
                            ImageLoader.getInstance().displayImage(imageUrl, vh.th, options);
                        }
                        if (vh.tt != null) {
                            vh.tt.setText(item.getNickname());
                        }
                        // All four texts are set only when every checked view exists. clevel is
                        // written inside this block without its own check.
                        if ((vh.bt != null) & (vh.rank != null) & (vh.friend != null) & (vh.like != null)) {
                            vh.rank.setText("" + item.getRank());
                            vh.clevel.setText("" + item.getClevel());
                            vh.friend.setText("" + item.getFriend());
                            vh.like.setText("" + item.getLike());
                            // The creator's name is shown with an "@" prefix, for example "kim"
                            // becomes "@kim".
                            vh.bt.setText("@" + item.getCreator());
                        }
                    }
                }
            }
            return convertView;
        }
        /**
         * Caches the row's view lookups in the row tag so that later binds skip findViewById. One
         * holder serves all three row kinds.
         */
        public class ViewHolder{
            LinearLayout main;
            FrameLayout mf;
            LinearLayout cholayer;
            LinearLayout fandom;
            LinearLayout line;
            LinearLayout l01;
            TextView ht;
            TextView tt0;
            TextView rank;
            TextView clevel;
            TextView friend;
            TextView like;
            ImageView th;
            TextView tt;
            TextView bt;
            Button button;
            Button button1;
            ImageView profilePic;
            TextView ntl;
            TextView ttl;
            TextView dtl;
            TextView replel;
            TextView goodl;
        }
    }
    /**
     * Recycles the bitmap only if one is held, then clears the reference so a later pass cannot
     * recycle it twice.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }
    @Override public void onStart() {
        super.onStart();
    }
    @Override public void onStop() {
        super.onStop();
    }
    /**
     * Built at the end of onCreateView and shared by both image branches of getView.
     */
    DisplayImageOptions options;
}
