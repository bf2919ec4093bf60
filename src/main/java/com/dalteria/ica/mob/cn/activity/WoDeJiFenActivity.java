/*
 * Shows a web page, taken from the launching intent's "URL" extra, in a zoomable single-column
 * WebView, with a back button that closes the screen. onCreate runs initView, initDatas and
 * webLayout in that order. The views therefore exist before the page is set up and loaded, and the
 * saved name and token are read before any share can use them. Sharing goes through the handler:
 * message FENXIANG builds a ShareUtils and shares, and a fully granted permission result for
 * request 109 calls share() on that same ShareUtils. Results from other activities are forwarded
 * to UMShareAPI.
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
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

public class WoDeJiFenActivity extends BaseeActivity {


    /**
     * Set to the activity itself as the first step of onCreate, so the WebViewClient built in
     * webLayout can receive it.
     */
    private Context context;
    private String token;
    private String name;
    private SharedPreferences sharepreference;

    /**
     * Passed to ShareUtils by the FENXIANG message as its link argument.
     */
    private String urll;

    private WebView webview;
    private ImageButton bt_back;
    private ImageView iv_share;
    /**
     * Null until the first FENXIANG message. It is kept in a field so the permission callback can
     * call share() on the instance that message built.
     */
    private ShareUtils share_utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wodejifen);
        initView();
        initDatas();
        webLayout();
    }

    /**
     * Reads name and token from the private "settingaaa" preferences. A missing key gives an empty
     * string, and that empty string is what ShareUtils later receives.
     */
    private void initDatas() {
        sharepreference = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        name = sharepreference.getString("name", "");
        token = sharepreference.getString("token", "");
    }

    /**
     * Must run after initView, because it configures and loads the webview that initView looked
     * up.
     */
    protected void webLayout() {

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVisibility(View.VISIBLE);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置只显示一列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列
        webSettings.setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //获取url地址
        Intent intent = getIntent();
        // Reads the same "URL" extra key that WoDeWebActivity uses for its page address.
        String url = intent.getStringExtra("URL");
        webview.loadUrl(url);

        // The client is attached after loadUrl has been called. Returning false from
        // shouldOverrideUrlLoading keeps every followed link inside this WebView instead of
        // handing it to another app.
        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

    }

    private void initView() {
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.jifen_webview);
        iv_share = (ImageView) findViewById(R.id.hot_share);
        // The share icon starts hidden, so its click listener only takes effect if the icon is
        // made visible.
        iv_share.setVisibility(View.GONE);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only posts FENXIANG. Building ShareUtils and starting the share happen
                // in handleMessage on the handler's thread.
                handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
            }
        });
    }


    /**
     * Message codes: FENXIANG shares, FENXIANG_NO opens login, FENXIANG_ERROR shows the network error toast,
     * and JIFEN_OK shows the points-earned toast. The handler itself is also passed into
     * ShareUtils.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.what.FENXIANG:
                    // The fragment_wo_jifen string fills both of the first two text arguments. It
                    // is followed by urll, the name and token read in initDatas, and this handler.
                    share_utils = new ShareUtils(WoDeJiFenActivity.this, getResources().getString(R.string.fragment_wo_jifen), getResources().getString(R.string.fragment_wo_jifen), urll, name, token, handler);
                    share_utils.share();
                    break;
                case MessageType.what.FENXIANG_NO:

                    startActivity(new Intent(WoDeJiFenActivity.this, LoginActivity.class));
                    break;
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(WoDeJiFenActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.JIFEN_OK:
                    Toast.makeText(WoDeJiFenActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replacing the page with about:blank as the activity is destroyed leaves the WebView
        // showing an empty page instead of the last one loaded.
        webview.loadUrl("about:blank");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI with its request code unfiltered, so the Umeng
        // share flow sees results of screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 动态获取权限的结果回调，两项权限都获得后进行分享
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 109:
                // Request 109 expects two results, one for each permission; a cancelled request
                // gives none. Sharing resumes only when both are granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // This reuses the ShareUtils built by message FENXIANG before permission was
                    // requested.
                    share_utils.share();
                }
                break;
            default:
                break;
        }
        // The superclass callback runs for every request code, including 109, after the local
        // handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
