package com.dalteria.ica.mob.cn.utils;

/**
 * Tells a second tap within a short time from the first, so one tap opens one screen only.
 */
public class NoDoubleClickUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean twice = now - lastClickTime < MIN_INTERVAL;
        if (!twice) {
            lastClickTime = now;
        }
        return twice;
    }
}
