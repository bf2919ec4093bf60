package com.dalteria.ica.mob.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalteria.ica.mob.cn.utils.JieKouOkhttpUtils;
import com.dalteria.ica.mob.cn.utils.JieKouVolley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import backend.Accounts;
import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Tests against the backend stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    private ExecutorService background;

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // FileProvider keeps the folders of the first test that used it, and each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // JieKouVolley's one queue outlives a test, and a reply whose delivery the looper's reset
        // dropped would hold back the next requests to its URL: each test starts a queue of its own.
        Field queue = JieKouVolley.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        background = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Interrupts the background tasks still running until they end (a code countdown sleeps a
     * second a step for a minute), so that none posts into a later test's looper.
     */
    @After
    public void endBackgroundTasks() throws InterruptedException {
        for (int i = 0; i < 500 && !background.isTerminated(); i++) {
            background.shutdownNow();
            background.awaitTermination(10, TimeUnit.MILLISECONDS);
        }
    }

    private static boolean edited;

    /** Restarts the stand-in with its content file changed by edit, for this test alone. */
    public static void serveContent(Consumer<JsonObject> edit) throws Exception {
        JsonObject content = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/backend/content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(content);
        Path file = Files.createTempFile("content", ".json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        BackendServer.stop();
        System.setProperty("backend.content", file.toString());
        BackendServer.start();
        System.clearProperty("backend.content");
        edited = true;
    }

    @After
    public void restoreContent() throws Exception {
        if (edited) {
            BackendServer.stop();
            BackendServer.start();
            edited = false;
        }
    }

    /** Runs the main looper until the condition holds (background calls post their results there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Lets the app's requests in flight end and their replies reach the screens. */
    public static void replies() throws Exception {
        Field f = JieKouOkhttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        await(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Posts one action to the stand-in as the app does and returns its reply. */
    public static JSONObject call(String action, String... fields) throws Exception {
        JSONObject json = new JSONObject().put("action", action);
        for (int i = 0; i < fields.length; i += 2) {
            json.put(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:8090/api/" + action)
                .post(RequestBody.create(MediaType.parse("application/json"), json.toString())).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** An account registered on the stand-in with this phone and password (sent as MD5). */
    public static void register(String phone, String password) throws Exception {
        call("verifycode", "username", phone);
        call("reg", "username", phone, "password", md5(password), "vcode", Accounts.code(phone));
    }

    /** Registers and signs in: name and token land in the "settingaaa" preferences. */
    public static SharedPreferences signIn(String phone, String password) throws Exception {
        register(phone, password);
        JSONObject r = call("login", "username", phone, "password", md5(password));
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("settingaaa", Context.MODE_PRIVATE);
        sp.edit().putString("name", phone).putString("token", r.getString("token")).commit();
        return sp;
    }

    public static String md5(String s) {
        return com.dalteria.ica.mob.cn.utils.MD5jiami.md5(s);
    }
}
