/*
 * Shows the guide screen by loading a fragment_instructions into the shared activity_main_load
 * layout. onCreate hides the rl container before placing the fragment, in the same order as the
 * other hosting activities. The status-bar helper initBianse exists but onCreate does not call it.
 * The context field is declared but never assigned in this class.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_instructions;
import com.dalteria.ica.mob.cn.utils.MyUtils;

/**
 * 指南页面
 */
public class ZhiNanActivity extends BaseeActivity {
    private Context context;
    private fragment_instructions mZhiNanFragment;
    private RelativeLayout mView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);
        initView();
        initData();
    }

    private void initView() {
        mView = (RelativeLayout) findViewById(R.id.rl);
        // The shared layout's rl container is hidden so only the fragment container is visible.
        mView.setVisibility(View.GONE);
    }

    /**
     * 沉浸式状态栏
     */
    private void initBianse() {
        MyUtils.setTranslucentStatus(this, true);
        MyUtils.StatusBarLightMode(this);
    }

    /**
     * 加载指南的fragment
     */
    private void initData() {
        mZhiNanFragment = new fragment_instructions();
        // replace puts a new guide fragment into the container on every onCreate, removing any
        // fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_g_fragment, mZhiNanFragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Only calls the superclass; the fragment manager handles removing the guide fragment.
        super.onDestroy();
    }
}
