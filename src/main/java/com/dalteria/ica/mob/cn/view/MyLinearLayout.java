package com.dalteria.ica.mob.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The whole reminder form: while setMyBoolean(true) (the reminder is switched on) it keeps touches
 * from its fields, so a running reminder is switched off before it is changed.
 */
public class MyLinearLayout extends LinearLayout {

	private boolean myBoolean;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyBoolean(boolean myBoolean) {
		this.myBoolean = myBoolean;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return myBoolean || super.onInterceptTouchEvent(ev);
	}
}
