package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalteria.ica.mob.cn.utils.ReturnfinishiUrl;

/**
 * The app's web view client: links open in the same WebView. Screens override what they need.
 */
public class MyWebViewClient extends WebViewClient {

    protected Context context;

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    private ReturnfinishiUrl finished;

    /** Also tells finished each page that has loaded. */
    public MyWebViewClient(Context context, ReturnfinishiUrl finished) {
        this(context);
        this.finished = finished;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (finished != null) {
            finished.success(true, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
