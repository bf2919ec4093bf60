/*
 * Checks the given name and token with the server. It then opens the chat screen or the login
 * screen and tells the caller which one through Callback. A network error opens nothing.
 */
package com.dalteria.ica.mob.cn.util;

import android.app.Activity;
import android.content.Intent;

import com.dalteria.ica.mob.cn.activity.LoginActivity;
import com.dalteria.ica.mob.cn.activity.ZhiLiaoActivity;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;

/**
 * 在线客服入口：先验证登录，有效时打开客服聊天页，否则打开登录页；结果通过回调告知。
 */
public class KefuLauncher {

	/** 已打开客服聊天页 */
	public static final int CHAT = 1;
	/** 登录无效，已打开登录页 */
	public static final int LOGIN = 2;
	/** 网络异常，未打开页面 */
	public static final int FAILED = 3;

	public interface Callback {
		void onResult(int result);
	}

	public static void launch(final Activity activity, String name, String token, final Callback callback) {
		JieKouOkhttpUtils.yanzheng(activity, name, token, new Logpan() {
			@Override
			public void success(String result) {
				// yanzheng passes on the server's result string. Only "0" counts as valid; any
				// other value sends the user to log in.
				boolean valid = "0".equals(result);
				activity.startActivity(new Intent(activity, valid ? ZhiLiaoActivity.class : LoginActivity.class));
				callback.onResult(valid ? CHAT : LOGIN);
			}

			@Override
			public void error(Throwable throwable, boolean flag) {
				// Unlike success, this branch starts no activity; only the callback runs.
				callback.onResult(FAILED);
			}
		});
	}
}
