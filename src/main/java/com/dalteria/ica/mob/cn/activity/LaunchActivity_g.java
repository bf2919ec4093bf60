/*
 * Splash screen that plays a fade animation, then checks two runtime permissions before moving on.
 * initView reads the "qidong" flag and the stored language code and picks the splash image. When
 * the animation ends on API 23 or later, phone-state and external-storage access are requested if
 * either is missing; otherwise tiaozhuan runs at once. tiaozhuan sends a first launch (empty flag)
 * to GuideViewPager and every other launch to SDK_WebApp. A denied request shows a non-cancelable
 * dialog that leads either to the app settings page or to finishing this screen.
 */
package com.dalteria.ica.mob.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.MyUtils;

public class LaunchActivity_g extends FragmentActivity implements Animation.AnimationListener {

    private ImageView iv_qidong;
    private AlphaAnimation animation;
    private LinearLayout ll_image_point;
    /**
     * Request code for the phone-state and storage request, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_PHONE_STORAGE = 102;
    private SharedPreferences sharedpreferences;
    /**
     * Value of "qidong" in the QiDong preferences; empty means first launch. It is read once in
     * initView, so tiaozhuan sees the value as of onCreate.
     */
    private String first;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_launch_g);
        initView();
    }

    private void initView() {
        sharedpreferences = getSharedPreferences("QiDong",
                Context.MODE_PRIVATE);
        first = sharedpreferences.getString("qidong", "");
        iv_qidong = (ImageView) findViewById(R.id.iv_qidong);
        //判断各个语言使用界面不同
        String language = MyUtils.getSharedPreferences_language(context);
        // "TW" and "HK" select the traditional-script splash; a null or empty code selects the
        // default image.
        if (language != null && ! language.equals("")) {
            if (language.equals("TW") || language.equals("HK")) {
                iv_qidong.setBackgroundResource(R.mipmap.qidongye_g_f);
            }
        } else {
            iv_qidong.setBackgroundResource(R.mipmap.qidongye_g);
        }
        // This Activity is the listener, so onAnimationEnd drives navigation once the fade
        // completes.
        animation = (AlphaAnimation) AnimationUtils.loadAnimation(LaunchActivity_g.this, R.anim.anim_qidong);
        animation.setAnimationListener(LaunchActivity_g.this);
        iv_qidong.setAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runtime permissions exist from API 23; below that they are granted at install, and
        // navigation proceeds directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Both permissions are requested together even when only one is missing, so the
                // result handler reads two grant entries.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission
                        .READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_PHONE_STORAGE);
            } else {
                tiaozhuan();
            }
        } else {
            tiaozhuan();
        }
    }


    /**
     * Starts the next screen and finishes this one so back does not return to the splash.
     */
    private void tiaozhuan() {
        //第一次进入
        if (first.equals("") || first == null) {
            //引导页
            startActivity(new Intent(LaunchActivity_g.this, GuideViewPager.class));
            finish();
        } else {
            //首页
            startActivity(new Intent(LaunchActivity_g.this, SDK_WebApp.class));
            finish();
        }
    }

    /***
     * 动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_PHONE_STORAGE) {
            // Both entries must be granted to continue; any denial shows the settings dialog
            // instead of navigating.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //权限被允许
                tiaozhuan();
            } else {
                showDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /***
     * 动态 提醒权限弹出框
     */
    public void showDialog() {
        // The DialogLaunch theme wrapper styles the dialog.
        ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.DialogLaunch );
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle(getResources().getString(R.string.la_quanxian))
                .setMessage(getResources().getString(R.string.la_ts) + "\n" + getResources().getString(R.string.la_ts2))
                .setPositiveButton(getResources().getString(R.string.la_qushezhi), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转至权限设置页面
                        getAppDetailSettingIntent(context);
                        // This screen finishes right after opening settings, so coming back from
                        // settings does not resume the permission check here.
                        finish();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Back presses and outside touches do not dismiss the dialog, which leaves its two buttons
        // as the ways out.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();

        // Buttons are read before show, when they may not exist yet, hence the null checks.
        if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
        }
        if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
        }
        alertDialog.show();
    }

    /**
     * 跳转至应用权限设置页面
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the app's details page through a package URI. Older versions use
        // the InstalledAppDetails component with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(intent);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ll_image_point != null) {
            ll_image_point = null;
        }
    }
}
