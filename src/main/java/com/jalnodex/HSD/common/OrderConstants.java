/*
 * Holds app-wide session state in public static mutable fields (login flag, user and shop details,
 * token, current pay type and order id) and builds the order-status lookup. Any class may read or
 * write these fields, and nothing here persists them.
 */
package com.jalnodex.HSD.common;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDApplication;

import java.util.HashMap;
import java.util.Map;

public class OrderConstants
{
    public static boolean isDebug = false;
    public static boolean isLogin = false;
    public static String mobile;
    public static String userName;
    public static String shopName;
    public static String bankCard;
    public static String token;
    public static String payType;
    public static String orderId;
    public static boolean isFirstRun = false;
    public static final Double ZERO = 0.0;

    /**
     * 定义订单状态
     */
    public static Map<String, String> getOrderStatusMap()
    {
        // A new map on each call, filled from string resources through the application instance,
        // so labels follow the current locale. Keys are the codes "1" to "7" as strings, and any
        // other code gives null from get.
        Map<String, String> map = new HashMap<String, String>();
        map.put("1", HSDApplication.getInstance().getString(R.string.order_status1));
        map.put("2", HSDApplication.getInstance().getString(R.string.order_status2));
        map.put("3", HSDApplication.getInstance().getString(R.string.order_status3));
        map.put("4", HSDApplication.getInstance().getString(R.string.order_status4));
        map.put("5", HSDApplication.getInstance().getString(R.string.order_status5));
        map.put("6", HSDApplication.getInstance().getString(R.string.order_status6));
        map.put("7", HSDApplication.getInstance().getString(R.string.order_status7));
        return map;
    }
}
