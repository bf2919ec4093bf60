/*
 * Puts a clear icon in the right compound-drawable slot and shows or hides it from focus and text
 * length. The view listens to its own text changes, so focus changes and text edits both recompute
 * the icon through showClear. A release over the icon's strip empties the text, and that edit in
 * turn hides the icon through onTextChanged.
 */
package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalteria.ica.mob.cn.R;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; a tap on
 * the button empties the field.
 */
public class ClearableEditText extends EditText implements TextWatcher {

	private Drawable clear;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.edit_clear);
		// Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
		// draws a drawable that has no bounds as nothing.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables set in layout; only slot 2, the right one,
		// changes.
		setCompoundDrawables(drawables[0], drawables[1], show ? clear : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previous) {
		super.onFocusChanged(focused, direction, previous);
		showClear(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the icon is hidden, slot 2 is null, so taps pass through. With width 600, right
		// padding 20 and icon width 48, a release past x = 532 clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClear(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
