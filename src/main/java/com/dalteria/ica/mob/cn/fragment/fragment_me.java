/*
 * Builds the "me" page from the fragment_wo_wo layout. initView binds every row, opens the
 * "settingaaa" preferences and sets this fragment as the one click listener for all rows. onResume
 * reloads the login values from those preferences each time the page shows, sets the login label
 * and, when logged in, fills the head image. onClick dispatches on view id. Most rows first call
 * JieKouOkhttpUtils.yanzheng with the name and token cached in onResume, and its Logpan callback
 * opens the row's screen when the answer is "0" and LoginActivity otherwise.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.LoginActivity;
import com.dalteria.ica.mob.cn.activity.PersonWoActivity;
import com.dalteria.ica.mob.cn.activity.PersonalActivity;
import com.dalteria.ica.mob.cn.activity.RegimenTitleListActivity;
import com.dalteria.ica.mob.cn.activity.SettingInfoActivity;
import com.dalteria.ica.mob.cn.activity.ShareYaoqingActivity;
import com.dalteria.ica.mob.cn.activity.ShouCangActivity;
import com.dalteria.ica.mob.cn.activity.ShouHuoActivity;
import com.dalteria.ica.mob.cn.activity.TaskActivity;
import com.dalteria.ica.mob.cn.activity.WoDeJiFenActivity;
import com.dalteria.ica.mob.cn.activity.WoDeWebActivity;
import com.dalteria.ica.mob.cn.activity.ZhongYiKePuActivity;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定制/我/fragment_wo
 */

public class fragment_me extends Fragment implements View.OnClickListener {

    private LinearLayout ll_task;     //任务
    private LinearLayout ll_yaoqing;     //邀请好友
    private LinearLayout ll_jifen;       //我的积分
    private LinearLayout ll_game;        //游戏
    /**
     * Static, so it holds the image view of the most recently created instance. initView reassigns
     * it each time the view is built.
     */
    public static RoundImageView touxiang;//头像
    private LinearLayout ll_opinion ;    //意见反馈
    private LinearLayout ll_yian ;    //医案
    private LinearLayout ll_dingzhi ; //定制菜单
    private LinearLayout ll_shouhuo ; //收货地址
    private LinearLayout ll_shoucang ;  //收藏
    private LinearLayout ll_dingdan ;  //订单
    private RelativeLayout rl_me_me ; //个人界面

    private LinearLayout ll_me_shezhi;//设置
    private LinearLayout ll_gerenxinxi;////个人信息
    private TextView login;        //登录
    /**
     * Opened in initView and read by onResume, TouXiang and the click callbacks, so initView must
     * run before any of them.
     */
    private SharedPreferences sharepreference;
    private ImageButton mBackView;
    /**
     * Cached in onResume together with token and passed to every yanzheng call. The success
     * callbacks reread the preferences for their URLs instead of using these fields.
     */
    private String username_name;    //用户名
    private String token;            //token
    private String username_username;
    /**
     * Refreshed from the "phone_url" preference on every onResume.
     */
    public static String phone_url;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view group, so the layout's root layout_ attributes are not
        // resolved against container.
        View view = inflater.inflate(R.layout.fragment_wo_wo, null);
        initView(view);
        return view;
    }

    //填充头像
    private void TouXiang() {
        // When "xin_url" is missing or empty, the image view keeps whatever the layout gave it.
        // Any other value is handed to the shared ImageLoader instance, which loads it into
        // touxiang asynchronously.
        String headUrl = sharepreference.getString("xin_url", "");
        BitmapFactory.decodeFile("/sdcard/myHead/head.jpg");
        if (!headUrl.equals("")) {
            ImageLoader.getInstance().displayImage(headUrl, touxiang);
        }
    }

    /**
     * The preferences must be opened here, because onResume runs right after the view is created
     * and reads them straight away.
     */
    private void initView(View view) {
        ll_task = (LinearLayout) view.findViewById(R.id.ll_task);
        ll_yaoqing = (LinearLayout) view.findViewById(R.id.ll_yaoqing);
        ll_jifen = (LinearLayout) view.findViewById(R.id.ll_jifen);
        ll_game = (LinearLayout) view.findViewById(R.id.ll_game);
        ll_opinion = (LinearLayout) view.findViewById(R.id.ll_opinion);
        ll_yian = (LinearLayout) view.findViewById(R.id.ll_yian);
        ll_dingzhi = (LinearLayout) view.findViewById(R.id.ll_dingzhi);
        ll_shouhuo = (LinearLayout) view.findViewById(R.id.ll_shouhuo);
        ll_shoucang = (LinearLayout) view.findViewById(R.id.ll_shoucang);
        ll_dingdan = (LinearLayout) view.findViewById(R.id.ll_dingdan);

        sharepreference = getActivity().getSharedPreferences("settingaaa", Activity.MODE_PRIVATE);
        touxiang = (RoundImageView) view.findViewById(R.id.fragment_wo_imageview);//头像
        rl_me_me = (RelativeLayout)view.findViewById(R.id.rl_me_me);
        ll_me_shezhi = (LinearLayout) view.findViewById(R.id.ll_me_shezhi);//设置

        ll_gerenxinxi = (LinearLayout) view.findViewById(R.id.ll_gerenxinxi);//个人信息
        login = (TextView) view.findViewById(R.id.me_denglu); //登录
        mBackView = (ImageButton) view.findViewById(R.id.bt_back_g);//返回
        // Every row gets this fragment as its listener, so all taps end up in the switch in
        // onClick. The login label gets no listener and only displays text.
        ll_gerenxinxi.setOnClickListener(this);
        ll_me_shezhi.setOnClickListener(this);
        rl_me_me.setOnClickListener(this);

        ll_dingdan.setOnClickListener(this);
        ll_shoucang.setOnClickListener(this);
        ll_shouhuo.setOnClickListener(this);
        ll_dingzhi.setOnClickListener(this);
        ll_yian.setOnClickListener(this);
        ll_opinion.setOnClickListener(this);
        ll_game.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        ll_yaoqing.setOnClickListener(this);
        ll_task.setOnClickListener(this);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_me_shezhi://设置
                startActivity(new Intent(getActivity(), SettingInfoActivity.class));
                break;
            case R.id.ll_gerenxinxi://个人信息
                // The check answers asynchronously through the Logpan callback. On error this row
                // does nothing and the user stays on this page.
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return; // the page was left before the check answered
                        // The comparison is exact. For example, "1" or " 0" both lead to
                        // LoginActivity.
                        if (string.equals("0")) {      //跳转到个人信息
                            startActivity(new Intent(getActivity(), PersonalActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });

                break;

            case R.id.ll_jifen:    //我的积分
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;
                        if (string.equals("0")) {      //跳转到积分
                            // Reread from the preferences rather than taken from the fields, so
                            // the URL carries whatever is stored at answer time. These locals
                            // shadow the fields of the same name.
                            String token = sharepreference.getString("token", "");
                            String username_name = sharepreference.getString("name", "");
                            Intent intent = new Intent();
                            // For example, with name "u" and token "t" the extra is urlTou +
                            // "/user/score.aspx?username=u&token=t". The values are concatenated
                            // as they are, with no encoding.
                            intent.putExtra("URL", getResources().getString(R.string.urlTou) + "/user/score.aspx?username=" + username_name + "&token=" + token);
                            intent.setClass(getActivity(), WoDeJiFenActivity.class);
                            startActivity(intent);

                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                        // This is the only row that reports a failed check, with a short
                        // network-error toast. isAdded is checked first because getResources and
                        // getActivity need an attached fragment.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.ll_yaoqing:    //邀请好友
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;

                        if (string.equals("0")) {      //跳转到邀请
                            String username_name = sharepreference.getString("name", "");
                            String token = sharepreference.getString("token", "");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ShareYaoqingActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.fragment_wo_yaoqinghaoyou));
                            // Unlike the other web rows, this address is fixed and carries no name
                            // or token.
                            intent.putExtra("URL", "http://wap.example/zlwap/share.Share.index.hf");
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });

                break;
            // Opens without any login check.
            case R.id.ll_task:    //任务
                Intent intent = new Intent(getActivity(), TaskActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_game:       //游戏
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;
                        if (string.equals("0")) {      //跳转到游戏
                            String username_name = sharepreference.getString("name", "");
                            String token = sharepreference.getString("token", "");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WoDeWebActivity.class);
                            intent.putExtra("title", "游戏");
                            // The title here is literal text rather than a string resource.
                            intent.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/game/index.aspx?username="+ username_name +"&token="+ token);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });
                break;
            // There is no login check here. The stored values go straight into the URL, so a
            // logged-out user sends empty ones, for example
            // ".../v1/suggestion.aspx?username=&token=". The braces scope these locals to this
            // case.
            case R.id.ll_opinion: {    //意见反馈
                String username_name = sharepreference.getString("name", "");
                String token = sharepreference.getString("token", "");
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WoDeWebActivity.class);
                intent1.putExtra("title", getResources().getString(R.string.fragment_wo_fankui));
                intent1.putExtra("URL", getResources().getString(R.string.urlTou) + "/v1/suggestion.aspx?username=" + username_name + "&token=" + token);
                startActivity(intent1);
                break;
            }

            case R.id.ll_yian:   //医案
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;
                        if (string.equals("0")) {      //跳转到医案
                            String username_name = sharepreference.getString("name", "");
                            String token = sharepreference.getString("token", "");
                            Intent intent1 = new Intent();
                            intent1.setClass(getActivity(), ZhongYiKePuActivity.class);
                            // The "TongJi" extra is passed as well as the title and URL.
                            intent1.putExtra("TongJi", "YiAn_LuRu");
                            intent1.putExtra("title", getResources().getString(R.string.pw_wodeyian));
                            intent1.putExtra("URL", getResources().getString(R.string.urlTou) + "/user/myfiles.aspx?username=" + username_name + "&token=" + token);
                            startActivity(intent1);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });

                break;
            // Opens without a login check, like the collection row below.
            case R.id.ll_dingzhi:   //定制饮食菜单
                startActivity(new Intent(getActivity(),RegimenTitleListActivity.class));
                break;
            case R.id.ll_shouhuo:   //地址收货地址
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;
                        if (string.equals("0")) {      //跳转到地址
                            startActivity(new Intent(getActivity(),ShouHuoActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });
                break;
            case R.id.ll_shoucang:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(),ShouCangActivity.class);
                startActivity(intent2);

                break;
            case R.id.ll_dingdan:  //我的订单
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;
                        if (string.equals("0")) {      //跳转到订单
                            String username_name = sharepreference.getString("name", "");
                            String token = sharepreference.getString("token", "");
                            Intent intent1 = new Intent();
                            intent1.setClass(getActivity(), WoDeWebActivity.class);
                            // Sends the same "TongJi" value as the medical-record row.
                            intent1.putExtra("TongJi", "YiAn_LuRu");
                            intent1.putExtra("title", getResources().getString(R.string.pw_wodedingdan));
                            intent1.putExtra("URL", getResources().getString(R.string.urlTou) + "/v2/diabetes/my_dd_mulu.aspx?username="+ username_name +"&token="+ token);
                            startActivity(intent1);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });
                break;
            case R.id.rl_me_me://跳转到个人界面

                // The whole header area shares the same check. "0" opens PersonWoActivity and
                // anything else opens LoginActivity.
                JieKouOkhttpUtils.yanzheng(getActivity(), username_name, token, new Logpan() {  //验证登录状态
                    @Override
                    public void success(String string) {
                        if (!isAdded()) return;
                        if (string.equals("0")) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(),PersonWoActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {
                    }
                });


                break;

            case R.id.bt_back_g:   //返回
                // This finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //登录
        token = sharepreference.getString("token", "");
        username_name = sharepreference.getString("name", "");
        username_username = sharepreference.getString("username", "");
        phone_url = sharepreference.getString("phone_url", "");
        // An empty token shows the login label and returns without touching the head image.
        if (token.equals("")) {       //如果用户没有则显示登录
            login.setText(getResources().getString(R.string.fragment_wo_login));
            return;
        } else {

            // For example, token "t" with username "" still shows the login label and loads no
            // image. With username "abc", the label shows "abc" and TouXiang runs.
            if (username_username.equals("") || username_username == null) {    //如果没有手机号则显示登录
                login.setText(getResources().getString(R.string.fragment_wo_login));
            } else {
                login.setText(username_username);                //有手机号则显示手机号
                TouXiang();                                   //填充头像
            }

        }
    }
}
