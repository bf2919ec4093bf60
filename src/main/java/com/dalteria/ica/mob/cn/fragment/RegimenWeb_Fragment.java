/*
 * Shows the web page for one entry, then fetches that entry's audio and plan from a service, plays
 * the audio and offers a popup leading to plan screens. The constructor shows a progress dialog at
 * once; onCreate registers a receiver for system-dialog-close broadcasts, which onDestroy
 * unregisters while also releasing the player. onCreateView reads REGIMEN_URL, NAME and ID, then
 * setUpView builds the popup and WebView. The first finished page sends treatmentDiscriminate,
 * whose reply to handler starts playMusic and stores plan, which the popup and its "this plan"
 * entry read later.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.DingzhiCurrentActivity;
import com.dalteria.ica.mob.cn.activity.RegimenTitleListActivity;
import com.dalteria.ica.mob.cn.bean.Cure;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RegimenWeb_Fragment extends Fragment {

	private String regimWebUrl;

	private WebView webView;
	private SharedPreferences sharedPreferences;
	private String musicPlayUrl;

	private String regimWebName;

	private ImageButton bt_notify;
	protected PopupWindow popupWindow;
	private TextView tv_dingzhilist;
	private TextView tv_dingzhithis;
	private ImageView iv;

	private int regimWebID;

	private String plan;


	/**
	 * Whether the next tap on the music icon pauses (true) or resumes; it starts true because
	 * playMusic starts the animation immediately.
	 */
	boolean isPlay = true;

	private ProgressDialog dialog;


	private MediaPlayer player;

	private HomeKeyBroadcastReceiver receiver;

	private AnimationDrawable anim;

	private Context context;

	private ImageView iv_music;

	/**
	 * The dialog appears as soon as the fragment is constructed, before it is attached;
	 * onPageFinished or a playMusic failure cancels it.
	 */
	public RegimenWeb_Fragment(Context context) {
		this.context = context;

		// 1.创建Progress对象
		dialog = new ProgressDialog(context,R.style.Dialog);
		// 2.显示
		dialog.show();
		// 3.让progress显示某个界面
		dialog.setContentView(R.layout.progress_dialog);
		// 4.设置可以点击空白的区域或者back消失
		dialog.setCancelable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The "name" and "token" entries of this preferences file are sent with the treatment
		// request, as empty strings when missing.
		sharedPreferences = getActivity().getSharedPreferences("settingaaa",
				Context.MODE_PRIVATE);

		musicPlayUrl = getResources().getString(R.string.musicPlayUrl);

		// 注册一个監聽器，觀察是否有鍵按下
		receiver = new HomeKeyBroadcastReceiver();
		// 創建過濾器，添加一個動作
		IntentFilter filter = new IntentFilter();

		// This broadcast carries a reason extra, which HomeKeyBroadcastReceiver checks for the
		// home key.
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		// 註冊廣播接受者
		context.registerReceiver(receiver, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View ret = inflater.inflate(R.layout.fragment_web, null);

		 bt_notify = (ImageButton) getActivity().findViewById(R.id.bt_notify);
		bt_notify.setVisibility(View.VISIBLE);
		 iv_music = (ImageView) getActivity().findViewById(R.id.iv_music);
		getData();
		setUpView(ret);

		return ret;
	}
	
	
	/**
	 * Built with the no-argument constructor, so it runs on the creating thread's looper; code
	 * 1234567 carries a treatmentDBean whose mp3 is played and whose plan JSON is kept, 121 shows
	 * a network error, and other codes are ignored.
	 */
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1234567:
				treatmentDBean obj = (treatmentDBean) msg.obj;
				String mp3 = obj.getObj().getMp3();
				plan = obj.getObj().getPlan();
				playMusic(mp3);
				break;
				
				case 121:
					Toast.makeText(context, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
					break;
			}
		}
		
	};

	private void playMusic(String mp3) {
		//开始播放动画
		
		try {
			player = new MediaPlayer();
			
			// The file name is URL-encoded as GBK bytes before being appended, so a space becomes
			// "+" and non-ASCII characters become percent-escaped GBK bytes.
			String str = musicPlayUrl+ URLEncoder.encode(mp3, "GBK");
			Log.i("bug", "进入playMusin中str：："+str);
			player.reset();
			player.setDataSource(str);
			// Loaded off the UI thread; it plays once loaded, or tells of the failure.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(context, getResources().getString(R.string.jx_wangluoyichang), Toast.LENGTH_LONG).show();
					// Returning true marks the error as handled, so MediaPlayer does not also
					// report completion.
					return true;
				}
			});
			player.prepareAsync();
			iv_music.setVisibility(View.VISIBLE);
			// The icon's background must be an AnimationDrawable; otherwise the cast throws and
			// the catch below cancels the dialog and shows the error toast.
			anim = (AnimationDrawable) iv_music.getBackground();

			anim.start();
			iv_music.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Pause and resume act on the player and the animation together so the icon
					// matches playback.
					if (isPlay) {
						player.pause();
						anim.stop();
						isPlay = false;
					} else {
						player.start();
						anim.start();
						isPlay = true;
					}
				}
			});
		} catch (Exception e) {
			// 1.终止progressDialog
			dialog.cancel();
			// Reached when encoding, setDataSource or the UI steps throw synchronously;
			// preparation errors arrive through the error listener instead.
			Toast.makeText(context, getResources().getString(R.string.jx_wangluoyichang), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}

	private void getData() {
		// Keys match those Channel_Fragment puts; ID falls back to 0 when absent.
		regimWebUrl = getArguments().getString("REGIMEN_URL");
		regimWebName = getArguments().getString("NAME");
		regimWebID = getArguments().getInt("ID", 0);
	}

	private void setUpView(View view) {
		View mview = LayoutInflater.from(context).inflate(R.layout.notify, null);
		tv_dingzhilist = (TextView) mview.findViewById(R.id.tv_dingzhilist);
		tv_dingzhithis = (TextView) mview.findViewById(R.id.tv_dingzhithis);
		iv = (ImageView) mview.findViewById(R.id.iv);
		ll_parent = (LinearLayout) mview.findViewById(R.id.ll_parent);
		ll_dingzhithis = (LinearLayout) mview.findViewById(R.id.ll_dingzhithis);
		// The popup wraps its content; handler2 may shrink ll_parent before it is shown.
		popupWindow = new PopupWindow(mview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_dingzhilist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RegimenTitleListActivity.class);
				startActivity(intent);
			}
		});

		tv_dingzhithis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DingzhiCurrentActivity.class);
				// plan stays null until the treatment reply arrives, so DINGZHI can be null if
				// tapped earlier.
				intent.putExtra("DINGZHI", plan);
				intent.putExtra("ID", regimWebID);
				intent.putExtra("NAME", regimWebName);
				startActivity(intent);
			}
		});

		bt_notify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the popup goes through handler2, which adjusts the layout before showing
				// it.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// the popup offers "this" plan once the entry's plan has come
					handler2.obtainMessage(0, new ArrayList<Cure>(plan == null ? new ArrayList<Cure>()
							: JSON.parseArray(plan, Cure.class))).sendToTarget();
				}
			}
		});

		webView = (WebView) view.findViewById(R.id.wb);
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);

		settings.setUseWideViewPort(true);

		settings.setLoadWithOverviewMode(true);
		
		// Cached copies are used even when stale, and the network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// A one-element array lets the anonymous client count finished pages; it starts at 1, so
		// only the first page matches.
		final int[] pageLoadCount={1};
		
		webView.loadUrl(regimWebUrl);
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the popup is open, a touch-down on the page only closes it and is
				// consumed; otherwise the WebView gets the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popupWindow != null) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							return true;
						}
					}
				}
				return false;
			}
		});
		webView.setWebViewClient(new MyWebViewClient(context) {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				//让操作只执行一遍
				if(pageLoadCount[0]==1){
					// Done only for the first finished page, so later onPageFinished calls do not
					// fetch and play the audio again.
					username = sharedPreferences.getString("name", "");
					usertoken = sharedPreferences.getString("token", "");
					JieKouOkhttpUtils.treatmentDiscriminate(context,username,usertoken,handler,regimWebID);
				}
				pageLoadCount[0]++;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means taps on links inside the page do not navigate the WebView.
				return true;
			}
		}

		);

	}

	private String username;
	private String usertoken;
	private LinearLayout ll_dingzhithis;
	private LinearLayout ll_parent;

	@Override
	public void onPause() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onPause();
	}

	protected ArrayList<Cure> cure_list;
	
	Handler handler2 =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// An empty Cure list (plan not yet received, or an empty JSON array) hides the "this
			// plan" row and its image and fixes ll_parent at 140 × 80 dp; the popup then opens 6
			// dp below the notify button.
			cure_list = (ArrayList<Cure>) msg.obj;
			if(cure_list.size()<=0){
				ll_dingzhithis.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				ll_parent.setLayoutParams(new LinearLayout.LayoutParams(MyUtils.dp2px(context, 140), MyUtils.dp2px(context, 80)));
			}
			popupWindow.showAsDropDown(bt_notify, 0,MyUtils.dp2px(context, 6));
			
		}
		
	};

	
	@Override
	public void onDestroy() {
		// Releases the player, then unregisters the receiver registered in onCreate, keeping the
		// registration paired with this fragment's lifetime.
		if(player!=null){
			player.stop();
			player.release();
		}
		player=null;
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	class HomeKeyBroadcastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收廣播
			String action = intent.getAction();
			// Only the home-key reason acts, and it stops the player without releasing it; release
			// waits for onDestroy.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// 按下按鍵，獲取按鍵信息
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// Home鍵
						if(player!=null){
							player.stop();
						}
					}
				}
			}
		}

	}

}
