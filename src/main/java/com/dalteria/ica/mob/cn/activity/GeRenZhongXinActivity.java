/*
 * Shows the account name from the launching Intent and sends each menu row to another page. Three
 * rows reuse one Intent aimed at ZhongYiKePuActivity, and each click fills in a title, a
 * statistics tag and a URL that carries the name and token taken from the launching Intent. The
 * favourites row builds its own Intent to ShouCangActivity, and the back button finishes the
 * screen. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ContentAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GeRenZhongXinActivity extends Activity implements View.OnClickListener{

	private LinearLayout ll_yi_an;
	private LinearLayout ll_shou_cang;
	private LinearLayout ll_mi_ma;
	private LinearLayout ll_xin_xi;
	private ImageButton gr_back_g;
	private TextView tv_gr_zhanghao;
	/**
	 * Built once in initViews and reused by three rows. putExtra replaces a key but never clears
	 * the others, so extras from earlier clicks stay in this Intent.
	 */
	private Intent intent;
	/**
	 * Both values come from the launching Intent's "name" and "token" extras and are null if the
	 * caller left them out. String concatenation then writes them into the URLs as the text null.
	 */
	private String username;
	private String token;
	private SharedPreferences prefs;
	private Button bt_setting;
	private List<NavagationMsg> navList;
	private ArrayList<NavagationMsg> navMsgList;
	protected ContentAdapter navAdapter;
	protected PopupWindow popupWindow;
	private ListView lv_status_bar;
	private View contentView;
	private TextView tv_status_bar_title;
	public static String currentUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzhongxin);
		initViews();
		
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		tv_gr_zhanghao = (TextView)findViewById(R.id.tv_gr_zhanghao);
		gr_back_g = (ImageButton)findViewById(R.id.gr_back_g);
		ll_xin_xi = (LinearLayout)findViewById(R.id.ll_gr_xinxi);
		ll_mi_ma = (LinearLayout)findViewById(R.id.ll_gr_mima);
		ll_shou_cang = (LinearLayout)findViewById(R.id.ll_gr_shoucang);
		ll_yi_an = (LinearLayout)findViewById(R.id.ll_gr_yian);
		ll_xin_xi.setOnClickListener(this);
		ll_mi_ma.setOnClickListener(this);
		ll_shou_cang.setOnClickListener(this);
		ll_yi_an.setOnClickListener(this);
		gr_back_g.setOnClickListener(this);
		intent = new Intent();
		// The target is set only once, here; onClick only adds extras before each start.
		intent.setClass(this, ZhongYiKePuActivity.class);
		//获取当前用户名和token
		username = getIntent().getStringExtra("name");
		token = getIntent().getStringExtra("token");
		tv_gr_zhanghao.setText(username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gr_xinxi:
			//VIP信息跳转中医科普
			intent.putExtra("TongJi", "VIP_xinxi");
			intent.putExtra("title", "VIP个人信息");
			intent.putExtra("URL", "https://s1.health-portal.example/user/profile.aspx?username="
					+ username + "&token=" + token);
			startActivity(intent);
			break;
		// This row puts no "TongJi" extra, so it keeps whatever tag an earlier row click on this
		// screen left in the shared Intent.
		case R.id.ll_gr_mima:
			//修改密码跳转中医科普
			intent.putExtra("title", "修改密码");
			intent.putExtra("URL", "https://s1.health-portal.example/user/resetpwd.aspx?username="
			+ username + "&token=" + token);
			startActivity(intent);
			break;
		case R.id.ll_gr_yian:
			//我的就医记录
			intent.putExtra("TongJi", "YiAn_LuRu");
			intent.putExtra("title", "我的就医记录");
			intent.putExtra("URL", "https://s1.health-portal.example/user/myfiles.aspx?username="
					+ username + "&token=" + token);
			startActivity(intent);
			break;
		case R.id.ll_gr_shoucang:
			//我的收藏
			Intent shouCangIntent = new Intent();
			// A separate Intent keeps the URL, title and tag extras of the shared one away from
			// the favourites page.
			shouCangIntent.setClass(this, ShouCangActivity.class);
			startActivity(shouCangIntent);
			break;
		case R.id.gr_back_g:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, which pairs the start and end of
		// this page.
		MobclickAgent.onPageStart("GeRenZhongXinActivity");   
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GeRenZhongXinActivity");  
		MobclickAgent.onPause(this);
	}
		
	
}
