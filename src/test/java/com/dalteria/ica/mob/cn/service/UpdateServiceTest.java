/*
 * Checks UpdateService against the backend's version endpoint. Each start must make exactly one
 * version check and then stop itself. A release that is not newer than the app downloads nothing,
 * while a newer release is downloaded into the cache directory. Because that download is not a
 * validly signed APK, it is neither announced nor installed.
 */
package com.dalteria.ica.mob.cn.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.MainScreens;
import backend.Profiles;

public class UpdateServiceTest extends ServerTest {

    private UpdateService check() throws Exception {
        // The counter is read before starting, so the assertion below proves exactly one check per
        // start.
        int checks = MainScreens.versionChecks.get();
        UpdateService s = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        // The service is done only once it has called stopSelf.
        await(() -> shadowOf(s).isStoppedBySelf());
        assertEquals(checks + 1, MainScreens.versionChecks.get());
        return s;
    }

    @Test
    public void checksTheVersionAndOnlyANewerOneIsFetched() throws Exception {
        int downloads = MainScreens.downloads.get();
        check();
        // The test expects version 1.0 not to count as newer than the app.
        Profiles.release("1.0", "", new byte[1]);
        check();
        // A release that is not newer gives neither a toast nor a download.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(downloads, MainScreens.downloads.get());
        // A newer release is downloaded; a file that is no APK signed like the app is never installed.
        Profiles.release("1.1", "", "not an apk".getBytes());
        UpdateService s = check();
        assertEquals(downloads + 1, MainScreens.downloads.get());
        // kept in the app's own storage, where no other app can swap it after the signer check
        assertArrayEquals("not an apk".getBytes(), Files.readAllBytes(new File(s.getCacheDir(), "zhiliao_mob.apk").toPath()));
        // No notification and no started activity shows that the unsigned file was never offered
        // for installation.
        assertEquals(0, shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
