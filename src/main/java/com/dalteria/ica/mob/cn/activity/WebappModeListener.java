/*
 * Drives an embedded DCloud web app inside a given activity and root layout. onCoreReady sets up
 * the SDK and the image loader, and onCoreInitEnd starts the web app and follows its page states.
 * The first page's view is added hidden at the bottom of rootView, a progress dialog tracks each
 * page load, and the view is shown once a page finishes. Splash callbacks add and remove a splash
 * frame on the same rootView, and stopping the app removes its main view.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.sdk.SDK;

	class WebappModeListener implements ICore.ICoreStatusListener,IOnCreateSplashView {
		View splashView = null;
		IApp app = null;  // app 运行控制
		ProgressDialog pd = null;  //进度框
		Activity activity;  //当前Activity
		ViewGroup rootView;  //根布局
		public WebappModeListener(Activity activity,ViewGroup layout){
			this.activity = activity;
			this.rootView = layout;
		}
		public void onCoreInitEnd(ICore coreHandler) {
			//启动WebApp
			app = SDK.startWebApp(activity,
					"/apps/H5F1DAE3D",// WebApp的相对路径、完整URL、或包含完整字符的JSON字符串
					"{url:'http://www.baidu.com'}",  // WebApp启动参数
					new IWebviewStateListener() {  //监听WebApp运行状态
						public Object onCallBack(int pType, Object pArgs) {
							switch(pType){
								case -1:  // WebApp第一个页面创建完毕
									Log.d("sss", "ON_WEBVIEW_READY: ");
									// The view is detached from any earlier parent before being
									// added, since a view can have only one parent. Index 0 puts
									// it beneath the splash and other children, and it stays
									// invisible until case 1.
									View mainView = ((IWebview)pArgs).obtainApp().obtainWebAppRootView().obtainMainView(); // app的第一个页面
									mainView.setVisibility(View.INVISIBLE);
									if (mainView.getParent() != null)
										((ViewGroup) mainView.getParent()).removeView(mainView);
									rootView.addView(mainView,0);  // 加入到根布局中
									break;
								case 0:  // 页面加载开始
									Log.d("sss", "ON_PAGE_STARTED: ");
									// Each page start opens a new dialog, and pd keeps only the
									// latest one; the one of a page still loading is closed first.
									if (pd != null)
										pd.dismiss();
									pd = ProgressDialog.show(activity, "加载中", "0/100");
									break;
								case 1:  // 页面加载完成
									Log.d("sss", "ON_PAGE_FINISHED:: ");
									if (pd != null) {
										pd.dismiss();
										pd = null;
									}
									app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
									break;
								case 3: // 页面加载进度回调
									Log.d("sss", "ON_PROGRESS_CHANGED: ");
									// The progress in pArgs is shown as a fraction; for example,
									// 45 becomes 45/100.
									if (pd != null)
										pd.setMessage(pArgs+"/100");
									break;
							}
							return null;
						}
					}, this);  //注册IOnCreateSplashView接口

			app.setIAppStatusListener(new IApp.IAppStatusListener() {  // app 状态回调
				public void onStart() {
				}

				public void onPause(IApp pOldApp, IApp pNewApp) {
				}

				public String onStoped(boolean pIsHalt, String pJsData) {
					return null;
				}

				public boolean onStop() {
					rootView.removeView(app.obtainWebAppRootView().obtainMainView());
					return false;
				}
			});
		}

		public void onCoreReady(ICore coreHandler) {
			SDK.initSDK(coreHandler);  // 初始化SDK
			SDK.requestAllFeature();
			ImageLoaderUtil.initImageLoaderL(this.activity);  // 初始化图片ImageLoader

		}

		/**
		 * Always returns null after adding the splash frame at the end of rootView, so it lies
		 * above the web app's main view at index 0.
		 */
		public Object onCreateSplash(Context context) {  //用于创建并控制SplashView的显示
			splashView = new FrameLayout(activity);
			splashView.setBackgroundResource(RInformation.DRAWABLE_SPLASH);
			rootView.addView(splashView);
			return null;
		}
		public void onCloseSplash() {  //关闭SplashView
			rootView.removeView(splashView);
		}
		public boolean onCoreStop() {
			return false;
		}
	}
