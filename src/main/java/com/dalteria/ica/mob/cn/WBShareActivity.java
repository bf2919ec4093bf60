/*
 * Weibo share callback activity from the Umeng library, subclassed with no added behaviour.
 */
package com.dalteria.ica.mob.cn;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
