/*
 * Tests binding a second phone number to a signed-in account. A code sent to the typed number
 * binds it, and the number is read back as the account's cell. An empty number, a number changed
 * after sending and a wrong code are each refused.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

public class BangDingTest extends ServerTest {

    /**
     * Each test sets this before its first action, so close can destroy the screen that test
     * built.
     */
    private ActivityController<BangDingActivity> screen;

    /** Destroying the screen stops its resend countdown, whose timer would post into later tests. */
    @After
    public void close() {
        screen.destroy();
    }

    @Test
    public void codeForTypedNumberBindsIt() throws Exception {
        SharedPreferences sp = signIn("13800000021", "pw");
        BangDingActivity a = (screen = Robolectric.buildActivity(BangDingActivity.class).setup()).get();
        type(a, R.id.ed_phone, "13900000021");
        click(a, R.id.zhuce_tv_fasong);
        // The server has a code for the number only once it has handled the send request.
        await(() -> Accounts.code("13900000021") != null);
        type(a, R.id.zhuce_yanzhengma, Accounts.code("13900000021"));
        click(a, R.id.bt_bd_start);
        await(a::isFinishing);
        assertEquals(a.getString(R.string.bd_bangdingsucess), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000021", call("getuserinfo", "username", "13800000021",
                "token", sp.getString("token", "")).getString("cell"));
    }

    @Test
    public void emptyOrOtherNumberIsRefused() throws Exception {
        signIn("13800000022", "pw");
        BangDingActivity a = (screen = Robolectric.buildActivity(BangDingActivity.class).setup()).get();
        click(a, R.id.zhuce_tv_fasong);
        assertEquals(a.getString(R.string.bd_shoujihaonull), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_phone, "13900000022");
        click(a, R.id.zhuce_tv_fasong);
        await(() -> Accounts.code("13900000022") != null);
        type(a, R.id.ed_phone, "13900000023");
        type(a, R.id.zhuce_yanzhengma, Accounts.code("13900000022"));
        click(a, R.id.bt_bd_start);
        // There is no await here: this refusal is shown at once, before any request is made.
        assertEquals(a.getString(R.string.bd_phonebuyizhi), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_phone, "13900000022");
        // Picks whichever of two codes differs from the real one, so the code typed is surely
        // wrong.
        type(a, R.id.zhuce_yanzhengma, "000000".equals(Accounts.code("13900000022")) ? "111111" : "000000");
        click(a, R.id.bt_bd_start);
        // This message comes from the server's reply, so it is awaited; the screen must stay open.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
