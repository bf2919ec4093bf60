/*
 * Hosts an io.dcloud web app in WEBAPP integrated mode through EntryProxy, rendering into a
 * FrameLayout that becomes the content view. Lifecycle and system events are forwarded to the
 * proxy, so each proxy call assumes onCreate has already built it. On creation it also asks for
 * microphone access. requestRunPermission and onRequestPermissionsResult share the single
 * mListener callback; a denial shows a toast and then a dialog that leads to the app's settings
 * page. A back press on the task root needs a second press within 2000 ms to leave.
 */
package com.dalteria.ica.mob.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.utils.MyUtils;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.List;

public class SDK_WebApp extends Activity {
	/**
	 * Request code that onRequestPermissionsResult checks, so results for other codes are ignored.
	 */
	private static final int PERMISSION_REQUESTCODE = 1001;
	boolean doHardAcc = true;
	EntryProxy mEntryProxy = null;
	protected Handler mHandler = new Handler();
	/**
	 * Back-press arming flag; mClearPressedBackState resets it when the 2000 ms window ends.
	 */
	private boolean mAlreadyPressedBack = false;
	private Runnable mClearPressedBackState = new Runnable() {
		@Override
		public void run() {
			mAlreadyPressedBack = false;
		}
	};
	/**
	 * Only one listener is held, so a second requestRunPermission call replaces the first listener
	 * before its result arrives.
	 */
	private PermissionListener mListener;

	private void initBianse() {
		MyUtils.setTranslucentStatus(this, true);
		MyUtils.StatusBarLightMode(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (mEntryProxy == null) {
			FrameLayout content = new FrameLayout(this);
			mEntryProxy = EntryProxy.init(this, new WebappModeListener(this, content));
			mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBAPP, null);
			setContentView(content);
		}
		//动态申请麦克风权限
		requestRunPermission(new String[]{
				Manifest.permission.RECORD_AUDIO}, 
				new PermissionListener() {
					@Override
					public void onGranted() {
					}

					// Shows a toast only for the microphone entry, and then always shows the
					// settings dialog.
					@Override
					public void onDenied(List<String> deniedPermission) {
						for (String permission : deniedPermission) {
							if(permission.equals(Manifest.permission.RECORD_AUDIO)){
								Toast.makeText(SDK_WebApp.this, "被拒绝的权限："+"麦克风权限，如果拒绝将无法正常使用录音功能", Toast.LENGTH_SHORT).show();
							}
						}
						userRefusePermissionsDialog();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The proxy's return value decides whether the options menu is shown.
		return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		mEntryProxy.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Copies the window's status bar color into BaseInfo only while that field equals -111111,
		// and only on API 21 and later, where getStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BaseInfo.mDeStatusBarBackground == -111111) {
			BaseInfo.mDeStatusBarBackground = getWindow().getStatusBarColor();
		}
		mEntryProxy.onResume(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Uses exact equality, so only an intent carrying exactly these three flags is kept from
		// the proxy; any other flag set is forwarded.
		if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
			mEntryProxy.onNewIntent(this, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The proxy is told to stop when the activity is destroyed, not in onStop.
		mEntryProxy.onStop(this);
	}

	@CallSuper
	@Override
	public void onBackPressed() {
		// Outside the task root, back goes straight to super. On the root, the first press shows a
		// toast and arms the flag; a second press within 2000 ms clears it and falls through to
		// super.
		boolean roottask = isTaskRoot();
		if (roottask) {
			if (!mAlreadyPressedBack) {
				toast("再按一次退出");
				mAlreadyPressedBack = true;
				// Removing the pending reset before posting keeps only one timer queued.
				mHandler.removeCallbacks(mClearPressedBackState);
				mHandler.postDelayed(mClearPressedBackState, 2000);
				return;
			} else {
				mHandler.removeCallbacks(mClearPressedBackState);
				mAlreadyPressedBack = false;
			}

		}
		super.onBackPressed();
	}
	
	 /**
     * 动态权限申请
     */
    interface PermissionListener{
        void onGranted();   // 授予权限
        void onDenied(List<String> deniedPermission);   // 权限拒接回调
    }
    
	 /**
	  * Asks only for permissions not yet granted. If none are missing, onGranted runs at once
	  * during this call; otherwise the answer comes back through onRequestPermissionsResult.
	  */
	 public void requestRunPermission(String[] permissions,PermissionListener listener){
	        mListener=listener;
	        List<String> permissionList =new ArrayList<>();
	        // 遍历权限列表，获取未授权的权限
	        for (String permission : permissions){
	            if (ContextCompat.checkSelfPermission(this,permission)!= PackageManager.PERMISSION_GRANTED){
	                permissionList.add(permission);
	            }
	        }
	        // 如果有未授权的权限，则申请权限
	        if (!permissionList.isEmpty()){
	            ActivityCompat.requestPermissions(this,permissionList.toArray(new String[permissionList.size()]),PERMISSION_REQUESTCODE);
	        }else {
	            // 全都授予，则直接回调授予权限成功
	            mListener.onGranted();
	        }
	    }
	 
	    /**
	     * Requesting multiple permissions(requestCode) and the results arrive in the callback method(onRequestPermissionsResult)
	     */
	    @Override
	    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        if (requestCode==PERMISSION_REQUESTCODE){
	            try {
	                // An empty result array calls neither callback, so the listener may never hear
	                // back.
	                if (grantResults.length>0){
	                    List<String> deniedPermissionList =new ArrayList<>();
	                    // Results pair with permissions by index; any result other than granted
	                    // counts as denied.
	                    for (int i=0; i<grantResults.length;i++){
	                        int grantResult=grantResults[i];
	                        String permission=permissions[i];

	                        if (grantResult!=PackageManager.PERMISSION_GRANTED){
	                            deniedPermissionList.add(permission);
	                        }
	                    }

	                    if (deniedPermissionList.isEmpty()){
	                        //  权限全都授予
	                        mListener.onGranted();

	                    }else {
	                        // 失败则执行 以下代码
	                        mListener.onDenied(deniedPermissionList);
	                    }
	                }
	            }catch (Exception e){
	                // Exceptions from the listener callbacks are printed and swallowed here.
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    /**
	     * "设置" opens the system details page for this package; "取消" only dismisses the dialog.
	     */
	    private void userRefusePermissionsDialog() {
	    	new AlertDialog.Builder(SDK_WebApp.this)
			.setMessage("需要开启麦克风权限才能使用此功能，否则无法正常使用")
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", null)
			.create().show();
		}

	/**
	 * Uses the application context, so the toast does not hold on to this activity.
	 */
	protected void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int msgid) {
		Toast.makeText(getApplicationContext(), msgid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the orientation from the current resources to the proxy before super runs; any
	 * exception, including one from super, is printed and not rethrown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			int ori = this.getResources().getConfiguration().orientation;
			if (mEntryProxy != null) {
				mEntryProxy.onConfigurationChanged(this, ori);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Packs the request code, result code and data in that order for the proxy; super is not
		// called.
		Object[] rvalues = new Object[] { requestCode, resultCode, data };
		mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, rvalues);
	}
}
