package com.dalteria.ica.mob.cn.view;

import android.webkit.WebChromeClient;

/**
 * The app's web chrome client; screens override what they need of it.
 */
public class MyWebChromeClient extends WebChromeClient {
}
