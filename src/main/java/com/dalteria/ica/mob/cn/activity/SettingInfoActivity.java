/*
 * Builds the settings screen, which shows a language label, the size of the WebView data folder,
 * and rows that open info pages, password change, update and language screens. onCreate runs
 * initView first, which loads the "settingaaa" preferences, and then initData, which checks the
 * stored name and token and posts 999 or 998 to the shared handler to show or hide the password
 * row. Logout runs a background POST and posts 1 or 0 to the same handler. On 1 the handler clears
 * the preferences, resets static user state, broadcasts the refresh action and closes the screen.
 * Cache clearing deletes the WebView folder and then re-reads its size.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.UserConfig;
import com.dalteria.ica.mob.cn.fragment.fragment_me;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.Logpan;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingInfoActivity extends BaseeActivity implements View.OnClickListener {

    private LinearLayout ll_huancun,ll_gengxin,ll_zhiliao,ll_duoyuyan;
    private LinearLayout ll_falu,ll_mima;
    private Button tuichu;
    /**
     * Account store "settingaaa". It is assigned in initView, so it is null until initView has
     * run, and both initData and TuiChu read name and token from it.
     */
    private SharedPreferences sharepreference;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Intent action string broadcast after a successful logout.
     */
    public static final String action = "refresh.broadcast.action";
    private TextView tv_huancun_msg,seting_duoyuyan_text;
    private ImageButton bt_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_settinginfo);
        // Created once here and reused: TuiChu shows it, and the handler dismisses it on every
        // message it handles.
        dialog = new ProgressDialog(this, R.style.Dialog);
        // initView must run before initData, because initData reads sharepreference, which
        // initView assigns.
        initView();
        initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Validates the stored name and token, passing an empty string for either one that is
        // missing. The callback does not touch views directly; it posts to handler, which runs on
        // the main thread that created it.
        JieKouOkhttpUtils.yanzheng(this, sharepreference.getString("name", ""), sharepreference.getString("token", ""),
                new Logpan() {
            @Override
            public void success(String result) {
                // A result of "0" shows the change-password row (code 999), and any other result
                // hides it (code 998).
                if(result.equals("0")){
                    Message message = new Message();
                    message.what = 999;
                    handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = 998;
                    handler.sendMessage(message);
                }
            }
            // Errors are ignored, so the password row keeps the visibility set by the layout.
            @Override
            public void error(Throwable throwable, boolean flag) {
            }
        });
        //显示WebView缓存目录的大小
        try {
            //fileS为格式化后的文件夹大小
            String fileS = MyUtils.FormetFileSize(getFolderSize(new File("/data/data/com.dalteria.ica.mob.cn/app_webview")));
            tv_huancun_msg.setText(fileS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Main-thread handler shared by the validation callback and the logout thread. Codes: 1 means
     * logout is done, 999 shows the password row, 998 hides it, and anything else toasts msg.obj.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs for every code, including the 999 and 998 validation replies.
            dialog.dismiss();
            if(msg.what==1){
                //把账号信息清了
                SharedPreferences.Editor editor = sharepreference.edit();
                // Clearing removes every key in "settingaaa", not only name and token.
                editor.clear();
                editor.commit();

                // Resets the avatar through a static view held by fragment_me.
                fragment_me.touxiang.setImageDrawable(getResources().getDrawable(R.mipmap.me_touxiang));

                Intent intent = new Intent(action);
                sendBroadcast(intent);
                Toast.makeText(SettingInfoActivity.this, getResources().getString(R.string.fm_tuichuchengg), Toast.LENGTH_LONG).show();
                // Static user state is blanked as well, so code reading UserConfig sees a
                // logged-out user.
                UserConfig.token = "";
                UserConfig.username = "";
                finish();
            }else if(msg.what==999){
                ll_mima.setVisibility(View.VISIBLE);
            }else if(msg.what==998){
                ll_mima.setVisibility(View.GONE);
            }else {
                // Reached with code 0 from TuiChu, where obj holds the server's msg text or the
                // network error text.
                Toast.makeText(SettingInfoActivity.this, ""+msg.obj.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * 初始化布局
     */
    private void initView() {
        tv_huancun_msg = (TextView) findViewById(R.id.seting_huancun_msg);
        seting_duoyuyan_text = (TextView) findViewById(R.id.seting_duoyuyan_text);
        // A language code of "TW" or "HK" selects a traditional-script label; null, empty or any
        // other value falls back to the simplified label.
        String language = MyUtils.getSharedPreferences_language(context);
        if(language!=null&&!language.equals("")){
            if(language.equals("TW")){
                seting_duoyuyan_text.setText(context.getResources().getString(R.string.si_fantitw));
            }else if(language.equals("HK")){
                seting_duoyuyan_text.setText(context.getResources().getString(R.string.si_fantixg));
            }else{
                seting_duoyuyan_text.setText(context.getResources().getString(R.string.si_jianti));
            }
        }else{
            seting_duoyuyan_text.setText(context.getResources().getString(R.string.si_jianti));
        }
        ll_huancun = (LinearLayout) findViewById(R.id.seting_qinghuancun);
        ll_gengxin = (LinearLayout) findViewById(R.id.seting_gengxin);

        sharepreference = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);

        tuichu = (Button) findViewById(R.id.seting_tuichu);

        ll_zhiliao = (LinearLayout) findViewById(R.id.seting_zhiliao);
        ll_falu = (LinearLayout) findViewById(R.id.setting_falu);
        ll_mima = (LinearLayout) findViewById(R.id.setting_mima);
        ll_duoyuyan = (LinearLayout) findViewById(R.id.seting_duoyuyan);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All remaining rows are routed through onClick below, keyed by view id.
        ll_huancun.setOnClickListener(this);
        ll_zhiliao.setOnClickListener(this);
        ll_falu.setOnClickListener(this);
        ll_mima.setOnClickListener(this);
        tuichu.setOnClickListener(this);
        ll_gengxin.setOnClickListener(this);
        ll_duoyuyan.setOnClickListener(this);
    }

    /**
     *点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.seting_tuichu:
                TuiChu();
                break;
            case R.id.seting_zhiliao:
                Intent aboutIntent = new Intent();
                aboutIntent.putExtra("title", getResources().getString(R.string.fm_guanyuzhiliao));
                // Both info rows open the same web activity and differ only in title and in the
                // page appended to the urlTou base.
                aboutIntent.putExtra("URL", getResources().getString(R.string.urlTou)+"/about.aspx?");
                aboutIntent.setClass(SettingInfoActivity.this,ZhongYiKePuActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.setting_falu:
                Intent faluIntent = new Intent();
                faluIntent.putExtra("title", getResources().getString(R.string.fm_falu));
                faluIntent.putExtra("URL",getResources().getString(R.string.urlTou)+ "/mianze.aspx?");
                faluIntent.setClass(SettingInfoActivity.this,ZhongYiKePuActivity.class);
                startActivity(faluIntent);
                break;
            case R.id.setting_mima:
                Intent mimaIntent = new Intent(this, PasswordXiugaiActivity.class);
                startActivity(mimaIntent);
                break;
            case R.id.seting_qinghuancun:
                // Deletes first and then recomputes, so the label shows what is left. Once the
                // folder is gone, getFolderSize returns 0.
                clearWebViewCache();
                try {
                    //fileS为格式化后的文件夹大小
                    String fileS = MyUtils.FormetFileSize(getFolderSize(new File("/data/data/com.dalteria.ica.mob.cn/app_webview")));
                    tv_huancun_msg.setText(fileS);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.seting_gengxin:
                Intent gengxinIntent = new Intent();
                gengxinIntent.setClass(SettingInfoActivity.this, SettingActivityToo.class);
                startActivity(gengxinIntent);
                break;
            case R.id.seting_duoyuyan:
                Intent languageIntent = new Intent(context,LanguageActivity.class);
                startActivity(languageIntent);
                break;
        }
    }


    /**
     * 退出
     */
    private void TuiChu() {
        dialog.show();
        // The custom layout is set after show(), replacing the dialog's default content.
        dialog.setContentView(R.layout.progress_dialog);
        // Network I/O runs on a worker thread, and results come back only through handler
        // messages.
        new Thread(){
            @Override
            public void run() {
                String url = getResources().getString(R.string.zl_api_tuichu);
                GetDevices_id devicesId = new GetDevices_id();
                String device_info = devicesId.getDeviceInfo(SettingInfoActivity.this);
                String versionName = devicesId.getVersionName(SettingInfoActivity.this);
                String name = sharepreference.getString("name","");
                String token = sharepreference.getString("token","");
                JSONObject json=new JSONObject();
                // If device_info is not valid JSON, deviceSn stays null and device_id stays empty.
                // Putting a null sn into the JSONObject leaves that key out of the body.
                String deviceSn = null,device_id="";
                try {
                    JSONObject obj = new JSONObject(device_info);
                    deviceSn = obj.getString("mac");
                    device_id = obj.getString("device_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The body carries a fixed EchoToken, action "logout", the device mac as sn,
                    // the stored name and token, and the app version.
                    json.put("EchoToken","135644452322");
                    json.put("action","logout");
                    json.put("sn",deviceSn);
                    json.put("username",name);
                    json.put("token",token);
                    json.put("appver",versionName);
                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, json.toString());

                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    // Only a successful HTTP reply is parsed. Otherwise, or on any exception, code 0
                    // is posted with the network error text.
                    if (response.isSuccessful()) {
                        String str=response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        final String result = jsonObject.getString("result");
                        final String msg = jsonObject.getString("msg");
                        Message message = new Message();
                        // A result of "0" sends code 1; anything else sends code 0 with the server
                        // msg for the toast.
                        if(result.equals("0")){
                            //把账号信息清了
                            message.what=1;
                            handler.sendMessage(message);
                        }else{
                            message.what=0;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    } else {
                        handler.obtainMessage(0, getResources().getString(R.string.lb_main_errorwangluo)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(0, getResources().getString(R.string.lb_main_errorwangluo)).sendToTarget();
                }
            }
        }.start();
    }
    /**
     * Removes the "Databases.db" app database and then the whole WebView data folder.
     */
    public  void clearWebViewCache(){
        try {
            deleteDatabase("Databases.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File("/data/data/com.dalteria.ica.mob.cn/app_webview");
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete fails
     * on a non-empty directory.
     */
    public void deleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Also runs for plain files; deleting an already removed file just returns false.
            file.delete();
        }
    }
    /**
     * 获取文件夹大小
     * @param file File实例
     * @return long 单位为字节
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {

        // Returns the total size in bytes. For example, a folder holding 100-byte and 200-byte
        // files plus a subfolder with a 50-byte file yields 350.
        long size = 0;
        try {

            // listFiles returns null for a missing path or a plain file. The loop then throws, the
            // catch swallows it, and 0 is returned; other failures return the partial sum reached
            // so far.
            File[] fileList = file.listFiles();

            for (int i = 0; i < fileList.length; i++)  {

                if (fileList[i].isDirectory()) {

                    size = size + getFolderSize(fileList[i]);
                } else {

                    size = size + fileList[i].length();
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return size;
    }

}
