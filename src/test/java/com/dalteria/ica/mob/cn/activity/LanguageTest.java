/*
 * Checks that each row of LanguageActivity's list stores a language code in preferences and opens
 * a next screen. BaseeActivity screens built later resolve strings in the language of that code.
 * The test also checks that BaseeActivity finishes on an ExitApp broadcast and on onPanelOpened.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The script choice and the base screen that applies it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private LanguageActivity choose(int row) {
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.languagelistview);
        // The row index is passed as the item position, firing the list's item listener;
        // languagebaocun then saves the choice.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        a.findViewById(R.id.languagebaocun).performClick();
        return a;
    }

    @Test
    public void choosingTraditionalStoresCodeAndLaterScreensShowIt() {
        // Row 1 stores TW and restarts at LaunchActivity_g with FLAG_ACTIVITY_CLEAR_TASK set, and
        // a BaseeActivity built afterwards resolves la_qushezhi to 去設置.
        LanguageActivity a = choose(1);
        assertEquals("TW", MyUtils.getSharedPreferences_language(a));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LaunchActivity_g.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        BaseeActivity screen = Robolectric.buildActivity(BaseeActivity.class).setup().get();
        assertEquals("去設置", screen.getString(R.string.la_qushezhi));

        a = choose(2);
        assertEquals("HK", MyUtils.getSharedPreferences_language(a));
        // Row 2 stores HK but opens SDK_WebApp instead, so the next screen depends on the row.
        assertEquals(SDK_WebApp.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = choose(0);
        // Row 0 stores an empty code, and a new BaseeActivity resolves the same string to 去设置.
        assertEquals("", MyUtils.getSharedPreferences_language(a));
        screen = Robolectric.buildActivity(BaseeActivity.class).setup().get();
        assertEquals("去设置", screen.getString(R.string.la_qushezhi));
    }

    @Test
    public void baseScreenFinishesOnExitBroadcastAndOnSwipe() {
        ActivityController<BaseeActivity> c = Robolectric.buildActivity(BaseeActivity.class).setup();
        c.get().sendBroadcast(new Intent("ExitApp"));
        // The broadcast is delivered through the main looper, so that looper must be idled before
        // isFinishing can be true.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());

        BaseeActivity b = Robolectric.buildActivity(BaseeActivity.class).setup().get();
        // onPanelOpened is called directly with a null panel, so finishing must not depend on the
        // panel argument.
        b.onPanelOpened(null);
        assertTrue(b.isFinishing());
    }
}
