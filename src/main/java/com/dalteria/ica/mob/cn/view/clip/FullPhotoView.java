package com.dalteria.ica.mob.cn.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalteria.ica.mob.cn.utils.MyImageDialog;

/**
 * 聊天里的图片：点击后全屏查看
 */
public class FullPhotoView extends ImageView implements View.OnClickListener {

    public FullPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Shows the picture it holds full screen in a MyImageDialog; a tap outside it closes it. */
    @Override
    public void onClick(View v) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        new MyImageDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen, 0, 0, bitmap).show();
    }
}
