/*
 * Builds each callback activity and checks whether it has already finished once set up:
 * WXEntryActivity and the WBShareActivity of the top package close at once.
 */
package com.dalteria.ica.mob.cn.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalteria.ica.mob.cn.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat and Weibo callback screens start and finish as their base classes do. */
@RunWith(RobolectricTestRunner.class)
public class CallbackScreensTest {
    @Test
    public void callbackScreensStartAndFinish() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
        // This WBShareActivity has the same simple name but lives in the activityShare package,
        // and it must stay open.
        assertFalse(Robolectric.buildActivity(com.dalteria.ica.mob.cn.activityShare.WBShareActivity.class).setup().get().isFinishing());
    }
}
