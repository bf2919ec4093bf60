/*
 * Logs a user in by one of three routes and reports every result through one main-thread Handler.
 * On creation a background thread checks the name and token saved in the "settingaaa" preferences.
 * The login button sends the typed name with an MD5 digest of the password. Each of the three
 * platform icons asks UMShareAPI for the user's platform info, and the listener tags that data
 * with its platform and passes it to a background login thread. JieKouOkhttpUtils receives the
 * handler in every case. On success the handler reads the name and token back from the prefs into
 * UserConfig and closes the screen.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.UserConfig;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MD5jiami;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.view.ClearableEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity_g extends Activity {
	private Button backButton;
	private TextView registerView;
	ClearableEditText usernameInput;
	SharedPreferences prefs;
	private TextView forgetPwdView;
	private Button loginButton;
	ClearableEditText passwordInput;
	/**
	 * Created during field initialization, before onCreate runs, so it already exists when
	 * autoLogin's thread passes it on.
	 */
	final Handler handler = new LoginHandler(this);
	/**
	 * Set only on LOG_success, from the saved token.
	 */
	String sessionToken;
	private MyApplication app;
	

    private ImageView loginQQButton;
    private ImageView loginWeiboButton;
    private ImageView loginWeixinButton;
    
    //第三方登陆 部分
  	UMShareAPI shareApi;
  	//监听类
  	UMAuthListener weiboAuthListener;
  	UMAuthListener qqAuthListener;
  	UMAuthListener weixinAuthListener;
  	//保存第三方登陆返回的用户信息
  	private Map<String, String> thirdPartyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_g);
		// Must be set before any icon click or onActivityResult, since both use shareApi.
		shareApi = UMShareAPI.get(this); 
		weiboAuthListener = new WeiboAuthListener(this);
		qqAuthListener = new QqAuthListener(this);
		weixinAuthListener = new WeixinAuthListener(this);
		initViews();
        bindListeners();
        // Must run after initViews, because the thread reads prefs and initViews is where prefs is
        // assigned.
        autoLogin();
	}

	private void bindListeners() {
	    loginWeixinButton.setOnClickListener(new WeixinClickListener(this));
		loginQQButton.setOnClickListener(new QqClickListener(this));
		loginWeiboButton.setOnClickListener(new WeiboClickListener(this));
    }

	    
	private void initViews() {
	    loginQQButton = (ImageView)findViewById(R.id.login_qq);
		loginWeiboButton = (ImageView)findViewById(R.id.login_weibo);
		loginWeixinButton = (ImageView)findViewById(R.id.login_weixin);
		// The same preferences file that the home screens read the name and token from.
		prefs = this.getSharedPreferences("settingaaa",Context.MODE_PRIVATE);
		loginButton = (Button)findViewById(R.id.dl_login);
		passwordInput = (ClearableEditText)findViewById(R.id.dl_password);
		usernameInput = (ClearableEditText)findViewById(R.id.dl_username);
		backButton = (Button)findViewById(R.id.bt_back_g);
		registerView = (TextView)findViewById(R.id.me_zhuce);
		forgetPwdView = (TextView)findViewById(R.id.me_mima);
		backButton.setOnClickListener(new BackButtonListener(this));
		registerView.setOnClickListener(new RegisterClickListener(this));
		forgetPwdView.setOnClickListener(new ForgetPwdClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	public void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 自动登陆
     */
    public void autoLogin() {
        new AutoLoginThread(this).start();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so that a pending platform authorisation can complete and reach its
		// listener.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	// 在后台线程中进行第三方登录操作
	public void onThirdPartyLogin(Map<String, String> info) {
		// Does not block the UI thread; the outcome comes back only as a message to handler.
		new ThirdPartyLoginThread(this, info).start();
	}

	/** 登录结果：成功时保存会话并关闭，失败时显示服务器的提示 */
	static class LoginHandler extends Handler {
		private final LoginActivity_g activity;

		LoginHandler(LoginActivity_g activity) {
			// Uses the main looper rather than the creating thread's, so messages sent from worker
			// threads are handled on the UI thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageType.what.LOG_success:
				// getString falls back to an empty string when a key is missing, so UserConfig
				// then holds empty values, not null.
				activity.sessionToken = activity.prefs.getString("token", "");
				UserConfig.username = activity.prefs.getString("name", "");
				UserConfig.token = activity.sessionToken;
				activity.showToast(activity.getString(R.string.la_loginchengg));
				activity.finish();
				break;
			case MessageType.what.LOG_shibai:
				String text = (String) msg.obj;
				// Shows the server's text when there is any; a null or empty text falls back to
				// the generic failure string.
				activity.showToast(text == null || text.equals("") ? activity.getString(R.string.la_loginshibai) : text);
				break;
			case MessageType.what.LOG_yichang:
				activity.showToast(activity.getString(R.string.lb_main_errorwangluo));
				break;
			}
		}
	}

	/** 自动登录：有保存的会话时向服务器验证其 token */
	static class AutoLoginThread extends Thread {
		private final LoginActivity_g activity;

		AutoLoginThread(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			String name = activity.prefs.getString("name", "");
			String token = activity.prefs.getString("token", "");
			// If either value is missing, no request is made; on a first run the form simply waits
			// for input.
			if (!name.equals("") && !token.equals("")) {
				JieKouOkhttpUtils.yanzheng_login(activity, name, token, activity.handler);
			}
		}
	}

	/** 第三方登录：用平台返回的用户信息登录服务器 */
	static class ThirdPartyLoginThread extends Thread {
		private final LoginActivity_g activity;
		private final Map<String, String> info;

		ThirdPartyLoginThread(LoginActivity_g activity, Map<String, String> info) {
			this.activity = activity;
			this.info = info;
		}

		@Override
		public void run() {
			// The platform is read back from the map, where ThirdPartyAuthListener stored it under
			// "platform".
			JieKouOkhttpUtils.login_sanfang(info, info.get("platform"), activity, activity.prefs, activity.handler);
		}
	}

	/** 第三方授权完成后，带上平台名交给登录线程 */
	static class ThirdPartyAuthListener implements UMAuthListener {
		private final LoginActivity_g activity;

		ThirdPartyAuthListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// The SDK's map is copied into a new HashMap before the extra key is added; a null
			// data map would throw here.
			activity.thirdPartyInfo = new HashMap<String, String>(data);
			// Stores the platform constant's string form, which ThirdPartyLoginThread passes on as
			// the platform argument.
			activity.thirdPartyInfo.put("platform", String.valueOf(platform));
			activity.onThirdPartyLogin(activity.thirdPartyInfo);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Errors show the generic login failure; cancel and start do nothing.
			activity.showToast(activity.getString(R.string.la_loginshibai));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	}

	/**
	 * These three subclasses add no behaviour; each platform just gets its own listener instance.
	 */
	static class WeiboAuthListener extends ThirdPartyAuthListener {
		WeiboAuthListener(LoginActivity_g activity) {
			super(activity);
		}
	}

	static class QqAuthListener extends ThirdPartyAuthListener {
		QqAuthListener(LoginActivity_g activity) {
			super(activity);
		}
	}

	static class WeixinAuthListener extends ThirdPartyAuthListener {
		WeixinAuthListener(LoginActivity_g activity) {
			super(activity);
		}
	}

	static class WeixinClickListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		WeixinClickListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.shareApi.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, activity.weixinAuthListener);
		}
	}

	static class QqClickListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		QqClickListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.shareApi.getPlatformInfo(activity, SHARE_MEDIA.QQ, activity.qqAuthListener);
		}
	}

	static class WeiboClickListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		WeiboClickListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The Weibo button asks for the SHARE_MEDIA.SINA platform.
			activity.shareApi.getPlatformInfo(activity, SHARE_MEDIA.SINA, activity.weiboAuthListener);
		}
	}

	static class BackButtonListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		BackButtonListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class RegisterClickListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		RegisterClickListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RegisterActivity.class));
		}
	}

	static class ForgetPwdClickListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		ForgetPwdClickListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, PasswordResetActivity.class));
		}
	}

	/** 账号登录：用户名和密码不能为空，密码以 MD5 发送 */
	static class LoginClickListener implements View.OnClickListener {
		private final LoginActivity_g activity;

		LoginClickListener(LoginActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String username = activity.usernameInput.getText().toString();
			String password = activity.passwordInput.getText().toString();
			// If either field is empty, a prompt is shown and nothing is sent. There is no trim,
			// so whitespace counts as input.
			if (username.equals("") || password.equals("")) {
				activity.showToast(activity.getString(R.string.la_bunnegkong));
			} else {
				// Only the MD5 digest of the password is passed on, together with prefs and the
				// handler.
				JieKouOkhttpUtils.login_1(activity, username, MD5jiami.md5(password), activity.prefs, activity.handler);
			}
		}
	}
}
