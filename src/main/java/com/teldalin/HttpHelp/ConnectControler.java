/*
 * Builds a request object from a URL and parameters, then runs the request off the calling thread.
 * onConnection starts a new thread that wraps the request in an HttpConnection for the chosen data
 * type and starts its response handling with the listener.
 */
package com.teldalin.HttpHelp;

import com.teldalin.CloneTalk_p.AppCon;

import java.util.Map;

public class ConnectControler {
	IRequestMethod mConntion = null;

	private OnNotifyEventListener mNotifyListener = null;

	public static final String URL = "http://"+ AppCon.IP_pay +"/M_chattingclone.php/";
	public static final String URL_MAIN = "http://"+ AppCon.IP_main_server +"/M_chattingclone.php/";


	public ConnectControler(String $url, Map params, IRequestMethod.METHOD $method) {
		// Any method other than POST, including POSTMULTI, falls back to a GET request.
		if( $method == IRequestMethod.METHOD.POST ) {
			mConntion = new Post($url, params);
		} else {
			mConntion = new Get($url, params);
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
			
				connection = new HttpConnection(mConntion, $type, $key, $data, $params, $what);			
				connection.onConnection(mNotifyListener);
			}
		}.start();
	}
}
