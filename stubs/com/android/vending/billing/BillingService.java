/*
 * Stand-in for Google Play's in-app billing service (the store's billing API and its purchase
 * screen), which can't be had here. It answers unpaid: every purchase flow ends cancelled and no
 * item is owned. Only a test's own call, queuePurchaseForTest(sku), makes the next purchase of
 * that SKU succeed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingService {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    static final List<String> queued = new ArrayList<>();
    /** Bought and not yet consumed purchases, by token. */
    static final Map<String, String> owned = new HashMap<>();
    static int orders = 0;

    /** For tests only: the next purchase flow for sku ends paid. */
    public static synchronized void queuePurchaseForTest(String sku) {
        queued.add(sku);
    }

    public static int isBillingSupported(String packageName) {
        return RESPONSE_OK;
    }

    public static Bundle getBuyIntent(Context ctx, String packageName, String sku, String payload) {
        Bundle b = new Bundle();
        b.putInt(RESPONSE_CODE, RESPONSE_OK);
        b.putParcelable(BUY_INTENT, new Intent(ctx, Checkout.class).putExtra("packageName", packageName)
                .putExtra("sku", sku).putExtra("payload", payload));
        return b;
    }

    public static synchronized int consumePurchase(String packageName, String token) {
        return owned.remove(token) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
    }

    static synchronized Intent checkout(String packageName, String sku, String payload) {
        Intent r = new Intent();
        if (!queued.remove(sku)) return r.putExtra(RESPONSE_CODE, RESPONSE_USER_CANCELED);
        String token = UUID.randomUUID().toString();
        JSONObject o = new JSONObject();
        try {
            o.put("orderId", "order." + (++orders)).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", token)
                    .put("developerPayload", payload == null ? "" : payload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, o.toString());
        return r.putExtra(RESPONSE_CODE, RESPONSE_OK).putExtra(PURCHASE_DATA, o.toString());
    }

    /** The store's purchase screen: it answers at once, with no UI. */
    public static class Checkout extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent i = getIntent();
            Intent r = checkout(i.getStringExtra("packageName"), i.getStringExtra("sku"), i.getStringExtra("payload"));
            setResult(r.getIntExtra(RESPONSE_CODE, RESPONSE_USER_CANCELED) == RESPONSE_OK ? RESULT_OK : RESULT_CANCELED, r);
            finish();
        }
    }
}
