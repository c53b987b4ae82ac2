// Stand-in for the AdColony video ad SDK (not served): showing an ad finishes at once, unshown for
// lack of fill, and tells the listener so on the main thread.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
            }
        });
    }
}
