/*
 * A ShareUtils is built for one page with the account's name and token and the handler that is to
 * hear the outcome. share() either stops at the permission request or opens the share panel with
 * the three platforms of its display list, and report() runs only from the panel's success
 * callback. The report is a JSON POST enqueued with OkHttp, so its messages are sent from OkHttp's
 * thread and are handled on the handler's own looper.
 */
package com.dalteria.ica.mob.cn.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalteria.ica.mob.cn.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shares a page (title, text, app icon, link) through UMeng. It first asks for the phone-state
 * and storage permissions the launch asks for too (request 109; the screen calls share() again
 * once both are granted). A finished share is reported to the server for the account's points:
 * JIFEN_OK to the handler when they are credited, FENXIANG_ERROR when the share or the report fails.
 */
public class ShareUtils {

	/**
	 * Requested together, so one result for code 109 covers both.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private final Activity activity;
	private final String title;
	private final String text;
	private final String url;
	private final String name;
	private final String token;
	private final Handler handler;

	public ShareUtils(Activity activity, String title, String text, String url, String name, String token, Handler handler) {
		this.activity = activity;
		this.title = title;
		this.text = text;
		this.url = url;
		this.name = name;
		this.token = token;
		this.handler = handler;
	}

	/**
	 * A single missing permission sends the whole array to requestPermissions and returns without
	 * sharing; nothing here retries, so the screen must call share() again after the result. With
	 * both granted, the web card is built from the stored title, text and url, with the share_logo
	 * drawable as its thumbnail.
	 */
	public void share() {
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, PERMISSIONS, 109);
				return;
			}
		}
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(text);
		web.setThumb(new UMImage(activity, R.drawable.share_logo));
		// onStart and onCancel are empty, so a cancelled share sends the handler no message.
		new ShareAction(activity).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
				.setCallback(new UMShareListener() {
					public void onStart(SHARE_MEDIA platform) {
					}

					// Only a completed share is reported, with the platform it went to.
					public void onResult(SHARE_MEDIA platform) {
						report(platform);
					}

					public void onError(SHARE_MEDIA platform, Throwable t) {
						handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
					}

					public void onCancel(SHARE_MEDIA platform) {
					}
				}).open();
	}

	/**
	 * Builds the body {action, username, token, platform, url} and posts it to urlTou +
	 * "/api/share"; an exception while building the JSON or the request becomes FENXIANG_ERROR.
	 */
	private void report(SHARE_MEDIA platform) {
		try {
			JSONObject json = new JSONObject();
			json.put("action", "share");
			json.put("username", name);
			json.put("token", token);
			json.put("platform", platform + "");
			json.put("url", url);
			Request request = new Request.Builder().url(activity.getString(R.string.urlTou) + "/api/share")
					.post(RequestBody.create(JieKouOkhttpUtils.JSONS, json.toString())).build();
			new OkHttpClient().newCall(request).enqueue(new Callback() {
				public void onFailure(Call call, IOException e) {
					handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
				}

				public void onResponse(Call call, Response response) throws IOException {
					try {
						// Only result "0" sends JIFEN_OK. Any other result sends nothing, and the
						// HTTP status is not checked. A body that is not JSON or has no "result"
						// key throws and sends FENXIANG_ERROR.
						if ("0".equals(new JSONObject(response.body().string()).getString("result"))) {
							handler.obtainMessage(MessageType.what.JIFEN_OK).sendToTarget();
						}
					} catch (Exception e) {
						handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
					}
				}
			});
		} catch (Exception e) {
			handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
		}
	}
}
