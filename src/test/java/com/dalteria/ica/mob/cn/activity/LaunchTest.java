/*
 * Walks the start-up screens under the plain Robolectric runner. The splash opens GuideViewPager
 * on a first run, opens SDK_WebApp once QiDong holds diyici, or shows a settings dialog when a
 * permission is denied. The guide's dots follow its pages, and a swipe past the last page opens
 * DisClaimerActivity, which is gated by a checkbox and reacts to web errors. AgreementDialog
 * offers two links, an accept path and a decline path that asks again. Posted work only runs when
 * the main looper is idled, so each step idles or advances it before asserting.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.view.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The launch path: splash, guide, disclaimer and the agreement dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static void idle() {
        // Runs every task queued on the main looper, so dialog clicks and posted work take effect
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the splash until its animation has ended and returns what it opened. */
    private Intent splash(boolean granted) {
        // Granting both permissions first keeps the splash off the denied path tested below.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        LaunchActivity_g a = Robolectric.buildActivity(LaunchActivity_g.class).setup().get();
        // Three seconds of main-looper time are run so the splash's delayed work finishes before
        // its started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuideLaterRunsOpenWebApp() {
        assertEquals(GuideViewPager.class.getName(), splash(true).getComponent().getClassName());
        // Writing diyici under qidong is what DisClaimerActivity does on confirm, and it turns the
        // next splash toward SDK_WebApp.
        RuntimeEnvironment.getApplication().getSharedPreferences("QiDong", Context.MODE_PRIVATE).edit().putString("qidong", "diyici").commit();
        assertEquals(SDK_WebApp.class.getName(), splash(true).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsShowSettingsDialog() {
        LaunchActivity_g a = Robolectric.buildActivity(LaunchActivity_g.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 102 is passed as the request code; the second result is PERMISSION_DENIED while the
        // first is granted, and that single denial must raise the dialog.
        a.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The positive button may first start a permission request intent; that one is skipped so
        // the settings intent is the one checked.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideDotsFollowPagesAndSwipePastLastOpensDisclaimer() {
        GuideViewPager g = Robolectric.buildActivity(GuideViewPager.class).setup().get();
        LinearLayout dots = g.findViewById(R.id.launch_point);
        assertEquals(3, dots.getChildCount());
        // The first dot starts pressed; moving to page 2 without animation must move the pressed
        // state to dot 2 and clear dot 0.
        assertTrue(dots.getChildAt(0).isPressed());
        android.support.v4.view.ViewPager pager = g.findViewById(R.id.iv_viewpager);
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isPressed());
        assertFalse(dots.getChildAt(0).isPressed());
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING; with dragging set, scrolls at the last index
        // with zero offset count as a swipe past the end.
        g.onPageScrollStateChanged(1);
        g.onPageScrolled(2, 0f, 0);
        g.onPageScrolled(2, 0f, 0);
        assertEquals(DisClaimerActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // No second start follows, so the disclaimer opens once even though onPageScrolled ran
        // twice.
        assertEquals(null, shadowOf(g).getNextStartedActivity());
        assertTrue(g.isFinishing());
    }

    @Test
    public void disclaimerNeedsTheTickedBox() {
        DisClaimerActivity d = Robolectric.buildActivity(DisClaimerActivity.class).setup().get();
        // With nobody signed in, the URL carries appver=1.0 and empty username and token values.
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.mianze_wb)).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:8090/mianze.aspx?appver=1.0&username=&token="));
        d.findViewById(R.id.mianze_queren).performClick();
        // Without the ticked box, mianze_queren only raises the dz_tongyhihhh toast and the screen
        // stays open.
        assertEquals(d.getString(R.string.dz_tongyhihhh), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        ((CheckBox) d.findViewById(R.id.mianze_chebox)).setChecked(true);
        d.findViewById(R.id.mianze_queren).performClick();
        assertEquals(SDK_WebApp.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("diyici", d.getSharedPreferences("QiDong", Context.MODE_PRIVATE).getString("qidong", ""));
        assertTrue(d.isFinishing());
    }

    @Test
    public void disclaimerKeepsItsPageWhenAPictureFailsAndShowsTheErrorWhenThePageFails() {
        DisClaimerActivity d = Robolectric.buildActivity(DisClaimerActivity.class).setup().get();
        WebView w = d.findViewById(R.id.mianze_wb);
        String url = shadowOf(w).getLastLoadedUrl();
        // One error reporting a failed host lookup is reused for both the sub-resource case and
        // the main-frame case.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        for (boolean page : new boolean[]{false, true}) {
            // The proxy answers isForMainFrame with page and every other method with a Uri: for
            // false an image URL (the page URL plus &logo.png), for true the page URL itself, so
            // the client may call no other typed method.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                    (proxy, m, args) -> m.getName().equals("isForMainFrame") ? page : Uri.parse(page ? url : url + "&logo.png"));
            shadowOf(w).getWebViewClient().onReceivedError(w, request, error);
            shadowOf(w).getWebViewClient().onPageFinished(w, url);
            // A main-frame error swaps the page content for a view holding html_error_bt, taking
            // mianze_queren away; an image error leaves the page as it was.
            assertEquals(page, d.findViewById(R.id.html_error_bt) != null);
            assertEquals(!page, d.findViewById(R.id.mianze_queren) != null);
        }
    }

    @Test
    public void agreementLinksAcceptAndDecline() {
        GuideViewPager host = Robolectric.buildActivity(GuideViewPager.class).setup().get();
        AgreementDialog dialog = new AgreementDialog(host);
        dialog.show();
        TextView content = dialog.findViewById(R.id.tv_content);
        // The agreement text must hold exactly two ClickableSpans; the two started URLs are
        // joined, so the check does not depend on which link comes first.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(content);
        }
        String urls = shadowOf(host).getNextStartedActivity().getStringExtra("url") + shadowOf(host).getNextStartedActivity().getStringExtra("url");
        assertTrue(urls.contains("/mianze.aspx?") && urls.contains("/user/policy.aspx?"));
        // Accepting closes the dialog without starting anything else.
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());

        dialog = new AgreementDialog(host);
        dialog.show();
        // Cancel replaces the agreement with a refusal dialog showing agreement_refuse; its bt_ok
        // shows a new AgreementDialog, and cancelling that one and then the refusal again finishes
        // the host.
        dialog.findViewById(R.id.bt_cancel).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(host.getString(R.string.agreement_refuse), ((TextView) refusal.findViewById(R.id.tv_content)).getText().toString());
        refusal.findViewById(R.id.bt_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof AgreementDialog && again.isShowing());
        again.findViewById(R.id.bt_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(host.isFinishing());
    }
}
