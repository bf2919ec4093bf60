/* Stand-in for the app's backend server (not to be had): a JDK http server on 127.0.0.1, port 8090
 * unless the system property backend.port says otherwise. Each path has one action; requests and
 * replies are JSON objects with the field names the app uses. State lives in memory. */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    /** One server action: the request's JSON in, the reply's JSON out. */
    public interface Action {
        JsonObject run(JsonObject request);
    }

    private static final Map<String, Action> actions = new HashMap<>();
    private static final Map<String, HttpHandler> handlers = new HashMap<>();
    private static HttpServer server;
    /** The content file (stubs/server/backend/content.json, or the property backend.content), read at start. */
    static JsonObject content;

    static {
        Accounts.install();
        MainScreens.install();
        Chat.install();
        OlderScreens.install();
        Profiles.install();
        Regimens.install();
        Home.install();
        Centre.install();
    }

    public static void route(String path, Action action) {
        actions.put(path, action);
    }

    /** A path (and what lies under it) answered by its own handler rather than as a JSON action: files. */
    public static void handle(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String file = System.getProperty("backend.content", "stubs/server/backend/content.json");
        content = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts.reset();
        Chat.reset();
        Profiles.reset();
        Home.reset();
        int port = Integer.getInteger("backend.port", 8090);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Action action = actions.get(exchange.getRequestURI().getPath());
            byte[] out;
            int status = 200;
            if (action == null) {
                status = 404;
                out = new byte[0];
            } else {
                String body = read(exchange.getRequestBody());
                JsonObject request = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                out = action.run(request).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        handlers.forEach(server::createContext);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    /** A reply with the app's "result" ("0" is success) and "msg" fields. */
    static JsonObject reply(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "0" : "1");
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend on 127.0.0.1:" + Integer.getInteger("backend.port", 8090));
    }
}
