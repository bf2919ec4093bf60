package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launch(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityController<LaunchActivity_g> c = Robolectric.buildActivity(LaunchActivity_g.class).setup();
        LaunchActivity_g a = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuideLaterRunsOpenWebApp() {
        assertEquals(GuideViewPager.class.getName(), launch(true).getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("QiDong", Context.MODE_PRIVATE).edit().putString("qidong", "diyici").commit();
        assertEquals(SDK_WebApp.class.getName(), launch(true).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsShowSettingsDialog() {
        ActivityController<LaunchActivity_g> c = Robolectric.buildActivity(LaunchActivity_g.class).setup();
        LaunchActivity_g a = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        a.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertTrue(a.isFinishing());
    }
}
