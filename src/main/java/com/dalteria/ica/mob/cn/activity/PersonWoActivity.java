/*
 * Shows and edits the signed-in user's profile: a display name, a bound phone value and an avatar
 * image. On creation it reads name and token from the "settingaaa" preferences, fetches the
 * profile on a worker thread and posts it to the main-thread handler, which fills the views.
 * Tapping the avatar opens a picture menu that, after runtime permission checks, goes to the
 * camera (request 100) or the gallery (request 91); both results are sent to ClipImageActivity
 * under request 8, whose output is uploaded and then saved through BaoCunNicheng. Worker threads
 * reach the views only through handler codes 0, 1, 11 and 22, and a receiver registered in
 * onCreate and unregistered in onDestroy updates the phone text.
 */
package com.dalteria.ica.mob.cn.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.PersonInfo;
import com.dalteria.ica.mob.cn.bean.PersonTwo;
import com.dalteria.ica.mob.cn.fragment.fragment_me;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.MyPopupWindow;
import com.dalteria.ica.mob.cn.view.RoundImageView;
import com.dalteria.ica.mob.cn.view.SelectPicPopupWindow;
import com.dalteria.ica.mob.cn.view.clip.ClipImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonWoActivity extends BaseeActivity implements OnClickListener{

	private TextView pop;
	private LinearLayout ll_zhengti, ll_me_me_nicheng, ll_me_me_bangding;
	private ImageButton bt_back;
	private Button bt_quxiao, bt_queding;
	private EditText nicheng;
	private TextView tv_nicheng;
	private PopupWindow popupWindow;
	/**
	 * Fixed folder where setPicToView writes head.jpg; it ends with a slash so the file name can
	 * be appended directly.
	 */
	private static String path = "/sdcard/myHead/";// sd路径
	/**
	 * Opened in initView under the name "settingaaa"; holds the name and token read by initData,
	 * the avatar URL under "xin_url" and the saved name under "username".
	 */
	private SharedPreferences sharepreference;
	private ProgressDialog dialog;
	private DisplayImageOptions options;
	/**
	 * Set to the raw body of the avatar upload response, which onResponse then prefixes with the
	 * urlTou resource.
	 */
	private String xin_url;
	private RoundImageView iv_image;
	private MyApplication application;
	private String name;
	private String token;
	public TextView tv_phone;
	/**
	 * Path of the last JPEG written by setPicToView.
	 */
	private String image_lujing;
	private BroadcastReceiver mybroadCast;
	//选择照片的请求码
	private static final int REQUEST_CAPTURE = 100;
	private static final int REQUEST_PICK = 101;
	/**
	 * 内存储写权限
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
	/**
	 * 内存储读权限
	 */
	private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
	/**
	 * Camera output target. It must exist before gotoCamera builds its FileProvider URI and is
	 * read again when the capture result arrives, so it is set up in onCreate before any click can
	 * happen.
	 */
	private File tempFile;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData because it opens the preferences that initData reads
		// name and token from; the temp file is set up first so the camera path never sees a null
		// file.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo);
		dialog = new ProgressDialog(this, R.style.Dialog);
		dialog.show();
		dialog.setContentView(R.layout.progress_dialog);
		createCameraTempFile(savedInstanceState);
		initView();
		initData();
		guangbo();
	}

	/**
	 * 广播
	 */
	private void guangbo(){
		// Registers WoReceiver for the activity's own action string; the same field is
		// unregistered in onDestroy.
		mybroadCast = new WoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalteria.ica.mob.cn.action.PersonWoActivity");
		this.registerReceiver(mybroadCast, filter);
	}


	/**
	 * 广播
	 */
	public class WoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled; the "bangding" extra is written straight into the phone
			// text, so a missing extra leaves it empty.
			if(intent.getAction().equals("com.dalteria.ica.mob.cn.action.PersonWoActivity")){
				String bangding = intent.getStringExtra("bangding");
				tv_phone.setText(bangding);
			}
		}
	}


	/**
	 * Fetches the profile on a new thread because call.execute blocks; the result reaches the UI
	 * thread only through handler message 22.
	 */
	private void initData() {
		name = sharepreference.getString("name", "");
		token = sharepreference.getString("token", "");
		new Thread(){
			public void run() {
				String Url_chaxungerenxinxi = getResources().getString(R.string.zl_api_chaxungerenxinxi);
				//S增加的设备序列号和版本号
				GetDevices_id devicesId = new GetDevices_id();
				// getDeviceInfo returns JSON text and only its "mac" value is kept as sn. If
				// parsing fails sn stays null, and org.json drops a key put with a null value, so
				// the request then carries no sn.
				String deviceInfo = devicesId.getDeviceInfo(PersonWoActivity.this);
				String version = devicesId.getVersionName(PersonWoActivity.this);
				String sn = null;
				try {
					JSONObject json = new JSONObject(deviceInfo);
					sn = json.getString("mac");
					json.getString("device_id");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				//E增加的设备序列号和版本号
				JSONObject params = new JSONObject();
				try {
					params.put("EchoToken", "135644452322");
					params.put("action ", "getuserinfo");
					params.put("sn", sn);
					params.put("userid", name);
					params.put("token", token);
					params.put("appver", version);
					// 第一步：实例化一个okHttpClient
					OkHttpClient client = new OkHttpClient(); 
					// params是post请求参数，这里是json对象参数的写法
					RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, params.toString()); 
					// 构建Request对象
					Request request = new Request.Builder().url(Url_chaxungerenxinxi).post(body) .build();
					// 创建一个call对象
					Call call = client.newCall(request);
					// 利用call对象发送同步请求
					Response response = call.execute();
					// A non-2xx response, or a result other than "0", sends no message, leaving
					// the views as initView set them.
					if (response.isSuccessful()) { // 判断是否成功
						// 请求的响应体转换成string
						String result_body = response.body().string(); 
						JSONObject jsonobject = new JSONObject(result_body);	
						String result = jsonobject.getString("result");
						PersonTwo bean = new PersonTwo();
						// getString throws if name, cell or avatar is absent, which lands in the
						// catch below before any message is sent.
						bean.setNicheng(jsonobject.getString("name"));
						bean.setBangding(jsonobject.getString("cell"));
						bean.setAvatar(jsonobject.getString("avatar"));
						Message message = new Message();
						if(result.equals("0")){
							message.obj =  bean;
							message.what = 22;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}.start();

	}


	/**
	 * Binds the views and listeners and opens the preferences; it also shows any avatar URL cached
	 * under "xin_url", so a picture appears before the network reply.
	 */
	private void initView() {
		tv_nicheng = (TextView) findViewById(R.id.aa_nicheng);
		tv_phone = (TextView) findViewById(R.id.aa_phone);	
		sharepreference = getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
		dialog.dismiss();
		iv_image = (RoundImageView) findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);
		// 控件
		pop = (TextView) findViewById(R.id.pop);
		ll_zhengti = (LinearLayout) findViewById(R.id.wo_pop);
		bt_back = (ImageButton) findViewById(R.id.bt_back_g);
		ll_me_me_nicheng = (LinearLayout) findViewById(R.id.ll_me_me_nicheng);
		ll_me_me_bangding = (LinearLayout) findViewById(R.id.ll_me_me_bangding);

		String string = sharepreference.getString("xin_url", "");
		// An empty string means no upload has been stored yet, so nothing is loaded.
		if(!string.equals("")){
			ImageLoader.getInstance().displayImage(string, iv_image);
		}		
		// 点击更换绑定
		ll_me_me_bangding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonWoActivity.this, BangDingActivity.class);
				startActivity(intent);
			}
		});
		// 点返回箭头事件
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonWoActivity.this.finish();
			}
		});
		// 点击修改昵称
		ll_me_me_nicheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopUp(pop);
			}
		});
	}

	/**
	 *PopupWindow修改昵称中的内容
	 */
	@SuppressWarnings("deprecation")
	private void showPopUp(View view) {
		// Inflates the name editor into a gray LinearLayout shown as a popup at the bottom of the
		// screen; the buttons are wired on every call because the views are new each time.
		View contentView = getLayoutInflater().inflate(R.layout.view_nicheng,
				(ViewGroup) findViewById(R.id.dialog));

		// 获取中的的控件
		bt_quxiao = (Button) contentView.findViewById(R.id.nicheng_quxiao);
		bt_queding = (Button) contentView.findViewById(R.id.nicheng_queding);
		nicheng = (EditText) contentView.findViewById(R.id.nicheng);

		// 根布局设置背景色
		LinearLayout linear = new LinearLayout(this);
		linear.setBackgroundColor(Color.GRAY);
		linear.addView(contentView);

		popupWindow = new MyPopupWindow(linear, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable lets the EditText take input; touches outside close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Alpha 100 of 255 makes the gray backing partly transparent.
		linear.getBackground().setAlpha(100);
		//获取需要显示的位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, location[0], location[1]-popupWindow.getHeight());
		//取消按钮点击事件
		bt_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//确定按钮点击事件
		bt_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed first, so "  abc  " is sent as "abc" (3 characters, accepted)
				// while "abcdefg" (7) is rejected by the length rule below.
				String string = nicheng.getText().toString().trim();
				if(string.equals("") || string== null){
					MyUtils.toast(PersonWoActivity.this, getResources().getString(R.string.fm_bunnegnull));
				}else if(string.length() > 6){
					MyUtils.toast(PersonWoActivity.this, getResources().getString(R.string.fm_nicheng));
				}else{
					// An empty avatar argument marks this as a name change; BaoCunNicheng then
					// sends handler code 1 on success.
					BaoCunNicheng(string, "");
					popupWindow.dismiss();
				}
			}
		});
	}

	// 点头像,弹出选择照片窗口
	@Override
	public void onClick(View v) {
		//实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(PersonWoActivity.this, itemsOnClick);
		//显示窗口
		menuWindow.showAtLocation((View) PersonWoActivity.this.findViewById(R.id.pop), Gravity.BOTTOM, 0, 0);
	}
	//为弹出窗口实现监听类
	SelectPicPopupWindow menuWindow;
	/**
	 * Handles the two buttons of the picture menu opened when the avatar is tapped. Each branch
	 * checks runtime permissions first; if any are missing it only requests them, and
	 * onRequestPermissionsResult resumes the same action once granted. The menu is dismissed
	 * either way.
	 */
	private OnClickListener itemsOnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Below API 23 permissions are granted at install, so the camera opens directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//6.0 以上版本
					int check = ContextCompat.checkSelfPermission(PersonWoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int camera = ContextCompat.checkSelfPermission(PersonWoActivity.this, Manifest.permission.CAMERA);
					// Storage write and camera are asked for together under code 104 if either is
					// missing.
					if (check != PackageManager.PERMISSION_GRANTED || camera != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(PersonWoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
					} else {
						gotoCamera();
					}
				} else {
					//6.0 以下版本
					gotoCamera();
				}
				menuWindow.dismiss(); // 消失pop框
				break;
			case R.id.btn_pick_photo:
				// 选择照片数据：系統相冊
				int check = ContextCompat.checkSelfPermission(PersonWoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (check != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PersonWoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
				} else {
					gotoPhoto();
				}
				menuWindow.dismiss(); // 消失pop框
				break;
			default:
				break;
			}
		}
	};




	/**
	 * 启动手机相机拍摄照片作为头像
	 */
	private void gotoCamera() {
		// Starts a capture only if some app can handle ACTION_IMAGE_CAPTURE; otherwise the tap
		// does nothing.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null) {
			
			// The camera app writes into tempFile through this content URI; the authority must
			// match a FileProvider declared for the app, or getUriForFile throws.
			Uri photoUri = FileProvider.getUriForFile(this, "com.dalteria.ica.mob.cn.fileprovider", tempFile);
			List<ResolveInfo> resInfoList = getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Each handler of the intent gets write access to the URI, since the full image is
			// written there rather than returned in the intent.
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// REQUEST_CAPTURE is the case onActivityResult uses to pass tempFile on to
			// clipping.
			startActivityForResult(intent, REQUEST_CAPTURE);

		}
	}
	/**
	 * 从相册中取图片
	 */
	private void gotoPhoto() {
		// Opens the image picker; the chosen item's URI comes back under request 91.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		Intent.createChooser(intent, getResources().getString(R.string.fm_xuanzephoto));
		startActivityForResult(intent, MessageType.what.PICK_PHOTO_RESCODE_ME);
	}


	/**
	 * Routes three results: 91 (gallery) and 100 (camera) both go to ClipImageActivity, and 8
	 * (clipped image) uploads the file, saves a local copy and shows it. A result other than
	 * RESULT_OK is ignored in every case.
	 */
	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
		case 8://裁剪返回
			if(resultCode == Activity.RESULT_OK) {
				// A null URI from the clip screen ends handling here without calling super.
				Uri uri = data.getData();
				if (uri != null) {
					// Resolves a file path so the same file can be both decoded for display and
					// streamed as a multipart part.
					String lujing = getRealFilePathFromUri(getApplicationContext(), uri);
					Bitmap bitmap = BitmapFactory.decodeFile(lujing);// 这里bitmap就是裁剪的图片
					String uploadUrl = getResources().getString(R.string.zl_api_uploadphoto);
					MultipartBody.Builder mBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
					File file = new File(lujing);
					String filename = file.getName();
					// The file goes in form field "img" under its own file name.
					mBuilder.addFormDataPart("img", filename, RequestBody.create(MediaType.parse("image/png"), file));  
					MultipartBody multipartBody = mBuilder.build(); 

					@SuppressWarnings("deprecation")
					Request request = new Request.Builder().url(uploadUrl).post( multipartBody).build();

					OkHttpClient client = new OkHttpClient.Builder().build();
					Call call = client.newCall(request);
					// The upload runs asynchronously; the lines after enqueue run at once, so the
					// picture is saved and shown before the server replies.
					call.enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PersonWoActivity.this, getResources().getString(R.string.fm_shibai), Toast.LENGTH_SHORT).show();

								}
							});
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// An error status fails as a lost connection does. Otherwise the body
							// is treated as a relative path: with a urlTou value P and a
							// body B, the string P+B is cached under "xin_url" and sent as the new
							// avatar through BaoCunNicheng with an empty name argument.
							if (!response.isSuccessful()) {
								onFailure(call, new IOException("HTTP " + response.code()));
								return;
							}
							String string = response.body().string();
								String Url_touxiang = getResources().getString(R.string.urlTou);
								xin_url = string;
								String avatarUrl = Url_touxiang + xin_url;
									Editor edit = sharepreference.edit();
									edit.putString("xin_url", avatarUrl);
									edit.commit();
									BaoCunNicheng("", avatarUrl);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(PersonWoActivity.this, getResources().getString(R.string.fm_chenggong), Toast.LENGTH_SHORT).show();
										}
									});
						}
					});
					setPicToView(bitmap);// 保存在SD卡中
					iv_image.setImageBitmap(bitmap);// 用ImageView显示出来
					// Also updates the avatar view held as a static field on fragment_me so that
					// screen matches without reloading.
					fragment_me.touxiang.setImageBitmap(bitmap);
				} else {
					return;
				}
			}
			break;
		case MessageType.what.PICK_PHOTO_RESCODE_ME:
			if (resultCode ==  Activity.RESULT_OK){
				Uri uri = data.getData();
				gotoClipActivity(uri);
			}
			break;
		case REQUEST_CAPTURE:
			//获取相机返回的数据，并转换为Bitmap图片格式
			if (resultCode ==  Activity.RESULT_OK){
				// The camera wrote into tempFile, so its file URI, not the returned data, is
				// passed on to clipping.
				gotoClipActivity(Uri.fromFile(tempFile));
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/** 
	 * 裁剪图片方法实现 
	 * @param uri 
	 */  
	public void cropPhoto(Uri uri) {  
		// Builds a square 100x100 crop request for the system crop action with the bitmap returned
		// in the intent; its result would arrive under request 8.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		// crop为true是设置在开启的intent中设置显示的view可以剪裁  
		intent.putExtra("crop", "true");   
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  

		// outputX outputY 是剪裁图片的宽高  
		intent.putExtra("outputX", 100);  
		intent.putExtra("outputY", 100);   
		intent.putExtra("return-data", true); 

		startActivityForResult(intent, 8);  
	}  

	public void gotoClipActivity(Uri uri) {
		// A null URI opens nothing.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ClipImageActivity.class);
		// The clip screen gets "type" 1 and the image as data; its result comes back under request
		// 8.
		intent.putExtra("type", 1);
		intent.setData(uri);
		startActivityForResult(intent, 8);
	}


	/** 
	 * 保存裁剪之后的图片数据 
	 * @param mBitmap 裁剪后的图片
	 */  
	private void setPicToView(Bitmap mBitmap) { 
		// Writes nothing when external storage is not mounted, leaving image_lujing unchanged.
		if(Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED)) {  
			new File(path).mkdirs();
			String lujing = path + "head.jpg";
			image_lujing = lujing;
			FileOutputStream out = null; 
			try {  
				out = new FileOutputStream(lujing); // 确保这个路径真实存在
				// JPEG at quality 100; every call overwrites the same head.jpg.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件  
			} catch (FileNotFoundException e) {  
				e.printStackTrace();  
			} finally {  
				// Flushed and closed in finally so the file handle is released even if compress
				// throws.
				try {  
					if (out != null) {
						out.flush();
						out.close();  
					}
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}  
		}  
	}

	/**
	 * 提交昵称接口
	 */
	public void BaoCunNicheng(final String nicheng, final String url){
		// Posts a profile update on a worker thread; it serves both the name change (url empty)
		// and the avatar change (nicheng empty). The name and token stored by initData identify
		// the user, so initData must have run first.
		new Thread(){
			public void run() {
				//修改昵称接口
				String Url_baocunnicheng = getResources().getString(R.string.zl_api_baocunnicheng);
				//S增加的设备序列号和版本号
				GetDevices_id devicesId = new GetDevices_id();
				String deviceInfo = devicesId.getDeviceInfo(PersonWoActivity.this);
				String version = devicesId.getVersionName(PersonWoActivity.this);
				String sn = null;
				try {
					JSONObject json = new JSONObject(deviceInfo);
					sn = json.getString("mac");
					json.getString("device_id");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				//E增加的设备序列号和版本号
				JSONObject params = new JSONObject();
				try {
					params.put("EchoToken", "135644452322");
					params.put("action", "updateuserinfo");
					params.put("avatar", url);
					params.put("username", name);
					params.put("name", nicheng);
					params.put("sn", sn);
					params.put("token",token);
					params.put("appver",version);

					// 第一步：实例化一个okHttpClient
					OkHttpClient client = new OkHttpClient(); 
					// params是post请求参数，这里是json对象参数的写法
					RequestBody body = RequestBody.create(JieKouOkhttpUtils.JSONS, params.toString()); 
					// 构建Request对象
					Request request = new Request.Builder().url(Url_baocunnicheng).post(body) .build();
					// 创建一个call对象
					Call call = client.newCall(request);
					// 利用call对象发送同步请求
					Response response = call.execute();
					if (response.isSuccessful()) { // 判断是否成功
						// 请求的响应体转换成string
						String result_body = response.body().string(); 
						JSONObject jsonobject = new JSONObject(result_body);	
						// getString throws if "msg" is missing, even on success, and then no
						// message is sent.
						String result = jsonobject.getString("result");
						String msg = jsonobject.getString("msg");
						Message message = new Message();
						dialog.dismiss();
						if(result.equals("0")){
							// An empty nicheng means an avatar update: code 11 has no branch of
							// its own in the handler and falls to the final else, which shows the
							// upload-success text.
							if(nicheng.equals("")){
								message.what = 11;
							}else{
								message.what = 1;
							}
							handler.sendMessage(message);																						
						}else{
							// On a nonzero result the server's msg text is shown by the handler's
							// code 0 branch.
							message.obj = msg;
							message.what = 0;
							handler.sendMessage(message);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread with the activity, so every view update from the worker threads
	 * passes through here, keyed by msg.what.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				String str = msg.obj.toString();
				toast(str);
			}else if(msg.what == 2){
				PersonInfo info = (PersonInfo) msg.obj;
			} else if(msg.what == 22){
				PersonTwo bean = (PersonTwo) msg.obj;
				tv_nicheng.setText(bean.getNicheng());
				// org.json returns the text "null" for a JSON null, so an unbound phone leaves the
				// current text in place.
				if(!bean.getBangding().equals("null")){
					tv_phone.setText(bean.getBangding());
				}				
				ImageLoader.getInstance().displayImage(bean.getAvatar(), iv_image);
				dialog.dismiss();
			}else if(msg.what == 1){
				Editor edit = sharepreference.edit();
				// Saves under "username", and shows, the text still held by the popup's EditText,
				// read here on the main thread.
				edit.putString("username", nicheng.getText().toString());
				edit.commit();
				tv_nicheng.setText(nicheng.getText().toString());
				toast(getResources().getString(R.string.fm_baocun));
			}else{
				toast(getResources().getString(R.string.fm_uploadsuccess));	// 上传头像提示
			}
		}
	};
	
	
	/**
	 * Long-duration toast used by the handler for server messages and success texts.
	 */
	public void toast(String s){
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("NewApi")
	public static String getRealFilePathFromUri(Context context, Uri fileUri) {
		if (fileUri == null) {
			return null;
		}
		String realPath = null;
		String uriScheme = fileUri.getScheme();
		if (uriScheme == null)
			realPath = fileUri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(uriScheme)) {
			realPath = fileUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
			Cursor cursor = null;
			String MediaStore_Files_FileColumns_DATA;
			String[] projection;

		
				MediaStore_Files_FileColumns_DATA = MediaStore.Images.Media.DATA;
				projection = new String[] { MediaStore_Files_FileColumns_DATA };
			
			try {
				cursor = context.getContentResolver().query(fileUri,
						projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore_Files_FileColumns_DATA);
					if (columnIndex > -1) {
						realPath = cursor.getString(columnIndex);
					}
				}
			} finally {
				// Closed in finally so the cursor is released even when reading it throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return realPath;
	}

	/**
	 * Resumes the action that triggered a permission request once the user grants it; a denial
	 * does nothing further.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			//相机
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				gotoCamera();
			}
		} else if(requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
			//相册
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				gotoPhoto();
			}
		}
	}

	/**
	 * After recreation the earlier file is reused if the bundle holds one under "tempFile", so a
	 * capture result still points at the file the camera wrote; otherwise a new name from the
	 * current millisecond is chosen under external storage /image/.
	 */
	private void createCameraTempFile(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		} else {
			tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
		}
	}

	/**
	 * Creates the folder if needed and returns the input path unchanged; an empty or null path
	 * returns "" without touching the disk.
	 */
	private static String checkDirPath(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return "";
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for createCameraTempFile, in case the screen is recreated while the camera is open.
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Pairs with the registration in guangbo; unregisterReceiver throws if the receiver
			// was never registered.
			this.unregisterReceiver(mybroadCast);
	}
}
