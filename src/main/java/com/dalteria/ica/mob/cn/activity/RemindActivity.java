/*
 * Shows the stored medicine reminders in a list ordered by start time, with a card for the
 * earliest enabled one. On every resume, getData reads the saved list on a background thread and
 * sorts it. It then passes the list through handler to the main thread, which refreshes the
 * adapter and fills or hides the card. onCreate must run first because it builds the views and the
 * adapter that handler uses. Tapping the add row opens RemindAddActivity blank, and tapping the
 * card opens it with that reminder loaded.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.RemindAdapter;
import com.dalteria.ica.mob.cn.bean.RemindAddBean;
import com.dalteria.ica.mob.cn.utils.ListDataSave;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.TimeZhuanhuan;

import java.util.ArrayList;
import java.util.List;

public class RemindActivity extends BaseeActivity {

	private Context context;
	private ImageButton iv_back;
	private LinearLayout ll_addRemind;
	private LinearLayout ll_one;
	private LinearLayout ll_zuijinremind;

	private TextView mSuspensionBar;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private int mSuspensionHeight;
	private int mCurrentPosition = 0;
	private RemindAdapter remindAdapter;

	public List<RemindAddBean> list_add;
	private List<String> list_title;
	private SharedPreferences sharedPreferences_remind;
	private ListDataSave listDataSave;
	private TextView tv_fuyongzhe;
	private TextView tv_yaoming;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = RemindActivity.this;
		setContentView(R.layout.activity_remind);
		// getData reads the "remindAddList" entry through this helper.
		listDataSave = new ListDataSave(context, "remind");
		sharedPreferences_remind = MyUtils.getSharedPreferences_remind(context);

		initView();
		initData();

		// The adapter starts on the empty list from initData, and real rows arrive only when
		// handler receives the loaded list.
		remindAdapter = new RemindAdapter(list_add, RemindActivity.this);
		mRecyclerView.setAdapter(remindAdapter);
	}

	private void initData() {
		list_add = new ArrayList<RemindAddBean>();
	}

	/**
	 * This field is created while the activity is constructed on the main thread, so handleMessage
	 * runs there and may update views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replaces the field with the sorted list, so the card's click listener and later
			// lookups use it.
			list_add = (List<RemindAddBean>) msg.obj;
			remindAdapter.setDatas(list_add);
			remindAdapter.notifyDataSetChanged();
			Boolean flag = false;
			// The list is already sorted by start time, so the first enabled entry is the
			// earliest; for example, with 08:00 disabled and 09:00 and 10:00 enabled, the card
			// shows 09:00.
			for (int i = 0; i < list_add.size(); i++) {
				if (list_add.get(i).isKaiqi()) {
					ll_zuijinremind.setVisibility(View.VISIBLE);
					tv_fuyongzhe.setText(list_add.get(i).getFuyongzhe());
					tv_yaoming.setText(list_add.get(i).getYaoming());
					tv_time.setText(list_add.get(i).getChongfu().getQishi_time());
					// Copied into a final local because the listener runs later and needs a fixed
					// position.
					final int index = i;
					ll_one.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// Opens the reminder that filled the card, with its 1-based position
							// as the list rows send it.
							bundle.putSerializable("remind_addBean", list_add.get(index));
							intent.putExtras(bundle);
							intent.putExtra("delete_id", index + 1);
							intent.setClass(RemindActivity.this, RemindAddActivity.class);
							startActivity(intent);
						}
					});
					flag = true;
					break;
				}
			}
			// If no reminder is enabled, which includes an empty list, the card is hidden.
			if (!flag) {
				ll_zuijinremind.setVisibility(View.GONE);
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 从本地读取数据
	 */
	public void getData() {
		new Thread() {
			public void run() {
				// Runs off the main thread so that reading storage does not block the UI.
				List<RemindAddBean> lists = listDataSave.getDataList("remindAddList", RemindAddBean.class);
				// Bubble sort by ascending start time: each pass moves the latest remaining time
				// to the end, so 10:00, 08:00, 09:00 becomes 08:00, 09:00, 10:00 after two passes.
				for (int i = 0; i < lists.size() - 1; i++) {
					for (int j = 0; j < lists.size() - 1 - i; j++) {
						String startTime1 = lists.get(j).getChongfu().getQishi_time();
						String startTime2 = lists.get(j + 1).getChongfu().getQishi_time();
						try {
							if (TimeZhuanhuan.stringToLong(startTime1, "yyyy-MM-dd HH:mm") > TimeZhuanhuan
									.stringToLong(startTime2, "yyyy-MM-dd HH:mm")) {
								RemindAddBean temp = lists.get(j);
								lists.set(j, lists.get(j + 1));
								lists.set(j + 1, temp);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (lists != null) {
					// The list travels to the main thread as msg.obj, and handleMessage ignores
					// the what code.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = lists;
					handler.sendMessage(msg);
				}
				super.run();
			};
		}.start();
	}

	private void initView() {
		iv_back = (ImageButton) findViewById(R.id.bt_back_g);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSuspensionBar = (TextView) findViewById(R.id.child_textview);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
		ll_addRemind = (LinearLayout) findViewById(R.id.add_remind);

		mLayoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		// The add row shares the onclick listener, which chooses its action by view id.
		ll_addRemind.setOnClickListener(onclick);

		tv_fuyongzhe = (TextView) findViewById(R.id.tv_fuyongzhe);
		tv_yaoming = (TextView) findViewById(R.id.tv_yaoming);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_zuijinremind = (LinearLayout) findViewById(R.id.zuijinremind);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_remind:
				Intent intent = new Intent();
				intent.setClass(context, RemindAddActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so that reminders added or edited in RemindAddActivity appear on
		// return.
		getData();
	}

}
