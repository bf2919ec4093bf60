/*
 * Hosts a fragment_me inside the shared activity_main_load layout, hiding that layout's rl view
 * and placing a fresh fragment in main_activity_g_fragment on every creation.
 */
package com.dalteria.ica.mob.cn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_me;
import com.dalteria.ica.mob.cn.utils.MyUtils;

/**
 * 我
 */
public class MineActivity extends BaseeActivity {

    private fragment_me mMineFragment;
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
        mView.setVisibility(View.GONE);

    }

    private void initBianse() {
        MyUtils.setTranslucentStatus(MineActivity.this, true);//透明沉浸
        MyUtils.StatusBarLightMode(MineActivity.this);
    }

    private void initData() {


        mMineFragment = new fragment_me();
        // replace drops whatever fragment already sits in the container, so only this one shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_g_fragment,mMineFragment).commit();
    }
}
