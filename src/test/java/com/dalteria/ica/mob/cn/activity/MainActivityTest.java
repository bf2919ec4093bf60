/*
 * Drives MainActivity end to end against the local test server from ServerTest. chooseRole goes
 * through SexAndAgeActivity first, because MainActivity reads the stored, encrypted role and
 * starts the role screen when there is none. The tests then check four things: how the role is
 * read back, the ComeIn visit the server receives, the tiles, menu and favourites, and the order
 * in which back presses close the popups before the activity finishes.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.NavagationMsg;
import com.dalteria.ica.mob.cn.dao.PrefCipher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MainScreens;

public class MainActivityTest extends ServerTest {

    /** Chooses a role on SexAndAgeActivity as the user does. */
    static String chooseRole(boolean female, int age) {
        SexAndAgeActivity s = Robolectric.buildActivity(SexAndAgeActivity.class).setup().get();
        click(s, female ? R.id.sa_nv : R.id.sa_nan);
        ((NumberPicker) s.findViewById(R.id.sa_age)).setValue(age);
        click(s, R.id.sa_queding);
        assertTrue(s.isFinishing());
        // Clearing the static choice forces MainActivity to read the role back from preferences;
        // roleIsStoredEncryptedAndReadBack then expects 2 and 45 again.
        SexAndAgeActivity.selectedSex = 0;
        SexAndAgeActivity.selectedAge = 0;
        // The stored value is two encrypted parts joined by a colon, sex first and age second; the
        // empty default comes back when nothing was saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("JueSeInfo", 0).getString("LastJueSe", "");
    }

    private static String started(MainActivity a) {
        // Pops the next started intent, so each call consumes one start and a later call sees the
        // one after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void back(MainActivity a) {
        // Calls onKeyDown directly with a down event, which is how each back press reaches the
        // activity's own popup and exit handling.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void roleIsStoredEncryptedAndReadBack() {
        String stored = chooseRole(true, 45);
        String[] parts = stored.split(":");
        PrefCipher cipher = new PrefCipher(RuntimeEnvironment.getApplication());
        // Choosing female with age 45 stores a sex part that decrypts to 2 and an age part that
        // decrypts to 45.
        assertEquals("2", cipher.decrypt(parts[0]));
        assertEquals("45", cipher.decrypt(parts[1]));
        assertFalse(parts[1].equals("45"));
        // Text that was never encrypted decrypts to null rather than throwing.
        assertNull(cipher.decrypt("not-a-stored-value"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity restored the static choice that chooseRole cleared.
        assertEquals(2, SexAndAgeActivity.selectedSex);
        assertEquals(45, SexAndAgeActivity.selectedAge);
        assertEquals("2:45", ((TextView) a.menuView.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void withoutRoleOpensRoleChoiceAndSendsNoVisit() throws Exception {
        // The server's visit list is shared across tests, so only entries added after this size
        // belong to this test.
        int before = MainScreens.visits.size();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SexAndAgeActivity.class.getName(), started(a));
        // Gives any background visit request time to reach the server before the new entries are
        // checked for a ComeIn message.
        Thread.sleep(300);
        for (int i = before; i < MainScreens.visits.size(); i++) {
            assertFalse("ComeIn".equals(MainScreens.visits.get(i).get("MsgType").getAsString()));
        }
    }

    @Test
    public void tilesMenuFavouritesVisitAndBack() throws Exception {
        // Chooses male at 30, then stores one favourite entry, which the favourites list later
        // shows as a single item named by the text before the underscore.
        String sex = chooseRole(false, 30).split(":")[0];
        RuntimeEnvironment.getApplication().getSharedPreferences("COLLECT_CONTENTS", 0).edit()
                .putString("COLLECT_CONTENTS", "咳嗽_210,2026-01-01 10:00:00;").commit();
        signIn("13800001201", "pw");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ComeIn visit carries the same stored sex part that the role preferences hold.
        await(() -> MainScreens.visits.stream().anyMatch(v -> "ComeIn".equals(v.get("MsgType").getAsString())
                && sex.equals(v.get("Sex").getAsString())));

        // tiles from the local database
        NavagationMsg work = (NavagationMsg) a.findViewById(R.id.main_g_shangbanzu).getTag();
        // Each tile keeps its NavagationMsg as its view tag; this one has ID 1.
        assertEquals("上班族", work.getName());
        assertEquals(1, work.getID());
        assertEquals("常见病", ((NavagationMsg) a.findViewById(R.id.main_g_changjianbing).getTag()).getName());
        click(a, R.id.main_g_changjianbing);
        Intent business = shadowOf(a).getNextStartedActivity();
        assertEquals("常见病", ((NavagationMsg) business.getSerializableExtra("Contents_Item")).getName());
        // Along with the chosen tile, the business screen receives a list of two entries.
        assertEquals(2, ((java.util.List<?>) business.getSerializableExtra("Contents_List")).size());
        click(a, R.id.main_g_zhongyikepu);
        // This tile opens a web screen whose URL ends with the signed-in phone and the token kept
        // in settingsPrefs.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("URL").endsWith("username=13800001201&token="
                + a.settingsPrefs.getString("token", "")));

        // each menu entry opens its screen
        int[] entries = {R.id.LL_gerenzhongxin, R.id.tv_sousuo, R.id.tv_shezhi, R.id.tv_professor, R.id.tv_user};
        String[] screens = {"GeRenZhongXinActivity", "SouSuoActivity", "SettingInfoActivity", "ProfessorWebActivity", "SexAndAgeActivity"};
        // Each pass opens the menu, clicks one entry and checks that the popup closed and the
        // screen at the same index started.
        for (int i = 0; i < entries.length; i++) {
            click(a, R.id.main_menu);
            assertTrue(a.menuPopup.isShowing());
            a.menuView.findViewById(entries[i]).performClick();
            assertFalse(a.menuPopup.isShowing());
            assertEquals("com.dalteria.ica.mob.cn.activity." + screens[i], started(a));
        }
        click(a, R.id.main_menu);
        a.menuView.findViewById(R.id.tv_fankui).performClick();
        // The feedback entry shows an alert dialog instead of starting a screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // favourites list, then back: menu, popup, then two presses
        click(a, R.id.main_menu);
        a.menuView.findViewById(R.id.tv_shoucang).performClick();
        assertTrue(a.dialogPopup.isShowing());
        assertEquals(1, a.collectListView.getAdapter().getCount());
        assertEquals("咳嗽", ((NavagationMsg) a.collectListView.getAdapter().getItem(0)).getName());
        // The click passes 210 as the row id, and the started screen's item has parent ID 161.
        a.collectListView.performItemClick(null, 0, 210);
        assertEquals(161, ((NavagationMsg) shadowOf(a).getNextStartedActivity().getSerializableExtra("Contents_Item")).getParentID());
        click(a, R.id.main_menu);
        // The first press closes the menu popup but leaves the favourites dialog open.
        back(a);
        assertFalse(a.menuPopup.isShowing());
        assertTrue(a.dialogPopup.isShowing());
        back(a);
        assertFalse(a.dialogPopup.isShowing());
        // With nothing open, one press only shows the exit toast; the next press finishes the
        // activity.
        back(a);
        assertEquals(a.getString(R.string.mainactivity_back), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }
}
