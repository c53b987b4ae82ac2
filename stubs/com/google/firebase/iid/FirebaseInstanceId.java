// Stand-in for Firebase Instance ID (not served; Google's push service doesn't exist here): hands
// out this install's push token, which FirebaseMessagingHost issues and under which the app's server
// stand-in queues pushes. The task is complete at once; success listeners run on the main thread.
package com.google.firebase.iid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessagingHost;

import java.util.concurrent.Executor;

/**
 * Returns the push token that FirebaseMessagingHost issues, in a task that has already succeeded
 * when handed out, unlike Firebase, whose task completes later and can fail, so failure listeners
 * are never kept or called.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = FirebaseMessagingHost.getToken(currentApplication());
        return new DoneTask(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** The running app's context, which Firebase takes from the app at start-up. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }

    /** A task that succeeded with its result. */
    private static final class DoneTask extends Task<InstanceIdResult> {
        private final InstanceIdResult result;

        DoneTask(InstanceIdResult result) {
            this.result = result;
        }

        @Override
        public boolean isComplete() { return true; }

        @Override
        public boolean isSuccessful() { return true; }

        @Override
        public boolean isCanceled() { return false; }

        @Override
        public InstanceIdResult getResult() { return result; }

        @Override
        public <X extends Throwable> InstanceIdResult getResult(Class<X> type) { return result; }

        @Override
        public Exception getException() { return null; }

        @Override
        public Task<InstanceIdResult> addOnSuccessListener(OnSuccessListener<? super InstanceIdResult> listener) {
            return addOnSuccessListener(new Executor() {
                @Override
                public void execute(Runnable command) {
                    new Handler(Looper.getMainLooper()).post(command);
                }
            }, listener);
        }

        @Override
        public Task<InstanceIdResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super InstanceIdResult> listener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
            return this;
        }

        @Override
        public Task<InstanceIdResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super InstanceIdResult> listener) {
            // The activity is ignored here, unlike Play services tasks, which drop such a listener
            // when that activity stops.
            return addOnSuccessListener(listener);
        }

        @Override
        public Task<InstanceIdResult> addOnFailureListener(OnFailureListener listener) { return this; }

        @Override
        public Task<InstanceIdResult> addOnFailureListener(Executor executor, OnFailureListener listener) { return this; }

        @Override
        public Task<InstanceIdResult> addOnFailureListener(Activity activity, OnFailureListener listener) { return this; }
    }
}
