package com.dalteria.ica.mob.cn.app;

import android.app.Application;

/**
 * The application: holds the values the screens share for the life of the process.
 */
public class MyApplication extends Application {
	/** The last id handed to a medication reminder's alarms; each switch-on takes the next one. */
	public static int remind_biaoji;
}
