// Stand-in for Play services' API client. The served play-services-basement 8.4.0 has this class,
// but it needs the old support library's FragmentActivity and a Play services app, and neither is
// here: this one never connects, and an auto-managed client reports the failure (service missing)
// to its listener on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void disconnect() {
    }

    public static final class Builder {
        private final Context context;
        private OnConnectionFailedListener autoManageListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageListener = listener;
            return this;
        }

        /**
         * The API is ignored; the real builder takes an Api object and adds it.
         */
        public Builder addApi(String api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            final OnConnectionFailedListener listener = autoManageListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                });
            }
            return new GoogleApiClient(context);
        }
    }
}
