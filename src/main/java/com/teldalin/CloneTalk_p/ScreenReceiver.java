package com.teldalin.CloneTalk_p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvabex.LockScreenAppActivity;

/**
 * Registered by ScreenService for SCREEN_ON: puts the app's lock screen up when the screen turns
 * on. The lock screen closes itself unless it is switched on in the settings.
 */
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored.
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			Intent lock = new Intent(context, LockScreenAppActivity.class);
			// NEW_TASK is required when an activity is started from a receiver's context.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lock);
		}
	}
}
