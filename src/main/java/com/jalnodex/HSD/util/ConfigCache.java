/*
 * Looks up server settings, category names and area ids in objects cached in the "sp_config"
 * preferences file. Each call deserializes the whole cached object again through SharedPrefs.get
 * and scans it in order, returning the first match. A missing or unreadable object gives "".
 */
package com.jalnodex.HSD.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalnodex.HSD.entity.AreaList;
import com.jalnodex.HSD.entity.CategoryList;
import com.jalnodex.HSD.entity.ConfigList;

/**
 * 读取 HSDService 缓存的配置、分类与区域（"sp_config"）
 */
public class ConfigCache {

    /**
     * The server setting under key, "" when it is not cached.
     */
    public static String getValue(Context context, String key) {
        ConfigList configs = (ConfigList) SharedPrefs.get(context, "sp_config", "Configs");
        if (configs != null && configs.getConfigs() != null) {
            for (ConfigList.Config config : configs.getConfigs()) {
                // TextUtils.equals counts two nulls as equal, so a null key matches a config whose
                // key is null.
                if (TextUtils.equals(key, config.getKey())) {
                    // A config that is present but has a null value also gives "".
                    return config.getValue() == null ? "" : config.getValue();
                }
            }
        }
        return "";
    }

    /**
     * The name of the category (either level) with this id, "" when none.
     */
    public static String getCategoryName(Context context, String categoryId) {
        CategoryList list = (CategoryList) SharedPrefs.get(context, "sp_config", "categoryList");
        if (list != null && list.getCategoryList() != null) {
            for (CategoryList.CategoryFirstList first : list.getCategoryList()) {
                // Each first-level category is checked before its own children, and then the next
                // one is checked. With A (children x, y) followed by B, an id shared by y and B
                // returns y's name.
                if (TextUtils.equals(categoryId, first.categoryId)) {
                    return first.categoryName;
                }
                for (CategoryList.ChildList child : first.childList) {
                    if (TextUtils.equals(categoryId, child.categoryId)) {
                        return child.categoryName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * The first-level category that a merchant type (a category name of either level) belongs
     * to, "" when none.
     */
    public static String getTypeName(Context context, String type) {
        CategoryList list = (CategoryList) SharedPrefs.get(context, "sp_config", "categoryList");
        if (list != null && list.getCategoryList() != null && !TextUtils.isEmpty(type)) {
            for (CategoryList.CategoryFirstList first : list.getCategoryList()) {
                // type is already known to be non-empty here, so equals can be called on it
                // directly.
                if (type.equals(first.categoryName)) {
                    return first.categoryName;
                }
                for (CategoryList.ChildList child : first.childList) {
                    if (type.equals(child.categoryName)) {
                        // A match on a child returns its parent's name. With a first level "Food"
                        // holding "Noodles", both "Food" and "Noodles" give "Food".
                        return first.categoryName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * The id of the area that a zone (by name; or an area by its own name) lies in, "" when none.
     */
    public static String getAreaId(Context context, String zoneName) {
        AreaList list = (AreaList) SharedPrefs.get(context, "sp_config", "areaList");
        if (list != null && list.getAreaList() != null && !TextUtils.isEmpty(zoneName)) {
            for (AreaList.AreaFirstList area : list.getAreaList()) {
                // An area's own name is compared before its zones. Both kinds of match give the
                // area's id, so a zone inside an area with id "3" gives "3".
                if (zoneName.equals(area.getAreaName())) {
                    return area.getAreaId();
                }
                for (AreaList.ChildList zone : area.getChildList()) {
                    if (zoneName.equals(zone.getZoneName())) {
                        return area.getAreaId();
                    }
                }
            }
        }
        return "";
    }
}
