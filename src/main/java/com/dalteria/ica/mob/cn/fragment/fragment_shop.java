/*
 * Hosts the mall web page in a WebView. onCreateView opens the "settingaaa" preferences, binds the
 * views and runs initData. initData loads the mall index with the stored name and token and
 * attaches the page clients and a JavaScript bridge. A receiver for "refresh.broadcast.action"
 * reruns initData; it is registered in onCreateView and removed in onDestroy. The page calls back
 * in two ways: a JavaScript confirm, whose OK button opens LoginActivity through start(), and
 * backMainHome, which reloads the index. webview, sharedpreferences and name are static, so
 * chuan() can call the page's login() without an instance once a fragment has been created.
 */
package com.dalteria.ica.mob.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.LoginActivity;
import com.dalteria.ica.mob.cn.activity.WoDeWebActivity;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.MyWebChromeClient;
import com.dalteria.ica.mob.cn.view.MyWebViewClient;

import org.json.JSONObject;

/**
 * 商场/fragment_shop
 */

public class fragment_shop extends Fragment {

    private View v;
    private Context context;
    /**
     * Static, so each onCreateView overwrites it. chuan() and the bridge therefore act on the most
     * recently created page.
     */
    private static WebView webview;
    private static SharedPreferences sharedpreferences;
    private ProgressDialog dialog;
    private static String name;
    private String token;
    private ImageButton mBackView;
    private ImageView iv_sousuo;
    private Button bt_error;
    private ImageButton bt_back;

    private LinearLayout ll_error;

    /**
     * Set only by the in-page back button and cleared in onPageFinished after one reload.
     */
    private Boolean isGoBack = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        v = inflater.inflate(R.layout.fragment_shop, null);
        sharedpreferences = getActivity().getSharedPreferences("settingaaa", Activity.MODE_PRIVATE);
        initView(v);
        initData();
        //动态注册广播接收者
        IntentFilter filter = new IntentFilter("refresh.broadcast.action");//创建意图过滤器
        getActivity().registerReceiver(broadcastReceiver, filter);
        return v;
    }


    private void initView(View v) {
        ll_error = (LinearLayout) v.findViewById(R.id.html_error);
        bt_error = (Button) v.findViewById(R.id.html_error_bt);
        bt_back = (ImageButton) v.findViewById(R.id.bt_back_g);
        bt_back.setVisibility(View.VISIBLE);
        iv_sousuo = (ImageView) v.findViewById(R.id.iv_sousuo);

        sharedpreferences = getActivity().getSharedPreferences("settingaaa", Activity.MODE_PRIVATE);
        dialog = new ProgressDialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.progress_dialog);

        mBackView = (ImageButton) v.findViewById(R.id.bt_back_close);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        webview = (WebView) v.findViewById(R.id.shouye_fragment_shangcheng);


        iv_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("TongJi", "SouSuo");
                intent.putExtra("title", getResources().getString(R.string.fs_sousuo));
                intent.putExtra("URL", getResources().getString(R.string.urlTou) + "/v1/doctor/account/seek.html?");
                intent.setClass(getActivity(), WoDeWebActivity.class);
                startActivity(intent);
            }
        });
               /*返回键*/
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the WebView has history. On the index page the button is hidden
                // anyway by onPageFinished.
                if (webview.canGoBack()) {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                 /*避免网页缓存产生问题*/
                    webview.goBack();
                    isGoBack = true;
                }
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        // Read fresh on every call, so a refresh broadcast after login rebuilds the URL with the
        // new values.
        name = sharedpreferences.getString("name", "");
        token = sharedpreferences.getString("token", "");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages reach this object as backMallHome_android and can call only its
        // @JavascriptInterface methods, here backMainHome.
        webview.addJavascriptInterface(new JSBridge(), "backMallHome_android"); //跳转首页
        webview.setVisibility(View.VISIBLE);
        webview.getSettings().setUseWideViewPort(true);
        // The index URL goes through MyUtils.WebSMD5 with the context before loading. The bridge
        // reload below uses the URL without that step.
        String url = MyUtils.WebSMD5(this.getResources().getString(R.string.urlTou) + "/jfsc/index.aspx?username=" + name + "&token=" + token, context);
        webview.loadUrl(url);

        webview.setWebViewClient(new MyWebViewClient(context) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
                // Any URL containing "jfsc/index.aspx?" counts as the index, where the in-page
                // back button is hidden. Every other page shows it.
                if (url.contains("jfsc/index.aspx?")) {
                    bt_back.setVisibility(View.GONE);
                } else {
                    bt_back.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
                // Reloads once after a back navigation. Clearing the flag stops the reload's own
                // finish from reloading again.
                if (isGoBack) {
                    view.reload();
                    isGoBack = false;
                }
            }
        });
        webview.setWebChromeClient(new MeWebChromeClient());
    }

    class MeWebChromeClient extends MyWebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton(getResources().getString(R.string.sousuo_main_queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Login is started before the confirm returns control to the page.
                    start();
                    result.confirm();
                }
            }).setNeutralButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    result.cancel();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Consumes every key, back included, so the keys never dismiss the dialog
                    // themselves.
                    Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + keyEvent);
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

    }

    public void start() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The "shop" extra is added to the login intent.
        intent.putExtra("shop", "shop");
        startActivity(intent);
    }

    //接收       onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 20 together with resultCode 22 runs the page's login() function, with
        // no argument.
        if (resultCode == 22 && requestCode == 20) {
            webview.loadUrl("javascript:login()");

        }
    }

    /**
     * A static entry point that needs onCreateView to have run, so that webview and
     * sharedpreferences are set. For example, a stored name of ab"c produces login("ab\"c").
     */
    public static void chuan() {
        name = sharedpreferences.getString("name", "");
        // The stored name is passed to the JavaScript call as a quoted string.
        webview.loadUrl("javascript:login(" + JSONObject.quote(name) + ")");
    }

    /**
     * Each broadcast reruns initData. That rereads the credentials, reloads the signed index URL
     * and attaches fresh clients and a new bridge.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    public class JSBridge {
        @JavascriptInterface
        public void backMainHome(String requestParams) {
            // Bridge methods run on a WebView background thread. The values are read there, but
            // loading is posted back to the WebView's own thread.
            name = sharedpreferences.getString("name", "");
            token = sharedpreferences.getString("token", "");
            final String url = getResources().getString(R.string.urlTou) + "/jfsc/index.aspx?username=" + name + "&token=" + token;
            webview.post(new Runnable() {
                public void run() {
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * Climbs getParentFragment() until it reaches a fragment with no parent and returns that one.
     * For a fragment nested two levels deep, it returns the grandparent.
     */
    private Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }


}
