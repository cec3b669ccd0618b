/*
 * Replacement server, orders, coupons and payment: an order submitted (priced from the merchant by
 * the submit screens' rules, or an unpaid order updated), whether a popcorn order is a mobile's
 * first, a user's coupons, Alipay's order string and WeChat's prepay answer, the gateways' notices
 * that an order was paid (the only way an order becomes paid), the payment result the app polls,
 * the pay-success campaign and the merchants "you may like" after a payment.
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
import com.jalnodex.HSD.util.ParamsUtils;
import com.jalnodex.HSD.util.PriceCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Orders {

    /** Rows a page of coupons or recommended merchants holds. */
    private static final int PAGE_SIZE = 10;

    private Orders() {
    }

    static void register(HsdServer s) {
        Random random = new Random();
        s.on("/api/order/submit", p -> submit(s, p));
        s.on("/api/order/check-first",
                p -> object("isFirst", isFirst(s, p.get("mobile"), Merchants.merchant(s, p.get("merId"))) ? 1 : 0));
        s.on("/api/coupon/list", p -> coupons(s, p));
        s.on("/api/pay/alipay", p -> {
            JsonObject order = unpaid(s, p.get("orderNum"), p.get("userId"));
            return object("resultParam", "partner=\"hsd\"&out_trade_no=\"" + text(order, "orderNum")
                    + "\"&subject=\"" + p.get("subject") + "\"&body=\"" + p.get("body")
                    + "\"&total_fee=\"" + order.get("payment").getAsLong() / 100.0
                    + "\"&notify_url=\"" + s.baseUrl + "api/pay/alipay-notify\"");
        });
        s.on("/api/pay/weixin", p -> {
            JsonObject order = unpaid(s, p.get("orderNum"), p.get("userId"));
            if ("1".equals(p.get("flag"))) {
                // the app's price was stale: the order is paid under a new number
                order.addProperty("orderNum", text(order, "orderFlowId") + String.format("%02d", random.nextInt(100)));
            }
            order.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
            Map<String, String> req = new HashMap<>();
            req.put("appid", "wxhsd");
            req.put("partnerid", "hsd");
            req.put("prepayid", text(order, "prepayId"));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject answer = object("resultCode", "00", "sign", ParamsUtils.createToken(req),
                    "orderNum", text(order, "orderNum"));
            req.forEach(answer::addProperty);
            return answer;
        });
        // the gateways' notices: Alipay names the order's number, WeChat the prepay id it was given
        s.on("/api/pay/alipay-notify", p -> paid(s, find(s, "orderNum", p.get("out_trade_no")), random));
        s.on("/api/pay/weixin-notify", p -> paid(s, find(s, "prepayId", p.get("prepayId")), random));
        s.on("/api/pay/result", p -> {
            JsonObject order = find(s, "orderNum", p.get("orderNum"));
            if (order == null || !text(order, "userId").equals(p.get("userId"))) {
                return object("payResult", "-1", "checkCode", "");
            }
            int status = order.get("orderStatus").getAsInt();
            return object("payResult", status == 1 ? "2" : status == 5 ? "4" : "1",
                    "checkCode", text(order, "checkCode"));
        });
        s.on("/api/activity/pay-success", p -> {
            JsonObject order = find(s, "orderId", p.get("orderId"));
            List<JsonObject> campaigns = where(s.rows("campaigns"), "key", "pay_success");
            if (order == null || !text(order, "userId").equals(p.get("userId")) || campaigns.isEmpty()
                    || order.get("orderStatus").getAsInt() != 2) {
                return object("available", false, "url", "", "salesAmount", "0");
            }
            return object("available", true, "url", text(campaigns.get(0), "url") + "?orderId=" + p.get("orderId"),
                    "salesAmount", text(campaigns.get(0), "salesAmount"));
        });
        s.on("/api/merchant/recommend", p -> recommend(s, p));
        // a test's own view of what the server keeps: a user's orders
        s.on("/test/orders", p -> object("orders", array(where(s.rows("orders"), "userId", p.get("userId")))));
    }

    /** Prices and stores an order, or updates the user's unpaid order whose number is given. */
    private static JsonObject submit(HsdServer s, Map<String, String> p) {
        JsonObject params = JsonParser.parseString(p.getOrDefault("params", "{}")).getAsJsonObject();
        String userId = p.get("userId");
        JsonObject user = null;
        for (JsonObject u : where(s.rows("users"), "userId", userId == null ? "" : userId)) {
            user = u;
        }
        if (user == null) {
            throw new Refusal(1, "用户不存在");
        }
        JsonObject merchant = Merchants.merchant(s, text(params, "merId"));
        if (merchant.get("status").getAsInt() == 1) {
            throw new Refusal(2, "该商户暂停销售");
        }
        JsonObject order;
        String orderNum = text(params, "orderNum");
        if (orderNum.isEmpty()) {
            order = object("orderId", nextOrderId(s), "userId", userId, "orderStatus", 1, "status", 0,
                    "orderDate", System.currentTimeMillis(), "checkCode", "");
            order.addProperty("orderFlowId", new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%06d", order.get("orderId").getAsInt()));
            order.addProperty("orderNum", text(order, "orderFlowId"));
        } else {
            order = find(s, "orderFlowId", orderNum);
            if (order == null || !text(order, "userId").equals(userId) || order.get("orderStatus").getAsInt() != 1
                    || !text(order, "merId").equals(text(merchant, "merId"))) {
                throw new Refusal(2, "订单不可修改");
            }
        }
        long amount;
        long payment;
        int buyCount = 1;
        long noDiscount = 0;
        JsonObject coupon = null;
        if ("2".equals(text(merchant, "productType"))) {
            buyCount = Integer.parseInt(text(params, "buyCount"));
            boolean first = isFirst(s, text(user, "mobile"), merchant);
            if (buyCount < 1 || buyCount > 99 || (first && buyCount != 1)) {
                throw new Refusal(2, first ? "首单限购一份" : "购买数量有误");
            }
            amount = PriceCalculator.multiply(Long.parseLong(text(merchant, "costPrice")), buyCount);
            payment = first ? Long.parseLong(text(merchant, "firstPrice"))
                    : PriceCalculator.multiply(Long.parseLong(text(merchant, "price")), buyCount);
        } else {
            amount = Long.parseLong(text(params, "orderAmount"));
            noDiscount = params.has("noDiscountAmount") ? Long.parseLong(text(params, "noDiscountAmount")) : 0;
            if (amount < 500) {
                throw new Refusal(2, "消费金额不能少于5元");
            } else if (amount > Long.parseLong(text(merchant, "amount"))) {
                throw new Refusal(2, "消费金额超出商户可售额度");
            } else if (noDiscount != 0 && (merchant.get("isNodisc").getAsInt() != 1 || noDiscount >= amount)) {
                throw new Refusal(2, "不参与优惠金额有误");
            }
            payment = PriceCalculator.multiply(merchant.get("discount").getAsDouble(), amount - noDiscount);
            if (params.has("yhjCode")) {
                coupon = coupon(s, userId, text(params, "yhjCode"));
                if (coupon == null || status(coupon) != 0 || !usableAt(coupon, text(merchant, "merId"))
                        || coupon.get("limitAmount").getAsLong() > amount) {
                    throw new Refusal(2, "优惠券不可用");
                }
                payment = Math.max(1, payment - coupon.get("amount").getAsLong());
            }
            payment += noDiscount;
        }
        JsonObject row = object("mobile", text(user, "mobile"), "merId", merchant.get("merId").getAsInt(),
                "merName", text(merchant, "merName"), "merTag", merchant.get("merClassifyId").getAsInt(),
                "category", text(merchant, "productType"), "type", text(merchant, "merType"),
                "zone", text(merchant, "area"), "imageUrl", text(merchant, "imageUrl"),
                "productDesc", text(merchant, "productDesc"), "discount", merchant.get("discount"),
                "price", number(merchant, "price"), "firstPrice", number(merchant, "firstPrice"),
                "storeAmount", number(merchant, "amount"), "amount", amount, "noDiscountAmount", noDiscount,
                "payment", payment, "buyCount", buyCount,
                "couponId", coupon == null ? 0 : coupon.get("cardBodyId").getAsInt(),
                "couponName", coupon == null ? "" : text(coupon, "salesName"), "prepayId", "");
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            order.add(e.getKey(), e.getValue());
        }
        if (orderNum.isEmpty()) {
            s.db.getAsJsonArray("orders").add(order);
        }
        return object("orderId", text(order, "orderId"), "orderNum", text(order, "orderNum"));
    }

    /** A popcorn order is a mobile's first at this merchant until one of its orders there is paid. */
    private static boolean isFirst(HsdServer s, String mobile, JsonObject merchant) {
        for (JsonObject order : where(where(s.rows("orders"), "mobile", mobile == null ? "" : mobile),
                "merId", text(merchant, "merId"))) {
            if (!text(order, "checkCode").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * type 1: all the user's coupons, newest first; type 0: those the user may still use at merId.
     * saleStatus: 0 usable, 1 expired, 2 used.
     */
    private static JsonObject coupons(HsdServer s, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject coupon : where(s.rows("coupons"), "userId", p.getOrDefault("userId", ""))) {
            if (!"0".equals(p.get("type")) || (status(coupon) == 0 && usableAt(coupon, p.get("merId")))) {
                JsonObject row = coupon.deepCopy();
                row.addProperty("saleStatus", status(coupon));
                found.add(0, row);
            }
        }
        return object("total", found.size(), "saleList", array(page(found, p)));
    }

    private static int status(JsonObject coupon) {
        int status = coupon.get("saleStatus").getAsInt();
        return status == 0 && coupon.get("useEndTime").getAsLong() < System.currentTimeMillis() ? 1 : status;
    }

    /** A coupon without a merchant is usable at every merchant. */
    private static boolean usableAt(JsonObject coupon, String merId) {
        return text(coupon, "merId").isEmpty() || text(coupon, "merId").equals(merId);
    }

    private static JsonObject coupon(HsdServer s, String userId, String cardBodyId) {
        for (JsonObject coupon : where(s.rows("coupons"), "cardBodyId", cardBodyId)) {
            return text(coupon, "userId").equals(userId) ? coupon : null;
        }
        return null;
    }

    /** The user's unpaid order of this number; refused otherwise. */
    private static JsonObject unpaid(HsdServer s, String orderNum, String userId) {
        JsonObject order = find(s, "orderNum", orderNum);
        if (order == null || !text(order, "userId").equals(userId)) {
            throw new Refusal(1, "订单不存在");
        } else if (order.get("orderStatus").getAsInt() != 1) {
            throw new Refusal(1, "订单已支付或已关闭");
        }
        return order;
    }

    /** What follows a payment: the order paid with a check code, the merchant's stock and sales, the coupon used. */
    private static JsonObject paid(HsdServer s, JsonObject order, Random random) {
        if (order == null || order.get("orderStatus").getAsInt() != 1) {
            throw new Refusal(1, "订单不存在或已支付");
        }
        order.addProperty("orderStatus", 2);
        order.addProperty("checkCode", String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000)));
        JsonObject merchant = Merchants.merchant(s, text(order, "merId"));
        if (!"2".equals(text(order, "category"))) {
            merchant.addProperty("amount", String.valueOf(Long.parseLong(text(merchant, "amount"))
                    - order.get("amount").getAsLong()));
        }
        merchant.addProperty("number", merchant.get("number").getAsInt() + order.get("buyCount").getAsInt());
        JsonObject coupon = coupon(s, text(order, "userId"), text(order, "couponId"));
        if (coupon != null) {
            coupon.addProperty("saleStatus", 2);
        }
        return object();
    }

    /**
     * The city's buyable merchants of the paid order's category (a top category's name) and area,
     * either of them "" for all, nearest first when a position is sent, else the most sold first.
     */
    private static JsonObject recommend(HsdServer s, Map<String, String> p) {
        String name = p.getOrDefault("name", "");
        String areaId = p.getOrDefault("areaId", "");
        String lat = p.getOrDefault("latitude", "");
        String lng = p.getOrDefault("longitude", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject merchant : where(s.rows("merchants"), "cityCode", p.get("cityCode"))) {
            if (merchant.get("status").getAsInt() != 1 && (areaId.isEmpty() || areaId.equals(text(merchant, "areaId")))
                    && (name.isEmpty() || name.equals(topCategoryName(s, text(merchant, "categoryId"))))) {
                JsonObject row = merchant.deepCopy();
                row.addProperty("distance", Merchants.distance(lat, lng, merchant));
                found.add(row);
            }
        }
        found.sort(lat.isEmpty() || lng.isEmpty()
                ? Comparator.comparingInt((JsonObject m) -> -m.get("number").getAsInt())
                : Comparator.comparingDouble((JsonObject m) -> m.get("distance").getAsDouble()));
        return object("total", found.size(), "imageServerUrl", s.db.get("imageServerUrl"),
                "merList", array(page(found, p)));
    }

    private static String topCategoryName(HsdServer s, String categoryId) {
        for (JsonObject top : s.rows("categories")) {
            boolean child = false;
            for (JsonElement c : top.getAsJsonArray("childList")) {
                child |= text(c.getAsJsonObject(), "categoryId").equals(categoryId);
            }
            if (child || text(top, "categoryId").equals(categoryId)) {
                return text(top, "categoryName");
            }
        }
        return "";
    }

    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
        int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * PAGE_SIZE;
        return from < 0 || from >= rows.size() ? new ArrayList<>()
                : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** The order whose member name reads value; null when none, or when value is empty. */
    private static JsonObject find(HsdServer s, String name, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject order : where(s.rows("orders"), name, value)) {
            return order;
        }
        return null;
    }

    private static int nextOrderId(HsdServer s) {
        int last = 0;
        for (JsonObject order : s.rows("orders")) {
            last = Math.max(last, order.get("orderId").getAsInt());
        }
        return last + 1;
    }

    /** A merchant's price in cents as a number, 0 when it has none. */
    private static long number(JsonObject merchant, String name) {
        return text(merchant, name).isEmpty() ? 0 : Long.parseLong(text(merchant, name));
    }
}
