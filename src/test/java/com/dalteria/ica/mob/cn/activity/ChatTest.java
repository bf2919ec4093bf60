/*
 * Drives the ZhiLiaoActivity chat screen under Robolectric against a local server, checking that
 * history, typed text, picked pictures, held-to-record voice clips, polled replies and clearing
 * reach both the on-screen list and the server's stored conversation. Before each test, signedIn
 * signs in a fresh numbered user. Each test opens the screen through open, which keeps the
 * controller so close can destroy it, then acts on views and uses await until the adapter's count
 * or the server's list reaches the expected value. The adapter, item and row helpers dig the
 * CustomerAdapter out of the header-wrapped list, while send and conversation talk to the server
 * directly as the same user. MediaPlayers the screen creates are collected in players, so a test
 * can inspect the newest one.
 */
package com.dalteria.ica.mob.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.ServerTest;
import com.dalteria.ica.mob.cn.adapter.CustomerAdapter;
import com.dalteria.ica.mob.cn.bean.ChatMsgListBean;
import com.dalteria.ica.mob.cn.utils.MyImageDialog;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.common.util.ImageLoaderUtil;
import me.nereo.multi_image_selector.MultiImageSelector;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ChatTest extends ServerTest {

    /**
     * Static so the count carries across test instances: JUnit builds a new instance per test, so
     * the third test signs in with suffix 03, and past 99 the suffix grows to three digits.
     */
    private static int users = 0;
    private String name;
    private String token;
    /**
     * Holds the screen last opened with open, so close can destroy it; a test that opens twice
     * must destroy the first screen itself.
     */
    private ActivityController<ZhiLiaoActivity> controller;
    /**
     * Filled in creation order by the create listener set in signedIn, so the last element is the
     * player made most recently.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The device's media store: the chat has it forget each compressed picture once uploaded. */
    public static class MediaStore extends ContentProvider {
        /**
         * Holds the first selection argument of each delete; it is static and never cleared, so it
         * gathers paths across instances and tests, and the picture test checks containment rather
         * than exact contents.
         */
        static final List<String> deleted = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Treats args[0] as the file path and reports one row removed whatever the uri or where
         * clause.
         */
        public int delete(Uri uri, String where, String[] args) {
            deleted.add(args[0]);
            return 1;
        }

        /**
         * The other operations are inert: query, getType and insert return null and update reports
         * zero rows, so only deletes leave a trace.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test, so every test starts signed in as a new user with a token kept for
     * send and conversation.
     */
    @Before
    public void signedIn() throws Exception {
        name = "138000011" + String.format("%02d", ++users);
        token = signIn(name, "pw").getString("token", "");
        // The web app host sets up the image loader before any native screen opens.
        ImageLoaderUtil.initImageLoaderL(RuntimeEnvironment.getApplication());
        // Any source without its own registered info reports a 2000 ms duration and no preparation
        // delay, which a voice row shows as 2"s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Granting storage and recording permissions up front lets the picker and recorder run
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        // Only a screen opened through open is destroyed here; screens built elsewhere are left
        // alone.
        if (controller != null) {
            controller.destroy();
        }
    }

    private ZhiLiaoActivity open() {
        // setup() drives create, start and resume and makes the screen visible, so whatever the
        // screen begins on create or resume is already under way when this returns.
        controller = Robolectric.buildActivity(ZhiLiaoActivity.class).setup();
        return controller.get();
    }

    private static CustomerAdapter adapter(Activity a) {
        // The list has a header, so its adapter is a HeaderViewListAdapter wrapping the
        // CustomerAdapter; indexes passed to item and row count in the wrapped adapter.
        return (CustomerAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.mian_kefu_listview)).getAdapter()).getWrappedAdapter();
    }

    private static ChatMsgListBean item(Activity a, int i) {
        return (ChatMsgListBean) adapter(a).getItem(i);
    }

    private static View row(Activity a, int i) {
        // Passes no convertView, so each call inflates and binds a new row; a test that needs the
        // same view twice must keep the returned one.
        return adapter(a).getView(i, null, (ListView) a.findViewById(R.id.mian_kefu_listview));
    }

    private void send(String type, String msg) throws Exception {
        // Posts to the server as this test's user, addressed to admin, without going through the
        // screen; used to seed history before open.
        call("sendmsg", "username", name, "token", token, "type", type, "msg", msg, "to", "admin");
    }

    private JSONArray conversation() throws Exception {
        // Reads back every stored message of type all, so tests can check what the screen sent or
        // cleared.
        return call("getmsg", "username", name, "token", token, "type", "all").getJSONArray("list");
    }

    private static byte[] fetch(String url) throws Exception {
        // Blocking GET of a URL held in a row's message, returning the body bytes of the uploaded
        // file.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static void settle() throws Exception {
        // Waits about one second of wall time through await, so a check that something did not
        // happen (the list staying empty or short) runs after background work had time to finish.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void historyListsConversationInFourRowTypes() throws Exception {
        // With no history the list stays empty after settling; that screen is then destroyed so
        // the next open loads the seeded messages.
        ZhiLiaoActivity empty = open();
        settle();
        assertEquals(0, adapter(empty).getCount());
        controller.destroy();

        send("photo", "http://127.0.0.1:8090/upload/none.png");
        send("text", "头痛怎么办");
        send("mp3", "http://127.0.0.1:8090/upload/none.mp3");
        call("adminreply", "username", name, "msg", "请描述症状");
        ZhiLiaoActivity a = open();
        // One message of each kind gives the expected row types in send order: sent photo 0, sent
        // text 1, sent voice 3, service reply 2.
        await(() -> adapter(a).getCount() == 4);
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            types[i] = adapter(a).getItemViewType(i);
        }
        assertArrayEquals(new int[]{0, 1, 3, 2}, types);
        // Sent text binds into text_right and the service reply into text_left.
        assertEquals("头痛怎么办", ((TextView) row(a, 1).findViewById(R.id.text_right)).getText().toString());
        assertEquals("请描述症状", ((TextView) row(a, 3).findViewById(R.id.text_left)).getText().toString());
    }

    @Test
    public void sendTextShowsItAndStoresIt() throws Exception {
        ZhiLiaoActivity a = open();
        settle();
        // Clicking with the field empty only shows the fc_weikong toast; the later count of one on
        // the server shows nothing was stored.
        a.findViewById(R.id.btn_right).performClick();
        assertEquals(a.getString(R.string.fc_weikong), ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed: both the list and the server hold the bare text, and the
        // field is emptied after sending.
        type(a, R.id.et_meg, "  你好  ");
        a.findViewById(R.id.btn_right).performClick();
        await(() -> adapter(a).getCount() == 1);
        assertEquals("你好", item(a, 0).getMsg());
        assertEquals(1, adapter(a).getItemViewType(0));
        assertEquals("", ((TextView) a.findViewById(R.id.et_meg)).getText().toString());
        assertEquals(1, conversation().length());
        assertEquals("你好", conversation().getJSONObject(0).getString("msg"));
    }

    @Test
    public void pickedPicturesAreCompressedUploadedAndShownFull() throws Exception {
        // Writes two 1600 by 800 PNG files whose paths are then handed back as the picker's
        // result.
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(f.getPath());
        }
        // Registers MediaStore under the authority media, so deletes the screen issues there are
        // recorded in deleted.
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        ZhiLiaoActivity a = open();
        // The add button reveals the panel whose left button starts the picker activity.
        a.findViewById(R.id.btn_left_add).performClick();
        a.findViewById(R.id.btn_left).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelector.PickActivity.class.getName(), pick.getComponent().getClassName());
        // Returning the two paths with RESULT_OK starts compression and upload of both pictures.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, picked));
        await(() -> adapter(a).getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("photo", item(a, i).getType());
            assertEquals(0, adapter(a).getItemViewType(i));
            // Decoding only the bounds of each fetched picture checks its width without loading
            // pixels: the 1600 px source comes back 1000 px wide.
            byte[] png = fetch(item(a, i).getMsg());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(png, 0, png.length, bounds);
            assertEquals(1000, bounds.outWidth);
        }
        assertEquals(2, conversation().length());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The compressed copies are named by index under the public Pictures directory, 0.png and
        // 1.png, and each is deleted through the media store.
        assertTrue(MediaStore.deleted.containsAll(Arrays.asList(pictures + "/0.png", pictures + "/1.png")));
        // Tapping the picture on a photo row opens it in a MyImageDialog.
        row(a, 0).findViewById(R.id.right_image).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MyImageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sends one touch at x and y 10 with the current uptime; the cancel case passes x 100000, far
     * outside the button.
     */
    private static void touch(View v, int action, int x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void holdToRecordUploadsClipAndSlidingAwayCancels() throws Exception {
        ZhiLiaoActivity a = open();
        settle();
        // voice_ok shows the rl_luzhi recording panel.
        a.findViewById(R.id.voice_ok).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_luzhi).getVisibility());
        View record = a.findViewById(R.id.kaishi_ruzhi);
        File clip = new File(Environment.getExternalStorageDirectory(), "mylame.mp3");

        // A long press starts recording and shows voice_delete; the sleep lets audio be captured
        // before the release over the button at x 10, which sends the clip.
        record.performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_delete).getVisibility());
        Thread.sleep(300);
        touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals(a.getString(R.string.fc_anzhu), ((TextView) a.findViewById(R.id.tv_anzhu)).getText().toString());
        await(() -> adapter(a).getCount() == 1);
        assertEquals("mp3", item(a, 0).getType());
        byte[] mp3 = fetch(item(a, 0).getMsg());
        // The uploaded bytes equal the length of mylame.mp3 on external storage and begin with an
        // MPEG frame sync: first byte 0xFF and the top three bits of the second set.
        assertEquals(clip.length(), mp3.length);
        assertTrue((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
        View row = row(a, 0);
        // Idling the main looper lets this row's player prepare, so its 2000 ms duration appears
        // as 2"s.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2\"s", ((TextView) row.findViewById(R.id.item_time)).getText().toString());
        row.findViewById(R.id.soundsymbol).performClick();
        assertTrue(players.get(players.size() - 1).isPlaying());

        // Second recording: moving far off the button switches the hint to fc_songkai, and
        // releasing there discards the clip file; after settling, the list and server still hold
        // only the first clip.
        record.performLongClick();
        Thread.sleep(300);
        touch(record, MotionEvent.ACTION_MOVE, 100000);
        assertEquals(a.getString(R.string.fc_songkai), ((TextView) a.findViewById(R.id.tv_anzhu)).getText().toString());
        touch(record, MotionEvent.ACTION_UP, 100000);
        await(() -> !clip.exists());
        settle();
        assertEquals(1, adapter(a).getCount());
        assertEquals(1, conversation().length());
    }

    @Test
    public void voiceRowLoadsItsClipInTheBackgroundAndReleasesItWhenBoundAgain() throws Exception {
        String slow = "http://127.0.0.1:8090/upload/slow.mp3", gone = "http://127.0.0.1:8090/upload/gone.mp3";
        // slow reports a 2000 ms duration after a 3000 ms preparation delay; setting gone as a
        // source throws an IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow), new ShadowMediaPlayer.MediaInfo(2000, 3000));
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("not found"));
        send("mp3", slow);
        send("mp3", gone);
        ZhiLiaoActivity a = open();
        await(() -> adapter(a).getCount() == 2);
        // Uptime is unchanged across getView, so binding the row did not wait out the 3000 ms
        // preparation delay.
        long bound = SystemClock.uptimeMillis();
        View row = row(a, 0);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(bound, SystemClock.uptimeMillis());
        // Advancing the main looper by three seconds covers the preparation delay, after which the
        // row shows 2"s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2\"s", ((TextView) row.findViewById(R.id.item_time)).getText().toString());
        row.findViewById(R.id.soundsymbol).performClick();
        assertTrue(player.isPlaying());
        // Rebinding the same view at the same position releases the player it held, leaving it in
        // END.
        adapter(a).getView(0, row, (ListView) a.findViewById(R.id.mian_kefu_listview));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A clip that can't be loaded: its button starts nothing.
        row(a, 1).findViewById(R.id.soundsymbol).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void replyFromServiceAppearsByPolling() throws Exception {
        // The reply is posted only after the screen has loaded, so it can reach the list only
        // through the screen fetching again; it arrives as row type 2.
        send("text", "在吗");
        ZhiLiaoActivity a = open();
        await(() -> adapter(a).getCount() == 1);
        call("adminreply", "username", name, "msg", "您好，请讲");
        await(() -> adapter(a).getCount() == 2);
        assertEquals("您好，请讲", item(a, 1).getMsg());
        assertEquals(2, adapter(a).getItemViewType(1));
    }

    @Test
    public void clearEmptiesChatHereAndOnServer() throws Exception {
        send("text", "一");
        send("text", "二");
        ZhiLiaoActivity a = open();
        await(() -> adapter(a).getCount() == 2);
        // Clearing asks for confirmation; the positive button empties both the list and the stored
        // conversation.
        a.findViewById(R.id.custom_clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> adapter(a).getCount() == 0);
        assertEquals(0, conversation().length());
    }
}
