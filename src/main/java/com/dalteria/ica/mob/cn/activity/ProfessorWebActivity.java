/*
 * Shows a web page inside BaseeWebUpImageActivity, with a title bar, a close button, and a share
 * button that appears only when the "share" extra is true. The "URL" extra is passed through
 * MyUtils.WebSMD5 unless the "absolute" extra is true. It is then handed, with the WebView and the
 * title view, to the base class's setWebview. The web client keeps the last finished page address
 * in share_url, and this value drives both sharing and back navigation. On four fixed shiliao
 * pages under the urlTou string, back closes the screen instead of going back in history. Sharing
 * checks the name and token through JieKouOkhttpUtils.yanzheng, and handler then starts
 * ShareUtils, opens LoginActivity, or shows a toast.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

public class ProfessorWebActivity extends  BaseeWebUpImageActivity {

    private ImageView iv_share;
    private WebView webview;
    private ImageButton bt_back;
    private TextView tv_title;
    private ImageView hot_main;
    private String urll;
    private String title;
    private Context context;
    private String name;
    private String token;
    private String tongji;
    private ShareUtils share_utils;


    private String share_url;
    private SharedPreferences sharedPreferences;
    /**
     * Key of the intent extra; when its boolean is true, the URL extra is used as given and
     * WebSMD5 is skipped.
     */
    public static final String IS_ABSOLUTE_URL = "absolute";
    private boolean mIsAbsoluteUrl;
    private LinearLayout ll_head;
    /**
     * Read from the "share" extra, with a default of false; it decides whether the share icon is
     * visible.
     */
    private Boolean isShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        createCameraTempFile(savedInstanceState);
        setContentView(R.layout.activity_zhongyikepu);
        sharedPreferences = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        initView();
        // initData must come before initWebUpImage, which reads the urll and mIsAbsoluteUrl values
        // that initData sets.
        initData();
        initWebUpImage();


    }

    private void initWebUpImage() {

        if (!mIsAbsoluteUrl) {
            // Relative addresses are passed through WebSMD5 with the context; absolute addresses
            // are left unchanged.
            urll = MyUtils.WebSMD5(urll, context);
        }

        // The final address goes to the base class's setWebview, together with the WebView and the
        // title view.
        setWebview(webview, urll,tv_title);
    }

    private void initView() {
        ll_head=(LinearLayout)findViewById(R.id.rl);
        // Tapping the header scrolls the page back to the top.
        ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.scrollTo(0,0);
            }
        });

        hot_main = (ImageView) findViewById(R.id.hot_main);
        hot_main.setVisibility(View.VISIBLE);

        // hot_main closes the screen at once, while bt_back steps back through the page history
        // first.
        hot_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_share = (ImageView) findViewById(R.id.hot_share);
        // Hidden here, then set again from the share extra in initData.
        iv_share.setVisibility(View.GONE);


        tv_title = (TextView) findViewById(R.id.tv_title_g);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        webview = (WebView) findViewById(R.id.main_g_zhongyi);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);
        // Text zoom is fixed at 100 percent, so the system font size does not scale the page.
        webview.getSettings().setTextZoom(100);

    }

    private void initData() {
        mIsAbsoluteUrl = getIntent().getBooleanExtra(IS_ABSOLUTE_URL, false);
        urll = getIntent().getStringExtra("URL");
        isShare = getIntent().getBooleanExtra("share",false);
        if (isShare) {
            iv_share.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
        }

        webview.setWebViewClient(new MyWebViewClient(context) {


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
                sslHandler.cancel();

            }

            // Each finished page sets the bar to the WebView's title and records its address in
            // share_url, which sharing and back handling both read.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tv_title.setText(view.getTitle());
                share_url = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    // On the four listed shiliao pages, back closes the screen even though history
                    // exists. For example, if urlTou is X and the page is X +
                    // "/v2/shiliao/index.aspx", finish() runs.
                    if (share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/index.aspx") ||
                            share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/xyxklist.aspx") ||
                            share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/paperlist-abc.aspx") ||
                            share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/yunfus.aspx")
                            ) {
                        finish();
                    } else {
                        // Caching is turned off before going back, so the earlier page is fetched
                        // again instead of taken from the cache.
                        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webview.goBack();
                    }


                } else {
                    finish();
                }

            }

        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name and token are kept in fields, because handler passes them to ShareUtils
                // once yanzheng replies.
                name = sharedPreferences.getString("name", "");
                token = sharedPreferences.getString("token", "");
                // yanzheng replies through Logpan. An error posts FENXIANG_ERROR, the reply "0"
                // posts FENXIANG, and any other reply posts FENXIANG_NO; handler then reacts on
                // the main thread.
                JieKouOkhttpUtils.yanzheng(ProfessorWebActivity.this, name, token, new Logpan() {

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

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MessageType.what.FENXIANG:
                    String yincang_title = tv_title.getText().toString();
                    // Before any page has finished loading, share_url is still null, so the
                    // address from the intent is shared instead.
                    if (share_url == null) {
                        share_url = urll;
                    }
                    // The second title is always the fixed zl_tizhi_web_xiangqing string rather
                    // than the page title, and handler is passed in so ShareUtils can post
                    // JIFEN_OK.
                    share_utils = new ShareUtils(ProfessorWebActivity.this, yincang_title,
                            getResources().getString(R.string.zl_tizhi_web_xiangqing), share_url, name, token, handler);
                    share_utils.share();

                    break;
                case MessageType.what.FENXIANG_NO:
                    Intent intent = new Intent(ProfessorWebActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;

                case MessageType.what.JIFEN_OK:
                    Toast.makeText(ProfessorWebActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(ProfessorWebActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;


            }

        }


    };

    /**
     * The back key follows the same rule as bt_back. Returning false keeps the event from
     * super.onKeyDown, which only sees other keys, or back when there is no history.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((webview.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if (share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/index.aspx") ||
                    share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/xyxklist.aspx") ||
                    share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/paperlist-abc.aspx") ||
                    share_url.equals(getResources().getString(R.string.urlTou) + "/v2/shiliao/yunfus.aspx")
                    ) {
                finish();
            } else {
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webview.goBack();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request 109 retries the stored share only when the first two results are both granted.
        // For example, {GRANTED, GRANTED} shares, while {GRANTED, DENIED} or a single result does
        // nothing here.
        if (requestCode == 109 && grantResults.length >= 2 && grantResults[0] == grantResults[1] && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share_utils.share();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
