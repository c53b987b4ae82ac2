// Stand-in for the AdMixer SDK's logger (the SDK is not available): writes to the system log the
// messages at or above the level set.
package com.admixer.common;

import android.util.Log;

public class Logger {

	public enum LogLevel { Verbose, Error }

	private static LogLevel level = LogLevel.Error;

	public static void setLogLevel(LogLevel l) {
		level = l;
	}

	public static void writeLog(LogLevel l, String msg) {
		if (l.compareTo(level) >= 0) Log.println(l == LogLevel.Error ? Log.ERROR : Log.VERBOSE, "AdMixer", msg);
	}
}
