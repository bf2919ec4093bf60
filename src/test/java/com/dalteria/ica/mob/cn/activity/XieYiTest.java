/*
 * Checks that XieYiActivity loads its URL extra, shows its title extra, keeps a progress dialog up
 * until the page finishes, and closes on its back button. The finish callback is fired by hand
 * through the WebView's shadow.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XieYiTest {

    @Test
    public void loadsUrlAndTitleWithProgressUntilFinished() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieYiActivity.class)
                .putExtra("URL", "http://127.0.0.1:8090/user/policy.aspx").putExtra("title", "用户协议");
        XieYiActivity a = Robolectric.buildActivity(XieYiActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.xieyi_webview);
        assertEquals("http://127.0.0.1:8090/user/policy.aspx", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.xieyi_tv_title_g)).getText().toString());
        // Right after setup, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8090/user/policy.aspx");
        assertFalse(progress.isShowing());
        // With no page history pushed, one back press finishes the screen.
        a.findViewById(R.id.xieyi_bt_back_g).performClick();
        assertTrue(a.isFinishing());
    }
}
