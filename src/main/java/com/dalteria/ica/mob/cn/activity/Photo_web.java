/*
 * Shows a single web page in a WebView, with a title bar and a share button. The address comes
 * from the "pho_url" extra, is passed through MyUtils.HomePageUrlReplace and loaded, and the title
 * bar then follows the page title reported by the chrome client. Tapping share reads the name and
 * token from the "settingaaa" preferences and has JieKouOkhttpUtils.yanzheng check them. handler
 * then either starts ShareUtils with the bar text, the page title and the address, opens
 * LoginActivity, or shows a toast. Umeng activity results and a permission reply with request code
 * 109 are routed back to the share flow.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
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
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebChromeClient;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

public class Photo_web extends BaseeActivity {
    private ImageView iv_share;

    private WebView webview;
    private ImageButton back;
    private TextView tv_title;
    private ImageView hot_main;
    /**
     * This holds the address after HomePageUrlReplace. Sharing always uses this value, not any
     * page the WebView has navigated to since.
     */
    private String urll;
    private String title;
    private Context context;
    /**
     * Holds the last title reported by the chrome client; it is null until the first title
     * arrives, and it is passed to ShareUtils as the second title.
     */
    private String xiao_title;
    private String name;
    private String token;
    private String tongji;
    private ShareUtils share_utils;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the web client and MyUtils receive the activity as their Context.
        context = this;

        setContentView(R.layout.activity_zhongyikepu);
        sharedPreferences = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        initView();
        initData();

    }

    private void initView() {

        back = (ImageButton) findViewById(R.id.bt_back_g);
        hot_main = (ImageView) findViewById(R.id.hot_main);
        hot_main.setVisibility(View.GONE);
        iv_share = (ImageView) findViewById(R.id.hot_share);
        iv_share.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_g);
        webview = (WebView) findViewById(R.id.main_g_zhongyi);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
        // Cached content is used when present, otherwise the network; onKeyDown switches to
        // LOAD_NO_CACHE before going back.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);

        // Text zoom is fixed at 100 percent, so the system font size setting does not scale the
        // page.
        webview.getSettings().setTextZoom(100);
    }

    private void initData() {
        urll = getIntent().getStringExtra("pho_url");

        // The title extra is shown only when it is not the text "null"; otherwise the bar stays as
        // it is until onReceivedTitle runs.
        if (!getIntent().getStringExtra("title").equals("null")) {
            title = getIntent().getStringExtra("title");
            tv_title.setText(title);
        }
        urll = MyUtils.HomePageUrlReplace(context, urll);
        webview.loadUrl(urll);

        // shouldOverrideUrlLoading returns false, so every link opens inside this WebView.
        webview.setWebViewClient(new MyWebViewClient(context) {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        webview.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);

                // Each new page title replaces the bar text and is kept in xiao_title for sharing.
                tv_title.setText(pageTitle);
                xiao_title = pageTitle;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar back button steps back through the WebView history first, and closes
                // the screen only when there is no history left.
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
                // name and token are read again on every tap and kept in fields, because handler
                // passes them to ShareUtils later.
                name = sharedPreferences.getString("name", "");
                token = sharedPreferences.getString("token", "");
                // The login check runs off the main thread, so its result is posted to handler:
                // FENXIANG for a valid login ("0"), FENXIANG_NO for any other reply, FENXIANG_ERROR for a
                // network error.
                JieKouOkhttpUtils.yanzheng(Photo_web.this, name, token, new Logpan() {

                    public void error(Throwable ex, boolean isOnCallback) {

                        handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();

                    }

                    public void success(String responseString) {

                        if (responseString.equals("0")) {
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                        } else {
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                        }


                    }
                });


            }
        });

    }

    /**
     * JIFEN_OK is the message handed to ShareUtils, which shows the reward toast after a share.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // Any what value not listed here is ignored.
            switch (msg.what) {
                case MessageType.what.FENXIANG:
                    String yincang_title = tv_title.getText().toString();
                    // share_utils is kept in a field so that onRequestPermissionsResult can retry
                    // the same share.
                    share_utils = new ShareUtils(Photo_web.this, yincang_title, xiao_title, urll, name, token, handler);
                    share_utils.share();

                    break;
                case MessageType.what.FENXIANG_NO:
                    Intent intent = new Intent(Photo_web.this, LoginActivity.class);
                    startActivity(intent);
                    break;

                case MessageType.what.JIFEN_OK:
                    Toast.makeText(Photo_web.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(Photo_web.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;


            }

        }


    };

    /**
     * With history present, the back key steps back and returns false, so the event never reaches
     * super.onKeyDown. Other keys, or back with no history, get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            // Setting LOAD_NO_CACHE before goBack makes the previous page load from the network;
            // the mode stays LOAD_NO_CACHE for later loads.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack(); // goBack()表示返回WebView的上一页面

            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from other apps to UMShareAPI so the Umeng SDK can deliver the share
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 109 retries the stored share only when at least two results came back and the
        // first two are both PERMISSION_GRANTED. For example, {GRANTED, GRANTED} shares, while
        // {GRANTED, DENIED} or a single result does nothing.
        if (requestCode == 109 && grantResults.length >= 2 && grantResults[0] == grantResults[1] && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share_utils.share();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
