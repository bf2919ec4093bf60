/* Stand-in for UMeng share's log helper (an outside SDK, not served): writes to the Android log. */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
