/*
 * Robolectric test of the ceshishare activity, run with the RealSleepClock shadow. It checks for
 * two dots with the first one orange, then records page selections while real time passes. It then
 * idles the main looper so that posted page changes run. Finally, it finds the activity's loop
 * thread by its stack frames and checks that the thread ends after destroy.
 */
package com.dalteria.ica.mob.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The carousel screen: one dot a page, the current page's dot orange, and they advance by themselves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class CarouselTest {

    /** The index of the one orange dot (fails if there is not exactly one). */
    private static int orangeDot(LinearLayout dots) {
        // -1 means no orange dot; the assert fails on a second one.
        int found = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Compares the resource ID that each dot's background drawable was created from.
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
        List<Integer> selected = new ArrayList<>();
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // 3.3 s of real sleep passes the three-second interval with some margin; idleFor then runs
        // the main-thread messages due within one more second.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With two dots, the dot index is the page index mod 2, so page 3 gives dot 1.
        assertEquals(vp.getCurrentItem() % 2, orangeDot(dots));
        assertEquals(1, orangeDot(dots));
        // A last selection of 3 shows that the pager moves on past the last image instead of
        // resetting to 0. The list serves as the failure message.
        assertEquals(selected.toString(), 3, (int) selected.get(selected.size() - 1)); // on past the last image, not back

        // Picks a thread with a ceshishare frame on its stack; get() throws if none is found.
        Thread loop = Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(ceshishare.class.getName()))).findFirst().get();
        c.destroy();
        // Waits up to 4 s, more than one interval, for the loop to see the destroy.
        loop.join(4000);
        assertFalse(loop.isAlive());
    }
}
