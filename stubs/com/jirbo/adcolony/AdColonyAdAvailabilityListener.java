// Stand-in for the AdColony video ad SDK (not served): told when a zone's ad becomes (un)available.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
