/*
 * A TimePicker that asks its parent to stop intercepting touches on each touch-down, so a
 * scrolling container does not take over the gesture.
 */
package com.teldalin.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {

	public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTimePicker(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getActionMasked();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// keep the parent from taking over the touch while the picker scrolls
			ViewParent parent = this.getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			break;
		}

		default:
			break;
		}

		// Returning false never intercepts, so the picker's own child views still get every event.
		return false;
	}
}
