/*
 * Drives the app's WebView screens against the local test server. Each screen is opened with
 * string extras, then its loaded URL and title are checked. Navigation is simulated by pushing
 * shadow history and firing its WebView client callbacks. Back presses step back in page history
 * before the screen closes. Sharing needs a signed-in session, goes through a request with code
 * 109, shares the page now on screen and earns points. Other tests cover the location prompt, file
 * chooser results, the shop page's login confirm, and the loading dialog of the about and legal
 * pages.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebScreensTest extends ServerTest {

    /**
     * The base page on the local test server. Screens add queries such as ?t= to it.
     */
    private static final String PAGE = "http://127.0.0.1:8090/v2/page.aspx";

    /**
     * Extras come as name, value pairs. An odd count throws on the missing value.
     */
    private <T extends Activity> T open(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Loads the page, follows a link, then back: one step back in the page, then the screen closes. */
    private void pageAndBack(Activity a, int web, int back, String url, String title, boolean history) {
        WebView w = a.findViewById(web);
        ShadowWebView sw = shadowOf(w);
        // startsWith is used because most screens append a query to the URL, and the URL serves as
        // the failure message.
        assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().startsWith(url));
        if (title != null) {
            assertEquals(title, ((TextView) a.findViewById(R.id.tv_title_g)).getText().toString());
        }
        // Pushing two history entries gives the WebView one step it can go back.
        sw.pushEntryToHistory(sw.getLastLoadedUrl());
        sw.pushEntryToHistory(PAGE + "?next=1");
        // This tells the screen the linked page is now on screen.
        sw.getWebViewClient().onPageFinished(w, PAGE + "?next=1");
        a.findViewById(back).performClick();
        // history says whether the first back press only steps back in the page, leaving the
        // screen open.
        assertEquals(history, !a.isFinishing());
        // Up to three more presses are allowed before the screen must be finishing.
        for (int i = 0; i < 3 && !a.isFinishing(); i++) {
            a.findViewById(back).performClick();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void screensLoadTheirPageAndGoBackBeforeClosing() {
        // Most screens share the main_g_zhongyi WebView and the bt_back_g button.
        int zy = R.id.main_g_zhongyi, b = R.id.bt_back_g;
        pageAndBack(open(ProfessorWebActivity.class, "URL", PAGE), zy, b, PAGE + "?t=", null, true);
        pageAndBack(open(ZhongYiKePuActivity.class, "URL", PAGE), zy, b, PAGE + "?t=", null, true);
        pageAndBack(open(JingXueActivity.class, "URL", PAGE), zy, b, PAGE + "?t=", null, true);
        pageAndBack(open(PeiXueActivity.class), zy, b, "http://127.0.0.1:8090/v2/jingluo/peixue.html?", null, true);
        pageAndBack(open(CommunityActivity.class), zy, b, "http://community.example/zlwap/Interlocution.html", null, true);
        // A relative pho_url is loaded with the test server's host in front of it.
        pageAndBack(open(Photo_web.class, "pho_url", "/v2/photo.aspx?u={$username}", "title", "图片"), zy, b,
                "http://127.0.0.1:8090/v2/photo.aspx?u=", "图片", true);
        pageAndBack(open(WoDeWebActivity.class, "URL", PAGE, "title", "我的"), R.id.wode_web, b, PAGE + "?t=", "我的", true);
        pageAndBack(open(ShareYaoqingActivity.class, "URL", PAGE, "title", "邀请"), R.id.wode_web, b, PAGE, "邀请", true);
        pageAndBack(open(SearchWebActivity.class, "URL", PAGE), R.id.search_web, R.id.bt_back_ggg, PAGE, null, true);
        WoDeJiFenActivity jf = open(WoDeJiFenActivity.class, "URL", PAGE);
        // An empty result must not break the screen. Here the first back press already closes it.
        jf.onRequestPermissionsResult(109, new String[0], new int[0]); // a request cut short
        pageAndBack(jf, R.id.jifen_webview, b, PAGE, null, false);

        JingXueActivity j = open(JingXueActivity.class, "URL", PAGE);
        // bt_peixue on JingXueActivity opens PeiXueActivity.
        j.findViewById(R.id.bt_peixue).performClick();
        assertEquals(PeiXueActivity.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareNeedsValidSessionThenSharesPageAndEarnsPoints() throws Exception {
        WoDeWebActivity a = open(WoDeWebActivity.class, "URL", PAGE, "title", "我的");
        // Signed out, sharing leads to LoginActivity.
        a.findViewById(R.id.fenxiang).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        String token = signIn("13800000051", "pw").getString("token", "");
        a.findViewById(R.id.fenxiang).performClick();
        // Signed in, sharing first asks for permissions with request code 109.
        await(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(109, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(109, new String[0], new int[0]); // interrupted: no results, no share
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This time both permissions come back granted, so the share goes out with the screen's
        // title and URL and shows the points toast.
        a.onRequestPermissionsResult(109, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        await(() -> a.getString(R.string.lb_main_huodejifen).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的", ShareAction.last.getTitle());
        assertTrue(ShareAction.last.toUrl().startsWith(PAGE + "?t="));
        // The account's score read back from the server is 5 after this one share.
        assertEquals(5, call("getuserinfo", "username", "13800000051", "token", token).getInt("score"));
    }

    /** Follows two links, goes one page back and shares: the page on screen is shared. */
    private Activity shareAfterBack(Class<? extends Activity> c, int web, int back, int share) throws Exception {
        Activity a = open(c, "URL", PAGE);
        WebView w = a.findViewById(web);
        ShadowWebView sw = shadowOf(w);
        // This is the first link. After two links and one back press it is the page on screen, and
        // the share must use it, not the last loaded URL.
        String shown = PAGE + "?words=";
        sw.pushEntryToHistory(sw.getLastLoadedUrl());
        for (String url : new String[]{shown, PAGE + "?next=2"}) {
            // Each link passes through shouldOverrideUrlLoading, adds a history entry and
            // finishes, as a real navigation would.
            sw.getWebViewClient().shouldOverrideUrlLoading(w, url);
            sw.pushEntryToHistory(url);
            sw.getWebViewClient().onPageFinished(w, url);
        }
        a.findViewById(back).performClick();
        // After going back, the page returned to reports that it has finished.
        sw.getWebViewClient().onPageFinished(w, shown);
        // The reset lets the wait below see this share's toast, not one left from an earlier
        // round.
        ShadowToast.reset();
        a.findViewById(share).performClick();
        await(() -> a.getString(R.string.lb_main_huodejifen).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, ShareAction.last.toUrl());
        return a;
    }

    @Test
    public void shareAfterBackSharesThePageOnScreen() throws Exception {
        // Signed in and with storage already granted, each screen shares straight away.
        signIn("13800000052", "pw");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shareAfterBack(JingXueActivity.class, R.id.main_g_zhongyi, R.id.bt_back_g, R.id.hot_share)
                .onRequestPermissionsResult(109, new String[0], new int[0]); // interrupted: no results, no share
        shareAfterBack(TiZhiWebActivity.class, R.id.main_g_zhongyi, R.id.bt_back_g, R.id.hot_share);
        shareAfterBack(SearchWebActivity.class, R.id.search_web, R.id.bt_back_ggg, R.id.seach_share);
    }

    @Test
    public void searchPageWithoutUrlAsksBeforeLocationAndStaysOnOtherKeys() {
        SearchWebActivity a = open(SearchWebActivity.class);
        WebView w = a.findViewById(R.id.search_web);
        // The prompt is answered once with allow and once with deny. The callback must not run
        // before the dialog is answered.
        for (boolean allow : new boolean[]{true, false}) {
            Boolean[] granted = new Boolean[1];
            shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (origin, g, retain) -> granted[0] = g);
            assertNull(granted[0]);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(allow ? android.app.AlertDialog.BUTTON_POSITIVE : android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idling runs the button's handler before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(allow, granted[0]);
        }
        // A key other than back leaves the screen open.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
    }

    @Test
    public void pageFileInputGetsPickedImageOrNothing() throws Exception {
        CommunityActivity a = open(CommunityActivity.class);
        WebView w = a.findViewById(R.id.main_g_zhongyi);
        // One-slot arrays let the lambda callback record what it got.
        Uri[][] got = new Uri[1][];
        boolean[] called = new boolean[1];
        for (boolean pick : new boolean[]{true, false}) {
            called[0] = false;
            // The page's file input starts a chooser for a result, and the chooser wraps an
            // ACTION_PICK intent.
            shadowOf(w).getWebChromeClient().onShowFileChooser(w, v -> { got[0] = v; called[0] = true; }, null);
            Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            Uri image = Uri.parse("content://media/external/images/media/7");
            // OK delivers the picked image's URI. A cancel must still call back, with null.
            shadowOf(a).receiveResult(chooser, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().setData(image));
            assertTrue(called[0]);
            if (pick) {
                assertArrayEquals(new Uri[]{image}, got[0]);
            } else {
                assertNull(got[0]);
            }
        }
    }

    @Test
    public void shopLoadsSignedShopPageAndItsLinks() throws Exception {
        ShopActivity a = open(ShopActivity.class);
        WebView w = a.findViewById(R.id.shouye_fragment_shangcheng);
        // Signed out, the shop URL carries an empty username and token, then a t parameter.
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://127.0.0.1:8090/jfsc/index.aspx?username=&token=&t="));
        a.findViewById(R.id.iv_sousuo).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(WoDeWebActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/v1/doctor/account/seek.html?", search.getStringExtra("URL"));
        boolean[] confirmed = new boolean[1];
        // The page's JS confirm shows a dialog. Its positive button confirms the JsResult and
        // opens LoginActivity with the extra shop.
        shadowOf(w).getWebChromeClient().onJsConfirm(w, PAGE, "请先登录", new JsResult(r -> confirmed[0] = r.getResult()));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("shop", login.getStringExtra("shop"));
        assertTrue(confirmed[0]);
        // The login screen is built from that intent. Logging in through login_qq finishes it, and
        // the shop WebView then gets a javascript:login call with the name saved in settingaaa.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        l.findViewById(R.id.login_qq).performClick();
        await(l::isFinishing);
        assertEquals("javascript:login(\"" + l.getSharedPreferences("settingaaa", 0).getString("name", "") + "\")", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void aboutAndLegalPagesWithLoadingDialog() {
        // Each AboutUsAndLegalStatement extra value picks its own page URL.
        String[][] pages = {{"AboutUs", "http://127.0.0.1:8090/user/aboutus.aspx"}, {"LegalStatement", "http://127.0.0.1:8090/user/legalstatement.aspx"}};
        for (String[] p : pages) {
            Activity a = open(AboutUsAndLegalStatementActivity.class, "AboutUsAndLegalStatement", p[0]);
            WebView w = a.findViewById(R.id.wv_aboutusandlegalstatement);
            assertEquals(p[1], shadowOf(w).getLastLoadedUrl());
            // A loading dialog stays up until the page reports that it has finished.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            shadowOf(w).getWebViewClient().onPageFinished(w, p[1]);
            assertFalse(loading.isShowing());
        }
    }
}
