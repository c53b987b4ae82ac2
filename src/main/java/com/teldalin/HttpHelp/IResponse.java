/*
 * Response contract whose onRequest reads and handles the server reply.
 */
package com.teldalin.HttpHelp;

public interface IResponse {
	void onRequest();
}
