/*
 * Exercises the medicine-reminder screens: the list, the add/edit screen that saves reminders and
 * schedules their alarms, the repeat-rule and tone screens that hand results back, and the alarm
 * receiver that posts the notification. Reminders are shared through a ListDataSave named "remind"
 * under the key "remindAddList", which tests both seed and read back. Alarms are checked through
 * the shadow AlarmManager. The tests pin the extra names and result codes the screens exchange:
 * remind_addBean, delete_id, remind_chongfu, remind_time and music, with codes 2 and 3.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.app.MyApplication;
import com.dalteria.ica.mob.cn.bean.RemindAddBean;
import com.dalteria.ica.mob.cn.bean.RemindRepeatTime;
import com.dalteria.ica.mob.cn.receiver.AlarmReceiver;
import com.dalteria.ica.mob.cn.utils.ListDataSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * It uses the same store name and key as the screens, so what is written here is what the list
     * loads, and what the screens save is what the assertions read.
     */
    private final ListDataSave store = new ListDataSave(app, "remind");

    /**
     * Runs ten rounds of a real 30 ms sleep followed by 30 ms of main-looper tasks, about 300 ms
     * in all. The sleep gives work on other threads time to finish, and the idle runs what it
     * posted back, before the list's rows are read.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
        }
    }

    /**
     * Builds a daily reminder whose rule starts and ends at start, with its first time at 08:00
     * and the other three time slots holding the placeholder. The drug name is 药 plus the id, e.g.
     * 药2.
     */
    private static RemindAddBean bean(int id, boolean on, String person, String start) {
        RemindAddBean b = new RemindAddBean(id, on, "药" + id, "08:00", "- - : - -", "- - : - -", "- - : - -",
                new RemindRepeatTime("每天", start, start), "1片", person, "点绛唇");
        // The one tag is id*10, e.g. 20 for id 2. This matches the add screen's form,
        // remind_biaoji*10 plus the slot index, for the first slot.
        b.setListBiaoji(new ArrayList<>(Arrays.asList(id * 10)));
        return b;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Delivers the scheduled alarm whose intent carries this ID to the receiver, as the system does. */
    private void fire(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Every alarm whose intent carries this ID is delivered, and an alarm without an ID
            // reads as 0.
            if (intent.getIntExtra("ID", 0) == id) {
                new AlarmReceiver().onReceive(app, intent);
            }
        }
    }

    /**
     * The row order and the header follow different rules. 张三, stored second and switched off,
     * leads the rows, while the header shows 李四, the only enabled reminder.
     */
    @Test
    public void listShowsStoredRemindersSortedWithFirstEnabledInHeaderAndReloadsOnResume() throws Exception {
        ActivityController<RemindActivity> c = Robolectric.buildActivity(RemindActivity.class).setup();
        settle();
        RecyclerView rv = c.get().findViewById(R.id.recycleview);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, c.get().findViewById(R.id.zuijinremind).getVisibility());

        store.setDataList("remindAddList", Arrays.asList(bean(1, true, "李四", "2026-03-02 09:30"),
                bean(2, false, "张三", "2026-03-01 08:00")));
        // setup() ran before the store was seeded, so the two rows can only come from the reload
        // on resume.
        c.pause().resume();
        settle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("张三", text(rv.getChildAt(0).findViewById(R.id.tv_fuyongzhe)));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.zuijinremind).getVisibility());
        assertEquals("李四", text(c.get().findViewById(R.id.tv_fuyongzhe)));
        // ll_one is the header row, and tapping it opens the editor with the header's reminder.
        c.get().findViewById(R.id.ll_one).performClick();
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("李四", ((RemindAddBean) open.getSerializableExtra("remind_addBean")).getFuyongzhe());
        assertEquals(2, open.getIntExtra("delete_id", 0));
    }

    /**
     * Each tap on the switch tries to save. It refuses with a toast, storing nothing, until a drug
     * name and then a time are given.
     */
    @Test
    public void addRefusesMissingFieldsThenStoresReminderWithOneAlarmPerTimeAndSwitchOffCancels() {
        RemindAddActivity a = Robolectric.buildActivity(RemindAddActivity.class).setup().get();
        View toggle = a.findViewById(R.id.remind_add_kaishi);
        toggle.performClick();
        assertEquals(a.getString(R.string.ra_tianjiayao), ShadowToast.getTextOfLatestToast());
        assertTrue(store.getDataList("remindAddList", RemindAddBean.class).isEmpty());

        ((EditText) a.findViewById(R.id.remind_add_addyao)).setText("阿司匹林");
        toggle.performClick();
        assertEquals(a.getString(R.string.ra_xuanzeshijian), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.add_time).performClick();
        // The picker sits in the dialog's second time row, so its value lands in tv_eattime_2 and
        // later in eat_time_2, giving the tag remind_biaoji*10+1.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.eat_time_2).findViewById(R.id.remind_repeatr_date);
        picker.performClick();
        picker.performClick();
        assertEquals("01:00", text(a.findViewById(R.id.tv_eattime_2)));
        ((EditText) a.findViewById(R.id.remind_add_jiliang)).setText("1片");
        ((EditText) a.findViewById(R.id.remind_add_person)).setText("张三");
        a.findViewById(R.id.remind_music).performClick();
        Intent music = shadowOf(a).getNextStartedActivity();
        assertEquals(RemindChoseMusic.class.getName(), music.getComponent().getClassName());
        // The reply imitates the tone screen's own result, code 2 with the name under music, as
        // the tone test checks.
        shadowOf(a).receiveResult(music, 2, new Intent().putExtra("music", "点绛唇"));
        assertEquals("点绛唇", text(a.findViewById(R.id.remind_add_music)));

        toggle.performClick();
        List<RemindAddBean> saved = store.getDataList("remindAddList", RemindAddBean.class);
        assertEquals(1, saved.size());
        RemindAddBean b = saved.get(0);
        assertTrue(b.isKaiqi());
        assertEquals("张三", b.getFuyongzhe());
        assertEquals("01:00", b.getEat_time_2());
        assertEquals(Arrays.asList(MyApplication.remind_biaoji * 10 + 1), b.getListBiaoji());
        // With one time set there is one alarm, and with no repeat chosen it repeats every DAY.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(RemindAddActivity.DAY, alarms().getScheduledAlarms().get(0).interval);

        // A second tap switches the stored reminder off and cancels its alarm.
        toggle.performClick();
        assertFalse(store.getDataList("remindAddList", RemindAddBean.class).get(0).isKaiqi());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void editFromListReplacesTheReminderAndDeleteRemovesItAndItsAlarms() throws Exception {
        // Both seeded reminders are on, but only saving through the editor schedules alarms, so
        // the count below covers 张三 alone.
        store.setDataList("remindAddList", Arrays.asList(bean(2, true, "李四", "2026-03-02 08:00"),
                bean(1, true, "张三", "2026-03-01 08:00")));
        ActivityController<RemindActivity> list = Robolectric.buildActivity(RemindActivity.class).setup();
        settle();
        ((RecyclerView) list.get().findViewById(R.id.recycleview)).getChildAt(0).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        RemindAddActivity a = Robolectric.buildActivity(RemindAddActivity.class, open).setup().get();
        assertEquals("张三", text(a.findViewById(R.id.remind_add_person)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.remind_add_delect).getVisibility());

        View toggle = a.findViewById(R.id.remind_add_kaishi);
        // Editing takes two taps: the first switches the opened reminder off, and the second saves
        // the new dose and switches it on.
        toggle.performClick();
        ((EditText) a.findViewById(R.id.remind_add_jiliang)).setText("2片");
        toggle.performClick();
        List<RemindAddBean> saved = store.getDataList("remindAddList", RemindAddBean.class);
        // The edit replaces the reminder in place with its id kept, so the list still holds two
        // entries and the off-then-on pair leaves one alarm.
        assertEquals(2, saved.size());
        assertEquals("2片", saved.get(1).getJiliang());
        assertEquals(1, saved.get(1).getId());
        assertEquals(1, alarms().getScheduledAlarms().size());

        a.findViewById(R.id.remind_add_delect).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saved = store.getDataList("remindAddList", RemindAddBean.class);
        assertEquals(1, saved.size());
        assertEquals("李四", saved.get(0).getFuyongzhe());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(a.isFinishing());
    }

    /** Opens a stored reminder as the list does and flips its switch. */
    private static void switchOn(RemindAddBean b) {
        // Every bean passed here is off, so one tap switches it on and saves it. Starting from an
        // empty store, three calls save to indexes 0, 1 and 2.
        Robolectric.buildActivity(RemindAddActivity.class, new Intent().putExtra("remind_addBean", b).putExtra("delete_id", 1))
                .setup().get().findViewById(R.id.remind_add_kaishi).performClick();
    }

    @Test
    public void switchingOnAnOlderReminderSetsItsAlarmsAheadInItsCycleAndKeepsItsStartTime() {
        Calendar ago = Calendar.getInstance();
        ago.add(Calendar.DAY_OF_MONTH, -3);
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ago.getTime());
        switchOn(bean(1, false, "张三", start));
        RemindAddBean fixed = bean(2, false, "李四", start);
        fixed.setChongfu(new RemindRepeatTime("固定周期", start, start));
        // meijitian 3 and jiangejitian 2 give a cycle of 3+2 = 5 days. The reminder gets one alarm
        // per active day, three in all, each repeating every 5*DAY.
        fixed.getChongfu().setMeijitian(3);
        fixed.getChongfu().setJiangejitian(2);
        switchOn(fixed);
        RemindAddBean none = bean(3, false, "王五", start);
        // Without a rule the reminder gets daily alarms, and it is still stored with a rule, read
        // back below.
        none.setChongfu(null);
        switchOn(none);

        long now = SystemClock.elapsedRealtime();
        List<Long> cycle = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Alarms are compared on elapsedRealtime. Each one, daily or cyclic, must fall after
            // now and within one interval, so a start three days back moves forward rather than
            // firing at once.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + alarm.interval);
            if (alarm.interval != RemindAddActivity.DAY) {
                assertEquals(5 * RemindAddActivity.DAY, alarm.interval);
                cycle.add(alarm.triggerAtTime);
            }
        }
        cycle.sort(null);
        assertEquals(3, cycle.size());
        // The three cycle alarms fall on consecutive days, so first to last spans 2 days, with a
        // minute of tolerance for time passing.
        assertEquals(2.0 * RemindAddActivity.DAY, cycle.get(2) - cycle.get(0), 60000);
        String kept = store.getDataList("remindAddList", RemindAddBean.class).get(2).getChongfu().getQishi_time();
        assertTrue(kept, kept.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /**
     * Leaving the rule screen untouched hands back the same type and counts for both the
     * fixed-cycle and the every-few-days types. It also keeps the start's time of day.
     */
    @Test
    public void repeatRuleLeftUntouchedReturnsItsStoredCountsAndStart() {
        RemindRepeatTime fixed = new RemindRepeatTime("固定周期", "2026-03-09", "2026-03-01 08:00");
        fixed.setMeijitian(3);
        fixed.setJiangejitian(2);
        RemindRepeatTime every = new RemindRepeatTime("每隔几天", "2026-03-09", "2026-03-01 08:00");
        every.setMeigejitian(4);
        for (RemindRepeatTime rule : Arrays.asList(fixed, every)) {
            RemindRepeartActivity a = Robolectric.buildActivity(RemindRepeartActivity.class,
                    new Intent().putExtra("remind_chongfu", rule)).setup().get();
            a.findViewById(R.id.bt_back_g).performClick();
            RemindRepeatTime back = (RemindRepeatTime) shadowOf(a).getResultIntent().getSerializableExtra("remind_time");
            assertEquals(rule.getLeixing(), back.getLeixing());
            assertEquals(Arrays.asList(rule.getMeijitian(), rule.getJiangejitian(), rule.getMeigejitian()),
                    Arrays.asList(back.getMeijitian(), back.getJiangejitian(), back.getMeigejitian()));
            assertEquals("2026-03-01 08:00", back.getQishi_time());
        }
    }

    @Test
    public void repeatRuleArrivesAsRemindChongfuAndReturnsAsRemindTimeWithCode3() {
        RemindRepeatTime rule = new RemindRepeatTime("固定周期", "2026-03-09", "2026-03-01 08:00");
        rule.setMeijitian(3);
        rule.setJiangejitian(2);
        RemindRepeartActivity a = Robolectric.buildActivity(RemindRepeartActivity.class,
                new Intent().putExtra("remind_chongfu", rule)).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_guding)).isChecked());
        assertEquals("3天", text(a.findViewById(R.id.remind_repeatr_guding_left).findViewById(R.id.remind_repeatr_date)));
        assertEquals("2026-03-01", text(a.findViewById(R.id.tv_riqi_1)));

        // Picking weekly clears the fixed-cycle box and shows the weekday row, where zhou_3 is
        // then marked.
        a.findViewById(R.id.checkbox_meizhou).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.checkbox_guding)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zhou).getVisibility());
        a.findViewById(R.id.zhou_3).performClick();
        a.findViewById(R.id.tv_riqi_1).performClick();
        // One tap on the day wheel moves the date on a day, from 03-01 to 03-02, and tv_select
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.day_pv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertEquals("2026-03-02", text(a.findViewById(R.id.tv_riqi_1)));

        a.findViewById(R.id.bt_back_g).performClick();
        assertEquals(3, shadowOf(a).getResultCode());
        RemindRepeatTime back = (RemindRepeatTime) shadowOf(a).getResultIntent().getSerializableExtra("remind_time");
        assertEquals("每周", back.getLeixing());
        assertTrue(back.getZhou_3());
        assertFalse(back.getZhou_1());
        // A date picked here returns at 00:00, unlike the untouched start above. The end, the
        // constructor's second argument, passes through unchanged.
        assertEquals("2026-03-02 00:00", back.getQishi_time());
        assertEquals("2026-03-09", back.getJieshu_time());
    }

    @Test
    public void toneChoicePlaysTheToneReleasesTheLastAndReturnsItsNameWithCode2() {
        // Every source reports 500 ms length and no preparation delay, and each player's shadow is
        // recorded so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> played.add(shadow));
        RemindChoseMusic a = Robolectric.buildActivity(RemindChoseMusic.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertEquals(R.raw.dian, played.get(played.size() - 1).getSourceResId());
        ShadowMediaPlayer first = played.get(played.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

        // The back key and bt_back_g both return code 2 with the current tone's name. Position 1
        // is 点绛唇, played from R.raw.dian.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("点绛唇", shadowOf(a).getResultIntent().getStringExtra("music"));

        lv.performItemClick(lv.getChildAt(2), 2, 0);
        // Choosing another tone ends the previous player.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        a.findViewById(R.id.bt_back_g).performClick();
        assertEquals("蝶恋花", shadowOf(a).getResultIntent().getStringExtra("music"));
    }

    @Test
    public void alarmPostsTheToneNotificationOpeningTheWebAppOnlyOnChosenWeekdays() {
        RemindAddActivity a = Robolectric.buildActivity(RemindAddActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Schedules reminder 51 with a four-day interval, and firing it runs the receiver on the
        // alarm's saved intent.
        a.startAlarm_meigejitian("张三", "8:30", 51, "点绛唇", 4 * RemindAddActivity.DAY, "2026-03-01 08:00", 0, "阿司匹林");
        fire(51);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The text joins the person, the time split into hour and minute, and the drug. The sound
        // is R.raw.dian, the same resource the chooser plays for 点绛唇.
        assertEquals("请提醒张三在8点30分，按时服用阿司匹林!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("android.resource://com.dalteria.ica.mob.cn/raw/" + R.raw.dian, n.sound.toString());
        assertEquals(SDK_WebApp.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // days is indexed by Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday. zhou_1 to
        // zhou_6 take Monday to Saturday and zhou_7 takes Sunday, and only today is off.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        RemindRepeatTime week = new RemindRepeatTime("每周");
        Boolean[] days = new Boolean[8];
        for (int d = 1; d <= 7; d++) {
            days[d] = d != today;
        }
        week.setZhou_1(days[2]); week.setZhou_2(days[3]); week.setZhou_3(days[4]); week.setZhou_4(days[5]);
        week.setZhou_5(days[6]); week.setZhou_6(days[7]); week.setZhou_7(days[1]);
        a.startAlarm_meizhou("李四", "9:00", 61, "河传", RemindAddActivity.DAY, "2026-03-01 08:00", week, "药");
        fire(61);
        // Today is off, so reminder 61's firing posts nothing and only reminder 51's notification
        // remains.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
