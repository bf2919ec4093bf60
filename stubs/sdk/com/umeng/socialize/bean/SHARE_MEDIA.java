/* Stand-in for UMeng social's platform list (an outside SDK, not served): the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
