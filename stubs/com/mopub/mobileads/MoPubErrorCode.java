// Stand-in for the MoPub ad SDK (not served): why a request brought no ad.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
