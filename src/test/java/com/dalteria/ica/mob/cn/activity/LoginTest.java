/*
 * Tests LoginActivity against the test server. A right password stores the name and a token and
 * finishes without opening anything else. An empty or wrong form leaves the screen open with no
 * token. Each third-party button stores a session named by its platform tag and ANDROID_ID, then
 * opens BangDingActivity. assertSignedIn checks preferences and also asks checktoken, so a session
 * counts only if the server accepts its token.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.UserConfig;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void assertSignedIn(String name) throws Exception {
        SharedPreferences sp = MyUtils.getSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(name, sp.getString("name", ""));
        assertEquals("0", call("checktoken", "username", sp.getString("name", ""), "token", sp.getString("token", "")).getString("result"));
    }

    @Test
    public void rightPasswordStoresSessionAndCloses() throws Exception {
        register("13800000041", "pw41");
        LoginActivity a = open();
        type(a, R.id.dl_username, "13800000041");
        type(a, R.id.dl_password, "pw41");
        click(a, R.id.dl_login);
        await(a::isFinishing);
        assertSignedIn("13800000041");
        assertEquals("13800000041", UserConfig.username);
        // A plain password login must finish without starting any further screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        register("13800000042", "pw42");
        LoginActivity a = open();
        // The toast is read at once without await, so the empty-field check must run on the click
        // itself.
        click(a, R.id.dl_login);
        assertEquals(a.getString(R.string.la_bunnegkong), ShadowToast.getTextOfLatestToast());
        type(a, R.id.dl_username, "13800000042");
        type(a, R.id.dl_password, "wrong");
        click(a, R.id.dl_login);
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The failed attempt must leave token empty in preferences.
        assertEquals("", MyUtils.getSharedPreferences(a).getString("token", ""));
    }

    @Test
    public void thirdPartySignInStoresSessionAndAsksToBindPhone() throws Exception {
        int[] buttons = {R.id.login_qq, R.id.login_weixin, R.id.login_weibo};
        String[] platforms = {"QQ", "WEIXIN", "SINA"};
        for (int i = 0; i < 3; i++) {
            LoginActivity a = open();
            click(a, buttons[i]);
            await(a::isFinishing);
            // The expected name is the platform tag, an underscore and the device's ANDROID_ID,
            // for example platforms[1] + "_" + that ID on the second pass.
            assertSignedIn(platforms[i] + "_" + Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID));
            assertEquals(BangDingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
