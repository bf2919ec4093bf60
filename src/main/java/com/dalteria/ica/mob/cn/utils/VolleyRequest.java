/*
 * Static helpers that queue Volley string requests on the application-wide queue from
 * MyApplication, wiring in the caller's VolleyInterface success and error listeners. Each call
 * first cancels queued requests carrying the same tag, so repeating a tag replaces the older
 * request.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalteria.ica.mob.cn.app.MyApplication;

import java.util.Map;

public class VolleyRequest
{
	/**
	 * Holds only the most recently built request and is overwritten by every call.
	 */
	public static StringRequest stringRequest;
	public static Context context;

	public static void RequestGet(Context mContext, String url, String tag,
			final VolleyInterface vif)
	{
		// Cancelled requests with this tag do not deliver their responses, so only the newest
		// request per tag reports back.
		MyApplication.getHttpQueues().cancelAll(tag);
		stringRequest = new StringRequest(Request.Method.GET, url,
				vif.loadingListener(), vif.errorListener());
		stringRequest.setTag(tag);
		MyApplication.getHttpQueues().add(stringRequest);
	}

	public static void RequestPost(final Context mContext, final String url,
			final String tag, final Map<String, String> params,
			final VolleyInterface vif)
	{
		MyApplication.getHttpQueues().cancelAll(tag);
		// getParams supplies the map as form fields for the POST body.
		stringRequest = new StringRequest(Request.Method.POST, url,
				vif.loadingListener(), vif.errorListener())
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return params;
			}
		};
		stringRequest.setTag(tag);
		MyApplication.getHttpQueues().add(stringRequest);
	}
}
