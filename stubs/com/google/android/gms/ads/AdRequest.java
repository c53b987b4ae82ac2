// Stand-in for the Google Mobile Ads SDK (not served): an ad request's settings.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code passed to listeners: the request found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
