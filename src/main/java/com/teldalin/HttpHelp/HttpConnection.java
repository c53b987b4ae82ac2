/*
 * Pairs a request with a response handler. The constructor fetches the request's HttpURLConnection
 * and picks a response type by data type, and onConnection attaches the listener and starts the
 * response's work.
 */
package com.teldalin.HttpHelp;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpConnection implements IConnection {	
	private HttpURLConnection mConnection = null;
	private String mstrPostParm = null;

	private HttpResponse mResponse = null;
	
	public enum DATA_TYPE {
		JSON, BITMAP, PDF
	};
	
	public HttpConnection(IRequestMethod $type, DATA_TYPE $dataType, String $key, String $data, Map $params, int $what) {
		// getConnerction is called here, on whichever thread builds this object.
		mConnection = $type.getConnerction();
		
		switch ($dataType) {
			case BITMAP:
				mResponse = new BitmapResponse(mConnection);
				break;
				
			case JSON:
				mResponse = new JSONResponse(mConnection, $key, $data, $params, $what);
				break;
		}
	}

	public void onConnection(final OnNotifyEventListener $listener) {
		mResponse.setOnNotifyListener($listener);
		mResponse.onStartThread();
	}

}
