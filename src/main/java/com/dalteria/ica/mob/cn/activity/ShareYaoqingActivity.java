/*
 * Shows an invitation web page in a WebView with a share button, taking the title and URL from the
 * launching Intent's "title" and "URL" extras. Tapping share reads name and token from
 * "settingaaa" and validates them. The handler then either builds a ShareUtils from the header
 * title and URL and shares, or opens LoginActivity. Back navigation walks the WebView history
 * before closing, and activity results are forwarded to the Umeng share API.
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
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebChromeClient;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

public class ShareYaoqingActivity extends BaseeActivity {
    private TextView title;
    private ImageButton back;
    private String url;
    private Context context;
    private WebView webview;
    private SharedPreferences sharedPreferences;
    private ShareUtils share_utils;
    private ImageView iv_share;
    /**
     * name and token are re-read on each share tap and passed into ShareUtils.
     */
    private String token;
    private String name;

    /**
     * Codes: FENXIANG shares, FENXIANG_NO opens login, JIFEN_OK shows the points toast, FENXIANG_ERROR shows
     * the network error toast. This handler is also handed to ShareUtils.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.what.FENXIANG:
                    // The header text is used as both share title and description. url is the page
                    // loaded at start, not the WebView's current page.
                    share_utils = new ShareUtils(ShareYaoqingActivity.this,title.getText().toString(),title.getText().toString(), url,name,token, handler);
                    share_utils.share();
                    break;
                case MessageType.what.FENXIANG_NO:
                    Intent intent = new Intent(ShareYaoqingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case MessageType.what.JIFEN_OK:
                    Toast.makeText(ShareYaoqingActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_ERROR:
                    Toast.makeText(ShareYaoqingActivity.this, getResources().getString(R.string.lb_main_errorwangluo) , Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.yaoqing_share);
        sharedPreferences = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        // initView must precede initData, which uses title and webview.
        initView();
        initData();

    }

    private void initData() {
        String title2 = getIntent().getStringExtra("title");
        url= getIntent().getStringExtra("URL");
        title.setText(title2);
        webview.requestFocus();
        webview.loadUrl(url);

        webview.setWebViewClient(new MyWebViewClient(context){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app.
                return false;
            }});
        // Page titles are not copied into the header, which keeps the Intent title that sharing
        // uses.
        webview.setWebChromeClient(new MyWebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    private void initView() {
        iv_share = (ImageView) findViewById(R.id.fenxiang);
        iv_share.setVisibility(View.VISIBLE);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = sharedPreferences.getString("name","");
                token = sharedPreferences.getString("token","");
                JieKouOkhttpUtils.yanzheng(ShareYaoqingActivity.this,name,token,new Logpan(){
                    @Override
                    public void success(String result) {
                        // The share starts only when validation returns "0"; any other result
                        // sends the user to login.
                        if(result.equals("0")){
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                        }else{
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean isOnCallback) {
                        // A failed validation call shows the network error toast instead of
                        // sharing.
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
            public void onClick(View view) {
                // The header back button walks the page history first and closes the screen only
                // when there is none.
                if(webview.canGoBack()){
                    webview.goBack();
                }else{
                    finish();
                }
            }
        });

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((webview.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Going back switches the WebView to LOAD_NO_CACHE for this and later loads.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            return false;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to Umeng so share flows that return from another app can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 109 retries the share once the first two permissions are both granted.
        // share_utils is assigned only when a FENXIANG message is handled.
        if (requestCode == 109){
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                share_utils.share();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
