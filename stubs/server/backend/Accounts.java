/* Part of the backend stand-in: accounts. Verification codes per phone, registration, log-in
 * (by password, sent as MD5 hex, or by a third-party sign-in), tokens, password changes, the
 * profile with its bound phone, and the points a share earns. */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.BackendServer.str;

/**
 * Keeps accounts in memory and answers the account routes that install registers with the backend
 * server. A phone gets a six-digit code from verifycode, and reg, a code-based password reset and
 * a phone binding each consume it once. login and loginSanfang issue a fresh token, and user()
 * matches that token so these handlers and the chat routes can find the signed-in user. reset
 * empties users and codes and must run before serving, as BackendServer.start does.
 */
public class Accounts {

    /** Users by user name; each holds password, token, name, cell, avatar. */
    static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /**
     * Pending codes by phone. A second verifycode for the same phone overwrites the first, and a
     * code is removed once it is accepted.
     */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    static final int SHARE_POINTS = 5;

    static void install() {
        route("/api/verifycode", Accounts::verifycode);
        route("/api/reg", Accounts::reg);
        route("/api/login", Accounts::login);
        route("/api/login_sanfang", Accounts::loginSanfang);
        // user(r) runs twice on the same request, so the reply is either success with an empty
        // message or failure with the re-login text.
        route("/api/checktoken", r -> reply(user(r) != null, user(r) != null ? "" : "登录已失效，请重新登录"));
        route("/api/getuserinfo", Accounts::getuserinfo);
        route("/api/changepassword", Accounts::changepassword);
        route("/api/updateuserinfo", Accounts::updateuserinfo);
        route("/api/share", Accounts::share);
    }

    static void reset() {
        users.clear();
        codes.clear();
    }

    /** The last code sent to a phone (what the user reads from the text message). */
    public static String code(String phone) {
        return codes.get(phone);
    }

    /** The signed-in user the request's user name (or user id) and token name, or null. */
    static JsonObject user(JsonObject r) {
        // Checking username first still finds a request that sends only userid; the map is keyed
        // by phone for registered accounts and by uid for third-party ones.
        String name = str(r, "username").isEmpty() ? str(r, "userid") : str(r, "username");
        JsonObject u = users.get(name);
        // An empty token never matches, so an account that has not logged in since registering,
        // and so has no token, is never signed in.
        return u != null && !str(r, "token").isEmpty() && str(r, "token").equals(str(u, "token")) ? u : null;
    }

    private static boolean codeOk(String phone, String vcode) {
        // remove runs only after a match, so after a wrong code the pending one stays for another
        // try, while a right one works exactly once; an empty code is always refused.
        return !vcode.isEmpty() && vcode.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private static JsonObject byPhone(String phone) {
        // Scans every account's bound cell, then tries the key, so a phone bound to a third-party
        // account counts as taken just like a registered one.
        for (JsonObject u : users.values()) {
            if (phone.equals(str(u, "cell"))) {
                return u;
            }
        }
        return users.get(phone);
    }

    private static JsonObject loggedIn(String username, JsonObject u) {
        // Each log-in replaces the token, so a token from an earlier log-in stops matching in
        // user(); the value is a random UUID's 32 hex digits without dashes.
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = reply(true, "");
        o.addProperty("token", str(u, "token"));
        o.addProperty("username", username);
        return o;
    }

    static JsonObject verifycode(JsonObject r) {
        String phone = str(r, "username");
        if (!phone.matches("1\\d{10}")) {
            return reply(false, "手机号码格式不正确");
        }
        // nextInt gives 0 to 999999 and %06d pads it, so 4217 becomes "004217"; the code is only
        // stored and is read back through code().
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return reply(true, "验证码已发送");
    }

    static JsonObject reg(JsonObject r) {
        String phone = str(r, "username");
        // The phone is checked before the code, so a taken number does not use up its pending
        // code.
        if (byPhone(phone) != null) {
            return reply(false, "该手机号已注册");
        }
        if (!codeOk(phone, str(r, "vcode"))) {
            return reply(false, "验证码错误");
        }
        JsonObject u = new JsonObject();
        // The password is stored as sent and no token is set, so the new user must log in before
        // any signed-in route works.
        u.addProperty("password", str(r, "password"));
        u.addProperty("name", phone);
        u.addProperty("cell", phone);
        u.addProperty("avatar", "");
        users.put(phone, u);
        return reply(true, "注册成功");
    }

    static JsonObject login(JsonObject r) {
        String username = str(r, "username");
        JsonObject u = users.get(username);
        // Only the key lookup is used, so a phone bound later through updateuserinfo does not log
        // in to another account; equalsIgnoreCase lets upper- or lower-case hex of the same digest
        // match.
        if (u == null || !str(u, "password").equalsIgnoreCase(str(r, "password"))) {
            return reply(false, "用户名或密码错误");
        }
        return loggedIn(username, u);
    }

    static JsonObject loginSanfang(JsonObject r) {
        String username = str(r, "uid");
        if (str(r, "uid").isEmpty()) {
            return reply(false, "授权失败");
        }
        JsonObject u = users.get(username);
        // Only the first sign-in creates the account, so a later name or icon URL from the
        // provider is not copied in.
        if (u == null) {
            u = new JsonObject();
            u.addProperty("password", "");
            u.addProperty("name", str(r, "name"));
            u.addProperty("cell", "");
            u.addProperty("avatar", str(r, "iconurl"));
            users.put(username, u);
        }
        return loggedIn(username, u);
    }

    static JsonObject getuserinfo(JsonObject r) {
        JsonObject u = user(r);
        if (u == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        JsonObject o = reply(true, "");
        for (String key : u.keySet()) {
            if (!key.equals("password") && !key.equals("token")) {
                o.add(key, u.get(key));
            }
        }
        return o;
    }

    /** With a code: a reset by phone. Without: the signed-in user's change, checking the old password. */
    static JsonObject changepassword(JsonObject r) {
        JsonObject u;
        // A non-empty vcode picks the reset path even for a signed-in request, and that path does
        // not check the token.
        if (!str(r, "vcode").isEmpty()) {
            u = byPhone(str(r, "username"));
            if (u == null) {
                return withToken(reply(false, "该手机号未注册"));
            }
            if (!codeOk(str(r, "username"), str(r, "vcode"))) {
                return withToken(reply(false, "验证码错误"));
            }
        } else {
            u = user(r);
            if (u == null) {
                return withToken(reply(false, "登录已失效，请重新登录"));
            }
            if (!str(u, "password").equalsIgnoreCase(str(r, "oldpassword"))) {
                return withToken(reply(false, "原密码错误"));
            }
        }
        // The stored token is left alone, so the current session stays signed in; every reply of
        // this action carries an empty token through withToken.
        u.addProperty("password", str(r, "password"));
        return withToken(reply(true, "密码修改成功"));
    }

    private static JsonObject withToken(JsonObject o) {
        o.addProperty("token", "");
        return o;
    }

    /** Binds a phone (cell with its code) and sets the name, avatar and personal details the request carries (an empty one stays). */
    static JsonObject updateuserinfo(JsonObject r) {
        JsonObject u = user(r);
        if (u == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        // The presence of cell starts a binding that needs a fresh code, even for the user's own
        // current number; only another account holding the number is refused.
        if (r.has("cell")) {
            String cell = str(r, "cell");
            JsonObject other = byPhone(cell);
            if (other != null && other != u) {
                return reply(false, "该手机号已绑定其他账号");
            }
            if (!codeOk(cell, str(r, "vcode"))) {
                return reply(false, "验证码错误");
            }
            u.addProperty("cell", cell);
        }
        // Only these six keys are copied and empty values are skipped, so a field can be set or
        // changed here but never cleared.
        for (String key : new String[]{"name", "avatar", "sex", "birthdate", "idcard", "socialid"}) {
            if (!str(r, key).isEmpty()) {
                u.addProperty(key, str(r, key));
            }
        }
        return reply(true, "修改成功");
    }

    /** A share made by the signed-in user earns points ("score"). */
    static JsonObject share(JsonObject r) {
        JsonObject u = user(r);
        if (u == null) {
            return reply(false, "登录已失效，请重新登录");
        }
        // The score starts at 0 and grows by SHARE_POINTS per call with no limit: a third share
        // gives 15.
        u.addProperty("score", (u.has("score") ? u.get("score").getAsInt() : 0) + SHARE_POINTS);
        return reply(true, "分享成功");
    }
}
