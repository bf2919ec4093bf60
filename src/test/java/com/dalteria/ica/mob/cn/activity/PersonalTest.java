/*
 * Tests the personal details screen against the local server. It loads the user's record, sets the
 * birthday through the date picker dialog and refuses malformed idcard and social numbers with
 * toasts. It then saves, and a new instance shows the saved values again.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.common.util.ImageLoaderUtil;

public class PersonalTest extends ServerTest {

    @Before
    public void imageLoader() {
        ImageLoaderUtil.initImageLoaderL(RuntimeEnvironment.getApplication()); // as the web app's start does
    }

    @Test
    public void detailsLoadPickSaveAndBadNumbersAreRefused() throws Exception {
        SharedPreferences sp = signIn("13800000101", "pw");
        PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Waits for the loaded record; the name field defaults to the phone number.
        await(() -> "13800000101".equals(((TextView) a.findViewById(R.id.gr_shouji)).getText().toString()));
        assertEquals("13800000101", ((TextView) a.findViewById(R.id.gr_xingming)).getText().toString());
        click(a, R.id.gr_birthday);
        // The dialog's first child is the DatePicker; months count from 0, so 4 is May and the
        // field shows 1990年05月12日.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) Shadows.shadowOf(picker).getView()).getChildAt(0)).updateDate(1990, 4, 12);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ((TextView) a.findViewById(R.id.gr_birthday)).length() > 0);
        String birthday = ((TextView) a.findViewById(R.id.gr_birthday)).getText().toString();
        assertTrue(birthday, birthday.startsWith("1990年05月12日"));
        type(a, R.id.gr_sex, "男");
        // A 13-character idcard is refused before saving.
        type(a, R.id.gr_shenfenzheng, "1101051990051");
        click(a, R.id.gr_baocun);
        assertEquals(a.getString(R.string.fm_shenfenzheng), ShadowToast.getTextOfLatestToast());
        // An 18-character value ending in X passes, so the check moves on to the social number.
        type(a, R.id.gr_shenfenzheng, "11010519900512123X");
        type(a, R.id.gr_yibao, "yb-1");
        click(a, R.id.gr_baocun);
        // yb-1 is refused with the social number toast.
        assertEquals(a.getString(R.string.fm_yibaohao), ShadowToast.getTextOfLatestToast());
        type(a, R.id.gr_yibao, "110105199005121234");
        click(a, R.id.gr_baocun);
        // With both numbers valid, the save finishes the screen.
        await(a::isFinishing);
        assertEquals(a.getString(R.string.fm_baocun), ShadowToast.getTextOfLatestToast());
        JSONObject info = call("getuserinfo", "username", "13800000101", "token", sp.getString("token", ""));
        // The server holds the idcard, social number, sex and birthday text exactly as shown.
        assertEquals("11010519900512123X 110105199005121234 男 " + birthday, info.getString("idcard") + " "
                + info.getString("socialid") + " " + info.getString("sex") + " " + info.getString("birthdate"));
        // A fresh instance reloads the record, so the saved birthday appears unchanged.
        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        await(() -> "男".equals(((TextView) again.findViewById(R.id.gr_sex)).getText().toString()));
        assertEquals(birthday, ((TextView) again.findViewById(R.id.gr_birthday)).getText().toString());
    }
}
