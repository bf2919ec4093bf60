/*
 * Hosts a web page in a WebView, with a title bar, a back arrow, a share icon and a button that
 * opens PeiXueActivity. onCreate builds the views and the progress dialog first. It then reads the
 * Intent extras and installs the WebView client and the listeners. Only after that does it sign
 * urll with MyUtils.WebSMD5 and load it through the inherited setWebview, so urll must be set
 * before initWebUpImage runs. urll always holds the latest page URL and is the link that gets
 * shared. A share tap runs the yanzheng login check, whose callbacks only post message codes;
 * handleMessage then builds ShareUtils, and onRequestPermissionsResult reuses that instance.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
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

/**
 * 经络穴位并的Activity
 */
public class JingXueActivity extends BaseeWebUpImageActivity {

    private ImageButton iv_back;
    private TextView tv_title;
    private WebView webview;
    private ProgressDialog dialog;
    /**
     * Current page URL. It starts as the "URL" extra, is replaced by its signed form before
     * loading, then by every URL passed to shouldOverrideUrlLoading or to onPageFinished (so also
     * after going back), and is the link handed to ShareUtils.
     */
    private String urll;
    private String tongji;
    private String title_to;
    private Button bt_peixue;
    /**
     * The "settingaaa" preferences file, read for "name" and "token" on every share tap.
     */
    private SharedPreferences sharedPreferences;
    private String name;
    private String token;
    /**
     * Rebuilt on each successful share in handleMessage; onRequestPermissionsResult calls share()
     * on it again, so it has to exist before request 109 returns.
     */
    private ShareUtils share_utils;
    private ImageView iv_share;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_jingxue);
        initView();//界面
        initData();
        // Must come after initData, which sets urll from the Intent and installs the WebView
        // client before the first load.
        initWebUpImage();
    }

    /***\
     * 此处是webview处理回调相关的方法
     */
    private void initWebUpImage() {
        // The loaded and shared URL is the string MyUtils.WebSMD5 returns, not the raw extra.
        urll = MyUtils.WebSMD5(urll, context);
        setWebview(webview, urll, tv_title);
    }


    private void initView() {
        bt_peixue = (Button) findViewById(R.id.bt_peixue);
        bt_peixue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JingXueActivity.this, PeiXueActivity.class);
                startActivity(intent);
            }
        });
        sharedPreferences = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        iv_share = (ImageView) findViewById(R.id.hot_share);
        tv_title = (TextView) findViewById(R.id.tv_title_g);// 标题名称
        iv_back = (ImageButton) findViewById(R.id.bt_back_g);//标题回退按钮
        // 弹框
        dialog = new ProgressDialog(this, R.style.Dialog);
        // Shown before any page loads, and only onPageFinished dismisses it, so it stays up until
        // the first page finishes. setContentView follows show so the custom layout replaces the
        // ProgressDialog's own content, which is built when it is first shown.
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog);
        webview = (WebView) findViewById(R.id.main_g_zhongyi);//界面适配
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cache first: a page is taken from the cache when one is present. After the first back
        // press, onKeyDown switches this to LOAD_NO_CACHE, and nothing in this class switches it
        // back.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存优先
        webview.getSettings().setJavaScriptEnabled(true);//支持脚本
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(true);//支持缩放
        webview.getSettings().setBuiltInZoomControls(true);
        // A fixed 100 percent text zoom keeps page text size independent of the system font scale.
        webview.getSettings().setTextZoom(100);
    }

    private void initData() {
        // This is null when the extra is absent, and initWebUpImage passes it straight to
        // MyUtils.WebSMD5.
        urll = getIntent().getStringExtra("URL");
        title_to = getIntent().getStringExtra("title");
        tongji = getIntent().getStringExtra("TongJi");//统计
        LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.web_error, null);
        // The client records each navigation into urll and switches between the share icon and the
        // PeiXueActivity button page by page.
        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 记录当前地址
                urll = url;
                // Returning false lets the WebView load the URL itself; the override only records
                // it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //弹框消失
                dialog.dismiss();
                // The page on screen, also one that going back returned to, is the one shared.
                urll = url;
                // The share icon shows only when there is history to go back to and the URL is not
                // the index.aspx path under the urlTou prefix. Otherwise the PeiXueActivity button
                // shows. Example: after one link from the first page, canGoBack is true, so the
                // share icon appears.
                if (webview.canGoBack() && !url.contains(getResources().getString(R.string.urlTou) + "/v2/jingluo/index.aspx?")) {
                    iv_share.setVisibility(View.VISIBLE);
                    bt_peixue.setVisibility(View.GONE);
                } else {
                    iv_share.setVisibility(View.GONE);
                    bt_peixue.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
                // The title comes from the loaded document, so tv_title follows each page.
                tv_title.setText(view.getTitle());
            }
        });
        // 点击返回箭头
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks the WebView history first and closes the screen only on the
                // first page.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    // 结束
                    finish();
                }
            }
        });
        /**
         * 分享
         *
         * */
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                name = sharedPreferences.getString("name", "");
                // Credentials are read at tap time, so a login made after this screen opened is
                // picked up.
                token = sharedPreferences.getString("token", "");
                JieKouOkhttpUtils.yanzheng(JingXueActivity.this, name, token, new Logpan() {
                    @Override
                    public void success(String result) {
                        // Only the exact reply "0" leads to sharing; any other reply opens
                        // LoginActivity.
                        if (result.equals("0")) {
                            //成功调用分享
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                        } else {
                            // 失败跳转登录界面登录
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                        }
                    }

                    @Override
                    public void error(Throwable ex, boolean isOnCallback) {
                        // A failed check shows the network error toast instead of sharing.
                        handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
                    }
                });
            }
        });

    }
    // 消息处理机制，结合其他方法
    Handler handler = new Handler() {
        // The handler is created on the UI thread, so Toasts and view reads happen here rather
        // than in the yanzheng callbacks. Codes: FENXIANG shares, FENXIANG_NO opens login, and FENXIANG_ERROR
        // reports a network error. JIFEN_OK is not posted in this class; the handler is also passed
        // to ShareUtils.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //分享
                case MessageType.what.FENXIANG:

                    // With a "words=" parameter, the text after the split (empty when the parameter
                    // ends the URL) is URL-decoded and used as the share text. Without one, or when decoding returns null, the fixed
                    // zl_tizhi_web_xiangqing string is used.
                    if (urll.contains("words=")) {
                        String words = urll.split("\\words=", -1)[1];
                        // toURLDecoded runs twice: once for the null test and once for the value.
                        String text = MyUtils.toURLDecoded(words) != null ? MyUtils.toURLDecoded(words) : getResources().getString(R.string.zl_tizhi_web_xiangqing);
                        share_utils = new ShareUtils(
                                JingXueActivity.this,
                                tv_title.getText().toString(),
                                text,
                                urll,
                                name, token, handler);
                        share_utils.share();
                    } else {
                        share_utils = new ShareUtils(
                                JingXueActivity.this,
                                tv_title.getText().toString(),
                                getResources().getString(R.string.zl_tizhi_web_xiangqing),
                                urll,
                                name, token, handler);
                        share_utils.share();
                    }
                    break;
                case MessageType.what.JIFEN_OK://分享积分
                    Toast.makeText(JingXueActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_NO:
                    startActivity(new Intent(JingXueActivity.this, LoginActivity.class));
                    break;
                case MessageType.what.FENXIANG_ERROR://分享错误网络状态
                    Toast.makeText(JingXueActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back turns caching off, so every later load comes from the network.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            // With history, back only moves within the WebView and the Activity stays open. With
            // none, super handles the key and closes the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK can finish flows that came back through
        // an Activity result.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 109, when the first two results are granted, the
        // share is retried on the ShareUtils built in handleMessage; an interrupted request
        // delivers no results and shares nothing.
        if (requestCode == 109) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //分享
                share_utils.share();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
