/*
 * Shows the user's point balance and sells point items through Google Play in-app billing, then
 * hands each completed purchase to ChkProduct for registration. Rows l2 to l5 each start a
 * purchase flow with a fixed item code, using the IabHelper held statically by TabMain_fragment.
 * The result comes back through onActivityResult into mPurchaseFinishedListener, which checks the
 * payload, stores the purchase in purchase0 and reports it to chkProduct.updateProduct;
 * successResistItemHandler later consumes that stored purchase. Public handlers report withdrawals
 * and failures back onto the UI thread, and spendLock stops savePoint from sending a second update
 * until withdrawTapjoyHandler releases it.
 */
package com.teldalin.CloneTalk_p;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.billing.util.IabHelper;
import com.teldalin.billing.util.IabResult;
import com.teldalin.billing.util.Purchase;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

public class Point extends AppCompatActivity {
    static final String TAG = "Google INB";
    static final int RC_REQUEST = 10001;
    /**
     * Set to this activity at the start of onCreate and never cleared, so it refers to the most
     * recently created Point instance, even after that instance is destroyed.
     */
    public static Context mContext;
    String imeistring;
    String imsistring;
    int point_earned = 0;
    int point_tot = 0;
    String account = "";
    String type = "";

    /**
     * Offset that enc2 subtracts from each shifted character and dec2 adds back.
     */
    final static int minus2 = 1058;

    Lib lib = new Lib();

    LinearLayout adLinearLayout;
    LinearLayout l1, l1_1, l2, l3, l4, l5;
    TextView t1, t1_1, t2, t3, t4, t5, p1, p1_1, p2, p3, p4, p5, newi;
    TextView pointView, pointsTextView, tapjoySDKVersionView;
    View adView;
    /**
     * Created in onCreate, which the lifecycle runs before onResume; both purchase registration
     * and the balance shown by getPoint go through this object.
     */
    ChkProduct chkProduct;
    int point_total_tapa_tapjoy = 0;
    int point_tapjoy = 0;
    String displayText = "";
    boolean update_text = false;
    boolean earnedPoints = false;
    Intent intent;
    ArrayList<String> list_point_enc;
    ArrayList<String> ty, acc;
    boolean update_display_ad = false;
    String item_code;

    final Handler mHandler = new Handler();

    private boolean earnedCurrency = false;
    int balance_tapjoy = 0;
    /**
     * Set by savePoint and cleared only by withdrawTapjoyHandler; while it is true, further
     * savePoint calls are dropped rather than queued.
     */
    private boolean spendLock = false;
    String point_code_save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // The orientation preference is applied before super.onCreate and setContentView. "가로"
        // requests landscape and "세로" portrait; any other value, including the empty string
        // getPref returns for a missing key, leaves the default orientation.
        if (getPref("setting", "orientation").equals("가로")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getPref("setting", "orientation").equals("세로")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point);

        // The up arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.point));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        adLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);


        l1 = (LinearLayout) findViewById(R.id.l1);
        l1_1 = (LinearLayout) findViewById(R.id.l1_1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        l4 = (LinearLayout) findViewById(R.id.l4);
        l5 = (LinearLayout) findViewById(R.id.l5);
        // In mode "p" only l1 and l1_1 stay visible, so none of the purchase rows can be tapped.
        if (AppCon.mode.equals("p")) {
            l2.setVisibility(View.GONE);
            l3.setVisibility(View.GONE);
            l4.setVisibility(View.GONE);
            l5.setVisibility(View.GONE);
        }

        t1 = (TextView) findViewById(R.id.t1);
        t1_1 = (TextView) findViewById(R.id.t1_1);
        t1_1.setTextColor(Color.parseColor("#DCDCDC"));
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        t5 = (TextView) findViewById(R.id.t5);

        pointView = (TextView) findViewById(R.id.p0);
        p1 = (TextView) findViewById(R.id.p1);
        p1_1 = (TextView) findViewById(R.id.p1_1);
        p2 = (TextView) findViewById(R.id.p2);
        p3 = (TextView) findViewById(R.id.p3);
        p4 = (TextView) findViewById(R.id.p4);
        p5 = (TextView) findViewById(R.id.p5);

        newi = (TextView) findViewById(R.id.newi);


        t1_1.setText("");
        p1.setText("TNK");

        t2.setText(getResources().getString(R.string.buy_cell_01));
        t3.setText(getResources().getString(R.string.buy_cell_02));
        t4.setText(getResources().getString(R.string.buy_cell_03));
        t5.setText(getResources().getString(R.string.buy_cell_04));
        p2.setText(getResources().getString(R.string.buy_cell_01_price));
        p3.setText(getResources().getString(R.string.buy_cell_02_price));
        p4.setText(getResources().getString(R.string.buy_cell_03_price));
        p5.setText(getResources().getString(R.string.buy_cell_04_price));

        chkProduct = new ChkProduct(this);

        // The first row only shows the paused-menu toast and l1_1 has an empty handler; only l2 to
        // l5 start purchases.
        l1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(Point.this, getResources().getString(R.string.paused_menu), Toast.LENGTH_LONG).show();
            }
        });
        l1_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Each purchase row passes its own item code; codes 001 to 004 line up with the
        // buy_cell_01 to buy_cell_04 labels and prices set above.
        l2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("google".equals("google")) {
                    goGooglePurchase("clonetalk_item_cell_001");
                }
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("google".equals("google")) {
                    goGooglePurchase("clonetalk_item_cell_002");
                }
            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("google".equals("google")) {
                    goGooglePurchase("clonetalk_item_cell_003");
                }
            }
        });
        l5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("google".equals("google")) {
                    goGooglePurchase("clonetalk_item_cell_004");
                }
            }
        });

        // These touch listeners only play the press effect. Returning false leaves the event
        // unconsumed, so the click listeners above still fire.
        l1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });
        l1_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });
        l2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lib.clickEffect(v, event);
                return false;
            }
        });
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

    @Override
    public void onResume() {
        super.onResume();
        // The balance reloads on every resume, including the return from the purchase screen.
        getPoint();

        if (isOnpaused) {
            isOnpaused = false;

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Lib.passCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the shared billing helper first; super only sees it when the helper
        // is null or reports that it did not handle the request.
        if (TabMain_fragment.mHelper == null || !TabMain_fragment.mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    void goGooglePurchase(final String item_code_buy) {
        // The flow starts on the UI thread with RC_REQUEST as the request code, and with
        // AppCon.load as the developer payload that verifyDeveloperPayload later compares against.
        runOnUiThread(new Runnable() {
            public void run() {
                if (TabMain_fragment.mHelper != null)
                    TabMain_fragment.mHelper.flagEndAsync();
                TabMain_fragment.mHelper.launchPurchaseFlow(Point.this, item_code_buy, RC_REQUEST, mPurchaseFinishedListener, AppCon.load);
            }
        });
    }

    Purchase purchase0 = null;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);


            if (result.isFailure()) {
                // -1005 means the user cancelled; no error dialog then
                if (!result.getMessage().contains("-1005")) {
                    complain("Error purchasing: " + result);
                }
                return;
            }

            // A null purchase or a payload mismatch ends here silently, with no dialog and no
            // registration.
            if (purchase == null || !verifyDeveloperPayload(purchase)) {
                return;
            } else {
                Log.d(TAG, "Purchase successful.");

                // Kept so successResistItemHandler can consume this same purchase later; each new
                // successful purchase overwrites it.
                purchase0 = purchase;

                String sk = purchase.getSku();
                String tk = purchase.getToken();
                String od = purchase0.getOrderId();

                // Registered with amount 0 and type "point". savePoint uses the same method, but
                // with item code _100, a real amount and an empty token and order id.
                chkProduct.updateProduct(sk, 0, tk, od, "point");
            }

        }
    };

    /**
     * Returns true only when the payload equals AppCon.load exactly, the value passed when the
     * flow was launched.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        if (payload.equals(AppCon.load)) {
            return true;
        } else {
            return false;
        }
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Builds and shows the dialog on this activity, so it has to run on the UI thread while the
     * activity is alive; the single OK button only dismisses the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Consumes purchase0, so a successful purchase must have finished before this message arrives;
     * the outcome goes to mConsumeFinishedListener.
     */
    public Handler successResistItemHandler = new Handler() {
        public void handleMessage(Message msg) {
            TabMain_fragment.mHelper.consumeAsync(purchase0, mConsumeFinishedListener);
        }
    };

    /**
     * Hides the loading layer once withdrawalPointTNK returns.
     */
    public Handler withdrawaHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            withdrawalPointTNK();
            showLoading(false);
        }
    };

    public void withdrawalPointTNK() {
    }

    /**
     * Refreshes the balance and then releases the spendLock taken by savePoint, so the next
     * savePoint call goes through.
     */
    public Handler withdrawTapjoyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            getPoint();
            spendLock = false;
        }
    };

    /**
     * msg.obj must be set. Its trimmed text is compared with "server_err", so " server_err\n" also
     * selects the server-failure message; any other text selects the network-error message.
     */
    public Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String toastMessage = "";

            if (msg.obj.toString().trim().equals("server_err")) {
                toastMessage = getResources().getString(R.string.server_fail);
            } else {
                toastMessage = getResources().getString(R.string.err_ntw);
            }

            Toast.makeText(Point.this, toastMessage, Toast.LENGTH_LONG).show();
            showLoading(false);
        }
    };

    /**
     * The outcome is only logged either way; nothing here changes the balance.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);


                    if (result.isSuccess()) {
                        Log.d(TAG, "Consumption successful. Provisioning.");
                    } else {
                        Log.d(TAG, "Consumption failed.");
                    }
                    Log.d(TAG, "End consumption flow.");
                }
            };


    /**
     * Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
     */
    public void savePref(String pref, String key, String value) {
        SharedPreferences pref_save = getSharedPreferences(pref, 0);
        SharedPreferences.Editor editor = pref_save.edit();

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" when the key is absent, which makes the orientation check in onCreate fall
     * through both branches.
     */
    public String getPref(String pref, String key) {
        SharedPreferences pref_save = getSharedPreferences(pref, 0);
        return pref_save.getString(key, "");
    }

    /**
     * Builds a new string one character at a time. '/', '|', newline and '§' are copied unchanged;
     * every other character is shifted down by minus2 and wraps as a char. For example, 'A' (65)
     * becomes 65 − 1058 = −993, which the char cast turns into 64543.
     */
    public static String enc2(String value) {
        String value1 = "";
        for (int ii = 0; ii < value.length(); ii++) {
            int hh = value.charAt(ii);
            String e = value.substring(ii, ii + 1);
            if (!(e.equals("/") | e.equals("|") | e.equals("\n"))) {
                if (!(e.equals("§"))) hh = hh - minus2;
                char a = (char) hh;
                value1 = value1 + a;
            } else {
                char a = (char) hh;
                value1 = value1 + a;
            }
        }
        return value1;
    }

    /**
     * Reverses enc2 by adding minus2 back to every character except the same four. For example,
     * 64543 + 1058 = 65601 wraps to 65, which is 'A' again.
     */
    public static String dec2(String value) {
        String value1 = "";
        for (int ii = 0; ii < value.length(); ii++) {
            int hh = value.charAt(ii);
            String e = value.substring(ii, ii + 1);
            if (!(e.equals("/") | e.equals("|") | e.equals("\n"))) {
                if (!(e.equals("§"))) hh = hh + minus2;
                char a = (char) hh;
                value1 = value1 + a;
            } else {
                char a = (char) hh;
                value1 = value1 + a;
            }
        }
        return value1;
    }

    /**
     * Registers a point change under item code _100 with an empty token and order id. The call is
     * dropped silently while spendLock is held.
     */
    public void savePoint(int point, String type_pref) {
        if (!spendLock) {
            spendLock = true;
            chkProduct.updateProduct("clonetalk_item_cell_100", point, "", "", type_pref);
        }
    }

    /**
     * Asks chkProduct to reload for this activity, then shows its point_earned value followed by
     * the cell unit string.
     */
    public void getPoint() {
        chkProduct.getPointNew(this);
        pointView.setText(chkProduct.point_earned + getResources().getString(R.string.cell));

    }

    private boolean isOnpaused = false;

    /**
     * The layer is hidden with GONE, so it takes no layout space while hidden.
     */
    private void showLoading(boolean show) {
        LinearLayout layer_load = (LinearLayout) findViewById(R.id.layer_load);
        if (show) layer_load.setVisibility(View.VISIBLE);
        else layer_load.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnpaused = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar up arrow acts exactly like the back key, so it also stamps
        // AppCon.logInTime.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        // AppCon.logInTime is set to the current time on every stop, and again in onBackPressed.
        AppCon.logInTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {

        // The timestamp is recorded first, then the activity finishes without calling
        // super.onBackPressed.
        AppCon.logInTime = System.currentTimeMillis();
        finish();
    }

}
