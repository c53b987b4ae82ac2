// Stand-in for the MoPub ad SDK's loaded native ad (not served). The stand-in loader never loads
// one, so none is ever made; the type is here for the app's listeners.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private NativeAd() {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }
}
