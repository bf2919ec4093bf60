/*
 * Checks the server for a newer app version. thread_update reads device info and the version name
 * on the calling thread. A background thread then POSTs a JSON body with the device MAC, the
 * version name and the version code to the URL in R.string.zl_api_checkversion. A result of "0"
 * forwards the raw response to handler_server, which opens ShowDialog when url is non-empty; any
 * exception instead posts a message that shows a network-error toast. handler_server is created
 * with the instance, so the object must be built on a thread with a Looper, normally the main
 * thread.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalteria.ica.mob.cn.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHttp

{
	private Context context;
	private String ver;
	private String app_xinxi;

	public UpdateHttp(Context mContext)
	{
		this.context = mContext;
	}

	public void thread_update()
	{
		// The device info must be a JSON string with a "mac" key. If parsing fails, sn stays null,
		// and JSONObject.put with a null value leaves "sn" out of the request.
		app_xinxi = GetDevices_id.getDeviceInfo(context);
		ver = GetDevices_id.getVersionName(context);
		new Thread(new Runnable()
		{
			private String downloadUrl = "";
			private String localDBUpdateTime;

			@Override
			public void run()
			{
				// The version code as a string, or an empty string if the package lookup fails.
				String dataver = getVersionCode(context);
				String sn=null;
				try
				{
					JSONObject deviceJson = new JSONObject(app_xinxi);
					sn=deviceJson.getString("mac");
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				String url=context.getResources().getString(R.string.zl_api_checkversion);
				JSONObject jo=new JSONObject();
				try
				{
					jo.put("EchoToken", "74384954334");
					jo.put("action", "checkversion");
					jo.put("username", "Android");
					jo.put("sn", sn);
					jo.put("prod", "android-home");
					jo.put("appver", ver);
					jo.put("dataver", dataver);
					OkHttpClient client=new OkHttpClient();
					RequestBody body=RequestBody.create(JieKouOkhttpUtils.JSONS, jo.toString());
					Request request =new Request.Builder()
							.url(url).post(body).build();
					// Blocking call; acceptable here because it runs on the background thread.
					Response response = client.newCall(request).execute();
					// A non-2xx response or a result other than "0" ends silently, with neither a
					// dialog nor a toast.
					if (response.isSuccessful()) {
						String doresult=response.body().string();
						JSONObject json = new JSONObject(doresult);
						String result = json.getString("result");
						// A missing "msg" field throws JSONException, which takes the error-toast
						// path below.
						String errorinfo = json.getString("msg");
						if (result.equals("0"))
						{
							downloadUrl = json.getString("url");
							// Sends the whole response text, so the handler parses it again on its
							// own thread.
							Message msg = handler_server.obtainMessage(2222222, doresult);
							msg.sendToTarget();
						}
					}
				} 
				catch (Exception e)
				{	
					e.printStackTrace();
					// Reached for network failures, malformed JSON and missing fields alike.
					Message msg = handler_server.obtainMessage(2222229);
					msg.sendToTarget();
				}
			}
		}).start();

	}

	Handler handler_server = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// A missing version, summary or url field throws here; it is only logged and no dialog
			// appears.
			case 2222222:
				String resultString = (String) msg.obj;
				try
				{
					JSONObject json = new JSONObject(resultString);
					String result = json.getString("result");
					String version = json.getString("version");
					String summary = json.getString("summary");
					String url = json.getString("url");
					// An empty url means there is nothing to download, so no prompt is shown.
					if (url.equals("") || url.equals(null))
					{
						return;
					} else
					{
						ShowDialog.show(context, url, version, summary);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case 2222229:
				Toast.makeText(context,
						context.getResources().getString(R.string.lb_main_errorwangluo), Toast.LENGTH_LONG)
						.show();
				break;
			}

		};
	};

	/**
	 * Returns the integer versionCode as text, or "" when the package is not found.
	 */
	public String getVersionCode(Context ctx)
	{
		String appVersionCode = "";
		PackageManager manager = ctx.getPackageManager();
		try
		{
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			appVersionCode = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appVersionCode;
	}
}
