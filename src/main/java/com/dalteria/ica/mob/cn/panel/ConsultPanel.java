/*
 * Popup panel that shows a full-screen WebView at the top, loading the given address; every show
 * makes a fresh WebView.
 */
package com.dalteria.ica.mob.cn.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The experts' consultation page over the screen.
 */
public class ConsultPanel extends PopupPanel {
	WebView webView;

	public ConsultPanel(Activity activity, Handler handler) {
		super(activity, handler);
	}

	public void show(View anchor, String url) {
		webView = new WebView(activity);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		show(webView, anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0);
	}
}
