// Stand-in for Facebook's Audience Network SDK (not served): the app only initialises it, and with
// no ad service there is nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
