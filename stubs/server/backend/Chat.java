/* Part of the backend stand-in: the customer-service chat. Each user's conversation (what the user
 * sends "to" admin, the service's replies "to" the user), which replies the user has fetched, and the
 * uploaded pictures and voice clips, stored in a temporary folder and served back under /upload/. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.handle;
import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class Chat {

    static final String TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /** Messages by user name, oldest first; each has dataid, type, msg, to and createdTime. */
    static final Map<String, List<JsonObject>> conversations = new ConcurrentHashMap<>();
    /** By user name, the highest dataid of the service's replies the user has fetched. */
    private static final Map<String, Integer> read = new ConcurrentHashMap<>();
    private static int lastId;
    private static long lastTime;
    private static Path uploads;

    static void install() {
        route("/api/sendmsg", Chat::sendmsg);
        route("/api/getmsg", Chat::getmsg);
        route("/api/getmsglist", Chat::getmsglist);
        route("/api/clearmsg", Chat::clearmsg);
        route("/api/adminreply", Chat::adminreply);
        handle("/api/uploadphoto", Chat::upload);
        handle("/upload/", Chat::file);
    }

    static void reset() {
        conversations.clear();
        read.clear();
    }

    private static List<JsonObject> conversation(String username) {
        return conversations.computeIfAbsent(username, k -> new ArrayList<>());
    }

    /** Adds a message with the next id, created later than any message before it. */
    private static synchronized void add(String username, String type, String msg, String to) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        JsonObject m = new JsonObject();
        m.addProperty("dataid", ++lastId);
        m.addProperty("type", type);
        m.addProperty("msg", msg);
        m.addProperty("to", to);
        m.addProperty("createdTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(lastTime)));
        conversation(username).add(m);
    }

    /** A time in the app's format or in yyyy/MM/dd HH:mm:ss; 0 when there is none. */
    private static long time(String text) {
        for (String format : new String[]{TIME, "yyyy/MM/dd HH:mm:ss"}) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                // the other format
            }
        }
        return 0;
    }

    /** The signed-in user's text, picture or clip address to the service. */
    static JsonObject sendmsg(JsonObject r) {
        if (Accounts.user(r) == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        if (str(r, "msg").trim().isEmpty()) {
            return reply(false, "消息不能为空");
        }
        add(str(r, "username"), str(r, "type").isEmpty() ? "text" : str(r, "type"), str(r, "msg"), "admin");
        return reply(true, "");
    }

    /**
     * Type "new": the messages created after timespan (all without one); "history": the last
     * pagesize created before it; otherwise ("all") the last pagesize. Replies returned count as read.
     */
    static JsonObject getmsg(JsonObject r) {
        if (Accounts.user(r) == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        String username = str(r, "username");
        String type = str(r, "type");
        long since = time(str(r, "timespan"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : conversation(username)) {
            long t = time(str(m, "createdTime"));
            if (type.equals("new") ? t > since : !type.equals("history") || t < since) {
                list.add(m);
            }
        }
        if (!type.equals("new")) {
            int size = r.has("pagesize") ? r.get("pagesize").getAsInt() : list.size();
            list = list.subList(Math.max(0, list.size() - size), list.size());
        }
        JsonArray array = new JsonArray();
        for (JsonObject m : list) {
            array.add(m);
            if (!str(m, "to").equals("admin")) {
                read.merge(username, m.get("dataid").getAsInt(), Math::max);
            }
        }
        JsonObject o = reply(true, "");
        o.add("list", array);
        return o;
    }

    /** How many of the service's replies the user has not fetched yet ("count"). */
    static JsonObject getmsglist(JsonObject r) {
        if (Accounts.user(r) == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        String username = str(r, "username");
        int count = 0;
        for (JsonObject m : conversation(username)) {
            if (!str(m, "to").equals("admin") && m.get("dataid").getAsInt() > read.getOrDefault(username, 0)) {
                count++;
            }
        }
        JsonObject o = reply(true, "");
        o.addProperty("count", count);
        return o;
    }

    static JsonObject clearmsg(JsonObject r) {
        if (Accounts.user(r) == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        conversation(str(r, "username")).clear();
        return reply(true, "");
    }

    /** The service side: a text reply to the user named username. */
    static JsonObject adminreply(JsonObject r) {
        if (!Accounts.users.containsKey(str(r, "username")) || str(r, "msg").isEmpty()) {
            return reply(false, "用户不存在或消息为空");
        }
        add(str(r, "username"), "text", str(r, "msg"), str(r, "username"));
        return reply(true, "");
    }

    /** A multipart upload: the first file part is stored; the reply's body is its path, /upload/name. */
    static void upload(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        String body = new String(BackendServer.bytes(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String path = null;
        if (boundary.find()) {
            for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
                Matcher name = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part);
                int start = part.indexOf("\r\n\r\n");
                if (name.find() && start >= 0 && part.endsWith("\r\n")) {
                    if (uploads == null) {
                        uploads = Files.createTempDirectory("backend-uploads");
                    }
                    String file = UUID.randomUUID() + (name.group(1) == null ? "" : name.group(1));
                    Files.write(uploads.resolve(file), part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    path = "/upload/" + file;
                    break;
                }
            }
        }
        send(exchange, path == null ? 400 : 200, path == null ? new byte[0] : path.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /upload/name: a stored file, else the picture of that name the content names (stubs/server/backend/upload). */
    static void file(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = uploads != null && Files.isRegularFile(uploads.resolve(name)) ? uploads.resolve(name) : Paths.get("stubs/server/backend/upload", name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, byte[] out) throws IOException {
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
