package com.teldalin.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.CloneTalk_p.CloneRankTab;

/**
 * The tab row of the clone ranking: one tab per pager page, titled by the adapter's getPageTitle.
 * Tapping a tab opens its page; the current tab is marked. A page change tells the ranking screen
 * through its setTabSelect, which sets the title for that tab.
 */
public class TabPageIndicatorRank extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int COLOR_SELECTED = Color.parseColor("#FFD6D6D6");
	private static final int TEXT_SELECTED = Color.parseColor("#FF000000");
	private static final int TEXT_NORMAL = Color.parseColor("#FF666666");

	private ViewPager mViewPager;

	public TabPageIndicatorRank(Context context) {
		this(context, null);
	}

	public TabPageIndicatorRank(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Called again with the same pager to move to another tab; the listener is added once. */
	public void setViewPager(ViewPager view, int initialPosition) {
		// Unhooks the previous pager, so repeated calls leave a single listener.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
		view.setCurrentItem(initialPosition);
		// setCurrentItem to the page already shown fires no onPageSelected, so the tab is marked
		// here.
		markTab(view.getCurrentItem());
	}

	private void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// 10dp in pixels, e.g. 30px at density 3.0.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A page with no title gets an empty tab rather than a null text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds because notifyDataSetChanged adds only TextViews to this row.
			TextView tab = (TextView) getChildAt(i);
			boolean on = i == position;
			tab.setSelected(on);
			tab.setBackgroundColor(on ? COLOR_SELECTED : Color.TRANSPARENT);
			tab.setTextColor(on ? TEXT_SELECTED : TEXT_NORMAL);
			// A null typeface with a style picks the default family in bold or normal.
			tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	@Override
	public void onPageSelected(int position) {
		markTab(position);
		// Only a CloneRankTab host hears of the change.
		if (getContext() instanceof CloneRankTab) {
			((CloneRankTab) getContext()).setTabSelect(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
