package com.teldalin.billing.util;

/**
 * The outcome of an in-app billing operation: a response code (0 = success; the store's codes are
 * positive, the helper's own are -1001 and below) and a message that names the code, e.g.
 * "User canceled. (response: -1005)".
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The message always ends with the code, so a log line names the exact response even when
        // the text alone is vague.
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + mMessage; }
}
