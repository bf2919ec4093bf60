/*
 * Lists category names in left_item rows and marks one row as selected. The mark comes from the
 * TextView's selected state, so its look depends on the layout's drawables.
 */
package com.dalteria.ica.mob.cn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.singleMsg;

import java.util.List;

/**
 * 左侧分类: one row per category name; the selected row is highlighted.
 */
public class left_adapter extends BaseAdapter {
    private Activity act;
    private List<singleMsg> data;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public left_adapter(Activity act, List<singleMsg> data) {
        this.act = act;
        this.data = data;
    }

    /**
     * Only stores the index; rows already on screen change only after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data.size();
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
            convertView = act.getLayoutInflater().inflate(R.layout.left_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.left_item_name);
        name.setText(data.get(position).getN());
        // Set on every bind, so a recycled row drops the highlight of the row it showed before.
        name.setSelected(position == selectedPosition);
        return convertView;
    }
}
