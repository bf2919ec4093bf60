package com.dalteria.ica.mob.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The task rows: each task's name and whether it is done; the name view carries the tag "true"
 * for a done task and "false" otherwise.
 */
public class teskAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> tasks;
	private List<Boolean> done = new ArrayList<Boolean>();

	public teskAdapter(Context context, List<String> tasks) {
		this.context = context;
		this.tasks = tasks;
	}

	/** The done state of each task, in the rows' order. */
	public void setData(List<Boolean> done) {
		this.done = done;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tesk_item, parent, false);
		}
		boolean ok = position < done.size() && done.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tesk_item_textview);
		name.setText(tasks.get(position));
		name.setTag(String.valueOf(ok));
		((TextView) convertView.findViewById(R.id.tesk_item_state))
				.setText(context.getString(ok ? R.string.ta_yiwancheng : R.string.ta_weiwancheng));
		return convertView;
	}
}
