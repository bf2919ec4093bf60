/*
 * A TextView whose state is an index into displayedValues; setValue changes the index and the
 * shown text together. A tap goes through performClick and moves one step. A drag is measured in
 * onTouchEvent from the value at ACTION_DOWN: each step goes to the in-scrolling listener and the
 * net change goes to the value listener on release. refreshByNewDisplayedValues must come before
 * setValue or any touch, since displayedValues starts out null.
 */
package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 选择器: shows the chosen one of its displayed values. A tap moves to the next value; a vertical
 * drag moves one value per line height, upwards to the next. Values wrap around at the ends unless
 * setWrapSelectorWheel(false). Values are indexed from 0.
 */
public class NumberPickerView extends TextView {

	public interface OnValueChangeListener {
		void onValueChange(NumberPickerView picker, int oldVal, int newVal);
	}

	public interface OnValueChangeListenerInScrolling {
		void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChange(NumberPickerView picker, int scrollState);
	}

	private String[] displayedValues;
	private int value;
	private boolean wrap = true;
	private float downY;
	/**
	 * Drag steps are counted from this value, not from the current one, so dragging back returns
	 * to it.
	 */
	private int downValue;
	/**
	 * Marks a drag that changed the value, so its release is not treated as a tap.
	 */
	private boolean dragged;
	private OnValueChangeListener onValueChangeListener;
	private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;
	private OnScrollListener onScrollListener;

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	/** Shows new values, keeping the chosen index where it still fits. */
	public void refreshByNewDisplayedValues(String[] values) {
		displayedValues = values;
		// Clamps the index: index 30 with 30 new values becomes 29.
		setValue(Math.min(value, values.length - 1));
	}

	public String[] getDisplayedValues() {
		return displayedValues;
	}

	public int getMinValue() {
		return 0;
	}

	public int getValue() {
		return value;
	}

	/** Chooses a value without telling the listeners, as restoring a saved choice needs. */
	public void setValue(int value) {
		this.value = value;
		// An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		setText(displayedValues[value]);
	}

	public void setWrapSelectorWheel(boolean wrap) {
		this.wrap = wrap;
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		onValueChangeListener = listener;
	}

	public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
		onValueChangeListenerInScrolling = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	private int moved(int from, int steps) {
		int n = displayedValues.length;
		int to = from + steps;
		// With n = 12, going from 11 by +1 gives 0, and from 0 by -3 gives (-3 + 12) % 12 = 9.
		// Without wrapping, both clamp, to 11 and to 0.
		return wrap ? ((to % n) + n) % n : Math.max(0, Math.min(n - 1, to));
	}

	@Override
	public boolean performClick() {
		super.performClick();
		int old = value;
		setValue(moved(value, 1));
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChange(this, old, value);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downValue = value;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// With a line height of 40, a finger that moves up 90 px gives 2 steps forward. The
			// int cast truncates, so less than one line does nothing.
			int to = moved(downValue, (int) ((downY - event.getY()) / getLineHeight()));
			if (to != value) {
				// The touch-scroll state is reported once per gesture, at its first value change.
				if (!dragged && onScrollListener != null) {
					onScrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				dragged = true;
				int old = value;
				setValue(to);
				if (onValueChangeListenerInScrolling != null) {
					onValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, to);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// After a drag, the method returns before super, so the release triggers no
			// performClick and no extra step. setPressed(false) clears the pressed state set on
			// the down.
			if (dragged) {
				dragged = false;
				setPressed(false);
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_IDLE);
				}
				// Only the net change is reported; a drag that ends where it began reports
				// nothing.
				if (onValueChangeListener != null && value != downValue) {
					onValueChangeListener.onValueChange(this, downValue, value);
				}
				return true;
			}
			break;
		}
		// On a tap, super handles the release and calls performClick.
		return super.onTouchEvent(event);
	}
}
