/*
 * Displays one image in an ImgViewTouch chosen by the "personinfo" extra: type selects a server
 * script or a local file, and where names the image. Remote images go through the Universal Image
 * Loader singleton with memory and disk caching, and a local image is shown only if its file
 * exists. The activity also takes part in the lock flow by calling Lib.passCheck on restart and
 * recording AppCon.logInTime when stopped or closed with back.
 */
package com.teldalin.CloneTalk_p;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.ImgViewTouch;
import com.teldalin.lib.Lib;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PhotoView extends Activity {

	FriendInfo info;
	Lib lib = new Lib();

	//UniversalImage Loader
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);

		info = getIntent().getExtras().getParcelable("personinfo");

		final ImgViewTouch imgView = (ImgViewTouch) findViewById(R.id.imageView);

		// RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888, and considerExifParams
		// rotates images by their EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
		        .build();

		String where = "";
		String picture = "";

		// An empty where leaves the view blank; remote loads need ImageLoader to have been
		// initialised before displayImage is called.
		if(!info.where.equals("")) {
			where = info.where;


			if(info.type.equals("fandom_photo")) {
				ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/fandomPhotoView.php?img="+where,imgView, options);

			} else if (info.type.equals("photosend_me")) {
				// Own photos are read from disk at the where path plus "b", and nothing is shown
				// if that file is missing.
				picture = where + "b";

				if(AppCon.testmode ==1) {
					Log.w("photoView",picture);
				}
				File pic = new File(picture);
				if (pic.exists()) {
					imgView.setImageURI(Uri.fromFile(pic));
				}

			} else if (info.type.equals("photosend_you")) {
				// Received photos, and in the final else any other type, pass where plus "0" as
				// the img parameter.
				picture = where + "0";
				ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/photoview.php?img="+picture,imgView, options);

			} else {
				picture = where + "0";
				ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+picture,imgView, options);
			}

		}
	}
	
	@Override
	public void onRestart() {
		// Runs Lib.passCheck with this activity each time it comes back from the stopped state.
		super.onRestart();

		//암호체크
		Lib.passCheck(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping and back both stamp AppCon.logInTime, the same field Lock_new sets on a start
		// unlock.
		AppCon.logInTime = System.currentTimeMillis();
	}

	
	@Override
	public void onBackPressed() {
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}

}
