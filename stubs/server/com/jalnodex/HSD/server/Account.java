/*
 * Replacement server, account: the SMS check codes it "sends" (kept in HsdServer.smsCodes, where
 * tests read them) and their verification, whether a mobile is registered, register, login by code
 * (which creates the user of a new mobile), password reset, the user's profile and its changes,
 * and logout.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;

import com.google.gson.JsonObject;
import com.jalnodex.HSD.server.HsdServer.Refusal;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Has no instances. register adds the account endpoints to the server, and they share one map of
 * sent codes that the lambdas capture, so the codes last as long as the server and a new server
 * starts with none.
 */
final class Account {

    /** A code, and a mobile's verification, hold for ten minutes. */
    private static final long VALID_MS = 10 * 60 * 1000;

    private Account() {
    }

    /** The last code sent to a mobile: its type (1 register or login, 2 find password, 3 change mobile). */
    private static final class Sent {
        final int type;
        final String code;
        /**
         * Set when the code is sent, so check() measures expiry from sending. verified stays 0
         * until /api/sms/verify sets it, and only reset-password reads it; with 0, now minus
         * verified always exceeds VALID_MS, so an unverified entry is refused.
         */
        final long time = System.currentTimeMillis();
        long verified;

        Sent(int type, String code) {
            this.type = type;
            this.code = code;
        }
    }

    static void register(HsdServer s) {
        // Keyed by mobile, so a new send replaces the earlier code and only the last code sent to
        // a mobile is accepted.
        Map<String, Sent> sent = new HashMap<>();
        Random random = new Random();
        s.on("/api/sms/send", p -> {
            String mobile = p.get("mobile");
            int type = p.get("type") == null ? 0 : Integer.parseInt(p.get("type"));
            // A mobile must be 11 digits starting with 1, e.g. "13800000000". A missing type
            // became 0 above and is refused here.
            if (mobile == null || !mobile.matches("1\\d{10}") || type < 1 || type > 3) {
                throw new Refusal(1, "手机号或类型错误");
            }
            if (type == 2 && Session.user(s, mobile) == null) {
                throw new Refusal(1, "手机号未注册");
            }
            if (type == 3 && Session.user(s, mobile) != null) {
                throw new Refusal(1, "手机号已注册");
            }
            // Zero-padded to six digits: nextInt giving 4213 yields "004213".
            String code = String.format("%06d", random.nextInt(1000000));
            sent.put(mobile, new Sent(type, code));
            s.smsCodes.put(mobile, code);
            return object();
        });
        s.on("/api/sms/verify", p -> {
            // Type 0 accepts a code of any type. The code stays in the map, so a later register,
            // login or reset can still use it.
            check(sent, p.get("mobile"), p.get("checkCode"), 0).verified = System.currentTimeMillis();
            return object();
        });
        s.on("/api/user/check-mobile", p -> {
            if (Session.user(s, p.get("mobile")) == null) {
                throw new Refusal(1, "手机号未注册");
            }
            return object();
        });
        s.on("/api/user/register", p -> {
            String mobile = p.get("mobile");
            if (Session.user(s, mobile) != null) {
                throw new Refusal(1, "手机号已注册");
            }
            check(sent, mobile, p.get("checkCode"), 1);
            // Removing the entry after success makes each code usable once.
            sent.remove(mobile);
            JsonObject user = newUser(s, mobile, p.get("nickname"));
            setPassword(user, p.get("password"));
            return Session.userJson(user);
        });
        s.on("/api/user/login-code", p -> {
            String mobile = p.get("mobile");
            check(sent, mobile, p.get("checkCode"), 1);
            sent.remove(mobile);
            // Login by code with a new mobile creates the user, with the mobile as nickname and no
            // password set.
            JsonObject user = Session.user(s, mobile);
            if (user == null) {
                user = newUser(s, mobile, mobile);
            }
            String keyCode = p.get("keyCode");
            // Binding the key to the userId ties later requests carrying this key to the user;
            // keys from newKey start bound to "".
            if (keyCode != null && !keyCode.isEmpty()) {
                s.keys.put(keyCode, text(user, "userId"));
            }
            return Session.userJson(user);
        });
        s.on("/api/user/reset-password", p -> {
            Sent verified = sent.get(p.get("mobile"));
            JsonObject user = Session.user(s, p.get("mobile"));
            // Reset takes no code itself. It needs a type 2 code that /api/sms/verify accepted
            // within the last ten minutes, counted from the verification rather than from sending.
            if (user == null || verified == null || verified.type != 2
                    || System.currentTimeMillis() - verified.verified > VALID_MS) {
                throw new Refusal(1, "请先验证手机号");
            }
            sent.remove(p.get("mobile"));
            setPassword(user, p.get("password"));
            return object();
        });
        s.on("/api/user/info", p -> Session.userJson(byId(s, p.get("userId"))));
        s.on("/api/user/update-nickname", p -> {
            String nickName = p.get("nickName");
            if (nickName == null || nickName.isEmpty() || nickName.length() > 30) {
                throw new Refusal(1, "昵称为1到30个字");
            }
            byId(s, p.get("userId")).addProperty("nickName", nickName);
            return object();
        });
        s.on("/api/user/update-email", p -> {
            byId(s, p.get("userId")).addProperty("email", p.get("email"));
            return object();
        });
        s.on("/api/user/update-mobile", p -> {
            JsonObject user = byId(s, p.get("userId"));
            String newMobile = p.get("newMobile");
            // The stated old mobile must equal the stored one, and the new mobile must be
            // unregistered and hold a type 3 code sent to it.
            if (!text(user, "mobile").equals(p.get("mobile"))) {
                throw new Refusal(1, "原手机号不符");
            }
            if (Session.user(s, newMobile) != null) {
                throw new Refusal(1, "手机号已注册");
            }
            check(sent, newMobile, p.get("checkCode"), 3);
            sent.remove(newMobile);
            user.addProperty("mobile", newMobile);
            return object();
        });
        s.on("/api/user/update-password", p -> {
            JsonObject user = Session.user(s, p.get("mobile"));
            if (user == null || !Session.passwordMatches(user, p.get("oldPassword"))) {
                throw new Refusal(1, "原密码错误");
            }
            setPassword(user, p.get("newPassword"));
            return object();
        });
        s.on("/api/user/logout", p -> {
            // Keys are set to "" rather than removed, so they stay known, and the next request
            // with one is not refused with code 88.
            s.keys.replaceAll((key, userId) -> userId.equals(p.get("userId")) ? "" : userId);
            return object();
        });
    }

    /** The unexpired code last sent to mobile, when checkCode is it and of type (0: any type). */
    private static Sent check(Map<String, Sent> sent, String mobile, String checkCode, int type) {
        Sent last = sent.get(mobile);
        // Expiry counts from sending, so a code verified at minute 9 still fails register at
        // minute 11.
        if (last == null || !last.code.equals(checkCode) || (type != 0 && last.type != type)
                || System.currentTimeMillis() - last.time > VALID_MS) {
            throw new Refusal(1, "验证码错误或已过期");
        }
        return last;
    }

    private static JsonObject byId(HsdServer s, String userId) {
        // A null userId is looked up as "", so it matches only a row whose userId is empty or
        // absent, since text() reads an absent member as "". The loop returns the first match.
        for (JsonObject user : HsdServer.where(s.rows("users"), "userId", userId == null ? "" : userId)) {
            return user;
        }
        throw new Refusal(1, "用户不存在");
    }

    /** A new user with the next free id. */
    private static JsonObject newUser(HsdServer s, String mobile, String nickName) {
        // The next id is the highest numeric id plus one: ids 1, 2 and 7 give "8", and an empty
        // table gives "1". Every userId must parse as a long.
        long last = 0;
        for (JsonObject user : s.rows("users")) {
            last = Math.max(last, Long.parseLong(text(user, "userId")));
        }
        JsonObject user = object("userId", String.valueOf(last + 1), "mobile", mobile, "nickName", nickName,
                "email", "", "isInternal", 0);
        s.db.getAsJsonArray("users").add(user);
        return user;
    }

    /**
     * The app sends encrypt(password), which the server cannot turn back: it keeps that in place of
     * the plain password (see Session.passwordMatches).
     */
    private static void setPassword(JsonObject user, String encrypted) {
        // Dropping any plain password leaves only the encrypted form for Session.passwordMatches
        // to compare.
        user.remove("password");
        user.addProperty("encryptedPassword", encrypted);
    }
}
