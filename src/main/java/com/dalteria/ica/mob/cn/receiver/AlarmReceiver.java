/*
 * Turns an alarm broadcast into a medication reminder notification. onReceive reads the person,
 * time, sound name and yao text from the intent extras, builds the message from resource strings,
 * and posts a notification whose tap opens SDK_WebApp. When a RemindRepeatTime extra is present,
 * the notification is posted only if today's weekday is one of its enabled days; otherwise it is
 * posted on every broadcast. The ID extra is both the PendingIntent request code and the first
 * notification id.
 */
package com.dalteria.ica.mob.cn.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.SDK_WebApp;
import com.dalteria.ica.mob.cn.bean.RemindRepeatTime;
import com.dalteria.ica.mob.cn.utils.MusicReturn;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	
	public NotificationManager manager;
	@SuppressWarnings("unused")
	private RemindRepeatTime remindRepeatTime;

	private int id = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String person = intent.getStringExtra("person");
		String time = intent.getStringExtra("time");
		String musicName = intent.getStringExtra("musicName");
		String yao = intent.getStringExtra("yao");
		// Falls back to 0 when the extra is absent, so such broadcasts share one notification slot
		// and each replaces the last.
		id = intent.getIntExtra("ID", 0);
		String musicId = MusicReturn.getMusicName(context, musicName);
		// The time extra needs at least one colon: "08:30" gives hour "08" and minute "30". A
		// missing extra, or one without a colon, throws here before anything is posted.
		String time_set[] = time.split(":");
		String hour = time_set[0];
		String minute = time_set[1];
		Intent i = new Intent(context, SDK_WebApp.class);
		// FLAG_UPDATE_CURRENT reuses the PendingIntent already registered for this request code
		// instead of creating a second one.
		PendingIntent pi = PendingIntent.getActivity(context, id, i,PendingIntent.FLAG_UPDATE_CURRENT);
		String mess=context.getResources().getString(R.string.ar_baozheng)+person+context.getResources().getString(R.string.ar_baozheng2)+hour+
				context.getResources().getString(R.string.ar_baozheng3)+minute+context.getResources().getString(R.string.ar_baozheng4)+
				context.getResources().getString(R.string.ar_baozheng5)+ yao+ "!";
		Notification.Builder bu = new Notification.Builder(context)
				.setSmallIcon(R.mipmap.logo_g)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(mess)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_g))
				.setContentIntent(pi)
				.setTicker(context.getResources().getString(R.string.ra_yongyaoremind));
		// Only a non-empty name from MusicReturn sets a sound, taken from the raw resource with
		// that name.
		if(!musicId.equals("")){
			bu.setSound(Uri.parse("android.resource://com.dalteria.ica.mob.cn/raw/" + musicId));
		}
		remindRepeatTime = (RemindRepeatTime) intent.getSerializableExtra("remindRepeatTime");
		if(remindRepeatTime!=null){
		 		Calendar c = Calendar.getInstance();
		 		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). getZhou_1 to getZhou_6 pair
		 		// with Monday to Saturday, and getZhou_7 pairs with Sunday. Each check tests a
		 		// different weekday, so at most one branch posts per broadcast.
		 		int day = c.get(Calendar.DAY_OF_WEEK);
		 		if(remindRepeatTime.getZhou_1()){
		 			if(day ==Calendar.MONDAY){

		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 		if(remindRepeatTime.getZhou_2()){
		 			if(day ==Calendar.TUESDAY){

		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 		if(remindRepeatTime.getZhou_3()){
		 			if(day ==Calendar.WEDNESDAY){

		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 		if(remindRepeatTime.getZhou_4()){
		 			if(day ==Calendar.THURSDAY){

		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 		if(remindRepeatTime.getZhou_5()){
		 			if(day ==Calendar.FRIDAY){

		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 		if(remindRepeatTime.getZhou_6()){
		 			if(day ==Calendar.SATURDAY){
		 			
		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 		if(remindRepeatTime.getZhou_7()){
		 			if(day ==Calendar.SUNDAY){
	
		 				manager.notify(id, bu.build());
		 				id++;
		 			}
		 		}
		 	}
		else {
				// With no repeat rule the reminder is posted unconditionally.
				manager.notify(id, bu.build());
				id++;
		}
	}
}
