/*
 * Checks that Mirror, given only a back-facing camera through ShadowCamera, finishes during setup
 * and shows its no-camera toast.
 */
package com.zalvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.teldalin.CloneTalk_p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

	/** The mirror uses the front camera only: with just a back one it says so and closes. */
	@Test
	public void withoutAFrontCameraItSaysSoAndCloses() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is the only one registered and faces back, so no front camera is found.
		ShadowCamera.addCameraInfo(0, back);
		Mirror m = Robolectric.buildActivity(Mirror.class).setup().get();
		assertTrue(m.isFinishing());
		assertEquals(m.getString(R.string.mirror_no_camera), ShadowToast.getTextOfLatestToast());
	}
}
