package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.ContentAdapter;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.bean.UserCollection;
import com.dalteria.ica.mob.cn.bean.VistRecord;
import com.dalteria.ica.mob.cn.panel.ConsultPanel;
import com.dalteria.ica.mob.cn.panel.ContentPager;
import com.dalteria.ica.mob.cn.panel.HistoryPanel;
import com.dalteria.ica.mob.cn.panel.ListPanel;
import com.dalteria.ica.mob.cn.panel.MenuPanel;
import com.dalteria.ica.mob.cn.panel.NavigationBar;
import com.dalteria.ica.mob.cn.panel.SearchPanel;
import com.dalteria.ica.mob.cn.panel.SidePager;
import com.dalteria.ica.mob.cn.panel.TipPanel;
import com.dalteria.ica.mob.cn.panel.TopBarPanel;
import com.dalteria.ica.mob.cn.util.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BusinessActivity extends Activity{
	private int headerHeight; // 顶部栏高度
	private int menuHeight; // 底部栏高度
	private RelativeLayout topLayout;
	LinearLayout bottomLayout;
	private LinearLayout zonglunTermLayout;
	LinearLayout pagerLayout;
	private int screenWidth;
	int screenHeight;
	public NavagationMsg currentItem;
	public static List<NavagationMsg> navigationList;
	public static NavagationMsg navigationItem;
	public static TopBarPanel topBar;
	public NavigationBar navigationBar;
	public ContentPager contentPager;
	private FrameLayout contentFrame;
	public MenuPanel menuPanel;
	public ListPanel listPanel;
	public TipPanel tipPanel;
	public ConsultPanel consultPanel;
	public HistoryPanel historyPanel;
	SearchPanel searchPanel;
	View menuView;
	private View collectListView;
	private ListView collectList;
	private TextView collectTitle;
	private TextView collectBackView;
	private Button backButton;// 底部栏返回按钮
	public LoadingDialog loadingDialog;

	private Button homeButton;// 底部栏首页按钮
	Button menuButton;// 底部栏菜单按钮
	Button shareButton;// 顶部栏分享按钮
	Button collectButton;// 顶部栏收藏按钮
	Button emergencyButton;// 底部栏应急处置按钮
	Button navigationButton;// 底部栏术语按钮
	Button zonglunButton;// 底部栏总论按钮
	Button shexiangButton;// 舌象按钮
	Button helpButton;// 帮助按钮
	
	protected PopupWindow popupWindow;
	PopupWindow zonglunPopup;
	PopupWindow termPopup;

	private TextView searchView;// 搜索视图
	private TextView userView;// 用户视图
	private TextView professorView;// 专家视图
	private TextView feedbackView;// 反馈视图
	private TextView settingsView;// 设置视图
	private TextView personalCenterView;// 个人中心视图

	String currentKey; // 当前内容查询关键字
	
	private String[] tags;
	protected ContentAdapter contentAdapter;
	private HashSet<String> selectedTags;
	protected int selectedIndex;
	
	final UserCollection userCollection = new UserCollection();
	VistRecord visitRecord;
	public static String serverUrl = "http://s1.tongue-images.example/interface/tongue.aspx?path=";
	public static List<String> pathSegments = new ArrayList<String>();

	FragmentManager fragmentManager;// 碎片管理器
	Handler contentHandler = new ContentHandler(this);
	Handler panelHandler = new PanelHandler(this);
	SidePager sidePager;
	private String mainKey;
//友盟分享	
	UMShareAPI shareApi;
	UMShareListener shareListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// A failure here is only printed, and creation carries on. Every findViewById below
			// depends on this layout being set.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_business);
		} catch (Exception e) {
			e.printStackTrace();
		}
//友盟分享
		shareApi = UMShareAPI.get(this);
		shareListener = new ShareListener(BusinessActivity.this);
		
		// This runs first so visitRecord exists before setupPanels hands it to NavigationBar. If
		// it fails, visitRecord stays null.
		initVisitRecord();
		// This reads MainHomeActivity's static field, so that activity must have set it before
		// this one starts.
		mainKey = MainHomeActivity.sexAndAge;
		collectButton = (Button) findViewById(R.id.bt_collect);
		menuButton = (Button) findViewById(R.id.bt_menu);
		homeButton = (Button) findViewById(R.id.bt_home);
		shareButton  =(Button) findViewById(R.id.bt_share);
		navigationButton = (Button) findViewById(R.id.bt_shuyu);
		zonglunButton = (Button) findViewById(R.id.bt_zonglun);
		shexiangButton = (Button) findViewById(R.id.bt_shexiang);
		helpButton = (Button) findViewById(R.id.bt_bangzhu);
		backButton = (Button) findViewById(R.id.backUp);
		emergencyButton = (Button) findViewById(R.id.bt_jinjishengming);

		menuView = View.inflate(this, R.layout.business_menu, null);
		searchView = (TextView) menuView.findViewById(R.id.tv_sousuo);

		collectListView = View.inflate(this, R.layout.collect_list, null);
		collectList = (ListView) collectListView
				.findViewById(R.id.lv_collect);
		collectTitle = (TextView) collectListView.findViewById(
				R.id.tv_title);
		collectBackView = (TextView) collectListView.findViewById(R.id.tv_back);

		userView = (TextView) menuView.findViewById(R.id.tv_user);
		settingsView = (TextView) menuView.findViewById(R.id.tv_shezhi);
		TextView collectView = (TextView) menuView.findViewById(R.id.tv_shoucang);
		feedbackView = (TextView) menuView.findViewById(R.id.tv_fankui);
		personalCenterView = (TextView) menuView.findViewById(R.id.tv_grzhongxin);
		professorView = (TextView) menuView.findViewById(R.id.tv_professor);
		bindMenuListeners();
		TextView collectView1 = (TextView) menuView.findViewById(R.id.tv_shoucang);
		SharedPreferences collectSp = getSharedPreferences("COLLECT_CONTENTS", Context.MODE_PRIVATE);
		collectButton.setOnClickListener(new CollectClickListener(this, collectSp));
		
		// 点击头像按钮
		personalCenterView.setOnClickListener(new ProfileClickListener(this));
		// 点击分享button
		shareButton.setOnClickListener(new ShareClickListener(this));
		fragmentManager = getFragmentManager();
		// navigationList is static and shared by every instance, so it is cleared rather than
		// replaced on each creation.
		if (navigationList == null) {
			navigationList = new ArrayList<NavagationMsg>();
		} else {
			navigationList.clear();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		navigationItem = (NavagationMsg) getIntent().getSerializableExtra(
				"Contents_Item");
		@SuppressWarnings("unchecked")
		List<NavagationMsg> contentList = (List<NavagationMsg>) getIntent()
				.getSerializableExtra("Contents_List");
		topLayout = (RelativeLayout) this.findViewById(R.id.re_top);
		bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
		zonglunTermLayout = (LinearLayout) this.findViewById(R.id.ll_zhonglunAndterm);
		// The top padding is one eighth of the screen height. For example, a 1920 px screen gives
		// 240 px.
		zonglunTermLayout.setPadding(0, screenHeight/8, 0, 0);
		contentFrame = (FrameLayout) this.findViewById(R.id.fl_content);

		loadingDialog=new LoadingDialog(this,R.style.Dialog);
		loadingDialog.setContentView(R.layout.progress_dialog);
		pagerLayout = (LinearLayout) this.findViewById(R.id.ll_pager);
		// This must come after topLayout, bottomLayout, pagerLayout and loadingDialog are
		// assigned, because the panels take them as arguments.
		setupPanels(navigationItem, contentList); // 设置导航、前进后退
		emergencyButton.setOnClickListener(new EmergencyClickListener(this));
		navigationButton.setOnClickListener(new NavigationClickListener(this));
		zonglunButton.setOnClickListener(new ZonglunClickListener(this));
		shexiangButton.setOnClickListener(new ShexiangClickListener(this));
		helpButton.setOnClickListener(new HelpClickListener(this));
	}

	private void bindMenuListeners() {
		searchView.setOnClickListener(new SearchClickListener(this));
		professorView.setOnClickListener(new ProfessorClickListener(this));
		feedbackView.setOnClickListener(new FeedbackClickListener(this));
		collectBackView.setOnClickListener(new BackClickListener(this));
		userView.setOnClickListener(new UserClickListener(this));
		collectList.setOnItemClickListener(new CollectItemClickListener(this));
		settingsView.setOnClickListener(new SettingsClickListener(this));
		// 首页菜单
		homeButton.setOnClickListener(new HomeClickListener(this));

		// menuHeight is read before the toggle listener is bound, so the listener sees a set
		// value.
		menuHeight = getResources().getInteger(R.integer.bt_more_height);
		menuButton.setOnClickListener(new MenuToggleListener(this));
	}

	private void clearState() {

	}

	/**
	 * This only fills in defaults (-1 ids, empty strings) plus the device, product and location
	 * values. Any exception leaves the records partly filled.
	 */
	private void initVisitRecord() {//初始化访问记录
		try {
			WifiManager wifiManager;
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
			String mac = mWifiInfo.getMacAddress();
			String devicename = android.os.Build.MODEL;
			String productname = getString(R.string.productname);
			SharedPreferences loSp = getSharedPreferences("LOCATION",
					MODE_PRIVATE);
			// If no location is stored, "0,0" is used.
			String lolaString = loSp.getString("LOCATION",
					"0,0");
			visitRecord = new VistRecord();
			visitRecord.setEndTime("");
			visitRecord.setBeginTime("");
			visitRecord.setBusinessContent("");
			visitRecord.setContentsName("");
			visitRecord.setCureID(-1);
			visitRecord.setDeviceID(mac);
			visitRecord.setDeviceName(devicename);
			visitRecord.setBeginTime("");
			visitRecord.setProductName(productname);
			visitRecord.setRemark("");
			visitRecord.setUserName("");
			visitRecord.setDiseaseID(-1);
			visitRecord.setDiseaseName("");
			visitRecord.setLatitudeLongitude(lolaString);

			userCollection.setBusinessContent("");
			userCollection.setContentsID(-1);
			userCollection.setContentsName("");
			userCollection.setCureID(-1);
			userCollection.setDeviceID(mac);
			userCollection.setIP("");
			userCollection.setRemark("");
			userCollection.setUserName("");
			userCollection.setProductName(productname);
			userCollection.setLatitudeLongitude(lolaString);

		} catch (Exception e) {

		}
	}

	/**
	 * 弹框显示总论信息
	 */
	protected void showZonglunPopup(String mzonglun,String name) {
		View contentView = LayoutInflater.from(BusinessActivity.this).inflate(
				R.layout.zonglunandterm, null);
		TextView viewText = (TextView) contentView.findViewById(R.id.tv_zonglun);
		TextView backText = (TextView) contentView.findViewById(R.id.tv_lun_back);
		TextView title=(TextView) contentView.findViewById(R.id.tv_title);
		title.setText(name);
		// The popup covers the whole screen and is anchored at the top.
		zonglunPopup = new PopupWindow(contentView, screenWidth,
				screenHeight);
		zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
		// With null text, only the title is shown.
		if (mzonglun != null) {
			 
			 viewText.setText(new SpannableString(mzonglun));  
			 viewText.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
			 viewText.setTextSize(15);
		}
		backText.setOnClickListener(new ZonglunBackListener(this));
	}
	/**
	 * 弹框显示术语信息
	 */
	protected void showTermPopup(View anchor, String name) {
		View contentView = LayoutInflater.from(BusinessActivity.this).inflate(
				R.layout.zonglunandterm, null);
		TextView viewText = (TextView) contentView.findViewById(R.id.tv_zonglun);
		TextView backText = (TextView) contentView.findViewById(R.id.tv_lun_back);
		TextView title=(TextView) contentView.findViewById(R.id.tv_title);
		title.setText(name);
		// If a popup is already open, a tap only closes it and does not open a new one, so the
		// button toggles.
		if (termPopup!=null&&termPopup.isShowing()) {
			termPopup.dismiss();
		}
		if (zonglunPopup!=null&&zonglunPopup.isShowing()) {
			zonglunPopup.dismiss();
		}else {
			
			zonglunPopup = new PopupWindow(contentView, screenWidth,
					screenHeight);
			zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
			// The term text comes from the anchor view's tag, which must be a String when it is
			// set.
			if (anchor.getTag()!=null) {
				 viewText.setText(new SpannableString((String) anchor.getTag()));  
				 viewText.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
				 viewText.setTextSize(15);
				
			}
		}
		backText.setOnClickListener(new TermBackListener(this));
	}
	/**
	 * 弹框显示帮助信息
	 */
	protected void showHelpPopup(View anchor, String name) {
		View contentView = LayoutInflater.from(BusinessActivity.this).inflate(
				R.layout.zonglunandterm, null);
		TextView viewText = (TextView) contentView.findViewById(R.id.tv_zonglun);
		TextView backText = (TextView) contentView.findViewById(R.id.tv_lun_back);
		TextView title=(TextView) contentView.findViewById(R.id.tv_title);
		title.setText(name);
		if (termPopup!=null&&termPopup.isShowing()) {
			termPopup.dismiss();
		}
		if (zonglunPopup!=null&&zonglunPopup.isShowing()) {
			zonglunPopup.dismiss();
		}else {
			
			zonglunPopup = new PopupWindow(contentView, screenWidth,
					screenHeight);
			zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
			 viewText.setText(getString(R.string.bt_bangzhu));  
			 viewText.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
			 viewText.setTextSize(15);
		}
		backText.setOnClickListener(new HelpBackListener(this));
	}
	/**
	 * 弹框显示舌象信息
	 */
	protected void showShexiangPopup(View anchor, String name) {
		View contentView = LayoutInflater.from(BusinessActivity.this).inflate(
				R.layout.shexiangweb, null);
		TextView backText = (TextView) contentView.findViewById(R.id.tv_lun_back);
		TextView titleName=(TextView) contentView.findViewById(R.id.tv_title);
		WebView viewText = (WebView) contentView.findViewById(R.id.shexiang_web);
		StringBuffer pathBuffer=new StringBuffer();
		// Each segment is prefixed with "/". For example, ["a","b"] gives "/a/b", so the URL ends
		// with "path=/a/b".
		for(int x=0;x<pathSegments.size();x++){
			pathBuffer.append("/"+pathSegments.get(x));
		}
		String url=serverUrl+pathBuffer.toString();
		Log.i("haha", "舌象url：："+url);
		// JavaScript is enabled only for this page.
		viewText.getSettings().setJavaScriptEnabled(true);
		
		viewText.setVisibility(View.VISIBLE);
		viewText.getSettings().setUseWideViewPort(true);
		viewText.getSettings().setLoadWithOverviewMode(true);
		viewText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		titleName.setText(name);
		if (termPopup!=null&&termPopup.isShowing()) {
			termPopup.dismiss();
		}
		// Here too, a second press closes the open popup instead of reloading it.
		if (zonglunPopup!=null&&zonglunPopup.isShowing()) {
			zonglunPopup.dismiss();
		}else {
			
			zonglunPopup = new PopupWindow(contentView, screenWidth,
					screenHeight);
			zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
			 viewText.loadUrl(url);  
			 viewText.setWebViewClient(new ShexiangWebClient(this));
		}
		backText.setOnClickListener(new ShexiangBackListener(this));
	}

	/**
	 * topBar and navigationItem are static, so each call replaces the values seen by every
	 * instance.
	 */
	public void setupPanels(NavagationMsg navItem, List<NavagationMsg>  contentList) {
		navigationItem = navItem;
		backButton.setOnClickListener(new NavigationBackListener(this));
		topBar = new TopBarPanel(this, contentHandler, screenHeight,
				screenWidth, topLayout);
		
		navigationBar = new NavigationBar(this, contentList, navigationItem,
				bottomLayout, screenWidth, screenHeight, contentHandler,
				visitRecord,tags);

		contentPager = new ContentPager(this, fragmentManager, screenWidth,
				screenHeight, contentHandler, pagerLayout);

		sidePager = new SidePager(this, fragmentManager, screenHeight,
				contentHandler, pagerLayout);

		menuPanel = new MenuPanel(this, fragmentManager, screenWidth,
				screenHeight, panelHandler, pagerLayout);

		listPanel = new ListPanel(this, fragmentManager, screenHeight,
				panelHandler, pagerLayout);

		tipPanel = new TipPanel(this, fragmentManager, screenWidth,
				panelHandler);

		searchPanel = new SearchPanel(this, fragmentManager, screenWidth,
				contentHandler, pagerLayout);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (zonglunPopup!=null&&zonglunPopup.isShowing()) {
				zonglunPopup.dismiss();
			}
			if (termPopup!=null&&termPopup.isShowing()) {
				termPopup.dismiss();
			}
			break;

		default:
			break;
		}


		
		// Every touch is reported as consumed. ACTION_DOWN only closes any open popup.
		return true;
	}
	/**
	 * android虚拟键盘返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key follows the same path as the on-screen back button. Other keys
			// return false and go to default handling.
			backButton.performClick();
			processed = true;
		}

		return processed;
	}
	@Override
	public void onResume() {
		super.onResume();
	  MobclickAgent.onPageStart("BusinessActivity");
	  MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("BusinessActivity");
	  MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// pathSegments is static and is emptied here so the next instance starts with no path.
		pathSegments.clear();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share SDK results arrive through this callback and must be passed on to the share API.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}
}
