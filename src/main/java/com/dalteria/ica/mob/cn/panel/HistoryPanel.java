/*
 * Popup list of the visited items in reverse order. A tap closes the popup first, then posts
 * NavigationBar.OPEN with the tapped item.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalteria.ica.mob.cn.adapter.NavListAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items visited on the screen, newest first; a tap opens one again.
 */
public class HistoryPanel extends PopupPanel {
	ListView listView;

	public HistoryPanel(Activity activity, Handler handler) {
		super(activity, handler);
	}

	public void show(View anchor, List<NavagationMsg> visited) {
		// The copy leaves the caller's list unchanged; for example, visits A, B, C show as C, B,
		// A. Later visits do not change a panel that is already open.
		final List<NavagationMsg> items = new ArrayList<NavagationMsg>(visited);
		Collections.reverse(items);
		listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new NavListAdapter(activity, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hiding before posting means the popup is gone by the time the screen handles
				// OPEN.
				hide();
				handler.obtainMessage(NavigationBar.OPEN, items.get(position)).sendToTarget();
			}
		});
		show(listView, anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0);
	}
}
