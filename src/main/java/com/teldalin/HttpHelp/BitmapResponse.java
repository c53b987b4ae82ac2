/*
 * Decodes an HTTP response body into a Bitmap on a background thread. onStartThread starts the
 * thread created with the object, and that thread calls the inherited onRequest, which reads the
 * bytes and hands them to byteToUseFormat.
 */
package com.teldalin.HttpHelp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;

public class BitmapResponse extends HttpResponse {
	public BitmapResponse(HttpURLConnection connection) {
		super(connection);
	}

	private OnNotifyEventListener mListener = null;

	private Bitmap mBitmap = null;

	Thread mThread = new Thread(new Runnable() {
		@Override
		public void run() {
			onRequest();
		}
	});

	public void setOnNotifyListener(OnNotifyEventListener $listener) { mListener = $listener; }

	public OnNotifyEventListener getNotifyListener() { return mListener; }

	public Bitmap getBitmap() { return mBitmap; }

	@Override
	public void byteToUseFormat(byte[] result) {
		// decodeByteArray returns null for an empty or undecodable body, so getBitmap then returns
		// null.
		mBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
	}

	@Override
	public void onStartThread() {
		// Thread.start throws on a second call, so each response can be started once.
		mThread.start();
	}
}
