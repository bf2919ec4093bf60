/*
 * Asks the server's "getprescriptions" action for the prescriptions of one decoction.
 * JieKouOkhttpUtils.getOldList does the posting and the parsing.
 */
package com.dalteria.ica.mob.cn.request;

import android.content.Context;
import android.os.Handler;

import com.dalteria.ica.mob.cn.bean.Prescription;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.MessageType;

/**
 * 请求汤药的方子：GetTangYaoObject_END 带 List&lt;Prescription&gt;，失败时不带列表。
 */
public class PrescriptionRequest {

	private final Context context;

	public PrescriptionRequest(Context context) {
		this.context = context;
	}

	public void requestPrescriptions(Handler handler, int tangYaoId) {
		// tangYaoId goes out as the "ID" field. A network error, a non-2xx reply or a reply
		// without "data" all give the MISS code.
		JieKouOkhttpUtils.getOldList(context, "getprescriptions", tangYaoId, Prescription.class, handler,
				MessageType.what.GetTangYaoObject_END, MessageType.what.GetTangYaoObject_MISS);
	}
}
