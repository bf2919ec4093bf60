package com.dalteria.ica.mob.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The carousel screen: one dot a page, the current page's dot orange, and they advance by themselves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class CarouselTest {

    /** The index of the one orange dot (fails if there is not exactly one). */
    private static int orangeDot(LinearLayout dots) {
        int found = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.orange) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void ceshishareAdvancesEveryThreeSeconds() throws Exception {
        ActivityController<ceshishare> c = Robolectric.buildActivity(ceshishare.class).setup();
        ceshishare a = c.get();
        LinearLayout dots = a.findViewById(R.id.ll_points);
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals(2, dots.getChildCount());
        assertEquals(0, orangeDot(dots));
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(vp.getCurrentItem() % 2, orangeDot(dots));
        assertEquals(1, orangeDot(dots));
        c.destroy();
    }
}
