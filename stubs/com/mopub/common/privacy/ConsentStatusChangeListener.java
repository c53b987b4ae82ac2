// Stand-in for the MoPub ad SDK (not served): a listener for consent changes; the stand-in never
// changes consent, so it has nothing to call.
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
}
