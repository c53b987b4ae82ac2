/*
 * Shared fields tie the calls together. startSetup sets mSetupDone, which launchPurchaseFlow
 * requires. mRequestCode and mPurchaseListener link a launched purchase to the later
 * handleActivityResult call. mAsyncInProgress, guarded by the synchronized flag methods, rejects a
 * second operation while one runs. Outcomes arrive as IabResult values carrying either the store's
 * response code or one of the negative helper codes. After dispose, startSetup, launchPurchaseFlow
 * and consumeAsync throw IllegalStateException.
 */
package com.teldalin.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;
import com.teldalin.CloneTalk_p.AppCon;

import org.json.JSONException;

/**
 * The app's in-app billing helper. It talks to the store's billing service: setup checks that
 * billing is supported, a purchase flow starts the store's purchase screen for a result, which
 * the activity hands back through handleActivityResult, and a bought item is consumed so it can
 * be bought again. Only one operation runs at a time; flagEndAsync clears the busy flag.
 */
public class IabHelper {
    /**
     * 0 is the store's success code. The negative constants are the helper's own and cannot
     * collide with store responses.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_NOT_SET_UP = -1009;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    static final String TAG = "IabHelper";

    Context mContext;
    /**
     * True only after startSetup got an OK response; dispose resets it.
     */
    boolean mSetupDone = false;
    boolean mDisposed = false;
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    /**
     * mRequestCode and mPurchaseListener describe the pending purchase flow. A null listener means
     * none is pending.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so consume results reach the listener on the UI thread even though
     * the work runs on a worker thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Runs on the caller's thread, so the listener is called before startSetup returns.
        int response = BillingService.isBillingSupported(mContext.getPackageName());
        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
        IabResult result = mSetupDone ? new IabResult(response, "Setup successful.")
                : new IabResult(response, "Billing is not available.");
        if (AppCon.testmode == 1) Log.d(TAG, "Setup finished: " + result);
        if (listener != null) listener.onIabSetupFinished(result);
    }

    /**
     * Starts the store's purchase screen for sku. The result reaches the listener once act hands
     * its onActivityResult for requestCode to handleActivityResult. extraData is the developer
     * payload the store returns in the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        // Without setup, the listener gets IABHELPER_NOT_SET_UP and the busy flag is never set.
        if (!mSetupDone) {
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        // The flag is set before the store call. A second purchase or consume started before it
        // clears throws IllegalStateException.
        flagStartAsync("launchPurchaseFlow");
        Bundle buy = BillingService.getBuyIntent(mContext, mContext.getPackageName(), sku, extraData);
        int response = buy.getInt(BillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // No activity result will follow a refused buy intent, so the flag must be cleared
            // here or every later operation would throw.
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
            return;
        }
        // Stored only once the buy intent succeeded. The busy flag stays set until
        // handleActivityResult or an explicit flagEndAsync call.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult((Intent) buy.getParcelable(BillingService.BUY_INTENT), requestCode);
    }

    /**
     * Returns false when the result is not the pending purchase flow's, so the activity handles it
     * itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one arriving with no purchase pending, is left for
        // the activity to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The pending listener and the busy flag are both cleared before any callback runs. A
        // repeated delivery therefore returns false, and the listener may start a consume at once.
        mPurchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        // A missing response code counts as OK, so the outcome then rests on resultCode and the
        // purchase data.
        int response = data.getIntExtra(BillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(BillingService.PURCHASE_DATA);

        // For example, RESULT_OK with code 0 and parseable data succeeds, RESULT_OK with code 7
        // reports 7, RESULT_CANCELED reports -1005, and any other resultCode reports -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase = null;
            try {
                if (purchaseData != null) purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                if (AppCon.testmode == 1) Log.e(TAG, "Bad purchase data: " + purchaseData);
            }
            // Both missing and unparseable purchase data end up here as IABHELPER_BAD_RESPONSE.
            if (purchase == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Consumes a bought item on a worker thread; the listener is called on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        // The flag is set on the calling thread before the worker starts, so a consume requested
        // right after this one throws at once.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                // A blocking store call, kept off the caller's thread.
                int response = BillingService.consumePurchase(mContext.getPackageName(), purchase.getToken());
                final IabResult result = response == BILLING_RESPONSE_RESULT_OK
                        ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(response, "Error consuming sku " + purchase.getSku());
                // The flag is cleared before the result is posted, so the listener can start
                // another operation.
                flagEndAsync();
                // A dispose made while the consume was running suppresses the callback, but the
                // store call itself has already completed.
                if (!mDisposed && listener != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            listener.onConsumeFinished(purchase, result);
                        }
                    });
                }
            }
        }).start();
    }

    public void dispose() {
        mSetupDone = false;
        // Later calls to startSetup, launchPurchaseFlow or consumeAsync throw, and any pending
        // purchase result is no longer claimed.
        mDisposed = true;
        mPurchaseListener = null;
    }

    void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    /**
     * synchronized so the check and the set happen as one step across the caller and worker
     * threads.
     */
    synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) throw new IllegalStateException("Can't start " + operation
                + " because " + mAsyncOperation + " is in progress.");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Clears the flag unconditionally, whichever operation set it, and can be called from outside
     * the class.
     */
    public synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }
}
