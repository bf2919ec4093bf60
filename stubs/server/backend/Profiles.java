/* Part of the backend stand-in: the "me" pages. The user info with the task states, delivery contacts,
 * log-out, and the version check against a release the stand-in is given (Profiles.release) with its
 * file, served under /release/. (Avatars are uploaded and served back as Chat keeps pictures.) */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class Profiles {

    /** Delivery contacts by user name, in the order they were added. */
    static final Map<String, List<JsonObject>> contacts = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();
    /** The released version (version, summary, url), or null while none is given, and its file. */
    static JsonObject latest;
    private static String releasePath;
    static byte[] releaseFile;
    /** The user fields whose value marks each task of the task page as done, in the page's order. */
    private static final String[] TASKS = {"avatar", "password", "cell", "idcard", "order", "regimen", "constitution"};

    static void install() {
        // the account's info (Accounts) with what the "me" pages read of it
        route("/api/getuserinfo", r -> tasks(Accounts.user(r), Accounts.getuserinfo(r)));
        route("/api/getcontacts", Profiles::getcontacts);
        route("/api/updatecontact", Profiles::updatecontact);
        route("/api/delcontact", Profiles::delcontact);
        route("/api/logout", Profiles::logout);
        route("/api/checkversion", Profiles::checkversion);
        BackendServer.handle("/release/", Profiles::download);
    }

    static void reset() {
        contacts.clear();
        ids.set(0);
        latest = null;
        releaseFile = null;
    }

    /** Releases a version: the version check offers it to older apps, with this file to download. */
    public static void release(String version, String summary, byte[] file) {
        releasePath = "/release/app-" + version + ".apk";
        releaseFile = file;
        JsonObject o = new JsonObject();
        o.addProperty("version", version);
        o.addProperty("summary", summary);
        o.addProperty("url", "http://127.0.0.1:" + Integer.getInteger("backend.port", 8090) + releasePath);
        latest = o;
    }

    /** The info with the done state of each task, and the personal details not given yet as null. */
    private static JsonObject tasks(JsonObject u, JsonObject info) {
        if (u != null) {
            JsonArray task = new JsonArray();
            for (String key : TASKS) {
                task.add(!str(u, key).isEmpty());
            }
            info.add("task", task);
            for (String key : new String[]{"sex", "birthdate", "idcard", "socialid"}) {
                if (!info.has(key)) {
                    info.add(key, JsonNull.INSTANCE);
                }
            }
        }
        return info;
    }

    private static List<JsonObject> contactsOf(JsonObject r) {
        return contacts.computeIfAbsent(str(r, "username"), k -> new ArrayList<>());
    }

    /** One page ("pagesize", "pageindex" from 1) of the user's contacts. */
    static JsonObject getcontacts(JsonObject r) {
        if (Accounts.user(r) == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        List<JsonObject> list = contactsOf(r);
        int size = r.has("pagesize") ? r.get("pagesize").getAsInt() : list.size();
        int from = (Math.max(r.has("pageindex") ? r.get("pageindex").getAsInt() : 1, 1) - 1) * size;
        JsonArray page = new JsonArray();
        synchronized (list) {
            for (int i = from; i < Math.min(from + size, list.size()); i++) {
                page.add(list.get(i));
            }
        }
        JsonObject o = reply(true, "");
        o.add("contacts", page);
        return o;
    }

    /** Adds (contactid 0) or replaces a contact; a default one makes the others not default. */
    static JsonObject updatecontact(JsonObject r) {
        if (Accounts.user(r) == null || !r.has("info")) {
            return reply(false, "登录已失效，请重新登录");
        }
        JsonObject c = r.getAsJsonObject("info").deepCopy();
        List<JsonObject> list = contactsOf(r);
        synchronized (list) {
            int id = c.get("contactid").getAsInt();
            int at = indexOf(list, id);
            if (id != 0 && at < 0) {
                return reply(false, "联系人不存在");
            }
            if (str(c, "isdefault").equals("1")) {
                list.forEach(o -> o.addProperty("isdefault", 0));
            }
            if (at < 0) {
                c.addProperty("contactid", ids.incrementAndGet());
                list.add(c);
            } else {
                list.set(at, c);
            }
        }
        return reply(true, "保存成功");
    }

    static JsonObject delcontact(JsonObject r) {
        if (Accounts.user(r) == null || !r.has("info")) {
            return reply(false, "登录已失效，请重新登录");
        }
        List<JsonObject> list = contactsOf(r);
        synchronized (list) {
            int at = indexOf(list, r.getAsJsonObject("info").get("contactid").getAsInt());
            if (at < 0) {
                return reply(false, "联系人不存在");
            }
            list.remove(at);
        }
        return reply(true, "删除成功");
    }

    private static int indexOf(List<JsonObject> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("contactid").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Ends the session: the token is no longer valid. */
    static JsonObject logout(JsonObject r) {
        JsonObject u = Accounts.user(r);
        if (u == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        u.remove("token");
        return reply(true, "退出成功");
    }

    /** Offers the released version when it is newer than the app's ("appver"). */
    static JsonObject checkversion(JsonObject r) {
        JsonObject l = latest;
        if (l == null || compare(str(l, "version"), str(r, "appver")) <= 0) {
            return reply(false, "已是最新版本");
        }
        JsonObject o = reply(true, "");
        for (String key : l.keySet()) {
            o.add(key, l.get(key));
        }
        return o;
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** GET /release/name: the released version's file. */
    static void download(HttpExchange ex) throws IOException {
        byte[] file = ex.getRequestURI().getPath().equals(releasePath) ? releaseFile : null;
        send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }

    static void send(HttpExchange ex, int status, byte[] out) throws IOException {
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
