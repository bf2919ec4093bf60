/*
 * Toggles a full-screen PopupWindow that lists messages from MyApplication's singleMsg below an
 * anchor view. The window and the message list are static and shared by every caller: the list is
 * fetched once and kept, and the window is created on the first show and reused afterwards.
 * show_gengduo dismisses the popup when it is visible and otherwise shows it below the anchor.
 * dismiss_pop and isShowing act on the same static window.
 */
package com.dalteria.ica.mob.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.adapter.GengDuoAdapter;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.singleMsg;

import java.util.List;

/**
 * popupwindow的简单使用
 * 
 */
public class gengduo_util
{
	private static PopupWindow popupWindow;
	private static List<singleMsg> msg_list;

	public static void show_gengduo(final Context context, View view)
	{
		// 利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new content view and adapter are built on every call, but a window that already exists
		// keeps the content view it was created with.
		View view_custom = inflater.inflate(R.layout.gengduo_layout, null);
		ListView listview_gengduo = (ListView) view_custom
				.findViewById(R.id.listview_gengduo);
		TextView zuo_chouti= (TextView) view_custom.findViewById(R.id.zuo_chouti);
		// Cached after the first call; later calls keep using this same list reference.
		if (msg_list == null)
		{
			msg_list = MyApplication.getSingleMsg().getUl();
		}
		GengDuoAdapter adapter = new GengDuoAdapter(context, msg_list);
		listview_gengduo.setAdapter(adapter);
		// The context must be an Activity, because the cast throws otherwise.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The popup takes the full display width and height in pixels.
		int popupwindow_width = dm.widthPixels;
		int popupwindow_height = dm.heightPixels;

		// Toggle: a second call while the popup is visible closes it.
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		} else
		{
			// 创建一个PopupWindow
			// 参数1：contentView 指定PopupWindow的内容
			// 参数2：width 指定PopupWindow的width
			// 参数3：height 指定PopupWindow的height
			// 显示PopupWindow
			if (popupWindow != null)
			{
				popupWindow.showAsDropDown(view, 0, 0);
			} else
			{
				// Created only once; later shows reuse this window.
				popupWindow = new PopupWindow(view_custom, popupwindow_width,
						popupwindow_height);
				popupWindow.showAsDropDown(view, 0, 0);
			}
		}
		zuo_chouti.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				// The close control dismisses the popup only when it is showing.
				if (popupWindow != null && popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
			}
		});	
	}
	
	  public  static void dismiss_pop(){
	    	if (popupWindow != null && popupWindow.isShowing())
	    	{
	    		popupWindow.dismiss();
	    	} 
	    }
	  
	   /**
	    * Returns a boxed Boolean that is never null: false when no window exists or it is hidden.
	    */
	   public static Boolean  isShowing(){
	    	if (popupWindow != null && popupWindow.isShowing())
	    	{
	    		return true;
	    	} else
	    	{
	    		return false;
	    	
	    	}
	    }
}
