/*
 * Signs a fresh account in and drives the contact list and the add screen. Each save, with one
 * more field filled, must show the next validation toast. The complete save must reach the server,
 * and the list must then show, edit and delete that contact. Finally the backend is stopped to
 * check the list's network error path.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.city.CityPicker;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class AddressTest extends ServerTest {

    private SharedPreferences sp;

    /**
     * Reads the contacts straight from the server, so these checks do not depend on what the
     * screens show.
     */
    private JSONArray contacts() throws Exception {
        return call("getcontacts", "username", "13800000111", "token", sp.getString("token", "")).getJSONArray("contacts");
    }

    private void save(AdressAddActivity a, String toast) throws Exception {
        // Cleared first, so the await below waits for this save's toast and not for one left over
        // from the previous save.
        ShadowToast.reset();
        click(a, R.id.adress_baocun);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addEditAndDeleteContacts() throws Exception {
        sp = signIn("13800000111", "pw");
        ActivityController<ShouHuoActivity> list = Robolectric.buildActivity(ShouHuoActivity.class).setup();
        ShouHuoActivity s = list.get();
        ListView lv = (ListView) s.findViewById(R.id.shouhuo_list);
        await(() -> lv.getAdapter() != null);
        click(s, R.id.shouhuo_dizhi_xinzeng);
        Intent add = shadowOf(s).getNextStartedActivity();
        AdressAddActivity a = Robolectric.buildActivity(AdressAddActivity.class, add).setup().get();
        // The empty form fails on the name first. Later saves move the failure to the phone, the
        // region and the detail field in turn, and a 7-digit phone counts as wrong.
        save(a, a.getString(R.string.aaa_xingmingbuweikong));
        type(a, R.id.adress_person, "张 三");
        type(a, R.id.adress_phone, "1380000");
        save(a, a.getString(R.string.aaa_shoujicuowu));
        type(a, R.id.adress_phone, "13800000112");
        save(a, a.getString(R.string.aaa_diqubuweikong));
        click(a, R.id.add_adress);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker province = (NumberPicker) ((CityPicker) popup.getContentView().findViewById(R.id.citypicker)).getChildAt(0);
        // The listener is called by hand because NumberPicker.setValue does not notify it; value
        // 17 yields the stored city 湖南省长沙市.
        province.setValue(17);
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 17);
        popup.getContentView().findViewById(R.id.city_queding).performClick();
        save(a, a.getString(R.string.aaa_xiangxibuweikong));
        type(a, R.id.adress_xiangxi, "天河路1号");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        save(a, a.getString(R.string.fm_baocun));
        // The space typed into the name is gone from the stored name, and the ticked box stores
        // isdefault 1.
        assertEquals("[{\"contactid\":1,\"name\":\"张三\",\"tel\":\"13800000112\",\"address\":\"天河路1号\",\"city\":\"湖南省长沙市\",\"isdefault\":1}]", contacts().toString());

        // Restarting and resuming the list makes it load the contacts again.
        list.pause().stop().restart().resume();
        await(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("湖南省长沙市天河路1号", ((TextView) row.findViewById(R.id.adress_neirong)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.haha_moren).getVisibility());
        row.findViewById(R.id.adress_image).performClick();
        AdressAddActivity edit = Robolectric.buildActivity(AdressAddActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("13800000112", ((TextView) edit.findViewById(R.id.adress_phone)).getText().toString());
        type(edit, R.id.adress_xiangxi, "天河路2号");
        save(edit, edit.getString(R.string.fm_baocun));
        assertEquals("天河路2号 0", contacts().getJSONObject(0).getString("address") + " " + contacts().getJSONObject(0).getInt("isdefault"));

        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
        // The long press asks for confirmation, and the positive button deletes the contact.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> contacts().length() == 0);
        // The progress dialog must also be closed once the delete is done.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        BackendServer.stop(); // the list can't load: the error shows and the progress ends
        try {
            list.pause().stop().restart().resume();
            await(() -> s.getString(R.string.lb_main_errorwangluo).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarted in finally, so the server is up again even when an assertion above failed.
            BackendServer.start();
        }
    }
}
