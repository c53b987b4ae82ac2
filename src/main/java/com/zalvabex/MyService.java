package com.zalvabex;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the lock screen: keeps the system keyguard off while it runs, so that unlocking the
 * app's lock screen unlocks the phone. Stopping it (the lock screen turned off in StartLockScreen)
 * brings the keyguard back.
 */
public class MyService extends Service {
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// The tag only names the lock. Keyguard stays disabled while this service lives.
		keyguardLock = km.newKeyguardLock("CloneTalk");
		keyguardLock.disableKeyguard();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service, it is recreated, and onCreate disables the keyguard
		// again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the disableKeyguard made through this same lock.
		keyguardLock.reenableKeyguard();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
