/*
 * Runs the older home screen. On creation it wires the home tiles and a popup menu inflated from a
 * layout, restores the saved role (encrypted sex and age), takes two navigation items from the
 * database for the workgroup and common-disease tiles, and uploads a visit record. Each menu row
 * closes the menu popup and starts another screen. The favourites row instead fills a full-screen
 * popup list from the "COLLECT_CONTENTS" preferences. Tile clicks and favourites clicks open
 * BusinessActivity through openContents. A back press first closes any open popup, and after that
 * a second press within two seconds is needed to finish.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ContentAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.VistRecord;
import com.dalteria.ica.mob.cn.dao.NavagationDao;
import com.dalteria.ica.mob.cn.dao.PrefCipher;
import com.dalteria.ica.mob.cn.db.DbHelper;
import com.dalteria.ica.mob.cn.util.LoadingDialog;
import com.dalteria.ica.mob.cn.util.VisitReporter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{
	/** 上下文环境 */
	public static Context appContext;
	//SharedPreferences：主要实现参数的存储
	SharedPreferences settingsPrefs;
	//加载提示框
	LoadingDialog progressDialog;
	/** 导航 */
	private List<NavagationMsg> navList;
    /** 保存的角色信息，格式为 性别:年龄 */
    public static String currentJueSe;
    private SharedPreferences jueSePrefs;
  	private FeedbackAgent feedbackAgent;
  	
  	/** 更多按钮的高度 */
	private int moreHeight;
	/** 弹出的菜单 */
	protected PopupWindow menuPopup;
	/** 弹出窗口 */
	protected PopupWindow dialogPopup;
	/** 菜单按钮 */
	Button menuButton;
	/** 菜单视图 */
	View menuView;
	/** 点击"收藏"，菜单中的视图。 */
	View collectView;
	/** 点击"收藏"，菜单中列表。 */
	ListView collectListView;
	TextView collectTitleView;
	private TextView backView;
	/** 菜单中的"个人中心" */
	private LinearLayout personalCenterLayout;
	private TextView userView;
	private LinearLayout tcmLayout;
	private LinearLayout healthCareLayout;
  	/** 菜单中的专家按钮 */
	private TextView professorView;
	private TextView settingsView;
	private TextView favoriteView;
	private TextView feedbackView;
	private TextView searchView;
	private Button consultButton;

	protected ContentAdapter listAdapter;
	/**
	 * Holds the second trimmed navigation item followed by the first. Both tiles pass it as the
	 * list to BusinessActivity.
	 */
	ArrayList<NavagationMsg> sortedList;
	public DbHelper dbHelper;
	private LinearLayout commonDiseaseLayout;
	private LinearLayout workgroupLayout;
	/**
	 * Bound to the main looper. MainHandler keeps no reference to the activity and does not
	 * override handleMessage.
	 */
	Handler handler = new MainHandler(this);

  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取activity的上下文，随时调用
		appContext = MainActivity.this;
		//绑定主界面布局
		setContentView(R.layout.activity_main2);
		// 实例化控件
		initViews();
		// Read after initViews and used as the vertical offset when the menu popup is shown.
		moreHeight = getResources().getInteger(R.integer.bt_more_height);
		// onDestroy dismisses this dialog without a null check, so it must be created here in
		// onCreate.
		progressDialog = new LoadingDialog(this, R.style.Dialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		// initViews must run before loadUserInfo, which writes to userView. loadUserInfo must run
		// before reportVisit, which splits the currentJueSe it sets.
		progressDialog.setMessage(getString(R.string.gengxin));
		
		//加载用户信息
		loadUserInfo();
		//加载导航数据
		loadNavigationItems();
		//上传访问记录
		reportVisit();
	}

  	/**
     * 控件绑定
     */
    private void initViews() {
        tcmLayout = (LinearLayout) findViewById(R.id.main_g_zhongyikepu);//中医科普
        commonDiseaseLayout = (LinearLayout) findViewById(R.id.main_g_changjianbing);//常见病
        workgroupLayout = (LinearLayout) findViewById(R.id.main_g_shangbanzu);//上班族
    	healthCareLayout = (LinearLayout) findViewById(R.id.main_g_yangsheng);//养生
    	
    	// Only these two tiles get listeners here; the other two are wired in loadNavigationItems
    	// after their tags are set.
    	healthCareLayout.setOnClickListener(new HealthCareClickListener(this));
    	tcmLayout.setOnClickListener(new TcmClickListener(this));

    	menuButton = (Button) findViewById(R.id.main_menu);
        consultButton = (Button)findViewById(R.id.main_bt_zixun);
		// Inflated without a parent and kept for the PopupWindow that is created on the first menu
		// click; the collect-list layout below is likewise kept for the favourites popup.
		menuView = View.inflate(this, R.layout.main_menu_g, null);
		personalCenterLayout = (LinearLayout) menuView.findViewById(R.id.LL_gerenzhongxin);
		collectView = View.inflate(this, R.layout.collect_list,null);
		backView = (TextView)collectView.findViewById(R.id.tv_back);
		collectListView = (ListView) collectView.findViewById(R.id.lv_collect);
		collectTitleView = (TextView) collectView.findViewById(R.id.tv_title);
		searchView = (TextView) menuView.findViewById(R.id.tv_sousuo);
		userView = (TextView)menuView.findViewById(R.id.tv_user);
		settingsView = (TextView) menuView.findViewById(R.id.tv_shezhi);
		favoriteView = (TextView) menuView.findViewById(R.id.tv_shoucang);
		feedbackView = (TextView) menuView.findViewById(R.id.tv_fankui);
		professorView = (TextView) menuView.findViewById(R.id.tv_professor);
		LinearLayout ll_user = (LinearLayout) menuView.findViewById(R.id.ll_user);
		ImageView iv_line = (ImageView) menuView.findViewById(R.id.iv_line);
		// The user row and its divider are hidden on this screen.
		ll_user.setVisibility(View.GONE);
		iv_line.setVisibility(View.GONE);
		professorView.setOnClickListener(new ProfessorClickListener(this));
		feedbackView.setOnClickListener(new FeedbackViewClickListener(this));
		settingsView.setOnClickListener(new SettingsViewClickListener(this));
		menuButton.setOnClickListener(new MenuButtonClickListener(this));
		favoriteView.setOnClickListener(new FavoriteClickListener(this));
		collectListView.setItemsCanFocus(true);
		collectListView.setOnItemClickListener(new CollectListItemClickListener(this));
		
		userView.setOnClickListener(new UserViewClickListener(this));
		backView.setOnClickListener(new BackViewClickListener(this));
		personalCenterLayout.setOnClickListener(new PersonalCenterClickListener(this));
		searchView.setOnClickListener(new SearchViewClickListener(this));
	}
    
  	/**
     * 加载保存了的用户选择的信息：性别、年龄
     */
    private void loadUserInfo() {
        // This method also runs from onRestart, so both preference files are read again each time
        // the screen returns.
        jueSePrefs = getSharedPreferences("JueSeInfo", Context.MODE_PRIVATE);
        settingsPrefs = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        currentJueSe = jueSePrefs.getString("LastJueSe", "");
    	// An empty value means no role has been chosen yet. SexAndAgeActivity is opened and
    	// nothing else is set here, so currentJueSe stays empty and reportVisit sends nothing.
    	if (currentJueSe.isEmpty()) {
    		Intent intent = new Intent(this, SexAndAgeActivity.class);
            startActivity(intent);
    	} else {
    		PrefCipher cipher = new PrefCipher(getApplicationContext());
    		// A value without ":" leaves parts with one element, so parts[1] throws.
    		String[] parts = currentJueSe.split(":");
    		String sex = cipher.decrypt(parts[0]);
    		String age = cipher.decrypt(parts[1]);//解密age
        	// If either part decrypts to null or empty, the SexAndAgeActivity statics keep their
        	// earlier values. A result that is not a number makes parseInt throw
        	// NumberFormatException.
        	if (sex != null && age != null && !sex.isEmpty() && !age.isEmpty()) {//sex不为空，age不为空
        		SexAndAgeActivity.selectedSex = Integer.parseInt(sex);//解密后赋值
        		SexAndAgeActivity.selectedAge = Integer.parseInt(age);
        	}
        	// Shows the decrypted pair even when a part is null, which then appears as the text
        	// null.
        	userView.setText(sex + ":" + age);
    	}
    }

  	/**
     * 上传访问记录到服务器。
     */
    private void reportVisit() {
		// Split happens before the emptiness check. An empty string gives a one-element array, but
		// arr[1] is read only inside the non-empty branch below.
		String[] arr = currentJueSe.split(":");

		String macAddress = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		String deviceName = Build.MODEL;// 设备名称
		String productName = getString(R.string.productname);// 产品名称
		SharedPreferences locationPrefs = getSharedPreferences("LOCATION",Context.MODE_PRIVATE);
		// Falls back to "0,0" when no location has been saved.
		String longitudeAndLatitude = locationPrefs.getString("LOCATION", "0,0");
		// 上传登录相关信息
		if (!currentJueSe.isEmpty()) {
			VistRecord vistRecord = new VistRecord();
			// Sex and age are sent in their stored encrypted form, not as the decrypted values
			// shown in the menu.
			vistRecord.setSex(arr[0]);
			vistRecord.setAge(arr[1]);
			vistRecord.setEndTime("");
			vistRecord.setBeginTime("");
			vistRecord.setBusinessContent("");
			vistRecord.setContentsName("");
			vistRecord.setCureID(-1);
			vistRecord.setDeviceID(macAddress);
			vistRecord.setDeviceName(deviceName);
			vistRecord.setBeginTime("");
			vistRecord.setProductName(productName);
			vistRecord.setRemark("");
			vistRecord.setUserName("");
			vistRecord.setDiseaseID(-1);
			vistRecord.setDiseaseName("");
			vistRecord.setCreateTime("");
			vistRecord.setLatitudeLongitude(longitudeAndLatitude);
			vistRecord.setMsgType("ComeIn");
			vistRecord.toString();
			// The record is sent as its toString text, so the upload carries whatever format
			// VistRecord produces.
			new VisitReporter().uploadRecord(this, vistRecord.toString());
		}
	}  
  	
  	/**
     * 查询出服务列表数据
     */
    final void loadNavigationItems() {
    	
    	// Closes the menu first in case this runs while the menu is open.
    	if(menuPopup!=null&&menuPopup.isShowing())
			menuPopup.dismiss();
    	
		// 从数据库中查询模块名称
		try {
			NavagationDao dao = new NavagationDao(this);
			navList = dao.queryByType(DbHelper.TYPE_MAIN);
			Log.i("ls", "查询结果Arraylist：："+navList.get(0));
			// Removes the last four rows. The code needs at least six rows: six leave items 0 and
			// 1 for the tiles. With fewer rows a get or remove throws, and the catch leaves both
			// tiles with no tag and no listener.
			navList.remove(navList.size()-1);
			navList.remove(navList.size()-1);
			navList.remove(navList.size()-1);
			navList.remove(navList.size()-1);
			// Changes the shared object itself, so the workgroup tag and the copy in sortedList
			// both carry ID 1.
			navList.get(0).setID(1);
			sortedList = new ArrayList<NavagationMsg>();
			// The order is swapped: sortedList index 0 is the common-disease item and index 1 is
			// the workgroup item.
			sortedList.add(navList.get(1));
			sortedList.add(navList.get(0));
			if(navList!=null&&navList.size()>0){
				// Workgroup is tagged with item 0 and common disease with item 1. The click
				// listeners cast these tags back to NavagationMsg.
				workgroupLayout.setTag(navList.get(0));//上班族
				Log.i("ls", "上班族中加上的数据：setTag：："+navList.get(0).getName());
				commonDiseaseLayout.setTag(navList.get(1));//常见病
				Log.i("ls", "诊疗中心中加上的数据：setTag：："+navList.get(1).getName());
			}
			// Listeners are attached only after the tags are set. If any earlier step throws,
			// neither tile gets a listener.
			workgroupLayout.setOnClickListener(new WorkgroupClickListener(this));
			commonDiseaseLayout.setOnClickListener(new CommonDiseaseClickListener(this));
		} catch (Exception e) {
		}
    }
    /**
     * 销毁时关闭对话框和弹出窗口。
     */
    @Override
    protected void onDestroy() {
    	progressDialog.dismiss();
    	if (menuPopup != null && menuPopup.isShowing()) {
    		menuPopup.dismiss();
    	}

    	if (dialogPopup != null && dialogPopup.isShowing()) {
    		dialogPopup.dismiss();
    	}

    	super.onDestroy();
    }

    /**
     * 监听当前界面的点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// onTouchEvent sees only touches that no child view consumed, so only taps outside the
    	// views close the menu.
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		if (menuPopup != null && menuPopup.isShowing()) {
    			menuPopup.dismiss();
    		}
    	}
    	return super.onTouchEvent(event);
    }

    
    
    /**
     * 手机按键事件监听：返回键
     */
    long lastBackPressTime = 0;
    /**
     * lastBackPressTime starts at 0, so the first back press always shows the toast, because the
     * current time minus 0 exceeds 2000 ms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                    return true;
             }
             if (dialogPopup != null && dialogPopup.isShowing()) {
            	 dialogPopup.dismiss();
            	 return true;
             }
            // Repeat events from a held key skip this block and go to the default handling.
            if(event.getRepeatCount() == 0){
                    // Example: presses at time t and t+1500 ms finish the activity. Presses at t
                    // and t+2500 ms show the toast again and restart the window.
                    if(System.currentTimeMillis() - lastBackPressTime > 2000){
                           Toast.makeText(MainActivity.this, getString(R.string.mainactivity_back), 1000).show();
                           lastBackPressTime = System.currentTimeMillis();   
                           return true;
                    }else{//关闭整个程序
                        finish();
                        return true;
                    }
             }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onRestart() {
    	// Runs before super.onRestart so the menu text and the role statics are refreshed when the
    	// user comes back, for example after picking a role.
    	loadUserInfo();
		super.onRestart();
	}


	@Override
	public void onResume() {
		super.onResume();
		try {
			// An IOException here is only printed, so the page tracking below still runs.
			new VisitReporter().reportResume(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MobclickAgent.onPageStart("MainActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity"); //保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	/**
	 * 打开内容页：导航项及其所在的列表（旧版内容页 BusinessActivity）。
	 */
	static void openContents(Activity activity, NavagationMsg item, ArrayList<NavagationMsg> list) {
		// Tile clicks pass sortedList as the list; favourites clicks pass a fresh copy of the
		// favourites adapter's items.
		Intent intent = new Intent(activity, BusinessActivity.class);
		intent.putExtra("Contents_Item", item);
		intent.putExtra("Contents_List", list);
		activity.startActivity(intent);
	}

	/** 主页面的 Handler，随页面创建，绑定主线程。 */
	static class MainHandler extends Handler {
		/**
		 * The activity argument is ignored and no reference to it is kept.
		 */
		MainHandler(MainActivity activity) {
			super(Looper.getMainLooper());
		}
	}

	/** 菜单按钮：打开或关闭菜单 */
	static class MenuButtonClickListener implements View.OnClickListener {
		private final MainActivity activity;

		MenuButtonClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clicking while the menu is shown closes it, so the button works as a toggle.
			if (activity.menuPopup != null && activity.menuPopup.isShowing()) {
				activity.menuPopup.dismiss();
				return;
			}
			// The popup is created once, on the first click, and reused. The menu-row listeners
			// call menuPopup.dismiss without a null check. That works because those rows can only
			// be clicked inside this popup.
			if (activity.menuPopup == null) {
				activity.menuPopup = new PopupWindow(activity.menuView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Anchored at the top right of the window and pushed down by moreHeight.
			activity.menuPopup.showAtLocation(activity.menuButton, Gravity.TOP | Gravity.RIGHT, 0, activity.moreHeight);
		}
	}

	/** 养生：养生中心 */
	static class HealthCareClickListener implements View.OnClickListener {
		private final Activity activity;

		HealthCareClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, HealthCenterActivity.class);
			activity.startActivity(intent);
		}
	}

	/** 中医科普 */
	static class TcmClickListener implements View.OnClickListener {
		private final MainActivity activity;

		TcmClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ZhongYiKePuActivity.class);
			intent.putExtra("TongJi", "KePuActivity");
			intent.putExtra("title", activity.getString(R.string.main_zhongyikepu));
			// The base comes from the urlTou string resource. Name and token come from
			// settingsPrefs and are empty when nothing is saved.
			intent.putExtra("URL", activity.getString(R.string.urlTou) + "/interface/kepu.aspx?username="
					+ activity.settingsPrefs.getString("name", "") + "&token=" + activity.settingsPrefs.getString("token", ""));
			activity.startActivity(intent);
		}
	}

	/** 菜单：专家 */
	static class ProfessorClickListener implements View.OnClickListener {
		private final MainActivity activity;

		ProfessorClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			Intent intent = new Intent(activity, ProfessorWebActivity.class);
			intent.putExtra("URL", "http://zl.healthsite.example/zlwap/?");
			intent.putExtra(ProfessorWebActivity.IS_ABSOLUTE_URL, true);
			activity.startActivity(intent);
		}
	}

	/** 菜单：反馈（友盟反馈） */
	static class FeedbackViewClickListener implements View.OnClickListener {
		private final MainActivity activity;

		FeedbackViewClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			// A new FeedbackAgent is created on each click and stored in the field.
			activity.feedbackAgent = new FeedbackAgent(activity);
			activity.feedbackAgent.startFeedbackActivity();
		}
	}

	/** 菜单：设置 */
	static class SettingsViewClickListener implements View.OnClickListener {
		private final MainActivity activity;

		SettingsViewClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			Intent intent = new Intent();
			// Started by a class-name string, so renaming that activity is not caught at compile
			// time.
			intent.setClassName(activity, "com.dalteria.ica.mob.cn.activity.SettingInfoActivity");
			activity.startActivity(intent);
		}
	}

	/** 菜单：收藏，弹出收藏列表 */
	static class FavoriteClickListener implements View.OnClickListener {
		private final MainActivity activity;

		FavoriteClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			// The adapter is rebuilt from the saved favourites on every open. A new PopupWindow is
			// also created each time and stored in dialogPopup, which the back view and onKeyDown
			// close.
			activity.listAdapter = new ContentAdapter(activity, BusinessActivity.favourites(activity,
					activity.getSharedPreferences("COLLECT_CONTENTS", Context.MODE_PRIVATE)));
			activity.collectListView.setAdapter(activity.listAdapter);
			activity.collectTitleView.setText(R.string.main_shoucang);
			activity.dialogPopup = new PopupWindow(activity.collectView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			activity.dialogPopup.showAtLocation(activity.menuButton, Gravity.TOP, 0, 0);
		}
	}

	/** 收藏列表：打开所点的内容 */
	static class CollectListItemClickListener implements AdapterView.OnItemClickListener {
		private final MainActivity activity;

		CollectListItemClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<NavagationMsg> list = new ArrayList<NavagationMsg>();
			// Copies every adapter item in order, so position refers to the same item in the new
			// list.
			for (int i = 0; i < activity.listAdapter.getCount(); i++) {
				list.add(activity.listAdapter.getItem(i));
			}
			openContents(activity, activity.listAdapter.getItem(position), list);
		}
	}

	/** 菜单：角色（性别:年龄），重新选择 */
	static class UserViewClickListener implements View.OnClickListener {
		private final MainActivity activity;

		UserViewClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			activity.startActivity(new Intent(activity, SexAndAgeActivity.class));
		}
	}

	/** 收藏列表的返回 */
	static class BackViewClickListener implements View.OnClickListener {
		private final MainActivity activity;

		BackViewClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// dialogPopup is set by FavoriteClickListener before this view can be seen.
			activity.dialogPopup.dismiss();
		}
	}

	/** 菜单：个人中心 */
	static class PersonalCenterClickListener implements View.OnClickListener {
		private final MainActivity activity;

		PersonalCenterClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			Intent intent = new Intent(activity, GeRenZhongXinActivity.class);
			// Name and token default to empty strings when nothing is saved; GeRenZhongXinActivity
			// writes them into its URLs.
			intent.putExtra("name", activity.settingsPrefs.getString("name", ""));
			intent.putExtra("token", activity.settingsPrefs.getString("token", ""));
			activity.startActivity(intent);
		}
	}

	/** 菜单：搜索 */
	static class SearchViewClickListener implements View.OnClickListener {
		private final MainActivity activity;

		SearchViewClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPopup.dismiss();
			Intent intent = new Intent();
			// Started by a class-name string with an empty "subtype" extra.
			intent.setClassName(activity, "com.dalteria.ica.mob.cn.activity.SouSuoActivity");
			intent.putExtra("subtype", "");
			activity.startActivity(intent);
		}
	}

	/** 上班族 */
	static class WorkgroupClickListener implements View.OnClickListener {
		private final MainActivity activity;

		WorkgroupClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The tag was set in loadNavigationItems; both tiles share sortedList as the list.
			openContents(activity, (NavagationMsg) v.getTag(), activity.sortedList);
		}
	}

	/** 常见病 */
	static class CommonDiseaseClickListener implements View.OnClickListener {
		private final MainActivity activity;

		CommonDiseaseClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			openContents(activity, (NavagationMsg) v.getTag(), activity.sortedList);
		}
	}
}
