/*
 * A LinearLayout that, whenever a child drawable asks to be redrawn, gives StateListDrawables
 * enter and exit fade durations on API 11 and above, then repaints only that drawable's bounds
 * instead of the whole view. The durations default to 600 ms and can be changed with the two
 * setters.
 */
package com.sina.mgp.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <pre>
 * ColorLinearLayout2
 * 给StateListDrawable设置进入和退出的渐变时长,
 * 并且只刷新drawable自身所在的区域
 * </pre>
 * 
 */
@SuppressLint("NewApi")
public class ColorLinearLayout2 extends LinearLayout {

	public ColorLinearLayout2(Context context) {
		super(context);
	}

	public ColorLinearLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorLinearLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
	 * Both durations are in milliseconds and are passed to the StateListDrawable fade setters.
	 */
	private int durationExiteTime = 600;
	private int durationEnterTime = 600;

	@Override
	public void invalidateDrawable(Drawable bg) {
		// The durations are applied again on every invalidation, so a setter call takes effect at
		// the next state-change redraw. Below Honeycomb, these fade setters do not exist on
		// StateListDrawable, so only the repaint happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && bg instanceof StateListDrawable) {
			StateListDrawable stateListDrawable = ((StateListDrawable) bg);
			stateListDrawable.setExitFadeDuration(durationExiteTime);
			stateListDrawable.setEnterFadeDuration(durationEnterTime);
		}
		Rect dirty = bg.getBounds();
		int scrollX = computeHorizontalScrollOffset();
		int scrollY = computeVerticalScrollOffset();
		// The scroll offsets are added to each edge of the drawable's bounds, e.g. bounds
		// (0,100,200,150) with a vertical offset of 40 give the rectangle (0,140,200,190).
		invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
	}
	
	/**
	 * 设置StateListDrawable进入渐变的时长
	 * @param durationEnterTime
	 */
	public void setDurationEnterTime(int durationEnterTime) {
		this.durationEnterTime = durationEnterTime;
	}
	/**
	 * 设置StateListDrawable退出渐变的时长
	 * @param durationExiteTime
	 */
	public void setDurationExiteTime(int durationExiteTime) {
		this.durationExiteTime = durationExiteTime;
	}
}
