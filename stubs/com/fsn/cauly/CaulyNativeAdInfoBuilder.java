// Stand-in for the Cauly ad SDK (not served): builds a native ad's settings; no ad is ever served.
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
    public CaulyNativeAdInfoBuilder(String appCode) {
    }

    public CaulyNativeAdInfoBuilder layoutID(int layoutId) { return this; }

    public CaulyNativeAdInfoBuilder iconImageID(int id) { return this; }

    public CaulyNativeAdInfoBuilder titleID(int id) { return this; }

    public CaulyNativeAdInfoBuilder subtitleID(int id) { return this; }

    public CaulyNativeAdInfoBuilder sponsorPosition(int id, CaulyAdInfo.Direction direction) { return this; }

    public CaulyAdInfo build() {
        return new CaulyAdInfo();
    }
}
