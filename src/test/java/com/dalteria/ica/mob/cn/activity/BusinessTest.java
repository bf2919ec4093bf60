/*
 * Opens the business screen on one category with a two-item list and walks its column lists down
 * to a leaf. It then checks the favourites panel, the menu's three panels, sharing, the tip panel
 * and back navigation for the signed-in account.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class BusinessTest extends ServerTest {

    private BusinessActivity a;

    /**
     * The title is the third child of the top bar.
     */
    private String title() {
        return ((TextView) ((android.view.ViewGroup) a.findViewById(R.id.re_top)).getChildAt(2)).getText().toString();
    }

    private ListView pager(int i) {
        // Children of ll_pager are the column lists; at a leaf, child 2 is a text view whose text
        // starts with the leaf's name.
        return (ListView) ((LinearLayout) a.findViewById(R.id.ll_pager)).getChildAt(i);
    }

    private void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        // Runs the work the click posted before any assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesFillPanelsOpenAndCloseShareAndFavourites() throws Exception {
        signIn("13800000134", "pw134");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavagationMsg common = new NavagationMsg(152, "常见病", 0);
        Intent in = new Intent().putExtra("Contents_Item", common)
                .putExtra("Contents_List", new ArrayList<>(Arrays.asList(new NavagationMsg(1, "上班族", 0), common)));
        a = Robolectric.buildActivity(BusinessActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("常见病", title());
        assertEquals(2, pager(0).getCount());
        // Before any tap, the first column lists two entries and the second lists five; tapping
        // row 0 narrows the second to three.
        assertEquals(5, pager(1).getCount());
        tap(pager(0), 0);
        assertEquals(3, pager(1).getCount());
        tap(pager(0), 1);
        // Tapping rows 1, then 1, then 0 leads to 常见病 > 内科 > 咳嗽, which the title, the bottom path
        // and the static pathSegments all show.
        tap(pager(1), 1);
        tap(pager(1), 0);
        assertEquals("咳嗽", title());
        assertEquals("常见病 > 内科 > 咳嗽", ((TextView) ((LinearLayout) a.findViewById(R.id.ll_bottom)).getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("常见病", "内科", "咳嗽"), BusinessActivity.pathSegments);
        assertTrue(((TextView) ((LinearLayout) a.findViewById(R.id.ll_pager)).getChildAt(2)).getText().toString().startsWith("咳嗽"));

        press(R.id.bt_collect);
        assertTrue(a.listPanel.isShowing());
        assertEquals("咳嗽", a.contentAdapter.getItem(0).getName());
        // The listener is built and called directly with position 0; opening the favourite leaves
        // the first column at its two entries.
        new BusinessActivity.CollectItemClickListener(a).onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager(0).getCount());
        int[] entries = {R.id.tv_sousuo, R.id.tv_user, R.id.tv_professor};
        // Each round opens the menu, which must close the favourites panel, then picks one entry,
        // which must close the menu, then backs out of the panel it opened.
        for (int entry : entries) {
            press(R.id.bt_menu);
            assertTrue(a.menuPanel.isShowing());
            assertFalse(a.listPanel.isShowing());
            a.menuView.findViewById(entry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(a.menuPanel.isShowing());
            press(R.id.backUp);
        }
        assertFalse(a.searchPanel.isShowing() || a.historyPanel.isShowing() || a.consultPanel.isShowing());
        assertEquals("咳嗽", title());

        press(R.id.bt_share);
        // The share's reward toast depends on the server's reply, so it is awaited.
        await(() -> a.getString(R.string.lb_main_huodejifen).equals(ShadowToast.getTextOfLatestToast()));
        press(R.id.bt_jinjishengming);
        assertTrue(a.tipPanel.isShowing());
        press(R.id.backUp);
        assertFalse(a.tipPanel.isShowing());
        // The first back closes the tip panel, and this second one goes up one level, from 咳嗽 to
        // 内科.
        press(R.id.backUp);
        assertEquals("内科", title());
    }
}
