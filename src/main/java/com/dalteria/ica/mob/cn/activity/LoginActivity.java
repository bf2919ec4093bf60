/*
 * Signs a user in either with a typed username and password or through a QQ, WEIXIN or SINA
 * account fetched via UMShareAPI. Both paths hand their request to JieKouOkhttpUtils together with
 * the shared preferences and handler_log. Replies come back as messages to handler_log on the main
 * thread. A plain success copies token and name from preferences into UserConfig, notifies either
 * the refresh broadcast or fragment_shop, then issues a chaxun request whose reply finishes the
 * activity. Failures only show a toast and leave the screen open.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.UserConfig;
import com.dalteria.ica.mob.cn.fragment.fragment_shop;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MD5jiami;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.ClearableEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseeActivity {

    /**
     * Broadcast action sent after a successful login when the activity was opened without a "shop"
     * extra; any receiver registered for this string is notified.
     */
    public static final String action = "refresh.broadcast.action";

    private Context context;
    private ImageButton bt_back;
    private Button bt_login;
    private ClearableEditText ed_name;
    private ClearableEditText ed_password;
    private TextView zhuce;
    private TextView mima;
    private SharedPreferences sharepreference;

    private Map<String,String> shuju;

    private String user_name;
    private String biaoji;
    private ImageView log_qq;
    private ImageView log_weibo;
    private ImageView login_weixin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login);

        initView();
        initData();
    }

    private void initData() {
        // Null unless the starter put a "shop" extra. On success a null value sends the refresh
        // broadcast, and any other value calls fragment_shop.chuan() instead.
        biaoji = getIntent().getStringExtra("shop");

    }

    private void initView() {
        log_qq = (ImageView) findViewById(R.id.login_qq);
        log_weibo= (ImageView) findViewById(R.id.login_weibo);
        login_weixin= (ImageView) findViewById(R.id.login_weixin);


        // The same "settingaaa" preferences object is handed to every login request and later read
        // for "token" and "name", so they must all refer to one store.
        sharepreference = this.getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        bt_login = (Button) findViewById(R.id.dl_login);
        ed_password = (ClearableEditText) findViewById(R.id.dl_password);
        ed_name = (ClearableEditText) findViewById(R.id.dl_username);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        zhuce = (TextView) findViewById(R.id.me_zhuce);
        mima = (TextView) findViewById(R.id.me_mima);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PasswordResetActivity.class);
                startActivity(intent);
            }
        });

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = ed_name.getText().toString();
                String password = ed_password.getText().toString();
                // The password is passed through MD5jiami.md5 before the emptiness check; only
                // this converted form is sent, while the check below tests the raw text.
                String md5Password = MD5jiami.md5(password);
                // Both fields must be non-empty; a blank in either shows la_bunnegkong and no
                // request is made.
                if(!username.equals("") && !password.equals("")) {
                    JieKouOkhttpUtils.login_1(context, username,md5Password,sharepreference,handler_log);
                }else{
                    MyUtils.toast(context,context.getResources().getString(R.string.la_bunnegkong));
                }
            }
        });

        log_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the account info from the QQ platform; the result arrives in
                // umAuthListener, the same listener the other two buttons use.
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
            }
        });

        login_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });

        log_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and may show toasts directly. Every case that reads obj expects a non-null String
     * there, since equals is called on it.
     */
    final Handler handler_log = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.what.LOG_shibai:
                    String str = (String) msg.obj;
                    // A non-empty server text is shown as is; an empty one falls back to the
                    // generic la_loginshibai message.
                    if(!str.equals("")){
                        MyUtils.toast(context,str);
                    }else{
                        MyUtils.toast(context,context.getResources().getString(R.string.la_loginshibai));
                    }
                    break;
                case MessageType.what.LOG_yichang:
                    MyUtils.toast(context,context.getResources().getString(R.string.lb_main_errorwangluo));
                    break;
                case MessageType.what.LOG_success:
                    String sus = (String) msg.obj;
                    // A non-empty text on success is only shown and ends the flow here, so
                    // UserConfig stays unchanged and the activity stays open.
                    if(!sus.equals("")){
                        MyUtils.toast(context,sus);
                    }else{
                        String token = sharepreference.getString("token", "");
                        UserConfig.username = sharepreference.getString("name", "");
                        UserConfig.token = token;
                        MyUtils.toast(context,context.getResources().getString(R.string.la_loginchengg));
                        if(biaoji == null){
                            Intent intent=new Intent(action);
                            sendBroadcast(intent);
                        }else{
                            fragment_shop.chuan();
                        }
                        // Passing this handler routes the follow-up reply back into this same
                        // switch, where LOG_success_chaxun closes the screen.
                        JieKouOkhttpUtils.chaxun(context,sharepreference,this);
                    }

                    break;
                case MessageType.what.LOG_success_chaxun:
                    MyUtils.yanzhengBangDing(LoginActivity.this);
                    // The activity closes only after this second reply, not at login success
                    // itself.
                    finish();
                    break;
            }
        }
    };

    /**
     * Shared by the three third-party buttons. Only onComplete does work; the other callbacks are
     * empty, so an error or cancel leaves the screen unchanged with no message.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // The platform map and the platform's string form go to login_sanfang, which replies
            // to handler_log just like the password login, so both paths end in the same switch.
            JieKouOkhttpUtils.login_sanfang(map,share_media+"",LoginActivity.this,sharepreference,handler_log);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI receives the result of the platform's authorization screen here; without this
        // forwarding, umAuthListener would not be called for sign-ins that return through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
