/*
 * Shows one result item in a web page and lets the user share or collect it. onCreate runs
 * initView first, which finds the views, configures the WebView and wires the back, share and
 * collect buttons. It then runs initDatas, which reads the item (singleDMsg), title, parent name
 * and address from the intent. Finally, setWebViewImage hands the address and title to the base
 * class. Sharing is split between a login check that reports to handler_share and fenxiang, which
 * builds the share link; the parent name, item name and id read in initDatas feed both that link
 * and the collect key.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ReturnfinishiUrl;
import com.dalteria.ica.mob.cn.utils.ShareUtils;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class tangyaoActivity extends BaseeWebUpImageActivity implements View.OnClickListener {
    private WebView webview;
    private TextView tv_title;
    public String str_title;
    private ImageButton bt_back;
    private ImageView iv_back_shouye,iv_shoucang;
    private Context context;
    /**
     * Null until fenxiang has run; onRequestPermissionsResult calls share on it again.
     */
    private ShareUtils share_utils = null;
    private SharedPreferences sharpref_denglu;
    private String username, token;
    private String url;
    private String bing_Name = "";
    private String zheng_Name;
    private singleDMsg singleDMsg;
    private int cureid;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongyong_result_too);

        initView();
        initDatas();

        setWebViewImage();
    }


    private void setWebViewImage() {
        setWebviewAndTitle(webview, url, tv_title, str_title);
    }
    private void initDatas() {
        // Both the "DUIXIANG" object and the "leixing" string must be present, because the title
        // is compared with equals and the object's name and id are read straight away. A missing
        // extra throws here, while an empty "leixing" keeps the layout's own title text.
        singleDMsg = (singleDMsg) getIntent().getSerializableExtra("DUIXIANG");
        str_title = getIntent().getStringExtra("leixing");
        String parentName = getIntent().getStringExtra("parentName");
        if (!str_title.equals("")) {
            tv_title.setText(str_title);
        }
        bing_Name = parentName;
        zheng_Name = singleDMsg.getN();
        cureid = singleDMsg.getI();
        url = getIntent().getStringExtra("url");
        context.getString(R.string.urlTou);
        // The raw intent address is rewritten by MyUtils.urlReplace before setWebViewImage loads
        // it.
        url = MyUtils.urlReplace(context, url);

        webview.getSettings().setDatabaseEnabled(true);
        iv_back_shouye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent toHome = new Intent();
                toHome.setAction("ExitApp");
                sendBroadcast(toHome);
            }
        });
    }

    private void initView() {
        bt_back = (ImageButton) findViewById(R.id.bt_back_g);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back button walks WebView history without changing the cache mode,
                // unlike the hardware key in onKeyDown.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });

        sharpref_denglu = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        iv_back_shouye = (ImageView) findViewById(R.id.back_shouye);
        webview = (WebView) findViewById(R.id.tongyong_web);
        tv_title = (TextView) findViewById(R.id.tv_title_g);

        iv_shoucang = (ImageView) findViewById(R.id.center_shoucang);
        ImageView iv_share = (ImageView) findViewById(R.id.center_share);
        iv_share.setOnClickListener(this);
        iv_shoucang.setOnClickListener(this);


        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);// 支持js功能
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setGeolocationEnabled(true);//设置Geolocation enable
        ws.setDomStorageEnabled(true);
        // Geolocation needs a database path, so a private app directory named database is created
        // or reused for it.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setGeolocationDatabasePath(dir);
        //获取点击链接不跳到默认浏览器
        webview.setWebViewClient(new MyWebViewClient(context, new ReturnfinishiUrl() {
            @Override
            public void success(boolean response, String url) {
                // The page client's callback hides the collect button when it reports true for one
                // fixed site address, so that page offers no collecting.
                if (response && url.equals("http://www.medsite.example/m/")) {
                    iv_shoucang.setVisibility(View.GONE);
                }
            }
        }));

        iv_back_shouye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent toHome = new Intent();
                toHome.setAction("ExitApp");
                sendBroadcast(toHome);
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_share:
                // username and token are kept in fields because fenxiang later passes them to
                // ShareUtils.
                username = sharpref_denglu.getString("name", "");
                token = sharpref_denglu.getString("token", "");
                // The login check reports back through handler_share. FENXIANG leads to fenxiang and
                // FENXIANG_NO to the login screen.
                JieKouOkhttpUtils.share_yangzhengLogin(context, username, token, handler_share);

                break;
            case R.id.center_shoucang:
                // The collect key joins parent name, item name and id: parent "A", item "B" and id
                // 12 give "A(B)_12".
                String shoucang_bing = bing_Name + "(" + zheng_Name + ")"
                        + "_" + cureid;
                // The key is stored through MyUtils.shoucang, not through the shoucang method of
                // this class.
                MyUtils.shoucang(context, shoucang_bing);
                break;
            default:
                break;
        }
    }

    public void toast(String text) {
        Toast.makeText(tangyaoActivity.this, "" + text, Toast.LENGTH_LONG).show();

    }

    //分享 方法
    public void fenxiang() {
        // For parent "A", item "B" and id 12, the title is "A-B" and the link becomes urlTou +
        // "/v2/share.aspx?dataid=12&title1=A-B". The title is URL-encoded because it goes into the
        // query string. The share text is a resource prefix followed by the item's getS value.
        String title = bing_Name + "-" + zheng_Name;
        String text_fenxiang = context.getResources().getString(
                R.string.fangan_share_taitou)
                + singleDMsg.getS();

        String urlto = getResources().getString(R.string.urlTou)
                + "/v2/share.aspx?dataid=" + cureid + "&title1=" + URLEncoder.encode(title);
        share_utils = new ShareUtils(tangyaoActivity.this, title, text_fenxiang,
                urlto, username, token, handler_share);
        share_utils.share();
    }

    Handler handler_share = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only JIFEN_OK, FENXIANG and FENXIANG_NO are handled; messages with any other
                // code are ignored.
                case MessageType.what.JIFEN_OK:
                    toast(getResources().getString(
                            R.string.lb_main_huodejifen));
                    break;
                case MessageType.what.FENXIANG:
                    fenxiang();
                    break;
                case MessageType.what.FENXIANG_NO:
                    Intent intent = new Intent(tangyaoActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    break;
            }

        }

    };

    /**
     * Keeps collections as one string in the COLLECT_CONTENTS preference, with each entry appended
     * as "key,yyyy-MM-dd HH:mm:ss;". A key already found anywhere in that string is not added
     * again, and a different toast says so. commit writes synchronously before the confirmation
     * toast.
     */
    public void shoucang(String shoucang_key) {
        SharedPreferences userSettings = getSharedPreferences(
                "COLLECT_CONTENTS", MODE_PRIVATE);
        String collect_contents = userSettings.getString("COLLECT_CONTENTS", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());
        String[] nNewString = shoucang_key.split("_");
        String[] nNewString2 = nNewString[0].split("\\(");
        if (!collect_contents.contains(shoucang_key)) {
            String addStr = collect_contents + shoucang_key + "," + dateString + ";";
            userSettings.edit().putString("COLLECT_CONTENTS", addStr).commit();
            Toast.makeText(tangyaoActivity.this,
                    getResources().getString(R.string.zlfa_yitianjia), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(tangyaoActivity.this, getString(R.string.collect_over), Toast.LENGTH_LONG)
                    .show();
        }

    }


    @Override

    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override

    protected void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 109 with the first two permissions granted reruns share on the last ShareUtils
        // built by fenxiang; other results do nothing here.
        if (requestCode == 109 && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            share_utils.share();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back goes through WebView history with caching off, so each earlier page is
        // loaded again rather than served from cache. Returning without calling super keeps the
        // activity open while history remains.
        if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {

            WebSettings ws = webview.getSettings();
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
