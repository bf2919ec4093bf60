/*
 * Checks password reset by SMS code and password change against the local server, using login
 * results to show which password is in force. For the accounts here, login answers 0 for the
 * current password and 1 for the replaced one.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

public class PasswordTest extends ServerTest {

    private String login(String phone, String password) throws Exception {
        // The login call takes the MD5 hash, not the plain password.
        return call("login", "username", phone, "password", md5(password)).getString("result");
    }

    @Test
    public void resetWithCodeSavesNewPassword() throws Exception {
        register("13800000011", "old111");
        PasswordResetActivity a = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        type(a, R.id.wj_name, "13800000011");
        click(a, R.id.wj_fasong);
        // The server records the code it sent; the test waits for it and types it as the user
        // would.
        await(() -> Accounts.code("13800000011") != null);
        type(a, R.id.wj_yanzhengma, Accounts.code("13800000011"));
        type(a, R.id.wj_newpassword, "new222");
        click(a, R.id.wj_chongzhi);
        await(a::isFinishing);
        assertEquals(a.getString(R.string.px_xiugaihao), ShadowToast.getTextOfLatestToast());
        assertEquals("0", login("13800000011", "new222"));
        assertEquals("1", login("13800000011", "old111"));
    }

    @Test
    public void changeChecksOldPassword() throws Exception {
        signIn("13800000012", "old111");
        Robolectric.buildActivity(PasswordXiugaiActivity.class).create().destroy(); // left before it shows
        PasswordXiugaiActivity a = Robolectric.buildActivity(PasswordXiugaiActivity.class).setup().get();
        type(a, R.id.seting_old_password, "wrong");
        type(a, R.id.seting_new_password, "new222");
        type(a, R.id.seting_new_again_password, "new223");
        click(a, R.id.seting_queren);
        // Mismatched new passwords are refused at once with this toast, before the old one is
        // checked.
        assertEquals(a.getString(R.string.pw_mmnull), ShadowToast.getTextOfLatestToast());
        type(a, R.id.seting_new_again_password, "new222");
        click(a, R.id.seting_queren);
        // A wrong old password gets the server's message, and the screen stays open.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Only the old field changes; the matching new ones typed above are kept.
        type(a, R.id.seting_old_password, "old111");
        click(a, R.id.seting_queren);
        await(a::isFinishing);
        assertEquals("0", login("13800000012", "new222"));
        assertEquals("1", login("13800000012", "old111"));
    }
}
