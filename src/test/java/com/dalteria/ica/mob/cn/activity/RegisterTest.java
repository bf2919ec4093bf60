/*
 * Drives the phone registration screen against the backend that ServerTest provides. One test
 * requests a code, reads it from the backend's Accounts store, registers with matching passwords
 * and the agreement ticked, then logs in with the MD5 of the password. The other walks the
 * refusals in the order the screen checks them, ending with one from the server, and then follows
 * the agreement link.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

public class RegisterTest extends ServerTest {

    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void fill(RegisterActivity a, String phone, String code, String pw1, String pw2) {
        type(a, R.id.ed_phone, phone);
        type(a, R.id.zhuce_yanzhengma, code);
        type(a, R.id.zhuce_s_mima, pw1);
        type(a, R.id.zhuce_cs_mima, pw2);
    }

    @Test
    public void codeThenMatchingPasswordsCreateTheAccount() throws Exception {
        RegisterActivity a = open();
        type(a, R.id.ed_phone, "13800000001");
        click(a, R.id.zhuce_tv_fasong);
        // The code is read from the backend's own record rather than from a message, and the test
        // goes on only once one exists for this number.
        await(() -> Accounts.code("13800000001") != null);
        TextView countdown = a.findViewById(R.id.zhuce_jishi);
        // During the countdown the label shows a bracketed number such as (59), and the send
        // button can't be clicked, so no second code can be requested.
        await(() -> countdown.getText().toString().matches("\\(\\d+\\)"));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(!a.findViewById(R.id.zhuce_tv_fasong).isClickable());

        fill(a, "13800000001", Accounts.code("13800000001"), "secret1", "secret1");
        ((CheckBox) a.findViewById(R.id.zhuce_chebox)).setChecked(true);
        click(a, R.id.zhuce_zhuce);
        // A successful registration closes the screen.
        await(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", call("login", "username", "13800000001", "password", md5("secret1")).getString("result"));
    }

    @Test
    public void refusalsAndAgreementLink() throws Exception {
        RegisterActivity a = open();
        // An empty code is refused before any server call. Each later fill re-enters all four
        // fields, so only one condition changes per step.
        fill(a, "13800000002", "", "a", "a");
        click(a, R.id.zhuce_zhuce);
        assertEquals(a.getString(R.string.pw_shoujihaommnullno), ShadowToast.getTextOfLatestToast());
        fill(a, "13800000002", "123456", "a", "b");
        click(a, R.id.zhuce_zhuce);
        assertEquals(a.getString(R.string.pw_mmnull), ShadowToast.getTextOfLatestToast());
        fill(a, "13800000002", "123456", "a", "a");
        click(a, R.id.zhuce_zhuce);
        assertEquals(a.getString(R.string.pw_yonghuxieyi), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.zhuce_chebox)).setChecked(true);
        click(a, R.id.zhuce_zhuce);
        // With every local check passed, 123456 goes to the server, though no code was requested
        // for this number. Its refusal arrives asynchronously, hence the wait, and the screen
        // stays open.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        click(a, R.id.yonghuxieyi);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(XieYiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/user/policy.aspx", next.getStringExtra("URL"));
        assertEquals(a.getString(R.string.dz_zhiliaoxieyiaa), next.getStringExtra("title"));
    }
}
