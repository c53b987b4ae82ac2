// Stand-in for the host side of Firebase Cloud Messaging (Google's push service and Play services,
// which issue tokens and deliver pushes, don't exist here). It issues this install's token (kept in
// the app's preferences) and hands it to onNewToken of the app's messaging services; it pulls the
// pushes that the app's server stand-in queued for that token (GET /fcm/pull?token=, a JSON array of
// string maps, at the clonetalk.server address) and hands each, as a RemoteMessage, to
// onMessageReceived of the service declared for com.google.firebase.MESSAGING_EVENT, on the main
// thread. A poller pulls every clonetalk.fcm.poll milliseconds (default 5000, 0 = off) once a token
// is issued; deliverPending pulls and delivers at once.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseMessagingHost {
    private static final String TAG = "FirebaseMessagingHost";
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "firebase_messaging_host";

    private static volatile Context current;
    private static Thread poller;

    private FirebaseMessagingHost() {
    }

    /** This install's token; issuing it the first time tells the app's services through onNewToken. */
    public static synchronized String getToken(Context context) {
        final Context app = context.getApplicationContext();
        current = app;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            final String issued = token;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    List<FirebaseMessagingService> services = services(app, MESSAGING_EVENT);
                    services.addAll(services(app, INSTANCE_ID_EVENT));
                    for (FirebaseMessagingService service : services) {
                        service.onNewToken(issued);
                        service.onDestroy();
                    }
                }
            });
        }
        startPoller();
        return token;
    }

    /**
     * Pulls the pushes queued for this install's token now and delivers them on the main thread (at
     * once when called there). Returns how many were pulled; 0 when no token was issued yet or the
     * server can't be reached.
     */
    public static int deliverPending(Context context) {
        final Context app = context.getApplicationContext();
        current = app;
        String token = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
        if (token == null) return 0;
        final List<Map<String, String>> pushes;
        try {
            pushes = pull(token);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "pull failed: " + e);
            return 0;
        }
        if (pushes.isEmpty()) return 0;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (FirebaseMessagingService service : services(app, MESSAGING_EVENT)) {
                    for (Map<String, String> data : pushes) service.onMessageReceived(new RemoteMessage(server(), data));
                    service.onDestroy();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
        return pushes.size();
    }

    private static String server() {
        return System.getProperty("clonetalk.server", "127.0.0.1:8765");
    }

    private static List<Map<String, String>> pull(String token) throws IOException, JSONException {
        URL url = new URL("http://" + server() + "/fcm/pull?token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        } finally {
            connection.disconnect();
        }
        JSONArray array = new JSONArray(body.toString("UTF-8"));
        List<Map<String, String>> pushes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Map<String, String> data = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, object.getString(key));
            }
            pushes.add(data);
        }
        return pushes;
    }

    /** New instances of the app's services declared for the action, created and attached to the app. */
    private static List<FirebaseMessagingService> services(Context app, String action) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        List<FirebaseMessagingService> services = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                FirebaseMessagingService service = (FirebaseMessagingService)
                        Class.forName(info.serviceInfo.name, true, app.getClassLoader()).getDeclaredConstructor().newInstance();
                service.attachHost(app);
                service.onCreate();
                services.add(service);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "can't create " + info.serviceInfo.name, e);
            }
        }
        return services;
    }

    private static synchronized void startPoller() {
        final long interval = Long.getLong("clonetalk.fcm.poll", 5000);
        if (poller != null || interval <= 0) return;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    deliverPending(current);
                }
            }
        }, "fcm-poller");
        poller.setDaemon(true);
        poller.start();
    }
}
