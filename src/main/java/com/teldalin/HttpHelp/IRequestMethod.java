/*
 * Request kinds that supply a configured HttpURLConnection and report their method.
 */
package com.teldalin.HttpHelp;

import java.net.HttpURLConnection;

public interface IRequestMethod {
	enum METHOD { POST, POSTMULTI, GET };
	
	HttpURLConnection getConnerction();

	METHOD getType();
}
