/*
 * Gives the field one InputFilter, which takes the place of any filters set on it before, such as
 * a length limit.
 */
package com.dalteria.ica.mob.cn.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Keeps spaces out of a text field.
 */
public class inputFilterSpacee {

	public static void inputFilterSpace(EditText editText) {
		editText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				// Null keeps the input as typed; otherwise it goes in without spaces, so "a b"
				// becomes "ab".
				return text.contains(" ") ? text.replace(" ", "") : null;
			}
		}});
	}
}
