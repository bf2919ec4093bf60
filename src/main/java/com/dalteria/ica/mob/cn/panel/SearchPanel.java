/*
 * Popup with a text field, a button and a result list, built fresh on every show. The button trims
 * the typed word, asks NavDao for matching items and lists them. A tap on a result closes the
 * popup and posts NavigationBar.OPEN with it. The popup is screen width wide and full height,
 * anchored to the page layout.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.NavListAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.request.NavDao;

import java.util.List;

/**
 * Searches the local items by name; a tap on a result opens it.
 */
public class SearchPanel extends PopupPanel {
	private final LinearLayout pagerLayout;
	private final int width;
	EditText wordView;
	ListView resultView;
	/**
	 * Replaced on each search and read by the result listener, so a tapped position refers to the
	 * list last shown.
	 */
	List<NavagationMsg> results;

	public SearchPanel(Activity activity, FragmentManager fragmentManager, int screenWidth, Handler handler,
			LinearLayout pagerLayout) {
		super(activity, handler);
		this.pagerLayout = pagerLayout;
		width = screenWidth;
	}

	public void show() {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		wordView = new EditText(activity);
		wordView.setHint(R.string.fs_sousuo);
		Button go = new Button(activity);
		go.setText(R.string.fs_sousuo);
		resultView = new ListView(activity);
		content.addView(wordView);
		content.addView(go);
		content.addView(resultView);
		go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The trim drops spaces around the word, so " cold " searches for "cold"; an empty
				// word is still passed on.
				results = new NavDao(activity).queryByName(wordView.getText().toString().trim());
				resultView.setAdapter(new NavListAdapter(activity, results));
			}
		});
		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hide();
				handler.obtainMessage(NavigationBar.OPEN, results.get(position)).sendToTarget();
			}
		});
		// width is the screen width given to the constructor.
		show(content, pagerLayout, width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0);
	}
}
