/*
 * Fetches the first hot_theme entry from the test server and opens HotDetailsActivity with it as
 * the HOT_DUIXIANG extra. The test then checks that the web view loaded the topic's URL. A share
 * tap with no session leads to LoginActivity. After signIn, the same tap requests a permission,
 * and a granted result ends with the lb_main_huodejifen toast.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.ReMenXiamgQ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HotDetailsTest extends ServerTest {

    @Test
    public void loadsTopicPageAndShareNeedsValidToken() throws Exception {
        // pagesize 1 and pageindex 1 ask for a one-item first page, so get(0) is that page's only
        // topic.
        ReMenXiamgQ topic = JSON.parseArray(call("hot_theme", "pagesize", "1", "pageindex", "1").getString("list"), ReMenXiamgQ.class).get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HotDetailsActivity.class).putExtra("HOT_DUIXIANG", topic);
        HotDetailsActivity a = Robolectric.buildActivity(HotDetailsActivity.class, i).setup().get();
        assertEquals("http://127.0.0.1:8090/topics/1.html", shadowOf((WebView) a.findViewById(R.id.hotdetails_webview)).getLastLoadedUrl());

        a.findViewById(R.id.hot_share).performClick();
        // The start is awaited rather than read at once, because the share tap's outcome arrives
        // after the click returns.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000071", "pw");
        a.findViewById(R.id.hot_share).performClick();
        await(() -> shadowOf(a).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 109 is passed as the request code; each 0 equals PackageManager.PERMISSION_GRANTED, and
        // the array holds two results for the permissions the last request named.
        a.onRequestPermissionsResult(109, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        await(() -> a.getString(R.string.lb_main_huodejifen).equals(ShadowToast.getTextOfLatestToast()));
    }
}
