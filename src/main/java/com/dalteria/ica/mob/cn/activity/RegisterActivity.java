/*
 * Registers an account from a phone number, an SMS code and a password. Tapping the send-code row
 * posts a verifycode request on one AsyncTask while a second AsyncTask counts down from 60,
 * keeping the row unclickable until the count ends. Tapping register validates the fields and the
 * agreement box; a plain thread then posts a reg request carrying the MD5 of the password and
 * hands the server's reply to handler, which toasts it and finishes the activity only on success.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MD5jiami;
import com.dalteria.ica.mob.cn.view.ClearableEditText;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseeActivity implements OnClickListener {

	private ClearableEditText ed_mima;
	private ClearableEditText ed_mima_c;
	private ClearableEditText ed_yanzheng;
	private ClearableEditText ed_phone;
	private LinearLayout tv_yanzheng;
	private Button bt_zhuce;
	private TextView tv_jishi;
	private TextView tv_xieyi;
	private TextView tv_ss;
	private ImageButton bt_back;
	private CheckBox chebox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();

	}

	private void initView() {
		chebox = (CheckBox) findViewById(R.id.zhuce_chebox);
		tv_xieyi = (TextView) findViewById(R.id.yonghuxieyi);
		ed_mima = (ClearableEditText) findViewById(R.id.zhuce_s_mima);
		ed_mima_c = (ClearableEditText) findViewById(R.id.zhuce_cs_mima);
		ed_yanzheng = (ClearableEditText) findViewById(R.id.zhuce_yanzhengma);
		bt_zhuce = (Button) findViewById(R.id.zhuce_zhuce);
		tv_jishi = (TextView) findViewById(R.id.zhuce_jishi);
		tv_ss = (TextView) findViewById(R.id.zhuce_ss);
		ed_phone = (ClearableEditText) findViewById(R.id.ed_phone);
		tv_yanzheng = (LinearLayout) findViewById(R.id.zhuce_tv_fasong);
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The agreement page address is the urlTou resource plus a fixed path, shown by
				// XieYiActivity with the given title.
				intent.putExtra("URL", getResources().getString(R.string.urlTou) +  "/user/policy.aspx");
				intent.putExtra("title", getResources().getString(R.string.dz_zhiliaoxieyiaa));
				intent.setClass(RegisterActivity.this, XieYiActivity.class);
				startActivity(intent);
			}
		});
		tv_yanzheng.setOnClickListener(this);
		bt_zhuce.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.zhuce_tv_fasong:
			final String phone = ed_phone.getText().toString();
			// Only an empty number is rejected here; any other text is sent as the username.
			if (phone.equals("")) {
				toast(getResources().getString(R.string.bd_shoujihaonull));
			} else {
				// The row stays unclickable until the countdown's onPostExecute, whatever the send
				// request returns.
				tv_yanzheng.setClickable(false);
				tv_ss.setText(getResources().getString(R.string.bd_fsc) );
				tv_jishi.setVisibility(View.VISIBLE);

				new AsyncTask<String, Void, String>() {
					String msg = null;

					@Override
					protected String doInBackground(String... arg0) {
						GetDevices_id devicesId = new GetDevices_id();
						String deviceInfo = devicesId.getDeviceInfo(RegisterActivity.this);
						String versionCode = GetDevices_id.getVersionName(RegisterActivity.this);
						String sn = null;
						try {
							// The mac value becomes sn. If parsing fails, sn stays null, and
							// JSONObject.put with a null value leaves the key out of the request.
							JSONObject jsonobject = new JSONObject(deviceInfo);
							sn = jsonobject.getString("mac");
							String device_id = jsonobject.getString("device_id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String url = getResources().getString(R.string.zl_api_verifycode);
						JSONObject json = new JSONObject();
						try {
							json.put("EchoToken", "135644452322");
							json.put("action", "verifycode");
							json.put("username", phone);
							json.put("sn", sn);
							json.put("appver", versionCode);
							OkHttpClient client = new OkHttpClient();
							RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, json.toString());
							// 创建Request请求
							Request request = new Request.Builder().url(url).post(body).build();
							// A blocking call is acceptable because doInBackground runs off the
							// main thread. msg stays null on a failed response or exception, and
							// onPostExecute does nothing with the result, so the user sees no
							// outcome of the send.
							Response response = client.newCall(request).execute();
							if (response.isSuccessful()) {
								String result = response.body().string();

								JSONObject replyJson = new JSONObject(result);
								msg = replyJson.getString("result");
								String replyMsg = replyJson.getString("msg");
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
				new AsyncTask<Integer, Integer, String>() {

					@Override
					protected String doInBackground(Integer... params) {
						// Called with 60, it publishes 60 down to 0, sleeping one second after
						// each, so the label counts for about 61 seconds before the row is
						// re-enabled.
						int count = params[0];
						while (count >= 0) {
							publishProgress(count);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							count--;
						}
						return "结束";
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onProgressUpdate(Integer... values) {
						tv_jishi.setText("(" + values[0] + ")");
						super.onProgressUpdate(values);
					}

					@Override
					protected void onPostExecute(String result) {
						tv_jishi.setVisibility(View.GONE);
						tv_yanzheng.setClickable(true);
						super.onPostExecute(result);
					}

				}.execute(60);
			}
			break;
		case R.id.zhuce_zhuce:
			final String username = ed_phone.getText().toString();
			final String vcode = ed_yanzheng.getText().toString();
			String s_mima = ed_mima.getText().toString();
			String cs_mima = ed_mima_c.getText().toString();
			// The hash is taken from the confirmation field; once the checks below pass, it equals
			// the first password field.
			final String md5Mima = MD5jiami.md5(cs_mima);
			// Checked in order: an empty phone or code gives the first toast, empty or differing
			// passwords the second, and an unticked agreement box the third.
			if (username.equals("") || vcode.equals("")) {
				toast(getResources().getString(R.string.pw_shoujihaommnullno));
			} else if (s_mima.equals("") || cs_mima.equals("") || !s_mima.equals(cs_mima)) {
				toast(getResources().getString(R.string.pw_mmnull));
			} else {
				if (chebox.isChecked()) {

					new Thread() {
						public void run() {
							String url = getResources().getString(R.string.zl_api_reg);
							GetDevices_id devicesId = new GetDevices_id();
							String deviceInfo = devicesId.getDeviceInfo(RegisterActivity.this);
							String versionCode = GetDevices_id.getVersionName(RegisterActivity.this);
							String sn = null;
							try {
								JSONObject jsonobject = new JSONObject(deviceInfo);
								sn = jsonobject.getString("mac");
								String device_id = jsonobject.getString("device_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							JSONObject json = new JSONObject();

							try {
								json.put("EchoToken", "135644452322");
								json.put("action", "reg");
								json.put("username", username);
								json.put("password", md5Mima);
								json.put("areaid", 1007);
								json.put("vcode", vcode);
								json.put("sn", sn);
								json.put("appver", versionCode);
								OkHttpClient client = new OkHttpClient();
								RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, json.toString());
								// 创建Request请求
								Request request = new Request.Builder().url(url).post(body).build();
								Response response = client.newCall(request).execute();
								// what 0 marks acceptance and 1 a refusal, with the server's msg
								// text in obj. A failed HTTP response or an exception posts
								// nothing, so no toast appears.
								Message msg = new Message();
								if (response.isSuccessful()) {
									String result = response.body().string();
									JSONObject replyJson = new JSONObject(result);
									String replyResult = replyJson.getString("result");
									String replyMsg = replyJson.getString("msg");
									msg.obj = replyMsg;
									msg.what = 0;
									if (replyResult.equals("0")) {
										handler.sendMessage(msg);

									} else {
										msg.what = 1;
										handler.sendMessage(msg); // 注册失败
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}.start();
				} else {
					toast(getResources().getString(R.string.pw_yonghuxieyi));
				}

			}

			break;
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// On acceptance, the server's message is toasted and the screen closes.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				toast(result);

				finish();
			} else {
				// A refused registration only shows the server's reason; the form stays filled in.
				toast((String) msg.obj);
			}
		};
	};

	/**
	 * Shared by validation errors and server replies; always shown for the long duration.
	 */
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
