package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * ExpandableListView nested as a child row of another one: it measures to the full height of its
 * rows so none of them is cut off.
 */
public class CustExpListview extends ExpandableListView {

    public CustExpListview(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
