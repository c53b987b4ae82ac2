// Stand-in for the AdMixer mediation SDK (not served): the settings of one ad unit's request.
package com.admixer.ads;

public class AdInfo {
    public AdInfo(String adUnitId) {
    }

    public void setMaxRetryCountInSlot(int count) {
    }

    public void setInterstitialTimeout(int seconds) {
    }

    public void setAdapterAdInfo(String adapter, String key, String value) {
    }
}
