package com.teldalin.CloneTalk_util.global;

import com.teldalin.mgallery.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens.
 */
public class Globalvariable {
	/** The pictures GalleryChoosePicMuti hands back to the screen that opened it. */
	public static List<GalleryItem> ImagePathList = new ArrayList<GalleryItem>();
}
