/*
 * Checks SDK_WebApp, which keeps its WebView invisible under a second view until the first page
 * finishes, and then drops that view. It also checks the double back press needed to leave and the
 * reply to a denied microphone request. Page callbacks are fired by hand through the WebView's
 * shadow.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SDK_WebApp hosting the web app through the DCloud runtime. */
@RunWith(RobolectricTestRunner.class)
public class WebAppHostTest {

    @Test
    public void mainViewShowsAfterPageFinishedAndBackNeedsTwoPresses() {
        // Only the first test grants the microphone. The second leaves it ungranted and feeds in a
        // denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SDK_WebApp a = Robolectric.buildActivity(SDK_WebApp.class).setup().get();
        // The content root's first child holds the WebView at index 0 and one other view.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        WebView main = (WebView) root.getChildAt(0);
        assertEquals(2, root.getChildCount());
        assertEquals(View.INVISIBLE, main.getVisibility());
        assertTrue(shadowOf(main).getLastLoadedUrl().endsWith("/apps/H5F1DAE3D/www/index.html"));
        shadowOf(main).getWebViewClient().onPageStarted(main, shadowOf(main).getLastLoadedUrl(), null);
        // This dialog is kept to show that a repeated page start closes it rather than stacking a
        // second one.
        Dialog first = ShadowDialog.getLatestDialog();
        // a second start before the first page finished: one dialog stays
        shadowOf(main).getWebViewClient().onPageStarted(main, shadowOf(main).getLastLoadedUrl(), null);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main).getWebViewClient().onPageFinished(main, shadowOf(main).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.getVisibility());
        // Once the page finishes, only the WebView is left in the root.
        assertEquals(1, root.getChildCount());

        // The first press only warns with a toast.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After three seconds the earlier press no longer counts, so the next press warns again
        // and only the one after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedMicrophoneShowsToastAndSettingsDialog() {
        SDK_WebApp a = Robolectric.buildActivity(SDK_WebApp.class).setup().get();
        // Request code 1001 with a denial gives a toast naming the microphone and a support
        // AlertDialog.
        a.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("麦克风权限"));
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
    }
}
