package com.dalteria.ica.mob.cn.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow for the screens' menus and editors.
 */
public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
}
