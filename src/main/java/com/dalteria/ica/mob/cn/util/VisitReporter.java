package com.dalteria.ica.mob.cn.util;

import android.content.Context;
import android.os.Build;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends visit records (JSON, as VistRecord writes them) to the server's "visitrecord" action in the
 * background; a failed upload is dropped.
 */
public class VisitReporter {

	private static final OkHttpClient client = new OkHttpClient();

	public void uploadRecord(Context context, String record) {
		Request request = new Request.Builder()
				.url(context.getString(R.string.urlTou) + "/api/visitrecord")
				.post(RequestBody.create(JieKouOkhttpUtils.JSONS, record)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) {
				response.close();
			}
		});
	}

	/** Reports that a screen came to the front: a record of type "Resume" with device and product. */
	public void reportResume(Context context) throws IOException {
		try {
			JSONObject record = new JSONObject();
			record.put("MsgType", "Resume");
			record.put("DeviceName", Build.MODEL);
			record.put("ProductName", context.getString(R.string.productname));
			record.put("BeginTime", String.valueOf(System.currentTimeMillis()));
			uploadRecord(context, record.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
