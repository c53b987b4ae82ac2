// Stand-in for the AdColony video ad SDK (not served): no zone ever has an ad; a listener that is
// added is told so, for each configured zone, on the main thread.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    private static String[] zones = new String[0];

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        zones = zoneIds.clone();
    }

    public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
        final String[] configured = zones;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String zone : configured) listener.onAdColonyAdAvailabilityChange(false, zone);
            }
        });
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
