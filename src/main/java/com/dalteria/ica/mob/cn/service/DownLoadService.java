/*
 * IntentService runs each download on its worker thread, one intent at a time. A single try block
 * covers the request, the file copy and the installer launch. Any failure along the way ends in
 * the same long toast on the main thread.
 */
package com.dalteria.ica.mob.cn.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本: downloads the file named by the "downloadurl" extra into the external storage folder
 * apk/ and hands it to the package installer.
 */
public class DownLoadService extends IntentService {

	public DownLoadService() {
		super("DownLoadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("downloadurl");
		try {
			// execute() blocks the thread, which is allowed here because onHandleIntent does not
			// run on the main thread.
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
			// A non-2xx reply is turned into an exception, so it takes the same toast path as a
			// network failure.
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			File dir = new File(Environment.getExternalStorageDirectory(), "apk");
			dir.mkdirs();
			// The name comes from the URL's last path segment: a path ending in app.apk is saved
			// as apk/app.apk, overwriting any earlier file with that name.
			File file = new File(dir, Uri.parse(url).getLastPathSegment());
			InputStream in = response.body().byteStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the copy.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(FileProvider.getUriForFile(this, "com.dalteria.ica.mob.cn.fileprovider", file),
					"application/vnd.android.package-archive");
			// NEW_TASK is required to start an activity from a service. The read grant lets the
			// installer open the content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
			// A toast needs a looper thread, so it is posted to the main looper rather than shown
			// from the worker.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(DownLoadService.this, getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
