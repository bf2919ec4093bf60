/*
 * Runs the newer home screen, with four bottom tabs over one fragment container. Three tabs switch
 * fragments with hide and show, adding each fragment the first time it is shown, and
 * currentFragment tracks the visible one. The customer-service tab calls KefuLauncher with the
 * saved name and token instead. Its result comes back through KefuCallback to a main-thread
 * handler that shows a toast for a login or network problem. On creation the screen also restores
 * the saved role, uploads a visit record in the same way as MainActivity, and starts
 * UpdateService. Back needs two presses within two seconds, then it finishes and ends the process.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.VistRecord;
import com.dalteria.ica.mob.cn.dao.PrefCipher;
import com.dalteria.ica.mob.cn.fragment.fragment_customer;
import com.dalteria.ica.mob.cn.fragment.fragment_me;
import com.dalteria.ica.mob.cn.fragment.fragment_shop;
import com.dalteria.ica.mob.cn.fragment.fragment_shouye;
import com.dalteria.ica.mob.cn.service.UpdateService;
import com.dalteria.ica.mob.cn.util.KefuLauncher;
import com.dalteria.ica.mob.cn.util.VisitReporter;

public class MainActivity_g extends FragmentActivity implements View.OnClickListener{
	
	// 四个按钮
	private LinearLayout zhiliaoTab;
	private LinearLayout shangchengTab;
	private LinearLayout kefuTab;
	private LinearLayout woTab;
	// 四个Fragment
	private fragment_shouye zhiliaoFragment;
	private fragment_shop shangchengFragment;
	fragment_customer kefuFragment;
	private fragment_me woFragment;
	// 正常情况显示的图片
	private int[] normalTabs = { R.drawable.shouye_shouye_noo,R.drawable.shouye_shangcheng_noo, R.drawable.shouye_kefu_noo,R.drawable.shouye_wo_noo };
	// 按下时显示的图片
	private int[] selectedTabs = {R.drawable.shouye_shouye_yess,R.drawable.shouye_shangcheng_yess,R.drawable.shouye_kefu_yess, R.drawable.shouye_wo_yess };
	public static String lastJueSe;
	private SharedPreferences jueSePrefs;
	private SharedPreferences settingsPrefs;
	private TextView userView;
	private View menuView;
	private LinearLayout[] tabLayouts;
	private Fragment currentFragment;
	private long lastBackPressTime = 0;
	/**
	 * Bound to the main looper, so KefuCallback can post to it from any thread.
	 */
	Handler handler = new MainGHandler(this);
	public static Context instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		// No saved fragments are restored: initViews adds a new home fragment, and restored ones
		// would stay in the container beneath it.
		super.onCreate(null);
		setContentView(R.layout.activity_main_g);
		initViews();//初始化控件
		loadJueSe();
		reportVisit();
		Intent intent = new Intent(this,UpdateService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainActivity_g.this.startService(intent);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		settingsPrefs = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
		// Four slots, matching the fixed count in selectTab's loop and in both image arrays.
		tabLayouts = new LinearLayout[4];
		menuView = View.inflate(this, R.layout.main_menu_g, null);
		userView = (TextView)menuView.findViewById(R.id.tv_user);
		tabLayouts[0] = (LinearLayout)findViewById(R.id.main_ll_zhiliao);
		tabLayouts[1] = (LinearLayout)findViewById(R.id.main_ll_shangcheng);
		tabLayouts[2] = (LinearLayout)findViewById(R.id.main_ll_kefu);
		tabLayouts[3] = (LinearLayout)findViewById(R.id.main_ll_wo);
		zhiliaoFragment = new fragment_shouye();
		shangchengFragment = new fragment_shop();
	    kefuFragment = new fragment_customer();
		woFragment = new fragment_me();
		// The home fragment must be added and recorded as current before any switchFragment call,
		// which hides currentFragment.
		addHomeFragment();
		// Highlights tab 0 to match the fragment just added.
		selectTab(0);

		// 为四个按钮绑定监听器
		for (int i=0;i<tabLayouts.length;i++){
			tabLayouts[i].setOnClickListener(this);
		}
	}

	/**
	 * 监听四个按钮点击的方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ll_zhiliao:
			selectTab(0);
			switchFragment(zhiliaoFragment);//切换zhiliaoFragment			
			break;
		case R.id.main_ll_shangcheng:
			selectTab(1);
			switchFragment(shangchengFragment);//切换shangchengFragment
			break;
		case R.id.main_ll_kefu:
			// This tab changes neither the highlighted tab nor the fragment; the outcome arrives
			// later through KefuCallback.
			KefuLauncher.launch(this,
					settingsPrefs.getString("name", ""),
					settingsPrefs.getString("token", ""),
					new KefuCallback(this));
			break;
		case R.id.main_ll_wo:
			selectTab(3);
			switchFragment(woFragment);//切换woFragment
			break;
		default:
			break;
		}
	}

	/**
	 * 每次选中之前先清楚掉上次的选中状态
	 */
	public void selectTab(int position) {
		// Sets the first child of every tab layout. That child must be an ImageView, or the cast
		// throws ClassCastException.
		for (int i = 0; i < 4; i++) {
			if (i == position) {
				((ImageView) tabLayouts[i].getChildAt(0))
						.setImageResource(selectedTabs[i]);
			} else {
				((ImageView) tabLayouts[i].getChildAt(0))
						.setImageResource(normalTabs[i]);
			}
		}
	}

	/**
	 * 添加首页的fragment
	 */
	private void addHomeFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.main_activity_g_fragment, zhiliaoFragment);
		currentFragment = zhiliaoFragment;
		transaction.commit();
	}

	/**
	 * 切换fragment
	 */
	public void switchFragment(Fragment target) {
		// Selecting the tab that is already current starts no transaction.
		if (currentFragment != target) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// On the first visit the fragment is added. Later visits show it again, so its
			// existing instance is reused instead of recreated.
			if (!target.isAdded()) {
				transaction.hide(currentFragment)
						.add(R.id.main_activity_g_fragment, target).commit();
			} else {
				transaction.hide(currentFragment).show(target).commit();
			}
			// Updated right after commit, which runs asynchronously. currentFragment therefore
			// names the fragment that the queued transaction will show.
			currentFragment = target;
		}
	}
	  /**
     * 加载保存了的用户选择的信息：性别、年龄
     */
    private void loadJueSe() {
        jueSePrefs = getSharedPreferences("JueSeInfo", Context.MODE_PRIVATE);
        settingsPrefs = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        lastJueSe = jueSePrefs.getString("LastJueSe", "");
    	// Same "encryptedSex:encryptedAge" rules as in MainActivity: empty opens role selection, a
    	// value without ":" throws on parts[1].
    	if (lastJueSe.isEmpty()) {
    		Intent intent = new Intent(this, SexAndAgeActivity.class);
            startActivity(intent);
    	} else {
    		PrefCipher cipher = new PrefCipher(getApplicationContext());
    		String[] parts = lastJueSe.split(":");
    		String sex = cipher.decrypt(parts[0]);//解密sex
    		
    		String age = cipher.decrypt(parts[1]);
        	if (sex != null && age != null && !sex.isEmpty() && !age.isEmpty()) {//sex不为空，age不为空
        		SexAndAgeActivity.selectedSex = Integer.parseInt(sex);//解密后赋值
        		SexAndAgeActivity.selectedAge = Integer.parseInt(age);
        	}
        	userView.setText(sex + ":" + age);
    	}
    }
    
    /**
     * 上传访问记录到服务器。
     */
    private void reportVisit() {
		// Split before the emptiness check; arr[0] and arr[1] are read only when lastJueSe is
		// non-empty.
		String[] arr = lastJueSe.split(":");
		String macAddress = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();// MAC地址
		String deviceName = Build.MODEL;// 设备名称
		String productName = getString(R.string.productname);// 产品名称
		SharedPreferences locationPrefs = getSharedPreferences("LOCATION",Context.MODE_PRIVATE);
		String longitudeAndLatitude = locationPrefs.getString("LOCATION", "0,0");
		if (!lastJueSe.isEmpty()) {
			// 上传登录相关信息
			VistRecord vistRecord = new VistRecord();
			// The encrypted parts are sent as stored, not the decrypted sex and age.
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
			vistRecord.setLatitudeLongitude(longitudeAndLatitude);// 经纬度
			vistRecord.setMsgType("ComeIn");// 进入状态
			vistRecord.toString();
			new VisitReporter().uploadRecord(this,vistRecord.toString());
		}
	}  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // super.onKeyDown is never called and false is returned, so no key reaches the default
	    // Activity handling from this method.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	exitApp();
	    }
	    return false;
	}
	
	public void exitApp() {
		// lastBackPressTime starts at 0, so the first press only shows the toast. A second press
		// within 2000 ms finishes the activity and ends the process with System.exit.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	/** 主页面的 Handler：客服入口的结果（登录无效、网络异常时提示）。 */
	static class MainGHandler extends Handler {
		private final MainActivity_g activity;

		MainGHandler(MainActivity_g activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the KefuLauncher result code passed on by KefuCallback; any other
			// value is ignored.
			if (msg.what == KefuLauncher.LOGIN) {
				Toast.makeText(activity, R.string.kefu_denglu, Toast.LENGTH_SHORT).show();
			} else if (msg.what == KefuLauncher.FAILED) {
				Toast.makeText(activity, R.string.lb_main_errorwangluo, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 客服入口的回调：把结果交给 handler。 */
	static class KefuCallback implements KefuLauncher.Callback {
		private final MainActivity_g activity;

		KefuCallback(MainActivity_g activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(int result) {
			// The result code becomes the message's what, which MainGHandler compares against
			// KefuLauncher.LOGIN and FAILED.
			activity.handler.sendEmptyMessage(result);
		}
	}
}
