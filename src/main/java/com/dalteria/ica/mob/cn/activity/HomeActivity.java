/*
 * Hosts fragment_shouye in a screen with its own header. The header has a back button that
 * finishes the activity and a title taken from the "mainToLoadtitle" extra. onCreate sets the
 * layout, fills the header in initView, then places the fragment in initData.
 */
package com.dalteria.ica.mob.cn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_shouye;
import com.dalteria.ica.mob.cn.utils.MyUtils;

public class HomeActivity extends BaseeActivity implements View.OnClickListener{
    private RelativeLayout mView;
    private ImageButton mIbBackView;
    private TextView mTitleView;
    private String titleStr;
    private fragment_shouye mHomeFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_load);
        initView();
        initData();
    }

    private void initView() {
        mView = (RelativeLayout) findViewById(R.id.rl);
        mView.setVisibility(View.VISIBLE);
        // Null when the extra is missing, which leaves the title empty.
        titleStr = getIntent().getStringExtra("mainToLoadtitle");

        mIbBackView = (ImageButton) findViewById(R.id.bt_back_g);//返回键
        mIbBackView.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.tv_title_g);//标题
        mTitleView.setText(titleStr);
    }
    private void initBianse() {
        //状态栏改成透明
        MyUtils.setTranslucentStatus(this, true);
        //状态栏图标加深
        MyUtils.StatusBarLightMode(this);
    }
    private void initData() {
        //获取首页Fragment类对象
        mHomeFragment = new fragment_shouye();

        //获取transaction
        getSupportFragmentManager().beginTransaction().replace(
                R.id.main_activity_g_fragment, mHomeFragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no effect.
        switch (view.getId()){
            case R.id.bt_back_g://返回主页 按钮
                finish();
                break;
        }
    }
}
