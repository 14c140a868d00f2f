/*
 * Converts dp to pixels and builds colour backgrounds that follow view state.
 */
package com.sina.mgp.framework.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class ScreenUtils {

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A background of one colour for each row state.
	 */
	public static StateListDrawable getSelector(Context context, int normal, int pressed, int focused, int unable) {
		StateListDrawable drawable = new StateListDrawable();
		// States are matched in the order added, so pressed beats focused, other enabled rows fall
		// through to normal, and the empty set catches disabled ones.
		drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				new ColorDrawable(pressed));
		drawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
				new ColorDrawable(focused));
		drawable.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(normal));
		drawable.addState(new int[] {}, new ColorDrawable(unable));
		return drawable;
	}
}
