package com.dalteria.ica.mob.cn.app;

import android.app.Application;

/**
 * The application: holds the values the screens share for the life of the process.
 */
public class MyApplication extends Application {
}
