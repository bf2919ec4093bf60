/*
 * Base for the app's screens. It wraps the base context through AppLanguageUtils, starts the push
 * agent, and adjusts the layout when a navigation bar is present. It moves the window content into
 * a SlidingPaneLayout, so that a swipe from the left opens the pane and finishes the activity with
 * a slide-out animation. Each screen also finishes on an "ExitApp" broadcast, through a receiver
 * registered in onResume and unregistered in onDestroy. Subclasses can turn swipe-back off by
 * overriding isSupportSwipeBack.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.AndroidWorkaround;
import com.dalteria.ica.mob.cn.utils.AppLanguageUtils;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

public class BaseeActivity extends FragmentActivity implements
		SlidingPaneLayout.PanelSlideListener {
	private Context context;
	/** Whether onResume has registered the receiver, so onDestroy only unregisters a registered one. */
	private boolean registered;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// Runs before subclasses call setContentView. The moved decor child still holds the
		// content frame, so their layouts end up inside the sliding pane.
		initSwipeBackFinish();// 初始划屏返回
		// 有导航栏时调整布局
		if (AndroidWorkaround.checkDeviceHasNavigationBar(context)) {
			AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The context every resource lookup goes through is replaced with the one returned by
		// AppLanguageUtils.
		super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
	}

	/** 广播返回 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();// 创建意图过滤器
		filter.addAction("ExitApp");

		// On an "ExitApp" broadcast the receiver finishes this activity.
		registerReceiver(broadcastReceiver, filter);// 注册广播接收者
		registered = true;
	}

	@Override
	protected void onDestroy() {// 关闭广播接收者
		super.onDestroy();
		if (registered) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			finish();
		}
	};

	// 划屏返回
	private void initSwipeBackFinish() {
		if (isSupportSwipeBack()) {
			// 创建SlidingPaneLayout，用于左滑销毁
			SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
			try {
				// The overhang is set through reflection on the private field "mOverhangSize". If
				// the field is missing, the exception is printed and the layout keeps its default
				// overhang.
				Field f_overHang = SlidingPaneLayout.class
						.getDeclaredField("mOverhangSize");
				f_overHang.setAccessible(true);
				f_overHang.set(slidingPaneLayout, 64); // 左边距离，可随意设置
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Opening the pane fully calls onPanelOpened, which finishes the activity.
			slidingPaneLayout.setPanelSlideListener(this); // 监听滑动事件，进行回收Activity
			slidingPaneLayout.setSliderFadeColor(getResources().getColor(
					android.R.color.transparent));

			// 左view，用来构造SlidingPaneLayout，必须
			View leftView = new View(this);
			leftView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			slidingPaneLayout.addView(leftView, 0);

			// 右view，用来装载本身Ui
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
			// The content gets a white background so that the transparent side pane does not show
			// through it.
			decorChild.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			// A view can have only one parent, so the child is removed from the decor before it is
			// added to the sliding pane.
			decor.removeView(decorChild);
			decor.addView(slidingPaneLayout);
			slidingPaneLayout.addView(decorChild, 1);
		}
	}

	@Override
	public void onPanelOpened(View view) {
		// Finishes with no enter animation and the out_to_right exit animation, so the screen
		// continues the swipe direction.
		finish();
		overridePendingTransition(0, R.anim.out_to_right);
	}

	/**
	 * Returning false skips the sliding pane and leaves the window hierarchy untouched.
	 */
	protected boolean isSupportSwipeBack() {
		return true;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelClosed(View panel) {
	}
}
