/*
 * Lists saved favorites and opens a treatment plan for the one tapped. Favorites come from a
 * single ';'-separated string in the "COLLECT_CONTENTS" preferences, and an empty store shows one
 * placeholder row. A tap parses a name from the item text into bing2 and requests the plan by item
 * id with the stored name and token. The handler then opens ZhenLiaoFangAnActivity with the plan
 * and bing2.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.CollectAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class ShouCangActivity extends BaseeActivity {
	private ListView lv_collect;
	private List<NavagationMsg> Arraylist;
	private Context context;
	private TextView back;
	private TextView collect_tv_title;
	protected CollectAdapter collect_adapter;
	protected PopupWindow collect_popup;
	private ArrayList<NavagationMsg> list;
	public static String sexAndAge;
	private Button bt_more;
	private SharedPreferences JueSeInfo;
	/**
	 * Set by the item click before the request and read when the reply arrives, so it holds the
	 * name from the last tapped item.
	 */
	private String bing2;
	private TextView tv_user;
	private String username,token;

	/**
	 * Code 1234567 carries a treatmentDBean whose inner plan is forwarded; code 121 shows a
	 * network error toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1234567:
					treatmentDBean treatment = (treatmentDBean) msg.obj;
					singleDMsg fangan = treatment.getObj();
					Intent intent = new Intent(context,ZhenLiaoFangAnActivity.class);
					intent.putExtra("fangan",fangan);
					intent.putExtra("parent_title",bing2);
					startActivity(intent);
					break;
				case 121:
					MyUtils.toast(context, getResources().getString(R.string.lb_main_errorwangluo));
					break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.collect_list);
		initView();
		// Read once at creation, and the click listener uses these values for every request.
		username = MyUtils.getSharedPreferences(context).getString("name", "");
		token = MyUtils.getSharedPreferences(context).getString("token", "");
		
		initAdapter();
	}

	private void initView() {
		lv_collect = (ListView) findViewById(R.id.lv_collect);
		collect_tv_title=(TextView)findViewById(R.id.tv_title);
		back=(TextView)findViewById(R.id.tv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	}

	private void initAdapter() {
		SharedPreferences collect_prefs=getSharedPreferences("COLLECT_CONTENTS", MODE_PRIVATE);
		String contents = collect_prefs.getString("COLLECT_CONTENTS","");
		ArrayList<String> list = new ArrayList<>();
		// An empty stored string is skipped, because splitting it would yield one empty entry.
		if(!contents.equals("")){
			String[] contents1 = contents.split(";");
			for (int i = 0; i < contents1.length; i++) {
				list.add(contents1[i]);
			}
		}
		// With no entries, a plain ArrayAdapter shows the placeholder and collect_adapter stays
		// null.
		if (list.size()<=0) {
			ArrayList<String> list1=new ArrayList<String>();
			list1.add(getResources().getString(R.string.sc_wu));
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(ShouCangActivity.this,android.R.layout.simple_list_item_1,list1);
			lv_collect.setAdapter(adapter);
		} else {
			collect_adapter = new CollectAdapter(ShouCangActivity.this, list);
			lv_collect.setAdapter(collect_adapter);
		}
		lv_collect.setItemsCanFocus(true);
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// 无收藏时列表只显示提示文字
				if (collect_adapter == null) {
					return;
				}
				long itemId = collect_adapter.getItemId(i);
				String item = collect_adapter.getItem(i);
				// Item text is cut in steps. For example, "A(B)_C,D" becomes "A(B)_C", then
				// "A(B)", then "A(B", and is then split at '(' into "A" and "B", so bing2 gets
				// "A".
				String[] str = item.split(",");
				String[] str1 = str[0].split("_");
				String[] str2 = str1[0].split("\\)");
				String[] str3 = str2[0].split("\\(");
                bing2 = str3[0];
				String sexage = str3[1];
                // The adapter's item id, cast to int, identifies the plan to request; the reply
                // arrives on handler.
                JieKouOkhttpUtils.treatmentDiscriminate(context,username,token, handler, (int) itemId);//请求治疗方案
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
