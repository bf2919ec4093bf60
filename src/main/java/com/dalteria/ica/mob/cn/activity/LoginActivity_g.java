package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.view.ClearableEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * Login screen with account/password login and QQ, Weibo and WeChat sign-in through UMShareAPI.
 */
public class LoginActivity_g extends Activity {
	private Button backButton;
	private TextView registerView;
	ClearableEditText usernameInput;
	SharedPreferences prefs;
	private TextView forgetPwdView;
	private Button loginButton;
	ClearableEditText passwordInput;
	/**
	 * The handler and listeners receive this activity so they can call back into it from their own
	 * classes.
	 */
	final Handler handler = new LoginHandler(this);
	String sessionToken;
	private MydicalApplicantion app;
	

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
		// Created before the listeners so the third-party click handlers find a ready API
		// instance.
		shareApi = UMShareAPI.get(this); 
		weiboAuthListener = new WeiboAuthListener(this);
		qqAuthListener = new QqAuthListener(this);
		weixinAuthListener = new WeixinAuthListener(this);
		initViews();
        bindListeners();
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
		// Uses the "settingaaa" preferences file, the same one MainActivity_g reads "name" and
		// "token" from.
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
        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(this, message, 0).show();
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
		// Forwarding the result is required; without it the third-party sign-in flows never
		// deliver their callbacks.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	// 在后台线程中进行第三方登录操作
	public void onThirdPartyLogin(Map<String, String> info) {
		// Runs on a worker thread so the network login does not block the UI thread.
		new ThirdPartyLoginThread(this, info).start();
	}
}
