package com.dalteria.ica.mob.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.BangDingActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared helpers of the screens: stored settings, sizes and the status bar.
 */
public class MyUtils {

	/** The preferences that hold the chosen script under "Language": "" simplified, "TW" or "HK". */
	public static SharedPreferences getSharedPreferences_languagesp(Context context) {
		return context.getSharedPreferences("language", Context.MODE_PRIVATE);
	}

	public static String getSharedPreferences_language(Context context) {
		return getSharedPreferences_languagesp(context).getString("Language", "");
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Lays the window out under a translucent status bar, or clears that. */
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	/** Dark status bar icons on a light bar, from API 23. */
	public static void StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/** The preferences of the medication reminders. */
	public static SharedPreferences getSharedPreferences_remind(Context context) {
		return context.getSharedPreferences("remind", Context.MODE_PRIVATE);
	}

	/** The preferences of the signed-in account: "name", "token" and the bound phone "cell". */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** After a log-in: an account without a bound phone is asked to bind one. */
	public static void yanzhengBangDing(Activity activity) {
		if (getSharedPreferences(activity).getString("cell", "").equals("")) {
			activity.startActivity(new Intent(activity, BangDingActivity.class));
		}
	}

	/** Signs a page address for the app's server: a time stamp and the MD5 of the address with it. */
	public static String WebSMD5(String url, Context context) {
		String signed = url + (url.endsWith("?") ? "" : url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis() / 1000;
		return signed + "&sign=" + MD5jiami.md5(signed);
	}

	/** A page address from the home page: {$prod}, {$ver}, {$username} and {$token} filled in, and urlTou before a relative one. */
	public static String HomePageUrlReplace(Context context, String url) {
		SharedPreferences sp = getSharedPreferences(context);
		url = url.replace("{$prod}", context.getPackageName()).replace("{$ver}", "" + GetDevices_id.getVersionName(context))
				.replace("{$username}", sp.getString("name", "")).replace("{$token}", sp.getString("token", ""));
		return url.startsWith("/") ? context.getString(R.string.urlTou) + url : url;
	}

	/** URL-decoded text, or null when it can't be decoded. */
	public static String toURLDecoded(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the text in the app's private file of that name. */
	public static void save_txt(Context context, String name, String text) {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A page address with {$prod}, {$ver}, {$username} and {$token} filled in, as on the home page. */
	public static String urlReplace(Context context, String url) {
		return HomePageUrlReplace(context, url);
	}

	/** An ID card number: 15 digits, or 17 digits and a check digit or X. */
	public static boolean isShenFenZheng(String card) {
		return card != null && card.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** A size in bytes as text: 0B, 512B, 1.50KB, 2.00MB, 1.00GB. */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** The text kept under that name by save_txt, or "" when there is none. */
	public static String read_txt(Context context, String name) {
		try (FileInputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** dp as pixels on this screen. */
	public static int dip2px(Context context, int dp) {
		return dp2px(context, dp);
	}

	/** Adds "病名(证名)_编号" with the time to the favourites in COLLECT_CONTENTS ("key,time;"), or says it is there already. */
	public static void shoucang(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("COLLECT_CONTENTS", Context.MODE_PRIVATE);
		String collect_contents = sp.getString("COLLECT_CONTENTS", "");
		if (!collect_contents.contains(key)) {
			String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			sp.edit().putString("COLLECT_CONTENTS", collect_contents + key + "," + dateString + ";").commit();
			toast(context, context.getString(R.string.zlfa_yitianjia));
		} else {
			toast(context, context.getString(R.string.collect_over));
		}
	}

	/** Today's day of the week, Monday 1 to Sunday 7. */
	public static int IntData() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** Whether a network connection is up. */
	public static boolean isNetConnection(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
