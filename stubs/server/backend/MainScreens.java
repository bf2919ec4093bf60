/* Part of the backend stand-in: what the main screens send and check. The visit records (one JSON
 * object each, as VisitReporter posts them) are kept in arrival order; the version check answers
 * with the latest version the stand-in is given (system property backend.version, or set here). */
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;

public class MainScreens {

    public static final List<JsonObject> visits = new CopyOnWriteArrayList<>();
    public static volatile String latestVersion = System.getProperty("backend.version", "1.0");
    public static final AtomicInteger versionChecks = new AtomicInteger();

    static void install() {
        route("/api/visitrecord", r -> {
            visits.add(r);
            return reply(true, "");
        });
        route("/api/versionupdate", r -> {
            versionChecks.incrementAndGet();
            JsonObject o = reply(true, "");
            o.addProperty("version", latestVersion);
            return o;
        });
    }
}
