package com.dalteria.ica.mob.cn.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalteria.ica.mob.cn.utils.MyImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 聊天里的图片：点击后全屏查看
 */
public class FullPhotoView extends ImageView implements View.OnClickListener {

    public FullPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Loads the picture whose address the view is tagged with and shows it whole, full screen, in
     * a MyImageDialog; a tap outside it closes it.
     */
    @Override
    public void onClick(View v) {
        if (getTag() == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(getTag().toString(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                new MyImageDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen, 0, 0, loadedImage).show();
            }
        });
    }
}
