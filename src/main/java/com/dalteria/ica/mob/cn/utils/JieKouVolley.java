/*
 * Posts a JSON body with Volley and reports the outcome to the caller's Handler as a Message. Both
 * methods share one lazily built RequestQueue. Volley delivers listener callbacks on the main
 * thread by default, and sendToTarget queues each message on the Handler's own looper. Callers
 * tell success from failure only by the what code: 1111 for success, 2222241 for failure.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dalteria.ica.mob.cn.bean.HuaTi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieKouVolley {

	/** The one request queue of every call, made on the first. */
	private static RequestQueue requestQueue;

	/**
	 * Synchronized so that two first calls on different threads still build only one queue. On
	 * every later call the context argument is ignored.
	 */
	private static synchronized RequestQueue queue(final Context context) {
		if (requestQueue == null) {
			// The application context is used so that the static queue does not keep the caller's
			// Activity alive.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * A success sends what 1111 with a HuaTi parsed by fastjson; a failure sends 2222241, which equals MessageType.what.HOTSPOT_error.
	 */
	public static void hot_contents(final Context context, final String url,
			 final Handler handler, final JSONObject jsonObject) {

		final RequestQueue requestQueue = queue(context);

		final JsonObjectRequest request = new JsonObjectRequest(
				Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {

						// fastjson fills HuaTi fields by matching JSON keys to field names; keys
						// with no matching field are skipped.
						final HuaTi parseObject = JSON.parseObject( response.toString(),HuaTi.class);
						// The parsed HuaTi travels in Message.obj, so the receiver must cast obj
						// back to HuaTi when what is 1111.
						handler.obtainMessage(1111,parseObject).sendToTarget();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						handler.obtainMessage(2222241).sendToTarget();
					}
				});

		// add only queues the request; this method returns before any response and reports later
		// through the Handler.
		requestQueue.add(request);

	}




	/**
	 * Same flow as hot_contents, but a success sends the info.cates JSONArray as what 1111.
	 */
	public static void hot_tab(final Context context, final String url, final Handler handler, final JSONObject jsonObject) {
		final RequestQueue requestQueue = queue(context);

		final JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {

						try {
							// Expects the response to look like {"info": {"cates": [...]}}.
							// getJSONObject and getJSONArray throw JSONException when a key is
							// missing or holds the wrong type.
							final JSONArray jsonArray = response.getJSONObject("info").getJSONArray("cates");

							handler.obtainMessage(1111,jsonArray).sendToTarget();
						} catch (final JSONException e) {
							// When parsing fails here, no message is sent, so the Handler receives
							// neither 1111 nor 2222241 for this request.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						handler.obtainMessage(2222241).sendToTarget();
					}
				});

		requestQueue.add(request);

	}
}
