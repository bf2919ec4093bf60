/* Stand-in for UMeng's WeChat callback screen (an outside service, not served): WeChat opens it with
 * the result of a sign-in or share; it hands that on and closes. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
