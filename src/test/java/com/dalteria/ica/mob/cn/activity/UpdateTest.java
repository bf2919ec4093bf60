/*
 * Checks the settings screen's update flow against a release set up with Profiles.release. A newer
 * version gets a label and a dialog, and confirming starts DownLoadService. The test runs that
 * service by hand, checks the saved APK bytes, and sees a view intent started. A release of 1.0
 * instead gets the latest-version label, and clicking update opens no dialog. The @Before step
 * empties FileProvider's static cache so each test resolves its own storage folders.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.service.DownLoadService;
import com.dalteria.ica.mob.cn.utils.UpdateHttp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import backend.Profiles;

public class UpdateTest extends ServerTest {

    @Before
    public void freshFileProvider() throws Exception {
        // FileProvider keeps each authority's folders in a static cache; each test has folders of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection and read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static String text(SettingActivityToo a) {
        return ((TextView) a.findViewById(R.id.tv_newversion)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Known bytes let the downloaded file be compared byte for byte.
        byte[] apk = "new version 9.9".getBytes("UTF-8");
        Profiles.release("9.9", "修复问题", apk);
        SettingActivityToo a = Robolectric.buildActivity(SettingActivityToo.class).setup().get();
        // The version label fills in only after the check returns, so any text is awaited first.
        await(() -> text(a).length() > 0);
        assertEquals(a.getString(R.string.ta_gengxin) + "9.9", text(a));
        click(a, R.id.ll_update);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog's button, which starts the download service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and given its start
        // command here.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        // The download is expected under an apk folder in external storage, named after the
        // version.
        File file = new File(Environment.getExternalStorageDirectory(), "apk/app-9.9.apk");
        // The view intent appears once the download is done, so the byte check waits for it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // A fresh UpdateHttp check on the same screen must prompt again. The message ends with the
        // version, the ta_shifougengxin text and the release notes on a new line.
        new UpdateHttp(a).thread_update();
        await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith("9.9" + a.getString(R.string.ta_shifougengxin) + "\n修复问题"));
    }

    @Test
    public void sameVersionIsCurrent() throws Exception {
        Profiles.release("1.0", "", new byte[1]);
        SettingActivityToo a = Robolectric.buildActivity(SettingActivityToo.class).setup().get();
        await(() -> text(a).length() > 0);
        assertEquals(a.getString(R.string.ta_zuixinbanben), text(a));
        click(a, R.id.ll_update);
        // An equal version opens no dialog at all.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
