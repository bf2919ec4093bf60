/*
 * Shows a swipeable guide of full-screen images, then opens DisClaimerActivity and finishes
 * itself. initView picks the image set from the saved language, builds one page per image and one
 * indicator dot per page, and makes this activity the pager's page-change listener. onPageSelected
 * keeps the dots in step with the current page. onPageScrollStateChanged records the drag state,
 * which onPageScrolled reads to detect a swipe beyond the last page.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ViewPagerAdapter;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPager extends FragmentActivity implements ViewPager.OnPageChangeListener{
	private List<View> views;

	//引导图片资源
	private int[] pics;
	//底部点的指示器
	private LinearLayout ll_image_point;

	//滑动标记
	private int scrollState = 0;

	//上下文
	private Context context;
	private ViewPagerAdapter vpAdapter;
	private ViewPager viewPager;

	/**
	 * Guard so that a swipe past the last page launches the next screen only once, because
	 * onPageScrolled can fire many times during one drag.
	 */
	private Boolean one_login=true;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_grideviewpager);
		initView();
	}
	private void initView() {
		//初始化相关信息
		ll_image_point = (LinearLayout) findViewById(R.id.launch_point);
		views = new ArrayList<View>();

		String sharedPreferences_language = MyUtils.getSharedPreferences_language(context);
		// A missing or empty language setting falls back to the same default images as any
		// language other than TW or HK.
		if (sharedPreferences_language==null || sharedPreferences_language.equals("") ){
			pics=new int[]{
					R.mipmap.qidong11,
					R.mipmap.qidong12,
					R.mipmap.me_qidong,
			};
		}else {
			if (sharedPreferences_language.equals("TW")||sharedPreferences_language.equals("HK")){
				pics = new int[]{
						R.mipmap.qidong11_f,
						R.mipmap.qidong12_f,
						R.mipmap.me_qidong_f,
				};
			}else {
				pics=new int[]{
						R.mipmap.qidong11,
						R.mipmap.qidong12,
						R.mipmap.me_qidong,
				};
			}
		}
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(MyUtils.dp2px(this,10),0,MyUtils.dp2px(this,10),0);
		for (int i = 0; i < pics.length; i++) {

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundResource(pics[i]);
			views.add(linearLayout);

			// Dots are added only when there is more than one page, so a single image gets no
			// indicator.
			if (pics.length>1){
				ImageView iv = new ImageView(this);
				iv.setBackgroundResource(R.drawable.imageview_selector);
				ll_image_point.addView(iv,mParams);
			}
		}
		viewPager = (ViewPager) findViewById(R.id.iv_viewpager);
		vpAdapter = new ViewPagerAdapter(views, this);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// Marks the first dot as current, because onPageSelected is not called for the initial
		// page.
		ll_image_point.getChildAt(0).setPressed(true);

	}

	//viewPager 的条数监听
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Fires when the last page (index 2 with three images) is being dragged and its pixel
		// offset is 0. This happens when the user pulls past the final page, because there is no
		// next page for the offset to move toward.
		if (position == (pics.length-1) && scrollState==ViewPager.SCROLL_STATE_DRAGGING && positionOffsetPixels == 0 && one_login){
			one_login=false;
			toDisClaimerActivity();
		}


	}

	@Override
	public void onPageSelected(int position) {
		// Only the dot whose index equals the selected page stays pressed, and every other dot is
		// cleared.
		for (int y=0;y<ll_image_point.getChildCount();y++) {
			if (position == y ){
				ll_image_point.getChildAt(y).setPressed(true);
			}else {
				ll_image_point.getChildAt(y).setPressed(false);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState=state;
	}

	public void toDisClaimerActivity(){
		startActivity(new Intent(GuideViewPager.this, DisClaimerActivity.class));
		finish();
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.ll_image_point!=null){
            ll_image_point=null;
        }

    }
}
