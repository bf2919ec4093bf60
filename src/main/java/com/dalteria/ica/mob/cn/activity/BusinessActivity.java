/*
 * Hosts the content browser. It takes a starting item and its sibling list from the intent, then
 * builds a top bar, a navigation bar, two pagers and several panels that all post to two
 * main-looper handlers. ContentHandler reacts to SHOW by updating the title, pagers, term button
 * tag and collection record, and to OPEN by closing panels before navigating. Both handlers close
 * every other panel when one reports OPENED, so only one panel is open at a time. Four full-screen
 * popups share the zonglunPopup field. The hardware back key goes through the on-screen back
 * button, which closes panels, then the popup, then steps back a level, and finally finishes the
 * activity.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalteria.ica.mob.cn.panel.PopupPanel;
import com.dalteria.ica.mob.cn.panel.SearchPanel;
import com.dalteria.ica.mob.cn.panel.SidePager;
import com.dalteria.ica.mob.cn.panel.TipPanel;
import com.dalteria.ica.mob.cn.panel.TopBarPanel;
import com.dalteria.ica.mob.cn.request.NavDao;
import com.dalteria.ica.mob.cn.util.LoadingDialog;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BusinessActivity extends Activity{
	private int headerHeight; // 顶部栏高度
	/**
	 * Read from the bt_more_height integer resource in bindMenuListeners and passed to
	 * menuPanel.toggle.
	 */
	private int menuHeight; // 底部栏高度
	private RelativeLayout topLayout;
	LinearLayout bottomLayout;
	private LinearLayout zonglunTermLayout;
	LinearLayout pagerLayout;
	private int screenWidth;
	int screenHeight;
	public NavagationMsg currentItem;
	/**
	 * Static, so it outlives the activity; onCreate creates it once and clears it on each later
	 * creation instead of replacing it.
	 */
	public static List<NavagationMsg> navigationList;
	/**
	 * Static; set from the "Contents_Item" extra and set again by every setupPanels call.
	 */
	public static NavagationMsg navigationItem;
	/**
	 * Static so that the static ContentHandler can set the title; each setupPanels call replaces
	 * it, so the latest activity's bar wins.
	 */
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
	
	/**
	 * zonglunPopup holds whichever full-screen popup (zonglun, term, help or shexiang) was created
	 * last, and every popup back listener dismisses it.
	 */
	protected PopupWindow popupWindow;
	PopupWindow zonglunPopup;
	PopupWindow termPopup;

	private TextView searchView;// 搜索视图
	private TextView userView;// 用户视图
	private TextView professorView;// 专家视图
	private TextView feedbackView;// 反馈视图
	private TextView settingsView;// 设置视图
	private TextView personalCenterView;// 个人中心视图

	/**
	 * Set to the current item's name on each SHOW message.
	 */
	String currentKey; // 当前内容查询关键字
	
	private String[] tags;
	protected ContentAdapter contentAdapter;
	private HashSet<String> selectedTags;
	protected int selectedIndex;
	
	/**
	 * Filled with device and product data in initVisitRecord; ContentHandler then overwrites its
	 * content ID and name on each SHOW.
	 */
	final UserCollection userCollection = new UserCollection();
	/**
	 * Handed to NavigationBar in setupPanels; it stays null if initVisitRecord fails before
	 * creating it.
	 */
	VistRecord visitRecord;
	/**
	 * Base for the shexiang page URL; showShexiangPopup appends each entry of pathSegments
	 * prefixed with "/".
	 */
	public static String serverUrl = "http://s1.tongue-images.example/interface/tongue.aspx?path=";
	/**
	 * Static and shared across instances; onDestroy clears it so the next activity starts with no
	 * segments.
	 */
	public static List<String> pathSegments = new ArrayList<String>();

	FragmentManager fragmentManager;// 碎片管理器
	/**
	 * Both handlers are bound to the main looper, so messages posted from any thread are handled
	 * on the UI thread.
	 */
	Handler contentHandler = new ContentHandler(this);
	Handler panelHandler = new PanelHandler(this);
	SidePager sidePager;
	private String mainKey;
//友盟分享	
	UMShareAPI shareApi;
	UMShareListener shareListener;
	/**
	 * The order of setup matters. Views must be found before bindMenuListeners and setupPanels use
	 * them, and initVisitRecord must run before setupPanels hands visitRecord to NavigationBar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_business);
		} catch (Exception e) {
			e.printStackTrace();
		}
//友盟分享
		shareApi = UMShareAPI.get(this);
		shareListener = new ShareListener(BusinessActivity.this);
		
		initVisitRecord();
		// This reads MainActivity's static field, so that activity must have set it before
		// this one starts.
		mainKey = MainActivity.currentJueSe;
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

		// The menu layout is inflated without a parent; its text views are found inside menuView
		// rather than in the activity layout, and menuPanel.toggle shows it.
		menuView = View.inflate(this, R.layout.business_menu, null);
		searchView = (TextView) menuView.findViewById(R.id.tv_sousuo);

		// Also inflated detached; CollectClickListener fills collectList and shows this view
		// through listPanel.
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
		// Must run after every view it binds has been found above, or setOnClickListener would be
		// called on null.
		bindMenuListeners();
		TextView collectView1 = (TextView) menuView.findViewById(R.id.tv_shoucang);
		// The preferences file and the key inside it are both "COLLECT_CONTENTS"; favourites
		// parses that key's value.
		SharedPreferences collectSp = getSharedPreferences("COLLECT_CONTENTS", Context.MODE_PRIVATE);
		collectButton.setOnClickListener(new CollectClickListener(this, collectSp));
		
		// 点击头像按钮
		personalCenterView.setOnClickListener(new ProfileClickListener(this));
		// 点击分享button
		shareButton.setOnClickListener(new ShareClickListener(this));
		fragmentManager = getFragmentManager();
		if (navigationList == null) {
			navigationList = new ArrayList<NavagationMsg>();
		} else {
			navigationList.clear();
		}
		// Screen size is read once and used to size the full-screen popups and the panels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// "Contents_Item" is the item to open first and "Contents_List" is the list handed to
		// NavigationBar.
		navigationItem = (NavagationMsg) getIntent().getSerializableExtra(
				"Contents_Item");
		@SuppressWarnings("unchecked")
		List<NavagationMsg> contentList = (List<NavagationMsg>) getIntent()
				.getSerializableExtra("Contents_List");
		topLayout = (RelativeLayout) this.findViewById(R.id.re_top);
		bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
		zonglunTermLayout = (LinearLayout) this.findViewById(R.id.ll_zhonglunAndterm);
		// A top padding of one eighth of the screen height, for example 240 px on a 1920 px
		// screen.
		zonglunTermLayout.setPadding(0, screenHeight/8, 0, 0);
		contentFrame = (FrameLayout) this.findViewById(R.id.fl_content);

		// Created with its layout but not shown here.
		loadingDialog=new LoadingDialog(this,R.style.Dialog);
		loadingDialog.setContentView(R.layout.progress_dialog);
		pagerLayout = (LinearLayout) this.findViewById(R.id.ll_pager);
		// Needs topLayout, bottomLayout, pagerLayout and backButton, all found above.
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

		// menuHeight is set here, so the menu toggle only works after this call.
		menuHeight = getResources().getInteger(R.integer.bt_more_height);
		menuButton.setOnClickListener(new MenuToggleListener(this));
	}

	private void clearState() {

	}

	/**
	 * Fills default values for visitRecord and userCollection from the Wi-Fi connection info,
	 * device model, product name and stored location; -1 IDs mean no content yet. Any exception is
	 * swallowed, which can leave visitRecord null or either object partly filled.
	 */
	private void initVisitRecord() {//初始化访问记录
		try {
			WifiManager wifiManager;
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			String devicename = Build.MODEL;
			String productname = getString(R.string.productname);
			SharedPreferences locationSp = getSharedPreferences("LOCATION",
					MODE_PRIVATE);
			// Falls back to "0,0" when no location has been stored.
			String latitudeLongitude = locationSp.getString("LOCATION",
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
			visitRecord.setLatitudeLongitude(latitudeLongitude);

			userCollection.setBusinessContent("");
			userCollection.setContentsID(-1);
			userCollection.setContentsName("");
			userCollection.setCureID(-1);
			userCollection.setDeviceID(mac);
			userCollection.setIP("");
			userCollection.setRemark("");
			userCollection.setUserName("");
			userCollection.setProductName(productname);
			userCollection.setLatitudeLongitude(latitudeLongitude);

		} catch (Exception e) {

		}
	}

	/**
	 * 弹框显示总论信息
	 */
	protected void showZonglunPopup(String zonglun,String name) {
		View contentView = LayoutInflater.from(BusinessActivity.this).inflate(
				R.layout.zonglunandterm, null);
		TextView viewText = (TextView) contentView.findViewById(R.id.tv_zonglun);
		TextView backText = (TextView) contentView.findViewById(R.id.tv_lun_back);
		TextView title=(TextView) contentView.findViewById(R.id.tv_title);
		title.setText(name);
		zonglunPopup = new PopupWindow(contentView, screenWidth,
				screenHeight);
		zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
		if (zonglun != null) {
			 
			 viewText.setText(new SpannableString(zonglun));  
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
		if (termPopup!=null&&termPopup.isShowing()) {
			termPopup.dismiss();
		}
		if (zonglunPopup!=null&&zonglunPopup.isShowing()) {
			zonglunPopup.dismiss();
		}else {
			
			zonglunPopup = new PopupWindow(contentView, screenWidth,
					screenHeight);
			zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
			// The tag is null until the first SHOW message, and then the text stays as it is in
			// the layout.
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
		WebView shexiangWeb = (WebView) contentView.findViewById(R.id.shexiang_web);
		StringBuffer pathBuffer=new StringBuffer();
		// For example, segments ["a", "b"] give "/a/b", appended right after serverUrl; an empty
		// list appends nothing.
		for(int x=0;x<pathSegments.size();x++){
			pathBuffer.append("/"+pathSegments.get(x));
		}
		String url=serverUrl+pathBuffer.toString();
		Log.i("haha", "舌象url：："+url);
		shexiangWeb.getSettings().setJavaScriptEnabled(true);
		
		shexiangWeb.setVisibility(View.VISIBLE);
		shexiangWeb.getSettings().setUseWideViewPort(true);
		shexiangWeb.getSettings().setLoadWithOverviewMode(true);
		shexiangWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		titleName.setText(name);
		if (termPopup!=null&&termPopup.isShowing()) {
			termPopup.dismiss();
		}
		if (zonglunPopup!=null&&zonglunPopup.isShowing()) {
			zonglunPopup.dismiss();
		}else {
			
			zonglunPopup = new PopupWindow(contentView, screenWidth,
					screenHeight);
			zonglunPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
			 shexiangWeb.loadUrl(url);  
			 // Keeps link clicks inside this WebView instead of handing them to another app.
			 shexiangWeb.setWebViewClient(new ShexiangWebClient(this));
		}
		backText.setOnClickListener(new ShexiangBackListener(this));
	}

	/**
	 * Builds every panel anew on each call. The top bar, navigation bar, both pagers and the
	 * search panel post to contentHandler; the menu, list and tip panels post to panelHandler. The
	 * consult and history panels are created later, on first use from the menu.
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

	/**
	 * Any touch-down that reaches the activity closes an open popup; returning true consumes every
	 * touch event.
	 */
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


		
		return true;
	}
	/**
	 * android虚拟键盘返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		// pathSegments is static, so it is emptied here or the next activity would build its
		// shexiang URL from stale segments.
		pathSegments.clear();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share SDK receives results from the platform screens it
		// started.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	/** Closes every open panel but the one given (null closes all); true when one was open. */
	static boolean closePanels(BusinessActivity activity, PopupPanel keep) {
		boolean closed = false;
		for (PopupPanel panel : new PopupPanel[]{activity.menuPanel, activity.listPanel, activity.tipPanel, activity.searchPanel, activity.historyPanel, activity.consultPanel}) {
			if (panel != null && panel != keep && panel.isShowing()) {
				panel.hide();
				closed = true;
			}
		}
		return closed;
	}

	/** The favourites kept as "名称_ID,时间;" in COLLECT_CONTENTS, each read from the local database by its ID. */
	static ArrayList<NavagationMsg> favourites(Context context, SharedPreferences sp) {
		ArrayList<NavagationMsg> list = new ArrayList<NavagationMsg>();
		NavDao dao = new NavDao(context);
		for (String entry : sp.getString("COLLECT_CONTENTS", "").split(";")) {
			if (!entry.isEmpty()) {
				String[] parts = entry.split(",");
				String[] nameAndId = parts[0].split("_");
				for (NavagationMsg row : dao.queryById(Integer.parseInt(nameAndId[1]))) {
					row.setCreateTime(parts[1]);
					list.add(row);
				}
			}
		}
		return list;
	}

	/** 内容：显示导航条所到的条目，打开面板所选的条目，分享结果 */
	static class ContentHandler extends Handler {
		private final BusinessActivity activity;

		/**
		 * Bound to the main looper, so ShareUtils and the panels may post from any thread.
		 */
		ContentHandler(BusinessActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// At the first navigation level the side pager gets the original content list; deeper
			// down it gets the item's siblings, read by parent ID. The term button's tag is set
			// here for showTermPopup.
			case NavigationBar.SHOW:
				NavagationMsg item = (NavagationMsg) msg.obj;
				activity.currentItem = item;
				activity.currentKey = item.getName();
				topBar.setTitle(item.getName());
				activity.contentPager.show(item);
				activity.sidePager.show(activity.navigationBar.atFirstLevel() ? activity.navigationBar.contentList
						: new NavDao(activity).queryByParentId(item.getParentID()), item);
				activity.navigationButton.setTag(item.getBusinessContent());
				activity.userCollection.setContentsID(item.getID());
				activity.userCollection.setContentsName(item.getName());
				break;
			// Panels are closed before navigating, so an item picked from a panel is not left
			// hidden under it.
			case NavigationBar.OPEN:
				closePanels(activity, null);
				activity.navigationBar.open((NavagationMsg) msg.obj);
				break;
			// Handled the same way as in PanelHandler, so a panel opening on either handler closes
			// the rest.
			case PopupPanel.OPENED:
				closePanels(activity, (PopupPanel) msg.obj);
				break;
			// These outcomes arrive from ShareUtils, which receives contentHandler in
			// ShareClickListener.
			case MessageType.what.JIFEN_OK:
				Toast.makeText(activity, R.string.lb_main_huodejifen, Toast.LENGTH_SHORT).show();
				break;
			case MessageType.what.FENXIANG_ERROR:
				Toast.makeText(activity, R.string.lb_main_errorwangluo, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/** 面板：一次只开一个面板 */
	static class PanelHandler extends Handler {
		private final BusinessActivity activity;

		PanelHandler(BusinessActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PopupPanel.OPENED) {
				closePanels(activity, (PopupPanel) msg.obj);
			}
		}
	}

	/**
	 * Share SDK callbacks: a success toast on result, a network-error toast on error, and nothing
	 * on start or cancel.
	 */
	static class ShareListener implements UMShareListener {
		private final BusinessActivity activity;

		ShareListener(BusinessActivity activity) {
			this.activity = activity;
		}

		public void onStart(SHARE_MEDIA platform) {
		}

		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(activity, R.string.bs_fenxiang_chenggong, Toast.LENGTH_SHORT).show();
		}

		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(activity, R.string.lb_main_errorwangluo, Toast.LENGTH_SHORT).show();
		}

		public void onCancel(SHARE_MEDIA platform) {
		}
	}

	/** 收藏：把当前条目加入收藏，并打开收藏列表 */
	static class CollectClickListener implements View.OnClickListener {
		private final BusinessActivity activity;
		private final SharedPreferences sp;

		CollectClickListener(BusinessActivity activity, SharedPreferences sp) {
			this.activity = activity;
			this.sp = sp;
		}

		@Override
		public void onClick(View v) {
			String saved = sp.getString("COLLECT_CONTENTS", "");
			String entry = activity.currentItem.getName() + "_" + activity.currentItem.getID() + ",";
			// The entry ends with "," and the saved text gets a leading ";", so only a whole entry
			// matches. For example, saved "A_12,T;" and entry "A_1," give ";A_12,T;", which does
			// not contain ";A_1,", so it is added; a duplicate is not added again.
			if (!(";" + saved).contains(";" + entry)) {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
				// commit writes synchronously, so favourites below reads the new entry.
				sp.edit().putString("COLLECT_CONTENTS", saved + entry + time + ";").commit();
			}
			// The list is rebuilt from storage on every click, so it also shows entries saved by
			// earlier activities.
			activity.contentAdapter = new ContentAdapter(activity, favourites(activity, sp));
			activity.collectList.setAdapter(activity.contentAdapter);
			activity.collectTitle.setText(R.string.main_shoucang);
			activity.listPanel.show(activity.collectListView);
		}
	}

	static class CollectItemClickListener implements AdapterView.OnItemClickListener {
		private final BusinessActivity activity;

		CollectItemClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Posts OPEN rather than navigating directly, so ContentHandler closes the list panel
			// first.
			activity.contentHandler.obtainMessage(NavigationBar.OPEN, activity.contentAdapter.getItem(position)).sendToTarget();
		}
	}

	/** 收藏列表的返回 */
	static class BackClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		BackClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.listPanel.hide();
		}
	}

	/** 菜单：个人中心 */
	static class ProfileClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		ProfileClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPanel.hide();
			// An empty name or token is passed when none is stored in "settingaaa".
			SharedPreferences sp = activity.getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
			Intent intent = new Intent();
			intent.setClass(activity, GeRenZhongXinActivity.class);
			intent.putExtra("name", sp.getString("name", ""));
			intent.putExtra("token", sp.getString("token", ""));
			activity.startActivity(intent);
		}
	}

	/** 分享当前条目 */
	static class ShareClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		ShareClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			SharedPreferences sp = activity.getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
			// The shared link is urlTou followed by "/?ID=" and the item ID, so ID 42 ends in
			// "/?ID=42"; the outcome is posted to contentHandler.
			new ShareUtils(activity, activity.currentItem.getName(), activity.getString(R.string.bs_fenxiang_neirong),
					activity.getString(R.string.urlTou) + "/?ID=" + activity.currentItem.getID(),
					sp.getString("name", ""), sp.getString("token", ""), activity.contentHandler).share();
		}
	}

	/** 应急处置提示 */
	static class EmergencyClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		EmergencyClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Toggles the tip panel on each click.
			if (activity.tipPanel.isShowing()) {
				activity.tipPanel.hide();
			} else {
				activity.tipPanel.show(activity.pagerLayout, activity.getString(R.string.bs_jinjishengming_tishi));
			}
		}
	}

	/** 术语：当前条目的说明 */
	static class NavigationClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		NavigationClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes the button itself as anchor, because its tag holds the current item's
			// business content.
			activity.showTermPopup(v, activity.getString(R.string.bs_shuyu));
		}
	}

	static class ZonglunClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		ZonglunClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Needs currentItem to be set, just as CollectClickListener does.
			activity.showZonglunPopup(activity.currentItem.getBusinessContent(), activity.currentItem.getName());
		}
	}

	static class ShexiangClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		ShexiangClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showShexiangPopup(v, activity.getString(R.string.bs_shexiang));
		}
	}

	static class HelpClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		HelpClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showHelpPopup(v, activity.getString(R.string.bs_bangzhu));
		}
	}

	/** 菜单：搜索 */
	static class SearchClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		SearchClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.searchPanel.show();
		}
	}

	/** 菜单：专家咨询 */
	static class ProfessorClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		ProfessorClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Created lazily on first use and reused after that; it posts to panelHandler so
			// opening it closes other panels.
			if (activity.consultPanel == null) {
				activity.consultPanel = new ConsultPanel(activity, activity.panelHandler);
			}
			activity.consultPanel.show(activity.pagerLayout, "http://zl.healthsite.example/zlwap/?");
		}
	}

	/** 菜单：意见反馈 */
	static class FeedbackClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		FeedbackClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The menu is hidden before leaving, so it is closed when the user returns.
			activity.menuPanel.hide();
			activity.startActivity(new Intent(activity, FeedBackActivity.class));
		}
	}

	/** 菜单：浏览记录 */
	static class UserClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		UserClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Created lazily on first use; it posts to contentHandler, so a picked history item
			// goes through the same SHOW and OPEN handling.
			if (activity.historyPanel == null) {
				activity.historyPanel = new HistoryPanel(activity, activity.contentHandler);
			}
			activity.historyPanel.show(activity.pagerLayout, activity.navigationBar.visited);
		}
	}

	/** 菜单：设置 */
	static class SettingsClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		SettingsClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPanel.hide();
			activity.startActivity(new Intent(activity, SettingActivityToo.class));
		}
	}

	/** 首页：回到主页面 */
	static class HomeClickListener implements View.OnClickListener {
		private final BusinessActivity activity;

		HomeClickListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes this activity, returning to whatever activity started it.
			activity.finish();
		}
	}

	static class MenuToggleListener implements View.OnClickListener {
		private final BusinessActivity activity;

		MenuToggleListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.menuPanel.toggle(activity.menuView, activity.menuHeight);
		}
	}

	/** 总论、术语、帮助、舌象弹框的返回 */
	static class ZonglunBackListener implements View.OnClickListener {
		private final BusinessActivity activity;

		ZonglunBackListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each of the four popups is stored in zonglunPopup, so this one dismiss covers them
			// all; the three subclasses below add nothing to it.
			activity.zonglunPopup.dismiss();
		}
	}

	static class TermBackListener extends ZonglunBackListener {
		TermBackListener(BusinessActivity activity) {
			super(activity);
		}
	}

	static class HelpBackListener extends ZonglunBackListener {
		HelpBackListener(BusinessActivity activity) {
			super(activity);
		}
	}

	static class ShexiangBackListener extends ZonglunBackListener {
		ShexiangBackListener(BusinessActivity activity) {
			super(activity);
		}
	}

	/** 舌象页内的链接在同一页打开 */
	static class ShexiangWebClient extends WebViewClient {
		/**
		 * The activity argument is not used.
		 */
		ShexiangWebClient(BusinessActivity activity) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in the same view and returns true so the WebView does not hand it
			// elsewhere.
			view.loadUrl(url);
			return true;
		}
	}

	/** 返回：先关面板和弹框，再退回上一级，第一级时关闭页面 */
	static class NavigationBackListener implements View.OnClickListener {
		private final BusinessActivity activity;

		NavigationBackListener(BusinessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The order of steps is open panels first, then a showing popup, then one navigation
			// level back; the activity finishes only when navigationBar.back() returns false.
			if (closePanels(activity, null)) {
				return;
			}
			if (activity.zonglunPopup != null && activity.zonglunPopup.isShowing()) {
				activity.zonglunPopup.dismiss();
			} else if (!activity.navigationBar.back()) {
				activity.finish();
			}
		}
	}
}
