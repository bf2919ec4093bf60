/*
 * Opens GeRenZhongXinActivity with a name and token in its starting intent, under the plain
 * Robolectric runner with no server. It checks that the account view shows the name and that three
 * rows each start ZhongYiKePuActivity with their own page URL. It also checks that the shoucang
 * row opens ShouCangActivity and that the back view finishes the screen.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeRenZhongXinTest {

    @Test
    public void showsTheAccountAndRowsOpenTheirPages() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GeRenZhongXinActivity.class)
                .putExtra("name", "13800001203").putExtra("token", "t123");
        GeRenZhongXinActivity a = Robolectric.buildActivity(GeRenZhongXinActivity.class, start).setup().get();
        assertEquals("13800001203", ((TextView) a.findViewById(R.id.tv_gr_zhanghao)).getText().toString());
        // rows and pages are paired by index, so both arrays must keep the same length and order.
        int[] rows = {R.id.ll_gr_xinxi, R.id.ll_gr_mima, R.id.ll_gr_yian};
        String[] pages = {"/user/profile.aspx", "/user/resetpwd.aspx", "/user/myfiles.aspx"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes each start, so each pass of the loop reads only the
            // intent its own click produced.
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(ZhongYiKePuActivity.class.getName(), page.getComponent().getClassName());
            // Only the suffix is checked, so the host part is free; for example the second row
            // must end in /user/resetpwd.aspx?username=13800001203&token=t123.
            assertTrue(page.getStringExtra("URL").endsWith(pages[i] + "?username=13800001203&token=t123"));
        }
        a.findViewById(R.id.ll_gr_shoucang).performClick();
        assertEquals(ShouCangActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.gr_back_g).performClick();
        assertTrue(a.isFinishing());
    }
}
