/*
 * Replacement server, session and configuration: the keyCode, the password login (the screens'
 * and the saved user's auto-login), and the lists the app loads at start: areas, categories,
 * configs, comment sets, refund reasons and share channels.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonObject;
import com.jalnodex.HSD.util.EncryptUtils;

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
