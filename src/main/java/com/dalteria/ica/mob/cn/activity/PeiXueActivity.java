/*
 * Shows a training page, built from the urlTou resource plus a fixed path, in a WebView with
 * JavaScript and DOM storage enabled, and lets the user share detail pages. onCreate has to run
 * initView, initData and initWebUpImage in that order, because each step uses fields the one
 * before it sets. initView wires the views and shows a progress dialog. initData reads the login
 * values and installs a client that hides the dialog and records the current URL and title.
 * initWebUpImage passes the URL through MyUtils.WebSMD5 to the base class's setWebview. Tapping
 * share first verifies the name and token, and the handler then starts ShareUtils, opens
 * LoginActivity, or shows a network error.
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

public class PeiXueActivity extends BaseeWebUpImageActivity {

    private ImageButton bt_back;
    private WebView webview;
    private ProgressDialog dialog;
    private ImageView back_main;
    private SharedPreferences sharedPreferences;
    private String name,token;
    private ImageView iv_share;
    /**
     * urll is the page first loaded. urll_share is the URL of the last finished page and serves as
     * the share link.
     */
    private String urll,urll_share;
    private ShareUtils share_utils;
    private TextView tv_title;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_peixue);
        initView();
        initData();
        initWebUpImage();
    }

    private void initWebUpImage() {
        urll = MyUtils.WebSMD5(urll,context);
        setWebview(webview,urll,tv_title);
    }

    private void initData() {
        name=sharedPreferences.getString("name","");
        token=sharedPreferences.getString("token","");
        // The base URL ends in "?" before initWebUpImage passes it through WebSMD5.
        urll=getResources().getString(R.string.urlTou)+"/v2/jingluo/peixue.html"+"?";
        webview.setWebViewClient(new MyWebViewClient(context){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is shown only once, in initView, so it covers only the first page
                // load.
                dialog.dismiss();
                // The share icon shows only on pages whose URL contains "detail" and is hidden on
                // every other page.
                if(url.contains("detail")){
                    iv_share.setVisibility(View.VISIBLE);
                }else {
                    iv_share.setVisibility(View.GONE);
                }
                urll_share=url;
                tv_title.setText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }

        });
    }

    private void initView() {
        iv_share = (ImageView) findViewById(R.id.peixue_share);
        tv_title= (TextView) findViewById(R.id.tv_title_g);
        sharedPreferences=getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        // The dialog is shown before the WebView is configured and stays up until the first
        // onPageFinished.
        dialog=new ProgressDialog(this,R.style.Dialog);
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog);

        webview = (WebView) findViewById(R.id.main_g_zhongyi);
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached copies are used whenever they exist. onKeyDown switches this to LOAD_NO_CACHE on
        // the first hardware back, and it stays that way afterwards.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setJavaScriptEnabled(true);//支持js
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);

        back_main= (ImageView) findViewById(R.id.hot_back_main);
        back_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Sends a broadcast with action "ExitApp" rather than finishing only this screen.
                intent.setAction("ExitApp");
                sendBroadcast(intent);
            }
        });
        bt_back= (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back steps through the WebView history first, like the hardware key,
                // but leaves the cache mode unchanged.
                if (webview.canGoBack()) {
                    webview.goBack();//返回上一页面
                } else {
                    finish();
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are re-read at tap time, so a login completed after onCreate is
                // picked up.
                name=sharedPreferences.getString("name","");
                token=sharedPreferences.getString("token","");
                JieKouOkhttpUtils.yanzheng(PeiXueActivity.this, name, token,new Logpan() {
                    @Override
                    public void success(String result) {
                        // "0" means the credentials were accepted and sharing goes ahead. Any
                        // other result sends the user to the login screen.
                        if(result.equals("0")){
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

    /**
     * This handler is also passed to ShareUtils in the FENXIANG case. JIFEN_OK is not posted
     * anywhere in this file.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(PeiXueActivity.this,getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_NO:
                    Intent intent = new Intent(PeiXueActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case MessageType.what.JIFEN_OK:
                    Toast.makeText(PeiXueActivity.this,getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG:
                    // ShareUtils gets a fixed heading string, the current page title, the last
                    // finished URL, the credentials and this handler.
                    share_utils=new ShareUtils(PeiXueActivity.this, getResources().getString(R.string.jx_changyongpeixue),tv_title.getText().toString(),urll_share,name,token,handler);
                    share_utils.share();
                    break;
            }
        }
    };

    //Webview的返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called while history exists, so hardware back only goes back a page and
        // never closes the activity early.
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack(); // goBack()表示返回WebView的上一页面
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK's callback can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 109, the share is retried only when the first two requested permissions
        // were both granted. share_utils was created in the FENXIANG case.
        if (requestCode == 109 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            share_utils.share();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
