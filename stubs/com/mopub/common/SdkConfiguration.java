// Stand-in for the MoPub ad SDK (not served): the settings passed to MoPub.initializeSdk.
package com.mopub.common;

public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
