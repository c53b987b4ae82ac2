// Stand-in for Firebase Instance ID (not served): the push token issued to this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
