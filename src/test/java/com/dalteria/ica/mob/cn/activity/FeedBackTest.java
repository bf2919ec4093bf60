/*
 * Drives FeedBackActivity's submit button through each check in turn: an empty suggestion, then an
 * empty contact, then a malformed contact each stop submission with their own toast. A valid
 * contact finishes the screen and adds one record to OlderScreens.feedback. The role, sex and age
 * statics are set before the activity is built because the record's Age and Sex fields are
 * asserted against them.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.OlderScreens;

public class FeedBackTest extends ServerTest {

    @Test
    public void fieldsAreCheckedInOrderThenTheFeedbackReachesTheServer() throws Exception {
        MainActivity.currentJueSe = MainActivityTest.chooseRole(false, 30);
        SexAndAgeActivity.selectedSex = 1;
        SexAndAgeActivity.selectedAge = 30;
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(a, R.id.bt_tijiao);
        assertEquals(a.getString(R.string.activity_feedback_suggest_please), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_suggest, "字体 太小");
        click(a, R.id.bt_tijiao);
        assertEquals(a.getString(R.string.activity_feedback_tel_please), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_tel, "abc");
        click(a, R.id.bt_tijiao);
        // The malformed-contact message is compared as literal text, not through a string
        // resource, and the rejected value must also be cleared from et_tel.
        assertEquals("联系方式格式不对", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.et_tel)).getText().toString());
        // The size is read before the valid submit, so the new record is found at that index even
        // if earlier tests left records in the shared list.
        int before = OlderScreens.feedback.size();
        type(a, R.id.et_tel, "13800000133");
        click(a, R.id.bt_tijiao);
        await(a::isFinishing);
        assertEquals(a.getString(R.string.activity_feedback_chenggong), ShadowToast.getTextOfLatestToast());
        Map<String, String> f = OlderScreens.feedback.get(before);
        // The space typed in the suggestion reaches the server as an underscore.
        assertEquals("字体_太小", f.get("BusinessContent"));
        assertEquals("13800000133", f.get("tel"));
        // Age and Sex arrive as strings: "30" from selectedAge and "1" from selectedSex set above.
        assertEquals("30", f.get("Age"));
        assertEquals("1", f.get("Sex"));
    }
}
