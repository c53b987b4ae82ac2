// Stand-in for the Google Mobile Ads SDK (not served): a reward for watching a video; the stand-in
// never grants one.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
