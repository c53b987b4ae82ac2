// Stand-in for the AdMixer mediation SDK (not served): what a banner reports to the app.
package com.admixer.ads;

public interface AdViewListener {
    void onReceivedAd(String adCode, AdView adView);

    void onFailedToReceiveAd(int errorCode, String errorMsg, AdView adView);

    void onClickedAd(String adCode, AdView adView);
}
