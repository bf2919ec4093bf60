/*
 * Drives HomeActivity under Robolectric and checks its home page against the replies of the server
 * the base class provides: title and hot-topic list, shortcut buttons, banner dots and pictures,
 * paging by pull-up and reloading by pull-down, the daily sign-in, and the ticker thread. Each
 * test builds its activity through start(), which keeps the controller in a field so the @After
 * method can destroy it if the test has not. The helpers opened() and drag() turn a click or a
 * simulated finger drag into the activity that was launched or the list that was reloaded. The
 * class-level hooks turn Robolectric's real spinner selection on for these tests only.
 */
package com.dalteria.ica.mob.cn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.RealSleepClock;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.activity.HomeActivity;
import com.dalteria.ica.mob.cn.activity.HotMoreActivity;
import com.dalteria.ica.mob.cn.activity.LoginActivity;
import com.dalteria.ica.mob.cn.activity.RemindActivity;
import com.dalteria.ica.mob.cn.activity.SouSuoActivity;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.utils.ShouyelunboViewpager;
import com.google.gson.JsonArray;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home page in HomeActivity: title, banner, hot topics and their refresh, shortcuts and the daily sign-in. */
@Config(shadows = RealSleepClock.class)
public class HomeTest extends ServerTest {


    /**
     * The activity of the current test. The last test calls start() twice, so this ends up holding
     * the second activity, and only that one is left for destroy(); the first is destroyed by the
     * test itself.
     */
    private ActivityController<HomeActivity> controller;

    /** Starts the home page and lets its first replies arrive; the banner's timer is stopped. */
    private HomeActivity start() throws Exception {
        // The title assertion in the first test expects the same text this extra carries.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mainToLoadtitle", "首页");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests have been sent.
        controller = Robolectric.buildActivity(HomeActivity.class, in).setup();
        replies();
        // The banner's timed scroll would post itself until the looper's clock moves, so a test slower
        // than its switch time would never get past an idle looper.
        ((ShouyelunboViewpager) controller.get().findViewById(R.id.text)).stopTimer();
        return controller.get();
    }

    @org.junit.BeforeClass
    public static void realSpinnerSelection() {
        // Set before any test of this class runs, so spinners select items as they would on a
        // device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @org.junit.AfterClass
    public static void fakeSpinnerSelection() {
        // Cleared after the last test so that other test classes keep Robolectric's default.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @After
    public void destroy() {
        // Skips an activity the test already destroyed, so its teardown is not run a second time.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private static String opened(Activity a, int id) throws Exception {
        click(a, id);
        // peek does not take the intent off the queue, so the wait can repeat until one appears.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so each later call to opened()
        // sees only its own launch.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTitleHotTopicsAndOpensShortcuts() throws Exception {
        HomeActivity a = start();
        assertEquals("首页", ((TextView) a.findViewById(R.id.tv_title_g)).getText().toString());
        ListView topics = a.findViewById(R.id.shouye_listview);
        // The list fills only after the reply arrives, so the count is awaited rather than read at
        // once.
        await(() -> topics.getCount() == 5);
        assertEquals("冬季进补有讲究", ((ReMenXiamgQ) topics.getItemAtPosition(0)).getTitle());
        assertEquals(HotMoreActivity.class.getName(), opened(a, R.id.shouye_more));
        assertEquals(SouSuoActivity.class.getName(), opened(a, R.id.Rl_sousuo));
        assertEquals(RemindActivity.class.getName(), opened(a, R.id.sy_ll_alarm));
    }

    /** A finger drag on the view from one height to another, the page scrolled to the top or bottom first. */
    private static void drag(HomeActivity a, boolean bottom, float from, float to) {
        // Runs the main-looper tasks due within 100 ms before the page's height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScrollView page = a.findViewById(R.id.shouye_scrollview);
        // The bottom offset is the content height minus the viewport height; for example, 2000 px
        // of content in an 800 px view scrolls to 1200.
        page.scrollTo(0, bottom ? page.getChildAt(0).getHeight() - page.getHeight() : 0);
        View v = a.findViewById(R.id.shouye_fragment_shuaxin);
        // All eleven events share one down time t.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // i = 0 is DOWN, 1 to 9 are MOVE, and 10 is UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y moves from 'from' to 'to' in tenths; for example, 400 to 100 gives 400, 370, 340 …
            // 100.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, from + (to - from) * i / 10, 0));
        }
        // One second of looper time lets the handling that follows the release run before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void bannerDotsPicturesAndRefreshedTopics() throws Exception {
        HomeActivity a = start();
        ListView topics = a.findViewById(R.id.shouye_listview);
        ViewGroup dots = a.findViewById(R.id.point_ll);
        ShouyelunboViewpager banner = a.findViewById(R.id.text);
        // Both the topic list and the two banner dots appear only after their replies, so the test
        // waits for both together.
        await(() -> topics.getCount() == 5 && dots.getChildCount() == 2);
        // A positive width shows that the dots were sized through their layout params.
        assertTrue(dots.getChildAt(0).getLayoutParams().width > 0);
        // Row 0 is built straight from the adapter, apart from any row on screen, so its cover
        // image can be watched on its own.
        ImageView cover = topics.getAdapter().getView(0, null, topics).findViewById(R.id.reti_image);
        // The RoundedDrawable check shows that the cover was shown through the rounded displayer,
        // not just that some picture arrived.
        await(() -> ((ImageView) banner.getAdapter().getView(0, null, banner)).getDrawable() != null
                && cover.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // Waiting for this group to have no children marks the end of loading after a pull-up.
        ViewGroup loading = a.findViewById(R.id.listLayout);
        drag(a, true, 400, 100); // pull up: page 2
        await(() -> loading.getChildCount() == 0);
        // Six is the five topics of page 1 plus the one of page 2, appended.
        assertEquals(6, topics.getCount());
        drag(a, false, 100, 400); // pull down: page 1 in place of the list
        // The listener is reached through the support library's private field name, so a change to
        // that field in the library breaks this line.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the spinner's end calls it, not run here
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.shouye_fragment_shuaxin))).onRefresh();
        // The count must first move off 6; then 5 shows that page 1 replaced the list rather than
        // being appended to it.
        await(() -> topics.getCount() != 6);
        assertEquals(5, topics.getCount());
        // After the reload, a pull-up again gives 6, not 7, so paging started over from page 1.
        drag(a, true, 400, 100);
        await(() -> loading.getChildCount() == 0);
        assertEquals(6, topics.getCount());
    }

    @Test
    public void dailySignInRecordedOnceAndNeedsLogin() throws Exception {
        HomeActivity a = start();
        // Without a login, the sign-in button leads to LoginActivity instead of the sign-in panel.
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.main_signin));

        signIn("13800000051", "pw");
        click(a, R.id.main_signin);
        TextView dates = a.findViewById(R.id.main_sign_dates);
        // The panel counts as ready only once the dates text is filled and the list is visible.
        await(() -> dates.length() > 0 && a.findViewById(R.id.main_lv_signin).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_signin_bt).getVisibility());
        click(a, R.id.main_signin_bt);
        await(() -> a.getString(R.string.fm_main_signtoast).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful sign-in, the "done" button is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_signin_bt_yes).getVisibility());
        int[] days = {R.id.main_sign_monday, R.id.main_sign_tuesday, R.id.main_sign_wednesday, R.id.main_sign_thursday,
                R.id.main_sign_friday, R.id.main_sign_saturday, R.id.main_sign_weekday};
        int[] yes = {R.mipmap.monday_yes, R.mipmap.tuesday_yes, R.mipmap.wednesday_yes, R.mipmap.thursday_yes,
                R.mipmap.friday_yes, R.mipmap.saturday_yes, R.mipmap.weekday_yes};
        // The index is IntData() minus one, so a value of 1 picks the Monday entries and 7 the
        // last ones; the test relies on today's number falling in that range.
        int today = MyUtils.IntData() - 1;
        // The day's button must now be drawn from that day's "yes" mipmap.
        assertEquals(yes[today], shadowOf(((ImageButton) a.findViewById(days[today])).getDrawable()).getCreatedFromResId());
        // The server is asked directly, with the token stored in the "settingaaa" preferences, so
        // today's entry must read 1 on the server as well as on screen.
        assertEquals(1, call("signin_query", "username", "13800000051", "token", RuntimeEnvironment.getApplication()
                .getSharedPreferences("settingaaa", 0).getString("token", "")).getJSONArray("list").getInt(today));

        // A second sign-in on the same day must be refused, with its own toast.
        click(a, R.id.main_signin_bt);
        await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noBannerPhotosOrNotesAndTheTickerEndsWithThePage() throws Exception {
        // An empty homepagev2 list gives the banner no pictures.
        serveContent(c -> c.getAsJsonObject("photos").add("homepagev2", new JsonArray()));
        HomeActivity a = start();
        // The private ticker thread is read by reflection from the first fragment, which the test
        // takes to be the home fragment.
        Field jieqiThread = fragment_shouye.class.getDeclaredField("jieqi_thread");
        jieqiThread.setAccessible(true);
        Thread ticker = (Thread) jieqiThread.get(a.getSupportFragmentManager().getFragments().get(0));
        ListView topics = a.findViewById(R.id.shouye_listview);
        // A second replies() lets the list's reply arrive before the count is read.
        replies();
        assertEquals(5, topics.getCount());
        assertTrue(ticker.isAlive());
        // With no banner pictures, no dots are added.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.point_ll)).getChildCount());
        controller.destroy();
        // join waits at most 4000 ms, so the following assertion fails if the thread has not ended
        // by then.
        ticker.join(4000);
        assertFalse(ticker.isAlive());

        // Second case: an empty jieqi list. start() replaces the controller, so the @After method
        // destroys this second activity.
        serveContent(c -> c.getAsJsonObject("photos").add("jieqi", new JsonArray()));
        HomeActivity b = start();
        replies();
        // With no notes to show, the switcher's current view must hold empty text.
        assertEquals("", ((TextView) ((TextSwitcher) b.findViewById(R.id.mian_jieqi)).getCurrentView()).getText().toString());
    }
}
