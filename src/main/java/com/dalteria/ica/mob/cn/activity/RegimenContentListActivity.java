/*
 * Shows one saved plan, given as a JSON string in the "DINGZHI" extra, as a vertical run of
 * TextViews and one-pixel grey divider ImageViews inside ll_parent. getDataFromDB picks one of two
 * formats. A list of TizhiTuiSongBean is drawn right away by addDataToViewTizhi, grouped by its
 * week label. A flat array of qitianBean is posted to handler, which sorts the items into seven
 * weekday buckets through addToList and draws them with addDataToView. cure_list is shared by
 * getDataFromDB, handler and addToList.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.TizhiTuiSongBean;
import com.dalteria.ica.mob.cn.bean.qitianBean;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegimenContentListActivity extends BaseeActivity {

	private ImageButton bt_back;
	private LinearLayout ll_parent;
	private SharedPreferences pref;
	private SharedPreferences pref_day;
	private String str_dingzhi;
	private String str_title;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_dingzhi);
		pref = getSharedPreferences("REGIMEN_FOR_WEEK_DAY",
				Context.MODE_PRIVATE);
		pref_day = getSharedPreferences("pref_day",
				Context.MODE_PRIVATE);
		setUpView();
		getDataFromDB();
	}

	/**
	 * This layout is the same one used by the title list screen, so this method hides the ListView
	 * and shows the ScrollView that wraps ll_parent.
	 */
	private void setUpView() {
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		ScrollView sl = (ScrollView) findViewById(R.id.sl);
		ListView ll_title_list = (ListView) findViewById(R.id.lv_titles);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_title_list.setVisibility(View.GONE);
		sl.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Filled in getDataFromDB, then reassigned in handleMessage from msg.obj, which is the same
	 * list. addToList reads it by index, so it must hold the items being bucketed.
	 */
	protected ArrayList<qitianBean> cure_list;

	private void getDataFromDB() {
		cure_list = new ArrayList<qitianBean>();

		str_dingzhi = getIntent().getStringExtra("DINGZHI");
		str_title = getIntent().getStringExtra("NAME");
		
		// JSON with "week" and "remind" fields is a constitution push plan
		if (str_dingzhi.contains("week") && str_dingzhi.contains("remind")) {
			// The TypeToken keeps the generic element type, so Gson builds TizhiTuiSongBean
			// objects rather than untyped maps. This branch draws synchronously, with no trip
			// through handler.
			addDataToViewTizhi((List<TizhiTuiSongBean>) new Gson().fromJson(
					str_dingzhi,
					new TypeToken<List<TizhiTuiSongBean>>() {
					}.getType()));
		} else {
			// The cast expects a top-level JSON array. Each element is turned back into text and
			// parsed again as a qitianBean.
			JSONArray json_list = (JSONArray) JSON.parse(str_dingzhi);

			for (int i = 0; i < json_list.size(); i++) {
				qitianBean bean = JSON.parseObject(json_list.get(i).toString(),
						qitianBean.class);
				cure_list.add(bean);
			}
			// handleMessage runs later on the main thread, after onCreate returns. It does not
			// look at the 1200 code; it takes msg.obj as the list.
			handler.obtainMessage(1200, cure_list).sendToTarget();
		}

	}

	/**
	 * Clears ll_parent, then for each bean adds a week heading and a full-width divider. For each
	 * reminder it adds a time line and a content line, each followed by an indented divider. For
	 * example, 2 weeks with 3 reminders each gives 2 × (2 + 3 × 4) = 28 child views.
	 */
	public void addDataToViewTizhi(List<TizhiTuiSongBean> cure_lists) {
		ll_parent.removeAllViews();
		// A height of 1 pixel with a #7f7f7f background set on the ImageView is what draws a
		// divider line.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params_two = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// Dividers are inset 38dp on the left and text 40dp, so each line starts just left of the
		// text it follows. The vertical margins of 5 are raw pixels, not dp.
		params_two.setMargins(MyUtils.dp2px(this, 38), 5, 0, 5);

		LinearLayout.LayoutParams params_liyu = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_liyu.setMargins(MyUtils.dp2px(this, 40), 5, 0, 5);
		params_tv.setMargins(0, MyUtils.dp2px(this, 10), 0,
				MyUtils.dp2px(this, 4));

		for (int j = 0; j < cure_lists.size(); j++) {

			TextView tv = new TextView(this);
			tv.setText(cure_lists.get(j).getWeek());
			ImageView iv = new ImageView(this);
			iv.setBackgroundColor(Color.parseColor("#7f7f7f"));
			ll_parent.addView(tv, params_tv);
			ll_parent.addView(iv, params);

			for (int i = 0; i < cure_lists.get(j).getRemind().size(); i++) {

				TextView tv_liyu = new TextView(this);
				TextView tv_shijian = new TextView(this);

				tv_liyu.setText(cure_lists.get(j).getRemind().get(i)
						.getContent());
				tv_shijian.setText(cure_lists.get(j).getRemind().get(i)
						.getTime());
				ImageView iv_two = new ImageView(this);
				ImageView iv_three = new ImageView(this);
				iv_two.setBackgroundColor(Color.parseColor("#7f7f7f"));
				iv_three.setBackgroundColor(Color.parseColor("#7f7f7f"));
				ll_parent.addView(tv_shijian, params_liyu);
				ll_parent.addView(iv_two, params_two);
				ll_parent.addView(tv_liyu, params_liyu);
				ll_parent.addView(iv_three, params_two);

			}

		}

	}

	/**
	 * Built as a field initializer with no Looper argument, so it is bound to the thread that
	 * creates the activity. xingqi_Arr holds the day names Monday through Sunday, in the same
	 * order as the map keys 0..6.
	 */
	Handler  handler = new Handler() {
		private String[] xingqi_Arr = new String[] { "星期一", "星期二", "星期三", "星期四",
		"星期五", "星期六", "星期日" };
		// Rebuilt on every message, so each message gives a fresh set of seven buckets.
		private HashMap<Integer, ArrayList<String>> hashMap;

		public void handleMessage(Message msg) {
			
			cure_list = (ArrayList<qitianBean>) msg.obj;
			ArrayList<String> list_Monday = new ArrayList<String>();
			ArrayList<String> list_Tuesday = new ArrayList<String>();
			ArrayList<String> list_Wednesday = new ArrayList<String>();
			ArrayList<String> list_Thursday = new ArrayList<String>();
			ArrayList<String> list_Friday = new ArrayList<String>();
			ArrayList<String> list_Saturday = new ArrayList<String>();
			ArrayList<String> list_Sunday = new ArrayList<String>();
			
			hashMap = new HashMap<Integer, ArrayList<String>>();
			
			// remark "1" is Sunday, "2".."7" are Monday..Saturday
			for (int i = 0; i < cure_list.size(); i++) {
				StringBuffer sb = new StringBuffer();
				// Items whose remark is not "1".."7" fall through every branch and are not shown.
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
			// Keys 0..6 must all be present and contiguous because addDataToView walks 0..size-1
			// and indexes xingqi_Arr with the same number; list_Sunday goes last so the week reads
			// Monday to Sunday.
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
	 * Builds one line as remark2, two spaces, then name. The business content goes on a second
	 * line only when it is not "". For example, remark2 "08:00" and name "Walk" with empty content
	 * give "08:00  Walk".
	 */
	private void addToList(ArrayList<String> list, int i) {
		if ("".equals(cure_list.get(i).getBusinessContent())) {
			list.add(cure_list.get(i).
					getRemark2()+"  "+cure_list.get(i).getName());
		} else {
			list.add(cure_list.get(i).
					getRemark2()+"  "+cure_list.get(i).getName()+"\n"+cure_list.get(i).getBusinessContent());
		}
	}

	/**
	 * Unlike addDataToViewTizhi, this does not clear ll_parent first. Every weekday gets a heading
	 * and a divider even when its bucket is empty. Each entry is grey text followed by an indented
	 * divider. For example, 3 entries across the week give 7 × 2 + 3 × 2 = 20 child views.
	 */
	protected void addDataToView(HashMap<Integer, ArrayList<String>> hashMap,
			String[] xingqi_arr) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params_two = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		params_two.setMargins(MyUtils.dp2px(this, 38), 5, 0, 5);

		LinearLayout.LayoutParams params_liyu = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_liyu.setMargins(MyUtils.dp2px(this, 40), 5, 0, 5);
		params_tv.setMargins(0, MyUtils.dp2px(this, 10), 0,
				MyUtils.dp2px(this, 4));
		for (int j = 0; j < hashMap.size(); j++) {

			ArrayList<String> list_child = hashMap.get(j);
			TextView tv = new TextView(this);
			ImageView iv = new ImageView(this);
			iv.setBackgroundColor(Color.parseColor("#7f7f7f"));
			tv.setText(xingqi_arr[j]);
			ll_parent.addView(tv, params_tv);
			ll_parent.addView(iv, params);

			for (int i = 0; i < list_child.size(); i++) {

				TextView tv_liyu = new TextView(this);
				tv_liyu.setTextColor(Color.parseColor("#7f7f7f"));

				ImageView iv_two = new ImageView(this);
				iv_two.setBackgroundColor(Color.parseColor("#7f7f7f"));
				tv_liyu.setText(list_child.get(i));
				ll_parent.addView(tv_liyu, params_liyu);
				ll_parent.addView(iv_two, params_two);
				

			}

		}
	}
	
}
