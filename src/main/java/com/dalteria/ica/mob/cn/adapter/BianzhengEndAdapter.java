/*
 * Lists result items, each with a title from getN and content from getS, in which four known
 * labels from string resources are drawn in color. The action label reads either the plan text or
 * the enter text, depending on whether the item's getUl list is empty. Rows are inflated once and
 * reused through a ViewHolder tag. setData swaps the whole list.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.BianZhengEndaActivity;
import com.dalteria.ica.mob.cn.bean.singleDMsg;

import java.util.List;

public class BianzhengEndAdapter extends BaseAdapter {

	private BianZhengEndaActivity act;
	private List<singleDMsg> data;

	/**
	 * Data may be null; getCount then reports 0 rows.
	 */
	public BianzhengEndAdapter(BianZhengEndaActivity bianZhengEndaActivity,
			List<singleDMsg> data) {
		act = bianZhengEndaActivity;
		this.data = data;
	}

	@Override
	public int getCount() {
		if (data != null)
			return data.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(
					R.layout.activity_bianzhengend_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.bianzhengend_item_title);
			holder.tv_neirong = (TextView) convertView
					.findViewById(R.id.bianzhengend_item_neirong);
			holder.tv_jinru = (TextView) convertView
					.findViewById(R.id.bianzhengend_item_jinru);
			holder.tv_tishi = (TextView) convertView
					.findViewById(R.id.bianzheng_end_changan);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (data.get(position).getUl().size() == 0) {
			// 没有方案 就进入方案
			holder.tv_jinru.setText(act.getResources().getString(
					R.string.bze_fangfan));
		} else {
			// 有方案 就进入辩证
			holder.tv_jinru.setText(act.getResources().getString(
					R.string.bze_jinru));
		}
		holder.tv_tishi.setText(act.getResources().getString(
				R.string.bze_changan));
		String title = data.get(position).getN();
		holder.tv_title.setText(title);
		String neiRong = data.get(position).getS();
		// The builder starts as the plain content. Each label found below adds one span to this
		// same builder, so all four highlights build up on it.
		SpannableStringBuilder style = new SpannableStringBuilder(neiRong);
		// The contains check ensures changeColor finds the keyword, so its indexOf never returns
		// -1.
		if (neiRong.contains(act.getResources().getString(
				R.string.fanan_zhuzheng))) {
			style = changeColor(neiRong, act.getResources().getString(
					R.string.fanan_zhuzheng), style);
		}
		if (neiRong.contains((act.getResources().getString(
				R.string.fanan_jianzheng)))) {
			style = changeColor(neiRong, act.getResources().getString(
					R.string.fanan_jianzheng), style);
		}
		if (neiRong.contains((act.getResources().getString(
				R.string.fanan_shexiang)))) {
			style = changeColor(neiRong, act.getResources().getString(
					R.string.fanan_shexiang), style);
		}
		if (neiRong.contains((act.getResources().getString(
				R.string.fanan_tishi)))) {
			style = changeColor(neiRong, act.getResources().getString(
					R.string.fanan_tishi), style);
		}

		holder.tv_neirong.setText(style);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_neirong;
		TextView tv_jinru;
		TextView tv_tishi;
	}

	/**
	 * Colors only the first occurrence of gjc in neirong with a fixed ARGB color, e.g. neirong
	 * "abcXYZ" and gjc "XYZ" give index 3 and end 6, so characters 3 to 5 change.
	 * EXCLUSIVE_INCLUSIVE lets text inserted right after the keyword take the color, but not text
	 * inserted before it.
	 */
	public SpannableStringBuilder changeColor(String neirong, String gjc,
			SpannableStringBuilder style) {
		int index = neirong.indexOf(gjc);
		int end = index + gjc.length();
		style.setSpan(new ForegroundColorSpan(0xffff7f00), index, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void setData(List<singleDMsg> data) {
		this.data = data;
	}
}
