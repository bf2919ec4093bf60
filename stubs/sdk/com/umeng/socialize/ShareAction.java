/* Stand-in for UMeng social's ShareAction (an outside SDK, not served). open() shares the content on
 * the first platform offered and reports the result to the callback on the main thread; the last
 * share made is kept for a look at what was shared. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The content of the last share opened. */
    public static UMWeb last;

    private UMWeb web;
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        last = web;
        final SHARE_MEDIA platform = platforms[0];
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onResult(platform);
            }
        });
    }
}
