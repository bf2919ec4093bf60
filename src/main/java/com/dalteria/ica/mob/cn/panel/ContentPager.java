/*
 * Right-hand part of the page row: a list and a text view, each with weight 3. show loads the
 * children of the given item through NavDao. With children, the list shows them and the text is
 * hidden; without any, the text shows the item's content or the zanwushuju string. A tap on a
 * child does not open it here but posts NavigationBar.OPEN with the child to the shared handler.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.NavListAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.request.NavDao;

import java.util.List;

/**
 * The page of the item shown: its children from the local database (a tap opens one), or its
 * content when it has none.
 */
public class ContentPager {
	private final Activity activity;
	private final Handler handler;
	final ListView listView;
	final TextView textView;
	/**
	 * Set by show and read by the click listener, so positions match the adapter last set.
	 */
	List<NavagationMsg> children;

	public ContentPager(Activity activity, FragmentManager fragmentManager, int screenWidth, int screenHeight,
			final Handler handler, LinearLayout pagerLayout) {
		this.activity = activity;
		this.handler = handler;
		listView = new ListView(activity);
		textView = new TextView(activity);
		textView.setPadding(24, 24, 24, 24);
		textView.setTextColor(activity.getResources().getColor(R.color.text_contents_Color_one));
		pagerLayout.addView(listView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
		pagerLayout.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handler.obtainMessage(NavigationBar.OPEN, children.get(position)).sendToTarget();
			}
		});
	}

	public void show(NavagationMsg item) {
		children = new NavDao(activity).queryByParentId(item.getID());
		listView.setAdapter(new NavListAdapter(activity, children));
		// A GONE view gives up its weight share, so the visible one of the two takes the space.
		listView.setVisibility(children.isEmpty() ? View.GONE : View.VISIBLE);
		textView.setVisibility(children.isEmpty() ? View.VISIBLE : View.GONE);
		String content = item.getBusinessContent();
		// Null or empty content falls back to the zanwushuju string resource.
		textView.setText(content == null || content.isEmpty() ? activity.getString(R.string.zanwushuju) : content);
	}
}
