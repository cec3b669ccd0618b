/*
 * Replacement server, the My tab: a user's orders (by tab and category, newest first, paged) and
 * an order's detail, a refund applied for (a paid order, within the configured days for a merchant
 * order), a review of a consumed order (stored with the merchant's comments, whose mean becomes
 * the merchant's score), a user's reviews, and the internal promoters' share: whether the user is
 * internal and may still share a campaign, and the share heads handed out.
 */
package com.jalnodex.HSD.server;

import static com.jalnodex.HSD.server.HsdServer.array;
import static com.jalnodex.HSD.server.HsdServer.object;
import static com.jalnodex.HSD.server.HsdServer.text;
import static com.jalnodex.HSD.server.HsdServer.where;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnodex.HSD.server.HsdServer.Refusal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class My {

    /** Rows a page of orders or reviews holds. */
    private static final int PAGE_SIZE = 10;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /** The label the app reads a review's overall score under (its R.string.text_average). */
    private static final String AVERAGE = "平均";
    /** The key of the campaigns internal promoters share. */
    private static final String INTERNAL = "inner_customer_share";

    private My() {
    }

    static void register(HsdServer s) {
        s.on("/api/order/list", p -> orders(s, p));
        s.on("/api/order/detail", p -> withImages(s, order(s, "orderId", p.get("orderId"), userId(s, p))));
        s.on("/api/order/refund", p -> refund(s, p));
        s.on("/api/comment/add", p -> comment(s, p));
        s.on("/api/comment/mine", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comment : where(s.rows("comments"), "userId", userId(s, p))) {
                JsonObject merchant = Merchants.merchant(s, text(comment, "merId"));
                JsonObject row = comment.deepCopy();
                for (String name : new String[] {"merName", "imageUrl", "discount", "productType"}) {
                    row.add(name, merchant.get(name));
                }
                found.add(row);
            }
            found.sort(Comparator.comparingLong((JsonObject c) -> -c.get("createTime").getAsLong()));
            return object("total", found.size(), "imageServerUrl", s.db.get("imageServerUrl"),
                    "commentList", array(page(found, p)));
        });
        s.on("/api/share/check-internal", p -> {
            String userId = userId(s, p);
            if (!internal(s, userId)) {
                return object("isInternal", 0, "isShare", false, "salesCard", array(new ArrayList<>()), "shareMsg", "");
            }
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject campaign : where(s.rows("campaigns"), "key", INTERNAL)) {
                if (shares(s, userId, campaign) < campaign.get("quota").getAsInt()) {
                    cards.add(More.card(s, campaign));
                }
            }
            return object("isInternal", 1, "isShare", !cards.isEmpty(), "salesCard", array(cards),
                    "shareMsg", cards.isEmpty() ? "本期内部分享名额已用完" : "");
        });
        s.on("/api/share/internal", p -> {
            String userId = userId(s, p);
            List<JsonObject> campaigns = where(where(s.rows("campaigns"), "key", INTERNAL), "ruleId", p.get("ruleId"));
            if (!internal(s, userId) || campaigns.isEmpty()) {
                throw new Refusal(1, "没有内部分享权限");
            } else if (shares(s, userId, campaigns.get(0)) >= campaigns.get(0).get("quota").getAsInt()) {
                throw new Refusal(1, "本期内部分享名额已用完");
            }
            String headId = String.valueOf(9001 + s.rows("shareHeads").size());
            s.db.getAsJsonArray("shareHeads").add(object("headId", headId, "userId", userId,
                    "ruleId", p.get("ruleId"), "shareWay", p.get("shareWay"), "time", System.currentTimeMillis()));
            return object("headId", headId);
        });
        // a test's own view of what the server keeps: the share heads handed to a user
        s.on("/test/share-heads", p -> object("shareHeads", array(where(s.rows("shareHeads"), "userId", p.get("userId")))));
    }

    /**
     * orderType 0 all, 2 unconsumed (status 2), 3 awaiting review (6), 4 refunds (3 and 4);
     * category "1" merchant orders, "2" popcorn ones, "3" both.
     */
    private static JsonObject orders(HsdServer s, Map<String, String> p) {
        String type = p.getOrDefault("orderType", "0");
        String category = p.getOrDefault("category", "3");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : where(s.rows("orders"), "userId", userId(s, p))) {
            int status = order.get("orderStatus").getAsInt();
            String orderCategory = text(order, "category").isEmpty() ? "1" : text(order, "category");
            if ((type.equals("2") ? status == 2 : type.equals("3") ? status == 6
                    : !type.equals("4") || status == 3 || status == 4)
                    && (category.equals("3") || category.equals(orderCategory))) {
                found.add(withImages(s, order));
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> -o.get("orderDate").getAsLong())
                .thenComparingInt(o -> -o.get("orderId").getAsInt()));
        return object("total", found.size(), "orderList", array(page(found, p)));
    }

    /** A paid order of the user is refunding from now on; a merchant order only within the configured days. */
    private static JsonObject refund(HsdServer s, Map<String, String> p) {
        JsonObject order = order(s, "orderFlowId", p.get("orderFlowId"), userId(s, p));
        String days = "";
        for (JsonObject config : where(s.rows("configs"), "key", "order_expire_time")) {
            days = text(config, "value");
        }
        if (order.get("orderStatus").getAsInt() != 2) {
            throw new Refusal(1, "该订单不能退款");
        } else if (!"2".equals(text(order, "category")) && !days.isEmpty()
                && System.currentTimeMillis() - order.get("orderDate").getAsLong() >= Long.parseLong(days) * DAY_MS) {
            throw new Refusal(1, "已超过退款期限");
        }
        order.addProperty("orderStatus", 3);
        order.addProperty("orderRefundDate", System.currentTimeMillis());
        order.addProperty("refundReason", p.get("reason"));
        return object();
    }

    /**
     * Stores the review of a consumed order among the merchant's comments, its scores under the
     * labels the app shows (the overall one and each aspect's name), makes the order reviewed and
     * the merchant's score the mean of its comments' overall scores.
     */
    private static JsonObject comment(HsdServer s, Map<String, String> p) {
        JsonObject params = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
        JsonObject order = order(s, "orderId", text(params, "orderId"), userId(s, p));
        if (order.get("orderStatus").getAsInt() != 6) {
            throw new Refusal(1, "该订单不能评价");
        }
        double global = params.get("globalScore").getAsDouble();
        JsonObject scores = object(AVERAGE, Math.round(global));
        for (Map.Entry<String, JsonElement> score : params.getAsJsonObject("scores").entrySet()) {
            for (JsonObject set : s.rows("commentSets")) {
                for (JsonElement aspect : set.getAsJsonArray("indCommtSetList")) {
                    if (text(aspect.getAsJsonObject(), "commentSetId").equals(score.getKey())) {
                        scores.addProperty(text(aspect.getAsJsonObject(), "commentSetName"),
                                Math.round(score.getValue().getAsDouble()));
                    }
                }
            }
        }
        long now = System.currentTimeMillis();
        String merId = text(order, "merId");
        int last = 0;
        for (JsonObject comment : s.rows("comments")) {
            last = Math.max(last, Integer.parseInt(text(comment, "commentId")));
        }
        s.db.getAsJsonArray("comments").add(object("commentId", String.valueOf(last + 1),
                "merId", merId, "userId", text(order, "userId"), "orderId", text(order, "orderId"),
                "name", text(params, "userName"), "time", now, "createTime", now, "globalScore", global,
                "averageConsume", text(params, "averageConsume"), "scores", scores));
        order.addProperty("orderStatus", 7);
        double sum = 0;
        List<JsonObject> comments = where(s.rows("comments"), "merId", merId);
        for (JsonObject comment : comments) {
            sum += comment.has("globalScore") ? comment.get("globalScore").getAsDouble()
                    : comment.getAsJsonObject("scores").get(AVERAGE).getAsDouble();
        }
        Merchants.merchant(s, merId).addProperty("score", Math.round(sum * 10 / comments.size()) / 10.0);
        return object();
    }

    /** The userId sent, of a seeded or registered user; refused when there is none. */
    private static String userId(HsdServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (where(s.rows("users"), "userId", userId).isEmpty()) {
            throw new Refusal(1, "用户不存在");
        }
        return userId;
    }

    /** Whether the user is seeded as an internal promoter. */
    private static boolean internal(HsdServer s, String userId) {
        JsonObject user = where(s.rows("users"), "userId", userId).get(0);
        return user.has("isInternal") && user.get("isInternal").getAsInt() == 1;
    }

    /** The user's order whose member name reads value; refused when there is none. */
    private static JsonObject order(HsdServer s, String name, String value, String userId) {
        for (JsonObject order : where(where(s.rows("orders"), "userId", userId), name, value == null ? "" : value)) {
            return order;
        }
        throw new Refusal(1, "订单不存在");
    }

    private static JsonObject withImages(HsdServer s, JsonObject order) {
        JsonObject row = order.deepCopy();
        row.add("imageServerUrl", s.db.get("imageServerUrl"));
        return row;
    }

    /** The share heads the user was handed for the campaign. */
    private static int shares(HsdServer s, String userId, JsonObject campaign) {
        return where(where(s.rows("shareHeads"), "userId", userId), "ruleId", text(campaign, "ruleId")).size();
    }

    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
        int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * PAGE_SIZE;
        return from < 0 || from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }
}
