/*
 * Shows a web page whose address carries the stored name, token and app version, with a checkbox
 * and an accept button beneath it. The WebViewClient swaps the layout between the page and an
 * error view. A main-frame load error sets myerror, replaces rl_parent's children with an inflated
 * error view, and its button reloads through initData. Each finished load while myerror is false
 * rebuilds rl_parent with the WebView and rl_xiaobaoguo. Accepting with the box checked stores a
 * flag in the "QiDong" preferences, starts SDK_WebApp and closes this screen.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.view.MyWebChromeClient;

public class DisClaimerActivity extends FragmentActivity{
    private CheckBox box;

    private Button bt_ok;
    private WebView webview;
    private LinearLayout rl_parent;
    private RelativeLayout rl_xiaobaoguo;
    private LinearLayout ll_tongyi;
    private LinearLayout ll_error;
    private Button bt_error;
    private Context context;
    private boolean isInErrorState = false;
    private Boolean succeed = false;
    /**
     * True from a main-frame error until the retry button clears it; while set, onPageFinished
     * leaves the error view in place.
     */
    private Boolean myerror = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else because initData reads it for the version name and for
        // inflating the error view.
        context=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        // Must run before initData, which uses the views that initView looks up.
        initView();
        initData();

    }

    private void initData() {

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        //设置只显示一列
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when nothing is cached.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webview.getSettings().setBuiltInZoomControls(true);
        // Missing values default to empty strings, so the URL is still built, just with empty
        // username and token.
        SharedPreferences sp = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        String name = sp.getString("name", "");
        String token = sp.getString("token", "");
        String versionName = GetDevices_id.getVersionName(context);
        // For example, with versionName "2.0", name "li" and token "abc", the address ends in
        // "/mianze.aspx?appver=2.0&username=li&token=abc"; the values are appended as they are.
        String url = getResources().getString(R.string.urlTou)+"/mianze.aspx?appver="+versionName+"&username=" + name + "&token=" + token;

        webview.loadUrl(url);
        webview.setWebChromeClient(new MyWebChromeClient());

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!myerror) {
                    // Clearing first is needed because a view that already has a parent cannot be
                    // added again; this also puts the WebView back after the error view removed
                    // it.
                    rl_parent.removeAllViews();
                    rl_parent.addView(webview);
                    rl_parent.addView(rl_xiaobaoguo);

                }
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);

            }

            //加载出错时显示错误页，点击按钮重新加载
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing shows the error view; a failed picture, script or
                // icon of a loaded page leaves it in place.
                if (!request.isForMainFrame()) {
                    return;
                }
                myerror = true;
                // The WebView is only detached here, not stopped, so the retry can reuse the same
                // instance.
                rl_parent.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Inflated without a root, so the match-parent params below are what size it when
                // it is added.
                View inflate = LayoutInflater.from(context).inflate(R.layout.web_error, null, false);
                Button button = (Button) inflate.findViewById(R.id.html_error_bt);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // initData starts a new load before the flag is cleared; if that load
                        // finishes before this line runs, its onPageFinished is still blocked.
                        initData();
                        myerror = false;
                    }
                });
                rl_parent.addView(inflate, params);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        //点同意后
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored unless the box is checked; otherwise a toast is shown and the
                // screen stays open.
                if (box.isChecked()) {
                    SharedPreferences qidong = getSharedPreferences("QiDong", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = qidong.edit();
                    // commit writes synchronously, so the flag is saved before the next activity
                    // starts and this one finishes.
                    edit.putString("qidong","diyici");
                    edit.commit();
                    startActivity(new Intent(DisClaimerActivity.this, SDK_WebApp.class));
                    // Removes this screen from the back stack, so Back from SDK_WebApp does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(DisClaimerActivity.this, getResources().getString(R.string.dz_tongyhihhh), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initView() {        box = (CheckBox) findViewById(R.id.mianze_chebox);
        bt_ok = (Button) findViewById(R.id.mianze_queren);
        rl_parent = (LinearLayout) findViewById(R.id.disclaimer_relativelayout);
        rl_xiaobaoguo = (RelativeLayout)findViewById(R.id.xiaobaoguo);
        webview = (WebView) findViewById(R.id.mianze_wb);
        webview.setVisibility(View.VISIBLE);
    }
}
