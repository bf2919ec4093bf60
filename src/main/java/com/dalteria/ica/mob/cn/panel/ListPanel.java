/*
 * Popup panel that shows a given view full size at the top of the window, anchored to the page
 * layout.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A list (the favourites) over the pages.
 */
public class ListPanel extends PopupPanel {
	private final LinearLayout pagerLayout;

	public ListPanel(Activity activity, FragmentManager fragmentManager, int screenHeight, Handler handler,
			LinearLayout pagerLayout) {
		super(activity, handler);
		this.pagerLayout = pagerLayout;
	}

	/**
	 * PopupPanel.show first detaches the view from any parent, so the same view can be shown
	 * again.
	 */
	public void show(View listView) {
		show(listView, pagerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0);
	}
}
