package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.BusinessActivity;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.VistRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The way from the item the screen was opened with to the item shown, as a line in the bottom
 * bar, in BusinessActivity.pathSegments and in the visit record. The item passed in is shown
 * first (SHOW to the handler); OPEN asks the screen to go one step further.
 */
public class NavigationBar {
	public static final int OPEN = 1002;
	public static final int SHOW = 1003;

	private final Handler handler;
	private final VistRecord visitRecord;
	private final TextView pathView;
	/** The items the screen was opened among, the first level. */
	public final List<NavagationMsg> contentList;
	private final List<NavagationMsg> trail = new ArrayList<NavagationMsg>();
	/** Every item shown, oldest first. */
	public final List<NavagationMsg> visited = new ArrayList<NavagationMsg>();

	public NavigationBar(Activity activity, List<NavagationMsg> contentList, NavagationMsg item,
			LinearLayout bottomLayout, int screenWidth, int screenHeight, Handler handler, VistRecord visitRecord,
			String[] tags) {
		this.handler = handler;
		this.visitRecord = visitRecord;
		this.contentList = contentList == null ? new ArrayList<NavagationMsg>() : contentList;
		pathView = new TextView(activity);
		pathView.setTextColor(activity.getResources().getColor(R.color.text_contents_Color_one));
		bottomLayout.addView(pathView, 0);
		open(item);
	}

	/** Goes to the item: one step deeper, or back to the first level when it is one of contentList. */
	public void open(NavagationMsg item) {
		if (indexOf(contentList, item) >= 0) {
			trail.clear();
		} else if (trail.size() > 1 && current().getParentID() == item.getParentID()) {
			trail.remove(trail.size() - 1);
		}
		trail.add(item);
		show();
	}

	/** One step back; false at the first item. */
	public boolean back() {
		if (trail.size() <= 1) {
			return false;
		}
		trail.remove(trail.size() - 1);
		show();
		return true;
	}

	public NavagationMsg current() {
		return trail.get(trail.size() - 1);
	}

	public boolean atFirstLevel() {
		return trail.size() == 1;
	}

	/** The position of the item with the same ID, or -1. */
	public static int indexOf(List<NavagationMsg> list, NavagationMsg item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getID() == item.getID()) {
				return i;
			}
		}
		return -1;
	}

	private void show() {
		StringBuilder path = new StringBuilder();
		BusinessActivity.pathSegments.clear();
		for (NavagationMsg msg : trail) {
			path.append(path.length() == 0 ? "" : " > ").append(msg.getName());
			BusinessActivity.pathSegments.add(msg.getName());
		}
		pathView.setText(path);
		NavagationMsg item = current();
		visited.add(item);
		if (visitRecord != null) {
			visitRecord.setContentsName(item.getName());
			visitRecord.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		}
		handler.obtainMessage(SHOW, item).sendToTarget();
	}
}
