package com.zalvabex;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.teldalin.CloneTalk_p.AppCon;

import java.io.IOException;

/**
 * The flashlight: the back camera's flash held in torch mode. open() takes the camera, on() and
 * off() switch the torch, close() gives the camera back. Without a camera (or when another app
 * holds it) open() leaves it closed and the other calls do nothing.
 */
public class Flash {
	private Camera camera;

	public void open() {
		try {
			// Without an id this opens the first back-facing camera, and returns null if there is
			// none.
			camera = Camera.open();
		} catch (RuntimeException e) {
			// Failures are logged only in test mode. Otherwise camera stays null and on() and
			// off() do nothing.
			if (AppCon.testmode == 1) Log.w("Flash", "open: " + e);
			camera = null;
		}
	}

	public void on() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			// The torch mode is set before the preview starts.
			camera.setParameters(p);
			// Some devices light the torch only while a preview runs, which needs a target.
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			if (AppCon.testmode == 1) Log.w("Flash", "on: " + e);
		}
	}

	public void off() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			// The flash is switched off first, then the preview that kept it lit is stopped.
			camera.stopPreview();
		} catch (RuntimeException e) {
			if (AppCon.testmode == 1) Log.w("Flash", "off: " + e);
		}
	}

	/** Releases the camera; a second call does nothing. */
	public void close() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
