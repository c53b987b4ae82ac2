// Stand-in for the AdMixer mediation SDK (not served): what a full-screen ad reports to the app.
package com.admixer.ads;

public interface InterstitialAdListener {
    void onInterstitialAdReceived(String adCode, InterstitialAd ad);

    void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd ad);

    void onInterstitialAdShown(String adCode, InterstitialAd ad);

    void onInterstitialAdClosed(InterstitialAd ad);

    void onLeftClicked(String adCode, InterstitialAd ad);

    void onRightClicked(String adCode, InterstitialAd ad);
}
