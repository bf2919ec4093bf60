/* Part of the backend stand-in: the regimens. An entry's result by its ID (treatmentdiscriminate:
 * its name, music file and plan, from the content file's "regimens"), and the points a signed-in user
 * earns by customising a plan (jifen_regiment), which also marks the task page's "regimen" task done.
 * The regimens' music is served under /music/ from the clips beside it (stubs/server/backend/music). */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static backend.BackendServer.handle;
import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class Regimens {

    static final int REGIMEN_POINTS = 5;

    static void install() {
        route("/api/treatmentdiscriminate", Regimens::treatmentdiscriminate);
        route("/api/jifen_regiment", Regimens::jifenRegiment);
        handle("/music/", Regimens::music);
    }

    /** GET /music/name, the name URL-encoded in GBK as the app sends it: the clip of that name. */
    static void music(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Path file = Paths.get("stubs/server/backend/music", URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "GBK"));
        byte[] clip = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        Profiles.send(exchange, clip.length == 0 ? 404 : 200, clip);
    }

    /** The entry with the request's "id": obj with i, n, mp3 and its plan as JSON text; else the centre's entry. */
    static JsonObject treatmentdiscriminate(JsonObject r) {
        if (BackendServer.content.has("regimens")) {
            for (JsonElement e : BackendServer.content.getAsJsonArray("regimens")) {
                JsonObject entry = e.getAsJsonObject();
                if (str(entry, "i").equals(str(r, "id"))) {
                    JsonObject obj = entry.deepCopy();
                    obj.addProperty("plan", entry.get("plan").toString());
                    JsonObject o = reply(true, "");
                    o.add("obj", obj);
                    return o;
                }
            }
        }
        return Centre.entry(r);
    }

    static JsonObject jifenRegiment(JsonObject r) {
        JsonObject u = Accounts.user(r);
        if (u == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        u.addProperty("score", (u.has("score") ? u.get("score").getAsInt() : 0) + REGIMEN_POINTS);
        u.addProperty("regimen", str(r, "msg"));
        return reply(true, "定制成功");
    }
}
