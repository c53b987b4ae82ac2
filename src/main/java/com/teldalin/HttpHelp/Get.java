/*
 * Builds a GET request URL from a base URL and parameters and opens an HttpURLConnection for it on
 * demand. The URL also carries fixed fields: a key, an encoded app name with timestamp, version,
 * market, locale, private mode, and the current month, day and hour. getConnerction runs the
 * configuring runnable under a lock on the class and returns the static connection it set. The
 * request is not sent until a caller reads from that connection.
 */
package com.teldalin.HttpHelp;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.lib.Lib;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class Get implements IRequestMethod {
	Lib lib = new Lib();
	private static final String QUESTION = "?";
	private static final String EQUALS = "=";
	private static final String AMPERSAND = "&";
	private URL mConnectionUrl = null;
	private final int CONNECT_TIME = AppCon.timeout; // timeout on AppCon

	/**
	 * The field is static, so every Get instance writes it; the class lock in getConnerction keeps
	 * the set and the return together.
	 */
	public static HttpURLConnection mConnection;

	Thread mThread = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				mConnection = (HttpURLConnection) mConnectionUrl.openConnection();
				mConnection.setConnectTimeout(CONNECT_TIME);
				mConnection.setReadTimeout(CONNECT_TIME);
				mConnection.setUseCaches(false);
				mConnection.setDoInput(true);
				mConnection.setRequestMethod("GET");

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	});


	public Get(String url, Map params) {
		mConnectionUrl = initParam(url, params);
	}

	public Get(String url) { mConnectionUrl = initParam(url); }

	public HttpURLConnection getConnerction() {
		synchronized (Get.class) {
			// run executes on the calling thread, so the connection is configured before it is
			// returned.
			mThread.run();
			return mConnection;
		}
	}
	
	private URL initParam(String url, Map params) {

		URL result = null;

		// With params {a=1} the URL reads
		// base?a=1&secr=…&secr2=…&ver=…&market=google&mlocale=…&private=…&month=…&date=…&hour=…,
		// and each parameter is followed by an ampersand in the map's iteration order.
		StringBuffer urlBuf = new StringBuffer(url +QUESTION);
		for (String key : (Set<String>) params.keySet()) {
			urlBuf.append(key).append(EQUALS).append(params.get(key)).append(AMPERSAND);
		}

		urlBuf.append("secr="+ AppCon.key).append(AMPERSAND); // 기본적 보안을 위한 키값 추가

		long time = System.currentTimeMillis();
		String appName = AppCon.appName + String.valueOf(time);
		String enc = lib.enc2(appName);

		urlBuf.append("secr2="+ enc).append(AMPERSAND); // 기본적 보안을 위한 키값 추가
		urlBuf.append("ver="+ AppCon.current_version).append(AMPERSAND); // 앱 버젼
		urlBuf.append("market="+ "google").append(AMPERSAND); // 마켓 설정

		urlBuf.append("mlocale="+ AppCon.mlocale).append(AMPERSAND);

		// private 설정
		if( AppCon.isOrigin == 1 ){
			urlBuf.append("private=o"); // 원본 동작
		} else if( AppCon.isOrigin == 2 ) {
			urlBuf.append("private=o2"); // 원본 동작
		} else {
			urlBuf.append("private=").append(AppCon.mode); // 마켓 별 private 모드 on/off
		}

		urlBuf.append(AMPERSAND);


		Calendar calNow = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January becomes 1; HOUR_OF_DAY runs from 0 to 23.
		int month = calNow.get(Calendar.MONTH) + 1;
		int date = calNow.get(Calendar.DATE);
		int hour = calNow.get(Calendar.HOUR_OF_DAY);

		urlBuf.append("month="+ month).append(AMPERSAND);
		urlBuf.append("date="+ date).append(AMPERSAND);
		urlBuf.append("hour="+ hour);

		lib.dec2(enc);

		// A malformed URL prints its stack trace, and null is returned.
		try {
			result = new URL(urlBuf.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private URL initParam(String url) {	
		URL result = null;
		
		try {
			result = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return result;
	}


	@Override
	public METHOD getType() { return METHOD.GET; }
}
