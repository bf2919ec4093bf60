/*
 * Checks the collect plan screen for one illness and syndrome. It loads its cures from the test
 * server and fills in its description. Each of four category buttons opens
 * CollectTongYongActivity, titled with that button's text and listing that category's rows. The
 * decoction button opens CollectTangYaoActivity, which loads its prescriptions separately. Started
 * intents are turned into real screens by hand.
 */
package com.dalteria.ica.mob.cn.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectTest extends ServerTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void planListsItsCuresAndEachCategoryOpensItsList() throws Exception {
        Intent in = new Intent().putExtra("BINGANDZHENG", "咳嗽(风热犯肺)").putExtra("BINGANDZHENGID", 21);
        CollectFangAnActivity a = Robolectric.buildActivity(CollectFangAnActivity.class, in).setup().get();
        // cures stays null until the server reply arrives.
        await(() -> a.cures != null);
        // The description holds the illness name and the syndrome, which ends with a full stop.
        assertTrue(text(a, R.id.tv_fangan_shuoming).contains("咳嗽") && text(a, R.id.tv_fangan_shuoming).contains("风热犯肺。"));
        assertEquals(6, a.cures.size());
        int[] buttons = {R.id.bt_collect_fangan_zhongchengyao, R.id.bt_collect_fangan_shiliao, R.id.bt_collect_fangan_waizhi, R.id.bt_collect_fangan_tiaohu};
        String[] firsts = {"桑菊感冒片", "雪梨川贝汤", "拔罐", "起居"};
        int[] sizes = {2, 1, 1, 1};
        // Each button opens a new list screen. Its rows are strings, checked by count and by how
        // the first row starts.
        for (int i = 0; i < 4; i++) {
            click(a, buttons[i]);
            CollectTongYongActivity list = Robolectric.buildActivity(CollectTongYongActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(text(a, buttons[i]), text(list, R.id.tv_title));
            assertEquals("咳嗽", text(list, R.id.tv_name));
            ListView lv = list.findViewById(R.id.tongyong_lv);
            assertEquals(sizes[i], lv.getAdapter().getCount());
            assertTrue(((String) lv.getAdapter().getItem(0)).startsWith(firsts[i]));
        }
        click(a, R.id.bt_collect_fangan_tangyao);
        CollectTangYaoActivity t = Robolectric.buildActivity(CollectTangYaoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // This screen loads prescriptions on its own, so they are awaited separately.
        await(() -> t.prescriptions != null);
        assertEquals("桑菊饮", text(t, R.id.tv_bing_name));
        assertEquals("忌食辛辣油腻，服药期间避风寒。", text(t, R.id.fangyao_tv_zhuyi));
        ListView lv = t.findViewById(R.id.tangyao_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // populateItems lays out the child views so a row's view can be read.
        shadowOf(lv).populateItems();
        assertTrue(((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().startsWith("桑菊饮"));
    }
}
