/* Stand-in for UMeng social's share picture (an outside SDK, not served): an image from a resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resource) {
    }
}
