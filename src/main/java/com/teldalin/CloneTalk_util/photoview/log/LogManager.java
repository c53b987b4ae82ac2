/*
 * Holds one static Logger, a LoggerDefault until setLogger replaces it for every later getLogger
 * call.
 */
package com.teldalin.CloneTalk_util.photoview.log;

public final class LogManager {
	
	private static Logger logger = new LoggerDefault();
	
	public static void setLogger(Logger logger) {
		LogManager.logger = logger;
	}
	
	public static Logger getLogger() {
	    return LogManager.logger;
	}
}
