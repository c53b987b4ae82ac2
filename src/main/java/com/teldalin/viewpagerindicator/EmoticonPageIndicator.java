package com.teldalin.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.CloneTalk_p.Chat_WALL;

/**
 * The emoticon tab row of the chat screen: one icon per pager page, named by the adapter's
 * IconPagerAdapter.getIconResId and looked up as a drawable by that name. Tapping an icon opens
 * its page; the current page's icon is marked. A page change tells the chat screen through its
 * setTabSelect, which fills the emoticon grid for that tab.
 */
public class EmoticonPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = Color.parseColor("#FFD6D6D6");

	private ViewPager mViewPager;

	public EmoticonPageIndicator(Context context) {
		this(context, null);
	}

	public EmoticonPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		// Unhooks the old pager so it no longer reports page changes here. Without this, a second
		// call with the same pager would add this listener twice.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		// Tabs must exist before markTab runs. setCurrentItem fires onPageSelected only when the
		// page actually changes, so the tab is marked directly.
		notifyDataSetChanged();
		view.setCurrentItem(initialPosition);
		markTab(view.getCurrentItem());
	}

	/** Rebuilds the tabs from the adapter; an icon name with no drawable leaves its tab empty. */
	private void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// The pager's adapter must already be set and must implement IconPagerAdapter, or this
		// cast fails.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
		// 6dp in pixels, e.g. 12px at density 2.0.
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			final int index = i;
			ImageView tab = new ImageView(getContext());
			int id = getResources().getIdentifier(iconAdapter.getIconResId(i), "drawable", getContext().getPackageName());
			if (id != 0) {
				tab.setImageResource(id);
			}
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 shares the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? COLOR_SELECTED : Color.TRANSPARENT);
		}
	}

	@Override
	public void onPageSelected(int position) {
		markTab(position);
		// Only a Chat_WALL host hears of the change. Any other host just sees the mark move.
		if (getContext() instanceof Chat_WALL) {
			((Chat_WALL) getContext()).setTabSelect(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
