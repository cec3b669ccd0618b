/*
 * Replacement server, home and notices: the home page's ads and area subjects of a city, and the
 * count of a user's unread notices.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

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
    }

    /**
     * Notices of tab 1 belong to one user (userId) and are unread while their status is 2; notices
     * of tab 2 are the system's, for every user, and unread by a user until readBy holds the id.
     */
    static boolean unread(JsonObject notice, String userId) {
        if ("1".equals(text(notice, "tab"))) {
            return text(notice, "userId").equals(userId) && "2".equals(text(notice, "status"));
        }
        for (JsonElement reader : notice.getAsJsonArray("readBy")) {
            if (reader.getAsString().equals(userId)) {
                return false;
            }
        }
        return true;
    }
}
