/*
 * Shows one of two web pages in a WebView, chosen by the "AboutUsAndLegalStatement" intent extra.
 * A loading dialog stays up until the page reports it has finished. Page start and end are
 * reported to the analytics agent on resume and pause.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.util.LoadingDialog;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.analytics.MobclickAgent;

public class AboutUsAndLegalStatementActivity extends Activity {
	private WebView webView;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes ahead of
		// the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// The extra must be present, since loadPage calls equals on it directly.
		String keyContent = intent
				.getStringExtra("AboutUsAndLegalStatement");
		setContentView(R.layout.activity_aboutus_and_legalstatement);
		loadPage(keyContent);
		Log.i("ls", "AboutUsAndLegalStatementActivity");
	}

	private void loadPage(String keyContent) {
		// The dialog is shown before the load starts so it covers the whole load; only
		// AboutWebViewClient.onPageFinished dismisses it.
		loadingDialog=new LoadingDialog(this,R.style.Dialog);
		loadingDialog.setContentView(R.layout.progress_dialog);
		loadingDialog.show();
		webView=(WebView) this.findViewById(R.id.wv_aboutusandlegalstatement);
		WebSettings webSettings=webView.getSettings();
		// Wide viewport with overview mode lets a page laid out for a desktop width fit the screen
		// width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Any key other than "AboutUs" or "LegalStatement" leaves url empty.
		String url="";
		if (keyContent.equals("AboutUs")) {
			url=getString(R.string.aboutusurl);
		}else if (keyContent.equals("LegalStatement")) {
			url=getString(R.string.legalstatementurl);
		}
		webView.loadUrl(url);
		AboutWebViewClient client = new AboutWebViewClient(AboutUsAndLegalStatementActivity.this);
		webView.setWebViewClient(client);
	}

	@Override
	public void onResume() {
		super.onResume();
	  // The page name given here pairs with the one in onPageEnd, so the two calls must stay
	  // balanced across resume and pause.
	  MobclickAgent.onPageStart( "关于我们/法律信息_启动");
	  MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd( "关于我们/法律信息_关闭");
	  MobclickAgent.onPause(this);
	}

	/** Closes the loading dialog once the page has finished. */
	class AboutWebViewClient extends MyWebViewClient {
		AboutWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// loadingDialog is the outer activity's field, so this client can only be used inside
			// this activity.
			loadingDialog.dismiss();
		}
	}
}
