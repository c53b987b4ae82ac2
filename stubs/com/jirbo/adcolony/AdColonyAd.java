// Stand-in for the AdColony video ad SDK (not served): the outcome of an attempt to play an ad. The
// stand-in has no ads, so every attempt ends unshown for lack of fill.
package com.jirbo.adcolony;

public class AdColonyAd {
    /**
     * Fixed here; AdColony sets these from how the attempt went.
     */
    public boolean shown() { return false; }

    public boolean notShown() { return true; }

    public boolean canceled() { return false; }

    public boolean noFill() { return true; }

    public boolean skipped() { return false; }
}
