/*
 * Tests LoginActivity_g against the test server. Its links open the register and password-reset
 * screens. A wrong password shows the server's message, and the right one stores a token that
 * checktoken accepts. A stored session logs in as soon as the screen opens. Each of the three
 * third-party buttons signs in with a username starting with its own platform tag.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginGTest extends ServerTest {

    private LoginActivity_g open() {
        return Robolectric.buildActivity(LoginActivity_g.class).setup().get();
    }

    @Test
    public void accountLoginStoresSessionAndWrongPasswordShowsServerMessage() throws Exception {
        // The account exists on the server first, so only the password decides each attempt.
        register("13800000131", "pw131");
        LoginActivity_g a = open();
        click(a, R.id.me_zhuce);
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.me_mima);
        assertEquals(PasswordResetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        type(a, R.id.dl_username, "13800000131");
        type(a, R.id.dl_password, "wrong");
        click(a, R.id.dl_login);
        // The expected text is the server's message, compared literally; the screen must stay open
        // after it.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        type(a, R.id.dl_password, "pw131");
        click(a, R.id.dl_login);
        await(a::isFinishing);
        assertEquals("13800000131", UserConfig.username);
        // result "0" from checktoken is how the server answer is read as accepting the stored
        // token.
        assertEquals("0", call("checktoken", "username", "13800000131", "token", a.prefs.getString("token", "")).getString("result"));
    }

    @Test
    public void storedSessionLogsInByItself() throws Exception {
        // signIn leaves a session in preferences, so the screen finishes by itself and must adopt
        // that same token as sessionToken.
        SharedPreferences sp = signIn("13800000132", "pw132");
        LoginActivity_g a = open();
        await(a::isFinishing);
        assertEquals(sp.getString("token", ""), a.sessionToken);
    }

    @Test
    public void thirdPartySignIn() throws Exception {
        int[] buttons = {R.id.login_qq, R.id.login_weixin, R.id.login_weibo};
        String[] platforms = {"QQ", "WEIXIN", "SINA"};
        for (int i = 0; i < 3; i++) {
            // settingaaa is cleared before each button so a session from the previous pass cannot
            // make the screen finish at open and satisfy the await without the click.
            RuntimeEnvironment.getApplication().getSharedPreferences("settingaaa", 0).edit().clear().commit();
            LoginActivity_g a = open();
            click(a, buttons[i]);
            await(a::isFinishing);
            assertTrue(UserConfig.username.startsWith(platforms[i]));
        }
    }
}
