/*
 * Shows the signed-in user's task list: a header image followed by seven fixed task labels, with
 * task data taken from the user info fetched with the saved name and token. onCreate builds the
 * views and labels, starts the user info request and attaches the adapter. The reply reaches
 * handler, which gives the task data to the adapter, and onRestart repeats the request so the list
 * is refreshed on return. Tapping an unfinished item either opens a screen directly or first
 * checks the login with yanzheng and then opens the matching screen through handler messages 11,
 * 13 and 14.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.teskAdapter;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.PersonInfo;
import com.dalteria.ica.mob.cn.fragment.fragment_shouye;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseeActivity implements AdapterView.OnItemClickListener {

	private ImageButton bt_back;
	private SharedPreferences sharedpreference;
	private TextView txt_title;
	private ListView ls_tesk;
	private List<String>list_msg;
	private teskAdapter adapter;
	private PersonInfo person;
	Context context;
	/**
	 * Created as a field, so it is bound to the main thread's looper; the yanzheng callback sends
	 * 11, 13 and 14 here so those screens are started from that thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				//获取用户信息成功
				case 2:
					// msg.obj must be a PersonInfo here; its task data replaces what the adapter
					// shows, and the list is redrawn.
					person = (PersonInfo) msg.obj;
					adapter.setData(person.getTask());
					adapter.notifyDataSetChanged();
					break;
				case 0:
					MyUtils.toast(context.getApplicationContext(), ""+msg);
					break;
				case 11:
					startActivity(new Intent().setClass(TaskActivity.this,PersonWoActivity.class));
					break;
				case 13:
					startActivity(new Intent().setClass(TaskActivity.this,BangDingActivity.class));
					break;
				case 14:
					startActivity(new Intent().setClass(TaskActivity.this,PersonalActivity.class));
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before initView, which passes it to
		// MyUtils.getSharedPreferences_language.
		context=TaskActivity.this;
		View inflate = getLayoutInflater().inflate(R.layout.activity_tesk, null);
		setContentView(inflate);


		// initView runs first because it assigns sharedpreference, which initData reads, and it
		// fills list_msg, which the adapter below is built on.
		initView(inflate);
		MyApplication.list_activity.add(TaskActivity.this);
		initData();

		// The adapter is created only once and is reused by onRestart.
		if (adapter==null){
			adapter=new teskAdapter(TaskActivity.this,list_msg);
		}
		ls_tesk.setAdapter(adapter);
		ls_tesk.setOnItemClickListener(TaskActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	private void initData() {
		// Missing values fall back to empty strings, which are still sent with the request.
		String name = sharedpreference.getString("name", "");
		String token = sharedpreference.getString("token", "");
		JieKouOkhttpUtils.getuserinfo(TaskActivity.this,handler,name,token);

	}

	private void initView(View inflate) {

		bt_back = (ImageButton) inflate.findViewById(R.id.bt_back_g);

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The same "settingaaa" preferences file that holds the name and token read in
		// onItemClick.
		sharedpreference = getSharedPreferences("settingaaa", MODE_PRIVATE);
		list_msg = new ArrayList<>();
		txt_title = (TextView) inflate.findViewById(R.id.tv_title_g);
		txt_title.setText(getResources().getString(R.string.fragment_wo_renwu));
		ls_tesk = (ListView) inflate.findViewById(R.id.tesk_listiview);

		// The header is a horizontally centred image with 100 px margins above and below; as a
		// list header it takes position 0, so task labels start at position 1.
		LinearLayout linear_parent=new LinearLayout(this);
		ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins(0,100,0,100);
		ImageView iv_greenhands = new ImageView(this);
		String sharedPreferences_language = MyUtils.getSharedPreferences_language(context);
		// No saved language picks tesk_greenhands, "TW" or "HK" picks tesk_greenhands_f, and any
		// other value leaves the image empty.
		if(sharedPreferences_language==null||sharedPreferences_language.equals("")){
			iv_greenhands.setImageResource(R.mipmap.tesk_greenhands);
		}else{
			if(sharedPreferences_language.equals("TW")||sharedPreferences_language.equals("HK")){
				iv_greenhands.setImageResource(R.mipmap.tesk_greenhands_f);
			}
		}

		linear_parent.addView(iv_greenhands,layoutParams);
		ls_tesk.addHeaderView(linear_parent);

		// The order here fixes the click positions: position n shows list_msg entry n - 1, so
		// position 1 is ta_touxiang and position 7 is ta_wcceshi.
		list_msg.add(getResources().getString(R.string.ta_touxiang));
		list_msg.add(getResources().getString(R.string.ta_zhuce));
		list_msg.add(getResources().getString(R.string.ta_bangding));
		list_msg.add(getResources().getString(R.string.ta_wanshan));
		list_msg.add(getResources().getString(R.string.ta_goumaisongjifen));
		list_msg.add(getResources().getString(R.string.ta_dingzhiyangsheng));
		list_msg.add(getResources().getString(R.string.ta_wcceshi));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		//列表头部图片不是任务项
		if(position==0){
			return;
		}
		// A tag of "true" on the item's text view marks a finished task, and tapping it only shows
		// ta_isok.
		if(view.findViewById(R.id.tesk_item_textview).getTag().equals("true")){
			MyUtils.toast(context.getApplicationContext(),getResources().getString(R.string.ta_isok));
			return;
		}
		if(position==2){
			startActivity(new Intent().setClass(this, LoginActivity.class));
		}else if(position==5){
			Intent intent=new Intent();
			// REORDER_TO_FRONT brings an SDK_WebApp already in the task to the front instead of
			// starting a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("biaoji","TaskActivity");
			intent.setClass(this,SDK_WebApp.class);
			startActivity(intent);
		}else if(position==6){
			Intent intent=new Intent();
			intent.putExtra("NavMsg",fragment_shouye.getBuWeiYangSheng());
			intent.setClass(this,FaceCenterActivity.class);
			startActivity(intent);
		}else if(position==7){
			SharedPreferences settingPrefs = getSharedPreferences("settingaaa", MODE_PRIVATE);
			String name = settingPrefs.getString("name","");
			String token = settingPrefs.getString("token","");
			Intent intent=new Intent();
			intent.putExtra("TongJi","BuWeiActivity");
			intent.putExtra("title",getResources().getString(R.string.tizhiyangsheng));
			// The path template carries {$prod}, {$ver}, {$username} and {$token} placeholders and
			// is handed to MyUtils.urlReplace.
			intent.putExtra("URL", MyUtils.urlReplace(this,"/v1/tzceshi/index.aspx?prod={$prod}&ver={$ver}&username={$username}&token={$token}"));
			intent.setClass(this,TiZhiWebActivity.class);
			startActivity(intent);
		}else {
			// Positions 1, 3 and 4 first check the saved login. A result of "0" opens the screen
			// for that position, any other result opens LoginActivity, and a failed request does
			// nothing.
			JieKouOkhttpUtils.yanzheng(this, sharedpreference.getString("name", ""), sharedpreference.getString("token", ""), new Logpan() {
				@Override
				public void success(String json) {
					if (json.equals("0")) {
						//未完善个人信息
						if (position == 1) {
							handler.sendEmptyMessage(11);
						} else if (position == 3) {
							//未绑定
							handler.sendEmptyMessage(13);
						}else if(position==4){
							handler.sendEmptyMessage(14);
						}
					} else {

						startActivity(new Intent(context, LoginActivity.class));
					}
				}

				@Override
				public void error(Throwable e, boolean isOnError) {
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-requests user info so the list gets fresh task data when the user comes back from a
		// screen opened here.
		initData();

		if (adapter==null){
			adapter=new teskAdapter(TaskActivity.this,list_msg);
		}
		ls_tesk.setAdapter(adapter);
		ls_tesk.setOnItemClickListener(TaskActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.list_activity.clear();
	}
}
