/* Part of the backend stand-in: what the main screens send and check. The visit records (one JSON
 * object each, as VisitReporter posts them) are kept in arrival order; the version check answers
 * with the version released with Profiles.release (none: ""), and /api/apkdownload serves its file. */
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class MainScreens {

    public static final List<JsonObject> visits = new CopyOnWriteArrayList<>();
    public static final AtomicInteger versionChecks = new AtomicInteger();
    public static final AtomicInteger downloads = new AtomicInteger();

    static void install() {
        route("/api/visitrecord", r -> {
            visits.add(r);
            return reply(true, "");
        });
        route("/api/versionupdate", r -> {
            versionChecks.incrementAndGet();
            JsonObject o = reply(true, "");
            o.addProperty("version", Profiles.latest == null ? "" : str(Profiles.latest, "version"));
            return o;
        });
        BackendServer.handle("/api/apkdownload", ex -> {
            downloads.incrementAndGet();
            byte[] file = Profiles.releaseFile;
            Profiles.send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
        });
    }
}
