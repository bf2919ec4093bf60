/*
 * An Activity subclass with an empty body, so it has only the behaviour it inherits from Activity.
 */
package com.dalteria.ica.mob.cn.activityShare;

import android.app.Activity;

public class WBShareActivity extends Activity {

}
