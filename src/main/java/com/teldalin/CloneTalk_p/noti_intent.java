/*
 * Reacts to every broadcast it receives by setting Chat_DB.isIntent and starting the Chat_DB
 * service. isForegroundActivity compares the top task's activity class name with the given class.
 */
package com.teldalin.CloneTalk_p;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class noti_intent extends BroadcastReceiver {

	public void onReceived(Context context) {
		notifyDB(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		onReceived(context);
	}

	/**
	 * Returns false for a null class; it looks only at the single topmost running task.
	 */
	public static boolean isForegroundActivity(Context context, Class<?> class1) {
		if (class1 == null)
			return false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		return class1.getName().equals(cn.getClassName());
	}

	private void notifyDB(Context context){
		Chat_DB.isIntent = true;

		Intent intent = new Intent();
		intent.setClass(context, Chat_DB.class);
		context.startService(intent);
	}


}
