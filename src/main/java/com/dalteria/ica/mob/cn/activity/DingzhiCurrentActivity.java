/*
 * Shows a weekly schedule that arrives as JSON in the launching intent and lets the user subscribe
 * to it or cancel it. initData picks a parser by the "TYPE" extra: a Gson list of TizhiTuiSongBean
 * drawn directly, or a fastjson array of qitianBean passed through handler and grouped by weekday.
 * Two preference files hold the state: REGIMEN_FOR_WEEK_DAY maps the title to the JSON, and
 * pref_day maps id to the day of month of the last subscription. setUpView runs after initData
 * because it reads str_title and id. Subscribing needs a token check and a points request before
 * the state is saved, while cancelling clears both entries at once.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.TizhiTuiSongBean;
import com.dalteria.ica.mob.cn.bean.qitianBean;
import com.dalteria.ica.mob.cn.service.NotificationService;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DingzhiCurrentActivity extends BaseeActivity {

	private TextView tv_title;//标题
	private TextView tv_quxiaoOrdingzhi;//取消或者定制
	private LinearLayout ll_parent;
	private SharedPreferences pref;
	private String str_title;
	private Button bt_back;
	private String str_dingzhi;//从以前传过来的数据
	private SharedPreferences pref_day;
	/**
	 * Key in pref_day and the "ID" extra sent to NotificationService. In the fastjson path it is
	 * the integer "ID" extra as text, e.g. 12 becomes "12" and a missing extra becomes "0".
	 */
	private String id;
	/**
	 * Day of month taken on a subscribe click and saved by handler_jifen only on success; it stays
	 * 0 until such a click.
	 */
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingzhi);

		pref = getSharedPreferences("REGIMEN_FOR_WEEK_DAY", MODE_PRIVATE);
		pref_day = getSharedPreferences("pref_day", MODE_PRIVATE);

		initView();
		initData();
		
		setUpView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_quxiaoOrdingzhi = (TextView) findViewById(R.id.tv_quxiaoOrdingzhi);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		bt_back = (Button) findViewById(R.id.bt_back);
	}

	private void initData() {
		//判断从那个进入
		if(getIntent().getStringExtra("TYPE") != null && !getIntent().getStringExtra("TYPE").equals("")){
			fromTiZhiYangSheng();
		}else{
			fromBuWeiYangSheng();
		}
	}
	
	public void fromTiZhiYangSheng() {
		str_dingzhi = getIntent().getStringExtra("DINGZHI");
		str_title = getIntent().getStringExtra("NAME");
		id = str_title;//体质计划没有ID，以名称区分
		Gson gson = new Gson();
		List<TizhiTuiSongBean> tizhiList = gson.fromJson(str_dingzhi, new TypeToken<List<TizhiTuiSongBean>>(){}.getType());
		addDataToViewTizhi(tizhiList);
	}
	
	public void fromBuWeiYangSheng() {
		cure_list = new ArrayList<qitianBean>();
		str_dingzhi = getIntent().getStringExtra("DINGZHI");
		id = getIntent().getIntExtra("ID", 0)+"";
		str_title = getIntent().getStringExtra("NAME");
		
		// The DINGZHI text must be a top-level JSON array; each element is turned back into text
		// with toString and parsed again as a qitianBean.
		JSONArray dingzhi_array = (JSONArray) JSON.parse(str_dingzhi);
		
		for (int i = 0; i < dingzhi_array.size(); i++) {
			qitianBean beans = JSON.parseObject(dingzhi_array.get(i).toString(), qitianBean.class);
			cure_list.add(beans);
		}
		// The handler was created with the activity on the main thread, so this message is handled
		// only after onCreate returns, which means setUpView runs before the weekly rows are
		// drawn.
		handler.obtainMessage(1200, cure_list).sendToTarget();
	}

	protected ArrayList<qitianBean> cure_list;
	private HashMap<Integer, ArrayList<String>> hashMap;

	Handler handler = new Handler() {
		// Weekday labels Monday to Sunday, indexed to match the hashMap keys 0 to 6.
		private String[] xingqi_Arr = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

		@Override
		public void handleMessage(Message msg) {
			cure_list = (ArrayList<qitianBean>) msg.obj;
			ArrayList<String> list_Monday = new ArrayList<>();
			ArrayList<String> list_Tuesday = new ArrayList<>();
			ArrayList<String> list_Wednesday = new ArrayList<>();
			ArrayList<String> list_Thursday = new ArrayList<>();
			ArrayList<String> list_Friday = new ArrayList<>();
			ArrayList<String> list_Saturday = new ArrayList<>();
			ArrayList<String> list_Sunday = new ArrayList<>();
			
			
			hashMap = new HashMap<Integer, ArrayList<String>>();
			
			for (int i = 0; i < cure_list.size(); i++) {
				StringBuffer stringBuilder = new StringBuffer();
				// Remark "1" goes to Sunday and "2" to "7" go to Monday to Saturday. For example,
				// remark "3" lands in the Tuesday list, which is key 1 and label index 1. Items
				// with any other remark are not shown.
				if (cure_list.get(i).getRemark().equals("1")) {
					addToList(list_Sunday, i);
					
				} else if (cure_list.get(i).getRemark().equals("2")) {
					addToList(list_Monday, i);
				} else if (cure_list.get(i).getRemark().equals("3")) {
					addToList(list_Tuesday, i);
				} else if (cure_list.get(i).getRemark().equals("4")) {
					addToList(list_Wednesday, i);
				} else if (cure_list.get(i).getRemark().equals("5")) {
					addToList(list_Thursday, i);
				} else if (cure_list.get(i).getRemark().equals("6")) {
					addToList(list_Friday, i);
				} else if (cure_list.get(i).getRemark().equals("7")) {
					addToList(list_Saturday, i);
				}
		}
			// All seven keys are always present, so addDataToView draws seven headings even when a
			// day has no items.
			hashMap.put(0, list_Monday);
			hashMap.put(1, list_Tuesday);
			hashMap.put(2, list_Wednesday);
			hashMap.put(3, list_Thursday);
			hashMap.put(4, list_Friday);
			hashMap.put(5, list_Saturday);
			hashMap.put(6, list_Sunday);
			addDataToView(hashMap, xingqi_Arr);
		};
	};

	/**
	 * Builds "remark2  name" and adds a newline plus the business content only when the content is
	 * not exactly "". For example, remark2 "08:00", name "Walk" and empty content give "08:00
	 * Walk".
	 */
	private void addToList(ArrayList<String> arrayList, int j) {
		if("".equals((cure_list.get(j).getBusinessContent()))){
			arrayList.add(cure_list.get(j).getRemark2() + "  " + cure_list.get(j).getName() );
		}else{
			arrayList.add(cure_list.get(j).getRemark2() + "  " + cure_list.get(j).getName() + "\n" + cure_list.get(j).getBusinessContent());
		}
	}
	
	/**
	 * Clears the container and, for each key i from 0 to size minus 1, adds a heading from
	 * xingqi_arr[i] with a 1-pixel grey divider. Each entry follows with text indented by 40 dp
	 * and a divider indented by 38 dp. This relies on the map keys being exactly 0..size-1.
	 */
	protected void addDataToView(HashMap<Integer, ArrayList<String>> hashMap, String[] xingqi_arr) {
		ll_parent.removeAllViews();
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params3_child = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params3_child.setMargins(MyUtils.dp2px(this, 38), 5, 0, 5);
		LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_title_child = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_title_child.setMargins(MyUtils.dp2px(this, 40), 5, 0, 5);
		params_title.setMargins(0,MyUtils.dp2px(this, 10), 0, MyUtils.dp2px(this, 4));
		
		
		for (int i = 0; i < hashMap.size(); i++) {
			ArrayList<String> value = hashMap.get(i);
			TextView tv_kong = new TextView(this);
			ImageView iv_img = new ImageView(this);
			iv_img.setBackgroundColor(Color.parseColor("#7f7f7f"));
			tv_kong.setText(xingqi_arr[i]);
			ll_parent.addView(tv_kong, params_title);
			ll_parent.addView(iv_img, params3);
			
			for (int j = 0; j < value.size(); j++) {
				TextView textView = new TextView(this);
				textView.setTextColor(Color.parseColor("#7f7f7f"));
				ImageView iv = new ImageView(this);
				iv.setBackgroundColor(Color.parseColor("#7f7f7f"));
				textView.setText(value.get(j));
				
				ll_parent.addView(textView, params_title_child);
				ll_parent.addView(iv ,params3_child);
			}
			}
	}
	
	/**
	 * Same layout as addDataToView, but the heading comes from getWeek, and each reminder adds a
	 * time row and then a content row, each followed by an indented divider.
	 */
	public void addDataToViewTizhi(List<TizhiTuiSongBean> tizhiList) {
		ll_parent.removeAllViews();
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params3_child = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params3_child.setMargins(MyUtils.dp2px(this, 38), 5, 0, 5);
		LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_title_child = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_title_child.setMargins(MyUtils.dp2px(this, 40), 5, 0, 5);
		params_title.setMargins(0,MyUtils.dp2px(this, 10), 0, MyUtils.dp2px(this, 4));
			
		for (int i = 0; i < tizhiList.size(); i++) {
			TextView tv_kong = new TextView(this);
			tv_kong.setText(tizhiList.get(i).getWeek());
			ImageView iv_img = new ImageView(this);
			iv_img.setBackgroundColor(Color.parseColor("#7f7f7f"));
			ll_parent.addView(tv_kong, params_title);
			ll_parent.addView(iv_img, params3);
			
			for (int j = 0; j < tizhiList.get(i).getRemind().size(); j++) {
				TextView textView = new TextView(this);
				TextView textTime = new TextView(this);
				textView.setText(tizhiList.get(i).getRemind().get(j).getContent());
				textTime.setText(tizhiList.get(i).getRemind().get(j).getTime());
				
				ImageView iv = new ImageView(this);
				ImageView iv2 = new ImageView(this);
				iv.setBackgroundColor(Color.parseColor("#7f7f7f"));
				iv2.setBackgroundColor(Color.parseColor("#7f7f7f"));
				
				ll_parent.addView(textTime, params_title_child);
				ll_parent.addView(iv ,params3_child);
				ll_parent.addView(textView, params_title_child);
				ll_parent.addView(iv2, params3_child);
			}
		}
	}

	private void setUpView() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A saved entry for the title means the schedule is already subscribed. The tag set here,
		// not the visible text, later decides whether a click subscribes or cancels.
		if(pref.contains(str_title)){
			tv_title.setText(getResources().getString(R.string.dz_shifouquxiao));
			tv_quxiaoOrdingzhi.setText(getResources().getString(R.string.dz_quxiaodangqian));
			tv_quxiaoOrdingzhi.setTag(getResources().getString(R.string.dz_yidingzhi));
		}else{
			tv_title.setText(getResources().getString(R.string.dz_shifoudingzhi));
			tv_quxiaoOrdingzhi.setText(getResources().getString(R.string.dz_dingzhi));
			tv_quxiaoOrdingzhi.setTag(getResources().getString(R.string.dz_qingdingz));
		}
		
		tv_quxiaoOrdingzhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tag equal to dz_qingdingz means subscribe; any other tag means cancel.
				if(tv_quxiaoOrdingzhi.getTag().toString().equals(getResources().getString(R.string.dz_qingdingz))){
					Calendar calendar = Calendar.getInstance();
					day = calendar.get(Calendar.DAY_OF_MONTH);
					// Subscribing goes ahead only if the stored day differs from today's day of
					// month. The default 0 never matches a real day (1 to 31), so the first click
					// goes ahead. If 15 is stored and today is the 15th, even in a later month,
					// the click does nothing.
					if(pref_day.getInt(""+id, 0) != day){
						regiment_jifen();
					}
				}else{
					tv_quxiaoOrdingzhi.setTag(getResources().getString(R.string.dz_qingdingz));
					Toast.makeText(DingzhiCurrentActivity.this, getResources().getString(R.string.dz_niyijingquxiao), Toast.LENGTH_LONG).show();
					// commit writes synchronously, so both entries are gone before
					// NotificationService starts with the same "ID" extra used when subscribing.
					pref.edit().remove(str_title).commit();
					pref_day.edit().remove(id).commit();
					Intent intent = new Intent(DingzhiCurrentActivity.this,NotificationService.class);
					intent.putExtra("ID", id+"");
					startService(intent);
					
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//1、点击定制 验证token
	public void regiment_jifen(){
		SharedPreferences preferences = getSharedPreferences("settingaaa",
				MODE_PRIVATE);
		final String userName = preferences.getString("name", "");
		final String token = preferences.getString("token", "");
		JieKouOkhttpUtils.yanzheng(this, userName, token, new Logpan() {

					@Override
					public void success(String result) {
						if(result.equals("0")){
						JieKouOkhttpUtils.jifen_regiment(DingzhiCurrentActivity.this, getResources().getString(R.string.dz_niyijingqsss)+str_title, userName, token,
								handler_jifen);
						
						}else{
							startActivity(new Intent(DingzhiCurrentActivity.this, LoginActivity.class));
						}
					}

					@Override
					public void error(Throwable e, boolean isOnCallback) {

					}
				});
	}
	
	Handler handler_jifen = new Handler(){
		public void handleMessage(Message msg) {
			// Only JIFEN_OK changes state. Any other message leaves the tag and both preferences
			// as they were, so the user can click again.
			if(msg.what == MessageType.what.JIFEN_OK){
				tv_quxiaoOrdingzhi.setTag(getResources().getString(R.string.dz_yidingzhi));
				Toast.makeText(DingzhiCurrentActivity.this, getResources().getString(R.string.dz_dzsucess)+"\n"+getResources().getString(R.string.dz_dzsucess_huoding), Toast.LENGTH_LONG).show();
				// Storing the JSON under the title is what makes setUpView show the cancel state
				// next time. Storing day under id enables the once-per-day-of-month check in the
				// click handler.
				pref.edit().putString(str_title, str_dingzhi).commit();
				pref_day.edit().putInt(""+id, day).commit();
				Toast.makeText(DingzhiCurrentActivity.this, getResources().getString(R.string.dz_huoqujifen), Toast.LENGTH_LONG).show();
				
				Intent intent = new Intent(DingzhiCurrentActivity.this,NotificationService.class);
				intent.putExtra("ID", id+"");
				startService(intent);
				finish();
			}
		};
	};
	
}
