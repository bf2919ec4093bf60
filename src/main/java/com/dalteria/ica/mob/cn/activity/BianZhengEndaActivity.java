/*
 * Shows one level of a tree of treatment categories as a list, with a summary, terms,
 * illustration, help and customer-service actions in a bottom bar. The current node comes either
 * from the "singleDMsg" extra or, when that extra is absent, from a network request whose replies
 * reach msgHandler on the main thread. onCreate must run initView first, because it loads the
 * preferences, dialog and views that initData and the handler use. Tapping an item that has
 * children opens another instance of this screen for it, and tapping a leaf opens the result
 * screen. Each bottom action shows a full-screen popup held in the shared popupWindow field, which
 * the back key closes before leaving the screen.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.BianzhengEndAdapter;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.NoDoubleClickUtil;
import com.dalteria.ica.mob.cn.utils.gengduo_util;
import com.dalteria.ica.mob.cn.view.MyListview;
import com.dalteria.ica.mob.cn.view.MyWebChromeClient;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

import java.util.List;

/**
 * @ClassName: BianZhengEndaActivity
 * 
 * @Description 选定该分类之后指向此界面，如果该分类的目录下面有条目则继续向下，否则指向ZhenLiaoResultActivity。每项以条目形式呈现， 最下方有四个按钮
 * 
 */
@SuppressLint("ResourceAsColor")
public class BianZhengEndaActivity extends BaseeActivity implements
		View.OnClickListener {
	/**
	 * The activity itself, used for intents, resource lookups and the utility calls.
	 */
	private Context context;

	private MyListview lv_bianzheng;
	private BianzhengEndAdapter adapter;
	/**
	 * Children of the current node, shown by the adapter; replaced when a network reply arrives.
	 */
	private List<singleDMsg> list;
	/**
	 * Static, so every instance of this screen shares these values. A child screen opened from a
	 * list item gets no "zonglun" extra and keeps the summary text set by the last network
	 * response (none, null, in a process restarted on that child screen).
	 */
	private static String zonglun, parent_title;
	/**
	 * Video page area, left hidden until setWebView runs for a node with a non-empty mp3 path.
	 */
	private WebView web_xiaoke;
	// 四个按钮
	private ImageView bt_zonglun, bt_shuyu, bt_shexiang, bt_bangzhu;

	// 接口返回的数据及当前分类
	private treatmentDBean treatmentDMsg;
	/**
	 * Current node. The terms, illustration and customer-service actions read its sy and sx
	 * fields.
	 */
	private singleDMsg singleDMsg;

	// 用户名，token
	private String user_name, user_token;
	/**
	 * Holds the login "name" and "token"; assigned in initView, which must come before initData
	 * sends the request.
	 */
	private SharedPreferences sharpref_denglu;
	// 返回
	private ImageButton bt_back;
	private ImageView iv_back_shouye;

	// 弹出框
	private PopupWindow popupWindow;
	/**
	 * Progress dialog: message 401 shows it, and every handled message dismisses it first.
	 */
	public ProgressDialog dialog;
	/**
	 * Pixel size of the default display, read once in initView and used as the size of every
	 * popup.
	 */
	private int screenWidth, screenHeight;
	private TextView fengexian;
	
	/**
	 * One-time hint overlay; shexiang_first records whether it has been dismissed.
	 */
	private LinearLayout ll_shexiang;
	private SharedPreferences shexiang_first;
	/**
	 * Category id parsed from the "ID" extra and sent with the request; it stays 0 when the extra
	 * is missing or empty.
	 */
	private int ID;
	private ScrollView scrollview;

	/**
	 * Views are bound before images and data are set, and the adapter is built last, so it wraps
	 * either the list from the intent or, on the network path, the list that is still unset until
	 * the reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_bianzhengend);
		// 初始化view
		initView();
		//给图片赋值
		initGaveImage();
		
		initData();
		setAdapterClick();

	}
	/**
	 * A language of "TW" or "HK" switches the buttons and hint to the "_f" images. Any other
	 * non-empty code, such as "CN", leaves the images from the layout unchanged, and a null or
	 * empty code sets the default images.
	 */
	private void initGaveImage() {
		String sharedPreferences_language = MyUtils.getSharedPreferences_language(context);
		if (sharedPreferences_language != null && !sharedPreferences_language.equals("")) {
			if (sharedPreferences_language.equals("TW") || sharedPreferences_language.equals("HK")) {
				bt_zonglun.setImageResource(R.mipmap.zl_zonglun_f);
				bt_shuyu.setImageResource(R.mipmap.zl_shuyu_f);
				bt_shexiang.setImageResource(R.mipmap.zl_shexiang_f);
				bt_bangzhu.setImageResource(R.mipmap.zl_bangzhu_f);
				ll_shexiang.setBackgroundResource(R.mipmap.shexiang_tishi_f);
			}
		}else{
			bt_zonglun.setImageResource(R.mipmap.zl_zonglun);
			bt_shuyu.setImageResource(R.mipmap.zl_shuyu);
			bt_shexiang.setImageResource(R.mipmap.zl_shexiang);
			bt_bangzhu.setImageResource(R.mipmap.zl_bangzhu);
			ll_shexiang.setBackgroundResource(R.mipmap.shexiang_tishi);
		}
	}

	/**
	 * Wires the list to the adapter and chooses where each tap leads by whether the tapped item
	 * has children.
	 */
	private void setAdapterClick() {
		adapter = new BianzhengEndAdapter(this, list);
		lv_bianzheng.setAdapter(adapter);
		// Scrolls the outer scroll view to 20 px so the page starts at the top instead of where
		// focus would leave it.
		scrollview.smoothScrollTo(0, 20);// 滚动到头设置

		lv_bianzheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// 该项下面有子项则继续进入本界面，否则跳转到ZhenLiaoResultActivity
				if (list.get(position).getUl().size() == 0) {
					Intent intent = new Intent();
					intent.setClass(context, ZhenLiaoResultActivity.class);
					// SINGLE_TOP keeps a second copy of the result screen from stacking when it is
					// already on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("result", list.get(position));
					intent.putExtra("parent_title", parent_title);
					startActivity(intent);
				} else {
					// Only the branch path is guarded against a double tap, so one quick double
					// tap cannot open two copies of this screen.
					if(NoDoubleClickUtil.isDoubleClick()){
						return;
					}
					Intent intent = new Intent();
					intent.setClass(context, BianZhengEndaActivity.class);
					intent.putExtra("singleDMsg", list.get(position));
					intent.putExtra("parent_title", parent_title);
					startActivity(intent);
				}
			}

		});

		lv_bianzheng.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// A long press opens the item's illustration page. The sx value is rewritten by
				// urlReplace only when non-empty; otherwise it is passed on as it is.
				String sx = list.get(position).getSx();
				if (sx != null && !sx.equals("")) {
					sx = MyUtils.urlReplace(context, sx);
				}
				Intent intent = new Intent();
				intent.setClass(BianZhengEndaActivity.this, WoDeWebActivity.class);
				intent.putExtra("title", getResources().getString(R.string.title_shexiang));
				intent.putExtra("URL", sx);
				startActivity(intent);
				return true;
			}
		});
	}

	// 显示视频网页
	public void setWebView(String mp3) {
		// Sizes the web view to 16:9 at screen width minus 40 dp. For example, a 1080 px screen
		// with dip2px(40) = 120 gives 960 × 540.
		Display display = getWindowManager().getDefaultDisplay();
		// 按屏幕宽度设置16:9的网页尺寸
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) web_xiaoke
				.getLayoutParams();

		layoutParams.height = (display.getWidth() - MyUtils.dip2px(BianZhengEndaActivity.this, 40)) * 9 / 16;
		layoutParams.width = display.getWidth()
				- MyUtils.dip2px(BianZhengEndaActivity.this, 40);
		web_xiaoke.setLayoutParams(layoutParams);

		web_xiaoke.getSettings().setJavaScriptEnabled(true);

		web_xiaoke.getSettings().setUseWideViewPort(true);
		web_xiaoke.getSettings().setBuiltInZoomControls(false);
		web_xiaoke.getSettings().setDomStorageEnabled(true);
		web_xiaoke.getSettings().setLoadWithOverviewMode(true);
		web_xiaoke.setVisibility(View.VISIBLE);
		// The page address is the urlTou resource prefix followed by the node's mp3 path.
		String urlTou = context.getResources().getString(R.string.urlTou);
		String url = urlTou + mp3;
		web_xiaoke.loadUrl(url);

		web_xiaoke.setWebViewClient(new MyWebViewClient(context));
		web_xiaoke.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * Takes one of two paths: when there is no node extra it starts the request and leaves the
	 * list to msgHandler; otherwise it uses the node's children at once. It always returns true.
	 */
	private boolean initData() {
		// 从上个页面获取传入的ID或数据
		String ID_str = getIntent().getStringExtra("ID");
		// Integer.parseInt throws NumberFormatException if the extra is not a decimal integer.
		if (!(TextUtils.isEmpty(ID_str) || ID_str == null)) {
			ID = Integer.parseInt(ID_str);
		}

		singleDMsg = (singleDMsg) getIntent().getSerializableExtra("singleDMsg");
		if (singleDMsg == null) {

			JieKouOkhttpUtils.treatmentDiscriminate(BianZhengEndaActivity.this,
					sharpref_denglu.getString("name", ""),
					sharpref_denglu.getString("token", ""), msgHandler, ID);
		} else {
			// Only the last child is checked: if it has no children, the illustration and help
			// buttons are shown.
			list = singleDMsg.getUl();

			if (list.get(list.size() - 1).getUl().size() == 0) {
				bt_shexiang.setVisibility(View.VISIBLE);
				bt_bangzhu.setVisibility(View.VISIBLE);
			}

			if (singleDMsg.getMp3() != null && !singleDMsg.getMp3().equals("")) {
				setWebView(singleDMsg.getMp3());
			}
		}
		return true;
	}

	/**
	 * Runs on the main thread and so after onCreate has built the adapter. Code 1234567 carries
	 * the data, 401 and 402 show and hide the progress dialog, and 121 reports a network timeout.
	 */
	public Handler msgHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every code; for 401 it is then shown again below.
			dialog.dismiss();
			bt_zonglun.setFocusable(true);
			bt_zonglun.setFocusableInTouchMode(true);
			bt_zonglun.requestFocus();
			switch (msg.what) {
			case 1234567:
				treatmentDMsg = (treatmentDBean) msg.obj;
				singleDMsg = treatmentDMsg.getObj();
				// The summary is the node's s text followed by its zl text, kept in the static
				// field so child screens opened from this list can still show it.
				zonglun = singleDMsg.getS() + singleDMsg.getZl();
				// The node name becomes parent_title, which is passed to every child and result
				// screen opened from this list.
				parent_title = singleDMsg.getN();

				list = treatmentDMsg.getObj().getUl();
				if (list.get(list.size() - 1).getUl().size() == 0) {
					bt_shexiang.setVisibility(View.VISIBLE);
					bt_bangzhu.setVisibility(View.VISIBLE);
				}
				// The adapter already exists because setAdapterClick ran in onCreate; only its
				// data is swapped.
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				scrollview.smoothScrollTo(0, 20);// 滚动到头设置
				if (singleDMsg != null && singleDMsg.getMp3() != null) {
					if (!singleDMsg.getMp3().equals("")) {
						setWebView(singleDMsg.getMp3());
					}
				}
				break;

			case 401:

				dialog.show();
				break;

			case 402:

				dialog.dismiss();
				break;

			case 121:

				Toast.makeText(
						BianZhengEndaActivity.this,
						getString(R.string.network_connection_over),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Binds the views and listeners, reads the login name and token and the screen size, and
	 * builds the progress dialog.
	 */
	private void initView() {

		web_xiaoke = (WebView) findViewById(R.id.bianzheng_web);
		
		ll_shexiang = (LinearLayout) findViewById(R.id.shexiang_one);
		ll_shexiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves a non-empty marker so that every later screen hides the hint. This
				// listener only runs on a tap, so shexiang_first is already assigned by then.
				shexiang_first.edit().putString("one_shexiang", "haha").commit();
				ll_shexiang.setVisibility(View.GONE);
			}
		});
		
		shexiang_first = getSharedPreferences("first_shexiang", Context.MODE_PRIVATE);
		String string = shexiang_first.getString("one_shexiang", "");
		// An empty stored value (the default) means the hint has never been dismissed, so it is
		// shown.
		if (string.equals("") || string == null) {
			ll_shexiang.setVisibility(View.VISIBLE);
		}else{
			ll_shexiang.setVisibility(View.GONE);
		}

		// 获得偏好设置里边的用户名和token
		sharpref_denglu = this.getSharedPreferences("settingaaa",
				Context.MODE_PRIVATE);
		user_name = sharpref_denglu.getString("name", "");
		user_token = sharpref_denglu.getString("token", "");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The dialog uses a custom style and layout; it is only shown when message 401 arrives.
		dialog = new ProgressDialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.progress_dialog);
		iv_back_shouye = (ImageView) findViewById(R.id.back_shouye);
		fengexian = (TextView) findViewById(R.id.fengexian);

		bt_zonglun = (ImageView) findViewById(R.id.bianzheng_zonglun);
		bt_shuyu = (ImageView) findViewById(R.id.bianzheng_shuyu);
		bt_shexiang = (ImageView) findViewById(R.id.bianzheng_shexiang);
		bt_bangzhu = (ImageView) findViewById(R.id.bianzheng_bangzhu);

		scrollview = (ScrollView) findViewById(R.id.bianzheng_scrollview);
		bt_zonglun.setOnClickListener(this);
		bt_shuyu.setOnClickListener(this);
		bt_shexiang.setOnClickListener(this);
		bt_bangzhu.setOnClickListener(this);
		findViewById(R.id.bianzheng_kefu).setOnClickListener(this);

		lv_bianzheng = (MyListview) findViewById(R.id.bianzheng_end_listview);

		bt_back = (ImageButton) findViewById(R.id.bt_back_g);

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes the gengduo_util popup first if it is showing, and only
				// otherwise finishes the screen.
				if(gengduo_util.isShowing()){
					gengduo_util.dismiss_pop();
				}else{
					finish();	
				}
				
			}
		});

		iv_back_shouye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent backshouye = new Intent();
				// Sends an "ExitApp" broadcast instead of finishing only this screen; what happens
				// next depends on the receivers of that action.
				backshouye.setAction("ExitApp");
				sendBroadcast(backshouye);
			}
		});
	}

	/**
	 * Dispatches the bottom bar and customer-service taps by view id; each popup action does
	 * nothing when its text or address is null or empty.
	 */
	@Override
	public void onClick(View v) {
		String sx, sy;

		switch (v.getId()) {
		case R.id.bianzheng_zonglun:
			// The summary stays null until a network reply sets it in this process.
			if (zonglun != null) {
				show_ZonglunOrTermContents(v, getString(R.string.title_zonglun),
						zonglun);
			}
			break;
		case R.id.bianzheng_shuyu:

			sy = singleDMsg.getSy();
			if (sy != null && !sy.equals("")) {
				sy = MyUtils.urlReplace(context, sy);
				show_SheXiang_shuyu(v, context.getString(R.string.title_shuyu), sy);
			}
			break;
		case R.id.bianzheng_shexiang:

			sx = singleDMsg.getSx();
			if (sx != null && !sx.equals("")) {
				sx = MyUtils.urlReplace(context, sx);
				show_SheXiang_shuyu(v, context.getString(R.string.title_shexiang), sx);
			}

			break;
		case R.id.bianzheng_bangzhu:
			show_BangZhu(v, getString(R.string.title_bangzhu));
			break;
		case R.id.bianzheng_kefu:
			show_web_kefu();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the login again at tap time so that a newer login is used, then checks it. A result of
	 * "0" opens the customer-service screen, and any other result opens the login screen. Errors
	 * are ignored.
	 */
	private void show_web_kefu() {
		// 判断token的有效期
		user_name = sharpref_denglu.getString("name", "");
		user_token = sharpref_denglu.getString("token", "");
		JieKouOkhttpUtils
				.yanzheng(BianZhengEndaActivity.this, user_name, user_token,
						new Logpan() {

							@Override
							public void success(String result) {
								if (result.equals("0")) {
									// 含有&path=时只取其后面的部分传给客服界面
									String ziduan = singleDMsg.getSx();
									if (ziduan.contains("&path=")) {
										// For example, "a&path=b" becomes "b"; only the part
										// between the first and second "&path=" is kept.
										ziduan = ziduan.split("&path=")[1];
									}

									Intent intent = new Intent();
									intent.putExtra("ziduan", ziduan);
									intent.setClass(BianZhengEndaActivity.this,
											CustomerBianZheng.class);
									startActivity(intent);

								} else {
									Intent in = new Intent(
											BianZhengEndaActivity.this,
											LoginActivity.class);
									startActivity(in);
								}
							}

							@Override
							public void error(Throwable ex, boolean flag) {
								
							}
						});
	}

	/**
	 * Shows the title and contents in a full-screen popup. It moves the cause-and-mechanism
	 * heading onto its own line and colors that heading and the differential-diagnosis heading
	 * orange.
	 */
	@SuppressLint("ResourceAsColor")
	public void show_ZonglunOrTermContents(View view, String title,
			String contents) {
		View view_show = LayoutInflater.from(this).inflate(
				R.layout.activity_zonglun, null);
		TextView zonglun_contents = (TextView) view_show
				.findViewById(R.id.tv_zonglun_g);
		TextView zonglun_back = (TextView) view_show
				.findViewById(R.id.tv_lun_back_g);
		TextView zonglun_title = (TextView) view_show
				.findViewById(R.id.tv_title_g);

		zonglun_title.setText(title);

		popupWindow = new PopupWindow(view_show, screenWidth, screenHeight);
		popupWindow.showAtLocation(view_show, Gravity.TOP, 0, 0);
		
		//如果（病因病机）前没有换行，就加
		if (!contents.contains("\n"+getResources().getString(R.string.bingyin_bingji))) {
			// If no newline comes before the heading, String.replace puts one before each
			// occurrence of it.
			contents = contents.replace(""+getResources().getString(R.string.bingyin_bingji),"\n"+getResources().getString(R.string.bingyin_bingji));
		}

		//变颜色
		SpannableStringBuilder message = new SpannableStringBuilder(contents);
		
		//给（病因病机）变颜色
		if(contents.contains(getResources().getString(R.string.bingyin_bingji))){
			// The builder and the index lookup both use the same edited string, so the span
			// offsets match the text that is shown.
			message = changeColor(contents,getResources().getString(R.string.bingyin_bingji), message);
		}
		// 给（鉴别诊断）变颜色
		if(contents.contains(getResources().getString(R.string.jianbie_zhenduan))){
			message = changeColor(contents,getResources().getString(R.string.jianbie_zhenduan), message);
		}
		zonglun_contents.setText(message);
		zonglun_contents.setTextColor(getResources().getColor(R.color.text_contents_Color_one));
		zonglun_contents.setTextSize(15);

		zonglun_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds the help text from seven string resources in order: 1, zhuzheng, zhuzheng_r,
	 * jianzheng, jianzheng_r, 2, 2_r. Three orange spans cover [1+zhuzheng], [jianzheng] and [2],
	 * and the _r parts keep the default color.
	 */
	public void show_BangZhu(View view, String title) {
		View view_show = LayoutInflater.from(this).inflate(
				R.layout.activity_zonglun, null);
		TextView zonglun_contents = (TextView) view_show
				.findViewById(R.id.tv_zonglun_g);
		TextView zonglun_back = (TextView) view_show
				.findViewById(R.id.tv_lun_back_g);
		TextView zonglun_title = (TextView) view_show
				.findViewById(R.id.tv_title_g);

		zonglun_title.setText(title);

		popupWindow = new PopupWindow(view_show, screenWidth, screenHeight);
		popupWindow.showAtLocation(view_show, Gravity.TOP, 0, 0);

		String bangzhu_1 = getString(R.string.bangzhu_1);
		String bangzhu_2 = getString(R.string.bangzhu_2);
		String bangzhu_2_r = getString(R.string.bangzhu_2_r);
		String bangzhu_zhuzheng = getString(R.string.bangzhu_zhuzheng);
		String bangzhu_zhuzheng_r = getString(R.string.bangzhu_zhuzheng_r);
		String bangzhu_jianzheng = getString(R.string.bangzhu_jianzheng);
		String bangzhu_jianzheng_r = getString(R.string.bangzhu_jianzheng_r);
		SpannableString zhu = new SpannableString(bangzhu_1 + bangzhu_zhuzheng
				+ bangzhu_zhuzheng_r + bangzhu_jianzheng + bangzhu_jianzheng_r
				+ bangzhu_2 + bangzhu_2_r);
		// For example, with lengths 4, 2, 3, 2, 3 and 5 for the first six parts, the spans are
		// 0–6, 9–11 and 14–19.
		zhu.setSpan(new ForegroundColorSpan(0xFFFF7F00), 0, bangzhu_1.length()
				+ bangzhu_zhuzheng.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		zhu.setSpan(
				new ForegroundColorSpan(0xFFFF7F00),
				bangzhu_1.length() + bangzhu_zhuzheng.length()
						+ bangzhu_zhuzheng_r.length(),
				bangzhu_1.length() + bangzhu_zhuzheng.length()
						+ bangzhu_zhuzheng_r.length()
						+ bangzhu_jianzheng.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		zhu.setSpan(
				new ForegroundColorSpan(0xFFFF7F00),
				bangzhu_1.length() + bangzhu_zhuzheng.length()
						+ bangzhu_zhuzheng_r.length()
						+ bangzhu_jianzheng.length()
						+ bangzhu_jianzheng_r.length(),
				bangzhu_1.length() + bangzhu_zhuzheng.length()
						+ bangzhu_zhuzheng_r.length()
						+ bangzhu_jianzheng.length()
						+ bangzhu_jianzheng_r.length() + bangzhu_2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		zonglun_contents.setText(zhu);
		zonglun_contents.setTextColor(getResources().getColor(
				R.color.text_contents_Color_one));
		zonglun_contents.setTextSize(15);

		zonglun_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Acts as a toggle: if a popup is already showing it is only dismissed; otherwise a new
	 * full-screen popup loads pageUrl in a transparent, single-column web view.
	 */
	protected void show_SheXiang_shuyu(View view, String title, String pageUrl) {

		View show_SheXiang_shuyu = LayoutInflater.from(this).inflate(
				R.layout.shexiangweb_g, null);
		TextView tv_back = (TextView) show_SheXiang_shuyu
				.findViewById(R.id.tv_lun_back);
		TextView tv_title = (TextView) show_SheXiang_shuyu
				.findViewById(R.id.tv_title);
		WebView shexiang_web = (WebView) show_SheXiang_shuyu
				.findViewById(R.id.shexiang_web);

		shexiang_web.setBackgroundColor(Color.TRANSPARENT);

		shexiang_web.getSettings().setJavaScriptEnabled(true);
		shexiang_web.setVisibility(View.VISIBLE);
		shexiang_web.getSettings().setUseWideViewPort(true);
		shexiang_web.getSettings().setLoadWithOverviewMode(true);
		shexiang_web.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		tv_title.setText(title);

		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();
		} else {
			popupWindow = new PopupWindow(show_SheXiang_shuyu, screenWidth,
					screenHeight);
			popupWindow.showAtLocation(show_SheXiang_shuyu, Gravity.TOP, 0, 0);

			shexiang_web.loadUrl(pageUrl);

			// Every link is loaded inside this popup's web view rather than handed to another app.
			shexiang_web.setWebViewClient(new MyWebViewClient(context) {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url); // 根据传入的参数再去加载新的网页
					return false; // 表示当前WebView可以处理打开的网页
				}
			});
			shexiang_web.setWebChromeClient(new MyWebChromeClient());

		}
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Sums the measured height of each item, measured with unspecified size, and adds one divider
	 * between each pair of items. For example, three 100 px items with a 2 px divider give 304 px.
	 */
	private void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter
				.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}

	/**
	 * Returns "/" plus the message, or "" for null or empty; for example "abc" gives "/abc".
	 */
	public String null_fanhui(String message) {
		String s = "";
		if (message != null && !message.equals("")) {
			s = "/" + message;
		}
		return s;
	}

	/**
	 * Works like null_fanhui but with a "-" prefix; for example "abc" gives "-abc".
	 */
	public String null_fanhui_kefu(String message) {
		String s = "";
		if (message != null && !message.equals("")) {
			s = "-" + message;
		}
		return s;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle to the video web view so that its page pauses and resumes with
		// the screen.
		web_xiaoke.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		web_xiaoke.onPause();
	}

	// 给字体变色
	public SpannableStringBuilder changeColor(String all , String key ,SpannableStringBuilder message) {
		// 设置局部字体颜色
		int indexOf = all.indexOf(key);
		// Colors only the first occurrence of key. Callers check contains first, because indexOf
		// would return -1 when the key is absent.
		int endindex = indexOf + key.length();
		message.setSpan(
				new ForegroundColorSpan(0xFFFF7F00), indexOf,
				endindex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return message;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		/**
		 * popupWindow.isShowing 如果有popupWindow弹出，
		 * 按返回键时触发弹框的dismiss， keycode==KeyEvent.KEYCODE_BACK 按下退出键是否有效
		 */
		if (popupWindow != null && popupWindow.isShowing()
				&& keycode == KeyEvent.KEYCODE_BACK) {
			// Back with a popup showing closes the popup and returns false instead of leaving the
			// screen.
			popupWindow.dismiss();
		}else if(gengduo_util.isShowing()){
			// This branch does not check the key code, so any key closes the gengduo_util popup;
			// every other case falls back to the default handling.
			gengduo_util.dismiss_pop();
		}else {
			return super.onKeyDown(keycode, event);
		}

		return false;
	}
}
