/*
 * Shows a web page in a WebView and lets the user share it, with the page's address taken from the
 * "URL" intent extra. onCreate runs initView to find the views and configure the WebView, then
 * initData loads the address and attaches the clients and click listeners. The WebView clients
 * keep urll on the current page and copy each page title into tv_title. The share button sends the
 * stored name and token to JieKouOkhttpUtils.yanzheng, whose callback posts a message to handler;
 * handler shares on "0", opens LoginActivity on any other reply, and shows a network toast on
 * error. Both the on-screen back button and the back key step back through the WebView history
 * before finishing.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

/**
 * 介绍:搜索跳转到的网站的页面
 */
public class SearchWebActivity extends BaseeActivity {
    private Context context;
    private WebView webview;
    private TextView tv_title;
    private ImageButton ib_back;
    private String urll;
    private ImageView iv_share;
    private SharedPreferences sharedPreferences;
    private String name;
    private String token;
    private String xiaotitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_searchweb);
        initView();
        initData();
    }

    private void initData() {

        urll = getIntent().getStringExtra("URL");
        // The optional "xiaotitle" extra is read only when a non-empty URL came with it; otherwise
        // xiaotitle stays null and is filled from the page title at share time.
        if (getIntent().getStringExtra("URL") != null && !getIntent().getStringExtra("URL").equals("") ) {
            xiaotitle = getIntent().getStringExtra("xiaotitle");
        }
        webview.loadUrl(urll);

        webview.setWebViewClient(new MyWebViewClient(context) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the link itself, so every followed link
                // stays inside this screen and becomes the address that is shared.
                urll = url;
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page on screen, also one that going back returned to, is the one shared.
                urll = url;
                super.onPageFinished(view, url);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar text is also the title handed to ShareUtils, so a share made
                // before any title arrives uses whatever the layout shows.
                tv_title.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    final String origin, final GeolocationPermissions.Callback callback) {
                // The page gets the location only once the user allows it.
                new AlertDialog.Builder(context).setMessage(getString(R.string.sousuo_web_dingwei, origin)).setCancelable(false)
                        .setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument false means the answer is not retained, so
                                // the next request from the same origin asks the user again.
                                callback.invoke(origin, true, false);
                            }
                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button steps through page history first, so from a followed link it
                // returns to the earlier page, and only on the first page does it close the
                // screen.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credentials are read on each click, not once at start, so a login made while
                // this screen is open is picked up by the next share.
                name = sharedPreferences.getString("name", "");
                token = sharedPreferences.getString("token", "");
                JieKouOkhttpUtils.yanzheng(SearchWebActivity.this, name, token, new Logpan() {
                    @Override
                    public void success(String data) {
                        // Only the reply "0" counts as a verified user; any other string sends the
                        // user to the login screen instead of sharing.
                        if (data.equals("0")) {
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                        } else {
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                        }
                    }

                    @Override
                    public void error(Throwable error, boolean isOnCallBack) {
                        handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
                    }
                });


            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so these cases can touch views even when posted from the network callback.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(SearchWebActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
                // handler is also passed into ShareUtils below, so a JIFEN_OK message may arrive
                // from there and shows the points toast.
                case MessageType.what.JIFEN_OK:
                    Toast.makeText(SearchWebActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG:

                    ShareUtils shareUtils = null;
                    // Falls back to the page title when no subtitle was given; for a page titled
                    // "News", title and subtitle are both "News", and that value is kept for later
                    // shares on other pages.
                    if (xiaotitle == null || xiaotitle.equals("")) {
                        xiaotitle = tv_title.getText().toString();
                    }
                    shareUtils = new ShareUtils(SearchWebActivity.this, tv_title.getText().toString(), xiaotitle, urll, name, token, handler);
                    shareUtils.share();
                    break;
                case MessageType.what.FENXIANG_NO:
                    startActivity(new Intent(SearchWebActivity.this, LoginActivity.class));
                    break;
            }

        }
    };


    private void initView() {
        webview = (WebView) findViewById(R.id.search_web);
        tv_title = (TextView) findViewById(R.id.tv_title_g);
        ib_back = (ImageButton) findViewById(R.id.bt_back_ggg);
        iv_share = (ImageView) findViewById(R.id.seach_share);
        // The "settingaaa" preferences are where the share click looks up "name" and "token"; both
        // default to an empty string when absent.
        sharedPreferences = getSharedPreferences("settingaaa", MODE_PRIVATE);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webview.getSettings().setLoadWithOverviewMode(true);

        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置支持javaSrcipt
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); // 是否可以缩放。
        webSettings.setDomStorageEnabled(true);
        webview.requestFocus();

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(true);
        // Built-in zoom controls add pinch zoom on top of the zoom support enabled above.
        webview.getSettings().setBuiltInZoomControls(true);
        //获取地理位置权限
        webview.getSettings().setGeolocationEnabled(true);
        //优先使用缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            // After the first back-key step through history, the cache mode switches from
            // cache-first to network-only for the rest of this screen, so pages revisited from
            // then on are fetched again.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            isBack = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning true marks the key as consumed; in every other case, including after finish,
        // false leaves the event to default handling.
        return isBack;
    }
}
