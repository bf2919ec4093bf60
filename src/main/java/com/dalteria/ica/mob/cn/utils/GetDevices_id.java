/*
 * Builds a JSON string holding the Wi-Fi MAC address and a device identifier, and reads the app's
 * version name from the package manager. The identifier is taken from the first non-empty source:
 * the telephony device ID, then the MAC address, then Settings.Secure.ANDROID_ID. Both methods
 * print the stack trace and return null when they catch an exception.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

public class GetDevices_id {
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifi= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			String device_id = tm.getDeviceId();
			WifiInfo info = wifi.getConnectionInfo();

			String mac  = info.getMacAddress();
			// In org.json, putting a null value removes the key, so a null MAC leaves no mac entry
			// at all rather than a null one.
			json.put("mac", mac);

			// TextUtils.isEmpty treats null and "" alike, so either one moves on to the next
			// source.
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}

			if( TextUtils.isEmpty(device_id) ){
				device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when any step throws, for example a SecurityException from getDeviceId or a null
		// system service; callers must handle a null result.
		return null;
	}

	/**
	 * Looks up a fixed package name rather than context.getPackageName(), and returns null only
	 * when that package is not found.
	 */
	public static String getVersionName(Context context) {
		try {
			// 封装有关包中的全局<mainfest>信息的类
			PackageManager manager = context.getPackageManager();
			// GET_CONFIGURATIONS is passed as the flags value and is not checked here; only
			// versionName is read.
			PackageInfo info = manager.getPackageInfo("com.dalteria.ica.mob.cn", PackageManager.GET_CONFIGURATIONS);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}




}
