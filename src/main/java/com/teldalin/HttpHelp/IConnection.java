/*
 * Starts a connection's processing, given the listener to notify.
 */
package com.teldalin.HttpHelp;

public interface IConnection {
	void onConnection(final OnNotifyEventListener $listener);
}
