package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each vertical scroll (old and new offset) to its OnScrollistener.
 */
public class MyFreshScrollview extends ScrollView {
    private OnScrollistener onScrollistener;

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollistener(OnScrollistener onScrollistener) {
        this.onScrollistener = onScrollistener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollistener != null) {
            onScrollistener.onScroll(oldt, t);
        }
    }

    public interface OnScrollistener {
        void onScroll(int previousY, int currentY);
    }
}
