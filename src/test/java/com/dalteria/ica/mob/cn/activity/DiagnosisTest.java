/*
 * Opens the differentiation, result, plan, decoction, history and favourites screens under
 * Robolectric with data from a local server, and follows each click to the activity it starts,
 * checking the extras passed along. entry fetches a treatmentdiscriminate record and parses it
 * with fastjson into the singleDMsg the screens pass to each other. open builds and sets up any
 * activity from an intent aimed at it, next pops the last started intent, and popup checks, closes
 * and returns the latest popup. Some tests sign in partway, showing that the same button sends a
 * signed-out user to LoginActivity and a signed-in one onward.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.singleDMsg;
import com.dalteria.ica.mob.cn.bean.treatmentDBean;
import com.dalteria.ica.mob.cn.utils.MyUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Differentiation, its result, the plan, the decoction page, history and favourites. */
public class DiagnosisTest extends ServerTest {

    /**
     * Application context, used for string resources and the COLLECT_CONTENTS preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static singleDMsg entry(int id) throws Exception {
        // Parses the whole reply into treatmentDBean and returns its obj, so id 411 gives the
        // entry passed as result, fangan or DUIXIANG.
        return JSON.parseObject(call("treatmentdiscriminate", "id", "" + id).toString(), treatmentDBean.class).getObj();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setClass replaces any component on the intent, so callers build intents with extras
        // only; setup brings the screen to resumed and visible.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes what it returns, so a second call yields the next intent
        // or null, which the double-tap check uses.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The content of the popup the screen has just shown, which is then closed. */
    private static View popup() {
        // Dismissing before returning means each click's popup is checked on its own, and the
        // content view can still be read after dismissal.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.dismiss();
        return p.getContentView();
    }

    private Intent plan() throws Exception {
        // Extras for a plan screen: entry 411 as fangan with its parent title.
        return new Intent().putExtra("fangan", entry(411)).putExtra("parent_title", "感冒");
    }

    @Test
    public void differentiationListsStepsOpensResultsAndShowsItsPanels() throws Exception {
        // With ID 41 the list holds two entries; clicking the first starts ZhenLiaoResultActivity
        // with that entry as result and the parent title passed on.
        BianZhengEndaActivity a = open(BianZhengEndaActivity.class, new Intent().putExtra("ID", "41"));
        final ListView lv = a.findViewById(R.id.bianzheng_end_listview);
        await(() -> lv.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bianzheng_shexiang).getVisibility());
        lv.performItemClick(null, 0, 0);
        Intent result = next(a);
        assertEquals(ZhenLiaoResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("风热感冒", ((singleDMsg) result.getSerializableExtra("result")).getN());
        assertEquals("感冒", result.getStringExtra("parent_title"));

        // Each panel button shows its own popup: zonglun text, a web page at the server path for
        // ID 41, a titled popup and help text starting with bangzhu_1.
        a.findViewById(R.id.bianzheng_zonglun).performClick();
        assertEquals("感冒由外感风邪所致。辨证要点：分清风寒与风热。", ((TextView) popup().findViewById(R.id.tv_zonglun_g)).getText().toString());
        a.findViewById(R.id.bianzheng_shexiang).performClick();
        assertEquals("http://127.0.0.1:8090/web/shexiang/41.html", shadowOf((WebView) popup().findViewById(R.id.shexiang_web)).getLastLoadedUrl());
        a.findViewById(R.id.bianzheng_shuyu).performClick();
        assertEquals("术语", ((TextView) popup().findViewById(R.id.tv_title)).getText().toString());
        a.findViewById(R.id.bianzheng_bangzhu).performClick();
        assertTrue(((TextView) popup().findViewById(R.id.tv_zonglun_g)).getText().toString().startsWith(a.getString(R.string.bangzhu_1)));
        // Once signed in, the kefu button starts CustomerBianZheng asynchronously, passing the
        // shexiang page path without its host as ziduan.
        signIn("13800000670", "pw");
        a.findViewById(R.id.bianzheng_kefu).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent kefu = next(a);
        assertEquals(CustomerBianZheng.class.getName(), kefu.getComponent().getClassName());
        assertEquals("/web/shexiang/41.html", kefu.getStringExtra("ziduan"));

        // An item with sub-entries goes one level down, once for a double tap.
        BianZhengEndaActivity b = open(BianZhengEndaActivity.class, new Intent().putExtra("ID", "42"));
        final ListView lv2 = b.findViewById(R.id.bianzheng_end_listview);
        await(() -> lv2.getAdapter().getCount() == 1);
        // Two quick taps start only one activity: after the first intent, next returns null.
        lv2.performItemClick(null, 0, 0);
        lv2.performItemClick(null, 0, 0);
        Intent down = next(b);
        assertEquals(BianZhengEndaActivity.class.getName(), down.getComponent().getClassName());
        assertEquals("风燥咳嗽", ((singleDMsg) down.getSerializableExtra("singleDMsg")).getUl().get(0).getN());
        assertNull(next(b));

        // That level opens from an entry without a video; in a restarted process (the summary
        // its parent kept is gone) its summary button opens nothing.
        singleDMsg node = (singleDMsg) down.getSerializableExtra("singleDMsg");
        node.setMp3(null);
        // zonglun is static, so setting it to null through reflection affects every later screen
        // of this class in the process.
        java.lang.reflect.Field kept = BianZhengEndaActivity.class.getDeclaredField("zonglun");
        kept.setAccessible(true);
        kept.set(null, null);
        BianZhengEndaActivity c = open(BianZhengEndaActivity.class, new Intent().putExtra("singleDMsg", node));
        assertEquals(1, ((ListView) c.findViewById(R.id.bianzheng_end_listview)).getAdapter().getCount());
        c.findViewById(R.id.bianzheng_zonglun).performClick();
        // The latest popup is the one popup() already dismissed, so its not showing means no new
        // popup appeared.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void customDifferentiationSendsItsFieldToTheService() throws Exception {
        // Opening CustomerBianZheng while signed in posts its field to the service; await polls
        // the server until any message is stored, which must be fc_xitongxiaoxi followed by the
        // ziduan value.
        String token = signIn("13800000671", "pw").getString("token", "");
        open(CustomerBianZheng.class, new Intent().putExtra("ziduan", "风热感冒"));
        await(() -> call("getmsg", "username", "13800000671", "token", token, "type", "all").getJSONArray("list").length() > 0);
        JSONArray list = call("getmsg", "username", "13800000671", "token", token, "type", "all").getJSONArray("list");
        assertEquals(app.getString(R.string.fc_xitongxiaoxi) + "风热感冒", list.getJSONObject(0).getString("msg"));
    }

    @Test
    public void resultHighlightsItsPartsAndOpensThePlan() throws Exception {
        ZhenLiaoResultActivity a = open(ZhenLiaoResultActivity.class, new Intent().putExtra("result", entry(411)).putExtra("parent_title", "感冒"));
        TextView shown = a.findViewById(R.id.result_tv_biaoxian);
        // The result text contains part of the entry's text and carries at least one foreground
        // colour span.
        assertTrue(shown.getText().toString().contains("发热重，恶寒轻"));
        assertTrue(((Spanned) shown.getText()).getSpans(0, shown.length(), ForegroundColorSpan.class).length > 0);
        // The confirm button opens ZhenLiaoFangAnActivity with the same entry, id 411, as fangan.
        a.findViewById(R.id.result_bt_sure).performClick();
        Intent plan = next(a);
        assertEquals(ZhenLiaoFangAnActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(411, ((singleDMsg) plan.getSerializableExtra("fangan")).getI());
    }

    @Test
    public void planShowsSectionsTipOnceSharesWithTokenAndOpensDecoction() throws Exception {
        ZhenLiaoFangAnActivity a = open(ZhenLiaoFangAnActivity.class, plan());
        // The icon strip's background comes from shiliao_too, and the explanation text includes
        // the parent title.
        assertEquals(R.mipmap.shiliao_too, shadowOf(a.findViewById(R.id.ll_fangan_icons).getBackground()).getCreatedFromResId());
        assertTrue(((TextView) a.findViewById(R.id.tv_fangan_shuoming)).getText().toString().contains("感冒"));
        View tip = a.findViewById(R.id.qitian_one);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // After the tip is tapped, a second plan screen opens with it already GONE, so the
        // dismissal persists beyond this screen.
        tip.performClick();
        assertEquals(View.GONE, open(ZhenLiaoFangAnActivity.class, plan()).findViewById(R.id.qitian_one).getVisibility());

        // Sharing is asynchronous: signed out it starts LoginActivity, signed in it reveals
        // share_one.
        a.findViewById(R.id.center_share).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        signIn("13800000672", "pw");
        a.findViewById(R.id.center_share).performClick();
        await(() -> a.findViewById(R.id.share_one).getVisibility() == View.VISIBLE);

        // The decoction button opens tangyaoActivity with url as the entry's server path without
        // host and parentName taken from parent_title.
        a.findViewById(R.id.fangan_tangyao).performClick();
        Intent decoction = next(a);
        assertEquals(tangyaoActivity.class.getName(), decoction.getComponent().getClassName());
        assertEquals("/web/cure/411/tangyao.html", decoction.getStringExtra("url"));
        assertEquals("感冒", decoction.getStringExtra("parentName"));
    }

    @Test
    public void decoctionPageLoadsSharesAfterTheCheckAndSavesOnce() throws Exception {
        Intent i = new Intent().putExtra("DUIXIANG", entry(411)).putExtra("leixing", "汤药").putExtra("url", "/web/cure/411/tangyao.html").putExtra("parentName", "感冒");
        tangyaoActivity a = open(tangyaoActivity.class, i);
        assertEquals("http://127.0.0.1:8090/web/cure/411/tangyao.html", shadowOf((WebView) a.findViewById(R.id.tongyong_web)).getLastLoadedUrl());
        a.findViewById(R.id.center_share).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        signIn("13800000673", "pw");
        a.findViewById(R.id.center_share).performClick();
        // Signed in, sharing requests a permission before going further.
        await(() -> shadowOf(a).getLastRequestedPermission() != null);

        // The first favourite tap adds the entry with the zlfa_yitianjia toast, the second shows
        // collect_over; the stored string starts with the parent title, the result name in
        // brackets, an underscore, the id and a comma.
        a.findViewById(R.id.center_shoucang).performClick();
        assertEquals(a.getString(R.string.zlfa_yitianjia), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.center_shoucang).performClick();
        assertEquals(a.getString(R.string.collect_over), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("COLLECT_CONTENTS", 0).getString("COLLECT_CONTENTS", "").startsWith("感冒(风热感冒)_411,"));
    }

    @Test
    public void historyListsVisitedResultsAndReopensOne() throws Exception {
        HistoryClickActivity empty = open(HistoryClickActivity.class, new Intent());
        // With nothing visited, the history_textview placeholder is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.history_textview).getVisibility());

        // Opening a plan screen records the visit, so history then has one row and hides the
        // placeholder; tapping it reopens the result screen for that entry with its parent title.
        open(ZhenLiaoFangAnActivity.class, plan());
        HistoryClickActivity a = open(HistoryClickActivity.class, new Intent());
        assertEquals(View.GONE, a.findViewById(R.id.history_textview).getVisibility());
        ListView lv = a.findViewById(R.id.history_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = next(a);
        assertEquals(ZhenLiaoResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("风热感冒", ((singleDMsg) result.getSerializableExtra("result")).getN());
        assertEquals("感冒", result.getStringExtra("parent_title"));
    }

    @Test
    public void favouritesListTheStoreAndRequestThePlan() throws Exception {
        ShouCangActivity empty = open(ShouCangActivity.class, new Intent());
        ListView none = empty.findViewById(R.id.lv_collect);
        // With no favourites the list holds one row, the sc_wu text itself.
        assertEquals(empty.getString(R.string.sc_wu), none.getAdapter().getItem(0));

        // A key in the parent(name)_id form; tapping its row fetches entry 411 and opens the plan
        // with the key's parent title.
        MyUtils.shoucang(app, "感冒(风热感冒)_411");
        ShouCangActivity a = open(ShouCangActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.lv_collect);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent plan = next(a);
        assertEquals(ZhenLiaoFangAnActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(411, ((singleDMsg) plan.getSerializableExtra("fangan")).getI());
        assertEquals("感冒", plan.getStringExtra("parent_title"));
    }
}
