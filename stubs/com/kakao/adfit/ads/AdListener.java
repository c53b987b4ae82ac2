// Stand-in for the Kakao AdFit SDK (not served): what a banner reports to the app.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
