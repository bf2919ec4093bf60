/* Stand-in for UMeng's feedback SDK (com.umeng.fb.FeedbackAgent), which is not served: the
 * feedback conversation is a dialog with one text field; what is typed is sent nowhere. */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(new EditText(context))
                .setPositiveButton("发送", null)
                .setNegativeButton("取消", null)
                .show();
    }
}
