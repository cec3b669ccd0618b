/*
 * Replacement server, home and notices: the home page's ads and area subjects of a city, the
 * count of a user's unread notices, and a user's notice lists, marked read and cleared per tab.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Home {

    private Home() {
    }

    static void register(HsdServer s) {
        s.on("/api/home/ads", p -> {
            List<JsonObject> ads = where(s.rows("ads"), "cityCode", p.get("cityCode"));
            return object("total", ads.size(), "imageServerUrl", s.db.get("imageServerUrl"), "adlist", array(ads));
        });
        s.on("/api/home/subjects", p -> {
            List<JsonObject> subjects = where(s.rows("subjects"), "cityCode", p.get("cityCode"));
            return object("total", subjects.size(), "imageServerUrl", s.db.get("imageServerUrl"),
                    "subjects", array(subjects));
        });
        s.on("/api/notice/unread-count", p -> {
            int total = 0;
            for (JsonObject notice : s.rows("notices")) {
                total += unread(notice, p.get("userId")) ? 1 : 0;
            }
            return object("total", total);
        });
        s.on("/api/notice/list", p -> {
            List<JsonObject> notices = notices(s, p);
            notices.sort(Comparator.comparingLong((JsonObject n) -> n.get("date").getAsLong()).reversed());
            String pageSize = p.get("pageSize");
            if (pageSize != null && !pageSize.isEmpty() && notices.size() > Integer.parseInt(pageSize)) {
                notices = notices.subList(0, Integer.parseInt(pageSize));
            }
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject notice : notices) {
                shown.add(object("noticId", notice.get("noticId"), "noticUrl", text(notice, "noticUrl"),
                        "noticDescription", text(notice, "noticDescription"), "date", notice.get("date"),
                        "type", notice.get("type"), "businessId", notice.get("businessId"),
                        "status", unread(notice, p.get("userId")) ? 2 : 1));
            }
            return object("total", shown.size(), "noticList", array(shown));
        });
        s.on("/api/notice/read", p -> {
            for (JsonObject notice : notices(s, p)) {
                if ("1".equals(p.get("type"))) {
                    notice.addProperty("status", 1);
                } else if (unread(notice, p.get("userId"))) {
                    notice.getAsJsonArray("readBy").add(p.get("userId"));
                }
            }
            return object();
        });
        s.on("/api/notice/clear", p -> {
            List<JsonObject> notices = notices(s, p);
            if (notices.isEmpty()) {
                throw new HsdServer.Refusal(1, "没有可清空的消息");
            }
            for (JsonObject notice : notices) {
                if ("1".equals(p.get("type"))) {
                    s.db.getAsJsonArray("notices").remove(notice);
                } else {
                    clearedBy(notice).add(p.get("userId"));
                }
            }
            return object();
        });
    }

    /** The notices of a tab (param type: 1 the user's own, 2 the system's) that the user has not cleared. */
    private static List<JsonObject> notices(HsdServer s, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject notice : where(s.rows("notices"), "tab", p.get("type"))) {
            if (visible(notice, p.get("userId"))) {
                found.add(notice);
            }
        }
        return found;
    }

    /** A user's own notice, or a system notice that this user has not cleared. */
    private static boolean visible(JsonObject notice, String userId) {
        if ("1".equals(text(notice, "tab"))) {
            return text(notice, "userId").equals(userId);
        }
        return !clearedBy(notice).contains(new JsonPrimitive(userId == null ? "" : userId));
    }

    /** The users who cleared a system notice from their list. */
    private static JsonArray clearedBy(JsonObject notice) {
        if (!notice.has("clearedBy")) {
            notice.add("clearedBy", new JsonArray());
        }
        return notice.getAsJsonArray("clearedBy");
    }

    /**
     * Notices of tab 1 belong to one user (userId) and are unread while their status is 2; notices
     * of tab 2 are the system's, for every user, and unread by a user until readBy holds the id or
     * the user cleared them.
     */
    static boolean unread(JsonObject notice, String userId) {
        if (!visible(notice, userId)) {
            return false;
        }
        if ("1".equals(text(notice, "tab"))) {
            return "2".equals(text(notice, "status"));
        }
        for (JsonElement reader : notice.getAsJsonArray("readBy")) {
            if (reader.getAsString().equals(userId)) {
                return false;
            }
        }
        return true;
    }
}
