/*
 * Lets a logged-in user change their password. The confirm button reads the three fields and
 * checks that the old password is not empty and that the two new entries match. It then starts a
 * background thread that posts a JSON "changepassword" request carrying MD5 digests of the old and
 * new passwords, the stored name and token, and device details. The server's reply goes back to
 * the main thread through the handler: what is 1 when the result is "0" and 0 otherwise, with the
 * server's msg text as obj.
 */
package com.dalteria.ica.mob.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MD5jiami;
import com.dalteria.ica.mob.cn.view.ClearableEditText;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordXiugaiActivity extends BaseeActivity {

    private ImageButton back;
    /**
     * Preferences file "settingaaa", where the "name" and "token" sent with the request are read.
     * PeiXueActivity opens the same file.
     */
    private SharedPreferences sharepreference;
    private ClearableEditText old_password,new_password,new_again_password;
    private Button queren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaimima);
        initView();
    }

    private void initView() {
        back= (ImageButton)findViewById(R.id.bt_back_g);
        sharepreference=getSharedPreferences("settingaaa", Activity.MODE_PRIVATE);
        old_password= (ClearableEditText)findViewById(R.id.seting_old_password);
        new_password= (ClearableEditText)findViewById(R.id.seting_new_password);
        new_again_password= (ClearableEditText)findViewById(R.id.seting_new_again_password);
        queren= (Button)findViewById(R.id.seting_queren);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String old=old_password.getText().toString();
                // Both digests are computed before any validation, so they are computed even for
                // empty input. Only the digests are sent, never the typed text.
                String jiu=MD5jiami.md5(old);
                String newPassword=new_password.getText().toString();
                String newPasswordMd5=MD5jiami.md5(newPassword);
                String newPasswordAgain=new_again_password.getText().toString();

                // The text comes from toString(), so the emptiness test is what decides whether
                // the request is sent.
                if(old!=null && !old.isEmpty()){
                    // The new password must match the confirmation exactly: "abc" and "abd" fall
                    // to the else branch.
                    if (newPassword!=null && !newPassword.isEmpty() && newPassword.equals(newPasswordAgain)){
                        // The network call runs off the main thread, and its outcome returns
                        // through the handler because views may not be touched from this thread.
                        new Thread(){
                            @Override
                            public void run() {
                                String ipPath = getResources().getString(R.string.zl_api_changepassword);
                                GetDevices_id devicesId = new GetDevices_id();
                                String device_id_info = devicesId.getDeviceInfo(PasswordXiugaiActivity.this);
                                String currentVersion = GetDevices_id.getVersionName(PasswordXiugaiActivity.this);
                                // Empty strings are the defaults when no login has been stored.
                                String name=sharepreference.getString("name","");
                                String token=sharepreference.getString("token","");
                                String device_id=null;
                                String mac=null;
                                // If the device info is not JSON or lacks these keys, mac stays
                                // null. org.json's put with a null value removes the key, so "sn"
                                // is then left out of the request.
                                try {
                                    JSONObject jObject=new JSONObject(device_id_info);
                                    mac=jObject.getString("mac");
                                    device_id=jObject.getString("device_id");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                JSONObject jb = new JSONObject();
                                try {
                                    jb.put("EchoToken", "74384954334");
                                    jb.put("action", "changepassword");
                                    jb.put("vcode", "");
                                    jb.put("oldpassword", jiu);
                                    jb.put("password", newPasswordMd5);//新密码
                                    jb.put("username", name);
                                    jb.put("sn", mac);
                                    jb.put("token", token);
                                    jb.put("appver", currentVersion);

                                    OkHttpClient okHttpClient = new OkHttpClient();
                                    RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, jb.toString());
                                    Request request = new Request.Builder()
                                            .url(ipPath)
                                            .post(body)
                                            .build();
                                    Response response = okHttpClient.newCall(request).execute();
                                    // A non-2xx response sends no message, so the user gets no
                                    // feedback.
                                    if (response.isSuccessful()) {
                                        String string = response.body().string();
                                        JSONObject jObject=new JSONObject(string);

                                        // getString throws if "result" or "msg" is missing. That
                                        // exception is caught below, so no toast appears.
                                        String result=jObject.getString("result");
                                        String errorMessage=jObject.getString("msg");
                                        Message msg=new Message();
                                        msg.obj=errorMessage;
                                        // Only the exact string "0" counts as success; any other
                                        // value shows the server's msg text.
                                        if(result.equals("0")){
                                            msg.what=1;
                                            handler.sendMessage(msg);
                                        }else{
                                            msg.what=0;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Network, I/O and JSON failures are only logged, and the
                                    // screen stays open with no message.
                                    e.printStackTrace();
                                }



                            }
                        }.start();
                    }else{
                        // An empty new password gets one message. A filled-in but mismatched
                        // confirmation gets the other.
                        toast(getResources().getString(newPassword.isEmpty() ? R.string.px_shueuxin : R.string.pw_mmnull));
                    }
                }else{
                    toast(getResources().getString(R.string.px_jiumimakong));
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                toast(getResources().getString(R.string.px_xiugaihao));
                finish();
            }else{
                // obj holds the server's msg text.
                toast(""+msg.obj.toString());
            }
        }
    };
    public void toast(String s){
        // Prefixing "" turns a null argument into the text "null" instead of throwing.
        Toast.makeText(this,""+s,Toast.LENGTH_LONG).show();
    }
}
