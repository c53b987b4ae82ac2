package com.zalvabex;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.R;

import java.io.IOException;

/**
 * A mirror: the front camera's preview, full screen, opened from the lock screen (so it shows
 * over the keyguard too). If the front camera can't be opened it says so and closes; leaving the
 * screen closes it and gives the camera back.
 */
public class Mirror extends Activity implements SurfaceHolder.Callback {
	private Camera camera;
	private int cameraId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the mirror appear over the keyguard and keeps the screen on while it is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the first front-facing camera. If there is none, cameraId stays -1 and the screen
		// closes below.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}
		try {
			if (cameraId >= 0) {
				camera = Camera.open(cameraId);
			}
		} catch (RuntimeException e) {
			if (AppCon.testmode == 1) Log.w("Mirror", "open: " + e);
			camera = null;
		}
		// camera is null here both when no front camera exists and when opening it failed.
		if (camera == null) {
			Toast.makeText(this, getResources().getString(R.string.mirror_no_camera), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		SurfaceView preview = new SurfaceView(this);
		// The preview starts only in surfaceCreated, once the surface exists.
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(displayOrientation());
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			if (AppCon.testmode == 1) Log.w("Mirror", "preview: " + e);
		}
	}

	/** The turn that shows the front camera's picture upright on the current display rotation. */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
				: rotation == Surface.ROTATION_270 ? 270 : 0;
		// Turns the picture against the display's rotation, mirrored for the front camera. With
		// orientation 270 at rotation 0 this gives 90; at rotation 90 it gives 0.
		return (360 - (info.orientation + degrees) % 360) % 360;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Stops drawing into a surface that is going away.
			camera.stopPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.release();
			camera = null;
		}
		// The camera is released so other apps can open it. The screen is finished because
		// onCreate is the only place that opens the camera again.
		finish();
	}
}
