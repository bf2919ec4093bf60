/*
 * Shows a web page in a WebView with a title bar, and lets page scripts set and cancel reminder
 * alarms. onCreate runs initView, then initData, then initSetWebImage. initView reads the "URL"
 * and "title" extras, initData sets up the WebView, JS bridge and client, and initSetWebImage
 * loads the page, so the bridge and client are in place before any load. The share button checks
 * the stored name and token through JieKouOkhttpUtils.yanzheng and posts the outcome to the
 * handler, which opens sharing, opens LoginActivity or shows a toast. Pages call JSBridge;
 * setAlarmManager saves its request codes under "loseweiget" so that loseWeightCancel can cancel
 * them.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.dingzhiBean;
import com.dalteria.ica.mob.cn.receiver.LoseWeightReceiver;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeWebTextActivity extends BaseeWebUpImageActivity {

    private TextView tv_title;
    private ImageButton back;
    private WebView webview;
    private Context context;
    private String name;
    private String token;
    /**
     * Starts as the "URL" extra and is replaced by the MyUtils.WebSMD5 result before loading. Name
     * and token may be stripped from it when a share runs before any page has finished.
     */
    private String urll;
    /**
     * Null until onPageFinished stores the finished page's URL; the FENXIANG case falls back to
     * urll while it is still null.
     */
    private String share_url;
    private SharedPreferences sharedPreferences;
    /**
     * Scratch value that setAlarmManager reassigns; it carries nothing between calls.
     */
    private Calendar calendar;
    private String str_title;
    private ImageView home_main;
    private ImageView iv_share;

    /**
     * Created with the activity on the main thread, so the share callbacks' messages are handled
     * where views, Toasts and startActivity can be used. The handler is also passed to ShareUtils;
     * nothing in this class sends JIFEN_OK itself.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MessageType.what.FENXIANG:
                    String title = tv_title.getText().toString();

                    // Removal is plain substring replacement, so any other occurrence of the same
                    // text in the URL goes too. The stripped URL is written back to urll and
                    // reused by later shares.
                    if (share_url == null){//如果还没有分享链接，就用去掉用户名和token的url
                        if (urll.contains(name)){
                            urll = urll.replace(name, "");
                        }
                        if (urll.contains(token)){
                            urll = urll.replace(token, "");
                        }
                        share_url = urll;
                    }

                    // The title is whatever the title bar shows at this moment; the description is
                    // a fixed string resource.
                    ShareUtils share_utils = new ShareUtils(HomeWebTextActivity.this,title, getResources().getString(R.string.zl_tizhi_web_xiangqing), share_url, name, token, handler);
                    share_utils.share();
                    break;
                case MessageType.what.FENXIANG_NO:

                    // Any result from yanzheng other than "0" ends here and sends the user to log
                    // in.
                    startActivity(new Intent(HomeWebTextActivity.this,LoginActivity.class));
                    break;
                case MessageType.what.JIFEN_OK:

                    Toast.makeText(HomeWebTextActivity.this, getResources().getString(R.string.lb_main_huodejifen), Toast.LENGTH_LONG).show();
                    break;
                case MessageType.what.FENXIANG_ERROR:

                    Toast.makeText(HomeWebTextActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_home_web);
        // This is the same preferences file that the share click reads "name" and "token" from.
        sharedPreferences = getSharedPreferences("settingaaa", MODE_PRIVATE);

        // initView must run first, because initData uses webview and initSetWebImage uses urll,
        // and both are set there.
        initView();
        initData();
        initSetWebImage();
    }

    private void initSetWebImage(){
        // The URL passes through MyUtils.WebSMD5 before it is handed to the base class's
        // setWebview along with the title view.
        urll = MyUtils.WebSMD5(urll,context);
        setWebview(webview,urll,tv_title);
    }
    private void initView() {
        //分享详情链接
        iv_share = (ImageView)findViewById(R.id.hot_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                name = sharedPreferences.getString("name","");
                token = sharedPreferences.getString("token","");

                JieKouOkhttpUtils.yanzheng(HomeWebTextActivity.this, name, token, new Logpan() {
                    @Override
                    public void success(String result) {
                        // Only the exact string "0" counts as a passed check.
                        if (result.equals("0")){
                            handler.obtainMessage(MessageType.what.FENXIANG).sendToTarget();
                        }else{
                            handler.obtainMessage(MessageType.what.FENXIANG_NO).sendToTarget();
                        }
                    }

                    @Override
                    public void error(Throwable ex, boolean isOnCallback) {
                        handler.obtainMessage(MessageType.what.FENXIANG_ERROR).sendToTarget();
                    }
                });
            }
        });
        home_main = (ImageView)findViewById(R.id.hot_main);
        home_main.setVisibility(View.VISIBLE);
        home_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title_g);
        back = (ImageButton) findViewById(R.id.bt_back_g);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()){
                    webview.goBack();
                }else {
                    finish();
                }
            }
        });
        webview = (WebView) findViewById(R.id.main_g_dingzhi);
        urll = getIntent().getStringExtra("URL");
        // Fallback title, used by onPageFinished when the page's own title contains "http".
        str_title = getIntent().getStringExtra("title");
    }

    private void initData() {
        webview.getSettings().setLoadWithOverviewMode(true);             //加载出来图片不那么大

        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);                //支持JS代码运行
        webview.getSettings().setBuiltInZoomControls(false);            //不启用缩放控件
        webview.getSettings().setDomStorageEnabled(true);
        // Exposes JSBridge to page scripts under the name "loseWeightCustom_android". Its methods
        // are callable only because JavaScript is enabled above.
        webview.addJavascriptInterface(new JSBridge(), "loseWeightCustom_android");

        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);                 //将图片调整到适合webview的大小
        webview.getSettings().setTextZoom(100);                         //文字大小不改变
        webview.setWebViewClient(new MyWebViewClient(context) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view.getTitle().contains("http")){                  //如果标题是网址，设置自己的title
                    tv_title.setText(str_title);
                }else {
                    tv_title.setText(view.getTitle());
                }
                // Every finished load replaces the share link, so a later share targets the page
                // that finished last rather than the start URL.
                share_url = url;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the request, so a page with a certificate error is not loaded.
                handler.cancel();
            }

        });
    }


    public class JSBridge{

            @JavascriptInterface
            public void loseWeightCustom(String planJson){
                Log.i("bug","减肥计划信息：：："+planJson);

                setAlarmManager(planJson);
            }

            @JavascriptInterface
            public void loseWeightCancel(String btnId){


                String read = MyUtils.read_txt(context, "loseweiget");
                // The null check covers Gson returning null for null or empty input.
                List<Integer> loselist = new Gson().fromJson(read, new TypeToken<List<Integer>>() {}.getType());
                if (loselist != null) {
                    stopAlarm(loselist);
                }
            }
    }

    /**
     * Cancelling matches because PendingIntent equality compares the request code and the intent's
     * target, not its extras. A bare intent with the same id therefore finds the alarm that
     * setAlarmManager set.
     */
    public void stopAlarm(List<Integer> loselist) {
        for (int i = 0; i < loselist.size(); i++) {
            Intent intent = new Intent(context, LoseWeightReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, loselist.get(i), intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }



    public void setAlarmManager(String planJson){

        if (planJson == null || planJson == null){
            return;
        }
        // Flattens the nested arrays in order: [[a,b],[c]] becomes items a, b, c, which later get
        // ids 10001, 10002 and 10003.
        JSONArray dingzhi_array = (JSONArray) JSON.parse(planJson);
        List<dingzhiBean> list_dingzhi = new ArrayList<>();
        for (int a = 0;a<dingzhi_array.size();a++){
            JSONArray child_array = (JSONArray) JSON.parse(dingzhi_array.get(a).toString());
                for (int b=0; b<child_array.size(); b++){
                    dingzhiBean bean = JSON.parseObject(child_array.get(b).toString(), dingzhiBean.class);
                    list_dingzhi.add(bean);
                }
        }
        try {
            // Round-trips the current time through a minute-precision format, so currenttime is
            // the current minute with seconds and milliseconds at zero.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String format1 = sdf.format(new Date(System.currentTimeMillis()));
            long currenttime = sdf.parse(format1).getTime();
            calendar = Calendar.getInstance();
            //将当前时间和用户设置时间进行比较，如果当前时间大于闹钟时间，就从第二天开始提醒
            String time = list_dingzhi.get(0).getTime();
            String[] split_time = time.split(":");

            // Calendar.getInstance() keeps the current seconds and milliseconds. An item set for
            // the current minute therefore compares later than currenttime and is scheduled for
            // today, at about now.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split_time[0]));                          //提示时间
            calendar.set(Calendar.MINUTE, Integer.parseInt(split_time[1]));
            String format = sdf.format(new Date(calendar.getTimeInMillis()));   //这个时间也是自定义闹钟时间

            SimpleDateFormat sdf11 = new SimpleDateFormat("HH:mm");

            if (currenttime > calendar.getTimeInMillis()) {//如果当前时间大于闹钟时间，提醒时间就从第二天开始
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);

                List<Integer> loselist = new ArrayList<>();
                for(int a=0;a<list_dingzhi.size();a++){
                    Intent intent = new Intent(context, LoseWeightReceiver.class);
                    String beizhu = list_dingzhi.get(a).getContent();
                    String timeTemp = list_dingzhi.get(a).getTime();
                    intent.putExtra("msg", beizhu+"");
                    // Ids follow list position, so a three-item plan uses 10001 to 10003.
                    // FLAG_UPDATE_CURRENT, together with set on an equal PendingIntent, makes a
                    // new plan replace the earlier alarm and extras that share an id.
                    int id = 10001+a;
                    intent.putExtra("id", id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeTemp.split(":")[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(timeTemp.split(":")[1]));
                    // Example: at 10:30, an item at 08:00 moves to 08:00 tomorrow, while one at
                    // 21:00 stays at 21:00 today.
                    if (currenttime > calendar.getTimeInMillis()) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP fires once at wall-clock time and wakes the device; nothing here
                    // sets a repeat.
                    manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                    loselist.add(id);

                }

                Gson gson = new Gson();
                String loseweget = gson.toJson(loselist);
                // The saved list lets loseWeightCancel cancel these alarms later; each new plan
                // overwrites it.
                MyUtils.save_txt(context, "loseweiget", loseweget);

            } else {//如果闹钟时间不早于当前时间，就从今天开始提醒

                List<Integer> loselist = new ArrayList<>();
                for(int a=0;a<list_dingzhi.size();a++){
                    Intent intent = new Intent(context, LoseWeightReceiver.class);
                    String beizhu = list_dingzhi.get(a).getContent();
                    String timeTemp = list_dingzhi.get(a).getTime();
                    intent.putExtra("msg", beizhu+"");


                    int id = 10001+a;
                    intent.putExtra("id", id);
                    int day =  (Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) + a*1;
                    calendar = Calendar.getInstance();

                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeTemp.split(":")[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(timeTemp.split(":")[1]));
                    if (currenttime > calendar.getTimeInMillis()) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                    loselist.add(id);
                }


                Gson gson = new Gson();
                String loseweget = gson.toJson(loselist);
                MyUtils.save_txt(context, "loseweiget", loseweget);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone as year, month, day, hour and minute
     * joined by colons.
     */
    public String formatTime(long ms) {

        Date dat = new Date(ms);
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd:HH:mm");

        return format.format(dat);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is history, the back key goes back one page and returns without calling
        // super. LOAD_NO_CACHE stays set for all later loads in this WebView.
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            return false;
        }return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK so that it can complete its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
