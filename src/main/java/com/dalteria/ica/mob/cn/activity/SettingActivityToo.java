/*
 * Settings screen that shows the installed version and asks a server whether a newer one exists.
 * onCreate reads the local version, starts the background check in getUpdateUrl, then builds the
 * views in setUpView. The check thread posts a JSON request with device and version data and
 * reports back through handler with message 0 (failure), 1 (newer version, with the reply JSON) or
 * 2 (already current). Case 1 stores the download address and sets update, and only then does
 * tapping the update row offer to start DownLoadService with that address.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.service.DownLoadService;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍:设置页面
 */
public class SettingActivityToo extends BaseeActivity {
    private ImageButton back;
    private TextView tv_version;
    private TextView tv_newversion;
    private String localversionName = "";// 本地apk版本名称
    private int localversionCode;
    private String app_xinxi;//设备信息
    /**
     * Only handler case 1 sets this to true, and nothing resets it, so the update dialog stays
     * available for the life of the screen once a newer version was reported.
     */
    private Boolean update = false;
    private String update_url;
    /**
     * installApk looks for the downloaded package at Path + Name, that is
     * "/sdcard/zhiliao_mob.apk".
     */
    String Path = "/sdcard/";
    String Name = "zhiliao_mob.apk";
    private Context context;
    private String ver;//应用版本
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_setting_too);
        getLocalVersion();
        // The check is started before setUpView assigns tv_newversion, which holds because the
        // thread's reply is handled on the main thread only after onCreate has returned.
        getUpdateUrl();
        setUpView();
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SettingActivityToo.this, getResources().getString(R.string.jx_wangluoyichang), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // If "version" is missing, newVersion stays null and neither the text nor
                    // update changes. If "version" is read but "url" is missing, the exception
                    // comes after newVersion is set, so update still turns true while update_url
                    // keeps its previous value.
                    String newVersion = null;
                    try {
                        newVersion = jsonObject.getString("version");
                        update_url=jsonObject.getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (newVersion != null) {
                        tv_newversion.setText(getResources().getString(R.string.ta_gengxin)+newVersion);
                        tv_newversion.setTextColor(Color.BLUE);
                        update = true;
                    }
                    break;
                case 2:
                    tv_newversion.setText(getResources().getString(R.string.ta_zuixinbanben));
                    break;
            }
        }
    };

    /**
     * 向服务器请求版本信息
     */
    private void getUpdateUrl() {
        // The device info is a JSON string; its "mac" value is parsed inside the thread, and if
        // parsing fails, mac stays null and put("sn", null) leaves the key out of the request.
        app_xinxi = GetDevices_id.getDeviceInfo(context);
        ver=GetDevices_id.getVersionName(context);
        new Thread(new Runnable() {
            private String count = "";
            private String localDBUpdateTime;

            @Override
            public void run() {
                // The numeric versionCode goes out as "dataver" and the version name as "appver".
                String versionCode = getVersionCode(context);
                String mac = null;
                try {
                    JSONObject jsonObject = new JSONObject(app_xinxi);
                    mac = jsonObject.getString("mac");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String path = getResources().getString(R.string.zl_api_checkversion);
                JSONObject json = new JSONObject();
                try {
                    json.put("EchoToken", "74384954334");
                    json.put("action", "checkversion");
                    json.put("username", "Android");
                    json.put("sn", mac);
                    json.put("prod", "android-home");
                    json.put("appver", ver);
                    json.put("dataver", versionCode);
                    OkHttpClient client = new OkHttpClient();
                    RequestBody rqbody = RequestBody.create(JieKouOkhttpUtils.JSONS, json.toString());
                    Request request = new Request.Builder().url(path).post(rqbody).build();
                    // execute() blocks until the reply arrives, which is why the request runs on
                    // its own thread rather than the main one.
                    Response response = client.newCall(request).execute();
                    // An HTTP error status sends no message at all, so tv_newversion keeps the
                    // text from the layout and no toast is shown.
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        JSONObject replyJson = new JSONObject(body);
                        // A reply lacking "result" or "msg" throws JSONException, which the catch
                        // below turns into the network-error toast.
                        String result = replyJson.getString("result");
                        String msg = replyJson.getString("msg");
                        // A result of "0" means a newer version is offered; any other value is
                        // treated as already up to date.
                        if(result.equals("0")){
                            handler.obtainMessage(1, replyJson).sendToTarget();
                        }else{
                            handler.obtainMessage(2, replyJson).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, whether network, I/O or JSON, ends in message 0 and so in the
                    // same toast.
                    handler.obtainMessage(0).sendToTarget();
                }
            }
        }).start();
    }
    /**
     * Returns the version code as a string, or an empty string when the package lookup fails.
     */
    public String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * 获取本地应用版本号
     */
    private void getLocalVersion() {
        // A missing package entry or any exception falls back to the name "2.0" and code 1, so the
        // version label never shows null.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                localversionCode = packageInfo.versionCode;
                localversionName = packageInfo.versionName;
            } else {
                localversionName = "2.0";
                localversionCode = 1;
            }
        } catch (Exception e) {
            localversionName = "2.0";
            localversionCode = 1;
        }
    }

    private void setUpView() {
        //返回键
        back = (ImageButton) findViewById(R.id.bt_back_g);
        //关于页,当前软件的版本
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_newversion = (TextView) findViewById(R.id.tv_newversion);
        // The version label is the app name followed directly by the version name, for example the
        // app name then "2.0" when the fallback applied.
        tv_version.setText(getResources().getString(R.string.app_name)+localversionName);
        //设置更新APP
        LinearLayout ll_update = (LinearLayout) findViewById(R.id.ll_update);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a reply arrives, or when the server reports no newer version, a tap on
                // the row does nothing.
                if (update) {
                    new AlertDialog.Builder(SettingActivityToo.this)
                            .setTitle(getResources().getString(R.string.ta_jiancegengxin))
                            .setMessage(getResources().getString(R.string.ta_youxinbanben))
                            .setPositiveButton(getResources().getString(R.string.ta_liji), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(context, DownLoadService.class);
                                    // DownLoadService receives the address under the "downloadurl"
                                    // key, taken from the "url" field of the last positive reply.
                                    intent.putExtra("downloadurl", update_url);
                                    context.startService(intent);

                                }

                            })
                            .setNegativeButton(getResources().getString(R.string.ta_shanhouzaishuo), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }

            }
        });
    }

    private void installApk() {
        // Returns silently when no file exists at that path; otherwise it opens the system
        // installer on the file through ACTION_VIEW with the package archive MIME type.
        File apkfile = new File(Path + Name);
        if (!apkfile.exists()) {
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.ta_anzhuang), Toast.LENGTH_LONG).show();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(i);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
