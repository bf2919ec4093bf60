/*
 * Collects a suggestion and a contact number and checks them. It then sends them, with device,
 * location, sex and age data, as a GET request on a background thread using OkHttp. The thread
 * reads the JSON reply and posts the outcome to FeedbackHandler on the main looper.
 * FeedbackHandler shows a toast and closes the screen only on success.
 */
package com.dalteria.ica.mob.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedBackActivity extends Activity {

	private WebView webView;
	private TextView backView;
	EditText suggestEdit;
	EditText telEdit;
	private Button submitButton;
	protected String feedbackType;
	/**
	 * Bound to the main looper so FeedbackSubmitThread can post its result from the background.
	 */
	Handler handler = new FeedbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();

	}

	/**
	 * The URL is built before validation, but a request is sent only when both fields are
	 * non-empty and the number matches the pattern.
	 */
	final void submitFeedback() {
		String suggestsString = suggestEdit.getText().toString();
		String telString = telEdit.getText().toString();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();// MAC
		String devicename = Build.MODEL;
		String productname = getString(R.string.productname);

		SharedPreferences locationSp = getSharedPreferences(
				"LOCATION", MODE_PRIVATE);
		// Defaults to an empty string here when no location is stored.
		String latitudeLongitude = locationSp.getString("LOCATION", "");
		Pattern pattern = Pattern
				.compile("^1\\d{10}$|^(0\\d{2,3}-?|\\(0\\d{2,3}\\))?[1-9]\\d{4,7}(-\\d{1,8})?$");
		Matcher matcher = pattern.matcher(telString);
		String url = "";
		// The plain sex and age, as MainActivity sets them after decrypting currentJueSe.
		String age = String.valueOf(SexAndAgeActivity.selectedAge);
		String sex = String.valueOf(SexAndAgeActivity.selectedSex);

		// Only the suggestion is encoded, and spaces are kept through the encoding. For example,
		// "a b&c" becomes "a b%26c" and then "a_b%26c" after the replace below. The telephone,
		// device name and location go in raw, and spaces in the device name also turn into "_".
		url += getString(R.string.feedbackurl) + "&Age=" + age + "&Sex=" + sex
				+ "&DeviceID=" + mac + "&DeviceName=" + devicename
				+ "&ProductName=" + productname + "&BusinessContent="
				+ Uri.encode(suggestsString, " ") + "&tel=" + telString + "&LatitudeLongitude="
				+ latitudeLongitude;
		// Spaces are replaced, each with "_"; the suggestion's other characters are percent-encoded.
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
				// A rejected number is cleared so it has to be typed again.
				telEdit.setText("");
			} else {
				// The request runs off the UI thread; the result comes back only through handler.
				FeedbackSubmitThread submitThread = new FeedbackSubmitThread(
						this, url);
				submitThread.start();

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

	/** 提交反馈：GET 反馈地址，结果交给 handler（what 0 成功，1 失败，obj 为服务器的提示） */
	static class FeedbackSubmitThread extends Thread {
		private final FeedBackActivity activity;
		private final String url;

		FeedbackSubmitThread(FeedBackActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void run() {
			try {
				Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
				JSONObject json = new JSONObject(response.body().string());
				// optString returns "" when a key is missing, so a reply without "result" counts
				// as failure, and one without "msg" leaves an empty text.
				activity.handler.obtainMessage("0".equals(json.optString("result")) ? 0 : 1, json.optString("msg")).sendToTarget();
			} catch (Exception e) {
				// Any failure, such as a network error or a body that is not JSON, posts what 1
				// with no obj, which leads to the generic network error toast.
				activity.handler.obtainMessage(1).sendToTarget();
			}
		}
	}

	static class FeedbackHandler extends Handler {
		private final FeedBackActivity activity;

		FeedbackHandler(FeedBackActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 closes the screen. On failure a non-empty server message is shown;
			// otherwise the generic network error is shown.
			if (msg.what == 0) {
				Toast.makeText(activity, R.string.activity_feedback_chenggong, Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (msg.obj != null && !"".equals(msg.obj)) {
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.lb_main_errorwangluo, Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class FeedbackBackListener implements View.OnClickListener {
		private final FeedBackActivity activity;

		FeedbackBackListener(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class FeedbackSubmitListener implements View.OnClickListener {
		private final FeedBackActivity activity;

		FeedbackSubmitListener(FeedBackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.submitFeedback();
		}
	}
}
