// Stand-in for the AdMixer mediation SDK's full-screen ad (not served): a request reports "no ad" to
// the listener on the main thread, unless it was stopped first; nothing is ever shown.
package com.admixer.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdListener listener;
    private boolean started;

    public InterstitialAd(Context context) {
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void startInterstitial() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null)
                    listener.onInterstitialAdFailedToReceive(AdMixer.NO_FILL, "No ad", InterstitialAd.this);
                started = false;
            }
        });
    }

    public void stopInterstitial() {
        started = false;
    }
}
