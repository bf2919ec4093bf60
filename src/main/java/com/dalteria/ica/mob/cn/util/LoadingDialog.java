package com.dalteria.ica.mob.cn.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

/**
 * The loading dialog: a plain dialog in the given theme; screens give it the progress_dialog layout.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/** The text under the progress bar of the progress_dialog layout. */
	public void setMessage(CharSequence message) {
		((TextView) findViewById(R.id.tv_loading_message)).setText(message);
	}
}
