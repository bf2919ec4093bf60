/*
 * Shows the page named by the intent's "URL" extra under its "title" extra, with a progress dialog
 * until a page finishes loading and a back label that closes the screen. All setup happens in
 * initView, called once from onCreate after the layout is set.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import android.app.ProgressDialog;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

public class XieYiActivity extends BaseeActivity {

    private Context context;

    private String tongji;
    private TextView back;
    private WebView webview;
    private TextView tv_title;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_xieyi);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.xieyi_tv_title_g);
        back = (TextView) findViewById(R.id.xieyi_bt_back_g);

        //加载进度条
        dialog = new ProgressDialog(this, R.style.Dialog);
        // setContentView is called after show() because showing a ProgressDialog installs its own
        // default layout. Setting the custom layout afterwards replaces that default.
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog);

        webview = (WebView) findViewById(R.id.xieyi_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVisibility(View.VISIBLE);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置只显示一列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列
        //获取url地址
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        String title = intent.getStringExtra("title");
        tv_title.setText(title);
        webview.loadUrl(url);

        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, redirects included. Only the first call hides the
                // dialog; later dismiss calls do nothing because it is no longer showing.
                dialog.dismiss();
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load followed links itself instead of passing
                // them to another app.
                return false;
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
