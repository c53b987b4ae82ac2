/*
 * An Android store screen that lists items priced in points plus one Play Store product, and sends
 * each choice to the matching purchase path. onCreate applies the saved orientation, binds the
 * rows and adds touch effects. Each onResume refreshes the point balance and product state through
 * ChkProduct, then updateUI fills in names and prices and attaches click listeners. Most rows pack
 * the item into a FriendInfo, open itempurchase and close this screen. Row l5 starts the in-app
 * billing flow on the helper shared through TabMain_fragment; the result comes back through
 * onActivityResult to that helper and then to mPurchaseFinishedListener, which records the sale
 * through ChkProduct.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.billing.util.IabHelper;
import com.teldalin.billing.util.IabResult;
import com.teldalin.billing.util.Purchase;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

public class itemstore extends AppCompatActivity {
    
    /**
     * Rows and labels pair up by suffix: each l row holds a t title and a p price, so l3 goes with
     * t3 and p3, and p0 shows the point balance.
     */
    LinearLayout l01,l02,l03,l04,l1,l3,l4,l5;
    TextView t01,t02,t03,t04,t1,t2,t3,t4,t5,t30,t40,t0;
    TextView p01,p02,p03,p04,p1,p2,p3,p4,p5,p0,p30,p40,newi;
    Button pButton;
    Intent intent;

    String imeistring, imsistring, model, brand, type, account;
    int point_earned=0,point_tot=0;
    ArrayList<String> acc, list_point_enc, ty;
    /**
     * item_name_005_i starts with a literal, but onCreate replaces it from resources so it follows
     * the locale.
     */
    String item_name_0001_i,item_name_0002_i,item_name_0003_i,item_name_0004_i,item_name_001_i,item_name_002_i="끝말 잇기",item_name_003_i,item_name_004_i,
    item_name_005_i="100년간 광고 없애기",item_name_006_i,item_name_007_i="";
    /**
     * price_001 and message001 are public static, so other classes can read the background-change
     * price and text without an instance; the value becomes stale only if reassigned elsewhere.
     */
    public static int price_001=70;
    int price_0001=50,price_0002=500,price_0003=10,price_0004=100,price_002=30,price_003=100,price_004=300,price_005=2900,price_006=30,price_007=200;
    public static String message001;
    String message0001,message0002,message0003,message0004,message003,message004,message005,message006,message007="";
    /**
     * Each item code goes to itempurchase in FriendInfo.nickname and is the identifier for that
     * item.
     */
    public static String item_code_0001="m_clone_buy_001";
    public static String item_code_0002="m_clone_buy_002";
    public static String item_code_0003="link_buy_001";
    public static String item_code_0004="link_buy_002";
    public static String item_code_001="backchange";
    public static String item_code_003="adfree_01";
    public static String item_code_004="adfree_02";

    /**
     * Each end value is turned into a string and sent in FriendInfo.A; for example, item_end_003 =
     * 7 becomes info.A = "7".
     */
    public static int item_end_001=36500;
    int item_end_0001=36500,item_end_0002=36500,item_end_0003=36500,item_end_0004=36500,item_end_002=36500,item_end_003=7,item_end_004=30,item_end_005=36500,item_end_006=7,item_end_007=36500;
    String end_day_0001="",end_day_0002="",end_day_0003="",end_day_0004="",end_day_001="",end_day_002="",end_day_003="",end_day_004="",end_day_005="",end_day_006="",end_day_007="";

    static String end_day_001_m="0";
    String end_day_0001_m="0",end_day_0002_m="0",end_day_0003_m="0",end_day_0004_m="0",end_day_002_m="0",end_day_003_m="0",end_day_004_m="0",end_day_005_m="0",end_day_006_m="0",end_day_007_m="0";

    /**
     * Set to the newest instance in onCreate, so it points to whichever store screen was created
     * last.
     */
    public static Context mContext;
    String phoneNum;
    public String mSdPath0;
    String point_code_save;
    int product=0;

    int NG=0,back=1;
    Lib lib=new Lib();

    /**
     * Created in onCreate and used by onResume, getPoint, checkProduct and the ad-free row
     * messages; it must exist before the first onResume.
     */
    ChkProduct chkProduct;
    /**
     * Stays null until a purchase passes both the failure check and the payload check in
     * mPurchaseFinishedListener.
     */
    Purchase purchase0=null;
    /**
     * The request code given to launchPurchaseFlow; onActivityResult passes each result to the
     * billing helper, which uses this code to pick out its own reply.
     */
    static final int RC_REQUEST = 10001;
    static final String TAG = "Google INB";
    private String unit;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, so the static reference is ready even if a later step in
        // onCreate throws.
        mContext=this;

//////// 	가로 설정	   /////////
        if (getPref("setting", "orientation").equals("가로")) {// 가로
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // 세로
            if (getPref("setting", "orientation").equals("세로")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
////////////////////////
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemstore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.itemstore));
        getSupportActionBar().setDisplayUseLogoEnabled(false); //아이콘 없애기
        getSupportActionBar().setDisplayShowHomeEnabled(false);//아이콘 없애기
        
        // The title bar background is a theme drawable looked up by key through lib.thmDraw.
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_title_bg"));

    ///////////////////////////////////////////////
          
        unit=getResources().getString(R.string.cell);
        // Names and messages come from string resources so they match the device language; all
        // four clone products share one info message.
        item_name_0001_i=getResources().getString(R.string.clone_product_01);
        item_name_0002_i=getResources().getString(R.string.clone_product_02);
        item_name_0003_i=getResources().getString(R.string.clone_product_03);
        item_name_0004_i=getResources().getString(R.string.clone_product_04);
        item_name_001_i=getResources().getString(R.string.wall2);
        item_name_003_i=getResources().getString(R.string.kill_add_7);
        item_name_004_i=getResources().getString(R.string.kill_add_30);
        item_name_005_i=getResources().getString(R.string.kill_add_100);
        item_name_006_i=getResources().getString(R.string.kill_add_7_r);
    
        message0001=getResources().getString(R.string.clone_product_info);
        message0002=getResources().getString(R.string.clone_product_info);
        message0003=getResources().getString(R.string.clone_product_info);
        message0004=getResources().getString(R.string.clone_product_info);
        message001=getResources().getString(R.string.wall2_info);
        message003=getResources().getString(R.string.kill_add_7);
        message004=getResources().getString(R.string.kill_add_30);
        message005=getResources().getString(R.string.kill_add_100);
        message006=getResources().getString(R.string.kill_add_7_r);

///////////////////////////////////////////////
        
        l01=(LinearLayout)findViewById(R.id.l01);
        l02=(LinearLayout)findViewById(R.id.l02);
        l03=(LinearLayout)findViewById(R.id.l03);
        l04=(LinearLayout)findViewById(R.id.l04);
        // In mode "p" the four clone product rows are hidden. Their listeners are still attached
        // below, but a view that is gone gets no touches.
        if(AppCon.mode.equals("p")){
            l01.setVisibility(View.GONE);
            l02.setVisibility(View.GONE);
            l03.setVisibility(View.GONE);
            l04.setVisibility(View.GONE);

        }
        l1=(LinearLayout)findViewById(R.id.l1);
        l3=(LinearLayout)findViewById(R.id.l3);
        l4=(LinearLayout)findViewById(R.id.l4);
        l5=(LinearLayout)findViewById(R.id.l5);

        t0=(TextView)findViewById(R.id.t0);
        t01=(TextView)findViewById(R.id.t01);
        t02=(TextView)findViewById(R.id.t02);
        t03=(TextView)findViewById(R.id.t03);
        t04=(TextView)findViewById(R.id.t04);

        t1=(TextView)findViewById(R.id.t1);
        t2=(TextView)findViewById(R.id.t2);
        t3=(TextView)findViewById(R.id.t3);
        t4=(TextView)findViewById(R.id.t4);
        t5=(TextView)findViewById(R.id.t5);
        t30=(TextView)findViewById(R.id.t30);


        p0=(TextView)findViewById(R.id.p0);
        p01=(TextView)findViewById(R.id.p01);
        p02=(TextView)findViewById(R.id.p02);
        p03=(TextView)findViewById(R.id.p03);
        p04=(TextView)findViewById(R.id.p04);

        p1=(TextView)findViewById(R.id.p1);
        p2=(TextView)findViewById(R.id.p2);
        p3=(TextView)findViewById(R.id.p3);
        p4=(TextView)findViewById(R.id.p4);
        p5=(TextView)findViewById(R.id.p5);

        newi=(TextView)findViewById(R.id.newi);

        if(!"google".equals("google")){
            l5.setVisibility(View.GONE);
        }

//////////////// point /////////////

        chkProduct=new ChkProduct(this);

        pButton=(Button)findViewById(R.id.Button01);
        // Opens the Point screen with a FriendInfo whose name is "itemstore", which tags where the
        // request came from.
        pButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                FriendInfo info=new FriendInfo();
                info.name="itemstore";
                Intent i=new Intent(itemstore.this, Point.class);
                i.putExtra("personinfo",info);
                startActivity(i);

            }
        });


        ////////////////////////////////////////


        l01.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });

        l02.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });

        l03.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });

        l04.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });
        // Row l1 gets its touch effect only while backchange is zero or below, matching updateUI,
        // which gives it a click listener only in that case; once bought, the row is inert.
        if (AppCon.backchange<=0) { // 배경 변경 구입 안했을 때
            l1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    lib.clickEffect(v, event);
                    return false;
                }
            });
        }

        l3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });

        l4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });


        l5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });

    }
    /**
     * Runs on every onResume after getPoint and checkProduct, so labels are rewritten each time
     * the screen returns. setOnClickListener replaces the previous listener, so repeated calls
     * never stack handlers.
     */
    public void updateUI(){
        t01.setText(item_name_0001_i);
        // A price is the number followed by the unit string; for example, 50 with unit U becomes
        // "50U".
        p01.setText(price_0001+unit);
        t02.setText(item_name_0002_i);
        p02.setText(price_0002+unit);
        t03.setText(item_name_0003_i);
        p03.setText(price_0003+unit);
        t04.setText(item_name_0004_i);
        p04.setText(price_0004+unit);

        if(AppCon.backchange<=0){ // 배경 변경 구입 안했을 때
            t1.setText(item_name_001_i);
            p1.setText(price_001+unit);
        }
        else {
            // After purchase the title turns grey and the price label reads "purchased", and no
            // click listener is attached below.
            t1.setTextColor(Color.parseColor("#696969"));
            t1.setText(item_name_001_i);
            p1.setText(getResources().getString(R.string.purchased));
        }
//////////////////////////////////////
        t3.setText(item_name_003_i);
        p3.setText(price_003+unit);
        t4.setText(item_name_004_i);
        p4.setText(price_004+unit);
        t5.setText(item_name_005_i);
        // The Play product is priced in won: with locale "ko" it shows "2900원", otherwise "KRW
        // 2900".
        if(AppCon.mlocale.equals("ko")){
            p5.setText(price_005+ "원");
        }else {
            p5.setText("KRW "+price_005);
        }
        t30.setText(getResources().getString(R.string.delete_advertisement));
///////////////////////////////////////
        l01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendInfo info=new FriendInfo();
                info.name=item_name_0001_i;
                info.nickname=item_code_0001;
                info.age=price_0001+"";
                info.message=message0001;
                info.A=item_end_0001+"";
                info.where="itemstore";
                Intent i=new Intent(itemstore.this,itempurchase.class);
                i.putExtra("personinfo", info);
                startActivity(i);
                finish();
            }
        });
        l02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendInfo info=new FriendInfo();
                info.name=item_name_0002_i;
                info.nickname=item_code_0002;
                info.age=price_0002+"";
                info.message=message0002;
                info.A=item_end_0002+"";
                info.where="itemstore";
                Intent i=new Intent(itemstore.this,itempurchase.class);
                i.putExtra("personinfo", info);
                startActivity(i);
                finish();
            }
        });
        l03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendInfo info=new FriendInfo();
                info.name=item_name_0003_i;
                info.nickname=item_code_0003;
                info.age=price_0003+"";
                info.message=message0003;
                info.A=item_end_0003+"";
                info.where="itemstore";
                Intent i=new Intent(itemstore.this,itempurchase.class);
                i.putExtra("personinfo", info);
                startActivity(i);
                finish();
            }
        });
        l04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendInfo info=new FriendInfo();
                info.name=item_name_0004_i;
                info.nickname=item_code_0004;
                info.age=price_0004+"";
                info.message=message0004;
                info.A=item_end_0004+"";
                info.where="itemstore";
                Intent i=new Intent(itemstore.this,itempurchase.class);
                i.putExtra("personinfo", info);
                startActivity(i);
                finish();
            }
        });

        if (AppCon.backchange<=0) { // 배경 변경 구입 안했을 때
            l1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendInfo info=new FriendInfo();
                    info.name=item_name_001_i;
                    info.nickname=item_code_001;
                    info.age=price_001+"";
                    info.message=message001;
                    info.A= item_end_001 +"";
                    info.where="itemstore";
                    Intent i=new Intent(itemstore.this,itempurchase.class);
                    i.putExtra("personinfo", info);
                    startActivity(i);
                    finish();
                }
            });
        }
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendInfo info=new FriendInfo();
                info.name=item_name_003_i;
                info.nickname=item_code_003;
                info.age=price_003+"";
                info.message=message003;
                // The second assignment adds a blank line and an expiration line with
                // chkProduct.end_day_addfree, giving "<message>\n\n<expiration>:
                // <end_day_addfree>".
                info.message=message003+"\n\n"+getResources().getString(R.string.expiration)+": "+chkProduct.end_day_addfree;
                info.A=item_end_003+"";
                info.where="itemstore";
                Intent i=new Intent(itemstore.this,itempurchase.class);
                i.putExtra("personinfo", info);
                startActivity(i);
                finish();
            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendInfo info=new FriendInfo();
                info.name=item_name_004_i;
                info.nickname=item_code_004;
                info.age=price_004+"";
                info.message=message004;
                info.message=message004+"\n\n"+getResources().getString(R.string.expiration)+": "+chkProduct.end_day_addfree;
                info.A=item_end_004+"";
                info.where="itemstore";
                Intent i=new Intent(itemstore.this,itempurchase.class);
                i.putExtra("personinfo", info);
                startActivity(i);
                finish();
            }
        });
        // Unlike the other rows, l5 does not open itempurchase; it starts a Play Store purchase of
        // TabMain_fragment.SKU_ADFREE_01 directly.
        l5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("google".equals("google")){
                    goGooglePurchase(TabMain_fragment.SKU_ADFREE_01); // play store adfree_01 products
                }

            }
        });
        // Rows l3 and l4 are hidden after their listeners are set, on every updateUI, so only l5
        // offers ad removal on screen.
        l3.setVisibility(View.GONE);
        l4.setVisibility(View.GONE);
    }

    /////	구글인벤 ////////////////////////
    void goGooglePurchase(final String item_code_buy) {

        // The billing flow is started on the UI thread. flagEndAsync first clears the helper's
        // busy flag so a new flow can begin, and AppCon.load goes in as the developer payload that
        // verifyDeveloperPayload checks later.
        final Activity activity=this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TabMain_fragment.mHelper != null) {
                    TabMain_fragment.mHelper.flagEndAsync();
                }
                TabMain_fragment.mHelper.launchPurchaseFlow(activity, item_code_buy, RC_REQUEST,
                        mPurchaseFinishedListener, AppCon.load);

            }
        });
    }

    /**
     * Accepts a purchase only when its payload equals AppCon.load exactly; any other string
     * returns false.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        if(payload.equals(AppCon.load)){
            return true;
        }else {
            return false;
        }
    }
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // A failed result ends here. Failures whose message contains "-1005" end silently, and
            // every other failure shows an error alert through complain.
            if (result.isFailure()) {
                if (!result.getMessage().contains("-1005")) {
                    complain("Error purchasing: " + result);
                }
                return;
            }
            // A null purchase or a payload mismatch returns with nothing recorded and purchase0
            // unchanged.
            if (purchase == null || !verifyDeveloperPayload(purchase)) {
// purchase error
                return;
            }
            else {
                Log.d(TAG, "Purchase successful.");
                purchase0=purchase;
                String sku = purchase0.getSku();
                String itemId = purchase0.getToken();
                String Id = purchase0.getOrderId();
                // A fixed end time goes to updateProduct together with the SKU, purchase token,
                // order id and the source tag "itemstore".
                long itemEndTime = 9000000000000L;

                chkProduct.updateProduct(sku, itemEndTime, itemId, Id, "itemstore");
            }
            Log.d(TAG,"Purchase successful: "+purchase0.getSku());
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // Only logs whether consumption succeeded; it grants or changes nothing itself.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);



                    if (result.isSuccess()) {
                        Log.d(TAG, "Consumption successful. Provisioning.");

                    }
                    else {
                        Log.d(TAG, "Consumption failed.");
                    }
                    Log.d(TAG, "End consumption flow.");


                }
            };

    /**
     * Shows the restart notice with one confirm button, and confirming closes this screen.
     */
    private void restartConfirm() {
        String msg=getResources().getString(R.string.restart_app);
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).show();
    }

///////////////////////////////// Success Handler /////////////////////////////////

    public Handler successResistItemHandler = new Handler(){
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Any message posted here, whatever its contents, shows the restart dialog.
     */
    public Handler successResistItemHandler_ad_free = new Handler(){
        public void handleMessage(Message msg) {
            restartConfirm();
        }
    };

    ///////////////////////////////// Fail Handler //////////////////////////////////
    public Handler failHandler = new Handler(){
        // msg.obj must be non-null, since toString is called on it. After trimming, "server_err"
        // picks the server-failure text and any other value picks the network-error text; for
        // example, " server_err " gives the server text.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=msg.obj.toString().trim();
            String msg_text;

            if(result.equals("server_err"))
                msg_text=getResources().getString(R.string.server_fail);
            else
                msg_text=getResources().getString(R.string.err_ntw);

            Toast.makeText(itemstore.this, msg_text,Toast.LENGTH_LONG).show();
        }
    };



    /**
     * Logs at error level, then shows the same text prefixed with "Error: " in an alert.
     */
    void complain(String message) {

        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The OK button has no listener, so tapping it only closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    /**
     * Asks ChkProduct to refresh the balance, then shows chkProduct.point_earned plus the unit in
     * p0.
     */
    public void getPoint(){
        chkProduct.getPointNew(this);
        p0.setText(chkProduct.point_earned+this.unit);
    }
    public void checkProduct(){
        chkProduct.checkProductNew(this);
    }

    /**
     * commit writes to the private preference file synchronously before returning.
     */
    public void savePref(String SfName,String name,String value){//shared preference에 저장하는 메소드
        SharedPreferences pref=getSharedPreferences(SfName,Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();
        edit.putString(name, value);
        edit.commit();
    }
    /**
     * Returns "" when the key is missing, so callers can call equals on the result without a null
     * check.
     */
    public String getPref(String SfName, String name){ //SharedPreferences에서 읽어오는 method
        SharedPreferences pref=getSharedPreferences(SfName,Activity.MODE_PRIVATE);
        return pref.getString(name, "");
    }

    /**
     * The order matters: balance first, then product state, then updateUI, which reads
     * AppCon.backchange and chkProduct values to build the rows.
     */
    public void onResume(){
        super.onResume();
        getPoint();
        checkProduct();
        updateUI();
    }
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: // 뒤로 가기
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
    ///////////////////////////////////기본 메소드////////////////////////////////////
    public void onRestart            ( ){
        // lib.passCheck runs each time the activity comes back from the stopped state.
        super.onRestart( );
        lib.passCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every activity result first; only results it does not handle, or
        // all results when it is null, reach the default handling.
        if (TabMain_fragment.mHelper == null || !TabMain_fragment.mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
    public void onStop( ){
        super.onStop();
        // The current time in milliseconds is stored in AppCon.logInTime when the screen stops.
        AppCon.logInTime = System.currentTimeMillis();
    }

    public void onBackPressed() {
        // Back stamps AppCon.logInTime and then finishes directly instead of calling
        // super.onBackPressed.
        AppCon.logInTime = System.currentTimeMillis();
        finish();
    }

}
