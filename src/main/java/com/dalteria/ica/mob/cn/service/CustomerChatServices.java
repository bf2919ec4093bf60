/*
 * Polls the customer chat message endpoint every five seconds while started, and rebroadcasts
 * newly seen messages inside the app. onStartCommand creates one Timer for the service's life and
 * replaces any running poll task with a fresh mytask. onDestroy cancels the Timer and, with it,
 * the task. Each run posts a JSON request synchronously on the Timer thread and sends one
 * chat_custom broadcast per message newer than the last one sent.
 */
package com.dalteria.ica.mob.cn.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.ChatMsgInfo;
import com.dalteria.ica.mob.cn.bean.ChatMsgListBean;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.TimeZhuanhuan;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerChatServices extends Service {
	private SharedPreferences sharedpreference;
	private Timer timer;
	private TimerTask task;
	private int id = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer == null) {
			timer = new Timer();
		}
		// Must be set before the task is scheduled, because mytask reads the name and token from
		// it on every run.
		sharedpreference=getSharedPreferences("settingaaa",
				MODE_PRIVATE);
		if (task != null) {
			task.cancel();
		}
		// a cancelled TimerTask cannot be scheduled again
		task = new mytask();
		// The first run comes after five seconds, then one every five seconds. Runs happen on the
		// Timer's own background thread, which is why the blocking OkHttp execute call below is
		// allowed.
		timer.schedule(task, 5000, 5000);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}


	class mytask extends TimerTask {
		@Override
		public void run() {
			String device_info = GetDevices_id.getDeviceInfo(getApplicationContext());
			String ver = GetDevices_id.getVersionName(getApplicationContext());
			String UserName = sharedpreference.getString("name", "");
			String UserToken = sharedpreference.getString("token", "");
			String getmsg_url =getResources().getString(R.string.zl_api_getmsg_kefu);
			// Stays null if the device info isn't JSON or has no mac. Putting a null value then
			// removes sn, so the request goes out without it.
			String mac =null;
			try {
				JSONObject jb=new JSONObject(device_info);
				mac =jb.getString("mac");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JSONObject params =new JSONObject();
			try {
				params.put("EchoToken", "74384954334");
				params.put("type","all");
				params.put("action","getmsg");
				// This second put on type replaces the first, so the request carries "new".
				params.put("type","new");
				params.put("timespan","2014/11/18 17:57:32");
				params.put("itemid",1003);
				params.put("to", "admin");
				params.put("pagesize",10);
				params.put("pageindex",1);
				params.put("username", UserName);
				params.put("sn", mac);
				params.put("token", UserToken);
				params.put("appver",ver);

				OkHttpClient client = new OkHttpClient();
				RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, params.toString());
				Request request =
						new Request.Builder()
								.url(getmsg_url)
								.post(body)
								.build();
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					ChatMsgInfo msg_info = JSON.parseObject(response.body().string(),ChatMsgInfo.class);
					int result = msg_info.getResult();
					long lastTime = TimeZhuanhuan.stringToLong("", "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					if(result==0){
						// Messages are checked in list order, and each one broadcast raises
						// lastTime. A later entry is therefore sent only if its created time is
						// newer than the last one sent.
						for (int i = 0; i < msg_info.getList().size(); i++) {
							try {
								long createdTime = 0;
								// A created time that fails to parse skips only that message.
								// Other failures in the run reach the outer catch, which keeps the
								// exception from ending the Timer thread and stopping all later
								// polls.
								createdTime = TimeZhuanhuan.stringToLong(msg_info.getList().get(i).getCreatedTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
								if(lastTime<createdTime){
									Intent in = new Intent("com.dalteria.ica.mob.cn.action.chat_custom");
									// Restricting the broadcast to this package keeps it from
									// reaching other apps.
									in.setPackage(getPackageName());
									Bundle bundle = new Bundle();
									in.putExtra("msg", msg_info.getList().get(i));
					                sendBroadcast(in);
					                lastTime = createdTime;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
