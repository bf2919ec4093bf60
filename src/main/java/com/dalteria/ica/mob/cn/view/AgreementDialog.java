/*
 * Shows a centred dialog whose text has two clickable bracketed titles, each opening
 * DisClaimerActivity with its own URL. onCreate inflates the layout, sizes the window and wires
 * the buttons. It then passes the content string to updateTextStyle, which finds the first and
 * last 《》 pairs and puts click and colour spans on them. Cancel closes this dialog and shows an
 * AgreementDialog2 built on the same context; OK only closes it.
 */
package com.dalteria.ica.mob.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.activity.DisClaimerActivity;

/**
 * 用户（隐私）协议弹窗
 */

public class AgreementDialog extends Dialog {

    /**
     * Kept for the click handlers, which build intents and start activities from it after onCreate
     * has returned.
     */
    Context context;

    //用户协议的正文内容
    String content = "感谢您选择知疗！\n" +
            "请您审慎阅读、充分理解《用户协议》和《隐私协议》各条款。\n" +
            "如您同意，请点击“同意”开始接受我们的服务。";

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        // A fully transparent window background, so only the layout's own background shows
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so it normally ends through a button;
        // back-key cancellation is not changed by this call.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Eighty percent of the display width, truncated to int; a 1080-pixel-wide display gives
        // 864.
        params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        Button btCancel = (Button) findViewById(R.id.bt_cancel);
        Button btOk = (Button) findViewById(R.id.bt_ok);

        //设置可点击
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        //改变着色部分的字体
        tvContent.setText(updateTextStyle(content));

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the follow-up dialog is shown, so only the follow-up stays on
                // screen.
                dismiss();
                AgreementDialog2 dialog2 = new AgreementDialog2(context);
                dialog2.show();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

    }


    /**
     * content must contain at least one 《 and one 》, otherwise indexOf returns -1 and setSpan
     * throws on the negative index. With the default content the first title covers [20, 26) and
     * the second [27, 33). Each end is the bracket index plus one because setSpan's end is
     * exclusive and the closing 》 must be included.
     */
    private SpannableStringBuilder updateTextStyle(String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        //正文只需要处理《》包裹的中文内容即可
        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the paint colour is changed here; both spans use the same hex value.
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        //获取第一个和最后一个《》的位置
        int start1 = content.indexOf("《");
        // The first 》, so the first span ends at the first title's closing bracket.
        int end1 = content.indexOf("》");
        // The last 《 and 》 mark the second title; with only one title these equal start1 and end1,
        // and both pairs of spans cover the same text.
        int start2 = content.lastIndexOf("《");
        int end2 = content.lastIndexOf("》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, DisClaimerActivity.class);
                // The address is the urlTou string resource followed by a path, passed under the
                // extra key "url".
                intent.putExtra("url", context.getResources().getString(R.string.urlTou) + "/user/policy.aspx?");
                context.startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, DisClaimerActivity.class);
                // Same base resource as the first title, but with a different path.
                intent.putExtra("url", context.getResources().getString(R.string.urlTou) + "/mianze.aspx?");
                context.startActivity(intent);
            }
        };
        //着色
        spannableStringBuilder.setSpan(clickableSpan2, start2, end2 + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The first-title ranges do not overlap the second-title ones for the default content, so
        // the order of these setSpan calls has no visible effect.
        spannableStringBuilder.setSpan(clickableSpan1, start1, end1 + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(underlineSpan2, start2, end2 + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(underlineSpan1, start1, end1 + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }
}
