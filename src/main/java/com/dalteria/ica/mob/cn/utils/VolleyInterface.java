package com.dalteria.ica.mob.cn.utils;

import com.android.volley.Response;

/**
 * The reply and error listeners a VolleyRequest call hands to its Volley request.
 */
public interface VolleyInterface {
    Response.Listener<String> loadingListener();

    Response.ErrorListener errorListener();
}
