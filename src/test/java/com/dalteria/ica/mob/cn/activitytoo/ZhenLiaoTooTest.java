/*
 * Checks the ZhenLiao screens, which fill their lists with NavagationMsg entries picked by the id
 * in the intent. names joins a list's shown names with spaces, so a whole list is compared as one
 * string. center builds the center screen from an id, a name and a series id.
 */
package com.dalteria.ica.mob.cn.activitytoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhenLiaoTooTest {

    private static String names(Activity a, int list) {
        ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
        StringBuilder s = new StringBuilder();
        // A list with no adapter gives an empty string instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            s.append(((NavagationMsg) adapter.getItem(i)).getName()).append(' ');
        }
        return s.toString().trim();
    }

    private static ZhenLiaoCenterActivity center(int id, String name, int series) {
        NavagationMsg msg = new NavagationMsg(id, name, 0);
        msg.setSeriesID(series);
        Intent in = new Intent().putExtra("NavMsg", msg);
        return Robolectric.buildActivity(ZhenLiaoCenterActivity.class, in).setup().get();
    }

    @Test
    public void childEntriesWithTheirTips() {
        Intent in = new Intent().putExtra("Contents_Item", new NavagationMsg(152, "常见病", 0));
        ZhenLiaoActivity a = Robolectric.buildActivity(ZhenLiaoActivity.class, in).setup().get();
        // Parent 152 lists five children, and each row's second line starts with a tip.
        assertEquals("内科 儿科 皮肤科 妇科 男科", names(a, R.id.zlfa_listview));
        ListView lv = a.findViewById(R.id.zlfa_listview);
        assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(android.R.id.text2)).getText().toString().startsWith("咳嗽"));
    }

    @Test
    public void leftListDependsOnTheParentId() {
        ZhenLiaoCenterActivity common = center(152, "常见病", 0);
        // The center screen shows the same children as ZhenLiaoActivity, but in a different order.
        assertEquals("儿科 内科 皮肤科 妇科 男科", names(common, R.id.lst_left));
        ListView left = common.findViewById(R.id.lst_left);
        // Item clicks pass the position and id. Id 161 fills the right list, while 162 has nothing
        // and gives a toast.
        left.performItemClick(null, 1, 161);
        assertEquals("咳嗽 胃痛", names(common, R.id.lst_right));
        left.performItemClick(null, 2, 162);
        assertEquals("", names(common, R.id.lst_right));
        assertEquals(common.getString(R.string.zanwushuju), ShadowToast.getTextOfLatestToast());
        // Other parents give other left lists. Parent 1 gives three entries, and 153 gives one
        // entry of its own name.
        assertEquals("失眠 视疲劳 慢性咽炎", names(center(1, "上班族", 0), R.id.lst_left));
        ZhenLiaoCenterActivity care = center(153, "养生", 0);
        assertEquals("养生", names(care, R.id.lst_left));
        ((ListView) care.findViewById(R.id.lst_left)).performItemClick(null, 0, 0);
        assertEquals("四季养生 饮食养生", names(care, R.id.lst_right));
        // With series 1, id 210 gets no left adapter and fills items directly. With series 0 it
        // still gets no left adapter.
        ZhenLiaoCenterActivity cough = center(210, "咳嗽", 1);
        assertNull(((ListView) cough.findViewById(R.id.lst_left)).getAdapter());
        assertEquals("胃痛", cough.items.get(0).getName());
        assertNull(((ListView) center(210, "咳嗽", 0).findViewById(R.id.lst_left)).getAdapter());
    }
}
