/*
 * Shows a toast and logs the message on each broadcast. It then posts a notification with the msg
 * extra as its text; a tap opens HomeWebTextActivity on the weight-loss page, whose URL is built
 * from the urlTou resource.
 */
package com.dalteria.ica.mob.cn.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.HomeWebTextActivity;
import com.dalteria.ica.mob.cn.utils.MyUtils;

public class LoseWeightReceiver extends BroadcastReceiver {
	public NotificationManager manager;
	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		MyUtils.toast(context, "收到消息");
		String msg = intent.getStringExtra("msg");
		// This id keys both the PendingIntent and the notification, so a later broadcast with the
		// same id replaces the earlier one. Without the extra, every broadcast uses 0.
		int id = intent.getIntExtra("id", 0);

		Log.i("bug", "收到消息：：："+msg);
		Log.i("bug", "收到消息id：：："+id);
		Intent intent2 = new Intent(context, HomeWebTextActivity.class);
		intent2.putExtra("title", context.getResources().getString(R.string.fm_main_jianfei));
		intent2.putExtra("URL", context.getResources().getString(R.string.urlTou)+"/v2/jianfei/index.aspx?username=&token=");
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and creates
		// a new one, so the tap target held by an older notification with that id no longer fires.
		PendingIntent pi2 = PendingIntent.getActivity(context, id, intent2,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification.Builder bu = new Notification.Builder(context)
				.setSmallIcon(R.mipmap.logo512)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(msg)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo512))
				.setContentIntent(pi2)
				.setDefaults(Notification.DEFAULT_ALL)
				.setTicker(context.getResources().getString(R.string.fm_main_jianfei));
		manager.notify(id, bu.build());
	}
}
