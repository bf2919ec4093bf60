/*
 * Binds a phone number to the signed-in account in two steps. A send tap posts the entered number,
 * the device "mac" value as sn, and the app version to the verify-code URL on an AsyncTask, and
 * starts a 60-second countdown on a Timer. A start tap checks that the number still matches
 * send_phone and passes MyUtils.isPhone. It then posts the code with the stored token and name to
 * the update-user URL on a plain Thread. Worker threads reach the views only through handler
 * message codes. daojishi_time is shared between the timer thread and the click handler.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.ClearableEditText;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号
 * 
 */
public class BangDingActivity extends BaseeActivity implements View.OnClickListener {
	private Context context;
	private ClearableEditText bangdingYanZhengMa;
	private Button bt_start;
	private ImageButton bt_bangding;
	private LinearLayout tv_yanzheng;
	private LinearLayout zhuce_tv_fasong;
	/**
	 * Seconds left in the countdown. mytask decrements it on the timer thread, and the send branch
	 * resets it to 60 only once it has dropped to zero or below.
	 */
	private  int daojishi_time = 60;// 60秒倒计时
	/**
	 * Number captured when a code is requested; the bind step requires the current input to equal
	 * it and sends it as "cell".
	 */
	private String send_phone;
	private Timer timer;
	/**
	 * A TimerTask can be scheduled only once, so each send creates a fresh mytask rather than
	 * reusing this one.
	 */
	private mytask task;
	private TextView tv_jishi, tv_ss;
	private EditText ed_phone;
	private SharedPreferences sharepreference;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_bangding);
		initView();
	}

	private void initView() {
		// Preferences file that supplies "token" and "name" to the bind request, each defaulting
		// to an empty string.
		sharepreference = this.getSharedPreferences("settingaaa", MODE_PRIVATE);
		bangdingYanZhengMa = (ClearableEditText) findViewById(R.id.zhuce_yanzhengma);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		bt_start = (Button) findViewById(R.id.bt_bd_start);
		bt_bangding = (ImageButton) findViewById(R.id.me_bangding);
		// tv_yanzheng and zhuce_tv_fasong refer to the same view: one is disabled during the
		// countdown and the other receives clicks.
		tv_yanzheng = (LinearLayout) findViewById(R.id.zhuce_tv_fasong);
		tv_ss = (TextView) findViewById(R.id.zhuce_ss);
		tv_jishi = (TextView) findViewById(R.id.zhuce_jishi);
		bt_bangding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zhuce_tv_fasong = (LinearLayout) findViewById(R.id.zhuce_tv_fasong);
		zhuce_tv_fasong.setOnClickListener(this);
		bt_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bd_start:// 开始绑定
			String ph = ed_phone.getText().toString();
			String yz = bangdingYanZhengMa.getText().toString();
			// Empty fields show a toast and return before any request is made.
			if (ph == null || ph.equals("")) {
				MyUtils.toast(context,
						getResources().getString(R.string.bd_shoujihaonull));
				return;
			}
			if (yz == null || yz.equals("")) {
				MyUtils.toast(context,
						getResources().getString(R.string.bd_yzm));
				return;
			}
			// 判断输入的手机号是否一致
			if (ph.equals(send_phone)) {
				// The phone format is checked only here; the send step checks for emptiness alone.
				if (MyUtils.isPhone(ph)) {
					sendyanzhengma(yz);
				} else {
					MyUtils.toast(context, getResources().getString(
							R.string.bd_weishubudui));
				}
			} else {
				MyUtils.toast(context,
						getResources().getString(R.string.bd_phonebuyizhi));
			}
			break;
		case R.id.zhuce_tv_fasong:// 发送验证码
			// 判断手机号是否为空
			send_phone = ed_phone.getText().toString();
			if (send_phone.equals("")) {
				MyUtils.toast(context,
						getResources().getString(R.string.bd_shoujihaonull));
			} else {
				// 启动倒计时
				tv_yanzheng.setClickable(false);
				tv_ss.setText(getResources().getString(R.string.bd_fsc));
				// The request runs off the main thread, and the countdown below starts at once
				// without waiting for the response.
				new AsyncTask<String, Void, String>() {

					String msg = null;// 接口返回的result

					@Override
					protected String doInBackground(String... params) {
						GetDevices_id id = new GetDevices_id();
						String json = id.getDeviceInfo(BangDingActivity.this);
						String versionName = id
								.getVersionName(BangDingActivity.this);
						String sn = null;
						String deviceId = null;
						// If the device info is not valid JSON, the stack trace is printed and sn
						// stays null.
						try {
							JSONObject json_jh = new JSONObject(json);
							sn = json_jh.getString("mac");
							deviceId = json_jh.getString("device_id");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						String url = getResources().getString(
								R.string.zl_api_verifycode);
						// 封装JSON
						JSONObject json_vi = new JSONObject();
						try {
							json_vi.put("EchoToken", "135644452322");
							json_vi.put("action", "verifycode");
							json_vi.put("username", send_phone);
							json_vi.put("sn", sn);
							json_vi.put("appver", versionName);
							// ok3请求接口
							OkHttpClient mOkHttpClient = new OkHttpClient();
							RequestBody body = RequestBody.create(
									JieKouOkhttpUtils.JSONS, json_vi.toString());
							Request request = new Request.Builder().url(url)
									.post(body).build();
							Response resp = mOkHttpClient.newCall(request)
									.execute();
							// Non-success HTTP codes skip parsing, and any IO or JSON exception is
							// only printed.
							if (resp.isSuccessful()) {
								String string = resp.body().string();
								JSONObject oj_string = new JSONObject(string);
								msg = oj_string.getString("result");
								String ms = oj_string.getString("msg");
								if (msg.equals("0")) {

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return msg;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);

					}
				}.execute();
				// mytask sets timer to null when a countdown ends, so the next send creates a new
				// Timer here.
				if (timer == null) {
					timer = new Timer();
				}
				if (task == null) {
					task = new mytask();
				} else {
					// The old task is cancelled so that two tasks never decrement the shared
					// counter together.
					task.cancel();
					task = new mytask();
				}
				// After a finished countdown the counter is -1, so it is reset to 60 and the first
				// tick a second later shows 59.
				if (daojishi_time <= 0) {
					daojishi_time =60;
				}
				timer.schedule(task, 1000, 1000);
			}
			break;
		default:
			break;
		}
	}

	// 绑定手机号
	private void sendyanzhengma(final String yzm) {
		// The bind result goes to the handler: "0" posts code 1 and any other result posts code 3,
		// both carrying the server's msg text. A failed HTTP status or an exception posts nothing.
		new Thread() {
			public void run() {
				GetDevices_id id = new GetDevices_id();
				String json = id.getDeviceInfo(BangDingActivity.this);
				String versionName = id.getVersionName(BangDingActivity.this);
				String token = sharepreference.getString("token", "");
				String name = sharepreference.getString("name", "");
				String sn = null;
				String deviceId = null;
				try {
					JSONObject json_jh = new JSONObject(json);
					sn = json_jh.getString("mac");
					deviceId = json_jh.getString("device_id");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String url = getResources().getString(
						R.string.zl_api_updateuserinfo);
				// 封装JSON
				JSONObject json_vi = new JSONObject();
				try {
					json_vi.put("EchoToken", "135644452322");
					json_vi.put("action", "updateuserinfo");
					json_vi.put("sn", sn);
					json_vi.put("username", name);
					// send_phone is read when the thread runs; the caller has already checked that
					// it equals the input.
					json_vi.put("cell", send_phone);
					json_vi.put("vcode", yzm);
					json_vi.put("token", token);
					json_vi.put("appver", versionName);
					// ok3请求接口
					OkHttpClient mOkHttpClient = new OkHttpClient();
					RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS,
							json_vi.toString());
					Request request = new Request.Builder().url(url)
							.post(body).build();
					Response resp = mOkHttpClient.newCall(request).execute();
					if (resp.isSuccessful()) {
						String string = resp.body().string();
						JSONObject oj_string = new JSONObject(string);
						String result = oj_string.getString("result");
						String ms = oj_string.getString("msg");
						Message msg = new Message();
						if (result.equals("0")) {
							msg.obj=ms;
							msg.what=1;
							handler.sendMessage(msg);
						} else {
							msg.obj=ms;
							msg.what=3;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 定时器
	class mytask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so the UI is updated only through the handler. Starting
			// from 60, ticks post 59 down to 0, and the 61st tick makes the counter -1 and ends
			// the countdown.
			daojishi_time = daojishi_time - 1;
			if (daojishi_time >= 0) {
				Message msg = new Message();
				msg.obj = daojishi_time;
				msg.what = MessageType.what.chang_daojishi;
				handler.sendMessage(msg);
			} else {
				// Once the count passes zero the task stops itself, ends the timer's thread and drops
				// the timer reference, so the next send creates a new Timer.
				if (task != null) {
					task.cancel();
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				Message msg = new Message();
				// Code 4 tells the UI thread that sending can be enabled again.
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}

	// handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://成功了,绑定手机号
				// The number currently in the input is sent as extra "bangding" in a broadcast
				// with this action, and then the screen closes.
				Intent intent= new Intent();
				intent.setAction("com.dalteria.ica.mob.cn.action.PersonWoActivity");
				intent.putExtra("bangding",ed_phone.getText().toString());
				context.sendBroadcast(intent);
				Toast.makeText(BangDingActivity.this,getResources().getString(R.string.bd_bangdingsucess), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2://失败了绑定手机号是，简简单单的吐司提示
				MyUtils.toast(
						BangDingActivity.this,
						getResources().getString(R.string.bd_bangdingshibai));
				break;
			case 3://接口返回的错误信息提示
				// Shows the server's msg text that the bind thread placed in obj.
				MyUtils.toast(context, msg.obj + "");
				break;
			case 4://倒计时结束，可重新发送
				tv_jishi.setVisibility(View.GONE);
				tv_ss.setVisibility(View.VISIBLE);
				tv_yanzheng.setClickable(true);
				tv_ss.setText(getResources().getString(
						R.string.bd_fsc));
				break;
			case MessageType.what.chang_daojishi://倒计时剩余秒数
				tv_jishi.setVisibility(View.VISIBLE);
				// Shows the remaining seconds in brackets, e.g. "(59)".
				tv_jishi.setText("(" + msg.obj + ")");
				break;
			default:
				break;
			}
			};
	};

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting to the handler after the screen is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

}
