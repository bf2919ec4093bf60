package com.dalteria.ica.mob.cn.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The loading dialog: a plain dialog in the given theme; screens give it the progress_dialog layout.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
