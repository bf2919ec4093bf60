/*
 * Shows SearchBean results in SouSuoActivity as one text line per result. The line is
 * "parent-illness(subtype)" when a parent name exists, and "illness(subtype)" otherwise. Rows
 * reuse a ViewHolder kept in the view tag. setData appends to the list given at construction.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.SouSuoActivity;
import com.dalteria.ica.mob.cn.bean.SearchBean;

import java.util.List;

/**
 * <p>
 * Title:SouSuoAdapter.java
 * </p>
 * <p>
 * Description: 搜索的数据适配器
 * </p>
 */
public class SouSuoAdapter extends BaseAdapter {
	private SouSuoActivity act;
	private List<SearchBean> list;

	public SouSuoAdapter(SouSuoActivity act, List<SearchBean> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated through the activity's own inflater, which is why the adapter holds a
			// SouSuoActivity rather than a plain Context.
			convertView = act.getLayoutInflater().inflate(R.layout.sousuo_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_neirong = (TextView) convertView.findViewById(R.id.sousuo_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String parentName = list.get(position).getParentName();
		// Example: parent "A", illness "B", subtype "C" gives "A-B(C)"; with a null parent it
		// gives "B(C)".
		if (parentName == null) {
			viewHolder.tv_neirong.setText(list.get(position).getIllnessName() + "(" + list.get(position).getSubtype()
					+ ")");
		} else {
			viewHolder.tv_neirong.setText(parentName + "-" + list.get(position).getIllnessName() + "(" + list.get(position).getSubtype() + ")");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_neirong;// 需要用来显示搜索结果的内容

	}

	/**
	 * 设置和更新数据
	 * 
	 * @param list
	 */
	public void setData(List<SearchBean> list) {
		// Appends to the list passed to the constructor instead of replacing it, so that list must
		// be mutable; the caller must notify the adapter afterwards.
		this.list.addAll(list);
	}
}
