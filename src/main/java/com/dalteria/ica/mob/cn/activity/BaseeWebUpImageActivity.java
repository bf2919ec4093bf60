package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.view.MyWebChromeClient;

import java.io.File;

/**
 * Base of the web page screens: loads a page with its title and lets the page's file input take
 * an image, picked from the gallery or taken with the camera, which is handed back to the page.
 */
public class BaseeWebUpImageActivity extends BaseeActivity {

	public static final int REQUEST_CHOOSE_IMAGE = 131;

	/** Where the camera writes a photo; kept over a recreation so the result still finds it. */
	protected File tempFile;
	private ValueCallback<Uri[]> filePathCallback;

	protected void createCameraTempFile(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		} else {
			File dir = new File(Environment.getExternalStorageDirectory(), "image");
			dir.mkdirs();
			tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	/** Loads the page; the title view (if any) shows the page's own title. */
	protected void setWebview(WebView webview, String url, TextView title) {
		setWebviewAndTitle(webview, url, title, null);
	}

	/** Loads the page; the title view shows the given text, or the page's title when it is null. */
	protected void setWebviewAndTitle(WebView webview, String url, final TextView title, final String text) {
		if (title != null && text != null) {
			title.setText(text);
		}
		webview.setWebChromeClient(new MyWebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (title != null && text == null) {
					title.setText(pageTitle);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pick.setType("image/*");
				Intent chooser = Intent.createChooser(pick, null);
				if (tempFile != null) {
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseeWebUpImageActivity.this,
							"com.dalteria.ica.mob.cn.fileprovider", tempFile));
					camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
				}
				startActivityForResult(chooser, REQUEST_CHOOSE_IMAGE);
				return true;
			}
		});
		webview.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CHOOSE_IMAGE || filePathCallback == null) {
			return;
		}
		Uri uri = null;
		if (resultCode == Activity.RESULT_OK) {
			uri = data != null && data.getData() != null ? data.getData()
					: tempFile != null && tempFile.exists() ? Uri.fromFile(tempFile) : null;
		}
		filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
		filePathCallback = null;
	}
}
