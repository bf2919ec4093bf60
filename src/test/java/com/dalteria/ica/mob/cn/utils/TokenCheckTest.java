/*
 * Checks JieKouOkhttpUtils.yanzheng, which validates a user name and token with the server and
 * answers through a Logpan callback. It must answer "0" for the current token, and "1" for a token
 * replaced by a later login or for empty input.
 */
package com.dalteria.ica.mob.cn.utils;

import static org.junit.Assert.assertEquals;

import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TokenCheckTest extends ServerTest {

    private String check(String name, String token) throws Exception {
        // A one-element array carries the answer out of the anonymous callback.
        final String[] got = new String[1];
        JieKouOkhttpUtils.yanzheng(RuntimeEnvironment.getApplication(), name, token, new Logpan() {
            public void success(String result) {
                got[0] = result;
            }

            public void error(Throwable throwable, boolean flag) {
                // A failure is stored as "error", so the wait still ends and the assertion shows
                // the failure.
                got[0] = "error";
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void validTokenPassesStaleOneFails() throws Exception {
        String first = signIn("13800000031", "pw").getString("token", "");
        assertEquals("0", check("13800000031", first));
        // A second login through the server issues a new token, which makes the first one stale.
        String second = call("login", "username", "13800000031", "password", md5("pw")).getString("token");
        assertEquals("0", check("13800000031", second));
        assertEquals("1", check("13800000031", first));
        assertEquals("1", check("", ""));
    }
}
