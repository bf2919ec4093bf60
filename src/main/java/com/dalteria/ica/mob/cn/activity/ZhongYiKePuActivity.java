/*
 * Shows a web page whose address comes in the "URL" intent extra, with a share button and its own
 * back handling around it. onCreate must run initView before initData, because initData attaches
 * the page client and button listeners to the views that initView looks up. initData must in turn
 * run before initWebUpImage, which passes the address through MyUtils.WebSMD5 and hands it to the
 * base class setWebview. The page client keeps urll and url_back current, and these two fields
 * drive both the share flow and every back decision. Sharing starts with a login check whose
 * result arrives as a message on handler, which then either builds a ShareUtils or opens
 * LoginActivity.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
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

/**
 * 中医-中医科普
 */
public class ZhongYiKePuActivity extends BaseeWebUpImageActivity {

    private ImageView iv_main,iv_share;
    private ProgressDialog dialog;
    private TextView tv_title;
    private WebView webview;
    private Context context;
    /**
     * Address used when sharing: it starts as the intent URL run through WebSMD5 and is replaced
     * by every link the page client lets the WebView follow.
     */
    private String urll;
    private SharedPreferences sharedPreferences;
    private String name;
    private String token;
    /**
     * Last ShareUtils built by the handler; onRequestPermissionsResult calls share on it again.
     */
    private ShareUtils share_utils;
    private String title_to;
    private String tongji;
    private ImageButton back;
    /**
     * Address of the last page that finished loading; it stays null until the first
     * onPageFinished, and both back paths read it to choose between finishing and going back.
     */
    private String url_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_zhongyikepu);
        initView();
        initData();
        initWebUpImage();
    }

    private void initWebUpImage() {
        urll = MyUtils.WebSMD5(urll, context);
        setWebview(webview,urll,tv_title);
    }


    private void initView() {
        iv_main = (ImageView) findViewById(R.id.hot_main);
        iv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sharedPreferences = getSharedPreferences("settingaaa", MODE_PRIVATE);
        iv_share = (ImageView) findViewById(R.id.hot_share);
        tv_title  = (TextView) findViewById(R.id.tv_title_g);
        back = (ImageButton) findViewById(R.id.bt_back_g);

        // The loading dialog is shown before any page is requested and is dismissed in
        // onPageFinished, so it covers the first load.
        dialog = new ProgressDialog(this,R.style.Dialog);
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog);

        webview = (WebView) findViewById(R.id.main_g_zhongyi);
        webview.setVisibility(View.VISIBLE);
        WebSettings ws = webview.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


    }

    private void initData() {
        urll = getIntent().getStringExtra("URL");
        title_to = getIntent().getStringExtra("title");
        tongji = getIntent().getStringExtra("TongJi");
        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself; the link is only
                // remembered so that a later share uses the page the user is on.
                urll = url;
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                url_back = url;
                // The share button shows on any page reached by navigating further, except the
                // four entry pages built from urlTou. If the first page is the kepu page, for
                // example, there is no history and the button stays hidden. The big_data page is
                // the one exception that shows the button in the else branch.
                if (webview.canGoBack()
                        && !url.contains(getResources().getString(R.string.urlTou)
                        + "/interface/fanji.aspx")
                        && !url.contains(getResources().getString(R.string.urlTou)
                        + "/interface/books.aspx")
                        && !url.contains(getResources().getString(R.string.urlTou)
                        + "/interface/kepu.aspx")
                        && !url.contains(getResources().getString(R.string.urlTou)
                        + "/v2/jingluo/index.aspx?")) {
                    iv_share.setVisibility(View.VISIBLE);
                } else {
                    iv_share.setVisibility(View.GONE);
                    if(url.contains(context.getResources().getString(R.string.urlTou)
                                    + "/v2/big_data/index.html")){
                        iv_share.setVisibility(View.VISIBLE);
                    }
                }
                super.onPageFinished(view, url);

                // The title bar takes the page's own title after every load.
                tv_title.setText(view.getTitle());
            }


        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview.canGoBack()) {
                    // When the last finished page is one of the four entry pages, back closes the
                    // screen even though WebView history exists, instead of returning to whatever
                    // was loaded before that entry page.
                    if (url_back.contains(getResources().getString(R.string.urlTou)
                            + "/interface/fanji.aspx")
                            || url_back.contains(getResources()
                            .getString(R.string.urlTou)
                            + "/interface/books.aspx")
                            || url_back.contains(getResources()
                            .getString(R.string.urlTou)
                            + "/interface/kepu.aspx")
                            || url_back.contains(getResources()
                            .getString(R.string.urlTou)
                            + "/v2/jingluo/index.aspx?")) {
                        finish();
                    } else {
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
                // Credentials are read at click time, so a login made after the screen opened is
                // picked up; missing entries come back as empty strings.
                name = sharedPreferences.getString("name", "");
                token = sharedPreferences.getString("token", "");
                JieKouOkhttpUtils.yanzheng(ZhongYiKePuActivity.this, name,
                        token, new Logpan() {

                            @Override
                            public void success(String response) {

                                // Only a response of exactly "0" counts as logged in; any other
                                // text leads to the login screen. Results are posted to handler so
                                // the UI work runs on the thread that created it.
                                if (response.equals("0")) {
                                    handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                                } else {
                                    handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                                }
                            }

                            @Override
                            public void error(Throwable e, boolean isOnCallback) {
                                handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
                            }
                        });
            }
        });

    }
    /**
     * JIFEN_OK is never sent in this class. It can only arrive through this handler being passed to
     * ShareUtils.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.what.JIFEN_OK:
                    Toast.makeText(
                            ZhongYiKePuActivity.this,
                            getResources().getString(
                                    R.string.lb_main_huodejifen) , Toast.LENGTH_LONG)
                            .show();
                    break;
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(
                            ZhongYiKePuActivity.this,
                            getResources().getString(
                                    R.string.lb_main_errorwangluo), Toast.LENGTH_LONG)
                            .show();
                    break;
                case MessageType.what.FENXIANG:
                    String share_text;
                    // Pages whose address carries a words= parameter share its decoded value as
                    // text. For ".../x?words=abc&id=3", the first split keeps "abc&id=3", the
                    // second keeps "abc", and that is URL-decoded. If decoding gives null, a fixed
                    // string resource is shared instead.
                    if (urll.contains("words=")) {
                        String words = urll.split("\\words=")[1];
                        if (words.contains("&")) {
                            words = words.split("&")[0];
                        }
                        String decoded = MyUtils.toURLDecoded(words);
                        share_text = decoded != null ? decoded :
                                getResources().getString(R.string.zl_tizhi_web_xiangqing);
                        share_utils = new ShareUtils(
                                ZhongYiKePuActivity.this, tv_title.getText().toString(),
                                share_text, urll, name, token, handler);
                        share_utils.share();
                    } else {
                        // Without that parameter, the page title is used both as the title and as
                        // the text.
                        share_utils = new ShareUtils(
                                ZhongYiKePuActivity.this, tv_title.getText().toString(),
                                tv_title.getText().toString(), urll, name, token,
                                handler);
                        share_utils.share();
                    }
                    break;
                case MessageType.what.FENXIANG_NO:
                    Intent intent = new Intent(ZhongYiKePuActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        };
    };
    @Override
    protected void onResume() {
        super.onResume();
        // pauseTimers in onPause applies to every WebView in the process, so it has to be undone
        // here as well as resuming this page.
        webview.resumeTimers();
        webview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            Log.i("bug", "webview.onpuse");
            webview.onPause();
            webview.pauseTimers();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same entry-page rule as the on-screen back button.
        // Before going back, it switches the WebView to skip its cache, so the earlier page is
        // fetched again. Returning without calling super stops the activity's default back
        // handling from also running.
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            WebSettings ws = webview.getSettings();
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (url_back.contains(getResources().getString(R.string.urlTou)
                    + "/interface/fanji.aspx")
                    || url_back.contains(getResources().getString(R.string.urlTou)
                    + "/interface/books.aspx")
                    || url_back.contains(getResources().getString(R.string.urlTou)
                    + "/interface/kepu.aspx")
                    || url_back.contains(getResources().getString(R.string.urlTou)
                    + "/v2/jingluo/index.aspx?")) {
                finish();
            } else {
                webview.goBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the sharing SDK come back through this callback, so they are forwarded to
        // UMShareAPI.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 109 with the first two permissions granted retries the share on the
        // ShareUtils the handler built last; a denial or any other code does nothing here.
        if (requestCode == 109 && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            share_utils.share();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        // Swipe-back is always reported as unsupported for this screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class teardown and the field is cleared;
        // UMShareAPI is released last.
        webview.destroy();
        webview = null;
        UMShareAPI.get(this).release();
    }
}
