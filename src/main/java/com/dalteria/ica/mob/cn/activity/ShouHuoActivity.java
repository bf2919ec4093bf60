/*
 * Shows the signed-in user's saved contacts, loaded from a server, lets the user delete one with a
 * long press, and opens AdressAddActivity to add one. Each time the activity starts, initData
 * shows a progress dialog and posts a "getcontacts" request on a worker thread. It parses the
 * reply with fastjson into a ShouHuoBean and passes it to the main-thread handler, which rebuilds
 * the list and its adapter. deleteItem posts a "delcontact" request in the same way and reports
 * back through the handler. The token and user name come from the "settingaaa" preferences, and
 * list, adapter and dialog are shared between the UI thread and these workers.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.AdressAdapter;
import com.dalteria.ica.mob.cn.bean.AdressPerson;
import com.dalteria.ica.mob.cn.bean.ShouHuoBean;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouHuoActivity extends BaseeActivity {

	private ImageButton back;
	private ListView lv;
	private TextView dizhi_xinzeng;
	private ProgressDialog dialog;
	private SharedPreferences sharepreference;
	/**
	 * The one backing list for the screen: cleared and refilled on each successful load, handed to
	 * every new adapter, and trimmed by position when a contact is deleted.
	 */
	private List<AdressPerson> list;
	private AdressAdapter adapter;
	private int moren;
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views; what 2 carries a ShouHuoBean, and any other
	 * what shows the network-error text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				ShouHuoBean x_chaxunshouhuo = (ShouHuoBean) msg.obj;

				// When the reply has no contacts the list is not cleared, so rows from an earlier
				// load stay on screen.
				if (x_chaxunshouhuo.getContacts() != null) {
					list.clear();
					for (int i = 0; i < x_chaxunshouhuo.getContacts().size(); i++) {
						// A contact that fails to copy is logged and skipped, so the others are
						// still added.
						try {
							AdressPerson person = new AdressPerson();
							person.setAddress(x_chaxunshouhuo.getContacts()
									.get(i).getAddress());
							person.setName(x_chaxunshouhuo.getContacts()
									.get(i).getName());
							person.setTel(x_chaxunshouhuo.getContacts().get(i)
									.getTel());
							person.setCity(x_chaxunshouhuo.getContacts()
									.get(i).getCity());
							person.setContactid(x_chaxunshouhuo.getContacts()
									.get(i).getContactid());
							person.setIsdefault(x_chaxunshouhuo.getContacts()
									.get(i).getIsdefault());
							list.add(person);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				dialog.dismiss();
				// A new adapter is built on each load; the delete listener reads the adapter
				// field, so it notifies whichever adapter is current.
				adapter = new AdressAdapter(ShouHuoActivity.this, list);
				lv.setAdapter(adapter);
				// Registered again on each load, replacing the previous listener.
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int position, long id) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								ShouHuoActivity.this);
						builder.setMessage(getResources().getString(R.string.pw_qingxuenze))
								.setCancelable(false)
								.setPositiveButton(getResources().getString(R.string.ra_delete),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int id) {
												// The contact id is read before the row is removed,
												// using the position captured when the long press
												// happened.
												deleteItem(list.get(position)
														.getContactid());
												// The row is removed locally at once; a failed
												// server delete reloads the list, which brings
												// the contact back.
												list.remove(position);
												adapter.notifyDataSetChanged();
											}
										})
								.setNegativeButton(getResources().getString(R.string.cancle),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
						// Returning true consumes the long press, so no normal item click follows
						// it.
						return true;
					}
				});

			} else {
				dialog.dismiss();
				Toast.makeText(ShouHuoActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG)
						.show();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuo);
		initView();
		// The dialog is created in onCreate, and onStart, which uses it, always runs after
		// onCreate.
		dialog = new ProgressDialog(this, R.style.Dialog);
	}

	@Override
	protected void onStart() {
		// onStart runs on first display and again on each return to this screen, such as after
		// AdressAddActivity finishes, so a newly added contact shows up.
		initData();
		super.onStart();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.bt_back_g);
		lv = (ListView) findViewById(R.id.shouhuo_list);
		list = new ArrayList<AdressPerson>();
		sharepreference = getSharedPreferences("settingaaa",
				MODE_PRIVATE);

		dizhi_xinzeng = (TextView) findViewById(R.id.shouhuo_dizhi_xinzeng);
		dizhi_xinzeng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouHuoActivity.this,
						AdressAddActivity.class);
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		dialog.show();
		// Set after show so the custom layout replaces the view ProgressDialog installs when it is
		// first shown.
		dialog.setContentView(R.layout.progress_dialog);
		new Thread() {
			@Override
			public void run() {
				// This body runs on the worker thread because Android does not allow network calls
				// on the main thread.
				String url_shouhuo = getResources().getString(R.string.zl_api_shouhuodizhi);
				String deviceInfo = new GetDevices_id()
						.getDeviceInfo(ShouHuoActivity.this);
				String versionName = GetDevices_id
						.getVersionName(ShouHuoActivity.this);
				String token = sharepreference.getString("token", "");
				String userName = sharepreference.getString("name", "");
				String sn = null;
				// If deviceInfo is not valid JSON or lacks "mac", sn stays null, and org.json's
				// put with a null value leaves the "sn" key out of the request.
				try {
					JSONObject object = new JSONObject(deviceInfo);
					sn = object.getString("mac");
					// The value is discarded; if the key is missing the throw comes after sn is
					// already set, so sn is kept.
					object.getString("device_id");
				} catch (JSONException e2) {
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("EchoToken", "74384954334");
					jsonObject.put("action", "getcontacts");
					jsonObject.put("userid", userName);
					// Only page 1 with a page size of 6 is requested.
					jsonObject.put("pagesize", 6);
					jsonObject.put("pageindex", 1);
					jsonObject.put("username", userName);
					jsonObject.put("sn", sn);
					jsonObject.put("token", token);
					jsonObject.put("appver", versionName);

					OkHttpClient okHttpClient = new OkHttpClient();
					RequestBody requestBody = RequestBody.create(
							JieKouOkhttpUtils.JSONS, jsonObject.toString());
					Request request = new Request.Builder().url(url_shouhuo)
							.post(requestBody).build();
					Call call = okHttpClient.newCall(request);
					Response response = call.execute();
					// A non-2xx response or any exception sends what 0: the dialog closes and the
					// network error shows.
					if (response.isSuccessful()) {
						ShouHuoBean x_chaxunshouhuo = JSON.parseObject(response
								.body().string(), ShouHuoBean.class);
						// Appending "" lets a numeric or string result compare with "0"; a null
						// result becomes "null" and takes the error path.
						String x_result = x_chaxunshouhuo.getResult() + "";
						Message msg = new Message();
						if (x_result.equals("0")) {
							msg.obj = x_chaxunshouhuo;
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							// The handler ignores obj for this message, so the user sees the
							// generic network-error text rather than this string.
							msg.obj = getResources().getString(R.string.pw_chaxunshibai);
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Called on the UI thread from the confirm dialog; the id is sent inside a nested "info"
	 * object.
	 */
	public void deleteItem(final int contactid) {
		// The dialog closes once the delete request has ended; a failure shows the error and
		// reloads the list.
		dialog.show();
		dialog.setContentView(R.layout.progress_dialog);
		new Thread() {
			@Override
			public void run() {
				String url_deleteitem = getResources().getString(
						R.string.zl_api_shouhuodeleteitem);
				String deviceInfo = new GetDevices_id()
						.getDeviceInfo(ShouHuoActivity.this);
				String versionName = GetDevices_id
						.getVersionName(ShouHuoActivity.this);
				String token = sharepreference.getString("token", "");
				String userName = sharepreference.getString("name", "");
				String sn = null;
				try {
					JSONObject object = new JSONObject(deviceInfo);
					sn = object.getString("mac");
					object.getString("device_id");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				JSONObject jsonObject = new JSONObject();
				JSONObject infoJson = new JSONObject();
				// Stays false unless a successful reply reports result "0"; any exception leaves
				// it false.
				boolean deleted = false;
				try {
					infoJson.put("contactid", contactid);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				try {
					jsonObject.put("EchoToken", "74384954334");
					jsonObject.put("action", "delcontact");
					jsonObject.put("userid", userName);
					jsonObject.put("info", infoJson);
					jsonObject.put("username", userName);
					jsonObject.put("sn", sn);
					jsonObject.put("token", token);
					jsonObject.put("appver", versionName);

					OkHttpClient okHttpClient = new OkHttpClient();
					RequestBody requestBody = RequestBody.create(
							JieKouOkhttpUtils.JSONS, jsonObject.toString());
					Request request = new Request.Builder().url(url_deleteitem)
							.post(requestBody).build();
					Call call = okHttpClient.newCall(request);
					Response response = call.execute();
					// A non-2xx status skips the check and counts as a failure, and a reply with
					// no result field also counts as a failure.
					if (response.isSuccessful()) {
						// The reply's result says whether the contact was deleted.
						deleted = "0".equals(new JSONObject(response.body().string()).optString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the anonymous Runnable below can capture it.
				final boolean done = deleted;
				// post runs the Runnable on the main thread, where the dialog and the Toast must
				// be handled.
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (!done) {
							Toast.makeText(ShouHuoActivity.this, getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG).show();
							// Reloading shows the progress dialog again and refills the list from
							// the server.
							initData();
						}
					}
				});
			}
		}.start();
	}
}
