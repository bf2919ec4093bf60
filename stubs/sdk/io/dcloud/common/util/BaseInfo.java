/* Stand-in for the DCloud runtime's shared settings. */
package io.dcloud.common.util;

public class BaseInfo {
    public static int mDeStatusBarBackground = -111111;
}
