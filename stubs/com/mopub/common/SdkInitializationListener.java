// Stand-in for the MoPub ad SDK (not served): told when MoPub.initializeSdk is done.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
