package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a screen's content above a software navigation bar.
 */
public class AndroidWorkaround {

	/** Whether the device shows a software navigation bar. */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && rs.getBoolean(id);
	}

	/** Sizes the content view to the visible frame whenever the layout changes. */
	public static void assistActivity(final View content) {
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				content.getWindowVisibleDisplayFrame(r);
				ViewGroup.LayoutParams params = content.getLayoutParams();
				if (r.bottom > 0 && params.height != r.bottom) {
					params.height = r.bottom;
					content.requestLayout();
				}
			}
		});
	}
}
