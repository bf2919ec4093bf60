/*
 * Hosts a fragment_customer inside the shared activity_main_load layout. onCreate first hides the
 * rl container, then puts a new fragment into main_activity_g_fragment. initBianse is defined for
 * the translucent, light status bar but onCreate does not call it.
 */
package com.dalteria.ica.mob.cn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_customer;
import com.dalteria.ica.mob.cn.utils.MyUtils;

/**
 * 承载fragment_customer的页面
 */
public class ZhiLiaoActivity extends BaseeActivity {
    private RelativeLayout mView;
    private fragment_customer mZhiLiaoFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);
        initView();
        initData();
    }

    private void initView() {
        mView = (RelativeLayout) findViewById(R.id.rl);
        // Hidden so only the fragment container shows in the shared layout.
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
     * 加载fragment
     */
    private void initData() {
        mZhiLiaoFragment = new fragment_customer();
        // replace puts a new fragment into the container each time onCreate runs, removing any
        // fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_g_fragment, mZhiLiaoFragment).commit();
    }
}
