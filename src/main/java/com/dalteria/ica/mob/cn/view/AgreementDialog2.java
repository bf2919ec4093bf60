/*
 * A dialog in the ActionSheetDialogStyle theme reuses the agreement layout and relabels its two
 * buttons. The cancel button dismisses the dialog and finishes the host screen. The OK button
 * dismisses it and opens a new AgreementDialog on the same context. Touches outside are ignored,
 * so the user must choose one of the two buttons.
 */
package com.dalteria.ica.mob.cn.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

/**
 * Shown when the agreement is declined: read it again, or leave.
 */
public class AgreementDialog2 extends Dialog {

    /**
     * Kept to finish the host screen and to build the next AgreementDialog.
     */
    Context context;

    public AgreementDialog2(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.agreement_refuse);
        Button btCancel = (Button) findViewById(R.id.bt_cancel);
        Button btOk = (Button) findViewById(R.id.bt_ok);
        btCancel.setText(R.string.agreement_exit);
        btOk.setText(R.string.agreement_again);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only a dialog created with an Activity ends its screen; with any other context
                // just the dialog closes.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new AgreementDialog(context).show();
            }
        });
    }
}
