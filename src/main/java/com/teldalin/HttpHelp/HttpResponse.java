/*
 * Base class for responses that read a connection's whole body into a byte array and pass it to a
 * subclass through byteToUseFormat. Subclasses supply the thread that calls onRequest and the
 * listener accessors.
 */
package com.teldalin.HttpHelp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class HttpResponse implements IResponse {
	private static final int BYTE_SIZE = 2048;
	
	public HttpURLConnection mConnection;
	
	abstract public void byteToUseFormat(final byte[] $response);
	abstract public void onStartThread();
	abstract public void setOnNotifyListener(OnNotifyEventListener $listener);
	abstract public OnNotifyEventListener getNotifyListener();

	
	public HttpResponse(HttpURLConnection connection) {
		mConnection = connection;
	}
	
	public void onRequest() {
		InputStream is = null;
		ByteArrayOutputStream baos  = new ByteArrayOutputStream();
		byte[] byteBuffer = new byte[BYTE_SIZE];
		int byteData = 0;					

		// If anything fails, including a null connection that leaves is null, the exception is
		// logged and byteToUseFormat still receives whatever was read, possibly an empty array.
		try {
			if( mConnection != null ) {
				is = mConnection.getInputStream();
			}
			
			// read returns -1 at end of stream, which ends the loop; each pass copies up to 2048
			// bytes.
			while((byteData = is.read(byteBuffer)) >= 1) {
				baos.write(byteBuffer, 0, byteData);
			}
		} catch (IOException e) {
			Log.e("HttpResponse", "Soket Exception");
		} catch (Exception e) {
			Log.e("HttpResponse", "Soket Exception" + e.getMessage());
		} finally {
			// json형식으로 바꿔서 쓰도록 부탁드림..
			byteToUseFormat(baos.toByteArray());

			try {
				if (is != null){
					is.close();
				}
				if (mConnection != null) {
					mConnection.disconnect();
				}
				if( baos != null ) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
