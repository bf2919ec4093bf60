/*
 * Form screen that adds or edits a contact address with name, phone, city and detail fields. When
 * the intent carries an AdressPerson under "person", the form is prefilled and that contact's id
 * is kept. Otherwise contactid stays 0. Saving checks the fields in a fixed order, then
 * updatecontact posts an "updatecontact" JSON request on a background thread. The request uses the
 * token and name stored in the "settingaaa" preferences. The handler turns the outcome into a
 * toast on the main thread.
 */
package com.dalteria.ica.mob.cn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.AdressPerson;
import com.dalteria.ica.mob.cn.city.CityPicker;
import com.dalteria.ica.mob.cn.city.ScrollerNumberPicker;
import com.dalteria.ica.mob.cn.utils.GetDevices_id;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.inputFilterSpacee;
import com.dalteria.ica.mob.cn.view.ClearableEditText;
import com.dalteria.ica.mob.cn.view.SelectPickerPopupwindow;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdressAddActivity extends BaseeActivity {

	private TextView baocun; 
	private CityPicker city_picker;
	private SelectPickerPopupwindow menuWindow;
	private ScrollerNumberPicker one;
	private ScrollerNumberPicker two;
	private ScrollerNumberPicker www;
	private ScrollerNumberPicker three;
	private ClearableEditText person;
	private ClearableEditText phone;
	private ClearableEditText xiangqing;
	private AdressPerson adressPerson;
	private ClearableEditText add_adress;
	/**
	 * Stays 0 unless an AdressPerson was passed in. It is sent as "contactid" inside the nested
	 * info object.
	 */
	private int contactid;
	private CheckBox chebox;
	private ImageButton back;
	private SharedPreferences sharepreference;
	/**
	 * Created on the main thread, so toasts are shown there even though messages come from the
	 * network thread. Only what 22, meaning the server returned result "0", shows the saved text.
	 * Every other code, such as 21 for a non-zero result, shows the network-error text. The msg
	 * carried in obj is not displayed.
	 */
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==22) {
				Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.fm_baocun), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.fm_main_errorwangluo), Toast.LENGTH_LONG).show();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adressadd);
		initView();
		// initView must run first, because it reads adressPerson from the intent; called the other way
		// round, edit mode would never fill the form.
		initdata();
	}
	private void initdata() {
		if (adressPerson!=null) {
			//查看编辑传值过来的的对象,清楚没有对象是添加操作
			person.setText(adressPerson.getName());
			phone.setText(adressPerson.getTel());
			xiangqing.setText(adressPerson.getAddress());
			add_adress.setText(adressPerson.getCity());
			contactid = adressPerson.getContactid();
		}
		
	}
	private void initView() {
		back=(ImageButton) findViewById(R.id.bt_back_g);
		chebox=(CheckBox) findViewById(R.id.checkbox);
		// Preferences file from which updatecontact later reads "token" and "name", each
		// defaulting to an empty string.
		sharepreference=getSharedPreferences("settingaaa", Context.MODE_PRIVATE);

		baocun=(TextView) findViewById(R.id.adress_baocun);
		person=(ClearableEditText) findViewById(R.id.adress_person);
		phone=(ClearableEditText) findViewById(R.id.adress_phone);
		xiangqing=(ClearableEditText) findViewById(R.id.adress_xiangxi);
		add_adress=(ClearableEditText) findViewById(R.id.add_adress);
		// All four inputs get the same space filter from inputFilterSpacee.
		inputFilterSpacee.inputFilterSpace(person);
		inputFilterSpacee.inputFilterSpace(phone);
		inputFilterSpacee.inputFilterSpace(xiangqing);
		inputFilterSpacee.inputFilterSpace(add_adress);

		//获取传递过来的对象
		adressPerson = (AdressPerson) getIntent().getSerializableExtra("person");
		//点击地区拉出控件
		add_adress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//地区框的弹出
				menuWindow = new SelectPickerPopupwindow(AdressAddActivity.this, add_adress);
				// The popup is given the city field and is shown at the bottom centre of the view
				// with id hehe.
				menuWindow.showAtLocation((View) findViewById(R.id.hehe), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		//保存用户信息
		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation stops at the first failing check and shows its own toast. The order
				// is name, phone non-empty, phone format, city, detail, so one tap reports only
				// one problem.
				String person1 = person.getText().toString();
				String phone1 = phone.getText().toString();
				String add_adress1 = add_adress.getText().toString();
				String xiangxi1 = xiangqing.getText().toString();

				//添加修改联系人
				if (!person1.equals("")) {
					if (!phone1.equals("")) {
						//检查手机号码格式对不对
						if (MyUtils.isPhone(phone1)) {
							if (!add_adress1.equals("")) {
								if (!xiangxi1.equals("")) {
									//根据勾选状态记录是否默认
									if (chebox.isChecked()) {
										// The checkbox state is stored as 1 or 0 in its tag and
										// sent as "isdefault".
										chebox.setTag(1);
									} else {
										chebox.setTag(0);
									}
									Integer tag = (Integer) chebox.getTag();
									//更新修改联系人
									updatecontact(person1, phone1, xiangxi1, add_adress1, tag);
								} else {
									Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.aaa_xiangxibuweikong), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.aaa_diqubuweikong), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.aaa_shoujicuowu), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.aaa_dianhuabuweikong), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AdressAddActivity.this, getResources().getString(R.string.aaa_xingmingbuweikong), Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	//更新联系人联网过程
	private void updatecontact(final String person1,final String phone1,final String xiangxi1,final String diqu1,final int moren) {
		// The request runs off the main thread because OkHttp's execute() blocks until the
		// response arrives.
		new Thread(){
			@Override
			public void run() {
				String url1 = getResources().getString(R.string.zl_api_updatecontact);
				new GetDevices_id();
				//设备信息
				String info = GetDevices_id.getDeviceInfo(AdressAddActivity.this);
				//版本号
				String version = GetDevices_id.getVersionName(AdressAddActivity.this);
				String token = sharepreference.getString("token","");
				String username = sharepreference.getString("name", "");
				// If the device-info string is not valid JSON, mac stays null. org.json's put then
				// drops "sn" from the request instead of sending a value.
				JSONObject deviceJson = null;
				String mac=null;
				String device_id=null;
				try {
					//解析设备信息
					deviceJson = new JSONObject(info);
					mac = deviceJson.getString("mac");
					device_id = deviceJson.getString("device_id");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Outer request object; the contact fields go into contactInfo, which is nested
				// under "info".
				JSONObject js=new JSONObject();
				JSONObject contactInfo=new JSONObject();
				try {
					//修改内容添加成内部json对象
					contactInfo.put("contactid", contactid);
					contactInfo.put("name", person1);
					contactInfo.put("tel", phone1);
					contactInfo.put("address", xiangxi1);
					contactInfo.put("city", diqu1);
					contactInfo.put("isdefault", moren);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					//添加参数
					js .put("EchoToken","74384954334");
					js .put("action","updatecontact");
					// "userid" and "username" both carry the stored name.
					js .put("userid",username);
					js .put("info",contactInfo);
					js .put("username",username);
					js .put("sn", mac);
					js .put("token", token);
					js .put("appver", version);					
					OkHttpClient okhttp = new OkHttpClient();
					//json格式的请求体
					RequestBody requestBody1 = RequestBody.create(JieKouOkhttpUtils.JSONS, js.toString());
					Request request = new Request.Builder().url(url1).post(requestBody1).build();
					Response response = okhttp.newCall(request).execute();
					// A non-2xx status sends no message, so the user sees no toast.
					if (response.isSuccessful()) {
						//得到返回信息字符串
						String body = response.body().string();
						//获取json对象
						JSONObject js_json=new JSONObject(body);
						//服务器响应错误代码
						String result = js_json.getString("result");
						String msg = js_json.getString("msg");
						Message message=new Message();
						//根据具体代码情况填充数据
						if (result.equals("0")) {
							//正常
							message.obj=msg;
							message.what=22;
							handler.sendMessage(message);
						}else{
							message.obj=msg;
							message.what=21;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					// Any failure is only printed, with no toast. This covers the network call, a
					// non-JSON body, or a missing "result" or "msg" key.
					e.printStackTrace();
				}
			}

			
		}.start();
	};
}
