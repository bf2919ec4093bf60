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
 * Lists navigation items or contents: the name, and under it the time when there is one.
 */
public class ContentAdapter extends BaseAdapter {

	private final List<NavagationMsg> list;
	private final LayoutInflater inflater;

	public ContentAdapter(Context context, List<NavagationMsg> list) {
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
		return list.get(position).getID();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(list.get(position).getCreateTime());
		return view;
	}
}
