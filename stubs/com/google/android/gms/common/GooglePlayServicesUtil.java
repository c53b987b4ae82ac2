// Stand-in for Play services' availability check (not served with basement 8.4.0): there is no Play
// services app here, so it is always missing, and nothing can be installed to recover.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always missing here; the real check can return SUCCESS.
        return ConnectionResult.SERVICE_MISSING;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
