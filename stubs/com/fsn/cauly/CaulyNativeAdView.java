// Stand-in for the Cauly ad SDK's native ad view (not served): a request always reports "no ad" to
// the listener on the main thread, so the view never holds an ad and shows nothing.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CaulyNativeAdView extends View {
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    public void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailedToReceiveNativeAd(CaulyNativeAdView.this, CaulyAdView.NO_FILLED_AD, "No ad");
            }
        });
    }

    /** Places this ad's view in the group. */
    public void attachToView(ViewGroup group) {
        group.addView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
