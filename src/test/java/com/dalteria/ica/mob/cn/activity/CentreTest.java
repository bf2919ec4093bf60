/*
 * Checks the treatment centre screens against the backend's centre content. The helpers fetch that
 * content straight from the server, take the next started intent, and tap rows or groups either
 * through views the adapters build or through the list's item click, since no real touch reaches
 * the lists. Most tests check the intent that a tap starts rather than building the next screen.
 * The nested-list test builds its own tree, so its layout does not depend on the server.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.fragment.RegimenWeb_Fragment;
import com.dalteria.ica.mob.cn.utils.gengduo_util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Centre;

/** The treatment centre: its lists, the beauty centre, the two-pane detail, the channel and the "more" popup. */
public class CentreTest extends ServerTest {

    /**
     * Parses the server's treatmentcenter reply with fastjson into the bean the app uses and
     * returns the top-level group at that index; each call makes a fresh request.
     */
    private static singleMsg group(int index) throws Exception {
        return JSON.parseObject(call("treatmentcenter").toString(), treatmentCenterBean.class).getList().get(index);
    }

    private static Intent next(Activity a) {
        // Takes the intent off Robolectric's record of started activities, so each intent is
        // returned once.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_g)).getText().toString();
    }

    /** Taps the row the list's adapter makes for that position. */
    private static void tapRow(ListView lv, int position) {
        // The row is a fresh view that is not attached to the list, so this works only where the
        // adapter puts a click listener on the row itself; the list's item click listener is never
        // called.
        lv.getAdapter().getView(position, null, lv).performClick();
    }

    private static void tapGroup(ExpandableListView lv, int group) {
        // The group index is passed as the flat position, which matches only while no group above
        // it is expanded.
        lv.performItemClick(lv.getExpandableListAdapter().getGroupView(group, false, null, lv), group, group);
    }

    private static String groups(ExpandableListView lv) {
        // Reads each group's header text and joins the headers with single spaces, e.g. "脱发 白发
        // 头发护理".
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getGroupCount(); i++) {
            View row = a.getGroupView(i, false, null, lv);
            s.append(((TextView) row.findViewById(R.id.lblSubListHeader)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void centreListsShowTheirGroupAndOpenTheTappedEntry() throws Exception {
        // The three screens share one layout and all load the same centre list.
        // ZhenLiaoCenterActivity shows it under 诊疗中心, and the other two show it under 养生中心.
        for (Class<? extends Activity> c : java.util.Arrays.asList(ZhenLiaoActivity.class, HealthCenterActivity.class, ZhenLiaoCenterActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            final ListView lv = a.findViewById(R.id.zlfa_listview);
            await(() -> lv.getAdapter() != null);
            // After the list loads, the application's static singleMsg holds the centre's top
            // node.
            assertEquals("诊疗中心", MyApplication.getSingleMsg().getN());
            if (c == ZhenLiaoCenterActivity.class) {
                assertEquals("诊疗中心", title(a));
                assertEquals(2, lv.getAdapter().getCount());
                assertEquals("普通疾病", ((singleMsg) lv.getAdapter().getItem(0)).getN());
                View row = lv.getAdapter().getView(0, null, lv);
                // Checks the row image by the resource it was created from, through the drawable's
                // shadow.
                assertEquals(R.mipmap.putong, shadowOf(((android.widget.ImageView) row.findViewById(R.id.zhenliao_item_image)).getDrawable()).getCreatedFromResId());
                continue;
            }
            assertEquals("养生中心", title(a));
            assertEquals("部位养生", ((singleMsg) lv.getAdapter().getItem(0)).getN());
            // Row 0 opens the detail screen with its entry as NavMsg, while row 1 opens a page on
            // the local server.
            tapRow(lv, 0);
            Intent detail = next(a);
            assertEquals(ZhenliaoDetailActivity2.class.getName(), detail.getComponent().getClassName());
            assertEquals("部位养生", ((singleMsg) detail.getSerializableExtra("NavMsg")).getN());
            tapRow(lv, 1);
            Intent page = next(a);
            assertEquals(TiZhiWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8090/web/ys_spring.html", page.getStringExtra("URL"));
        }
    }

    @Test
    public void beautyCentreListsBodyPartsAndOpensEntries() throws Exception {
        Activity a = Robolectric.buildActivity(FaceCenterActivity.class).setup().get();
        final ListView left = a.findViewById(R.id.lst_left);
        await(() -> left.getAdapter() != null);
        assertEquals("美容养颜", title(a));
        assertEquals(2, left.getAdapter().getCount());
        View tip = a.findViewById(R.id.zhenliaocentertishi);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Tapping the tip hides it, and the dismissal outlives the screen: the second instance
        // built below starts with the tip GONE.
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        // Selecting the first body part fills the right list with that part's groups.
        left.performItemClick(null, 0, 0);
        ExpandableListView right = a.findViewById(R.id.lst_right);
        assertEquals("脱发 白发 头发护理", groups(right));
        // Group 1 opens the steps screen with its id passed as a string, and group 2 opens the
        // regimen screen.
        tapGroup(right, 1);
        Intent steps = next(a);
        assertEquals(BianZhengEndaActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("512", steps.getStringExtra("ID"));
        tapGroup(right, 2);
        assertEquals(RegimenTooActivity.class.getName(), next(a).getComponent().getClassName());

        Activity again = Robolectric.buildActivity(FaceCenterActivity.class).setup().get();
        await(() -> ((ListView) again.findViewById(R.id.lst_left)).getAdapter() != null);
        assertEquals(View.GONE, again.findViewById(R.id.zhenliaocentertishi).getVisibility());
    }

    @Test
    public void detailShowsItsEntryFillsTheRightListAndRecordsTheClick() throws Exception {
        // The detail screen gets the first entry of top-level group 1 from the server's content.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhenliaoDetailActivity2.class).putExtra("NavMsg", group(1).getUl().get(0));
        Activity a = Robolectric.buildActivity(ZhenliaoDetailActivity2.class, i).setup().get();
        ListView left = a.findViewById(R.id.lst_left);
        assertEquals(3, left.getAdapter().getCount());
        left.performItemClick(null, 0, 0);
        ExpandableListView right = a.findViewById(R.id.lst_right);
        assertEquals("脱发 白发 头发护理", groups(right));
        // Each right-hand child view is itself an ExpandableListView for the next level, so its
        // groups are tapped on it.
        ExpandableListView second = (ExpandableListView) right.getExpandableListAdapter().getChildView(0, 0, false, null, right);
        tapGroup(second, 0);
        Intent steps = next(a);
        assertEquals(BianZhengEndaActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("5111", steps.getStringExtra("ID"));
        // The server appends each recorded click to Centre.clicks; the last one must name the
        // tapped entry, 斑秃.
        await(() -> Centre.clicks.size() > 0 && "斑秃".equals(Centre.clicks.get(Centre.clicks.size() - 1).get("n").getAsString()));

        // The time-of-day category puts its first entry on the label, which opens the channel.
        left.performItemClick(null, 2, 2);
        TextView label = a.findViewById(R.id.center_buwei);
        assertEquals("时辰调养", label.getText().toString());
        label.performClick();
        Intent channel = next(a);
        assertEquals(RegimenActivity.class.getName(), channel.getComponent().getClassName());

        // With the flag set and no NavMsg, the screen loads its list from the server, and the
        // first entry is 呼吸系统.
        Activity loaded = Robolectric.buildActivity(ZhenliaoDetailActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhenliaoDetailActivity2.class).putExtra("flag", true)).setup().get();
        final ListView left2 = loaded.findViewById(R.id.lst_left);
        await(() -> left2.getAdapter() != null);
        assertEquals("呼吸系统", ((singleMsg) left2.getAdapter().getItem(0)).getN());
    }

    /**
     * Builds a centre node in memory, with an empty L and the given children, so a test can shape
     * the tree freely.
     */
    private static singleMsg node(String n, String s, singleMsg... ul) {
        singleMsg m = new singleMsg();
        m.setN(n);
        m.setS(s);
        m.setL("");
        m.setUl(new java.util.ArrayList<>(java.util.Arrays.asList(ul)));
        return m;
    }

    @Test
    public void detailOpensTheTappedNestedRowAndLongPressShowsThatEntry() throws Exception {
        Activity none = Robolectric.buildActivity(ZhenliaoDetailActivity2.class).setup().get();
        // Without NavMsg or the flag, the screen has nothing to show and reports the network
        // error.
        assertEquals(none.getString(R.string.lb_main_errorwangluo), ShadowToast.getTextOfLatestToast());

        // The tree: 消化系统 holds 胃病 and 便秘. 胃病 holds 胃痛 and 胃胀, and 胃胀 holds 脾虚胃胀. 便秘 is the only
        // node with text.
        singleMsg g = node("胃病", "", node("胃痛", ""), node("胃胀", "", node("脾虚胃胀", "")));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhenliaoDetailActivity2.class)
                .putExtra("NavMsg", node("消化系统", "", g, node("便秘", "便秘多由肠燥所致。")));
        Activity a = Robolectric.buildActivity(ZhenliaoDetailActivity2.class, i).setup().get();
        ExpandableListView right = a.findViewById(R.id.lst_right);
        tapGroup(right, 0);
        assertTrue(right.isGroupExpanded(0));
        ExpandableListAdapter ad = right.getExpandableListAdapter();
        // Child 0 is 胃痛's nested list and child 1 is 胃胀's.
        ExpandableListView second = (ExpandableListView) ad.getChildView(0, 1, false, null, right);
        ExpandableListView first = (ExpandableListView) ad.getChildView(0, 0, false, null, right);
        tapGroup(second, 0);
        assertTrue(second.isGroupExpanded(0));
        // Expanding 胃胀's list leaves 胃痛's untouched, and a second tap collapses it again.
        assertFalse(first.isGroupExpanded(0));
        tapGroup(second, 0);
        assertFalse(second.isGroupExpanded(0));

        // Flat position 3 is the group below the open one's two rows.
        right.getOnItemLongClickListener().onItemLongClick(right, right, 3, 3);
        // With 胃病 open, the flat positions run 0 胃病, 1 胃痛, 2 胃胀, 3 便秘, so the dialog shows 便秘's s
        // text.
        assertEquals("便秘多由肠燥所致。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void channelShowsTheEntryAndOpensATouchedItem() throws Exception {
        // Follows top group 1, entry 0, child 2 and then child 0 to reach the time-of-day node.
        singleMsg shichen = group(1).getUl().get(0).getUl().get(2).getUl().get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RegimenActivity.class).putExtra("NAME_AND_ID", shichen);
        Activity a = Robolectric.buildActivity(RegimenActivity.class, i).setup().get();
        assertEquals("时辰调养", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        View clock = a.findViewById(R.id.analogClock1);
        assertEquals(R.mipmap.pan, shadowOf(clock.getBackground()).getCreatedFromResId());
        View circle = a.findViewById(R.id.circleview);
        // Touches down every 10 pixels down circleview's centre column, up to 800, and runs posted
        // work after each touch, until one touch puts a RegimenWeb_Fragment in R.id.fl.
        for (int y = 0; y < 800 && !(fragment(a) instanceof RegimenWeb_Fragment); y += 10) {
            circle.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    circle.getLeft() + circle.getWidth() / 2f, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        String url = fragment(a).getArguments().getString("REGIMEN_URL");
        // Only the path pattern is fixed here; the page number may be any digits.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:8090/web/shichen/\\d+\\.html"));
    }

    private static Fragment fragment(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fl);
    }

    @Test
    public void morePopupListsTheGroupAndOpensItsItems() throws Exception {
        Activity a = Robolectric.buildActivity(ZhenLiaoActivity.class).setup().get();
        await(() -> ((ListView) a.findViewById(R.id.zlfa_listview)).getAdapter() != null);
        View anchor = a.findViewById(R.id.bt_back_g);
        // The popup is held through gengduo_util's static methods, and it is dismissed at the end
        // so it does not outlast the test.
        gengduo_util.show_gengduo(a, anchor);
        assertTrue(gengduo_util.isShowing());
        ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_gengduo);
        // The popup has three entries, and entry 1 opens the detail screen for 普通疾病.
        assertEquals(3, more.getAdapter().getCount());
        tapRow(more, 1);
        Intent detail = next(a);
        assertEquals(ZhenliaoDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("普通疾病", ((singleMsg) detail.getSerializableExtra("NavMsg")).getN());
        gengduo_util.dismiss_pop();
    }

    @Test
    public void constitutionPageLoadsItsSeasonAndOffersItsFoodPlan() throws Exception {
        String url = "http://127.0.0.1:8090/web/ys_spring.html";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TiZhiWebActivity.class).putExtra("URL", url).putExtra("title", "春季养生");
        Activity a = Robolectric.buildActivity(TiZhiWebActivity.class, i).setup().get();
        android.webkit.WebView web = a.findViewById(R.id.main_g_zhongyi);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no page, so the finish callback is called by hand; after it, the food
        // button is visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View notify = a.findViewById(R.id.bt_notify);
        assertEquals(View.VISIBLE, notify.getVisibility());
        notify.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_dingzhithis).performClick();
        Intent plan = next(a);
        assertEquals(DingzhiCurrentActivity.class.getName(), plan.getComponent().getClassName());
        // The plan intent names its source as TizhiWeb and carries the page's title and that
        // season's food text.
        assertEquals("TizhiWeb", plan.getStringExtra("TYPE"));
        assertEquals("春季养生", plan.getStringExtra("NAME"));
        assertTrue(plan.getStringExtra("DINGZHI").contains("疏肝理气"));

        // A link to another season's page: the popup offers that page's food.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8090/web/ys_summer.html");
        notify.performClick();
        menu.findViewById(R.id.tv_dingzhithis).performClick();
        assertTrue(next(a).getStringExtra("DINGZHI").contains("清心消暑"));
    }
}
