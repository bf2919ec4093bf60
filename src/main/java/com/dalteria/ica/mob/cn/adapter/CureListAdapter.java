/*
 * Keeps NavListAdapter's rows unchanged; since detail is not overridden, every row's second line
 * stays empty.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.content.Context;

import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import java.util.List;

/**
 * 诊疗中心右侧的列表：所选条目下的病症或疗法，每行一个名称。
 */
public class CureListAdapter extends NavListAdapter {

	public CureListAdapter(Context context, List<NavagationMsg> list) {
		super(context, list);
	}
}
