package com.dalteria.ica.mob.cn.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the values the screens share for the life of the process.
 */
public class MyApplication extends Application {
	/** The last id handed to a medication reminder's alarms; each switch-on takes the next one. */
	public static int remind_biaoji;
	/** The task page while it is open; it clears the list when it closes. */
	public static List<Activity> list_activity = new ArrayList<Activity>();
}
