/*
 * Binds NavagationMsg entries to two-line platform rows, with the name on top and detail(position)
 * below; subclasses change only detail.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import java.util.List;

/**
 * 诊疗中心左侧的导航列表：每行一个条目名称，下面是 detail 给出的说明（没有时为空）。
 */
public class NavListAdapter extends BaseAdapter {

	protected final List<NavagationMsg> list;
	private final LayoutInflater inflater;

	public NavListAdapter(Context context, List<NavagationMsg> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NavagationMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item-click listeners receive the entry's own id, not its position.
		return list.get(position).getID();
	}

	/** The line under the name. */
	protected String detail(int position) {
		// A null here leaves the second line empty.
		return null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row; both lines are set again on every bind, so no stale text carries
		// over.
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(detail(position));
		return view;
	}
}
