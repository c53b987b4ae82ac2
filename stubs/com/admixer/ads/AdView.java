// Stand-in for the AdMixer mediation SDK's banner view (not served): it shows nothing. Each request,
// made when the view is attached and resumed, reports "no ad" to the listener on the main thread.
package com.admixer.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdViewListener listener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (isAttachedToWindow()) request();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused) request();
    }

    private void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailedToReceiveAd(AdMixer.NO_FILL, "No ad", AdView.this);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
