package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view client: links open in the same WebView. Screens override what they need.
 */
public class MyWebViewClient extends WebViewClient {

    protected Context context;

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
