/*
 * Pairs entries with tips by index for NavListAdapter's second line.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.content.Context;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import java.util.List;

/**
 * 诊疗条目与提示：第 i 行是第 i 个条目，下面是第 i 条提示（提示少于条目时其余行没有提示）。
 */
public class TipsAdapter extends NavListAdapter {

	private final List<String> tips;

	public TipsAdapter(Context context, List<NavagationMsg> list, List<String> tips) {
		super(context, list);
		this.tips = tips;
	}

	@Override
	protected String detail(int position) {
		// Tips beyond the last entry are never shown; each tip is trimmed, so "  rest " shows as
		// "rest".
		return position < tips.size() ? tips.get(position).trim() : null;
	}
}
