/*
 * Draws LETTERS as equal rows down the view and turns a touch into a row. While the finger is
 * down, it shows that letter in the optional text view and scrolls the first sibling list with a
 * SectionIndexer adapter to the letter's section. Lifting or cancelling hides the text view.
 */
package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The section letters beside the friend list. Touching a letter shows it in the given text view
 * and moves the list beside this bar to that letter's section.
 */
public class SideBar extends View {

	static final char[] LETTERS = new char[] { '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };

	private final Paint paint = new Paint();
	private TextView textView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(height * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits a fifth of a row above each row's bottom; at 560 px high a row is
			// 20 px, so 'A' is drawn at y 36.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Worked: at 560 px high, y 45 gives 45 / 560 * 28 = 2.25, so row 2, letter 'B'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A drag above or below the view gives rows outside the array, so they are clamped to the
		// first and last letter.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		char letter = LETTERS[index];
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			return true;
		}
		if (textView != null) {
			textView.setText(String.valueOf(letter));
			textView.setVisibility(View.VISIBLE);
		}
		AbsListView list = findList();
		if (list != null) {
			// findList only returns lists whose adapter is a SectionIndexer, so the cast holds;
			// the letter goes in widened to its char value, and a negative position leaves the
			// list where it is.
			int position = ((SectionIndexer) list.getAdapter()).getPositionForSection(letter);
			if (position >= 0) {
				list.setSelection(position);
			}
		}
		return true;
	}

	/**
	 * The list beside this bar in its parent whose adapter has sections.
	 */
	private AbsListView findList() {
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof AbsListView && ((AbsListView) child).getAdapter() instanceof SectionIndexer) {
				return (AbsListView) child;
			}
		}
		return null;
	}
}
