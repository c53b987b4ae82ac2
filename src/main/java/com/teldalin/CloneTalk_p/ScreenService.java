/*
 * Keeps a ScreenReceiver registered for screen-on broadcasts while the service lives. onCreate
 * registers it; onStartCommand registers it again only if no receiver is held and the intent has
 * no action; onDestroy unregisters it. Returning START_REDELIVER_INTENT asks the system to
 * recreate the service after it is killed and redeliver the last intent.
 */
package com.teldalin.CloneTalk_p;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ScreenService extends Service {
    private ScreenReceiver mReceiver = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new ScreenReceiver();
        // Screen-on broadcasts reach only receivers registered at runtime, which is why the
        // receiver is registered in code rather than declared.
        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(mReceiver, screenOnFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            String action = intent.getAction();

            if (action == null) {
                if (mReceiver == null) {
                    mReceiver = new ScreenReceiver();
                    IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                    registerReceiver(mReceiver, screenOnFilter);
                }
            }
        }
        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check keeps onDestroy from unregistering when no receiver was ever created.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);

        if (AppCon.testmode == 1) {Log.w("ScreenService", "ScreenService onDestroy()");}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
