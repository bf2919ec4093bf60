/*
 * Adds pull-up loading to SwipeRefreshLayout's pull-down, detected in dispatchTouchEvent, which
 * sees each touch before the children do. The loading flag is the guard: it turns true when a load
 * starts and turns false only when the caller calls setLoading(false), which also removes the
 * loading text. The text appears only after setLoadingLayout has been called.
 */
package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

/**
 * Pull-down refresh (SwipeRefreshLayout) around a scroll view, plus pull-up loading: a pull up
 * while the scroll view is at its bottom calls OnLoadListener.onLoad once until setLoading(false),
 * and a loading line shows at the end of the loading layout meanwhile.
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private LinearLayout loadingLayout;
    private TextView loadingView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private float downY;

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoadingLayout(LinearLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        loadingView = new TextView(getContext());
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setText(R.string.rs_jiazaizhong);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loadingLayout != null) {
            // Removing first keeps repeated setLoading(true) calls from adding the view twice;
            // removing a view that is not a child does nothing.
            loadingLayout.removeView(loadingView);
            if (loading) {
                loadingLayout.addView(loadingView);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && downY - event.getRawY() > touchSlop
                && !loading && onLoadListener != null && getChildCount() > 0
                && !getChildAt(getChildCount() - 1).canScrollVertically(1)) {
            setLoading(true);
            onLoadListener.onLoad();
        }
        // The event always goes on, so pull-down refresh and scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
