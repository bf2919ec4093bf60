/* Part of the backend stand-in: the treatment centre. Its groups and entries (treatmentcenter: the
 * content file's "centre", each node with n, i, s and its sub-entries in ul), one entry by its ID with
 * its sub-entries or its result texts (through treatmentdiscriminate, after the regimens), and the
 * click events the app reports (uploadclickevent), kept in arrival order. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class Centre {

    /** Each click event: the user name ("" for a guest) and the entry name. */
    public static final List<JsonObject> clicks = new CopyOnWriteArrayList<>();

    static void install() {
        route("/api/treatmentcenter", r -> {
            JsonObject o = reply(true, "");
            o.add("list", BackendServer.content.getAsJsonArray("centre"));
            return o;
        });
        route("/api/uploadclickevent", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("username", str(r, "username"));
            c.addProperty("n", str(r, "n"));
            clicks.add(c);
            return reply(true, "");
        });
    }

    /** The centre's entry with the request's "id" as obj (every node with an mp3, "" for none), or a refusal. */
    static JsonObject entry(JsonObject r) {
        JsonObject found = find(BackendServer.content.getAsJsonArray("centre"), str(r, "id"));
        if (found == null) {
            return reply(false, "没有该项");
        }
        JsonObject obj = found.deepCopy();
        withMp3(obj);
        JsonObject o = reply(true, "");
        o.add("obj", obj);
        return o;
    }

    private static JsonObject find(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "i").equals(id)) {
                return n;
            }
            JsonObject f = n.has("ul") ? find(n.getAsJsonArray("ul"), id) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static void withMp3(JsonObject n) {
        if (!n.has("mp3")) {
            n.addProperty("mp3", "");
        }
        if (!n.has("ul")) {
            n.add("ul", new JsonArray());
        }
        for (JsonElement e : n.getAsJsonArray("ul")) {
            withMp3(e.getAsJsonObject());
        }
    }
}
