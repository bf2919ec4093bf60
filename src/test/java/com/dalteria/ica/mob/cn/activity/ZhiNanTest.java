/*
 * Checks that ZhiNanActivity places a fragment_instructions in main_activity_g_fragment, hides the
 * rl view and shows the fragment container.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.fragment.fragment_instructions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhiNanTest {

    @Test
    public void showsTheGuide() {
        ZhiNanActivity a = Robolectric.buildActivity(ZhiNanActivity.class).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_activity_g_fragment) instanceof fragment_instructions);
        assertEquals(View.GONE, a.findViewById(R.id.rl).getVisibility());
        assertTrue(a.findViewById(R.id.main_activity_g_fragment).isShown());
    }
}
