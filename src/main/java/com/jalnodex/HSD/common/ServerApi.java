package com.jalnodex.HSD.common;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.net.ApiClient;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 服务器接口: every request is a form POST through ApiClient.post to the server address of the
 * server_url setting plus a path. The action tag is fixed here where the caller's callback compares
 * a fixed code, passed through where the caller gives it, and "-1" (no tag) where the callback
 * ignores it. Passwords from the screens are sent encrypted.
 */
public final class ServerApi {

    /** The tag of requests whose callback does not look at it, as ApiClient.get uses for none. */
    static final String NO_TAG = "-1";

    private ServerApi() {
    }

    static String url(String path) {
        return HSDApplication.getInstance().getString(R.string.server_url) + path;
    }

    /** The request's params from alternating names and values. */
    static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** Posts the alternating names and values in pairs to the server's path. */
    static void post(String path, String actionTag, String className, NetCallBack callBack, String... pairs) {
        ApiClient.post(url(path), params(pairs), actionTag, className, callBack);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonParser.getInstance().fromJson(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    // ---- session and configuration

    public static void requestKeyCode(NetCallBack callBack) {
        post("api/key", NO_TAG, "", callBack);
    }

    /** Sends the password as given: the saved user's re-login passes it encrypted already. */
    public static void loginUser(String actionTag, String mobile, String password, NetCallBack callBack) {
        post("api/user/login", actionTag, "", callBack, "mobile", mobile, "password", password);
    }

    public static void getCityAreaList(String className, String cityCode, NetCallBack callBack) {
        post("api/config/areas", "0013", className, callBack, "cityCode", cityCode);
    }

    public static void getMerCategoryList(String className, String cityCode, NetCallBack callBack) {
        post("api/config/categories", "0012", className, callBack, "cityCode", cityCode);
    }

    public static void getConfigData(String className, NetCallBack callBack) {
        post("api/config/params", "0015", className, callBack);
    }

    public static void getCommentSetList(String className, NetCallBack callBack) {
        post("api/config/comment-sets", "0016", className, callBack);
    }

    public static void getRefundReasonList(String className, NetCallBack callBack) {
        post("api/config/refund-reasons", "0014", className, callBack);
    }

    public static void getShareChannels(String className, NetCallBack callBack) {
        post("api/config/share-channels", "0028", className, callBack);
    }

    // ---- home and notices

    public static void getAdList(String cityCode, NetCallBack callBack) {
        post("api/home/ads", "0001", "", callBack, "cityCode", cityCode);
    }

    public static void getHomeAreaSubject(String cityCode, NetCallBack callBack) {
        post("api/home/subjects", "0030", "", callBack, "cityCode", cityCode);
    }

    public static void queryNoticeByUserId(String userId, NetCallBack callBack) {
        post("api/notice/unread-count", "0022", "", callBack, "userId", userId);
    }

    /** type: 1 the user's notices, 2 the system's. */
    public static void getNoticeList(String actionTag, String className, int type, String userId, String pageSize,
                                     NetCallBack callBack) {
        post("api/notice/list", actionTag, className, callBack, "type", String.valueOf(type), "userId", userId,
                "pageSize", pageSize);
    }

    public static void markNoticeRead(String actionTag, String className, int type, String userId,
                                      NetCallBack callBack) {
        post("api/notice/read", actionTag, className, callBack, "type", String.valueOf(type), "userId", userId);
    }

    public static void removeNotice(String actionTag, String className, int type, String userId,
                                    NetCallBack callBack) {
        post("api/notice/clear", actionTag, className, callBack, "type", String.valueOf(type), "userId", userId);
    }

    // ---- merchants, favourites and comments

    public static void getMerList(String cityCode, String latitude, String longitude, int pageIndex,
                                  String categoryCode, String areaCode, String sortCode, String listType,
                                  NetCallBack callBack) {
        searchMerList(cityCode, latitude, longitude, pageIndex, categoryCode, areaCode, sortCode, "", listType,
                callBack);
    }

    /** listType: "1" food, "2" popcorn, "3" all; empty keywords match every merchant. */
    public static void searchMerList(String cityCode, String latitude, String longitude, int pageIndex,
                                     String categoryCode, String areaCode, String sortCode, String keywords,
                                     String listType, NetCallBack callBack) {
        post("api/merchant/list", "0004", "", callBack, "cityCode", cityCode, "latitude", latitude,
                "longitude", longitude, "pageIndex", String.valueOf(pageIndex), "categoryCode", categoryCode,
                "areaCode", areaCode, "sortCode", sortCode, "keywords", keywords, "listType", listType);
    }

    public static void getMerchantList(String cityCode, String latitude, String longitude, String name,
                                       String areaId, NetCallBack callBack) {
        post("api/merchant/recommend", "0021", "", callBack, "cityCode", cityCode, "latitude", latitude,
                "longitude", longitude, "name", name, "areaId", areaId);
    }

    public static void getMerInfo(String merId, String userId, NetCallBack callBack) {
        post("api/merchant/info", "0005", "", callBack, "merId", merId, "userId", userId);
    }

    public static void getPopcornInfo(String merId, String userId, NetCallBack callBack) {
        post("api/merchant/popcorn-info", "0032", "", callBack, "merId", merId, "userId", userId);
    }

    /** The detail page's comment preview: the first three comments and their count. */
    public static void getMerchantDetail(String merId, NetCallBack callBack) {
        post("api/merchant/comments", "0006", "", callBack, "merId", merId, "pageIndex", "1", "pageSize", "3");
    }

    public static void getMerCommentList(String merId, int pageIndex, NetCallBack callBack) {
        post("api/merchant/comments", "0007", "", callBack, "merId", merId, "pageIndex", String.valueOf(pageIndex));
    }

    public static void addMerchantView(String userId, String merId, NetCallBack callBack) {
        post("api/merchant/view", NO_TAG, "", callBack, "userId", userId, "merId", merId);
    }

    /** flag: "1" adds the merchant to the favourites, "0" removes it. */
    public static void toggleFavorite(String userId, String merId, String flag, NetCallBack callBack) {
        updateMyCollectList(userId, merId, flag, callBack);
    }

    /** merIds: comma-separated. */
    public static void updateMyCollectList(String userId, String merIds, String flag, NetCallBack callBack) {
        post("api/favorite/update", "0010", "", callBack, "userId", userId, "merIds", merIds, "flag", flag);
    }

    public static void getMyCollectList(String userId, int pageIndex, NetCallBack callBack) {
        post("api/favorite/list", "0009", "", callBack, "userId", userId, "pageIndex", String.valueOf(pageIndex));
    }

    public static void getMyCommentList(String userId, int pageIndex, NetCallBack callBack) {
        post("api/comment/mine", "0008", "", callBack, "userId", userId, "pageIndex", String.valueOf(pageIndex));
    }

    public static void addComment(JSONObject params, String userId, NetCallBack callBack) {
        post("api/comment/add", "0011", "", callBack, "userId", userId, "params", params.toString());
    }

    // ---- account

    /** type: 1 register or log in by code, 2 find the password, 3 change the mobile. */
    public static void sendCheckCode(String actionTag, String className, int type, String mobile,
                                     NetCallBack callBack) {
        post("api/sms/send", actionTag, className, callBack, "mobile", mobile, "type", String.valueOf(type));
    }

    /** Answers code 0 when the mobile is registered, 1 when it is not. */
    public static void checkMobile(String actionTag, String className, String mobile, NetCallBack callBack) {
        post("api/user/check-mobile", actionTag, className, callBack, "mobile", mobile);
    }

    public static void verifyCheckCode(String actionTag, String className, String mobile, String checkCode,
                                       NetCallBack callBack) {
        post("api/sms/verify", actionTag, className, callBack, "mobile", mobile, "checkCode", checkCode);
    }

    public static void register(String className, String mobile, String password, String nickname,
                                String checkCode, NetCallBack callBack) {
        post("api/user/register", NO_TAG, className, callBack, "mobile", mobile,
                "password", EncryptUtils.encrypt(password), "nickname", nickname, "checkCode", checkCode);
    }

    public static void login(String className, String mobile, String password, NetCallBack callBack) {
        post("api/user/login", NO_TAG, className, callBack, "mobile", mobile,
                "password", EncryptUtils.encrypt(password));
    }

    public static void loginWithCheckCode(String mobile, String checkCode, NetCallBack callBack) {
        post("api/user/login-code", "0018", "", callBack, "mobile", mobile, "checkCode", checkCode);
    }

    public static void resetPassword(String className, String mobile, String password, NetCallBack callBack) {
        post("api/user/reset-password", NO_TAG, className, callBack, "mobile", mobile,
                "password", EncryptUtils.encrypt(password));
    }

    public static void getUserInfo(String actionTag, String className, String userId, NetCallBack callBack) {
        post("api/user/info", actionTag, className, callBack, "userId", userId);
    }

    public static void updateNickname(String className, String userId, String nickName, NetCallBack callBack) {
        post("api/user/update-nickname", NO_TAG, className, callBack, "userId", userId, "nickName", nickName);
    }

    public static void updateEmail(String className, String userId, String email, NetCallBack callBack) {
        post("api/user/update-email", NO_TAG, className, callBack, "userId", userId, "email", email);
    }

    // ---- orders, coupons and payment

    /** orderType: 0 all, 2 unconsumed, 3 not commented, 4 refunds; category "1" merchant, "2" popcorn, "3" both. */
    public static void getOrderList(String className, int orderType, String userId, String category, int pageIndex,
                                    NetCallBack callBack) {
        post("api/order/list", NO_TAG, className, callBack, "orderType", String.valueOf(orderType),
                "userId", userId, "category", category, "pageIndex", String.valueOf(pageIndex));
    }

    public static void requestOrderDetail(String actionTag, String className, int orderId, String userId,
                                          NetCallBack callBack) {
        post("api/order/detail", actionTag, className, callBack, "orderId", String.valueOf(orderId),
                "userId", userId);
    }

    /** json: the order the submit screen built. */
    public static void submitOrder(String json, String userId, NetCallBack callBack) {
        post("api/order/submit", "0017", "", callBack, "userId", userId, "params", json);
    }

    public static void checkFirstOrder(String actionTag, String className, String mobile, String merId,
                                       NetCallBack callBack) {
        post("api/order/check-first", actionTag, className, callBack, "mobile", mobile, "merId", merId);
    }

    public static void applyRefund(String userId, String className, String mobile, String orderFlowId,
                                   String reason, String category, NetCallBack callBack) {
        post("api/order/refund", NO_TAG, className, callBack, "userId", userId, "mobile", mobile,
                "orderFlowId", orderFlowId, "reason", reason, "category", category);
    }

    /** type: 1 all the user's coupons, 0 those usable at merId. */
    public static void getSpecialDiscounts(String className, String userId, String merId, int type, int pageIndex,
                                           NetCallBack callBack) {
        post("api/coupon/list", NO_TAG, className, callBack, "userId", userId, "merId", merId,
                "type", String.valueOf(type), "pageIndex", String.valueOf(pageIndex));
    }

    public static void requestAlipay(String orderNum, String subject, String body, String userId,
                                     NetCallBack callBack) {
        post("api/pay/alipay", "0019", "", callBack, "orderNum", orderNum, "subject", subject, "body", body,
                "userId", userId);
    }

    public static void requestWeixinPay(String orderNum, String body, String flag, String userId,
                                        NetCallBack callBack) {
        post("api/pay/weixin", "0020", "", callBack, "orderNum", orderNum, "body", body, "flag", flag,
                "userId", userId);
    }

    /** payType: "1" Alipay, "2" WeChat. */
    public static void requestRechargeResult(String orderNum, String payType, String userId, NetCallBack callBack) {
        post("api/pay/result", NO_TAG, "", callBack, "orderNum", orderNum, "payType", payType, "userId", userId);
    }

    /** url: the campaign address of the paySuccess_activity_url setting. */
    public static void getPaySuccessActivity(String url, int orderId, int merId, String userId, String mobile,
                                             String amount, NetCallBack callBack) {
        ApiClient.post(url, params("orderId", String.valueOf(orderId), "merId", String.valueOf(merId),
                "userId", userId, "mobile", mobile, "amount", amount), "0029", "", callBack);
    }

    // ---- sharing and feedback

    public static void checkInternal(String userId, NetCallBack callBack) {
        post("api/share/check-internal", NO_TAG, "", callBack, "userId", userId);
    }

    /** shareWay: 1 WeChat friend, 2 WeChat timeline, 3 QQ, 4 Weibo. */
    public static void internalShare(String userId, String shareWay, String ruleId, NetCallBack callBack) {
        post("api/share/internal", NO_TAG, "", callBack, "userId", userId, "shareWay", shareWay, "ruleId", ruleId);
    }

    /** The callers pass no user: the saved user's id is sent, whose quota the server counts. */
    public static void checkShareSalesCard(String actionTag, String key, String className, NetCallBack callBack) {
        User user = (User) SharedPrefs.get(HSDApplication.getInstance(), "sp_data", "user");
        post("api/share/check", actionTag, className, callBack, "key", key, "userId", user == null ? "" : user.getUserId());
    }

    public static void addFeedback(String className, String userId, String nickName, String content, String mobile,
                                   NetCallBack callBack) {
        post("api/feedback/add", NO_TAG, className, callBack, "userId", userId, "nickName", nickName,
                "content", content, "mobile", mobile);
    }

    // ---- app versions

    /** Answers code 0 with the newest version, or 1 with a message when there is none newer. */
    public static void checkVersion(int versionCode, String className, NetCallBack callBack) {
        post("api/app/version", NO_TAG, className, callBack, "versionCode", String.valueOf(versionCode));
    }

    // ---- pages under the server's address

    public static String getHelpUrl() {
        return url("h5/help");
    }

    public static String getMerchantShareUrl(String merId, String userId) {
        return url("h5/merchant?merId=" + merId + "&userId=" + userId);
    }

    public static String getMchInfoUrl(String merId, String userId) {
        return getMerchantShareUrl(merId, userId);
    }

    public static String getPopcornShareUrl(String merId, String userId) {
        return url("h5/popcorn?merId=" + merId + "&userId=" + userId);
    }

    public static String getShareDetailsUrl(String merId, String userId) {
        return getPopcornShareUrl(merId, userId);
    }
}
