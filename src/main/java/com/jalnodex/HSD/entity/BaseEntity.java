/*
 * Holds the common code and message of every server answer, with the data object attached
 * separately after parsing.
 */
package com.jalnodex.HSD.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's envelope {code, msg, data}. data is transient: Gson and serialization skip it, and
 * JsonParser.parse(JSONObject) fills it.
 */
public class BaseEntity implements Serializable {
    private int code;
    private String msg;
    /**
     * Being transient, it is null after Java deserialization or Gson parsing until setData is
     * called.
     */
    private transient JSONObject data;

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
