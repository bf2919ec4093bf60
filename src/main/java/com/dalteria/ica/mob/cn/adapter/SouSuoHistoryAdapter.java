/*
 * Shows the searched illness name of each HistoryData in a sousuo_list_item row. The list is held
 * by reference, so a change to it shows after notifyDataSetChanged.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.HistoryData;

import java.util.List;

/**
 * 搜索历史: one row per searched word.
 */
public class SouSuoHistoryAdapter extends BaseAdapter {
    private Activity act;
    private List<HistoryData> list;

    public SouSuoHistoryAdapter(Activity act, List<HistoryData> list) {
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
        // Ids are positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its text is always overwritten, with the name read through
        // getSearchbean().getIllnessName().
        if (convertView == null) {
            convertView = act.getLayoutInflater().inflate(R.layout.sousuo_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.sousuo_tv)).setText(list.get(position).getSearchbean().getIllnessName());
        return convertView;
    }
}
