/*
 * Replacement server, the More area and sharing: the feedback a user sends, and the red-packet
 * campaigns a user may still share or claim under a key ("first_access_share" from a web page,
 * "share" from an order), each up to its quota per user.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class More {

    private More() {
    }

    static void register(HsdServer s) {
        s.on("/api/feedback/add", p -> {
            JsonObject user = user(s, p.get("userId"));
            if (p.getOrDefault("content", "").trim().isEmpty()) {
                throw new HsdServer.Refusal(1, "反馈内容不能为空");
            }
            s.db.getAsJsonArray("feedback").add(object("userId", text(user, "userId"),
                    "nickName", p.get("nickName"), "mobile", p.get("mobile"), "content", p.get("content"),
                    "time", System.currentTimeMillis()));
            return object();
        });
        s.on("/api/share/check", p -> check(s, p));
        // a test's own view of what the server keeps: the feedback a user sent
        s.on("/test/feedback", p -> object("feedback", array(where(s.rows("feedback"), "userId", p.get("userId")))));
    }

    private static JsonObject user(HsdServer s, String userId) {
        for (JsonObject user : where(s.rows("users"), "userId", userId == null ? "" : userId)) {
            return user;
        }
        throw new HsdServer.Refusal(1, "用户不存在");
    }

    /** The campaigns under the key that the user has not used up, as the app's SalesCards. */
    private static JsonObject check(HsdServer s, Map<String, String> p) {
        String userId = text(user(s, p.get("userId")), "userId");
        JsonObject channels = s.db.getAsJsonObject("shareChannels");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject campaign : where(s.rows("campaigns"), "key", p.get("key"))) {
            String ruleId = text(campaign, "ruleId");
            int used = where(where(s.rows("redPackets"), "userId", userId), "ruleId", ruleId).size();
            if (used < campaign.get("quota").getAsInt()) {
                cards.add(object("ruleId", ruleId, "salesName", text(campaign, "salesName"),
                        "des", text(campaign, "des"), "imgUrl", text(campaign, "imgUrl"),
                        "remark", text(campaign, "remark"), "sendCount", text(campaign, "sendCount"),
                        "url", text(campaign, "url"), "redChannels", channels.get("redChannels"),
                        "merChannels", channels.get("merChannels")));
            }
        }
        return object("isShare", !cards.isEmpty(), "salesCard", array(cards),
                "shareMsg", cards.isEmpty() ? "红包已领完" : "");
    }
}
