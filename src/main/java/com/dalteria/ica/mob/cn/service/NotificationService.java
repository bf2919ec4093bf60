/*
 * Schedules weekly repeating alarms for the saved regimen and constitution plans, and turns each
 * alarm into a notification. When started with an ID extra, onStartCommand rebuilds a Cure list
 * from the REGIMEN_FOR_WEEK_DAY preferences and posts two handler messages. Message 1300 cancels
 * the alarms of the previous list, then 1200 sets an alarm for each weekday and time in the new
 * list. Each alarm broadcasts the notification action, and NotifiReceiver turns it into a
 * notification opening NotifyActivity, keyed by the alarm's request code.
 */
package com.dalteria.ica.mob.cn.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.NotifyActivity;
import com.dalteria.ica.mob.cn.bean.Cure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InlinedApi")
public class NotificationService extends Service {
	private NotifiReceiver receiver;
	public NotificationManager manager;
	private PendingIntent pi;
	private AlarmManager alarmManager;
	/**
	 * One Calendar is reused by every alarm in a 1200 pass. Each alarm overwrites the day, hour
	 * and minute, while seconds and milliseconds keep their value from the last onStartCommand.
	 */
	private Calendar c;
	private SharedPreferences share;
	/**
	 * The entries last scheduled, kept so that the next start can cancel exactly those alarms
	 * before replacing them.
	 */
	private ArrayList<Cure> cures;
	/**
	 * Indexed from Sunday, so index + 1 matches Calendar.DAY_OF_WEEK: 星期日 gives 1 (SUNDAY) and 星期六
	 * gives 7 (SATURDAY).
	 */
	private static final List<String> WEEK = Arrays.asList("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六");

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
		filter.addAction("com.dalteria.ica.mob.cn.action.notification");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        share = getSharedPreferences("REGIMEN_FOR_WEEK_DAY",MODE_PRIVATE);
		// A start without an ID extra, or with a null intent, leaves the existing alarms
		// untouched.
		if (intent != null && intent.getStringExtra("ID")!=null) {
			// the times set before are cancelled, then those of every saved plan set again (a
			// constitution plan's "remind" times become entries of their "week" day, with IDs below
			// zero, apart from the regimen entries' own)
			if (cures != null) {
				// Messages are handled in the order sent, so this cancel runs before the 1200
				// scheduling posted below. It receives the old list, which the next line replaces.
				handler.obtainMessage(1300, cures).sendToTarget();
			}
			cures = new ArrayList<Cure>();
			for (Object plan : share.getAll().values()) {
				// Every stored value is treated as a JSON array string. Without "remind" it is a
				// list of Cure objects; with it, a list of days, each holding a week name and a
				// remind array of content and time pairs.
				if (!((String) plan).contains("remind")) {
					cures.addAll(JSON.parseArray((String) plan, Cure.class));
				} else {
					for (Object day : JSON.parseArray((String) plan)) {
						for (Object remind : ((JSONObject) day).getJSONArray("remind")) {
							Cure cure = new Cure();
							// cures.size() grows by one per added entry, so with three entries
							// already in the list this one gets -4.
							cure.setID(-1 - cures.size());
							cure.setName(((JSONObject) remind).getString("content"));
							cure.setBusinessContent("");
							cure.setRemark("" + (WEEK.indexOf(((JSONObject) day).getString("week")) + 1));
							cure.setRemark2(((JSONObject) remind).getString("time"));
							cures.add(cure);
						}
					}
				}
			}
			handler.obtainMessage(1200, cures).sendToTarget();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Created with no Looper argument while the service is built on the main thread, so both
	 * message kinds run there, after onStartCommand returns.
	 */
	@SuppressLint("NewApi")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1200:
				@SuppressWarnings("unchecked")
				ArrayList<Cure> alist = (ArrayList<Cure>) msg.obj;
				for (int i = 0; i < alist.size(); i++) {
					int ID = alist.get(i).getID();
					String businessContent = alist.get(i).getBusinessContent();
					String name = alist.get(i).getName();
					String week = alist.get(i).getRemark();
					String Remark = alist.get(i).getRemark2();
					// Remark2 holds one time such as "08:30", or several joined by "-":
					// "08:00-12:30-18:00" gives three alarms, with k running from 1 to 3.
					if(Remark.contains("-")){
						String RemarkArr[] = Remark.split("-");
						for ( int k = 1; k <= RemarkArr.length; k++) {
							Remark = RemarkArr[k-1];
							String r_arr[] =Remark.split(":");
							String hh =r_arr[0];
							String mm =r_arr[1];
							Intent i1 = new Intent(
									"com.dalteria.ica.mob.cn.action.notification");
							i1.putExtra("CURE", alist.get(i));
							// the k-th time of a cure: its ID, plus a million for each further time, so the
							// codes of cures whose IDs lie within a million of each other don't meet
							int requestCode =ID+(k-1)*1000000;
							i1.putExtra("ID", requestCode);
							// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and
							// updates its CURE and ID extras, so rescheduling replaces an alarm
							// rather than duplicating it.
							pi = PendingIntent.getBroadcast(NotificationService.this, requestCode, i1,
									PendingIntent.FLAG_UPDATE_CURRENT);
				            // Moves c to that weekday within the calendar's current week and sets
				            // the time. If that moment has passed, the first alarm is pushed a
				            // week on. For example, on a Wednesday a Monday 08:00 entry first
				            // fires next Monday, then every seven days.
				            c.set(Calendar.DAY_OF_WEEK, Integer.parseInt(week));
				            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hh));
				            c.set(Calendar.MINUTE, Integer.parseInt(mm));
				            if(System.currentTimeMillis()<c.getTimeInMillis()){
				            	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
				            }else {
				            	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis()+AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 7, pi);
				            }
						}
					}else {
						String r_arr[] = alist.get(i).getRemark2().split(":");
						String hh =r_arr[0];
						String mm =r_arr[1];
						// 创建Intent
						Intent i1 = new Intent(
								"com.dalteria.ica.mob.cn.action.notification");
						i1.putExtra("CURE", alist.get(i));
						i1.putExtra("ID", ID);
						// 创建PendingIntent
						pi = PendingIntent.getBroadcast(NotificationService.this, ID, i1,
								PendingIntent.FLAG_UPDATE_CURRENT);
			            c.set(Calendar.DAY_OF_WEEK, Integer.parseInt(week));
			            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hh));
			            c.set(Calendar.MINUTE, Integer.parseInt(mm));
			            if(System.currentTimeMillis()<c.getTimeInMillis()){
			            	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
			            }else {
			            	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis()+AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 7, pi);
			            }
					}
				}
				break;
			case 1300:
				@SuppressWarnings("unchecked")
				ArrayList<Cure> alist1 = (ArrayList<Cure>) msg.obj;
				for (int i = 0; i < alist1.size(); i++) {
					int ID = alist1.get(i).getID();
					String Remark = alist1.get(i).getRemark2();
					if(Remark.contains("-")){
						String RemarkArr[] = Remark.split("-");
						for ( int k = 1; k <= RemarkArr.length; k++) {
							Intent i1 = new Intent(
									"com.dalteria.ica.mob.cn.action.notification");
							// The cancel intent has the same action and request code but no
							// extras. PendingIntent matching ignores extras, so it finds the alarm
							// set by 1200 and cancel removes it.
							pi = PendingIntent.getBroadcast(NotificationService.this, ID+(k-1)*1000000, i1,
									PendingIntent.FLAG_UPDATE_CURRENT);
							alarmManager.cancel(pi);
						}
					}else {
						Intent i1 = new Intent(
								"com.dalteria.ica.mob.cn.action.notification");
						pi = PendingIntent.getBroadcast(NotificationService.this, ID, i1,
								PendingIntent.FLAG_UPDATE_CURRENT);
						alarmManager.cancel(pi);
					}
				}
				break;
			}
		}
	};
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	class NotifiReceiver extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Alarms reach this receiver only while the service is alive, since it is registered
			// in onCreate and unregistered in onDestroy.
			if (intent.getAction().equals(
					"com.dalteria.ica.mob.cn.action.notification")) {
				// CURE and ID are the extras put by the 1200 pass. Because ID is the alarm's
				// request code, each time of each cure has its own notification, and the same slot
				// firing a week later replaces its old one.
				Cure CURE = intent.getParcelableExtra("CURE");
				int ID = intent.getIntExtra("ID",0);
				String name = CURE.getName();
				Intent i = new Intent(context, NotifyActivity.class);
				i.putExtra("CURE", CURE);
				PendingIntent pi = PendingIntent.getActivity(context, ID, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Notification.Builder bu = new Notification.Builder(context)
						.setSmallIcon(R.drawable.logo512)
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setContentText(name)
						.setAutoCancel(true)
						.setWhen(System.currentTimeMillis())
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo512))
						.setContentIntent(pi)
						.setDefaults(Notification.DEFAULT_ALL)
						.setTicker(context.getResources().getString(R.string.dz_niyijingqsssaa));
				manager.notify(ID, bu.build()); // 发布通知
			}
		}
	}
}
