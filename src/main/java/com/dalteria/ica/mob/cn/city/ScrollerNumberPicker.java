package com.dalteria.ica.mob.cn.city;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A scrolling wheel of texts, one of which is selected.
 */
public class ScrollerNumberPicker extends NumberPicker {

	public ScrollerNumberPicker(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** Shows these texts with the first selected. */
	public void setData(List<String> data) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(data.size() - 1);
		setDisplayedValues(data.toArray(new String[0]));
		setValue(0);
	}

	public String getSelectedText() {
		return getDisplayedValues()[getValue()];
	}
}
