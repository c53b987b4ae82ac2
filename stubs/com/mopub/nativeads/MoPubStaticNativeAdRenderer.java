// Stand-in for the MoPub ad SDK (not served): renders native ads into a ViewBinder's layout; with no
// ad ever loaded it has nothing to render.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
