/*
 * Polls the customer message list endpoint every fifteen seconds and, when it reports messages,
 * posts a notification that opens the customer chat screen. The poll in mytask runs on a Timer
 * thread and only sends a notification_customer broadcast. The inner NotifiReceiver, registered in
 * onCreate and unregistered in onDestroy, receives that broadcast on the main thread and builds
 * the notification. onStartCommand cancels any running poll task before scheduling a new one, so
 * repeated starts keep a single poll going.
 */
package com.dalteria.ica.mob.cn.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.SDK_WebApp;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServices extends Service {
	private SharedPreferences sharedpreference;
	private NotifiReceiver receiver;
	public NotificationManager manager;
	private TimerTask task;
	private Timer timer;
	/**
	 * Never changed, so every notification and its tap PendingIntent use id 0, and each new
	 * notification replaces the previous one.
	 */
	private int id = 0;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		receiver = new NotifiReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalteria.ica.mob.cn.action.notification_customer");
		registerReceiver(receiver, filter);
	}
	class NotifiReceiver extends BroadcastReceiver{

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, so for broadcasts delivered through it this
			// check always passes.
			if (intent.getAction().equals("com.dalteria.ica.mob.cn.action.notification_customer")) {
				String msg = intent.getStringExtra("msg");
				Intent in = new Intent(context,SDK_WebApp.class);
				in.putExtra("KEFU_FRAG","kefu");
				// The KEFU_FRAG extra is handed to SDK_WebApp. FLAG_UPDATE_CURRENT keeps one
				// PendingIntent for request code 0 and refreshes its extras each time.
				PendingIntent pi = PendingIntent.getActivity(context, id, in,PendingIntent.FLAG_UPDATE_CURRENT);
				// The content text is fixed; the broadcast's msg appears only as the ticker.
				Notification.Builder builder = new Notification.Builder(context)
						.setSmallIcon(R.drawable.logo512)
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setContentText("客服来消息了")
						.setAutoCancel(true)
						.setWhen(System.currentTimeMillis())
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo512))
						.setContentIntent(pi)
						.setDefaults(Notification.DEFAULT_ALL)
						.setTicker(msg);
				manager.notify(id, builder.build());
			}
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer == null) {
			timer = new Timer();
		}
		// Must be set before scheduling, because mytask reads the name and token from these
		// preferences on each run.
		sharedpreference=getSharedPreferences("settingaaa",
				MODE_PRIVATE);
		if (task != null) {
			task.cancel();
		}
		task= new mytask();
		// The first run comes after 15 s, then one every 15 s, on the Timer's background thread
		// where the blocking HTTP call may run.
		timer.schedule(task, 15000, 15*1000);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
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
			String getmsg_url =getResources().getString(R.string.zl_api_getmsglist_kefu);
			// Stays null if the device info isn't JSON or lacks mac. put with a null value then
			// drops sn from the request.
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
				params.put("action","getmsglist");
				params.put("type","new");
				params.put("pagesize","10");
				params.put("pageindex","1");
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
					String json_data = response.body().string();
					JSONObject rdata = new JSONObject(json_data);
					// Any nonzero count triggers the broadcast. A response without count throws
					// and is caught below, so that run sends nothing.
					int result =rdata.getInt("count");
					if(result!=0){
						Intent in = new Intent("com.dalteria.ica.mob.cn.action.notification_customer");
						// Bound to this package so that only this app's receivers, such as
						// NotifiReceiver, get it.
						in.setPackage(getPackageName());
						in.putExtra("msg", "hello receiver.");
		                sendBroadcast(in);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
