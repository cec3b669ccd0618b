/*
 * Replacement server, merchants, favourites and comments: the merchant list of a city (by
 * category, area, keywords and list type, sorted and paged, with the distance from the position
 * sent), a merchant's and a popcorn voucher's detail, a merchant's comments, its view counter, and
 * a user's favourites.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Merchants {

    /** Rows a page of merchants or comments holds, unless the request names a pageSize. */
    static final int PAGE_SIZE = 10;
    /** Rows a page of favourites holds. */
    static final int FAVORITES_PAGE_SIZE = 20;
    /** The top category of the popcorn vouchers. */
    static final String POPCORN = "193";

    private Merchants() {
    }

    static void register(HsdServer s) {
        s.on("/api/merchant/list", p -> list(s, p));
        s.on("/api/merchant/info", p -> detail(s, p));
        s.on("/api/merchant/popcorn-info", p -> detail(s, p));
        s.on("/api/merchant/comments", p -> {
            merchant(s, p.get("merId"));
            List<JsonObject> comments = where(s.rows("comments"), "merId", p.get("merId"));
            comments.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
            return object("total", comments.size(), "imageServerUrl", s.db.get("imageServerUrl"),
                    "commentList", array(page(comments, p, PAGE_SIZE)));
        });
        s.on("/api/merchant/view", p -> {
            JsonObject merchant = merchant(s, p.get("merId"));
            merchant.addProperty("views", (merchant.has("views") ? merchant.get("views").getAsInt() : 0) + 1);
            return object();
        });
        s.on("/api/favorite/update", p -> updateFavorites(s, p));
        s.on("/api/favorite/list", p -> {
            user(s, p.get("userId"));
            List<JsonObject> favorites = new ArrayList<>();
            for (JsonObject favorite : where(s.rows("favorites"), "userId", p.get("userId"))) {
                favorites.add(0, merchant(s, text(favorite, "merId")).deepCopy());
            }
            return object("total", favorites.size(), "imageServerUrl", s.db.get("imageServerUrl"),
                    "merList", array(page(favorites, p, FAVORITES_PAGE_SIZE)));
        });
    }

    /**
     * categoryCode "qb" is every category, else a top category (with its children) or a child one;
     * areaCode "qc" is the whole city, else an area or a zone; listType "1" leaves the popcorn
     * vouchers out, "2" keeps only them, "3" keeps all. Keywords match the name, the main business
     * or the address.
     */
    private static JsonObject list(HsdServer s, Map<String, String> p) {
        String category = p.getOrDefault("categoryCode", "qb");
        String area = p.getOrDefault("areaCode", "qc");
        String listType = p.getOrDefault("listType", "3");
        String keywords = p.getOrDefault("keywords", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : where(s.rows("merchants"), "cityCode", p.get("cityCode"))) {
            String top = topCategory(s, text(merchant, "categoryId"));
            if ((category.equals("qb") || category.equals(top) || category.equals(text(merchant, "categoryId")))
                    && (area.equals("qc") || area.equals(text(merchant, "areaId")) || area.equals(text(merchant, "zoneId")))
                    && (!listType.equals("1") || !POPCORN.equals(top))
                    && (!listType.equals("2") || POPCORN.equals(top))
                    && (keywords.isEmpty() || text(merchant, "merName").contains(keywords)
                    || text(merchant, "merType").contains(keywords) || text(merchant, "address").contains(keywords))) {
                JsonObject row = merchant.deepCopy();
                row.addProperty("distance", distance(p.get("latitude"), p.get("longitude"), merchant));
                found.add(row);
            }
        }
        Comparator<JsonObject> order;
        switch (p.getOrDefault("sortCode", "1")) {
            case "2": // 评价最高
                order = Comparator.comparingDouble((JsonObject m) -> -m.get("score").getAsDouble());
                break;
            case "3": // 折扣最好: the lowest factor
                order = Comparator.comparingDouble((JsonObject m) -> m.get("discount").getAsDouble());
                break;
            case "4": // 人均最低
                order = Comparator.comparingLong(Merchants::spend);
                break;
            case "5": // 人均最高
                order = Comparator.comparingLong((JsonObject m) -> -spend(m));
                break;
            case "6": // 人气最高: the most sold
                order = Comparator.comparingInt((JsonObject m) -> -m.get("number").getAsInt());
                break;
            default: // 离我最近
                order = Comparator.comparingDouble((JsonObject m) -> m.get("distance").getAsDouble());
                break;
        }
        found.sort(order.thenComparing(m -> Integer.parseInt(text(m, "merId"))));
        return object("total", found.size(), "imageServerUrl", s.db.get("imageServerUrl"),
                "merList", array(page(found, p, PAGE_SIZE)));
    }

    /** A merchant's or a popcorn voucher's detail, with whether the user keeps it as a favourite. */
    private static JsonObject detail(HsdServer s, Map<String, String> p) {
        JsonObject merchant = merchant(s, p.get("merId")).deepCopy();
        merchant.add("imageServerUrl", s.db.get("imageServerUrl"));
        merchant.addProperty("isFavorite", favorite(s, p.get("userId"), p.get("merId")) != null);
        return merchant;
    }

    /** flag "1" adds each of the comma-separated merIds to the user's favourites, "0" removes it. */
    private static JsonObject updateFavorites(HsdServer s, Map<String, String> p) {
        String userId = p.get("userId");
        user(s, userId);
        JsonArray favorites = s.db.getAsJsonArray("favorites");
        for (String merId : p.getOrDefault("merIds", "").split(",")) {
            merchant(s, merId);
            JsonObject favorite = favorite(s, userId, merId);
            if ("1".equals(p.get("flag")) && favorite == null) {
                favorites.add(object("userId", userId, "merId", merId, "created", System.currentTimeMillis()));
            } else if ("0".equals(p.get("flag")) && favorite != null) {
                favorites.remove(favorite);
            }
        }
        return object();
    }

    private static JsonObject favorite(HsdServer s, String userId, String merId) {
        for (JsonObject favorite : where(s.rows("favorites"), "userId", userId == null ? "" : userId)) {
            if (text(favorite, "merId").equals(merId)) {
                return favorite;
            }
        }
        return null;
    }

    /** The seeded merchant with this id; refused when there is none. */
    static JsonObject merchant(HsdServer s, String merId) {
        for (JsonObject merchant : where(s.rows("merchants"), "merId", merId == null ? "" : merId)) {
            return merchant;
        }
        throw new HsdServer.Refusal(1, "商户不存在");
    }

    private static void user(HsdServer s, String userId) {
        if (where(s.rows("users"), "userId", userId == null ? "" : userId).isEmpty()) {
            throw new HsdServer.Refusal(1, "用户不存在");
        }
    }

    /** The top category a category belongs to: itself, or the category whose child it is. */
    private static String topCategory(HsdServer s, String categoryId) {
        for (JsonObject top : s.rows("categories")) {
            if (text(top, "categoryId").equals(categoryId)) {
                return categoryId;
            }
            for (JsonElement child : top.getAsJsonArray("childList")) {
                if (text(child.getAsJsonObject(), "categoryId").equals(categoryId)) {
                    return text(top, "categoryId");
                }
            }
        }
        return categoryId;
    }

    /** The average spend in cents; a popcorn voucher's price stands for it. */
    private static long spend(JsonObject merchant) {
        String spend = text(merchant, merchant.has("spend") ? "spend" : "price");
        return spend.isEmpty() ? 0 : Long.parseLong(spend);
    }

    /** Metres from the position sent to the merchant, on a sphere; 0 when no position was sent. */
    static double distance(String latitude, String longitude, JsonObject merchant) {
        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
            return 0;
        }
        double lat1 = Math.toRadians(Double.parseDouble(latitude));
        double lat2 = Math.toRadians(Double.parseDouble(text(merchant, "LAT")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(text(merchant, "LNG")) - Double.parseDouble(longitude));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** The rows of page pageIndex (from 1), pageSize rows a page unless the request names one. */
    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p, int pageSize) {
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : pageSize;
        int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
        return from >= rows.size() || from < 0 ? Collections.emptyList()
                : rows.subList(from, Math.min(rows.size(), from + size));
    }
}
