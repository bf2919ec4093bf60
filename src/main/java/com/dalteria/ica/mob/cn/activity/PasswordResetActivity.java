/*
 * Resets a forgotten password in two steps driven by one click handler. Tapping wj_fasong posts a
 * verifycode request for the entered username and also runs a 60-second countdown that keeps that
 * control disabled. Tapping wj_chongzhi checks that username, code and new password are filled,
 * then posts a changepassword request on a new thread. The server's answer comes back through a
 * Handler on the main thread, and only a result of "0" closes the screen. Both requests are built
 * as JSON and sent synchronously with OkHttp off the main thread.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MD5jiami;
import com.dalteria.ica.mob.cn.view.ClearableEditText;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetActivity extends BaseeActivity implements View.OnClickListener {
    private ClearableEditText new_password;
    private Button bt_cz;
    private ClearableEditText ed_duanxin;
    private TextView wj_time;
    private TextView wj_fs;
    private SharedPreferences sharepreference;
    private ClearableEditText ed_name;
    private LinearLayout ll_queding;
    private LinearLayout wj_fasong;
    private ImageButton bt_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        initView();
    }

    private void initView() {
        // This is the same "settingaaa" store that LoginActivity passes to its login calls; only
        // the "token" entry is read here and sent with the reset.
        sharepreference = this.getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        new_password = (ClearableEditText) findViewById(R.id.wj_newpassword);
        ed_duanxin = (ClearableEditText) findViewById(R.id.wj_yanzhengma);
        bt_cz = (Button) findViewById(R.id.wj_chongzhi);
        wj_time = (TextView) findViewById(R.id.wj_time);
        wj_fs = (TextView) findViewById(R.id.wj_tleft);
        ed_name = (ClearableEditText) findViewById(R.id.wj_name);
        wj_fasong = (LinearLayout) findViewById(R.id.wj_fasong);
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both the send-code control and the reset button go to onClick below, which tells them
        // apart by view id.
        wj_fasong.setOnClickListener(this);
        bt_cz.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wj_chongzhi:
                // Created inside onClick on the main thread, so its messages run there. A what of
                // 0 carries the server msg as obj and shows it; any other what shows px_xiugaihao
                // and finishes.
                final Handler handler = new Handler() {

                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            String error = msg.obj.toString();
                            toast(error);
                        } else {
                            toast(getResources().getString(R.string.px_xiugaihao));
                            finish();
                        }
                    }
                };
                final String user_namee = ed_name.getText().toString();
                final String user_ma = ed_duanxin.getText().toString();
                final String password = new_password.getText().toString();
                final String newPasswordMd5 = MD5jiami.md5(password);
                final String token = sharepreference.getString("token", "");
                // Fields are checked in the order username, code, password, and the first empty
                // one chooses the toast; the thread starts only when all three are filled.
                if (!user_namee.equals("")) {
                    if (!user_ma.equals("")) {
                        if (!password.equals("")) {
                            // new thread
                            new Thread() {
                                @Override
                                public void run() {
                                    // Runs on the worker thread because call.execute below blocks,
                                    // and Android rejects network use on the main thread.
                                    String url = getResources().getString(R.string.zl_api_changepassword);
                                    GetDevices_id devicesId = new GetDevices_id();
                                    // getDeviceInfo returns JSON text. If it cannot be parsed, mac
                                    // stays null, and org.json's put with a null value removes the
                                    // key, so the request then goes out without "sn".
                                    String xinxi = devicesId.getDeviceInfo(PasswordResetActivity.this);
                                    String ver_nub = devicesId.getVersionName(PasswordResetActivity.this);

                                    String mac = null;
                                    String devices_id = null;
                                    try {
                                        JSONObject json = new JSONObject(xinxi);
                                        mac = json.getString("mac");
                                        devices_id = json.getString("device_id");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    JSONObject json = new JSONObject();

                                    try {
                                        json.put("EchoToken", "74384954334");
                                        json.put("action", "changepassword");
                                        json.put("vcode", user_ma);
                                        // No old password is entered on this screen, so the field
                                        // is sent empty alongside the verification code.
                                        json.put("oldpassword", "");
                                        // Only the converted form from MD5jiami.md5 is sent, never
                                        // the typed password.
                                        json.put("password", newPasswordMd5);
                                        json.put("username", user_namee);
                                        json.put("sn", mac);
                                        json.put("token", token);
                                        json.put("appver", ver_nub);

                                        OkHttpClient mOkHttpClient = new OkHttpClient();
                                        // 创建RequestBody对象
                                        RequestBody body = RequestBody.create(JieKouOkhttpUtils. JSONS, json.toString());
                                        // 创建Request
                                        Request request = new Request.Builder()
                                                .url(url)
                                                .post(body)
                                                .build();

                                        // 从okhttp中获取call
                                        Call call = mOkHttpClient.newCall(request);
                                        // Blocks this worker thread until the server answers or
                                        // OkHttp gives up.
                                        Response response = call.execute();

                                        // Only an HTTP success is parsed, and the reply must
                                        // contain result, token and msg, since getString throws
                                        // for a missing key. A non-success status, a parse error
                                        // or an I/O failure sends no message, so the screen gets
                                        // no feedback and stays open.
                                        if (response.isSuccessful()) {
                                            String string = response.body().string();
                                            JSONObject replyJson = new JSONObject(string);
                                            String result = replyJson.getString("result");
                                            String token = replyJson.getString("token");
                                            String msg = replyJson.getString("msg");
                                            Message message = new Message();
                                            message.obj = msg;
                                            // A result of "0" maps to what 1 (success); any other
                                            // result maps to what 0 and the server msg is shown.
                                            // For example, {"result":"3","msg":"bad code"} shows
                                            // "bad code".
                                            if (result.equals("0")) {
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                message.what = 0;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ;
                            }.start();
                        } else {
                            toast(getResources().getString(R.string.px_shueuxin));
                        }
                    } else {
                        toast(getResources().getString(R.string.pw_yzm));
                    }

                } else {
                    toast(getResources().getString(R.string.bd_shoujihaonull));
                }


                break;
            case R.id.wj_fasong:
                final String user_name = ed_name.getText().toString();
                if (!user_name.equals("")) {
                    // The control is disabled and relabelled before any network work. Only the
                    // countdown's onPostExecute enables it again, whatever the code request
                    // returns.
                    wj_fasong.setClickable(false);
                    wj_fs.setText(getResources().getString(R.string.bd_fsc));
                    wj_time.setVisibility(View.VISIBLE);
                    // Sends the verifycode request. Its result string ends in onPostExecute, which
                    // does not use it, so this request's outcome does not change the screen.
                    new AsyncTask<String, Void, String>() {
                        String msg = null;

                        @Override
                        protected String doInBackground(String... voids) {
                            String url = getResources().getString(R.string.zl_api_verifycode);
                            JSONObject json = new JSONObject();

                            try {
                                json.put("EchoToken", "135644452322");
                                json.put("action", "verifycode");
                                json.put("username", user_name);
                                // Unlike the changepassword request, sn and appver are fixed
                                // literals here rather than read from the device.
                                json.put("sn", "00000000000000");
                                json.put("appver", "I3.01");


                                OkHttpClient mOkHttpClient = new OkHttpClient();
                                // 创建RequestBody对象
                                RequestBody body = RequestBody.create(JieKouOkhttpUtils. JSONS, json.toString());
                                // 创建Request
                                Request request = new Request.Builder()
                                        .url(url)
                                        .post(body)
                                        .build();

                                // 从okhttp中获取call
                                Call call = mOkHttpClient.newCall(request);
                                Response response = call.execute();

                                if (response.isSuccessful()) {
                                    String string = response.body().string();
                                    JSONObject replyJson = new JSONObject(string);
                                    msg = replyJson.getString("result");
                                    String msgg = replyJson.getString("msg");
                                    if (msg.equals("0")) {
                                    } else {

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return msg;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                        }
                    }.execute();
                    // With the default serial AsyncTask executor of current Android versions, this
                    // countdown starts only after the verifycode task above has finished, so the
                    // numbers appear once that request returns.
                    new AsyncTask<Integer, Integer, String>() {

                        @Override
                        protected String doInBackground(Integer... integers) {
                            // execute(60) puts 60 in integers[0]. The loop publishes 60, 59, … 0
                            // and sleeps one second after each, giving 61 ticks, about 61 seconds,
                            // before onPostExecute.
                            while (integers[0] >= 0) {
                                publishProgress(integers[0]);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                integers[0]--;
                            }
                            return "结束";
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onProgressUpdate(Integer... values) {
                            // Progress arrives on the main thread, so the label can be set
                            // directly, showing "(60)" first and "(0)" last.
                            wj_time.setText("(" + values[0] + ")");
                            super.onProgressUpdate(values);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            // Restores the idle state: the timer is hidden and cleared, and the
                            // send control is clickable again.
                            wj_time.setVisibility(View.GONE);
                            wj_time.setText("");
                            wj_fasong.setClickable(true);
                            super.onPostExecute(s);
                        }
                    }.execute(60);
                } else {
                    toast(getResources().getString(R.string.bd_shoujihaonull));
                }
                break;

        }


    }

    /**
     * Called only from main-thread code (onClick and the reset handler), and shows each message
     * for the long duration.
     */
    public void toast(String msg) {

        Toast.makeText(PasswordResetActivity.this, msg, Toast.LENGTH_LONG).show();


    }


}
