/*
 * Shows the treatment-center list, filled from a network response. initView sets the title and
 * back button and starts an asynchronous request that passes `handler`. When the handler receives
 * message 123456, it takes the first entry of the response. From that entry it picks out one named
 * child and a filtered list of children. initData then shows the entry's children in the ListView,
 * and the same entry is stored in the application object.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ZhenLiaoAdapter;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**诊疗中心
 */
public class ZhenLiaoCenterActivity extends BaseeActivity {
	private ListView lv_fan;
	private List<singleMsg> listMsg;
	private ZhenLiaoAdapter adapter;
	private singleMsg navMsg;
	private Context context;
	private TextView tv_title;
	private ImageButton bt_back;
	/**
	 * Public and static, so one value is shared by every instance; onDestroy resets it to null.
	 */
	public static String shexiang_first;
	private singleMsg singleMsg_meirong;
	private treatmentCenterBean treatmentCenterMsg;
	private singleMsg singleMsg_meirong_too;
	private List<singleMsg> meirong_list;
	/**
	 * Static, so the child picked from the last response outlives this activity; onDestroy does
	 * not clear it.
	 */
	private static singleMsg buweiSingMsg;
	private String title;// 标题栏显示内容
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_zhenliao);
		initView();		
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only code 123456 is handled; any other `what` value is ignored.
			case 123456:
				treatmentCenterMsg = (treatmentCenterBean) msg.obj;
				singleMsg_meirong = treatmentCenterMsg.getList().get(0);
				// Looks for the child whose name equals the resource string exactly; if no child
				// matches, singleMsg_meirong stays at the first entry itself.
				for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
					if(singleMsg_meirong.getUl().get(i).getN().equals(getResources().getString(R.string.fm_main_buweiyangsheng))) {
						singleMsg_meirong = singleMsg_meirong.getUl().get(i);
					}

				}
				buweiSingMsg = singleMsg_meirong;
			    meirong_list= new ArrayList<>();
				// The else-if chain stops at the first name fragment found, so a child is added at
				// most once. For example, a name containing both the hair and face strings is
				// added once, under the hair test.
				for (int i = 0; i < singleMsg_meirong.getUl().size(); i++) {
					if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_toufa))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_mianbu))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_yanjing))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_erbi))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_kouqiang))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_pifu))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}else if (singleMsg_meirong.getUl().get(i).getN().contains(getResources().getString(R.string.buwei_xingti))) {
						meirong_list.add(singleMsg_meirong.getUl().get(i));
					}
				}
				// A wrapper entry whose only data is the filtered child list.
				singleMsg_meirong_too = new singleMsg();
				
				singleMsg_meirong_too.setUl(meirong_list);
				
				// initData reads treatmentCenterMsg, so it must run after the assignment above.
				initData();
				((MyApplication) getApplication()).setSingleMsg(treatmentCenterMsg.getList().get(0));
				break;
			}
		}

	};
	
	private void initData() {
		navMsg = treatmentCenterMsg.getList().get(0);
		listMsg = new ArrayList<singleMsg>(navMsg.getUl());
		// Drops the first child from a copy before display; the entry itself keeps it.
		if (!listMsg.isEmpty()) {
			listMsg.remove(0);
		}
		// With five children in the entry, the adapter gets four rows.
		adapter = new ZhenLiaoAdapter(this, listMsg);
		lv_fan.setAdapter(adapter);

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_g);
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		lv_fan = (ListView) findViewById(R.id.zlfa_listview);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				finish();			
			}
		});
		tv_title.setText("诊疗中心");
		// The reply arrives later through `handler`; until then the list has no adapter.
		JieKouOkhttpUtils.treatmentCenter(context, MyUtils.getSharedPreferences(context), handler);
	}


	public void onResume() {
		super.onResume();
	}


	protected void onPause() {
		super.onPause();
	}


	protected void onDestroy() {
		super.onDestroy();
		shexiang_first=null;
		navMsg = null;
		adapter = null;
		navMsgList = null;
	}

	List<NavagationMsg> navMsgList;

}
