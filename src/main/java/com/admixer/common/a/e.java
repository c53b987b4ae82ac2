/*
 * Reports whether the active network is connected, returning false when the connectivity service
 * is absent or no active network information can be read.
 */
package com.admixer.common.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.admixer.common.Logger;

public class e {
    public static boolean a( Context context ) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        if( null == cm ) {
            Logger.writeLog( Logger.LogLevel.Error,
                    "ConnectivityManager Not Provieded" );
            return false;
        }

        NetworkInfo netInfo = null;
        try {
            netInfo = cm.getActiveNetworkInfo();
        } catch( Exception e ) {
            Logger.writeLog( Logger.LogLevel.Error,
                    "Need android.permission.ACCESS_NETWORK_STATE Permission" );
        }

        if( null == netInfo ) {
            return false;
        }

        return netInfo.isConnected();
    }
}
