/*
 * Checks a remote version file and, when it names a different version, downloads and installs a
 * new APK. onStartCommand starts ApkDownloadThread, which does the network and file work off the
 * main thread and reports each stage to UpdateHandler by message code. UpdateHandler runs on the
 * main looper and shows a notification while downloading. On the final code it clears that
 * notification, installs the APK or shows a failure toast, and stops the service. installApk
 * passes the file to the system installer only if its package name and signatures match the
 * running app.
 */
package com.dalteria.ica.mob.cn.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新服务
 */
public class UpdateService extends Service {

	protected NotificationManager notificationManager;
	protected Notification notification;
	/**
	 * Written by the download thread; UpdateHandler reads latestVersion for the notification text.
	 */
	protected String versionName;
	protected String latestVersion;

	String apkDownloadUrl;
	String versionUpdateUrl;
	String apkDir;
	/**
	 * A fixed name, so each download overwrites the previous file.
	 */
	String apkFileName = "zhiliao_mob.apk";
	Handler updateHandler = new UpdateHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		// A start-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		apkDownloadUrl = this.getResources().getString(R.string.apkDownloadUrl);
		versionUpdateUrl = this.getResources().getString(R.string.versionUpdateUrl);
		// The APK is kept in the app's own storage, so no other app can swap it after the signer check.
		apkDir = getCacheDir().getPath() + "/";
	}

	/**
	 * 安装下载的APK
	 */
	final void installApk() {
		File apkfile = new File(apkDir + apkFileName);
		// A missing file or a signer mismatch returns silently, with no toast.
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSigner(apkfile)) {
			return;
		}
		
		Toast.makeText(this, "正在安装，请稍候...",1000).show();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider declared for this app, or getUriForFile throws.
		intent.setDataAndType(FileProvider.getUriForFile(this, "com.dalteria.ica.mob.cn.fileprovider", apkfile),
				"application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it requires NEW_TASK; the
		// installer reads the private file through the granted content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * 检查APK的包名和签名是否与当前应用一致
	 */
	private boolean hasSameSigner(File apkfile) {
		PackageManager pm = getPackageManager();
		// Returns null when the file cannot be parsed as an APK.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order does not matter, but every signature must appear on both
			// sides.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command launches its own thread.
		new ApkDownloadThread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检查版本：向 versionUpdateUrl 查询最新版本，与本应用的版本不同时把 APK 下载到 apkDir + apkFileName。
	 */
	static class ApkDownloadThread extends Thread {
		/**
		 * Message codes sent from the thread to UpdateHandler; only DOWNLOADING leaves the service
		 * running.
		 */
		static final int NO_UPDATE = 0;
		static final int DOWNLOADING = 1;
		static final int DOWNLOADED = 2;
		static final int FAILED = 3;
		private final UpdateService service;

		ApkDownloadThread(UpdateService service) {
			this.service = service;
		}

		@Override
		public void run() {
			OkHttpClient client = new OkHttpClient();
			try {
				service.versionName = service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionName;
				Response check = client.newCall(new Request.Builder().url(service.versionUpdateUrl).build()).execute();
				// optString yields "" when the field is missing, which counts as no update.
				service.latestVersion = new JSONObject(check.body().string()).optString("version");
				// Plain string equality, not ordering: any version text that differs from the
				// installed one, older or newer, triggers a download.
				if (service.latestVersion.isEmpty() || service.latestVersion.equals(service.versionName)) {
					service.updateHandler.sendEmptyMessage(NO_UPDATE);
					return;
				}
				service.updateHandler.sendEmptyMessage(DOWNLOADING);
				Response apk = client.newCall(new Request.Builder().url(service.apkDownloadUrl).build()).execute();
				// A non-2xx status is turned into an exception so the catch below reports FAILED.
				if (!apk.isSuccessful()) {
					throw new IOException("HTTP " + apk.code());
				}
				InputStream in = apk.body().byteStream();
				OutputStream out = new FileOutputStream(service.apkDir + service.apkFileName);
				try {
					byte[] buf = new byte[8192];
					// read returns -1 at end of stream, and the loop copies in buffer-sized chunks
					// until then.
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				service.updateHandler.sendEmptyMessage(DOWNLOADED);
			} catch (Exception e) {
				service.updateHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * 下载进度：下载时显示通知，下载完成后安装；结束后服务停止。
	 */
	static class UpdateHandler extends Handler {
		private final UpdateService service;

		UpdateHandler(UpdateService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ApkDownloadThread.DOWNLOADING) {
				service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
				service.notification = new Notification.Builder(service)
						.setSmallIcon(R.mipmap.logo_g)
						.setContentTitle(service.getString(R.string.app_name))
						.setContentText(service.getString(R.string.update_xiazaizhong) + service.latestVersion)
						.build();
				// The string resource ID doubles as the notification ID, so the cancel below
				// removes this same notification.
				service.notificationManager.notify(R.string.update_xiazaizhong, service.notification);
				return;
			}
			// Null when no DOWNLOADING message came first, as with NO_UPDATE.
			if (service.notificationManager != null) {
				service.notificationManager.cancel(R.string.update_xiazaizhong);
			}
			if (msg.what == ApkDownloadThread.DOWNLOADED) {
				service.installApk();
			} else if (msg.what == ApkDownloadThread.FAILED) {
				Toast.makeText(service, R.string.update_shibai, Toast.LENGTH_SHORT).show();
			}
			// Reached for NO_UPDATE, DOWNLOADED and FAILED alike.
			service.stopSelf();
		}
	}
}
