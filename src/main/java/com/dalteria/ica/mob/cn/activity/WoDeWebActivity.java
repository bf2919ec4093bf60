/*
 * Shows a titled web page from the intent's "title" and "URL" extras and lets a logged-in user
 * share it. onCreate calls initView, initData and initWebUpImage in that order. initView finds the
 * views and sets WebView options, and initData sets the title and loads the raw URL.
 * initWebUpImage then passes the URL through MyUtils.WebSMD5 and hands the WebView, URL and title
 * to the base class's setWebviewAndTitle. A share tap checks the saved login with
 * JieKouOkhttpUtils.yanzheng, and the outcome reaches the handler as FENXIANG, FENXIANG_NO or
 * FENXIANG_ERROR. Back steps through page history, but a page whose address contains "suggestion"
 * closes the screen instead.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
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
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

public class WoDeWebActivity extends BaseeWebUpImageActivity {

    private Context context;
    private WebView webview;
    /**
     * Holds the raw "URL" extra at first and is replaced by the WebSMD5 result in initWebUpImage.
     * Shares happen after onCreate, so FENXIANG always uses the replaced value.
     */
    private String url;
    private ImageView iv_share;
    /**
     * Address of the last page that finished loading, written in onPageFinished. It is null until
     * the first page finishes.
     */
    private String back_url;

    /**
     * Name and token are reread from preferences on every share tap. A login completed in
     * LoginActivity therefore counts on the next tap without reopening this screen.
     */
    private String name;
    private String token;
    private TextView title;
    private ImageButton back;
    private SharedPreferences sharedPreferences;
    private ShareUtils share_utils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wode_web);
        initView();
        initData();
        initWebUpImage();
    }

    /**
     * Depends on initData, because it reads the url that initData took from the intent and the
     * title text that initData set.
     */
    private void initWebUpImage() {
        url = MyUtils.WebSMD5(url, context);

        setWebviewAndTitle(webview, url, title, title.getText().toString());
    }


    /**
     * Must follow initView, which assigns title and webview. The page loads here from the raw
     * intent URL, before initWebUpImage rewrites url.
     */
    private void initData() {
        Intent intent_title = this.getIntent();
        String text_title = intent_title.getStringExtra("title");
        url = getIntent().getStringExtra("URL");
        title.setText(text_title);
        webview.requestFocus();
        webview.loadUrl(url);
        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Recording each finished address lets both back handlers choose between closing
                // the screen and going back.
                back_url = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
    }

    private void initView() {
        sharedPreferences = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        iv_share = (ImageView) findViewById(R.id.fenxiang);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = sharedPreferences.getString("name", "");
                token = sharedPreferences.getString("token", "");
                //验证是否登录
                JieKouOkhttpUtils.yanzheng(WoDeWebActivity.this, name, token, new Logpan() {
                    @Override
                    public void success(String result) {
                        if (result.equals("0")) {

                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();

                        } else {
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                        }
                    }

                    @Override
                    public void error(Throwable ex, boolean isOnCallback) {
                        handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
                    }
                });
            }
        });

        title = (TextView) findViewById(R.id.tv_title_g);
        back = (ImageButton) findViewById(R.id.bt_back_g);
        webview = (WebView) findViewById(R.id.wode_web);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With history present, a "suggestion" address still closes the screen. For
                // example, after visiting page A and then a suggestion page, tapping back finishes
                // the activity rather than returning to A.
                if (webview.canGoBack()) {
                    if (back_url.contains("suggestion")) {
                        finish();
                    } else {

                        webview.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom controls are off here, unlike WoDeJiFenActivity, and DOM storage is
        // enabled so pages can use web storage.
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can start activities and show toasts.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MessageType.what.FENXIANG:
                    // The page title is passed for both of the first two text arguments. It is
                    // followed by the rewritten url, the name and token read at tap time, and this
                    // handler.
                    share_utils = new ShareUtils(WoDeWebActivity.this, title.getText().toString(), title.getText().toString(), url, name, token, handler);
                    share_utils.share();
                    break;
                case MessageType.what.FENXIANG_NO:

                    startActivity(new Intent(WoDeWebActivity.this, LoginActivity.class));
                    break;
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(WoDeWebActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;

                case MessageType.what.JIFEN_OK:
                    Toast.makeText(WoDeWebActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key with history available is handled here. Any other key, and back on the
        // first page, go to the superclass.
        if (webview.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (back_url.contains("suggestion")) {
                finish();
            } else {
                // LOAD_NO_CACHE is set before goBack so the previous page is fetched again. The
                // setting stays on for every later load in this WebView.
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webview.goBack();
            }

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the Umeng share flow can see results of
        // the screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 动态获取权限的结果回调，两项权限都获得后进行分享
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 109:
                // Request 109 needs both results granted. An interrupted request delivers no
                // results and shares nothing.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Calls share() on the ShareUtils that the FENXIANG message built before the
                    // permission request was made.
                    share_utils.share();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
