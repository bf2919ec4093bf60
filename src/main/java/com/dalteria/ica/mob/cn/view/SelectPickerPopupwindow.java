package com.dalteria.ica.mob.cn.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.city.CityPicker;

/**
 * The region choice at the bottom of the address form: a province and city picker whose choice
 * goes into the given field on confirm.
 */
public class SelectPickerPopupwindow extends PopupWindow {

	public SelectPickerPopupwindow(Activity context, final EditText target) {
		super(context.getLayoutInflater().inflate(R.layout.city_popupwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final CityPicker picker = (CityPicker) getContentView().findViewById(R.id.citypicker);
		getContentView().findViewById(R.id.city_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.setText(picker.getCity_string());
				dismiss();
			}
		});
		setFocusable(true);
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
