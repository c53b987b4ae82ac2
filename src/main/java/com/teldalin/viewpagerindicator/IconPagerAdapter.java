package com.teldalin.viewpagerindicator;

/**
 * A pager adapter whose pages show an icon in the indicator instead of a title.
 */
public interface IconPagerAdapter {
	/** The drawable NAME of the page's tab icon; the indicator looks it up with getIdentifier. */
	String getIconResId(int index);

	/**
	 * The indicator builds one tab for each unit of this count.
	 */
	int getCount();
}
