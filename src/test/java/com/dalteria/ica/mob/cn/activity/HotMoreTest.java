/*
 * Exercises HotMoreActivity against the server content: the tab labels and the editor that
 * reorders them, the pages built per tab, a screen destroyed before its replies, and the banner's
 * dots, links and ticker thread. Each screen built by start() is kept in started, and destroy()
 * tears them all down after every test. The helpers read the UI directly. tabs() lists the labels
 * in order, and page() finds a pager child by its first row's title. started() waits for the next
 * started activity and consumes it.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.RealSleepClock;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Hot topics: tabs from the stand-in, the tab editor, the tabs' topic pages and the banner. */
@Config(shadows = RealSleepClock.class)
public class HotMoreTest extends ServerTest {

    private final List<ActivityController<HotMoreActivity>> started = new ArrayList<>();

    /** Starts the screen; it is destroyed after the test, which ends its banner thread. */
    private HotMoreActivity start() {
        started.add(Robolectric.buildActivity(HotMoreActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    @After
    public void destroy() {
        started.forEach(ActivityController::destroy);
    }

    private static List<String> tabs(Activity a) {
        // The scroll view's first child is the tab row; before the tabs are built it may be null,
        // and the loop then returns an empty list.
        ViewGroup row = (ViewGroup) ((HorizontalScrollView) a.findViewById(R.id.scrollView)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            out.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The topic list of the tab page showing title as its first row. */
    private static ListView page(Activity a, String title) {
        // Returns null while no child has rows or none starts with title, which lets await poll it
        // until the lists fill; each child is cast to ListView.
        ViewGroup pages = a.findViewById(R.id.id_page_vp);
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView l = (ListView) pages.getChildAt(i);
            if (l.getCount() > 0 && title.equals(((ReMenXiamgQ) l.getItemAtPosition(0)).getTitle())) {
                return l;
            }
        }
        return null;
    }

    private static String started(Activity a) throws Exception {
        // peek waits without consuming, then getNext removes the intent, so the next call sees the
        // following start.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsEditedAndTheirOrderKeptForTheNextStart() throws Exception {
        HotMoreActivity a = start();
        // Three tabs from the server must arrive before the editor is opened.
        await(() -> tabs(a).size() == 3);
        assertEquals(Arrays.asList("养生", "食疗", "经络"), tabs(a));

        a.findViewById(R.id.hot_jia).performClick();
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView chosen = editor.findViewById(R.id.dragGridView);
        GridView all = editor.findViewById(R.id.dridview_quanbu);
        // Tapping chosen item 0 and then full-list item 0 moves 养生 from first to last, as asserted
        // below; tapping full-list item 2 must leave three tabs and raise the lb_main_yitianjia
        // toast.
        chosen.performItemClick(null, 0, 0);
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 2, 2);
        assertEquals(a.getString(R.string.lb_main_yitianjia), ShadowToast.getTextOfLatestToast());
        // The tabs are read right after a second hot_jia tap, so the edited order must be on
        // screen by then.
        a.findViewById(R.id.hot_jia).performClick();
        assertEquals(Arrays.asList("食疗", "经络", "养生"), tabs(a));

        HotMoreActivity next = start();
        // A new screen is read straight after setup with no await, so the edited order must
        // already be in place at creation.
        assertEquals(Arrays.asList("食疗", "经络", "养生"), tabs(next));
    }

    @Test
    public void tabPagesListTheirTopicsAndOpenThem() throws Exception {
        HotMoreActivity a = start();
        // page() returns null until a list has rows, so both pages are awaited before either is
        // used.
        await(() -> page(a, "冬季进补有讲究") != null && page(a, "山药的三种吃法") != null);
        ListView first = page(a, "冬季进补有讲究");
        assertEquals(3, first.getCount());
        // getView builds a fresh row, and performClick runs that view's own click listener rather
        // than the ListView's item click, so the row itself must handle the tap.
        first.getAdapter().getView(0, null, first).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(HotDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/topics/1.html", ((ReMenXiamgQ) details.getSerializableExtra("HOT_DUIXIANG")).getUrl());

        ListView second = page(a, "山药的三种吃法");
        second.getAdapter().getView(1, null, second).performClick();
        // The second row of the second page leads to LoginActivity rather than to
        // HotDetailsActivity.
        assertEquals(LoginActivity.class.getName(), started(a));
        // Volley's default RequestQueue runs four NetworkDispatcher threads, so a count above four
        // means more than one queue is running.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        assertTrue("request threads: " + dispatchers, dispatchers <= 4); // one queue's, not one queue a page
    }

    @Test
    public void leavingBeforeTheRepliesAndAnEmptyBanner() throws Exception {
        // create() without setup() skips start and resume; replies() then runs while only a
        // destroyed screen owns the requests, and the test passes only if nothing fails.
        Robolectric.buildActivity(HotMoreActivity.class).create().destroy(); // left at once
        replies();

        // Empties photos.hotopics in the served content; the tabs must still come to three while
        // the dot row stays empty.
        serveContent(c -> c.getAsJsonObject("photos").add("hotopics", new JsonArray()));
        HotMoreActivity a = start();
        replies();
        assertEquals(3, tabs(a).size());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.point_ll)).getChildCount());
    }

    @Test
    public void bannerShowsPhotosAndOpensPagesAfterTokenCheck() throws Exception {
        // The token is kept to build the expected URL of the gated banner page.
        String token = signIn("13800000072", "pw").getString("token", "");
        HotMoreActivity a = start();
        ViewGroup dots = a.findViewById(R.id.point_ll);
        ViewGroup banner = a.findViewById(R.id.hotmore_viewpager);
        // Two dots are expected for the two served photos; dots and banner pages are awaited
        // together because neither is ready right after setup.
        await(() -> dots.getChildCount() == 2 && banner.getChildCount() > 0);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            // Every start is drained after each click, so starts caused by one click do not leak
            // into the next pass, and each must be Photo_web.
            Thread.sleep(300);
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            for (Intent in; (in = shadowOf(a).getNextStartedActivity()) != null; ) {
                assertEquals(Photo_web.class.getName(), in.getComponent().getClassName());
                pages.add(in.getStringExtra("pho_url"));
            }
        }
        assertTrue(pages.toString(), pages.contains("http://127.0.0.1:8090/pages/runzao.html"));
        // The needlogin page is expected with the session's username and the token from signIn
        // appended.
        assertTrue(pages.toString(), pages.contains("http://127.0.0.1:8090/pages/dangan.html?needlogin=1&username=13800000072&token=" + token));

        // The thread is taken before the destroy and joined for up to 4 s; it must have ended, so
        // destroying the screen is what stops it, and clearing started keeps @After from
        // destroying again.
        Thread ticker = a.lbThread;
        started.forEach(ActivityController::destroy);
        started.clear();
        ticker.join(4000);
        assertFalse(ticker.isAlive());
    }
}
