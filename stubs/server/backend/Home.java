/* Part of the backend stand-in: the home page, hot topics and search. Banner photos by place
 * (photo_lists, the content file's "photos"), the topics' tabs (hot_tab) and pages of topics
 * (hot_theme; by tab, the topics call the app makes to /v1/api.ashx), and the search's hot words
 * (search_word, most searched first) and entries matching a keyword (search_global, which counts the hit
 * and keeps each request in searches),
 * the solar-term notes (jieqi, the content file's photos "jieqi") and the daily sign-in (signin_post records
 * today for the user once, signin_query gives this week's days from Monday, 1 for signed). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

public class Home {

    private static final Map<String, Set<LocalDate>> signins = new ConcurrentHashMap<>();
    /** The search_global requests in arrival order. */
    public static final List<JsonObject> searches = new CopyOnWriteArrayList<>();

    static void reset() {
        signins.clear();
        searches.clear();
    }

    static void install() {
        route("/api/jieqi", r -> list(BackendServer.content.getAsJsonObject("photos").getAsJsonArray("jieqi")));
        route("/api/signin_query", r -> Accounts.user(r) == null ? reply(false, "登录已失效，请重新登录") : week(r, ""));
        route("/api/signin_post", r -> {
            if (Accounts.user(r) == null) {
                return reply(false, "登录已失效，请重新登录");
            }
            boolean first = signins.computeIfAbsent(str(r, "username"), k -> ConcurrentHashMap.newKeySet()).add(LocalDate.now());
            return week(r, first ? "签到成功" : "今天已经签到过了");
        });
        route("/api/photo_lists", r -> list(BackendServer.content.getAsJsonObject("photos").getAsJsonArray(str(r, "type"))));
        route("/api/hot_tab", r -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement t : BackendServer.content.getAsJsonArray("topics")) {
                JsonObject tab = new JsonObject();
                tab.addProperty("name", str(t.getAsJsonObject(), "cate"));
                if (!tabs.contains(tab)) {
                    tabs.add(tab);
                }
            }
            return list(tabs);
        });
        route("/api/hot_theme", r -> topics(r, ""));
        route("/v1/api.ashx", r -> topics(r, str(r, "cate")));
        route("/api/search_word", r -> {
            JsonArray words = new JsonArray();
            BackendServer.content.getAsJsonArray("search").forEach(words::add);
            JsonArray sorted = new JsonArray();
            for (int n = words.size(); n > 0; n--) {
                JsonElement most = words.get(0);
                for (JsonElement e : words) {
                    if (e.getAsJsonObject().get("hits").getAsInt() > most.getAsJsonObject().get("hits").getAsInt()) {
                        most = e;
                    }
                }
                words.remove(most);
                JsonObject w = new JsonObject();
                w.addProperty("key", str(most.getAsJsonObject(), "illnessName"));
                sorted.add(w);
            }
            return list(page(sorted, r));
        });
        route("/api/search_global", r -> {
            searches.add(r);
            JsonArray found = new JsonArray();
            for (JsonElement e : BackendServer.content.getAsJsonArray("search")) {
                JsonObject entry = e.getAsJsonObject();
                String key = str(r, "keyword");
                boolean subtype = str(r, "subtype").isEmpty() || str(r, "subtype").equals(str(entry, "subtype"));
                if (!key.isEmpty() && subtype && (str(entry, "illnessName") + str(entry, "keywords")).contains(key)) {
                    entry.addProperty("hits", entry.get("hits").getAsInt() + 1);
                    found.add(entry);
                }
            }
            JsonObject o = reply(true, "");
            o.add("content", page(found, r));
            return o;
        });
    }

    private static JsonObject list(JsonArray list) {
        JsonObject o = reply(list != null, list != null ? "" : "没有该项");
        o.add("list", list);
        return o;
    }

    /** The request's page (pageindex from 1, pagesize) of the list. */
    private static JsonArray page(JsonArray all, JsonObject r) {
        int size = Integer.parseInt(str(r, "pagesize"));
        int from = (Integer.parseInt(str(r, "pageindex")) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A page of the topics of a tab (all of them when cate is empty), newest first as the file lists them. */
    private static JsonObject topics(JsonObject r, String cate) {
        JsonArray all = new JsonArray();
        for (JsonElement t : BackendServer.content.getAsJsonArray("topics")) {
            if (cate.isEmpty() || cate.equals(str(t.getAsJsonObject(), "cate"))) {
                all.add(t);
            }
        }
        JsonObject o = list(page(all, r));
        o.addProperty("count", all.size());
        o.addProperty("hasmore", String.valueOf(Integer.parseInt(str(r, "pageindex")) * Integer.parseInt(str(r, "pagesize")) < all.size()));
        return o;
    }

    /** This week's sign-ins of the request's user, Monday first, with the message. */
    private static JsonObject week(JsonObject r, String msg) {
        Set<LocalDate> days = signins.getOrDefault(str(r, "username"), Set.of());
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            list.add(days.contains(monday.plusDays(i)) ? 1 : 0);
        }
        JsonObject o = reply(true, msg);
        o.add("list", list);
        return o;
    }
}
