package com.dalteria.ica.mob.cn.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home page in HomeActivity: title, hot topics, shortcuts and the daily sign-in. */
@Config(shadows = RealSleepClock.class)
public class HomeTest extends ServerTest {


    private ActivityController<HomeActivity> controller;

    private HomeActivity start() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("mainToLoadtitle", "首页");
        controller = Robolectric.buildActivity(HomeActivity.class, in).setup();
        return controller.get();
    }

    @org.junit.BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @org.junit.AfterClass
    public static void fakeSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private static String opened(Activity a, int id) throws Exception {
        click(a, id);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTitleHotTopicsAndOpensShortcuts() throws Exception {
        HomeActivity a = start();
        assertEquals("首页", ((TextView) a.findViewById(R.id.tv_title_g)).getText().toString());
        ListView topics = a.findViewById(R.id.shouye_listview);
        await(() -> topics.getCount() == 5);
        assertEquals("冬季进补有讲究", ((ReMenXiamgQ) topics.getItemAtPosition(0)).getTitle());
        assertEquals(HotMoreActivity.class.getName(), opened(a, R.id.shouye_more));
        assertEquals(SouSuoActivity.class.getName(), opened(a, R.id.Rl_sousuo));
        assertEquals(RemindActivity.class.getName(), opened(a, R.id.sy_ll_alarm));
    }

    @Test
    public void dailySignInRecordedOnceAndNeedsLogin() throws Exception {
        HomeActivity a = start();
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.main_signin));

        signIn("13800000051", "pw");
        click(a, R.id.main_signin);
        TextView dates = a.findViewById(R.id.main_sign_dates);
        await(() -> dates.length() > 0 && a.findViewById(R.id.main_lv_signin).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_signin_bt).getVisibility());
        click(a, R.id.main_signin_bt);
        await(() -> a.getString(R.string.fm_main_signtoast).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_signin_bt_yes).getVisibility());
        int[] days = {R.id.main_sign_monday, R.id.main_sign_tuesday, R.id.main_sign_wednesday, R.id.main_sign_thursday,
                R.id.main_sign_friday, R.id.main_sign_saturday, R.id.main_sign_weekday};
        int[] yes = {R.mipmap.monday_yes, R.mipmap.tuesday_yes, R.mipmap.wednesday_yes, R.mipmap.thursday_yes,
                R.mipmap.friday_yes, R.mipmap.saturday_yes, R.mipmap.weekday_yes};
        int today = MyUtils.IntData() - 1;
        assertEquals(yes[today], shadowOf(((ImageButton) a.findViewById(days[today])).getDrawable()).getCreatedFromResId());
        assertEquals(1, call("signin_query", "username", "13800000051", "token", RuntimeEnvironment.getApplication()
                .getSharedPreferences("settingaaa", 0).getString("token", "")).getJSONArray("list").getInt(today));

        click(a, R.id.main_signin_bt);
        await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
