package com.dalteria.ica.mob.cn.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 更新服务
 */
public class UpdateService extends Service {

	protected NotificationManager notificationManager;
	protected Notification notification;
	protected String versionName;
	protected String latestVersion;

	String apkDownloadUrl;
	String versionUpdateUrl;
	String apkDir = "/sdcard/";
	String apkFileName = "zhiliao_mob.apk";
	Handler updateHandler = new UpdateHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		apkDownloadUrl = this.getResources().getString(R.string.apkDownloadUrl);
		versionUpdateUrl = this.getResources().getString(R.string.versionUpdateUrl);
	}

	/**
	 * 安装下载的APK
	 */
	final void installApk() {
		File apkfile = new File(apkDir + apkFileName);
		if (!apkfile.exists()) {
			return;
		}
		// An APK whose package name or signature set differs from the installed app is never
		// handed to the installer.
		if (!hasSameSigner(apkfile)) {
			return;
		}
		
		// Uses MainActivity's static context, so it must have been set before the download ends.
		Toast.makeText(MainActivity.appContext, "正在安装，请稍候...",1000).show();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it requires NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 检查APK的包名和签名是否与当前应用一致
	 */
	private boolean hasSameSigner(File apkfile) {
		PackageManager pm = getPackageManager();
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
			// Comparing as sets makes signer order irrelevant but requires the same signers on
			// both sides.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command launches another download thread, so repeated starts run concurrent
		// downloads to the same file.
		new ApkDownloadThread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}
}
