/* Stand-in for UMeng's Weibo share callback screen (an outside service, not served): Weibo opens it
 * with the result of a share; it hands that on and closes. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
