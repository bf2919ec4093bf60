/*
 * Tests the regimen pages and their reminders against the local server. A centre's regimen page
 * and the plan web tab load their pages, play music and offer their plan. Customising needs
 * sign-in, saves the plan under REGIMEN_FOR_WEEK_DAY, earns points and starts NotificationService,
 * which sets weekly alarms whose notifications open NotifyActivity; the plan list opens and
 * deletes saved plans. Slimming plans go through loseWeightServices or the web page's bridge, and
 * their alarms reach LoseWeightReceiver, with alarms() reading what AlarmManager holds.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.singleMsg;
import com.dalteria.ica.mob.cn.bean.treatmentCenterBean;
import com.dalteria.ica.mob.cn.fragment.RegimenWeb_Fragment;
import com.dalteria.ica.mob.cn.receiver.LoseWeightReceiver;
import com.dalteria.ica.mob.cn.service.NotificationService;
import com.dalteria.ica.mob.cn.service.loseWeightServices;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RegimenTest extends ServerTest {

    /**
     * The key a plan is saved under in REGIMEN_FOR_WEEK_DAY; the list screen shows it as the row
     * title.
     */
    private static final String NAME = "健脾养胃";
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        // Alarms set by every step accumulate here, so later counts include earlier ones.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static String started(Activity a) {
        // Consumes the next started intent and gives its class name.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The texts of the views the screen added to its ll_parent, in order. */
    private static List<String> lines(Activity a) {
        List<String> out = new ArrayList<>();
        ViewGroup parent = a.findViewById(R.id.ll_parent);
        // Only TextView children count, so day headers and entries come out in screen order while
        // other views are skipped.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TextView) {
                out.add(((TextView) parent.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    private static String plan(int id) throws Exception {
        // The plan text is the JSON the customise screen receives as DINGZHI.
        return call("treatmentdiscriminate", "id", "" + id).getJSONObject("obj").getString("plan");
    }

    /** Customises the plan the regimen page offers: the screen closes once the points are credited. */
    private DingzhiCurrentActivity customise() throws Exception {
        // Plan 31 under NAME; the click asks to customise, and the outcome depends on whether
        // someone is signed in.
        Intent i = new Intent(app, DingzhiCurrentActivity.class).putExtra("DINGZHI", plan(31)).putExtra("ID", 31).putExtra("NAME", NAME);
        DingzhiCurrentActivity d = Robolectric.buildActivity(DingzhiCurrentActivity.class, i).setup().get();
        d.findViewById(R.id.tv_quxiaoOrdingzhi).performClick();
        return d;
    }

    /** A signed-in user customises the plan and NotificationService runs as the screen starts it. */
    private ServiceController<NotificationService> customised(String phone) throws Exception {
        signIn(phone, "pw");
        DingzhiCurrentActivity d = customise();
        await(d::isFinishing);
        ServiceController<NotificationService> s = Robolectric.buildService(NotificationService.class).create();
        // The customise screen started the service; running it with that intent schedules the
        // saved plans' alarms.
        runService(s, d);
        return s;
    }

    /** Runs NotificationService with the intent the screen started it with. */
    private static void runService(ServiceController<NotificationService> s, Activity a) {
        // Consumes the service start the activity made and fails if it named another service.
        Intent i = shadowOf(a).getNextStartedService();
        assertEquals(NotificationService.class.getName(), i.getComponent().getClassName());
        // startCommand runs onStartCommand with the screen's intent; idling the main looper then
        // runs anything it posted.
        s.withIntent(i).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void regimenPageOfTheCentreOffersItsPlanAndSharesAfterTokenCheck() throws Exception {
        // Picks a fixed item from the nested treatment-centre lists, the one whose page is
        // 513.html.
        singleMsg m = JSON.parseObject(call("treatmentcenter").toString(), treatmentCenterBean.class).getList().get(1).getUl().get(0).getUl().get(0).getUl().get(2);
        music();
        RegimenTooActivity a = Robolectric.buildActivity(RegimenTooActivity.class,
                new Intent(app, RegimenTooActivity.class).putExtra("DUIXIANG", m)).setup().get();
        WebView w = a.findViewById(R.id.yangsheng_web);
        assertEquals("http://127.0.0.1:8090/web/buwei/513.html", shadowOf(w).getLastLoadedUrl());
        long shown = SystemClock.uptimeMillis();
        // onPageFinished is called by hand; the music icon must show before 3 s of the clock pass,
        // that is before the music is prepared.
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        await(() -> a.findViewById(R.id.iv_music).getVisibility() == View.VISIBLE);
        assertTrue(SystemClock.uptimeMillis() - shown < 3000);
        // Once 3 s pass the player is prepared and playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(players.get(0).isPlaying());

        a.findViewById(R.id.bt_notify).performClick();
        // Idling runs the posted work that shows the popup.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_dingzhithis).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DingzhiCurrentActivity.class.getName(), open.getComponent().getClassName());
        // The plan offered is the one the server gives for 513, sent with ID 513.
        assertEquals(plan(513), open.getStringExtra("DINGZHI"));
        assertEquals(513, open.getIntExtra("ID", 0));
        // Entry 0 of lines is the day header, entry 1 the first reminder: time, two spaces, then
        // the item.
        assertEquals("07:00  【梳头】", lines(Robolectric.buildActivity(DingzhiCurrentActivity.class, open).setup().get()).get(1));
        popup.getContentView().findViewById(R.id.tv_dingzhilist).performClick();
        assertEquals(RegimenTitleListActivity.class.getName(), started(a));

        a.findViewById(R.id.hot_share).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Sharing while signed out opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(a));
        signIn("13800000081", "pw");
        a.findViewById(R.id.hot_share).performClick();
        // Once signed in, sharing goes on to ask for a permission.
        await(() -> shadowOf(a).getLastRequestedPermission() != null);
    }

    @Test
    public void customisingNeedsSignInThenSavesPlanEarnsPointsAndSetsItsTimes() throws Exception {
        DingzhiCurrentActivity d = customise();
        // Signed out, the title asks whether to customise, and the plan is still listed.
        assertEquals(d.getString(R.string.dz_shifoudingzhi), ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        List<String> shown = lines(d);
        assertEquals("星期一", shown.get(0));
        assertEquals("07:30  【摩腹】", shown.get(1));
        // A meal entry shows its time range and its items on a second line.
        assertEquals("12:00-19:00  饭后食疗\n【山药粥】【茯苓饼】", shown.get(4));
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        // Customising signed out opens LoginActivity and saves nothing under NAME.
        assertEquals(LoginActivity.class.getName(), started(d));
        assertFalse(d.getSharedPreferences("REGIMEN_FOR_WEEK_DAY", 0).contains(NAME));

        String token = signIn("13800000082", "pw").getString("token", "");
        DingzhiCurrentActivity d2 = customise();
        await(d2::isFinishing);
        // Signed in, the raw plan text is saved under NAME.
        assertEquals(plan(31), d2.getSharedPreferences("REGIMEN_FOR_WEEK_DAY", 0).getString(NAME, ""));
        JSONObject info = call("getuserinfo", "username", "13800000082", "token", token);
        // Customising credits 5 points and marks task index 5 done.
        assertEquals(5, info.getInt("score"));
        assertTrue(info.getJSONArray("task").getBoolean(5));
        ServiceController<NotificationService> s = Robolectric.buildService(NotificationService.class).create();
        runService(s, d2);
        // This plan gives three alarms.
        assertEquals(3, alarms().getScheduledAlarms().size());

        Intent tizhi = new Intent(app, DingzhiCurrentActivity.class).putExtra("TYPE", "TizhiWeb").putExtra("NAME", "气虚体质")
                .putExtra("DINGZHI", "[{\"week\":\"星期二\",\"remind\":[{\"time\":\"08:00\",\"content\":\"黄芪粥\"}]}]");
        // A TizhiWeb plan is a JSON list of days, each with remind entries of time and content.
        DingzhiCurrentActivity t = Robolectric.buildActivity(DingzhiCurrentActivity.class, tizhi).setup().get();
        // In this type the day, the time and the content each get their own line.
        assertEquals(List.of("星期二", "08:00", "黄芪粥"), lines(t));
        t.findViewById(R.id.tv_quxiaoOrdingzhi).performClick();
        await(t::isFinishing);
        runService(s, t);
        // The service schedules every saved plan, so the count grows to 4 with the Tuesday 08:00
        // reminder.
        assertEquals(4, alarms().getScheduledAlarms().size());
        assertTrue(alarms().getScheduledAlarms().stream().anyMatch(a -> {
            // Checks that one alarm falls on a Tuesday at 8 o'clock local time.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.triggerAtTime);
            return at.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && at.get(Calendar.HOUR_OF_DAY) == 8;
        }));

        // The same plan under another name is saved as a second entry.
        DingzhiCurrentActivity t2 = Robolectric.buildActivity(DingzhiCurrentActivity.class, new Intent(tizhi).putExtra("NAME", "阳虚体质")).setup().get();
        t2.findViewById(R.id.tv_quxiaoOrdingzhi).performClick();
        await(t2::isFinishing);
        // A plan stored by hand under the key 早晚 uses another format: entries with ID, Name,
        // Remark and a time or time range in Remark2.
        t2.getSharedPreferences("REGIMEN_FOR_WEEK_DAY", 0).edit().putString("早晚", "[{\"ID\":1,\"Name\":\"晨练\",\"BusinessContent\":\"\",\"Remark\":\"2\",\"Remark2\":\"07:00-19:00\"},"
                + "{\"ID\":2,\"Name\":\"午休\",\"BusinessContent\":\"\",\"Remark\":\"3\",\"Remark2\":\"12:00\"}]").commit();
        runService(s, t2);
        // All four saved plans together give eight alarms.
        assertEquals(8, alarms().getScheduledAlarms().size());
    }

    @Test
    public void myPlansListsOpensAndDeletesSavedPlansStoppingTheirTimes() throws Exception {
        ServiceController<NotificationService> s = customised("13800000083");

        RegimenTitleListActivity l = Robolectric.buildActivity(RegimenTitleListActivity.class).setup().get();
        ListView list = l.findViewById(R.id.lv_titles);
        // populateItems lays out the rows so getChildAt can return them.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(NAME, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent open = shadowOf(l).getNextStartedActivity();
        RegimenContentListActivity c = Robolectric.buildActivity(RegimenContentListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from a saved plan, the content screen hides its title list.
        assertEquals(View.GONE, c.findViewById(R.id.lv_titles).getVisibility());
        List<String> shown = lines(c);
        // Day headers with no entries still appear, in week order.
        assertEquals(List.of("星期一", "07:30  【摩腹】", "星期二", "星期三", "12:00-19:00  饭后食疗\n【山药粥】【茯苓饼】"), shown.subList(0, 5));

        // Deleting the row removes the plan from preferences and leaves the placeholder row.
        row.findViewById(R.id.bt_quxiao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(l.getSharedPreferences("REGIMEN_FOR_WEEK_DAY", 0).getAll().isEmpty());
        assertEquals(l.getString(R.string.rt_weidingzhi), list.getAdapter().getItem(0));
        runService(s, l);
        // Running the service again with nothing saved cancels the alarms it set.
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void planTimeNotifiesAndTheNotificationOpensItsPages() throws Exception {
        customised("13800000084");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Each alarm repeats weekly; sending its intent delivers it now.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
        // The 摩腹 reminder of plan 31 is posted under id 311.
        Notification n = shadowOf(nm).getNotification(311);
        assertEquals("【摩腹】", shadowOf(n).getContentText());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotifyActivity a = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
        // Tapping it opens NotifyActivity on the plan's page for that item name.
        assertEquals("http://127.0.0.1:8090/v2/regimen/31.html?name=摩腹", shadowOf((WebView) a.findViewById(R.id.wb)).getLastLoadedUrl());

        tap = shadowOf(shadowOf(nm).getNotification(312).contentIntent).getSavedIntent();
        NotifyActivity b = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
        WebView w = b.findViewById(R.id.wb);
        RadioGroup rg = b.findViewById(R.id.rg);
        // The meal reminder has two items, so NotifyActivity shows one radio button each and loads
        // the first.
        assertEquals(2, rg.getChildCount());
        assertEquals("http://127.0.0.1:8090/v2/regimen/31.html?name=山药粥", shadowOf(w).getLastLoadedUrl());
        ((RadioButton) rg.getChildAt(1)).setChecked(true);
        // Checking the second button loads that item's page.
        assertEquals("http://127.0.0.1:8090/v2/regimen/31.html?name=茯苓饼", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void planWebTabLoadsItsPageAndOffersThePlan() throws Exception {
        music();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.yangsheng_too);
        // The fragment gets a host whose layout holds the music icon and plan button the test
        // clicks.
        RegimenWeb_Fragment f = new RegimenWeb_Fragment(host);
        Bundle args = new Bundle();
        args.putString("REGIMEN_URL", "http://127.0.0.1:8090/web/shichen/81.html");
        args.putString("NAME", "子时");
        args.putInt("ID", 81);
        f.setArguments(args);
        // commitNow attaches it at once, so its view exists for the checks.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        WebView w = f.getView().findViewById(R.id.wb);
        assertEquals("http://127.0.0.1:8090/web/shichen/81.html", shadowOf(w).getLastLoadedUrl());
        long shown = SystemClock.uptimeMillis();
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
        await(() -> host.findViewById(R.id.iv_music).getVisibility() == View.VISIBLE);
        assertTrue(SystemClock.uptimeMillis() - shown < 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(players.get(0).isPlaying());

        host.findViewById(R.id.bt_notify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_dingzhithis).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DingzhiCurrentActivity.class.getName(), open.getComponent().getClassName());
        // The plan comes from the server for ID 81, and the NAME argument is passed on.
        assertEquals(plan(81), open.getStringExtra("DINGZHI"));
        assertEquals("子时", open.getStringExtra("NAME"));
        popup.getContentView().findViewById(R.id.tv_dingzhilist).performClick();
        assertEquals(RegimenTitleListActivity.class.getName(), started(host));
    }

    /** An entry of a slimming plan as the page sends it, at now plus these minutes. */
    private static String entry(int minutes, String content) {
        // For example, at 10:59 entry(2, "x") gives {"time":"11:01","content":"x"}; times wrap
        // past midnight the same way.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        return String.format("{\"time\":\"%02d:%02d\",\"content\":\"%s\"}", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), content);
    }

    @Test
    public void slimmingServiceSetsEachEntryAheadAndItsRemindersArriveAfterItStops() throws Exception {
        // The service gets a list holding one list of two entries, two minutes ahead and two
        // minutes behind, and is destroyed right after starting.
        Robolectric.buildService(loseWeightServices.class, new Intent(app, loseWeightServices.class)
                .putExtra("String", "[[" + entry(2, "午餐少油") + "," + entry(-2, "早餐少油") + "]]")).create().startCommand(0, 1).destroy();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            // Both alarms fall within the next day, so the entry already past moved to the
            // following day.
            long next = alarm.triggerAtTime - System.currentTimeMillis();
            assertTrue(next > 0 && next < 24 * 3600000L);
            // The reminders still arrive though the service is gone.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Set.of("午餐少油", "早餐少油"), shadowOf(nm).getAllNotifications().stream()
                .map(n -> shadowOf(n).getContentText().toString()).collect(Collectors.toSet()));
    }

    @Test
    public void slimmingRemindersStartNextDayOnlyWhenTheirTimeHasPassedAndOpenThePlan() throws Exception {
        String url = "http://127.0.0.1:8090/v2/jianfei/index.aspx?username=&token=";
        HomeWebTextActivity a = Robolectric.buildActivity(HomeWebTextActivity.class,
                new Intent(app, HomeWebTextActivity.class).putExtra("URL", url).putExtra("title", "减肥计划")).setup().get();
        WebView w = a.findViewById(R.id.main_g_dingzhi);
        // The page appends a &t= parameter to the given URL.
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith(url + "&t="));
        // The object the page calls from JavaScript under loseWeightCustom_android.
        HomeWebTextActivity.JSBridge page = (HomeWebTextActivity.JSBridge) shadowOf(w).getJavascriptInterface("loseWeightCustom_android");
        // Cancelling first clears alarms left by earlier steps.
        page.loseWeightCancel("");
        page.loseWeightCustom("[[" + entry(-2, "早餐少油") + "," + entry(2, "午餐少油") + "]]");
        List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<>(alarms().getScheduledAlarms());
        assertEquals(2, set.size());
        // Sorted by the id extra, so the earlier entry comes first.
        set.sort((x, y) -> shadowOf(x.operation).getSavedIntent().getIntExtra("id", 0) - shadowOf(y.operation).getSavedIntent().getIntExtra("id", 0));
        long next = set.get(0).triggerAtTime - System.currentTimeMillis();
        // The entry two minutes past is set for tomorrow, between 23 and 24 hours ahead.
        assertTrue(next > 23 * 3600000L && next < 24 * 3600000L);
        next = set.get(1).triggerAtTime - System.currentTimeMillis();
        // The entry two minutes ahead fires within three minutes.
        assertTrue(next > 0 && next < 3 * 60000L);

        // Delivering the alarm's intent to the receiver posts notification 10001 with the entry's
        // text.
        new LoseWeightReceiver().onReceive(app, shadowOf(set.get(0).operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10001);
        assertEquals("早餐少油", shadowOf(n).getContentText());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeWebTextActivity.class.getName(), tap.getComponent().getClassName());
        // The tap reopens the plan page with the URL as given, without the &t= part.
        assertEquals(url, tap.getStringExtra("URL"));

        page.loseWeightCancel("");
        // Cancelling removes both alarms.
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    /**
     * Filled by the create listener that music() installs.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The music takes 3 s to load; the players made are kept in players. */
    private void music() throws Exception {
        String music = "http://127.0.0.1:8090/music/" + URLEncoder.encode("健脾养胃.mp3", "GBK");
        // The media lasts 1 s and takes 3 s to prepare; the file name is GBK-encoded in the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(1000, 3000));
        // Every player created afterwards is recorded so tests can check that it plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }
}
