/*
 * Shows a web page given by the intent's URL and title extras, keeping urll in step with the page
 * on screen so that sharing sends the page being viewed. onCreate needs initView before initData,
 * since initData loads into the WebView and sets the title on views that initView found.
 * initWebUpImage runs last because it passes urll, which initData reads. On seasonal pages a
 * notify button reveals a popup whose items open a list screen or a screen given the page's local
 * JSON. Sharing first checks the login with yanzheng; its callbacks post to handler, which builds
 * ShareUtils or opens LoginActivity, and a permission result with code 109 calls share again.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.LocalJsonResolutionUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

/**
 * 体质养生 activity
 */
public class TiZhiWebActivity extends BaseeWebUpImageActivity {

	private SharedPreferences sharedPreferences;
	private WebView webview;
	private ShareUtils share_utils;
	private Context context;
	private ImageView iv_share;
	private String urll;
	private TextView tv_title;
	private String title_str;
	private String xiao_title;
	private ImageButton back;
	private String name;
	private String token;
	private ProgressDialog dialog;
	private ImageView iv_main;
	private ImageButton bt_notify;
	private PopupWindow popupWindow;
	private TextView tv_dingzhilist;
	private TextView tv_dingzhithis;
	private ImageView iv;
	private LinearLayout ll_parent;
	private LinearLayout ll_dingzhithis;
	private String tongji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_tizhi);
		initView();
		initData();
		initWebUpImage();
	}

	private void initWebUpImage() {
		setWebview(webview,urll,tv_title);
	}

	private void initView() {
		sharedPreferences = getSharedPreferences("settingaaa", MODE_PRIVATE);
		iv_share = (ImageView) findViewById(R.id.hot_share);
		tv_title = (TextView) findViewById(R.id.tv_title_g);
		back = (ImageButton) findViewById(R.id.bt_back_g);
		bt_notify = (ImageButton) findViewById(R.id.bt_notify);
		iv_main = (ImageView) findViewById(R.id.iv_main);
		iv_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the action "ExitApp" as a broadcast; what follows depends on the receivers
				// registered for that action.
				Intent intent = new Intent();
				intent.setAction("ExitApp");
				sendBroadcast(intent);
			}
		});
		// The dialog stays up until a page finishes loading, where onPageFinished dismisses it;
		// after show, its content is replaced by progress_dialog.
		dialog = new ProgressDialog(this, R.style.Dialog);
		dialog.show();
		dialog.setContentView(R.layout.progress_dialog);
		webview = (WebView) findViewById(R.id.main_g_zhongyi);
		// JavaScript and DOM storage are on for the pages, and wide viewport with overview mode
		// fits the page width to the screen.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setBuiltInZoomControls(false);

		webview.getSettings().setDomStorageEnabled(true);

		//---------popupwindow--------------
		View ll_notify = LayoutInflater.from(TiZhiWebActivity.this).inflate(R.layout.notify, null);
		tv_dingzhilist = (TextView) ll_notify.findViewById(R.id.tv_dingzhilist);
		tv_dingzhithis = (TextView) ll_notify.findViewById(R.id.tv_dingzhithis);
		iv = (ImageView) ll_notify.findViewById(R.id.iv);
		ll_parent = (LinearLayout) ll_notify.findViewById(R.id.ll_parent);
		ll_dingzhithis = (LinearLayout) ll_notify.findViewById(R.id.ll_dingzhithis);
		//设置宽高
		popupWindow = new PopupWindow(ll_notify, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_dingzhilist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TiZhiWebActivity.this, RegimenTitleListActivity.class);
				startActivity(intent);

			}
		});
		tv_dingzhithis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// foodJson holds the JSON read by the bt_notify tap that opened this popup, and
				// the screen's current title is sent as NAME.
				Intent intent = new Intent(TiZhiWebActivity.this, DingzhiCurrentActivity.class);
				intent.putExtra("TYPE", "TizhiWeb");
				intent.putExtra("DINGZHI", foodJson);
				intent.putExtra("NAME", tv_title.getText().toString());
				startActivity(intent);

			}
		});
		bt_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jsonname = bt_notify.getTag() + "";
				// The json of the page whose file name the tag holds is read on every tap.
				foodJson = LocalJsonResolutionUtils.getJson(context, jsonname);
				// There is one popup, built once with wrapped size; it drops 6 dp below the
				// button, converted by MyUtils.dp2px, and a tap while it shows closes it.
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(bt_notify, 0, MyUtils.dp2px(TiZhiWebActivity.this, 6));
				} else {
					popupWindow.dismiss();
				}
			}
		});
	}
	private String foodJson;
	/**
	 * Bound to the main thread as a field; the yanzheng callbacks post FENXIANG, FENXIANG_NO and
	 * FENXIANG_ERROR here, and ShareUtils is also given this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MessageType.what.JIFEN_OK:
					MyUtils.toast(TiZhiWebActivity.this, getResources().getString(R.string.lb_main_huodejifen));
					break;
				case MessageType.what.FENXIANG:
					//分享
					if(title_str == null) {
						// A null title extra falls back to the text on screen, which
						// onPageFinished set from the page title.
						title_str = tv_title.getText().toString();
					}
					if(xiao_title == null) {
						xiao_title = getResources().getString(R.string.zl_tizhi_web_xiangqing);
					}
					// Shares urll, which tracks the page on screen, so the page being viewed is
					// shared rather than the start page.
					share_utils = new ShareUtils(TiZhiWebActivity.this, title_str, xiao_title, urll, name, token, handler);
					share_utils.share();
					break;
				case MessageType.what.FENXIANG_NO:
					startActivity(new Intent(TiZhiWebActivity.this, LoginActivity.class));
					break;
				case MessageType.what.FENXIANG_ERROR:
					MyUtils.toast(TiZhiWebActivity.this, getResources().getString(R.string.lb_main_errorwangluo));
					break;
			}
		}
	};

	private void initData() {
		// The URL extra is loaded as is and is the starting value of urll.
		urll = getIntent().getStringExtra("URL");
		title_str = getIntent().getStringExtra("title");
		tongji = getIntent().getStringExtra("TongJi");
		tv_title.setText(title_str);
		webview.loadUrl(urll);
		webview.setWebViewClient(new MyWebViewClient(context) {

			// 点击一个链接 执行该方法.url 获取点击的链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false lets this WebView load the link itself, and urll already points
				// at the link before the load starts.
				urll = url;

				return false;
			}

			//当页面完成以后自动执行
			@Override
			public void onPageFinished(WebView view, String url) {
				// Logs the URL with its query string removed; for example, a/b.html?x=1 logs
				// a/b.html.
				Log.i("bug", "体质养生——获取到的url：：："+url.split("\\?")[0]);
				dialog.dismiss();
				// The page on screen, also one that going back returned to, is the one shared.
				urll = url;
				super.onPageFinished(view, url);
				if(title_str == null) {
					tv_title.setText(view.getTitle());
				}

				// A page whose URL contains "html#" is left again at once by going back one entry
				// in the history.
				if (url.contains("html#")) {
					webview.goBack();
				}

				if (url.contains("ys_autumn") || url.contains("ys_spring") || url.contains("ys_summer") || url.contains("ys_winner")) {
					bt_notify.setVisibility(View.VISIBLE);

					// The JSON name is the last path segment with "html" replaced, so
					// .../ys_spring.html gives ys_spring.json, which a notify tap reads through
					// LocalJsonResolutionUtils.
					String[] split = url.split("\\/");
					String htmlname = split[split.length - 1];
					String jsonname = htmlname.replace("html", "json");
					bt_notify.setTag(jsonname);

				} else {
					bt_notify.setVisibility(View.GONE);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves back through the page history first and closes the screen only when there
				// is no history left.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});

		//需要进行分享的处理
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and token are read at tap time, so a login made since the screen opened is
				// used, and ShareUtils later receives them.
				name = sharedPreferences.getString("name", "");
				token = sharedPreferences.getString("token", "");
				//判断是否登录
				JieKouOkhttpUtils.yanzheng(TiZhiWebActivity.this, name, token, new Logpan() {
					@Override
					public void success(String json) {
						if (json.equals("0")) {
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();;
						} else {
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();;
						}
					}

					@Override
					public void error(Throwable e, boolean isOnError) {
                        handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();;
					}
				});
			}
		});
	}

	//重写该方法获取安卓手机上的返回建击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key closes an open popup, not only back.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// From here on, pages load from the network rather than the cache, including later
			// pages in this WebView.
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.goBack();//在网页内是以 网页回退为主的
			// Skipping super.onKeyDown keeps the default back handling, which would close the
			// activity, from running.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI receives the results of activities started for sharing through this call.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 109) {
			// Sharing goes ahead only when at least two permissions came back and the first two
			// were both granted.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// share_utils is the instance built by the last FENXIANG message.
				share_utils.share();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
