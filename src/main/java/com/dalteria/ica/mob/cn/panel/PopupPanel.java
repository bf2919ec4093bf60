package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A panel of the business screen shown over it in a popup. Opening one sends OPENED with the panel
 * to the handler, so the screen can close the others.
 */
public abstract class PopupPanel {
	public static final int OPENED = 1001;

	protected final Activity activity;
	protected final Handler handler;
	private PopupWindow popup;

	PopupPanel(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	void show(View content, View anchor, int width, int height, int gravity, int y) {
		hide();
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		popup = new PopupWindow(content, width, height, true);
		popup.showAtLocation(anchor, gravity, 0, y);
		handler.obtainMessage(OPENED, this).sendToTarget();
	}

	public void hide() {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}
}
