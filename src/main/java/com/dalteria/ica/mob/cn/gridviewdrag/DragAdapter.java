package com.dalteria.ica.mob.cn.gridviewdrag;

import android.content.Context;

import java.util.List;

/**
 * 我的栏目: the chosen titles in their order; DragGridView moves and removes them.
 */
public class DragAdapter extends GridViewAdapter {

    public DragAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public List<String> getDataList() {
        return list;
    }

    public void setDataList(List<String> list) {
        this.list = list;
    }

    /** Moves the title at from to position to, shifting the ones between. */
    public void move(int from, int to) {
        list.add(to, list.remove(from));
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
}
