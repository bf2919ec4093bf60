/*
 * Lists each plan saved in the "REGIMEN_FOR_WEEK_DAY" preferences as one row, and lets the user
 * open or cancel it. getDataFromDB wraps each entry in a yiqi holding a running index, the key and
 * the stored string. It then posts the result to handler: code 1350 with the list goes to a
 * Title_Adapter, and code 1450 with a single tip line goes to a plain ArrayAdapter. Tapping a row
 * opens RegimenContentListActivity with the stored string as "DINGZHI". The cancel button removes
 * the key from both preference files, reloads the list and starts NotificationService with the
 * row's index.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.service.NotificationService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的订制界面
 */

public class RegimenTitleListActivity extends  BaseeActivity {

	private ImageButton bt_back;
	private ListView lv_titles;
	private SharedPreferences pref;
	private SharedPreferences pref_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_dingzhi);
		setUpView();
		getDataFromDB();
	}
	
	
	
	private void setUpView() {
		lv_titles = (ListView) findViewById(R.id.lv_titles);
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getDataFromDB() {
		pref = getSharedPreferences("REGIMEN_FOR_WEEK_DAY",
				Context.MODE_PRIVATE);
		pref_day = getSharedPreferences("pref_day",
				Context.MODE_PRIVATE);
		// The cast expects every stored value to be a String. Rows come in whatever order the
		// returned Map iterates, so an entry's index can differ between loads.
		Map<String, String> map = (Map<String, String>) pref.getAll();
		Set<Map.Entry<String, String>> entries = map.entrySet();
		Iterator iter = entries.iterator();
		String[] id = new String[entries.size()];
		String[] str = new String[entries.size()];
		int index = 0;
		yiqi item=new yiqi();
		List<yiqi> list=new ArrayList<yiqi>();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			id[index] = (String) entry.getKey();
			str[index] = (String) entry.getValue();
			// The running index becomes the yiqi id, which is later sent to NotificationService as
			// the "ID" extra.
			item = new yiqi(index, id[index], str[index]);
			list.add(item);
			index++;
		}
		// Exactly one of the two messages is posted: the plan list when there is at least one
		// entry, or the not-customised tip when there is none.
		if (index > 0) {
			handler.obtainMessage(1350, list).sendToTarget();
		}
		if (index == 0) {
			List<String> list_tip = new ArrayList<String>();
			list_tip.add(getResources().getString(R.string.rt_weidingzhi));
			handler.obtainMessage(1450, list_tip).sendToTarget();
		}

	}
	
	/**
	 * Each message installs a new adapter with setAdapter, which is how a reload after a cancel
	 * refreshes the ListView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1350:
				List<yiqi> list_mubiao = (List<yiqi>) msg.obj;
				if (list_mubiao != null && list_mubiao.size() > 0)
				{
					Title_Adapter adapter = new Title_Adapter(RegimenTitleListActivity.this,
							list_mubiao);
					lv_titles.setAdapter(adapter);
				}
				break;
			case 1450:
				ArrayList<String> str=(ArrayList<String>) msg.obj;
				ArrayAdapter<String> adapter =new ArrayAdapter<String>(RegimenTitleListActivity.this,
						R.layout.textview_adapter, str);
				lv_titles.setAdapter(adapter);
				break;
			default:
				break;
			}
			
		};
	};
	/**
	 * Holds one preference entry: the running index, the key shown as the row name, and the stored
	 * plan string.
	 */
	class yiqi implements Serializable {

		public yiqi() {
			super();
		}
		public yiqi(int id, String id_arr, String str_arr) {
			super();
			this.id = id;
			this.id_arr = id_arr;
			this.str_arr = str_arr;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getId_arr() {
			return id_arr;
		}
		public void setId_arr(String id_arr) {
			this.id_arr = id_arr;
		}
		public String getStr_arr() {
			return str_arr;
		}
		public void setStr_arr(String str_arr) {
			this.str_arr = str_arr;
		}
		private int id;
		private String id_arr;
		private String str_arr;
	}
	
	/**
	 * Binds yiqi rows to R.layout.dingzhicontent_adapter, showing the key and wiring the open and
	 * cancel actions.
	 */
	class Title_Adapter extends BaseAdapter {

		private List<yiqi> cures_list;
		private Context context;
		private LayoutInflater inflater;

		public Title_Adapter(Context context, List<yiqi> list) {
			this.context = context;
			this.cures_list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cures_list.size();
		}

		@Override
		public Object getItem(int position) {
			return cures_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder ;
			View v;
			// New rows are inflated and tagged with a ViewHolder; recycled rows reuse the tagged
			// holder instead of looking up views again.
			if (convertView == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.dingzhicontent_adapter, null);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.bt_quxiao = (Button) v.findViewById(R.id.bt_quxiao);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			
			holder.tv_name.setText(cures_list.get(position).
					getId_arr());
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_contents_Color_two));
			// Listeners are set again on every bind so that they use the current position instead
			// of one left over from a recycled row.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RegimenTitleListActivity.this, RegimenContentListActivity.class);
					intent.putExtra("DINGZHI", cures_list.get(position).getStr_arr());
					startActivity(intent);
				}
			});
			holder.bt_quxiao.setOnClickListener(new View.OnClickListener() {  

				@Override 
				public void onClick(View v) {
					
					// The same key is removed from both preference files. commit writes
					// synchronously, so getDataFromDB no longer sees the entry.
					pref.edit().remove(""+cures_list.get(position).getId_arr()).commit();
					pref_day.edit().remove(""+cures_list.get(position).getId_arr()).commit();
					getDataFromDB();
					Intent intent = new Intent(RegimenTitleListActivity.this, NotificationService.class);
					// cures_list is still this adapter's list, because getDataFromDB builds a new
					// list and the adapter is swapped only when the message is handled. For
					// example, the third row sends "2".
					intent.putExtra("ID", ""+cures_list.get(position).getId());
					
					startService(intent);
					
					
				}
			});
			return v;
		}

	}
	public class ViewHolder {
		Button bt_quxiao;
		TextView tv_name;

	}
}
