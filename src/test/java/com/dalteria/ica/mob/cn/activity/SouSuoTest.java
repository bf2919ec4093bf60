/*
 * Drives the search screen under Robolectric, using the await, click, type and signIn helpers of
 * ServerTest. Each test builds the screen into the shared field a before calling any helper.
 * search types a word, presses search and waits for the popup that holds the results, and row and
 * open read or click those result rows. The first test covers hot words, the empty-field toast,
 * result targets, history reuse and deletion, and the no-hit dialog. The second covers page
 * requests that carry the signed-in token, and the popup being replaced per search.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.bean.HistoryData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Home;

/** Search: hot words, results, history, and where a result leads. */
public class SouSuoTest extends ServerTest {

    /**
     * The screen under test. Each test sets it before using any non-static helper.
     */
    private SouSuoActivity a;

    /** The result list of the popup the latest search opened, once it shows rows. */
    private ListView results() throws Exception {
        // Both the lookup and isShowing are repeated on each poll, because a later search swaps in
        // a new popup.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The result list is found inside the popup's content view, not in the activity layout.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sousuo_list);
    }

    /** Taps the field, types the word and searches. */
    private ListView search(String word) throws Exception {
        // Focus is put on the field first, as a user's tap would do, before typing.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_sousuo_msg));
        type(a, R.id.ed_sousuo_msg, word);
        click(a, R.id.bt_sousuo);
        ListView list = results();
        // The call returns only once results show rows and history has more than one row, so
        // callers can assert on both right away.
        await(() -> list.getCount() > 0 && history().getCount() > 1);
        return list;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The results scrolled to their end: the list asks for its next page. */
    private static void scrollToEnd(ListView list) throws Exception {
        // The count is taken first so the wait below can tell that a new page request was
        // recorded.
        int before = Home.searches.size();
        // No fling happens under Robolectric, so the list's private scroll listener is fetched and
        // told the list has come to rest.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener"); // what a fling's end calls
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The method returns only after Home.searches gained an entry, meaning the next page was
        // asked for.
        await(() -> Home.searches.size() > before);
    }

    private ListView history() {
        return a.findViewById(R.id.sousuo_listview);
    }

    private String row(ListView list, int i) {
        // The row is built straight from the adapter, so its text can be read without the list
        // laying out children.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.sousuo_tv)).getText().toString();
    }

    private String open(ListView list, int i) {
        // With a null view, position and id are both i.
        list.performItemClick(null, i, i);
        Intent in = shadowOf(a).getNextStartedActivity();
        // Null means the click started no activity.
        return in == null ? null : in.getComponent().getClassName();
    }

    @Test
    public void hotWordsSearchHistoryAndResults() throws Exception {
        // Both tests build the screen with an empty subtype extra.
        a = Robolectric.buildActivity(SouSuoActivity.class, new Intent().putExtra("subtype", "")).setup().get();
        // The hot-word labels fill in asynchronously, so the first is awaited before the second is
        // read.
        await(() -> "人参的功效".equals(((TextView) a.findViewById(R.id.sousuo_baishu)).getText().toString()));
        assertEquals("风热感冒", ((TextView) a.findViewById(R.id.sousuo_chenpi)).getText().toString());

        // An empty field gives a toast instead of a popup.
        click(a, R.id.bt_sousuo);
        assertEquals(a.getString(R.string.sousuo_main_nonull), ShadowToast.getTextOfLatestToast());

        ListView list = search("人参");
        assertEquals(3, list.getCount());
        assertEquals("人参的功效(文章)", row(list, 0));
        // History is newest first, and each entry is a HistoryData whose searchbean carries the
        // word.
        assertEquals("人参", ((HistoryData) history().getItemAtPosition(0)).getSearchbean().getIllnessName());
        assertEquals(SearchWebActivity.class.getName(), open(list, 0));
        // Row 2 of this search starts nothing and raises the no-hit toast instead.
        assertEquals(null, open(list, 2));
        assertEquals(a.getString(R.string.sousuo_main_nochadao), ShadowToast.getTextOfLatestToast());

        list = search("感冒");
        assertEquals("感冒-风热感冒(病证)", row(list, 0));
        list.performItemClick(null, 0, 0);
        Intent bianzheng = shadowOf(a).getNextStartedActivity();
        assertEquals(BianZhengEndaActivity.class.getName(), bianzheng.getComponent().getClassName());
        // A 病证 row opens BianZhengEndaActivity with that row's id, 21, as the string extra ID.
        assertEquals("21", bianzheng.getStringExtra("ID"));
        assertEquals(3, history().getCount());

        // After the 感冒 search, position 1 holds 人参, and clicking it refills the field and re-runs
        // that search to its three rows.
        history().performItemClick(null, 1, 1);
        await(() -> "人参".equals(((TextView) a.findViewById(R.id.ed_sousuo_msg)).getText().toString()) && results().getCount() == 3);

        // This clicks the row view at position 2 itself, not the list item, and history drops to
        // one row.
        history().getAdapter().getView(2, null, history()).performClick();
        assertEquals(1, history().getCount());

        // A word with no hits shows an alert dialog in place of the results popup.
        type(a, R.id.ed_sousuo_msg, "无此词");
        click(a, R.id.bt_sousuo);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.sousuo_main_noguanjianzi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void everySearchPagesFromOneWithTheUserAndKeepsOnePopup() throws Exception {
        serveContent(c -> { }); // these searches' hits leave the hot words of the other test as they are
        // Once signed in, every search request must carry this token.
        String token = signIn("13800000081", "pw").getString("token", "");
        a = Robolectric.buildActivity(SouSuoActivity.class, new Intent().putExtra("subtype", "")).setup().get();
        scrollToEnd(search("人参"));
        PopupWindow first = popup();
        type(a, R.id.ed_sousuo_msg, "感冒");
        ((TextView) a.findViewById(R.id.ed_sousuo_msg)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search opens a new popup, and the old one is closed, not reused.
        await(() -> popup() != first && results().getCount() > 0);
        assertFalse(first.isShowing());
        scrollToEnd(results());
        // The last request is page 2 of 感冒, so paging restarted at one for the new word.
        assertEquals("感冒", Home.searches.get(Home.searches.size() - 1).get("keyword").getAsString());
        assertEquals("2", Home.searches.get(Home.searches.size() - 1).get("pageindex").getAsString());
        // Every recorded request carries the token, and the entry's JSON serves as the failure
        // message.
        for (JsonObject r : Home.searches) {
            assertEquals(r.toString(), token, r.get("token").getAsString());
        }

        click(a, R.id.sousuo_back); // closes the results
        // This popup is kept so the check below can show that a reply arriving after leaving opens
        // no other popup.
        PopupWindow shown = popup();
        type(a, R.id.ed_sousuo_msg, "山药");
        click(a, R.id.bt_sousuo);
        click(a, R.id.sousuo_back); // leaves before the reply
        // The late 山药 reply still reaches history, which now holds four rows.
        await(() -> history().getCount() == 4);
        assertSame(shown, popup());
    }
}
