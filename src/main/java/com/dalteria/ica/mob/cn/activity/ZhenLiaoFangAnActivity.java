/*
 * Shows one treatment plan, passed in the Intent as "fangan" with its parent title in
 * "parent_title". onCreate picks hint images by language, looks up views, builds highlighted
 * texts, marks the favourite icon and records the visit in a JSON history. Four section buttons
 * open tangyaoActivity with a URL field of the plan. The favourite button stores the plan through
 * MyUtils.shoucang. The share button first asks the server; handler_share then shows a one-time
 * hint, shares through ShareUtils, or opens login. The SharedPreferences files "first",
 * "settingaaa" and "COLLECT_CONTENTS" hold dismissed hints, login data and favourites.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.historyclickBean;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 诊疗方案界面
 */
@SuppressLint("ResourceAsColor")
public class ZhenLiaoFangAnActivity extends BaseeActivity implements View.OnClickListener {
	private ImageButton bt_back;
	private ShareUtils share_utils;
	private Context context;
	/**
	 * Overwritten in initDatas by the "parent_title" extra; the highlight offsets there are
	 * computed from its length.
	 */
	private String bing_Name = "";
	private String zheng_Name;
	private ImageView iv_share;
	private ImageView iv_shoucang;
	private TextView shuoming_tv;
	private TextView tangyao_tv;
	private TextView zhongchengyao_tv;
	private TextView shiliaowaizhi_tv;
	private TextView tiaohu_tv;
	private singleDMsg singleDMsg;
	/**
	 * Null or empty selects the default images; "TW" or "HK" selects the "_f" variants. Any other
	 * value leaves the layout's own backgrounds.
	 */
	private String strfanti_jianti;

	/*
	 * 诊疗方案界面，第一次使用弹出提示框布局创建变量
	 */
	private SharedPreferences shared_first,sharpref_denglu;
	private LinearLayout ll_one, ll_qitian;
	private TextView tv_tangyao,tv_zhongchengyao,tv_shiliao,tv_tiaohu;
	private String username, token;
	
	/**
	 * Taken from the plan's getI(); it keys the history entry, the favourite record and the share
	 * URL.
	 */
	private int cureid;//治疗方案的id
	
    private ImageView iv_back_shouye;
    private LinearLayout ll_beijing;

	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangan);
		/* 
		 * 第一次使用弹出提示框 
		 */
		ll_one = (LinearLayout)findViewById(R.id.share_one);
		ll_qitian = (LinearLayout)findViewById(R.id.qitian_one);
		strfanti_jianti = MyUtils.getSharedPreferences_language(context);
		if(strfanti_jianti==null||strfanti_jianti.equals("")){
			ll_qitian.setBackgroundResource(R.mipmap.qitian);
			ll_one.setBackgroundResource(R.mipmap.jifen_tishi);
		}else if(strfanti_jianti.equals("TW")||strfanti_jianti.equals("HK")){
			ll_qitian.setBackgroundResource(R.mipmap.qitian_f);
			ll_one.setBackgroundResource(R.mipmap.jifen_tishi_f);
		}
		// Keeps the soft keyboard hidden on entry and resizes the window when it does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView must run before initDatas, which writes to ll_beijing and the text views it
		// looks up, and before changeSave, which uses iv_shoucang.
		initView();
		initDatas();
		changeSave();
		save_history();
	}
	
	/**
	 * Only sets the "already saved" image; it never switches the icon back.
	 */
	private void changeSave() {
		SharedPreferences collect_prefs = getSharedPreferences("COLLECT_CONTENTS", MODE_PRIVATE);
		String collect_contents = collect_prefs.getString("COLLECT_CONTENTS", "");
		// Favourites are stored as one string of "title_id,date;" records; the id is matched up to
		// its comma, so "_12," is not found inside "_123,".
		if(collect_contents.contains("_"+cureid+",")){
			iv_shoucang.setBackgroundResource(R.mipmap.zhengliaocenter_tishi_ok);
		}
		
	}

	/**
	 * 存储历史数据
	 */
	private void save_history(){
		
		// The history is a JSON array of historyclickBean kept in the text store "haha" through
		// MyUtils.
		String str_hc = MyUtils.read_txt(context, "haha");
		// The format has no year, so a visit reads like "03-05-14:07".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-HH:mm", Locale.CHINA);
		String dateString = format.format(new Date());
		if(str_hc!=null&&!str_hc.equals("")){
			Gson gson = new Gson();
			List<historyclickBean> list_hc = gson.fromJson(str_hc, new TypeToken<List<historyclickBean>>(){}.getType());
			// Earlier records with the same id are removed before the new one is appended, so the
			// latest visit sits at the end of the list.
			for (int i = 0; i < list_hc.size(); i++) {
				if(list_hc.get(i).getId()==cureid){
					list_hc.remove(i);
				}
			}
			list_hc.add(new historyclickBean(bing_Name,zheng_Name,cureid,dateString));
			String json_add = new Gson().toJson(list_hc);
			MyUtils.save_txt(context, "haha", json_add);
		}else{
			// An absent or empty history starts a new one-element list.
			List<historyclickBean> list_hc = new ArrayList<>();
			list_hc.add(new historyclickBean(bing_Name,zheng_Name,cureid,dateString));
			String json_add = new Gson().toJson(list_hc);
			MyUtils.save_txt(context, "haha", json_add);
		}
	}

	private void initDatas() {
		// Both extras are needed: name and id come from the plan, and the parent title is used in
		// string building below.
		singleDMsg = (singleDMsg) getIntent().getSerializableExtra("fangan");
		bing_Name = getIntent().getStringExtra("parent_title");
		zheng_Name = singleDMsg.getN();
		cureid = singleDMsg.getI();
		// An empty food-therapy field selects the external-treatment background; otherwise food
		// therapy is shown. onClick chooses between the two fields the same way.
		if(singleDMsg!=null&&singleDMsg.getSl().equals("")){
			if(strfanti_jianti==null||strfanti_jianti.equals("")){
				ll_beijing.setBackground(getResources().getDrawable(R.mipmap.waizhi_beijing));
			}else if(strfanti_jianti.equals("TW")||strfanti_jianti.equals("HK")){
				ll_beijing.setBackground(getResources().getDrawable(R.mipmap.waizhi_beijing_f));
			}
		}else{
			if(strfanti_jianti==null||strfanti_jianti.equals("")){
				ll_beijing.setBackground(getResources().getDrawable(R.mipmap.shiliao_too));
			}else if(strfanti_jianti.equals("TW")||strfanti_jianti.equals("HK")){
				ll_beijing.setBackground(getResources().getDrawable(R.mipmap.shiliao_too_f));
			}
		}
		String fangan_1 = getString(R.string.fangan_1);
		String fangan_2 = getString(R.string.fangan_2);
		String fangan_3 = getString(R.string.fangan_3);
		String tangyao = getString(R.string.tangyao);
		String zhongchengyao = getString(R.string.zhongchengyao);
		String shiliaoandwaizhi = getString(R.string.shiliaoandwaizhi);
		String tiaohu = getString(R.string.tiaohu);
		SpannableString span_tangyao = new SpannableString(tangyao+getString(R.string.tangyao_shuoming));
		// Only the label prefix is coloured orange; the explanation after it keeps the text colour
		// set below.
		span_tangyao.setSpan(new ForegroundColorSpan(0xFFFF7F00), 0, tangyao.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span_zhongchengyao = new SpannableString(zhongchengyao+getString(R.string.zhongchengyao_shuoming));
		span_zhongchengyao.setSpan(new ForegroundColorSpan(0xFFFF7F00), 0, zhongchengyao.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span_shiliaoandwaizhi = new SpannableString(shiliaoandwaizhi+getString(R.string.shiliaoandwaizhi_shuoming));
		span_shiliaoandwaizhi.setSpan(new ForegroundColorSpan(0xFFFF7F00), 0, shiliaoandwaizhi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span_tiaohu = new SpannableString(tiaohu+getString(R.string.tiaohu_shuoming));
		span_tiaohu.setSpan(new ForegroundColorSpan(0xFFFF7F00), 0, tiaohu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span = new SpannableString(fangan_1+bing_Name+fangan_2+zheng_Name+"。"+fangan_3);
		// The two spans cover the disease name and the pattern name. For example, with fangan_1 of
		// length 3, a disease of length 2 and fangan_2 of length 4, the disease spans [3,5). A
		// pattern of length 3 then spans [9,12).
		span.setSpan(new ForegroundColorSpan(0xFFFF7F00), fangan_1.length(), fangan_1.length()+bing_Name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(0xFFFF7F00), fangan_1.length()+fangan_2.length()+bing_Name.length(), fangan_1.length()+fangan_2.length()+bing_Name.length()+zheng_Name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shuoming_tv.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		shuoming_tv.setText(span);
		tangyao_tv.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		tangyao_tv.setText(span_tangyao);
		zhongchengyao_tv.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		zhongchengyao_tv.setText(span_zhongchengyao);
		shiliaowaizhi_tv.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		shiliaowaizhi_tv.setText(span_shiliaoandwaizhi);
		tiaohu_tv.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		tiaohu_tv.setText(span_tiaohu);
	}


	@SuppressLint("ResourceAsColor")
	private void initView() {
		// "first" holds the "one" and "two" flags for the two hint overlays; "settingaaa" holds
		// the login name and token read on share.
		shared_first = getSharedPreferences("first",
				Context.MODE_PRIVATE);
		sharpref_denglu = getSharedPreferences("settingaaa",
				Context.MODE_PRIVATE);
		iv_share = (ImageView) findViewById(R.id.center_share);
		iv_shoucang = (ImageView) findViewById(R.id.center_shoucang);
		// The seven-day hint stays visible until tapped once; the tap stores "two" so it stays
		// hidden on later visits.
		String two = shared_first.getString("two", "");
		if (two.equals("") || two == null) {
			ll_qitian.setVisibility(View.VISIBLE);
		}else {
			
			ll_qitian.setVisibility(View.GONE);
		}
		ll_qitian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shared_first.edit().putString("two", "qitian").commit();
				ll_qitian.setVisibility(View.GONE);
			}
		});
		ll_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once "one" is stored, later share replies skip the hint and share at once.
				shared_first.edit().putString("one", "haha").commit();
				ll_one.setVisibility(View.GONE);
				
			}
		});
		ll_beijing = (LinearLayout)findViewById(R.id.ll_fangan_icons);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		iv_back_shouye = (ImageView)findViewById(R.id.back_shouye);
		iv_back_shouye.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only sends a broadcast with action "ExitApp"; what happens next depends on the
				// receivers registered for it.
				intent.setAction("ExitApp");
		       sendBroadcast(intent);
				
			}
		});
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shuoming_tv = (TextView)findViewById(R.id.tv_fangan_shuoming);
		tangyao_tv = (TextView)findViewById(R.id.tv_fangan_tangyao);
		zhongchengyao_tv = (TextView)findViewById(R.id.tv_fangan_zhongchengyao);
		shiliaowaizhi_tv = (TextView)findViewById(R.id.tv_fangan_shiliaowaizhi);
		tiaohu_tv = (TextView)findViewById(R.id.tv_fangan_tiaohu);
		tv_tangyao = (TextView)findViewById(R.id.fangan_tangyao);
		tv_zhongchengyao = (TextView)findViewById(R.id.fangan_zhongchengyao);
		tv_shiliao = (TextView)findViewById(R.id.fangan_shiliao);
		tv_tiaohu = (TextView)findViewById(R.id.fangan_tiaohu);
		tv_tangyao.setOnClickListener(this);
		tv_zhongchengyao.setOnClickListener(this);
		tv_shiliao.setOnClickListener(this);
		tv_tiaohu.setOnClickListener(this);
		iv_shoucang.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fangan_tangyao:
			to_tongYongActivity(singleDMsg.getTy(), getResources().getString(R.string.tangyao_g));
			break;
		case R.id.fangan_zhongchengyao:
			to_tongYongActivity(singleDMsg.getZcy(), getResources().getString(R.string.zhongchengyao_g));
			break;
		case R.id.fangan_shiliao:
			// Food therapy is opened when present; otherwise the external-treatment text is opened
			// under its own title.
			String shiliao = singleDMsg.getSl();
			if(!shiliao.equals("")){
				to_tongYongActivity(shiliao, getResources().getString(R.string.shiliao_g));
			}else{
				to_tongYongActivity(singleDMsg.getWz(), getResources().getString(R.string.waizhi_g));
			}
			break;
		case R.id.fangan_tiaohu:
			to_tongYongActivity(singleDMsg.getTh(), getResources().getString(R.string.tiaohu_g));
			break;
			//分享
			case R.id.center_share:
				//请求后台，获取是否可以分享
				username = sharpref_denglu.getString("name", "");
				token = sharpref_denglu.getString("token", "");
				JieKouOkhttpUtils.share_yangzhengLogin(context,username,token,handler_share);
				break;
			// 收藏
			case R.id.center_shoucang:
				// The icon changes before the store call, whatever that call does with a
				// duplicate.
				iv_shoucang.setBackgroundResource(R.mipmap.zhengliaocenter_tishi_ok);
				// Favourite key is "disease(pattern)_id", the same "_id" suffix that changeSave
				// searches for.
				String shoucang_key = bing_Name+"("+zheng_Name+")"+"_"+cureid;
				MyUtils.shoucang(context, shoucang_key);
				break;
			default:break;
		}
	}

	/**
	 * Receives the share-permission reply from the server request and also the messages from
	 * ShareUtils, which is given this handler.
	 */
	Handler handler_share = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 分享网络请求取得回应
			case MessageType.what.FENXIANG:

				// While the share hint has never been dismissed, the first share press only shows
				// the hint; sharing happens on a later press after the hint was tapped.
				String one = shared_first.getString("one", "");
				if (one.equals("") || one == null) {
					ll_one.setVisibility(View.VISIBLE);
				} else {

					ll_one.setVisibility(View.GONE);
					fenxiang();
				}
				break;
			case MessageType.what.JIFEN_OK:
				// The toast text is the points-earned message.
				toast(getResources().getString(R.string.lb_main_huodejifen));
				break;
			// Sends the user to log in; ShareUtils also gets handler_share, so its results may arrive
			// here too.
			case MessageType.what.FENXIANG_NO:
				
				startActivity(new Intent(ZhenLiaoFangAnActivity.this, LoginActivity.class));
				break;
			}
		}

	};

	/**
	 * 分享，标题为 bing_Name-zheng_Name
	 */
	public void fenxiang() {
		String title = bing_Name+"-"+zheng_Name;
		// The share text is a fixed heading followed by the plan's getS() text.
		String contents = context.getResources().getString(R.string.fangan_share_taitou) + singleDMsg.getS();
		// With id 42 the path is "/v2/share.aspx?dataid=42". The title is then added URL-encoded
		// with the platform default charset, since the one-argument encode is used.
		String shareUrl = getResources().getString(R.string.urlTou) + "/v2/share.aspx?dataid=" + cureid;
		shareUrl += "&title1=" + URLEncoder.encode(title);
		// Kept in a field so onRequestPermissionsResult can repeat the share after permissions are
		// granted.
		share_utils = new ShareUtils(this, title, contents, shareUrl, username, token, handler_share);
		share_utils.share();
	}
	public void toast(String str) {
		Toast.makeText(this, "" + str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 打开通用activity
	 * @param url
	 * @param leixing
	 */
	public void to_tongYongActivity(String url,String leixing){
		Intent intent = new Intent();
		intent.setClass(ZhenLiaoFangAnActivity.this, tangyaoActivity.class);
		// The target receives the whole plan object, the section title, the section URL and the
		// parent disease name.
		intent.putExtra("DUIXIANG", singleDMsg);
		intent.putExtra("leixing", leixing);
		intent.putExtra("url", url);
		intent.putExtra("parentName",bing_Name);
		startActivity(intent);
	}

	
	/**收藏
	 * @param title 标题
	 */
	public void shoucang(String title) {
		// Favourites are one string of "title,date;" records. A title is appended only when it is
		// not already a substring, and a toast reports whether it was added or already present.
		SharedPreferences collect_prefs = getSharedPreferences("COLLECT_CONTENTS", MODE_PRIVATE);
		String collect_contents = collect_prefs.getString("COLLECT_CONTENTS", "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(new Date());
		String[] split_collc = title.split("_");
		split_collc = split_collc[0].split("\\(");
		if (!collect_contents.contains(title)) {
			collect_contents = collect_contents + title + "," + dateString + ";";
			collect_prefs.edit().putString("COLLECT_CONTENTS", collect_contents).commit();
			Toast.makeText(this, getResources().getString(R.string.zlfa_yitianjia), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.collect_over), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share SDK so its share callbacks complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Retries the share only for request 109 and only when at least two results exist and the
		// first two are granted. share_utils was set by fenxiang before the request.
		if (requestCode == 109 && grantResults.length > 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			share_utils.share();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
