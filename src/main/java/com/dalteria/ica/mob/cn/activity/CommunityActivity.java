/*
 * Shows one fixed web page in a WebView, with a progress dialog that closes when a page finishes
 * loading, and back controls that step back through the WebView history before closing the
 * activity. onCreate sets the layout, then calls initView, initData and setWebview in that order.
 * initView creates the preferences, the dialog and the WebView settings. initData needs those
 * objects, and setWebview needs the address that initData stores in urll.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

public class CommunityActivity extends BaseeWebUpImageActivity {
	private WebView webview;
	private ImageButton bt_back;
	private ImageView back_main;
	private SharedPreferences sharedPreferences;
	private ProgressDialog dialog;
	private Context context;
	private String urll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		createCameraTempFile(savedInstanceState);
		setContentView(R.layout.activity_community);
		initView();// 初始化控件
		initData();
		initWebUpImage();
	}
	private void initWebUpImage() {
		setWebview(webview,urll,null);
	}

	// 初始化页面
	private void initData() {
		String name = sharedPreferences.getString("name", "");
		String token = sharedPreferences.getString("token", "");
		urll = "http://community.example/zlwap/Interlocution.html";

		// Every page finish, including later in-page navigations, calls dismiss on the single
		// dialog shown in initView.
		webview.setWebViewClient(new MyWebViewClient(context) {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});

	}

	private void initView() {
		sharedPreferences = getSharedPreferences("settingaaa", MODE_PRIVATE);
		dialog = new ProgressDialog(CommunityActivity.this, R.style.Dialog);
		dialog.show();
		dialog.setContentView(R.layout.progress_dialog);
		webview = (WebView) findViewById(R.id.main_g_zhongyi);
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setTextZoom(100);

		back_main = (ImageView) findViewById(R.id.hot_back_main);
		// The home icon does not finish this activity directly; it sends a broadcast with action
		// "ExitApp" and leaves closing to receivers registered for that action.
		back_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("ExitApp");
				sendBroadcast(intent);
			}
		});
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webview.canGoBack()){
					webview.goBack();
				}else{
					finish();
				}
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is history, the back key turns off the cache for the next load, goes back and
		// returns false. Without history, or for any other key, the default handling in super
		// runs.
		if (webview.canGoBack()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				webview.getSettings()
						.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webview.goBack();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
