// Stand-in for the MoPub ad SDK (not served): why a native ad request brought no ad.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
