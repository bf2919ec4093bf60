/*
 * Dialog that shows one bitmap in an inflated layout, offset to a given x,y position on its
 * window. Only the constructor taking a theme, x, y and a Bitmap stores an image and sets a
 * position. The other two behave as a plain Dialog whose image view gets null. Each show makes a
 * touch outside the dialog cancel it.
 */
package com.dalteria.ica.mob.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalteria.ica.mob.cn.R;

public class MyImageDialog extends Dialog {

    private Bitmap bitmap;
    private ImageView iv;
    private Window window = null;

    public MyImageDialog(Context context) {
        super(context);
    }

    public MyImageDialog(Context context, int theme, int x, int y,
                         Bitmap bmp) {
        super(context, theme);
        // This works in the constructor because Dialog creates its window there, so the attributes
        // can be set before the dialog is shown.
        this.windowDeploy(x, y);// 设置窗口的位置
        this.bitmap = bmp;
    }

    public MyImageDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the themed constructor sets bitmap. With the other constructors the image is set to
        // null.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.imagedialogview, null);
        iv = (ImageView) view.findViewById(R.id.imageview_head_big);
        iv.setImageBitmap(bitmap);
        setContentView(view);
        super.onCreate(savedInstanceState);
    }

    /**
     * Public, so the position can also be changed after construction; setAttributes applies the
     * new values to the window.
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框的窗口
        // Offsets are in pixels from where the window's gravity places the dialog; for example,
        // x=100 shifts it 100 px from that spot.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 这两行设置了对话框的位置.0为中间
        wl.y = y;
        window.setAttributes(wl);
    }

    @Override
    public void show() {
        // Set on every show, overriding any earlier setCanceledOnTouchOutside(false) from a
        // caller.
        setCanceledOnTouchOutside(true);

        super.show();
    }

    @Override
    public void dismiss() {


        super.dismiss();
    }

}
