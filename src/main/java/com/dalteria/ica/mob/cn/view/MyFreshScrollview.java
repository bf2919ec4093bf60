/*
 * Forwards only the vertical offsets from onScrollChanged, old one first, to one optional
 * listener; a later setter call replaces it, and null stops the reports.
 */
package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each vertical scroll (old and new offset) to its OnScrollListener.
 */
public class MyFreshScrollview extends ScrollView {
    private OnScrollListener onScrollListener;

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(oldt, t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int previousY, int currentY);
    }
}
