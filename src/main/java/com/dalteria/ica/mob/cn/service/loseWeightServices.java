/*
 * Turns a JSON list of timed reminder entries, passed as the "String" extra of a start Intent,
 * into one-shot RTC_WAKEUP alarms. Each alarm is a broadcast to LoseWeightReceiver carrying the
 * entry's content as "msg" and a numeric "id". onStartCommand parses the list, reads the current
 * time truncated to the minute, and sets one alarm per entry for its next occurrence, today or
 * tomorrow. onCreate registers the inner NotifiReceiver for the same action; it posts
 * notifications that open HomeWebTextActivity, using the shared NotificationManager and an id
 * counter it increments.
 */
package com.dalteria.ica.mob.cn.service;

import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.HomeWebTextActivity;
import com.dalteria.ica.mob.cn.bean.dingzhiBean;
import com.dalteria.ica.mob.cn.receiver.LoseWeightReceiver;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * 减肥定制提醒服务
 *
 * 1、在onStartCommand中解析传入的定制数据，按各条的时间设置定时广播
 * 2、收到广播后弹出通知栏消息
 *
 */
public class loseWeightServices extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears broadcasts only while the
     * service exists.
     */
    private NotifiReceiver receiver;
    private TimerTask task;
    /**
     * NotifiReceiver uses this as both the PendingIntent request code and the notification id, and
     * raises it by one after each notification so each gets its own slot; it starts again at 0 in
     * each new service instance.
     */
    private int id=0;

    /**
     * Set in onCreate before the receiver is registered, so NotifiReceiver can use it in
     * onReceive.
     */
    public NotificationManager manager;//通知栏的对象
    private AlarmManager alarmManager;
    /**
     * Overwritten on every loop pass; after onStartCommand it holds only the last entry's
     * PendingIntent.
     */
    private PendingIntent pi;

    private SharedPreferences sharedpreference;
    @Override
    public void onCreate() {
        super.onCreate();
        manager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        receiver=new NotifiReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one on the broadcast Intent of mytask. The alarms go
        // to the manifest's LoseWeightReceiver, so they still arrive after the service is destroyed.
        intentFilter.addAction("com.dalteria.ica.mob.cn.action.notification_loseweight");
        registerReceiver(receiver, intentFilter);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        sharedpreference = getSharedPreferences("settingaaa",
                Context.MODE_PRIVATE);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if(intent!=null){
            if(intent.getStringExtra("String")!=null){
                // The "String" extra holds a JSON array of arrays. Every element of every inner
                // array becomes one dingzhiBean, and list_dingzhi keeps their flat order.
                JSONArray dingzhi_array=(JSONArray) JSON.parse(intent.getStringExtra("String"));
                List<dingzhiBean> list_dingzhi=new ArrayList<>();
                for(int i=0;i<dingzhi_array.size();i++){
                    // Each outer element is turned back into text and parsed again, so it must
                    // itself be a JSON array or the cast throws ClassCastException.
                    JSONArray child_array= (JSONArray) JSON.parse(dingzhi_array.get(i).toString());
                    for (int j=0;j<child_array.size();j++){
                        list_dingzhi.add(JSON.parseObject(child_array.get(j).toString(), dingzhiBean.class));
                    }
                }

                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");
                SimpleDateFormat sdf2=new SimpleDateFormat("HH:mm");

                try {
                    // Formatting with minute precision and parsing back drops seconds and millis:
                    // at 08:30:45.123, currenttime becomes 08:30:00.000. The Calendars below keep
                    // the current seconds, so an entry for 08:30 reads as 08:30:45.123, is not
                    // passed, and fires today at once; an entry for 08:29 moves to tomorrow.
                    String time=sdf.format(new Date(System.currentTimeMillis()));
                    long currenttime=sdf.parse(time).getTime();
                    c = Calendar.getInstance();
                    // The first entry's time picks the branch (and so the request codes); each
                    // entry is then set today if its minute is still ahead, else tomorrow. list_dingzhi must
                    // hold at least one entry, and each time must be "H:mm" with integer parts. A
                    // NumberFormatException is not caught by the ParseException handler.
                    String timetemp=list_dingzhi.get(0).getTime();

                    String until = timetemp;
                    int h=Integer.parseInt(until.split(":")[0]);
                    int m=Integer.parseInt(until.split(":")[1]);
                    c.set(Calendar.HOUR_OF_DAY,h);
                    c.set(Calendar.MINUTE, m );
                    time=sdf.format(new Date(c.getTimeInMillis()));
                    sdf2=new SimpleDateFormat("HH:mm");

                    // Example: at 21:00 with a first entry of "20:00" this branch runs and codes
                    // start at 10002; with "22:00" first, the else branch runs and codes start at
                    // 10001.
                    if(currenttime>(c.getTimeInMillis())){//第二天的 时间。

                        // Calendar is lenient by default, so adding 1 to DAY_OF_YEAR on the last
                        // day of the year rolls over into January. The loop sets each entry's day again.
                        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR)+1);

                        for (int i=0;i<list_dingzhi.size();i++){

                            Intent intentt = new Intent("com.dalteria.ica.mob.cn.action.notification_loseweight").setClass(this, LoseWeightReceiver.class);
                            String content=list_dingzhi.get(i).getContent();
                            String timeTemp=list_dingzhi.get(i).getTime();

                            intentt.putExtra("msg",""+content);
                            // The "id" extra equals the request code below, so the receiver can
                            // tell which slot fired.
                            intentt.putExtra("id", 10002+i);

                            // With FLAG_UPDATE_CURRENT, an equal Intent under the same request
                            // code reuses the existing PendingIntent with new extras, and set()
                            // with it replaces its earlier alarm. The branches' ranges overlap:
                            // three entries use 10001-10003 in one and 10002-10004 in the other,
                            // so after a switch one code from the previous run keeps its alarm.
                            pi = PendingIntent.getBroadcast(this, 10002+i, intentt, PendingIntent.FLAG_UPDATE_CURRENT);

                            // Each entry gets a fresh Calendar, so its day depends only on its own
                            // time: at 21:00, "07:00" is set for 07:00 tomorrow and "22:15" for
                            // 22:15 today. add() carries over month and year ends.
                            c = Calendar.getInstance();
                            c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeTemp.split(":")[0]));
                            c.set(Calendar.MINUTE,Integer.parseInt(timeTemp.split(":")[1]));
                            if(currenttime>c.getTimeInMillis()){
                                c.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            Log.i("bug","第二天推送的时间1：：："+formatTime(c.getTimeInMillis()));
                            Log.i("bug","第二天的养生定制：：："+(10001+i));

                            // From KitKat on, set() may be delivered inexactly, and each alarm fires
                            // once.
                            alarmManager.set(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(),pi);

                        }



                    }else{///当天的
                        // Reached when the first entry is still ahead; the per-entry check is the
                        // same, so later entries that have passed still move to tomorrow.
                        for (int i=0;i<list_dingzhi.size();i++){

                            Intent intentt = new Intent("com.dalteria.ica.mob.cn.action.notification_loseweight").setClass(this, LoseWeightReceiver.class);
                            String content=list_dingzhi.get(i).getContent();
                            String timeTemp=list_dingzhi.get(i).getTime();

                            intentt.putExtra("msg",""+content);
                            intentt.putExtra("id", 10001+i);
                            c = Calendar.getInstance();
                            c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeTemp.split(":")[0]));
                            c.set(Calendar.MINUTE,Integer.parseInt(timeTemp.split(":")[1]));
                            if(currenttime>c.getTimeInMillis()){
                                c.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            Log.i("bug","当天的推送的时间：：："+formatTime(c.getTimeInMillis()));
                            pi = PendingIntent.getBroadcast(this, 10001+i, intentt, PendingIntent.FLAG_UPDATE_CURRENT);
                            Log.i("bug","当天的养生定制：：："+(10001+i));
                            alarmManager.set(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(),pi);



                        }

                    }


                } catch (ParseException e) {
                    // The only parse is of text sdf produced itself at the top of the try, before
                    // any alarm is set, so a failure there sets none.
                    e.printStackTrace();
                }

            }
        }



        // Service's default returns a sticky mode, so after being killed the service may be
        // restarted with a null Intent, which the check at the top skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * c is reassigned for each entry in onStartCommand and afterwards holds the last computed
     * alarm time.
     */
    private Calendar c,c_cur;

    /**
     * 把毫秒时间格式化为 yyyy:MM:dd:HH:mm，用于日志
     */
    public String formatTime(long milliseconds)
    {
        // Used only to make alarm times readable in the log.
        Date date=new Date(milliseconds);
        SimpleDateFormat format=new SimpleDateFormat("yyyy:MM:dd:HH:mm");
        return format.format(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
                Log.i("bug", "loseWeightServices::onDestroy销毁");
        // Alarms already set stay with AlarmManager after this; LoseWeightReceiver receives them.
        unregisterReceiver(receiver);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    /**
     * This sends the same action directly, without AlarmManager. The task field is never assigned.
     */
    class mytask extends TimerTask{
        @Override
        public void run() {
            // This Intent names no component, so any receiver registered for the action, including
            // NotifiReceiver while the service lives, can get it.
            final Intent intent = new Intent("com.dalteria.ica.mob.cn.action.notification_loseweight");
            intent.putExtra("msg", "要推送的信息");
            sendBroadcast(intent);
        }
    }

    class NotifiReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.dalteria.ica.mob.cn.action.notification_loseweight")){

                MyUtils.toast(context,"收到消息");

                String msg=intent.getStringExtra("msg");
                Log.i("bug","收到消息：：："+msg);
                Intent i = new Intent(context, HomeWebTextActivity.class);
                i.putExtra("title", "减肥计划");
                // The page URL is the urlTou string plus a fixed path, with username and token
                // left empty.
                i.putExtra("URL", context.getResources().getString(R.string.urlTou)+"/v2/jianfei/index.aspx?username=&token=");

                // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same request code;
                // since id differs per notification within one instance, each notification keeps
                // its own tap action.
                PendingIntent pendingIntent= PendingIntent.getActivity(context,id,i,PendingIntent.FLAG_CANCEL_CURRENT);
                Notification.Builder builder=new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.logo512)
                        .setContentTitle(context.getResources().getString(R.string.urlTou))
                        .setContentText(msg)
                        //通知栏可滑动删除
                        .setAutoCancel(true)
                        //触发通知的时间
                        .setWhen(System.currentTimeMillis())
                        //设置图标
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.logo512))
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setTicker(context.getResources().getString(R.string.fm_main_jianfei));
                manager.notify(id,builder.build());
                // Raised only after notify, so the next notification does not replace this one.
                id++;

            }
        }
    }
}
