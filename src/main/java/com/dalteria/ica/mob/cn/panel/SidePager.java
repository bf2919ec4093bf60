/*
 * Left column of the page row, inserted at index 0 with weight 1 before the content part. show
 * replaces its items and checks the row whose ID equals the current item's. A tap posts
 * NavigationBar.OPEN with the tapped item to the screen's handler.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.NavListAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import java.util.List;

/**
 * The side list: the items at the level of the one shown, which is checked; a tap opens one.
 */
public class SidePager {
	private final Activity activity;
	final ListView listView;
	List<NavagationMsg> items;

	public SidePager(Activity activity, FragmentManager fragmentManager, int screenHeight, final Handler handler,
			LinearLayout pagerLayout) {
		this.activity = activity;
		listView = new ListView(activity);
		// Single choice keeps at most one row checked; the setItemChecked call in show moves the
		// mark.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setBackgroundColor(activity.getResources().getColor(R.color.gray));
		pagerLayout.addView(listView, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handler.obtainMessage(NavigationBar.OPEN, items.get(position)).sendToTarget();
			}
		});
	}

	public void show(List<NavagationMsg> items, NavagationMsg current) {
		this.items = items;
		listView.setAdapter(new NavListAdapter(activity, items));
		// indexOf compares IDs, not object identity, so an item loaded separately still finds its
		// row.
		listView.setItemChecked(NavigationBar.indexOf(items, current), true);
	}
}
