package com.teldalin.mgallery;

/**
 * One picture in the gallery picker: its MediaStore id, its file (data and path), its thumbnail
 * path and whether it is ticked.
 */
public class GalleryItem {
	/**
	 * Stays 0 until setId is called.
	 */
	private long id;
	private String data;
	private String path;
	private String thumb;
	/**
	 * False by default, so a new item starts unticked.
	 */
	private boolean checkedState;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public boolean getCheckedState() {
		return checkedState;
	}

	public void setCheckedState(boolean checkedState) {
		this.checkedState = checkedState;
	}
}
