/*
 * Asks the server's "getcures" action for the cures of one condition. getOldList posts the request
 * and hands the parsed list, or the miss code, to the handler.
 */
package com.dalteria.ica.mob.cn.request;

import android.content.Context;
import android.os.Handler;

import com.dalteria.ica.mob.cn.bean.Cure;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;

/**
 * 请求证候的疗法：GetCureByConditionRelobjectid_END 带 List&lt;Cure&gt;，失败时 _MISS。
 */
public class CureRequest {

	private final Context context;

	public CureRequest(Context context) {
		this.context = context;
	}

	public void requestCures(Handler handler, int zhengId) {
		// zhengId goes out as the request's "ID" field.
		JieKouOkhttpUtils.getOldList(context, "getcures", zhengId, Cure.class, handler,
				MessageType.what.GetCureByConditionRelobjectid_END, MessageType.what.GetCureByConditionRelobjectid_MISS);
	}
}
