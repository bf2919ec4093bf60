/* Part of the backend stand-in: the treatment centre. Its groups and entries (treatmentcenter: the
 * content file's "centre", each node with n, i, l, s and its sub-entries in ul; an entry's
 * differentiation steps, in "steps", are left out), one entry by its ID with its steps as its
 * sub-entries, or its result texts (through treatmentdiscriminate, after the regimens), and the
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
            JsonArray list = BackendServer.content.getAsJsonArray("centre").deepCopy();
            for (JsonElement e : list) {
                withoutSteps(e.getAsJsonObject());
            }
            o.add("list", list);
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

    /** The centre's entry with the request's "id" as obj, or a refusal. */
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
            for (String key : new String[]{"ul", "steps"}) {
                JsonObject f = n.has(key) ? find(n.getAsJsonArray(key), id) : null;
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void withoutSteps(JsonObject n) {
        n.remove("steps");
        if (n.has("ul")) {
            for (JsonElement e : n.getAsJsonArray("ul")) {
                withoutSteps(e.getAsJsonObject());
            }
        }
    }

    /** Each node as the app reads an entry: its steps as ul (none: an empty ul) and an mp3 ("" for none). */
    private static void withMp3(JsonObject n) {
        if (!n.has("mp3")) {
            n.addProperty("mp3", "");
        }
        if (n.has("steps")) {
            n.add("ul", n.remove("steps"));
        } else if (!n.has("ul")) {
            n.add("ul", new JsonArray());
        }
        for (JsonElement e : n.getAsJsonArray("ul")) {
            withMp3(e.getAsJsonObject());
        }
    }
}
