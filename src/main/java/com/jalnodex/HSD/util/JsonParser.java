/*
 * Turns JSON into entities with one shared Gson instance, and reads the server's {code, msg, data}
 * envelope into a BaseEntity from an org.json object. parse(String, Class) is fromJson under
 * another name.
 */
package com.jalnodex.HSD.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalnodex.HSD.entity.BaseEntity;

import org.json.JSONObject;

/**
 * JSON与实体类转换（Gson，字段名即JSON键名）
 */
public class JsonParser {

    private static final JsonParser instance = new JsonParser();

    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return instance;
    }

    /**
     * Empty, "null" or malformed JSON gives null.
     */
    public <T> T fromJson(String json, Class<T> cls) {
        // The four-letter text null is turned away just like empty input.
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Reads the envelope {code, msg, data}; data is null unless it is an object.
     */
    public static BaseEntity parse(JSONObject json) {
        BaseEntity entity = new BaseEntity();
        if (json != null) {
            // A missing or non-numeric code becomes -1, and a missing msg becomes "". A null json
            // leaves the entity as BaseEntity constructs it.
            entity.setCode(json.optInt("code", -1));
            entity.setMsg(json.optString("msg"));
            entity.setData(json.optJSONObject("data"));
        }
        return entity;
    }
}
