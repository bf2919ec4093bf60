/*
 * Adapter that shows each string of its list in a hot_grid_item cell. The list is kept by
 * reference, so subclasses can change or replace it.
 */
package com.dalteria.ica.mob.cn.gridviewdrag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import java.util.List;

/**
 * 全部栏目: one cell per title.
 */
public class GridViewAdapter extends BaseAdapter {
    protected final Context context;
    protected List<String> list;

    public GridViewAdapter(Context context, List<String> list) {
        this.context = context;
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
        // IDs are positions, so an item's ID changes when items are moved or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.hot_grid_title)).setText(list.get(position));
        return convertView;
    }
}
