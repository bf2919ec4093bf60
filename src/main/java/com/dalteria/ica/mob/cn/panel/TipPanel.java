/*
 * Popup showing a text tip in the middle of the anchor's window; a tap anywhere on the tip closes
 * it.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

/**
 * A tip over the screen, three quarters of its width; a tap on it closes it.
 */
public class TipPanel extends PopupPanel {
	private final int width;
	TextView tipView;

	public TipPanel(Activity activity, FragmentManager fragmentManager, int screenWidth, Handler handler) {
		super(activity, handler);
		// Integer arithmetic rounds down; for example, 1080 gives 810 and 1081 also gives 810.
		width = screenWidth * 3 / 4;
	}

	public void show(View anchor, String text) {
		tipView = new TextView(activity);
		tipView.setBackgroundColor(activity.getResources().getColor(R.color.white));
		tipView.setTextColor(activity.getResources().getColor(R.color.text_contents_Color_one));
		tipView.setPadding(24, 24, 24, 24);
		tipView.setText(text);
		tipView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		// The height wraps the text; every show makes a new TextView.
		show(tipView, anchor, width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0);
	}
}
