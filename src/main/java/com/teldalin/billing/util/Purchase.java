package com.teldalin.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the JSON purchase data (orderId, productId, purchaseToken,
 * developerPayload) returned with a finished purchase flow.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    String mToken;
    String mDeveloperPayload;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        // The raw JSON is kept as given, so toString shows exactly what the store sent.
        mOriginalJson = jsonPurchaseInfo;
        // optString gives "" for a missing field, so no getter returns null. Only text that isn't
        // a JSON object throws.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getDeveloperPayload() { return mDeveloperPayload; }

    @Override
    public String toString() { return "Purchase: " + mOriginalJson; }
}
