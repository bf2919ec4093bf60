/* Part of the backend stand-in: what the older-version screens ask for. The cures (plans) of a
 * syndrome and the prescriptions of a cure, from the content file's "cures" and "prescriptions";
 * and the feedback form, which the app sends as query parameters and which is kept in memory. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.BackendServer.handle;
import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class OlderScreens {

    /** The feedback received, oldest first: each the form's parameters by name. */
    public static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    static void install() {
        route("/api/getcures", r -> list("cures", "RelObjectID", str(r, "ID")));
        route("/api/getprescriptions", r -> list("prescriptions", "CureID", str(r, "ID")));
        handle("/api/feedback", OlderScreens::feedback);
    }

    /** The entries of one content list whose field equals the id, under "data". */
    private static JsonObject list(String key, String field, String id) {
        JsonArray data = new JsonArray();
        if (BackendServer.content.has(key)) {
            for (JsonElement e : BackendServer.content.getAsJsonArray(key)) {
                if (str(e.getAsJsonObject(), field).equals(id)) {
                    data.add(e);
                }
            }
        }
        JsonObject o = reply(true, "");
        o.add("data", data);
        return o;
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        boolean ok = !form.getOrDefault("BusinessContent", "").isEmpty();
        if (ok) {
            feedback.add(form);
        }
        byte[] out = reply(ok, ok ? "感谢您的反馈" : "反馈内容不能为空").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
