/*
 * Shows saved diagnosis-history entries in two-line platform rows, each row reused when one is
 * recycled. getItem and getView index the list directly; only getCount guards against null.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.bean.historyclickBean;

import java.util.List;

/**
 * 辨证历史: one row per saved entry, "病名(证名)" over its time; no list shows no rows.
 */
public class historyAdapter extends BaseAdapter {
    private Activity act;
    private List<historyclickBean> data;

    public historyAdapter(Activity act, List<historyclickBean> data) {
        this.act = act;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the list view asks getView for no position.
        return data == null ? 0 : data.size();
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
        if (convertView == null) {
            convertView = act.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
        }
        // With parentName "感冒" and name "风寒" the first line reads "感冒(风寒)"; a null part prints as
        // "null" through string concatenation.
        historyclickBean bean = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getParentName() + "(" + bean.getName() + ")");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getTime());
        return convertView;
    }
}
