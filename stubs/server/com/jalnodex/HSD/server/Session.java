/*
 * Replacement server, session and configuration: the keyCode, the password login (the screens'
 * and the saved user's auto-login), and the lists the app loads at start: areas, categories,
 * configs, comment sets, refund reasons and share channels; the app's newest version and its package.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonObject;
import com.jalnodex.HSD.util.EncryptUtils;

import java.net.URI;
import java.util.Map;
import java.util.UUID;

final class Session {

    private Session() {
    }

    static void register(HsdServer s) {
        s.on("/api/key", p -> object("keyCode", s.newKey(), "sign", UUID.randomUUID().toString()));
        s.on("/api/user/login", p -> login(s, p));
        s.on("/api/config/areas", p -> object("areaList", array(where(s.rows("areas"), "cityCode", p.get("cityCode")))));
        s.on("/api/config/categories", p -> object("categoryList", s.db.get("categories")));
        s.on("/api/config/params", p -> object("configs", s.db.get("configs")));
        s.on("/api/config/comment-sets", p -> object("commentSetList", s.db.get("commentSets")));
        s.on("/api/config/refund-reasons", p -> object("reasonList", s.db.get("refundReasons")));
        s.on("/api/config/share-channels", p -> s.db.getAsJsonObject("shareChannels"));
        s.on("/api/app/version", p -> newestVersion(s, Integer.parseInt(p.get("versionCode"))));
        for (JsonObject version : s.rows("versions")) {
            // the package's bytes, as long as its fileSize says (nothing installs it here)
            s.file(URI.create(text(version, "downloadLink")).getPath(), new byte[version.get("fileSize").getAsInt()]);
        }
    }

    /**
     * The newest version above the installed one; its update is forced (isneed 1) when any version
     * above the installed one is, so that an install that skipped a required version must update.
     */
    private static JsonObject newestVersion(HsdServer s, int installed) {
        JsonObject newest = null;
        boolean forced = false;
        for (JsonObject version : s.rows("versions")) {
            int code = version.get("versionCode").getAsInt();
            if (code > installed) {
                forced |= version.get("isneed").getAsInt() == 1;
                newest = newest == null || code > newest.get("versionCode").getAsInt() ? version : newest;
            }
        }
        if (newest == null) {
            throw new HsdServer.Refusal(1, "当前已是最新版本");
        }
        JsonObject answer = newest.deepCopy();
        answer.addProperty("isneed", forced ? 1 : 0);
        return answer;
    }

    private static JsonObject login(HsdServer s, Map<String, String> p) {
        JsonObject user = user(s, p.get("mobile"));
        if (user == null || !passwordMatches(user, p.get("password"))) {
            throw new HsdServer.Refusal(1, "手机号或密码错误");
        }
        String keyCode = p.get("keyCode");
        if (keyCode != null && !keyCode.isEmpty()) {
            s.keys.put(keyCode, text(user, "userId"));
        }
        return userJson(user);
    }

    /** The user registered with this mobile, or null. */
    static JsonObject user(HsdServer s, String mobile) {
        for (JsonObject user : where(s.rows("users"), "mobile", mobile == null ? "" : mobile)) {
            return user;
        }
        return null;
    }

    /**
     * The screens send encrypt(password); the saved user's re-login sends encrypt of the saved
     * encrypt(password). The server keeps the plain password, or the encrypted one a screen set
     * (Account), and accepts either.
     */
    static boolean passwordMatches(JsonObject user, String given) {
        String once = user.has("encryptedPassword") ? text(user, "encryptedPassword")
                : EncryptUtils.encrypt(text(user, "password"));
        return once.equals(given) || EncryptUtils.encrypt(once).equals(given);
    }

    /** A user as the app's User entity reads it; the password stays on the server. */
    static JsonObject userJson(JsonObject user) {
        return object("userId", text(user, "userId"), "mobile", text(user, "mobile"),
                "nickName", text(user, "nickName"), "email", text(user, "email"));
    }
}
