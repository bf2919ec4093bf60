/*
 * Hosts fragment_shop in the activity_main_load layout and hides that layout's rl view. onCreate
 * inflates the layout, hides the view, then puts a new shop fragment into the
 * main_activity_g_fragment container.
 */
package com.dalteria.ica.mob.cn.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_shop;
import com.dalteria.ica.mob.cn.utils.MyUtils;

public class ShopActivity extends BaseeActivity {

    private fragment_shop mShopFragment;
    private RelativeLayout mView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);
        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only delegates to the superclass.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * 设置透明状态栏
     */
    private void initBianse() {
        // Makes the status bar translucent and switches its text to dark.
        MyUtils.setTranslucentStatus(this, true);
        MyUtils.StatusBarLightMode(this);//更改状态栏文字颜色,黑色
    }

    private void initView() {
        mView = (RelativeLayout) findViewById(R.id.rl);
        mView.setVisibility(View.GONE);
    }

    private void initData() {
        mShopFragment = new fragment_shop();
        // replace() swaps out anything already in the container, and a new fragment is created on
        // every onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_g_fragment,mShopFragment).commit();
    }
}
