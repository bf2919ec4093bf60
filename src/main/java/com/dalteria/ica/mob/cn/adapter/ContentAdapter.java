package com.dalteria.ica.mob.cn.adapter;

import android.content.Context;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import java.util.List;

/**
 * Lists navigation items or contents: the name, and under it the time when there is one.
 */
public class ContentAdapter extends NavListAdapter {

	public ContentAdapter(Context context, List<NavagationMsg> list) {
		super(context, list);
	}

	@Override
	protected String detail(int position) {
		return list.get(position).getCreateTime();
	}
}
