package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends Activity {

	private WebView webView;
	private TextView backView;
	EditText suggestEdit;
	EditText telEdit;
	private Button submitButton;
	protected String feedbackType;
	Handler handler = new FeedbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();

	}

	/**
	 * Fields are checked in order: suggestion, then phone, then phone format. A request thread
	 * starts only if all three pass.
	 */
	final void submitFeedback() {
		String suggestsString = suggestEdit.getText().toString();
		String telString = telEdit.getText().toString();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
		String mac = mWifiInfo.getMacAddress();// MAC
		String devicename = android.os.Build.MODEL;
		String productname = getString(R.string.productname);

		SharedPreferences loSp = getSharedPreferences(
				"LOCATION", MODE_PRIVATE);
		// Unlike BusinessActivity, the default here is an empty string, not "0,0".
		String lolaString = loSp.getString("LOCATION", "");
		Pattern pattern = Pattern
				.compile("^1\\d{10}$|^(0\\d{2,3}-?|\\(0\\d{2,3}\\))?[1-9]\\d{4,7}(-\\d{1,8})?$");
		Matcher matcher = pattern.matcher(telString);
		String url = "";
		// sexAndAge is expected as "sex:age", for example "M:30". Without a colon, index 1 throws.
		String age = MainHomeActivity.sexAndAge.split(":")[1];
		String sex = MainHomeActivity.sexAndAge.split(":")[0];

		url += getString(R.string.feedbackurl) + "&Age=" + age + "&Sex=" + sex
				+ "&DeviceID=" + mac + "&DeviceName=" + devicename
				+ "&ProductName=" + productname + "&BusinessContent="
				+ suggestsString + "&tel=" + telString + "&LatitudeLongitude="
				+ lolaString;
		// Only spaces are replaced, each with "_". Other characters go into the query as typed.
		url = url.replace(" ", "_");
		if ("".equals(suggestsString)) {
			Toast.makeText(FeedBackActivity.this,
					getString(R.string.activity_feedback_suggest_please), 1000)
					.show();
		} else if ("".equals(telString)) {
			Toast.makeText(FeedBackActivity.this,
					getString(R.string.activity_feedback_tel_please), 1000)
					.show();
		} else {
			if (!matcher.find()) {
				Toast.makeText(FeedBackActivity.this, "联系方式格式不对", 1000)
						.show();
				// An invalid phone number is cleared so the user re-enters it.
				telEdit.setText("");
			} else {
				// The URL is built before validation, but it is only sent from here, after every
				// check passes.
				FeedbackSubmitThread logHttpThread = new FeedbackSubmitThread(
						this, url);
				logHttpThread.start();

			}
		}
	}

	private void initViews() {
		backView = (TextView) findViewById(R.id.tv_back);
		suggestEdit = (EditText) findViewById(R.id.et_suggest);
		telEdit = (EditText) findViewById(R.id.et_tel);
		submitButton = (Button) findViewById(R.id.bt_tijiao);
		backView.setOnClickListener(new FeedbackBackListener(this));

		submitButton.setOnClickListener(new FeedbackSubmitListener(this));

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}
}
