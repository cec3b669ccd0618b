/*
 * Holds one map point as a latitude string, a longitude string and the text of its pop-up; values
 * are stored exactly as given, with no parsing or range check, so callers must convert the
 * coordinates themselves.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;

public class MapParam implements Serializable {
    private String latitude;
    private String longitude;
    private String popContent;

    public MapParam() {
    }

    public MapParam(String latitude, String longitude, String popContent) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.popContent = popContent;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPopContent() {
        return popContent;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPopContent(String popContent) {
        this.popContent = popContent;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null'. For example,
        // ("1.5", "2", "x") gives MapParam{latitude='1.5', longitude='2', popContent='x'}.
        return "MapParam{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", popContent='" + popContent + '\'' +
                '}';
    }
}
