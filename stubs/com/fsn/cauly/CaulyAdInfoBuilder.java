// Stand-in for the Cauly ad SDK (not served): builds a banner's settings; no ad is ever served.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
    public CaulyAdInfoBuilder(String appCode) {
    }

    public CaulyAdInfoBuilder effect(String effect) { return this; }

    public CaulyAdInfoBuilder allowcall(boolean allow) { return this; }

    public CaulyAdInfoBuilder reloadInterval(int seconds) { return this; }

    public CaulyAdInfoBuilder bannerHeight(String height) { return this; }

    public CaulyAdInfo build() {
        return new CaulyAdInfo();
    }
}
