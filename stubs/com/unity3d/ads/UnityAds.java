// Stand-in for the Unity Ads SDK (not served): there is no ad service to start, so initialize reports
// an initialisation error to the listener on the main thread; no placement is ever ready, and show
// plays nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED }

    public enum PlacementState { READY, NOT_AVAILABLE }

    public static void setListener(IUnityAdsListener adsListener) {
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adsListener != null)
                    adsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No ad service");
            }
        });
    }

    public static boolean isInitialized() {
        return false;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static PlacementState getPlacementState(String placementId) {
        return PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, String placementId) {
    }
}
