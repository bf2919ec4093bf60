package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The menu (search, user, settings, favourites, feedback, personal centre, experts), opened above
 * the bottom bar.
 */
public class MenuPanel extends PopupPanel {
	private final LinearLayout pagerLayout;

	public MenuPanel(Activity activity, FragmentManager fragmentManager, int screenWidth, int screenHeight,
			Handler handler, LinearLayout pagerLayout) {
		super(activity, handler);
		this.pagerLayout = pagerLayout;
	}

	/** Opens the menu at menuHeight above the bottom, or closes it when it is open. */
	public void toggle(View menuView, int menuHeight) {
		if (isShowing()) {
			hide();
		} else {
			show(menuView, pagerLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.RIGHT, menuHeight);
		}
	}
}
