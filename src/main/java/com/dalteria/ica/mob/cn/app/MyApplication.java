package com.dalteria.ica.mob.cn.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the values the screens share for the life of the process.
 */
public class MyApplication extends Application {
	/** The last id handed to a medication reminder's alarms; each switch-on takes the next one. */
	public static int remind_biaoji;
	/** The task page while it is open; it clears the list when it closes. */
	public static List<Activity> list_activity = new ArrayList<Activity>();
	/** The treatment-centre group last opened (诊疗中心), read by the "more" popup. */
	private static singleMsg centerMsg;
	private static MyApplication app;
	private RequestQueue httpQueues;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setSingleMsg(singleMsg msg) {
		centerMsg = msg;
	}

	public static singleMsg getSingleMsg() {
		return centerMsg;
	}

	/** The Volley queue VolleyRequest uses, made on first use. */
	public static RequestQueue getHttpQueues() {
		if (app.httpQueues == null) {
			app.httpQueues = Volley.newRequestQueue(app);
		}
		return app.httpQueues;
	}
}
