// Stand-in for Firebase Cloud Messaging's service base class (not served). FirebaseMessagingHost
// creates the app's subclasses itself, attaches them to the app and calls them on the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attachHost(Context app) {
        attachBaseContext(app);
    }
}
