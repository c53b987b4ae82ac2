package com.teldalin.CloneTalk_util.photoview.log;

/**
 * Logging surface reached through LogManager. Each letter matches an android.util.Log level and
 * returns an int, as Log's own methods do.
 */
public interface Logger {
	/**
	 * v is verbose; d, i, w and e follow the same tag, message and optional throwable pattern.
	 */
	public int v(final String pTag, final String pMessage);
	public int v(final String pTag, final String pMessage, final Throwable pThrowable);

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * @param pTag
	 * @param pMessage
	 */
	public int d(final String pTag, final String pMessage);
	
	/**
	 * Send a {@link Log#DEBUG} log message.
	 * @param pTag
	 * @param pMessage
	 * @param pThrowable
	 */
	public int d(final String pTag, final String pMessage, final Throwable pThrowable);

	/**
	 * Send an {@link Log#INFO} log message.
	 * @param pTag
	 * @param pMessage
	 */
	public int i(final String pTag, final String pMessage);
	
	/**
	 * Send a {@link Log#INFO} log message.
	 * @param pTag
	 * @param pMessage
	 * @param pThrowable
	 */
	public int i(final String pTag, final String pMessage, final Throwable pThrowable);

	/**
	 * Send a {@link Log#WARN} log message.
	 * @param pTag
	 * @param pMessage
	 */
	public int w(final String pTag, final String pMessage);
	
	/**
	 * Send a {@link Log#WARN} log message.
	 * @param pTag
	 * @param pMessage
	 * @param pThrowable
	 */
	public int w(final String pTag, final String pMessage, final Throwable pThrowable);

	/**
	 * Send a {@link Log#ERROR} log message.
	 * @param pTag
	 * @param pMessage
	 */
	public int e(final String pTag, final String pMessage);
	
	/**
	 * Send a {@link Log#ERROR} log message.
	 * @param pTag
	 * @param pMessage
	 * @param pThrowable
	 */
	public int e(final String pTag, final String pMessage, final Throwable pThrowable);
}
