/*
 * Follows the same flow as ConnectControler for multipart posts. The constructor builds a
 * PostMulti from the URL, params and form data, and onConnection starts a thread that wraps it in
 * an HttpConnection and starts the response with the listener.
 */
package com.teldalin.HttpHelp;

import com.teldalin.CloneTalk_p.AppCon;

import java.util.ArrayList;
import java.util.Map;

public class ConnectControlerMulti {
	IRequestMethod mRequestMethod = null;

	private OnNotifyEventListener mNotifyListener = null;

	/**
	 * Points at the same main-server address that ConnectControler.URL_MAIN uses.
	 */
	public static final String URLMULTI = "http://"+ AppCon.IP_main_server +"/M_chattingclone.php/";

	public ConnectControlerMulti(String $url, Map params, IRequestMethod.METHOD $method, ArrayList formData) {
		if( $method == IRequestMethod.METHOD.POSTMULTI ) {
			mRequestMethod = new PostMulti($url, params, formData);
		}
	}
	
	public void onConnection (
        final HttpConnection.DATA_TYPE $type,
        final OnNotifyEventListener $listener,
        final String $key, final String $data,
        final Map $params,
        final int $what
    ) {		
		new Thread(){
			public void run()	{
				HttpConnection connection = null;
			
				mNotifyListener = $listener;
			
				connection = new HttpConnection(mRequestMethod, $type, $key, $data, $params, $what);
				connection.onConnection(mNotifyListener);
			}
		}.start();
	}
}
