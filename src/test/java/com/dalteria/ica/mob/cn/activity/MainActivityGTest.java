/*
 * Tests MainActivity_g. Startup copies the chosen role into SexAndAgeActivity's statics and starts
 * UpdateService. The bottom tabs switch fragments and icons, and the home fragment and its view
 * survive the switches. main_ll_kefu checks the token and opens ZhiLiaoActivity or LoginActivity
 * without changing tab. Two back presses exit through System.exit. Without a role the screen opens
 * SexAndAgeActivity and keeps a single fragment across recreate. The controller field holds the
 * one screen each test builds so that @After can destroy it.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.RealSleepClock;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.fragment.fragment_me;
import com.dalteria.ica.mob.cn.fragment.fragment_shop;
import com.dalteria.ica.mob.cn.fragment.fragment_shouye;
import com.dalteria.ica.mob.cn.service.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@Config(shadows = RealSleepClock.class)
public class MainActivityGTest extends ServerTest {

    @org.junit.BeforeClass
    public static void realSpinnerSelection() {
        // Set for the whole class and cleared after it, so the property does not carry into other
        // test classes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @org.junit.AfterClass
    public static void fakeSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Set by start(); each test must call start(), or destroy() would fail on a null controller.
     */
    private ActivityController<MainActivity_g> controller;

    private MainActivity_g start() {
        controller = Robolectric.buildActivity(MainActivity_g.class).setup();
        return controller.get();
    }

    /** Destroying the screen ends the home tab's solar-term ticker thread. */
    @After
    public void destroy() {
        controller.destroy();
    }

    private static Fragment shown(MainActivity_g a) {
        // Returns the first visible fragment in manager order, or null when none is visible.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static int icon(MainActivity_g a, int tab) {
        // The first child of each tab layout is its icon ImageView; the resource it was created
        // from tells the selected drawable from the unselected one.
        return shadowOf(((ImageView) ((LinearLayout) a.findViewById(tab)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static Intent nextStarted(MainActivity_g a) throws Exception {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it consumes, since
        // getNextStartedActivity removes it and it could not be read again.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void tabsServiceTabRoleUpdateAndBack() throws Exception {
        MainActivityTest.chooseRole(true, 45);
        signIn("13800001202", "pw");
        MainActivity_g a = start();
        // chooseRole(true, 45) must give sex 2 and age 45 once the screen starts.
        assertEquals(2, SexAndAgeActivity.selectedSex);
        assertEquals(45, SexAndAgeActivity.selectedAge);
        assertEquals(UpdateService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

        Fragment home = shown(a);
        assertTrue(home instanceof fragment_shouye);
        View homeView = home.getView();
        assertEquals(R.drawable.shouye_shouye_yess, icon(a, R.id.main_ll_zhiliao));
        click(a, R.id.main_ll_shangcheng);
        // Idling commits the fragment transaction before the visible fragment is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof fragment_shop);
        assertEquals(R.drawable.shouye_shangcheng_yess, icon(a, R.id.main_ll_shangcheng));
        assertEquals(R.drawable.shouye_shouye_noo, icon(a, R.id.main_ll_zhiliao));
        click(a, R.id.main_ll_wo);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof fragment_me);
        assertEquals(R.drawable.shouye_wo_yess, icon(a, R.id.main_ll_wo));
        click(a, R.id.main_ll_zhiliao);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The same fragment object with the same view comes back, so tabs are shown and hidden
        // rather than rebuilt.
        assertSame(home, shown(a));
        assertSame(homeView, home.getView());

        // the service tab opens the chat after the token check, without switching tabs
        shadowOf(a).clearNextStartedActivities();
        click(a, R.id.main_ll_kefu);
        assertEquals(ZhiLiaoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertSame(home, shown(a));
        // The kefu icon stays on its unselected drawable because the tab itself never becomes
        // current.
        assertEquals(R.drawable.shouye_kefu_noo, icon(a, R.id.main_ll_kefu));
        // A stale token under settingaaa makes the check fail, giving LoginActivity and the
        // kefu_denglu toast.
        a.getSharedPreferences("settingaaa", 0).edit().putString("token", "stale").commit();
        click(a, R.id.main_ll_kefu);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(a.getString(R.string.kefu_denglu), ShadowToast.getTextOfLatestToast());

        // back twice within 2 s exits
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press must not finish the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertFalse(a.isFinishing());
        // This SecurityManager allows every permission but turns System.exit into a
        // SecurityException, so the second press's exit is caught instead of ending the test JVM;
        // finally removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        } catch (SecurityException exited) {
            assertTrue(a.isFinishing());
            return;
        } finally {
            System.setSecurityManager(null);
        }
        // Reached only when the second press returns normally without calling System.exit.
        throw new AssertionError("second back did not exit");
    }

    @Test
    public void withoutRoleOpensRoleChoice() {
        MainActivity_g a = start();
        // No role has been chosen in this test, so startup sends the user to SexAndAgeActivity.
        assertEquals(SexAndAgeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        controller.recreate(); // a rotation: one home fragment, none restored beneath it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The count is read after idling, so fragment work posted by the recreated instance has
        // already run.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
