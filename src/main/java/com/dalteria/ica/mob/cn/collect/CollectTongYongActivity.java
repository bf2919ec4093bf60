/*
 * Shows one category of plan entries as a plain list, titled with the category and the syndrome
 * name. parseExtras splits the "NAME" extra and reads the "TONGYONG" list, then initViews binds
 * both to the views, so the extras must be read first.
 */
package com.dalteria.ica.mob.cn.collect;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import java.util.ArrayList;

public class CollectTongYongActivity extends Activity {

	private TextView backView;
	private TextView nameView;
	private ListView tongYongListView;
	private TextView titleView;
	
	private ArrayList<String> tongYongList;
	private String zhengName;
	private String category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_collect_tongyong);
		
		parseExtras();
		
		initViews();
		
		
	}

	/**
	 * 解析传入的数据, NAME 格式: 类别;名称
	 */
	private void parseExtras() {
		// NAME must be "category;name"; with no ";" parts[1] throws, and a missing extra makes split
		// throw.
		zhengName = getIntent().getStringExtra("NAME");
		String[] parts = zhengName.split(";");
		zhengName = parts[1];
		category = parts[0];
		// This list is empty when the plan screen had no reply yet, and the list view then shows
		// no rows.
		tongYongList = getIntent().getStringArrayListExtra("TONGYONG");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		backView = (TextView) findViewById(R.id.tv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		nameView = (TextView) findViewById(R.id.tv_name);
		tongYongListView = (ListView) findViewById(R.id.tongyong_lv);
		
		// ArrayAdapter puts each string in a row inflated from tongyong_adapter, whose root must
		// be a TextView for this constructor.
		ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.tongyong_adapter, tongYongList);
			
		backView.setOnClickListener(new TongYongBackListener(this));
		tongYongListView.setAdapter(adapter);
		
		titleView.setText(category);
		nameView.setText(zhengName);
		
	}

	static class TongYongBackListener implements View.OnClickListener {
		private final CollectTongYongActivity activity;

		TongYongBackListener(CollectTongYongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
