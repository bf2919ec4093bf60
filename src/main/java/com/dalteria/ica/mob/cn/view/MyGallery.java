/*
 * Adds nothing to Gallery: its three constructors pass their arguments to the matching Gallery
 * ones, so it can be built in code or inflated from XML.
 */
package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery the home carousel (ShouyelunboViewpager) is built on.
 */
public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
