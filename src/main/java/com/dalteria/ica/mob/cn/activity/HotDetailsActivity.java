/*
 * Shows an item passed as a ReMenXiamgQ in the "HOT_DUIXIANG" extra in a WebView, and lets the
 * user share it. initView sets up the widgets and shows a progress dialog. initData then reads the
 * item's url, title and subtitle, loads the url and wires the listeners, and onPageFinished
 * dismisses the dialog. Sharing first checks the stored name and token with
 * JieKouOkhttpUtils.yanzheng, and the result goes to the handler, which builds a ShareUtils, opens
 * LoginActivity or shows a toast. A permission result for request code 109 runs the last
 * ShareUtils again.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

public class HotDetailsActivity extends AppCompatActivity {

    private WebView webview;
    private ProgressDialog dialog;
    private ImageButton back;
    private ImageView iv_share;
    private Context context;

    private String hot_title;
    private String hot_subtitle;
    private String hot_url;
    private String name;
    private String token;
    private SharedPreferences sharedPreferences;
    /**
     * Kept so that onRequestPermissionsResult can run the share again; it stays null until a
     * FENXIANG message is handled.
     */
    private ShareUtils share_utils;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MessageType.what.FENXIANG:

                    // Shares the item's own url, title and subtitle from the intent extra, not the
                    // page currently shown in the WebView.
                    share_utils = new ShareUtils(HotDetailsActivity.this,hot_title,hot_subtitle, hot_url, name, token, handler);
                    share_utils.share();
                    break;
                case MessageType.what.FENXIANG_NO:

                    startActivity(new Intent(HotDetailsActivity.this,LoginActivity.class));
                    break;
                case MessageType.what.JIFEN_OK:

                    Toast.makeText(HotDetailsActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_ERROR:

                    Toast.makeText(HotDetailsActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_hotdatails);

        initView();
        initData();
    }

    private void initView() {

        // This is the same "settingaaa" file that the share click reads "name" and "token" from.
        sharedPreferences = getSharedPreferences("settingaaa", MODE_PRIVATE);
        iv_share = (ImageView)findViewById(R.id.hot_share);
        back = (ImageButton)findViewById(R.id.bt_back_g);

        // The dialog stays on screen until the first onPageFinished call dismisses it.
        dialog = new ProgressDialog(this,R.style.Dialog);
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog);

        webview = (WebView)findViewById(R.id.hotdetails_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);   //将图片调整到适合webview的大小
        webview.getSettings().setTextZoom(100);
    }

    private void initData() {
        // The extra must be present, since a null dui fails on getUrl().
        ReMenXiamgQ dui =(ReMenXiamgQ) getIntent().getSerializableExtra("HOT_DUIXIANG");

        hot_url = dui.getUrl();
        hot_title = dui.getTitle();
        hot_subtitle = dui.getSubtitle();

        webview.loadUrl(hot_url);

        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs for every load, so later calls dismiss a dialog that is
                // already hidden.
                dialog.dismiss();
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;//由当前WebView加载该Url
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {});

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on each click, so the most recently stored login is used.
                name = sharedPreferences.getString("name", "");
                token = sharedPreferences.getString("token", "");

                JieKouOkhttpUtils.yanzheng(HotDetailsActivity.this, name, token, new Logpan() {
                    @Override
                    public void success(String result) {
                        // Only "0" leads to sharing; any other result sends the user to
                        // LoginActivity.
                        if (result.equals("0")){
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                        }else{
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

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only when at least two results came back and the first two were granted.
        // share_utils must already exist, which means a FENXIANG message must have been handled
        // before this result arrives.
        if (requestCode == 109){
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                share_utils.share();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
