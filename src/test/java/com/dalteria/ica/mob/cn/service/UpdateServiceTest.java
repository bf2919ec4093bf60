package com.dalteria.ica.mob.cn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.MainScreens;

public class UpdateServiceTest extends ServerTest {

    @After
    public void sameVersion() {
        MainScreens.latestVersion = "1.0";
    }

    private UpdateService check() throws Exception {
        int checks = MainScreens.versionChecks.get();
        UpdateService s = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        await(() -> shadowOf(s).isStoppedBySelf());
        assertEquals(checks + 1, MainScreens.versionChecks.get());
        return s;
    }

    @Test
    public void sameVersionStopsAndANewerOneIsFetched() throws Exception {
        check();
        assertNull(ShadowToast.getLatestToast());
        // The stand-in has no APK to serve: the download fails, nothing is installed.
        MainScreens.latestVersion = "1.1";
        UpdateService s = check();
        assertEquals(s.getString(R.string.update_shibai), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
