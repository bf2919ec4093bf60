/*
 * Puts a white, 18sp, centred title in the middle of the top layout. The constructor builds the
 * view once, and setTitle only changes its text.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

/**
 * The title in the top bar: the name of the item shown.
 */
public class TopBarPanel {
	final TextView titleView;

	public TopBarPanel(Activity activity, Handler handler, int screenHeight, int screenWidth, RelativeLayout topLayout) {
		titleView = new TextView(activity);
		titleView.setTextColor(activity.getResources().getColor(R.color.white));
		titleView.setTextSize(18);
		// The width is fixed at half the screen, for example 540 px on a 1080 px screen. The
		// height wraps, so a long title breaks onto more lines inside the middle of the bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setGravity(Gravity.CENTER);
		topLayout.addView(titleView, params);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
