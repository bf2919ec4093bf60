/*
 * Tests the me page (MineActivity) and the screens reached from it, with the local server behind
 * the sign-in, profile, task and settings calls. Each test signs in or registers its own phone
 * number, drives clicks, and uses opened to wait for and check the screen a click starts, since
 * several starts happen only after a server reply. The image loader is set up before each test
 * because the me and profile pages load avatars through it.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.utils.MyUtils;
import com.dalteria.ica.mob.cn.view.clip.ClipImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

import io.dcloud.common.util.ImageLoaderUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The "me" page and the screens it opens: profile, tasks and settings. */
public class MeScreensTest extends ServerTest {

    @Before
    public void imageLoader() {
        ImageLoaderUtil.initImageLoaderL(RuntimeEnvironment.getApplication()); // as the web app's start does
    }

    /** Waits for the next screen the activity starts and checks which it is. */
    private static Intent opened(Activity a, Class<?> screen) throws Exception {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        // Polls until an intent appears; getNextStartedActivity removes it, so one start is never
        // matched twice.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mePageRowsOpenTheirScreensOrLogIn() throws Exception {
        ActivityController<MineActivity> me = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity m = me.get();
        assertEquals(m.getString(R.string.fragment_wo_login), text(m, R.id.me_denglu));
        // A second me page clicks a row and is destroyed at once, so its login check answers after
        // the screen is gone.
        ActivityController<MineActivity> left = Robolectric.buildActivity(MineActivity.class).setup();
        click(left.get(), R.id.ll_gerenxinxi); // then left before the login check answers
        left.pause().stop().destroy();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Sleeps in 20 ms steps, at most 500 times (10 s), until the late reply has queued work on
        // the main looper; idle then runs it, and the test goes on only if that work does not
        // throw on the destroyed screen.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(20);
        }
        main.idle();
        // Signed out, this row starts LoginActivity, and the login screen is built from that very
        // intent.
        click(m, R.id.ll_shouhuo);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened(m, LoginActivity.class)).setup().get();
        register("13800000121", "pw");
        type(login, R.id.dl_username, "13800000121");
        type(login, R.id.dl_password, "pw");
        click(login, R.id.dl_login);
        await(login::isFinishing);
        // The token written by the login is kept to check the score URL below.
        String token = MyUtils.getSharedPreferences(m).getString("token", "");
        // Pausing and resuming makes the page read the sign-in again and show the phone instead of
        // the login prompt.
        me.pause().resume();
        assertEquals("13800000121", text(m, R.id.me_denglu));
        int[] rows = {R.id.ll_gerenxinxi, R.id.ll_shouhuo, R.id.ll_task, R.id.ll_me_shezhi, R.id.rl_me_me};
        Class<?>[] screens = {PersonalActivity.class, ShouHuoActivity.class, TaskActivity.class, SettingInfoActivity.class, PersonWoActivity.class};
        // Each row must start the screen at the same index of screens.
        for (int i = 0; i < rows.length; i++) {
            click(m, rows[i]);
            opened(m, screens[i]);
        }
        click(m, R.id.ll_jifen);
        // The score row passes a URL ending with the score page, the user and the token saved at
        // login.
        assertTrue(opened(m, WoDeJiFenActivity.class).getStringExtra("URL").endsWith("/user/score.aspx?username=13800000121&token=" + token));

        LoginActivity weixin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This button signs in without typed credentials and finishes the login screen; the me
        // page then shows a name starting with WEIXIN用户.
        click(weixin, R.id.login_weixin);
        await(weixin::isFinishing);
        me.pause().resume();
        assertTrue(text(m, R.id.me_denglu).startsWith("WEIXIN用户"));
    }

    @Test
    public void profileShowsEditsNameAndUploadsClippedAvatar() throws Exception {
        SharedPreferences sp = signIn("13800000122", "pw");
        ActivityController<MineActivity> me = Robolectric.buildActivity(MineActivity.class).setup();
        click(me.get(), R.id.rl_me_me);
        ActivityController<PersonWoActivity> pc = Robolectric.buildActivity(PersonWoActivity.class, opened(me.get(), PersonWoActivity.class)).setup();
        PersonWoActivity p = pc.get();
        // Waits for the profile reply; the nickname defaults to the phone number.
        await(() -> "13800000122".equals(text(p, R.id.aa_phone)));
        assertEquals("13800000122", text(p, R.id.aa_nicheng));
        click(p, R.id.ll_me_me_bangding);
        opened(p, BangDingActivity.class);

        click(p, R.id.ll_me_me_nicheng);
        // The nickname editor is a popup window, found as the latest one the application has
        // shown.
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) editor.findViewById(R.id.nicheng)).setText("一二三四五六七");
        editor.findViewById(R.id.nicheng_queding).performClick();
        // A seven-character name is refused with this toast.
        assertEquals(p.getString(R.string.fm_nicheng), ShadowToast.getTextOfLatestToast());
        ((TextView) editor.findViewById(R.id.nicheng)).setText("小明");
        editor.findViewById(R.id.nicheng_queding).performClick();
        await(() -> p.getString(R.string.fm_baocun).equals(ShadowToast.getTextOfLatestToast()));
        // The accepted two-character name reaches the server's user record.
        assertEquals("小明", call("getuserinfo", "username", "13800000122", "token", sp.getString("token", "")).getString("name"));

        // the gallery gives a 300x200 picture, the clip screen crops it, the page uploads the crop
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300x200 PNG is registered as the content behind the picked URI so the page can read
        // it.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(p.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(p, R.id.iv_image);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning the picked URI makes the page start the clip screen for a result with that
        // picture.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent clipIntent = shadowOf(p).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        click(clip, R.id.clip_ok);
        Intent clipped = shadowOf(clip).getResultIntent();
        // The clip screen's result, a file URI, goes back to the page with the clip screen's own
        // result code, which triggers the upload.
        shadowOf(p).receiveResult(clipIntent, shadowOf(clip).getResultCode(), clipped);
        await(() -> p.getString(R.string.fm_uploadsuccess).equals(ShadowToast.getTextOfLatestToast()));
        String avatar = sp.getString("xin_url", "");
        // The uploaded avatar URL is saved under xin_url and matches what the server reports.
        assertEquals(avatar, call("getuserinfo", "username", "13800000122", "token", sp.getString("token", "")).getString("avatar"));
        // The bytes served at that URL are exactly those of the clipped file.
        assertArrayEquals(Files.readAllBytes(new File(clipped.getData().getPath()).toPath()),
                new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes());

        me.pause().resume();
        assertEquals("小明", text(me.get(), R.id.me_denglu));
        // Once resumed, the me page shows the new name and loads its avatar image from the
        // uploaded URL.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) me.get().findViewById(R.id.fragment_wo_imageview)).startsWith(avatar));

        // a photo: the page is recreated while the camera is in front, and still clips the camera's file
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        // Registering a resolver for ACTION_IMAGE_CAPTURE lets the page find a camera app, so the
        // take-photo button starts a capture.
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(p, R.id.iv_image);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The capture intent names the output file the camera would write.
        Uri out = shadowOf(p).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreating the activity while the camera is in front means the new instance must still
        // know that output location.
        pc.recreate();
        // Request code 100 with null data is the camera's reply; the new instance must start
        // clipping the file named before, compared by last path segment.
        shadowOf(pc.get()).callOnActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(out.getLastPathSegment(), shadowOf(pc.get()).getNextStartedActivityForResult().intent.getData().getLastPathSegment());
    }

    private static String states(ListView lv) {
        StringBuilder s = new StringBuilder();
        // Reads the tag of each row's text view from position 1 on, joined by spaces; position 0
        // is skipped.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            s.append(lv.getAdapter().getView(i, null, lv).findViewById(R.id.tesk_item_textview).getTag()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void tasksShowDoneStateAndOpenUndoneOnes() throws Exception {
        signIn("13800000123", "pw");
        TaskActivity t = Robolectric.buildActivity(TaskActivity.class).setup().get();
        ListView lv = (ListView) t.findViewById(R.id.tesk_listiview);
        // Tags for positions 1 to 7, where true marks a done task.
        await(() -> "false true true false false false false".equals(states(lv)));
        // Position 2 is done, so clicking it only shows the done toast.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertEquals(t.getString(R.string.ta_isok), ShadowToast.getTextOfLatestToast());
        // Positions 1 and 4 are undone and open the profile and details screens.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        opened(t, PersonWoActivity.class);
        lv.performItemClick(lv.getAdapter().getView(4, null, lv), 4, 4);
        opened(t, PersonalActivity.class);
    }

    @Test
    public void settingsShowLanguageAndCacheOpenRowsAndLogOut() throws Exception {
        SharedPreferences sp = signIn("13800000124", "pw");
        String token = sp.getString("token", "");
        // TW in the language preferences must be shown as the matching language label.
        MyUtils.getSharedPreferences_languagesp(RuntimeEnvironment.getApplication()).edit().putString("Language", "TW").commit();
        Robolectric.buildActivity(MineActivity.class).setup(); // settings are opened from the me page
        SettingInfoActivity s = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();
        assertEquals(s.getString(R.string.si_fantitw), text(s, R.id.seting_duoyuyan_text));
        // With nothing cached the size reads 0B.
        assertEquals("0B", text(s, R.id.seting_huancun_msg));
        // The password row becomes visible only after the signed-in check answers.
        await(() -> s.findViewById(R.id.setting_mima).getVisibility() == View.VISIBLE);
        int[] rows = {R.id.seting_zhiliao, R.id.setting_falu, R.id.setting_mima, R.id.seting_gengxin, R.id.seting_duoyuyan};
        // The first two rows both open ZhongYiKePuActivity.
        Class<?>[] screens = {ZhongYiKePuActivity.class, ZhongYiKePuActivity.class, PasswordXiugaiActivity.class, SettingActivityToo.class, LanguageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(s, rows[i]);
            opened(s, screens[i]);
        }
        click(s, R.id.seting_tuichu);
        // Log-out finishes the screen, clears every settings preference and broadcasts
        // SettingInfoActivity.action.
        await(s::isFinishing);
        assertEquals(s.getString(R.string.fm_tuichuchengg), ShadowToast.getTextOfLatestToast());
        assertTrue(sp.getAll().isEmpty());
        assertEquals(SettingInfoActivity.action, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The server's checktoken gives result 1 for the token used before log-out.
        assertEquals("1", call("checktoken", "username", "13800000124", "token", token).getString("result"));

        BackendServer.stop(); // a log-out that can't reach the server says so and ends its progress
        try {
            SettingInfoActivity f = Robolectric.buildActivity(SettingInfoActivity.class).setup().get();
            click(f, R.id.seting_tuichu);
            await(() -> f.getString(R.string.lb_main_errorwangluo).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarting in finally keeps the shared server up for later tests even when an
            // assertion fails.
            BackendServer.start();
        }
    }
}
