/*
 * Shows one regimen page in a WebView, plays its background music, and offers back, customize and
 * share actions. onCreate shows a progress dialog, then initView wires the widgets, the home-key
 * receiver and the popup. initData reads the "DUIXIANG" extra into id, the title and result_url
 * and installs the WebViewClient, and initWebUpImage then passes webview and result_url to the
 * inherited setWebview. On the first finished page load, treatmentDiscriminate is called with
 * handler3, whose treatmentDBean case stores the plan text and mp3 name and calls playMusic. The
 * MediaPlayer is released in onStop or onDestroy, and the receiver registered in initView is
 * unregistered in onDestroy.
 */
package com.dalteria.ica.mob.cn.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

import java.net.URLEncoder;

public class RegimenTooActivity extends BaseeWebUpImageActivity {

	private WebView webview;
	WebView wb;
	private TextView tv_title;
	private ImageButton bt_back;
	private ImageButton bt_notify;
	private ImageView iv_music;
	private ImageView iv_share;
	private ImageView iv_main;
	protected PopupWindow popupWindow;
	private String name, title, share_url, token;
	private String regimenWebUrl;
	private String result_url;
	private MediaPlayer player;
	private TextView tv_dingzhilist, tv_dingzhithis;
	private LinearLayout ll_parent, ll_dingzhithis;
	private String str_dingzhi;
	private String Music_name;
	private int id;
	boolean isPlay = true;
	private AnimationDrawable anim;
	private String musicPlayUrl;
	private ImageView iv;
	private ProgressDialog dialog;
	private Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * Opens the popup below bt_notify, shifted down by 6 dp converted to pixels; bt_notify's click
	 * posts an empty message here rather than showing the popup directly.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			popupWindow.showAsDropDown(bt_notify, 0, MyUtils.dp2px(RegimenTooActivity.this, 6));
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = RegimenTooActivity.this;
		// Shown before the layout is set and cancelable by back; it is cancelled in onPageFinished
		// or when playMusic fails.
		dialog = new ProgressDialog(RegimenTooActivity.this, R.style.Dialog);
		dialog.show();
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(true);
		setContentView(R.layout.yangsheng_too);
		// Order matters: initData uses tv_title, webview and iv_share found in initView, and
		// initWebUpImage needs result_url set by initData.
		initView();
		initData();
		initWebUpImage();
	}

	private void initWebUpImage() {
		setWebview(webview, result_url, tv_title);
	}

	private void initView() {
		// 获取控件
		iv_main = (ImageView) findViewById(R.id.iv_main);
		iv_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送广播
				Intent intent = new Intent();
				intent.setAction("ExitApp");

				sendBroadcast(intent);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The "name" and "token" values from these preferences are read again before each
		// verification and share call, not cached at start.
		sharedPreferences = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
		musicPlayUrl = getResources().getString(R.string.musicPlayUrl);
		/*
		 * 注册home键监听
		 */
		receiver = new HomeKeyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(receiver, intentFilter);
		webview = (WebView) findViewById(R.id.yangsheng_web);
		webview.getSettings().setJavaScriptEnabled(true);// 允许加载javascript（脚本）
		webview.getSettings().setRenderPriority(RenderPriority.HIGH); // 设置优先加载
		
		// 默认缓存模式
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		// The path is appended to the app's files directory, so the cache goes into a nested
		// folder under it; it serves as both the database and the app-cache path.
		String dir = this.getFilesDir().getAbsolutePath()+"/data/data/com.dalteria.ica.mob.cn/app_webview/Cache/";
		webview.getSettings().setDatabasePath(dir);
		webview.getSettings().setAppCachePath(dir);
		webview.getSettings().setAppCacheEnabled(true);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_notify = (ImageButton) findViewById(R.id.bt_notify);
		String locale_language = MyUtils.getSharedPreferences_language(context);
		// Null or empty language gives the regimen_dingzhi image, "TW" or "HK" gives the _f
		// variant, and any other value keeps the image set by the layout.
		if (locale_language == null || locale_language.equals("")) {
			bt_notify.setImageResource(R.mipmap.regimen_dingzhi);
		} else {
			if (locale_language.equals("TW") || locale_language.equals("HK")) {
				bt_notify.setImageResource(R.mipmap.regimen_dingzhi_f);
			}
		}
		iv_music = (ImageView) findViewById(R.id.iv_music);
		iv_share = (ImageView) findViewById(R.id.hot_share);

		// 返回事件
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the WebView's history first and only closes the activity once
				// there is no earlier page.
				if (webview.canGoBack()) {
					webview.goBack(); // goBack()表示返回WebView的上一页面
				} else {
					finish();
				}
			}
		});
		// 弹出popupWindow
		View ll_notify = LayoutInflater.from(this).inflate(R.layout.notify, null);
		tv_dingzhilist = (TextView) ll_notify.findViewById(R.id.tv_dingzhilist);
		tv_dingzhithis = (TextView) ll_notify.findViewById(R.id.tv_dingzhithis);
		iv = (ImageView) ll_notify.findViewById(R.id.iv);
		ll_parent = (LinearLayout) ll_notify.findViewById(R.id.ll_parent);
		ll_dingzhithis = (LinearLayout) ll_notify.findViewById(R.id.ll_dingzhithis);
		// Sized to its content; it is closed by a second bt_notify tap, a touch-down on the
		// webview, or onPause.
		popupWindow = new PopupWindow(ll_notify, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		tv_dingzhilist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegimenTooActivity.this, RegimenTitleListActivity.class);
				startActivity(intent);
			}
		});
		tv_dingzhithis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到定制此方案页面显示方案
				Intent intent = new Intent(RegimenTooActivity.this, DingzhiCurrentActivity.class);
				// str_dingzhi is set only in handler3's treatmentDBean case, so before that reply
				// arrives this extra is null.
				intent.putExtra("DINGZHI", str_dingzhi);
				intent.putExtra("ID", id);
				intent.putExtra("NAME", tv_title.getText().toString());
				startActivity(intent);
			}
		});

		bt_notify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!popupWindow.isShowing()) {
					handler2.sendMessage(new Message());
				} else {
					popupWindow.dismiss();
				}
			}
		});
	}

	private void initData() {
		// The caller must put a singleMsg under "DUIXIANG"; if it is absent, singlemsg is null and
		// the next line throws.
		singleMsg singlemsg = (singleMsg) getIntent().getSerializableExtra("DUIXIANG");
		id = singlemsg.getI();
		regimenWebUrl = getResources().getString(R.string.regimenWebUrl);
		result_url = MyUtils.urlReplace(context, singlemsg.getL());
		title = singlemsg.getN();
		tv_title.setText(singlemsg.getN());
		// A one-element array lets the anonymous client change the counter from inside. It starts
		// at 1, so only the first onPageFinished calls treatmentDiscriminate; later loads raise it
		// to 2, 3 and so on and skip the call.
		final int pageLoadCount[] = new int[1];
		pageLoadCount[0] = 1;
		webview.setWebViewClient(new MyWebViewClient(context) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// Every link is loaded in this same WebView, and returning true stops the system
				// from handing it to another app.
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The header takes each loaded page's title, and share_url holds the last finished
				// URL; both are what the share action later sends.
				tv_title.setText(view.getTitle());
				share_url = url;
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (pageLoadCount[0] == 1) {
					name = sharedPreferences.getString("name", "");
					token = sharedPreferences.getString("token", "");
					JieKouOkhttpUtils.treatmentDiscriminate(context, name, token, handler3, id);
				}
				pageLoadCount[0]++;
			}
			
		});
		/*
		 * webview触摸事件消失
		 */
		webview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down only closes an open popup; false is returned in every case so the
				// WebView still receives the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						return false;
					}
				}
				return false;
			}
		});
		// 分享
		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				name = sharedPreferences.getString("name", "");
				token = sharedPreferences.getString("token", "");
				// A result of "0" leads to the FENXIANG share, any other result to the login
				// screen, and a failure to an error toast. Each reply is posted to handler3, which
				// was created on the main thread, so the UI work runs there.
				JieKouOkhttpUtils.yanzheng(RegimenTooActivity.this, name, token, new Logpan() {

					@Override
					public void success(String result) {
						if (result.equals("0")) {
							handler3.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
						} else {
							handler3.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
						}

					}

					@Override
					public void error(Throwable ex, boolean isOnCallback) {
						handler3.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
					}
				});

			}
		});
	}

	private void playMusic(String music_name) {
		try {
			player = new MediaPlayer();
			// The name is URL-encoded as GBK and appended to musicPlayUrl; a null name makes
			// URLEncoder throw, which lands in the catch below.
			String currentUrl = musicPlayUrl + URLEncoder.encode(music_name, "GBK");
			player.reset(); // 重置
			player.setDataSource(currentUrl);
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
					Toast.makeText(RegimenTooActivity.this, getResources().getString(R.string.jx_wangluoyichang), Toast.LENGTH_LONG).show();
					return true;
				}
			});
			player.prepareAsync();

			// 让音乐动起来
			iv_music.setVisibility(View.VISIBLE);
			anim = (AnimationDrawable) iv_music.getBackground();
			anim.start();

			iv_music.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isPlay starts true, so the first tap pauses the music and stops the
					// animation; the next tap resumes both. The null checks cover a player already
					// released in onStop.
					if (isPlay) {
						if (player != null) {
							player.pause();
						}

						anim.stop();
						isPlay = false;
					} else {
						if (player != null) {
							player.start();
						}
						anim.start();
						isPlay = true;
					}
				}
			});
		} catch (Exception ex) {
			// Any setup failure cancels the progress dialog and shows the network-error toast.
			dialog.cancel();
			Toast.makeText(this, getResources().getString(R.string.jx_wangluoyichang), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}

	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The treatmentDBean case feeds both the customize popup (str_dingzhi) and the music.
			// handler3 is also handed to ShareUtils in the FENXIANG case.
			switch (msg.what) {
			case 121:
				Toast.makeText(RegimenTooActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
				break;

			case 1234567:
				treatmentDBean obj2 = (treatmentDBean) msg.obj;
				singleDMsg obj = obj2.getObj();
				str_dingzhi = obj.getPlan();
				Music_name = obj.getMp3();
				playMusic(Music_name);
				break;
			case MessageType.what.JIFEN_OK:
				Toast.makeText(RegimenTooActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
				break;
			case MessageType.what.FENXIANG_ERROR:
				Toast.makeText(RegimenTooActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();

				break;
			case MessageType.what.FENXIANG:
				new ShareUtils(RegimenTooActivity.this, getResources().getString(R.string.fm_main_buweiyangsheng), tv_title.getText().toString(), share_url, name, token, handler3).share();
				break;
			case MessageType.what.FENXIANG_NO:
				startActivity(new Intent(RegimenTooActivity.this, LoginActivity.class));
				break;
			}
		}
	};

	@Override
	public void onPause() {
		// Closes the popup so it is not left attached when the activity leaves the foreground.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onPause();
	}

	/*
	 * Activity销毁时停止播放，释放资源。不做这个操作，即使退出还是可能在后台播放。
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping, releasing and clearing the player here means onDestroy's guard then skips it,
		// and the music-icon taps find null.
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
		}

		player = null;
		// Pairs with registerReceiver in initView; this is the only place the receiver is removed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, back switches the cache mode to LOAD_CACHE_ELSE_NETWORK for
		// the rest of the activity's life and steps back. super.onKeyDown is skipped, so the
		// activity does not finish.
		if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 返回时优先使用缓存
			webview.goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private HomeKeyBroadcastReceiver receiver;

	/*
	 * home键监听
	 */
	class HomeKeyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * The close-system-dialogs broadcast carries a "reason" extra; only the "homekey" value is
		 * acted on.
		 */
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// home key处理点
						if (player != null) {
							// Only stops playback; release is still left to onStop or onDestroy.
							player.stop();
						}
					}
				}
			}
		}
	}

}
